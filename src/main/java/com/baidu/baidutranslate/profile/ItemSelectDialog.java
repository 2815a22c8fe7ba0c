/*
 * A bottom sheet that lets the user pick one option for the profile field named by itemKey
 * (status, schoolLev, education or industry) from lists held in the shared ProfileDetail.
 * setItemKey and setProfileDetail are expected before show(). show() fills the wheel, selects the
 * option matching the saved id or a per-field default, and sets the title. Commit sends the chosen
 * option's id to the user info API. On success it updates the matching ProfileDetail field, clears
 * fields that no longer apply when status changes, and posts a ProfileUpdateEvent carrying the
 * key.
 */
package com.baidu.baidutranslate.profile;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.api.TranslateApi;
import com.baidu.baidutranslate.profile.model.ProfileDetail;
import com.baidu.baidutranslate.profile.model.ProfileOption;
import com.baidu.baidutranslate.profile.model.ProfileUpdateEvent;
import com.baidu.rp.lib.net.JsonCallback;
import com.baidu.rp.lib.widget.ToastUtils;
import com.weigan.loopview.LoopView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择 status/schoolLev/education/industry Dialog
 */
public final class ItemSelectDialog extends BaseBottomDialog implements View.OnClickListener {

    private LoopView wheel;
    private TextView titleView;

    /**
     * The commit callback reads this field when the response arrives, not when the request was
     * sent.
     */
    String itemKey;

    public ItemSelectDialog(Context context) {
        super(context);
        setContentView(R.layout.widget_profile_select_items_dialog);
        wheel = (LoopView) findViewById(R.id.select_state_wheel_view);
        titleView = (TextView) findViewById(R.id.profile_select_title);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
        findViewById(R.id.commit_btn).setOnClickListener(this);
    }

    public final void setItemKey(String itemKey) {
        this.itemKey = itemKey;
    }

    /**
     * Returns the option list for a known key, or null for any other key, in which case show()
     * skips the wheel and commit sends nothing.
     */
    private List<ProfileOption> itemsFor(String key) {
        List<ProfileOption> items = null;
        if ("status".equals(key)) {
            items = this.profileDetail.statusOptions;
        } else if ("schoolLev".equals(key)) {
            items = this.profileDetail.schoolLevOptions;
        } else if ("education".equals(key)) {
            items = this.profileDetail.educationOptions;
        } else if ("industry".equals(key)) {
            items = this.profileDetail.industryOptions;
        }
        return items;
    }

    @Override
    public void show() {
        super.show();
        List<ProfileOption> items = itemsFor(this.itemKey);
        if (items != null) {
            List<String> strings = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                // The wheel shows localized names while the list keeps the ids, and the two stay
                // aligned by index.
                strings.add(items.get(i).getLocalizedName());
            }
            wheel.setItems(strings);

            // -1 means not set, which is the same value commit writes when it clears a field.
            int realID = -1;
            if ("status".equals(this.itemKey)) {
                realID = this.profileDetail.status;
            } else if ("schoolLev".equals(this.itemKey)) {
                realID = this.profileDetail.schoolLev;
            } else if ("education".equals(this.itemKey)) {
                realID = this.profileDetail.education;
            } else if ("industry".equals(this.itemKey)) {
                realID = this.profileDetail.industry;
            }

            int position = -1;
            for (int i = 0; i < items.size(); i++) {
                ProfileOption item = items.get(i);
                // The first option whose id matches the saved value is chosen.
                if (realID == item.id) {
                    position = i;
                    break;
                }
            }

            // 找不到当前值时，使用默认位置
            if (position == -1) {
                // Defaults are wheel indexes, not ids. For example, a missing education value
                // opens at index 5 if the list has at least six options; otherwise the bounds
                // check below leaves the wheel where it was.
                if ("status".equals(this.itemKey)) {
                    position = 0;
                } else if ("schoolLev".equals(this.itemKey)) {
                    position = 2;
                } else if ("education".equals(this.itemKey)) {
                    position = 5;
                } else if ("industry".equals(this.itemKey)) {
                    position = 0;
                }
            }

            if (position >= 0 && position < strings.size()) {
                wheel.setCurrentPosition(position);
            }
        }

        int title = -1;
        if ("status".equals(this.itemKey)) {
            title = R.string.profile_select_status_title;
        } else if ("schoolLev".equals(this.itemKey)) {
            title = R.string.profile_select_school_lev_title;
        } else if ("education".equals(this.itemKey)) {
            title = R.string.profile_select_education_title;
        } else if ("industry".equals(this.itemKey)) {
            title = R.string.profile_select_industry_title;
        }
        titleView.setText(title);
    }

    static void showUpdateFailed() {
        ToastUtils.show(R.string.profile_info_update_failed);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                dismiss();
                break;
            case R.id.commit_btn:
                int position = wheel.getSelectedItem();
                final List<ProfileOption> items = itemsFor(this.itemKey);

                // A position outside the list or an unknown key sends nothing and leaves the
                // dialog open.
                if (position >= 0 && items != null && position < items.size()) {
                    ProfileOption item = items.get(position);
                    final int optionId = item.id;
                    TranslateApi.editUserInfo(this.context, this.itemKey, String.valueOf(optionId), new JsonCallback() {
                        @Override
                        protected void onSuccess(Object response) {
                            JSONObject json = (JSONObject) response;
                            // A non-zero value in either code counts as failure.
                            if ((json.optInt("error") | json.optInt("errno")) != 0) {
                                showUpdateFailed();
                            } else {
                                // The shared ProfileDetail is changed in place, so the page that
                                // owns it sees the update.
                                ProfileDetail detail = profileDetail;
                                String itemKey = ItemSelectDialog.this.itemKey;
                                int id = optionId;
                                // 统一赋值
                                if ("status".equals(itemKey)) {
                                    // 状态改变时，清除不再适用的字段
                                    if (id != detail.status) {
                                        // Moving to status 1 clears education and industry to -1;
                                        // moving from status 1 to another status clears schoolLev
                                        // instead; reselecting the same status clears nothing.
                                        if (id == 1) {
                                            detail.education = -1;
                                            detail.industry = -1;
                                        } else {
                                            if (detail.status == 1) {
                                                detail.schoolLev = -1;
                                            }
                                        }
                                    }

                                    // The new status is stored only after the comparison above,
                                    // which needs the old value.
                                    detail.status = id;
                                } else if ("schoolLev".equals(itemKey)) {
                                    detail.schoolLev = id;
                                } else if ("education".equals(itemKey)) {
                                    detail.education = id;
                                } else if ("industry".equals(itemKey)) {
                                    detail.industry = id;
                                }

                                // One event is posted with the dialog's key, even when a status
                                // change also cleared other fields.
                                EventBus.getDefault().post(new ProfileUpdateEvent(ItemSelectDialog.this.itemKey));
                                ToastUtils.show(R.string.profile_info_update_success);
                                dismiss();
                            }
                        }

                        @Override
                        protected void onFailure(Throwable throwable) {
                            super.onFailure(throwable);
                            // On failure the dialog stays open and the profile is unchanged.
                            showUpdateFailed();
                        }
                    });
                }
                break;
        }
    }
}
