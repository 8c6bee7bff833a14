// Stand-in for the ads SDK's interstitial ad (shrunk name g); nothing is fetched or shown. A load reports
// "loaded" to the listener when the system reports an active network, else "failed" (code 2); showing reports
// "closed". Each report is posted to the main looper and goes to the listener set by then.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

public class g {
    static final int ERROR_CODE_NETWORK_ERROR = 2;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private a_2 listener;

    public g(Context context) {
        this.context = context;
    }

    // Sets the ad unit id.
    public void a(String adUnitId) {
    }

    // Sets the listener.
    public void a(a_2 listener) {
        this.listener = listener;
    }

    // Loads an ad.
    public void a(c_2 request) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final boolean online = connectivity.getActiveNetworkInfo() != null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (online) {
                    listener.a();
                } else {
                    listener.a(ERROR_CODE_NETWORK_ERROR);
                }
            }
        });
    }

    // Shows the ad; it is closed at once.
    public void a() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.b();
                }
            }
        });
    }
}
