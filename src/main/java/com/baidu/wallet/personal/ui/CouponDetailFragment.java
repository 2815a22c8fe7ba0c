/*
 * Fetches one coupon's details from the server and renders them as a detail page, with a retry
 * view on failure. The setters record the card type, coupon number, template number and location,
 * which loadCouponDetail copies into bean 516, tagged "CouponDetailFragment". The bean reports
 * back through handleResponse or handleFailure. A successful response is kept in couponDetail and
 * pushed into the views by bindViews. The root layout is built and the first load started only
 * once, so the setters must run before the first onCreateView. A countdown timer runs for coupons
 * with status 1 and is cancelled on destroy, along with every bean under the tag.
 */
package com.baidu.wallet.personal.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.qapm.agent.instrument.Instrumented;
import com.baidu.qapm.agent.instrument.QapmTraceInstrument;
import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.apollon.base.widget.CirclePortraitView;
import com.baidu.wallet.base.widget.DialogFragment;
import com.baidu.apollon.base.widget.NetImageView;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.personal.WalletPlugin;
import com.baidu.wallet.personal.beans.CouponDetailBean;
import com.baidu.wallet.personal.beans.PersonalBeanFactory;
import com.baidu.wallet.personal.datamodel.CouponDetailResponse;

/**
 * 卡券详情
 */
@Instrumented
public class CouponDetailFragment extends DialogFragment implements View.OnClickListener, WalletPlugin.CurrentActivityCallback {
    /**
     * Inflated on the first onCreateView and kept for later calls, so the view tree and its bound
     * data survive view recreation.
     */
    LinearLayout rootLayout = null;
    
    /**
     * Last successful response. bindViews reads it and may clear its scene_service when the
     * countdown has already expired.
     */
    CouponDetailResponse couponDetail;
    
    private CountDownTimer countDownTimer;
    
    private CirclePortraitView logoView;
    
    private TextView spNameView;

    private TextView couponNameView;
    
    private TextView couponSubNameView;
    
    /**
     * Package-visible, and rewritten by bindViews for the countdown text.
     */
    TextView dateTipView;
    
    private TextView discountContentView;

    private TextView useLimitView;
    
    private TextView currencyUnitView;

    private TextView posTipView;
    
    private ImageView posIconView;
    
    private TextView bankMessageView;

    private NetImageView qrCodeView;
    
    private TextView couponCodeView;
    
    private TextView promptMessageView;

    private TextView storeNameView;
    
    private TextView storeAddressView;
    
    private TextView storeDistanceView;
    
    private ImageView storeTelView;
    
    Button useButton;
    
    private RelativeLayout detailLinkView;
    
    private View emptyView;
    
    private String couponNum;
    
    /**
     * The request inputs cardType, couponNum, templateNum, locationX and locationY are only read
     * when a request is built. Changing them later has no effect until the next load.
     */
    String templateNum;
    
    int cardType;
    
    private String locationX = "";
    
    private String locationY = "";
    
    /**
     * Read by onResume. When true, the next resume reloads the detail once and clears the flag.
     */
    boolean needsRefresh = false;
    
    
    /**
     * Splits a second count into hours, minutes and seconds, left-pads each with "00", then keeps
     * the last two digits of minutes and seconds. Hours keep at least two digits and are never cut
     * short. For example, 3725 gives seconds "005"→"05", minutes 62%60=2 →"02" and hours
     * "001"→"01", so the result is "01:02:05".
     */
    String formatCountdown(long seconds) {
        String second =   "00" + (seconds % 60);
        String minute =   "00" + ((seconds / 60) % 60);
        String hour =  "00" + ((seconds / 60) / 60);
        // For hours the start index is min(2, length-2). "005" starts at 1 and gives "05", while
        // "00123" starts at 2 and keeps "123".
        String result = hour.substring(Math.min(2, hour.length() - 2), hour.length()) + ":" +
                minute.substring((minute.length() - 2), minute.length()) + ":" +
                second.substring((second.length() - 2), second.length());
        return result;
    }
    
    void loadCouponDetail(boolean showLoadingDialog) {
        // Without an attached activity there is no context for the dialog or the bean, so no
        // request is made.
        if (getActivity() == null)
            return;
        
        if (showLoadingDialog) {
            GlobalUtils.safeShowDialog(mAct, -1, "");
        }
        // The bean is tagged with this fragment's name so that onDestroy can remove it through
        // BeanManager.
        CouponDetailBean bean = (CouponDetailBean)PersonalBeanFactory.getInstance().getBean(
                mAct, 516, "CouponDetailFragment");
        bean.setCardType(cardType);
        bean.setCouponNum(couponNum);
        bean.setTemplateNum(templateNum);
        bean.setLocation(locationX, locationY);
        // This fragment gets the result through handleResponse (id 516) or handleFailure.
        bean.setResponseCallback(this);
        bean.execBean();
    }

