/*
 * Process-wide typed accessors over the PrefsStore named translate, holding settings such as the
 * debug server switch, free-flow flags and toast markers, voice types and speed, first-start and
 * skin data, interface locale and daily audio mode and speed. getInstance creates the single
 * instance lazily from the first Context passed. Every setter writes through the inherited editor
 * and then calls apply. Keys are fixed strings, and enum settings are stored by name() and read
 * back with valueOf.
 */
package com.baidu.baidutranslate.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.baidutranslate.audio.AudioPlayer;
import com.baidu.baidutranslate.common.base.PrefsStore;
import com.baidu.sapi2.SapiAccountManager;

/**
 * 翻译app自己的SharedPreferences存储
 */
public final class TranslatePrefs extends PrefsStore {
    /**
     * Created by the first getInstance call. getVideoCollectIds and getVideoCollectExplainIds read
     * it directly, so getInstance must have run before them.
     */
    private static TranslatePrefs instance;
    /**
     * Stored values are read back by these exact strings; changing one leaves the value saved
     * under the old key unreachable, and the getter returns its default.
     */
    private static final String PERSIST_DEBUG_HTTP_DOMAIN = "persist_debug_http_domain";
    private static final String PERSIST_WIDGET_PICKS_CACHE = "persist_widget_picks_cache";
    private static final String PERSIST_VIDEO_COLLECT_IDS = "persist_video_collect_ids";
    private static final String PERSIST_VIDEO_COLLECT_EXPLAIN_IDS = "persist_video_collect_explain_ids";
    private static final String PERSIST_IS_FREE_FLOW_USER = "persist_is_free_flow_user";
    private static final String PERSIST_IS_SHOW_FREE_FLOW_TOAST = "persist_is_show_free_flow_toast";
    private static final String PERSIST_IS_SHOW_NOT_FREE_FLOW_TOAST = "persist_is_show_not_free_flow_toast";
    private static final String PERSIST_VOICE_LOW_VOLUME = "persist_voice_low_volume";
    private static final String PERSIST_EN_PRONOUNCE = "persist_en_pronounce";
    private static final String PERSIST_ZH_PRONOUNCE = "persist_zh_pronounce";
    private static final String PERSIST_VOICE_SPEED = "persist_voice_speed";
    private static final String PERSIST_IS_FIRST_START = "persist_is_first_start8.0";
    private static final String PERSIP_DAILY_AUDIO_PLAY_SPEED = "persist_daily_audio_play_speed";
    private static final String PERSIP_DAILY_AUDIO_PLAY_SEQUENCE = "persist_daily_audio_play_sequence";
    private static final String PERSIST_VISION_DAY_NIGHT_MODE = "persist_vision_daty_night_mode";
    private static final String PERSIST_CURRENT_MULTI_LANGUAGE_LOCALE = "persist_current_multi_language_locale";
    private static final String PERSIST_SHOW_USERNAME = "persist_show_username";
    private static final String PERSIP_SKIN_MODE_INFO = "persist_skin_mode_info";
    private static final String PERSIST_FILE_SAVE_TO = "persist_file_save_to";

    private TranslatePrefs(Context context) {
        super(context, "translate");
    }

    /**
     * Later calls return the existing instance and ignore their context argument.
     */
    public static TranslatePrefs getInstance(Context context) {
        if (instance == null) {
            instance = new TranslatePrefs(context);
        }
        return instance;
    }

    /**
     * 测试http域名开关
     * @param isDebugHttpDomain true 域名会使用测试域名
     */
    public final void setDebugHttpDomain(boolean isDebugHttpDomain) {
        editor.putBoolean(PERSIST_DEBUG_HTTP_DOMAIN, isDebugHttpDomain);
        editor.apply();
    }

    /**
     * @return true 测试http域名开关已打开
     */
    public final boolean isDebugHttpDomain() {
        return prefs.getBoolean(PERSIST_DEBUG_HTTP_DOMAIN, false);
    }

    /**
     * 测试服务器地址，测试http域名开关打开时请求发往此地址，以 "/" 结尾
     */
    public final void setDebugHttpHost(String host) {
        // Stored under the domain switch key plus _host, so both settings share one prefix; the
        // getter returns an empty string when unset.
        editor.putString(PERSIST_DEBUG_HTTP_DOMAIN + "_host", host);
        editor.apply();
    }

