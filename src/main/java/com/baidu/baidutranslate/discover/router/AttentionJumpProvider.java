/*
 * Registered with ARouter at the follows path, it implements the attention jump interface by
 * passing the caller's context to MyFollowsFragment.start; init keeps no state and does nothing.
 */
package com.baidu.baidutranslate.discover.router;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.baidu.baidutranslate.discover.fragment.MyFollowsFragment;
import com.baidu.baidutranslate.router.attention.IAttentionJumpProvider;

@Route(path = "/discover/my/follows")
public class AttentionJumpProvider implements IAttentionJumpProvider {

    @Override
    public void init(Context context) {
    }

    @Override
    public final void navigateToFollows(Context context) {
        MyFollowsFragment.start(context);
    }
}
