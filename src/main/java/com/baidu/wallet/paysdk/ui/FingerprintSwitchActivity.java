/*
 * Runs the fingerprint payment switch page. The switch's selected state and the tip under it
 * follow FidoAndroid's registered flag when the page is built. onCreate sets the layout, then the
 * action bar, then initViews, so every lookup finds its view. Network results arrive in
 * handleResponse and handleFailure, which dismiss dialog -1 first; action type 6 passes this
 * activity to the password controller as the IBindCardCallback. When that change succeeds,
 * onChangeSucceed reads the cached password request, stores the password and starts FIDO
 * registration. Dialogs 12 and DIALOG_FINGERPRINT_SETPASSWORD are filled in by onPrepareDialog
 * with listener objects that hold this activity.
 */
package com.baidu.wallet.paysdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.qapm.agent.instrument.Instrumented;
import com.baidu.qapm.agent.instrument.QapmTraceInstrument;
import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.base.widget.BdActionBar;
import com.baidu.wallet.base.widget.FlowLayout;
import com.baidu.wallet.base.widget.dialog.PromptDialog;
import com.baidu.wallet.core.beans.BeanActivity;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.apollon.utils.DisplayUtils;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.fido.fingerprint.FidoAndroid;
import com.baidu.wallet.paysdk.api.BaiduPay;
import com.baidu.wallet.paysdk.datamodel.PwdRequest;

/**
 * 指纹支付开关页面
 */
@Instrumented
public class FingerprintSwitchActivity extends BeanActivity implements BaiduPay.IBindCardCallback {
    /**
     * Simple class name, reported to PayStatisticsUtil as the page name on every resume and pause.
     */
    static final String pageName = FingerprintSwitchActivity.class.getSimpleName();
    /**
     * Dialog id that onPrepareDialog fills with the prompt to set a payment password; 12 is the
     * only other id it fills.
     */
    public static final int DIALOG_FINGERPRINT_SETPASSWORD = 50;
    Context context;
    ImageButton switchButton;
    private TextView tipsText;
    /**
     * Changed only by onResume and onPause; onPause clears it before super.onPause runs.
     */
    boolean isResumed = false; // 页面是否处于前台
    boolean isProcessing = false;
    FlowLayout faceLayout;
    Handler handler = new FingerprintHandler(this);
    private BdActionBar actionBar;

    /**
     * 初始化flowlayout
     */
    private void initViews() {
        TextView wallet_security_subject = (TextView) findViewById(ResUtils.id(context, "wallet_security_subject"));
        wallet_security_subject.setText(ResUtils.getString(context, "bd_wallet_fingerprint_pay"));

        switchButton = (ImageButton) findViewById(ResUtils.id(context, "bd_wallet_passfree_switch"));
        // The switch starts selected only when a FIDO registration already exists.
        switchButton.setSelected(FidoAndroid.getInstance().isRegistered());
        switchButton.setOnClickListener(new SwitchClickListener(this));
        faceLayout = (FlowLayout) findViewById(ResUtils.id(context, "wallet_pwdfree_face_layout"));
        // Sizes are converted from dp to px so the tier grid keeps the same physical size at any
        // screen density; the layout is told to place 5 children per row.
        faceLayout.setChildViewHeight(DisplayUtils.dip2px(context, 70));
        faceLayout.setHorizontalSpacing(DisplayUtils.dip2px(context, 15));
        faceLayout.setVerticalSpacing(DisplayUtils.dip2px(context, 10));
        faceLayout.setHorizontalChildNum(5);
        // tips文本
        tipsText = (TextView) findViewById(ResUtils.id(context, "wallet_pwdfree_tips"));
        // A registered user gets the plain open tip; otherwise the tip carries a tappable
        // agreement link.
        if (FidoAndroid.getInstance().isRegistered()) {
            showOpenTip();
        } else {
            showAgreementTip();
        }
    }

