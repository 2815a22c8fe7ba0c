// Stand-in for the wallet SDK's SMS-inbox observer (SmsContent): it reads no messages; codes are typed by the user.
package com.baidu.wallet.core.utils.support;

import android.app.Activity;
import android.database.ContentObserver;
import android.os.Handler;
import android.widget.EditText;

public class SmsContent extends ContentObserver {
    public SmsContent(Activity activity, Handler handler, EditText codeView, String sender) {
        super(handler);
    }
}
