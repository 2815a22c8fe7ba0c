// Stand-in for the wallet SDK's router action contract (RouterAction): an entry the wallet router invokes by name.
package com.baidu.wallet.router;

import android.content.Context;

import java.util.HashMap;

public interface RouterAction {
    void invoke(Context context, HashMap params, RouterCallback callback);
}
