package com.baidu.rp.lib.http;

import com.baidu.rp.lib.net.TextCallback;

/**
 * A request's callback that receives the body as a String.
 */
public abstract class TextResponseHandler extends TextCallback<String> {
}
