// Stand-in for the ads SDK's ad listener (shrunk name a_2): a() loaded, a(int) failed with an error code,
// b() closed; each does nothing until overridden.
package com.google.android.gms.ads;

public class a_2 {

    public void a() {
    }

    public void a(int errorCode) {
    }

    public void b() {
    }
}
