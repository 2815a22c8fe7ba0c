// Stand-in for the pay SDK's native cipher (SafePay): a plain stand-in that leaves values as they are and has no key.
package com.baidu.android.pay;

public final class SafePay {
    private static final SafePay INSTANCE = new SafePay();

    private SafePay() {
    }

    public static SafePay getInstance() {
        return INSTANCE;
    }

    public String encryptProxy(String value) {
        return value == null ? "" : value;
    }

    public String getpwProxy() {
        return "";
    }
}
