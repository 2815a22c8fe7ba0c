/*
 * Lists the kinds of internal texture, each tied to a fixed int code from 0 to 2.
 */
package com.baidu.ar.arplay.core.engine;

/**
 * 内部纹理类型
 *
 */
public enum SourceInternalTexType {

    INTERNAL_OES_TEX(0), INTERNAL_YUV_TEX(1), INTERNAL_RGBA_TEX(2);

    private final int value;

    private SourceInternalTexType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
