/*
 * Fixed thresholds for marking phonemes and words in a sentence result as weak or unscored.
 */
package com.baidu.baidutranslate.reading.generalreading.phonetic;

import com.baidu.baidutranslate.reading.generalreading.data.WSSentenceResultST;

/**
 * 单词打分工具类
 */
public final class WordScoreUtil {

    /**
     * 判断音标发音是否为弱点
     */
    public static boolean isPhonemeWeak(WSSentenceResultST.WSWordPhonemes skewingInfo) {
        return skewingInfo.pronunciation < 80;
    }

    /**
     * 判断是否为弱点单词
     */
    public static boolean isWordWeak(WSSentenceResultST.WSWord word) {
        // A score of 0 means unscored, not weak. For example, 49 is weak, while 50 and 0 are not.
        return word.overall < 50 && word.overall != 0;
    }

    /**
     * 判断是否为不参与打分的单词，分数为0
     */
    public static boolean isWordUnscored(WSSentenceResultST.WSWord word) {
        return word.overall == 0;
    }
}
