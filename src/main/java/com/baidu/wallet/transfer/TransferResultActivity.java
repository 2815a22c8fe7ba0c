/*
 * Shows the outcome page after a transfer has been paid. onCreate first recovers the notify
 * string, either from saved state or from the launching intent, then binds the views, then sends
 * one result-page request that carries that string. handleResponse uses the returned
 * TransferResultPageResponse to fill the progress axis and description, the promotion image and
 * the coupon banner. A failure of that request is only shown as a toast. The confirm button
 * finishes the page, while back presses are ignored and the action bar's left zone is hidden.
 */
package com.baidu.wallet.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.apollon.base.widget.NetImageView;
import com.baidu.apollon.eventbus.EventBus;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.qapm.agent.instrument.Instrumented;
import com.baidu.qapm.agent.instrument.QapmTraceInstrument;
import com.baidu.wallet.api.BaiduWalletDelegate;
import com.baidu.wallet.base.widget.BDResultStepsView;
import com.baidu.wallet.base.widget.BdActionBar;
import com.baidu.wallet.transfer.beans.TransferBeanFactory;
import com.baidu.wallet.transfer.beans.TransferResultPageBean;
import com.baidu.wallet.transfer.datamodel.TransferResultPageResponse;
import com.baidu.wallet.transfer.ui.widget.TransferReultPageCouponView;

/**
 * 转账结果页
 */
