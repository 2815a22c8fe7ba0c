/*
 * Watchdog for incoming heartbeats. Once started, it runs on the main looper every 3 seconds and
 * compares the current time with PacketFilter.heartbeatTime. When 40 or more seconds have passed,
 * it hangs up an active call through IolManager and stops rescheduling itself.
 */
package com.te.iol8.telibrary.util;

import android.content.Context;
import android.os.Handler;

import com.te.iol8.telibrary.core.IolManager;
import com.te.iol8.telibrary.core.PacketFilter;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 心跳侦测
 */
public final class HeartbeatMonitor implements Runnable {

    public static AtomicBoolean started = new AtomicBoolean(false);
    private Handler handler;
    private String sessionId;
    private String userId;
    int missCount = 3;

    public HeartbeatMonitor(String sessionId, String userId, Context context) {
        this.sessionId = sessionId;
        this.userId = userId;
        handler = new Handler(context.getMainLooper());
    }

    public final void start() {
        // Removing pending posts first keeps repeated start calls from running two polling loops.
        handler.removeCallbacks(this);
        handler.post(this);
    }

    public final void stop() {
        handler.removeCallbacks(this);
    }

    @Override
    public final void run() {
        long miss = System.currentTimeMillis() - PacketFilter.heartbeatTime;
        Logger.info(String.valueOf(miss));
        // This is integer division: a gap of 39999 ms gives 39 and keeps polling, while 40000 ms
        // gives 40 and ends the loop.
        if ((miss / 1000) >= 40) {
            handler.removeCallbacks(this);
            //心跳超时，挂断通话
            if (IolManager.isCalling) {
                IolManager.getInstance().hangUpCall();
            }
        } else {
            handler.postDelayed(this, 3 * 1000);
        }
    }
}
