/*
 * Holds the recognition API path and the request parameter names for the image, publish id and
 * signature.
 */
package com.baidu.ar.cloud;

public class HttpConstants {
    // 识图API地址
    public static final String FEARES_REQUEST_API = "/content/recognizeimgvis";

    // 云端识图请求的图片
    public static final String FEARES_REQUEST_PARAM_IMAGE = "image";

    public static final String FEARES_REQUEST_PARAM_PUBLISHID = "publish_id";

    public static final String FEARES_REQUEST_PARAM_SIGN = "sign";

}
