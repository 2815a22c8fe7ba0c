/*
 * Shows a list of activity banners and opens the tapped one in YunYingFragment. onCreate binds the
 * ListView and its click handler. onLoadData then takes the list passed in the arguments, or
 * fetches and parses it from the server when none was passed. Both paths end in updateAdapter,
 * which pushes the current list into a single reused adapter.
 */
package com.baidu.baidutranslate.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.adapter.ActivityAreaAdapter;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.data.model.ActivityAreaData;
import com.baidu.baidutranslate.data.parser.ActivityAreaParser;
import com.baidu.baidutranslate.util.ApiClient;
import com.baidu.mobstat.StatService;
import com.baidu.qapm.agent.instrument.Instrumented;
import com.baidu.qapm.agent.instrument.QapmTraceInstrument;
import com.baidu.rp.lib.net.ResponseCallback;
import com.baidu.rp.lib.util.Logger;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 运营活动区
 * 
 */
@ViewOptions(minWidth = R.string.settings_operation_activity, level = R.string.back)
@Instrumented
public class ActivityAreaFragment extends IOCFragment {
    /**
     * Arguments key under which a caller can pass a ready parcelable list, so the network request
     * is skipped.
     */
    public static final String ACTIVITY_DATA_LIST = "activity_data";

    /** 数据列表 */
    private List<ActivityAreaData> activityDataList;
    private ListView listView;
    private ActivityAreaAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        QapmTraceInstrument.enterFragmentLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_activity_area);
        initListView();
        QapmTraceInstrument.exitFragmentLifecycleMethod(this, "onCreate");
    }

    @Override
    public void onLoadData(Bundle arguments) {
        super.onLoadData(arguments);
        // A missing key yields null, and null and empty are handled the same way below.
        activityDataList = arguments.getParcelableArrayList(ACTIVITY_DATA_LIST);

        // Only an empty or absent list triggers a network fetch; a non-empty list is shown as
        // given.
        if (activityDataList == null || activityDataList.size() == 0) {
            loadActivityData();
        } else {
            updateAdapter();
        }
    }

    /**
     * 更新适配器上的数据项
     */
    private void updateAdapter() {
        // The adapter is created lazily once and reused, so later refreshes only replace its data.
        if (adapter == null) {
            adapter = new ActivityAreaAdapter(getActivity());
        }
        // Needs listView to be bound already by initListView from onCreate. The adapter gets the
        // same list the click handler reads, so row positions map directly to list indices.
        adapter.setData(activityDataList);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void initListView() {
        listView = (ListView) findViewById(R.id.activity_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                QapmTraceInstrument.enterAdapterViewOnItemClick(this, parent, view, position, id);
                // The current activityDataList is indexed by the clicked row, which works because
                // the adapter was given that same list.
                YunYingFragment.show(getActivity(), activityDataList.get(position));
                // The event label uses a 1-based position, so tapping the first row logs a label
                // ending in "banner1".
                StatService.onEvent(ActivityAreaFragment.this.getActivity(), "rewards_view", "[活动]点击banner进入活动的次数banner" + (position + 1));
                QapmTraceInstrument.exitAdapterViewOnItemClick();
            }
        });
    }

    private void loadActivityData() {
        // 获取包含活动信息的数据json
        ApiClient.getActivityList(getActivity(), new ResponseCallback<String>() {
            @Override
            public void onFailure(Throwable error) {
                // Failures are only printed, so the list stays empty and no retry is made.
                if (error != null) {
                    error.printStackTrace();
                }
            }

            @Override
            public void onSuccess(int statusCode, String responseString) {
                Logger.debug("responseString: " + responseString);
                try {
                    JSONObject jsonObj = new JSONObject(responseString);
                    // Parses the "data" array together with the server's "cur_time" string. Both
                    // use opt* getters, so missing fields reach the parser as null or empty rather
                    // than throwing; only malformed JSON reaches the catch.
                    activityDataList = ActivityAreaParser.parse(jsonObj.optJSONArray("data"),
                            jsonObj.optString("cur_time"));
                    updateAdapter();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
