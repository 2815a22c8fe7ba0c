/*
 * Renders one coupon card on the transfer result page from a TransferCouponInfo. The card shows
 * the logo, provider name, titles, validity text, usage limit, card colour, and the discount
 * figure with its unit. handleCouponInfo is the only entry point: it fills the plain text fields
 * first, then formats the discount. The discount's text size and unit depend on the coupon's
 * template type and on the length of the value.
 */
package com.baidu.wallet.transfer.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.apollon.base.widget.CirclePortraitView;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.transfer.datamodel.TransferResultPageResponse;

@SuppressLint("NewApi")
public class TransferReultPageCouponView extends RelativeLayout {
	
	// 头像
	private CirclePortraitView portraitView;

	// 服务提供商名称
	private TextView spNameView;

	// 优惠券名称
	private TextView couponNameView;

	// 使用时间
	private TextView dateTipView;

	// 优惠额度
	private TextView discountContentView;

	// 使用限制
	private TextView useLimitView;

	// 背景色
	private View bgColorView;
	
	// 优惠券名称的副标题
	private TextView couponSubNameView;
	
	//折扣/元
	private TextView renminbiView;

	public TransferReultPageCouponView(Context context) {
		super(context);
		initViews();
	}

	public TransferReultPageCouponView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public TransferReultPageCouponView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	/**
	 * All three constructors inflate the same layout and cache its child views, so every
	 * construction path leaves the fields ready.
	 */
	private void initViews() {
		LayoutInflater.from(getContext()).inflate(
				ResUtils.layout(getContext(), "wallet_transfer_result_coupon_item"),
				this);
		portraitView = (CirclePortraitView) findViewById(ResUtils.id(
				getContext(), "sp_logo"));
		spNameView = (TextView) findViewById(ResUtils.id(getContext(),
				"sp_name"));
		couponNameView = (TextView) findViewById(ResUtils.id(getContext(),
				"coupon_name"));
		couponSubNameView = (TextView)findViewById(ResUtils.id(getContext(), "coupon_sub_name"));
		dateTipView = (TextView) findViewById(ResUtils.id(getContext(),
				"date_tip"));
		discountContentView = (TextView) findViewById(ResUtils.id(getContext(),
				"discount_content"));
		useLimitView = (TextView) findViewById(ResUtils.id(getContext(),
				"use_limit"));
		bgColorView = findViewById(ResUtils.id(getContext(), "bg_color"));
		renminbiView = (TextView)findViewById(ResUtils.id(getContext(), "renminbi"));
	}

	public void handleCouponInfo(
			TransferResultPageResponse.TransferCouponInfo couponInfo) {
		// A null coupon leaves the card unchanged.
		if (couponInfo == null) {
			return;
		}

		setNormalViews(couponInfo);
		setDiscountContent(couponInfo);
	}

	private void setNormalViews(TransferResultPageResponse.TransferCouponInfo couponInfo) {
		if (couponInfo == null) {
			return;
		}

		// Without a URL the portrait view keeps whatever image it already had.
		if (!TextUtils.isEmpty(couponInfo.logo_url)) {
			portraitView.setImageUrl(couponInfo.logo_url);
		}

		spNameView.setText(couponInfo.logo_title);
		
		couponNameView.setText(couponInfo.template_title);
		
		if(!TextUtils.isEmpty(couponInfo.sub_title)){
			couponSubNameView.setText(couponInfo.sub_title);
			couponSubNameView.setVisibility(View.VISIBLE);
		}else{
			couponSubNameView.setVisibility(View.GONE);
		}

		dateTipView.setText(couponInfo.date_message);

		useLimitView.setText(couponInfo.use_limit);

		// The colour is applied only for strings longer than one character, and bgColorView's
		// background must be a GradientDrawable for the cast to succeed.
		if (!TextUtils.isEmpty(couponInfo.background_color)) {
			if (couponInfo.background_color.length() > 1) {
				GradientDrawable bgDrawable = (GradientDrawable) bgColorView
						.getBackground();
				bgDrawable.setColor(Color
						.parseColor(couponInfo.background_color));
			}
		}

	}

	private void setDiscountContent(TransferResultPageResponse.TransferCouponInfo couponInfo) {

		if (couponInfo == null) {
			return;
		}

		// Without a discount the unit is hidden, and the figure keeps its previous text and size.
		if (TextUtils.isEmpty(couponInfo.discount_content)) {
			renminbiView.setVisibility(View.GONE);
			return;
		}

		discountContentView.setText(couponInfo.discount_content);
		
		// Type 1 shows the unit 元 and type 2 shows 折. Any other type shows the raw text at size 16
		// without touching the unit label.
		if (couponInfo.template_type == 1 || couponInfo.template_type == 2) {
			// 1:元 2:折
			if(couponInfo.template_type == 1){
				renminbiView.setText("元");
			}else{
				renminbiView.setText("折");
			}
			
			renminbiView.setVisibility(View.VISIBLE);
			
			// Values longer than three characters get the smaller font.
			if(couponInfo.discount_content.length() > 3){
				discountContentView.setTextSize(20);
				
				if(couponInfo.template_type == 1){
					try{
						// Amounts are truncated to whole numbers. For "50000" the int is 50000,
						// which is above 10000, so the last four digits are dropped and the card
						// shows "5" with 万元. Exactly 10000, or a value that fails to parse, keeps
						// the original text and 元.
						float tmp = Float.parseFloat(couponInfo.discount_content);
						int discountContent = (int)tmp;
						
						if(discountContent > 10000){
							String content = "" + discountContent;
							
							renminbiView.setText("万元");
							
							discountContentView.setText(content.subSequence(0, content.length() - 4));
						}
					}catch(Exception e){}
				}
			}else{
				// Short values such as "5" or "8.5" use the larger size.
				discountContentView.setTextSize(30);
			}
		} else {
			discountContentView.setTextSize(16);
		}

	}
}
