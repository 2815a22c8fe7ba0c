/*
 * Shows the offline-pack page: a paid list and a free list built from offline-pack JSON, a switch
 * for preferring offline translation, links to info pages and an order button. Each onResume
 * reloads the lists through refreshOfflineState. That method fetches the JSON from the server when
 * online, caches it in AppPreferences and hands it to loadOfflineData; without network or after a
 * failed request it parses the bundled asset offline/offline.json. On the "baiduas" channel a
 * red-packet request runs first and its callbacks trigger the refresh; a received packet can be
 * activated, after which the lists reload. Login and other pages report back through
 * onActivityResult, which also refreshes.
 */
package com.baidu.baidutranslate.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.IOCFragment;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.download.DownloadManager;
import com.baidu.baidutranslate.common.util.DateUtil;
import com.baidu.baidutranslate.common.util.TranslatePrefs;
import com.baidu.baidutranslate.data.parser.JsonResponseParser;
import com.baidu.baidutranslate.data.parser.OfflineDataParser;
import com.baidu.baidutranslate.data.model.OffLineData;
import com.baidu.baidutranslate.data.model.OffLineDataList;
import com.baidu.baidutranslate.data.model.OfflineOrderData;
import com.baidu.baidutranslate.data.model.OfflineSubData;
import com.baidu.baidutranslate.data.model.RedPacket;
import com.baidu.baidutranslate.favorite.adapter.OfflineListAdapter;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.util.OfflineResourceUtil;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.baidutranslate.util.TranslateHelper;
import com.baidu.rp.lib.util.ActivityUtil;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.http.AsyncCallback;
import com.baidu.rp.lib.util.BuildUtil;
import com.baidu.rp.lib.util.LogUtil;
import com.baidu.rp.lib.util.NetUtils;
import com.baidu.sapi2.SapiAccountManager;

import java.util.List;
import java.util.Map;

/**
 * 离线包首页
 */
@ViewOptions(enabled = true, minWidth = R.string.settings_download_offline, minHeight = R.string.order)
public class DownloadFragment extends IOCFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        CompoundButton.OnCheckedChangeListener {

    private ListView payListView;
    private ListView freeListView;
    private View offlineListLayout;

    private RelativeLayout limitTimeLabel;
    private CheckBox transFirstCheck;

    /**
     * Kept in a field because onItemClick looks rows up in it; the free list's adapter is only
     * held by its ListView.
     */
    private OfflineListAdapter payAdapter;
    private AppPreferences userSettings;

    /**
     * Static, so shared across instances. It is reset to empty on create, after a successful
     * red-packet activation and on every activity result, and set from the returned pack's
     * language after a request-code 2000 result.
     */
    public static String currentLang = "";

