/*
 * Reuses an existing view as a SimpleExoController's panel. The rootView prepared by the parent
 * constructor is removed and swapped for the given view, and then the child views are bound again.
 */
package com.baidu.baidutranslate.common.view.exo;

import android.annotation.SuppressLint;
import android.view.View;

/**
 * 自定义控制面板（使用传入的已有面板）
 */
@SuppressLint("ViewConstructor")
public class CustomSimpleExoController extends SimpleExoController {

    /**
     * 替换rootView构造方法
     */
    public CustomSimpleExoController(View rootView) {
        super(rootView.getContext());

        removeView(this.rootView); // remove后rootView引用不变
        this.rootView = rootView;

        // 从新绑定View
        rebindViews();
    }
}
