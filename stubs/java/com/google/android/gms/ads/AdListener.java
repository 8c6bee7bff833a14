// Stand-in for the ads SDK's ad listener: onAdLoaded, onAdFailedToLoad with an error code, onAdClosed; each
// does nothing until overridden.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
