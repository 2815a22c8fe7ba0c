/*
 * Shows one bound bank card's detail page in a web view and runs the flow that unbinds it.
 * onCreateView takes the card and its index from the shared holder on first creation, or from
 * saved state on recreation. It then builds a URL with the user agent, an encrypted cookie, a key
 * and the card index, and loads it behind a progress dialog. The action bar's manage button opens
 * a menu whose item 0 shows confirmation dialog 3843. Confirming either checks the password and
 * sends an unbind bean, or hands off to the SMS activity. A successful response posts a sticky
 * finish event, which this fragment (registered in onResume) handles by closing itself.
 */
package com.baidu.wallet.personal.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.baidu.android.pay.SafePay;
import com.baidu.apollon.eventbus.EventBus;
import com.baidu.apollon.utils.BussinessUtils;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.apollon.webmanager.SafeWebView;
import com.baidu.qapm.agent.instrument.Instrumented;
import com.baidu.qapm.agent.instrument.QapmTraceInstrument;
import com.baidu.qapm.agent.instrument.QapmWebViewInstrument;
import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.base.datamodel.CardData;
import com.baidu.wallet.base.widget.BdActionBar;
import com.baidu.wallet.base.widget.BdMenu;
import com.baidu.wallet.base.widget.BdMenuItem;
import com.baidu.wallet.base.widget.DialogFragment;
import com.baidu.wallet.base.widget.dialog.PromptDialog;
import com.baidu.wallet.core.DebugConfig;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.WalletGlobalUtils;
import com.baidu.wallet.paysdk.PayUtils;
import com.baidu.wallet.paysdk.storage.PayDataCache;
import com.baidu.wallet.paysdk.ui.WalletSmsActivity;
import com.baidu.wallet.personal.WalletPlugin;
import com.baidu.wallet.personal.beans.PersonalBeanFactory;
import com.baidu.wallet.personal.beans.UnbindCardBean;

import java.io.Serializable;
import java.net.URLEncoder;

