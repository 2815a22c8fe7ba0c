package com.baidu.baidutranslate.common.provider;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 反射调用fragment
 */

public interface IIocFragmentService extends IProvider {
    /**
     * 打开某个fragment
     * @param context
     * @param fragmentClassName
     * @param extraArguments
     */
    void openFragment(Context context, String fragmentClassName, Bundle extraArguments);
}
