/*
 * A full-screen text box for writing a comment on one passage, opened through start with an
 * optional earlier draft and the passage id. Each edit trims the text, updates the
 * remaining-character counter and turns the submit button on or off. Submitting checks the
 * network, then login, then posts the comment through DailyDataLoader and shows a toast chosen by
 * the server's errno. Every outcome (success, server error, network failure or leaving without
 * submitting) is reported on EventBus as a "refresh_comment" message carrying the current draft.
 */
package com.baidu.baidutranslate.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.BaseObserveActivity;
import com.baidu.baidutranslate.fragment.LoginFragment;
import com.baidu.baidutranslate.util.DailyDataLoader;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.widget.ToastUtils;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.baidutranslate.common.data.transevents.EventMessage;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.NetworkUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文字评论输入页面
 */
public class CommentActivity extends BaseObserveActivity implements TextWatcher, View.OnClickListener {

    /**
     * Latest trimmed text; it is what gets sent and what is handed back in the refresh events.
     */
    private String draftContent;
    private EditText commentInput;
    private TextView remainCountText;
    private TextView submitButton;
    /**
     * Stays -1 when the launching intent carried no id; sent as its decimal string.
     */
    private long passageId;
    /**
     * Set once a submit starts, so onDestroy does not also post the "back" event.
     */
    private boolean submitted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        draftContent = getIntent().getStringExtra("KEY_LAST_DRAFT_CONTENT");
        passageId = getIntent().getLongExtra("KEY_PASSAGE_ID", -1L);
        commentInput = (EditText) findViewById(R.id.et_input_comment);
        remainCountText = (TextView) findViewById(R.id.tv_input_comment_remain_count);
        submitButton = (TextView) findViewById(R.id.tv_submit_comment);
        // The listener is attached before setText, so a restored draft also runs through
        // afterTextChanged, which trims it and sets the submit button state.
        commentInput.addTextChangedListener(this);
        submitButton.setOnClickListener(this);
        findViewById(R.id.mask).setOnClickListener(this);
        if (!TextUtils.isEmpty(draftContent)) {
            commentInput.setText(draftContent);
            commentInput.setSelection(draftContent.length());
            updateRemainCount(draftContent);
        } else {
            // Empty start: the full 300-character allowance, with submit off until something is
            // typed.
            remainCountText.setText("300");
            setSubmitDisabled();
        }
    }

    public static void start(Context context, String lastDraftContent, long passageId) {
        Intent i = new Intent(context, CommentActivity.class);
        i.putExtra("KEY_LAST_DRAFT_CONTENT", lastDraftContent);
        i.putExtra("KEY_PASSAGE_ID", passageId);
        context.startActivity(i);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        draftContent = s.toString().trim();
        int remain = updateRemainCount(draftContent);
        // Remaining count equals 300 only when the trimmed text is empty, and goes negative when
        // it is too long; e.g. 305 characters gives -5, so submit is disabled and the counter
        // turns red.
        if (remain < 0 || remain >= 300) {
            setSubmitDisabled();
        } else {
            submitButton.setEnabled(true);
            submitButton.setBackgroundResource(R.drawable.comment_edit_submit_able);
        }
    }

    private void setSubmitDisabled() {
        submitButton.setEnabled(false);
        submitButton.setBackgroundResource(R.drawable.comment_edit_submit_unable);
    }

    /**
     * Returns 300 minus the length, so the caller can decide the button state; the counter uses
     * the normal color at zero or above and red below zero.
     */
    private int updateRemainCount(String content) {
        int countRemain = 300 - content.length();
        int colorId = countRemain >= 0 ? R.color.comment_input_remain_count_tv_color : R.color.red;
        remainCountText.setText(String.valueOf(countRemain));
        remainCountText.setTextColor(getResources().getColor(colorId));
        return countRemain;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit_comment:
                // Checks run in this order: no network stops with a toast and a statistics event;
                // not logged in opens login and stops; only then is the comment sent.
                if(!NetworkUtil.isNetworkAvailable(this)){
                    ToastUtils.show(R.string.comment_no_net_work, 0);
                    StatService.onEvent(this, "article_comment_fail", "[文章]文字评论发布失败的次数 网络错误");
                    return;
                }
                if (!SapiAccountManager.getInstance().isLogin()) {

                    StatService.onEvent(this, "article_comment_fail", "[文章]文字评论发布失败的次数 未登录");
                    // Submission resumes from onActivityResult once login reports success.
                    LoginFragment.launch(this);
                    return;
                }
                submitComment();
                break;
            // Tapping the dimmed area outside the input closes the page.
            case R.id.mask:
                hideKeyboardAndFinish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        hideKeyboardAndFinish();
    }

    /**
     * 隐藏键盘并关闭界面
     */
    private void hideKeyboardAndFinish() {
        if (commentInput != null) {
            DensityUtil.hideSoftInput(commentInput);
        }
        finish();
        // Zero animations make the page vanish at once instead of sliding out.
        overridePendingTransition(0, 0);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.logInfo("requestCode:" + requestCode + " resultCode:" + resultCode);
        // Request code 1020 with RESULT_OK is the login result; other apps are told of the login
        // through EventBus and the pending comment is sent.
        if (requestCode == 1020 && resultCode == RESULT_OK) {
            Logger.logInfo("login success");
            EventBus.getDefault().post(new EventMessage("login_success"));
            submitComment();
        } else {
            Logger.logInfo("login else");
        }
    }

    /**
     * The page is closed before the request returns, so the callbacks only post events and show
     * toasts rather than touching the layout.
     */
    private void submitComment() {
        hideKeyboardAndFinish();
        submitted = true;
        // Non-breaking spaces are turned into plain spaces before sending.
        draftContent = draftContent.replace("\u00a0", " ");
        Logger.logInfo("mCurrentInput=>" + draftContent);
        DailyDataLoader.postComment(this, String.valueOf(passageId), draftContent, new SimpleCallback() {
            @Override
            protected void onSuccess(int rspCode, Object result) {
                String rsp = (String) result;
                super.onSuccess(rspCode, rsp);
                Logger.logInfo(rsp);
                // A reply that is not JSON or lacks "errno" yields -1 and falls through to the
                // generic failure toast.
                int errno = parseErrno(rsp);
                Logger.logInfo("errno=>" + errno);
                JSONObject obj = new JSONObject();
                try {
                    obj.put("KEY_CURRENT_INPUT", draftContent);
                    obj.put("KEY_IS_FROM", "FROM_NET_ERROR");
                    obj.put("KEY_NET_ERRNO", errno);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Posted for every errno, including 0, so listeners always get the draft and the
                // server code.
                EventBus.getDefault().post(new EventMessage("refresh_comment", obj));
                // Zero is success; 3101 to 3105 each have their own toast, and every one but 3101
                // also logs a failure statistic; any other code shows the generic send-failed
                // message.
                if (errno == 0) {
                    StatService.onEvent(CommentActivity.this, "article_comment_success", "[文章]文字评论发布成功的次数");
                    ToastUtils.show(R.string.comment_submit_success);
                } else if (errno == 3101) {
                    ToastUtils.show(R.string.comment_submit_unable_unsupport_type);
                } else if (errno == 3102) {
                    StatService.onEvent(CommentActivity.this, "article_comment_fail", "[文章]文字评论发布失败的次数 超过50条上限");
                    ToastUtils.show(R.string.comment_submit_times_up);
                } else if (errno == 3103) {
                    StatService.onEvent(CommentActivity.this, "article_comment_fail", "[文章]文字评论发布失败的次数 暂时加入黑名单");
                    ToastUtils.show(R.string.comment_submit_unable_temporary);
                } else if (errno == 3104) {
                    StatService.onEvent(CommentActivity.this, "article_comment_fail", "[文章]文字评论发布失败的次数 永久加入黑名单");
                    ToastUtils.show(R.string.comment_submit_unable_black_list);
                } else if (errno == 3105) {
                    ToastUtils.show(R.string.comment_submit_unable_bad_comment);
                    StatService.onEvent(CommentActivity.this, "article_comment_fail", "[文章]文字评论发布失败的次数 黄反过滤违纪");
                } else {
                    ToastUtils.show(R.string.send_failed);
                }
            }

            @Override
            protected void onFailure(Throwable rspError) {
                super.onFailure(rspError);
                ToastUtils.show(R.string.send_failed);
                JSONObject obj = new JSONObject();
                try {
                    obj.put("KEY_CURRENT_INPUT", draftContent);
                    obj.put("KEY_IS_FROM", "FROM_NET_ERROR");
                    // -2 marks a transport failure, distinct from the -1 used for an unreadable
                    // reply.
                    obj.put("KEY_NET_ERRNO", -2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                EventBus.getDefault().post(new EventMessage("refresh_comment", obj));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving without submitting (mask tap or back) hands the current draft back with the
        // "FROM_CLICK_BACK" source and no errno.
        if (!submitted) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("KEY_CURRENT_INPUT", draftContent);
                obj.put("KEY_IS_FROM", "FROM_CLICK_BACK");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            EventBus.getDefault().post(new EventMessage("refresh_comment", obj));
        }
    }

    /**
     * Returns the "errno" field of a JSON reply, or -1 if the text cannot be parsed or the field
     * is absent.
     */
    private static int parseErrno(String oriResult) {
        try {
            JSONObject jsonObject = new JSONObject(oriResult);
            return jsonObject.optInt("errno", -1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return -1;
    }
}
