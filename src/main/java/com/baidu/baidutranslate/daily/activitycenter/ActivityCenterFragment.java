/*
 * Shows a list of activities fetched from the server and opens the detail page for a tapped one
 * unless it has ended. onCreateView inflates the list, registers the fragment as its click
 * listener and starts loadActivities. loadActivities checks connectivity, requests the list,
 * parses the JSON into activities and binds it through a lazily created adapter. Failed or empty
 * loads show the failed view instead, and network problems offer a retry that runs loadActivities
 * again. onItemClick reads the tapped row back from the adapter, logs a click event and compares
 * the end time with the server time before navigating.
 */
package com.baidu.baidutranslate.daily.activitycenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.common.data.model.PicksActivityData;
import com.baidu.baidutranslate.daily.adapter.ActivityCenterAdapter;
import com.baidu.baidutranslate.data.parser.JsonResponseParser;
import com.baidu.baidutranslate.fragment.ActivityDetailFragment;
import com.baidu.baidutranslate.util.ApiClient;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.NetworkUtil;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

@ViewOptions(enabled = true, minWidth = R.string.activity_center)
public class ActivityCenterFragment extends PageFragment implements AdapterView.OnItemClickListener {

    private ListView listView;
    /**
     * Last parsed list, replaced on each successful response; it may be null or empty.
     */
    private List<PicksActivityData> activities;
    /**
     * Created on the first successful response and reused on reloads, so onItemClick does nothing
     * until a response has arrived.
     */
    private ActivityCenterAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_activity_center, container, false);
        listView = root.findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        // listView is assigned before loading starts, so the response callbacks can use it.
        loadActivities();
        return root;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * 加载活动数据
     */
    private void loadActivities() {
        // Without a network no request is sent, and the failed view's retry action calls this
        // method again; otherwise any earlier failed view is hidden before requesting.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            showFailedView(R.string.network_unavailable_check, R.string.click_retry,
                    () -> loadActivities());
            return;
        } else {
            hideFailedView();
        }
        ApiClient.getActivityList(getActivity(), new SimpleCallback() {
            @Override
            protected final void onSuccess(Object result) {
                String msg = (String) result;
                super.onSuccess(msg);
                activities = JsonResponseParser.parsePicksActivities(msg);
                if (adapter == null) {
                    adapter = new ActivityCenterAdapter(getActivity());
                }

                // A null or empty list hides the list view and shows a hint with no retry action
                // (0 and null).
                if (activities == null || activities.size() == 0) {
                    listView.setVisibility(View.GONE);
                    showFailedView(R.string.no_activity_hint, 0, null);
                    return;
                }
                adapter.setData(activities);
                listView.setAdapter(adapter);
            }

            @Override
            protected final void onFailure(Throwable error) {
                super.onFailure(error);
                showFailedView(R.string.network_unavailable_check, R.string.click_retry,
                        () -> loadActivities());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter == null) {
            return;
        }
        PicksActivityData data = adapter.getItemData(position);
        if (data == null) {
            return;
        }
        // The event label carries the 1-based row, so position 0 is logged as 1.
        StatService.onEvent(getActivity(), "me_activity_click", "[活动中心]活动中心内各活动的点击次数 " + (position + 1));

        //活动已过期，不可跳转
        if (isExpired(data.getEndTime(), data.getServerCurrentTime())) {
            return;
        } else {// 跳转
            ActivityDetailFragment.start(getActivity(), data);
        }
    }

    /**
     * Both strings use the yyyy-MM-dd HH:mm:ss pattern, and an empty server time falls back to the
     * device clock. Any parse error, including a null end time, returns false, so the activity
     * counts as still open. Example: an end time one second before the server time gives a delta
     * of -1000 and counts as expired, and equal times count as expired too.
     */
    private static boolean isExpired(String activityEndTimeStr, String serverCurrentTimeStr) {
        long serverCurrentTime = 0;
        long activityEndTime = 0;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        try {
            serverCurrentTime = TextUtils.isEmpty(serverCurrentTimeStr)
                    ? System.currentTimeMillis() : format.parse(serverCurrentTimeStr).getTime();
            activityEndTime = format.parse(activityEndTimeStr).getTime();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        long delta = activityEndTime - serverCurrentTime;
        if (delta <= 0) {//活动已过期
            return true;
        } else {
            return false;
        }
    }
}
