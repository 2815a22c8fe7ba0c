/*
 * Maps playback error codes to the Chinese descriptions sent with failure callbacks.
 */
package com.baidu.translate.asr.tts;

final class ErrorMessages {

    /**
     * Unknown codes return an empty string, not null, so a caller can still append a status
     * suffix. For example, 1030 gives the server-error text.
     */
    static String describeError(int errorType) {
        String errorDesc = "";
        switch (errorType) {
            case 1010: {
                errorDesc = "无网络";
                break;
            }
            case 1020: {
                errorDesc = "网络连接超时";
                break;
            }
            case 1040: {
                errorDesc = "不合法网络地址或本地文件不存在";
                break;
            }
            case 1060: {
                errorDesc = "没有存储卡读写权限";
                break;
            }
            case 1050: {
                errorDesc = "音频文件不正确，不能播放";
                break;
            }
            case 1030: {
                errorDesc = "服务器端出错";
                break;
            }
            default:
                break;
        }
        return errorDesc;
    }

}
