// Stand-in for the pay SDK's pay-code callback (ScanCodeCallBack).
package com.baidu.android.pay;

public interface ScanCodeCallBack {
    void onSuccess(String result);

    void onCancel();
}
