/*
 * Drives a payment discount screen, holding shared state for subclasses. onCreate loads the cached
 * pay response, the cached PayRequest and its price; it cancels the client callback and returns
 * early if any of them is missing. It keeps the entry-time calculation response and price, or
 * reads them back from the saved Bundle on recreation. initCouponDiscount builds one row per
 * coupon and activity, and getCouponDiscountItem decides whether each row is enabled and tags it.
 * doCalcPayAmount records the clicked tag and sends a recalculation, and handleFailure rolls that
 * item's selection back. onSaveInstanceState writes the same five keys that onCreate reads.
 */
package com.baidu.wallet.paysdk.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.qapm.agent.instrument.Instrumented;
import com.baidu.qapm.agent.instrument.QapmTraceInstrument;
import com.baidu.wallet.base.datamodel.PayData;
import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.apollon.base.widget.NetImageView;
import com.baidu.wallet.core.beans.BeanActivity;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.apollon.utils.DisplayUtils;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.core.utils.StringUtils;
import com.baidu.apollon.utils.support.ViewHelper;
import com.baidu.wallet.paysdk.PayCallBackManager;
import com.baidu.wallet.paysdk.beans.CalcPaymentBean;
import com.baidu.wallet.paysdk.beans.PayBeanFactory;
import com.baidu.wallet.paysdk.datamodel.CalcPaymentResponse;
import com.baidu.wallet.paysdk.datamodel.DirectPayContentResponse;
import com.baidu.wallet.paysdk.datamodel.PayRequest;
import com.baidu.wallet.paysdk.storage.PayDataCache;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Subclasses must assign mCouponDiscountLayout, mCouponContainer and mNeedPayTxv before calling
 * initCouponDiscount or initNeedToPayText, because both methods dereference those views.
 */
@Instrumented
public class DiscountBaseActivity extends BeanActivity {
    
    /**
     * Per-row state stored as the view tag, so a row's enabled and selected status and its disable
     * reason travel with it; it is Serializable so it can be put in the saved-state Bundle.
     */
    protected static class ViewTag implements Serializable {

        private static final long serialVersionUID = 1L;

        public ViewTag(boolean isEnable, boolean isSelected, String disbaleTips){
            this.isEnable = isEnable; 
            this.isSelected = isSelected;
            this.disbaleTips = disbaleTips;
        }
        
        public boolean isEnable;
        
        public boolean isSelected;
        
        public String disbaleTips;
    }
    
    /**
     * Adds which array the row came from and its position in that array; handleFailure uses both
     * to find the item to roll back.
     */
    public static final class DiscountViewTag extends ViewTag {

        private static final long serialVersionUID = 1L;

        public static final int TYPE_ACTIVITY = 1;
        
        public static final int TYPE_COUPON = 2;
        
        public DiscountViewTag(int type, int index, boolean isEnable, boolean isSelected, String disbaleTips){
            super(isEnable, isSelected, disbaleTips);
            this.type = type;
            this.index = index;
        }
        
        public int type;
        
        public int index;
    }
    
    /**
     * Assigned from getActivity() in onCreate, so it is null before then.
     */
    protected Context mContext;
    
    protected LinearLayout mCouponContainer;
    
    protected TextView mNeedPayTxv;
    
    protected Button mConfirmBtn;
    
    protected PayRequest mPayRequest;
    
    protected PayRequest.PayPrice mPayPrice;
    
    /**
     * Price as it was when the page was first created; it is kept across recreation through the
     * Bundle.
     */
    protected PayRequest.PayPrice mOriginalPayPrice;
    
    protected DirectPayContentResponse mDirctPayRespose;
    
    /**
     * Calculation response as it was when the page was first created; subclasses can put it back
     * to undo recalculations.
     */
    protected CalcPaymentResponse mOriginalCalcResponse;

    protected View mCouponDiscountLayout;
    
    protected View mConfirmLayoutDivideLine;

    /**
     * Tag of the row clicked most recently, captured before the request is sent; its isSelected
     * holds the state before the click, which is what a failure restores.
     */
    protected DiscountViewTag mLastDiscountClickTag;
    
    /**
     * Only carried through the saved-state Bundle in this class.
     */
    protected boolean isNeedRestorePayPriceOnBackPressed;
    
