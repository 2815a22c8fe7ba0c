/*
 * Bottom dialog that lists transfer arrival-time options and reports the one the user picks.
 * onCreate inflates the layout, finds the views and places the full-width window at the bottom.
 * setDatasAndListener, which fills the list, therefore depends on the dialog having been created
 * first, for example through show(). Each option becomes a TransferTimeSelecteItemView; tapping
 * one moves the check mark to it, calls the listener with that option and dismisses the dialog.
 * The close icon dismisses without a callback.
 */
package com.baidu.wallet.transfer.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.apollon.utils.ResUtils;
import com.baidu.qapm.agent.instrument.Instrumented;
import com.baidu.qapm.agent.instrument.QapmTraceInstrument;
import com.baidu.wallet.base.datamodel.TransferArriveInfo;

/**
 * 
 * 转账到账时效选择弹框
 *
 */
@Instrumented
public class TransferTimeSelectDialog extends Dialog implements View.OnClickListener {
	
	/**
	 * Kept for resource lookups and for creating the item views.
	 */
	protected Context mContext;
	private TextView contentView;
	private LinearLayout itemsLayout;
	private ImageView closeView;
	private TextView maintainInfoView;
	
	public TransferTimeSelectDialog(Context context) {
		// This constructor applies a dialog style looked up by name.
		super(context, ResUtils.style(context, "EbpayPromptDialog"));
		mContext = context;
	}
	
	public TransferTimeSelectDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since window features cannot be requested after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
		setContentView(ResUtils.layout(mContext, "wallet_transfer_transfer_time_select_dialog"));
		
		initViews();
		
		Window window = getWindow();
		window.setWindowAnimations(ResUtils.style(mContext, "wallet_base_bottom_dialog_anim"));
		
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.x = 0;
		// Offsetting by the display height pushes the window to the bottom edge, matching the
		// bottom slide animation set above.
		layoutParams.y = window.getWindowManager().getDefaultDisplay().getHeight();
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Applies the edited attributes to the window.
		this.onWindowAttributesChanged(layoutParams);
		
		setCancelable(true);
	}

	private void initViews(){
		contentView = (TextView)findViewById(ResUtils.id(mContext, "tansfer_time_select_content"));
		itemsLayout = (LinearLayout)findViewById(ResUtils.id(mContext, "ansfer_time_select_items"));
		closeView = (ImageView)findViewById(ResUtils.id(mContext, "tansfer_time_select_close"));
		maintainInfoView = (TextView)findViewById(ResUtils.id(mContext, "tansfer_time_select_maintain_info"));
		closeView.setOnClickListener(this);
	}
	
	/**
	 * Rebuilds the option list; old rows are removed first so repeated calls don't stack rows. A
	 * null info object or an empty type array leaves the list empty and the other texts untouched.
	 */
	public void setDatasAndListener(TransferArriveInfo result,final String selectedValue,final OnTransferArriveTypeItemCheckedListener listener){
		
		
		if(itemsLayout.getChildCount() > 0){
			itemsLayout.removeAllViews();
		}
		
		if(result == null){
			return;
		}
		
		TransferArriveInfo.TransferArriveType [] types = result.arrive_type;
		
		if(types == null || types.length <= 0){
			return ;
		}
		
		if(!TextUtils.isEmpty(result.arrive_explain)){
			// An empty explanation keeps the existing text.
			contentView.setText(result.arrive_explain);
		}
		
		if(TextUtils.isEmpty(result.maintain_explain) && TextUtils.isEmpty(result.choose_explain)){
			maintainInfoView.setVisibility(View.GONE);
		}else{
			// The maintenance notice wins over the choice notice. With maintain_explain "X" and
			// choose_explain "Y" the view shows "X"; with only "Y" set it shows "Y".
			String info = TextUtils.isEmpty(result.maintain_explain) ? result.choose_explain : result.maintain_explain;
			maintainInfoView.setText(info);
			maintainInfoView.setVisibility(View.VISIBLE);
		}
		
		// Null entries are skipped, so there can be fewer rows than array entries.
		for(final TransferArriveInfo.TransferArriveType arriveType : types){
			if(arriveType != null){
				final TransferTimeSelecteItemView itemView = new TransferTimeSelecteItemView(mContext);
				if(!TextUtils.isEmpty(arriveType.type_name)){
					itemView.setTypeName(arriveType.type_name);
				}
				
				// A row starts checked only when selectedValue is non-empty and equals its
				// type_value.
				itemView.setCurrentItemCheck(!TextUtils.isEmpty(selectedValue) && TextUtils.equals(selectedValue, arriveType.type_value));
				
				itemView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						QapmTraceInstrument.enterViewOnClick(this, v);
						// Every row is unchecked first, so only the tapped row is left checked
						// before the listener runs.
						clearItemChecks();
						itemView.setCurrentItemCheck(true);
						if(listener != null){
							listener.onTransferArriveTypeItemChecked(arriveType);
						}
						// Picking an option always closes the dialog.
						dismiss();
						QapmTraceInstrument.exitViewOnClick();
					}
				});
				
				itemsLayout.addView(itemView);
			}
		}
	}
	
	private void clearItemChecks(){
		for(int i = 0 ; i < itemsLayout.getChildCount() ; i++){
			if(itemsLayout.getChildAt(i) instanceof TransferTimeSelecteItemView){
				((TransferTimeSelecteItemView)itemsLayout.getChildAt(i)).setCurrentItemCheck(false);
			}
		}
	}
	
	/**
	 * 选择回调
	 */
	public interface OnTransferArriveTypeItemCheckedListener{
		public void onTransferArriveTypeItemChecked(TransferArriveInfo.TransferArriveType arriveType);
	}

	@Override
	public void onClick(View v) {
		QapmTraceInstrument.enterViewOnClick(this, v);
		// Only the close icon is registered with this handler.
		if(v == closeView){
			dismiss();
		}
		QapmTraceInstrument.exitViewOnClick();
	}

}
