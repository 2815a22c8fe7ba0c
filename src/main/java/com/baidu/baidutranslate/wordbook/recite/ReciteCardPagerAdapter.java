/*
 * Supplies ViewPager pages, each a new ReciteCardHolder bound to a ProDict or Favorite2 item
 * according to the mode. With more than one item, one extra page is reported and positions wrap
 * with a modulo, so the last page repeats the first item. Live holders are kept by position, so
 * setCurrentPosition can reset the others and refresh the new page, and startPlaying can speak its
 * word. instantiateItem reads the data, the mode and the listener, so setData and setListener must
 * come before pages are created. A later setListener does not reach holders that already exist.
 */
package com.baidu.baidutranslate.wordbook.recite;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.data.model.Favorite2;
import com.baidu.baidutranslate.common.util.TranslatePlayer;
import com.baidu.baidutranslate.data.model.ProDict;

import java.util.List;

public final class ReciteCardPagerAdapter extends PagerAdapter {

    private int mode;
    private List<?> data;
    private TranslatePlayer listener;

    /**
     * Holds only pages that are attached. destroyItem removes each entry.
     */
    private SparseArray<ReciteCardHolder> cards = new SparseArray<>();
    /**
     * -1 means no page has been made current yet, so the first call refreshes the holder for its
     * position.
     */
    private int currentPosition = -1;

    /**
     * 设置数据
     *
     * @param mode 数据模型模式
     * @param list 数据列表
     */
    public void setData(int mode, List<?> list) {
        this.mode = mode;
        data = list;
    }

    /**
     * 设置当前item的index
     *
     * @param position index
     */
    public void setCurrentPosition(int position) {
        for (int i = 0; i < cards.size(); i++) {
            int key = cards.keyAt(i);
            if (position != key) {
                cards.get(key).reset();
            }
        }

        ReciteCardHolder holder = cards.get(position);
        // Refreshes only when the current page changes, so calling again with the same position
        // does not re-apply visibility.
        if (holder != null && currentPosition != position) {
            holder.refresh();
        }

        currentPosition = position;
    }

    public int getDataSize() {
        return data == null ? 0 : data.size();
    }

    public void startPlaying(int position) {
        ReciteCardHolder holder = cards.get(position);
        if (holder != null) {
            holder.playPronunciation();
        }
    }

    public void setListener(TranslatePlayer listener) {
        this.listener = listener;
    }

    private Object getDataItem(int position) {
        // Wraps the extra page onto the data. Example: with 3 items, getCount is 4 and position 3
        // maps to item 0.
        position = position % data.size();
        return data.get(position);
    }


    @Override
    public int getCount() {
        final int size = getDataSize();
        if (size > 1) {
            // A single item gets no extra page, so a one-card list does not show the same card
            // twice.
            return size + 1;
        }

        return size;
    }


    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        cards.remove(position);
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View convertView = LayoutInflater.from(container.getContext()).inflate(R.layout.item_wordbook_recite_words_pager, container, false);
        container.addView(convertView);
        ReciteCardHolder holder = new ReciteCardHolder(convertView);
        holder.setTotalCount(getDataSize());

        // 调用bind方法
        if (mode == ReciteCardHolder.MODE_PRO) {
            holder.bindProDict(position, (ProDict) getDataItem(position));
        } else if (mode == ReciteCardHolder.MODE_FAV) {
            holder.bindFavorite(position, (Favorite2) getDataItem(position));
        }

        holder.setListener(listener);

        cards.put(position, holder);

        return convertView;
    }


    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and re-create every page, so new data
        // gets new holders.
        return POSITION_NONE;
    }
}
