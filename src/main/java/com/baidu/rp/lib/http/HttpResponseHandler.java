package com.baidu.rp.lib.http;

import com.baidu.rp.lib.net.SimpleCallback;

/**
 * A request's callback that receives the body as a String.
 */
public abstract class HttpResponseHandler extends SimpleCallback<String> {
}
