// Stand-in for the wallet SDK's build flags (BeanConstants).
package com.baidu.wallet.core.beans;

public final class BeanConstants {
    /** The pay-code pages run as a plugin of the host (false: built in). */
    public static boolean isScanCodePlugin = false;
    /** The wallet home page is present in this host. */
    public static boolean mHasHomePage = false;

    private BeanConstants() {
    }
}
