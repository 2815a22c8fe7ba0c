// Stand-in for the LBS polymer cashier (BaiduLBSPay). The cashier needs the maker's payment servers, which can't be
// reached: the order is sent through DynamicCashierBean, whose answer is "service not available", and the app hears
// "failed" (3) with that message. Payment never answers as paid.
package com.baidu.android.lbspay;

import android.content.Context;

import com.baidu.android.lbspay.beans.DynamicCashierBean;
import com.baidu.apollon.beans.IBeanResponseCallback;

import java.util.Map;

public final class BaiduLBSPay {
    private static final BaiduLBSPay INSTANCE = new BaiduLBSPay();

    private BaiduLBSPay() {
    }

    public static BaiduLBSPay getInstance() {
        return INSTANCE;
    }

    public void doPolymerPay(Context context, final LBSPayBack back, Map<String, String> order) {
        DynamicCashierBean bean = new DynamicCashierBean(context);
        bean.setmCashierData(new CashierData(order));
        bean.setResponseCallback(new IBeanResponseCallback() {
            @Override
            public void onBeanExecSuccess(int beanId, Object response, String message) {
                // An offered cashier is not a payment: the order stays unpaid.
                if (back != null) {
                    back.onPayResult(LBSPayBack.PAY_CANCEL, "");
                }
            }

            @Override
            public void onBeanExecFailure(int beanId, int errCode, String errMsg) {
                if (back != null) {
                    back.onPayResult(LBSPayBack.PAY_FAILED, errMsg);
                }
            }
        });
        bean.execBean();
    }
}
