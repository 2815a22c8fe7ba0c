/*
 * Shows the function settings screen: its rows display stored speech, night-mode and language
 * preferences, tapping a row opens a sub-page or flips a checkbox, and checkbox changes are saved
 * back to preferences. onCreate binds the views and sets the initial auto-speak and night-mode
 * states while the initializing flag is set. It also hides the account rows when no one is logged
 * in, asks the update API whether a newer version exists, and reads the cache size. onResume
 * refreshes the text labels each time the page is shown, so choices made on sub-pages appear on
 * return. Clearing the cache runs clearCacheInBackground on a new thread, which posts
 * onCacheCleared through HandlerUtils; the clearingCache flag blocks a second run in the meantime.
 */
package com.baidu.baidutranslate.setting.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.baidu.baidutranslate.common.api.TranslateApi;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.common.callback.ClickHandler;
import com.baidu.baidutranslate.common.data.model.UpdateInfo;
import com.baidu.baidutranslate.common.data.parser.ResponseParser;
import com.baidu.baidutranslate.common.provider.IModuleRouterService;
import com.baidu.baidutranslate.common.util.LocaleSettings;
import com.baidu.baidutranslate.common.util.NightModeManager;
import com.baidu.baidutranslate.common.util.StatLogger;
import com.baidu.baidutranslate.common.util.TranslatePrefs;
import com.baidu.baidutranslate.common.view.TopbarView;
import com.baidu.baidutranslate.setting.R;
import com.baidu.baidutranslate.setting.storage.CacheManager;
import com.baidu.baidutranslate.setting.storage.SettingPreferences;
import com.baidu.rp.lib.base.BaseApplication;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.ActivityUtil;
import com.baidu.rp.lib.util.HandlerUtils;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.widget.ToastUtils;
import com.baidu.sapi2.PassportSDK;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.AccountCenterCallback;
import com.baidu.sapi2.dto.AccountCenterDTO;
import com.baidu.sapi2.result.AccountCenterResult;

/**
 * Registered with ARouter under the path /mine/setting. The fragment is its own click and
 * checked-change listener, and both handlers dispatch on the view id.
 */
