// Stand-in for the ads SDK's initializer (shrunk name h): there is no SDK to start.
package com.google.android.gms.ads;

import android.content.Context;

public class h {

    public static void a(Context context, String applicationId) {
    }
}
