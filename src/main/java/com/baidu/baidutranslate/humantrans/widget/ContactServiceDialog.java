/*
 * Full-width dialog that shows a customer-service phone number. Its call button opens the system
 * dialer with that number, and its close button dismisses the dialog. setPhone must be called
 * before the call button is pressed, because the dial URI is built from the stored phone.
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

/**
 *  联系客服弹窗
 */
public final class ContactServiceDialog extends FullWidthDialog implements
        View.OnClickListener {

    /** 上下文 */
    private Context context;
    /** 显示号码的控件 */
    private TextView titleText;
    /** 客服电话 */
    private String phone;

    public ContactServiceDialog(Context context) {
        super(context);
        this.context = context;
        View view = LayoutInflater.from(this.context).inflate(R.layout.dialog_contact_customer_service, null);
        titleText = (TextView) view.findViewById(R.id.title_text);
        TextView callButton = (TextView) view.findViewById(R.id.call_btn);
        ImageView closeButton = (ImageView) view.findViewById(R.id.close_btn);
        callButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        setContentView(view);
    }

    /** 设置客服电话 */
    public final void setPhone(String phone) {
        this.phone = phone;
        // The number is shown through the customer_service_phone format string, and the raw value
        // is kept for the dial intent.
        titleText.setText(context.getString(R.string.customer_service_phone, phone));
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.call_btn:
                // ACTION_DIAL only opens the dialer with the number filled in and does not place
                // the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + phone));
                context.startActivity(intent);
                // 拨号后同样关闭弹窗
            case R.id.close_btn:
                dismiss();
                break;
        }
    }
}
