/*
 * Maps a 0–100 style reading score to a 1–5 star level and picks a random praise phrase for that
 * level in Chinese or English. Each map value packs several phrases joined by the full-width "、"
 * separator, and getPraise splits them at call time.
 */
package com.baidu.baidutranslate.speech.reading;

import android.util.SparseArray;

/**
 * 打分结果夸赞短语
 */
public final class PraisePhrases {

    /**
     * Keys are star levels 1 to 5, the same range that toStarLevel returns.
     */
    private static SparseArray<String> zhPhrases = new SparseArray<String>();
    private static SparseArray<String> enPhrases = new SparseArray<String>();

    static {
        zhPhrases.put(1, "再接再厉、难死宝宝了");
        zhPhrases.put(2, "再接再厉、加油吧少年");
        zhPhrases.put(3, "表现不错、成功非偶然");
        zhPhrases.put(4, "娓娓动听");
        zhPhrases.put(5, "堪称完美、天籁之音");

        enPhrases.put(1, "Cheer on");
        enPhrases.put(2, "Not bad、Good、Well done");
        enPhrases.put(3, "Great、Nice one");
        enPhrases.put(4, "Wonderful、Impressive、Fantastic、Amazing");
        enPhrases.put(5, "Excellent、Brilliant、Legendary、Incredible");
    }

    /**
     * Returns null when lang is neither "zh" nor "en". For example, "en" with score 85 gives star
     * 5, and the value is split into four phrases, one of which is returned at random.
     */
    static String getPraise(String lang, float score) {
        String phrases = null;
        int starLevel = toStarLevel(score);
        if ("zh".equals(lang)) {
            phrases = zhPhrases.get(starLevel);
        } else if ("en".equals(lang)) {
            phrases = enPhrases.get(starLevel);
        }
        if (phrases != null) {
            String[] phraseArray = phrases.split("、");
            // 随机选取一个短语
            int index = (int) (Math.random() * phraseArray.length);
            return phraseArray[index];
        }
        return null;
    }

    /**
     * 将分数换算成5星
     */
    static int toStarLevel(float score) {
        // Each star covers 20 points, rounded up: 85 → ceil(4.25) = 5, 61 → 4, 0 → 0.
        int result = (int) Math.ceil(score / 20.0f);
        float val = score - result * 5;
        if (val == 0.0f) {
            // A zero result, as for score 0, is raised to 1.
            result = Math.max(1, result);
        } else {
            result = Math.max(1, result);
            // Clamps into 1..5, so 120 gives ceil(6) = 6, which becomes 5, and a negative score
            // gives 1.
            result = Math.min(5, result);
        }
        return result;
    }
}
