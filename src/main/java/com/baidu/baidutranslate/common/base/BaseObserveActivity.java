/*
 * A base activity that keeps itself in ActivityStack from creation until destruction and builds
 * its base context through LocaleSettings.wrapContext, so that its resources come from the wrapped
 * context.
 */
package com.baidu.baidutranslate.common.base;

import android.content.Context;
import android.os.Bundle;

import com.baidu.baidutranslate.common.util.LocaleSettings;

import me.imid.swipebacklayout.lib.app.ActivityStack;

public class BaseObserveActivity extends BasePermissionActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added after super.onCreate, so the stack only holds activities whose base creation
        // completed.
        ActivityStack.add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.remove(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleSettings.wrapContext(newBase));
    }
}
