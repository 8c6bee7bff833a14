// Stand-in for the ads SDK's ad request (shrunk name c_2, builder c_2.a_2): carries nothing, as no ad is fetched.
package com.google.android.gms.ads;

public class c_2 {

    public static class a_2 {

        public c_2 a() {
            return new c_2();
        }
    }
}