    public final String getDebugHttpHost() {
        return prefs.getString(PERSIST_DEBUG_HTTP_DOMAIN + "_host", "");
    }

    /**
     * 获得widget项的缓存
     */
    public final String getWidgetPicksCache() {
        return prefs.getString(PERSIST_WIDGET_PICKS_CACHE, "");
    }

    /**
     * 设置widget项的缓存
     * @param picksCache 缓存内容
     */
    public final void setWidgetPicksCache(String picksCache) {
        editor.putString(PERSIST_WIDGET_PICKS_CACHE, picksCache);
        editor.apply();
    }

    public final String getFileSaveTo() {
        // Defaults to external when nothing was stored.
        return prefs.getString(PERSIST_FILE_SAVE_TO, "external");
    }

    public final void setVideoCollectIds(String ids) {
        editor.putString(PERSIST_VIDEO_COLLECT_IDS, ids);
        editor.apply();
    }

    public static String getVideoCollectIds() {
        return instance.prefs.getString(PERSIST_VIDEO_COLLECT_IDS, "");
    }

    public final void setVideoCollectExplainIds(String ids) {
        editor.putString(PERSIST_VIDEO_COLLECT_EXPLAIN_IDS, ids);
        editor.apply();
    }

    public static String getVideoCollectExplainIds() {
        return instance.prefs.getString(PERSIST_VIDEO_COLLECT_EXPLAIN_IDS, "");
    }

    /**
     * 是否是免流用户
     * @return true 是免流用户
     */
    public final boolean isFreeFlowUser() {
        return prefs.getBoolean(PERSIST_IS_FREE_FLOW_USER, false);
    }

    /**
     * 设置是否是免流用户
     * @param isFreeFlowUser true 是免流用户
     */
    public final void setFreeFlowUser(boolean isFreeFlowUser) {
        editor.putBoolean(PERSIST_IS_FREE_FLOW_USER, isFreeFlowUser);
        editor.apply();
    }

    /**
     * 是否显示过免流Toast
     * @return true 显示过
     */
    public final boolean isShowFreeFlowToast() {
        return prefs.getBoolean(PERSIST_IS_SHOW_FREE_FLOW_TOAST, false);
    }

    /**
     * 设置显示过免流toast
     */
    public final void setFreeFlowToastShown() {
        // Only ever set to true; no method here resets it.
        editor.putBoolean(PERSIST_IS_SHOW_FREE_FLOW_TOAST, true);
        editor.apply();
    }

    /**
     * 是否显示过非免流Toast
     * @return true 显示过
     */
    public final boolean isShowNotFreeFlowToast() {
        return prefs.getBoolean(PERSIST_IS_SHOW_NOT_FREE_FLOW_TOAST, false);
    }

    /**
     * 设置显示过非免流toast
     */
    public final void setNotFreeFlowToastShown() {
        editor.putBoolean(PERSIST_IS_SHOW_NOT_FREE_FLOW_TOAST, true);
        editor.apply();
    }

    /**
     * 是否提醒过'声音过低'的toast
     * @return true 是
     */
    public final boolean isVoiceLowVolume() {
        return prefs.getBoolean(PERSIST_VOICE_LOW_VOLUME, false);
    }

    /**
     * 设置已提醒'声音过低'的toast
     */
    public final void setVoiceLowVolumeNotified() {
        // Only ever set to true, like the free-flow toast markers.
        editor.putBoolean(PERSIST_VOICE_LOW_VOLUME, true);
        editor.apply();
    }

    /**
     * 获得英语发音类型
     */
    public final String getEnPronounce() {
        // Defaults to dict_en; TranslatePlayer substitutes this value for en and trans_en
        // requests.
        return prefs.getString(PERSIST_EN_PRONOUNCE, "dict_en");
    }

    /**
     * 设置英语发音人
     * @param en 英语发音人的类型
     */
    public final void setEnPronounce(String en) {
        editor.putString(PERSIST_EN_PRONOUNCE, en);
        editor.apply();
    }

    /**
     * 获得中文发音人
     */
    public final String getZhPronounce() {
        // Stored as a string, default 3, and sent as per only for trans_zh speech.
        return prefs.getString(PERSIST_ZH_PRONOUNCE, "3");
    }

    /**
     * 设置中文发音人
     */
    public final void setZhPronounce(String zh) {
        editor.putString(PERSIST_ZH_PRONOUNCE, zh);
        editor.apply();
    }

