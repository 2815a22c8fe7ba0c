// Stand-in for the sign-in SDK's (Passport) result: a result code and message.
package com.baidu.sapi2.result;

public class SapiResult {

    public static final int RESULT_CODE_SUCCESS = 0;
    public static final int ERROR_CODE_SERVER = -202;
    public static final int ERROR_CODE_BDUSS_EXPIRED = 400021;

    private int resultCode;
    private String resultMsg;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }
}
