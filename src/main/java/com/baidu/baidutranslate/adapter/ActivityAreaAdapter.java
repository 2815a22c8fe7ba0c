/*
 * Binds activity-area entries to list rows. setData swaps the list reference. getView inflates a
 * row only when no recycled one is passed in, fills the two texts and asks the shared image loader
 * for the thumbnail. The loader uses the default options set when the application starts, caching
 * in memory and on disk.
 */
package com.baidu.baidutranslate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.data.model.ActivityAreaData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Rows of the operation-activity area: banner image, title (body) and detail line.
 */
public final class ActivityAreaAdapter extends BaseAdapter {

    private final Context context;
    private List<ActivityAreaData> data;

    public ActivityAreaAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list is kept as given, not copied, and nothing is notified here, so the rows change only
     * after notifyDataSetChanged.
     */
    public void setData(List<ActivityAreaData> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        // Before setData the adapter reports no rows, so the list never asks getItem or getView
        // for one.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // A recycled row already has this layout, so only a missing one is inflated.
            view = LayoutInflater.from(context).inflate(R.layout.item_activity_center_list, parent, false);
        }
        ActivityAreaData item = data.get(position);
        ((TextView) view.findViewById(R.id.title_text)).setText(item.getBody());
        ((TextView) view.findViewById(R.id.detail_text)).setText(item.getDetail());
        // The thumbnail is loaded through the application-wide loader, not in this call's thread
        // of work.
        ImageLoader.getInstance().displayImage(item.getThumbUrl(), (ImageView) view.findViewById(R.id.banner_image));
        return view;
    }
}
