/*
 * Gives pages in a WebView one JavaScript-callable method, wgz. It packs the page's string with
 * the stored URL, the device CUID and the account uid into JSON, and returns what FH.xgz produces
 * from that text.
 */
package com.baidu.baidutranslate.util.web;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.baidu.android.common.util.DeviceId;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sofire.ac.FH;

import org.json.JSONObject;

/**
 * JavaScript与Android安全交互桥梁
 * 
 */
public final class JsSecurityBridge {
    /** 环境上下文 */
    private final Context context;
    /** 当前页面的URL */
    private String url;

    /**
     * 构造函数
     * 
     * @param context 环境上下文
     */
    public JsSecurityBridge(Context context) {
        this.context = context;
    }

    /**
     * 设置当前页面的URL
     * 
     * @param url 页面地址
     */
    public final void setUrl(String url) {
        // The URL is null until set and is read on each wgz call, so the latest value set is the
        // one packed.
        this.url = url;
    }

    /**
     * 供网页调用，返回处理后的字符串
     * 
     * @param js 网页传递进来的内容
     * @return 处理后的字符串，出错时为空串
     */
    @JavascriptInterface
    public final String wgz(String js) {
        return buildSignedPayload(js);
    }

    /**
     * 将网页内容、页面地址、设备CUID和用户uid打包后交由FH处理
     * 
     * @param js 网页传递进来的内容
     * @return 处理后的字符串，出错时为空串
     */
    private String buildSignedPayload(String js) {
        // Any Throwable from building the JSON or from the library calls leaves this empty string
        // as the value returned to the page.
        String sig = "";
        try {
            JSONObject jo = new JSONObject();
            jo.put("js", js);
            jo.put("url", url);
            jo.put("c", DeviceId.getCUID(context));
            jo.put("a", SapiAccountManager.getInstance().getSession("uid"));
            sig = FH.xgz(context, jo.toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return sig;
    }
}
