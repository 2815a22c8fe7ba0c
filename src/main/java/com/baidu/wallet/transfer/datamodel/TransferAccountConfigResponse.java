/*
 * Configuration for transfers to an account: rough quotas, the payee, the user's quota, an
 * announcement, the fee and limit hints. Every response counts as valid, and storeResponse puts
 * the whole object into PayDataCache.
 */
package com.baidu.wallet.transfer.datamodel;

import android.content.Context;

import com.baidu.apollon.beans.IBeanResponse;
import com.baidu.wallet.base.datamodel.AccountPayee;
import com.baidu.wallet.core.NoProguard;
import com.baidu.wallet.paysdk.storage.PayDataCache;

import java.io.Serializable;

public class TransferAccountConfigResponse implements IBeanResponse, NoProguard, Serializable {

    private static final long serialVersionUID = 6264861021931721753L;
 

    public QuotaInfo[] quota_info;//粗略限额

    public AccountPayee payee_info;//收款人信息
    
    public UserQuota user_quota; //用户限额信息
    
    public Announce announce;//公告

    public FeeKind fee;//手续费

    public Info info;//限额提示语

    @Override
    public boolean checkResponseValidity() {
        return true;
    }

    @Override
    public void storeResponse(Context context) {
        PayDataCache.getInstance().setTransferAccountConfig(this);
    }

    @Override
    public String toString() {
    	// Returns an empty string, so logging this object shows none of its fields.
    	return "";
    }

}
