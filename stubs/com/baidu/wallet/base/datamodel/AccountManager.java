// Stand-in for the wallet SDK's account store (AccountManager): the wallet login token, kept in preferences.
package com.baidu.wallet.base.datamodel;

import android.content.Context;
import android.content.SharedPreferences;

public final class AccountManager {
    private final SharedPreferences prefs;

    private AccountManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("wallet_account", Context.MODE_PRIVATE);
    }

    public static AccountManager getInstance(Context context) {
        return new AccountManager(context);
    }

    public void login(String bduss) {
        prefs.edit().putString("bduss", bduss).apply();
    }

    public String getBduss() {
        return prefs.getString("bduss", "");
    }

    /** Same as login: the host hands a passport token of the given type. */
    public void saveBdussOrToken(int type, String token) {
        login(token);
    }

    /** Prefix of the per-account preference files: a short hash of the login, "" when signed out. */
    public String getFileNamePrefix() {
        String bduss = getBduss();
        return bduss.isEmpty() ? "" : com.baidu.wallet.core.utils.Md5Utils.toMD5(bduss).substring(0, 8) + "_";
    }

    public void logout() {
        prefs.edit().remove("bduss").apply();
    }
}
