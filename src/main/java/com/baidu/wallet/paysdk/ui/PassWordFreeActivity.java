/*
 * Runs the password-free payment page: a switch plus a flow layout of amount tiers, built from the
 * credit maps in a QueryPassFreeResponse. onCreate builds the action bar and views before
 * loadResponse, because loadResponse shows or hides those views and renders the tiers. The
 * response comes from the launching intent, or from saved state after recreation, and the page
 * finishes if it is missing or invalid. Each tier view is tagged with its array index;
 * selectedIndex picks the highlighted tier, and that tier's select_msg becomes the tip. A
 * successful action 521 shows a toast and closes the page.
 */
package com.baidu.wallet.paysdk.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.qapm.agent.instrument.Instrumented;
import com.baidu.qapm.agent.instrument.QapmTraceInstrument;
import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.base.widget.BdActionBar;
import com.baidu.wallet.base.widget.FlowLayout;
import com.baidu.wallet.core.beans.BeanActivity;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.apollon.utils.DisplayUtils;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.paysdk.datamodel.QueryPassFreeResponse;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 免密支付页面
 */
@Instrumented
public class PassWordFreeActivity extends BeanActivity{
    /**
     * Tag passed to BeanManager.removeAllBeans in onDestroy.
     */
    String pageName = "PassWordFreeActivity";
    Context context;
    /**
     * Holds the page's whole state; onSaveInstanceState writes it out and loadResponse reads it
     * back, so the page survives recreation.
     */
    QueryPassFreeResponse passFreeResponse;
    ImageButton switchButton;
    BdActionBar actionBar;
    TextView tipsText;
    FlowLayout faceLayout;
    /**
     * -1 means no tier chosen yet; renderCreditMap sets it to the first selected entry, or 0 when
     * none is selected or the index is out of range.
     */
    int selectedIndex = -1;

    /**
     * 构建Pair
     */
    final ArrayList buildPair(String first, String second) {
        // Returns a two-element list with null or empty arguments replaced by "": (null, "5")
        // gives ["", "5"].
        ArrayList list = new ArrayList();
        first = TextUtils.isEmpty(first) ? "" : first;
        second = TextUtils.isEmpty(second) ? "" : second;
        list.add(first);
        list.add(second);
        return list;
    }

    /**
     * 初始化flowlayout
     */
    private void initViews() {
        switchButton = (ImageButton) findViewById(ResUtils.id(context, "bd_wallet_passfree_switch"));
        // PassFreeSwitchListener holds this activity so it can reach the fields below.
        switchButton.setOnClickListener(new PassFreeSwitchListener(this));

        // Same dp-based grid sizing as the fingerprint page: 70dp item height, 15dp and 10dp
        // spacing, 5 children per row.
        faceLayout = (FlowLayout) findViewById(ResUtils.id(context, "wallet_pwdfree_face_layout"));
        faceLayout.setChildViewHeight(DisplayUtils.dip2px(context, 70));
        faceLayout.setHorizontalSpacing(DisplayUtils.dip2px(context, 15));
        faceLayout.setVerticalSpacing(DisplayUtils.dip2px(context, 10));
        faceLayout.setHorizontalChildNum(5);
        // tips文本
        tipsText = (TextView) findViewById(ResUtils.id(context, "wallet_pwdfree_tips"));
    }

