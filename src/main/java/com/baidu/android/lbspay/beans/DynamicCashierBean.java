/*
 * Builds the request for the dynamic cashier endpoint of the LBS pay service and names the type
 * its reply is parsed into. A caller sets the cashier data with setmCashierData before executing.
 * generateRequestParam then copies that data's own parameters into the list and adds one "reqData"
 * parameter. That parameter is a JSON object of device identifiers, the SafePay proxy key, the
 * encrypted login cookie and a login flag. The URL's host is read from the debug configuration.
 */
package com.baidu.android.lbspay.beans;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.android.lbspay.CashierData;
import com.baidu.android.lbspay.network.DynamicCashierContent;
import com.baidu.android.pay.SafePay;
import com.baidu.http.params.RequestParam;
import com.baidu.wallet.paysdk.PayUtils;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.core.DebugConfig;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.utils.EncodeUtils;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.PhoneUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Dynamic cashier Bean
 */
public class DynamicCashierBean extends BaseBean {
    /**
     * Cashier data from the caller; while it is null no request parameters are produced.
     */
    private CashierData mCashierData;

    public DynamicCashierBean(Context context) {
        super(context);
    }

    @Override
    public int getBeanId() {
        return 3;
    }

    @Override
    public List generateRequestParam() {
        List paramsList = new ArrayList();
        // Without cashier data the method returns an empty list, so the request carries no
        // parameters.
        if (null != mCashierData) {
            mCashierData.addParams(paramsList);
            // Stays empty if building the JSON throws, and "reqData" is then still added with that
            // empty value.
            String reqData = "";
            try {
                JSONObject reqJSON = new JSONObject();
                reqJSON.put("ua", PhoneUtils.getUA(mContext));
                reqJSON.put("cuid_1", EncodeUtils.encodeCommParms(PhoneUtils.getCUID(mContext)));
                reqJSON.put("supportList", String.valueOf(31L));
                reqJSON.put("imei", PhoneUtils.getImei(mContext));
                reqJSON.put("imsi", PhoneUtils.getImsi(mContext));
                reqJSON.put("wcp", PhoneUtils.getWCPParams(mContext));
                reqJSON.put("key", SafePay.getInstance().getpwProxy());

                // The cookie is sent only after passing through the SafePay encrypt proxy; with no
                // cookie "atbc" is an empty string, so the key exists in every built JSON.
                final String bduss = PayUtils.getCookie(mContext);
                if (!TextUtils.isEmpty(bduss)) {
                    reqJSON.put("atbc", SafePay.getInstance().encryptProxy(bduss));
                } else {
                    reqJSON.put("atbc", "");
                }

                // "preOrder" is "1" when the wallet reports a logged-in user and "0" otherwise.
                if (BaiduWallet.getInstance().isLogin()) {
                    reqJSON.put("preOrder", "1");
                } else {
                    reqJSON.put("preOrder", "0");
                }

                reqData = reqJSON.toString();
            } catch (Exception e) {
            }
            paramsList.add(new RequestParam("reqData", reqData));
            LogUtil.d("NewCashierBean.generateRequestParam!");
        }
        return paramsList;
    }

    @Override
    public String getUrl() {
        // The host comes from the "lbspay" debug property, falling back to DebugConfig.LBS_HOST,
        // and the fixed path is appended to it.
        return DebugConfig.getInstance(mContext).getProperty("lbspay",
                DebugConfig.LBS_HOST) +
                "/proxy/req/dynamiccashier";
    }

    @Override
    public int getHttpMethod() {
        return 1;
    }

    @Override
    public void execBean() {
        // The base class parses the reply into DynamicCashierContent.
        execBean(DynamicCashierContent.class);
    }

    public void setmCashierData(CashierData cashierData) {
        this.mCashierData = cashierData;
    }

    @Override
    protected boolean isLbsPayBean() {
        return true;
    }
}
