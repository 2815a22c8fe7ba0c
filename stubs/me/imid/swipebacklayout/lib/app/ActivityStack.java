// Stand-in for the activity stack of the app's SwipeBackLayout fork (not served): the open
// activities, oldest first.
package me.imid.swipebacklayout.lib.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public final class ActivityStack {

    private static final List<Activity> STACK = new ArrayList<>();

    public static synchronized void add(Activity activity) {
        STACK.add(activity);
    }

    public static synchronized void remove(Activity activity) {
        STACK.remove(activity);
    }

}