    private void loadResponse(Bundle savedInstanceState) {
        // On first launch the intent extra is read; after recreation only the saved copy is used
        // and the intent is ignored.
        if (savedInstanceState == null) {
            // The instanceof test rejects a missing extra or one of another type, leaving
            // passFreeResponse null.
            if (getIntent().getExtras() != null && getIntent().getExtras().getSerializable("mQueryPassFreeResponse") instanceof QueryPassFreeResponse) {
                this.passFreeResponse = (QueryPassFreeResponse) getIntent().getExtras()
                        .getSerializable("mQueryPassFreeResponse");
            }
        } else {
            Serializable obj = savedInstanceState.getSerializable("mQueryPassFreeResponse");
            if (obj != null && obj instanceof QueryPassFreeResponse) {
                this.passFreeResponse = (QueryPassFreeResponse) obj;
            }
        }
        // A null or invalid response closes the page without touching any view.
        if (passFreeResponse == null || !passFreeResponse.checkResponseValidity()) {
            finish();
        } else {
            // When the feature is on, the tiers, tip, divider and selected switch are all shown;
            // when off, all of them are hidden.
            if (passFreeResponse.isOpenPwdFree()) {
                faceLayout.setVisibility(View.VISIBLE);
                tipsText.setVisibility(View.VISIBLE);
                findViewById(ResUtils.id(context, "face_layout_divier")).setVisibility(View.VISIBLE);
                switchButton.setSelected(true);
            } else {
                faceLayout.setVisibility(View.GONE);
                tipsText.setVisibility(View.GONE);
                findViewById(ResUtils.id(context, "face_layout_divier")).setVisibility(View.GONE);
                switchButton.setSelected(false);
            }
            // Tiers are rendered in both branches, so their content is ready even while hidden.
            renderCreditMap();
        }
    }

    /**
     * 渲染档位的展现界面
     */
    final void renderCreditMap() {
        QueryPassFreeResponse.CreditMap[] passfree_credit_map = null;
        if (passFreeResponse != null) {
            passfree_credit_map = this.passFreeResponse.passfree_credit_map;
        }
        // A response without a credit map array also closes the page.
        if (passfree_credit_map == null) {
            finish();
        } else {
            // Clearing first means a second render does not add the items twice.
            faceLayout.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(context);
            // Null entries are skipped, but the tag stays the array index: [A, null, C] gives tags
            // 0 and 2, so tags always match positions in passfree_credit_map.
            for (int i = 0; i < passfree_credit_map.length; i++) {
                QueryPassFreeResponse.CreditMap map = passfree_credit_map[i];
                if (map != null) {
                    View view = inflater.inflate(ResUtils.layout(context, "wallet_base_pwdfree_face_item"), null);
                    TextView faceText = (TextView) view.findViewById(ResUtils.id(context, "wallet_pwdfree_faces_text"));
                    view.setOnClickListener(new FaceItemClickListener(this));
                    if (null != map) {
                        // Only the first selected entry counts, and only while nothing is chosen,
                        // so an index set earlier survives a later render.
                        if (map.isSelected() && selectedIndex < 0) {
                            selectedIndex = i;
                        }
                    }
                    // A tier whose credit cannot be parsed shows an empty amount inside the
                    // bd_wallet_yuan format.
                    String fee =getFeeInfo(map.credit);
                    faceText.setText(String.format(ResUtils.getString(context, "bd_wallet_yuan"), fee));
                    // Every item starts unselected; the highlight is applied after the loop to the
                    // item's image button and text.
                    view.setSelected(false);
                    view.setTag(Integer.valueOf(i));
                    faceLayout.addView(view);
                }
            }
            // 处理选中
            if (selectedIndex < 0 || (passfree_credit_map != null && selectedIndex >= passfree_credit_map.length)) {
                selectedIndex = 0;
            }
            View dataResView = faceLayout.findViewWithTag(Integer.valueOf(selectedIndex));
            if (dataResView != null) {
                dataResView.findViewById(ResUtils.id(context, "wallet_pwdfree_faces_imagebutton")).setSelected(true);
                dataResView.findViewById(ResUtils.id(context, "wallet_pwdfree_faces_text")).setSelected(true);
            }
            // The tip changes only when the chosen entry exists; otherwise it keeps its previous
            // text.
            if (passFreeResponse != null && passFreeResponse.passfree_credit_map != null && selectedIndex >= 0 && passFreeResponse.passfree_credit_map.length > selectedIndex
                    && passFreeResponse.passfree_credit_map[selectedIndex] != null) {
                tipsText.setText(passFreeResponse.passfree_credit_map[selectedIndex].select_msg);
            }
        }
    }

