/*
 * Feeds recite-word cards to a ViewPager, binding either ProDict or Favorite2 items by dataType
 * and keeping a card holder for each page that currently exists. With more than one item it adds
 * one extra page that wraps back to the first item. setActivePage stops every other live card and
 * starts the selected one, and resumeHolder resumes a card in place.
 */
package com.baidu.baidutranslate.wordbook.adapter;

import androidx.viewpager.widget.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.data.model.Favorite2;
import com.baidu.baidutranslate.common.util.TranslatePlayer;
import com.baidu.baidutranslate.data.model.ProDict;
import com.baidu.baidutranslate.wordbook.recite.ReciteWordsCardHolder;

import java.util.List;

public class ReciteWordsPagerAdapter extends PagerAdapter {

    private int dataType;
    private List<?> items;
    private TranslatePlayer playbackController;
    /**
     * Holders of existing pages, keyed by page position; added in instantiateItem and removed in
     * destroyItem.
     */
    private SparseArray<ReciteWordsCardHolder> holders = new SparseArray<>();
    /**
     * Starts at -1 so that the first holder selected through setActivePage is always started.
     */
    private int playingPosition = -1;

    public final void setItems(int dataType, List<?> items) {
        this.dataType = dataType;
        this.items = items;
    }

    public final void setActivePage(int position) {
        for (int i = 0; i < holders.size(); i++) {
            int key = holders.keyAt(i);
            if (position != key) {
                holders.get(key).stop();
            }
        }
        ReciteWordsCardHolder holder = holders.get(position);
        // A holder starts only when the page changes, so a repeated call with the same position
        // does not restart it; playingPosition moves even if that page has no holder yet.
        if (holder != null && playingPosition != position) {
            holder.start();
        }
        playingPosition = position;
    }

    public final int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public final void resumeHolder(int position) {
        ReciteWordsCardHolder holder = holders.get(position);
        if (holder != null) {
            holder.resume();
        }
    }

    public final void setPlaybackController(TranslatePlayer playbackController) {
        this.playbackController = playbackController;
    }

    private Object getItem(int position) {
        // The modulo maps the extra last page to item 0: with 3 items, page 3 shows item 0.
        return items.get(position % items.size());
    }

    @Override
    public int getCount() {
        int count = getItemCount();
        if (count <= 1) {
            return count;
        }
        // Lists of two or more get one extra page; lists of 0 or 1 items give exactly that many
        // pages.
        return count + 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        holders.remove(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_wordbook_recite_words_pager, container, false);
        container.addView(view);

        ReciteWordsCardHolder holder = new ReciteWordsCardHolder(view);
        // The total is the real item count, not the page count that includes the extra page.
        holder.setTotalCount(getItemCount());
        // Only dataType 2 and 1 bind data; any other value leaves the card unbound.
        if (dataType == 2) {
            holder.bindProDict(position, (ProDict) getItem(position));
        } else if (dataType == 1) {
            holder.bindFavorite(position, (Favorite2) getItem(position));
        }
        holder.setSensorHelper(playbackController);

        // 位置到卡片的映射
        holders.put(position, holder);

        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged rebuild every page, so new items and counts are
        // picked up.
        return PagerAdapter.POSITION_NONE;
    }
}
