/*
 * Builds one FavoriteDetailView per favorite and keeps it in a SparseArray keyed by page position,
 * so later calls can reach the detail view behind a page. Pages are added to the map in
 * instantiateItem and removed in destroyItem. setPrimaryItem walks the map to put the current page
 * into fullscreen mode and take every other created page out of it. getPage exposes the same map
 * to callers.
 */
package com.baidu.baidutranslate.favorite.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.baidu.baidutranslate.common.data.model.Favorite2;
import com.baidu.baidutranslate.favorite.widget.FavoriteDetailView;

import java.util.List;

/**
 * 收藏内容viewpager适配器
 */

public final class FavoritePagerAdapter extends PagerAdapter {

    // 上下文
    private Context context;
    // 数据列表
    private List<Favorite2> favorites;
    // 位置-view的映射
    private SparseArray<FavoriteDetailView> views = new SparseArray<>();

    public FavoritePagerAdapter(Context context) {
        this.context = context;
    }

    /**
     * 设置数据
     *
     * @param favorites 数据
     */
    public final void setFavorites(List<Favorite2> favorites) {
        this.favorites = favorites;
    }

    @Override
    public final int getCount() {
        return favorites == null ? 0 : favorites.size();
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        Favorite2 favorite = favorites.get(position);
        FavoriteDetailView detailView = new FavoriteDetailView(context, favorite.getQueryKey(), favorite.getLangFrom(), favorite.getLangTo());
        View view = detailView.getView();
        container.addView(view);
        views.put(position, detailView);
        // The root view itself is the page key, which is why isViewFromObject compares by
        // identity.
        return view;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        try {
            // Dropping the map entry keeps getPage and setPrimaryItem from touching a page the
            // pager has already discarded.
            views.remove(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        container.removeView((View) object);
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public final void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (views == null) {
            return;
        }
        if (views.get(position) != null) {
            views.get(position).setFullscreen(true);
        }
        int size = views.size();
        for (int i = 0; i < size; i++) {
            // 键为页面位置，按下标遍历所有已创建的页面
            FavoriteDetailView page = views.valueAt(i);
            if (page != null && views.keyAt(i) != position) {
                page.setFullscreen(false);
            }
        }
    }

    @Override
    public final int getItemPosition(Object object) {
        // The default PagerAdapter result keeps existing pages in place on notifyDataSetChanged,
        // so pages already created are not rebuilt when the favorites list changes.
        return super.getItemPosition(object);
    }

    public final FavoriteDetailView getPage(int position) {
        return views.get(position);
    }
}
