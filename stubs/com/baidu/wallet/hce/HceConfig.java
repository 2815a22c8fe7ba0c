// Stand-in for the wallet SDK's HCE settings (HceConfig): the help page of cloud Quick Pass (none here).
package com.baidu.wallet.hce;

public final class HceConfig {
    public static final String HELP_URL = "";

    private HceConfig() {
    }
}
