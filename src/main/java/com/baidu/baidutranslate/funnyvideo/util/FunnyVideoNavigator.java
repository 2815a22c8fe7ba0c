package com.baidu.baidutranslate.funnyvideo.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.baidutranslate.common.util.net.FreeFlowManager;
import com.baidu.baidutranslate.discover.utils.DiscoverPrefs;
import com.baidu.baidutranslate.funnyvideo.activity.VideoPlayActivity;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.baidutranslate.common.util.permission2.SystemPropertyUtil;

/**
 * Decisions the full-screen funny-video pager takes about its window and the network.
 */
public final class FunnyVideoNavigator {

    /** Videos may load and play now. */
    public static final int NETWORK_PLAY = 1;
    /** On mobile data: the user is asked before a video loads. */
    public static final int NETWORK_ASK = 3;

    private FunnyVideoNavigator() {
    }

    /**
     * The pager covers the status bar, except on OPPO notch screens (the same rule as the
     * discover play pages).
     */
    public static boolean isFullscreen(Activity activity) {
        PackageManager packageManager = activity.getPackageManager();
        if (packageManager == null) {
            return true;
        }
        boolean isOppoRom = !TextUtils.isEmpty(SystemPropertyUtil.getSystemProperty("ro.build.version.opporom"));
        return !(isOppoRom && packageManager.hasSystemFeature("com.oppo.feature.screen.heteromorphism"));
    }

    public static void stopScroll(RecyclerView recyclerView) {
        recyclerView.stopScroll();
    }

    /**
     * NETWORK_PLAY on Wi-Fi, with free flow working, when data-use reminders are off or once the
     * user chose to play on mobile data; NETWORK_ASK otherwise.
     */
    public static int getNetworkType(Context context) {
        if (NetworkUtil.getNetworkType(context) == NetworkUtil.TYPE_WIFI
                || FreeFlowManager.getInstance().getFreeFlowState() == FreeFlowManager.STATE_FREE_FLOW_WORKING
                || DiscoverPrefs.getInstance(context).getNoneWifiReminder() == 1
                || VideoPlayActivity.isPlayConfirmed()) {
            return NETWORK_PLAY;
        }
        return NETWORK_ASK;
    }
}
