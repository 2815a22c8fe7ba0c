// Stand-in for the wallet SDK's in-memory payment state (PayDataCache).
package com.baidu.wallet.paysdk.storage;

import com.baidu.wallet.paysdk.datamodel.DirectPayContentResponse;
import com.baidu.wallet.paysdk.payresult.datamodel.PayResultContent;

/**
 * A single shared instance holds the payment state, and every accessor synchronizes on it.
 * getPayStateContent and getPayResultContent return the same stored result. enableAddBondCards is
 * true when no response is cached or fewer than ten cards are bound.
 */
public final class PayDataCache {
    private static final PayDataCache INSTANCE = new PayDataCache();
    private DirectPayContentResponse payResponse;
    private PayResultContent payResult;
    private Object transferAccountConfig;
    private String cashBackDesc;
    private String detainmentDesc;
    private boolean ppChecked;
    private boolean remotePay;

    private PayDataCache() {
    }

    public static PayDataCache getInstance() {
        return INSTANCE;
    }

    public synchronized DirectPayContentResponse getPayResponse() {
        return payResponse;
    }

    public synchronized void setPayResponse(DirectPayContentResponse response) {
        payResponse = response;
    }

    public synchronized boolean hasMobilePwd() {
        return payResponse != null && payResponse.user != null && payResponse.user.hasMobilePwd();
    }

    /** A card can be added when the user has fewer than the wallet's limit of ten. */
    public synchronized boolean enableAddBondCards() {
        return payResponse == null || payResponse.getBondCards().length < 10;
    }

    public synchronized String getDetainmentDesc() {
        return detainmentDesc;
    }

    public synchronized void setDetainmentDesc(String desc) {
        detainmentDesc = desc;
    }

    public synchronized boolean isRemotePay() {
        return remotePay;
    }

    public synchronized void setRemotePay(boolean remote) {
        remotePay = remote;
    }

    public synchronized String getCashBackDesc() {
        return cashBackDesc;
    }

    public synchronized void setCashBackDesc(String desc) {
        cashBackDesc = desc;
    }

    public synchronized PayResultContent getPayStateContent() {
        return payResult;
    }

    public synchronized PayResultContent getPayResultContent() {
        return payResult;
    }

    public synchronized void setPayReslutContent(PayResultContent content) {
        payResult = content;
    }

    public synchronized Object getTransferAccountConfig() {
        return transferAccountConfig;
    }

    public synchronized void setTransferAccountConfig(Object config) {
        transferAccountConfig = config;
    }

    public synchronized boolean ismPpChecked() {
        return ppChecked;
    }

    public synchronized void setmPpChecked(boolean checked) {
        ppChecked = checked;
    }
}
