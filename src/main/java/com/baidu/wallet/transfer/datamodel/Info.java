/*
 * Holds a user's transfer limit data as parsed from the server, together with static default limit
 * texts and a default maximum. getQuotaStr prepares the quota description for display by turning
 * "<br>" tags into newlines.
 */
package com.baidu.wallet.transfer.datamodel;

import android.text.TextUtils;

import com.baidu.wallet.core.NoProguard;

import java.io.Serializable;

/**
 * 用户的转账限额信息
 */
public class Info implements NoProguard, Serializable {
    public static final MoneyDialogTip DEFAULT_QUOTA_STR = new MoneyDialogTip();
    public static final String DEFULT_USER_QUOTA_INFO = "最高可转账10000元";
    public static final long DEFULT_MAX_LIMIT = 1000000;

    private static final String LINE_BREAK = "\n";// 换行符

    static {
        // The shared default tip is filled once when the class loads.
        DEFAULT_QUOTA_STR.title = "转账金额说明";
        DEFAULT_QUOTA_STR.desc = "余额支付：\n单笔10000.00元，单日10000.00元\n\n快捷支付：\n单笔10000.00元，单日10000.00元";

    }

    public String hint;// 默认的hint文案
    public MoneyDialogTip quota_str;// 限额说明文案
    public long max_limit;// 最大单笔交易限额
    public String user_quota_info;// 用户限额信息

    public static class MoneyDialogTip implements NoProguard, Serializable {
        public String title;
        public String desc;
    }

    public MoneyDialogTip getQuotaStr() {
        // Rewrites desc in place before returning it, which requires quota_str to be set; calling
        // it again changes nothing, since no "<br>" is left.
        quota_str.desc = lineBreakStr(quota_str.desc);
        return quota_str;
    }

    /**
     * 将文案中的"<br>"替换为换行符
     *
     * @param desc 待替换的文案
     */
    public static String lineBreakStr(String desc) {
        // Null or empty text is returned as given; for example, "a<br>b" becomes "a\nb".
        if (TextUtils.isEmpty(desc)) {
            return desc;
        }
        return desc.replace("<br>", LINE_BREAK);

    }
}
