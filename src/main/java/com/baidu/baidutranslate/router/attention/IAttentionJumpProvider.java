package com.baidu.baidutranslate.router.attention;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 关注页跳转抽象.
 */
public interface IAttentionJumpProvider extends IProvider {

    /**
     * 打开我的关注页.
     *
     * @param context 上下文
     */
    void navigateToFollows(Context context);
}
