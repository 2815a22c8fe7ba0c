/*
 * Runs the transfer home page: two entry views start a transfer to a bank card or to an account,
 * and a list shows past payees. The list is filled first from PayeeCache and then from paged
 * history requests. onCreate builds the views, restores the card-entry flags from shared
 * preferences and the cached payees, then sends the first history request. Every bean reports back
 * through handleResponse or handleFailure, which branch on the request type number. Tapping a row
 * sends a check request, and its answer fills a TransferRequest in BeanRequestCache before a
 * confirm page opens. A long press confirms and then sends a delete request. mData is shared by
 * the adapter and all handlers, and mStart/mModifyTime carry the paging cursor between requests.
 */
package com.baidu.wallet.transfer;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.apollon.base.widget.NetImageView;
import com.baidu.apollon.eventbus.EventBus;
import com.baidu.apollon.utils.CheckUtils;
import com.baidu.apollon.utils.DisplayUtils;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.apollon.utils.SharedPreferencesUtils;
import com.baidu.wallet.core.utils.StringUtils;
import com.baidu.apollon.utils.support.ViewHelper;
import com.baidu.qapm.agent.instrument.Instrumented;
import com.baidu.qapm.agent.instrument.QapmTraceInstrument;
import com.baidu.wallet.BaiduWalletServiceController;
import com.baidu.wallet.api.BaiduWalletDelegate;
import com.baidu.wallet.api.WalletLoginHelper;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.base.datamodel.TransferArriveInfo;
import com.baidu.wallet.base.datamodel.TransferRequest;
import com.baidu.wallet.base.stastics.StatServiceEvent;
import com.baidu.wallet.base.widget.BdActionBar;
import com.baidu.wallet.base.widget.BdMenu;
import com.baidu.wallet.base.widget.BdMenuItem;
import com.baidu.wallet.base.widget.CustomerServiceMenu;
import com.baidu.wallet.base.widget.PromotionView;
import com.baidu.wallet.base.widget.dialog.PromptDialog;
import com.baidu.wallet.base.widget.pulltorefresh.PullToRefreshBase;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.WalletGlobalUtils;
import com.baidu.wallet.transfer.beans.TransferBeanFactory;
import com.baidu.wallet.transfer.beans.TransferCardCheckBean;
import com.baidu.wallet.transfer.beans.TransferDeleteBean;
import com.baidu.wallet.transfer.beans.TransferHistoryBean;
import com.baidu.wallet.transfer.beans.TransferPreCheckBean;
import com.baidu.wallet.transfer.util.AmountParser;
import com.baidu.wallet.transfer.util.PayeeCache;
import com.baidu.wallet.transfer.datamodel.Payee;
import com.baidu.wallet.transfer.datamodel.TransferCardCheckResponse;
import com.baidu.wallet.transfer.datamodel.TransferHistoryResponse;
import com.baidu.wallet.transfer.datamodel.TransferPreCheckResponse;
import com.baidu.wallet.transfer.ui.widget.TransferHomePageLoadingLayout;
import com.baidu.wallet.transfer.ui.widget.TransferMultiAccountSelectDialog;
import com.baidu.wallet.transfer.ui.widget.TransferPullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 转账首页
 * 
 */
