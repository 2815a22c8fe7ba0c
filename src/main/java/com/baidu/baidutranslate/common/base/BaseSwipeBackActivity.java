/*
 * Adds swipe-to-go-back to the observed base activity by driving a SwipeBackActivityHelper through
 * onCreate and onPostCreate.
 */
package com.baidu.baidutranslate.common.base;

import android.os.Bundle;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityBase;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper;

/**
 * 增加滑动返回的activity基类
 */
public class BaseSwipeBackActivity extends BaseObserveActivity implements SwipeBackActivityBase {

    private SwipeBackActivityHelper swipeBackHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created after super.onCreate so the base setup, including stack registration, is done
        // first; onActivityCreate has to run before the helper's onPostCreate.
        swipeBackHelper = new SwipeBackActivityHelper(this);
        swipeBackHelper.onActivityCreate();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Skips the helper if onCreate never created it.
        if (swipeBackHelper != null) {
            swipeBackHelper.onPostCreate();
        }
    }

    @Override
    public final SwipeBackLayout getSwipeBackLayout() {
        // Returns null until onCreate has created the helper.
        if (swipeBackHelper != null) {
            return swipeBackHelper.getSwipeBackLayout();
        }
        return null;
    }
}
