// Stand-in for the sign-in SDK's (Passport) account manager: holds the current session on the device.
// Signed out by default; there is no sign-in server, so only validate() (a test's own call) signs an account in.
package com.baidu.sapi2;

public final class SapiAccountManager {

    private static final SapiAccountManager INSTANCE = new SapiAccountManager();

    private final SapiConfiguration configuration = new SapiConfiguration();
    private final SapiAccountService accountService = new SapiAccountService(this);
    private volatile SapiAccount session;

    private SapiAccountManager() {
    }

    public static SapiAccountManager getInstance() {
        return INSTANCE;
    }

    public boolean isLogin() {
        SapiAccount account = session;
        return account != null && account.bduss != null && account.bduss.length() > 0;
    }

    public SapiAccount getSession() {
        return isLogin() ? session : null;
    }

    public String getSession(String key) {
        SapiAccount account = getSession();
        return account == null ? null : account.get(key);
    }

    /** Makes the account the current session. */
    public void validate(SapiAccount account) {
        session = account;
    }

    public void logout() {
        session = null;
    }

    public SapiAccountService getAccountService() {
        return accountService;
    }

    public SapiConfiguration getConfignation() {
        return configuration;
    }
}
