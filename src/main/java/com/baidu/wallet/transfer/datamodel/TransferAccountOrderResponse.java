/*
 * Order-creation result for an account transfer. It is valid only when jump_url is non-empty, and
 * isGotoResultActivity uses the remain-time field to decide whether the result page follows.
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
public class TransferAccountOrderResponse implements IBeanResponse, Serializable {

    public PrecashierCreateOrderResponse cashdesk_return;

    public String redirect_sp_succpage_remain_time; //是否跳转结果页，0：不跳转。非0：停留时长

    public String jump_url;

    public String share_desc;

    public boolean isGotoResultActivity() {
        // For example, null or "" gives true, "0" gives false and "3" gives true; only the exact
        // string "0" skips the result page.
        return TextUtils.isEmpty(redirect_sp_succpage_remain_time) || !"0".equals(redirect_sp_succpage_remain_time);
    }

    @Override
    public boolean checkResponseValidity() {
        if (TextUtils.isEmpty(jump_url)) {
            return false;
        }
        return true;
    }

    @Override
    public void storeResponse(Context context) {

    }

}