    /**
     * Builds the tip text plus the agreement title in 《》 brackets and spans only the bracketed
     * part: a 10-char tip and 6-char title give a length of 18 and a span over [10, 18).
     */
    final void showAgreementTip() {
        String appStr = ResUtils.getString(getActivity(), "bd_wallet_fingerprint_agreement_tip");
        String apptitle = ResUtils.getString(getActivity(), "bd_wallet_fingerprint_agreement_name");
        String appurl = ResUtils.getString(getActivity(), "bd_wallet_fingerprint_agreement_url");
        AgreementSpan span = new AgreementSpan(this, appurl);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(appStr).append("《").append(apptitle).append("》");
        ssb.setSpan(span, appStr.length(), ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Looks the view up again, so this works even if called before initViews assigned
        // tipsText.
        tipsText = (TextView) findViewById(ResUtils.id(context, "wallet_pwdfree_tips"));
        tipsText.setText(ssb);
        // Without LinkMovementMethod the clickable span gets no taps; the transparent highlight
        // hides the tap flash.
        tipsText.setMovementMethod(LinkMovementMethod.getInstance());
        tipsText.setVisibility(View.VISIBLE);
        tipsText.setHighlightColor(android.graphics.Color.TRANSPARENT);
    }

    final void showOpenTip() {
        tipsText = (TextView) findViewById(ResUtils.id(context, "wallet_pwdfree_tips"));
        tipsText.setVisibility(View.VISIBLE);
        tipsText.setText(ResUtils.string(getActivity(), "bd_wallet_fingerprint_open_tip"));
    }

    @Override
    public void handleFailure(int failureType, int errCode, String errMsg) {
        // Only closes dialog -1; the user sees no error message here.
        GlobalUtils.safeDismissDialog(this, -1);
    }

    @Override
    public void handleResponse(int actionType, Object retObj, String responseMsg) {
        GlobalUtils.safeDismissDialog(this, -1);
        // Only action type 6 does anything; any other type just ends with the dialog dismissed.
        switch (actionType) {
        case 6: {
            // Passing this as the callback routes the outcome to onChangeSucceed or
            // onChangeFailed.
            PasswordController.getPassWordInstance().setPasswdByUser(this.getActivity(), this);
            break;
        }
        }
    }

    @Override
    public void initActionBar(String title) {
        // Every call on the bar is guarded by the null check; back presses go to
        // BackClickListener, and the save text is set but kept hidden.
        actionBar = (BdActionBar) findViewById(ResUtils.id(getActivity(), "bdactionbar"));
        if (actionBar != null) {
            actionBar.setTitle(ResUtils.string(getActivity(), title));
            actionBar.setLeftZoneOnClickListener(new BackClickListener(this));
            actionBar.setRightImgZone2NotifyText(ResUtils.getString(context, "bd_wallet_passfree_save"));
            actionBar.setRightImgZone2NotifyVisibility(View.GONE);
        }
    }

    @Override
    public void onChangeFailed(String arg0) {
        // Same toast as the branch in onChangeSucceed that finds no cached request.
        GlobalUtils.toast(getActivity(), ResUtils.getString(getActivity(), "bd_wallet_fingerprint_reg_failed"));
    }

    @Override
    public void onChangeSucceed() {
        // Reads the password request cached under key_pwd_request. On a hit it marks FidoAndroid
        // as having a password and stores bean.mPayPass with the password controller, then calls
        // register. A null cache entry is treated as a failed registration.
        PwdRequest bean = (PwdRequest) BeanRequestCache.getInstance().getBeanRequestFromCache("key_pwd_request");
        if (bean != null) {
            FidoAndroid.getInstance().updateHasPwd(true);
            PasswordController.getPassWordInstance().setMobilePassword(this.getActivity(), bean.mPayPass);
            FidoAndroid.getInstance().register(getActivity(), new FidoRegisterCallback(this));
        } else {
            GlobalUtils.toast(getActivity(), ResUtils.getString(getActivity(), "bd_wallet_fingerprint_reg_failed"));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        QapmTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);
        // Must be set before initActionBar, which reads context when it sets the save text, and
        // before initViews, which uses it for every ResUtils lookup.
        context = this.getActivity();
        this.setContentView(ResUtils.layout(context, "bd_wallet_activtiy_pwdfree"));
        this.initActionBar("bd_wallet_fingerprint_pay_title");
        this.initViews();
        QapmTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    @Override
    public void onPause() {
        QapmTraceInstrument.enterActivityLifecycleMethod(this, "onPause");
        PayStatisticsUtil.onPageEnd(this.getActivity(), pageName);
        isResumed = false;
        super.onPause();
        QapmTraceInstrument.exitActivityLifecycleMethod(this, "onPause");
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        // Dialog 12 asks the user to confirm closing; a tap outside cannot dismiss it, and each
        // button gets a listener object holding this activity.
        if (12 == id) {
            PromptDialog promptDialog = (PromptDialog) dialog;
            promptDialog.setMessage(ResUtils.string(getActivity(), "bd_wallet_fingerprint_close_tip"));
            promptDialog.setCanceledOnTouchOutside(false);
            promptDialog.setNegativeBtn(ResUtils.string(getActivity(), "ebpay_cancel"), new CancelCloseListener(this));
            promptDialog.setPositiveBtn(ResUtils.string(getActivity(), "ebpay_confirm"), new ConfirmCloseListener(this));
        } else if (DIALOG_FINGERPRINT_SETPASSWORD == id) {
            PromptDialog promptDialog = (PromptDialog) dialog;
            promptDialog.setCanceledOnTouchOutside(false);
            promptDialog.setCancelable(true);
            int message = ResUtils.string(getActivity(), "bd_wallet_fingerprint_no_pwd_tips");
            int confirm = ResUtils.string(getActivity(), "bd_wallet_fingerprint_set_pwd");
            promptDialog.setMessage(message);
            promptDialog.setNegativeBtn(ResUtils.string(getActivity(), "ebpay_cancel"), new CancelSetPwdListener(this));
            promptDialog.setPositiveBtn(confirm, new SetPwdListener(this));
        } else {
            // Any other id gets the base class preparation.
            super.onPrepareDialog(id, dialog);
        }
    }

    @Override
    public void onResume() {
        QapmTraceInstrument.enterActivityLifecycleMethod(this, "onResume");
        PayStatisticsUtil.onPageStart(getActivity(), pageName);
        isResumed = true;
        super.onResume();
        QapmTraceInstrument.exitActivityLifecycleMethod(this, "onResume");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        QapmTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        QapmTraceInstrument.exitOnWindowFocusChanged(this);
    }
}