    /**
     * 获得声音速度，默认为3
     * @return 声音速度
     */
    public final int getVoiceSpeed() {
        // Sent as spd with every TTS request built by TranslatePlayer; defaults to 3.
        return prefs.getInt(PERSIST_VOICE_SPEED, 3);
    }

    public final void setVoiceSpeed(int speed) {
        editor.putInt(PERSIST_VOICE_SPEED, speed);
        editor.apply();
    }

    /**
     * 是否首次启动app
     * @return true 首次启动
     */
    public final boolean isFirstStart() {
        // Defaults to true, so a fresh install counts as a first start until setFirstStartDone
        // stores false.
        return prefs.getBoolean(PERSIST_IS_FIRST_START, true);
    }

    public final void setFirstStartDone() {
        editor.putBoolean(PERSIST_IS_FIRST_START, false);
        editor.apply();
    }

    public final String getSkinModeInfo() {
        return prefs.getString(PERSIP_SKIN_MODE_INFO, "");
    }

    public final void setSkinModeInfo(String ss) {
        editor.putString(PERSIP_SKIN_MODE_INFO, ss);
        editor.apply();
    }

    public final void clearSkinModeInfo() {
        // Removing the key makes getSkinModeInfo return an empty string again.
        editor.remove(PERSIP_SKIN_MODE_INFO);
        editor.apply();
    }

    public final void setShowUsername(String showUserName) {
        editor.putString(PERSIST_SHOW_USERNAME, showUserName);
        editor.apply();
    }

    public final String getShowUsername() {
        // An empty or missing stored name falls back to the account session's displayname.
        String showUsername = prefs.getString(PERSIST_SHOW_USERNAME, "");
        if (TextUtils.isEmpty(showUsername)) {
            return SapiAccountManager.getInstance().getSession("displayname");
        } else {
            return showUsername;
        }
    }

    final void setCurrentLocale(LocaleSettings.LocaleOption currentLocale) {
        // Stored by enum name, so renaming a LocaleOption constant stops old values from being
        // read.
        editor.putString(PERSIST_CURRENT_MULTI_LANGUAGE_LOCALE, currentLocale.name());
        editor.apply();
    }

    final LocaleSettings.LocaleOption getCurrentLocale() {
        String locale = prefs.getString(PERSIST_CURRENT_MULTI_LANGUAGE_LOCALE, "");
        // No stored value means SYSTEM; a stored name with no matching constant makes valueOf
        // throw IllegalArgumentException.
        if (TextUtils.isEmpty(locale)) {
            return LocaleSettings.LocaleOption.SYSTEM;
        } else {
            return LocaleSettings.LocaleOption.valueOf(locale);
        }
    }

    public final void setVisionDayNightMode(int mode) {
        editor.putInt(PERSIST_VISION_DAY_NIGHT_MODE, mode);
        editor.apply();
    }

    public final int getVisionDayNightMode() {
        // Defaults to 0 when never set.
        return prefs.getInt(PERSIST_VISION_DAY_NIGHT_MODE, 0);
    }

    public final AudioPlayer.PlayMode getDailyAudioPlaySequence() {
        // Defaults to SEQUENTIAL; as with the locale, an unknown stored name throws from valueOf.
        return AudioPlayer.PlayMode.valueOf(prefs.getString(PERSIP_DAILY_AUDIO_PLAY_SEQUENCE,
                AudioPlayer.PlayMode.SEQUENTIAL.name()));
    }

    public final void setDailyAudioPlaySequence(AudioPlayer.PlayMode playSequence) {
        editor.putString(PERSIP_DAILY_AUDIO_PLAY_SEQUENCE, playSequence.name());
        editor.apply();
    }

    public final AudioPlayer.PlaybackSpeed getDailyAudioPlaySpeed() {
        // Defaults to S_1_0X, with the same valueOf rule.
        return AudioPlayer.PlaybackSpeed.valueOf(
                prefs.getString(PERSIP_DAILY_AUDIO_PLAY_SPEED, AudioPlayer.PlaybackSpeed.S_1_0X.name()));
    }

    public final void setDailyAudioPlaySpeed(AudioPlayer.PlaybackSpeed playSpeed) {
        editor.putString(PERSIP_DAILY_AUDIO_PLAY_SPEED, playSpeed.name());
        editor.apply();
    }
}
