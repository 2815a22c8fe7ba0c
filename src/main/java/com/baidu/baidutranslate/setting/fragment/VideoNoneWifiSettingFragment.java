/*
 * Offers two choices for the reminder shown when video plays off WiFi: remind once, stored as 0,
 * or never remind, stored as 1. onCreate binds the two option rows and draws the initial check
 * mark. Each row click in onClick stores its value, redraws the check marks from storage and logs
 * an analytics event.
 */
package com.baidu.baidutranslate.setting.fragment;

import android.os.Bundle;
import android.view.View;

import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.common.callback.ClickHandler;
import com.baidu.baidutranslate.common.view.TopbarView;
import com.baidu.baidutranslate.setting.R;
import com.baidu.baidutranslate.setting.storage.SettingPreferences;
import com.baidu.mobstat.StatService;

public class VideoNoneWifiSettingFragment extends PageFragment implements View.OnClickListener {
    private TopbarView topbar;
    private SettingPreferences settings;
    private View neverCheck;
    private View onceCheck;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_settings_video_none_wifi);
        
        topbar = getView(R.id.topbar_layout);
        settings = SettingPreferences.getInstance(getActivity());
        onceCheck = getView(R.id.none_wifi_video_reminder_once_check);
        neverCheck = getView(R.id.none_wifi_video_reminder_never_check);
        getView(R.id.none_wifi_video_reminder_once_layout).setOnClickListener(this);
        getView(R.id.none_wifi_video_reminder_never_layout).setOnClickListener(this);
        
        refreshReminderChecks();
    }
    
    /**
     * 刷新非wifi下视频提醒的选中状态
     */
    private void refreshReminderChecks() {
        // Only a value of 1 shows the never mark; every other value, such as 0, shows the once
        // mark. INVISIBLE keeps the hidden mark's layout space, so the rows do not shift.
        int nonWifiReminder = settings.getNoneWifiReminder();
        if (nonWifiReminder == 1) {
            onceCheck.setVisibility(View.INVISIBLE);
            neverCheck.setVisibility(View.VISIBLE);
        } else {
            onceCheck.setVisibility(View.VISIBLE);
            neverCheck.setVisibility(View.INVISIBLE);
        }

        // The back handler is installed here, so it is set on the first refresh in onCreate and
        // replaced by an identical one on each later refresh.
        topbar.setListener(new ClickHandler() {
            @Override
            public void onClick() {
                finish();
            }

            @Override
            public void onViewClick(View v) { }
        });
    }

    @Override
    public void onClick(View v) {
        final int vId = v.getId();
        if (vId == R.id.none_wifi_video_reminder_once_layout) {
            // The value is written before refreshReminderChecks runs, because that method reads it
            // back from storage to choose the visible mark.
            settings.setNoneWifiReminder(0);
            refreshReminderChecks();
            StatService.onEvent(getActivity(), "video_set",
                    "[视频]非WiFi网络下流量耗费提醒设置更改次数 提醒一次");
        } else if (vId == R.id.none_wifi_video_reminder_never_layout) {
            settings.setNoneWifiReminder(1);
            refreshReminderChecks();
            StatService.onEvent(getActivity(), "video_set",
                    "[视频]非WiFi网络下流量耗费提醒设置更改次数 从不提醒");
        }
    }
}
