/*
 * Binds a list of DailyPicksData to inflated row views, reusing convertView when the list hands
 * one in. On a row tap it asks ARouter for an IFeedDetailJumpProvider to open that pick. The data
 * is replaced as a whole through setData.
 */
package com.baidu.baidutranslate.daily.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.data.model.DailyPicksData;
import com.baidu.baidutranslate.feed.IFeedDetailJumpProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the older daily-picks lists (follow-reading and dub lists): each pick's text and tag;
 * a tap opens the pick's detail page.
 */
public class DailyPicksAdapter extends BaseAdapter {

    private List<DailyPicksData> picks = new ArrayList<>();

    public void setData(List<DailyPicksData> data) {
        // Keeps the caller's list itself, not a copy, and does not notify the list view, so the
        // caller must call notifyDataSetChanged afterwards. Null becomes an empty list.
        picks = data == null ? new ArrayList<>() : data;
    }

    @Override
    public int getCount() {
        return picks.size();
    }

    @Override
    public DailyPicksData getItem(int position) {
        return picks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids do not stay with an item when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_daily_picks_row, parent, false);
        }
        DailyPicksData pick = getItem(position);
        ((TextView) view.findViewById(R.id.tv_daily_picks_body)).setText(pick.getBody());
        ((TextView) view.findViewById(R.id.tv_daily_picks_tag)).setText(pick.getTagText());
        // The listener is replaced on every bind, so a recycled row opens the pick it now shows,
        // not the one it showed before. When the router returns no provider, the tap does nothing.
        view.setOnClickListener(v -> {
            IFeedDetailJumpProvider jumper = ARouter.getInstance().navigation(IFeedDetailJumpProvider.class);
            if (jumper != null) {
                jumper.jumpToFeedDetail(v.getContext(), pick);
            }
        });
        return view;
    }
}
