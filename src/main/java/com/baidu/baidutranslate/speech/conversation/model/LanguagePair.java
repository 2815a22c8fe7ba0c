/*
 * Holds a source and target language code and joins them into a key, e.g. "zh"+"en" gives "zhen".
 */
package com.baidu.baidutranslate.speech.conversation.model;

public final class LanguagePair {

    public String from;

    public String to;

    public LanguagePair(String from, String to) {
        this.from = from;
        this.to = to;
    }

    public String getKey() {
        return from + to;
    }
}
