// Stand-in for the wallet SDK's card-bin cache (BankCardBinCache): the bank chosen on the bank search page, and the
// transfer-to-card config last received.
package com.baidu.wallet.transfer.cache;

import android.text.TextUtils;

import com.baidu.wallet.transfer.datamodel.TransferBankCardConfigResponse;

public final class BankCardBinCache {
    private static final BankCardBinCache INSTANCE = new BankCardBinCache();
    private String bankCode;
    private String bankName;
    private String bankLogo;
    private TransferBankCardConfigResponse config;

    private BankCardBinCache() {
    }

    public static BankCardBinCache getInstance() {
        return INSTANCE;
    }

    public synchronized void setBankCode(String code) {
        bankCode = code;
    }

    public synchronized void setBankName(String name) {
        bankName = name;
    }

    public synchronized void setBankLogo(String logo) {
        bankLogo = logo;
    }

    public synchronized String getBankCode() {
        return bankCode;
    }

    public synchronized String getBankName() {
        return bankName;
    }

    public synchronized String getBankIconUrl() {
        return bankLogo;
    }

    public synchronized boolean hasSelectedBank() {
        return !TextUtils.isEmpty(bankName);
    }

    public synchronized void clear() {
        bankCode = null;
        bankName = null;
        bankLogo = null;
    }

    public synchronized void cacheBankCardBin(TransferBankCardConfigResponse response) {
        config = response;
    }

    public synchronized TransferBankCardConfigResponse getConfig() {
        return config;
    }
}
