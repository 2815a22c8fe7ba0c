/*
 * Configuration for bank card transfers: quotas, supported cards, fee, limit hints, announcement
 * and the user's quota. storeResponse passes the whole response to BankCardBinCache, and
 * getDefaultHint supplies the amount hint.
 */
package com.baidu.wallet.transfer.datamodel;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.apollon.beans.IBeanResponse;
import com.baidu.wallet.transfer.cache.BankCardBinCache;

import java.io.Serializable;

public class TransferBankCardConfigResponse implements IBeanResponse,Serializable {

    private static final long serialVersionUID = 8879900004651325817L;
    public QuotaInfo[] quota_info;//粗略限额

    public Payee[] payee;//支持转账卡

    public FeeKind fee;//手续费

    public Info info;//限额提示语

    public Announce announce;//公告

    public UserQuota user_quota;//用户限额信息
    
    public String getDefaultHint() {
        // Falls back to "" when info or its hint is missing, so callers never get null.
        String result = "";
        if (info != null && !TextUtils.isEmpty(info.hint)) {
            result = info.hint;
        }
        return result;
    }

    @Override
    public boolean checkResponseValidity() {
        return true;
    }

    @Override
    public void storeResponse(Context context) {
        // Hands the whole response to the card bin cache.
        BankCardBinCache.getInstance().cacheBankCardBin(this);
    }

}
