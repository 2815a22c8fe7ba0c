/*
 * Static getters and setters over AppPreferences for word book reciting settings and progress. The
 * shown type and stay duration use fixed keys, while order, continuous reading, sound and saved
 * progress add getPrefix, which scopes them to the current source kind, its book or group id, and
 * the logged-in user's uid. Because of that, each book, favorite group and account keeps its own
 * values. The recite sources write progress through the sequence and random setters and read it
 * back when they locate a position.
 */
package com.baidu.baidutranslate.wordbook.dict;

import android.content.Context;

import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.sapi2.SapiAccountManager;

/**
 * 背诵配置，也用于配置单词类型、状态等
 */
public final class SequencePrefs {

    /**
     * 是否显示收藏单词
     */
    public static boolean isFavoriteMode(Context context) {
        // Type 0 shows favorites, 1 shows professional dictionaries and 2 shows both, which
        // matches isProMode.
        int type = AppPreferences.getInstance(context).getInt("key_wordbook_shown_type");
        return type == 0 || type == 2;
    }

    /**
     * 是否显示专业词典
     */
    public static boolean isProMode(Context context) {
        int type = AppPreferences.getInstance(context).getInt("key_wordbook_shown_type");
        return type == 1 || type == 2;
    }

    // 单词显示类型
    public static int getShownType(Context context) {
        return AppPreferences.getInstance(context).getInt("key_wordbook_shown_type");
    }

    public static void setShownType(Context context, int type) {
        AppPreferences.getInstance(context).putInt("key_wordbook_shown_type", type);
    }

    /* 停留时长、排列顺序、连续朗读、单词发音 */
    /** 停留时长，默认5 */
    public static int getNextDuration(Context context) {
        // An unset or non-positive value gives the default of 5.
        int duration = AppPreferences.getInstance(context).getInt("key_wordbook_next_duration");
        if (duration <= 0) {
            duration = 5;
        }
        return duration;
    }

    public static void setNextDuration(Context context, int nextDuration) {
        AppPreferences.getInstance(context).putInt("key_wordbook_next_duration", nextDuration);
    }

    /** 按字母还是随机 */
    static int getOrder(Context context) {
        // The sources treat 0 as ordered and 1 as random; any other value makes their reset skip
        // sorting and locating.
        return AppPreferences.getInstance(context).getInt("key_wordbook_words_order" + getPrefix());
    }

    static void setOrder(Context context, int order) {
        AppPreferences.getInstance(context).putInt("key_wordbook_words_order" + getPrefix(), order);
    }

    /** 连续朗读 */
    public static boolean isWordsNext(Context context) {
        return AppPreferences.getInstance(context).getBoolean("key_wordbook_words_next" + getPrefix(), false);
    }

    public static void setWordsNext(Context context, boolean next) {
        AppPreferences.getInstance(context).putBoolean("key_wordbook_words_next" + getPrefix(), next);
    }

    /** 单词发音 */
    public static boolean isWordsSound(Context context) {
        return AppPreferences.getInstance(context).getBoolean("key_wordbook_words_sound" + getPrefix(), false);
    }

    public static void setWordsSound(Context context, boolean sound) {
        AppPreferences.getInstance(context).putBoolean("key_wordbook_words_sound" + getPrefix(), sound);
    }

    /** 上次背单词进度 */
    static String getSequenceWord(Context context) {
        // One key serves both favorite modes and the professional dictionary, each scoped by the
        // prefix.
        return AppPreferences.getInstance(context).getString("key_wordbook_sequence_word"
                + getPrefix());
    }

    static void setSequenceWord(Context context, String word) {
        AppPreferences.getInstance(context).putString("key_wordbook_sequence_word"
                + getPrefix(), word);
    }

    static long getSequenceTime(Context context) {
        // 0 counts as no saved time; FavoriteSequence then skips its time-based search.
        return AppPreferences.getInstance(context).getLong("key_wordbook_sequence_time"
                + getPrefix());
    }

    static void setSequenceTime(Context context, long sequenceTime) {
        AppPreferences.getInstance(context).putLong("key_wordbook_sequence_time"
                + getPrefix(), sequenceTime);
    }

    static int getRandomInt(Context context) {
        return AppPreferences.getInstance(context).getInt("key_wordbook_random_int"
                + getPrefix());
    }

    static void setRandomInt(Context context, int sequenceRandomInt) {
        AppPreferences.getInstance(context).putInt("key_wordbook_random_int"
                + getPrefix(), sequenceRandomInt);
    }

    static String getRandomWord(Context context) {
        // pause stores an empty string here, which sends locateByRandom back to index 0.
        return AppPreferences.getInstance(context).getString("key_wordbook_random_word"
                + getPrefix());
    }

    static void setRandomWord(Context context, String randomWord) {
        AppPreferences.getInstance(context).putString("key_wordbook_random_word"
                + getPrefix(), randomWord);
    }

    /**
     * 获取配置项的前缀
     */
    private static String getPrefix() {
        // Gives "_pro_12_77" for professional book 12 with logged-in uid 77, and "_favorite_3_"
        // for favorite group 3 with nobody logged in.
        StringBuilder sb = new StringBuilder();
        // 区分书和收藏
        ReciteSource source = ReciteManager.getCurrentSource();
        // A position other than 1 or 2 adds no kind marker, only the id and uid.
        if (source.getCurrentPosition() == 2) {
            sb.append("_pro_");
        } else if (source.getCurrentPosition() == 1) {
            sb.append("_favorite_");
        }
        // 书或收藏夹ID
        sb.append(source.getItemId());
        sb.append("_");
        // 是不是登录用户
        if (SapiAccountManager.getInstance().isLogin()) {
            // Logged-in users get the session uid added, so their progress is kept apart from
            // logged-out progress.
            sb.append(SapiAccountManager.getInstance().getSession("uid"));
        }
        return sb.toString();
    }
}