    /**
     * Looks up each section's views in the cached root and fills them from couponDetail. Optional
     * fields show their view only when non-empty. The layout's default visibility is left alone
     * otherwise, except where GONE is set explicitly.
     */
    private void bindViews() {
        // header
        logoView = (CirclePortraitView)rootLayout.findViewById(
                ResUtils.id(mAct, "sp_logo"));
        logoView.setImageUrl(couponDetail.logo_url);
        
        spNameView = (TextView)rootLayout.findViewById(
                ResUtils.id(mAct, "sp_name"));
        spNameView.setText(couponDetail.logo_title);
        
        couponNameView = (TextView)rootLayout.findViewById(
                ResUtils.id(mAct, "coupon_name"));
        couponNameView.setText(couponDetail.template_title);
        
        couponSubNameView = (TextView)rootLayout.findViewById(
                ResUtils.id(mAct, "coupon_sub_name"));
        if (!TextUtils.isEmpty(couponDetail.sub_title)) {
            couponSubNameView.setText(couponDetail.sub_title);
            couponSubNameView.setVisibility(View.VISIBLE);
        } else {
            couponSubNameView.setVisibility(View.GONE);
        }
        
        // date
        dateTipView = (TextView)rootLayout.findViewById(
                ResUtils.id(mAct, "date_tip"));
        // For status 1 the date line turns red. It then shows a live countdown or, once no seconds
        // remain, the expired text.
        if (couponDetail.status == 1) {
            dateTipView.setTextColor(ResUtils.getColor(mAct, "ebpay_red_dark"));
            if (couponDetail.coupon_life_second > 0) {
                dateTipView.setText(
                        formatCountdown(couponDetail.coupon_life_second) + "内未激活该券将失效");
                // A refresh can call bindViews again. The old timer is cancelled first so that two
                // timers never update the same text.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                // Takes the lifetime in milliseconds and ticks once a second. For example, 90
                // seconds becomes 90000 ms.
                countDownTimer = new CouponDetailCountDownTimer(this,
                        couponDetail.coupon_life_second * 1000, 1000);
                countDownTimer.start();
            } else {
                dateTipView.setText("该券已失效");
                // Clearing scene_service makes the use-button check below take its GONE branch for
                // card types other than 3.
                couponDetail.scene_service = "";
            }
        } else {
            dateTipView.setText(couponDetail.date_message);
        }
        
        // discount
        discountContentView = (TextView)rootLayout.findViewById(
                ResUtils.id(mAct, "discount_content"));
        discountContentView.setText(couponDetail.discount_content);
        currencyUnitView = (TextView)rootLayout.findViewById(
                ResUtils.id(mAct, "renminbi"));
        // Template type 1 shows the unit 元 and type 2 shows 折. Neither unit appears when
        // discount_content is empty, and other types never show one.
        if (couponDetail.template_type == 1 || couponDetail.template_type == 2) {
            if (!TextUtils.isEmpty(couponDetail.discount_content)) {
                if (couponDetail.template_type == 1) {
                    currencyUnitView.setText("元");
                } else {
                    currencyUnitView.setText("折");
                }
                currencyUnitView.setVisibility(View.VISIBLE);
            }
        }
        
        // use limit
        useLimitView = (TextView)rootLayout.findViewById(
                ResUtils.id(mAct, "use_limit"));
        if (!TextUtils.isEmpty(couponDetail.use_limit)) {
            useLimitView.setText(couponDetail.use_limit);
            useLimitView.setVisibility(View.VISIBLE);
        }
        
        // qr code
        posTipView = (TextView)rootLayout.findViewById(
                ResUtils.id(mAct, "pos_tip"));
        posIconView = (ImageView)rootLayout.findViewById(
                ResUtils.id(mAct, "pos_icon"));
        bankMessageView = (TextView)rootLayout.findViewById(
                ResUtils.id(mAct, "bank_message"));
        qrCodeView = (NetImageView)rootLayout.findViewById(
                ResUtils.id(mAct, "qr_code"));
        couponCodeView = (TextView)rootLayout.findViewById(
                ResUtils.id(mAct, "coupon_code"));
        promptMessageView = (TextView)rootLayout.findViewById(
                ResUtils.id(mAct, "prompt_message"));
        useButton = (Button)rootLayout.findViewById(
                ResUtils.id(mAct, "use_button"));
        // Card type 3 shows only the POS tip, the POS icon and an optional bank message. The QR
        // code, coupon code, prompt and use button are not touched here.
        if (cardType == 3) {
            posTipView.setVisibility(View.VISIBLE);
            posIconView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(couponDetail.bank_message)) {
                bankMessageView.setText(couponDetail.bank_message);
                bankMessageView.setVisibility(View.VISIBLE);
            }
        } else {
            if (!TextUtils.isEmpty(couponDetail.qrcode_service)) {
                qrCodeView.setImageUrl(couponDetail.qrcode_service);
                qrCodeView.setVisibility(View.VISIBLE);
            }
            
            if (!TextUtils.isEmpty(couponDetail.display_coupon_num)) {
                couponCodeView.setText(couponDetail.display_coupon_num);
                couponCodeView.setVisibility(View.VISIBLE);
            }
            
            if (!TextUtils.isEmpty(couponDetail.prompt_message)) {
                promptMessageView.setText(couponDetail.prompt_message);
                promptMessageView.setVisibility(View.VISIBLE);
            }
            // The button needs a non-empty scene_service and a status other than 8 or 10. If the
            // label is empty, the button keeps its layout visibility and gets no listener.
            if (!TextUtils.isEmpty(couponDetail.scene_service) &&
                    couponDetail.status != 8 && couponDetail.status != 10) {
                if (!TextUtils.isEmpty(couponDetail.scene_service_label)) {
                    useButton.setText(couponDetail.scene_service_label);
                    useButton.setVisibility(View.VISIBLE);
                    useButton.setOnClickListener(new CouponDetailUseListener(this));
                }
            } else {
                useButton.setVisibility(View.GONE);
            }
        }
        
