/*
 * Shows a code-entry page and submits the code as soon as the entry widget reports it complete.
 * onCreate wraps the inviting view in a VerificationCodeWatcher that calls back onCodeComplete. It
 * also widens the hint's right margin by the cancel button's width once the button has been laid
 * out. onCodeComplete marks the user as new unless the app was launched in the last two hours,
 * sends the request when a network is present, and closes the page without waiting for a reply. A
 * successful response is broadcast on EventBus rather than shown here, and finish hides the
 * keyboard before closing.
 */
package com.baidu.baidutranslate.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.baidutranslate.widget.VerificationCodeWatcher;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.widget.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请码激活
 *
 */
@ViewOptions(enabled = true, minWidth = R.string.about)
public class InvitingCodeFragment extends PageFragment implements View.OnClickListener,
		VerificationCodeWatcher.CodeCompleteListener {

	/**
	 * Created in onCreate; onResume and finish check it for null before using it.
	 */
	VerificationCodeWatcher inviteWidget;
	private ImageView cancelImage;
	private TextView hintText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_invitation_code);
		View storeRoot = getView(R.id.inviting_view);
		cancelImage = (ImageView) getView(R.id.iv_cancel);
		hintText = (TextView) getView(R.id.tv_code_hint_after);
		inviteWidget = new VerificationCodeWatcher(storeRoot);
		inviteWidget.setCompleteListener(this);
		cancelImage.setOnClickListener(this);
		// Deferred with post so the width is read after the button has been laid out; read
		// directly in onCreate it would still be 0.
		cancelImage.post(() -> alignHintToCancel());
	}

	// 设置间距：提示文字右边距加上取消按钮的宽度
	private void alignHintToCancel() {
		int measuredCancelCodeWidth = cancelImage.getWidth();
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) hintText.getLayoutParams();
		// Adds to the margin already set in the layout, e.g. 16px plus a 40px button gives 56px;
		// this runs once per onCreate, so the width is added once.
		layoutParams.rightMargin = layoutParams.rightMargin + measuredCancelCodeWidth;
		hintText.setLayoutParams(layoutParams);
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.iv_cancel:
			finish();
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (inviteWidget != null) {
			// Restores the widget's input each time the page comes back to the foreground.
			inviteWidget.restoreInput();
		}
	}

	@Override
	public final void onCodeComplete(final String input) {
		Logger.logInfo("input=>" + input);
		long lastLaunchTime = AppPreferences.getInstance(getContext()).getLastLaunchTime();
		Logger.logInfo("lastLaunchTime=>"+ lastLaunchTime);
		// 2 * 60 * 60 * 1000 = 7,200,000 ms; a last launch 1 hour ago gives isNew 0, while one 3
		// hours ago (10,800,000 ms) gives isNew 1.
		boolean notNew = (System.currentTimeMillis() - lastLaunchTime) <= 2 * 60 * 60 * 1000;// 最近2小时内启动过
		int isNew = notNew ? 0 : 1;
		Logger.logInfo("isNew=>"+isNew);
		if (NetworkUtil.isNetworkConnected(getContext())) {
			TranslateApi.requestInvitation(getContext(), input, isNew,
					new SimpleCallback(){

						@Override
						protected final void onSuccess(Object responseString) {
							super.onSuccess(responseString);

							Logger.logInfo("response->"+responseString);
							try {
								// The response is cast to String; if it is not valid JSON, the
								// catch below still posts the success event, only without data.
								JSONObject result = new JSONObject((String)responseString);
								result.put("invitation_code", input);
								// The posted JSON is the server reply with the entered code added
								// under invitation_code.
								EventBus.getDefault().post
										(new ApiResponse("inviting_code_activate_success", result));
							} catch (JSONException e) {
								e.printStackTrace();
								EventBus.getDefault().post
										(new ApiResponse("inviting_code_activate_success"));
							}
						}

						@Override
						protected final void onFailure(Throwable throwable) {
							super.onFailure(throwable);
							ToastUtils.showToast(R.string.inviting_code_submit_failed);
						}
					});
		} else {
			ToastUtils.showToast(R.string.inviting_code_submit_failed);
		}
		// Runs right after the request is sent or the toast is shown, so the page closes before
		// the callback fires; the callback reports only through EventBus and toasts.
		finish();
	}

	@Override
	public void finish() {
		// The keyboard is hidden before the page closes, on every path that calls finish.
		if (inviteWidget != null) {
			inviteWidget.hideKeyboard();
		}
		super.finish();
	}

}