    /**
     * Appends a separator 1px high with a 15dp left margin; initCouponDiscount replaces the last
     * one with a separator that has no margin.
     */
    protected void addDivideLine(ViewGroup parent) {
        View view = new View(mContext);
        view.setBackgroundColor(ResUtils.getColor(mContext, "bd_wallet_divide_line_gray"));

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                1);
        lp.setMargins(DisplayUtils.dip2px(mContext, 15), 0, 0, 0);

        view.setLayoutParams(lp);

        parent.addView(view);
    }
    
    /**
     * The result comes back through handleResponse or handleFailure with type 16, which is the
     * bean id requested here.
     */
    protected void doCalcPayAmount(DiscountViewTag viewTag) {
        this.mLastDiscountClickTag = viewTag;
        // Dialog id 0 matches the safeDismissDialog(this, 0) calls in both callbacks.
        GlobalUtils.safeShowDialog(this, 0, "");
        // Beans are registered under the tag "DiscountBaseActivity", which onDestroy uses to
        // remove them all.
        CalcPaymentBean bean = (CalcPaymentBean) PayBeanFactory.getInstance().getBean(getActivity(), 16, "DiscountBaseActivity");
        PayStatisticsUtil.onEventStart(getActivity(), "@calcuCoupon", "");
        // 1:select 0:deselect
        bean.setCalcParams(viewTag.type, viewTag.index, !viewTag.isSelected ? "1" : "0");
        bean.setResponseCallback(this);
        bean.execBean();
    }
    
    /**
     * Inflates and fills one discount row and attaches a click listener bound to this activity;
     * the enabled state and the tag are derived from the discount and the current price.
     */
    protected LinearLayout getCouponDiscountItem(PayData.BaseDiscount discount, int type, int index) {
        LinearLayout container = (LinearLayout) LayoutInflater.from(mContext).inflate(
                ResUtils.layout(mContext, "ebpay_layout_coupon_item"), null);
        container.setOnClickListener(new CouponItemClickListener(this));
        
        NetImageView icon = (NetImageView) container.findViewById(ResUtils.id(mContext, "ebpay_coupon_logo"));
        icon.setImageUrl(discount.icon_url);
        
        TextView couponDiscountName = (TextView) container.findViewById(ResUtils.id(mContext, "coupon_dicount_name"));
        couponDiscountName.setText(discount.description);
        
        TextView dicount_amount = (TextView) container.findViewById(ResUtils.id(mContext, "dicount_amount"));
        dicount_amount.setText(String.format(ResUtils.getString(this, "ebpay_discount_item_tip"), StringUtils.fen2Yuan(discount.discount_amount)));
        TextView tip = (TextView) container.findViewById(ResUtils.id(mContext, "coupon_dicount_tip"));
        if (!TextUtils.isEmpty(discount.select_state_desc)) {
            tip.setVisibility(View.VISIBLE);
            tip.setText(discount.select_state_desc);
        } else{
            tip.setVisibility(View.GONE);
        }
        
        ImageView selector = (ImageView) container.findViewById(ResUtils.id(mContext, "coupon_select"));
        
        // 余额支付(禁用)
        boolean isUsingBalance = StringUtils.isAmountMoreThanZero(mPayPrice.balancePayAmount);
        // 信用支付 (禁用)
        boolean isUsingUCD = StringUtils.isAmountMoreThanZero(mPayPrice.creditPayAmount);
        
        boolean enable = true;
        String disableTips = null;
        // Reasons are checked in priority order. The discount's own disabled flag wins and keeps
        // its select_state_desc as the tip. Otherwise the balance is checked, then credit, so when
        // both amounts are positive only the balance message is used.
        if (!discount.getEnable()) {
            enable = false;
            disableTips = discount.select_state_desc;
        } else if(isUsingBalance) {
            enable = false;
            disableTips = ResUtils.getString(mContext, "ebpay_unsupport_paywith_balance");
        } else if (isUsingUCD) {
            enable = false;
            disableTips = ResUtils.getString(mContext, "ebpay_unsupport_paywith_umoney");
        }
        
        if (enable) {
            selector.setSelected(discount.getSelected());
            // Enabled rows carry an empty tip and the discount's own selection state.
            container.setTag(new DiscountViewTag(type, index, true, discount.getSelected(), ""));
            setEnable(container, true);
        } else {
            // 禁用的优惠券不显示为选中
            selector.setSelected(false);
            // The tag mirrors the selector: unselected, with the reason the row is disabled.
            container.setTag(new DiscountViewTag(type, index, false, false, disableTips));
            setEnable(container, false);
        }
        
        return container;
    }
    
    /**
     * Disabled rows are drawn at 40% opacity, and enabled rows are set back to full opacity.
     */
    protected void setEnable(View v, boolean enable) {
        if (enable) {
            ViewHelper.setAlpha(v, 1.0f);
        } else {
            ViewHelper.setAlpha(v, 0.4f);
        }
    }
    
    /**
     * The dialog and the statistics event are closed for every failure type; only calculation
     * failures (type 16) go to the superclass and roll back the clicked item.
     */
    @Override
    public void handleFailure(int type, int errCode, String errMsg) {
        PayStatisticsUtil.onEventEnd(getActivity(), "@calcuCoupon", String.valueOf(errCode), "failure");
        GlobalUtils.safeDismissDialog(this, 0);
        if (type == 16) {
            super.handleFailure(type, errCode, errMsg);
            // 计算失败时恢复最近一次点击项的选中状态
            if(mLastDiscountClickTag != null ) {
                // Writes the pre-click isSelected back into the request's current response at the
                // stored index; this needs that response and the matching array to be present and
                // the index to be in range.
                CalcPaymentResponse calculatedResp = mPayRequest.getCalcPayment();
                if (mLastDiscountClickTag.type == DiscountViewTag.TYPE_ACTIVITY) {
                    calculatedResp.activity_list[mLastDiscountClickTag.index].setSelected(mLastDiscountClickTag.isSelected );
                } else if (mLastDiscountClickTag.type == DiscountViewTag.TYPE_COUPON) {
                    calculatedResp.coupon_list[mLastDiscountClickTag.index].setSelected(mLastDiscountClickTag.isSelected );
                }
            }
        }
    }

    /**
     * Left empty here; subclasses supply the success handling.
     */
    @Override
    public void handleResponse(int type, Object data, String originalData) {
        
    }
    
    /**
     * Rebuilds the discount section from the request's calculation response; the section is hidden
     * when there is no response or no discount or coupon.
     */
    protected void initCouponDiscount() {
        CalcPaymentResponse couponResponse = mPayRequest.getCalcPayment();
        if (couponResponse == null) {
            mCouponDiscountLayout.setVisibility(View.GONE);
            return;
        }

        // Clears old rows so that running again after a recalculation does not duplicate them.
        mCouponContainer.removeAllViews();
        if (mPayRequest.hasDiscountOrCoupon()) {
            mCouponDiscountLayout.setVisibility(View.VISIBLE);

            // Coupons are added before activities; each index counts from 0 within its own array,
            // matching what the tag and handleFailure expect.
            if (couponResponse.coupon_list != null) {
                for (int i = 0; i < couponResponse.coupon_list.length; i++) {
                    LinearLayout item = getCouponDiscountItem(couponResponse.coupon_list[i], DiscountViewTag.TYPE_COUPON, i);
                    mCouponContainer.addView(item);
                    addDivideLine(mCouponContainer);
                }
            }

            if (couponResponse.activity_list != null) {
                for (int i = 0; i < couponResponse.activity_list.length; i++) {
                    LinearLayout item = getCouponDiscountItem(couponResponse.activity_list[i],DiscountViewTag.TYPE_ACTIVITY, i);
                    mCouponContainer.addView(item);
                    addDivideLine(mCouponContainer);
                }
            }
            
            // 删除最后一个分割线，换成margin为0的分割线
            int count = mCouponContainer.getChildCount();
            // Every row is followed by a separator, so when count is above 0 the last child is a
            // separator. For example, with two coupons the children are row, line, row, line, and
            // the fourth child becomes a separator with no margin.
            if (count > 0) {
                mCouponContainer.removeViewAt(count - 1);
                View view = new View(mContext);
                view.setBackgroundColor(ResUtils.getColor(mContext, "bd_wallet_divide_line_gray"));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        1);
                lp.setMargins(0, 0, 0, 0);
                view.setLayoutParams(lp);
                mCouponContainer.addView(view);
            }
            
        } else {
            mCouponDiscountLayout.setVisibility(View.GONE);
        }
    }
    
    /**
     * Collects spNo, orderNo and "select" or "deselect"; both numbers become empty strings when
     * there is no request.
     */
    private ArrayList buildPayStatisticsArgs(boolean selected) {
        ArrayList al = new ArrayList();
        String spNo = mPayRequest != null ? mPayRequest.mSpNO : "";
        String orderNo = mPayRequest != null ? mPayRequest.mOrderNo : "";
        al.add(spNo);
        al.add(orderNo);
        al.add(selected ? "select" : "deselect");
        return al;
    }
    
    /**
     * Formats the amount still to pay (converted from fen to yuan) and sets the text from index 3
     * to the end at 19dp; setSpan needs the formatted tip to be at least 3 characters long.
     */
    protected void initNeedToPayText() {
        
        String tip = String.format(ResUtils.getString(mContext, "ebpay_need_to_pay_tip"),
                StringUtils.fen2Yuan(mPayRequest.getNeedToPayAmount()));
        SpannableString msp = new SpannableString(tip);
        
        msp.setSpan(new AbsoluteSizeSpan(DisplayUtils.dip2px(this, 19)), 3,
                msp.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mNeedPayTxv.setText(msp);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        QapmTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);
        setFlagPaySdk();
        mContext = getActivity();
        
        // Each of the three required inputs is checked in turn; if one is missing the method
        // returns early and the fields after it stay null.
        mDirctPayRespose = PayDataCache.getInstance().getPayResponse();
        if (mDirctPayRespose == null) {
            PayCallBackManager.callBackClientCancel();
            QapmTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
            return;
        }
        
        mPayRequest = (PayRequest) BeanRequestCache.getInstance()
                .getBeanRequestFromCache("key_pay_request");
        if (mPayRequest == null) {
            PayCallBackManager.callBackClientCancel();
            QapmTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
            return;
        } else {
            // Also caches the request under its own request id.
            BeanRequestCache.getInstance().addBeanRequestToCache(mPayRequest.getRequestId(), mPayRequest);
        }
    
        mPayPrice = mPayRequest.getPayPrice();
        if (mPayPrice == null) {
            PayCallBackManager.callBackClientCancel();
            QapmTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
            return;
        }
        
        // 首次创建
        if (savedInstanceState == null) {
            // 保留原始数据，恢复时使用
            this.mOriginalCalcResponse = mPayRequest.getCalcPayment();
            this.mOriginalPayPrice = mPayRequest.getPayPrice();
        } else {
            this.isNeedRestorePayPriceOnBackPressed = savedInstanceState.getBoolean("is_need_restore_payprice");
            Serializable saveable = savedInstanceState.getSerializable("save_payprice");
            if (saveable instanceof PayRequest.PayPrice) {
                this.mPayPrice = (PayRequest.PayPrice) saveable;
            }
            
            saveable = savedInstanceState.getSerializable("calc_mkt_response");
            if (saveable instanceof CalcPaymentResponse) {
                this.mOriginalCalcResponse = (CalcPaymentResponse) saveable;
            }
            
            saveable = savedInstanceState.getSerializable("last_discount_click_tag");
            if (saveable instanceof DiscountViewTag) {
                this.mLastDiscountClickTag = (DiscountViewTag) saveable;
            }
            
            saveable = savedInstanceState.getSerializable("orignal_payprice");
            if (saveable instanceof PayRequest.PayPrice) {
                this.mOriginalPayPrice = (PayRequest.PayPrice) saveable;
            }
        }
        QapmTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }
    
    @Override
    public void onDestroy() {
        QapmTraceInstrument.enterActivityLifecycleMethod(this, "onDestroy");
        super.onDestroy();
        
        // Removes the beans created with this tag in doCalcPayAmount.
        BeanManager.getInstance().removeAllBeans("DiscountBaseActivity");
        QapmTraceInstrument.exitActivityLifecycleMethod(this, "onDestroy");
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones onCreate reads back.
        outState.putSerializable("save_payprice", mPayPrice);
        outState.putSerializable("last_discount_click_tag", mLastDiscountClickTag);
        // 优惠券数据
        outState.putSerializable("calc_mkt_response", mOriginalCalcResponse);
        // 进入当前页面时的原始支付价格
        outState.putSerializable("orignal_payprice", mOriginalPayPrice);
        
        outState.putSerializable("is_need_restore_payprice", isNeedRestorePayPriceOnBackPressed);

        super.onSaveInstanceState(outState);
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        QapmTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        QapmTraceInstrument.exitOnWindowFocusChanged(this);
    }
}
