/*
 * One row of the arrival-time dialog: a name label and a check image whose selected state marks
 * the chosen option. Every constructor inflates the row layout and caches both views.
 */
package com.baidu.wallet.transfer.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.apollon.utils.ResUtils;

@SuppressLint("NewApi")
public class TransferTimeSelecteItemView extends RelativeLayout {
	
	private TextView nameView;
	private ImageView checkView;
	
	public TransferTimeSelecteItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public TransferTimeSelecteItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public TransferTimeSelecteItemView(Context context) {
		super(context);
		initViews();
	}
	
	private void initViews(){
		LayoutInflater.from(getContext()).inflate(ResUtils.layout(getContext(), "wallet_transfer_time_selext_item_view"), this);
		nameView = (TextView) findViewById(ResUtils.id(getContext(), "tansfer_time_select_item_name"));
		checkView = (ImageView)findViewById(ResUtils.id(getContext(), "tansfer_time_select_item_check"));
	}

	/**
	 * An empty name is ignored and the previous text stays; a non-empty name also makes the label
	 * visible.
	 */
	public void setTypeName(String name){
		if(nameView != null && !TextUtils.isEmpty(name)){
			nameView.setText(name);
			nameView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Marks the row through the image's selected state rather than its visibility.
	 */
	public void setCurrentItemCheck(boolean checked){
		if(checkView != null){
			checkView.setSelected(checked);
		}
	}
}
