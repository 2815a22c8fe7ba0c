/*
 * Binds one cell of a user's video grid, a cover image plus a count with an icon, and opens the
 * video player on tap. bind stores the whole list and this cell's position. The click listener,
 * set once in the constructor, later uses them to pass the videos from that position to the end of
 * the list to VideoPlayActivity. The isMine flag passed to bind decides whether the count shows
 * views or likes.
 */
package com.baidu.baidutranslate.discover.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.baidutranslate.common.data.VideoCommonData;
import com.baidu.baidutranslate.common.data.VideoPraiseDaoExtend;
import com.baidu.baidutranslate.common.util.StatLogger;
import com.baidu.baidutranslate.discover.R;
import com.baidu.baidutranslate.discover.activity.VideoPlayActivity;
import com.baidu.baidutranslate.discover.data.model.VideoDataConfig;
import com.baidu.baidutranslate.discover.data.model.VideoExtraConfig;
import com.baidu.baidutranslate.discover.data.model.VideoPlayConfig;
import com.baidu.baidutranslate.discover.utils.LikeCache;
import com.baidu.baidutranslate.discover.utils.VideoUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户视频列表子项模型
 */

public final class UserVideoViewHolder extends RecyclerView.ViewHolder {
    //封面图片
    private ImageView coverImage;
    //点赞数
    private TextView likeCountView;

    /**
     * Image options for the cover, built in the constructor of each holder.
     */
    private DisplayImageOptions displayOptions;
    private List<VideoCommonData> videoList;
    private int position;

    public UserVideoViewHolder(View itemView) {
        super(itemView);
        coverImage = (ImageView) itemView.findViewById(R.id.iv_video_cover);
        likeCountView = (TextView) itemView.findViewById(R.id.tv_item_like_count);
        // The count stays invisible until bind has data to show.
        likeCountView.setVisibility(View.INVISIBLE);

        // The field is always null here in a new holder, so each holder builds its own options:
        // reset before loading, memory and disk caching, EXIF handling and power-of-two
        // downsampling.
        if (displayOptions == null) {
            displayOptions = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(true)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .build();
        }
        itemView.setOnClickListener(view -> {
            // Taps before any bind, or after the list has shrunk below the stored position, do
            // nothing.
            if (videoList != null && position < videoList.size()) {
                StatLogger.logEvent("xij_page_click", "[小视频]个人主页点击某个视频的次数");
                //跳转到VideoPlayActivity播放视频
                List<VideoCommonData> videos = new ArrayList<>();
                // Example: position 2 in a list of 5 passes items 2, 3 and 4, so the player starts
                // at the tapped video and is given the ones after it.
                for (int i = position; i < videoList.size(); i++) {
                    videos.add(videoList.get(i));
                }
                VideoDataConfig dataConfig = VideoDataConfig.createWithVideos(18, videos, "");
                VideoExtraConfig extraConfig = new VideoExtraConfig("video_user_center");
                VideoPlayConfig videoPlayConfig = VideoPlayConfig.create(dataConfig, extraConfig);
                VideoPlayActivity.startVideoPlay(itemView.getContext(), videoPlayConfig);
                return;
            }
        });
    }

    public final void bind(List<VideoCommonData> videoList, int position, boolean isMine) {
        // A null list or an out-of-range position returns before anything is stored, leaving the
        // previous list, position and views in place.
        if (videoList == null || position >= videoList.size()) {
            return;
        }
        this.videoList = videoList;
        this.position = position;
        VideoCommonData videoCommonData = this.videoList.get(this.position);
        if (videoCommonData == null) {
            return;
        }
        if (coverImage != null) {
            // The thumbnail is used when present; an empty thumbUrl falls back to coverUrl.
            String url = TextUtils.isEmpty(videoCommonData.thumbUrl) ? videoCommonData.coverUrl : videoCommonData.thumbUrl;
            ImageLoader.getInstance().displayImage(url, coverImage, displayOptions);
        }
        if (likeCountView != null) {
            likeCountView.setVisibility(View.VISIBLE);
            // likesCount is overwritten from LikeCache by vid, so the shared VideoCommonData item
            // holds the cached value after binding.
            videoCommonData.likesCount = LikeCache.getInstance().getLikes(videoCommonData.vid);
            long count;
            // For the user's own videos the view count is shown with the view icon; otherwise the
            // like count is shown, with a selected or unselected icon taken from the stored praise
            // state.
            if (isMine) {
                count = videoCommonData.viewCount;
            } else {
                count = videoCommonData.likesCount;
            }
            likeCountView.setText(VideoUtils.formatCount(count));
            LikeCache.getInstance();
            boolean liked = VideoPraiseDaoExtend.isPraised(likeCountView.getContext(), videoCommonData.vid);
            int icon;
            if (isMine) {
                icon = R.drawable.discover_video_view_count;
            } else {
                icon = liked ? R.drawable.discover_like_selected: R.drawable.discover_like_unselect;
            }
            // The icon is placed at the start side of the text, following layout direction.
            likeCountView.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, 0, 0);
        }
    }
}
