/*
 * Extends TranslatePlayer to read a scenario sentence's translation aloud, taking the voice
 * language from the sentence's target language; stop() delegates to stopPlayback.
 */
package com.baidu.baidutranslate.util;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.baidutranslate.common.callback.ErrorListener;
import com.baidu.baidutranslate.common.util.TranslatePlayer;
import com.baidu.baidutranslate.data.model.Sentence;

/**
 * 情景例句发音: 读出句子的译文, 语言取自句子的目标语言.
 */
public final class SentenceTtsPlayer extends TranslatePlayer {

    public SentenceTtsPlayer(Context context) {
        super(context);
    }

    public void play(Sentence sentence, ErrorListener listener) {
        // A missing sentence or an empty translation returns without speaking or calling the
        // listener.
        if (sentence == null || TextUtils.isEmpty(sentence.getResult())) {
            return;
        }
        speak(sentence.getResult(), sentence.getLangTo(), listener);
    }

    public void stop() {
        stopPlayback();
    }
}
