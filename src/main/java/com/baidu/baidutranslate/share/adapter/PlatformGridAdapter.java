/*
 * Feeds a grid of share targets, one cell per entry in the list given to setPlatforms. getView
 * inflates or reuses the item layout and finds the label and icon views through ViewHolderUtil. It
 * then maps the platform at that position to a drawable and a string resource before binding them.
 * The ids it picks stay in fields, so each call starts from the values the previous call left
 * there.
 */
package com.baidu.baidutranslate.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.baidutranslate.common.R;
import com.baidu.baidutranslate.share.SharePlatform;
import com.baidu.rp.lib.util.ViewHolderUtil;

import java.util.List;

public final class PlatformGridAdapter extends BaseAdapter {
    /**
     * Null until setPlatforms is called, and getCount reports 0 while it is null. The list is
     * stored as given, so outside changes to it show on the next redraw.
     */
    private List<SharePlatform> platforms;
    // kept between calls: an unmatched platform reuses the previous icon and name
    private int name;
    private int image;
    /**
     * Used only to get a LayoutInflater for new cells.
     */
    private Context context;

    public PlatformGridAdapter(Context c) {
        context = c;
    }

    /**
     * This does not call notifyDataSetChanged, so a grid already on screen refreshes only when
     * that is called.
     */
    public final void setPlatforms(List<SharePlatform> platforms) {
        this.platforms = platforms;
    }

    @Override
    public final int getCount() {
        return platforms == null ? 0 : platforms.size();
    }

    @Override
    public final Object getItem(int position) {
        return getPlatform(position);
    }

    public final SharePlatform getPlatform(int position) {
        // Positions must lie in 0 to getCount() - 1, as List.get enforces.
        return platforms.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the id, so an id names the same platform only while the list
        // keeps its order.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView already holds the item layout, so inflating happens only for new
        // cells. Passing false leaves attaching the view to the grid.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_share_grid, parent, false);
        }
        TextView platName = (TextView) ViewHolderUtil.get(convertView, R.id.share_plat_name);
        ImageView platImage = (ImageView) ViewHolderUtil.get(convertView, R.id.share_plat_image);
        SharePlatform platform = getPlatform(position);
        // Each listed platform sets both an icon and a label. The default branch changes neither
        // field.
        switch (platform) {
            case COPY_LINK:
                image = R.drawable.share_icon_copy_links;
                name = R.string.share_copy_links;
                break;
            case WEIBO:
                image = R.drawable.share_icon_sina_weibo;
                name = R.string.sina_weibo;
                break;
            case WEIXIN_CIRCLE:
                image = R.drawable.share_icon_wechat_moments;
                name = R.string.wechat_moments;
                break;
            case WEIXIN:
                image = R.drawable.share_icon_wechat;
                name = R.string.wechat_friends;
                break;
            case QZONE:
                image = R.drawable.share_icon_qq_zone;
                name = R.string.q_zone;
                break;
            case MESSAGE:
                image = R.drawable.share_icon_short_message;
                name = R.string.short_message;
                break;
            case EMAIL:
                image = R.drawable.share_icon_mail;
                name = R.string.mail;
                break;
            case QQ:
                image = R.drawable.share_icon_qq;
                name = R.string.qq_friends;
                break;
            case SAVE:
                image = R.drawable.share_icon_save;
                name = R.string.share_save;
                break;
            case MORE:
                image = R.drawable.share_icon_more;
                name = R.string.share_more;
                break;
            case CONTENT_FAVORITE:
                image = R.drawable.share_icon_content_favorite;
                name = R.string.share_content_favorite;
                break;
            case CONTENT_COLLECTED:
                image = R.drawable.share_icon_content_collected;
                name = R.string.share_content_collected;
                break;
            case DELETE:
                image = R.drawable.share_icon_delete;
                name = R.string.share_delete;
                break;
            default:
                break;
        }
        platImage.setImageResource(image);
        // setText(int) looks the label up by string resource id.
        platName.setText(name);
        return convertView;
    }
}