@Route(path = "/mine/setting")
public class FunctionSettingsFragment extends PageFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private TopbarView topbar;
    private ScrollView scrollView;
    private CheckBox netAutoSoundCheck;
    private CheckBox nightModeCheck;
    private TextView zhPronounceText;
    private TextView pronounceText;
    private TextView pronounceTypeText;
    /**
     * Made visible only when the update response reports a version higher than the installed
     * version code.
     */
    TextView appUpdateBadge;
    private SettingPreferences voiceConfig;
    private TextView cacheSizeText;

    private TextView multiLangText;

    private TextView voiceSpeedText;

    /**
     * Labels indexed by the stored voice speed minus one; loaded in onCreate and read in onResume.
     */
    private String[] voiceSpeedTexts;
    /**
     * Set by the click that starts a cache clear and reset in onCacheCleared, so repeated taps
     * while clearing do nothing.
     */
    private boolean clearingCache = false;

    /**
     * Stays true until onCreate has applied the initial checkbox states; onCheckedChanged reads it
     * to tell restored state from a user change.
     */
    private boolean initializing = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_function_settings);
        topbar = (TopbarView) getView(R.id.topbar_layout);
        scrollView = (ScrollView) getView(R.id.scrollview);
        netAutoSoundCheck = (CheckBox) getView(R.id.cb_net_auto_sound);
        pronounceText = (TextView) getView(R.id.setting_text_pronounce);
        zhPronounceText = (TextView) getView(R.id.setting_zh_pronounce);
        pronounceTypeText = (TextView) getView(R.id.setting_text_pronounce_type);
        voiceSpeedText = (TextView) getView(R.id.settings_voice_speed_status);
        appUpdateBadge = (TextView) getView(R.id.app_update_new_image);
        cacheSizeText = (TextView) getView(R.id.setting_cache_size);
        multiLangText = (TextView) getView(R.id.setting_text_multi_lang);
        nightModeCheck = (CheckBox) getView(R.id.cb_night_mode_state);

        // 点击事件
        getView(R.id.ly_net_auto_network).setOnClickListener(this);
        getView(R.id.ly_voice_speed).setOnClickListener(this);
        getView(R.id.ly_zh_pronounce).setOnClickListener(this);
        getView(R.id.ly_en_pronounce).setOnClickListener(this);
        getView(R.id.ly_pronounce_type).setOnClickListener(this);
        getView(R.id.ly_sys_permission).setOnClickListener(this);
        getView(R.id.ly_favorite_setting).setOnClickListener(this);
        getView(R.id.ly_trans_note_setting).setOnClickListener(this);
        getView(R.id.ly_passport_manage).setOnClickListener(this);
        getView(R.id.ly_about).setOnClickListener(this);
        getView(R.id.logout_btn).setOnClickListener(this);
        getView(R.id.ly_clear_cache).setOnClickListener(this);
        getView(R.id.ly_night_mode).setOnClickListener(this);
        getView(R.id.ly_multi_lang).setOnClickListener(this);
        // The listeners are attached before the setChecked calls below, so those calls also reach
        // onCheckedChanged and write the same values back; the initializing flag stops them from
        // recreating activities.
        netAutoSoundCheck.setOnCheckedChangeListener(this);
        nightModeCheck.setOnCheckedChangeListener(this);
        // Only the topbar's own click is handled, and it closes the page; view clicks passed to
        // onViewClick are ignored.
        topbar.setListener(new ClickHandler() {
            @Override
            public void onClick() {
                finish();
            }

            @Override
            public void onViewClick(View view) {

            }
        });

        voiceSpeedTexts = getResources().getStringArray(R.array.voice_speed_text);

        voiceConfig = SettingPreferences.getInstance(getActivity());
        boolean isAutoSpeak = voiceConfig.isAutoSpeak();
        netAutoSoundCheck.setChecked(isAutoSpeak);

        // The value 1 means night mode, matching what onCheckedChanged stores (isChecked ? 1 : 0).
        int dayNightMode = TranslatePrefs.getInstance(getActivity()).getVisionDayNightMode();
        nightModeCheck.setChecked(dayNightMode == 1);

        SapiAccountManager sapiAccountManager = SapiAccountManager.getInstance();
        // With no logged-in account, the account entry, its divider and the logout button are all
        // hidden.
        if (!sapiAccountManager.isLogin()) {
            getView(R.id.ly_passport_manage).setVisibility(View.GONE);
            getView(R.id.ly_passport_manage_divider).setVisibility(View.GONE);
            getView(R.id.logout_btn).setVisibility(View.GONE);
        }
        initializing = false;

        // The check is asynchronous, so the badge can change after the page is already on screen;
        // the failure path only delegates to the superclass.
        TranslateApi.checkUpdate(getActivity(), new SimpleCallback() {

            @Override
            protected void onSuccess(int statusCode, Object response) {
                String update = (String) response;
                super.onSuccess(statusCode, update);
                Logger.logInfo("update = " + update);
                // A null parse result leaves the badge in its current state.
                UpdateInfo updateInfo = ResponseParser.parseUpdateInfo(update);
                if (updateInfo != null) {
                    int ver = ActivityUtil.getVersionCode();
                    // For example, an installed version code of 120 with a reported version of 121
                    // shows the badge, while 121 or lower hides it.
                    if (ver < updateInfo.getVer()) {
                        appUpdateBadge.setVisibility(View.VISIBLE);
                    } else {
                        appUpdateBadge.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            protected void onFailure(Throwable t) {
                super.onFailure(t);
            }
        });

        updateCacheSize();
    }

    /**
     * Called from onCreate and after a cache clear. Any exception from measuring the cache is
     * printed, and the label keeps its previous text.
     */
    private void updateCacheSize() {
        try {
            String size = CacheManager.getInstance().getCacheSize(getActivity());
            cacheSizeText.setText(size);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // The stored speed is 1-based, so a speed of 2 shows voiceSpeedTexts[1]; a value of 0 or
        // less, or labels not yet loaded, hides the label instead.
        if (voiceSpeedTexts != null && TranslatePrefs.getInstance(getContext())
                .getVoiceSpeed() > 0) {
            voiceSpeedText.setText(
                    voiceSpeedTexts[TranslatePrefs.getInstance(getContext()).getVoiceSpeed() - 1]);
            voiceSpeedText.setVisibility(View.VISIBLE);
        } else {
            voiceSpeedText.setVisibility(View.GONE);
        }

        String en_pronounce = TranslatePrefs.getInstance(getActivity()).getEnPronounce();
        // Only dict_en and dict_uk change the label; any other stored value leaves the text as it
        // was.
        if (en_pronounce.equals("dict_en")) {
            pronounceText.setText(getResources().getString(
                    R.string.settings_american_pronounce));
        } else if (en_pronounce.equals("dict_uk")) {
            pronounceText.setText(getResources().getString(
                    R.string.settings_british_pronounce));
        }

        String zhPronounce = TranslatePrefs.getInstance(getActivity()).getZhPronounce();
        // The value "3" shows the male label and "0" the female label; other values leave the text
        // unchanged.
        if (zhPronounce.equals("3")) {
            zhPronounceText.setText(getResources().getString(
                    R.string.settings_zh_pronounce_male));
        } else if (zhPronounce.equals("0")) {
            zhPronounceText.setText(getResources().getString(
                    R.string.settings_zh_pronounce_female));
        }

        String pronounceType = voiceConfig.getPronounceType();
        if (pronounceType.equals("single")) {
            pronounceTypeText.setText(getResources().getString(
                    R.string.single_pronounce));
        } else if (pronounceType.equals("repeat")) {
            pronounceTypeText.setText(getResources().getString(
                    R.string.repeat_pronounce));
        }

        // getLanguageName returns a string resource id, so setText resolves it through the int
        // overload.
        int languageName = MultiLanguageSettingFragment.getLanguageName(LocaleSettings
                .getLocaleOption(getContext()));
        multiLangText.setText(languageName);
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ly_net_auto_network) {
            com.baidu.mobstat.StatService.onEvent(getActivity(), "settingautospeak", "[Android4.2设置]点击功能设置中“联网时自动发音”按钮的次数");
            // Toggling goes through onCheckedChanged, which saves the new auto-speak value.
            netAutoSoundCheck.toggle();

        } else if (id == R.id.ly_voice_speed) {
            com.baidu.mobstat.StatService.onEvent(getActivity(), "voicespeed", "[Android4.2设置]点击功能设置中“语音语速调节”按钮进入的次数");
            IOCFragmentActivity.startPage(getActivity(), VoiceSpeedFragment.class, null);

        } else if (id == R.id.ly_en_pronounce) {
            com.baidu.mobstat.StatService.onEvent(getActivity(), "Voicechoice", "[Android4.3设置]点击功能设置中“英语发音设置”的次数");
            IOCFragmentActivity.startPage(getActivity(), PronounceEnOrUkFragment.class, null);

        } else if (id == R.id.ly_zh_pronounce) {
            IOCFragmentActivity.startPage(getActivity(), PronounceGenderFragment.class, null);

        } else if (id == R.id.ly_pronounce_type) {
            IOCFragmentActivity.startPage(getActivity(), PronounceTypeFragment.class, null);

        } else if (id == R.id.ly_sys_permission) {
            IOCFragmentActivity.startPage(getActivity(), SystemPermissionSettingFragment.class, null);

        } else if (id == R.id.ly_favorite_setting) {
            IOCFragmentActivity.startPage(getActivity(), FavoriteSettingFragment.class, null);

        } else if (id == R.id.ly_trans_note_setting) {
            IOCFragmentActivity.startPage(getActivity(), TransNoteSettingFragment.class, null);

        } else if (id == R.id.ly_passport_manage) {
            // 点击账户信息
            AccountCenterDTO accountCenterDTO = new AccountCenterDTO();
            // The account center is loaded with the current session's bduss value, and both of its
            // callbacks are left empty.
            accountCenterDTO.bduss = SapiAccountManager.getInstance().getSession("bduss");
            PassportSDK.getInstance().loadAccountCenter(new AccountCenterCallback() {
                @Override
                public void onFinish(AccountCenterResult accountCenterResult) {

                }

                @Override
                public void onSocialBind(String social) {

                }
            }, accountCenterDTO);

        } else if (id == R.id.ly_about) {
            com.baidu.mobstat.StatService.onEvent(getActivity(), "Aboutclick", "[我]点击设置里面“关于”按钮的次数");
            com.alibaba.android.arouter.launcher.ARouter.getInstance();
            // The about and logout pages are opened through the IModuleRouterService fetched from
            // ARouter, by route path rather than by class.
            IModuleRouterService service = com.alibaba.android.arouter.launcher.ARouter.getInstance().navigation(IModuleRouterService.class);
            service.routeModule(getActivity(), "/function/about", null);

        } else if (id == R.id.logout_btn) {
            com.baidu.mobstat.StatService.onEvent(getActivity(), "Signoutaccount", "[账号]点击退出账户的次数 设置");
            //弹出退出界面
            com.alibaba.android.arouter.launcher.ARouter.getInstance();
            IModuleRouterService service = com.alibaba.android.arouter.launcher.ARouter.getInstance().navigation(IModuleRouterService.class);
            service.routeModule(getActivity(), "/function/logout", null);

        } else if (id == R.id.ly_clear_cache) {
            // A clear that is already running makes the tap a no-op until onCacheCleared resets
            // the flag.
            if (!clearingCache) {
                clearingCache = true;
                new Thread(this::clearCacheInBackground).start();
            }
        } else if (id == R.id.ly_night_mode) {
            // The event is logged before the toggle, so it counts only turning dark mode on, which
            // happens while the box is still unchecked.
            if(!nightModeCheck.isChecked()) {
                StatLogger.logEvent("dark_on", "[暗黑模式]开启暗黑模式的次数");
            }
            nightModeCheck.toggle();
        } else if (id == R.id.ly_multi_lang) {
            IOCFragmentActivity.startPage(getActivity(), MultiLanguageSettingFragment.class, null);
        }
    }

    /**
     * Runs on the thread started in onClick and hands all view updates to onCacheCleared through
     * HandlerUtils.post instead of touching views here.
     */
    private void clearCacheInBackground() {
        CacheManager.getInstance().clearCache(getActivity());
        HandlerUtils.post(this::onCacheCleared);
    }

    private void onCacheCleared() {
        ToastUtils.show(R.string.clear_cache_finished);
        updateCacheSize();
        // Reset only after the toast and size refresh, so a new clear can start once the label
        // shows the updated size.
        clearingCache = false;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        if (id == R.id.cb_net_auto_sound) {
            // Saved as soon as the box changes; there is no separate save step.
            voiceConfig.setAutoSpeak(isChecked);

        } else if (id == R.id.cb_night_mode_state) {
            // 更改暗黑模式
            TranslatePrefs.getInstance(getActivity()).setVisionDayNightMode(isChecked ? 1 : 0);
            // The night-mode state is written to preferences before the mode is applied.
            // setDefaultNightMode then sets the mode for the whole process, and AppCompat
            // activities pick it up themselves.
            NightModeManager.getInstance(getActivity());
            if(isChecked) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            }

            // Skipped during onCreate so restoring the saved state does not restart the page being
            // built. On a user change, the activities the application tracks are recreated so that
            // the new day/night mode reaches screens already open; AppCompat recreates its own.
            if(!initializing) {
                for (Activity activity : ((BaseApplication) getActivity().getApplication())
                        .getActivities()) {
                    if (!(activity instanceof AppCompatActivity)) {
                        activity.recreate();
                    }
                }
            }
        }
    }
}