        // stores
        storeNameView = (TextView)rootLayout.findViewById(
                ResUtils.id(mAct, "store_name"));
        storeAddressView = (TextView)rootLayout.findViewById(
                ResUtils.id(mAct, "store_address"));
        storeDistanceView = (TextView)rootLayout.findViewById(
                ResUtils.id(mAct, "store_distance"));
        storeTelView = (ImageView)rootLayout.findViewById(
                ResUtils.id(mAct, "store_tel"));
        // Only the first store in the array is shown. With no stores, the address section keeps
        // its layout defaults and gets no listeners.
        if (couponDetail.store != null && couponDetail.store.length > 0) {
            storeNameView.setText(couponDetail.store[0].store_name);
            storeAddressView.setText(couponDetail.store[0].store_address);
            // A distance longer than three characters is read as metres and shown as kilometres
            // with one decimal. For example, "12345" becomes "12"+"."+"3"+"km" = "12.3km", while
            // "850" becomes "850m".
            if (couponDetail.store[0].store_distance != null && couponDetail.store[0].store_distance.length() > 3) {
                String distance = couponDetail.store[0].store_distance;
                distance = distance.subSequence(0, distance.length() - 3) + "."
                        + distance.substring(distance.length() - 3, distance.length() - 2) + "km";
                storeDistanceView.setText(distance);
            } else {
                storeDistanceView.setText(couponDetail.store[0].store_distance + "m");
            }
            // Without a phone number the dial icon turns grey and gets no click listener.
            if (TextUtils.isEmpty(couponDetail.store[0].store_phone)) {
                storeTelView.setImageResource(
                        ResUtils.drawable(mAct, "wallet_base_coupon_dail_gray"));
            } else {
                storeTelView.setOnClickListener(new CouponDetailTelListener(this));
            }

            LinearLayout llGoMap = (LinearLayout)
                    rootLayout.findViewById(ResUtils.id(mAct, "go_map"));
            llGoMap.setOnClickListener(new CouponDetailMapListener(this));
            
            LinearLayout llItemAddress = (LinearLayout)
                    rootLayout.findViewById(ResUtils.id(mAct, "item_address"));
            llItemAddress.setVisibility(View.VISIBLE);
            
            RelativeLayout rlAllAddress = (RelativeLayout)
                    rootLayout.findViewById(ResUtils.id(mAct, "all_address"));
            rlAllAddress.setOnClickListener(new CouponDetailAddressListener(this));
        }
        
