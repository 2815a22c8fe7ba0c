/*
 * Wraps one answer of the object-recognition lookup: an int error code, a message and the list of
 * ObjectTransResult items.
 */
package com.baidu.baidutranslate.data.model;

import java.util.List;

/**
 * 拍物识词接口的返回.
 */
public class ObjectTransList {
    /**
     * Primitive int, so an answer that sets no error value reads as 0.
     */
    private int error;
    private String message;
    private List<ObjectTransResult> data;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<ObjectTransResult> getData() {
        return data;
    }

    public void setData(List<ObjectTransResult> data) {
        this.data = data;
    }
}
