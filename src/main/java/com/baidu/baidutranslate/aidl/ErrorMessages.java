/*
 * Maps the numeric error codes used by the translation binder service to user-facing Chinese
 * messages. Any code not listed, including 0, yields an empty string, and TranslateService treats
 * that empty result as the sign to remap the code to a known one.
 */
package com.baidu.baidutranslate.aidl;

/**
 * 错误信息集合
 */

public final class ErrorMessages {
    static String getErrorMessage(int error){
        String message = "";
        switch (error) {
            case 7340034:
                message = "无网络";
                break;
            case 7340036:
                message = "没有安装百度翻译客户端";
                break;
            case 7340040:
                message = "已经安装安装百度翻译客户端, 但是百度翻译客户端版本太低, 不支持当前SDK的版本";
                break;
            case 7340048:
                message = "已经安装安装百度翻译客户端, 但是没有下载离线翻译包";
                break;
            case 7340064:
                message = "不支持的离线翻译方向";
                break;
            case 7340096:
                message = "离线翻译服务启动失败";
                break;
            case 7340160:
                message = "离线翻译包不存在或者离线翻译包版本太低";
                break;
            case 7340288:
                message = "离线翻译过程出错";
                break;
            default:
                break;
        }
        return message;
    }
}
