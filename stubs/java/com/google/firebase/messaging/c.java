// Stand-in for the push SDK's message (shrunk name c): sender a(), data payload b(), and c() its notification
// part (c.a, whose a() is the body), or null when it has none.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.Map;

public class c {
    private final String from;
    private final Map<String, String> data;
    private final a notification;

    public c(String from, Map<String, String> data, String body) {
        this.from = from;
        this.data = data != null ? data : Collections.<String, String>emptyMap();
        this.notification = body != null ? new a(body) : null;
    }

    // The sender.
    public String a() {
        return from;
    }

    // The data payload.
    public Map<String, String> b() {
        return data;
    }

    // The notification part, or null.
    public a c() {
        return notification;
    }

    // A message's notification part.
    public static class a {
        private final String body;

        a(String body) {
            this.body = body;
        }

        // The body.
        public String a() {
            return body;
        }
    }
}
