/*
 * Reacts to a refreshed Firebase instance ID token by reporting the token, the device's
 * ANDROID_ID, the package name and the notification-enabled state to a remote endpoint.
 * onTokenRefresh gathers these values on the thread that delivers the refresh. It then posts a
 * Runnable to the main looper, which calls sendTokenToServer. That method issues an asynchronous
 * HTTP GET with the values as query parameters and only logs the outcome.
 */
package com.mellaren.sp29apps.clans.coc.maps.Custom;

import cz.msebera.android.httpclient.Header;

import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import org.json.JSONObject;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    // Called when the instance ID token is refreshed.
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        final String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.e("MyFirebaseIIDService", "Refreshed token: " + refreshedToken);

        // The token, id and enabled state are captured as final locals so the posted Runnable can
        // read the values current at refresh time.
        final String androidId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        final boolean notificationsEnabled = NotificationManagerCompat.from(getApplicationContext()).areNotificationsEnabled();
        Log.e("AndroidBash", "android_id : " + androidId);

        // Track notification status when ever token refreshes
        Handler handler;
        // The request is started on the main thread's looper rather than on the thread that
        // delivered the refresh.
        handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The enabled state is sent as the string "1" or "0" in the status parameter.
                if (notificationsEnabled) {
                    sendTokenToServer(refreshedToken, androidId, "1");
                } else {
                    sendTokenToServer(refreshedToken, androidId, "0");
                }
            }
        });
    }

    private void sendTokenToServer(String token, String androidId, String notifyStatus) {

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("tag", "update");
        params.put("token", token);
        params.put("deviceID", androidId);
        params.put("package", getPackageName());
        params.put("account", "demoaccount");
        params.put("status",notifyStatus);

        // This string is built only for the log line below; the request passes the bare endpoint
        // and params to client.get, which appends them as the query.
        String uri = "http://ads-server.example/android_app/ads/user.php" + "?" + params;

        Log.e("MyFirebaseIIDService", "URL:" + uri);
        client.get(this, "http://ads-server.example/android_app/ads/user.php", params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
                super.onFailure(statusCode, headers, errorResponse, throwable);
                // A failed request is only logged, and this handler does not retry.
                Log.e("MyFirebaseIIDService", "onFailure", throwable);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // The reply is only logged and parsed again. A missing status field makes
                // getString throw JSONException, which the catch logs, so a bad reply never throws
                // out of the handler.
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
            public void onFinish() {
                super.onFinish();
            }
        });
    }
}
