/*
 * Pages through a list of Favorite2 entries and builds one FavoriteDetailView per page from the
 * entry's query key and source and target languages. Each built view is cached by position so that
 * setPrimaryItem can put the current page into fullscreen and take every other cached page out of
 * it. getDetailView also reads this cache. Until setFavorites supplies a list, the count is 0 and
 * no page is built.
 */
package com.baidu.baidutranslate.favorite.adapter;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.baidutranslate.common.data.model.Favorite2;
import com.baidu.baidutranslate.favorite.widget.FavoriteDetailView;

import java.util.List;

/**
 * 收藏本地数据详情页adapter
 * 
 */
public class FavoriteDetailPagerAdapter extends PagerAdapter {

    private List<Favorite2> favorites;
    /**
     * Holds only the pages the pager currently keeps alive: instantiateItem adds an entry and
     * destroyItem removes it, so a lookup for an off-screen position returns null.
     */
    private SparseArray<FavoriteDetailView> detailViews = new SparseArray<FavoriteDetailView>();
    
    private Context context;
    
    /**
     * 构造函数
     * @param context 上下文
     */
    public FavoriteDetailPagerAdapter(Context context) {
        this.context = context;
    }
    
    /**
     * The list is kept by reference, not copied; the pager only sees a new count after
     * notifyDataSetChanged.
     */
    public final void setFavorites(List<Favorite2> favorites) {
        this.favorites = favorites;
    }
    
    @Override
    public int getCount() {
        return favorites == null ? 0 : favorites.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The page key returned by instantiateItem is the page view itself, so identity is the
        // match.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Favorite2 favorite = favorites.get(position);
        FavoriteDetailView detailView = new FavoriteDetailView(context, favorite.getQueryKey(),
                favorite.getLangFrom(), favorite.getLangTo());
        View view = detailView.getView();
        container.addView(view);
        // Cached under the pager position so later calls can reach this page's view without the
        // pager's help.
        detailViews.put(position, detailView);
        return view;
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            detailViews.remove(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        container.removeView((View) object);
    }
    
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);

        if (detailViews == null) {
            return;
        }

        // Example: with pages cached at 2, 3 and 4 and position 3 primary, page 3 goes fullscreen
        // and the loop then sets 2 and 4 to false.
        if(null != detailViews.get(position)){
            detailViews.get(position).setFullscreen(true);
        }

        for (int i = 0; i < detailViews.size(); i++) {
            if (null != detailViews.valueAt(i) && detailViews.keyAt(i) != position) {
                detailViews.valueAt(i).setFullscreen(false);
            }
        }
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    /**
     * Returns null for any position not currently instantiated.
     */
    public final FavoriteDetailView getDetailView(int position) {
        return detailViews.get(position);
    }
}
