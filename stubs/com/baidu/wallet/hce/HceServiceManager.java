// Stand-in for the wallet SDK's HCE session (HceServiceManager): whether a tap payment was started, the last status the
// NFC service reported and the amount the terminal asked for.
package com.baidu.wallet.hce;

import android.content.Context;

import com.gieseckedevrient.android.hceclient.d;

public final class HceServiceManager {
    /** Status asked for by the payment service before it answers a terminal. */
    public static final int STATUS_PAYING = 3;
    private static HceServiceManager instance;
    private final d client = new d();
    private boolean paying;
    private int lastStatus;
    private String acquirerCardNo;
    private String lastAmount;

    private HceServiceManager() {
    }

    public static synchronized HceServiceManager getInstance(Context context) {
        if (instance == null) {
            instance = new HceServiceManager();
        }
        return instance;
    }

    public static HceServiceManager a(Context context) {
        return getInstance(context);
    }

    /** Starts a tap payment (mode 1: after the payment password). */
    public synchronized void startPay(int mode) {
        paying = true;
    }

    public synchronized boolean isPaying() {
        return paying;
    }

    /** Records a status of the payment service; -1 when no payment was started. */
    public synchronized int a(int status) {
        lastStatus = status;
        return paying ? 0 : -1;
    }

    public synchronized int getLastStatus() {
        return lastStatus;
    }

    /** The card the terminal can't use. */
    public synchronized void a(String cardNo) {
        acquirerCardNo = cardNo;
    }

    public synchronized d b() {
        return client;
    }

    /** The amount (yuan) the terminal asks for. */
    public synchronized void c(String amount) {
        lastAmount = amount;
    }

    public synchronized String getLastAmount() {
        return lastAmount;
    }

    public synchronized void setAcquirerCardNo(String cardNo) {
        acquirerCardNo = cardNo;
    }

    public synchronized String getAcquirerCardNo() {
        return acquirerCardNo;
    }

    public synchronized void release() {
        paying = false;
        acquirerCardNo = null;
        lastAmount = null;
    }
}
