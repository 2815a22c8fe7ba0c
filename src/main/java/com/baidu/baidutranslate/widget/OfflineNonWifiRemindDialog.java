/*
 * Warns that a download would use a non-Wi-Fi network and records the user's choice in app
 * preferences. Construction resets the continue flag to false, so only a tap on continue sets it
 * to true. The Wi-Fi option sets the remind-later flag instead, and cancel writes nothing.
 */
package com.baidu.baidutranslate.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.util.AppPreferences;

/**
 * 对话框
 * 
 */
public class OfflineNonWifiRemindDialog extends OfflineDialog implements View.OnClickListener{

    private AppPreferences settings;

    private Context context;

    public OfflineNonWifiRemindDialog(Context context) {
        super(context);
        this.context = context;
        initView();
        // settings is assigned after initView, but clicks can only arrive once the dialog is
        // shown, so it is set by then.
        initSettings();
    }

    private void initView(){
        View view = LayoutInflater.from(context).inflate(R.layout.widget_offline_non_wifi_dialog, null);

        View wifiText = view.findViewById(R.id.wifi_remind_text);
        View continueText = view.findViewById(R.id.continue_download);
        View cancelText = view.findViewById(R.id.cancel_download);

        wifiText.setOnClickListener(this);
        continueText.setOnClickListener(this);
        cancelText.setOnClickListener(this);

        setContentView(view);
    }

    private void initSettings(){
        settings = AppPreferences.getInstance(context);
        // The flag is reset every time a dialog is built, so a continue choice from an earlier
        // dialog doesn't carry over.
        settings.setNonWifiContinueDownload(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wifi_remind_text:
                com.baidu.mobstat.StatService.onEvent(context, "Wi-Fi_download", "[提示]“下次Wi-Fi时提醒我下载”的点击次数");
                settings.setRemindDownloadOffline(true);
                dismiss();
                break;
            case R.id.continue_download:
                settings.setNonWifiContinueDownload(true);
                dismiss();
                break;
            // Cancel leaves the continue flag false, as reset in initSettings.
            case R.id.cancel_download:
                dismiss();
                break;
        }
    }
}
