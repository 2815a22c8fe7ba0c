// Stand-in for the wallet SDK's entry (BaiduWallet): it keeps the host's hooks from initWallet and the wallet login
// (a token handed back by the host's sign-in); it holds no wallet account of its own.
package com.baidu.wallet.api;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.wallet.base.datamodel.AccountManager;

public final class BaiduWallet {
    /** Login type of a passport (BDUSS) token. */
    public static final int LOGIN_TYPE_BDUSS = 0;

    private static final BaiduWallet INSTANCE = new BaiduWallet();
    private IWalletListener listener;
    private Context appContext;
    private String tpl;

    private BaiduWallet() {
    }

    public static BaiduWallet getInstance() {
        return INSTANCE;
    }

    public void initWallet(IWalletListener walletListener, Context context, String tpl) {
        this.listener = walletListener;
        this.appContext = context.getApplicationContext();
        this.tpl = tpl;
    }

    public IWalletListener getWalletListener() {
        return listener;
    }

    public Context getAppContext() {
        return appContext;
    }

    public String getTpl() {
        return tpl;
    }

    public boolean isLogin() {
        return appContext != null && !TextUtils.isEmpty(AccountManager.getInstance(appContext).getBduss());
    }

    /** Asks the host to sign in; a token it hands back becomes the wallet login. */
    public void login(final ILoginBackListener back) {
        if (listener == null) {
            if (back != null) {
                back.onFail(-1, "The wallet is not initialised");
            }
            return;
        }
        listener.login(new ILoginBackListener() {
            @Override
            public void onSuccess(int code, String token) {
                if (appContext != null) {
                    AccountManager.getInstance(appContext).login(token);
                }
                if (back != null) {
                    back.onSuccess(code, token);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if (back != null) {
                    back.onFail(code, msg);
                }
            }
        });
    }

    public String getLoginToken() {
        return appContext == null ? "" : AccountManager.getInstance(appContext).getBduss();
    }

    public int getLoginType() {
        return LOGIN_TYPE_BDUSS;
    }

    /** The passport uid is not known to the stand-in. */
    public String getPassUid() {
        return "";
    }

    /** Error 5003 (login expired) drops the wallet login. */
    public void handlerWalletError(int code) {
        if (code == 5003 && appContext != null) {
            AccountManager.getInstance(appContext).logout();
        }
    }
}
