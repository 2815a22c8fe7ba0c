/*
 * Drives an article's audio bar from the shared AudioPlayer singleton. The player can be playing
 * any article, so most methods compare getPlayingId with this bar's getPassageId and touch seek,
 * progress or play icons only when they match. The article's playlist is fetched lazily into
 * audioList, then handed to the player through setPlaylist together with this article's index from
 * getCurrentIndex. The player events arrive through onPlayStateChanged, onProgressUpdate and
 * onAudioChanged, and updatePrevNextState recomputes which skip buttons are enabled after each
 * change. bindData reads the bound data, so it must run after data is set.
 */
package com.baidu.baidutranslate.daily.widget.audio;

import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.baidutranslate.App;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.audio.AudioItem;
import com.baidu.baidutranslate.audio.AudioPlayer;
import com.baidu.baidutranslate.audio.PlaylistHelper;
import com.baidu.baidutranslate.common.interpolator.BezierInterpolator;
import com.baidu.baidutranslate.common.util.CollectionUtils;
import com.baidu.baidutranslate.common.util.DateUtil;
import com.baidu.baidutranslate.common.util.StatLogger;
import com.baidu.baidutranslate.daily.widget.AudioPlayListPopup;
import com.baidu.baidutranslate.daily.widget.SpeedPickerPopup;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.rp.lib.base.BaseApplication;
import com.baidu.rp.lib.net.JsonCallback;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.JsonUtil;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.util.ViewUtils;
import com.baidu.rp.lib.widget.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 文章音频播放条
 */
final class ArticleAudioHolder extends BaseBottomBar implements View.OnClickListener {

    private TextView currentTimeView;
    private TextView totalTimeView;
    private SeekBar seekBar;
    private TextView speedView;
    private View prevButton;
    private ImageView playButton;
    private RotateAnimation rotateAnimation;
    private View nextButton;
    private View playListButton;
    /**
     * Package-visible and created on the first playlist click; it is reused after that.
     */
    AudioPlayListPopup playListPopup;
    private View audioPlayRoot;
    private View cardTopFloatRoot;
    // 已弹出过流量播放提示
    private static boolean dataFlowHintShown;

    private View shareButton;
    private ImageView commentButton;

    /**
     * True while the user drags the thumb, so onProgressUpdate leaves the thumb under the finger
     * while still updating the time labels.
     */
    private boolean seeking;
    private SpeedPickerPopup speedPopup;

    /**
     * Null until a fetch succeeds and never set to an empty list by a callback, because
     * loadAudioList treats an empty list as a failure.
     */
    List<AudioItem> audioList;

    ArticleAudioHolder(View view) {
        super(view);
    }

