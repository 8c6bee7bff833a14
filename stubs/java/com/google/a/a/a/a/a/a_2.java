// Stand-in for the shrunk stack-trace helper com.google.a.a.a.a.a.a_2: prints a throwable's stack trace.
package com.google.a.a.a.a.a;

public class a_2 {

    public static void a(Throwable throwable) {
        throwable.printStackTrace();
    }
}
