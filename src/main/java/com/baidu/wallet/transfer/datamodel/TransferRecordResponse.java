/*
 * Holds a transfer-record query result as month groups of TransRecord entries.
 * checkResponseValidity always returns true, but first walks every non-null group and puts a sign
 * in front of each record's goods_amount according to its behav code; storeResponse does nothing.
 */
package com.baidu.wallet.transfer.datamodel;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.apollon.beans.IBeanResponse;
import com.baidu.wallet.core.NoProguard;
import com.baidu.wallet.personal.datamodel.TransRecord;

import java.io.Serializable;

public class TransferRecordResponse implements IBeanResponse, Serializable {

    public static class TransRecordGroup implements NoProguard, Serializable {
        public String count; // 条数
        public String desc; // 描述
        public String month; // 月份
        public String pay; // 支出
        public String receive; // 收入
        public TransRecord[] trans; // 交易记录

        /**
         * 处理金额前面加+-问题
         */
        private void initData() {
            if (trans != null && trans.length > 0) {
                for (int i = 0, length = trans.length; i < length; i++) {
                    // A null or empty amount becomes "" so the prefix below yields "-" or "+"
                    // instead of "-null".
                    if (TextUtils.isEmpty(trans[i].goods_amount)) {
                        trans[i].goods_amount = "";
                    }
                    // 收支行为。1：支出。2：收入
                    if (trans[i].behav == 1) {
                        // For example behav 1 with "12.00" gives "-12.00"; any behav other than 1
                        // or 2 leaves the amount unsigned.
                        trans[i].goods_amount = "-" + trans[i].goods_amount;
                    } else if (trans[i].behav == 2) {
                        trans[i].goods_amount = "+" + trans[i].goods_amount;
                    }
                }
            }
        }
    }

    public String count; // 总条数
    public TransRecordGroup[] trans_record; // 交易记录
    public String user_tip; // 用户提示

    @Override
    public boolean checkResponseValidity() {
        // Signs are applied while the response is checked, so code reading the groups afterwards
        // sees amounts that already carry them.
        initData();
        return true;
    }

    @Override
    public void storeResponse(Context context) {

    }

    private void initData() {
        if (trans_record != null && trans_record.length > 0) {
            for (int i = 0, length = trans_record.length; i < length; i++) {
                TransRecordGroup group = trans_record[i];
                // Null entries in trans_record are skipped.
                if (group != null) {
                    group.initData();
                }
            }
        }
    }
}
