// Stand-in for the ads SDK's ad listener under its full name: the same as a_2, with the failure under
// onAdFailedToLoad.
package com.google.android.gms.ads;

public class AdListener extends a_2 {

    public void onAdFailedToLoad(int errorCode) {
    }

    @Override
    public void a(int errorCode) {
        onAdFailedToLoad(errorCode);
    }
}
