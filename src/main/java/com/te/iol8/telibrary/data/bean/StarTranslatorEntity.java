/*
 * Response wrapper extending BaseResult, whose data field holds a StarTranslatorResult, an inner
 * class wrapping a list of StarTranslator entries.
 */
package com.te.iol8.telibrary.data.bean;

import com.te.iol8.telibrary.data.result.BaseResult;

import java.util.ArrayList;

/**
 * 获取用户常用译员Entity
 */
public class StarTranslatorEntity extends BaseResult {
    public StarTranslatorResult getData() {
        return data;
    }

    public void setData(StarTranslatorResult data) {
        this.data = data;
    }

    public StarTranslatorResult data;

    public class StarTranslatorResult {
        /**
         * Package-private, with a getter and a setter; it stays null until it is set.
         */
        ArrayList<StarTranslator> list;

        public ArrayList<StarTranslator> getList() {
            return list;
        }

        public void setList(ArrayList<StarTranslator> list) {
            this.list = list;
        }
    }
}
