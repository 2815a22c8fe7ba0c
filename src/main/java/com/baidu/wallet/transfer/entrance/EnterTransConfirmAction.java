/*
 * Opens the transfer confirm page from a face-to-face QR code precheck. invoke reads a JSON string
 * under "params" and the QR code under "url", then gotoTransferConfirmActivity parses it into
 * TransferF2FPrecheckResponse and ends in one of three ways: a toast for an error or invalid payee
 * parameters, a state notification when no payee is returned, or a TransferRequest placed in
 * BeanRequestCache followed by a start of TransferConfirmActivity. The router callback gets code 3
 * with errorMsg on bad input and code 0 with desc "success" otherwise.
 */
package com.baidu.wallet.transfer.entrance;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.JsonUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.base.datamodel.TransferArriveInfo;
import com.baidu.wallet.base.datamodel.TransferRequest;
import com.baidu.wallet.core.BaseActivity;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.utils.StringUtils;
import com.baidu.wallet.router.RouterAction;
import com.baidu.wallet.router.RouterCallback;
import com.baidu.wallet.transfer.TransferConfirmActivity;
import com.baidu.wallet.transfer.notify.TransferF2FNotifier;
import com.baidu.wallet.transfer.datamodel.TransferF2FNotifyInputParam;
import com.baidu.wallet.transfer.datamodel.TransferF2FPrecheckResponse;
import com.baidu.wallet.transfer.datamodel.TransferPreCheckResponse;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EnterTransConfirmAction implements RouterAction {

    @Override
    public void invoke(Context context, HashMap params, RouterCallback callback) {

        // Missing context or params ends with code 3 and "params-error" when a callback is
        // present.
        if ((context == null || params == null) && null != callback) {
            HashMap map = new HashMap();
            map.put("errorMsg", "params-error");
            callback.onResult(3, map);
            return;
        }
        try {
            // The context must be a BaseActivity for this cast, and the "params" value must be a
            // JSON object string, otherwise the JSONException is reported below with its message.
            gotoTransferConfirmActivity((BaseActivity) context, new JSONObject((String) params.get("params")),
                    (String) params.get("url"));
        } catch (JSONException e) {
            e.printStackTrace();
            if (null != callback) {
                HashMap map = new HashMap();
                map.put("errorMsg", e.getMessage());
                callback.onResult(3, map);
                return;
            }
        }
        // Code 0 is sent whenever the outer JSON parsed, even if gotoTransferConfirmActivity
        // stopped early after a toast.
        if (null != callback) {
            HashMap map = new HashMap();
            map.put("desc", "success");
            callback.onResult(0, map);
        }
    }

    public void gotoTransferConfirmActivity(final BaseActivity activity, JSONObject result, String qrcode) {
        if (result != null) {
            TransferF2FPrecheckResponse response = null;
            try {
                // A parse failure leaves response null, so the method returns silently at the next
                // check.
                response = JsonUtils.fromJson(result.toString(), TransferF2FPrecheckResponse.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (response == null || response.pre_check_result == null) {
                return;
            }
            if (response.pre_check_result.err != null) {
                // A server-side precheck error shows its errmsg, or the generic
                // ebpay_resolve_error string when errmsg is empty.
                GlobalUtils.toast(activity, TextUtils.isEmpty(response.pre_check_result.err.errmsg) ? ResUtils
                        .getString(activity, "ebpay_resolve_error") : response.pre_check_result.err.errmsg);
                return;
            } else {
                TransferPreCheckResponse.TransferPayeeInfo payeeInfo = response.pre_check_result.payee_info;
                TransferArriveInfo mArriveInfo = response.pre_check_result.arrive_info;
                TransferF2FPrecheckResponse.QRCodeCollectionPayeeParams payeeParams = response.payee_params;
                // Payee parameters supply the order number, channel and merchant name used below,
                // so a missing or invalid set stops here with a toast.
                if (payeeParams == null || !payeeParams.isDataValid()) {
                    GlobalUtils.toast(activity, ResUtils
                            .getString(activity, "ebpay_resolve_error"));
                    return;
                }
                if (payeeInfo == null) {
                    // Without payee info no confirm page opens; the order is reported with
                    // transfer_state "2" together with the scanned QR code.
                    TransferF2FNotifyInputParam param = new TransferF2FNotifyInputParam();
                    param.order_no = payeeParams.order_no;
                    param.qrcode = qrcode;
                    param.transfer_state = "2";
                    TransferF2FNotifier.getInstance().notifyTransferState(activity, param);
                    return;
                }

                // The request is filled from payee info, arrive info and payee parameters; the
                // payee name goes through StringUtils.trimAll first.
                TransferRequest mRequest = new TransferRequest();
                mRequest.mTransferType = 2;
                mRequest.mPayeeMobile = payeeInfo.payee_mobile;
                mRequest.mPayee_type = payeeInfo.payee_recv_type;
                mRequest.mAccount = payeeInfo.payee_username;
                mRequest.mAccountToDisplay = payeeInfo.payee_account_display;
                mRequest.mPayeeName = StringUtils.trimAll(payeeInfo.payee_true_name);
                mRequest.mSuggetNotifyPayeeMobileShow = payeeInfo.notify_payee_mobile;
                mRequest.mSuggetNotifyPayeeMobileBack = payeeInfo.notify_payee_mobile_back;
                mRequest.mIconShow = payeeInfo.portrait_sign;
                mRequest.mPayeeIsAuthod = payeeInfo.payee_is_authod;
                mRequest.mPayeeCanCheck = payeeInfo.payee_can_check;

                // Arrive info is copied only when present, leaving the request's own default
                // otherwise.
                if (mArriveInfo != null) {
                    mRequest.mTransferArriveInfo = mArriveInfo;
                }
                mRequest.mPayeeSpName = payeeParams.recv_merchant_name;
                mRequest.mChannelNo = payeeParams.channel_no;
                mRequest.mOrderIdExt = payeeParams.order_no;
                mRequest.qrcode = qrcode;
                // The request reaches the confirm page through BeanRequestCache keyed by its
                // request id; the intent itself carries only the intent_history_type flag.
                BeanRequestCache.getInstance().addBeanRequestToCache(
                        mRequest.getRequestId(), mRequest);
                Intent intent = new Intent();
                intent.setClass(activity, TransferConfirmActivity.class);
                intent.putExtra("intent_history_type", true);
                // A negative request code makes startActivityForResult behave like startActivity,
                // so no result comes back to this activity.
                activity.startActivityForResult(intent, -1);
            }
        }
    }
}
