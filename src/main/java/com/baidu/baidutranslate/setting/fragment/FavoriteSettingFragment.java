/*
 * Shows two favorite-related switches and keeps each in step with a value held by
 * FavoriteSettings: a boolean for saving all content and an integer group trigger. onCreate binds
 * the views and routes row clicks and checkbox changes to this fragment. It then sets each switch,
 * and the views tied to it, from the stored values. Tapping a row only toggles its checkbox. The
 * resulting onCheckedChanged call is the one place that writes the setting back, shows or hides
 * the related views and logs a StatService event. The group-picker row opens the default-group
 * route instead of toggling anything.
 */
package com.baidu.baidutranslate.setting.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.common.base.ioc.PageNavigator;
import com.baidu.baidutranslate.common.callback.ClickHandler;
import com.baidu.baidutranslate.common.data.FavoriteGroupDaoExtend;
import com.baidu.baidutranslate.common.data.model.FavoriteGroup;
import com.baidu.baidutranslate.common.util.FavoriteSettings;
import com.baidu.baidutranslate.common.view.TopbarView;
import com.baidu.baidutranslate.setting.R;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.Logger;

public class FavoriteSettingFragment extends PageFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private TopbarView topBar;
    private CheckBox contentCheckBox;
    private TextView contentDescText;
    private CheckBox designatedGroupCheckBox;
    private TextView designatedGroupDescText;
    private TextView designatedGroupNameText;
    private View designatedGroupLayout;
    private View designatedGroupDivider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_favorite_setting);
        topBar = getView(R.id.topbar_layout);
        contentCheckBox = getView(R.id.cb_favorite_content);
        designatedGroupCheckBox = getView(R.id.cb_favorite_designated_group);
        contentDescText = getView(R.id.favorite_content_desc_text);
        designatedGroupDescText = getView(R.id.favorite_designated_group_desc);
        designatedGroupNameText = getView(R.id.designated_group_name_text);
        designatedGroupLayout = getView(R.id.ly_favorite_set_designated_group);
        designatedGroupDivider = getView(R.id.favorite_set_group_divider);

        designatedGroupLayout.setOnClickListener(this);
        contentCheckBox.setOnCheckedChangeListener(this);
        // A click on the checkbox itself reaches onClick with an id that no branch there matches,
        // so only onCheckedChanged reacts to it.
        contentCheckBox.setOnClickListener(this);
        designatedGroupCheckBox.setOnCheckedChangeListener(this);
        getView(R.id.ly_favorite_content).setOnClickListener(this);
        getView(R.id.ly_favorite_designated_group).setOnClickListener(this);

        topBar.setListener(new ClickHandler() {
            @Override
            public void onClick() {
                finish();
            }

            @Override
            public void onViewClick(View v) {
                // do nothing
            }
        });

        // The listeners are already attached, so if this call changes the box's state,
        // onCheckedChanged runs, writes the same value back and logs an event.
        contentCheckBox.setChecked(FavoriteSettings.isFavoriteAllContent(getActivity()));
        if (contentCheckBox.isChecked()) {
            contentDescText.setVisibility(View.VISIBLE);
        } else {
            contentDescText.setVisibility(View.GONE);
        }

        int trigger = FavoriteSettings.getFavoriteGroupTrigger(getActivity());
        Logger.logInfo("trigger = " + trigger);
        // Trigger values 0 and 1 both count as on. Anything else, including the 2 written when the
        // switch is turned off, hides the group row, its divider and its description. If this
        // setChecked(true) changes the box's state, onCheckedChanged stores 1, so a stored 0
        // becomes 1.
        if (trigger == 0 || trigger == 1) {
            designatedGroupCheckBox.setChecked(true);
            designatedGroupLayout.setVisibility(View.VISIBLE);
            designatedGroupDivider.setVisibility(View.VISIBLE);
            designatedGroupDescText.setVisibility(View.VISIBLE);
        } else {
            designatedGroupCheckBox.setChecked(false);
            designatedGroupLayout.setVisibility(View.GONE);
            designatedGroupDivider.setVisibility(View.GONE);
            designatedGroupDescText.setVisibility(View.GONE);
        }

        // The group row shows the designated group's name. It falls back to the
        // favorite_group_system string when there is no such group or its group type is 2.
        FavoriteGroup designatedGroup = FavoriteGroupDaoExtend.getDesignatedGroup(getActivity());
        if (designatedGroup != null
                && designatedGroup.getGroupType().intValue() != 2) {
            designatedGroupNameText.setText(designatedGroup.getName());
        } else {
            designatedGroupNameText.setText(R.string.favorite_group_system);
        }
    }

    /**
     * Row taps go through toggle(), which leads to onCheckedChanged, so saving the setting and
     * changing visibility happen in one place.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ly_favorite_content) {
            contentCheckBox.toggle();
        } else if (id == R.id.ly_favorite_designated_group) {
            designatedGroupCheckBox.toggle();
        } else if (id == R.id.ly_favorite_set_designated_group) {
            StatService.onEvent(getActivity(), "me_group_default","[我]点击选择默认分组的次数");
            PageNavigator.navigate(getActivity(), "/funnyword/set_default_group", null);
        }
    }

    /**
     * Runs for both switches: from direct taps, from row toggles, and from any state change made
     * by the setChecked calls in onCreate.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        if (id == R.id.cb_favorite_content) {
            FavoriteSettings.setFavoriteAllContent(getActivity(), isChecked);
            if (isChecked) {
                contentDescText.setVisibility(View.VISIBLE);
                StatService.onEvent(getActivity(), "me_set_data","[我]点击我tab设置中的数据缓存设置的次数 开");
            } else {
                StatService.onEvent(getActivity(), "me_set_data","[我]点击我tab设置中的数据缓存设置的次数 关");
                contentDescText.setVisibility(View.GONE);
            }
        } else if (id == R.id.cb_favorite_designated_group) {
            Logger.logInfo("isChecked = " + isChecked);
            if (isChecked) {
                // Turning the switch on stores 1 and turning it off stores 2, values that onCreate
                // maps back to checked and unchecked.
                FavoriteSettings.setFavoriteGroupTrigger(getActivity(), 1);
                designatedGroupDescText.setVisibility(View.VISIBLE);
                designatedGroupLayout.setVisibility(View.VISIBLE);
                designatedGroupDivider.setVisibility(View.VISIBLE);
                designatedGroupDescText.setVisibility(View.VISIBLE);
                StatService.onEvent(getActivity(), "me_default_off", "[我]点击默认分组开关的次数 打开");
            } else {
                StatService.onEvent(getActivity(), "me_default_off", "[我]点击默认分组开关的次数 关闭");
                Logger.logInfo("setGroupTrigger off");
                FavoriteSettings.setFavoriteGroupTrigger(getActivity(), 2);
                designatedGroupDescText.setVisibility(View.GONE);
                designatedGroupLayout.setVisibility(View.GONE);
                designatedGroupDivider.setVisibility(View.GONE);
                designatedGroupDescText.setVisibility(View.GONE);
            }
        }
    }
}
