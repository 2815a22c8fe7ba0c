/*
 * Holds the server reply to a bank card identification request: card details, arrival information
 * and two string fields. Every reply counts as valid, and storeResponse keeps nothing.
 */
package com.baidu.wallet.transfer.datamodel;

import android.content.Context;

import com.baidu.apollon.beans.IBeanResponse;
import com.baidu.wallet.base.datamodel.TransferArriveInfo;

import java.io.Serializable;

/**
 * 识别银行卡信息
 */
public class IdentifyBankResponse implements IBeanResponse, Serializable {
    public String in_map;
    public String receive_time;
    public BankCardInfo card_info;
    public TransferArriveInfo arrive_info;


    @Override
    public boolean checkResponseValidity() {
        return true;
    }

    @Override
    public void storeResponse(Context context) {

    }
}
