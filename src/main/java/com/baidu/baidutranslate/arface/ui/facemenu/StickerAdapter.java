/*
 * BaseAdapter over the sticker list. getView reuses a TextView when one is handed back and colours
 * the row at selectedPosition yellow and the rest white. selectItem stores the position and
 * redraws every visible row through notifyDataSetChanged.
 */
package com.baidu.baidutranslate.arface.ui.facemenu;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.baidutranslate.arface.data.model.Sticker;

import java.util.List;

/**
 * The face menu's sticker grid: each sticker's name, the selected one highlighted.
 */
public final class StickerAdapter extends BaseAdapter {

    private final Context context;
    private final List<Sticker> stickers;
    /**
     * -1 matches no row, so nothing is highlighted until selectItem is called.
     */
    private int selectedPosition = -1;

    public StickerAdapter(Context context, List<Sticker> stickers) {
        this.context = context;
        this.stickers = stickers;
    }

    public void selectItem(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return stickers == null ? 0 : stickers.size();
    }

    @Override
    public Sticker getItem(int position) {
        // Callers must pass a position below getCount.
        return stickers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view that is not a TextView is dropped and a new one is made.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setText(getItem(position).getName());
        view.setTextColor(position == selectedPosition ? Color.YELLOW : Color.WHITE);
        return view;
    }
}
