package com.baidu.rp.lib.http;

import com.baidu.rp.lib.net.JsonCallback;

/**
 * A request's callback that receives the body parsed as JSON.
 */
public abstract class JsonResponseCallback<T> extends JsonCallback<T> {
}
