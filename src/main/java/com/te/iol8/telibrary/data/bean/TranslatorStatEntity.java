/*
 * Response wrapper extending BaseResult, whose data field holds a TranslatorStatResult wrapping a
 * list of TranslatorStat entries. A caller reaches the entries through getData().getList(), and
 * either step can return null.
 */
package com.te.iol8.telibrary.data.bean;

import com.te.iol8.telibrary.data.result.BaseResult;

import java.util.ArrayList;

public class TranslatorStatEntity extends BaseResult {
    public TranslatorStatResult getData() {
        return data;
    }

    public void setData(TranslatorStatResult data) {
        this.data = data;
    }

    public TranslatorStatResult data;

    public class TranslatorStatResult {
        ArrayList<TranslatorStat> list;

        public ArrayList<TranslatorStat> getList() {
            return list;
        }

        public void setList(ArrayList<TranslatorStat> list) {
            this.list = list;
        }
    }
}
