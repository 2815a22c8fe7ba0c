/*
 * Fills a list view with numbered help steps, each pairing a string resource with an image
 * resource. setItems supplies the steps after construction; until it is called the count is zero,
 * and getView reads the text and image ids from the step's map at that position.
 */
package com.baidu.baidutranslate.favorite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.rp.lib.util.ViewHolderUtil;

import java.util.HashMap;
import java.util.List;

/**
 * listview adapter
 */
public final class PictureHelpAdapter extends BaseAdapter {

    private Context context;
    /**
     * Each map holds two resource ids under the keys "textId" and "imageId".
     */
    private List<HashMap<String, Integer>> items;

    /**
     * 构造方法
     * @param context 上下文
     */
    public PictureHelpAdapter(Context context) {
        this.context = context;
    }

    /**
     * 设置列表内容
     * @param items 内容
     */
    public void setItems(List<HashMap<String, Integer>> items) {
        // items格式：[{ textId: str1, imageId: 1 }, { textId: str2, imageId: 2}]
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the whole map for the row rather than a single resource id.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View resultView = convertView;

        if (resultView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated without a parent, so the item root's layout attributes are not applied.
            resultView = inflater.inflate(R.layout.item_picture_help_adapter, null);
        }

        TextView numText = (TextView) ViewHolderUtil.findView(resultView, R.id.num_text);
        TextView titleText = (TextView) ViewHolderUtil.findView(resultView, R.id.title_text);
        ImageView imageView = (ImageView) ViewHolderUtil.findView(resultView, R.id.image);

        // items格式：[{ textId: str1, imageId: 1 }, { textId: str2, imageId: 2}]
        HashMap<String, Integer> hashMap = items.get(position);

        // Step numbers are one-based, so position 0 shows "1".
        numText.setText(String.valueOf(position + 1));
        // Both keys must be present in the map; their values are resolved as a string resource and
        // as an image resource respectively.
        titleText.setText(context.getResources().getString(hashMap.get("textId")));
        imageView.setImageResource(hashMap.get("imageId"));

        return resultView;
    }

}
