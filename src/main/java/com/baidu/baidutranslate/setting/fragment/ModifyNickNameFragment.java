/*
 * Lets the user edit their nickname, starting from the value passed in through ARouter, and save
 * it to the server with TranslateApi. onCreate injects that value and fills the input with it. It
 * then adds a text watcher that enables the commit button once the trimmed text reaches 2
 * characters, and shows a remaining-characters counter from 10 characters on. The commit handler
 * checks the 2–20 range and the network before calling editUserInfo. On success it stores the name
 * in TranslatePrefs, returns it under "extra_nickname" with RESULT_OK, and finishes; finish always
 * hides the keyboard first.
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
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.baidu.baidutranslate.common.api.TranslateApi;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.common.callback.ClickHandler;
import com.baidu.baidutranslate.common.util.TranslatePrefs;
import com.baidu.baidutranslate.common.view.TopbarView;
import com.baidu.baidutranslate.setting.R;
import com.baidu.rp.lib.net.JsonCallback;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.widget.ToastUtils;

import org.json.JSONObject;

@Route(path = "/mine/nickname_edit")
public class ModifyNickNameFragment extends PageFragment implements View.OnClickListener {

    /**
     * Filled by ARouter.inject from the route's extras, so it holds its value only after the
     * inject call in onCreate.
     */
    @Autowired
    String nickname;
    EditText nicknameInput;
    private View clearButton;
    TextView lengthText;
    TopbarView topbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_modify_nickname);

        nicknameInput = (EditText) getView(R.id.modify_nickname_input);
        clearButton = getView(R.id.input_nickname_clear);
        lengthText = (TextView) getView(R.id.input_nickname_length);
        topbar = (TopbarView) getView(R.id.topbar_layout);
        ARouter.getInstance();
        // Must run before the nickname check below, or the field would still be null and the input
        // would not be prefilled.
        ARouter.getInstance().inject(this);
        if (!TextUtils.isEmpty(nickname)) {
            // The watcher is added later, so this setText does not fire it; that is why the two
            // lines below set the counter themselves.
            nicknameInput.setText(nickname);
            // The counter appears at 10 or more characters and shows what is left of 20: a
            // 12-character name shows "8". This prefill uses the untrimmed length.
            lengthText.setVisibility(nickname.length() < 10 ? View.GONE : View.VISIBLE);
            lengthText.setText(String.valueOf(20 - nickname.length()));
        }

        clearButton.setOnClickListener(this);
        nicknameInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming makes whitespace-only input count as empty, which disables commit and
                // hides the counter.
                String nickname = s.toString().trim();
                if (TextUtils.isEmpty(nickname)) {
                    topbar.setTopbarCommitEnable(false);
                    lengthText.setVisibility(View.GONE);
                    return;
                }
                int length = nickname.length();
                // Only the lower bound is enforced here; the commit handler rejects anything
                // longer than 20.
                topbar.setTopbarCommitEnable(length >= 2);
                lengthText.setVisibility(length < 10 ? View.GONE : View.VISIBLE);
                lengthText.setText((20 - length) + "");
            }
        });

        topbar.setListener(new ClickHandler() {
            @Override
            public void onViewClick(View v) {
                // Checks the same trimmed 2–20 rules again at commit time and returns silently
                // when they fail.
                final String nickname = nicknameInput.getText().toString().trim();
                if (TextUtils.isEmpty(nickname)) {
                    return;
                }
                if (nickname.length() < 2 || nickname.length() > 20) {
                    return;
                }
                if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                    ToastUtils.show(R.string.network_unavailable_check);
                    return;
                }
                TranslateApi.editUserInfo(getContext(), "username", nickname, new JsonCallback() {
                    @Override
                    protected void onSuccess(Object response) {
                        JSONObject result = (JSONObject) response;
                        // optInt gives 0 for an absent key, so the OR is 0 only when both codes
                        // are 0 or missing. For example, error=0 and errno=3105 gives 3105, which
                        // takes the illegal-name branch.
                        int flag = result.optInt("error") | result.optInt("errno");
                        if (flag == 0) {
                            ToastUtils.show(R.string.profile_info_update_success);
                            // The new name is saved locally before the caller is handed the result
                            // and the page closes.
                            TranslatePrefs.getInstance(getActivity()).setShowUsername(nickname);
                            Intent data = new Intent();
                            data.putExtra("extra_nickname", nickname);
                            setResult(Activity.RESULT_OK, data);
                            finish();
                        } else if (flag == 3105 || flag == 3107) {
                            ToastUtils.show(R.string.modify_failure_illegal);
                        } else {
                            ToastUtils.show(R.string.profile_info_update_failed);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable throwable) {
                        // Network or parse failures get the same generic failure toast as a
                        // non-zero, non-3105/3107 code.
                        super.onFailure(throwable);
                        ToastUtils.show(R.string.profile_info_update_failed);
                    }
                });
            }

            @Override
            public void onClick() {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.input_nickname_clear) {
            // Clearing the text fires the watcher, which disables commit and hides the counter.
            nicknameInput.setText("");
        }
    }

    @Override
    public void finish() {
        // Hiding the keyboard here covers every exit path: back, success and the commit handler's
        // finish.
        DensityUtil.hideSoftInput(nicknameInput);
        super.finish();
    }
}
