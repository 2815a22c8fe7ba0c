/*
 * Shows a dialog for writing a text comment on a daily article, or a reply to an existing comment,
 * with a live 300-character counter that enables or disables the submit button. showComment and
 * showReply fill the shared fields (article, reply target, source type, draft) and then show the
 * dialog, while afterTextChanged keeps the trimmed input in content. onClick checks the network
 * and the login before submitComment runs, which closes the dialog first and then sends the
 * request. The response's errno picks a toast and an analytics event, and the dismiss listener
 * receives the outcome. The submitted flag tells dismiss whether to report a cancelled draft or
 * leave reporting to the request callback.
 */
package com.baidu.baidutranslate.daily.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.baidutranslate.App;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.data.model.DailyPicksData;
import com.baidu.baidutranslate.common.util.StatLogger;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.baidutranslate.util.login.LoginCallback;
import com.baidu.baidutranslate.util.login.LoginManager;
import com.baidu.baidutranslate.widget.FullWidthDialog;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.widget.ToastUtils;
import com.baidu.sapi2.SapiAccountManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 每日一句文字评论dialog
 */
public final class TextCommentDialog extends FullWidthDialog
        implements TextWatcher, View.OnClickListener {

    private EditText commentInput;
    private TextView remainCountView;
    private TextView submitView;
    private DailyPicksData dailyPicks;
    /**
     * An empty value means a comment on the article itself, and a non-empty one means a reply to
     * that comment id.
     */
    private String replyToId = "";
    private String sourceType = "0";

    /**
     * The trimmed input text, updated on every edit; it is reported as a draft on cancel and
     * cleared only after a successful submit.
     */
    private String content;
    private CommentDismissListener dismissListener;
    /**
     * Set by submitComment just before its own dismiss call, so dismiss skips the cancel callback;
     * dismiss then resets it to false.
     */
    private boolean submitted = false;

    public TextCommentDialog(Context context) {
        super(context, R.style.dialog_soft_input);

        if (getWindow() != null) {
            // Removes the decor view's default padding around the inflated layout.
            getWindow().getDecorView().setPadding(0, 0, 0, 0);
        }

        View view = LayoutInflater.from(context).inflate(R.layout.view_text_comment_dialog, null);
        if (view != null) {
            commentInput = (EditText) view.findViewById(R.id.et_input_comment);
            remainCountView = (TextView) view.findViewById(R.id.tv_input_comment_remain_count);
            submitView = (TextView) view.findViewById(R.id.tv_submit_comment);
        }

        // Every use of the looked-up views checks for null, because the lookups could fail.
        if (commentInput != null) {
            commentInput.addTextChangedListener(this);
            commentInput.requestFocus();
        }

        if (submitView != null) {
            submitView.setOnClickListener(this);
        }

        setContentView(view);
    }

    /**
     * 发表评论
     * @param content 上次输入的草稿
     * @param dailyPicks 当前文章
     */
    public final void showComment(String content, DailyPicksData dailyPicks) {
        this.content = content;
        replyToId = "";
        this.dailyPicks = dailyPicks;
        // Article comments send an empty source type rather than the field's initial "0".
        sourceType = "";

        if (commentInput != null) {
            // setText fires afterTextChanged, which replaces content with the trimmed text and
            // updates the counter and the submit button before the checks below.
            commentInput.setText(this.content);
            commentInput.setCursorVisible(true);
            commentInput.setHint("");
        }

        if (!TextUtils.isEmpty(this.content) && commentInput != null) {
            commentInput.setSelection(this.content.length());
            updateRemainCount(this.content);
        } else {
            // With no draft the counter shows the full 300 and submit stays disabled.
            if (remainCountView != null) {
                remainCountView.setText("300");
                applyWindowStyle();
            }
        }

        show();
    }

    /**
     * 回复评论
     * @param username 被回复的用户名
     * @param replyToId 被回复的评论id
     */
    public final void showReply(DailyPicksData article, String replyToId, String username,
                                String sourceType) {
        this.replyToId = replyToId;
        this.dailyPicks = article;
        this.sourceType = sourceType;
        // Any earlier draft is dropped, so the reply starts empty and the hint names the user
        // being answered.
        this.content = "";

        if (commentInput != null) {
            commentInput.setText(content);
            commentInput.setCursorVisible(true);
            commentInput.setHint(getContext().getString(R.string.comment_replay_input_hint,
                    username));
        }

        show();

        // 统计 - 回复
        StatLogger.logEvent("article_reply", "[评论]点击评论／回复吊起键盘次数");
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Trimming makes input of only whitespace count as zero characters.
        content = s.toString().trim();
        int remainCount = updateRemainCount(content);
        // Submit is enabled only for 1 to 300 characters: 5 characters leave 295 and enable it,
        // while 0 characters (300 left) or 301 characters (-1 left) disable it.
        if (remainCount >= 0 && remainCount < 300) {
            if (submitView != null) {
                submitView.setEnabled(true);
            }
        } else {
            applyWindowStyle();
        }
    }

    @Override
    public final void onClick(View v) {
        // Only the submit button is handled; each failed precondition logs a failure event and
        // leaves the dialog open.
        if (v.getId() == R.id.tv_submit_comment) {
            if (!NetworkUtil.isNetworkAvailable(App.getAppContext())) {
                ToastUtils.show(R.string.comment_no_net_work, 0);
                StatService.onEvent(App.getAppContext(), "article_comment_fail", "[文章]文字评论发布失败的次数"
                        + " 网络错误");
                return;
            }

            // When logged out, submission continues only from the login callback's onSuccess; a
            // failed login keeps the dialog and its draft as they are.
            if (!SapiAccountManager.getInstance().isLogin()) {
                StatService.onEvent(App.getAppContext(), "article_comment_fail", "[文章]文字评论发布失败的次数"
                        + " 未登录");
                LoginManager.getInstance().login(getContext(), new LoginCallback() {
                    @Override
                    public void onSuccess() {
                        submitComment();
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {

                    }
                });
                return;
            }

            submitComment();
        }
    }

    private void applyWindowStyle() {
        if (submitView != null) {
            submitView.setEnabled(false);
        }
    }

    /**
     * @return 剩余输入字符数
     */
    private int updateRemainCount(String content) {
        // The result can go negative: 310 characters give -10, and the counter then turns red.
        int remainCount = 300 - (TextUtils.isEmpty(content) ? 0 : content.length());
        int colorId = remainCount >= 0 ? R.color.gray_6a : R.color.red;
        if (remainCountView != null) {
            remainCountView.setText(String.valueOf(remainCount));
            remainCountView.setTextColor(remainCountView.getResources().getColor(colorId));
        }
        return remainCount;
    }

    @Override
    public final void dismiss() {
        // The keyboard is hidden before the window goes away.
        DensityUtil.hideSoftInput(commentInput);
        super.dismiss();
        // On a plain cancel the listener gets the draft with success false, so the caller can keep
        // it.
        if (!submitted && dismissListener != null) {
            dismissListener.onDismiss(replyToId, content, false);
        }
        submitted = false;
    }

    final void submitComment() {
        submitted = true;
        // Because submitted is already true, this dismiss does not report a cancel; the request
        // callbacks below do the reporting instead.
        dismiss(); // 提及消失后再进行网络请求

        // Non-breaking spaces become plain spaces, and the field itself is updated, so the
        // callbacks report the same text that was sent.
        content = content.replace("\u00A0", " ");

        TranslateApi.addTextComment(App.getAppContext(), dailyPicks, content, replyToId, sourceType,
                new SimpleCallback() {

                    @Override
                    protected void onFailure(Throwable e) {
                        // On a request failure the text is handed back as an unsent draft.
                        super.onFailure(e);
                        ToastUtils.show(R.string.send_failed);
                        if (dismissListener != null) {
                            dismissListener.onDismiss(replyToId, content, false);
                        }
                    }

                    @Override
                    protected void onSuccess(int retcode, Object obj) {
                        boolean success = false;
                        String response = (String) obj;
                        // A response that is not valid JSON gives errno -1 and falls into the
                        // generic failure branch.
                        super.onSuccess(retcode, response);

                        // The sent text is captured before a success clears content, so a reply
                        // listener still receives it.
                        String submittedText = content;
                        int errno = parseErrno(response);
                        // errno 0 is success; codes 3101 to 3105 each have their own toast, and
                        // all of them except 3101 also log a failure event; any other value gets
                        // the generic failure toast.
                        if (errno == 0) {
                            content = "";
                            if (TextUtils.isEmpty(replyToId)) {
                                StatService.onEvent(App.getAppContext(), "article_comment_success",
                                        "[文章]文字评论发布成功的次数");
                            } else {
                                StatLogger.logEvent("article_comment_reply",
                                        "[评论]成功发布回复次数");
                            }
                            success = true;
                            ToastUtils.show(R.string.comment_submit_success);

                        } else if (errno == 3101) {
                            ToastUtils.show(R.string.comment_submit_unable_unsupport_type);
                        } else if (errno == 3102) {
                            StatService.onEvent(App.getAppContext(), "article_comment_fail",
                                    "[文章]文字评论发布失败的次数 超过50条上限");
                            ToastUtils.show(R.string.comment_submit_times_up);
                        } else if (errno == 3103) {
                            StatService.onEvent(App.getAppContext(), "article_comment_fail",
                                    "[文章]文字评论发布失败的次数 暂时加入黑名单");
                            ToastUtils.show(R.string.comment_submit_unable_temporary);
                        } else if (errno == 3104) {
                            StatService.onEvent(App.getAppContext(), "article_comment_fail",
                                    "[文章]文字评论发布失败的次数 永久加入黑名单");
                            ToastUtils.show(R.string.comment_submit_unable_black_list);
                        } else if (errno == 3105) {
                            ToastUtils.show(R.string.comment_submit_unable_bad_comment);
                            StatService.onEvent(App.getAppContext(), "article_comment_fail",
                                    "[文章]文字评论发布失败的次数 黄反过滤违纪");
                        } else {
                            ToastUtils.show(R.string.send_failed);
                        }

                        // For an article comment the listener gets "" and content, which is empty
                        // after success or still the draft after a failure; for a reply it gets
                        // the data.id from the response and the sent text.
                        if (dismissListener != null) {
                            if (TextUtils.isEmpty(replyToId)) {
                                dismissListener.onDismiss("", content, success);
                            } else {
                                String commentId = parseDataId(response);
                                dismissListener.onDismiss(commentId, submittedText, success);
                            }
                        }

                        // Only a response that arrives restores article-comment mode; the
                        // onFailure path leaves replyToId unchanged.
                        replyToId = "";
                    }
                });
    }

    /**
     * Returns -1 when the response is not valid JSON or has no errno field.
     */
    private static int parseErrno(String response) {
        int errno = -1;
        try {
            JSONObject json = new JSONObject(response);
            errno = json.optInt("errno", -1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return errno;
    }

    /**
     * Returns "" when the JSON is invalid or has no data object; optString also gives "" when id
     * is missing.
     */
    private static String parseDataId(String response) {
        String id = "";
        try {
            JSONObject json = new JSONObject(response);
            JSONObject dataJson = json.optJSONObject("data");
            id = dataJson == null ? "" : dataJson.optString("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return id;
    }

    /**
     * The listener is called from dismiss on a cancel, and from the request callbacks after a
     * submit.
     */
    public final void setDismissListener(CommentDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * 评论窗口消失的回调
     */
    public interface CommentDismissListener {
        /**
         * @param replyId 回复时为评论id，评论文章时为空
         * @param content 评论内容，取消时为草稿
         * @param success 是否提交成功
         */
        void onDismiss(String replyId, String content, boolean success);
    }
}
