// Stand-in for the Weibo SDK 4.x (not served) open API runner: the Weibo open API can't be reached from here, so
// every request ends in onWeiboException on the main thread.
package com.sina.weibo.sdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.exception.WeiboException;

public class AsyncWeiboRunner {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AsyncWeiboRunner(Context context) {
    }

    public void requestAsync(String url, WeiboParameters params, String method, final RequestListener listener) {
        handler.post(() -> listener.onWeiboException(new WeiboException("The Weibo open API is not available")));
    }
}
