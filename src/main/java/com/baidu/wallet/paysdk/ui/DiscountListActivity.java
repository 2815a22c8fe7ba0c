/*
 * Shows the discount list on top of DiscountBaseActivity. onCreate lets the base load the request
 * data, then sets the layout, binds the views, and draws the list and the amount due. A successful
 * recalculation replaces the request's calculation response, recomputes mPayPrice and redraws
 * both. Confirm saves that price, tells PayController and finishes; back puts the entry-time
 * response back first.
 */
package com.baidu.wallet.paysdk.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.qapm.agent.instrument.Instrumented;
import com.baidu.qapm.agent.instrument.QapmTraceInstrument;
import com.baidu.wallet.base.controllers.PayController;
import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.paysdk.datamodel.CalcPaymentResponse;
import com.baidu.wallet.paysdk.datamodel.PayRequest;
import com.baidu.wallet.paysdk.storage.PayDataCache;

@Instrumented
public class DiscountListActivity extends DiscountBaseActivity implements View.OnClickListener {
    
    /**
     * Reuses the pay-way screen layout with the pay type section hidden; it must run before
     * initCouponDiscount because it assigns the view fields used there.
     */
    private void initViews() {
        View paywayContainer = findViewById(ResUtils.id(mContext, "ebpay_paytype_layout"));
        paywayContainer.setVisibility(View.GONE);
        
        mCouponDiscountLayout = findViewById(ResUtils.id(mContext, "ebpay_coupon_discount_layout"));
        mCouponContainer = (LinearLayout) findViewById(ResUtils.id(mContext, "ebpay_coupon_container_layout"));
        mNeedPayTxv = (TextView) findViewById(ResUtils.id(mContext, "ebpay_need_pay_txt"));
        
        mConfirmBtn = (Button) findViewById(ResUtils.id(mContext, "ebpay_confirm"));
        mConfirmBtn.setText(ResUtils.getString(mContext, "ebpay_selectpayway_submit"));
        mConfirmBtn.setOnClickListener(this);
        
        mConfirmLayoutDivideLine = findViewById(ResUtils.id(mContext, "ebpay_confirm_layout_divideline"));
    }
    
    /**
     * Called from onResume, so each resume adds another global layout listener to the scroll view.
     */
    private void registerLayoutListener() {

        View rootScrollView = findViewById(ResUtils.id(this, "ebpay_scrollview_root_child"));
        rootScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ScrollLayoutListener(this));
    }
    
    @Override
    public void handleFailure(int type, int errCode, String errMsg) {
        super.handleFailure(type, errCode, errMsg);
    }
    
    /**
     * Success path for the calculation bean (type 16); the dialog and statistics event are closed
     * for every type.
     */
    @Override
    public void handleResponse(int type, Object data, String originalData) {
        PayStatisticsUtil.onEventEnd(getActivity(), "@calcuCoupon", "", "0");
        GlobalUtils.safeDismissDialog(this, 0);
        if (type == 16) {
            CalcPaymentResponse couponResponse = null;
            if (data instanceof CalcPaymentResponse) {
                couponResponse = (CalcPaymentResponse) data;
            }
            
            if (couponResponse != null) {
                PayDataCache.getInstance().setCashBackDesc(couponResponse.cashback_desc);
            }
            
            // 覆盖原始数据
            mPayRequest.setCalcPayment(couponResponse);
            
            if (couponResponse != null) {
                // Price is recomputed from the new response with no card chosen.
                mPayPrice = mPayRequest.getRemoutePayPrice(mContext, couponResponse, PayRequest.CARD_NOT_SELECTED);
            }
            
            initCouponDiscount();
            initNeedToPayText();
        }
    }

    @Override
    public void onBackPressed() {
        // Undoes any recalculation by restoring the response saved on entry; mPayPrice is not
        // written to the request on this path.
        mPayRequest.restoreCalcResponse(mOriginalCalcResponse);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        QapmTraceInstrument.enterViewOnClick(this, v);
        if (v == mConfirmBtn) {
            // Confirm commits the current price to the request and to the controller before
            // closing without an animation.
            mPayRequest.savePayPrice(mPayPrice);
            PayController.getInstance().onDiscountConfirmed(mPayPrice);
            this.finishWithoutAnim();
        }
        QapmTraceInstrument.exitViewOnClick();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        QapmTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        // Base setup runs first so mContext and mPayRequest are assigned before the layout and
        // list code below uses them.
        super.onCreate(savedInstanceState);
        
        setContentView(ResUtils.layout(mContext, "ebpay_select_pay_way_activity"));
        initActionBar("ebpay_discount_list_titlebar");
        initViews();
        
        initCouponDiscount();
        initNeedToPayText();
        QapmTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    @Override
    public void onPause() {
        QapmTraceInstrument.enterActivityLifecycleMethod(this, "onPause");
        super.onPause();
        // Page statistics end here and start again in onResume.
        PayStatisticsUtil.onPageEnd(this, "DiscountListActivity");
        QapmTraceInstrument.exitActivityLifecycleMethod(this, "onPause");
    }

    @Override
    public void onResume() {
        QapmTraceInstrument.enterActivityLifecycleMethod(this, "onResume");
        super.onResume();
        registerLayoutListener();
        PayStatisticsUtil.onPageStart(this, "DiscountListActivity");
        QapmTraceInstrument.exitActivityLifecycleMethod(this, "onResume");
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        QapmTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        QapmTraceInstrument.exitOnWindowFocusChanged(this);
    }
}
