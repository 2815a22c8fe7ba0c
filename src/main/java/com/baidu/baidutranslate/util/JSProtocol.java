package com.baidu.baidutranslate.util;

// Javascript with Android native.
public enum JSProtocol {
    /**
     * 关闭Webview
     */
    closeWebView,
    /**
     * 获取APPtoken
     */
    getAppToken,
    /**
     * 跳转页面
     */
    jumpPage,
    /**
     * 进入拍照界面
     */
    toPicTrans,
    /**
     * 进入点菜功能
     */
    toMenuTrans,
    /**
     * 进入语音识别功能
     */
    toRecognizeTrans,
    /**
     * 进入同声传译功能
     */
    toConversation,
    /**
     * 进入同声传译--常用语句功能
     */
    toPhraseBook
}
