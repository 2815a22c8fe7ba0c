// Stand-in for the wallet balance plugin's controller (BalanceController): the error message of the last withdrawal.
package com.baidu.balance.controller;

public final class BalanceController {
    private static final BalanceController INSTANCE = new BalanceController();
    private String withdrawErrorMessage;

    private BalanceController() {
    }

    public static BalanceController getInstance() {
        return INSTANCE;
    }

    public synchronized void setWithdrawErrorMessage(String msg) {
        withdrawErrorMessage = msg;
    }

    public synchronized String getWithdrawErrorMessage() {
        return withdrawErrorMessage;
    }

    public synchronized void release() {
        withdrawErrorMessage = null;
    }
}
