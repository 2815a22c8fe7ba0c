/*
 * Samples battery data through BatteryMonitor every 120 seconds and tags each sample as foreground
 * or background. onCreate registers the service as an app-state listener and schedules the first
 * run 120 seconds out. Each BatteryRunnable run schedules the next one, and onDestroy unregisters
 * the listener and cancels the pending run. When the app goes to the background, the pending run
 * is replaced by an immediate one that is forced to count as background. The isBackground and
 * skipBatteryCheck fields carry that forced state from the listener to the runnable.
 */
package com.baidu.qapm.agent.battery;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.baidu.qapm.agent.monitor.appstate.AppStateInfo;
import com.baidu.qapm.agent.monitor.appstate.AppStateListener;
import com.baidu.qapm.agent.monitor.appstate.AppStateManager;
import com.baidu.qapm.agent.util.QapmLog;

public class QapmBatteryService extends Service implements AppStateListener {
    private Context mContext;
    private Handler mHandler = new Handler();
    private Runnable batteryRunnable = null;
    private boolean isBackground;
    /**
     * Set only by onAppBackground and cleared by the next run, so the forced background tag
     * applies to exactly one sample.
     */
    private boolean skipBatteryCheck = false;

    @Override
    public void onAppForeground(AppStateInfo appStateInfo) {
        QapmLog.debug("QapmBatteryService应用在前台");
    }

    @Override
    public void onAppBackground(AppStateInfo appStateInfo) {
        QapmLog.debug("QapmBatteryService应用在后台");
        // 切后台时立即按后台状态采集一次
        isBackground = true;
        // 本次采集跳过前后台状态判断
        skipBatteryCheck = true;
        // Cancelling first keeps a single chain of runs; otherwise the scheduled run would also
        // fire, both would reschedule themselves, and the sampling rate would double.
        mHandler.removeCallbacks(batteryRunnable);
        mHandler.post(batteryRunnable);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mContext = getApplicationContext();
        AppStateManager.getInstance().addListener(this);

        batteryRunnable = new BatteryRunnable();
        mHandler.postDelayed(batteryRunnable, 120 * 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppStateManager.getInstance().removeListener(this);
        mHandler.removeCallbacks(batteryRunnable);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        QapmLog.debug("QapmBatteryServiceonStartCommand");
        return START_STICKY;
    }

    private class BatteryRunnable implements Runnable {

        @Override
        public void run() {
            QapmLog.debug("QapmBatteryServiceBatteryUtilsRunnable Begin");
            // 非切后台触发时，按当前前后台状态采集
            if (!skipBatteryCheck) {
                isBackground = !AppStateManager.isForeground();
            }
            // 重置，之后每120秒采集一次
            skipBatteryCheck = false;
            BatteryMonitor.getInstance(mContext).collect(isBackground);
            mHandler.postDelayed(this, 120 * 1000);
        }
    }
}
