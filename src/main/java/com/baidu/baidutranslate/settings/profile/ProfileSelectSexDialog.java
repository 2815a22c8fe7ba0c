/*
 * Lets the user choose male or female with two checkboxes and saves the choice to the server.
 * show() checks the box that matches the current profile sex, and tapping either row calls
 * selectSex, which checks one box and clears the other. Commit sends the value through
 * TranslateApi.editUserInfo. Only a zero error code updates the in-memory profile, posts a
 * ProfileUpdateEvent, shows a success toast and dismisses the dialog; any other result shows a
 * failure toast and leaves the dialog open.
 */
package com.baidu.baidutranslate.settings.profile;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.profile.model.ProfileUpdateEvent;
import com.baidu.baidutranslate.common.api.TranslateApi;
import com.baidu.qapm.agent.instrument.Instrumented;
import com.baidu.qapm.agent.instrument.QapmTraceInstrument;
import com.baidu.rp.lib.http.JsonResponseHandler;
import com.baidu.rp.lib.widget.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 选择性别的框
 */
@Instrumented
public class ProfileSelectSexDialog extends BaseDialog2 implements View.OnClickListener {
    private CheckBox maleCheckBox,femaleCheckBox;
    public ProfileSelectSexDialog(Context context) {
        super(context);
        setContentView(R.layout.widget_profile_select_sex_dialog);
        initViews();
    }

    private void initViews() {
        maleCheckBox = (CheckBox)findViewById(R.id.profile_select_sex_male_checkbox);
        femaleCheckBox = (CheckBox)findViewById(R.id.profile_select_sex_female_checkbox);
        findViewById(R.id.profile_select_sex_male_layout).setOnClickListener(this);
        findViewById(R.id.profile_select_sex_female_layout).setOnClickListener(this);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
        findViewById(R.id.commit_btn).setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
        // The boxes are set after super.show() from the current profile value, so each showing
        // starts from the stored sex rather than the last unsaved tap.
        selectSex(profile.sex);
    }

    @Override
    public void onClick(View v) {
        QapmTraceInstrument.enterViewOnClick(this, v);
        switch (v.getId()) {
            case R.id.profile_select_sex_male_layout:
                selectSex(1);
                break;
            case R.id.profile_select_sex_female_layout:
                selectSex(2);
                break;
            case R.id.cancel_btn:
                dismiss();
                break;
            case R.id.commit_btn:
                saveSex();
                break;
        }
        QapmTraceInstrument.exitViewOnClick();
    }

    // 1 为男，2 为女
    private void selectSex(int sex) {
        // Only 2 selects female; any other value, such as 0 for an unset sex, falls through and
        // checks male.
        if (2 == sex) {
            maleCheckBox.setChecked(false);
            femaleCheckBox.setChecked(true);
        } else {
            maleCheckBox.setChecked(true);
            femaleCheckBox.setChecked(false);
        }
    }

    private void saveSex() {
        // Only the male box is read: if it is unchecked, 2 is sent. selectSex keeps the two boxes
        // opposite, which is what makes this valid.
        final int selectedSex = maleCheckBox.isChecked() ? 1 : 2;
        TranslateApi.editUserInfo(context, "sex", String.valueOf(selectedSex), new JsonResponseHandler() {
            @Override
            protected void onSuccess(JSONObject json) {
                // Either field may carry the error, and optInt yields 0 for a missing key. For
                // example, error absent and errno 5 gives 0 | 5 = 5, which counts as a failure.
                int errNo = json.optInt("error") | json.optInt("errno");
                if (errNo != 0) {
                    showUpdateFailed();
                } else {
                    // The local profile is changed only after the server accepts the value, so a
                    // failed request leaves the displayed sex as it was.
                    ProfileSelectSexDialog.this.profile.sex = selectedSex;
                    EventBus.getDefault().post(new ProfileUpdateEvent("sex"));
                    ToastUtil.show(R.string.profile_info_update_success);
                    ProfileSelectSexDialog.this.dismiss();
                }
            }

            @Override
            protected void onFailure(Throwable e) {
                // Network or parse failures show the same toast as a non-zero error code, and the
                // dialog stays open so the user can retry.
                super.onFailure(e);
                showUpdateFailed();
            }
        });
    }

    private void showUpdateFailed() {
        ToastUtil.show(R.string.profile_info_update_failed);
    }
}
