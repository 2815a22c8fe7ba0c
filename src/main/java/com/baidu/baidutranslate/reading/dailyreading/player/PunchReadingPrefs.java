/*
 * Keeps the punch-reading screen's one-time flags and small settings through PrefsStore, passing
 * it the store name translate. One lazily created instance is shared. Readers use the inherited
 * prefs and writers the inherited editor, each writer applying its own change at once.
 */
package com.baidu.baidutranslate.reading.dailyreading.player;

import android.content.Context;

import com.baidu.baidutranslate.common.base.PrefsStore;

/**
 * 打卡阅读 SharedPreferences 封装。
 */
public final class PunchReadingPrefs extends PrefsStore {

    /** 当前播放页是否引导过 */
    protected static final String KEY_SWIPED = "persist_punch_reading_swiped";
    /** 非wifi提醒 */
    protected static final String KEY_NONE_WIFI_REMINDER = "persist_none_wifi_reminder";

    /** 上次分享方式 */
    private static final String KEY_LAST_SHARE_TYPE = "persist_punch_reading_last_share_type";

    /** 是否首次进入 */
    private static final String KEY_FIRST_IN = "persist_punch_reading_first_in";

    /** 是否已经展示过打分提示的气泡 */
    private static final String KEY_SCORE_HINT = "persist_word_sentence_score_hint_window";

    /** 是否已经展示过单词打分的气泡 */
    private static final String KEY_SCORE_WORD = "persist_word_sentence_score_word_window";

    private static PunchReadingPrefs instance;

    private PunchReadingPrefs(Context context) {
        super(context, "translate");
    }

    public static PunchReadingPrefs getInstance(Context context) {
        // The first context passed in builds the instance; later calls ignore their context.
        if (instance == null) {
            instance = new PunchReadingPrefs(context);
        }
        return instance;
    }

    /**
     * 判断当前播放页面是否引导过
     */
    public boolean isSwiped() {
        return prefs.getBoolean(KEY_SWIPED, false);
    }

    /**
     * 设置当前播放页引导过
     */
    public void markSwiped() {
        editor.putBoolean(KEY_SWIPED, true);
        editor.apply();
    }

    /**
     * 获取非wifi提醒的状态
     */
    public int getNoneWifiReminder() {
        // This class only reads this key; it returns 0 until something else stores a value.
        return prefs.getInt(KEY_NONE_WIFI_REMINDER, 0);
    }

    /**
     * 获取上次分享方式
     */
    public int getLastShareType() {
        // 0 is the value before any share type has been saved.
        return prefs.getInt(KEY_LAST_SHARE_TYPE, 0);
    }

    /**
     * 保存分享方式
     */
    public void setLastShareType(int type) {
        editor.putInt(KEY_LAST_SHARE_TYPE, type);
        editor.apply();
    }

    /**
     * 判断当前播放页面是否首次进入
     */
    public boolean isFirstIn() {
        // Defaults to true, unlike the other flags, so a fresh install counts as a first visit
        // until markFirstInDone runs.
        return prefs.getBoolean(KEY_FIRST_IN, true);
    }

    /**
     * 设置当前播放页首次进入完成
     */
    public void markFirstInDone() {
        editor.putBoolean(KEY_FIRST_IN, false);
        editor.apply();
    }

    /**
     * 标记已展示过打分提示气泡。
     */
    public void markScoreHintShown() {
        editor.putBoolean(KEY_SCORE_HINT, true);
        editor.apply();
    }

    /**
     * 获取是否已经展示过打分提示气泡。
     */
    public boolean isScoreHintShown() {
        // Stays false until markScoreHintShown has run, so the hint bubble counts as unseen by
        // default.
        return prefs.getBoolean(KEY_SCORE_HINT, false);
    }

    /**
     * 标记已展示过单词打分的气泡。
     */
    public void markScoreWordShown() {
        editor.putBoolean(KEY_SCORE_WORD, true);
        editor.apply();
    }

    /**
     * 获取是否已经展示过单词打分的气泡。
     */
    public boolean isScoreWordShown() {
        return prefs.getBoolean(KEY_SCORE_WORD, false);
    }
}
