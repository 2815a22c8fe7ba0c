/*
 * Half-screen picker for the payment source behind the offline pay code. initData builds the list
 * from the cached direct-pay response, with the balance first and then the non-null easypay cards,
 * and reads the stored 1-based selection. initView draws one row per entry plus a trailing "use
 * new card" row, tagging each row with its 1-based index or -1. onClick then cancels, starts card
 * binding, ignores disabled rows, or moves the selection and returns it. Card binding sends a
 * user-info request whose response leads to bindCard. The caller gets extras only when the
 * selection changed, and ShowCodeActivity.UPDATE_BANKCARD_INFO after a successful bind.
 */
package com.baidu.wallet.scancode.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.apollon.base.widget.NetImageView;
import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.apollon.utils.DisplayUtils;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.NetworkUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.apollon.utils.support.ViewHelper;
import com.baidu.qapm.agent.instrument.Instrumented;
import com.baidu.qapm.agent.instrument.QapmTraceInstrument;
import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.base.stastics.StatServiceEvent;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.utils.WalletGlobalUtils;
import com.baidu.wallet.paysdk.api.BaiduPay;
import com.baidu.wallet.paysdk.beans.PayBeanFactory;
import com.baidu.wallet.paysdk.beans.UserInfoBean;
import com.baidu.wallet.paysdk.datamodel.DirectPayContentResponse;
import com.baidu.wallet.paysdk.datamodel.O2OBankInfo;
import com.baidu.wallet.paysdk.datamodel.O2OPayStyleInfo;
import com.baidu.wallet.paysdk.datamodel.PwdRequest;
import com.baidu.wallet.paysdk.payresult.datamodel.PayResultContent;
import com.baidu.wallet.paysdk.ui.HalfScreenBaseActivity;
import com.baidu.wallet.scancode.storage.ScanCodeLocalStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 线付-付款方式
 */
@Instrumented
public class O2oShowPayTypeActivity extends HalfScreenBaseActivity implements View.OnClickListener {

    /**
     * Tag for the add-new-card row; list rows are tagged from 1 upward, so -1 never matches a row.
     */
    private static final int AddCardIndex = -1;

    /**
     * Used both to create the user-info bean and to remove every bean registered under it in
     * onDestroy.
     */
    private static final String sTag = O2oShowPayTypeActivity.class.getSimpleName();

    public ViewGroup mPayTypeContainerView;

    private UserInfoBean mUserInfoBean;

    private List<O2OBankInfo> mBankList;

    /**
     * 展示列表标号，1~n
     */
    private int mSelectIndex;

    /**
     * Row views by 0-based position, so the row tagged n sits at n-1; onClick uses it to move the
     * selected marker without rebuilding the list.
     */
    private View[] mBankInfoViewArray;

    static final String BDL_KEY_SELECTINDEX = "selectIndex";

    static final String BDL_KEY_SELECTBANKINFO = "selectBankInfo";

    /**
     * Selection at open time; onClick compares it with mSelectIndex to decide whether to return
     * extras.
     */
    private int mOriginIndex;

    /**
     * Value of O2OBankInfo.enabled that makes a row selectable; any other value, null included,
     * disables the row.
     */
    static final String ENABLE = "1";

    /**
     * Bank info handed back to the caller; it starts from the store and is replaced by the list
     * entry when the user picks another row.
     */
    private O2OBankInfo mCurrentBankInfo;

    @Override
    public void handleResponse(int what, Object object, String desc) {
        switch (what) {
        // 6 is the bean id requested in initBindCardData, so this case handles the user-info
        // response.
        case 6: {
            WalletGlobalUtils.safeDismissDialog(mAct, 0);
            DirectPayContentResponse response = (DirectPayContentResponse) object;
            // The user and easypay parts are decrypted before the response is stored, and bindCard
            // starts only after storeResponse.
            response.user.decrypt();
            response.pay.easypay.decrypt();
            response.storeResponse(mAct);
            bindCard();
            return;
        }
        default:
            break;

        }
    }

