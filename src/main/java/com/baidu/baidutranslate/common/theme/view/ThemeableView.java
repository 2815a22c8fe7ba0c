package com.baidu.baidutranslate.common.theme.view;

import android.content.res.Resources;
import android.view.View;

/**
 * 可主题化变更的视图接口
 */
public interface ThemeableView {

    /**
     * 设置主题
     *
     * @param theme
     */
    void setTheme(Resources.Theme theme);

    /**
     * @return 返回View对象
     */
    View getView();
}
