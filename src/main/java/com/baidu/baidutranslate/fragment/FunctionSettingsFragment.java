/*
 * Shows the app's function settings as check boxes and text rows, loading each stored preference
 * into its view and writing it back when the user changes it. onCreate binds the views, registers
 * this fragment as both click and checked-change listener, and loads the first states. onResume
 * re-reads the values that sub-pages opened from onClick can change, such as voice speed,
 * pronunciation, favorite options, the designated group and the video reminder. Row taps in
 * onClick mostly toggle a box, and onCheckedChanged then stores most of the values; onClick itself
 * logs statistics and opens sub-pages. The settings field is set in onCreate and read by onResume
 * and both listeners, so onCreate must run first.
 */
package com.baidu.baidutranslate.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.baidutranslate.App;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.IOCFragment;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.data.FavoriteGroupDaoExtend;
import com.baidu.baidutranslate.common.data.model.FavoriteGroup;
import com.baidu.baidutranslate.common.provider.IBluetoothProvider;
import com.baidu.baidutranslate.common.util.TranslatePrefs;
import com.baidu.baidutranslate.common.util.FavoriteSettings;
import com.baidu.baidutranslate.common.util.Analytics;
import com.baidu.baidutranslate.favorite.fragment.FavoriteSettingsDesignatedGroupFragment;
import com.baidu.baidutranslate.router.push.PushServiceHolder;
import com.baidu.baidutranslate.humantrans.config.HumanTransConfig;
import com.baidu.baidutranslate.settings.wifi.VideoNoneWifiSettingsFragment;
import com.baidu.baidutranslate.setting.storage.SettingPreferences;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.LogUtil;

/**
 * 功能设置
 */
