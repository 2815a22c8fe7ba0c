/*
 * Shows a full-width dialog with a customer service number and two actions: dial that number or
 * close. The caller creates it and then calls setPhoneNumber before showing it, because both the
 * title text and the dial intent read the number stored there.
 */
package com.baidu.baidutranslate.humantrans.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.widget.FullWidthDialog;
import com.baidu.qapm.agent.instrument.Instrumented;
import com.baidu.qapm.agent.instrument.QapmTraceInstrument;

/**
 * 联系客服弹窗
 */
@Instrumented
public class ContactCustomerServiceDialog extends FullWidthDialog implements View.OnClickListener {

    private Context mContext;

    private TextView mTitleText;
    private ImageView mCloseBtn;
    private TextView mCallBtn;

    /**
     * Set only by setPhoneNumber; callPhone joins it to the tel: URI exactly as stored.
     */
    private String mServiceNumber;

    public ContactCustomerServiceDialog(Context context) {
        super(context);
        mContext = context;
        initViews();
    }

    public void setPhoneNumber(String number) {
        mServiceNumber = number;
        mTitleText.setText(mContext.getString(R.string.customer_service_phone, number));
    }

    private void initViews() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_contact_customer_service, null);
        mTitleText = (TextView)contentView.findViewById(R.id.title_text);
        mCallBtn = (TextView)contentView.findViewById(R.id.call_btn);
        mCloseBtn = (ImageView)contentView.findViewById(R.id.close_btn);

        mCallBtn.setOnClickListener(this);
        mCloseBtn.setOnClickListener(this);

        setContentView(contentView);
    }

    @Override
    public void onClick(View v) {
        // Each enterViewOnClick is paired with the exitViewOnClick at the end, whichever branch
        // runs.
        QapmTraceInstrument.enterViewOnClick(this, v);
        int id = v.getId();
        if (id == R.id.call_btn) {
            callPhone();
            dismiss();
        } else if (id == R.id.close_btn) {
            dismiss();
        }
        QapmTraceInstrument.exitViewOnClick();
    }

    private void callPhone() {
        // ACTION_DIAL opens the dialer with the number filled in instead of placing the call, so
        // no call permission is involved.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + mServiceNumber));
        mContext.startActivity(intent);
    }
}
