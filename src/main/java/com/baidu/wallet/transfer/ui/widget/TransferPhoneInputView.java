/*
 * Combines a payee phone field and a transfer-note field into one transfer input block, taking
 * both from TransferNormalInputView children of the inflated layout. The constructor inflates the
 * layout and caches each child's edit text and trailing icon. No watchers or click handlers exist
 * until setPhoneInputListener wires them. Typing in the phone field makes the caller re-check the
 * next button, and focusing or filling the phone field reveals the note field. The phone field's
 * icon slot works as a contacts button behind a permission check. The getters return the phone
 * number and the trimmed note.
 */
package com.baidu.wallet.transfer.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.qapm.agent.instrument.Instrumented;
import com.baidu.qapm.agent.instrument.QapmTraceInstrument;
import com.baidu.wallet.base.widget.DivisionEditText;
import com.baidu.wallet.core.BaseActivity;
import com.baidu.wallet.core.utils.StringUtils;
import com.baidu.wallet.transfer.TransferConfirmActivity;
import com.baidu.wallet.transfer.TransferConfirmInfoActivity;
import com.baidu.wallet.transfer.listener.AmountFocusChangeListener;
import com.baidu.wallet.transfer.listener.AmountTextWatcher;
import com.baidu.wallet.transfer.listener.ClearButtonClickListener;
import com.baidu.wallet.transfer.listener.InputTouchListener;
import com.baidu.wallet.transfer.listener.NextButtonStateListener;
import com.baidu.wallet.utils.ContactPermissionUtil;

@Instrumented
public class TransferPhoneInputView extends RelativeLayout {
	
	/**
	 * Child view holding the phone edit text and the icon reused as the contacts button; looked up
	 * in initViews.
	 */
	TransferNormalInputView phoneInputView;

	/**
	 * Note field; it keeps the layout's initial visibility until the phone field gains focus or is
	 * filled, or a caller sets it through setMessageInputViewVisible.
	 */
	TransferNormalInputView messageInputView;
	
	/**
	 * The phone child's delete slot, used here as the contacts entry; its click handler below
	 * sends a statistics event and runs the permission check.
	 */
	private ImageView phoneContactIcon;
	
	@SuppressWarnings("unused")
	private ImageView messageDeleteIcon;
	
	private EditText messageEditText;
	
	private DivisionEditText phoneEditText;

