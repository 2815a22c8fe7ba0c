// Stand-in for the wallet SDK's face-to-face transfer precheck (TransferF2FPrecheckResponse), parsed from the JSON the
// scanned collection code carries.
package com.baidu.wallet.transfer.datamodel;

import android.text.TextUtils;

import com.baidu.wallet.base.datamodel.TransferArriveInfo;
import com.baidu.wallet.core.NoProguard;

import java.io.Serializable;

public class TransferF2FPrecheckResponse implements NoProguard, Serializable {
    public QRCodeCollectionPayeeParams payee_params;
    public PreCheckResult pre_check_result;

    public static class QRCodeCollectionPayeeParams implements NoProguard, Serializable {
        public String order_no;
        public String channel_no;
        public String recv_merchant_name;

        public boolean isDataValid() {
            return !TextUtils.isEmpty(order_no) && !TextUtils.isEmpty(channel_no);
        }
    }

    public static class PreCheckResult implements NoProguard, Serializable {
        public Err err;
        public TransferPreCheckResponse.TransferPayeeInfo payee_info;
        public TransferArriveInfo arrive_info;
    }

    public static class Err implements NoProguard, Serializable {
        public String errno;
        public String errmsg;
    }
}
