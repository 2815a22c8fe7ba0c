package com.baidu.baidutranslate.arface.data.model;

import java.util.List;

/**
 * A list answer of the server: error 0 for success, its message and the items.
 */
public class ListResponse<T> {

    private int error;
    private String msg;
    private List<T> data;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }
}
