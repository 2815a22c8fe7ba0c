// Stand-in for the wallet SDK's WalletGlobalUtils: the same dialog and toast helpers as GlobalUtils, sharing showStr.
package com.baidu.wallet.core.utils;

import com.baidu.apollon.utils.GlobalUtils;

public final class WalletGlobalUtils extends GlobalUtils {
    private WalletGlobalUtils() {
    }
}
