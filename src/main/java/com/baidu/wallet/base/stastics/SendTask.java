package com.baidu.wallet.base.stastics;

import android.content.Context;

/**
 * One send of LogSender, run on its worker thread: sends the cached log of this type, honouring the Wi-Fi-only setting.
 */
final class SendTask implements Runnable {
    private final LogSender sender;
    private final String type;
    private final Context context;

    SendTask(LogSender sender, String type, Context context) {
        this.sender = sender;
        this.type = type;
        this.context = context;
    }

    @Override
    public void run() {
        if (context != null) {
            sender.sendLogData(context, sender.onlyWifi, type);
        }
    }
}