    @Override
    public void handleFailure(int what, int errorCode, String desc) {
        switch (what) {
        // A failure only closes the loading dialog; the base class then handles the error.
        case 6: {
            WalletGlobalUtils.safeDismissDialog(mAct, 0);
            break;
        }
        default:
            break;
        }
        super.handleFailure(what, errorCode, desc);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        QapmTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);
        // initData must run first, because initView reads mBankList and mSelectIndex.
        initData();
        initView();
        QapmTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    private void initData() {
        // A missing cached response leaves the list null, which the check below turns into a
        // cancel.
        if (null == ScanCodeLocalStore.getDirectPayResponse(mAct)) {
            mBankList = null;
        } else {
            mBankList = convertToBankInfoLists(ScanCodeLocalStore.getDirectPayResponse(mAct).pay);
        }

        // finish() does not stop onCreate, which is why initView checks for an empty list again
        // and returns early.
        if (null == mBankList || mBankList.isEmpty()) {
            setResult(RESULT_CANCELED);
            finish();
        }

        // The stored index is read as 1-based to match the row tags. For example, 2 selects the
        // second row, which is the first easypay card when a balance entry exists.
        mOriginIndex = mSelectIndex = ScanCodeLocalStore.getSelectIndex(mAct);
        mCurrentBankInfo = ScanCodeLocalStore.getBankInfo(mOriginIndex, mAct);
    }

    private void initView() {

        if (null == mBankList || mBankList.isEmpty()) {
            return;
        }
        // Sized by the list alone, because the add-card row is not kept in this array.
        mBankInfoViewArray = new View[mBankList.size()];

        mPayTypeContainerView = (ViewGroup) findViewById(ResUtils
                .id(this, "bd_wallet_payway_container"));
        mPayTypeContainerView.removeAllViews();
        mTitle.setText(ResUtils.string(this, "ebpay_pwdpay_payment_select"));

        mLeftImg.setOnClickListener(this);

        LayoutInflater inflater = LayoutInflater.from(mAct);
        // Starts at 1 to match the mSelectIndex convention; after the loop it equals size + 1.
        int index = 1;

        for (O2OBankInfo bankInfo : mBankList) {
            final View root = inflater.inflate(
                    ResUtils.layout(mAct,
                            "wallet_scancode_pay_type_item"),
                    null);
            mPayTypeContainerView.addView(root);

            TextView bankInfoView = (TextView) root
                    .findViewById(ResUtils.id(mAct, "bd_bank_item_info"));
            NetImageView bankIconView = (NetImageView) root
                    .findViewById(ResUtils.id(mAct, "bd_bank_logo"));
            ImageView selectedIconView = (ImageView) root
                    .findViewById(ResUtils.id(mAct, "bd_bank_item_selected"));

            root.setOnClickListener(this);

            root.setTag(ResUtils.id(mAct, "view_tag1"), index);
            mBankInfoViewArray[index - 1] = root;
            // Disabled rows still get the click listener; onClick ignores them. Their text and
            // icon are dimmed to 0.4 alpha.
            if (ENABLE.equals(bankInfo.enabled)) {
                bankInfoView.setEnabled(true);
            } else {
                bankInfoView.setEnabled(false);
                ViewHelper.setAlphaPartly(bankInfoView, 0.4f);
                ViewHelper.setAlphaPartly(bankIconView, 0.4f);
            }
            bankInfoView.setText(bankInfo.display_name);
            // Icon choice: the remote URL if one is given. Without it, the credit drawable when
            // card_type is "1"; the balance drawable when there is no card number, as for the
            // converted balance entry; otherwise the default bank drawable.
            if (!TextUtils.isEmpty(bankInfo.bank_url)) {
                bankIconView.setImageUrl(bankInfo.bank_url);
            } else {
                if ("1".equals(bankInfo.card_type)) {
                    bankIconView
                            .setImageDrawable(ResUtils.getDrawable(mAct, "wallet_base_paytype_credit"));
                } else {
                    if (TextUtils.isEmpty(bankInfo.card_no)) {
                        bankIconView.setImageDrawable(
                                ResUtils.getDrawable(mAct, "wallet_base_paytype_balance"));
                    } else {
                        bankIconView.setImageDrawable(
                                ResUtils.getDrawable(mAct, "wallet_scancode_dft_bank"));
                    }

                }
            }
            // Example: with mSelectIndex 2, only the second row shows its selected marker.
            boolean isSelected = (index == mSelectIndex);
            selectedIconView.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
            selectedIconView.setSelected(isSelected);

            // A 1-pixel divider, inset 15dp from the left, follows every list row.
            View line = new View(mAct);
            line.setBackgroundColor(ResUtils.getColor(getActivity(), "bd_wallet_bg_color_gray"));
            LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    1);
            lineParams.setMargins(DisplayUtils.dip2px(getActivity(), 15f), 0, 0, 0);
            line.setLayoutParams(lineParams);
            mPayTypeContainerView.addView(line);
            index++;
        }

