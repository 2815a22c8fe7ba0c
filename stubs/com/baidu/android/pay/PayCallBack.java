// Stand-in for the pay SDK's result callback (PayCallBack): 0 paid, 1 paying, 2 cancelled, 3 failed.
package com.baidu.android.pay;

public interface PayCallBack {
    int PAY_SUCCESS = 0;
    int PAY_PAYING = 1;
    int PAY_CANCEL = 2;
    int PAY_FAILED = 3;

    void onPayResult(int stateCode, String payDesc);

    boolean isHideLoadingDialog();
}
