/*
 * Renders a coupon's detail entries as a vertical list of name/value rows. setDetail stores the
 * array, and each onCreateView inflates a fresh root and appends one row per entry. The array must
 * therefore be set, and not null, before the view is created. On destroy it removes every bean
 * under its own tag.
 */
package com.baidu.wallet.personal.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.qapm.agent.instrument.Instrumented;
import com.baidu.qapm.agent.instrument.QapmTraceInstrument;
import com.baidu.wallet.base.widget.DialogFragment;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.personal.WalletPlugin;
import com.baidu.wallet.personal.datamodel.CouponDetailResponse;

/**
 * 卡券条件/要求/详情 -更多
 */
@Instrumented
public class CouponDetailMoreFragment extends DialogFragment implements View.OnClickListener, WalletPlugin.CurrentActivityCallback {
    LinearLayout rootLayout = null;
    private CouponDetailResponse.Detail[] details;

    /**
     * Inflates one row per entry in array order and appends it to the root. An entry with an empty
     * value keeps the row's default value text.
     */
    private void populateDetails() {
        for (int i = 0; i < details.length; i++) {
            // With a null parent the row's own layout attributes are not applied. addView then
            // gives it default parameters for the LinearLayout.
            LinearLayout item = (LinearLayout)mAct.getLayoutInflater().inflate(
                    ResUtils.layout(mAct, "wallet_personal_coupon_detail_item"), null, false);
            TextView nameView = (TextView)item.findViewById(
                    ResUtils.id(mAct, "item_name"));
            nameView.setText(details[i].name);
            
            if (!TextUtils.isEmpty(details[i].value)) {
                TextView valueView = (TextView)item.findViewById(
                        ResUtils.id(mAct, "item_value"));
                // Both <br> and <br/> become line breaks. For example, "a<br>b<br/>c" becomes
                // "a\nb\nc".
                valueView.setText(details[i].value.replaceAll("<br>|<br/>", "\n"));
            }
            rootLayout.addView(item);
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
        // Unlike the detail page, the root is rebuilt on every call, so rows are never appended
        // twice to the same layout.
        rootLayout = (LinearLayout) inflater.inflate(ResUtils.layout(mAct, "wallet_personal_coupon_detail_more"), container, false);
        initActionBar(rootLayout, "bd_wallet_coupon_detail");
        populateDetails();
        LinearLayout view = rootLayout;
        QapmTraceInstrument.exitFragmentLifecycleMethod(this, "onCreateView");
        return view;
    }

    @Override
    public void onDestroy() {
        QapmTraceInstrument.enterFragmentLifecycleMethod(this, "onDestroy");
        // Removes every bean registered under this fragment's tag.
        BeanManager.getInstance().removeAllBeans("CouponDetailMoreFragment");
        super.onDestroy();
        QapmTraceInstrument.exitFragmentLifecycleMethod(this, "onDestroy");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 设置详情条目
     *
     * @param details
     */
    public void setDetail(CouponDetailResponse.Detail[] details) {
        // The stored array is read only by the next onCreateView, so setting it later does not
        // change a page that is already shown.
        this.details = details;
    }
}