        final View newCard = inflater.inflate(
                ResUtils.layout(mAct,
                        "wallet_scancode_pay_type_item"),
                null);
        mPayTypeContainerView.addView(newCard);

        TextView bankInfoView = (TextView) newCard
                .findViewById(ResUtils.id(mAct, "bd_bank_item_info"));
        NetImageView bankIconView = (NetImageView) newCard
                .findViewById(ResUtils.id(mAct, "bd_bank_logo"));
        ImageView selectedIconView = (ImageView) newCard
                .findViewById(ResUtils.id(mAct, "bd_bank_item_selected"));

        newCard.setOnClickListener(this);

        // A tag of -1 sends the click to card binding instead of selection.
        newCard.setTag(ResUtils.id(mAct, "view_tag1"), AddCardIndex);
        bankIconView.setImageDrawable(
                ResUtils.getDrawable(mAct, "wallet_base_paytype_add_newcard"));
        // The marker view is reused as a right arrow. It stays visible because the selection code
        // only touches views held in mBankInfoViewArray.
        selectedIconView.setImageDrawable(
                ResUtils.getDrawable(mAct, "wallet_base_paytype_item_right_arrow"));
        bankInfoView.setText(ResUtils.getString(mAct, "wallet_bindcard_usenewcard_tip"));

    }

    /**
     * Builds the list with the balance first, then the cards, skipping null entries. It returns
     * null only when payStyleInfo is null. An empty list is possible, and initData treats it as a
     * cancel.
     */
    private List<O2OBankInfo> convertToBankInfoLists(O2OPayStyleInfo payStyleInfo) {
        if (payStyleInfo == null) {
            return null;
        }

        O2OBankInfo[] easypayInfos = payStyleInfo.easypay;
        O2OPayStyleInfo.BalanceInfo balanceInfo = payStyleInfo.balance;
        List<O2OBankInfo> bankInfos = new ArrayList<O2OBankInfo>();
        O2OBankInfo balanceInfoToBankInfo = balanceInfoToBankInfo(balanceInfo);
        if (balanceInfoToBankInfo != null) {
            bankInfos.add(balanceInfoToBankInfo);
        }
        if (easypayInfos != null && easypayInfos.length > 0) {
            for (O2OBankInfo bankInfo : easypayInfos) {
                if (bankInfo != null) {
                    bankInfos.add(bankInfo);
                }
            }
        }
        return bankInfos;
    }

    /**
     * Recasts the balance as an O2OBankInfo with isBankCard false and pay_type "1". card_no and
     * bank_url stay unset, so initView shows the balance icon.
     */
    private O2OBankInfo balanceInfoToBankInfo(O2OPayStyleInfo.BalanceInfo balanceInfo) {
        if (balanceInfo == null) {
            return null;
        }
        O2OBankInfo bankInfo = new O2OBankInfo();
        bankInfo.enabled = balanceInfo.enabled;
        bankInfo.display_name = balanceInfo.display_name;
        bankInfo.selected = balanceInfo.selected;
        bankInfo.isBankCard = false;
        bankInfo.pay_type = "1";
        return bankInfo;
    }

    @Override
    protected void addContentView() {
        // The content is inflated into the half-screen container supplied by the base class.
        mContentView = (ViewGroup) View.inflate(this,
                ResUtils.layout(getActivity(), "wallet_cashdesk_pay_way_list"),
                null);
        mHalfScreenContainer.addView(mContentView);
    }

    @Override
    public void onClick(View view) {
        QapmTraceInstrument.enterViewOnClick(this, view);
        // The left image closes the picker without changing the selection.
        if (view.equals(mLeftImg)) {
            setResult(RESULT_CANCELED);
            finish();
            QapmTraceInstrument.exitViewOnClick();
            return;
        }
        // A view without this tag skips straight to the result step below.
        Integer tag = (Integer) view.getTag(ResUtils.id(mAct, "view_tag1"));
        if (null != tag) {
            // Binding needs the network; without it only a toast is shown and the picker stays
            // open.
            if (AddCardIndex == tag) {
                if (!NetworkUtils.isNetworkAvailable(mAct)) {
                    GlobalUtils.toast(mAct,
                            ResUtils.getString(getActivity(),
                                    "ebpay_no_network"));
                } else {
                    initBindCardData();
                }
                QapmTraceInstrument.exitViewOnClick();
                return;
            }
            // A click on a disabled row does nothing, and the picker stays open.
            if (!ENABLE.equals(mBankList.get(tag - 1).enabled)) {
                QapmTraceInstrument.exitViewOnClick();
                return;
            }
            // Hides the old marker, shows the new one and records its bank info. Example: moving
            // from 1 to 3 hides the marker in array[0] and shows the one in array[2].
            if (mSelectIndex != tag) {
                mBankInfoViewArray[mSelectIndex - 1]
                        .findViewById(ResUtils.id(mAct, "bd_bank_item_selected")).setVisibility(View.INVISIBLE);
                mSelectIndex = tag;
                mBankInfoViewArray[mSelectIndex - 1]
                        .findViewById(ResUtils.id(mAct, "bd_bank_item_selected")).setVisibility(View.VISIBLE);
                mCurrentBankInfo = mBankList.get(mSelectIndex - 1);
            }
            // 当前支付刷新二维码支付，统计
            PayStatisticsUtil.onEvent(StatServiceEvent.REFRESH_PAYCODE_BY_CHANGE_CARD);
        }

        // Extras are returned only on a change. Example: opened at 2 and row 2 tapped again gives
        // a plain RESULT_OK with no data.
        if (mOriginIndex != mSelectIndex) {
            // The launch intent is returned with the selection extras added to it.
            Intent data = getIntent();
            data.putExtra(BDL_KEY_SELECTINDEX, mSelectIndex);
            data.putExtra(BDL_KEY_SELECTBANKINFO, mCurrentBankInfo);
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_OK);
        }
        finish();
        QapmTraceInstrument.exitViewOnClick();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
        finish();
    }

    private void initBindCardData() {
        // This loading dialog is dismissed in handleResponse or handleFailure for id 6.
        WalletGlobalUtils.safeShowDialog(mAct, 0, "");

        // The bean is created once per activity and reused; its callback is set again on every
        // call.
        if (null == mUserInfoBean) {
            mUserInfoBean = (UserInfoBean) PayBeanFactory.getInstance().getBean(mAct,
                    6,
                    sTag);
        }
        mUserInfoBean.setResponseCallback(this);
        mUserInfoBean.execBean();
    }

    private void bindCard() {
        // On success, a cached password request, if present, saves the pay password through
        // PasswordController. The picker then closes with UPDATE_BANKCARD_INFO. The failure
        // callback does nothing, so the picker stays open.
        BaiduPay.getInstance().doBindCard(mAct,
                new BaiduPay.IBindCardCallback() {

                    @Override
                    public void onChangeSucceed(String arg0) {
                        PwdRequest pwdRequest = (PwdRequest) BeanRequestCache.getInstance()
                                .getBeanRequestFromCache("key_pwd_request");
                        if (pwdRequest != null) {
                            PasswordController.getPassWordInstance()
                                    .setMobilePassword(getActivity(),
                                            pwdRequest.mPayPass);
                        }
                        setResult(ShowCodeActivity.UPDATE_BANKCARD_INFO);
                        finish();
                    }

                    @Override
                    public void onChangeFailed(String arg0) {

                    }

                });
    }

    @Override
    protected void showPaySuccessPage(boolean isFast, PayResultContent result, int errorCode) {

    }

    @Override
    public void onDestroy() {
        QapmTraceInstrument.enterActivityLifecycleMethod(this, "onDestroy");
        super.onDestroy();
        // Releases every bean registered under sTag, including the user-info bean.
        BeanManager.getInstance().removeAllBeans(sTag);
        QapmTraceInstrument.exitActivityLifecycleMethod(this, "onDestroy");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        QapmTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        QapmTraceInstrument.exitOnWindowFocusChanged(this);
    }
}
