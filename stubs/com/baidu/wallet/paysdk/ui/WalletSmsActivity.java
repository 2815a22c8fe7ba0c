// Stand-in for the pay SDK's WalletSmsActivity page. Opened from a bank card's detail page (SMS_ACTIVITY_FROM 5) it hosts
// the unbind-by-SMS page with the card and phone extras; paying by SMS can't be done here, so otherwise the page tells
// the user, reports the payment in progress as cancelled and closes.
package com.baidu.wallet.paysdk.ui;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.core.BaseActivity;
import com.baidu.wallet.paysdk.PayCallBackManager;
import com.baidu.wallet.personal.ui.UnbindCardSmsFragment;

public class WalletSmsActivity extends BaseActivity {
    public static final String EXTRA_FROM = "SMS_ACTIVITY_FROM";
    public static final int FROM_UNBIND_CARD = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getIntExtra(EXTRA_FROM, 0) == FROM_UNBIND_CARD) {
            FrameLayout container = new FrameLayout(this);
            container.setId(android.R.id.content + 1);
            setContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            if (savedInstanceState == null) {
                UnbindCardSmsFragment page = new UnbindCardSmsFragment();
                page.setArguments(getIntent().getExtras());
                getSupportFragmentManager().beginTransaction().add(container.getId(), page).commitNow();
            }
            return;
        }
        GlobalUtils.toast(this, ResUtils.getString(this, "wallet_pay_unavailable"));
        PayCallBackManager.callBackClientCancel();
        setResult(RESULT_CANCELED);
        finish();
    }
}
