/*
 * Base for view wrappers: it stores the view and its context, then runs initViews and refreshViews
 * once, unless either is null.
 */
package com.baidu.baidutranslate.discover.widget;

import android.content.Context;
import android.view.View;

public abstract class BaseWidget {
    protected Context context;
    protected View view;

    protected abstract void initViews();

    protected abstract void refreshViews();

    /**
     * Subclass fields set in initViews need no initializers, because those run after this
     * constructor and would overwrite them.
     */
    BaseWidget(View view) {
        if (null != view && null != view.getContext()) {
            this.view = view;
            this.context = view.getContext();

            initViews();
            refreshViews();
        }
    }

    protected final <T extends View> T findView(int id) {
        return null == view ? null : (T) view.findViewById(id);
    }
}
