/*
 * Turns a language tag into a speech popup. Each of the ten listed tags gets a
 * ConversationSpeechPopup set to that tag, and any other tag gets null.
 */
package com.baidu.baidutranslate.speech;

import android.content.Context;

/**
 * 识别器工厂类
 *
 */
public final class RecognizerFactory {
    public static BaseSpeechPopup createRecognizer(Context context, String tag) {
        // only the supported conversation languages get a popup
        if ("zh".equals(tag) || "en".equals(tag) || "yue".equals(tag) || "jp".equals(tag) || "kor".equals(tag)
                || "th".equals(tag) || "de".equals(tag) || "ru".equals(tag) || "fra".equals(tag) || "spa".equals(tag)) {
            BaseSpeechPopup popup = new ConversationSpeechPopup(context, "conversation");
            popup.setLanguage(tag);
            return popup;
        }
        // Callers must check for null. A null tag also ends up here without throwing, because
        // equals is called on the literals.
        return null;
    }

}
