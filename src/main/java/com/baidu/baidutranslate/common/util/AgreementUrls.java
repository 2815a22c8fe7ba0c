/*
 * Builds the privacy and agreement page addresses once, at class load, from the app's base URL in
 * ApiRequestHelper.
 */
package com.baidu.baidutranslate.common.util;

import com.baidu.baidutranslate.common.base.ApiRequestHelper;

/**
 * 相关协议地址
 */

public final class AgreementUrls {
    /**
     * When the base contains "transapp/", every occurrence is swapped for the page path; otherwise
     * the page path is simply appended to the base.
     */
    public static final String privacyUrl = ApiRequestHelper.transAppUrl.contains("transapp/") ? ApiRequestHelper.transAppUrl.replace("transapp/", "static/agreement/privacy.html") : (ApiRequestHelper.transAppUrl + "static/agreement/privacy.html");
    public static final String agreementUrl = ApiRequestHelper.transAppUrl.contains("transapp/") ? ApiRequestHelper.transAppUrl.replace("transapp/", "static/agreement/index.html") : (ApiRequestHelper.transAppUrl + "static/agreement/index.html");
}