    /**
     * Last packet parsed by requestRedPacket; while null, redeemRedPacket does nothing.
     */
    private RedPacket redPacket;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_download_offline);

        offlineListLayout = getView(R.id.offline_list_layout);
        // The list stays hidden until loadOfflineData or the fallback fills it; the progress bar
        // shown below covers the wait.
        offlineListLayout.setVisibility(View.GONE);
        payListView = (ListView) getView(R.id.pay_offline_listview);
        freeListView = (ListView) getView(R.id.free_offline_listview);
        transFirstCheck = (CheckBox) getView(R.id.cb_offline_trans_first);
        limitTimeLabel = (RelativeLayout) getView(R.id.offline_limit_time_lable);

        ((TextView) getView(R.id.copyright_text)).setText(getString(R.string.about_copy_right, DateUtil.getCurrentYear()));

        getView(R.id.ly_offline_trans_first).setOnClickListener(this);
        transFirstCheck.setOnCheckedChangeListener(this);
        getView(R.id.purchase_info).setOnClickListener(this);
        getView(R.id.offline_faq).setOnClickListener(this);
        limitTimeLabel.setOnClickListener(this);
        payListView.setOnItemClickListener(this);

        userSettings = AppPreferences.getInstance(getActivity());
        LogUtil.debug(TranslatePrefs.getInstance(getActivity()).getFileSaveTo());
        // Model files are copied into the app's files directory only when the save-to preference
        // is exactly "internal".
        if ("internal".equals(TranslatePrefs.getInstance(getActivity()).getFileSaveTo())) {
            TranslateHelper.copyModelsToFilesDir(getActivity());
        }
        showProgressBar();
        currentLang = "";
    }

    private void refreshOfflineState() {
        // The order button starts hidden; updateTopbarCommit decides again once data is loaded.
        setTopbarCommitVisibility(View.GONE);
        // Syncs the checkbox with the stored preference; when the state changes, setChecked fires
        // onCheckedChanged, which writes the same value back.
        if (userSettings.isOfflineTransFirst()) {
            transFirstCheck.setChecked(true);
        } else {
            transFirstCheck.setChecked(false);
        }
        if (NetUtils.isNetworkAvailable(getActivity())) {
            TranslateApi.checkOfflineUpdate(getActivity(), new AsyncCallback() {
                @Override
                public void onSuccess(Object response) {
                    String result = (String) response;
                    // The fragment may have been detached while the request ran, so the result is
                    // dropped rather than bound to views.
                    if (!isAdded()) {
                        return;
                    }
                    // The raw response and the app version code are cached in preferences before
                    // parsing.
                    userSettings.setOfflineAll(result);
                    userSettings.setOfflineAllVersion(ActivityUtil.getVersionCode());
                    loadOfflineData(result);
                    hideProgressBar();
                }

                @Override
                public void onFailure(Throwable t) {
                    // A failure only falls back to bundled data while the fragment is visible;
                    // onFinish still hides the progress bar either way.
                    if (!isVisible()) {
                        return;
                    }
                    showOfflineFallback();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    hideProgressBar();
                }

            });
        } else {
            showOfflineFallback();
        }
    }

    /**
     * Loads the lists from the bundled asset offline/offline.json, used when there is no network
     * or the request fails.
     */
    private void showOfflineFallback() {
        offlineListLayout.setVisibility(View.VISIBLE);
        loadOfflineData(OfflineResourceUtil.readAssetFile(getActivity(), "offline/offline.json"));
        hideProgressBar();
    }

    private void loadOfflineData(String rsp) {
        offlineListLayout.setVisibility(View.VISIBLE);
        Map<String, OffLineDataList> datas = OfflineDataParser.parseOfflineData(getActivity(), rsp);

        // The try block keeps a failure here, such as a map without a "pro" entry, from stopping
        // the lists from binding.
        try {
            updateTopbarCommit(datas);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If the response cannot be parsed, the bundled asset is parsed instead; if that also
        // yields null, the lists keep their previous adapters.
        if (datas == null) {
            datas = OfflineDataParser.parseOfflineData(getActivity(), OfflineResourceUtil.readAssetFile(getActivity(), "offline/offline.json"));
        }
        if (datas == null) {
            return;
        }

        // The "pro" entry feeds the paid list and "data" the free list; a missing key gives null,
        // which bindAdapter skips, leaving an empty adapter on that list.
        OffLineDataList payData = datas.get("pro");
        payAdapter = new OfflineListAdapter(getActivity());
        bindAdapter(payData, payAdapter, true);
        payListView.setAdapter(payAdapter);

        OffLineDataList freeData = datas.get("data");
        OfflineListAdapter freeAdapter = new OfflineListAdapter(getActivity());
        bindAdapter(freeData, freeAdapter, false);
        freeListView.setAdapter(freeAdapter);
    }

    private static void doNothing() {
    }

    /**
     * Gives the adapter the entries, the paid flag and a map of per-row download listeners keyed
     * by row index 0 to size-1, each of which does nothing.
     */
    private void bindAdapter(OffLineDataList data, OfflineListAdapter adapter, boolean paid) {
        if (data == null) {
            return;
        }
        SparseArray<OfflineListAdapter.OnOfflineDownloadListener> actions = new SparseArray<OfflineListAdapter.OnOfflineDownloadListener>();
        List<OffLineData> datas = data.getList();
        adapter.setData(datas, paid, actions);
        // VIP renewal info is set only when the current time is non-empty and the renew notice is
        // non-zero.
        if (!TextUtils.isEmpty(data.getCurTime()) && data.getRenewNotice() != 0) {
            adapter.setVipInfo(data.getRenewNotice(), data.getCurTime());
        }
        for (int i = 0; i < datas.size(); i++) {
            actions.put(i, () -> doNothing());
        }
        // The receive action on a row redeems the packet fetched by requestRedPacket.
        adapter.setReceiveListener(() -> redeemRedPacket());
    }

    private void redeemRedPacket() {
        if (redPacket != null) {
            // The progress bar shown here is hidden by activateRedPacket on failure, or by the
            // list refresh it starts on success.
            showProgressBar();
            activateRedPacket(redPacket.getId());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks the page visible in preferences while resumed; onPause clears the flag.
        userSettings.setOfflinePageVisible(true);
        // The limited-time label, which opens login, shows only to users who are not logged in.
        limitTimeLabel.setVisibility(SapiAccountManager.getInstance().isLogin() ? View.GONE : View.VISIBLE);

        // On the "baiduas" channel with network, the red packet is requested first and that
        // request's callbacks refresh the list; otherwise the list is refreshed directly.
        if ("baiduas".equals(BuildUtil.getChannel()) && NetUtils.isNetworkAvailable(getActivity())) {
            requestRedPacket(true);
        } else {
            refreshOfflineState();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        userSettings.setOfflinePageVisible(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.purchase_info:
                StatService.onEvent(getActivity(), "click_purchaseinformation", "");
                openSettingMessage(getString(R.string.offline_purchase_information),
                        "http://app.translate.example/transapp/fetchcms?&req=read_html&id=81");
                break;

            case R.id.offline_faq:
                StatService.onEvent(getActivity(), "click_commonproblem", "");
                openSettingMessage(getString(R.string.offline_faq),
                        "http://app.translate.example/transapp/fetchcms?&req=read_html&id=82");
                break;
            case R.id.ly_offline_trans_first:
                // toggle() fires onCheckedChanged, which already stores the new value; the
                // branches below store it again and log the same event for both states.
                transFirstCheck.toggle();
                if (transFirstCheck.isChecked()) {
                    userSettings.setOfflineTransFirst(true);
                    StatService.onEvent(getActivity(), "NotWi-Fi_useofflinepack", "");
                } else {
                    userSettings.setOfflineTransFirst(false);
                    StatService.onEvent(getActivity(), "NotWi-Fi_useofflinepack", "");
                }
                break;
            case R.id.offline_limit_time_lable:
                // The login result comes back in onActivityResult under request code 1020, which
                // refreshes the list.
                IOCFragmentActivity.startPageForResult(getActivity(), LoginFragment.class, null, 1020);
                break;
        }
    }

    /**
     * Opens SettingMessageFragment with the page URL under "jump" and the title under "title".
     */
    private void openSettingMessage(String title, String url) {
        Bundle args = new Bundle();
        args.putString("jump", url);
        args.putString("title", title);
        IOCFragmentActivity.startPage(getActivity(), SettingMessageFragment.class, args);
    }

    public static void launch(Context context) {
        IOCFragmentActivity.startPage(context, DownloadFragment.class, null);
    }

    @Override
    public void onDestroy() {
        // Listeners held by the shared DownloadManager are cleared when this page is destroyed.
        DownloadManager.getInstance().clearListeners();
        super.onDestroy();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cb_offline_trans_first:
                userSettings.setOfflineTransFirst(isChecked);
                break;
        }
    }

    @Override
    public void onTopbarCommitClick() {
        StatService.onEvent(getActivity(),"click_offlinepackmanage","[离线包]单击右上角订单按钮的次数");
        IOCFragmentActivity.startPage(getActivity(), OfflineManageFragment.class, null);
        super.onTopbarCommitClick();
    }

    /**
     * Decides whether the order-management button stays visible: it is hidden when logged out, and
     * otherwise shown only if some paid pack has an order in its sub products or free sub
     * products.
     */
    private void updateTopbarCommit(Map<String, OffLineDataList> datas) {
        if (!SapiAccountManager.getInstance().isLogin()) {
            setTopbarCommitVisibility(View.GONE);
            return;
        } else {
            setTopbarCommitVisibility(View.VISIBLE);
        }
        if (datas == null) {
            return;
        }
        // Assumes a "pro" entry exists, since a missing one throws into loadOfflineData's catch.
        // For example, when logged in and the first pack's subprod holds an order list with two
        // orders, the method returns at once and the button stays visible; with no orders anywhere
        // it falls through and hides the button.
        List<OffLineData> payDatas = datas.get("pro").getList();
        List<OfflineSubData> subDatas;
        List<OfflineSubData> freeSubDatas;
        for (int i = 0; i < payDatas.size(); i++) {
            subDatas = payDatas.get(i).getSubprod();
            freeSubDatas = payDatas.get(i).getFreesubprod();
            if (subDatas != null) {
                for (int j = 0; j < subDatas.size(); j++) {
                    List<OfflineOrderData> orderDatas = subDatas.get(j).getOrderList();
                    if (orderDatas != null && orderDatas.size() > 0) {
                        return;
                    }
                }
            }
            if (freeSubDatas != null) {
                for (int j = 0; j < freeSubDatas.size(); j++) {
                    List<OfflineOrderData> orderDatas = freeSubDatas.get(j).getOrderList();
                    if (orderDatas != null && orderDatas.size() > 0) {
                        return;
                    }
                }
            }
        }
        setTopbarCommitVisibility(View.GONE);
    }

    /**
     * With isClear true, as from onResume, the packet is only stored and the list then refreshes.
     * With false, as after request code 1022, the packet is activated instead, and the
     * activation's success refreshes the list.
     */
    private void requestRedPacket(final boolean isClear) {
        TranslateApi.distributeRedPacket(getActivity(), new AsyncCallback() {
            @Override
            public void onSuccess(int statusCode, Object response) {
                String result = (String) response;
                LogUtil.debug(result);
                redPacket = JsonResponseParser.parseRedPacket(result);
                if (redPacket != null) {
                    // isActive 0 clears the active flag in preferences; any other value sets it.
                    if (redPacket.getIsActive() == 0) {
                        userSettings.setRedPacketActive(false);
                    } else {
                        userSettings.setRedPacketActive(true);
                    }
                    if (redPacket != null && !isClear) {
                        activateRedPacket(redPacket.getId());
                        return;
                    }
                    if (redPacket == null || !isClear) {
                        return;
                    }
                }
                // Reached when nothing was parsed, or when isClear is true.
                refreshOfflineState();
            }

            @Override
            public void onFailure(Throwable t) {
                // A failed request still refreshes, so the lists load without a packet.
                refreshOfflineState();
            }
        });
    }

    private void activateRedPacket(int id) {
        // Activates the packet through the buy endpoint, using its id.
        TranslateApi.buyOfflinePack(getActivity(), id, new AsyncCallback() {
            @Override
            public void onSuccess(int statusCode, Object response) {
                String result = (String) response;
                super.onSuccess(statusCode, result);
                LogUtil.debug(result);
                // Error code 0 counts as success: the list reloads, currentLang is reset and the
                // packet is marked active. Any other code only hides the progress bar.
                if (JsonResponseParser.parseErrorCode(result) == 0) {
                    refreshOfflineState();
                    currentLang = "";
                    userSettings.setRedPacketActive(true);
                } else {
                    hideProgressBar();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                hideProgressBar();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reset on every result, before the request code is checked.
        currentLang = "";
        if (requestCode == 1020
                && resultCode == Activity.RESULT_OK) {
            StatService.onEvent(getActivity(), "download_buy_loginfinished",
                    "[离线包]点击立即购买后跳转到登录页并登录成功的次数");
            refreshOfflineState();
        } else if (requestCode == 2000
                && resultCode == Activity.RESULT_OK) {
            // For code 2000 the list only refreshes when an intent came back. Its "data" extra,
            // when present, is cast to OffLineData and its language is kept in currentLang.
            if (data != null) {
                Parcelable d = data.getParcelableExtra("data");
                if (d != null) {
                    currentLang = ((OffLineData) d).getLang();
                }
                refreshOfflineState();
            }
        } else if (requestCode == 1022
                && resultCode == Activity.RESULT_OK) {
            // Code 1022 fetches the red packet again with isClear false, so it gets activated.
            requestRedPacket(false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // Only the paid list has this listener, so pos indexes payAdapter.
        OffLineData data = payAdapter.getOfflineData(pos);
        StatService.onEvent(getActivity(), "click_offlinepackdetails", "" + data.getLang());
        OfflineDetailFragment.start(getActivity(), data, false);
    }
}
