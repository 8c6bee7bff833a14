// Stand-in for the push SDK's instance id: holds this device's push token, null until FirebaseInstanceIdService
// issues one. There is no push server.
package com.google.firebase.iid;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private volatile String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    // The token, or null.
    public String getToken() {
        return token;
    }

    void setToken(String token) {
        this.token = token;
    }
}
