// Stand-in for the wallet balance plugin's record page (BalanceTransResponse): the records and their total count.
package com.baidu.balance.datamodel;

import com.baidu.wallet.core.NoProguard;

import java.io.Serializable;

public class BalanceTransResponse implements NoProguard, Serializable {
    public AccountInfo[] account_info;
    public int total_count;

    /** One balance record: amount in yuan, the remark, when it was made and an optional note picture. */
    public static class AccountInfo implements NoProguard, Serializable {
        public String amount;
        public String remark;
        public String mCreateTime;
        public String annotation_url;
    }
}
