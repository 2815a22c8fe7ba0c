// Stand-in for the wallet SDK's personal-center plugin (WalletPlugin): the page shown now receives the host's back
// presses (CurrentActivityCallback, obfuscated there also as WalletPlugin.a).
package com.baidu.wallet.personal;

public final class WalletPlugin {
    public interface a {
        /** True when the page handled the back press. */
        boolean onBackPressed();
    }

    public interface CurrentActivityCallback extends a {
    }

    private static a current;

    private WalletPlugin() {
    }

    public static synchronized void setCurrentActivityCallback(a callback) {
        current = callback;
    }

    public static synchronized a getCurrentActivityCallback() {
        return current;
    }

    /** Hands a back press to the page shown now; true when it handled it. */
    public static boolean dispatchBackPressed() {
        a cb = getCurrentActivityCallback();
        return cb != null && cb.onBackPressed();
    }
}
