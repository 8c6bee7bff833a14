package com.mellaren.sp29apps.clans.coc.maps.Custom;

import a.a.a.a.e_2;

import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.ac;
import android.util.Log;

import com.torbeto.a_2;
import com.torbeto.h;
import com.torbeto.p;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import org.json.JSONObject;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    // Called when the instance ID token is refreshed.
    @Override
    public void a() {
        // Get updated InstanceID token.
        final String refreshedToken = FirebaseInstanceId.a().d();
        Log.e("MyFirebaseIIDService", "Refreshed token: " + refreshedToken);

        // Sent as deviceID together with the token.
        final String androidId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        // Read once here, so the status sent reflects the moment of the refresh, not the later
        // posted run.
        final boolean notificationsEnabled = ac.a(getApplicationContext()).a();
        Log.e("AndroidBash", "android_id : " + androidId);

        // Track notification status when ever token refreshes
        Handler handler;
        // The send is posted to the main looper rather than run on the calling thread.
        handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The status goes as "1" when notifications are enabled and as "0" otherwise.
                if (notificationsEnabled) {
                    sendTokenToServer(refreshedToken, androidId, "1");
                } else {
                    sendTokenToServer(refreshedToken, androidId, "0");
                }
            }
        });
    }

    private void sendTokenToServer(String token, String androidId, String notifyStatus) {

        a_2 client = new a_2();
        p params = new p();
        params.a("tag", "update");
        params.a("token", token);
        params.a("deviceID", androidId);
        params.a("package", getPackageName());
        params.a("account", "demoaccount");
        params.a("status",notifyStatus);

        // Built only for the log line below. The request itself passes the base URL and params
        // separately.
        String uri = "http://ads-server.example/android_app/ads/user.php" + "?" + params;

        Log.e("MyFirebaseIIDService", "URL:" + uri);
        client.a(this, "http://ads-server.example/android_app/ads/user.php", params, new h() {
            @Override
            public void a() {
                super.a();
            }

            @Override
            public void a(int statusCode, e_2[] headers, String errorResponse, Throwable throwable) {
                super.a(statusCode, headers, errorResponse, throwable);
                Log.e("MyFirebaseIIDService", throwable.getMessage());
            }

            @Override
            public void a(int statusCode, e_2[] headers, JSONObject response) {
                super.a(statusCode, headers, response);
                try {
                    Log.e("MyFirebaseIIDService", "onSuccess--====>" + response);
                    JSONObject obj = new JSONObject("" + response);
                    boolean status = obj.getString("status").equals("200");
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.e("MyFirebaseIIDService", "Exception error : "+ex.getMessage());
                }
            }

            @Override
            public void b() {
                super.b();
            }
        });
    }
}
