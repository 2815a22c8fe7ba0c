/*
 * Lists paid and free offline translation packs and has a switch to prefer offline translation.
 * Each resume rebuilds the lists from the server's offline update check, whose JSON is saved to
 * preferences. With no network, or when the check fails, the bundled asset offline/offline.json is
 * used instead. For the "baiduas" channel with network, a red packet is fetched before that
 * refresh. It is redeemed through the pack purchase call after request 1022 returns or when the
 * adapter's receive action fires. The order button in the top bar shows only for logged-in users
 * who have an order on some paid pack.
 */
package com.baidu.baidutranslate.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.common.download.DownloadManager;
import com.baidu.baidutranslate.common.util.DateUtil;
import com.baidu.baidutranslate.common.util.TranslatePrefs;
import com.baidu.baidutranslate.data.model.OffLineData;
import com.baidu.baidutranslate.data.model.OffLineDataList;
import com.baidu.baidutranslate.data.model.OfflineOrderData;
import com.baidu.baidutranslate.data.model.OfflineSubData;
import com.baidu.baidutranslate.data.model.RedPacket;
import com.baidu.baidutranslate.data.parser.JsonResponseParser;
import com.baidu.baidutranslate.data.parser.OfflineDataParser;
import com.baidu.baidutranslate.favorite.adapter.OfflineListAdapter;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.util.OfflineResourceUtil;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.baidutranslate.util.TranslateHelper;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.ActivityUtil;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.sapi2.SapiAccountManager;

import java.util.List;
import java.util.Map;

/**
 * 离线包下载页
 */

