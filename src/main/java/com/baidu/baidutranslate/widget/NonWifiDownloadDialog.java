/*
 * Asks the user, when not on Wi-Fi, whether to continue downloading an offline package, and
 * records the answer in AppPreferences. Constructing the dialog resets the continue flag to false,
 * so the flag reads true afterwards only if "continue" was tapped. The remind button sets the
 * reminder flag that OfflineDownloadDialog.showIfNeeded checks later.
 */
package com.baidu.baidutranslate.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.mobstat.StatService;

/**
 * 非wifi下专门为离线包设计的弹框
 */
public final class NonWifiDownloadDialog extends FullWidthDialog2 implements View.OnClickListener {

    private Context mContext;

    private AppPreferences settings;

    public NonWifiDownloadDialog(Context context) {
        super(context);
        mContext = context;
        View view = LayoutInflater.from(mContext).inflate(R.layout.widget_offline_non_wifi_dialog, null);
        view.findViewById(R.id.wifi_remind_text).setOnClickListener(this);
        view.findViewById(R.id.continue_download).setOnClickListener(this);
        view.findViewById(R.id.cancel_download).setOnClickListener(this);
        setContentView(view);
        // Resetting here means a dialog closed without a choice leaves "continue" false.
        settings = AppPreferences.getInstance(mContext);

        // 不继续下载
        settings.setNonWifiContinueDownload(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wifi_remind_text:
                // 统计
                StatService.onEvent(mContext, "Wi-Fi_download", "[提示]“下次Wi-Fi时提醒我下载”的点击次数");
                // 下次Wi-Fi时提醒下载
                settings.setRemindDownloadOffline(true);
                break;
            case R.id.continue_download:
                // 继续下载
                settings.setNonWifiContinueDownload(true);
                break;
            case R.id.cancel_download:
                break;
            // Ids other than the three buttons return without dismissing; each of the three
            // buttons dismisses after its preference write.
            default:
                return;
        }

        dismiss();
    }
}
