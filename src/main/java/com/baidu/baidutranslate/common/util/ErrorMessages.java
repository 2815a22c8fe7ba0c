/*
 * Turns a numeric error code into a fixed message string through a single switch. Each of the
 * thirteen listed codes maps to its own Unicode-escaped text. The method is stateless and needs no
 * setup or call order.
 */
package com.baidu.baidutranslate.common.util;

/**
 * 错误消息实现类
 */
public final class ErrorMessages {

    /**
     * 根据错误码返回对应的错误信息
     * @param errCode  错误码
     * @return 错误信息，未知错误码返回空串
     */
    public static String getErrorMessage(int errCode) {
        // Starts as the empty string, so any code without a case, including 0 and negative values,
        // returns "" rather than null.
        String errMsg = "";

        switch (errCode) {
        case 7340034:
            errMsg = "\u65e0\u7f51\u7edc";
            break;
        case 7340036:
            errMsg = "\u7f51\u7edc\u8fde\u63a5\u8d85\u65f6";
            break;
        case 7340040:
            errMsg = "\u670d\u52a1\u5668\u7aef\u51fa\u9519";
            break;
        case 7340048:
            errMsg = "\u4e0d\u5408\u6cd5\u7f51\u7edc\u5730\u5740\u6216\u672c\u5730\u6587\u4ef6\u4e0d\u5b58\u5728";
            break;
        case 7340064:
            errMsg = "\u97f3\u9891\u6587\u4ef6\u4e0d\u6b63\u786e\uff0c\u4e0d\u80fd\u64ad\u653e";
            break;
            
        case 7341056:
            errMsg = "\u6ca1\u6709\u5b89\u88c5\u767e\u5ea6\u7ffb\u8bd1\u5ba2\u6237\u7aef";
            break;
            
        case 7342080:
            errMsg = "\u5df2\u7ecf\u5b89\u88c5\u5b89\u88c5\u767e\u5ea6\u7ffb\u8bd1\u5ba2\u6237\u7aef, \u4f46\u662f\u767e\u5ea6\u7ffb\u8bd1\u5ba2\u6237\u7aef\u7248\u672c\u592a\u4f4e, \u4e0d\u652f\u6301\u5f53\u524dSDK\u7684\u7248\u672c";
            break;
            
        case 7344128:
            errMsg = "\u5df2\u7ecf\u5b89\u88c5\u5b89\u88c5\u767e\u5ea6\u7ffb\u8bd1\u5ba2\u6237\u7aef, \u4f46\u662f\u6ca1\u6709\u4e0b\u8f7d\u79bb\u7ebf\u7ffb\u8bd1\u5305";
            break;
        case 7348224:
            errMsg = "\u4e0d\u652f\u6301\u7684\u79bb\u7ebf\u7ffb\u8bd1\u65b9\u5411";
            break;
        case 7356416:
            errMsg = "\u79bb\u7ebf\u7ffb\u8bd1\u670d\u52a1\u542f\u52a8\u5931\u8d25";
            break;
        case 7372800:
            errMsg = "\u79bb\u7ebf\u7ffb\u8bd1\u8fc7\u7a0b\u51fa\u9519";
            break;
        case 7471104:
            errMsg = "\u4e0d\u80fd\u8bc6\u522b\u7684\u6e90\u8bed\u8a00\u5185\u5bb9";
            break;
        case 7602176:
            errMsg = "\u8bed\u79cd\u68c0\u6d4b\u540e\uff0c\u7ffb\u8bd1\u65b9\u5411\u4ecd\u7136\u4e0d\u652f\u6301";
            break;
            
        // Unlisted codes land here and keep the empty default.
        default:
            break;
        }
        return errMsg;
    }

}
