// Stand-in for the support-library class that arouter-api 1.5.2 is compiled against (no Jetifier
// in this build): the transition options a route may carry.
package android.support.v4.app;

import android.os.Bundle;

public class ActivityOptionsCompat {
    public Bundle toBundle() {
        return null;
    }
}
