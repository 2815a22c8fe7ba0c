package com.baidu.baidutranslate.util;

/**
 * 注册主要功能按钮登陆对话框的title
 */
public enum FunctionMainTitle {
    /**
     * 语音翻译/对话
     */
    CONVERSATION,
    /**
     * 拍照翻译
     */
    SENTENCE,
    /**
     * 拍物翻译
     */
    OBJECT,
    /**
     * 拍菜单翻译
     */
    MENU,
    /**
     * 拍单词翻译
     */
    WORD,
    /**
     * 划词翻译
     */
    NOTIFICATION_SEARCH,
    /**
     * 跨应用翻译
     */
    CROSSAPP_TRANS,
    /**
     * 发现界面每日一译
     */
    DUB_PICKS,
    /**
     * 发现界面人工翻译
     */
    HUMAN_TRANS,
    /**
     * 拼友战队
     */
    SPELL_PARTY,
    /**
     * 有趣视频
     */
    FUNNY_VIDEO
}
