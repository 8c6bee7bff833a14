// Stand-in for the ads SDK's ad request under its full name: the same as c_2, made by AdRequest.Builder.
package com.google.android.gms.ads;

public class AdRequest extends c_2 {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
