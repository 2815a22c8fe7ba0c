// Stand-in for the download SDK's retry settings: the wait before each retry and the exceptions that are always
// or never retried.
package com.baidu.down.request.handler;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLException;

public class RetryPolicy {

    /** Milliseconds to wait before retry n (index n - 1); its length is the number of retries. */
    protected final long[] retryDelays;
    protected final long[] retryTimeouts;
    protected final List<Class<? extends IOException>> retryExceptions = Arrays.<Class<? extends IOException>>asList(
            UnknownHostException.class, SocketException.class, InterruptedIOException.class);
    protected final List<Class<? extends IOException>> noRetryExceptions = Arrays.<Class<? extends IOException>>asList(
            SSLException.class);

    public RetryPolicy(long[] delays) {
        retryDelays = delays;
        retryTimeouts = delays;
    }

    protected static boolean isInList(List<Class<? extends IOException>> list, Throwable error) {
        for (Class<? extends IOException> type : list) {
            if (type.isInstance(error)) {
                return true;
            }
        }
        return false;
    }

    protected static boolean containsException(List<Class<? extends IOException>> list, Throwable error) {
        return isInList(list, error);
    }
}