    /**
     * Divides the amount by 100 and requires a whole result: "50000" becomes "500", while "1050"
     * gives 10.5, and setScale(0) throws ArithmeticException without rounding. That exception,
     * like a non-numeric string, is caught, and "" is returned.
     */
    private String getFeeInfo(String price) {
        String fee = "";
        if (!TextUtils.isEmpty(price)) {
            try {
                fee = new java.math.BigDecimal(price)  
                .divide(BigDecimal.valueOf(100)).setScale(0).toString();
            } catch (Exception e) {
                // 金额无法解析时显示为空
            }
        }
        return fee;
    }
    
    @Override
    public void handleFailure(int failureType, int errCode, String errMsg) {
        // Dismisses dialog 0 and runs base failure handling, then closes the page only for failure
        // type 521.
        GlobalUtils.safeDismissDialog(this, 0);
        super.handleFailure(failureType, errCode, errMsg);
        if (failureType == 521) {
            this.finish();
        }
    }

    @Override
    public void handleResponse(int actionType, Object retObj, String responseMsg) {
        GlobalUtils.safeDismissDialog(this, 0);
        switch (actionType) {
        // Action 521 shows the save-success toast and closes; other action types only dismiss the
        // dialog.
        case 521:
            GlobalUtils.toast(context, ResUtils.getString(context, "bd_wallet_passfree_save_success_tips"));
            finish();
            break;
        }
    }

    @Override
    public void initActionBar(String title) {
        // The save zone gets PassFreeSaveListener but starts hidden, so it cannot be tapped until
        // something shows it.
        actionBar = (BdActionBar) findViewById(ResUtils.id(getActivity(), "bdactionbar"));
        if (null != actionBar) {
            actionBar.setTitle(ResUtils.string(getActivity(), title));
            actionBar.setLeftZoneOnClickListener(new PassFreeBackListener(this));
            actionBar.setRightImgZone2NotifyText(ResUtils.getString(context, "bd_wallet_passfree_save"));
            actionBar.setRightImgZone2NotifyVisibility(View.GONE);
            actionBar.setRightImgZone2OnClickListener(new PassFreeSaveListener(this));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        QapmTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);
        // Must come before initActionBar, which reads context when it sets the save text.
        context = this.getActivity();
        this.setContentView(ResUtils.layout(context, "bd_wallet_activtiy_pwdfree"));
        this.initActionBar("bd_wallet_passfree_title");
        this.initViews();
        // Runs last because it changes views that initViews assigns.
        this.loadResponse(savedInstanceState);
        QapmTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    @Override
    public void onDestroy() {
        QapmTraceInstrument.enterActivityLifecycleMethod(this, "onDestroy");
        // Drops the beans registered under this page's tag, so their callbacks no longer reach a
        // destroyed activity.
        BeanManager.getInstance().removeAllBeans(pageName);
        super.onDestroy();
        QapmTraceInstrument.exitActivityLifecycleMethod(this, "onDestroy");
    }

    @Override
    public void onPause() {
        QapmTraceInstrument.enterActivityLifecycleMethod(this, "onPause");
        super.onPause();
        PayStatisticsUtil.onPageEnd(this, "PassWordFreeActivity");
        QapmTraceInstrument.exitActivityLifecycleMethod(this, "onPause");
    }

    @Override
    public void onResume() {
        QapmTraceInstrument.enterActivityLifecycleMethod(this, "onResume");
        super.onResume();
        PayStatisticsUtil.onPageStart(this, "PassWordFreeActivity");
        QapmTraceInstrument.exitActivityLifecycleMethod(this, "onResume");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved when the response is null; on recreation loadResponse then finishes the
        // page.
        if (passFreeResponse != null) {
            outState.putSerializable("mQueryPassFreeResponse", passFreeResponse);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        QapmTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        QapmTraceInstrument.exitOnWindowFocusChanged(this);
    }
}
