/*
 * Base RecyclerView holder for list items that play video in an ExoPlayerView and show a still
 * cover image. The constructor looks up the player and cover views by id, registers a
 * PlaybackListener built around this holder, and builds image options that show black while
 * loading, on failure and for an empty url. Subclasses supply the url through getVideoUrl, and
 * startPlayback compares it with the url ExoPlayerManager reports, then either resumes or starts a
 * new playback. Pause, resume and the playing check are static calls on ExoPlayerView, not calls
 * on playerView, and every method first checks its view for null, so a layout without one of them
 * does nothing.
 */
package com.baidu.baidutranslate.discover.viewholder;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.baidutranslate.common.view.exo.DisplayConfig;
import com.baidu.baidutranslate.common.view.exo.ExoController;
import com.baidu.baidutranslate.common.view.exo.ExoPlayerManager;
import com.baidu.baidutranslate.common.view.exo.ExoPlayerView;
import com.baidu.baidutranslate.common.view.exo.ExoProgressListener;
import com.baidu.baidutranslate.discover.R;
import com.baidu.baidutranslate.discover.widget.PlaybackListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public abstract class ExoPlayerViewHolder extends RecyclerView.ViewHolder {
    private DisplayImageOptions displayOptions;

    protected ExoPlayerView playerView;
    ImageView coverImage;
    ExoPlayerViewHolder(View itemView) {
        super(itemView);
        playerView = (ExoPlayerView) itemView.findViewById(R.id.player_view_videos);
        coverImage = (ImageView) itemView.findViewById(R.id.iv_video_cover);
        if (playerView != null) {
            // This listener is added in the constructor, so it is registered before any listener
            // passed to setPlaybackListener.
            playerView.addEventListener(new PlaybackListener(this));
        }

        // The field starts null in every new instance, so this branch runs once per holder.
        if (displayOptions == null) {
            displayOptions = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(false)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .showImageOnFail(new ColorDrawable(Color.BLACK))
                    .showImageOnLoading(new ColorDrawable(Color.BLACK))
                    .showImageForEmptyUri(new ColorDrawable(Color.BLACK))
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .build();
        }
    }

    /**
     * 设置播放监听
     */
    public final void setPlaybackListener(ExoProgressListener listener) {
        if (playerView != null) {
            playerView.addEventListener(listener);
        }
    }

    /**
     * 绑定播放控制器
     */
    final void attachController(ExoController controller) {
        if (playerView != null) {
            playerView.setController(controller);
        }
    }

    /**
     * 获取视频url
     */
    public abstract String getVideoUrl();


    /**
     * 加载封面
     */
    protected final void loadCover(String url) {
        if (coverImage != null) {
            ImageLoader.getInstance().displayImage(url, coverImage, displayOptions);
        }
    }

    /**
     * 开始播放
     */
    protected final void startPlayback(){
        if (playerView == null) {
            return;
        }
        // 当前地址已在播放器中
        String currentUrl = ExoPlayerManager.getCurrentUrl();
        String computeUrl = getVideoUrl();
        // An empty or different current url leads to a fresh play. For example, current "a.mp4"
        // with computed "a.mp4" and nothing playing gives resume(), while an empty current url
        // gives playUrl with the default display config.
        if (!TextUtils.isEmpty(currentUrl) && currentUrl.equals(computeUrl)) {
            if (!ExoPlayerView.isPlaying()) { // 未在播放时恢复播放
                ExoPlayerView.resume();
            }
        } else { //尝试播放
            DisplayConfig config = DisplayConfig.fitDefault();
            playerView.playUrl(computeUrl, config);
        }
    }

    /**
     * 暂停播放
     */
    protected final void stopPlayback(){
        if (playerView != null) {
            // The null check only gates the static pause; the player view itself is not touched.
            ExoPlayerView.pause();
        }
    }

    /**
     * 正在播放
     * @return true正在播放
     */
    protected final boolean isPlaying(){
        // Returns false whenever the holder has no player view, whatever the player's state.
        return playerView != null && ExoPlayerView.isPlaying();
    }

    /**
     * 隐藏封面
     */
    public final void hideCover(){
        if (coverImage != null) {
            // INVISIBLE rather than GONE, so the cover keeps its space in the layout.
            coverImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Empty hook that subclasses override and extend with super calls.
     */
    public void onRelease() {
    }
}
