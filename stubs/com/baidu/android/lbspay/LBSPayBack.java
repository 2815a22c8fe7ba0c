// Stand-in for the LBS cashier result callback (LBSPayBack): 0 paid, 1 paying, 2 cancelled, 3 failed.
package com.baidu.android.lbspay;

public interface LBSPayBack {
    int PAY_SUCCESS = 0;
    int PAY_PAYING = 1;
    int PAY_CANCEL = 2;
    int PAY_FAILED = 3;

    void onPayResult(int statusCode, String desc);
}
