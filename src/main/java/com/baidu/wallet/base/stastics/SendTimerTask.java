package com.baidu.wallet.base.stastics;

import android.content.Context;

import java.util.TimerTask;

/**
 * LogSender's periodic send: each tick hands a send of this log type to the worker thread.
 */
final class SendTimerTask extends TimerTask {
    private final LogSender sender;
    private final Context context;
    private final String type;

    SendTimerTask(LogSender sender, Context context, String type) {
        this.sender = sender;
        this.context = context;
        this.type = type;
    }

    @Override
    public void run() {
        sender.onSend(context, type);
    }
}
