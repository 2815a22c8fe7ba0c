/*
 * Binds one user's read-along recording in a list and drives its play, like and delete actions.
 * The adapter sets position, user id and listener, then calls bind with the record and an integer
 * state; bind styles the row for that state and, for state 1, queues playback on the TtsPlayer
 * instance. Clicks, player callbacks and delete confirmation change the state field here and
 * report it through OnStateChangeListener with the stored position. bind is the only place where
 * the state-dependent styling is applied. The like path also writes isLike and likeCount straight
 * into the bound record.
 */
package com.baidu.baidutranslate.reading.dailyreading.adapter.holder;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.baidutranslate.common.interpolator.KeyframeInterpolator;
import com.baidu.baidutranslate.common.util.ActivityUtils;
import com.baidu.baidutranslate.common.util.TtsPlayer;
import com.baidu.baidutranslate.common.view.CommonAlert;
import com.baidu.baidutranslate.login.LoginManager;
import com.baidu.baidutranslate.login.LoginResultListener;
import com.baidu.baidutranslate.reading.R;
import com.baidu.baidutranslate.reading.dailyreading.activity.PunchReadingActivity;
import com.baidu.baidutranslate.reading.dailyreading.data.model.PunchReadingRecorderData;
import com.baidu.baidutranslate.reading.dailyreading.player.PunchReadingHelper;
import com.baidu.baidutranslate.reading.dailyreading.player.ReadingApi;
import com.baidu.baidutranslate.reading.dailyreading.widget.PunchReadingUserIconView;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.base.BaseApplication;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.widget.ToastUtils;
import com.baidu.sapi2.SapiAccountManager;

/**
 * 跟读ViewHolder
 */
public final class PunchReadingRecorderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, TtsPlayer.PlayListener {

    private ImageView ivPraise;
    private ImageView ivScore;
    private PunchReadingUserIconView userIconView;
    private ImageView ivLikeAnim;
    private TextView tvUserName;
    private TextView tvPraiseCount;
    private View frameUserIcon;
    private TtsPlayer audioPlayer;

    /**
     * Record shown by this row; it is null after bind is called with null, which hides the row.
     */
    private PunchReadingRecorderData recorderData;
    /**
     * Id sent with the like and delete requests; it is set only through setUserId, not by bind.
     */
    private long userId;
    /**
     * Row state as bind uses it: 1 shows the praise icon and starts the audio; 3 is reached from 1
     * when a play ends and stops the audio when bound; 2 shows the count, a mask and dark stars; 4
     * is set after a delete. Any other value, such as 0, gets the idle look.
     */
    private int state;
    /**
     * Adapter position echoed back in every state callback, so it must be refreshed through
     * setPosition whenever the row is reused.
     */
    private int position;

    private OnStateChangeListener listener;

    public PunchReadingRecorderViewHolder(View itemView) {
        super(itemView);
        // view
        audioPlayer = TtsPlayer.getInstance(itemView.getContext());

        // Any of these lookups may return null in a layout that lacks the id, so every later use
        // is null-checked.
        tvUserName = (TextView) this.itemView.findViewById(R.id.tv_punch_reading_user_name);
        userIconView = (PunchReadingUserIconView) this.itemView.findViewById(R.id.user_icon_view);
        frameUserIcon = this.itemView.findViewById(R.id.frame_user_icon);
        tvPraiseCount = (TextView) this.itemView.findViewById(R.id.tv_praise_count);
        ivPraise = (ImageView) this.itemView.findViewById(R.id.iv_praise);
        ivScore = (ImageView) this.itemView.findViewById(R.id.iv_score);
        ivLikeAnim = (ImageView) this.itemView.findViewById(R.id.img_anim_like_pop);
        // click
        this.itemView.setOnClickListener(this);
        // The whole row toggles playback and the praise icon likes or deletes; both go to onClick,
        // which tells them apart by view identity.
        if (ivPraise != null) {
            ivPraise.setOnClickListener(this);
        }
    }

