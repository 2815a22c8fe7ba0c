/*
 * Builds one ViewPager page per ProDict entry, wrapping each in a FavoriteDetailView and keeping
 * the live ones in a SparseArray keyed by position. Pages enter the map in instantiateItem and
 * leave it in destroyItem, so cards holds only the pages the pager currently has attached.
 * setPrimaryItem walks that map to put the shown page into fullscreen and take every other live
 * page out of it.
 */
package com.baidu.baidutranslate.favorite.adapter;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.baidutranslate.data.model.ProDict;
import com.baidu.baidutranslate.favorite.widget.FavoriteDetailView;
import com.baidu.rp.lib.util.LogUtil;

import java.util.List;

public class WordBookDetailPagerAdapter extends PagerAdapter {

    private List<ProDict> dicts;
    private Context context;
    /**
     * Keyed by page position; getCard returns null for any position that is not currently
     * instantiated.
     */
    private SparseArray<FavoriteDetailView> cards = new SparseArray<FavoriteDetailView>();
    private String query;

    public WordBookDetailPagerAdapter(Context c) {
        this.context = c;
    }

    /**
     * Only swaps the list; ViewPager needs notifyDataSetChanged after the count changes.
     */
    public final void setDicts(List<ProDict> dicts) {
        this.dicts = dicts;
    }

    public final void setQuery(String query) {
        this.query = query;
    }

    @Override
    public int getCount() {
        return  dicts == null ? 0 : dicts.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LogUtil.d("position=>" + position);
        ProDict dict = dicts.get(position);
        // The language pair is fixed to "en" and "zh" for every page, whatever the entry.
        FavoriteDetailView view = new FavoriteDetailView(context, dict.getQueryKey(), "en", "zh");
        // Every page gets the same query string from setQuery, not one taken from its own entry.
        view.setAudioUrl(query);
        View contentView = view.getView();
        container.addView(contentView);
        cards.put(position, view);
        // The content view itself is the page key, which is why isViewFromObject compares by
        // identity.
        return contentView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            cards.remove(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        LogUtil.d("current setPrimaryItem");
        if (cards.get(position) != null) {
            cards.get(position).setFullscreen(true);
        }
        for (int i = 0; i < cards.size(); i ++) {
            if (cards.valueAt(i) != null && cards.keyAt(i) != position) {
                cards.valueAt(i).setFullscreen(false);
            }
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // The default result keeps existing pages in place on notifyDataSetChanged rather than
        // recreating them.
        return super.getItemPosition(object);
    }

    public final FavoriteDetailView getCard(int position) {
        return cards.get(position);
    }
}
