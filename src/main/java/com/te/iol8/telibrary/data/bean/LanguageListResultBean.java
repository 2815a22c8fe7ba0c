/*
 * Response wrapper extending BaseResult, whose data field holds a ReturnData with a list of
 * LanguageBean entries.
 */
package com.te.iol8.telibrary.data.bean;

import com.te.iol8.telibrary.data.result.BaseResult;

import java.util.ArrayList;

public class LanguageListResultBean extends BaseResult {
    //返回服务器请求数据对象
    public ReturnData data;

    public LanguageListResultBean.ReturnData getData() {
        return data;
    }

    public void setData(LanguageListResultBean.ReturnData data) {
        this.data = data;
    }

    public class ReturnData {
        /**
         * Only a getter is declared, so no code in this class assigns the list.
         */
        private ArrayList<LanguageBean> list;

        public ArrayList<LanguageBean> getList() {
            return list;
        }


    }
}