    public final void setUserId(long userId) {
        this.userId = userId;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    /**
     * The record and state are stored first, then state styling runs before the data fields. This
     * order makes the star drawable chosen by a state branch the one whose level is set at the
     * end.
     */
    public final void bind(PunchReadingRecorderData recorderData, int state) {
        this.recorderData = recorderData;
        // A null record hides the row and leaves state unchanged; later clicks then see isMine and
        // isPraised as false.
        if (this.recorderData == null) {
            itemView.setVisibility(View.GONE);
            return;
        }
        this.state = state;

        if (this.state == 1) {
            if (tvPraiseCount != null) {
                tvPraiseCount.setVisibility(View.GONE);
            }
            if (ivPraise != null) {
                ivPraise.setVisibility(View.VISIBLE);
                // A user's own recording shows a delete icon in place of the praise icon (see
                // getPraiseIconRes).
                ivPraise.setImageResource(getPraiseIconRes());
            }
            if (userIconView != null) {
                userIconView.startAnimation();
            }
            if (ivScore != null) {
                ivScore.setImageResource(R.drawable.punch_reading_star_light_selector);
            }
            // 把真正的播放操作放到队列中,保证列表的流畅滑动
            if (audioPlayer != null && recorderData != null && recorderData != null) {
                // Rebinding a row that is already playing reaches this line again. playTts
                // compares the URL with the player's current key and returns early on a match
                // instead of restarting the audio.
                itemView.post(() -> playTts(recorderData));
            }
        } else if (this.state == 3) {
            if (tvPraiseCount != null) {
                tvPraiseCount.setVisibility(View.GONE);
            }
            if (ivPraise != null) {
                ivPraise.setVisibility(View.VISIBLE);
                ivPraise.setImageResource(getPraiseIconRes());
            }
            if (userIconView != null) {
                userIconView.reset();
            }
            if (ivScore != null) {
                ivScore.setImageResource(R.drawable.punch_reading_star_light_selector);
            }
            // stop the current playback
            if (audioPlayer != null && recorderData != null) {
                audioPlayer.stop();
            }
        } else if (this.state == 2) {
            if (ivPraise != null) {
                ivPraise.setVisibility(View.INVISIBLE);
            }
            if (tvPraiseCount != null) {
                tvPraiseCount.setVisibility(View.VISIBLE);
                // In state 2 and in the default branch the count replaces the icon, and the
                // un-praised drawable is used whatever isLike is.
                tvPraiseCount.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.punch_reading_un_praise_normal, 0, 0, 0);
                tvPraiseCount.setText(getPraiseCountText());
            }
            if (userIconView != null) {
                userIconView.showMask();
            }
            if (ivScore != null) {
                ivScore.setImageResource(R.drawable.punch_reading_star_dark_selector);
            }
        } else {
            if (ivPraise != null) {
                ivPraise.setVisibility(View.INVISIBLE);
            }
            if (tvPraiseCount != null) {
                tvPraiseCount.setVisibility(View.VISIBLE);
                tvPraiseCount.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.punch_reading_un_praise_normal, 0, 0, 0);
                tvPraiseCount.setText(String.valueOf(getPraiseCountText()));
            }
            if (userIconView != null) {
                userIconView.reset();
            }
            if (ivScore != null) {
                ivScore.setImageResource(R.drawable.punch_reading_star_light_selector);
            }
        }
        // data
        if (tvUserName != null) {
            tvUserName.setText(this.recorderData.userName);
        }
        if (userIconView != null) {
            userIconView.setData(this.recorderData.userPic);
        }
        if (ivScore != null) {
            // 根据分数设置星级
            int rankLevel = PunchReadingHelper.scoreToStar((float) this.recorderData.score);
            if (ivScore.getDrawable() != null) {
                ivScore.getDrawable().setLevel(rankLevel);
            }
        }
    }

    public final void setListener(OnStateChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 获取点赞icon/删除的icon
     */
    private int getPraiseIconRes() {
        // Ownership is checked first, so an own record that is also liked still gets the delete
        // icon.
        if (isMine()) {
            return R.drawable.punch_reading_delete_btn;
        } else if (isPraised()) {
            return R.drawable.punch_reading_praise_praised;
        }
        return R.drawable.punch_reading_praise_normal;
    }

    /**
     * Returns early when the record is missing, audioUrl is empty, or it equals the player's
     * current key. Otherwise it registers this holder as the player's listener, replacing any
     * earlier row, so onPlayEnd and onError reach the row that started playback.
     */
    private void playTts(PunchReadingRecorderData data) {
        String playUrl = audioPlayer == null ? "" : audioPlayer.getCurrentKey();
        String url = data == null ? "" : data.audioUrl;
        if (TextUtils.isEmpty(url) || url.equals(playUrl)) {
            return;
        }
        audioPlayer.playListener = this;
        audioPlayer.playText(this.recorderData.audioUrl, null);
    }

    /**
     * 是否点赞过
     *
     * @return 已点赞
     */
    private boolean isPraised() {
        return recorderData != null && recorderData.isLike;
    }

    /**
     * 是否是自己的评论
     */
    private boolean isMine() {
        return recorderData != null && recorderData.isOwn;
    }

    /**
     * 点赞数
     */
    private String getPraiseCountText() {
        // Gives a count of zero when no record is bound; the formatting itself is done by
        // PunchReadingHelper.
        return PunchReadingHelper.formatReadCount(recorderData == null ? 0L : recorderData.likeCount);
    }

    /**
     * 跟读条目的点击播放、点赞或删除
     */
    @Override
    public final void onClick(View v) {

        // A row tap toggles playback: from any state but 1 it requests play (state 1), and from
        // state 1 it requests stop (state 0).
        if (v == this.itemView) { // Main
            if (state != 1) {
                // 只统计手动点击
                StatService.onEvent(BaseApplication.getInstance(), "read_others_all", "[跟读]其他用户跟读浮层用户头像的点击次数");
                // When offline, the tap is refused before state changes, so the listener is not
                // called.
                if (!NetworkUtil.isConnected(v.getContext())) {
                    ToastUtils.show(R.string.network_instability);
                    return;
                }
                state = 1;
                notifyListener();
            } else {
                state = 0;
                // After stopPlayback(true), the listener is told of state 0 only if the player's
                // playListener is null; when a listener is set, this branch sends nothing.
                if (audioPlayer != null && audioPlayer.isPlaying()) {
                    audioPlayer.stopPlayback(true);
                    if (audioPlayer.playListener == null) {
                        notifyListener();
                    }
                } else {
                    notifyListener();
                }
            }
        } else if (v == ivPraise) { // 点赞或【删除】
            // Own record: the icon deletes after a confirmation dialog. Network and record are
            // checked now and checked again in onDeleteConfirmed, since either can change while
            // the dialog is open.
            if (isMine()) { // 自己删除
                if (!NetworkUtil.isConnected(v.getContext()) || recorderData == null) {
                    ToastUtils.show(R.string.network_instability);
                    return;
                }
                new CommonAlert.Builder(v.getContext())
                        .setMessage(R.string.punch_reading_delete_confirm_hint)
                        .setPositiveListener((dialog, which) -> onDeleteConfirmed(v, dialog, which))
                        .show();

            } else { // 点赞
                // A like cannot be undone; tapping an already-liked record only shows a toast.
                if (isPraised()) {
                    ToastUtils.show(R.string.already_had_praised);
                    return;
                }
                if (!NetworkUtil.isConnected(ivPraise.getContext()) || recorderData == null) {
                    ToastUtils.show(R.string.network_instability);
                    return;
                }
                // 检查登陆
                if (!SapiAccountManager.getInstance().isLogin()) {
                    // When not logged in, the like is dropped. A successful login only forwards a
                    // result with code 1020 and RESULT_OK to a hosting PunchReadingActivity, and
                    // this method does not retry the like itself.
                    Activity activity = ActivityUtils.getActivity(ivPraise);
                    if (activity != null) {
                        // 这里统一登录的接口分发
                        LoginManager.getInstance().login(activity, new LoginResultListener() {
                            @Override
                            public void onLoginCancelled() { // canceled

                            }

                            @Override
                            public void onLoginFinished() { // success
                                if (activity instanceof PunchReadingActivity) {
                                    PunchReadingActivity punchReadingActivity = (PunchReadingActivity) activity;
                                    punchReadingActivity.onActivityResult(1020, Activity.RESULT_OK, null);
                                }
                            }
                        });
                    }
                    return;
                }
                // 播放点赞的动画效果
                AnimationDrawable pop = null;
                // The pop resource is set again on every like. Only when it is an
                // AnimationDrawable does the view become visible and play.
                if (ivLikeAnim != null) {
                    ivLikeAnim.setImageResource(R.drawable.anim_click_like_pop);
                    if (ivLikeAnim.getDrawable() instanceof AnimationDrawable) {
                        ivLikeAnim.setVisibility(View.VISIBLE);
                        pop = (AnimationDrawable) ivLikeAnim.getDrawable();
                    }
                }

                // Adds up every frame's duration to find when the pop ends; for example, 4 frames
                // of 50 ms give a 200 ms delay. With no animation it stays 0 and the hide runs on
                // the next posted message.
                int duration = 0;
                if (pop != null) {
                    pop.start();
                    for (int i = 0; i < pop.getNumberOfFrames(); i++) {
                        duration += pop.getDuration(i);
                    }
                }

                ivPraise.postDelayed(() -> hideLikeAnim(), duration);
                if (frameUserIcon != null) {
                    View target = frameUserIcon;
                    if (target != null) {
                        float start = 0f;
                        // The icon moves from 0 up to -15dp, converted to pixels.
                        float end1 = DensityUtil.dpToPx(15); // 点赞时头像向上的位移
                        KeyframeInterpolator keyframeInterpolator = new KeyframeInterpolator();
                        // Fractions pair with values. At 0.2 of the 600 ms (120 ms) the value is
                        // 1, the full lift; at 0.35 (210 ms) it is back to 0; at 0.5 (300 ms) it
                        // rebounds to 0.26, about 3.9dp; at 0.6 (360 ms) it is at rest again.
                        keyframeInterpolator.setFractions(0f, 0.2f, 0.35f, 0.5f, 0.6f);
                        keyframeInterpolator.setValues(0f, 1f, 0f, 0.26f, 0f);
                        ObjectAnimator object = ObjectAnimator.ofFloat(target, "translationY", start, -end1);
                        object.setInterpolator(keyframeInterpolator);
                        object.setDuration(600);
                        object.start();
                    }
                }

                // The praise icon switches to its animated resource here; the next bind puts back
                // a static icon from getPraiseIconRes.
                ivPraise.setImageResource(R.drawable.punch_reading_praise_anim);
                if (ivPraise.getDrawable() instanceof AnimationDrawable) {
                    ivPraise.setVisibility(View.VISIBLE);
                    ((AnimationDrawable) ivPraise.getDrawable()).start();
                }

                // The local record is updated right after the request is sent, without waiting for
                // a response. For example, likeCount 9 becomes 10 and isLike becomes true, so the
                // next bind shows the liked state.
                ReadingApi.likeComment(ivPraise.getContext(), userId, this.recorderData.cid, new SimpleCallback() {
                    @Override
                    protected void onFailure(Throwable e) {
                        super.onFailure(e);
                    }
                });
                this.recorderData.isLike = true;
                this.recorderData.likeCount = (this.recorderData.likeCount + 1);
                notifyListener();
            }
        }
    }

    /**
     * The resource is set again on hide as well as on show, so each like starts from the
     * animation's first frame.
     */
    private void hideLikeAnim() {
        if (ivLikeAnim != null) {
            ivLikeAnim.setVisibility(View.INVISIBLE);
            ivLikeAnim.setImageResource(R.drawable.anim_click_like_pop);
        }
    }

    /**
     * Reports the stored position and the current state, and does nothing when no listener is set.
     */
    private void notifyListener() {
        if (listener != null) {
            listener.onStateChanged(position, state);
        }
    }

    /**
     * A finished play moves state 1 to 3; state 2 is reported unchanged, and every other state
     * ignores the callback.
     */
    @Override
    public final void onPlayEnd() {
        if (state == 1) {
            state = 3;
            notifyListener();
        } else if (state == 2) {
            notifyListener();
        }
    }

    /**
     * 播放出错时重置状态并提示
     */
    @Override
    public final void onError(int code, String message) {
        // Works like onPlayEnd, except that a failed play returns to state 0 instead of 3 and also
        // shows a toast.
        if (state == 1) {
            state = 0;
            notifyListener();
            ToastUtils.show(R.string.tts_play_failed);
        } else if (state == 2) {
            notifyListener();
        }
    }

    /**
     * 确认删除
     */
    private void onDeleteConfirmed(View v, DialogInterface dialog, int which) {
        if (!NetworkUtil.isConnected(v.getContext()) || recorderData == null) {
            ToastUtils.show(R.string.network_instability);
            return;
        }
        // The delete request is sent without a response handler, then playback is stopped and
        // state 4 is reported at once.
        ReadingApi.deleteComment(v.getContext(), userId, String.valueOf(this.recorderData.cid), "", new SimpleCallback() {
        });
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
        state = 4;
        notifyListener();
    }

    /**
     * 播放时view状态的变化回调
     */
    public interface OnStateChangeListener {

        /**
         * Called with the row's adapter position and its new state after each state change made in
         * this holder.
         */
        void onStateChanged(int pos, int state);
    }
}
