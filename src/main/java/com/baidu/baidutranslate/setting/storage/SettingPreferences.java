/*
 * Keeps settings-page options in the "translate" preference store, each under its own fixed key.
 * Each setter puts one key through the inherited editor and calls apply(). The matching getter
 * reads that same key from prefs with its own default. So if a key string is changed on one side
 * only, the getter falls back to its default.
 */
package com.baidu.baidutranslate.setting.storage;

import android.content.Context;

import com.baidu.baidutranslate.common.base.PrefsStore;

/**
 * 设置页配置
 */
public final class SettingPreferences extends PrefsStore {

    private SettingPreferences(Context context) {
        super(context, "translate");
    }

    private static SettingPreferences instance;

    /**
     * Not synchronized. Only the context given on the first call reaches the constructor; later
     * calls return that instance whatever context they pass.
     */
    public static SettingPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new SettingPreferences(context);
        }
        return instance;
    }

    /**
     * 设置发音类型
     */
    public final void setPronounceType(String gender) {
        this.editor.putString("persist_pronouce_type", gender);
        this.editor.apply();
    }

    /**
     * 获得发音类型
     */
    public final String getPronounceType() {
        // Returns "single" until setPronounceType has stored a value.
        return this.prefs.getString("persist_pronouce_type", "single");
    }

    /**
     * 是否自动发音
     */
    public final boolean isAutoSpeak() {
        return this.prefs.getBoolean("persist_is_auto_speak", false);
    }

    /**
     * 设置是否自动发音
     */
    public final void setAutoSpeak(boolean isAutoSpeak) {
        this.editor.putBoolean("persist_is_auto_speak", isAutoSpeak);
        this.editor.apply();
    }

    /**
     * 是否可访问剪切板
     *
     * @return 是否可访问  true-可以访问，false-不可访问
     */
    public final boolean isClipboardAccess() {
        // Clipboard access defaults to true, so it stays allowed until setClipboardAccess(false)
        // is stored.
        return this.prefs.getBoolean("persist_is_clipboard_access", true);
    }

    /**
     * 设置剪切板访问
     *
     * @param isClipboardAccess true-可以访问，false-不可访问
     */
    public final void setClipboardAccess(boolean isClipboardAccess) {
        this.editor.putBoolean("persist_is_clipboard_access", isClipboardAccess);
        this.editor.apply();
    }

    /**
     * 设置无WIFI下的结果图片开关
     */
    public final void setNoneWifiResultImage(boolean isShow) {
        this.editor.putBoolean("persist_none_wifi_result_image", isShow);
        this.editor.apply();
    }

    /**
     * 获取无WIFI下的结果图片开关
     */
    public final boolean isNoneWifiResultImage() {
        return this.prefs.getBoolean("persist_none_wifi_result_image", false);
    }

    /**
     * 流量提醒状态默认值
     */
    private static final int NONE_WIFI_REMINDER_DEFAULT = 0;

    /**
     * 设置无WIFI流量提醒状态
     */
    public final void setNoneWifiReminder(int status) {
        this.editor.putInt("persist_none_wifi_reminder", status);
        this.editor.apply();
    }

    /**
     * 获取无WIFI流量提醒状态
     */
    public final int getNoneWifiReminder() {
        // Returns NONE_WIFI_REMINDER_DEFAULT, 0, until setNoneWifiReminder stores a status; any
        // int is stored and returned as given.
        return this.prefs.getInt("persist_none_wifi_reminder", NONE_WIFI_REMINDER_DEFAULT);
    }

    /**
     * 设置日语发音
     */
    public final void setJpPronunciationNotes(String accent) {
        this.editor.putString("persist_jp_pronunciation_notes", accent);
        this.editor.apply();
    }

    /**
     * 获得日语发音
     */
    public final String getJpPronunciationNotes() {
        // The three annotation settings here and below are stored as strings, with defaults "2",
        // "1" and "0" in that order. Callers must pass the same string forms the readers expect.
        return this.prefs.getString("persist_jp_pronunciation_notes", "2");
    }

    /**
     * 设置韩语罗马音方式
     */
    public final void setShowKorRomeSyllable(String isShow) {
        this.editor.putString("persist_is_show_kor_rome_syllable", isShow);
        this.editor.apply();
    }

    /**
     * 获取韩语罗马音方式
     */
    public final String getShowKorRomeSyllable() {
        return this.prefs.getString("persist_is_show_kor_rome_syllable", "1");
    }

    /**
     * 设置中文注音
     */
    public final void setShowPhoneticAnnotation(String isShow) {
        this.editor.putString("persist_is_show_phonetic_annotation", isShow);
        this.editor.apply();
    }

    /**
     * 获取中文注音
     */
    public final String getShowPhoneticAnnotation() {
        return this.prefs.getString("persist_is_show_phonetic_annotation", "0");
    }

    /**
     * 设置换肤小红点置空
     */
    public final void clearRedDotSkinCenter() {
        // The skin-center red dot reads as shown while the key is absent. This method writes
        // false, and nothing in this class sets it back to true.
        this.editor.putBoolean("persist_red_dot_prefixsettings_skin_center", false);
        this.editor.apply();
    }

    /**
     * 是否显示换肤小红点
     */
    public final boolean isRedDotSkinCenterShown() {
        return this.prefs.getBoolean("persist_red_dot_prefixsettings_skin_center", true);
    }
}
