/*
 * Lists the favorite groups so one can be picked as a destination, and opens the new-group page
 * from a button. The list is reloaded on every resume, so a group created on the edit page shows
 * up on return. When the "page" argument is "favorite_moveto", the group named by "group_id" is
 * left out. Tapping a row posts the chosen group id over EventBus, asks the word book list to
 * refresh, and closes the page.
 */
package com.baidu.baidutranslate.favorite.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.IOCFragment;
import com.baidu.baidutranslate.common.data.FavoriteGroupDaoExtend;
import com.baidu.baidutranslate.common.data.model.FavoriteGroup;
import com.baidu.baidutranslate.common.data.transevents.EventMessage;
import com.baidu.baidutranslate.favorite.adapter.DesignatedGroupAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

@ViewOptions(enabled = true, minWidth = R.string.all_group)
public class FavoriteAllGroupFragment extends IOCFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView listView;
    private DesignatedGroupAdapter adapter;
    private List<FavoriteGroup> groups;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorite_all_group, container, false);
        listView = (ListView) view.findViewById(R.id.listview);
        view.findViewById(R.id.new_group_btn).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.new_group_btn:
                FavoriteEditGroupFragment.start(getActivity());
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            JSONObject json = new JSONObject();
            // groups is the same list handed to the adapter in onResume, so the row position
            // indexes it directly.
            json.put("group_id", groups.get(position).getId());
            EventBus.getDefault().post(new EventMessage("fav_moveto_group_click_event",
                    json));
            EventBus.getDefault().post(new EventMessage("refresh_word_book_list"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when building or posting the events fails, so the page always closes after a
        // tap.
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Full group list by default; it is replaced below only for the move-to page.
        groups = FavoriteGroupDaoExtend.getGroups(getActivity());

        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("page")) {
            String page = bundle.getString("page");
            if ("favorite_moveto".equals(page)) {
                long groupId = bundle.getLong("group_id");
                // The source group is left out so it is not offered as a destination.
                groups = FavoriteGroupDaoExtend.getGroupsExcepet(getActivity(), groupId);
            }
        }
        // The adapter is created once and given the fresh list on each resume.
        if (adapter == null) {
            adapter = new DesignatedGroupAdapter(getActivity());
        }
        adapter.setGroups(groups);
        adapter.hideGroupDot();
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }
}
