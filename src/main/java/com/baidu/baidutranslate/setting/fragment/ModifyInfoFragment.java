/*
 * Edits one free-text profile field at route /mine/info_edit, prefilled from the injected
 * initialText. afterTextChanged keeps the commit button and the remaining-character counter in
 * step with the trimmed length against a 255 limit. On commit, the trimmed text goes to
 * TranslateApi.editUserInfo with "userdetail". On success it is posted on EventBus as
 * my_signature_modified, returned to the caller as the extra_details result, and the page closes.
 * Errors show a toast and leave the page open.
 */
package com.baidu.baidutranslate.setting.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.baidutranslate.common.api.TranslateApi;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.setting.R;
import com.baidu.rp.lib.net.JsonCallback;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.JsonUtil;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.widget.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

@Route(path = "/mine/info_edit")
public class ModifyInfoFragment extends PageFragment implements TextWatcher, View.OnClickListener {

    /**
     * Filled by ARouter.inject in onCreate; a null or empty value leaves the input blank.
     */
    @Autowired String initialText;

    private EditText input;
    private ImageView backButton;
    private TextView commitButton;
    private TextView countLeft;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The views are bound here in onCreate, so every field below is set before any click or
        // text callback can run.
        setContentView(R.layout.fragment_modify_info);
        input = (EditText) getView(R.id.modify_info_input);
        backButton = (ImageView) getView(R.id.back_icon_btn);
        commitButton = (TextView) getView(R.id.commit_btn);
        countLeft = (TextView) getView(R.id.modify_count_left);

        // Injection has to come before the initialText check, or the field would still be null.
        ARouter.getInstance().inject(this);
        // The text is set before the watcher is added, so afterTextChanged does not run for the
        // prefilled value.
        if (!TextUtils.isEmpty(initialText)) {
            input.setText(initialText);
        }

        backButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);

        input.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_icon_btn) {
            finish();
        } else if (id == R.id.commit_btn) {
            // Trimmed input that is empty makes commit do nothing.
            String info = input.getText().toString().trim();
            if (TextUtils.isEmpty(info)) {
                return;
            }

            if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                ToastUtils.show(R.string.network_unavailable_check);
                return;
            }

            TranslateApi.editUserInfo(getContext(), "userdetail", info, new JsonCallback() {
                @Override
                protected void onSuccess(Object obj) {
                    JSONObject data = (JSONObject) obj;
                    int error = data.optInt("error");
                    // OR-ing the two fields is nonzero if either one is. For example, errno 3105
                    // with error 0 gives 3105 and the illegal-content message, while 0 and 0 means
                    // success.
                    int code = data.optInt("errno") | error;
                    if(0 != code) {
                        if (3105 == code || 3107 == code) {
                            ToastUtils.show(R.string.modify_failure_illegal);
                        } else {
                            ToastUtils.show(R.string.profile_info_update_failed);
                        }
                        return;
                    }
                    ToastUtils.show(R.string.profile_info_update_success);
                    // The event carries the new text under extra_details so listeners can update,
                    // and the same text is returned in the result intent before the page closes.
                    final JSONObject data1 = new JSONObject();
                    JsonUtil.putStringOrRemove(data1, "extra_details", info);
                    ApiResponse e = new ApiResponse("my_signature_modified", data1);
                    EventBus.getDefault().post(e);
                    Intent i = new Intent();
                    i.putExtra("extra_details", info);
                    setResult(Activity.RESULT_OK, i);
                    finish();
                }

                @Override
                protected void onFailure(Throwable ex) {
                    // Network or callback failures show the generic failure toast and keep the
                    // page open.
                    super.onFailure(ex);
                    ToastUtils.show(R.string.profile_info_update_failed);
                }
            });
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // With a trimmed length of 240, remain is 15 and the counter is hidden. At 250 it shows
        // grey "5", at 255 it is hidden, and at 260 it shows red "-5" with commit disabled. The
        // counter appears only with 1 to 10 characters left or over the limit.
        String value = s.toString().trim();
        if (TextUtils.isEmpty(value)) {
            commitButton.setEnabled(false);
            countLeft.setVisibility(View.GONE);
        } else {
            int remain = 255 - value.length();
            commitButton.setEnabled(true);
            if (remain < 0) {
                countLeft.setVisibility(View.VISIBLE);
                countLeft.setText(String.valueOf(remain));
                countLeft.setTextColor(0xFFFF3F00);
                commitButton.setEnabled(false);
            } else if (remain == 0 || remain > 10) {
                countLeft.setVisibility(View.GONE);
            } else {
                countLeft.setTextColor(0xFF9B9B9B);
                countLeft.setVisibility(View.VISIBLE);
                countLeft.setText(String.valueOf(remain));
            }
        }
    }

    @Override
    public void finish() {
        // The soft keyboard is hidden before the page closes; both the back button and a
        // successful commit pass through here.
        DensityUtil.hideSoftInput(input);
        super.finish();
    }
}
