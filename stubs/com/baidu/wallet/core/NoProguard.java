// Stand-in for the wallet SDK's keep marker (NoProguard): classes whose fields mirror server JSON.
package com.baidu.wallet.core;

public interface NoProguard {
}