@Instrumented
public class BankCardDetailFragment extends DialogFragment implements
        View.OnClickListener, WalletPlugin.a {

    /**
     * Base of the card-detail URL, built once when the class loads from the host in the debug
     * config singleton; query parameters follow it directly.
     */
    private static final String BANK_CARD_DETAIL_URL_START = DebugConfig.getInstance().getCouponHost() + "/wap/0/wallet/0/cardlist/0?";
    /**
     * Appended last; everything after '#' is an in-page route, so the card index concatenated
     * after it picks the card, e.g. index 2 ends the URL with "card_detail/2".
     */
    private static final String BANK_CARD_DETAIL_URL_END = "titlebar=0&unbindbtn=0#!/card_detail/";
    /**
     * Serves both as the log tag and as the owner tag passed to the bean factory.
     */
    private static final String BEAN_TAG = "BankCardDetailFragment";

    private SafeWebView mWebView;
    private BdMenu mBdMenu;
    private View mOverflow;
    /**
     * Counts links followed inside the web view since the last reset; zero means the card page
     * itself is showing, which onBackPressed relies on.
     */
    private int pageIndex = 0;
    private CardData.BondCard mBondCard;
    /**
     * Appended to the URL route; restored as 0 when the saved state has no value.
     */
    private int mBondCardIndex;
    /**
     * Chooses the unbind path: true leads to a password check and a direct request, false leads to
     * the SMS activity.
     */
    private boolean hasMobilePwd;
    /**
     * Set only after a listener has been handed to the shared PasswordController, so onDestroy
     * clears that listener only when one was set.
     */
    private boolean mShouldCleanCheckPwdListener = false;
    /**
     * Created on the first unbind and reused after that; onDestroy removes it from BeanManager.
     */
    private UnbindCardBean mUnBindBean;
    private static final int REQUEST_CODE_UNBIND_SMS = 16;
    /**
     * Key of the sticky event posted after a successful unbind; onResume also uses it to register
     * this fragment.
     */
    private static final String FINISH_CURRENT_PAGE = "finishCurrentPage";

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        QapmTraceInstrument.enterFragmentLifecycleMethod(this, "onCreateView");
        super.onCreateView(inflater, container, savedInstanceState);

        // Paired with the reset to null in onDestroyView; the two must stay together.
        WalletPlugin.setCurrentActivityCallback(this);

        // On recreation the values come from onSaveInstanceState rather than the holder singleton.
        if (savedInstanceState == null) {
            mBondCard = com.baidu.wallet.personal.b.BondCardHolder.getInstance().getCard();
            mBondCardIndex = com.baidu.wallet.personal.b.BondCardHolder.getInstance().getCardIndex();
            hasMobilePwd = PayDataCache.getInstance().hasMobilePwd();
        } else {
            Serializable oItem = savedInstanceState
                    .getSerializable("mBondCard");
            // If the saved card is absent, mBondCard stays null, and onActivityCreated then
            // cancels the page.
            if (null != oItem && oItem instanceof CardData.BondCard) {
                mBondCard = (CardData.BondCard) oItem;
            }
            hasMobilePwd = savedInstanceState.getBoolean("hasMobilePwd", false);
            mBondCardIndex = savedInstanceState.getInt("mBondCardIndex", 0);
        }

        View v = LayoutInflater.from(mAct).inflate(
                ResUtils.layout(mAct, "wallet_personal_bank_card_detail"),
                null);
        // Progress dialog -1 stays up until onPageFinished dismisses it.
        WalletGlobalUtils.safeShowDialog(mAct, -1, "");

        mWebView = (SafeWebView) v.findViewById(ResUtils.id(mAct,
                "wallet_personal_bank_detail_webview"));
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        mWebView.clearCache(true);

        // Keeps the default user agent and appends the wallet UA, separated by a space.
        String ua = mWebView.getSettings().getUserAgentString();
        mWebView.getSettings().setUserAgentString(
                ua + " " + BussinessUtils.getUA(mAct));

        String cookie = PayUtils.getCookie(mAct);
        String encodeCookie = "";

        // The cookie is encrypted before encoding; a null or empty result leaves atbc empty,
        // because URLEncoder is called only for non-empty text.
        cookie = SafePay.getInstance().encryptProxy(cookie);

        if (!TextUtils.isEmpty(cookie)) {
            encodeCookie = URLEncoder.encode(cookie);
        }

        String key = SafePay.getInstance().getpwProxy();

        // For index 3 this gives START +
        // "ua=..&atbc=..&key=..&titlebar=0&unbindbtn=0#!/card_detail/3"; titlebar and unbindbtn
        // are query parameters, while the index sits in the fragment.
        String url = BANK_CARD_DETAIL_URL_START + "ua="
                + BussinessUtils.getUA(mAct) + "&atbc=" + encodeCookie
                + "&key=" + URLEncoder.encode(key) + "&"
                + BANK_CARD_DETAIL_URL_END + this.mBondCardIndex;

        mWebView.setWebChromeClient(new SafeWebView.SafeChromeClient());

        QapmWebViewInstrument.setWebViewClient(mWebView,new SafeWebView.SafeWebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every intercepted link is counted and loaded in this same web view; returning
                // true tells WebView that the host handled the navigation.
                pageIndex++;
                mWebView.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Runs on every finished page, not only the first load.
                WalletGlobalUtils.safeDismissDialog(mAct, -1);
            }

        });

		/**
		 * 密码明文存储漏洞修复
		 */
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // The version guard limits this call to API 18 and below.
            mWebView.getSettings().setSavePassword(false);
        }

		/**
		 * webview 安全漏洞
		 */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // removeJavascriptInterface exists from API 11, hence the guard.
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mWebView.removeJavascriptInterface("accessibility");
            mWebView.removeJavascriptInterface("accessibilityTraversal");
        }

        mWebView.loadUrl(url);

        // Must run before the menu is built, because it sets mOverflow, the anchor passed to the
        // menu constructor.
        initActionBar(v, "wallet_personal_my_bank_card");
        mBdMenu = new com.baidu.wallet.personal.ui.widget.BankCardMenu(mOverflow);
        mBdMenu.setMenuItemClickListener(new BdMenuItem.OnItemClickListener() {
            @Override
            public void onClick(BdMenuItem menuItem) {
                switch (menuItem.getItemId()) {
                // Only item id 0 does anything: it opens the unbind confirmation.
                case 0:
                    WalletGlobalUtils.safeShowDialog(mAct, 3843, "");
                    break;
                }
            }
        });
        QapmTraceInstrument.exitFragmentLifecycleMethod(this, "onCreateView");
        return v;
    }

    @Override
    public void onModuleEvent(EventBus.Event ev) {
        // The page finishes first, then the sticky event is removed, so a later sticky
        // registration for this key does not receive it again.
        if (null != ev && FINISH_CURRENT_PAGE.equals(ev.mEventKey)) {
            finish();
            EventBus.getInstance().removeStickyEvent(FINISH_CURRENT_PAGE);

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Covers both an empty holder and a restore without a saved card, since the dialog code
        // dereferences mBondCard.
        if (null == mBondCard) {
            setCannceled();
        }
    }

    @Override
    public void onResume() {
        QapmTraceInstrument.enterFragmentLifecycleMethod(this, "onResume");
        // Unregistering first keeps repeated onResume calls from stacking registrations for the
        // finish key.
        EventBus.getInstance().unregister(this);
        EventBus.getInstance().registerSticky(this, FINISH_CURRENT_PAGE, 0,
                EventBus.ThreadMode.MainThread);
        super.onResume();
        QapmTraceInstrument.exitFragmentLifecycleMethod(this, "onResume");
    }

    @Override
    protected void initActionBar(View root, String strTitle) {

        super.initActionBar(root, strTitle);
        BdActionBar actionBar = (BdActionBar) root
                .findViewById(ResUtils.id(mAct, "bdactionbar"));
        // This view becomes the anchor for the menu created in onCreateView.
        mOverflow = actionBar.getRightZoneView();
        actionBar.setRightImgZone2NotifyVisibility(View.VISIBLE);
        actionBar.setRightImgZone2NotifyText(ResUtils.getString(mAct,
                "bd_wallet_bank_detail_manage"));

        actionBar.setRightImgZone2NotifyClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                QapmTraceInstrument.enterViewOnClick(this, v);
                // mBdMenu is assigned after initActionBar returns, but before any click can
                // happen.
                mBdMenu.show();
                QapmTraceInstrument.exitViewOnClick();
            }
        });
    }

    @Override
    public void onClick(View v) {
        QapmTraceInstrument.enterViewOnClick(this, v);
        QapmTraceInstrument.exitViewOnClick();
    }

    @Override
    public boolean onBackPressed() {
        // Back on the card page cancels; after any number of links it jumps straight back to the
        // card page and resets the count. The reload URL carries only ua and the route, without
        // atbc or key.
        if (0 == pageIndex) {
            setCannceled();
        } else {
            pageIndex = 0;
            mWebView.loadUrl(BANK_CARD_DETAIL_URL_START + "ua="
                    + BussinessUtils.getUA(mAct) + "&" + BANK_CARD_DETAIL_URL_END
                    + mBondCardIndex);
        }
        // Always true, so the host never handles back on its own.
        return true;
    }

    @Override
    public Dialog onCreateDialog(int id) {
        LogUtil.d(BEAN_TAG, "onCreateDialog. id = " + id);
        return super.onCreateDialog(id);
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        LogUtil.d(BEAN_TAG, "onPrepareDialog. id = " + id);
        switch (id) {
        case 3843:
            String hintMessage = ResUtils.getString(mAct,
                    "bd_wallet_cancel_bind_tip");
            // 只有当unbund_card_enabled为0且有提示文案的时候，才在原提示文案基础上添加一行
            if (mBondCard.unbund_card_enabled == 0
                    && !TextUtils.isEmpty(mBondCard.unbund_card_desc)) {
                hintMessage += "\n" + mBondCard.unbund_card_desc;
            }
            // The cast expects super.onCreateDialog to have produced a PromptDialog for id 3843.
            PromptDialog mDialog = (PromptDialog) dialog;
            mDialog.setMessage(hintMessage);
            mDialog.setPositiveBtn(
                    ResUtils.getString(mAct, "bd_wallet_cancel_bind"),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            QapmTraceInstrument.enterViewOnClick(this, v);
                            // Dismissed before branching, so the confirmation does not stay on
                            // screen over the password or SMS screen.
                            WalletGlobalUtils.safeDismissDialog(mAct, 3843);
                            if (hasMobilePwd) {
                                PasswordController.getPassWordInstance()
                                        .checkPwd(mAct, "from_unbind",
                                                new PasswordController.IPwdListener() {
                                                    @Override
                                                    public void onSucceed(
                                                            String pd) {
                                                        // Only a successful check sends the request; onFail
                                                        // is empty, so a failed check changes nothing here.
                                                        startUnBindCard(pd);
                                                    }

                                                    @Override
                                                    public void onFail(
                                                            int errCode,
                                                            String errMsg) {

                                                    }

                                                });
                                // Marks that onDestroy must clear the controller's listener.
                                mShouldCleanCheckPwdListener = true;
                            } else {
                                // Without a mobile password, the card and phone numbers go to the
                                // SMS activity with source 5; this fragment sends no request on
                                // that path.
                                Bundle bundle = new Bundle();
                                bundle.putString(
                                        "extra_card_no",
                                        mBondCard.account_no);
                                bundle.putString(
                                        "extra_phone_no",
                                        mBondCard.mobile);

                                Intent intent = new Intent(mAct,
                                        WalletSmsActivity.class);
                                intent.putExtra(
                                        "SMS_ACTIVITY_FROM",
                                        5);
                                intent.putExtras(bundle);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mAct.startActivityWithoutAnim(intent);
                            }
                            // Recorded on both branches, after the flow has started.
                            mStatUtil.onEventWithValue("unbindBankCard",
                                            "unbind");
                            QapmTraceInstrument.exitViewOnClick();
                        }
                    });

            mDialog.setNegativeBtn(
                    ResUtils.getString(getActivity(), "ebpay_cancel"),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            QapmTraceInstrument.enterViewOnClick(this, v);
                            WalletGlobalUtils.safeDismissDialog(mAct, 3843);
                            QapmTraceInstrument.exitViewOnClick();
                        }
                    });
            break;
        default:
            super.onPrepareDialog(id, dialog);
            break;
        }
        super.onPrepareDialog(id, dialog);
    }

    private void startUnBindCard(String pd) {
        // Progress dialog 0 is dismissed by handleResponse or handleFailure for bean 514.
        WalletGlobalUtils.safeShowDialog(mAct, 0, "");
        if (null == mUnBindBean) {
            mUnBindBean = (UnbindCardBean) PersonalBeanFactory.getInstance()
                    .getBean(mAct,
                            514,
                            BEAN_TAG);
        }
        // Responses come back to this fragment's handleResponse and handleFailure.
        mUnBindBean.setResponseCallback(this);
        mUnBindBean.setCardNo(mBondCard.account_no);
        mUnBindBean.setPhoneNo(mBondCard.mobile);
        // Marks the request as password-based and carries the value from the password check.
        mUnBindBean.setUsePass(true);
        mUnBindBean.setValue(pd);
        mUnBindBean.execBean();
    }

    @Override
    public void handleResponse(int beanId, Object objResponse, String szMsg) {
        // Only bean 514 is handled; responses for other ids are ignored.
        if (beanId == 514) {
            WalletGlobalUtils.safeDismissDialog(mAct, 0);

            GlobalUtils.toast(mAct,
                                    ResUtils.getString(mAct,
                                        "bd_wallet_unbind_card_success"));
            // Success posts an empty, non-null Bundle, while failure and cancel post null.
            postEvent("ev_personal_bankcardfragment_for_result", new Bundle());
            EventBus.Event eve = EventBus.getInstance().new Event(FINISH_CURRENT_PAGE, null);
            // Delivered to onModuleEvent, which finishes the page and removes the event.
            EventBus.getInstance().postStickyEvent(eve);
        }
    }

    @Override
    public void handleFailure(int beanId, int errcode, String errMsg) {
        if (beanId == 514) {
            WalletGlobalUtils.safeDismissDialog(mAct, 0);
            GlobalUtils.toast(mAct, errMsg);
            // The page stays open on failure, so the user can retry from the menu.
            postEvent("ev_personal_bankcardfragment_for_result", null);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys match those read in onCreateView; the boolean and int are stored as wrapper
        // objects, which getBoolean and getInt read back.
        outState.putSerializable("mBondCard", mBondCard);
        outState.putSerializable("hasMobilePwd", hasMobilePwd);
        outState.putSerializable("mBondCardIndex", mBondCardIndex);
    }

    @Override
    public void onDestroyView() {
        QapmTraceInstrument.enterFragmentLifecycleMethod(this, "onDestroyView");
        super.onDestroyView();
        // Undoes the registration made in onCreateView.
        WalletPlugin.setCurrentActivityCallback(null);
        QapmTraceInstrument.exitFragmentLifecycleMethod(this, "onDestroyView");
    }

    /**
     * Used for back on the card page and for a missing card; posts a null result, then finishes.
     */
    private void setCannceled() {
        postEvent("ev_personal_bankcardfragment_for_result", null);
        finish();
    }

    @Override
    public void onDestroy() {
        QapmTraceInstrument.enterFragmentLifecycleMethod(this, "onDestroy");
        super.onDestroy();
        // The bean exists only if an unbind was started.
        if (null != mUnBindBean) {
            BeanManager.getInstance().removeBean(mUnBindBean);
        }
        if (mShouldCleanCheckPwdListener) {
            PasswordController.getPassWordInstance().clearCheckPwdListener();
        }
        // Ends the registration made in onResume.
        EventBus.getInstance().unregister(this);
        QapmTraceInstrument.exitFragmentLifecycleMethod(this, "onDestroy");
    }
}
