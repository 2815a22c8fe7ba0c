package com.baidu.rp.lib.net;

/**
 * Receives the answer's body as text.
 */
public abstract class TextCallback<T> extends ResponseCallback<T> {
}
