package com.baidu.baidutranslate.util;

/**
 * WebView支持的操作枚举
 */
public enum JsAction {
    /**
     * 关闭当前WebView
     */
    closeWebView,

    /**
     * 获取app token
     */
    getAppToken,

    /**
     * 跳转页面
     */
    jumpPage,

    /**
     * 图片翻译
     */
    toPicTrans,

    toMenuTrans,

    /**
     * 对话
     */
    toConversation,

    toPhraseBook
}