@ViewOptions(minWidth = R.string.settings_function_settings, enabled = true)
public class FunctionSettingsFragment extends IOCFragment implements 
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Preference store, set in onCreate and read by every handler that persists or displays a
     * setting.
     */
    private SettingPreferences settings;
    private CheckBox pushCheckBox;
    private CheckBox netAutoSoundCheckBox;
    private CheckBox clipCheckBox;
    private CheckBox wifiResultImageCheckBox;
    private CheckBox korPronunciationNotesCheckBox;
    private CheckBox phoneticAlphabetNotesCheckBox;
    private CheckBox jpKanaNotesCheckBox;
    private TextView pronounceText;
    private TextView pronounceTypeText;
    private TextView voiceSpeedStatusText;
    private TextView wifiVideoReminderText;
    private TextView favoriteContentDescText;
    private TextView favoriteDesignatedGroupDescText;
    private TextView designatedGroupNameText;
    private CheckBox favoriteContentCheckBox;
    private CheckBox favoriteDesignatedGroupCheckBox;
    private View favoriteSetDesignatedGroupView;
    private View bluetoothDeviceView;
    private View favoriteSetGroupDividerView;
    private ScrollView scrollView;


	/**
	 * Scratch value shared by updatePronounceText and updatePronounceTypeText; each call
	 * overwrites it, so it holds whichever was read last.
	 */
	String pronounceValue="";
    /**
     * Labels for voice speeds, indexed by stored speed minus one.
     */
    private String[] voiceSpeedTexts;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_function_settings);
        scrollView = getView(R.id.scrollview);
		pushCheckBox = getView(R.id.cb_push);
		netAutoSoundCheckBox = getView(R.id.cb_net_auto_sound);
		
        wifiResultImageCheckBox = getView(R.id.cb_wifi_result_image);
        korPronunciationNotesCheckBox = getView(R.id.cb_kor_pronunciation_notes);
        phoneticAlphabetNotesCheckBox = getView(R.id.cb_phonetic_alphabet_notes);
        jpKanaNotesCheckBox = getView(R.id.cb_jp_kana_notes);
		
        clipCheckBox = getView(R.id.cb_clip);
        favoriteContentCheckBox = getView(R.id.cb_favorite_content);
        favoriteDesignatedGroupCheckBox = getView(R.id.cb_favorite_designated_group);
        pronounceText = getView(R.id.setting_text_pronounce);
        pronounceTypeText = getView(R.id.setting_text_pronounce_type);
        voiceSpeedStatusText = getView(R.id.settings_voice_speed_status);
        wifiVideoReminderText = getView(R.id.settings_wifi_video_reminder);
        favoriteContentDescText = getView(R.id.favorite_content_desc_text);
        favoriteDesignatedGroupDescText = getView(R.id.favorite_designated_group_desc);
        designatedGroupNameText = getView(R.id.designated_group_name_text);
        favoriteSetDesignatedGroupView = getView(R.id.ly_favorite_set_designated_group);
        favoriteSetGroupDividerView = getView(R.id.favorite_set_group_divider);
		bluetoothDeviceView = getView(R.id.ly_bluetooth_device);
		
        // The rows forward taps here; onClick toggles the matching box where one exists.
        favoriteSetDesignatedGroupView.setOnClickListener(this);
		getView(R.id.ly_push).setOnClickListener(this);
	    getView(R.id.ly_clip).setOnClickListener(this);
		getView(R.id.ly_net_auto_network).setOnClickListener(this);
        getView(R.id.ly_wifi_result_image).setOnClickListener(this);
		getView(R.id.ly_wifi_video_reminder).setOnClickListener(this);
		getView(R.id.ly_voice_speed).setOnClickListener(this);
        getView(R.id.ly_en_pronounce).setOnClickListener(this);
        getView(R.id.ly_pronounce_type).setOnClickListener(this);
        getView(R.id.ly_kana_notes).setOnClickListener(this);
        getView(R.id.ly_favorite_content).setOnClickListener(this);
        getView(R.id.ly_favorite_designated_group).setOnClickListener(this);

		// The checked-change listeners are attached before the setChecked calls further down, so
		// any load that changes a box's state also runs onCheckedChanged and writes the same value
		// back.
		wifiResultImageCheckBox.setOnCheckedChangeListener(this);
		pushCheckBox.setOnCheckedChangeListener(this);
	    clipCheckBox.setOnCheckedChangeListener(this);
		netAutoSoundCheckBox.setOnCheckedChangeListener(this);
        korPronunciationNotesCheckBox.setOnCheckedChangeListener(this);
        phoneticAlphabetNotesCheckBox.setOnCheckedChangeListener(this);
        jpKanaNotesCheckBox.setOnCheckedChangeListener(this);
        favoriteContentCheckBox.setOnCheckedChangeListener(this);
        // These boxes get a click listener as well: a direct tap on the box reaches onClick under
        // the box's id after its state has already flipped, so those cases only log statistics.
        favoriteContentCheckBox.setOnClickListener(this);
        favoriteDesignatedGroupCheckBox.setOnCheckedChangeListener(this);
        jpKanaNotesCheckBox.setOnClickListener(this);
        phoneticAlphabetNotesCheckBox.setOnClickListener(this);
        korPronunciationNotesCheckBox.setOnClickListener(this);
		bluetoothDeviceView.setOnClickListener(this);


        //是否显示蓝牙设备
        if (HumanTransConfig.getInstance().isBluetoothControlOpen()) {
            Analytics.onEvent("translator_appear", "[翻译机]我tab出现翻译机入口的次数");
            bluetoothDeviceView.setVisibility(View.VISIBLE);
        } else {
            bluetoothDeviceView.setVisibility(View.GONE);
        }

		// Stored speed 1 maps to index 0 of this array; onResume does the lookup.
		voiceSpeedTexts = getResources().getStringArray(R.array.voice_speed_text);
		settings = SettingPreferences.getInstance(getActivity());
		// Push state comes from PushServiceHolder rather than from the settings store, matching
		// where onCheckedChanged writes it.
		pushCheckBox.setChecked(PushServiceHolder.getInstance().isPushEnabled());
        clipCheckBox.setChecked(settings.isClipboardAccess());
		netAutoSoundCheckBox.setChecked(settings.isAutoSpeak());
        updatePronounceText();
       updatePronounceTypeText();
       updWifiVideoReminderText();

        // Only the string "1" checks the box; any other value, null included, leaves it unchecked.
        if ("1".equals(settings.getShowKorRomeSyllable())) {
            korPronunciationNotesCheckBox.setChecked(true);
        } else {
            korPronunciationNotesCheckBox.setChecked(false);
        }
      
        // "1" means annotation on, as written back in both onClick and onCheckedChanged.
        if (settings.getShowPhoneticAnnotation().equals("1")){
            phoneticAlphabetNotesCheckBox.setChecked(true);
        }else{
            phoneticAlphabetNotesCheckBox.setChecked(false);
        }
        wifiResultImageCheckBox.setChecked(settings.isNoneWifiResultImage());
	}

    /**
     * Maps the stored English pronunciation to a label: "dict_en" gives American, "dict_uk" gives
     * British. Any other value leaves the text as it was.
     */
    private void updatePronounceText() {
	    pronounceValue= TranslatePrefs.getInstance(App.getInstance()).getEnPronounce();
        if (pronounceValue.equals("dict_en")) {
            pronounceText.setText(getResources().getString(R.string.settings_american_pronounce));
        }
        if (pronounceValue.equals("dict_uk")) {
            pronounceText.setText(getResources().getString(R.string.settings_british_pronounce));
        }
    }

    /**
     * Maps "single" and "repeat" to their labels; any other value leaves the text unchanged.
     */
    private void updatePronounceTypeText() {
       pronounceValue=settings.getPronounceType();
        if (pronounceValue.equals("single")) {
            pronounceTypeText.setText(getResources().getString(R.string.single_pronounce));
        }
        if (pronounceValue.equals("repeat")) {
            pronounceTypeText.setText(getResources().getString(R.string.repeat_pronounce));
        }
    }

   /**
    * A reminder value of 1 shows the never-remind label; every other value shows the remind-once
    * label.
    */
   private void updWifiVideoReminderText() {
       if (settings.getNoneWifiReminder() == 1) {
           wifiVideoReminderText.setText(R.string.none_wifi_video_reminder_never);
       } else {
           wifiVideoReminderText.setText(R.string.none_wifi_video_reminder_once);
       }
    }

	
	/**
	 * Refreshes everything a sub-page may have changed while this screen was hidden, then calls
	 * super last.
	 */
	@Override
	public void onResume() {
        // "2" checks the box and "0" clears it; any other value leaves the box as it is. A change
        // here also runs onCheckedChanged, which stores the same string again.
        if(settings.getJpPronunciationNotes().equals("2")){
            jpKanaNotesCheckBox.setChecked(true);
        }else if(settings.getJpPronunciationNotes().equals("0")){
            jpKanaNotesCheckBox.setChecked(false);
        }
		// A speed of 0 or below hides the status line. For example, a stored speed of 3 shows
		// voiceSpeedTexts[2].
		if (voiceSpeedTexts != null && TranslatePrefs.getInstance(getContext()).getVoiceSpeed() > 0) {
			voiceSpeedStatusText.setText(voiceSpeedTexts[TranslatePrefs.getInstance(getContext()).getVoiceSpeed()-1]);
			voiceSpeedStatusText.setVisibility(View.VISIBLE);
		} else {
			voiceSpeedStatusText.setVisibility(View.GONE);
		}
        updatePronounceText();
        updatePronounceTypeText();

        // If this changes the box, onCheckedChanged also stores the value and updates the
        // description's visibility.
        favoriteContentCheckBox.setChecked(com.baidu.baidutranslate.common.util.FavoriteSettings.isFavoriteAllContent(getActivity()));
        if (favoriteContentCheckBox.isChecked() ) {
            favoriteContentDescText.setVisibility(View.VISIBLE);
        } else {
            favoriteContentDescText.setVisibility(View.GONE);
        }
        int trigger = com.baidu.baidutranslate.common.util.FavoriteSettings.getFavoriteGroupTrigger(getActivity());
        LogUtil.log("trigger = " + trigger);

        // Triggers 0 and 1 both count as on; onCheckedChanged writes 1 for on and 2 for off.
        // Checking the box here can fire onCheckedChanged, which then stores 1.
        if (trigger == 0 || trigger == 1) {
            favoriteDesignatedGroupCheckBox.setChecked(true);
            favoriteSetDesignatedGroupView.setVisibility(View.VISIBLE);
            favoriteSetGroupDividerView.setVisibility(View.VISIBLE);
            favoriteDesignatedGroupDescText.setVisibility(View.VISIBLE);
        } else {
            favoriteDesignatedGroupCheckBox.setChecked(false);
            favoriteSetDesignatedGroupView.setVisibility(View.GONE);
            favoriteSetGroupDividerView.setVisibility(View.GONE);
            favoriteDesignatedGroupDescText.setVisibility(View.GONE);
        }

        // With no designated group, or one whose type is 2, the row shows the fixed system-group
        // label instead of a group name.
        FavoriteGroup designatedGroup = FavoriteGroupDaoExtend.getDesignatedGroup(getActivity());
        if (designatedGroup != null && designatedGroup.getGroupType() != 2) {
            designatedGroupNameText.setText(designatedGroup.getName());
        } else {
            designatedGroupNameText.setText(R.string.favorite_group_system);
        }

        updWifiVideoReminderText();

		super.onResume();
	}

	/**
	 * Row ids toggle their box, and that toggle fires onCheckedChanged for storage. Box ids arrive
	 * from direct taps, after the state has changed.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ly_push:
			// Toggle first so isChecked reads the new state when choosing which event to log.
			pushCheckBox.toggle();
            if (pushCheckBox.isChecked()) {
                StatService.onEvent(getActivity(), "open_messagenotification", "[功能设置]打开消息通知按钮的次数");
            }else{
                StatService.onEvent(getActivity(), "close_messagenotification", "[功能设置]关闭消息通知按钮的次数");
            }
			break;
		case R.id.ly_net_auto_network:
            StatService.onEvent(getActivity(), "settingautospeak", "[Android4.2设置]点击功能设置中“联网时自动发音”按钮的次数");
			// Storage happens in onCheckedChanged under cb_net_auto_sound.
			netAutoSoundCheckBox.toggle();
			break;
        case R.id.ly_wifi_result_image:
            wifiResultImageCheckBox.toggle();
            // Stored here, because onCheckedChanged has no case for this box.
            settings.setNoneWifiResultImage(wifiResultImageCheckBox.isChecked());
            if (wifiResultImageCheckBox.isChecked()) {
                StatService.onEvent(getActivity(), "fanyi_setphoto", "[设置]非WiFi环境下加载图片开关次数 开");
            } else {
                StatService.onEvent(getActivity(), "fanyi_setphoto", "[设置]非WiFi环境下加载图片开关次数 关");
            }
            break;
		case R.id.ly_wifi_video_reminder:
			// Shows the sub-page; onResume refreshes the reminder label when the user returns.
			IOCFragmentActivity.startPage(getActivity(), VideoNoneWifiSettingsFragment.class, null);
			break;
		case R.id.ly_voice_speed:
			StatService.onEvent(getActivity(), "voicespeed", "[Android4.2设置]点击功能设置中“语音语速调节”按钮进入的次数");
			IOCFragmentActivity.startPage(getActivity(), VoiceSpeedFragment.class, null);
			break;
        case R.id.ly_en_pronounce:
            StatService.onEvent(getActivity(), "Voicechoice", "[Android4.3设置]点击功能设置中“英语发音设置”的次数");
            IOCFragmentActivity.startPage(getActivity(), PronouceEnOrUkFragment.class, null);
            break;

        case R.id.ly_pronounce_type:
            IOCFragmentActivity.startPage(getActivity(), PronouceTypeFragment.class, null);
            break;

        case R.id.ly_kana_notes:
            jpKanaNotesCheckBox.toggle();
        // A direct tap on the box, or a row tap after the toggle above. The state is already
        // flipped and stored by onCheckedChanged, so this only reads it.
        case R.id.cb_jp_kana_notes:
            if (jpKanaNotesCheckBox.isChecked()) {
                StatService.onEvent(getActivity(), "jp_kana", "[功能设置]开启“日语假名注释”的次数");
            } else {
                StatService.onEvent(getActivity(), "jp_kana", "[功能设置]关闭“日语假名注释”的次数");
            }
            break;

        // A row tap toggles the box. When the box is now on, the scroll is posted so it runs after
        // layout has shown the description that onCheckedChanged made visible, and fullScroll then
        // reaches the new bottom.
        case R.id.ly_favorite_content:
            favoriteContentCheckBox.toggle();
            if (favoriteContentCheckBox.isChecked()) {
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollToBottomAlt();
                    }
                });
            }
            break;
        // A direct tap on the box, whose state is already flipped; it scrolls the same way as the
        // row case.
        case R.id.cb_favorite_content:
            if (favoriteContentCheckBox.isChecked()) {
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollToBottom();
                    }
                });
            }
            break;
        case R.id.ly_favorite_designated_group:
            // Only toggles; onCheckedChanged stores the trigger and shows or hides the group rows.
            favoriteDesignatedGroupCheckBox.toggle();
            break;
        case R.id.ly_favorite_set_designated_group:
            StatService.onEvent(getActivity(),"me_group_default","[我]点击选择默认分组的次数");
            // Opens the group picker; onResume updates the group name on return.
            FavoriteSettingsDesignatedGroupFragment.start(getActivity());
            break;
        // Only logs statistics; the value is stored in onCheckedChanged.
        case R.id.cb_kor_pronunciation_notes:
            if (korPronunciationNotesCheckBox.isChecked()) {
                StatService.onEvent(getActivity(), "kor_romasound", "[功能设置]开启“韩语罗马音注释”的次数");
            } else {
                StatService.onEvent(getActivity(), "kor_romasound", "[功能设置]关闭“韩语罗马音注释”的次数");
            }
            break;

        case R.id.cb_phonetic_alphabet_notes:
            if (phoneticAlphabetNotesCheckBox.isChecked()) {
                StatService.onEvent(getActivity(), "pinyin_click", "[我]点击“中文拼音注释”按钮的次数 打开");
                // Writes the same value that onCheckedChanged has already stored for this box.
                settings.setShowPhoneticAnnotation("1");
            } else {
                StatService.onEvent(getActivity(), "pinyin_click", "[我]点击“中文拼音注释”按钮的次数 关闭");
                settings.setShowPhoneticAnnotation("0");
            }
            break;
        case R.id.ly_bluetooth_device:
        	//点击翻译机，进入翻译机页面
        	Analytics.onEvent("translator_in", "[翻译机]点击我tab翻译机进入易优品页面的次数");
			// navigation() returns whatever object the router resolves for this path. Bluetooth is
			// enabled only when that object is an IBluetoothProvider; otherwise the tap does
			// nothing more than log the event.
			Object service = com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/bluetooth/main")
					.navigation();
			if (service instanceof IBluetoothProvider) {
				IBluetoothProvider iBluetoothProvider = (IBluetoothProvider) service;
				iBluetoothProvider.enableBluetooth(getActivity());
			}
        	break;
        case R.id.ly_clip:
            // Storage happens in onCheckedChanged under cb_clip.
            clipCheckBox.toggle();
            break;

		}
	}

    /**
     * Scrolls to the end of the settings list; it does the same as scrollToBottom.
     */
    private void scrollToBottomAlt() {
        scrollView.fullScroll(View.FOCUS_DOWN);
    }

    private void scrollToBottom() {
        scrollView.fullScroll(View.FOCUS_DOWN);
    }

    /**
     * Runs on every state change, whether it comes from a user tap, from toggle() in onClick, or
     * from setChecked in onCreate or onResume.
     */
    @Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.cb_push:
			// Sets both the notification flag and the push flag to the new state.
			PushServiceHolder.getInstance().setNotificationEnabled(isChecked);
            if (isChecked) {
                PushServiceHolder.getInstance().setPushEnabled(true);
            }else{
                PushServiceHolder.getInstance().setPushEnabled(false);
            }
			break;
	     case R.id.cb_clip:
		    settings.setClipboardAccess(isChecked);
		    break;
		case R.id.cb_net_auto_sound:
			settings.setAutoSpeak(isChecked);
			break;

        case R.id.cb_kor_pronunciation_notes:
            if (isChecked) {
                // Stored as "1" or "0", the values onCreate reads back.
                settings.setShowKorRomeSyllable("1");
            } else {
                settings.setShowKorRomeSyllable("0");
            }
            break;
        case R.id.cb_jp_kana_notes:
            if (isChecked) {
              // Stored as "2" or "0", the two values onResume recognises.
              settings.setJpPronunciationNotes("2");
          } else {
              settings.setJpPronunciationNotes("0");
            }
            break;
        case R.id.cb_phonetic_alphabet_notes:
            if (isChecked) {
                settings.setShowPhoneticAnnotation("1");
            } else {
                settings.setShowPhoneticAnnotation("0");
            }
            break;
        case R.id.cb_favorite_content:

            // Persists the choice and shows the description only while it is on.
            com.baidu.baidutranslate.common.util.FavoriteSettings.setFavoriteAllContent(getActivity(), isChecked);
            if (isChecked) {
                favoriteContentDescText.setVisibility(View.VISIBLE);
                StatService.onEvent(getActivity(), "me_set_data", "[我]点击我tab设置中的数据缓存设置的次数 开");
            } else {
                StatService.onEvent(getActivity(), "me_set_data", "[我]点击我tab设置中的数据缓存设置的次数 关");
                favoriteContentDescText.setVisibility(View.GONE);
            }
            break;
        case R.id.cb_favorite_designated_group:
            LogUtil.log("isChecked = " + isChecked);
            if (isChecked) {
                // On stores trigger 1 and off stores trigger 2. The group picker row, its divider
                // and the description are shown or hidden together.
                com.baidu.baidutranslate.common.util.FavoriteSettings.setFavoriteGroupTrigger(getActivity(), 1);
                favoriteDesignatedGroupDescText.setVisibility(View.VISIBLE);
                favoriteSetDesignatedGroupView.setVisibility(View.VISIBLE);
                favoriteSetGroupDividerView.setVisibility(View.VISIBLE);
                favoriteDesignatedGroupDescText.setVisibility(View.VISIBLE);
                StatService.onEvent(getActivity(),"me_default_off","[我]点击默认分组开关的次数 打开");
            } else {
                StatService.onEvent(getActivity(),"me_default_off","[我]点击默认分组开关的次数 关闭");
                LogUtil.log("setGroupTrigger off");
                com.baidu.baidutranslate.common.util.FavoriteSettings.setFavoriteGroupTrigger(getActivity(), 2);
                favoriteDesignatedGroupDescText.setVisibility(View.GONE);
                favoriteSetDesignatedGroupView.setVisibility(View.GONE);
                favoriteSetGroupDividerView.setVisibility(View.GONE);
                favoriteDesignatedGroupDescText.setVisibility(View.GONE);
            }

            break;
		}
	}
}
