// Stand-in for the wallet SDK's transfer request bean TransferCardCheckBean: checks a payee card (holder name, bank, card number). The answer repeats the request: no payee mobile to notify and no arrival options.
package com.baidu.wallet.transfer.beans;

import android.content.Context;

import android.text.TextUtils;
import com.baidu.apollon.utils.CheckUtils;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.transfer.datamodel.TransferCardCheckResponse;

public class TransferCardCheckBean extends BaseBean<Object> {
    private String name;
    private String bankCode;
    private String cardNo;
    private String idTpl;
    private String payCardNo;

    public void setCardInfo(String name, String bankCode, String cardNo) {
        setPayeeInfo(name, bankCode, cardNo);
    }

    public void setPayeeInfo(String name, String bankCode, String cardNo) {
        this.name = name;
        this.bankCode = bankCode;
        this.cardNo = cardNo == null ? null : cardNo.replace(" ", "");
    }

    public void setIdTpl(String idTpl) {
        this.idTpl = idTpl;
    }

    public void setPayCardNo(String payCardNo) {
        this.payCardNo = payCardNo;
    }

    public TransferCardCheckBean(Context context) {
        super(context);
    }

    @Override
    public int getBeanId() {
        return TransferBeanFactory.BEAN_ID_CARD_CHECK;
    }

    @Override
    protected Object answer() throws BeanFailure {
        if (TextUtils.isEmpty(idTpl) && !CheckUtils.isBandCardAvailable(cardNo)) {
            throw new BeanFailure(28516, "The card number is not valid");
        }
        if (!TextUtils.isEmpty(payCardNo) && payCardNo.equals(cardNo)) {
            throw new BeanFailure(28582, "The payee card is the card you pay with");
        }
        TransferCardCheckResponse r = new TransferCardCheckResponse();
        r.payee_mobike_back = "0";
        r.amount_default_hint = "";
        r.bind_card_mobile = "";
        return r;
    }
}
