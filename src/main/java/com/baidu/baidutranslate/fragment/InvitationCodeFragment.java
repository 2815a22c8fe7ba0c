/*
 * Lets the user enter an invitation code and submit it to the server. onCreate wraps the input
 * container in a VerificationCodeWatcher, and the watcher calls onCodeComplete once the code is
 * entered. onCodeComplete works out whether the user counts as new, sends the code through
 * TranslateApi and closes the screen at once, without waiting for the reply. The callback then
 * posts an EventBus message on success or shows a toast on failure, and the overridden finish
 * hides the keyboard before closing.
 */
package com.baidu.baidutranslate.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.IOCFragment;
import com.baidu.baidutranslate.common.data.transevents.EventMessage;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.widget.VerificationCodeWatcher;
import com.baidu.rp.lib.http.AsyncCallback;
import com.baidu.rp.lib.util.LogUtil;
import com.baidu.rp.lib.util.NetUtils;
import com.baidu.rp.lib.widget.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 输入邀请码
 */
@ViewOptions(minWidth = R.string.settings_about, enabled = true)
public class InvitationCodeFragment extends IOCFragment implements
        View.OnClickListener, VerificationCodeWatcher.CodeCompleteListener {

    private ImageView cancelButton;
    private TextView codeHintAfterText;
    /**
     * Handles the code entry inside the inviting view; it also restores input on resume and hides
     * the keyboard in finish.
     */
    VerificationCodeWatcher codeInputView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_invitation_code);

        View container = getView(R.id.inviting_view);
        cancelButton = getView(R.id.iv_cancel);
        codeHintAfterText = getView(R.id.tv_code_hint_after);

        codeInputView = new VerificationCodeWatcher(container);
        codeInputView.setCompleteListener(this);
        cancelButton.setOnClickListener(this);
        // Posted so the margin adjustment runs after layout, when the cancel button has a measured
        // width; before layout getWidth returns 0.
        cancelButton.post(new Runnable() {
            @Override
            public void run() {
                adjustHintMargin();
            }
        });
    }

    /**
     * Adds the cancel button's width to the hint's existing right margin. For example, a 48 px
     * button and a 16 px margin give 64 px. Running it twice would add the width twice.
     */
    private void adjustHintMargin() {
        int w = cancelButton.getWidth();
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) codeHintAfterText
                .getLayoutParams();
        lp.rightMargin += w;
        codeHintAfterText.setLayoutParams(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cancel:
                finish();
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (codeInputView != null) {
            codeInputView.restoreInput();
        }
    }

    @Override
    public final void onCodeComplete(final String code) {
        LogUtil.log("input=>" + code);
        long lastLaunchTime = AppPreferences.getInstance(getContext())
                .getLastLaunchTime();
        LogUtil.log("lastLaunchTime=>" + lastLaunchTime);
        // isNew is 0 when the last launch was at most two hours (7,200,000 ms) ago, and 1
        // otherwise. For example, a launch 30 minutes ago gives 0, and a lastLaunchTime of 0 gives
        // 1.
        int isNew = System.currentTimeMillis() - lastLaunchTime <= 2 * 60 * 60 * 1000 ? 0 : 1;
        LogUtil.log("isNew=>" + isNew);
        // Without a network no request is sent; the user sees the failure toast and the screen
        // closes.
        if (!NetUtils.isNetworkAvailable(getContext())) {
            // 无网络的情况，直接提示失败，界面消失
            ToastUtil.show(R.string.inviting_code_submit_failed);
            finish();
            return;
        }
        TranslateApi.requestInvitation(getContext(), code, isNew,
                new AsyncCallback() {
                    @Override
                    protected final void onSuccess(Object o) {
                        // On success the response is parsed as JSON and the submitted code is
                        // added under invitation_code. If parsing fails, the success event is
                        // still posted, but without data.
                        String response = (String) o;
                        super.onSuccess(response);
                        LogUtil.log("response->" + response);
                        try {
                            JSONObject json = new JSONObject(response);
                            json.put("invitation_code", code);
                            org.greenrobot.eventbus.EventBus.getDefault()
                                    .post(new EventMessage(
                                            "inviting_code_activate_success", json));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            org.greenrobot.eventbus.EventBus.getDefault()
                                    .post(new EventMessage(
                                            "inviting_code_activate_success"));
                        }
                    }

                    @Override
                    protected final void onFailure(Throwable e) {
                        // 失败时给出提示
                        super.onFailure(e);
                        ToastUtil.show(R.string.inviting_code_submit_failed);
                    }
                });
        // Runs right after the request is sent, so the callback fires after this screen is already
        // closing; results go out through EventBus or a toast instead of this screen's views.
        finish();
    }

    @Override
    public void finish() {
        // The null check covers a finish call before onCreate has created the watcher.
        if (codeInputView != null) {
            codeInputView.hideKeyboard();
        }
        super.finish();
    }
}
