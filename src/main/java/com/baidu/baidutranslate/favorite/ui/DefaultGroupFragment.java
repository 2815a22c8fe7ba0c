/*
 * Shows the user's favorite groups in a list so one can be picked as the default, then closes once
 * a choice is made. onCreateView inflates the layout, wires the list and top bar, fills a
 * DesignatedGroupAdapter from FavoriteGroupDaoExtend and shows a reminder when there is at most
 * one group. onItemClick hands the tapped group to the adapter's selectGroup and finishes the
 * page. The adapter field outlives view recreation, so a rebuilt view reuses it and only gives it
 * fresh group data.
 */
package com.baidu.baidutranslate.favorite.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.common.callback.ClickHandler;
import com.baidu.baidutranslate.common.data.FavoriteGroupDaoExtend;
import com.baidu.baidutranslate.common.data.model.FavoriteGroup;
import com.baidu.baidutranslate.common.view.TopbarView;
import com.baidu.baidutranslate.favorite.R;
import com.baidu.baidutranslate.favorite.adapter.DesignatedGroupAdapter;
import com.baidu.mobstat.StatService;

/**
 * 我的收藏设置-默认分组选择
 */
@Route(path = "/funnyword/set_default_group")
public class DefaultGroupFragment extends PageFragment implements AdapterView.OnItemClickListener {
	// topbar
	private TopbarView topbar;

	// 分组列表容器ListView
	private ListView groupListView;
	// 分组列表适配器
	private DesignatedGroupAdapter adapter;
	//提示语
	private TextView reminderText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_favorite_settings_designated_group, container, false);
		
		groupListView = view.findViewById(R.id.group_list);
		reminderText = view.findViewById(R.id.single_group_reminder_text);
		topbar = view.findViewById(R.id.topbar_layout);

		groupListView.setOnItemClickListener(this);

		topbar.setListener(new ClickHandler() {
			@Override
			public void onClick() {
				finish();
			}
			@Override
			public void onViewClick(View view) {
			}
		});

		// The adapter is created once and kept across repeated onCreateView calls, while the
		// freshly inflated list view is given it below.
		if (adapter == null) {
			adapter = new DesignatedGroupAdapter(getActivity());
		}
		if (groupListView.getAdapter() == null) {
			groupListView.setAdapter(adapter);
		}
		adapter.setGroups(FavoriteGroupDaoExtend.getGroups(getActivity()));
		adapter.notifyDataSetChanged();
		// With zero or one group there is nothing to choose between, so the reminder shows; for
		// example, a single group makes getCount() 1 and the text visible.
		if (adapter.getCount() <= 1) {
			reminderText.setVisibility(View.VISIBLE);
		} else {
			reminderText.setVisibility(View.GONE);
		}

		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		StatService.onEvent(getActivity(), "fav_group_default", "[分组设置]点击选择默认分组的次数");
		//选择分组
		FavoriteGroup group = adapter.getGroup(position);
		// The adapter's selectGroup receives the group before finish, so the choice is passed on
		// before the page closes.
		adapter.selectGroup(group);

		finish();
	}
}
