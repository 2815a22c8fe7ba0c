/*
 * Chooses and drives the bottom bar of an article page. setData parses the article type, hides
 * every child of the bottom layout, then reuses or builds the bar for that type and sets the web
 * view's bottom margin to the bar's height. The bar sends its clicks back here, where they become
 * listener calls or open a shared comment dialog. That dialog's dismiss callback keeps the unsent
 * draft and the input hint. Resume, activity results, script calls and audio updates are passed to
 * the current bar, some only when it has the matching class.
 */
package com.baidu.baidutranslate.daily.widget.audio;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.baidu.baidutranslate.App;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.audio.AudioItem;
import com.baidu.baidutranslate.audio.AudioPlayer;
import com.baidu.baidutranslate.common.data.model.DailyPicksData;
import com.baidu.baidutranslate.common.util.CollectionUtils;
import com.baidu.baidutranslate.common.util.StatLogger;
import com.baidu.baidutranslate.daily.widget.TextCommentDialog;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.ViewUtils;

import org.json.JSONObject;

public final class BottomBarController implements View.OnClickListener {
    private ViewGroup bottomLayout;
    private BaseBottomBar bar;
    private WebView webView;
    private Context context;
    private TextCommentDialog commentDialog;
    /**
     * Unsent comment text, used as the dialog's starting text; it is emptied when a comment comes
     * back non-empty, on clearComment and when a reply is opened.
     */
    private String draftText = "";
    private BaseBottomBar.PicksWidgetListener listener;
    private DailyPicksData data;
    /**
     * Type of the last shown article; it is 0 before any data, so the first audio article is
     * counted by the stat event in setData.
     */
    private int articleType = 0;
    /**
     * Set through setPlayTime; the play-bar comment button calls onComment only while this is
     * above zero.
     */
    private int playTime;

    public BottomBarController(View contentView) {
        context = contentView.getContext();
        bottomLayout = contentView.findViewById(R.id.bottom_comment_layout);
        webView = contentView.findViewById(R.id.detail_webview);
    }

    /**
     * The data is stored even without a bottom layout, so the comment dialog still receives it.
     */
    public final void setData(DailyPicksData data) {
        this.data = data;

        if (bottomLayout == null) {
            return;
        }
        if (data == null || data.isDel()) {
            hideCurrentBar();
            return;
        }

        int at = CollectionUtils.parseArticleType(data.getArticleType());

        // Logged only on a change from type 0 to 16 or 32: a first article of type 16 logs once,
        // and a second type-16 article does not, since articleType is then 16.
        if (articleType == 0 && (at == 16 || at == 32)) {
            StatLogger.logEvent("article_audio_in", "[\u6587\u7ae0]\u8fdb\u5165\u5e26\u97f3\u9891\u63a7\u4ef6\u7684\u6587\u7ae0\u9875\u7684\u6b21\u6570");
        }
        articleType = at;

        // Pick the bottom bar layout matching the article type
        switch (articleType) {
            // Each case hides every child first and builds a new bar only when the current one has
            // another class; the listener is copied into the bar only then, so setListener must
            // come before the first setData to reach it.
            case 0:
                hideAllBottomViews();
                if (!(bar instanceof CollectShareBar)) {
                    bar = new CollectShareBar(bottomLayout.findViewById(R.id.linear_bottom_root_unable));
                    bar.setClickListener(this);
                    bar.listener = listener;
                }
                bar.setData(this.data);
                bar.show();
                ViewUtils.setBottomMargin(webView, bar.getHeight());
                break;
            case 1:
                hideAllBottomViews();
                if (!(bar instanceof CommentBarHolder)) {
                    bar = new CommentBarHolder(bottomLayout.findViewById(R.id.linear_bottom_root_text));
                    bar.setClickListener(this);
                    bar.listener = listener;
                }
                bar.setData(this.data);
                bar.show();
                ViewUtils.setBottomMargin(webView, bar.getHeight());
                break;
            case 2:
                hideAllBottomViews();
                if (!(bar instanceof ArticleActionHolder)) {
                    bar = new ArticleActionHolder(bottomLayout.findViewById(R.id.linear_bottom_root_voice));
                    bar.setClickListener(this);
                    bar.listener = listener;
                }
                bar.setData(this.data);
                bar.show();
                ViewUtils.setBottomMargin(webView, bar.getHeight());
                break;
            case 16:
            case 32:
                hideAllBottomViews();
                if (!(bar instanceof ArticleAudioHolder)) {
                    bar = new ArticleAudioHolder(bottomLayout.findViewById(R.id.constraint_bottom_audio_play_root));
                    bar.setClickListener(this);
                    bar.listener = listener;
                }
                bar.setData(this.data);
                bar.show();
                ViewUtils.setBottomMargin(webView, bar.getHeight());
                break;
            // Unknown types hide only the current bar; other children and the web view margin stay
            // as they were.
            default:
                hideCurrentBar();
                break;
        }
    }

