/*
 * Marker ARouter provider interface that adds no methods of its own.
 */
package com.baidu.baidutranslate.feed;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IFeedBuildProvider extends IProvider {
}
