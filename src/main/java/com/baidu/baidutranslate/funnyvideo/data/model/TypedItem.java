/*
 * Tags a list entry with an int type. The entry holds either a StepCounter payload with type 1, or
 * a type and name given by the caller.
 */
package com.baidu.baidutranslate.funnyvideo.data.model;

/**
 * 带类型的列表项
 */
public final class TypedItem {

    private int type;
    private String name;
    private StepCounter payload;

    /**
     * 封装StepCounter, 类型为1
     */
    public TypedItem(StepCounter counter) {
        // Leaves name null, while the other constructor leaves payload null.
        this.type = 1;
        this.payload = counter;
    }

    /**
     * 指定类型和名称
     */
    public TypedItem(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public final int getType() {
        return type;
    }

    public final String getName() {
        return name;
    }

    public final StepCounter getPayload() {
        return payload;
    }
}
