// Stand-in for the wallet SDK's transfer request bean CarBinCheckBean: finds the bank of a card number. Without the wallet card-bin table only a bank the user chose is known: it is repeated back, otherwise no card info is given.
package com.baidu.wallet.transfer.beans;

import android.content.Context;

import android.text.TextUtils;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.transfer.datamodel.BankCardInfo;
import com.baidu.wallet.transfer.datamodel.IdentifyBankResponse;

public class CarBinCheckBean extends BaseBean<Object> {
    public String cardNo;
    public String bankCode;
    public String bankIconUrl;
    public String bankName;

    public CarBinCheckBean(Context context) {
        super(context);
    }

    @Override
    public int getBeanId() {
        return TransferBeanFactory.BEAN_ID_IDENTIFY_BANK;
    }

    @Override
    protected Object answer() throws BeanFailure {
        IdentifyBankResponse r = new IdentifyBankResponse();
        if (!TextUtils.isEmpty(bankCode) && !TextUtils.isEmpty(bankName)) {
            BankCardInfo info = new BankCardInfo();
            info.bank_code = bankCode;
            info.bank_name = bankName;
            info.bank_code_url = bankIconUrl;
            r.card_info = info;
        }
        return r;
    }
}
