/*
 * Decides whether a failed request is retried and, when it is, blocks the calling thread for the
 * configured delay before returning true; retryDelays and the exception lists come from
 * RetryPolicy.
 */
package com.baidu.down.http;

import android.text.TextUtils;

import com.baidu.down.request.handler.RetryPolicy;
import com.baidu.down.utils.ping.HostPinger;

import java.io.IOException;

import org.apache.http.client.HttpResponseException;

public final class RetryHandler extends RetryPolicy {
    public RetryHandler(long[] delays) {
        super(delays);
    }
    
    public final boolean shouldRetry(IOException exception, int retryCount, String host, int retryCount1) {
        boolean func = false;
        
        // retryCount is 1-based because it indexes retryDelays below, so it must be 1..length;
        // retryCount1 is capped at three times the number of delays, and exceptions on neither
        // list are retried too.
        if (retryCount > 0 && retryCount <= retryDelays.length && retryCount1 <= retryDelays.length*3) {
            if (isInList(noRetryExceptions, exception)) {
                func = false;
            } else if (isInList(retryExceptions, exception)) {
                func = true;
            } else {
                func = true;
            }
            
        } else {
            // retry count out of range
            func = false;
        }
        
        if (exception instanceof HttpResponseException) {
            int code = ((HttpResponseException) exception).getStatusCode();
            // 412 and 416 are never retried, whatever the counts, and return without sleeping or
            // printing.
            if (code == 416 || code == 412) {
                return false;
            }
        }
        
        if (func) {
            try {
            	long t = this.retryDelays[retryCount - 1];
                if (t > 0) {
                	// while the host is not available, wait in 5 second steps and stop early once it becomes available
                    if (HostPinger.getInstance().enabled && !TextUtils.isEmpty(host) && !HostPinger.getInstance().isReachable(host)) {
                    	// With t = 12000, two 5000 ms waits leave 2000, which the final sleep
                    	// takes; an interrupt ends the wait and still returns true.
                    	while (t - 5*1000 > 0) {
                    		Thread.sleep(5*1000);
                    		if (HostPinger.getInstance().isReachable(host)) {
                    			return func;
                    		}
                    		t = t - 5*1000;
                    	}
                    }
                    Thread.sleep(t);
                }
            } catch (InterruptedException e) {
            }
        } else {
            exception.printStackTrace();
        }
        
        return func;
    }
}
