package com.baidu.baidutranslate.common.provider;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 人工翻译提供者
 */

public interface IHumanTransProvider extends IProvider{
    /**
     * 人工翻译是否启用
     */
    public boolean isEnabled();
}
