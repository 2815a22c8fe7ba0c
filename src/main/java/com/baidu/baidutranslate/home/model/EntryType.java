/*
 * Kinds of home-page function entries that grids and clicks select between.
 */
package com.baidu.baidutranslate.home.model;

/**
 * 首页功能入口的类型分类
 */
public enum EntryType {
    CONVERSATION, SENTENCE, OBJECT, MENU, WORD, NOTIFICATION_SEARCH, CROSSAPP_TRANS, DUB_PICKS, HUMAN_TRANS, SPELL_PARTY, FUNNY_VIDEO, SPEECH_READING, TOUR_MODE
}
