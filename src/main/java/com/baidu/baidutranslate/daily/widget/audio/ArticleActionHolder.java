/*
 * Runs the fixed bottom bar with collect, share and a voice-recording entry. Clicking record
 * slides the bar out and opens a VoiceRecorderPopup over it, and the bar slides back in when the
 * popup is dismissed. The popup is created lazily on the first record click and kept in a field.
 * The lifecycle, JavaScript-event and activity-result hooks then stop, dismiss or send its
 * recording, and each checks it for null first.
 */
package com.baidu.baidutranslate.daily.widget.audio;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.baidu.baidutranslate.App;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.util.ViewAnimHelper;
import com.baidu.baidutranslate.daily.widget.VoiceRecorderPopup;
import com.baidu.mobstat.StatService;

import org.json.JSONObject;

/**
 * 文章固定点赞/收藏/语音投稿
 */
final class ArticleActionHolder extends BaseBottomBar implements View.OnClickListener {

    private View recordButton;
    /**
     * Stays null until the first record click, so every other method null-checks it before use.
     */
    private VoiceRecorderPopup voicePopup;

    private ImageView collectButton;
    private View shareButton;

    ArticleActionHolder(View view) {
        super(view);
    }

    @Override
    final void initViews() {
        recordButton = view.findViewById(R.id.tv_i_will_record);
        collectButton = (ImageView) view.findViewById(R.id.iv_collect);
        shareButton = view.findViewById(R.id.iv_share);

        // 点击控件的监听
        collectButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
    }

    private void setViewVisible(boolean visible) {
        // Skips the animation before a view is bound; the visible argument picks whether the bar
        // slides in or out.
        if (view == null) {
            return;
        }
        ViewAnimHelper.slideVertically(view, visible);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Stops any recording or playback still running when the page comes back to the
        // foreground.
        dismissPopupIfShowing();
    }

    private void dismissPopupIfShowing() {
        // Despite its name, this does not dismiss the popup; it only calls stopRecording while the
        // popup is recording or playing, and it leaves the popup on screen.
        if (voicePopup != null && (voicePopup.isRecording() || voicePopup.isPlaying())) {
            voicePopup.stopRecording();
        }
    }

    @Override
    public final void hide() {
        super.hide();
        // Hiding the bar also closes the popup, so the recorder is not left floating over a hidden
        // bar.
        if (voicePopup != null) {
            voicePopup.dismiss();
        }
    }

    @Override
    final void onJsEvent(String event, JSONObject detailJson) {
        super.onJsEvent(event, detailJson);

        // Page audio, video or a sound click in the second pop only stops the recorder, while
        // detail-more closes the popup completely.
        if ("start_web_audio".equals(event)
                || "start_video_play".equals(event)) {
            dismissPopupIfShowing();
        } else if ("secondPopSoundClick".equals(event)) {
            dismissPopupIfShowing();
        } else if ("secondPopClickDetailMore".equals(event)) {
            if (voicePopup != null) {
                voicePopup.dismiss();
            }
        }
    }

    @Override
    final void onClear() {
        super.onClear();

        // The failure statistic counts only when the popup is still showing with its encoder
        // active, meaning the user recorded and is leaving without publishing. It is checked
        // before dismiss so the popup's state is read while it is still up.
        if (voicePopup != null && voicePopup.isShowing() && voicePopup.isEncoderActive()) {
            StatService.onEvent(App.getContext(), "voice_comment_fail", "[语音投稿]点击语音投稿录音后，发布失败的次数 录音后退出文章");
        }
        if (voicePopup != null) {
            voicePopup.dismiss();
        }
    }

    @Override
    final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 1020 sends the pending recording; any other
        // code or result is ignored here.
        if (requestCode == 1020
                && resultCode == Activity.RESULT_OK) {
            if (voicePopup != null) {
                voicePopup.sendRecording();
            }
        }
    }

    @Override
    public final void setIconRes(int iconRes) {
        super.setIconRes(iconRes);
        // Null before initViews, so an icon set early is applied to the base bar only.
        if (collectButton != null) {
            collectButton.setImageResource(iconRes);
        }
    }

    private void showRecordEntry() {
        setViewVisible(true);
    }

    @Override
    public final void onClick(View v) {
        super.onClick(v);

        if (v == recordButton) {
            StatService.onEvent(App.getContext(), "voice_comment_click", "[语音投稿]点击语音投稿按钮的次数");
            // Slides the bar out first; the dismiss listener set below slides it back in through
            // showRecordEntry.
            setViewVisible(false);

            if (voicePopup == null) {
                voicePopup = new VoiceRecorderPopup(context);
            }

            voicePopup.show(view);
            voicePopup.setPicksData(data);
            // Set again on each click; it replaces the previous listener on the same reused popup.
            voicePopup.setOnDismissListener(this::showRecordEntry);

            // Runs after show so a recording or playback left over from an earlier session is
            // stopped before the user starts again.
            if (voicePopup.isRecording() || voicePopup.isPlaying()) {
                voicePopup.stopRecording();
            }

            if (listener != null) {
                listener.onRecordClick();
            }
            return;
        }
    }

    @Override
    final void bindData() {}

    //  隐藏状态时 这个布局是否占位
    @Override
    final int getHeight() {
        return 0;
    }

}
