/*
 * Supplies one FavoriteDetailView page per saved dictionary entry to a ViewPager. instantiateItem
 * builds each page and records its widget under the page position in a SparseArray, and
 * destroyItem drops that record. setPrimaryItem walks the records so only the current page is
 * switched to fullscreen. getWidget exposes the same records to the owner.
 */
package com.baidu.baidutranslate.favorite.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.baidu.baidutranslate.data.model.ProDict;
import com.baidu.baidutranslate.favorite.widget.FavoriteDetailView;
import com.baidu.rp.lib.util.Logger;

import java.util.List;

/**
 * 离线词典ViewPager适配器
 */
public final class ProDictPagerAdapter extends PagerAdapter {

    private Context context;
    /**
     * Holds only the pages the ViewPager currently keeps alive, keyed by position.
     */
    private SparseArray<FavoriteDetailView> widgets;
    private List<ProDict> dicts;
    private String queryText;

    public ProDictPagerAdapter(Context context) {
        this.context = context;
        widgets = new SparseArray<FavoriteDetailView>();
    }

    public void setDicts(List<ProDict> dicts) {
        this.dicts = dicts;
    }

    public void setQueryText(String queryText) {
        this.queryText = queryText;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public int getCount() {
        return dicts == null ? 0 : dicts.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Logger.logInfo("position=>" + String.valueOf(position));

        ProDict dict =  dicts.get(position);
        FavoriteDetailView favoriteDetailView = new FavoriteDetailView(context, dict.getQueryKey(), "en", "zh");
        // Every page receives the same adapter-wide queryText, so setQueryText should come before
        // pages are built.
        favoriteDetailView.setAudioUrl(queryText);
        View view = favoriteDetailView.getView();

        container.addView(view);
        widgets.put(position, favoriteDetailView);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            // The widget record is dropped before the view leaves the container, which keeps
            // getWidget from returning a destroyed page.
            widgets.remove(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        Logger.logInfo("current setPrimaryItem");
        //设置当前页面调全屏
        if (widgets.get(position) != null) {
            widgets.get(position).setFullscreen(true);
        }
        //取消其他页面调全屏
        for (int i = 0; i < widgets.size(); i++) {
            if (widgets.valueAt(i) != null && widgets.keyAt(i) != position) {
                widgets.valueAt(i).setFullscreen(false);
            }
        }
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    /**
     * Returns null for a position whose page is not currently instantiated.
     */
    public FavoriteDetailView getWidget(int position) {
        return widgets.get(position);
    }

}
