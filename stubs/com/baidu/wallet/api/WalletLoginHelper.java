// Stand-in for the wallet SDK's login helper (WalletLoginHelper): the same login as BaiduWallet.
package com.baidu.wallet.api;

public final class WalletLoginHelper {
    private static final WalletLoginHelper INSTANCE = new WalletLoginHelper();

    private WalletLoginHelper() {
    }

    public static WalletLoginHelper getInstance() {
        return INSTANCE;
    }

    public boolean isLogin() {
        return BaiduWallet.getInstance().isLogin();
    }

    public void login(ILoginBackListener listener) {
        BaiduWallet.getInstance().login(listener);
    }

    public void handlerWalletError(int code) {
        BaiduWallet.getInstance().handlerWalletError(code);
    }
}
