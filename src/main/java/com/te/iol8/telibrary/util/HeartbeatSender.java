/*
 * Sends a tips message of type IolHeartBeat through ConnectionManager, addressed with the
 * translator ID and the stored user ID. It sends once right away on start, then every 10 seconds
 * on the main looper, until stop removes the pending run.
 */
package com.te.iol8.telibrary.util;

import android.content.Context;
import android.os.Handler;

import com.te.iol8.telibrary.constant.ImConstants;
import com.te.iol8.telibrary.core.ConnectionManager;
import com.te.iol8.telibrary.core.IolManager;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 心跳发送
 */
public final class HeartbeatSender implements Runnable {

    public static AtomicBoolean started = new AtomicBoolean(false);

    private Handler handler;
    private String sessionId;
    private String userId;
    int missCount = 3;

    public HeartbeatSender(String sessionId, String userId, Context context) {
        this.sessionId = sessionId;
        this.userId = userId;
        handler = new Handler(context.getMainLooper());
    }

    public final void start() {
        handler.removeCallbacks(this);
        handler.post(this);
    }

    public final void stop() {
        handler.removeCallbacks(this);
    }

    @Override
    public final void run() {
        ConnectionManager.getInstance().sendTipsMessage(IolManager.getTranslatorId(), userId, ImConstants.MessageType.IolHeartBeat);
        // Rescheduling after the send makes each interval count from the previous send. Because
        // the handler is private, only stop or a new start removes the pending run.
        handler.postDelayed(this, 10 * 1000);
    }
}