	/**
	 * Only the XML-inflation constructor is provided; views are looked up at once, so every later
	 * method can use the cached fields.
	 */
	public TransferPhoneInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(ResUtils.layout(getContext(), "wallet_transfer_phone_input"), this);
		phoneInputView = (TransferNormalInputView) findViewById(ResUtils.id(getContext(), "phone_view_phone_input"));
		messageInputView = (TransferNormalInputView) findViewById(ResUtils.id(getContext(), "phone_view_mesage_input"));
		// Fields of the child views are cached so the listeners and getters below need no further
		// lookups.
		phoneEditText = phoneInputView.mPhoneText;
		phoneContactIcon = phoneInputView.mDelete;
		messageEditText = messageInputView.mText;
		messageDeleteIcon = messageInputView.mDelete;
	}
	
	/**
	 * Wires all input behaviour; any listener argument may be null, and its callback is then
	 * skipped. Must run after construction because it uses the fields cached in initViews.
	 */
	public void setPhoneInputListener(final BaseActivity activity,final NextButtonStateListener nextButtonStateListener,final ContactPermissionUtil.OnContactPermissionPhoneSelectListener permissionListener,final InputTouchListener inputTouchListener) {
		phoneEditText.setViewType(13);
		phoneEditText.setShowInputMethod(true);
		QapmTraceInstrument.addTextChangedListener(phoneEditText, new AmountTextWatcher(
				getContext(), phoneEditText, phoneContactIcon,
				"wallet_transfer_fp_contacts_icon", "通讯录") {

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				// The base watcher runs first; the caller then re-checks whether the next button
				// may be enabled for the new text.
				super.onTextChanged(s, start, before, count);
				if(nextButtonStateListener != null){
					nextButtonStateListener.refreshNextButtonState();
				}
			}


		});
		phoneEditText.setOnFocusChangeListener(new AmountFocusChangeListener(getContext(), phoneEditText, phoneContactIcon,
				"wallet_transfer_fp_contacts_icon",
				phoneInputView.mBtLine) {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				super.onFocusChange(v, hasFocus);

				// The note field is revealed only when an enabled field gains focus; nothing in
				// this listener hides it again.
				if (hasFocus && v.isEnabled()) {
					
					TransferPhoneInputView.this.messageInputView.setVisibility(View.VISIBLE);

				}

			}

		});
		
		phoneContactIcon.setOnClickListener(new ClearButtonClickListener(
				phoneEditText, phoneContactIcon) {

			@Override
			public void onButtonClick(View v) {
				
				// The statistics event name depends on which activity hosts this view; any other
				// host logs no event.
				if(TransferPhoneInputView.this.getContext() instanceof TransferConfirmActivity){
					PayStatisticsUtil.getInstance().onEvent("Transferaccounts_quick_fillinaccount_maillist");				
				}else if(TransferPhoneInputView.this.getContext() instanceof TransferConfirmInfoActivity){
					PayStatisticsUtil.getInstance().onEvent("Transferaccounts_bankcard_fillamount_maillist");			
				}

				// The permission check needs both the activity and the permission callback; if
				// either is null, the tap does nothing beyond the statistics event.
				if(activity != null){
					if(permissionListener != null){
						ContactPermissionUtil.checkIsHasContactPermission(activity,
								32, 103, permissionListener);
					}
				}
			}

		});
		// Accessibility label for the contacts icon.
		phoneContactIcon.setContentDescription("通讯录");
		
		// Taps on either field are reported to the host through the same inputTouchListener, when
		// one was given.
		phoneEditText.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				QapmTraceInstrument.enterViewOnClick(this, v);
				if(inputTouchListener != null){
					inputTouchListener.onInputTouch();
				}
				QapmTraceInstrument.exitViewOnClick();
			}});
		
		messageEditText.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				QapmTraceInstrument.enterViewOnClick(this, v);
				if(inputTouchListener != null){
					inputTouchListener.onInputTouch();
				}
				QapmTraceInstrument.exitViewOnClick();
			}});
	}
	
	/**
	 * Uses DivisionEditText's getRealText() rather than the raw displayed text.
	 */
	public String getPayeePhoneInputTv() {
		return phoneEditText.getRealText();
	}

	/**
	 * Leading and trailing whitespace is stripped, so a note of only spaces yields an empty
	 * string.
	 */
	public String getransDetailInputTv() {
		
		return messageEditText.getText().toString().trim();
	}
	
	public boolean isMessageInputViewVisible(){
		return (messageInputView.getVisibility() == View.VISIBLE);
	}
	
	public void setMessageInputViewVisible(boolean visible){
		messageInputView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Input that trimAll reduces to empty is ignored, leaving the current number and the note
	 * visibility unchanged. Otherwise the trimmed value is shown with the cursor at its end, and
	 * the note field is revealed.
	 */
	public void setPayeePhoneInputTv(String value) {
		if (TextUtils.isEmpty(StringUtils.trimAll(value))) {
			return;
		}
		phoneEditText.setText(StringUtils.trimAll(value));
		phoneEditText.setSelection(this.phoneEditText.getText().length());
		//设置描述文案显示
		messageInputView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The hint is replaced on every call, even for an empty value; a non-empty value is then
	 * filled in the same way as in setPayeePhoneInputTv.
	 */
	public void setAutoInput(String value) {
		phoneEditText.setHint(ResUtils.getString(getContext(), "wallet_transfer_notify_hint_maybe"));
		if (!TextUtils.isEmpty(value)) {
			setPayeePhoneInputTv(value);
			phoneEditText.setText(StringUtils.trimAll(value));
			phoneEditText.setSelection(this.phoneEditText.getText().length());
			//设置描述文案显示
			messageInputView.setVisibility(View.VISIBLE);
		}
	}
	
	public void setLayoutNotifyUser() {
	}

}
