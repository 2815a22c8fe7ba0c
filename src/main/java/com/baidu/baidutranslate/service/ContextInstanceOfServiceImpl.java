/*
 * Maps the activity behind a Context to an integer page code: 1 for punch, 4 for the dub picks
 * list, 2 for the main page on its home fragment, 3 for favorites and 5 for column details inside
 * IOCFragmentActivity, and 0 otherwise.
 */
package com.baidu.baidutranslate.service;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.baidu.baidutranslate.activity.MainActivity;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.common.provider.IContextInstanceOfProvider;
import com.baidu.baidutranslate.common.util.ActivityUtils;
import com.baidu.baidutranslate.discover.activity.DubPicksListActivity;
import com.baidu.baidutranslate.discover.activity.PunchActivity;
import com.baidu.baidutranslate.favorite.ui2.FavoriteFragment;
import com.baidu.baidutranslate.funnyvideo.fragment.ColumnDetailsFragment;
import com.baidu.baidutranslate.home.homepage.HomeFragment;

@Route(path = "/utils/context_instance_of")
public class ContextInstanceOfServiceImpl implements IContextInstanceOfProvider {
    @Override
    public final int getContextType(Context context) {
        Activity activity = ActivityUtils.getActivity(context);
        // The else-if chain stops at the first matching activity type. A MainActivity not showing
        // HomeFragment, or an IOCFragmentActivity on another page, returns 0 without trying later
        // branches, and a null activity matches nothing and also gives 0.
        if (activity instanceof PunchActivity) { // 打卡
            return 1;
        } else if (activity instanceof DubPicksListActivity) { //趣配音精选
            return 4;
        } else if (activity instanceof MainActivity) {
            if (((MainActivity) activity).onPublished() instanceof HomeFragment) {  // 首页
                return 2;
            }
        } else if (activity instanceof IOCFragmentActivity) {
            PageFragment fragment = ((IOCFragmentActivity) (activity)).getCurrentPage();
            if (fragment instanceof FavoriteFragment) { // 收藏夹
                return 3;
            } else if (fragment instanceof ColumnDetailsFragment) { // 趣配音栏目详情
                return 5;
            }
        }
        return 0;
    }

    @Override
    public void init(Context context) {

    }
}
