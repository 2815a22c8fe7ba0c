/*
 * Carries the details of one dictionary word: headword, part of speech, definition, example and
 * translation, pronunciation and audio, cover and thumbnail image addresses, notes, and
 * word-relation fields such as synonyms, antonyms and origin. Every field is a String that stays
 * null until its setter runs. Nothing is checked, parsed or converted, so a caller reading any
 * getter must handle a missing value. The class holds no logic beyond plain getters and setters.
 */
package com.baidu.baidutranslate.trans.model;

/**
 * 词典信息
 *
 */
public final class DictInfo {

    // 词头
    private String headword;

    // 词性
    private String partOfSpeech;

    // 释义
    private String definition;

    // 例句
    private String example;

    // 翻译
    private String translation;

    // 音标
    private String phonetic;

    // 语音
    private String audioUrl;

    /**
     * Antonyms are held as a single string, like synonyms, not as a list.
     */
    private String antonyms;

    /**
     * Usage text, stored as given.
     */
    private String usage;

    /**
     * Tense information, stored as one string.
     */
    private String tense;

    /**
     * Cover image address; like the other address fields, it is not validated here.
     */
    private String coverUrl;

    // 批注信息
    private String notes;

    // 缩略图
    private String thumbUrl;

    // 分类
    private String category;

    // 来源
    private String source;

    // 同义词组
    private String synonyms;

    // 词源学
    private String origin;

    /**
     * Free-form tag string, null unless set.
     */
    private String tag;

    public String getHeadword() {
        return headword;
    }

    public void setHeadword(String headword) {
        this.headword = headword;
    }

    public String getPartOfSpeech() {
        return partOfSpeech;
    }

    public void setPartOfSpeech(String partOfSpeech) {
        this.partOfSpeech = partOfSpeech;
    }

    public String getDefinition() {
        return definition;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }

    public String getExample() {
        return example;
    }

    public void setExample(String example) {
        this.example = example;
    }

    public String getTranslation() {
        return translation;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public String getPhonetic() {
        return phonetic;
    }

    public void setPhonetic(String phonetic) {
        this.phonetic = phonetic;
    }

    /**
     * Returned exactly as stored; no check is made that the value is a usable address.
     */
    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getAntonyms() {
        return antonyms;
    }

    public void setAntonyms(String antonyms) {
        this.antonyms = antonyms;
    }

    public String getUsage() {
        return usage;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }

    public String getTense() {
        return tense;
    }

    public void setTense(String tense) {
        this.tense = tense;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSynonyms() {
        return synonyms;
    }

    public void setSynonyms(String synonyms) {
        this.synonyms = synonyms;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
