// Stand-in for the ads SDK's initializer under its full name: the same as h.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds extends h {

    public static void initialize(Context context, String applicationId) {
        a(context, applicationId);
    }
}
