// Stand-in for the wallet SDK's transfer request bean TransferPreCheckBean: checks a payee account (phone or email) before a transfer to it. The answer is made from the account as typed: the payee is that account, shown masked, with no known real name.
package com.baidu.wallet.transfer.beans;

import android.content.Context;

import android.text.TextUtils;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.utils.StringUtils;
import com.baidu.wallet.transfer.datamodel.TransferPreCheckResponse;

public class TransferPreCheckBean extends BaseBean<Object> {
    private String account;
    private String payAmount;
    private String flowId;

    public void setRequestParams(String account, String payAmount, String flowId) {
        this.account = account;
        this.payAmount = payAmount;
        this.flowId = flowId;
    }

    /** The account with its middle hidden: 138****8000, ab***@example.com. */
    public static String mask(String account) {
        if (account == null) {
            return "";
        }
        int at = account.indexOf('@');
        if (at > 0) {
            String name = account.substring(0, at);
            return (name.length() <= 2 ? name : name.substring(0, 2)) + "***" + account.substring(at);
        }
        if (account.length() >= 11) {
            return account.substring(0, 3) + "****" + account.substring(account.length() - 4);
        }
        return account;
    }

    public TransferPreCheckBean(Context context) {
        super(context);
    }

    @Override
    public int getBeanId() {
        return TransferBeanFactory.BEAN_ID_TRANSFER_PRE_CHECK;
    }

    @Override
    protected Object answer() throws BeanFailure {
        if (TextUtils.isEmpty(account)
                || (!StringUtils.isPhoneNumber(account) && !StringUtils.isEmail(account))) {
            throw new BeanFailure(28573, "The account must be a mobile number or an email address");
        }
        TransferPreCheckResponse r = new TransferPreCheckResponse();
        TransferPreCheckResponse.TransferPayeeInfo p = new TransferPreCheckResponse.TransferPayeeInfo();
        p.payee_recv_type = TransferPreCheckResponse.TransferPayeeInfo.PAYEE_TYPE_ACCOUNT;
        p.can_recv = "1";
        p.payee_username = account;
        p.payee_account_display = mask(account);
        p.payee_true_name = "";
        p.payee_can_check = "0";
        p.payee_is_authod = "0";
        p.payee_mobile = StringUtils.isPhoneNumber(account) ? account : "";
        p.notify_payee_mobile = p.payee_mobile;
        p.notify_payee_mobile_back = "0";
        p.portrait_sign = "";
        r.payee_info = p;
        r.amount_default_hint = "";
        return r;
    }
}