@ViewOptions(enabled = true, minWidth = R.string.settings_download_offline, minHeight = R.string.order)
public class DownloadOfflineFragment extends PageFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * Public and static, so it outlives this page. It is cleared on create, after a successful
     * redemption and on every activity result, and is set to the pack language that request 2000
     * returns.
     */
    public static String lastLang = "";
    private ListView payOfflineListView;
    private ListView freeOfflineListView;

    /**
     * Kept so onItemClick can map a row position to its pack; the free list has no item click
     * listener, so its adapter stays local.
     */
    private OfflineListAdapter payListAdapter;

    private CheckBox transFirstCheckBox;
    private AppPreferences preferences;
    private RelativeLayout limitTimeLabel;
    private View offlineListLayout;
    /**
     * The last fetched red packet; refreshRedPacket redeems it by id and does nothing while it is
     * null.
     */
    private RedPacket redPacket;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置页面内容
        setContentView(R.layout.fragment_download_offline);
        offlineListLayout = getView(R.id.offline_list_layout);
        // Hidden until data is bound, while the progress bar shows.
        offlineListLayout.setVisibility(View.GONE);
        payOfflineListView = (ListView) getView(R.id.pay_offline_listview);
        freeOfflineListView = (ListView) getView(R.id.free_offline_listview);
        transFirstCheckBox = (CheckBox) getView(R.id.cb_offline_trans_first);
        limitTimeLabel = (RelativeLayout) getView(R.id.offline_limit_time_lable);
        TextView copyrightText = (TextView)getView(R.id.copyright_text);
        copyrightText.setText(getString(R.string.about_copy_right,DateUtil.getCurrentYear()));
        // 添加点击监听
        getView(R.id.ly_offline_trans_first).setOnClickListener(this);
        transFirstCheckBox.setOnCheckedChangeListener(this);
        getView(R.id.purchase_info).setOnClickListener(this);
        getView(R.id.offline_faq).setOnClickListener(this);
        limitTimeLabel.setOnClickListener(this);
        payOfflineListView.setOnItemClickListener(this);
        preferences = AppPreferences.getInstance(getActivity());

        // 离线资源存放在内部存储时，复制模型文件
        Logger.logInfo(TranslatePrefs.getInstance(getActivity()).getFileSaveTo());
        // Only the "internal" storage setting needs the model files copied into the app's files
        // directory.
        if("internal".equals(TranslatePrefs.getInstance(getActivity()).getFileSaveTo())){
            TranslateHelper.copyModelsToFilesDir(getActivity());
        }

        // The progress bar stays up until the refresh from onResume binds data or fails.
        showProgressBar();
        // 初始化上一次选择语种
        lastLang = "";
    }

    /**
     * 初始化界面上方的内容
     */
    private void refreshContent() {
        // 屏蔽右上角按钮，在已登陆的情况下显示
        setTopbarCommitVisibility(View.GONE);
        // Setting the checkbox fires onCheckedChanged, which writes the same value back to
        // preferences.
        if(preferences.isOfflineTransFirst()) {
            transFirstCheckBox.setChecked(true);
        } else {
            transFirstCheckBox.setChecked(false);
        }
        if(NetworkUtil.isNetworkAvailable(getActivity())) {
            // The server check comes first; on success its raw JSON and the app version code are
            // saved before binding.
            TranslateApi.checkOfflineUpdate(getActivity(), new SimpleCallback<String>() {
                @Override
                public void onSuccess(String json) {
                    // 有可能检查完毕后Fragment已经不存在，则不操作
                    if(!isAdded()) {
                        return;
                    }
                    preferences.setOfflineAll(json);
                    preferences.setOfflineAllVersion(ActivityUtil.getVersionCode());
                    bindOfflineData(json);
                    hideProgressBar();
                }

                @Override
                public void onFailure(Throwable t) {
                    // On failure the bundled data is used only while the page is visible.
                    if (!isVisible()) return;
                    loadLocalOfflineData();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // onFinish hides the progress bar on every outcome.
                    hideProgressBar();
                }
            });
        } else {
            loadLocalOfflineData();
        }
    }

    /**
     * Falls back to the asset bundled with the app, so the lists still show without network.
     */
    private void loadLocalOfflineData() {
        offlineListLayout.setVisibility(View.VISIBLE);
        bindOfflineData(OfflineResourceUtil.readAssetFile(getActivity(), "offline/offline.json"));
        hideProgressBar();
    }

    /**
     * 绑定离线包数据
     */
    private void bindOfflineData(String json) {
        offlineListLayout.setVisibility(View.VISIBLE);
        Map<String, OffLineDataList> listMap = OfflineDataParser.parseOfflineData(getActivity(), json);
        // 右上角按钮的显示/隐藏，没订阅期间隐藏
        try {
            // This runs before the null fallback below. With a null map the button is set by the
            // login state alone, and an exception here is printed so binding still goes on.
            updateTopbarCommitVisibility(listMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 若解析失败，则使用本地预加载数据
        if (listMap == null) {
            listMap = OfflineDataParser.parseOfflineData(getActivity(), OfflineResourceUtil.readAssetFile(getActivity(), "offline/offline.json"));
        }
        // If the bundled asset also fails to parse, nothing is bound.
        if (listMap == null) {
            return;
        }
        // 绑定列表
        OffLineDataList payList = listMap.get("pro");
        payListAdapter = new OfflineListAdapter(getActivity());
        bindListToAdapter(payList, payListAdapter, true);
        payOfflineListView.setAdapter(payListAdapter);
        // 绑定免费离线包列表
        OffLineDataList freeList = listMap.get("data");
        OfflineListAdapter freeListAdapter = new OfflineListAdapter(getActivity());
        bindListToAdapter(freeList, freeListAdapter, false);
        freeOfflineListView.setAdapter(freeListAdapter);
    }

    /**
     * The adapter receives the listener array first, and the array is then filled with one no-op
     * listener for each row index, from 0 to size-1.
     */
    private void bindListToAdapter(OffLineDataList list, OfflineListAdapter adapter, boolean isSubscribeList) {
            if (list == null) {
                return;
            }
            SparseArray<OfflineListAdapter.OnOfflineDownloadListener> listeners = new SparseArray<>();
            List<OffLineData> dataList = list.getList();
            adapter.setData(dataList, isSubscribeList, listeners);
            // Renewal info is passed only when a current time is present and the notice value is
            // nonzero.
            if (!TextUtils.isEmpty(list.getCurTime()) && list.getRenewNotice() != 0) {
                adapter.setVipInfo(list.getRenewNotice(), list.getCurTime());
            }
            for (int i = 0; i < dataList.size(); i++) {
                listeners.put(i, DownloadOfflineFragment::emptyAction);
            }
            // The adapter's receive action redeems the current red packet.
            adapter.setReceiveListener(() -> refreshRedPacket());
    }

    private void refreshRedPacket() {
        if (redPacket != null) {
            // Progress shows until the purchase call answers; a success refreshes the list.
            showProgressBar();
            redeemRedPacket(redPacket.getId());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records in preferences that this page is in the foreground; onPause clears the flag.
        preferences.setOfflinePageVisible(true);
        // 登录状态下，隐藏限时活动入口
        limitTimeLabel.setVisibility(SapiAccountManager.getInstance().isLogin() ? View.GONE : View.VISIBLE);
        // On this channel, the red packet fetch calls refreshContent itself on success with or
        // without a packet and on failure, so the list is still refreshed once.
        if("baiduas".equals(ActivityUtil.getChannel()) && NetworkUtil.isNetworkAvailable(getActivity())){
            loadRedPacket(true);
        }else {
            refreshContent();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        preferences.setOfflinePageVisible(false);
    }

    /**
     * 设置按钮监听
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ly_offline_trans_first :
                // 改变图标显示
                transFirstCheckBox.toggle();

                // toggle also fires onCheckedChanged, so the preference is written there as well;
                // both branches log the same event.
                if(transFirstCheckBox.isChecked()) {
                    preferences.setOfflineTransFirst(true);
                    StatService.onEvent(getActivity(),
                            "NotWi-Fi_useofflinepack",
                            "");
                } else {
                    preferences.setOfflineTransFirst(false);
                    StatService.onEvent(getActivity(),
                            "NotWi-Fi_useofflinepack",
                            "");
                }

                break;
            case R.id.offline_faq :
				StatService.onEvent(getActivity(), "click_commonproblem", "");
                openWebPage(getString(R.string.offline_faq),"http://app.translate.example/transapp/fetchcms?&req=read_html&id=82");
                break;
            case R.id.offline_limit_time_lable :
                // 此处需要登录,登录后返回此页面
                IOCFragmentActivity.startPageForResult(getActivity(), LoginFragment.class, null, 1020);
                break;
            case R.id.purchase_info :
                StatService.onEvent(getActivity(), "click_purchaseinformation", "");
                openWebPage(getString(R.string.offline_purchase_information),"http://app.translate.example/transapp/fetchcms?&req=read_html&id=81");
                break;
            default:
        }
    }

    /**
     * 打开网页
     * @param title：页面title
     * @param url：网页地址
     */
    private void openWebPage(String title, String url){
        Bundle args = new Bundle();
        args.putString("jump", url);
        args.putString("title", title);
        IOCFragmentActivity.startPage(getActivity(), CommonWebFragment.class, args);
    }

    /**
     * 跳转到下载离线包页面
     */
    public static void launch(Context context) {
        IOCFragmentActivity.startPage(context, DownloadOfflineFragment.class, null);
    }

    @Override
    public void onDestroy() {
        // Clears the listeners held by the shared DownloadManager instance when this page ends.
        DownloadManager.getInstance().clearListeners();
        super.onDestroy();
    }

    /**
     * 更改离线包设置
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId())
        {
            case R.id.cb_offline_trans_first :
                preferences.setOfflineTransFirst(isChecked);
                break;
            default:
                break;
        }
    }

    /**
     * 点击右上角订单按钮
     */
    @Override
    public void onTopbarCommitClick() {
        StatService.onEvent(getActivity(), "click_offlinepackmanage",
                "[离线包]单击右上角订单按钮的次数");
        IOCFragmentActivity.startPage(getActivity(), OfflineManageFragment.class, null);
        super.onTopbarCommitClick();
    }

    /**
     * 右上角订单按钮的可见性判断
     */
    private void updateTopbarCommitVisibility(Map<String, OffLineDataList> list) {
        // Logged-out users never see the order button.
        if(!SapiAccountManager.getInstance().isLogin()) {
            setTopbarCommitVisibility(View.GONE);
            return;
        } else {
            setTopbarCommitVisibility(View.VISIBLE);
        }

        if(list == null) {
            return;
        }

        // Checks the paid and free sub-products of each paid pack; the first non-empty order list
        // keeps the button visible and ends the check.
        List<OffLineData> offLineDataList = list.get("pro").getList();
        for(int i = 0 ; i < offLineDataList.size() ; i ++) {
            List<OfflineSubData> subDataList = offLineDataList.get(i).getSubprod();
            List<OfflineSubData> freeSubDataList = offLineDataList.get(i).getFreesubprod();
            if(subDataList != null) {
                for(int j = 0; j < subDataList.size(); j ++) {
                    List<OfflineOrderData> orderList = subDataList.get(j).getOrderList();
                    if(orderList != null && orderList.size() > 0) {
                        return;
                    }
                }
            }
            if(freeSubDataList != null) {
                for(int j = 0; j < freeSubDataList.size(); j ++) {
                    List<OfflineOrderData> orderList = freeSubDataList.get(j).getOrderList();
                    if(orderList != null && orderList.size() > 0) {
                        return;
                    }
                }
            }
        }
        // Reached only when no sub-product of any paid pack has an order.
        setTopbarCommitVisibility(View.GONE);
    }
    
    // 列表项的下载监听，不做处理
    private static void emptyAction() {
    }

    /**
     * 加载红包，并尝试兑换
     */
    private void loadRedPacket(boolean isLoadData){
        // isLoadData decides what follows a fetched packet: true refreshes the list and false
        // redeems the packet at once.
        TranslateApi.distributeRedPacket(getActivity(), new SimpleCallback<String>() {
            @Override
            public void onSuccess(int result, String json) {
                Logger.logInfo(json);
                redPacket = JsonResponseParser.parseRedPacket(json);
                if(redPacket != null ){
                        // An isActive of 0 stores the packet as inactive; any other value, for
                        // example 1, stores it as active.
                        if(redPacket.getIsActive() == 0){
                            preferences.setRedPacketActive(false);
                        }else {
                            preferences.setRedPacketActive(true);
                        }
                        if(redPacket != null && !isLoadData){
                            redeemRedPacket(redPacket.getId());
                        }else if (redPacket != null ){
                            refreshContent();
                        }

                }else {
                    // A missing or unparsable packet still refreshes the list, and so does a
                    // failed request.
                    refreshContent();
                }

            }

            @Override
            public void onFailure(Throwable error) {
                refreshContent();
            }
        });
    }

    /**
     * Redeems by buying the pack with the packet's id; an error code of 0 parsed from the response
     * counts as success.
     */
    private void redeemRedPacket(int id){
        TranslateApi.buyOfflinePack(getActivity(), id, new SimpleCallback<String>() {
            @Override
            public void onSuccess(int result, String json) {
                super.onSuccess(result, json);
                Logger.logInfo(json);
                int code = JsonResponseParser.parseErrorCode(json);
                if(code == 0){
                    refreshContent();
                    // A success refreshes the list and marks the red packet active; other codes
                    // and failures only hide the progress bar.
                    lastLang = "";
                    preferences.setRedPacketActive(true);
                }else {
                    hideProgressBar();
                }

            }

            @Override
            public void onFailure(Throwable error) {
                hideProgressBar();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared for every result, before any branch can set it again.
        lastLang = "";
        if (requestCode == 1020 && resultCode == Activity.RESULT_OK) {
            StatService.onEvent(getActivity(), "download_buy_loginfinished",
                    "[离线包]点击立即购买后跳转到登录页并登录成功的次数");
            refreshContent();
        } else if (requestCode == 2000) {
            if(resultCode == Activity.RESULT_OK) {
                if(data != null) {
                    OffLineData extra = data.getParcelableExtra("data");
                    if(extra != null) {
                        lastLang = extra.getLang();
                    }
                    refreshContent();
                }
            }
        }else if(requestCode == 1022 && resultCode == Activity.RESULT_OK){
            // Request 1022 fetches the red packet again and redeems it straight away.
            loadRedPacket(false);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the paid list has this listener, so the position is looked up through
        // payListAdapter.
        OffLineData offLineData = payListAdapter.getOfflineData(position);
        StatService.onEvent(getActivity(),
                "click_offlinepackdetails",
                ""+ offLineData.getLang());
        OfflineDetailFragment.start(getActivity(), offLineData, false);
    }
}
