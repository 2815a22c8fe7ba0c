/*
 * Order-creation result for a bank card transfer. It is valid only with a non-empty jump_url, and
 * the remain-time field decides whether the result page is shown.
 */
package com.baidu.wallet.transfer.datamodel;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.apollon.beans.IBeanResponse;
import com.baidu.wallet.paysdk.datamodel.PrecashierCreateOrderResponse;

import java.io.Serializable;

/**
 * 转账请求订单接口response
 */
public class TransferBankcardOrderResponse implements IBeanResponse, Serializable {

    public PrecashierCreateOrderResponse cashdesk_return;

    public String redirect_sp_succpage_remain_time; //是否跳转结果页，0：不跳转。非0：停留时长

    public String jump_url;

    public boolean isGotoResultActivity() {
        // Only the exact string "0" returns false; any other value, such as "5", returns true.
        if (!TextUtils.isEmpty(redirect_sp_succpage_remain_time)) {
            return !"0".equals(redirect_sp_succpage_remain_time);
        } else {//字段为空时跳转结果页
            return true;
        }
    }

    @Override
    public boolean checkResponseValidity() {
        // Without a jump_url the response is rejected as invalid.
        if (TextUtils.isEmpty(jump_url)) {
            return false;
        }
        return true;
    }

    @Override
    public void storeResponse(Context context) {

    }

}
