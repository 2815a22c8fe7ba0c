package com.baidu.rp.lib.http;

import com.baidu.rp.lib.net.ResponseCallback;

/**
 * A request's callback whose answer type the caller chooses; HttpCalls gives it the body as text.
 */
public abstract class AsyncCallback<T> extends ResponseCallback<T> {
}
