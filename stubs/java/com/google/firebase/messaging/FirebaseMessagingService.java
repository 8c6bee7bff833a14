// Stand-in for the push SDK's messaging service: a Service whose onMessageReceived is called with each push
// message; subclasses override it.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // A message arrived.
    public void onMessageReceived(RemoteMessage message) {
    }
}
