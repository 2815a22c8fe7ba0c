package com.baidu.baidutranslate.common.provider;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Context类型判断服务
 */

public interface IContextInstanceOfProvider extends IProvider {

    /**
     * 返回Context的类型
     * @param context
     * @return
     */
    int getContextType(Context context);
}
