/*
 * Shows a small floating audio player on top of a host ViewGroup. It reflects AudioPlayer's
 * current item, state and progress, and lets the user pause, resume, close or open the article.
 * The controller creates the view lazily, and only when the anchor is a ViewGroup. The view
 * registers itself as an AudioPlayer listener while it is attached and removes itself when
 * detached. Player callbacks may arrive on any thread, so each UI update re-posts itself to the
 * main thread before touching views.
 */
package com.baidu.baidutranslate.daily.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.activity.MainActivity;
import com.baidu.baidutranslate.audio.AudioItem;
import com.baidu.baidutranslate.audio.AudioPlayer;
import com.baidu.baidutranslate.common.interpolator.BezierInterpolator;
import com.baidu.baidutranslate.common.util.ActivityUtils;
import com.baidu.baidutranslate.common.util.StatLogger;
import com.baidu.baidutranslate.fragment.DailyPicksDetailFragment;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.HandlerUtils;
import com.baidu.rp.lib.util.ViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public final class MiniPlayerController {
    private final View anchor;
    private MiniPlayerView miniPlayerView;
    public MiniPlayerController(View anchor) {
        this.anchor = anchor;
    }

    /**
     * Does nothing when the anchor is not a ViewGroup. Repeated calls while the view is attached
     * do nothing as well.
     */
    public final void show() {
        if (miniPlayerView == null && anchor instanceof ViewGroup) {
            miniPlayerView = new MiniPlayerView((ViewGroup) anchor);
        }
        if (miniPlayerView != null && !miniPlayerView.isAttached()) {
            miniPlayerView.attachAndRefresh();
        }
    }

    private final static class MiniPlayerView implements View.OnClickListener, AudioPlayer.PlayerListener {
        private ImageView thumbImage;
        private ImageView playButton;
        private ImageView loadingBorder;
        private TextView songName;
        private TextView timeText;
        private View closeButton;
        private View root;
        private ViewGroup parent;
        private RotateAnimation rotateAnimation;

        MiniPlayerView(ViewGroup parent) {
            this.parent = parent;
            root = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.widget_global_audio_player_mini_pop, parent, false);
            thumbImage = root.findViewById(R.id.audio_player_thumb_image);
            playButton = root.findViewById(R.id.audio_player_play_btn);
            loadingBorder = root.findViewById(R.id.iv_loading_border);
            songName = root.findViewById(R.id.audio_player_song_name);
            timeText = root.findViewById(R.id.audio_player_time);
            closeButton = root.findViewById(R.id.audio_player_close_btn);

            root.setOnClickListener(this);
            playButton.setOnClickListener(this);
            closeButton.setOnClickListener(this);
            // While attached to a window, the view listens to the player and refreshes from the
            // current state. On detach it stops listening, so a removed view no longer receives
            // updates. Each registration first removes any earlier one for this view.
            root.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    AudioPlayer.getInstance().removeListener(MiniPlayerView.this);
                    AudioPlayer.getInstance().addListener(MiniPlayerView.this);
                    updateSongInfo(AudioPlayer.getInstance().getCurrentItem());
                    updatePlayState(AudioPlayer.getInstance().getState());
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    AudioPlayer.getInstance().removeListener(MiniPlayerView.this);
                }
            });
        }

        /**
         * The view counts as attached once it has any parent, even before it reaches a window.
         */
        final boolean isAttached() {
            return root != null && root.getParent() != null;
        }

        /**
         * Refreshes the content before adding the view, and the attach callback refreshes it again
         * once the view reaches a window.
         */
        final void attachAndRefresh() {
            AudioPlayer.getInstance().removeListener(this);
            AudioPlayer.getInstance().addListener(this);
            updateSongInfo(AudioPlayer.getInstance().getCurrentItem());
            updatePlayState(AudioPlayer.getInstance().getState());

            if (!isAttached() && root != null) {
                // The player is 125 dp wide and sits 150 dp above the parent's bottom-end corner.
                int width = DensityUtil.dpToPx(125);
                int bottomMargin = DensityUtil.dpToPx(150);
                if (parent instanceof FrameLayout) {
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.END | Gravity.BOTTOM;
                    layoutParams.bottomMargin = bottomMargin;
                    parent.addView(root, layoutParams);
                } else if (parent instanceof RelativeLayout) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                    layoutParams.bottomMargin = bottomMargin;
                    parent.addView(root, layoutParams);
                } else {
                    parent.addView(root);
                }
            }
            updateSlide();
        }

        /**
         * When paused, the view sits at its laid-out position. In every other state it is shifted
         * 28 dp up.
         */
        private void updateSlide() {
            AudioPlayer.PlayerState state = AudioPlayer.getInstance().getState();
            if (state == AudioPlayer.PlayerState.PAUSED) {
                ViewUtils.setTranslationY(root, 0);
            } else {
                ViewUtils.setTranslationY(root, -DensityUtil.dpToPx(28));
            }
        }

        @Override
        public final void onClick(View v) {
            if (v == playButton) {
                AudioPlayer.PlayerState state = AudioPlayer.getInstance().getState();
                // Downloading counts as playing, so the button pauses during buffering too. The
                // icon is changed at once instead of waiting for the state callback.
                if (state == AudioPlayer.PlayerState.PLAYING || state == AudioPlayer.PlayerState.DOWNLOADING) {
                    AudioPlayer.getInstance().pause();
                    playButton.setImageResource(R.drawable.global_audio_mini_player_play_icon);
                    StatLogger.logEvent("card_audio_suspend", "[文章]全局悬浮控件点击暂停的次数  " +
                            currentPageName());
                } else {
                    AudioPlayer.getInstance().play();
                    playButton.setImageResource(R.drawable.global_audio_mini_player_pause_icon);
                }
            } else if (v == closeButton) {
                StatLogger.logEvent("card_audio_close", "[文章]全局悬浮控件点击X的次数 \u00a0" +
                        currentPageName());
                // The player's listeners are cleared and playback stops. Then the spinner stops
                // and the view leaves its parent, and the detach callback deregisters this view
                // again.
                AudioPlayer.getInstance().clearListeners();
                AudioPlayer.getInstance().stop();
                stopLoadingAnimation();
                if (root != null && root.getParent() != null) {
                    ViewGroup parent = (ViewGroup) root.getParent();
                    parent.removeView(root);
                }
            } else if (v == root) {
                StatLogger.logEvent("card_audio_in", "[文章]全局悬浮控件点击标题进文章页的次数 \u00a0" +
                        " " + currentPageName());
                AudioItem currentItem = AudioPlayer.getInstance().getCurrentItem();
                if (currentItem != null) {
                    // The article is opened by the current item's passageId, using the host's
                    // context. If there is no current item, the tap does nothing.
                    DailyPicksDetailFragment.openPicksById(parent.getContext(), currentItem.passageId);
                }
            }
        }

        /**
         * Off the main thread, the same item is posted back through postSongInfo and handled on
         * the next pass. A null item leaves the views as they are. The time is hidden until a
         * progress update with a positive total shows it again.
         */
        private void updateSongInfo(final AudioItem item) {
            if (!HandlerUtils.isMainThread()) {
                HandlerUtils.post(() -> postSongInfo(item));
                return;
            }

            if (item == null) {
                return;
            }
            ImageLoader.getInstance().displayImage(item.thumbUrl, thumbImage);
            songName.setText(item.body);
            timeText.setVisibility(View.INVISIBLE);
        }

        private void postSongInfo(final AudioItem item) {
            updateSongInfo(item);
        }

        /**
         * DOWNLOADING shows the spinning border. Any other state stops the spinner and sets the
         * pause icon for PLAYING or the play icon otherwise. Every state then reapplies the
         * vertical offset.
         */
        private void updatePlayState(final AudioPlayer.PlayerState state) {
            if (!HandlerUtils.isMainThread()) {
                HandlerUtils.post(() -> postPlayState(state));
                return;
            }
            if (state == AudioPlayer.PlayerState.DOWNLOADING) {
                startLoadingAnimation();
            } else {
                stopLoadingAnimation();
                if (state == AudioPlayer.PlayerState.PLAYING) {
                    playButton.setImageResource(R.drawable.global_audio_mini_player_pause_icon);
                } else {
                    playButton.setImageResource(R.drawable.global_audio_mini_player_play_icon);
                }
            }
            updateSlide();
        }

        private void postPlayState(final AudioPlayer.PlayerState state) {
            updatePlayState(state);
        }

        /**
         * One RotateAnimation is created and reused. Each start reconfigures it to turn 0 to 359
         * degrees around the center in 800 ms, repeating forever.
         */
        private void startLoadingAnimation() {
            if (this.rotateAnimation == null) {
                this.rotateAnimation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF,
                        0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            }
            rotateAnimation.setRepeatMode(Animation.RESTART);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setDuration(800);
            rotateAnimation.setInterpolator(new BezierInterpolator());

            if (loadingBorder != null) {
                loadingBorder.setImageResource(R.drawable.global_audio_mini_player_loading);
                loadingBorder.startAnimation(rotateAnimation);
            }
        }

        /**
         * Cancels the rotation and swaps the border to its white, non-loading image.
         */
        private void stopLoadingAnimation() {
            if (rotateAnimation != null) {
                rotateAnimation.cancel();
            }
            if (loadingBorder != null) {
                loadingBorder.clearAnimation();
                loadingBorder.setImageResource(R.drawable.global_audio_mini_player_loading_white);
            }
        }

        /**
         * Only curTime is shown, and totalTime only reveals the label. Time is in milliseconds and
         * is formatted as mm:ss, with hh: added when at least one hour has passed. For example,
         * 3725000 gives 3725 s, so 1 h, 2 min, 5 s, shown as "01:02:05". 65000 gives "01:05".
         */
        private void updateProgress(final int curTime, final int totalTime) {
            if (!HandlerUtils.isMainThread()) {
                HandlerUtils.post(() -> postProgress(curTime, totalTime));
                return;
            }

            if (totalTime > 0) {
                timeText.setVisibility(View.VISIBLE);
            }
            int totalSeconds = curTime / 1000;
            int hour = totalSeconds / 3600;
            int minute = totalSeconds % 3600 / 60;
            int second = totalSeconds % 60;
            StringBuilder timeBuilder = new StringBuilder();
            if (hour > 0) {
                if (hour < 10) {
                    timeBuilder.append(0);
                }
                timeBuilder.append(hour).append(":");
            }
            if (minute < 10) {
                timeBuilder.append(0);
            }
            timeBuilder.append(minute).append(":");
            if (second < 10) {
                timeBuilder.append(0);
            }
            timeBuilder.append(second);

            timeText.setText(timeBuilder.toString());
        }

        private void postProgress(final int curTime, final int totalTime) {
            updateProgress(curTime, totalTime);
        }

        /**
         * Names the current page for the stat logs from MainActivity's last tab index. Any other
         * activity counts as index 0. Indices beyond 4 are logged as their digits.
         */
        private String currentPageName() {
            String name = "";
            Activity activity = ActivityUtils.getActivity(parent);
            int current = 0;
            if (activity instanceof MainActivity) {
                current = ((MainActivity) activity).getLastTabIndex();
            }
            switch (current) {
                case 0:
                    name = "首页";
                    break;
                case 1:
                    name = "悦词";
                    break;
                case 2:
                    name = "翻译结果页";
                    break;
                case 3:
                    name = "发现";
                    break;
                case 4:
                    name = "我";
                    break;
                default:
                    name = String.valueOf(current);
                    break;
            }
            return name;
        }

        @Override
        public final void onStateChanged(AudioPlayer.PlayerState state, final AudioItem item) {
            updatePlayState(state);
        }

        @Override
        public final void onProgress(int curTime, int totalTime) {
            updateProgress(curTime, totalTime);
        }

        @Override
        public final void onItemChanged(AudioItem newItem, boolean appended) {
            updateSongInfo(newItem);
        }
    }
}
