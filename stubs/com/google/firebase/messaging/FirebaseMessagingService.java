// Stand-in for Firebase Cloud Messaging's service, which needs Google Play services and cannot be had here.
// It is started with a MESSAGING_EVENT intent whose extras are the message, or by the FirebaseInstanceId
// stand-in with a NEW_TOKEN intent carrying a new token.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if ("com.google.firebase.messaging.NEW_TOKEN".equals(intent.getAction())) {
                onNewToken(intent.getStringExtra("token"));
            } else if (intent.getExtras() != null) {
                onMessageReceived(new RemoteMessage(intent.getExtras()));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
