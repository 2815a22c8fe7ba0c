/*
 * Shows one wheel of options for the profile field chosen by setType ("status", "schoolLev",
 * "education" or "industry") and saves the pick to the server. show() loads that field's option
 * list from the profile, preselects the option whose id matches the stored value or else a
 * per-field default, and sets the title. Confirming sends the option id. Only after the server
 * accepts it is the profile field updated, with dependent fields cleared on a status change, and a
 * ProfileUpdateEvent for the field posted.
 */
package com.baidu.baidutranslate.settings.profile;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.profile.model.ProfileUpdateEvent;
import com.baidu.baidutranslate.profile.model.ProfileOption;
import com.baidu.baidutranslate.settings.profile.model.ProfileOptionUtil;
import com.baidu.baidutranslate.common.api.TranslateApi;
import com.baidu.qapm.agent.instrument.Instrumented;
import com.baidu.qapm.agent.instrument.QapmTraceInstrument;
import com.baidu.rp.lib.http.JsonResponseHandler;
import com.baidu.rp.lib.widget.ToastUtil;
import com.weigan.loopview.LoopView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 选择子项信息弹框
 * 包括：学历、行业、学校层次、在读状态
 *
 */
@Instrumented
public class ProfileSelectItemsDialog extends BaseDialog2 implements View.OnClickListener {
    /**
     * 弹出类型
     */
    private String type;

    private LoopView wheelView;

    private TextView titleView;

    public ProfileSelectItemsDialog(Context context) {
        super(context);
        setContentView(R.layout.widget_profile_select_items_dialog);
        initViews();
    }

    private void initViews() {
        wheelView = (LoopView)findViewById(R.id.select_state_wheel_view);
        titleView = (TextView) findViewById(R.id.profile_select_title);

        findViewById(R.id.cancel_btn).setOnClickListener(this);
        findViewById(R.id.commit_btn).setOnClickListener(this);
    }

    /**
     * 设置弹出类型
     * status: 在读状态
     * schoolLev:学校层次
     * education: 学历
     * industry: 行业
     */
    public void setType(String type) {
        // Must be called before show(), because show() reads this value to choose the options, the
        // preselection and the title.
        this.type = type;
    }

    @Override
    public void show() {
        super.show();
        // Items load after super.show(), so each showing reflects the profile's current options
        // and value.
        loadItems();
        titleView.setText(getTitleRes(type));
    }

    private void loadItems() {
        List<ProfileOption> optionItems = getOptions(type);
        if (optionItems == null) {
            // With no option list, including for an unknown type, the wheel keeps whatever items
            // it had.
            return;
        }

        List<String> items = ProfileOptionUtil.getNames(optionItems);
        wheelView.setItems(items);

        int selectedValue = getSelectedValue(type);
        // -1 marks no match. Matching is by option id rather than position, so the options may
        // come in any order.
        int position = -1;
        for (int index = 0; index < optionItems.size(); index++) {
            ProfileOption option = optionItems.get(index);
            if (selectedValue == option.id) {
                position = index;
                break;
            }
        }
        // Example: for "education" with no stored match, position 5 is chosen, but only if the
        // list has at least six entries; otherwise the wheel keeps its position.
        if (position == -1) {
            position = getDefaultIndex(type);
        }
        if (position >= 0 && position < items.size()) {
            wheelView.setCurrentPosition(position);
        }
    }

    private List<ProfileOption> getOptions(String type) {
        List<ProfileOption> options = null;
        if ("status".equals(type)) {
            options = profile.statusOptions;
        } else if ("schoolLev".equals(type)) {
            options = profile.schoolLevOptions;
        } else if ("education".equals(type)) {
            options = profile.educationOptions;
        } else if ("industry".equals(type)) {
            options = profile.industryOptions;
        }
        return options;
    }

    private int getSelectedValue(String type) {
        // Returns -1 for an unknown type; the fields that saveSelectedValue clears also hold -1.
        int value = -1;
        if ("status".equals(type)) {
            value = profile.status;
        } else if ("schoolLev".equals(type)) {
            value = profile.schoolLev;
        } else if ("education".equals(type)) {
            value = profile.education;
        } else if ("industry".equals(type)) {
            value = profile.industry;
        }
        return value;
    }

    private void saveSelectedValue(String type, int value) {
        if ("status".equals(type)) {
            // Dependent fields change only when status actually changes. Switching to 1 clears
            // education and industry, switching from 1 to another value clears schoolLev, and
            // saving the same status again clears nothing.
            if (value != profile.status) {
                if (value == 1) {
                    profile.education = -1;
                    profile.industry = -1;
                } else if (profile.status == 1) {
                    // 由状态1切换为其它状态时，清除学校层次
                    profile.schoolLev = -1;
                }
            }
            profile.status = value;
        } else if ("schoolLev".equals(type)) {
            profile.schoolLev = value;
        } else if ("education".equals(type)) {
            profile.education = value;
        } else if ("industry".equals(type)) {
            profile.industry = value;
        }
    }

    /**
     * 默认的选中位置
     */
    private int getDefaultIndex(String type) {
        // These indexes are positions in the option list, not option ids.
        int index = 0;
        if ("status".equals(type)) {
            index = 0;
        } else if ("schoolLev".equals(type)) {
            index = 2;
        } else if ("education".equals(type)) {
            index = 5;
        } else if ("industry".equals(type)) {
            index = 0;
        }
        return index;
    }

    private int getTitleRes(String type) {
        int res = -1;
        if ("status".equals(type)) {
            res = R.string.profile_select_status_title;
        } else if ("schoolLev".equals(type)) {
            res = R.string.profile_select_school_lev_title;
        } else if ("education".equals(type)) {
            res = R.string.profile_select_education_title;
        } else if ("industry".equals(type)) {
            res = R.string.profile_select_industry_title;
        }
        return res;
    }

    @Override
    public void onClick(View v) {
        QapmTraceInstrument.enterViewOnClick(this, v);
        final int id = v.getId();
        if (id == R.id.cancel_btn) {
            dismiss();
        } else if (id == R.id.commit_btn) {
            submitSelection();
        }
        QapmTraceInstrument.exitViewOnClick();
    }

    private void submitSelection() {
        int selectedItem = wheelView.getSelectedItem();

        List<ProfileOption> options = getOptions(type);

        // Covers an empty wheel, a missing list or a position past the end of the list; in each
        // case nothing is sent and the dialog stays open.
        if (selectedItem < 0 || options == null || selectedItem >= options.size()) {
            return;
        }

        final int value = options.get(selectedItem).id;
        // The type string doubles as the server field name, and the value is sent as the option id
        // in decimal text.
        TranslateApi.editUserInfo(context, type, String.valueOf(value),
                new JsonResponseHandler() {
                    @Override
                    protected void onSuccess(JSONObject data) {
                        // A non-zero value in either field counts as failure, since the OR is zero
                        // only when both are zero or absent.
                        int code = data.optInt("error") | data.optInt("errno");
                        if (code != 0) {
                            showUpdateFailed();
                        } else {
                            // Local state is written only after the server accepts the change,
                            // which keeps the profile matching what was saved.
                            saveSelectedValue(type, value);

                            EventBus.getDefault().post(new ProfileUpdateEvent(type));

                            ToastUtil.show(R.string.profile_info_update_success);
                            dismiss();
                        }
                    }

                    @Override
                    protected void onFailure(Throwable error) {
                        super.onFailure(error);
                        // A failure keeps the dialog open and shows a toast.
                        showUpdateFailed();
                    }
                });
    }

    private void showUpdateFailed() {
        ToastUtil.show(R.string.profile_info_update_failed);
    }
}
