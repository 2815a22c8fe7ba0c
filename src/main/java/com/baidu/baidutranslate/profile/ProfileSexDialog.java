/*
 * Bottom dialog for choosing male or female and saving the choice to the server. On each show the
 * two checkboxes are synced from profileDetail.sex, and tapping a row checks one box and unchecks
 * the other. Commit sends the value through TranslateApi.editUserInfo. On success it updates
 * profileDetail.sex, posts a ProfileUpdateEvent of type "sex", shows a toast and dismisses.
 */
package com.baidu.baidutranslate.profile;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.api.TranslateApi;
import com.baidu.baidutranslate.profile.model.ProfileUpdateEvent;
import com.baidu.rp.lib.net.JsonCallback;
import com.baidu.rp.lib.widget.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * @Description 性别选择弹窗，提交后请求接口更新用户性别。
 */
public final class ProfileSexDialog extends BaseBottomDialog implements View.OnClickListener {
    private CheckBox maleCheckBox;
    private CheckBox femaleCheckBox;

    public ProfileSexDialog(Context context) {
        super(context);
        setContentView(R.layout.widget_profile_select_sex_dialog);
        maleCheckBox = findViewById(R.id.profile_select_sex_male_checkbox);
        femaleCheckBox = findViewById(R.id.profile_select_sex_female_checkbox);
        findViewById(R.id.profile_select_sex_male_layout).setOnClickListener(this);
        findViewById(R.id.profile_select_sex_female_layout).setOnClickListener(this);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
        findViewById(R.id.commit_btn).setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
        // Checkboxes are reset from profileDetail.sex on every show, so taps left unsaved in an earlier
        // opening are dropped.
        selectSex(profileDetail.sex);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.profile_select_sex_male_layout) {
            // Codes follow ProfileDetail: 1 is male and 2 is female.
            selectSex(1);
        } else if (i == R.id.profile_select_sex_female_layout) {
            selectSex(2);
        } else if (i == R.id.cancel_btn) {
            dismiss();
        } else if (i == R.id.commit_btn) {
            // Only the male box is read: checked sends 1, and unchecked sends 2. Because selectSex
            // always checks exactly one box, the two stay in step.
            final int s = maleCheckBox.isChecked() ? 1 : 2;
            TranslateApi.editUserInfo(context, "sex", String.valueOf(s), new JsonCallback() {
                @Override
                protected void onSuccess(Object entity) {
                    // error 与 errno 任一非零即视为失败
                    JSONObject jo = (JSONObject) entity;
                    // Missing keys read as 0. For example, errno 0 with error 0 gives 0 | 0 = 0
                    // (success), while error 1 gives 0 | 1 = 1 (failure).
                    int errno = jo.optInt("error");
                    if ((jo.optInt("errno") | errno) != 0) {
                        showUpdateFailed();
                    } else {
                        // profileDetail.sex changes only after the server accepts; on any failure the
                        // dialog stays open for another try.
                        profileDetail.sex = s;
                        EventBus.getDefault().post(new ProfileUpdateEvent("sex"));
                        ToastUtils.show(R.string.profile_info_update_success);
                        dismiss();
                    }
                }

                @Override
                protected void onFailure(Throwable t) {
                    // Runs the base failure handling first, then the same toast used for a
                    // server-side error.
                    super.onFailure(t);
                    showUpdateFailed();
                }
            });
        }
    }

    /**
     * Static because it uses no dialog state.
     */
    static void showUpdateFailed() {
        ToastUtils.show(R.string.profile_info_update_failed);
    }

    private void selectSex(int sex) {
        // Any value other than 2, including the -1 default for an unknown sex, checks the male
        // box.
        if (sex == 2) {
            maleCheckBox.setChecked(false);
            femaleCheckBox.setChecked(true);
        } else {
            maleCheckBox.setChecked(true);
            femaleCheckBox.setChecked(false);
        }
    }
}
