// Stand-in for the ads SDK's ad request, made by AdRequest.Builder: carries nothing, as no ad is fetched.
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
