// Stand-in for the push SDK's token service: each start issues a new random token and calls onTokenRefresh(),
// which subclasses override to pass the token on.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.UUID;

public class FirebaseInstanceIdService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        FirebaseInstanceId.getInstance().setToken(UUID.randomUUID().toString());
        onTokenRefresh();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // The token was refreshed.
    public void onTokenRefresh() {
    }
}
