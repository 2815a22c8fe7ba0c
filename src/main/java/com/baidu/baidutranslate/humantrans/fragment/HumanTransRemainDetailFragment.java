/*
 * Shows the user's human-translation balance records as a list grouped under month headers.
 * onCreate binds the list and calls loadRemainDetails, which checks the network, then login, then
 * fetches account info. A missing login opens the login page for request 1020, and
 * onActivityResult reloads on success or shows a login hint with retry. Fetched records are parsed
 * and run through formateData before reaching the adapter. Failures and empty results hide the
 * list and show a failure view.
 */
package com.baidu.baidutranslate.humantrans.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.IOCFragment;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.data.parser.JsonResponseParser;
import com.baidu.baidutranslate.fragment.LoginFragment;
import com.baidu.baidutranslate.fragment.SettingMessageFragment;
import com.baidu.baidutranslate.humantrans.adapter.RemainDetailAdapter;
import com.baidu.baidutranslate.humantrans.pay.RechargeManager;
import com.baidu.baidutranslate.humantrans.data.BalanceRecord;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.rp.lib.http.AsyncCallback;
import com.baidu.rp.lib.util.LogUtil;
import com.baidu.rp.lib.util.NetUtils;
import com.baidu.rp.lib.widget.PinnedSectionListView;
import com.baidu.sapi2.SapiAccountManager;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 人工翻译订单余量明细
 */
@ViewOptions(minWidth = R.string.human_trans_remain_detail_title, minHeight = R.string.human_trans_accounting_rule_title)
public class HumanTransRemainDetailFragment extends IOCFragment {

    /**
     * After formateData, holds header records (position 0) mixed in with detail records (position
     * 1).
     */
    private List<BalanceRecord> remainItems;
    private RemainDetailAdapter detailAdapter;
    private PinnedSectionListView remainListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_human_trans_remain_detail);
        remainListView=(PinnedSectionListView)findViewById(R.id.listview_remain);
        loadRemainDetails();
    }

    @Override
    public void onTopbarCommitClick() {
        super.onTopbarCommitClick();
        Context context = getContext();
        if (context == null) {
            return;
        }
        String title = context.getResources().getString(R.string.human_trans_accounting_rule);
        SettingMessageFragment.startWithTitle(getContext(), RechargeManager.getBillingRuleUrl(), title, "");
    }

    private void loadRemainDetails() {
        remainListView.setVisibility(View.VISIBLE);
        hideFailedView();
        // No request is sent while offline; the retry button reruns this whole check sequence.
        if (!NetUtils.isNetworkAvailable(getContext())) {
            showRetryView(R.string.network_unavailable_check, R.string.click_retry);
            return;
        }

        // The login result comes back to onActivityResult under request code 1020.
        if (!SapiAccountManager.getInstance().isLogin()) {
            IOCFragmentActivity.startPageForResult(getActivity(), LoginFragment.class, null, 1020);
            return;
        }

        TranslateApi.fetchAccountInfo(getContext(), new AsyncCallback() {
            @Override
            protected void onSuccess(Object response) {
                String responseData = (String) response;
                super.onSuccess(responseData);
                LogUtil.debug("response->" + responseData);
                remainItems = JsonResponseParser.parseHumanTransList(responseData);
                // A null or empty parse shows the no-data message with no button (0), so there is
                // no retry.
                if (remainItems == null || remainItems.isEmpty()) {
                    showRetryView(R.string.human_trans_remain_detail_no_data, 0);
                    return;
                }
                hideFailedView();
                // formateData sorts and inserts headers into the same list, so it comes back
                // longer than it went in.
                remainItems = formateData(remainItems);
                detailAdapter = new RemainDetailAdapter(getContext(), remainItems);
                remainListView.setAdapter(detailAdapter);
            }

            @Override
            protected void onFailure(Throwable error) {
                super.onFailure(error);
                showRetryView(R.string.network_unavailable_check, R.string.click_retry);
            }
        });
    }

    /**
     * Sorts with BalanceRecord's own ordering, then inserts a header before the first record of
     * each year-month run. Example with sorted records Jan 5, Jan 20, Feb 3: i=0 inserts H1 at 0,
     * giving [H1, Jan 5, Jan 20, Feb 3], and i moves to 2; Jan 20 matches and is skipped; i=3
     * inserts H2, giving [H1, Jan 5, Jan 20, H2, Feb 3]. Null input returns null.
     */
    private static List<BalanceRecord> formateData(List<BalanceRecord> originalData) {
        if (originalData == null) {
            return null;
        }

        //1.第一步：数据排序
        Collections.sort(originalData);

        //2.第二步：格式化分组
        int oldYear = -1;
        int oldMonth = -1;
        int newGroupIndex = 0;

        for (int i = 0; i < originalData.size(); i ++) {
            BalanceRecord item = originalData.get(i);
            // Records already at position 0 are treated as headers and left as they are.
            if (item.getPosition() == 0) {
                continue;
            }

            Calendar cal = Calendar.getInstance();
            // Timestamps are in seconds and are converted to milliseconds; Calendar uses the
            // device's default time zone, and the month is zero-based but only compared.
            cal.setTime(new Date(item.getTimestamp() * 1000L));
            int curYear = cal.get(Calendar.YEAR);
            int curMonth = cal.get(Calendar.MONTH);

            item.setPosition(1);

            if (curYear == oldYear && curMonth == oldMonth) { //本组
                continue;
            }else { //新的一组
                newGroupIndex = i;

                // The header copies the timestamp, size and total of the first record in its
                // group.
                BalanceRecord groupItem = new BalanceRecord();
                groupItem.setPosition(0);
                groupItem.setTimestamp(item.getTimestamp());
                groupItem.setSize(item.getSize());
                groupItem.setTotal(item.getTotal());
                // The insert shifts the current record to i + 1; this i++ and the loop's own
                // increment move on to the record after it.
                originalData.add(newGroupIndex, groupItem);

                i ++;
            }

            oldYear = curYear;
            oldMonth = curMonth;
        }

        return originalData;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1020) {
            if (resultCode == Activity.RESULT_OK)  {
                LogUtil.debug("login success");
                loadRemainDetails();
            }else {
                LogUtil.debug("login failed");
                // Clears any earlier failure view before the login hint replaces it.
                hideFailedView();
                showRetryView(R.string.human_trans_remain_detail_login_hint, R.string.click_retry);
            }
        }
    }

    private void showRetryView(int textId, int buttonId) {
        // Hides the list; the retry action calls loadRemainDetails, which makes the list visible
        // again first.
        remainListView.setVisibility(View.GONE);
        showFailedView(textId, buttonId, this::loadRemainDetails);
    }

    public static void launch(Context context) {
        IOCFragmentActivity.startPage(context, HumanTransRemainDetailFragment.class, null);
    }

}
