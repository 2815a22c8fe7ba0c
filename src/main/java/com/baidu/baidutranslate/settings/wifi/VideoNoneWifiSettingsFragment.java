/*
 * Lets the user choose whether playing video off Wi-Fi brings a data-use reminder or never does.
 * The choice is one stored integer: 1 means never remind, and any other value shows the
 * remind-each-time option as checked. A click on either row writes 0 or 1, redraws both check
 * marks from the stored value and logs a statistics event. Views are looked up in onCreate after
 * the layout is set.
 */
package com.baidu.baidutranslate.settings.wifi;

import android.os.Bundle;
import android.view.View;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.IOCFragment;
import com.baidu.baidutranslate.setting.storage.SettingPreferences;
import com.baidu.mobstat.StatService;

/**
 * 耗费流量提醒设置
 * 
 */
@ViewOptions(enabled = true, minWidth = R.string.none_wifi_video_reminder)
public class VideoNoneWifiSettingsFragment extends IOCFragment implements View.OnClickListener {
	
	/** 每次都提醒选中按钮 */
	private View onceCheck;
	/** 从不提醒选中按钮 */
	private View neverCheck;
	/** 用户设置对象 */
	private SettingPreferences settings;

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // The layout must be set before the getView lookups below, or they find nothing.
	    setContentView(R.layout.fragment_settings_video_none_wifi);

        settings = SettingPreferences.getInstance(getActivity());

        View onceLayout = getView(R.id.none_wifi_video_reminder_once_layout);
        onceCheck = (View) getView(R.id.none_wifi_video_reminder_once_check);
        neverCheck = (View) getView(R.id.none_wifi_video_reminder_never_check);
        View neverLayout = getView(R.id.none_wifi_video_reminder_never_layout);

        onceLayout.setOnClickListener(this);
        neverLayout.setOnClickListener(this);
        
        // 初始化按钮选中情况
        updateCheckState();
	}
	
	/**
	 * 更新按钮选中情况
	 */
	private void updateCheckState() {
		// Only 1 selects never; an unset or unknown value falls back to the remind-each-time
		// check.
		if (settings.getNoneWifiReminder() == 1) {
			// INVISIBLE rather than GONE keeps both rows the same size whichever one is checked.
			onceCheck.setVisibility(View.INVISIBLE);
			neverCheck.setVisibility(View.VISIBLE);
		} else {
			onceCheck.setVisibility(View.VISIBLE);
			neverCheck.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.none_wifi_video_reminder_once_layout :
			settings.setNoneWifiReminder(0);			
			updateCheckState();
			// Both options log the same "video_set" event, and only the label suffix tells which
			// choice was made.
			StatService.onEvent(getActivity(), "video_set", "[视频]非WiFi网络下流量耗费提醒设置更改次数 "
					+ "提醒一次");
			break;
		case R.id.none_wifi_video_reminder_never_layout :
			settings.setNoneWifiReminder(1);
			updateCheckState();
			StatService.onEvent(getActivity(), "video_set", "[视频]非WiFi网络下流量耗费提醒设置更改次数 "
					+ "从不提醒");
			break;
		default :
			break;
		}		
	}
}
