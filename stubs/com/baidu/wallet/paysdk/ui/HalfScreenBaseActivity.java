// Stand-in for the wallet SDK's half-screen cashier base (HalfScreenBaseActivity): a title row with a back image
// above a container that the subclass fills in addContentView().
package com.baidu.wallet.paysdk.ui;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.core.beans.BeanActivity;
import com.baidu.wallet.paysdk.payresult.datamodel.PayResultContent;

public abstract class HalfScreenBaseActivity extends BeanActivity {
    protected ViewGroup mContentView;
    protected ViewGroup mHalfScreenContainer;
    protected ImageView mLeftImg;
    protected TextView mTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.layout(this, "wallet_base_halfscreen"));
        mHalfScreenContainer = (ViewGroup) findViewById(ResUtils.id(this, "wallet_halfscreen_container"));
        mLeftImg = (ImageView) findViewById(ResUtils.id(this, "wallet_halfscreen_left_img"));
        mTitle = (TextView) findViewById(ResUtils.id(this, "wallet_halfscreen_title"));
        addContentView();
    }

    protected abstract void addContentView();

    /** Shows the result of a payment made from this sheet; the stand-in cashier never pays, so by default it closes. */
    protected void showPaySuccessPage(boolean isFast, PayResultContent result, int errorCode) {
        finish();
    }
}
