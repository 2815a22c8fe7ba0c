/*
 * Runs the HCE payment screen. It shows the current payment source, which is either the balance or
 * a bank card, taken from HceCardManager's cached query response, and lets the user switch sources
 * in a list that opens and closes, add a card, pay by password through HceServiceManager, or close
 * the service from a help menu. onCreate finds every view before initBankAdapter runs, because the
 * adapter setup and refreshBankInfo write into those views. Each network request goes through a
 * bean that shows progress dialog 0 first; results come back through handleResponse or
 * handleFailure, which dismiss that dialog. onResume re-checks NFC and overlay permission and
 * raises managed prompt dialogs that onCreateDialog builds and onPrepareDialog fills.
 */
package com.baidu.wallet.hce.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.qapm.agent.instrument.Instrumented;
import com.baidu.qapm.agent.instrument.QapmTraceInstrument;
import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.base.widget.BdActionBar;
import com.baidu.apollon.base.widget.NetImageView;
import com.baidu.wallet.base.widget.dialog.PromptDialog;
import com.baidu.wallet.core.beans.BeanActivity;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.apollon.utils.NetworkUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.hce.HceConfig;
import com.baidu.wallet.hce.HceServiceManager;
import com.baidu.wallet.hce.ApduUtils;
import com.baidu.wallet.hce.manager.HceCardManager;
import com.baidu.wallet.hce.beans.HcePayBeanFactory;
import com.baidu.wallet.hce.beans.HcePayBean;
import com.baidu.wallet.hce.beans.HceStateBean;
import com.baidu.wallet.hce.datamodel.QueryAndOpenResponse;
import com.baidu.wallet.hce.ui.widget.HelpMenuPopup;
import com.baidu.wallet.paysdk.api.BaiduPay;
import com.baidu.wallet.paysdk.beans.PayBeanFactory;
import com.baidu.wallet.paysdk.beans.UserInfoBean;
import com.baidu.wallet.paysdk.datamodel.BankListAdapter;
import com.baidu.wallet.paysdk.datamodel.DirectPayContentResponse;
import com.baidu.wallet.paysdk.datamodel.O2OBankInfo;
import com.baidu.wallet.paysdk.datamodel.O2OPayStyleInfo;
import com.baidu.wallet.paysdk.ui.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class HCEPayMainActivity extends BeanActivity implements View.OnClickListener {
    /**
     * Dialog ids passed to safeShowDialog from onResume, kept apart from id 0, which every bean
     * request uses for its progress dialog.
     */
    public static final int DIALOG_PROMPT_DEVICE_OPEN_NFC = 2051;
    public static final int DIALOG_PROMPT_DEVICE_OPEN_ALERT_WIN = 2052;
    private TextView changeText;
    private Button payByPwdButton;
    /**
     * Created on the first fetchUserInfo call and reused after that; its result comes back to
     * handleResponse as task 6.
     */
    private UserInfoBean userInfoBean;
    
    /**
     * Created on first use by payWithSelectedCard or closeHceService and shared by both, so each
     * call's setPayInfo replaces the pay info of the call before it.
     */
    private HcePayBean hcePayBean;
    /**
     * Panel holding bankListView. changeText toggles it; a tap elsewhere, hideListLayout and the
     * back key close it.
     */
    RelativeLayout listViewLayout;
    /**
     * 相对银行卡布局
     */
    private RelativeLayout bankInfoLayout;
    private ListView bankListView;
    private View footerView;
    private TextView bankNameText;
    private NetImageView bankIconView;
    /**
     * Entry read from HceCardManager at its selected index. refreshBankInfo does nothing while
     * this is null, and payWithSelectedCard reads its pay_type and card_no.
     */
    O2OBankInfo selectedBank;
    BankListAdapter bankAdapter;
    private QueryAndOpenResponse queryResponse;
    private View rightZoneView;
    HelpMenuPopup helpMenu;
    HceStateBean hceStateBean;
    private List items = new ArrayList();

    Handler handler = new Handler();
    private final List bankItems = new ArrayList();

    /**
     * Turns the balance option into an O2OBankInfo so the adapter can list it next to cards.
     * isBankCard false and pay_type "1" mark it; bank_url and card_no are not set here, so
     * refreshBankInfo uses the local icon fallback for it. A null info returns null and
     * buildBankList then leaves the balance out.
     */
    private O2OBankInfo convertBalanceInfo(
            com.baidu.wallet.paysdk.datamodel.O2OPayStyleInfo.BalanceInfo info) {
        if (info == null) {
            return null;
        }
        
        O2OBankInfo ret = new O2OBankInfo();
        ret.enabled = info.enabled;
        ret.display_name = info.display_name;
        ret.selected = info.selected;
        ret.isBankCard = false;
        ret.pay_type = "1";
        
        return ret;
    }
    
    /**
     * The balance always comes first, then easypay cards in array order, with null entries
     * skipped. For example, a balance plus easypay [A, null, B] gives [balance, A, B]. A null
     * payStyle returns null, not an empty list; with no balance and no cards the list is empty.
     */
    private List buildBankList(O2OPayStyleInfo payStyle) {

        if (payStyle == null) {
            return null;
        }
        O2OBankInfo[] eabankInfos = payStyle.easypay;
        List bankInfos = new ArrayList();

        O2OBankInfo balxBankInfo = convertBalanceInfo(payStyle.balance);

        if (balxBankInfo != null) {
            bankInfos.add(balxBankInfo);
        }

        if (eabankInfos != null && eabankInfos.length > 0) {
            for (int i = 0; i < eabankInfos.length; i++) {
                if (eabankInfos[i] != null) {
                    bankInfos.add(eabankInfos[i]);
                }
            }

        }
        return bankInfos;
    }
    

    @Override
    public void onClick(View view) {
        // Dispatch compares view identity. Every branch calls exitViewOnClick before it returns,
        // so each QAPM enter call has a matching exit.
        QapmTraceInstrument.enterViewOnClick(this, view);
        if (view == changeText) {
            listViewLayout.setVisibility(listViewLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            QapmTraceInstrument.exitViewOnClick();
            return ;
        }
        if (view == footerView) {
            // Adding a card starts with a user-info request, so the network check comes first and
            // shows a toast instead of a spinner that would never finish.
            if (false == NetworkUtils.isNetworkAvailable(this)) {
                GlobalUtils.toast(this, ResUtils.getString(getActivity(), "ebpay_no_network"));
                QapmTraceInstrument.exitViewOnClick();
                return;
            }
            fetchUserInfo();
            QapmTraceInstrument.exitViewOnClick();
            return;
        }
        if (payByPwdButton == view)
        {
            // The password pay path goes straight to HceServiceManager and does not read
            // selectedBank.
            HceServiceManager.getInstance(getActivity()).startPay(1);
            QapmTraceInstrument.exitViewOnClick();
            return;
        }
        // Any other click, including taps on listViewLayout's own background, closes the open
        // list.
        if (listViewLayout.getVisibility() == View.VISIBLE) {
            listViewLayout.setVisibility(View.GONE);
        }
        QapmTraceInstrument.exitViewOnClick();
    }

    /**
     * Starts the hand animation and switches both guide images to their second-stage drawables. It
     * must run after setContentView, since it looks up views in that layout.
     */
    private void startGuideAnimation() {
        final ImageView handView = (ImageView) findViewById(ResUtils.id(getActivity(), "guid_hand_view"));
        final ImageView posView = (ImageView) findViewById(ResUtils.id(getActivity(), "guid_pos_view"));
        Animation animation = AnimationUtils.loadAnimation(this,
                ResUtils.anim(this, "wallet_hce_guide_anim"));
        handView.startAnimation(animation);
        handView.setImageResource(ResUtils.drawable(getActivity(), "wallet_hce_hand_move"));
        posView.setImageResource(ResUtils.drawable(getActivity(), "wallet_hce_pos_2"));
    }


    /**
     * The add-card footer shows only when moreCard equals "1" (case ignored). Any other value,
     * null included, removes it. The count checks stop the footer from being added twice or
     * removed when it is absent.
     */
    private void updateFooterVisibility(String moreCard) {
        if ("1".equalsIgnoreCase(moreCard)) {
            if (bankListView.getFooterViewsCount() <= 0) {
                bankListView.addFooterView(footerView);
            }
        } else {
            if (bankListView.getFooterViewsCount() > 0) {
                bankListView.removeFooterView(footerView);
            }
        }
    }
    
    
    /**
     * Before API 23 (M) the overlay permission is granted at install, so the method returns true.
     * On later versions it asks Settings.canDrawOverlays. The SuppressLint covers that M-only
     * call, which the version check guards.
     */
    @SuppressLint("NewApi")
    private boolean hasOverlayPermission(Context context) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            return true;
        }
        
        return android.provider.Settings.canDrawOverlays(context);
    }

    /**
     * Opens WebViewActivity with a title resource name and HceConfig.HELP_URL.
     */
    final void openHelpPage() {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("webview_title", "wallet_hce_users_help");
        intent.putExtra("jump_url", HceConfig.HELP_URL);
        startActivity(intent);
    }

    
    /**
     * Starts a password check tagged "from_close_hce_pay"; the outcome goes to ClosePwdCallback,
     * which holds this activity.
     */
    final void checkPwdThenClose() {
        PasswordController.getPassWordInstance().checkPwd(getActivity(), "from_close_hce_pay", new ClosePwdCallback(this));
    }

    /**
     * Builds the list from the cached query response's pay styles and hides the whole bank row
     * when no source exists. The footer added here can be removed again by refreshBankInfo,
     * depending on more_card.
     */
    private void initBankAdapter() {
        // 初始化适配器
        QueryAndOpenResponse payResponse = HceCardManager.getInstance().getQueryResponse();

        bankAdapter = new BankListAdapter(this, this.buildBankList(payResponse == null ? null : payResponse.pay));

        if (bankAdapter.getCount() <= 0) {
            bankInfoLayout.setVisibility(View.GONE);
        }

        // 显示当前选择的
        int index = HceCardManager.getInstance().getSelectedIndex();
        // The same index picks selectedBank and highlights the adapter row, so the bank row and
        // the list agree.
        selectedBank = HceCardManager.getInstance().getBankInfo(index);

        bankAdapter.setSelectedIndex(index);
        bankListView.setAdapter(bankAdapter);
        if (bankListView.getFooterViewsCount() <= 0) {
            bankListView.addFooterView(footerView);
        }
        bankListView.setOnItemClickListener(new BankItemClickListener(this));
        refreshBankInfo();
    }

    /**
     * A bank with a URL loads its icon from the network. Otherwise the view gets the "default"
     * URL, then a local balance-style drawable.
     */
    private void refreshBankInfo() {
        // With no query response there is no bank to show.
        if (selectedBank == null) {
            return;
        }
        bankIconView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(selectedBank.bank_url)) {
            bankIconView.setImageUrl(selectedBank.bank_url);
        } else {
            bankIconView.setImageUrl("default");
            bankIconView.setImageDrawable(ResUtils.getDrawable(this,
                    "ebpay_pwd_balance_type"));
        }
        bankNameText.setText(selectedBank.display_name);
        // Footer visibility follows more_card from the manager's cached response, even when it is
        // called after a fresh response in handleResponse.
        updateFooterVisibility(HceCardManager.getInstance().getQueryResponse().more_card);
    }


    /**
     * Shows progress dialog 0 before the request; handleResponse or handleFailure dismiss it.
     * selectedBank must not be null here. For the balance entry, pay_type is "1" and card_no is
     * unset.
     */
    final void payWithSelectedCard() {
        GlobalUtils.safeShowDialog(this, 0, "");
        if (hcePayBean == null) {
            hcePayBean = (HcePayBean) HcePayBeanFactory.getInstance().getBean(getActivity(), 3586, "HCEPayMainActivity");
        }
        hcePayBean.setPayInfo(selectedBank.pay_type, selectedBank.card_no);        
        hcePayBean.setResponseCallback(this);
        hcePayBean.execBean();
    }
    
    
    /**
     * Sends the same bean with pay info "0" and an empty card number, using the shared hcePayBean
     * and progress dialog 0 as payment does.
     */
    final void closeHceService() {
        GlobalUtils.safeShowDialog(this, 0, "");
        if (hcePayBean == null) {
            hcePayBean = (HcePayBean) HcePayBeanFactory.getInstance().getBean(getActivity(), 3586, "HCEPayMainActivity");
        }
        hcePayBean.setPayInfo("0", "");        
        hcePayBean.setResponseCallback(this);
        hcePayBean.execBean();
    }
    

    /**
     * Reuses the bank row layout for the footer and swaps in the add-card text and link color. The
     * parent is null, so the ListView supplies layout params when the footer is added.
     */
    private View createAddBankFooter() {
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View footerView = inflater.inflate(
                ResUtils.layout(this, "wallet_base_o2o_bankinfo_item"), null, false);
        final TextView textView = (TextView) footerView.findViewById(ResUtils.id(this,
                "bd_wallet_bank_info"));
        textView.setText(ResUtils.getString(this, "scan_code_add_bank_card"));
        textView.setTextColor(ResUtils.getColor(this, "ebpay_text_link_nomal"));
        return footerView;
    }

    private void bindBankCard() {
        // Reached from handleResponse task 6 once user info is stored; the bind result goes to
        // BindCardCallback.
        BaiduPay.getInstance().doBindCard(this, new BindCardCallback(this));
    }

    

    final void hideListLayout() {
        if (listViewLayout.getVisibility() == View.VISIBLE) {
            listViewLayout.setVisibility(View.GONE);            
        }
    }

    /**
     * Request code 1 matches the check in onActivityResult. The package URI opens the overlay
     * settings page for this app.
     */
    final void requestOverlayPermission() {
        Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, 1);
    }
    
    /**
     * Shows progress dialog 0 and runs the user-info bean (id 6). Task 6 in handleResponse stores
     * the data and then binds a card.
     */
    private void fetchUserInfo() {
        GlobalUtils.safeShowDialog(this, 0, "");
        if (userInfoBean == null) {
            userInfoBean = (UserInfoBean) PayBeanFactory.getInstance()
                    .getBean(this, 6, "HCEPayMainActivity");
        }
        userInfoBean.setResponseCallback(this);
        userInfoBean.execBean();
    }

    /**
     * Dismisses the progress dialog that every bean request here shows, then leaves error handling
     * to BeanActivity.
     */
    @Override
    public void handleFailure(int task, int errorCode, String msg) {
        GlobalUtils.safeDismissDialog(this, 0);
        super.handleFailure(task, errorCode, msg);
    }

    @Override
    public void handleResponse(int task, Object result, String data) {
        // Dismissing comes first, so every task branch below, including one that finishes the
        // activity, leaves no spinner behind.
        GlobalUtils.safeDismissDialog(this, 0);
        
        if (task == 3586) {
            QueryAndOpenResponse payResponse = (QueryAndOpenResponse) result;
            // A null result leaves the list and bank row as they were.
            if (payResponse != null) {
                payResponse.decrypt();
                
                // 显示当前选择的
                int index = HceCardManager.getInstance().getSelectedIndex();
                selectedBank = HceCardManager.getInstance().getBankInfo(index);                 

                // setData replaces the list contents, and setAdapter is called again so the
                // ListView rebuilds its rows with the new selection.
                bankAdapter.setData(this.buildBankList(payResponse.pay));
                bankAdapter.setSelectedIndex(index);
                bankListView.setAdapter(bankAdapter);
                
                refreshBankInfo();
            }
        } else if (task == 3588) {
            GlobalUtils.toast(getActivity(), "关闭成功");
            // Clears the cached card state and releases the service before finishing, so nothing
            // stale is left after closing.
            HceCardManager.getInstance().clear();
            HceServiceManager.getInstance(getActivity()).release();   
            finish();
        } else if (task == 6) {

            DirectPayContentResponse directPayContentResponse = (DirectPayContentResponse) result;
            // The user and easypay sections are decrypted before storeResponse saves the response.
            directPayContentResponse.user.decrypt();
            directPayContentResponse.pay.easypay.decrypt();

            directPayContentResponse.storeResponse(getActivity());
            bindBankCard();
        }
    }

    /**
     * Sets the title from a resource name, hides the bottom separator and wires both zone
     * listeners. It also stores rightZoneView, which onCreate passes to HelpMenuPopup as the
     * anchor, so it must run first.
     */
    @Override
    public void initActionBar(String actionBarTitle) {
        super.initActionBar(actionBarTitle);
        BdActionBar actionBar = (BdActionBar) findViewById(ResUtils.id(getActivity(), "bdactionbar"));
        actionBar.setBottomSeperatorvisible(false);
        
        actionBar.setRightImgZone2NotifyTextBg(ResUtils.drawable(getActivity(), "wallet_scancode_titlebar_right_up_bg"));
        if (null != actionBar) {
            actionBar.setTitle(ResUtils.string(getActivity(), actionBarTitle));
            actionBar.setLeftZoneOnClickListener(new LeftZoneClickListener(this));
            rightZoneView = actionBar.getRightZoneView();
            actionBar.setRightImgZone2NotifyText("更多");
            actionBar.setRightImgZone2OnClickListener(new RightZoneClickListener(this));
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 from requestOverlayPermission is handled; a granted permission is
        // just logged, and onResume re-checks it anyway.
        if (requestCode == 1) {
            if (hasOverlayPermission(getActivity())) {
                
                LogUtil.i("HCEPayMainActivity", "onActivityResult granted");
            }
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: the layout must be set before the action bar, the animation and the
        // view lookups, and rightZoneView must exist before helpMenu is built.
        QapmTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.layout(getActivity(), "wallet_hce_main_activity_layout"));
        initActionBar("wallet_hce_title");
        // 开始启动动画
        startGuideAnimation();
        
        String userHelp = ResUtils.getString(getActivity(), "wallet_hce_user_help");
        String susspendHce = ResUtils.getString(getActivity(), "wallet_hce_close_service");
        String[] str = new String[]{
            userHelp,
            susspendHce
        };
        helpMenu = new HelpMenuPopup(rightZoneView, str);
        helpMenu.setOnItemClickListener(new HelpMenuItemListener(this, userHelp, susspendHce));
        // A restored instance takes the QueryAndOpenResponse saved under "mUserInfoContent" and
        // stores it again through storeResponse. A fresh start uses the manager's cached response.
        if (savedInstanceState != null
                && savedInstanceState.getSerializable("mUserInfoContent") != null) {
            queryResponse = (QueryAndOpenResponse) savedInstanceState
                    .getSerializable("mUserInfoContent");
            queryResponse.storeResponse(this);
        } else {
            queryResponse = HceCardManager.getInstance().getQueryResponse();
        }
        bankInfoLayout = (RelativeLayout) this.findViewById(ResUtils.id(this,
                "bd_wallet_bank_info_layout"));
        bankListView = (ListView) findViewById(ResUtils.id(this, "bd_wallet_bank_info_listview"));
        footerView = createAddBankFooter();
        footerView.setOnClickListener(this);
        listViewLayout = (RelativeLayout) findViewById(ResUtils.id(this, "listview_layout"));
        // Listening on the panel itself sends taps on its background to onClick's last branch,
        // which closes the list.
        listViewLayout.setOnClickListener(this);

        // The footer is added before initBankAdapter calls setAdapter; before Android 4.4,
        // addFooterView is not allowed after setAdapter.
        if (bankListView.getFooterViewsCount() <= 0) {
            bankListView.addFooterView(footerView);
        }

        bankNameText = (TextView) findViewById(ResUtils.id(getActivity(),
                "bd_bank_info"));
        bankIconView = (NetImageView) findViewById(ResUtils.id(getActivity(),
                "bd_wallet_auth_my_bank_card_icon"));
        changeText = (TextView) findViewById(ResUtils.id(getActivity(),
                "bd_bank_info_change_text"));
        changeText.setOnClickListener(this);
        
        payByPwdButton = (Button) findViewById(ResUtils.id(getActivity(),
                "paybypwd"));        
        payByPwdButton.setOnClickListener(this);
        
        // This call needs bankInfoLayout, bankListView, footerView, bankNameText and bankIconView
        // to be set already.
        initBankAdapter();

        QapmTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    @Override
    public Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
        case DIALOG_PROMPT_DEVICE_OPEN_NFC:
            dialog = new PromptDialog(getActivity());
            break;

        case DIALOG_PROMPT_DEVICE_OPEN_ALERT_WIN:
            dialog = new PromptDialog(getActivity());
            break;
        default:
            dialog = super.onCreateDialog(id);
            break;
        }
        return dialog;
    }

    @Override
    public void onDestroy() {
        QapmTraceInstrument.enterActivityLifecycleMethod(this, "onDestroy");
        super.onDestroy();
        // Removes the beans registered under the "HCEPayMainActivity" tag, the same tag every bean
        // here was created with.
        BeanManager.getInstance().removeAllBeans("HCEPayMainActivity");
        QapmTraceInstrument.exitActivityLifecycleMethod(this, "onDestroy");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        QapmTraceInstrument.enterOnKeyDown(this, keyCode, event);
        // With the list open, back closes only the list and returns true, so the activity stays.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (listViewLayout.getVisibility() == View.VISIBLE) {
                listViewLayout.setVisibility(View.GONE);
                boolean back = true;
                QapmTraceInstrument.exitOnKeyDown();
                return back;
            }

        }
        boolean back = super.onKeyDown(keyCode, event);
        QapmTraceInstrument.exitOnKeyDown();
        return back;
    }

    @Override
    public void onPause() {
        QapmTraceInstrument.enterActivityLifecycleMethod(this, "onPause");
        super.onPause();
        // Ends the page-statistics span that onResume starts.
        PayStatisticsUtil.onPageEnd(getActivity(), "HCEPayMainActivity");
        QapmTraceInstrument.exitActivityLifecycleMethod(this, "onPause");
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        // Each prompt cannot be cancelled by touching outside, so the user must choose remind-me
        // or open. This method shows the dialog itself after filling it.
        if (id == DIALOG_PROMPT_DEVICE_OPEN_NFC) {
            PromptDialog tempDialog = (PromptDialog) dialog;
            tempDialog.setMessage(ResUtils.string(getActivity(), "wallet_hce_open_hce_tips"));
            tempDialog.setCanceledOnTouchOutside(false);
            tempDialog.setNegativeBtn(ResUtils.string(getActivity(), "wallet_hce_remind_me"),
                    new RemindMeListener(this));
            tempDialog.setPositiveBtn(ResUtils.string(getActivity(), "wallet_hce_open"),
                    new OpenListener(this));
            tempDialog.show();
        } else if (id == DIALOG_PROMPT_DEVICE_OPEN_ALERT_WIN) {
            PromptDialog tempDialog = (PromptDialog) dialog;
            tempDialog.setMessage(ResUtils.string(getActivity(), "wallet_hce_open_alert_win_tips"));
            tempDialog.setCanceledOnTouchOutside(false);
            tempDialog.setNegativeBtn(ResUtils.string(getActivity(), "wallet_hce_remind_me"),
                    new RemindMeAlertListener(this));
            tempDialog.setPositiveBtn(ResUtils.string(getActivity(), "wallet_hce_open"),
                    new OpenAlertListener(this));
            tempDialog.show();
        } else {
            super.onPrepareDialog(id, dialog);
        }
    }

    @Override
    public void onResume() {
        QapmTraceInstrument.enterActivityLifecycleMethod(this, "onResume");
        super.onResume();
        // Both checks run on every resume, so the prompts return until NFC is on and overlay
        // permission is granted; both can be queued at once.
        if (!ApduUtils.isNfcEnabled(getActivity())) {
            GlobalUtils.safeShowDialog(this, DIALOG_PROMPT_DEVICE_OPEN_NFC, "");
        }

        if (!hasOverlayPermission(getActivity())) {
            // 弹窗权限
            GlobalUtils.safeShowDialog(this, DIALOG_PROMPT_DEVICE_OPEN_ALERT_WIN, "");
        }
        
        // Starts the page-statistics span that onPause ends.
        PayStatisticsUtil.onPageStart(getActivity(), "HCEPayMainActivity");
        QapmTraceInstrument.exitActivityLifecycleMethod(this, "onResume");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        QapmTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        QapmTraceInstrument.exitOnWindowFocusChanged(this);
    }

    
}
