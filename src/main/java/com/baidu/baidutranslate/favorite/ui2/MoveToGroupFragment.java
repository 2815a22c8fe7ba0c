/*
 * Lists favorite groups so the user can pick one to move favorites into, with a button that opens
 * EditGroupFragment to add a group. The list is reloaded in every onResume, so a group created
 * there appears on return. Picking a row posts "fav_moveto_group_click_event" carrying the chosen
 * group id, then "refresh_word_book_list", and closes the page.
 */
package com.baidu.baidutranslate.favorite.ui2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.common.data.FavoriteGroupDaoExtend;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.data.model.FavoriteGroup;
import com.baidu.baidutranslate.favorite.adapter.DesignatedGroupAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 移动到分组的Fragment
 */
@ViewOptions(enabled = true, minWidth = R.string.all_group)
public class MoveToGroupFragment extends PageFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView groupListView;
    private DesignatedGroupAdapter adapter;
    /**
     * Clicked rows are looked up by position in this list, so it has to be the same list the
     * adapter was given.
     */
    private List<FavoriteGroup> groups;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorite_all_group, container, false);
        groupListView = (ListView) view.findViewById(R.id.listview);
        view.findViewById(R.id.new_group_btn).setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.new_group_btn:
                EditGroupFragment.launch(getActivity());
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            JSONObject data = new JSONObject();
            // An exception while building or posting the event is printed, and the page closes
            // either way.
            data.put("group_id", groups.get(position).getId());
            EventBus.getDefault().post(new ApiResponse("fav_moveto_group_click_event", data));
            EventBus.getDefault().post(new ApiResponse("refresh_word_book_list"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // All groups by default; when "page" is "favorite_moveto", the group given by "group_id"
        // is left out.
        groups = FavoriteGroupDaoExtend.getGroups(getActivity());
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("page")) {
                String page = bundle.getString("page");
                if ("favorite_moveto".equals(page)) {
                    long groupId;
                    groupId = bundle.getLong("group_id");
                    groups = FavoriteGroupDaoExtend.getGroupsExcepet(getActivity(), groupId);
                }
            }
        }
        if (adapter == null) {
            adapter = new DesignatedGroupAdapter(getActivity());
        }
        adapter.setGroups(groups);
        adapter.hideGroupDot();
        adapter.notifyDataSetChanged();
        // The adapter and the click listener are set again on each resume, after the group list
        // has been reloaded.
        groupListView.setAdapter(adapter);
        groupListView.setOnItemClickListener(this);
    }
}