    @Override
    final void initViews() {
        currentTimeView = (TextView) view.findViewById(R.id.tv_current_time);
        totalTimeView = (TextView) view.findViewById(R.id.tv_total_time);
        seekBar = (SeekBar) view.findViewById(R.id.seek_audio);
        speedView = (TextView) view.findViewById(R.id.tv_speed);
        prevButton = view.findViewById(R.id.iv_prev);
        playButton = (ImageView) view.findViewById(R.id.iv_play_btn);
        nextButton = view.findViewById(R.id.iv_next);
        playListButton = view.findViewById(R.id.tv_audio_play_list);
        audioPlayRoot = view.findViewById(R.id.constraint_audio_play_root);
        cardTopFloatRoot = view.findViewById(R.id.card_top_float_root);
        shareButton = view.findViewById(R.id.iv_play_share);
        commentButton = (ImageView) view.findViewById(R.id.iv_play_comment);

        // 点击控件的监听
        speedView.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        playListButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Ignores programmatic changes, including the setProgress calls in this class, so
                // they do not feed back into seekTo.
                if (!fromUser) {
                    return;
                }

                // 如果不是同一个面板打开的音频, 拖动重置到初始状态
                long playingId = getPlayingId();
                long passageId = getPassageId();
                boolean isDownloading = AudioPlayer.getInstance().getState() == AudioPlayer.PlayerState.DOWNLOADING;

                // Seeks only when the player holds this bar's article and is not downloading. For
                // example, a bar for passage 42 while passage 17 plays snaps the thumb back to 0.
                if (playingId == passageId && !isDownloading) {
                    AudioPlayer.getInstance().seekTo(progress);
                } else {
                    seekBar.setProgress(0);
                }
                
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seeking = false;
            }
        });
    }

    @Override
    final int getHeight() {
        // Measures the player-row root, not the whole bar view.
        return ViewUtils.getViewHeight(audioPlayRoot);
    }

    /** 加载播放列表
     */
    private void loadAudioList(final AudioListCallback callback){
        // Without data no request is made and the callback is never invoked, so a caller waiting
        // on it gets nothing.
        if (data == null) {
            return;
        }
        long passageId = getPassageId();

        TranslateApi.fetchAudioList(App.getContext(), passageId, new JsonCallback(){

            @Override
            protected void onSuccess(Object resp) {
                // Assumes JsonCallback delivers a JSONObject; any other type would throw
                // ClassCastException here.
                JSONObject jsonObject = (JSONObject) resp;
                super.onSuccess(jsonObject);
                int errno = jsonObject.optInt("errno");
                JSONObject data = jsonObject.optJSONObject("data");
                JSONArray listJson = data == null ? null : data.optJSONArray("list");
                int listCount = listJson == null ? 0 : listJson.length();

                // A nonzero errno, a missing data object or an empty list all go to onLoadFailed,
                // so onLoaded always gets at least one item.
                if(errno != 0 || data == null || listCount == 0){
                    if(callback != null){
                        callback.onLoadFailed();
                    }
                    return;
                }

                List<AudioItem> audioList = new ArrayList<>();
                // Keeps the server's order, so list indices match positions in the response array.
                for (int i = 0; i < listCount; i++) {
                    audioList.add(new AudioItem(listJson.optJSONObject(i)));
                }

                if (callback != null) {
                    callback.onLoaded(audioList);
                }
            }

            @Override
            protected void onFailure(Throwable throwable) {
                super.onFailure(throwable);
                if (callback != null) {
                    callback.onLoadFailed();
                }
            }
        });
    }

    /** 播放列表加载后回调
     */
    public interface AudioListCallback {
        void onLoaded(List<AudioItem> list);
        void onLoadFailed();
    }

    final void updatePrevNextState() {
        // With no list yet, the buttons keep their previous enabled state.
        if (CollectionUtils.isEmpty(audioList)) {
            return;
        }
        int position = getCurrentIndex();
        AudioPlayer.PlayMode playMode = AudioPlayer.getInstance().getPlayMode();
        // Single-track repeat is checked as sequential, so the skip buttons follow the list bounds
        // instead of the repeat mode.
        if (playMode == AudioPlayer.PlayMode.SINGLE_CIRCULATION) {
            playMode = AudioPlayer.PlayMode.SEQUENTIAL;
        }
        if (prevButton != null) {
            prevButton.setEnabled(PlaylistHelper.hasPrevious(audioList, position, playMode));
        }
        if (nextButton != null) {
            nextButton.setEnabled(PlaylistHelper.hasNext(audioList, position, playMode));
        }
    }

    private void updateTimeText(int currentMs, int totalMs) {
        // Clamp negative values defensively.
        int safeCurrentMs = Math.max(0, currentMs);
        int safeTotalMs = Math.max(0, totalMs);
        if (currentTimeView != null) {
            currentTimeView.setText(DateUtil.formatDuration(safeCurrentMs));
        }
        if (totalTimeView != null) {
            totalTimeView.setText(DateUtil.formatDuration(safeTotalMs));
        }
    }

    final void togglePlayback() {
        AudioPlayer.PlayerState playerState = AudioPlayer.getInstance().getState();

        long playId = getPlayingId();
        long currentId = getPassageId();
        // getPlayingId returns 0 when idle and getPassageId returns -1 without data, so a bar
        // without data never counts as current.
        boolean isCurrent = playId == currentId;
        boolean isPlaying = playerState == AudioPlayer.PlayerState.PLAYING;

        if (isCurrent && isPlaying) {
            StatLogger.logEvent("article_audio_suspend", "[文章]音频控件点击暂停的次数");
            AudioPlayer.getInstance().pause();
        } else {
            // The playlist is replaced only when another article, or none, is loaded. Pausing and
            // resuming this article keeps the player's queue and position.
            if (!isCurrent) {
                AudioPlayer.getInstance().setPlaylist(audioList, getCurrentIndex());
            }
            StatLogger.logEvent("article_audio_play", "[文章]音频开始播放的次数  点播放按钮");
            AudioPlayer.getInstance().play();
        }
    }

    @Override
    public final void onClick(View v) {
        super.onClick(v);

        if (v == playListButton) {
            StatLogger.logEvent("article_audio_list", "[文章]音频控件点击播放推荐的次数");
            if (playListPopup == null) {
                playListPopup = new AudioPlayListPopup(context);
                playListPopup.setOnDismissListener(playListDismissListener);
            }
            // The popup opens at once, and its contents are filled either now or later from the
            // fetch callback.
            playListPopup.showAt(view);

            // 当播放列表没有信息时，点击播放列表需要下载播放列表并更新
            if (CollectionUtils.isEmpty(AudioPlayer.getInstance().getPlaylist())) {
                if (CollectionUtils.isEmpty(audioList)) {
                    loadAudioList(new AudioListCallback() {
                        @Override
                        public void onLoaded(List<AudioItem> list) {
                            audioList = list;
                            updatePrevNextState();
                            AudioPlayer.getInstance().setPlaylist(audioList, getCurrentIndex());
                            playListPopup.showPlayList();
                        }

                        @Override
                        public void onLoadFailed() {
                            playListPopup.showErrorState();
                        }
                    });
                    return;
                } else {
                    AudioPlayer.getInstance().setPlaylist(audioList, getCurrentIndex());
                }
            }
            playListPopup.showPlayList();
            return;
        }

        if (v == speedView) {
            if (speedPopup == null) {
                speedPopup = new SpeedPickerPopup(context);
                speedPopup.setOnDismissListener(speedDismissListener);
            }
            speedPopup.show();
            return;
        }

        if (v == prevButton) {
            StatLogger.logEvent("article_audio_play", "[文章]音频开始播放的次数  点上一首");
            StatLogger.logEvent("article_audio_next", "[文章]音频控件点击下一首次数");
            boolean networkAvailable = NetworkUtil.isNetworkAvailable(App.getContext());
            // Checks the network before logging anything else; a failed playlist fetch below fails
            // silently.
            if (!networkAvailable) {
                ToastUtils.show(R.string.net_work_error);
                return;
            }
            // 当播放列表没有信息时，点击上一首需要下载并更新播放列表
            if (CollectionUtils.isEmpty(audioList)) {
                loadAudioList(new AudioListCallback() {
                    @Override
                    public void onLoaded(List<AudioItem> list) {
                        audioList = list;
                        updatePrevNextState();
                        AudioPlayer.getInstance().setPlaylist(audioList, getCurrentIndex());
                        AudioPlayer.getInstance().previous();
                    }

                    @Override
                    public void onLoadFailed() {

                    }
                });
                return;
            }
            // Resets the playlist to this article's index so that previous moves relative to this
            // article, not to whatever the player held before.
            AudioPlayer.getInstance().setPlaylist(audioList, getCurrentIndex());
            AudioPlayer.getInstance().previous();
            return;
        }

        if (v == nextButton) {
            StatLogger.logEvent("article_audio_play", "[文章]音频开始播放的次数  点下一首");
            StatLogger.logEvent("article_audio_last", "[文章]音频控件点击上一首次数");
            boolean networkAvailable = NetworkUtil.isNetworkAvailable(App.getContext());
            if (!networkAvailable) {
                ToastUtils.show(R.string.net_work_error);
                return;
            }
            // 当播放列表没有信息时，点击下一首需要下载并更新播放列表
            if (CollectionUtils.isEmpty(audioList)) {
                loadAudioList(new AudioListCallback() {
                    @Override
                    public void onLoaded(List<AudioItem> list) {
                        audioList = list;
                        updatePrevNextState();
                        AudioPlayer.getInstance().setPlaylist(audioList, getCurrentIndex());
                        AudioPlayer.getInstance().next();
                    }

                    @Override
                    public void onLoadFailed() {

                    }
                });
                return;
            } else {
                // Same as the previous-track case: the queue is re-anchored on this article before
                // next is called.
                AudioPlayer.getInstance().setPlaylist(audioList, getCurrentIndex());
            }
            AudioPlayer.getInstance().next();
            return;
        }

        if (v == playButton) {
            if (!NetworkUtil.isNetworkAvailable(BaseApplication.getInstance())) {
                ToastUtils.show(R.string.net_work_error);
                return;
            }
            // 没有Wi-Fi且从未弹出过；弹出提示
            if (NetworkUtil.getNetworkType(BaseApplication.getInstance()) != 1 && !dataFlowHintShown) {
                ToastUtils.show(R.string.daily_audios_play_data_flow_hint);
                dataFlowHintShown = true;
            }
            // 当播放列表没有信息时，点击播放需要下载并更新播放列表
            if (CollectionUtils.isEmpty(AudioPlayer.getInstance().getPlaylist())) {
                if (CollectionUtils.isEmpty(audioList)) {
                    loadAudioList(new AudioListCallback() {
                        @Override
                        public void onLoaded(List<AudioItem> list) {
                            audioList = list;
                            updatePrevNextState();
                            // The player's playlist is still empty at this point, so
                            // togglePlayback sees isCurrent as false and sets the playlist itself
                            // before playing.
                            togglePlayback();
                        }

                        @Override
                        public void onLoadFailed() {
                            ToastUtils.show(R.string.net_work_error);
                        }
                    });
                    return;
                } else {
                    AudioPlayer.getInstance().setPlaylist(audioList, getCurrentIndex());
                }
            }
            togglePlayback();
            return;
        }
    }

    @Override
    final void onClear() {
        super.onClear();
        resetPlayButton();
    }

    @Override
    final void bindData() {
        // 更新顶部预览词
        int topFloatStyle = CollectionUtils
                .toInt(data == null ? 16 : data.getArticleType());
        boolean showTopFloat = topFloatStyle == 32;
        cardTopFloatRoot.setVisibility(showTopFloat ? View.VISIBLE : View.GONE);
        // The speed control appears only on API 23 (M) and above.
        speedView.setVisibility(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? View.VISIBLE : View.GONE);

        // 设置播放相关信息
        AudioPlayer audioPlayer = AudioPlayer.getInstance();
        AudioPlayer.PlaybackSpeed speed = audioPlayer.getSpeed();
        final AudioPlayer.PlayerState playState = audioPlayer.getState();

        // Sets the icon only for the playing article; other bars keep their current icon.
        if (getPlayingId() == getPassageId()) {
            boolean isPlaying = playState == AudioPlayer.PlayerState.PLAYING;
            playButton.setImageResource(
                    isPlaying ? R.drawable.daily_audio_pause : R.drawable.daily_audio_play);
        }

        // 当前文章音频时长，单位：秒
        int duration = data == null || data.getAudioTime() == null ? 0 : data.getAudioTime();
        speedView.setText(speed.getLabel());
        updateTimeText(0, duration * 1000);
        updatePrevNextState();
        // Fetches on every bind but fills the player's playlist only when it is empty, so another
        // article's queue already playing is not replaced.
        loadAudioList(new AudioListCallback() {
            @Override
            public void onLoaded(List<AudioItem> list) {
                audioList = list;
                updatePrevNextState();
                if (CollectionUtils.isEmpty(audioPlayer.getPlaylist())) {
                    audioPlayer.setPlaylist(list, getCurrentIndex());
                    updatePrevNextState();
                }
            }

            @Override
            public void onLoadFailed() {

            }
        });
    }

    /** 获取正在播放文章的id
     */
    private static long getPlayingId() {
        // An idle player reports 0 even if it still holds a current item.
        if (AudioPlayer.getInstance().getState() == AudioPlayer.PlayerState.IDLE) {
            return 0;
        }
        AudioItem item = AudioPlayer.getInstance().getCurrentItem();
        return item == null ? 0 : item.passageId;
    }

    /** 获取播放条对应文章的列表index
     */
    final int getCurrentIndex() {
        // Linear search by passage id; when the article is missing or the list is empty it returns
        // 0, so playback starts from the first item.
        int count = audioList == null ? 0 : audioList.size();
        long passageId = getPassageId();

        for (int i = 0; i < count; i++) {
            AudioItem item = audioList.get(i);
            if (item != null && item.passageId == passageId) {

                return i;
            }
        }

        return 0;
    }

    /** 获取播放条在显示的文章id
     */
    private long getPassageId() {
        // -1 marks the absence of data or of a passage id.
        if (data == null) {
            return -1;
        }
        return data.getPassageId() == null ? -1 : data.getPassageId();
    }

    final void onPlayStateChanged(AudioPlayer.PlayerState state, AudioItem item) {
        final boolean isPlaying = state == AudioPlayer.PlayerState.PLAYING;
        boolean isSamePassage = getPlayingId() == getPassageId();

        int playBtnIcon = R.drawable.daily_audio_play;

        // Only the bar for the playing article shows the loading spinner; every other bar gets the
        // play icon.
        if (isSamePassage) {
            if (state == AudioPlayer.PlayerState.DOWNLOADING) {
                // 初始化动画
                if (rotateAnimation == null) {
                    // Created once and reused; its settings are reapplied on each download so a
                    // fresh start uses the same 800 ms loop.
                    rotateAnimation = new RotateAnimation(0f, 359f, Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                }
                rotateAnimation.setRepeatMode(Animation.RESTART);
                rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
                rotateAnimation.setDuration(800);
                rotateAnimation.setInterpolator(new BezierInterpolator());
                if (playButton != null) {
                    playButton.setImageResource(R.drawable.daily_audio_play_loading);
                    playButton.startAnimation(rotateAnimation);
                }
                // Skip buttons are disabled while downloading. Any later state re-enables them
                // through resetPlayButton, which calls updatePrevNextState.
                if (prevButton != null) {
                    prevButton.setEnabled(false);
                }
                if (nextButton != null) {
                    nextButton.setEnabled(false);
                }

            } else {  // 非下载状态
                // Cancels the spinner and sets the play icon, which the next line swaps for pause
                // while playing.
                resetPlayButton();
                if (playButton != null) {
                    playButton.setImageResource(isPlaying ? R.drawable.daily_audio_pause : playBtnIcon);
                }
            }
        } else {
            if (playButton != null) {
                playButton.setImageResource(R.drawable.daily_audio_play);
            }
        }

        // The start event is logged for any article, not only the one this bar shows.
        if (state == AudioPlayer.PlayerState.PLAYING) {
            this.logAudioEvent("article_audio_start", item);
        }
    }

    final void onProgressUpdate(int position, int duration) {
        if (getPlayingId() != getPassageId()) {
            return;
        }

        if (seekBar != null) {
            // Max and progress come from the same callback, so the thumb, time labels and seekTo
            // all use the same units.
            seekBar.setMax(duration);
            if (!this.seeking) {
                seekBar.setProgress(position);
            }
        }
        updateTimeText(position, duration);
    }

    final void onAudioChanged(AudioItem item, boolean fromUser) {
        updatePrevNextState();
        if (playListPopup != null) {
            playListPopup.refreshAdapter();
        }
        // A change not made by the user is an automatic advance; it logs the play mode and sends
        // an end event for the item.
        if (!fromUser) {
            AudioPlayer.PlayMode playMode = AudioPlayer.getInstance().getPlayMode();
            StatLogger.logEvent("article_audio_play", "[文章]音频开始播放的次数  自动切换");
            StatLogger.logEvent("article_audio_auto", "[文章]音频播放完自动切换播下一首的次数  " + playMode.name());
            this.logAudioEvent("article_audio_end", item);
        }
    }

    private void logAudioEvent(String event, AudioItem item) {
        if (item == null || TextUtils.isEmpty(event)) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        JsonUtil.putLong(jsonObject, "id", item.passageId);
        // Uses the common-package TranslateApi, not the imported util one, and the empty
        // SimpleCallback ignores the response.
        com.baidu.baidutranslate.common.api.TranslateApi.sendPvStat(event, jsonObject.toString(), new SimpleCallback() {});
    }

    private void resetPlayButton() {
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }
        if (playButton != null) {
            playButton.clearAnimation();
            playButton.setImageResource(R.drawable.daily_audio_play);
        }
        updatePrevNextState();
    }

    /**
     * Recomputes the skip buttons after the playlist popup closes.
     */
    private PopupWindow.OnDismissListener playListDismissListener = this::updatePrevNextState;

    private DialogInterface.OnDismissListener speedDismissListener = this::onSpeedDialogDismiss;
    /**
     * Reads the speed back from the player rather than from the picker, so the label matches what
     * the player uses.
     */
    private void onSpeedDialogDismiss(DialogInterface dialog) {
        if (speedView == null) {
            return;
        }
        AudioPlayer.PlaybackSpeed speed = AudioPlayer.getInstance().getSpeed();
        speedView.setText(speed.getLabel());
    }
}
