/*
 * Pages through a list of Favorite entries, building a FavoriteDetailView for each page on demand
 * and using that page's root view as its key. Returning POSITION_NONE makes the pager rebuild
 * every page on notifyDataSetChanged, so a list passed to setFavorites shows up once that is
 * called.
 */
package com.baidu.baidutranslate.adapter;

import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.baidutranslate.data.model.Favorite;
import com.baidu.baidutranslate.widget.FavoriteDetailView;

import java.util.List;

/**
 * 生词本列表ViewPager适配器
 *
 */
public class FavoriteDetailPagerAdapter extends PagerAdapter {

    /** 数据 */
    private List<Favorite> favorites;

    /**
     * 设置列表数据
     */
    public final void setFavorites(List<Favorite> favorites) {
        // Keeps the caller's list itself, and nothing here notifies the pager, so the caller must
        // call notifyDataSetChanged afterwards.
        this.favorites = favorites;
    }

    @Override
    public int getCount() {
        return (favorites == null ? 0 : favorites.size());
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        FavoriteDetailView detailView = new FavoriteDetailView(container.getContext(), favorites.get(position));
        detailView.setFavorite(favorites.get(position));
        View view = detailView.getView();
        container.addView(view);
        return view;
    }

    /**
     * 获取Favorite信息
     */
    public final Favorite getFavorite(int position) {
        return favorites.get(position);
    }
}
