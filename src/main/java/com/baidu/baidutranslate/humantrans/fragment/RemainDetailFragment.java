/*
 * Shows the logged-in user's human-translation balance records as a list grouped by month.
 * loadRemainDetail checks the network and login, fetches account info and parses it into
 * BalanceRecord items. convertRemainData then sorts them and inserts a header record before each
 * new month. When the user is not logged in, LoginFragment starts with request 1020, and
 * onActivityResult retries the load on success. Every error path goes through showErrorView, whose
 * retry calls loadRemainDetail again.
 */
package com.baidu.baidutranslate.humantrans.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.view.NetFailedView;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.data.parser.JsonResponseParser;
import com.baidu.baidutranslate.fragment.CommonWebFragment;
import com.baidu.baidutranslate.fragment.LoginFragment;
import com.baidu.baidutranslate.humantrans.adapter.RemainDetailAdapter;
import com.baidu.baidutranslate.humantrans.pay.RechargeManager;
import com.baidu.baidutranslate.humantrans.data.BalanceRecord;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.widget.PinnedSectionListView;
import com.baidu.sapi2.SapiAccountManager;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 人翻余额明细页面
 */
@ViewOptions(enabled = true, minWidth = R.string.human_trans_remain_detail_title, minHeight = R.string.human_trans_accounting_rule_title)
public class RemainDetailFragment extends PageFragment {

    /** 余额列表 */
    private PinnedSectionListView remainListView;

    private RemainDetailAdapter remainAdapter;
    private List<BalanceRecord> remainList;    

    /**
     * The content view and the list are set up here, and the first load starts right away.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_human_trans_remain_detail);

        remainListView = (PinnedSectionListView) findViewById(R.id.listview_remain);
        
        loadRemainDetail();
    }

    /**
     * The top bar's commit action opens the billing rules in a web page titled from resources.
     * Nothing happens if the fragment has no context.
     */
    @Override
    public void onTopbarCommitClick() {
        super.onTopbarCommitClick();

        Context context = getContext();
        if (context == null) {
            return;
        }

        String title = context.getResources().getString(R.string.human_trans_accounting_rule);
        CommonWebFragment.startWithTitledPage(getContext(), RechargeManager.getBillingRuleUrl(), title, "");
    }

    /**
     * 请求余额明细
     */
    private void loadRemainDetail() {
        // Each attempt first restores the list and clears any old error, because showErrorView hid
        // the list.
        remainListView.setVisibility(View.VISIBLE);
        hideFailedView();
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            showErrorView(R.string.network_unavailable_check, R.string.click_retry);
            return;
        }

        if (!SapiAccountManager.getInstance().isLogin()) {
            // 登录
            IOCFragmentActivity.startPageForResult(getActivity(), LoginFragment.class, null, 1020);
            return;
        }
        TranslateApi.fetchAccountInfo(getContext(), new SimpleCallback<String>() {
            @Override
            protected void onSuccess(String response) {
                super.onSuccess(response);
                Logger.logInfo("response->" + response);
                // 解析
                remainList = JsonResponseParser.parseHumanTransList(response);
                // A null or empty parse shows a no-data message with no retry button, since the
                // button resource is 0.
                if (remainList == null || remainList.isEmpty()) {
                    showErrorView(R.string.human_trans_remain_detail_no_data, 0);
                    return;
                }
                hideFailedView();
                // 给数据按照时间排序
                remainList = convertRemainData(remainList);
                // The adapter is rebuilt on each successful load.
                remainAdapter = new RemainDetailAdapter(getContext(), remainList);
                remainListView.setAdapter(remainAdapter);
            }

            @Override
            protected void onFailure(Throwable throwable) {
                super.onFailure(throwable);
                showErrorView(R.string.network_unavailable_check, R.string.click_retry);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1020 is the request code loadRemainDetail uses for LoginFragment. A cancelled login
        // shows a hint whose retry, while still logged out, leads back to the login page.
        if (requestCode == 1020) {
            if (resultCode == Activity.RESULT_OK) {
                // 登录成功，重新获取数据
                Logger.logInfo("login success");
                loadRemainDetail();
            } else {
                Logger.logInfo("login failed");
                // 登录失败，提示重试
                hideFailedView();
                showErrorView(R.string.human_trans_remain_detail_login_hint, R.string.click_retry);
            }
        }
    }

    /**
     * 显示failedview
     * @param msgResId  提示语资源id
     * @param btnResId  按钮提示语资源id
     */
    private void showErrorView(int msgResId, int btnResId) {
        // Hides the list so that only the failed view shows; the next loadRemainDetail makes it
        // visible again.
        remainListView.setVisibility(View.GONE);
        showFailedView(msgResId, btnResId, new NetFailedView.RetryListener() {
            @Override
            public void onClick() {
                loadRemainDetail();
            }
        });
    }

    /** 给数据按照时间排序 */
    private List<BalanceRecord> convertRemainData(List<BalanceRecord> dataList) {
        if (dataList == null) {
            return null;
        }
        // Records are sorted by BalanceRecord's own ordering. Records already at position 0 count
        // as headers and are skipped. Timestamps are seconds scaled to milliseconds, with the cast
        // applied before the multiply so the product is computed in long. Year and month come from
        // the default time zone's calendar.
        Collections.sort(dataList);
        int lastYear = -1;
        int lastMonth = -1;
        // the list grows while headers are inserted, so its size is read on every pass
        for (int i = 0; i < dataList.size(); i++) {
            BalanceRecord balanceRecord = dataList.get(i);
            if (balanceRecord.getPosition() == 0) {
                continue;
            }
            Calendar c = Calendar.getInstance();
            c.setTime(new Date((long)balanceRecord.getTimestamp() * 1000));
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            balanceRecord.setPosition(1);
            // Example: sorted records r1 and r2 in March and r3 in February become [March header,
            // r1, r2, February header, r3]. Inserting at i shifts the current record to i+1, so
            // the next pass sees it again with position 1 and the same year and month, and moves
            // on without another header. Each header copies the timestamp, size and total of the
            // first record of its month.
            if (year != lastYear || month != lastMonth) {
                // Item类型为header，未来标记分隔条目
                BalanceRecord headerData = new BalanceRecord();
                headerData.setPosition(0);
                headerData.setTimestamp(balanceRecord.getTimestamp());
                headerData.setSize(balanceRecord.getSize());
                headerData.setTotal(balanceRecord.getTotal());
                dataList.add(i, headerData);

                lastYear = year;
                lastMonth = month;
            }
        }
        return dataList;
    }

    /**
     * Opens the page without expecting a result.
     */
    public static void launch(Context context) {
        IOCFragmentActivity.startPage(context, RemainDetailFragment.class, null);
    }
}
