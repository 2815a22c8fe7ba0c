/*
 * Offers a shortcut to the offline-package download page once the device is on Wi-Fi and a
 * reminder is pending. The constructor is private, so showIfNeeded is the only entry point: it
 * checks for a connection, for the Wi-Fi type and for the reminder flag, then shows the dialog and
 * clears the flag.
 */
package com.baidu.baidutranslate.widget;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.fragment.DownloadOfflineFragment;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.NetworkUtil;

/**
 * wifi条件下弹出离线包下载提示，点击进入离线包下载
 */
public final class OfflineDownloadDialog extends FullWidthDialog2 implements View.OnClickListener {

    private Context mContext;

    private OfflineDownloadDialog(Context context) {
        super(context);
        mContext = context;
        View view = LayoutInflater.from(mContext).inflate(R.layout.widget_offline_trans_download, null);
        view.findViewById(R.id.enter_download_page).setOnClickListener(this);
        view.findViewById(R.id.cancel_btn).setOnClickListener(this);
        setContentView(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                dismiss();
                break;
            case R.id.enter_download_page:
                // 统计
                StatService.onEvent(mContext, "Wi-Fi_visitdownloadpage", "[离线包] Wi-Fi时出现下载提示弹框，点击“进入下载页面”的次数");
                // Closes the prompt before opening the download page.
                dismiss();
                DownloadOfflineFragment.launch(mContext);
                break;
        }
    }

    /**
     * wifi下且需要提醒时弹出下载提示
     *
     * @param context 上下文
     */
    public static void showIfNeeded(Context context) {
        // A null context returns silently without showing anything.
        if (context == null) {
            return;
        }

        if (NetworkUtil.isNetworkAvailable(context)) {
            if (NetworkUtil.getNetworkType(context) == ConnectivityManager.TYPE_WIFI) {
                if(AppPreferences.getInstance(context).isRemindDownloadOffline()) {
                    new OfflineDownloadDialog(context).show();
                    // The flag is cleared as soon as the dialog is shown, so the reminder is used
                    // up whether the user enters the download page or cancels.
                    AppPreferences.getInstance(context).setRemindDownloadOffline(false);
                }
            }
        }
    }
}
