package com.baidu.baidutranslate.daily.webbridge;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;

/**
 * Route callback that sets arrived to true on arrival and to false when the route is lost. Found
 * and interrupt leave it unchanged.
 */
final class OralContestManager$1 implements NavigationCallback {
    final OralContestManager this$0;

    OralContestManager$1(OralContestManager this$0) {
        this.this$0 = this$0;
    }

    public void onFound(Postcard postcard) {
    }

    public void onLost(Postcard postcard) {
        this.this$0.arrived = false;
    }

    public void onArrival(Postcard postcard) {
        this.this$0.arrived = true;
    }

    public void onInterrupt(Postcard postcard) {
    }
}
