// Stand-in for Firebase Instance ID, which needs Google Play services and cannot be had here: it issues one
// token per installation, keeps it in the application's SharedPreferences and hands a new one to the
// messaging service (onNewToken).
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        Application application = ActivityThread.currentApplication();
        SharedPreferences prefs = application.getSharedPreferences("firebase_instance_id", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).apply();
            ResolveInfo service = application.getPackageManager().resolveService(
                    new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(application.getPackageName()), 0);
            if (service != null) {
                application.startService(new Intent("com.google.firebase.messaging.NEW_TOKEN")
                        .setClassName(application, service.serviceInfo.name)
                        .putExtra("token", token));
            }
        }
        return token;
    }

    public Task<InstanceIdResult> getInstanceId() {
        final String token = getToken();
        return Tasks.forResult(new InstanceIdResult() {
            @Override
            public String getToken() {
                return token;
            }
        });
    }
}
