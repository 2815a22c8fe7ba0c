// Stand-in for the wallet SDK's router result callback (RouterCallback): code 0 success, 3 bad parameters.
package com.baidu.wallet.router;

import java.util.HashMap;

public interface RouterCallback {
    void onResult(int code, HashMap result);
}