@Instrumented
public class TransferHomePageActivity extends TransferBaseActivity implements
        View.OnClickListener {
    /**
     * Tag passed to the factory for the pre-check, card-check and delete beans, and returned by
     * getTag for the history bean.
     */
    private static final String PAGE_TAG = "TransferHomePageActivity";
    /**
     * Backing list read directly by PayeeListAdapter. updatePayeeList replaces or appends to it,
     * and the delete branch removes from it. After each change it is written to PayeeCache and the
     * adapter is notified.
     */
    private List<Payee> mData = new ArrayList<Payee>();

    /**
     * 上一次请求服务器返回start值
     */
    private String mStart = "0";

    /**
     * 上一次请求服务器返回modify_time值
     */
    private String mModifyTime = "0";

    /**
     * Sent as is in every history request; nothing in this class changes it.
     */
    private String mIsQueryBindCard = "0";
    /**
     * 是否有数据可以从服务器加载
     */
    private boolean isMoreDataToLoad = true;
    /**
     * 列表的adapter
     */
    private PayeeListAdapter mAdapter;

    /**
     * 转账至银行卡标记
     */
    private boolean isTransferToCardEnable = false;

    /**
     * 历史列表
     */
    private ListView mListView;

    /**
     * View that fades out in startAnimationAndUpdatePayeeList before the first payees replace the
     * empty-state picture.
     */
    private LinearLayout mTransferLlAll;

    /**
     * 转账至银行界面
     */
    private View mTrans2CardView;

    /**
     * 转账至内部账户
     */
    private View mTrans2AccountView;

    /**
     * 转账至银行界面item布局
     */
    private View mTrans2CardLl;

    /**
     * 转账至银行界面描述tip
     */
    private TextView mTrans2CardNoService;

    /**
     * 无转账数据时的背景图
     */
    private ImageView mIvMainPageTipPic;

    /**
     * Keys in the wallet preferences file holding the last history response's is_interbank_offline
     * flag, message and tip, so the card entry can be restored before the network answers.
     */
    private static String KEY_FOR_TRANSFER_BANK_FLAG = "transfer_bank_flag";

    /**
     * Holds interbank_offline_msg; read back into mInterBankOfflineMsg only when the stored flag
     * is "2".
     */
    private static String KEY_FOR_TRANSFER_BANK_MSG = "transfer_bank_msg";

    /**
     * Holds interbank_offline_tips, shown as a toast when the disabled card entry is tapped.
     */
    private static String KEY_FOR_TRANSFER_BANK_TIP = "transfer_bank_tip";
    /**
     * Alpha values for the enabled or disabled card entry and for list rows whose payee is
     * offline.
     */
    private static final float ENABLE_ALPHA_VALUE = 1.0f;
    private static final float DISABLE_ALPHA_VALUE = 0.5f;

    /**
     * Dialog id for choosing between the old and the new account when a pre-check reports a
     * changed payee.
     */
    private static final int MULTI_ACCOUNT_SELECT_DIALOG = 257;

    /**
     * 单次删除的弹框
     */
    private static final int DIALOG_ACCOUNT_HISTORY_DELETE = 258;

    /**
     * longclick的向服务器删除的数据
     */
    private Payee mLongClickSelectedPayee;

    /**
     * 转账功能不可用时的提示
     */
    private String mInterBankOfflineMsg;

    /**
     * 转账功能不可用时的提示二
     */
    private String mInterBankOfflineTips;

    /**
     * 精养池在列表前面的广告区
     */
    private PromotionView mPromotionView;

    /**
     * The promotion view sits in this wrapper while the empty-state picture is visible.
     */
    private LinearLayout mLlPromotionWrap1;

    /**
     * The promotion view sits in this wrapper once the list has rows.
     */
    private LinearLayout mLlPromotionWrap2;

    /**
     * 转账到卡标题
     */
    private TextView mTrans2CardTitle;

    /**
     * 标题栏
     */
    private View mTitleLayout;

    /**
     * Amount hint from the last pre-check response. It is reset to "" before each pre-check and
     * copied into TransferRequest.mAmountDefaultHint.
     */
    private String accountAmountDefaultHint;

    /**
     * 选中的转账到卡历史记录
     */
    private Payee payeeCardItemSelected;

    /**
     * Kept so onListViewItemClick can destroy the previous card-check bean before a new check
     * starts.
     */
    private TransferCardCheckBean mTransferCardCheckBean;

    /**
     * Kept so onListViewItemClick can destroy the previous pre-check bean before a new check
     * starts.
     */
    private TransferPreCheckBean mTransferPreCheckBean;

    /**
     * Current and changed payee from a pre-check. The second is set only when
     * payee_change_history.is_changed is "1". The multi-account dialog shows both.
     */
    private TransferPreCheckResponse.TransferPayeeInfo mTransferPayeeInfo,
            mTransferPayeeInfoNew;

    /**
     * Arrival info from the last pre-check, copied into the account TransferRequest when present.
     */
    private TransferArriveInfo mTransferArriveInfo;

    /**
     * 下拉刷新列表
     */
    private TransferPullToRefreshListView mContainer;

    /***
     * 客服浮层菜单
     */
    private BdMenu mBdMenu;

    /***
     * 客服url
     */
    private String mCustomerServiceUrl;

    /**
     * Order matters here. initView must create mAdapter, mTrans2CardView and the picture before
     * setHistoryFromCache touches them. The cached rows show at once, and then the history request
     * with mStart "0" refreshes them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        QapmTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.layout(mAct, "wallet_transfer_main"));
        initActionBar("wallet_transfer_homepage_title");
        initView();
        setHistoryFromCache();
        excuteFetchHistoryHttp();
        QapmTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    /**
     * 初始化View
     */
    private void initView() {
        // Must run first, since wrapHeader, insertTitleHeader and setViewAdapter below all use
        // mListView and mAdapter created there.
        initPullToRefershListView();
        View mHeaderView = LayoutInflater.from(mAct)
                .inflate(ResUtils.layout(mAct, "wallet_transfer_main_header"),
                        null);
        // Adds the first list header, so getHeaderViewsCount becomes 1; the title header below
        // makes it 2.
        wrapHeader(mHeaderView);
        // Title header starts hidden and is shown by setTitleVisible once payees exist.
        insertTitleHeader(
                ResUtils.getString(mAct, "wallet_transfer_history_all_title"),
                false);
        setViewAdapter();
        mTrans2CardView = findViewById(ResUtils.id(mAct,
                "transfer_to_card"));
        mTrans2AccountView = findViewById(ResUtils.id(mAct,
                "transfer_to_account"));
        mTrans2CardLl = findViewById(ResUtils.id(mAct,
                "transfer_to_card_ll"));
        mTrans2CardNoService = (TextView) findViewById(ResUtils.id(
                mAct, "transfer_to_card_no_service"));
        mTrans2CardTitle = (TextView) findViewById(ResUtils.id(mAct,
                "transfer_to_card_title"));
        mIvMainPageTipPic = (ImageView) findViewById(ResUtils.id(mAct,
                "transfer_tip"));
        // Built in code rather than found in the layout; updatePromoteView later attaches it to
        // one of the two wrappers.
        mPromotionView = new PromotionView(mAct);
        mLlPromotionWrap1 = (LinearLayout) findViewById(ResUtils.id(mAct,
                "ll_promotion_wrap1"));
        mLlPromotionWrap2 = (LinearLayout) findViewById(ResUtils.id(mAct,
                "ll_promotion_wrap2"));
        mTransferLlAll = (LinearLayout) this.findViewById(ResUtils.id(mAct,
                "wallet_transfer_all"));
        // Both entry views route to this activity's onClick, which tells them apart by identity.
        mTrans2CardView.setOnClickListener(this);
        mTrans2AccountView.setOnClickListener(this);
        BdActionBar bar = (BdActionBar) findViewById(ResUtils.id(
                this.getActivity(), "bdactionbar"));
        // Shows the overflow button in the action bar's second right zone; tapping it opens
        // mBdMenu.
        bar.setRightImgZone2Visibility(View.VISIBLE);
        bar.setRightImgZone2Enable(true);
        bar.setRightImgZone2Src(
                ResUtils.drawable(getActivity(), "wallet_base_overflow"),
                ResUtils.getString(getActivity(), "wallet_base_bdaction_more"));
        bar.setRightImgZone2OnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QapmTraceInstrument.enterViewOnClick(this, view);
                // mBdMenu is assigned a few lines below, but this only runs on a click, after
                // initView has finished.
                mBdMenu.show();
                QapmTraceInstrument.exitViewOnClick();
            }
        });
        // The menu is anchored on the bar's right zone. The same number 100001 is handled by
        // mOnItemClickListener as the transfer-record entry.
        mBdMenu = new CustomerServiceMenu(bar.getRightZoneView(),
                100001);
        mBdMenu.setMenuItemClickListener(mOnItemClickListener);
    }

    /**
     * 初始化异步刷新控件
     */
    private void initPullToRefershListView() {
        mContainer = (TransferPullToRefreshListView) this
                .findViewById(ResUtils.id(mAct, "container"));

        // Pull-down and scroll loading both start off; they are turned on only when cached or
        // server payees exist.
        setPullToRefreshEnableAndHeadViewVisible(false);
        setScrollLoadEnableAndFootViewText(false);
        mListView = mContainer.getRefreshableView();
        mListView.setBackgroundColor(
                ResUtils.getColor(mAct, "bd_wallet_white"));
        mListView.setAlwaysDrawnWithCacheEnabled(true);
        mListView.setCacheColorHint(
                ResUtils.getColor(mAct, "bd_wallet_white"));
        // A transparent selector, so pressed rows show no highlight from the list itself.
        mListView.setSelector(new ColorDrawable(0));
        mListView.setDivider(null);
        mListView.setFadingEdgeLength(0);
        mListView.setFooterDividersEnabled(false);
        mListView.setHeaderDividersEnabled(false);
        mContainer.setOnRefreshListener(
                new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // 下拉只结束刷新动效,不发请求
                        mContainer.onPullDownRefreshComplete();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Loads the next page with the current mStart and mModifyTime. The refresh
                        // footer is closed again in the type 5 branch of handleResponse or
                        // handleFailure.
                        excuteFetchHistoryHttp();
                    }
                });
        mAdapter = new PayeeListAdapter(mAct);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                QapmTraceInstrument.enterAdapterViewOnItemClick(this, parent, view, position, id);
            	// List positions count the two header views, so for example position 2 maps to
            	// mData index 0.
            	position = position -mListView.getHeaderViewsCount();
                // Taps on a header or the footer give an index outside mData and are ignored.
                if (getHistoryData() == null || position < 0
                        || position >= getHistoryData().size()) {
                    QapmTraceInstrument.exitAdapterViewOnItemClick();
                    return;
                }
                // A second tap within the fast-double-click window is dropped, so one row cannot
                // fire two check requests.
                if (CheckUtils.isFastDoubleClick()) {
                    QapmTraceInstrument.exitAdapterViewOnItemClick();
                    return;
                }

                Payee payeeView = getHistoryData().get(position);
                onListViewItemClick(payeeView);
                QapmTraceInstrument.exitAdapterViewOnItemClick();
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view,
                        int position, long id) {
                	// Same header shift as the click listener: with two headers, long-pressed
                	// position 3 is mData index 1.
                	position = position -mListView.getHeaderViewsCount();
                    if (getHistoryData() == null || position < 0
                            || position >= getHistoryData().size()) {
                        return true;
                    }
                    // The dialog only asks for confirmation. The payee is stored next, and the
                    // delete request is sent only from the dialog's positive button, which can
                    // only be pressed after this returns.
                    WalletGlobalUtils.safeShowDialog(mAct,
                            DIALOG_ACCOUNT_HISTORY_DELETE, ResUtils.getString(mAct,
                                    "wallet_transfer_confirm_delete"));
                    mLongClickSelectedPayee = getHistoryData().get(position);
                    // Returning true consumes the long press, so no item click follows it.
                    return true;
                }
            });
    }

    /**
     * Turns pull-down on or off and passes the same flag to hideImage when the header layout is
     * the home-page loading layout.
     */
    private void setPullToRefreshEnableAndHeadViewVisible(boolean pullRefreshEnable) {
        mContainer.setPullRefreshEnabled(pullRefreshEnable);
        if (mContainer.getHeaderLoadingLayout() instanceof TransferHomePageLoadingLayout) {
            ((TransferHomePageLoadingLayout) mContainer.getHeaderLoadingLayout()).hideImage(pullRefreshEnable);
        }
    }

    /**
     * Sets the footer labels on every call, whatever the flag, so they are in place whenever
     * scroll loading is turned on.
     */
    private void setScrollLoadEnableAndFootViewText(boolean scrollLoadEnable) {
        mContainer.setScrollLoadEnabled(scrollLoadEnable);
        mContainer.getFooterLoadingLayout().setRefreshingLabel(
                ResUtils.getString(mAct,
                        "wallet_transfer_pull_up_load_more"));
        mContainer.getFooterLoadingLayout().setNoMoreDataLabel(
                ResUtils.getString(mAct,
                        "wallet_transfer_no_more_data"));
    }

    /**
     * Restores the card-entry state saved by the last history response. With an empty preference,
     * getBankFlag returns "" and the entry counts as enabled.
     */
    private void setHistoryFromCache() {
        updateTranfer2CardFlag(getBankFlag(KEY_FOR_TRANSFER_BANK_FLAG),
                getBankFlag(KEY_FOR_TRANSFER_BANK_MSG), getBankFlag(KEY_FOR_TRANSFER_BANK_TIP));
        // 从缓存获取列表数据
        Payee[] local_data = PayeeCache.getInstance(mAct)
                .getPayees(0);
        // Cached payees replace mData and turn pull-down on. Scroll loading stays off until a
        // server page arrives.
        if (local_data != null && local_data.length > 0) {
            setTitleVisible(true);
            if (mData == null) {
                mData = new ArrayList<Payee>();
            }
            mData.clear();
            mData.addAll(Arrays.asList(local_data));
            mAdapter.notifyDataSetChanged();
            setPullToRefreshEnableAndHeadViewVisible(true);
        } else {
            // 没有本地缓存,显示蓝球大图,并且不允许下拉刷新
            setPullToRefreshEnableAndHeadViewVisible(false);
            // handleResponse later checks this visibility to choose the animated first fill.
            mIvMainPageTipPic.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns "" when there is no activity or no key; otherwise the stored value, with "" as the
     * default. The cast holds because setBankFlag only ever stores Strings.
     */
    public String getBankFlag(String strConst) {
        if (mAct == null || TextUtils.isEmpty(strConst)) {
            return "";
        }
        Object result = SharedPreferencesUtils.getParam(mAct,
                "com.baidu.wallet.preferences_name", strConst, "");
        return (String) result;
    }

    /**
     * Null or empty values are stored as "", so later reads never return null.
     */
    public void setBankFlag(String strConst, String strValue) {
        String val = TextUtils.isEmpty(strValue) ? "" : strValue;
        SharedPreferencesUtils.setParam(mAct,
                "com.baidu.wallet.preferences_name", strConst, val);
    }

    /**
     * Sends one history page request with the current cursor. The result comes back to
     * handleResponse or handleFailure under request type 5, the same number given to the factory.
     */
    private void excuteFetchHistoryHttp() {
        TransferHistoryBean mTransferHistoryBean = (TransferHistoryBean) TransferBeanFactory
                .getInstance().getBean(mAct,
                        5,
                        getTag());
        mTransferHistoryBean.setRequestParams(
                0,
                mStart, mIsQueryBindCard,
                mModifyTime);
        mTransferHistoryBean.setResponseCallback(this);
        mTransferHistoryBean.execBean();
    }

    /**
     * Clears the previous payee, hint and arrival info first, so fields the new response lacks
     * cannot carry over into fillAccountRequest.
     */
    private void executeTransPreCheckHttp(String mNum, String mIdTpl, String payeeType) {
        // 先清空上一次的转账信息
        mTransferPayeeInfo = null;
        mTransferPayeeInfoNew = null;
        accountAmountDefaultHint = "";
        mTransferArriveInfo = null;
        mTransferPreCheckBean = (TransferPreCheckBean) TransferBeanFactory
                .getInstance().getBean(mAct,
                        15,
                        PAGE_TAG);
        // mNum is the payee's recv_card_num and payeeType is "1" when called from
        // onListViewItemClick.
        mTransferPreCheckBean.setRequestParams(mNum, mIdTpl, payeeType);
        mTransferPreCheckBean.setResponseCallback(this);
        mTransferPreCheckBean.execBean();
        // Shows dialog -2 while the request runs; both the type 15 response and failure branches
        // dismiss it.
        WalletGlobalUtils.safeShowDialog(mAct,
                -2, "");
    }

    /**
     * 请求转账到卡检查接口
     */
    private void executeCardCheckHttp(String recvName, String recvBankCode,
            String recvCardNumber, String idTpl) {
        mTransferCardCheckBean = (TransferCardCheckBean) TransferBeanFactory
                .getInstance().getBean(mAct,
                        10,
                        PAGE_TAG);
        mTransferCardCheckBean.setCardInfo(recvName, recvBankCode, recvCardNumber);
        mTransferCardCheckBean.setIdTpl(idTpl);
        mTransferCardCheckBean.setResponseCallback(this);
        mTransferCardCheckBean.execBean();
        WalletGlobalUtils.safeShowDialog(mAct,
                -2, "");
    }

    /**
     * 请求转账历史删除接口
     *
     */
    private void executeDeleteHistoryHttp() {
        // Without a selected payee or its id_tpl, no request is sent and no dialog is shown.
        if (mLongClickSelectedPayee == null || TextUtils
                .isEmpty(mLongClickSelectedPayee.id_tpl)) {
            return;
        }
        TransferDeleteBean mTransferDeleteBean = (TransferDeleteBean) TransferBeanFactory
                .getInstance().getBean(mAct,
                        17,
                        PAGE_TAG);
        mTransferDeleteBean.setIdTpl(mLongClickSelectedPayee.id_tpl);
        mTransferDeleteBean.setResponseCallback(this);
        mTransferDeleteBean.execBean();
        WalletGlobalUtils.safeShowDialog(mAct,
                -2, "");
    }

    /**
     * Only a history entry with recv_type "1" goes to the confirm page with a prefilled request.
     * Any other case, including the null passed by onClick, opens the empty bank-card form. With a
     * negative request code, startActivityForResult delivers no result back.
     */
    private void jump2Card(Payee entity, TransferCardCheckResponse response) {
        Intent intent;
        if (entity != null && "1".equals(entity.recv_type)) {
            intent = new Intent(mAct, TransferConfirmActivity.class);
            fillCardRequest(entity, response);
            intent.putExtra("intent_history_type", true);
        } else {
            intent = new Intent(mAct, TransferBankCardActivity.class);
        }
        this.startActivityForResult(intent, -1);
    }

    /**
     * A non-null payee info goes to the confirm page with a prefilled request; null, as from
     * onClick, opens the empty account form.
     */
    private void jump2Account(TransferPreCheckResponse.TransferPayeeInfo info) {
        Intent intent;
        if (info != null) {
            intent = new Intent(mAct,
                    TransferConfirmActivity.class);
            fillAccountRequest(info);
            intent.putExtra("intent_history_type", true);
        } else {
            intent = new Intent(mAct,
                    TransferAccountActivity.class);
        }
        this.startActivityForResult(intent, -1);
    }

    /**
     * 填充转账到账户需要的数据
     *
     * @param info
     */
    private void fillAccountRequest(TransferPreCheckResponse.TransferPayeeInfo info) {
        if (info == null) {
            return;
        }
        TransferRequest request = new TransferRequest();
        request.mTransferType = 2;
        request.mPayee_type = StringUtils.trimAll(info.payee_recv_type);
        request.mAccount = StringUtils.trimAll(info.payee_username);
        request.mAccountToDisplay = StringUtils.trimAll(info.payee_account_display);
        request.mPayeeName = StringUtils.trimAll(info.payee_true_name);
        request.mPayeeCanCheck = StringUtils.trimAll(info.payee_can_check);
        request.mPayeeMobile = StringUtils.trimAll(info.payee_mobile);
        request.mIconShow = StringUtils.trimAll(info.portrait_sign);
        request.mPayeeIsAuthod = StringUtils.trimAll(info.payee_is_authod);
        request.mSuggetNotifyPayeeMobileShow = StringUtils.trimAll(info.notify_payee_mobile);
        request.mSuggetNotifyPayeeMobileBack = info.notify_payee_mobile_back;
        // The pre-check response may leave the hint null, so it is normalised to "".
        if (accountAmountDefaultHint == null) {
            accountAmountDefaultHint = "";
        }
        request.mAmountDefaultHint = accountAmountDefaultHint;

        // Arrival info is copied only when the last pre-check supplied one.
        if (mTransferArriveInfo != null) {
            request.mTransferArriveInfo = mTransferArriveInfo;
        }
        BeanRequestCache.getInstance().addBeanRequestToCache(request.getRequestId(),
                request);
    }

    /**
     * 填充转账到卡需要的数据
     *
     * @param entity
     * @param response
     */
    private void fillCardRequest(Payee entity,
            TransferCardCheckResponse response) {
        if (entity == null) {
            return;
        }
        TransferRequest request = new TransferRequest();
        request.mTransferType = 1;
        request.mPayeeName = StringUtils.trimAll(entity.recv_name);
        request.mAccount = StringUtils.trimAll(entity.recv_card_num);
        request.mAccountToDisplay = StringUtils.trimAll(entity.recv_card_num_display);
        request.mPayeeBankName = StringUtils
                .trimAll(entity.recv_bank_name);
        request.mPayeeBankCode = StringUtils
                .trimAll(entity.recv_bank_code);
        request.mIconShow = StringUtils
                .trimAll(entity.bank_code_url);
        request.mIdTpl = StringUtils.trimAll(entity.id_tpl);
        if (response != null) {
            request.mSuggetNotifyPayeeMobileShow = StringUtils
                    .trimAll(response.bind_card_mobile);
            request.mSuggetNotifyPayeeMobileBack = StringUtils
                    .trimAll(response.payee_mobike_back);
            request.mAmountDefaultHint = StringUtils.trimAll(response
                    .amount_default_hint);
            request.mTransferArriveInfo = response.arrive_info;
        }
        BeanRequestCache.getInstance().addBeanRequestToCache(request.getRequestId(),
                request);
    }

    /**
     * Dispatches on the request type number; types not handled here go to the base class.
     */
    @Override
    public void handleResponse(int mRequestType, Object data, String responseTxt) {
        if (mRequestType == 5) {
            // Closes the pull-up footer first, so the loading state ends even if the data is not a
            // history response.
            mContainer.onPullUpRefreshComplete();
            if (data != null && data instanceof TransferHistoryResponse) {
                TransferHistoryResponse response = (TransferHistoryResponse) data;
                // Card-entry state is refreshed and persisted on every history page, not just the
                // first.
                updateTranfer2CardFlag(response);
                // A visible picture means the list was empty, either with no cache or after
                // deleting every row. The first payees then arrive through a fade animation
                // instead.
                if (mIvMainPageTipPic.getVisibility() == View.VISIBLE) {
                    // 如果有缺省图,启动动效
                    startAnimationAndUpdatePayeeList(response);
                } else {
                    // 普通的更新payee,Promote
                    updatePayeeList(response);
                    updatePromoteView(response.promote_info);
                }
                //检查response中是否有客服文案信息，替换menu中的客服文案。
                if (!TextUtils.isEmpty(response.customer_service_copy)) {
                    // Removing the existing 100002 item first keeps repeated page loads from
                    // adding duplicate customer-service entries.
                    if (mBdMenu.findItem(100002) != null) {
                        mBdMenu.removeItem(100002);
                    }
                    mBdMenu.add(100002, response.customer_service_copy, response.customer_service_icon);
                    mBdMenu.notifyMenuSetChanged();

                    // Stored for the 100002 branch of mOnItemClickListener, which opens it only
                    // when non-empty.
                    mCustomerServiceUrl = response.customer_service_url;
                }
            }
        } else if (mRequestType == 15) {
            // Closes the dialog shown by executeTransPreCheckHttp before handling the payload.
            WalletGlobalUtils.safeDismissDialog(mAct,
                    -2);
            if (data != null && data instanceof TransferPreCheckResponse) {
                handleTransferPreCheckResponse((TransferPreCheckResponse) data);
            }
        } else if (mRequestType == 10) {
            WalletGlobalUtils.safeDismissDialog(mAct,
                    -2);
            if (data != null && data instanceof TransferCardCheckResponse) {
                TransferCardCheckResponse response = (TransferCardCheckResponse) data;
                // payeeCardItemSelected is the row set in onListViewItemClick when the card check
                // was sent.
                jump2Card(payeeCardItemSelected, response);
            } else {
                // Any other payload drops the selection, as handleFailure does for type 10.
                payeeCardItemSelected = null;
            }
        } else if (mRequestType == 17) {
            WalletGlobalUtils.safeDismissDialog(mAct,
                    -2);
            // If the selected payee is already gone, nothing changes; contains relies on Payee
            // equality.
            if (mData == null || mData.isEmpty()
                    || mLongClickSelectedPayee == null
                    || !mData.contains(mLongClickSelectedPayee)) {
                return;
            }
            // remove(Object) drops only the first element equal to the selected payee.
            mData.remove(mLongClickSelectedPayee);
            mAdapter.notifyDataSetChanged();
            // Deleting the last row puts the page back in the same empty state as an empty first
            // page in updatePayeeList.
            if (mData == null || mData.size() == 0) {
                // 蓝球出现,文字提示消失,历史文字消失,下拉,加载更多消失
                mIvMainPageTipPic.setVisibility(View.VISIBLE);
                updatePromoteView(null);
                setPullToRefreshEnableAndHeadViewVisible(false);
                setScrollLoadEnableAndFootViewText(false);
                setTitleVisible(false);
            }
            // Rewrites the cache from the new list; an empty list clears it instead.
            saveHistoryDataToCache();
        } else {
            super.handleResponse(mRequestType, data, responseTxt);
        }
    }

    /**
     * Applies the server flags and then saves them, so the next onCreate restores the same
     * card-entry state through setHistoryFromCache.
     */
    private void updateTranfer2CardFlag(TransferHistoryResponse response) {
        if (response == null) {
            return;
        }
        updateTranfer2CardFlag(response.is_interbank_offline,
                response.interbank_offline_msg,
                response.interbank_offline_tips);
        setBankFlag(KEY_FOR_TRANSFER_BANK_FLAG, response.is_interbank_offline);
        setBankFlag(KEY_FOR_TRANSFER_BANK_MSG, response.interbank_offline_msg);
        setBankFlag(KEY_FOR_TRANSFER_BANK_TIP, response.interbank_offline_tips);
    }

    /**
     * "1" hides the card entry and disables it. "2" shows it dimmed with the server message and
     * tip. Any other value, including "" on first launch, shows it enabled with no messages.
     */
    private void updateTranfer2CardFlag(String is_interbank_offline,
            String interbank_offline_msg,
            String interbank_offline_tips) {
        if (TextUtils.equals("1", is_interbank_offline)) {
            isTransferToCardEnable = false;
            mTrans2CardView.setVisibility(View.GONE);
            mInterBankOfflineMsg = "";
            mInterBankOfflineTips = "";
        } else if (TextUtils.equals("2", is_interbank_offline)) {
            isTransferToCardEnable = false;
            mInterBankOfflineMsg = interbank_offline_msg;
            mInterBankOfflineTips = interbank_offline_tips;
            updateTrans2CardState();
        } else {
            isTransferToCardEnable = true;
            mInterBankOfflineMsg = "";
            mInterBankOfflineTips = "";
            updateTrans2CardState();
        }
    }

    /**
     * Uses 1.0 alpha when enabled and 0.5 when disabled. The no-service line and grey title appear
     * only when disabled with a non-empty message; "1" never reaches here.
     */
    private void updateTrans2CardState() {
        mTrans2CardView.setVisibility(View.VISIBLE);
        ViewHelper.setAlpha(mTrans2CardLl,
                isTransferToCardEnable ? ENABLE_ALPHA_VALUE : DISABLE_ALPHA_VALUE);

        if (!isTransferToCardEnable && !TextUtils.isEmpty(mInterBankOfflineMsg)) {
            mTrans2CardNoService.setText(mInterBankOfflineMsg);
            mTrans2CardNoService.setVisibility(View.VISIBLE);
            mTrans2CardTitle.setTextColor(ResUtils.getColor(mAct,
                    "ebpay_text_999999"));
        } else {
            mTrans2CardNoService.setVisibility(View.GONE);
            mTrans2CardTitle.setTextColor(ResUtils.getColor(mAct,
                    "ebpay_text_333333"));
        }
    }

    /**
     * With no new payees, the picture stays; only the promotion and cursor update. Otherwise the
     * list area fades, and the picture is hidden and the list filled only when the animation ends.
     * The cursor therefore advances after the animation.
     */
    private void startAnimationAndUpdatePayeeList(
            final TransferHistoryResponse response) {
        if (response == null) {
            return;
        }

        if (response.payee == null || response.payee.length == 0) {
            // 没有新的刷新的数据,只更新精养池,更新start以及是否显示更多
            updatePromoteView(response.promote_info);
            updateStartAndLvHasMoreData(response);
            return;
        }
        Animation am = ResUtils.getAnimation(mAct,
                "wallet_transfer_alpha_image_hide");
        am.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The picture must be hidden before updatePromoteView runs, so the promotion moves
                // to the list-side wrapper.
                mIvMainPageTipPic.setVisibility(View.GONE);
                updatePayeeList(response);
                updatePromoteView(response.promote_info);
            }
        });
        mTransferLlAll.startAnimation(am);

    }

    /**
     * Updates the promotion content only when info is given; null keeps the current content but
     * still rechecks placement. A visible promotion goes in wrapper 1 while the picture shows and
     * in wrapper 2 otherwise.
     */
    private void updatePromoteView(TransferHistoryResponse.TransferPromoteInfo promote_info) {
        if (promote_info != null && mPromotionView != null) {
            mPromotionView.updatePromotionView("", promote_info.promote_icon,
                    promote_info.promote_desc, promote_info.promote_link);
        }
        // 处理精养池逻辑
        if (mPromotionView != null && mPromotionView.getVisibility() == View.VISIBLE) {
            if (mIvMainPageTipPic.getVisibility() == View.VISIBLE) {
                // 默认情况为空,无转账记录
                if (mPromotionView.getParent() == mLlPromotionWrap2) {
                    // 如果布局二有view,移除布局二的view,添加到布局一
                    mLlPromotionWrap2.removeAllViews();
                    mLlPromotionWrap1.removeAllViews();
                    mLlPromotionWrap1.addView(mPromotionView);
                } else if (mPromotionView.getParent() == null) {
                    mLlPromotionWrap1.removeAllViews();
                    mLlPromotionWrap1.addView(mPromotionView);
                }
            } else {
                if (mPromotionView.getParent() == mLlPromotionWrap1) {
                    // Same move in the other direction, once the list has rows and the picture is
                    // hidden.
                    mLlPromotionWrap1.removeAllViews();
                    mLlPromotionWrap2.removeAllViews();
                    mLlPromotionWrap2.addView(mPromotionView);
                } else if (mPromotionView.getParent() == null) {
                    mLlPromotionWrap2.removeAllViews();
                    mLlPromotionWrap2.addView(mPromotionView);
                }
            }
        }
    }

    /**
     * mStart "0" marks a first page. Non-empty first pages replace mData and turn on both
     * gestures, and later pages append. For example, 10 payees at start "0" clear the list and add
     * 10, and the next page adds its rows after them. An empty first page clears cache and list
     * and shows the empty state; an empty later page only moves the cursor.
     */
    private void updatePayeeList(TransferHistoryResponse response) {
        if (response == null) {
            return;
        }
        if (response.payee != null
                && response.payee.length > 0) {
            // 有数据, start为0,替换列表中所有的item,显示文字,更新start和更多按钮
            if (TextUtils.equals("0", mStart)) {
                if (mData == null) {
                    mData = new ArrayList<Payee>();
                }
                mData.clear();
                setPullToRefreshEnableAndHeadViewVisible(true);
                setScrollLoadEnableAndFootViewText(true);
            }
            setTitleVisible(true);
            if (mData == null) {
                mData = new ArrayList<Payee>();
            }
            mData.addAll(Arrays.asList(response.payee));
            mAdapter.notifyDataSetChanged();
            // Saved after every non-empty page, so the cache holds all rows loaded so far.
            saveHistoryDataToCache();
        } else { // 无联系人列表数据,如果start==0,代表不用显示列表了,
            if (TextUtils.equals("0", mStart)) {
                // Cache slot 0 is the same slot used by getPayees(0) and savePayees.
                PayeeCache.getInstance(mAct).clearPayees(
                        0);
                mIvMainPageTipPic.setVisibility(View.VISIBLE);
                setPullToRefreshEnableAndHeadViewVisible(false);
                setScrollLoadEnableAndFootViewText(false);
                setTitleVisible(false);
                if (mData == null) {
                    mData = new ArrayList<Payee>();
                }
                mData.clear();
                mAdapter.notifyDataSetChanged();
            }
        }
        // Runs last because the "0" checks above must read mStart before the response replaces it.
        updateStartAndLvHasMoreData(response);
    }

    /**
     * Writes the whole list into cache slot 0, or clears the slot when the list is empty or null.
     */
    private void saveHistoryDataToCache() {
        if (mData != null && mData.size() > 0) {
            PayeeCache.getInstance(mAct)
                    .savePayees(mData.toArray(new Payee[mData.size()]),
                            0);
        } else {
            PayeeCache.getInstance(mAct).clearPayees(
                    0);
        }
    }

    /**
     * next_modify_time is taken only while mStart is still "0", so it stays fixed across later
     * pages; start is taken whenever it is non-empty. is_last_page "1" means no more pages.
     */
    private void updateStartAndLvHasMoreData(TransferHistoryResponse response) {
        if (response == null) {
            return;
        }
        if (TextUtils.equals("0", mStart)) {
            if (!TextUtils.isEmpty(response.next_modify_time)) {
                mModifyTime = response.next_modify_time;
            }
        }
        if (!TextUtils.isEmpty(response.start)) {
            mStart = response.start;
        }
        if (!TextUtils.isEmpty(response.is_last_page)
                && "1".equals(response.is_last_page)) {
            isMoreDataToLoad = false;
        } else {
            isMoreDataToLoad = true;
        }

        // A last page with no rows skips setHasMoreData, leaving the footer as it was.
        if (!isMoreDataToLoad
                && (mData == null || (mData != null && mData.size() == 0))) {
            return;
        }
        // For example, 8 rows with is_last_page "1" gives (false, false), and 15 rows with another
        // page gives (true, true).
        mContainer.setHasMoreData(isMoreDataToLoad, mData != null && mData.size() > 10);
    }

    /**
     * Without payee_info nothing happens beyond the dialog already dismissed. With is_changed "1",
     * the new account is stored and the chooser dialog opens. Otherwise the confirm page opens
     * straight away with the current payee.
     */
    private void handleTransferPreCheckResponse(
            TransferPreCheckResponse response) {
        if (response == null) {
            return;
        }
        if (response.payee_info != null) {
            mTransferPayeeInfo = response.payee_info;
            accountAmountDefaultHint = response.amount_default_hint;
            mTransferArriveInfo = response.arrive_info;
            if (response.payee_change_history != null
                    && !TextUtils
                    .isEmpty(response.payee_change_history.is_changed) &&
                    "1".equals(response.payee_change_history.is_changed)) {
                mTransferPayeeInfoNew = response.payee_change_history.new_account;
                if (mTransferPayeeInfo != null || mTransferPayeeInfoNew != null) {
                    WalletGlobalUtils.safeShowDialog(mAct,
                            MULTI_ACCOUNT_SELECT_DIALOG, "");
                }
            } else {
                jump2Account(mTransferPayeeInfo);
            }
        }
    }

    /**
     * Creates the dialog objects only; their content is bound in onPrepareDialog each time they
     * are shown.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        if (id == MULTI_ACCOUNT_SELECT_DIALOG) {
            return new TransferMultiAccountSelectDialog(mAct);
        } else if(id == DIALOG_ACCOUNT_HISTORY_DELETE) {
            return new PromptDialog(mAct);
        }
        return super.onCreateDialog(id);
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        if (id == MULTI_ACCOUNT_SELECT_DIALOG) {
            // Rebinds both payees and listeners on every show, so the dialog reflects the latest
            // pre-check rather than the one it was created for.
            TransferMultiAccountSelectDialog mMutAccountDialog = (TransferMultiAccountSelectDialog) dialog;
            mMutAccountDialog.setDatasAndListener(mTransferPayeeInfo,
                    mTransferPayeeInfoNew, oldAccountClickLister,
                    newAccountClickLister);
        } else if (id == DIALOG_ACCOUNT_HISTORY_DELETE) {
            PromptDialog tmpDialog = (PromptDialog) dialog;
            // The message is read from WalletGlobalUtils.showStr rather than passed in here.
            tmpDialog.setMessage(WalletGlobalUtils.showStr);
            tmpDialog.setCanceledOnTouchOutside(true);
            tmpDialog.setCancelable(true);
            tmpDialog.setPositiveBtn(ResUtils.getString(mAct,
                            "wallet_transfer_delete"),
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            QapmTraceInstrument.enterViewOnClick(this, view);
                            // Dismisses before sending; executeDeleteHistoryHttp reads
                            // mLongClickSelectedPayee, set at long press.
                            WalletGlobalUtils.safeDismissDialog(mAct, DIALOG_ACCOUNT_HISTORY_DELETE);
                            executeDeleteHistoryHttp();
                            QapmTraceInstrument.exitViewOnClick();
                        }
                    });
        } else if(id == 28574) {
            prepareDialogToInviteRegistration(id, dialog,
                    ResUtils.getString(mAct, "wallet_transfe_invitation_registration"), "", "");
        } else if(id == 28576) {
            final String title = ResUtils.getString(mAct, "wallet_transfe_invitation_complete_info");
            prepareDialogToInviteRegistration(id, dialog, title, "", "");
        } else {
            super.onPrepareDialog(id, dialog);
        }
    }

    /**
     * Mirrors handleResponse: each branch first closes the footer or the dialog opened for its
     * request, then reports the error.
     */
    @Override
    public void handleFailure(int mRequestType, int errorType, String errorMsg) {
        if (mRequestType == 5) {
            mContainer.onPullUpRefreshComplete();
            // Error 5003 is passed to the login helper and the account is logged out, with no
            // toast.
            if (errorType == 5003) {// 5003退出登录
                WalletLoginHelper.getInstance()
                        .handlerWalletError(5003);
                AccountManager.getInstance(getActivity().getApplicationContext())
                        .logout();
            } else {
                GlobalUtils.toast(mAct, errorMsg);
            }
        } else if (mRequestType == 15) {
            WalletGlobalUtils.safeDismissDialog(mAct,
                    -2);
            // These pre-check codes each open a dialog with the same id carrying the server
            // message; 28574 also logs a statistics event. Any other code is only toasted.
            if (errorType == 28573) {
                WalletGlobalUtils.safeShowDialog(mAct, 28573, errorMsg);
            } else if(errorType == 28574) {
                mStatUtil.onEvent("Transferaccounts_wallet_fillinaccount_invitefriendshow");
                WalletGlobalUtils.safeShowDialog(mAct, 28574, errorMsg);
            } else if(errorType == 28575) {
                WalletGlobalUtils.safeShowDialog(mAct, 28575, errorMsg);
            } else if(errorType == 28576) {
                WalletGlobalUtils.safeShowDialog(mAct, 28576, errorMsg);
            } else {
                GlobalUtils.toast(mAct, errorMsg);
            }
        } else if (mRequestType == 10) {
            WalletGlobalUtils.safeDismissDialog(mAct,
                    -2);
            // Clears the tapped card row, so a later response cannot use a stale selection.
            payeeCardItemSelected = null;
            if (errorType == 28577) {
                WalletGlobalUtils.safeShowDialog(mAct, errorType, errorMsg);
            } else if(errorType == 28583) {
                WalletGlobalUtils.safeShowDialog(mAct, errorType, errorMsg);
            }else  {
                GlobalUtils.toast(mAct, errorMsg);
            }
        } else if (mRequestType == 17) {
            WalletGlobalUtils.safeDismissDialog(mAct,
                    -2);
            GlobalUtils.toast(mAct, errorMsg);
        } else {
            super.handleFailure(mRequestType, errorType, errorMsg);
        }
    }

    /**
     * Continues with the current payee from the chooser, then closes it.
     */
    View.OnClickListener oldAccountClickLister = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            QapmTraceInstrument.enterViewOnClick(this, view);
            jump2Account(mTransferPayeeInfo);
            WalletGlobalUtils.safeDismissDialog(mAct,
                    MULTI_ACCOUNT_SELECT_DIALOG);
            QapmTraceInstrument.exitViewOnClick();
        }
    };

    /**
     * Continues with the changed payee from payee_change_history, then closes the chooser.
     */
    View.OnClickListener newAccountClickLister = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            QapmTraceInstrument.enterViewOnClick(this, view);
            jump2Account(mTransferPayeeInfoNew);
            WalletGlobalUtils.safeDismissDialog(mAct,
                    MULTI_ACCOUNT_SELECT_DIALOG);
            QapmTraceInstrument.exitViewOnClick();
        }
    };

    /**
     * The statistic is logged before the double-click check, so suppressed taps still count. A
     * disabled card entry toasts the server tip, or a default string when there is none.
     */
    @Override
    public void onClick(View view) {
        QapmTraceInstrument.enterViewOnClick(this, view);
        if (view == mTrans2CardView) {
            // 转账到卡
            mStatUtil.onEvent("Transferaccounts_home_transfertobankcard");
            if (CheckUtils.isFastDoubleClick()) {
                QapmTraceInstrument.exitViewOnClick();
                return;
            }
            if (isTransferToCardEnable) {
                jump2Card(null, null);
            } else {
                if (!TextUtils.isEmpty(mInterBankOfflineTips)) {
                    GlobalUtils.toast(mAct, mInterBankOfflineTips);
                } else {
                    GlobalUtils.toast(mAct, ResUtils.getString(mAct,"wallet_transfe_to_card_no_service"));
                }
            }
        } else if (view == mTrans2AccountView) {
            // 转账到钱包账户
            mStatUtil.onEvent("Transferaccounts_home_transfertobaiduwallet");
            if (CheckUtils.isFastDoubleClick()) {
                QapmTraceInstrument.exitViewOnClick();
                return;
            }
            jump2Account(null);
        }
        QapmTraceInstrument.exitViewOnClick();
    }

    /**
     * Destroys earlier check beans, then logs the tap. Offline payees only toast. Card payees
     * ("1") get a card check; all others get a pre-check with recv_card_num, id_tpl and payee type
     * "1".
     */
    public void onListViewItemClick(Payee entity) {
        if (mTransferCardCheckBean != null) {
            mTransferCardCheckBean.destroyBean();
        }
        if (mTransferPreCheckBean != null)
            mTransferPreCheckBean.destroyBean();
        mStatUtil.onEvent("Transferaccoun_home_historicalaccountts");
        if (TextUtils.equals("1", entity.is_offline)) {
            // 转账不可用
            if (!TextUtils.isEmpty(entity.offline_msg)) {
                GlobalUtils.toast(mAct, entity.offline_msg);
            } else {
                GlobalUtils.toast(mAct, ResUtils.getString(mAct,"wallet_transfe_to_card_no_service"));
            }
            return;
        }

        if ("1".equals(entity.recv_type)) {
            executeCardCheckHttp(entity.recv_name, entity.recv_bank_code,
                    entity.recv_card_num, entity.id_tpl);
            // Remembered for the type 10 response, which passes it to jump2Card.
            payeeCardItemSelected = entity;
        } else {
            // 请求校验接口
            executeTransPreCheckHttp(entity.recv_card_num, entity.id_tpl, "1");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Any module event resets the cursor to the first page and refetches, so updatePayeeList
     * replaces the whole list rather than appending.
     */
    @Override
    public void onModuleEvent(EventBus.Event event) {
        mStart = "0";
        mModifyTime = "0";
        excuteFetchHistoryHttp();
    }

    /**
     * Wraps the header in a full-width RelativeLayout and adds it to the list; each call adds one
     * to getHeaderViewsCount, which the click listeners subtract.
     */
    private void wrapHeader(View mHeader) {
        if (mHeader == null) {
            return;
        }
        RelativeLayout mHeaderRoot = new RelativeLayout(mAct);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mHeaderRoot.addView(mHeader, layoutParams);
        mListView.addHeaderView(mHeaderRoot);
    }

    /**
     * Only the first call inflates and adds the title header; later calls return without changing
     * text or visibility.
     */
    public void insertTitleHeader(String text, boolean visible) {
        if (mTitleLayout != null) {
            return;
        }
        mTitleLayout = LayoutInflater.from(mAct)
                .inflate(
                        ResUtils.layout(mAct,
                                "wallet_transfer_history_title_header"), null);
        TextView mTitle = (TextView) mTitleLayout.findViewById(ResUtils.id(mAct,
                "trans_tip"));
        mTitle.setText(text);
        mTitleLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        wrapHeader(mTitleLayout);
    }

    /**
     * Called after both headers are added; before API 19, addHeaderView had to come before
     * setAdapter.
     */
    public void setViewAdapter() {
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Does nothing until insertTitleHeader has created the title view.
     */
    public void setTitleVisible(boolean visible) {
        if (mTitleLayout != null) {
            mTitleLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public boolean isEmpty() {
        return mData.isEmpty();
    }

    /**
     * Returns the live list the adapter reads, not a copy.
     */
    public List<Payee> getHistoryData() {
        return mData;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mStatUtil.onEvent("Transferaccounts_home_return");
    }

    @Override
    protected String getTag() {
        return PAGE_TAG;
    }

    /**
     * Reads the outer mData directly, so each change to mData must be followed by
     * notifyDataSetChanged.
     */
    public class PayeeListAdapter extends BaseAdapter {

        /**
         * Caches a row's child views in the row's tag, so recycled rows skip the lookups.
         */
        private class ItemViewHolder {
            NetImageView icon;
            TextView name;
            TextView account;
            View divider;
            View transItem;
        }

        private Context context;

        public PayeeListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            // Positions past the end return null instead of throwing.
            if (position < mData.size()) {
                return mData.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click listeners use positions, not ids.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            ItemViewHolder holder;

            // Inflates with the parent for layout params without attaching; the list attaches the
            // row itself.
            if (convertView == null) {
                convertView = LayoutInflater.from(mAct)
                        .inflate(
                                ResUtils.layout
                                        (context,
                                                "wallet_transfer_list_item"),
                                parent,
                                false);
                holder = new ItemViewHolder();
                holder.divider = convertView.findViewById(ResUtils.id(
                        context,
                        "divider"));
                holder.icon = (NetImageView) convertView.findViewById(
                        ResUtils.id
                                (context,
                                        "icon"));
                holder.name = (TextView) convertView.findViewById(ResUtils.id(
                        context,
                        "name"));
                holder.account = (TextView) convertView
                        .findViewById(ResUtils.id(context,
                                "account"));
                holder.transItem = convertView.findViewById(ResUtils.id(
                        context,
                        "rl_trans_item"));
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }

            // data bind on view
            Payee entity = mData.get(position);

            if (entity != null) {
                holder.name.setText(AmountParser.getPayeeName(context,
                        entity));

                // 显示账号
                if ("1".equals(entity.recv_type)) {// 显示账号
                    Drawable drawable = ResUtils.getDrawable(mAct,
                        "wallet_transfer_arrow");
                    holder.account.setPadding(0,0,20,0);
                    // setCompoundDrawables needs explicit bounds. Shifting by 20 leaves a 20px
                    // gap, so a 24px-wide arrow spans 20 to 44.
                    drawable.setBounds(20, 0, drawable.getMinimumWidth()+20,
                        drawable.getMinimumHeight());
                    holder.account.setCompoundDrawables(null, null, drawable, null);
                    holder.account.setText(entity.recv_bank_name + " " + entity.recv_card_num_display);
                } else if ("10".equals(entity.recv_type)) {
                    Drawable drawable = ResUtils.getDrawable(mAct,
                        "wallet_transfer_arrow");
                    holder.account.setPadding(0,0,20,0);
                    drawable.setBounds(20, 0, drawable.getMinimumWidth()+20,
                        drawable.getMinimumHeight());
                    holder.account.setCompoundDrawables(null, null, drawable, null);
                    holder.account.setText(entity.recv_card_num_display);
                }

                bindItem(holder, entity);
                // Offline payees are drawn at 0.5 alpha, matching the toast path in
                // onListViewItemClick.
                ViewHelper.setAlpha(holder.transItem, (TextUtils.equals("1", entity.is_offline)) ?
                        DISABLE_ALPHA_VALUE :
                        ENABLE_ALPHA_VALUE);
            }
            // The last row's divider loses its margins and runs full width; the cast assumes the
            // divider sits in a FrameLayout.
            if (position == (mData.size() - 1)) {
                holder.divider.setVisibility(View.VISIBLE);
                FrameLayout.LayoutParams layoutParams = (android.widget.FrameLayout.LayoutParams) holder.divider
                        .getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                holder.divider.setLayoutParams(layoutParams);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        /**
         * Releases the recycled row's remote image first, sets a default image, then loads the
         * URL. Padding and background are set in both branches, because a recycled row keeps the
         * previous row's values.
         */
        private void bindItem(ItemViewHolder holder, Payee entity) {
            holder.icon.releaseRemoteDrawable();
            if ("1".equals(entity.recv_type)) { // 银行卡
                holder.icon.setImageResource(ResUtils
                        .drawable(mAct, "wallet_base_icon_bank_default"));
                holder.icon.setImageUrl(entity.bank_code_url);
                // Card icons get 10dp padding inside a frame background; avatars get none and a
                // transparent background.
                int paddingSize = DisplayUtils.dip2px(mAct, 10.0f);
                holder.icon.setPadding(paddingSize, paddingSize,
                        paddingSize, paddingSize);
                holder.icon.setBackgroundResource(ResUtils.drawable(mAct,
                        "wallet_transfer_hisotry_icon_frame"));

            } else if ("10".equals(entity.recv_type)) {// 用户头像
                holder.icon.setImageResource(ResUtils.drawable(mAct,
                        "wallet_transfer_account_default_icon"));
                holder.icon.setImageUrl(entity.portrait_sign);
                holder.icon.setPadding(0, 0, 0, 0);
                holder.icon.setBackgroundColor(Color.TRANSPARENT);
            }

        }
    }

    /**
     * 100001 opens the transfer-record service with order_type 3 and a title. 100002 opens the
     * customer-service URL from the last history response, only when one was received.
     */
    private BdMenuItem.OnItemClickListener mOnItemClickListener = new BdMenuItem.OnItemClickListener() {
        @Override
        public void onClick(BdMenuItem item) {
            switch (item.getItemId()) {
                case 100001:
                    mStatUtil.onEvent("Transferaccounts_home_transferrecord");
                    JSONObject json = new JSONObject();
                    try {
                        json.put("order_type", 3);
                        json.put("order_list_title", ResUtils.getString(getActivity(), "wallet_transfer_record"));
                    } catch (JSONException e) {
                        // A JSON error is only logged, and whatever was put so far is still sent.
                        LogUtil.d(PAGE_TAG, e.getMessage());
                    }
                    BaiduWalletServiceController.getInstance().gotoWalletService(mAct, "16", json.toString());
                    break;
                case 100002:
                    mStatUtil.onEvent(StatServiceEvent.EVENT_TRANSFERACCOUNTS_HOME_COSTOMER_SERVICE_CLICK);
                    if (!TextUtils.isEmpty(mCustomerServiceUrl)) {
                        BaiduWalletDelegate.getInstance().openH5Module(mAct, mCustomerServiceUrl, false);
                    }
                    break;
            }
        }
    };

    /**
     * Only adds tracing around the base class behaviour.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        QapmTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        QapmTraceInstrument.exitOnWindowFocusChanged(this);
    }
}
