/*
 * Binds collected videos to rows showing a thumbnail, title, detail, uploader avatar and name, and
 * a formatted creation time. Images load through the shared Universal Image Loader with one
 * options object that shows a default picture while loading, on failure and for an empty URI, and
 * caches in memory and on disk. The list can be replaced with setVideos, extended with
 * appendVideos, or emptied with clearVideos; only appendVideos notifies the list itself.
 */
package com.baidu.baidutranslate.favorite.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.util.DateUtil;
import com.baidu.baidutranslate.data.model.VideoCollectData;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.ViewHolderUtil;
import com.baidu.rp.lib.util.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频列表适配器
 *
 */
public final class VideoCollectAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<VideoCollectData> videos;
    private final DisplayImageOptions imageOptions;

    public VideoCollectAdapter(Context context) {
        this.context = context;
        imageOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .showImageOnFail(R.drawable.feed_default_image)
                .showImageOnLoading(R.drawable.feed_default_image)
                .showImageForEmptyUri(R.drawable.feed_default_image)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
    }

    public final void setVideos(List<VideoCollectData> videos) {
        this.videos = videos;
    }

    public final void appendVideos(List<VideoCollectData> videos) {
        // Creates the list on first append so no prior setVideos call is needed; a null argument
        // adds nothing but still triggers a refresh.
        if (this.videos == null) {
            this.videos = new ArrayList<VideoCollectData>();
        }
        if (videos != null) {
            this.videos.addAll(videos);
        }
        notifyDataSetChanged();
    }

    public final void clearVideos() {
        // Clears in place, so a list handed to setVideos is emptied for its caller too; no refresh
        // is sent.
        if (videos != null) {
            videos.clear();
        }
    }

    @Override
    public final int getCount() {
        // A null list counts as empty.
        return videos == null ? 0 : videos.size();
    }

    @Override
    public final Object getItem(int position) {
        return videos == null ? null : videos.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (null == inflater) {
            // Created once from the first parent's context and reused for later rows.
            inflater = LayoutInflater.from(parent.getContext());
        }
        View itemView = convertView;
        if (itemView == null) {
            itemView = inflater.inflate(R.layout.item_video_collect, parent, false);
        }
        final VideoCollectData videoData = videos.get(position);
        // A null entry leaves the recycled view showing its previous content.
        if (videoData != null) {
            ImageView featuredImage = (ImageView) ViewHolderUtil.get(itemView, R.id.picks_data_image);
            TextView collectNameFrom = (TextView) ViewHolderUtil.get(itemView, R.id.picks_data_source_text);
            TextView collectNameTo = (TextView) ViewHolderUtil.get(itemView, R.id.picks_data_dest_text);
            ImageView favouriteImage = (ImageView) ViewHolderUtil.get(itemView, R.id.iv_user_icon);
            TextView collectName = (TextView) ViewHolderUtil.get(itemView, R.id.tv_user_name);
            TextView collectDate = (TextView) ViewHolderUtil.get(itemView, R.id.tv_time);
            if (context != null) {
                Resources res = context.getResources();
                int padding = res.getDimensionPixelSize(R.dimen.feed_margin_m1);
                int gap5 = res.getDimensionPixelSize(R.dimen.feed_margin_m5);
                // Each thumbnail is a third of the screen width left after two paddings and two
                // gaps, with height two thirds of that. Example: screen 1080 px, padding 30, gap
                // 15 gives (1080 - 60 - 30) / 3 = 330 wide and 220 high.
                int width = (DensityUtil.getScreenWidth() - padding * 2 - gap5 * 2) / 3;
                // New layout params are set only when the current width differs, so rows already
                // sized keep theirs.
                if (ViewUtils.getViewWidth(featuredImage) != width) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, width * 2 / 3);
                    params.gravity = Gravity.CENTER_VERTICAL;
                    featuredImage.setLayoutParams(params);
                }
            }
            // 封面底图
            if(featuredImage != null) {
                ImageLoader.getInstance().displayImage(videoData.thumbUrl, featuredImage, imageOptions);
            }
            // 标题
            if(null != collectNameFrom) {
                collectNameFrom.setText(videoData.title);
            }
            // 详情
            if(null != collectNameTo) {
                collectNameTo.setText(videoData.detail);
            }
            // 用户头像
            if(null != favouriteImage) {
                ImageLoader.getInstance().displayImage(videoData.userPic, favouriteImage, imageOptions);
            }
            // 用户昵称
            if(null != collectName) {
                collectName.setText(videoData.userName);
            }
            // 创建时间
            if(null != collectDate) {
                collectDate.setText(DateUtil.formatRelativeTime(parent.getContext(), videoData.createTime));
            }
        }
        return itemView;
    }
}
