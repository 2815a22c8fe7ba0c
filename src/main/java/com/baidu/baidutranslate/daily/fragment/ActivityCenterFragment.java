/*
 * Lists activity entries fetched from the server in a ListView. Tapping an entry opens its detail
 * page unless the entry has ended. When the view is created, the fragment checks connectivity and
 * shows a retry view if offline. Otherwise it requests the list, parses the JSON response and
 * binds it through a lazily created adapter, or shows an empty hint. Each tap is sent to the
 * statistics service with its 1-based position. The entry's end time is then compared with the
 * server's current time to decide whether to open it.
 */
package com.baidu.baidutranslate.daily.fragment;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.IOCFragment;
import com.baidu.baidutranslate.common.data.model.PicksActivityData;
import com.baidu.baidutranslate.daily.adapter.ActivityCenterAdapter;
import com.baidu.baidutranslate.data.parser.JsonResponseParser;
import com.baidu.baidutranslate.fragment.ActivityDetailFragment;
import com.baidu.baidutranslate.util.ApiClient;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.http.AsyncCallback;
import com.baidu.rp.lib.util.NetUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * "活动中心" 二级页
 */
@ViewOptions(enabled = true, minWidth = R.string.activity_center)
public class ActivityCenterFragment extends IOCFragment implements AdapterView.OnItemClickListener {

    private ListView listView;
    private List<PicksActivityData> activities;
    private ActivityCenterAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_activity_center, container, false);
        listView = (ListView) rootView.findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        loadActivities();
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    //加载运营活动数据
    private void loadActivities(){
        if (!NetUtils.isNetworkAvailable(getActivity())) {
            // The retry action runs this same method, so the connectivity check repeats on every
            // retry.
            showFailedView(R.string.network_unavailable_check, R.string.click_retry, ActivityCenterFragment.this::loadActivities);
            return;
        }
        hideFailedView();
        // The response reaches onSuccess as a String. A failure only reaches the base class, which
        // leaves the list unchanged and shows no failure view here.
        ApiClient.getActivityList(getActivity(), new AsyncCallback() {
            @Override
            protected void onSuccess(Object o) {
                super.onSuccess(o);
                activities = JsonResponseParser.parsePicksActivities((String)o);

                // The adapter is created once and reused if the list is loaded again.
                if(adapter == null){
                    adapter = new ActivityCenterAdapter(getActivity());
                }

                if(activities != null && activities.size() != 0){
                    adapter.setData(activities);
                    listView.setAdapter(adapter);
                }else {
                    // A null or empty result hides the list and shows a hint with no retry text
                    // and no action.
                    listView.setVisibility(View.GONE);
                    showFailedView(R.string.no_activity_hint, 0, null);
                }

            }

            @Override
            protected void onFailure(Throwable throwable) {
                super.onFailure(throwable);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(adapter != null){
            PicksActivityData activityData = adapter.getItemData(position);
            if(activityData ==null){
                return;
            }

            // The position is shifted by one so that the event label counts entries from 1.
            StatService.onEvent(getActivity(),"me_activity_click","[活动中心]活动中心内各活动的点击次数 "+(position+1));

            // Expired entries are still counted above but are not opened; only entries that are
            // still running open the detail page.
            if(isExpired(activityData.getEndTime(), activityData.getServerCurrentTime())){
                //过期活动什么都不做
            }else {
                ActivityDetailFragment.start(getActivity(), activityData);
            }
        }
    }

    // 根据服务器传过来的时间（为空时用本地时间），判断活动是否到期
    private static boolean isExpired(String endTime, String serverCurrentTime) {
        // Both times are parsed with the same yyyy-MM-dd HH:mm:ss pattern, and their millisecond
        // values are compared.
        long serverCurrentLongTime;
        long endLongTime;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        try {
            // An empty server time falls back to the device clock, which may not match the
            // server's.
            if (TextUtils.isEmpty(serverCurrentTime)) {
                serverCurrentLongTime = System.currentTimeMillis();
            } else {
                Date serverCurrentDate = df.parse(serverCurrentTime);
                serverCurrentLongTime = serverCurrentDate.getTime();
            }
            Date endDate = df.parse(endTime);
            endLongTime = endDate.getTime();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        long dValue = endLongTime - serverCurrentLongTime;
        // A difference of zero counts as expired, so an activity ends exactly at its end time.
        return dValue <= 0;
    }

}
