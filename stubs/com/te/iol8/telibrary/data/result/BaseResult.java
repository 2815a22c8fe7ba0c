// Stand-in for the IOL8 chat SDK's BaseResult (the SDK's own classes are not available): the common
// head of the service's replies; result "1" means success.
package com.te.iol8.telibrary.data.result;

public class BaseResult {
    public String result;
    public int code;
    public String errorCode;
    public String errorMsg;

    public String getResult() {
        return result;
    }

    public int getCode() {
        return code;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
