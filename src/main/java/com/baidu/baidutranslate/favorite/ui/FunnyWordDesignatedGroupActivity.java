/*
 * Lists the favorite groups so the user can pick the designated one. onCreate loads all groups
 * from the database into the adapter's list and shows a reminder when the adapter has at most one
 * row. Tapping a row records a stat, marks that group as designated through the adapter, posts a
 * refresh event for word book lists and closes the screen.
 */
package com.baidu.baidutranslate.favorite.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.baidutranslate.common.callback.ClickHandler;
import com.baidu.baidutranslate.common.data.FavoriteGroupDaoExtend;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.data.model.FavoriteGroup;
import com.baidu.baidutranslate.common.view.TopbarView;
import com.baidu.baidutranslate.favorite.R;
import com.baidu.baidutranslate.favorite.adapter.FavoriteGroupAdapter2;
import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FunnyWordDesignatedGroupActivity extends AppCompatActivity implements AdapterView.OnItemClickListener  {

    private TopbarView topbar;
    private ListView groupListView;
    private TextView reminderText;
    private FavoriteGroupAdapter2 adapter;
    private List<FavoriteGroup> groups;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_funny_word_designated_group);
        topbar = (TopbarView) findViewById(R.id.topbar_layout);
        groupListView = (ListView) findViewById(R.id.group_list);
        reminderText = (TextView) findViewById(R.id.single_group_reminder_text);
        groupListView.setOnItemClickListener(this);
        topbar.setListener(new ClickHandler() {
            @Override
            public void onClick() {
                finish();
            }

            @Override
            public void onViewClick(View v) {
            }
        });

        // The list, adapter and binding are each created only if absent; the list is then refilled
        // in place so the adapter sees the loaded groups.
        if (groups == null) {
            groups = new ArrayList<>();
        }
        if (adapter == null) {
            adapter = new FavoriteGroupAdapter2(this, groups);
        }
        if (groupListView.getAdapter() == null) {
            groupListView.setAdapter(adapter);
        }
        groups.clear();
        groups.addAll(FavoriteGroupDaoExtend.getGroups(this));
        adapter.notifyDataSetChanged();

        // Based on the adapter's row count: zero or one row, e.g. a single group, shows the
        // reminder, and two or more hide it.
        if (adapter.getCount() <= 1) {
            reminderText.setVisibility(View.VISIBLE);
        } else {
            reminderText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i,
                                 long id) {
        StatService.onEvent(this, "fav_group_default", "[分组设置]点击选择默认分组的次数");
        // The tapped position maps to a group through the adapter; the screen closes right after
        // the refresh event is posted.
        FavoriteGroup group = adapter.getGroup(i);
        adapter.setDesignatedGroup(group);
        EventBus.getDefault().post(new ApiResponse("refresh_word_book_list"));
        finish();
    }
}