    public final void setListener(BaseBottomBar.PicksWidgetListener listener) {
        this.listener = listener;
    }

    public final int getArticleType() {
        return articleType;
    }

    /**
     * Hides all children of the bottom layout, not only the current bar's view, so a bar left from
     * an earlier type is hidden too.
     */
    private void hideAllBottomViews() {
        if (bottomLayout == null) {
            return;
        }
        for (int i = 0; i < bottomLayout.getChildCount(); i++) {
            bottomLayout.getChildAt(i).setVisibility(View.GONE);
        }
    }

    private void hideCurrentBar() {
        if (bar != null) {
            bar.hide();
        }
    }

    public final void hide() {
        hideCurrentBar();
    }

    /**
     * Receives the clicks forwarded by the current bar, because every bar built in setData has
     * this controller as its click listener.
     */
    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.frame_collect_layout:
            case R.id.iv_collect:
                if (listener != null) {
                    listener.onCollect();
                }
                break;
            case R.id.linear_input:
            case R.id.iv_play_comment:
                if (v.getId() == R.id.linear_input) {
                    StatService.onEvent(App.getAppContext(), "article_edit", "[\u6587\u7ae0]\u70b9\u51fb\u53d1\u8868\u8bc4\u8bba\u8f93\u5165\u6846\u540a\u8d77\u952e\u76d8\u7684\u6b21\u6570");
                }
                if (context == null) {
                    return;
                }
                // One dialog is created when first needed and then reused; its dismiss callback is
                // set again before each show.
                if (commentDialog == null) {
                    commentDialog = new TextCommentDialog(context);
                }
                commentDialog.setDismissListener(dialogCallback);
                commentDialog.showComment(draftText, data);
                // The play-bar comment button opens the dialog and also calls onComment, but only
                // after setPlayTime has given a positive value.
                if (v.getId() == R.id.iv_play_comment) {
                    if (playTime > 0 && listener != null) {
                        listener.onComment();
                    }
                }
                break;
            case R.id.frame_share_layout:
            case R.id.iv_share:
            case R.id.iv_play_share:
                if (listener != null) {
                    listener.onShare();
                }
                break;
            case R.id.frame_comment:
                if (listener != null) {
                    StatService.onEvent(App.getAppContext(), "article_message", "[\u6587\u7ae0]\u70b9\u51fb\u6d88\u606f\u6309\u94ae\u7684\u6b21\u6570 \u951a\u70b9\u5230\u8bc4\u8bba\u533a\u57df");
                    listener.onComment();
                }
                break;
        }
    }

    /**
     * Field initializers run before the constructor body, so this callback exists before any click
     * can reach onClick.
     */
    private TextCommentDialog.CommentDismissListener dialogCallback =
            (comment, draft, send) -> onCommentDraftChanged(comment, draft, send);

    /**
     * Lets the bar clear its own state, then drops the stored draft.
     */
    public final void clearComment() {
        if (bar != null) {
            bar.onClear();
        }
        draftText = "";
    }

    public final void dispatchJsEvent(String method, JSONObject params) {
        if (bar != null) {
            bar.onJsEvent(method, params);
        }
    }

    public final void resumeBar() {
        if (bar != null) {
            bar.onResume();
        }
    }

    public final void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        if (bar != null) {
            bar.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Only a CommentBarHolder takes the hint; with any other bar, or none, nothing happens.
     */
    private void setInputHint(String hint, boolean isDraft) {
        if (bar instanceof CommentBarHolder) {
            ((CommentBarHolder) bar).setDraftText(hint, isDraft);
        }
    }

    public final void setIconRes(int resId) {
        if (bar != null) {
            bar.setIconRes(resId);
        }
    }

    /**
     * The value is stored whatever the bar is; only a CommentBarHolder also gets it as its comment
     * count.
     */
    public final void setPlayTime(int time) {
        this.playTime = time;
        if (bar instanceof CommentBarHolder) {
            ((CommentBarHolder) bar).setCommentCount(time);
        }
    }

    /**
     * Opening a reply resets the hint to the default text and discards the stored draft before the
     * dialog is shown.
     */
    public final void openCommentInput(String id, String parentId, String parentName) {
        if (context == null) {
            return;
        }
        setInputHint(App.getAppResources().getString(R.string.picks_detail_edittext_input_hint), false);
        draftText = "";
        if (commentDialog == null) {
            commentDialog = new TextCommentDialog(context);
        }
        commentDialog.setDismissListener(dialogCallback);
        commentDialog.showReply(data, id, parentId, parentName);
    }

    /**
     * These three audio methods reach the bar only when it is an ArticleAudioHolder, which setData
     * builds for types 16 and 32; otherwise they do nothing.
     */
    public final void bindAudio(AudioPlayer.PlayerState state, AudioItem item) {
        if (bar instanceof ArticleAudioHolder) {
            ((ArticleAudioHolder) bar).onPlayStateChanged(state, item);
        }
    }

    public final void updateAudioProgress(int currentTime, int maxTime) {
        if (bar instanceof ArticleAudioHolder) {
            ((ArticleAudioHolder) bar).onProgressUpdate(currentTime, maxTime);
        }
    }

    public final void setAudioPlaying(AudioItem item, boolean isPlaying) {
        if (bar instanceof ArticleAudioHolder) {
            ((ArticleAudioHolder) bar).onAudioChanged(item, isPlaying);
        }
    }

    /**
     * With an empty comment the returned draft is stored as is, and the hint shows it when it has
     * text or falls back to the default text when it is empty. The listener receives the three
     * values unchanged in every case.
     */
    private void onCommentDraftChanged(String comment, String draft, boolean willSend) {
        if (!TextUtils.isEmpty(comment)) {
            // 当前文章有草稿，但是发送了评论，清空草稿数据
            draftText = "";
            setInputHint(App.getAppResources().getString(R.string.picks_detail_edittext_input_hint), false);
        } else {
            draftText = draft;
            if (TextUtils.isEmpty(draft)) {
                setInputHint(App.getAppResources().getString(R.string.picks_detail_edittext_input_hint), false);
            } else {
                StatService.onEvent(App.getAppContext(), "article_draft", "[\u6587\u7ae0]\u6587\u5b57\u8bc4\u8bba\u9000\u51fa\u7f16\u8f91\u4fdd\u5b58\u4e3a\u8349\u7a3f\u7684\u6b21\u6570");
                setInputHint(draft, true);
            }
        }
        if (listener != null) {
            listener.onCommentChanged(comment, draft, willSend);
        }
    }

    /**
     * Shows the whole bottom layout, whose visibility hide and hideCurrentBar leave unchanged.
     */
    public final void showBar() {
        if (bottomLayout != null) {
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }
}