        // detail
        detailLinkView = (RelativeLayout)rootLayout.findViewById(
                ResUtils.id(mAct, "coupon_detail_link"));
        // The link to the full details appears only when the response carries at least one detail
        // entry.
        if (couponDetail.detail != null && couponDetail.detail.length > 0) {
            detailLinkView.setVisibility(View.VISIBLE);
            detailLinkView.setOnClickListener(new CouponDetailMoreListener(this));
        }
    }
    
    @Override
    public void handleFailure(int bID, int resultCode, String msg) {
        // A callback that arrives after the fragment has lost its activity is ignored.
        if (mAct != null) {
            super.handleFailure(bID, resultCode, msg);
            GlobalUtils.safeDismissDialog(mAct, -1);
            // The fallback failure text is toasted here only when no message came with the
            // failure.
            if (TextUtils.isEmpty(msg)) {
                msg = ResUtils.getString(mAct, "bd_wallet_coupon_detail_fail");
                GlobalUtils.toast(mAct, msg);
            }
            // The empty view carries the retry button wired in onCreateView.
            emptyView.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    public void handleResponse(int bID, Object response, String extData) {
        if (mAct != null) {
            GlobalUtils.safeDismissDialog(mAct, -1);
            // Only responses from bean 516 are handled. Others just dismiss the dialog.
            if (bID == 516) {
                emptyView.setVisibility(View.GONE);
                // 展示卡券详情
                couponDetail = (CouponDetailResponse)response;
                if (couponDetail != null) {
                    bindViews();
                } else {
                    String msg = ResUtils.getString(mAct, "bd_wallet_coupon_detail_fail");
                    GlobalUtils.toast(mAct, msg);
                }
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back always closes this fragment and consumes the event.
        finish();
        return true;
    }
    
    @Override
    public void onClick(View v) {
        QapmTraceInstrument.enterViewOnClick(this, v);
        v.getId();
        ResUtils.id(mAct, "bd_wallet_extra1_layout");
        QapmTraceInstrument.exitViewOnClick();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        QapmTraceInstrument.enterFragmentLifecycleMethod(this, "onCreateView");
        super.onCreateView(inflater, container, savedInstanceState);
        WalletPlugin.setCurrentActivityCallback(this);
        // First creation only. It inflates the page, wires the retry button and starts the first
        // load with a loading dialog.
        if (rootLayout == null) {
            rootLayout = (LinearLayout) inflater.inflate(ResUtils.layout(mAct, "wallet_personal_coupon_detail"), container, false);
            initActionBar(rootLayout, "bd_wallet_coupon_detail");
            emptyView = rootLayout.findViewById(ResUtils.id(mAct, "bd_wallet_empty_list"));
            emptyView.findViewById(ResUtils.id(mAct, "bd_wallet_do")).setOnClickListener(new CouponDetailRetryListener(this));
            loadCouponDetail(true);
        }
        // getView() is null while a new view is being created, and the cached root is then
        // returned again.
        View view = getView();
        if (view == null) {
            view = rootLayout;
            ViewGroup parent = (ViewGroup)view.getParent();
            // An Android view can have only one parent, so the cached root is detached from its
            // previous container before it is returned.
            if (parent != null) {
                parent.removeView(view);
            }
        }
        QapmTraceInstrument.exitFragmentLifecycleMethod(this, "onCreateView");
        return view;
    }

    @Override
    public void onDestroy() {
        QapmTraceInstrument.enterFragmentLifecycleMethod(this, "onDestroy");
        // Removes every bean registered under the tag used in loadCouponDetail.
        BeanManager.getInstance().removeAllBeans("CouponDetailFragment");
        super.onDestroy();
        // The timer is cancelled and released, so it stops updating the date text after destroy.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        QapmTraceInstrument.exitFragmentLifecycleMethod(this, "onDestroy");
    }

    @Override
    public void onPause() {
        QapmTraceInstrument.enterFragmentLifecycleMethod(this, "onPause");
        // onPause ends the statistics page that onResume started, under the same name.
        super.onPause();
        PayStatisticsUtil.onPageEnd(mAct,"CouponDetailFragment");
        QapmTraceInstrument.exitFragmentLifecycleMethod(this, "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared after the reload starts, so a refresh is requested at most once per
        // set.
        if (needsRefresh) {
            loadCouponDetail(true);
            needsRefresh = false;
        }
        PayStatisticsUtil.onPageStart(mAct,"CouponDetailFragment");
    } 
    
    /**
     * 设置卡类型
     *
     * @param cardType
     */
    public void setCardType(int cardType) {
        this.cardType = cardType;
    }
    
    /**
     * 设置卡券编号
     *
     * @param couponNum
     */
    public void setCouponNum(String couponNum) {
        this.couponNum = couponNum;
    }
    
    /**
     * Both coordinates default to "" when this setter is never called.
     */
    public void setLocation(String locationX, String locationY) {
        this.locationX = locationX;
        this.locationY = locationY;
    }
    
    /**
     * 设置卡券模板编号
     *
     * @param templateNum
     */
    public void setTemplateNum(String templateNum) {
        this.templateNum = templateNum;
    }
}
