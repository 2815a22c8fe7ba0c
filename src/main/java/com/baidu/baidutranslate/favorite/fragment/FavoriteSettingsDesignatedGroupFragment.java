/*
 * Lists all favorite groups so the user can pick the group that new favorites go to by default.
 * onCreateView loads the groups from FavoriteGroupDaoExtend into a DesignatedGroupAdapter. It
 * shows a reminder text when there is at most one group. A tap logs a statistics event, passes the
 * chosen group to the adapter's selectGroup and closes the page. start opens this page through
 * IOCFragmentActivity.
 */
package com.baidu.baidutranslate.favorite.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.IOCFragment;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.data.FavoriteGroupDaoExtend;
import com.baidu.baidutranslate.common.data.model.FavoriteGroup;
import com.baidu.baidutranslate.favorite.adapter.DesignatedGroupAdapter;
import com.baidu.mobstat.StatService;

/**
 * 收藏默认分组
 */
@ViewOptions(enabled = true, minWidth = R.string.favorite_settings_designated_group)
public class FavoriteSettingsDesignatedGroupFragment extends IOCFragment implements AdapterView.OnItemClickListener {

    private ListView mGroupList;
    private DesignatedGroupAdapter mAdapter;

    private TextView mSingleGroupReminderText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorite_settings_designated_group, container, false);
        mGroupList = (ListView) view.findViewById(R.id.group_list);
        mSingleGroupReminderText = (TextView) view.findViewById(R.id.single_group_reminder_text);
        mGroupList.setOnItemClickListener(this);
        // The adapter is reused if the view is created again. The groups are reloaded on every
        // onCreateView, so the list reflects what is stored at that moment.
        if (mAdapter == null) {
            mAdapter = new DesignatedGroupAdapter(getActivity());
        }
        if (mGroupList.getAdapter() == null) {
            mGroupList.setAdapter(mAdapter);
        }
        mAdapter.setGroups(FavoriteGroupDaoExtend.getGroups(getActivity()));
        mAdapter.notifyDataSetChanged();
        // Counts of 0 or 1 show the reminder; 2 or more hide it.
        if (mAdapter.getCount() <= 1) {
            mSingleGroupReminderText.setVisibility(View.VISIBLE);
        } else {
            mSingleGroupReminderText.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        StatService.onEvent(getActivity(), "fav_group_default", "[分组设置]点击选择默认分组的次数");
        // The list position is used directly as the adapter index, since the list adds no header
        // rows.
        FavoriteGroup group = mAdapter.getGroup(position);
        mAdapter.selectGroup(group);
        // The page closes right after the choice, so there is no separate confirm step.
        finish();
    }

    public static void start(Context context) {
        IOCFragmentActivity.startPage(context, FavoriteSettingsDesignatedGroupFragment.class, null);
    }
}
