/*
 * Shows switches for push notifications, clipboard access and loading result images off WiFi, plus
 * a row that shows the current non-WiFi video reminder choice and opens the page where it is
 * changed. onCreate binds the views, loads saved values from SettingPreferences and the push
 * holder, and attaches the listeners. Row clicks in onClick toggle the matching box. The resulting
 * check change reaches onCheckedChanged, which persists push and clipboard state. The image switch
 * is instead saved directly in onClick.
 */
package com.baidu.baidutranslate.setting.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.common.callback.ClickHandler;
import com.baidu.baidutranslate.common.view.TopbarView;
import com.baidu.baidutranslate.router.push.PushServiceHolder;
import com.baidu.baidutranslate.setting.R;
import com.baidu.baidutranslate.setting.storage.SettingPreferences;
import com.baidu.mobstat.StatService;

public class SystemPermissionSettingFragment extends PageFragment implements 
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private TopbarView topbar;
    private CheckBox pushBox;          // 消息通知开关
    private CheckBox clipBox;          // 访问剪贴板开关
    private CheckBox wifiImageBox;       // 非WiFi环境下加载图片开关
    private SettingPreferences settings;          // 设置项的存储
    private TextView wifiVideoReminderText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_system_permisssion_setting);
        
        topbar = getView(R.id.topbar_layout);
        
        pushBox = getView(R.id.cb_push);
        clipBox = getView(R.id.cb_clip);
        wifiImageBox = getView(R.id.cb_wifi_result_image);
        wifiVideoReminderText = getView(R.id.settings_wifi_video_reminder);
        
        getView(R.id.ly_push).setOnClickListener(this);
        getView(R.id.ly_clip).setOnClickListener(this);
        getView(R.id.ly_wifi_result_image).setOnClickListener(this);
        getView(R.id.ly_wifi_video_reminder).setOnClickListener(this);
        wifiImageBox.setOnCheckedChangeListener(this);
        pushBox.setOnCheckedChangeListener(this);
        clipBox.setOnCheckedChangeListener(this);
        
        // Listeners are already attached when the saved values are applied below, so any
        // setChecked that changes a box from its layout default runs onCheckedChanged and writes
        // the same value back.
        settings = SettingPreferences.getInstance(getActivity());
        
        pushBox.setChecked(PushServiceHolder.getInstance().isPushEnabled());
        clipBox.setChecked(settings.isClipboardAccess());
        
        // 更新无wifi情况下视频的提醒设置
        int nonWifiReminder = settings.getNoneWifiReminder();
        if (nonWifiReminder == 1) {
            wifiVideoReminderText.setText(R.string.none_wifi_video_reminder_never);
        } else {
            wifiVideoReminderText.setText(R.string.none_wifi_video_reminder_once);
        }
        
        wifiImageBox.setChecked(settings.isNoneWifiResultImage());
        
        // Tapping the top bar's back action closes the page; other top bar view clicks are
        // ignored.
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
        if (vId == R.id.ly_push) {
            // toggle runs onCheckedChanged synchronously, so the push service is updated before
            // the event below is logged for the new state.
            pushBox.toggle();
            if (pushBox.isChecked()) {
                StatService.onEvent(getActivity(), "open_messagenotification",
                        "[功能设置]打开消息通知按钮的次数");
            } else {
                StatService.onEvent(getActivity(), "close_messagenotification",
                        "[功能设置]关闭消息通知按钮的次数");
            }
        } else if (vId == R.id.ly_clip) {
            // Nothing is stored here; the clipboard setting is persisted in onCheckedChanged,
            // which this toggle triggers.
            clipBox.toggle();
        } else if (vId == R.id.ly_wifi_result_image) {
            wifiImageBox.toggle();
            // The image switch is saved here from the state after the toggle, because
            // onCheckedChanged has no branch for this box.
            settings.setNoneWifiResultImage(wifiImageBox.isChecked());
            if (wifiImageBox.isChecked()) {
                StatService.onEvent(getActivity(), "fanyi_setphoto",
                        "[设置]非WiFi环境下加载图片开关次数 开");
            } else {
                StatService.onEvent(getActivity(), "fanyi_setphoto",
                        "[设置]非WiFi环境下加载图片开关次数 关");
            }
        } else if (vId == R.id.ly_wifi_video_reminder) {
            // Opens the page that writes the reminder value this screen displays.
            IOCFragmentActivity.startPage(getActivity(), VideoNoneWifiSettingFragment.class, null);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        final int buttonId = buttonView.getId();
        if (buttonId == R.id.cb_push) {
            // Notification and push flags are both set to the new state, so unchecking sets both
            // to false.
            PushServiceHolder.getInstance().setNotificationEnabled(isChecked);
            if (isChecked) {
                PushServiceHolder.getInstance().setPushEnabled(true);
            } else {
                PushServiceHolder.getInstance().setPushEnabled(false);
            }
        } else if (buttonId == R.id.cb_clip) {
            settings.setClipboardAccess(isChecked);
        }
    }
}
