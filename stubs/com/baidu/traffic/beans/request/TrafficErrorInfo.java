// Stand-in for the mobile-data top-up plugin's error (TrafficErrorInfo): -4 no top-up for the number, 19030 a wrong
// number.
package com.baidu.traffic.beans.request;

public class TrafficErrorInfo {
    public int errorCode;
    public String errorMsg;

    public TrafficErrorInfo(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
