package com.baidu.rp.lib.http;

import com.baidu.rp.lib.net.SimpleCallback;

/**
 * A request's callback that receives the body as text.
 */
public abstract class ResponseHandler<T> extends SimpleCallback<T> {
}
