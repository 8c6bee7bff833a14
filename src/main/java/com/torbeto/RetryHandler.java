/*
 * Decides whether the HTTP client should retry a request after an IOException, based on the
 * attempt count and the exception's class. The two static sets hold exception classes that are
 * matched with isInstance, so subclasses count too. When a retry is allowed, the calling thread
 * sleeps for the configured delay before the client tries again.
 */
package com.torbeto;

import cz.msebera.android.httpclient.NoHttpResponseException;

import android.os.SystemClock;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Iterator;

import javax.net.ssl.SSLException;

class RetryHandler implements cz.msebera.android.httpclient.client.HttpRequestRetryHandler {
    /**
     * retriableExceptions is checked first, so a class in it overrides a match in
     * nonRetriableExceptions.
     */
    private static final HashSet<Class<?>> retriableExceptions;
    private static final HashSet<Class<?>> nonRetriableExceptions;
    private final int maxRetries;
    private final int retryDelayMillis;

    public RetryHandler(int iMaxRetries, int iRetryDelayMillis) {
        maxRetries = iMaxRetries;
        retryDelayMillis = iRetryDelayMillis;
    }

    /**
     * For example, with maxRetries 3 a plain IOException is retried on counts 1 to 3 and refused
     * at 4. A SocketTimeoutException extends InterruptedIOException, so it is refused at once.
     */
    @Override
    public boolean retryRequest(IOException exception, int executionCount, cz.msebera.android.httpclient.protocol.HttpContext context) {
        boolean bRetry = true;
        Boolean b = (Boolean) context.getAttribute("http.request_sent");
        boolean sent = (b != null && b.booleanValue());
        // Give up after too many attempts, or on a non-retriable exception that is not explicitly retriable
        if (executionCount > maxRetries ||
                !isInstanceOfAny(retriableExceptions, exception) &&
                        isInstanceOfAny(nonRetriableExceptions, exception)) {
            bRetry = false;
        }
        // A retry is also refused when the context holds no request.
        if (bRetry && ((cz.msebera.android.httpclient.client.methods.HttpUriRequest) context.getAttribute("http.request")) == null) {
            return false;
        }
        if (bRetry) {
            // This blocks the calling thread for the full delay.
            SystemClock.sleep(retryDelayMillis);
        } else {
            exception.printStackTrace();
        }
        return bRetry;
    }

    /**
     * Returns true as soon as any class in the set matches t, including its subclasses, and false
     * for an empty set.
     */
    protected boolean isInstanceOfAny(HashSet<Class<?>> ex, Throwable t) {
        Iterator<Class<?>> iterator = ex.iterator();
        do {
            if (!iterator.hasNext()) {
                return false;
            }
        } while (!iterator.next().isInstance(t));
        return true;
    }

    static {
        retriableExceptions = new HashSet<>();
        nonRetriableExceptions = new HashSet<>();
        retriableExceptions.add(NoHttpResponseException.class);
        retriableExceptions.add(UnknownHostException.class);
        retriableExceptions.add(SocketException.class);
        nonRetriableExceptions.add(InterruptedIOException.class);
        nonRetriableExceptions.add(SSLException.class);
    }
}
