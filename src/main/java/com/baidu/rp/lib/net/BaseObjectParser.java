package com.baidu.rp.lib.net;

/**
 * A parser of JSON objects into model objects: the same as JsonParser.
 */
public abstract class BaseObjectParser<T> extends JsonParser<T> {
}
