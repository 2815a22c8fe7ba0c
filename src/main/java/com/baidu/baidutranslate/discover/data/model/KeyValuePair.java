/*
 * Mutable pair of two strings, key and value, held in public fields.
 */
package com.baidu.baidutranslate.discover.data.model;

/**
 * 键值对
 */
public final class KeyValuePair {
    public String key;
    public String value;
}
