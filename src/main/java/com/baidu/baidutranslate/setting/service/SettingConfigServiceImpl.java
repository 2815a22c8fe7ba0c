/*
 * Exposes setting preferences as the ISettingConfigService routed at /mine/setting_config. Each
 * method reads or writes one SettingPreferences entry. The config-JSON pair takes a Context on
 * each call. The other methods use the Context kept by init, so init must run before them.
 */
package com.baidu.baidutranslate.setting.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.baidu.baidutranslate.common.provider.ISettingConfigService;
import com.baidu.baidutranslate.setting.storage.SettingPreferences;

@Route(path = "/mine/setting_config")
public class SettingConfigServiceImpl implements ISettingConfigService {

    /**
     * Assigned only by init. Every method without a Context parameter passes it to
     * SettingPreferences.getInstance.
     */
    private Context context;

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public final void saveConfigJson(Context context, String configJsonString) {
        // The JSON string is stored in the pronounce-type preference, which getConfigJson reads
        // back unchanged.
        SettingPreferences.getInstance(context).setPronounceType(configJsonString);

    }

    @Override
    public final String getConfigJson(Context context) {
        return SettingPreferences.getInstance(context).getPronounceType();
    }

    @Override
    public final boolean isVoiceEnabled() {
        return SettingPreferences.getInstance(context).isAutoSpeak();
    }

    @Override
    public final void setLanguage(String language) {
        // Writes the show-phonetic-annotation entry, which getRegion reads back. getLanguage reads
        // a different entry, the Japanese pronunciation notes.
        SettingPreferences.getInstance(context).setShowPhoneticAnnotation(language);
    }

    @Override
    public final boolean isAutoPlay() {
        return SettingPreferences.getInstance(context).isClipboardAccess();
    }

    @Override
    public final boolean isNightMode() {
        // Returns the no-Wi-Fi result-image flag, while getFontSize returns the no-Wi-Fi reminder
        // value as an int.
        return SettingPreferences.getInstance(context).isNoneWifiResultImage();
    }

    @Override
    public final int getFontSize() {
        return SettingPreferences.getInstance(context).getNoneWifiReminder();
    }

    @Override
    public final String getLanguage() {
        return SettingPreferences.getInstance(context).getJpPronunciationNotes();
    }

    @Override
    public final String getRegion() {
        return SettingPreferences.getInstance(context).getShowPhoneticAnnotation();
    }

    @Override
    public final String getVoiceType() {
        return SettingPreferences.getInstance(context).getShowKorRomeSyllable();
    }
}