@Instrumented
public class TransferResultActivity extends TransferBaseActivity implements
        View.OnClickListener {

    /**
     * Outer frame of the coupon banner; handleCouponInfo makes it visible together with
     * mCouponBanner, otherwise it keeps its layout visibility.
     */
    private FrameLayout mFLCouponBanner;
    private NetImageView mNetImageViewBanner;
    private TransferReultPageCouponView mCouponBanner;
    private TextView mTextViewDesc;
    private BDResultStepsView mTimeAxisView;
    private Button mButton;
    /**
     * String handed over by the previous screen and sent unchanged as the request parameter;
     * loadTextTitle fills it and onSaveInstanceState keeps it across recreation.
     */
    private String notify;
    /**
     * Used both as the BeanManager tag for the request bean and as this page's getTag value.
     */
    private static final String PAGE_TAG = "TransferResultActivity";
    private BdActionBar bdActionBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        QapmTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.layout(getActivity(), "wallet_transfer_result_layout"));
        // Must run before excuteGetResultPageInfo, which reads notify; initViews must also come
        // first because the response writes straight into the views.
        loadTextTitle(savedInstanceState);
        initActionBar("wallet_transfer_result");
        initViews();
        excuteGetResultPageInfo();
        QapmTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    private void initViews() {
        bdActionBar = (BdActionBar) findViewById(ResUtils.id(getActivity(), "bdactionbar"));
        // Removes the action bar's way back, matching the empty onBackPressed, so the confirm
        // button is the way out.
        bdActionBar.hideLeftZone();
        mTextViewDesc = (TextView) findViewById(ResUtils.id(
                getActivity(), "wallet_business_result_desc"));
        mButton = (Button) findViewById(ResUtils.id(
                getActivity(), "wallet_business_result_confirm"));
        mButton.setOnClickListener(this);
        mTimeAxisView = (BDResultStepsView) findViewById(ResUtils.id(getActivity(),
                "wallet_business_result_time_axis"));
        mNetImageViewBanner = (NetImageView) findViewById(ResUtils.id(getActivity(),
                "wallet_business_result_ad_banner"));
        mCouponBanner = (TransferReultPageCouponView) findViewById(ResUtils.id(mAct, "wallet_transfer_result_promote_banner"));
        mFLCouponBanner = (FrameLayout) findViewById(ResUtils.id(mAct, "wallet_promote_banner_wrap"));
    }

    private void loadTextTitle(Bundle bundle) {

        // Saved state wins over the intent, so after recreation the intent extra is not read
        // again; if both are missing notify stays null and the request is sent with null.
        if (bundle != null) {
            notify = bundle.getString("business_result_notify");
        } else {
            Intent intent = mAct.getIntent();
            if (intent != null) {
                notify = intent.getStringExtra("business_result_notify");
            }
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keeps notify so a recreated page sends the same request again.
        outState.putString("business_result_notify", notify);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        QapmTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        QapmTraceInstrument.exitOnWindowFocusChanged(this);
    }

    /**
     * This page reacts to no module events.
     */
    @Override
    public void onModuleEvent(EventBus.Event event) {
    }

    @Override
    public void handleResponse(int requestId, Object response, String extraInfo) {

        // Only result-page responses are handled; any other id, a null response or a different
        // response type leaves the views as laid out.
        if (requestId == TransferBeanFactory.BEAN_ID_GET_TRANSFER_RESULT_PAGE) {
            if (response != null && response instanceof TransferResultPageResponse) {
                TransferResultPageResponse resultPageRes = (TransferResultPageResponse) response;
                // Each handler checks its own part of the response, so a missing order, promotion
                // or coupon section only skips that section.
                handleTimeAxisView(resultPageRes);
                handlePromoteView(resultPageRes);
                handleCouponInfo(resultPageRes);
            }
        }
    }

    private void handlePromoteView(TransferResultPageResponse resultPageRes) {
        // The banner is shown only when an image URL is present; the link may still be empty, in
        // which case tapping does nothing.
        if (resultPageRes != null && resultPageRes.promote_info != null && !TextUtils.isEmpty(resultPageRes.promote_info.promote_img)) {
            String imgUrl = resultPageRes.promote_info.promote_img;

            // Captured as final so the click listener below can open it later in an H5 page.
            final String link = resultPageRes.promote_info.promote_link;
            mNetImageViewBanner.setImageUrl(imgUrl);
            mNetImageViewBanner.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    QapmTraceInstrument.enterViewOnClick(this, v);
                    if (!TextUtils.isEmpty(link)) {
                        BaiduWalletDelegate.getInstance()
                                .openH5Module(getActivity(), link, true);
                    }
                    QapmTraceInstrument.exitViewOnClick();
                }
            });
            mNetImageViewBanner.setVisibility(View.VISIBLE);

        } else {
            mNetImageViewBanner.setVisibility(View.GONE);
        }
    }

    private void handleTimeAxisView(TransferResultPageResponse resultPageRes) {

        // Only order types "10" and "1" change the description and axis; for any other type both
        // keep their layout state.
        if (resultPageRes != null &&
                resultPageRes.order_info != null) {
            // 仅账户转账("10")和银行卡转账("1")展示进度
            if (TextUtils.equals("10",
                    resultPageRes.order_info.type)
                    || TextUtils.equals("1",
                    resultPageRes.order_info.type)) {
                TransferResultPageResponse.TransferOrderInfo order_info = resultPageRes.order_info;
                // When the server asks to hide progress, only a generic hint text is shown and the
                // axis is removed.
                if (order_info.isHideTimeProgressBar()) {
                    mTextViewDesc.setText(ResUtils.getString(mAct, "wallet_transfer_check_in_trans_record"));
                    mTimeAxisView.setVisibility(View.GONE);
                } else {
                    String during_time = order_info.during_time;
                    // The text is during_time followed by the record hint string, and during_time
                    // alone is passed as the part to highlight, together with two colour resource
                    // names.
                    if (!TextUtils.isEmpty(during_time)) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(during_time);
                        sb.append(ResUtils.getString(mAct, "wallet_transfer_time_check_in_trans_record"));
                        String origin = sb.toString();
                        String highlights = during_time;
                        CharSequence ssb = getSpannableStringWithHighlight(
                                origin, highlights, "bd_wallet_text_999999", "wallet_base_mainColor");

                        mTextViewDesc.setText(ssb);
                    } else {
                        mTextViewDesc.setText(ResUtils.getString(mAct, "wallet_transfer_check_in_trans_record"));
                    }
                    // current_step "2" gives state 0, "3" gives 18, and anything else, including
                    // null, gives 17.
                    if (TextUtils.equals("2", order_info.current_step)) {
                        mTimeAxisView.state = 0;
                    } else if (TextUtils.equals("3", order_info.current_step)) {
                        mTimeAxisView.state = 18;
                    } else {
                        mTimeAxisView.state = 17;
                    }
                    // The step labels and times line up by position: pay success with pay_time,
                    // manage_explain with manage_time, and transfer success with expected_time.
                    String tips1 = ResUtils.getString(mAct, "wallet_transfe_pay_success");
                    String tips2 = order_info.manage_explain;
                    String tips3 = ResUtils.getString(mAct, "wallet_transfe_transfer_success");
                    mTimeAxisView.setStepTips(tips1, tips2, tips3);
                    String time1 = order_info.pay_time;
                    String time2 = order_info.manage_time;
                    String time3 = order_info.expected_time;
                    mTimeAxisView.setStepTipsTime(time1, time2, time3);
                    // Redraws the axis after its state, tips and times were replaced.
                    mTimeAxisView.invalidate();
                    mTimeAxisView.setVisibility(View.VISIBLE);
                }

            }
        }
    }

    private void handleCouponInfo(TransferResultPageResponse resultPageRes) {
        // The banner is shown only when coupon_info exists; the coupon view itself renders the
        // data.
        if (resultPageRes != null && resultPageRes.coupon_info != null) {
            mCouponBanner.handleCouponInfo(resultPageRes.coupon_info);
            mFLCouponBanner.setVisibility(View.VISIBLE);
            mCouponBanner.setVisibility(View.VISIBLE);
        }
    }

    private void excuteGetResultPageInfo() {
        // The cast relies on the factory mapping id 12 to TransferResultPageBean; the factory also
        // registers the bean under PAGE_TAG.
        TransferResultPageBean mBean = (TransferResultPageBean) TransferBeanFactory.getInstance()
                .getBean(getActivity(), TransferBeanFactory.BEAN_ID_GET_TRANSFER_RESULT_PAGE,
                        PAGE_TAG);

        // notify and the callback must be set before execBean, so the request carries the
        // parameter and its result reaches handleResponse or handleFailure.
        mBean.setNotify(notify);
        mBean.setResponseCallback(this);
        mBean.execBean();

    }

    @Override
    public void handleFailure(int requestId, int errorCode, String errorMsg) {

        // A failed result-page request only shows the server message; other failures use the base
        // class handling.
        if (requestId == TransferBeanFactory.BEAN_ID_GET_TRANSFER_RESULT_PAGE) {
            GlobalUtils.toast(mAct, errorMsg);
        } else {
            super.handleFailure(requestId, errorCode, errorMsg);
        }
    }

    @Override
    protected String getTag() {
        return PAGE_TAG;
    }

    @Override
    public void onClick(View v) {
        QapmTraceInstrument.enterViewOnClick(this, v);
        // Only the confirm button closes the page.
        if (v == mButton) {
            finish();
        }
        QapmTraceInstrument.exitViewOnClick();
    }

    /**
     * Empty body swallows the back key, so the user cannot leave the result page that way.
     */
    @Override
    public void onBackPressed() {

    }

}
