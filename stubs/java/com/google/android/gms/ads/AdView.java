// Stand-in for the ads SDK's banner view: an empty frame for layouts. A load reports to its listener as an
// interstitial load does (see g); no ad is fetched or shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private final g loader;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loader = new g(context);
    }

    public void setAdListener(a_2 listener) {
        loader.a(listener);
    }

    // Loads a banner.
    public void a(c_2 request) {
        loader.a(request);
    }

    public void loadAd(AdRequest request) {
        a(request);
    }
}
