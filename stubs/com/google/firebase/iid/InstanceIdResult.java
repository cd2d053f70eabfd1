// Stand-in for Firebase Instance ID's result type, which needs Google Play services and cannot be had here.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
