/*
 * Settings page for favorites. It has a switch for saving favorites into a designated group, a row
 * that opens the group picker, and a switch for caching favorite content. updateViews reads the
 * stored trigger state, the designated group and the content flag, then sets the checkboxes and
 * shows or hides the dependent rows. onCheckedChanged writes changes back to FavoriteSettings and
 * logs statistics events. The resumed flag makes onResume refresh the views only when the user
 * comes back to the page, so a group picked on the designated-group page appears on return.
 */
package com.baidu.baidutranslate.favorite.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.IOCFragment;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.data.FavoriteGroupDaoExtend;
import com.baidu.baidutranslate.common.data.model.FavoriteGroup;
import com.baidu.baidutranslate.common.util.FavoriteSettings;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.LogUtil;

/**
 * 收藏设置
 */

@ViewOptions(enabled = true, minWidth = R.string.settings)
public class FavoriteSettingsFragment extends IOCFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private CheckBox groupTriggerCheckBox;
    private View designatedGroupLayout;
    private View groupBottomDivider;
    private TextView designatedGroupName;
    private View contentDescText;

    private CheckBox contentSwitch;
    private View designatedGroupSubText;
    /**
     * False until the first onResume after the view is created; onCreateView resets it.
     */
    private boolean resumed = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorite_settings, container, false);
        groupTriggerCheckBox = (CheckBox) view.findViewById(R.id.favorite_to_group_trigger);
        designatedGroupLayout = view.findViewById(R.id.designated_group_layout);
        groupBottomDivider = view.findViewById(R.id.group_bottom_divider);
        designatedGroupName = (TextView) view.findViewById(R.id.designated_group_name);
        contentSwitch = (CheckBox) view.findViewById(R.id.favorite_content_switch);
        designatedGroupSubText = view.findViewById(R.id.favorite_set_designated_group_sub_text);
        contentDescText = view.findViewById(R.id.favorite_content_desc_text);
        // Runs before the listeners are attached, so its setChecked calls do not reach
        // onCheckedChanged. As a result, nothing is written and no event is logged on first
        // display.
        updateViews();

        designatedGroupLayout.setOnClickListener(this);
        groupTriggerCheckBox.setOnCheckedChangeListener(this);
        contentSwitch.setOnCheckedChangeListener(this);
        // Reset so that the first onResume after this view creation skips a refresh the line above
        // has just done.
        resumed = false;
        return view;
    }

    private void updateViews() {
        // 分组触发开关
        int state = FavoriteSettings.getFavoriteGroupTrigger(getActivity());
        // Stored states 0 and 1 both count as on. Any other value, such as the 2 written when the
        // switch is turned off, unchecks the box and hides the three designated-group views.
        if (state == 0 || state == 1) {
            groupTriggerCheckBox.setChecked(true);
            designatedGroupLayout.setVisibility(View.VISIBLE);
            groupBottomDivider.setVisibility(View.VISIBLE);
            designatedGroupSubText.setVisibility(View.VISIBLE);
        } else {
            groupTriggerCheckBox.setChecked(false);
            designatedGroupLayout.setVisibility(View.GONE);
            groupBottomDivider.setVisibility(View.GONE);
            designatedGroupSubText.setVisibility(View.GONE);
        }

        // 指定分组
        FavoriteGroup group = FavoriteGroupDaoExtend.getDesignatedGroup(getActivity());
        // When there is no designated group, or its groupType is 2, the page shows the
        // favorite_group_system string instead of a group name.
        if (group == null || group.getGroupType().intValue() == 2) {
            designatedGroupName.setText(R.string.favorite_group_system);
        } else {
            designatedGroupName.setText(group.getName());
        }

        // 收藏内容缓存开关
        contentSwitch.setChecked(FavoriteSettings.isFavoriteAllContent(getActivity()));
        if (contentSwitch.isChecked()) { // 收藏内容缓存开关
            contentDescText.setVisibility(View.VISIBLE);
        } else {
            contentDescText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume is skipped because onCreateView has just called updateViews; later
        // resumes pick up changes made on other pages.
        if (resumed) {
            updateViews();
        }
        resumed = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.designated_group_layout:
                FavoriteSettingsDesignatedGroupFragment.start(getActivity());
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.favorite_to_group_trigger:
                if (isChecked) {
                    // On stores 1 and off stores 2. updateViews then reads the value back to show
                    // or hide the group rows. Its setChecked call uses the value the box already
                    // has, so it fires no second callback.
                    FavoriteSettings.setFavoriteGroupTrigger(getActivity(), 1);
                    StatService.onEvent(getActivity(), "fav_default_off", "[分组设置]点击默认分组开关的次数 打开");
                } else {
                    StatService.onEvent(getActivity(), "fav_default_off", "[分组设置]点击默认分组开关的次数 关闭");
                    FavoriteSettings.setFavoriteGroupTrigger(getActivity(), 2);
                    LogUtil.log("setGroupTrigger off");
                }
                updateViews();
                break;
            case R.id.favorite_content_switch:
                // The box already holds this value, so this call triggers no further
                // onCheckedChanged.
                contentSwitch.setChecked(isChecked);
                FavoriteSettings.setFavoriteAllContent(getActivity(), isChecked);
                if (isChecked) {
                    contentDescText.setVisibility(View.VISIBLE);
                    StatService.onEvent(getActivity(), "favor_set_data", "[收藏]点击收藏夹数据缓存设置的次数 开");
                } else {
                    contentDescText.setVisibility(View.GONE);
                    StatService.onEvent(getActivity(), "favor_set_data", "[收藏]点击收藏夹数据缓存设置的次数 关");
                }
                break;
        }

    }

    public static void start(Context context) {
        IOCFragmentActivity.startPage(context, FavoriteSettingsFragment.class, null);
    }
}
