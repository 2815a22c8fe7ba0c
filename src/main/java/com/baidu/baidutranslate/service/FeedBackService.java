package com.baidu.baidutranslate.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.util.DataStore;
import com.baidu.rp.lib.util.Logger;
import com.baidu.ufosdk.UfoSDK;

import org.greenrobot.eventbus.EventBus;

public class FeedBackService extends Service {

    private LocalBinder binder;

    private PollingThread pollingThread;

    private String feedbackNoticeFlag = null;

    private AppPreferences settings;
    private DataStore dataStore;

    /* 线程是否继续运行 */
    private boolean running = false;

    /* 用于阻塞 */
    private final Object lock = new Object();

    /**
     * running must be true before the thread starts, or its loop ends at once.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        binder = new LocalBinder();
        settings = AppPreferences.getInstance(this);
        dataStore = DataStore.getInstance(this);
        running = true;
        pollingThread = new PollingThread();
        pollingThread.start();
        Logger.logInfo("FeedBackService onCreate");

    }

    @Override
    public void onDestroy() {
        Logger.logInfo("FeedBackService onDestroy");
        // The thread leaves its loop only when it next checks running, which happens after its
        // current wait returns.
        running = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.logInfo("FeedBackService onBind");
        return binder;
    }

    /**
     * Lets a client bound in the same process call the service directly.
     */
    public final class LocalBinder extends Binder {
        public FeedBackService getService() {
            return FeedBackService.this;
        }
    }

    /**
     * Reads the unread feedback flag right away, then again after each two-hour wait (7200000 ms).
     * Each pass stores the flag, refreshes DataStore and emits an ApiResponse carrying
     * feedback_polling_finish.
     */
    private final class PollingThread extends Thread {

        @Override
        public void run() {
            while (running) {
                feedbackNoticeFlag = UfoSDK.getFeedbackNoticeFlag();
                Logger.logInfo("feed back = " + feedbackNoticeFlag);
                /*
                 * feedbackNoticeFlag 为空或 "0" 表示没有未读消息
                 */
                if (feedbackNoticeFlag == null || feedbackNoticeFlag.equals("0")) {
                    settings.setFeedbackMsg(false);
                    dataStore.refresh();
                } else {
                    settings.setFeedbackMsg(true);
                    dataStore.refresh();
                }

                EventBus.getDefault().post(new ApiResponse("feedback_polling_finish"));
                synchronized (lock) {
                    try {
                        lock.wait(7200000); // 2小时检查一次
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
        }

    }
}
