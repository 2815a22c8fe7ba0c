/*
 * Data holder for one entry inside a dictionary group: word, pronunciation, an int type, meaning,
 * example and an int frequency. The int fields default to 0 and the strings to null until they are
 * set.
 */
package com.baidu.baidutranslate.trans.model;

/**
 * 词典条目
 *
 */
public final class DictItem {

    private String word;
    private String pron;
    /**
     * Integer code whose values are not defined in this class; it reads 0 until set.
     */
    private int type;
    private String meaning;
    private String example;
    /**
     * It reads 0 until set.
     */
    private int frequency;

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getPron() {
        return pron;
    }

    public void setPron(String pron) {
        this.pron = pron;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setMeaning(String meaning) {
        this.meaning = meaning;
    }

    public String getExample() {
        return example;
    }

    public void setExample(String example) {
        this.example = example;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }
}
