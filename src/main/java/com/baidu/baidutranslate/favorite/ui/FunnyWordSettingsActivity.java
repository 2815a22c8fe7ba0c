/*
 * Settings screen for favorites: a switch for saving into a designated group, a row that shows the
 * designated group and opens its picker, and a switch for keeping all content. refreshViews reads
 * FavoriteSettings and the designated group, then sets the checks, visibility and group name. It
 * runs in onCreate and again on each resume after the first, so a choice made in
 * FunnyWordDesignatedGroupActivity appears on return. Listeners are attached after the first
 * refreshViews, so setting the initial checked states does not fire them.
 */
package com.baidu.baidutranslate.favorite.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.baidutranslate.common.callback.ClickHandler;
import com.baidu.baidutranslate.common.data.FavoriteGroupDaoExtend;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.data.model.FavoriteGroup;
import com.baidu.baidutranslate.common.util.FavoriteSettings;
import com.baidu.baidutranslate.common.view.TopbarView;
import com.baidu.baidutranslate.favorite.R;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.Logger;

import org.greenrobot.eventbus.EventBus;

public class FunnyWordSettingsActivity extends AppCompatActivity
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private TopbarView topbar;
    private CheckBox favoriteTrigger;
    private View designatedGroupLayout;
    private TextView designatedGroupName;
    private View groupDivider;
    private View designatedGroupSubText;
    private CheckBox contentSwitch;
    private View contentDescText;

    /**
     * Stays false until the first onResume, which skips refreshing because onCreate has just done
     * it.
     */
    private boolean resumed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_funny_word_settings);
        topbar = (TopbarView) findViewById(R.id.topbar_layout);
        favoriteTrigger = (CheckBox) findViewById(R.id.favorite_to_group_trigger);
        designatedGroupLayout = findViewById(R.id.designated_group_layout);
        groupDivider = findViewById(R.id.group_bottom_divider);
        designatedGroupName = (TextView) findViewById(R.id.designated_group_name);
        contentSwitch = (CheckBox) findViewById(R.id.favorite_content_switch);
        designatedGroupSubText = findViewById(R.id.favorite_set_designated_group_sub_text);
        contentDescText = findViewById(R.id.favorite_content_desc_text);

        refreshViews();

        designatedGroupLayout.setOnClickListener(this);
        favoriteTrigger.setOnCheckedChangeListener(this);
        contentSwitch.setOnCheckedChangeListener(this);
        topbar.setListener(new ClickHandler() {
            @Override
            public void onClick() {
                finish();
            }

            @Override
            public void onViewClick(View v) {
            }
        });

        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (resumed) { //第一次不需要
            refreshViews();
        }
        resumed = true;
    }

    private void refreshViews() {
        // Trigger values 0 and 1 both count as on; any other value, such as the 2 written when
        // switched off, hides the group row, its divider and its sub text.
        int trigger = FavoriteSettings.getFavoriteGroupTrigger(this);
        if (trigger == 0 || trigger == 1) {
            favoriteTrigger.setChecked(true);
            designatedGroupLayout.setVisibility(View.VISIBLE);
            groupDivider.setVisibility(View.VISIBLE);
            designatedGroupSubText.setVisibility(View.VISIBLE);
        } else {
            favoriteTrigger.setChecked(false);
            designatedGroupLayout.setVisibility(View.GONE);
            groupDivider.setVisibility(View.GONE);
            designatedGroupSubText.setVisibility(View.GONE);
        }

        FavoriteGroup designatedGroup = FavoriteGroupDaoExtend.getDesignatedGroup(this);
        // A missing group and a group of type 2 are treated alike and both show the system group
        // label.
        if (designatedGroup == null || designatedGroup.getGroupType() == 2) {  // 系统组
            designatedGroupName.setText(R.string.favorite_group_system);
        } else {
            designatedGroupName.setText(designatedGroup.getName());
        }

        // The description under the content switch is visible only while the switch is checked.
        contentSwitch.setChecked(FavoriteSettings.isFavoriteAllContent(this));
        if (contentSwitch.isChecked()) {
            contentDescText.setVisibility(View.VISIBLE);
        } else {
            contentDescText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
        int id = buttonView.getId();
        if (id == R.id.favorite_to_group_trigger) { // 默认分组开关
            if (checked) {
                // Turning on writes 1 and turning off writes 2, so the on value 0 accepted by
                // refreshViews is never written here.
                FavoriteSettings.setFavoriteGroupTrigger(this, 1);
                StatService.onEvent(this, "fav_default_off", "[分组设置]点击默认分组开关的次数 打开");
            } else {
                StatService.onEvent(this, "fav_default_off", "[分组设置]点击默认分组开关的次数 关闭");
                FavoriteSettings.setFavoriteGroupTrigger(this, 2);
                Logger.logInfo("setGroupTrigger off");
            }
            // refreshViews sets the switch to the value just saved, which matches its current
            // state, so this listener is not fired again.
            refreshViews();
            EventBus.getDefault().post(new ApiResponse("refresh_word_book_list"));
        } else if (id == R.id.favorite_content_switch) { // 收藏所有内容开关
            contentSwitch.setChecked(checked);
            // The content switch saves at once and updates only its description, with no full
            // refresh and no refresh event.
            FavoriteSettings.setFavoriteAllContent(FunnyWordSettingsActivity.this, checked);
            if (checked) {
                contentDescText.setVisibility(View.VISIBLE);
                StatService.onEvent(this, "favor_set_data", "[收藏]点击收藏夹数据缓存设置的次数 开");
            } else {
                contentDescText.setVisibility(View.GONE);
                StatService.onEvent(this, "favor_set_data", "[收藏]点击收藏夹数据缓存设置的次数 关");
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The picker's choice shows up here through the refreshViews call in onResume once it
        // finishes.
        if (id == R.id.designated_group_layout) {
            startActivity(new Intent(this, FunnyWordDesignatedGroupActivity.class));
        }
    }

}
