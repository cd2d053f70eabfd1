// Stand-in for Firebase Analytics, which needs Google Play services and cannot be had here: events go to the log.
package com.google.firebase.analytics;

import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
    public void logEvent(String name, Bundle params) {
        Log.i("FirebaseAnalytics", "event " + name + " " + params);
    }
}
