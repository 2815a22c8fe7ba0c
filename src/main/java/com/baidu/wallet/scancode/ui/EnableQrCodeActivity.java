/*
 * Shows a prompt screen asking the user to turn on the scan-code feature, and reports the user's
 * choice to the caller through the activity result. onCreate reads a required integer extra under
 * BDL_KEY_NP and finishes at once when it is missing. Tapping the open button returns RESULT_OK
 * with the launch intent itself, so the caller gets its own extras back. Back, from the hardware
 * key or the action bar, returns RESULT_CANCELED. initActionBar also wires a one-item overflow
 * menu whose help entry opens a web page.
 */
package com.baidu.wallet.scancode.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.qapm.agent.instrument.Instrumented;
import com.baidu.qapm.agent.instrument.QapmTraceInstrument;
import com.baidu.wallet.base.stastics.StatServiceEvent;
import com.baidu.wallet.base.widget.BdActionBar;
import com.baidu.wallet.core.BaseActivity;
import com.baidu.wallet.paysdk.datamodel.ScanCodeConstant;
import com.baidu.wallet.paysdk.ui.WebViewActivity;
import com.baidu.wallet.paysdk.ui.widget.O2OMenuView;
import com.baidu.wallet.scancode.ui.widget.ScanCodeMenuPopup;

@Instrumented
public class EnableQrCodeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key for the next-operation code; here it is only checked against -1 and travels
     * back unchanged inside the result intent.
     */
    public static final String BDL_KEY_NP = "com.baidu.wallet.scancode.ui.bdl_key_next_op";

    private BaseActivity mAct;

    /**
     * -1 means no next operation was supplied, which onCreate treats as a launch to reject.
     */
    private int mNextOp = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The enter/exit trace calls are paired and must bracket the whole method body.
        QapmTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.layout(getActivity(), "wallet_scancode_prompt_open"));
        Intent jumpIntent = getIntent();
        if (jumpIntent != null) {
            mNextOp = jumpIntent
                    .getIntExtra(BDL_KEY_NP, -1);
        }
        // finish() only schedules the close, so the rest of the setup below still runs in this
        // call.
        if (-1 == mNextOp) {
            finish();
        }

        // Kept in a field so the anonymous listeners built in initActionBar can reach this
        // activity.
        mAct = this;
        findViewById(ResUtils.id(mAct, "scancode_open")).setOnClickListener(
                this);

        initActionBar(ResUtils.getString(mAct, "pay_code_tips"));
        QapmTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    @Override
    public void onClick(View v) {
        QapmTraceInstrument.enterViewOnClick(this, v);
        int id = v.getId();
        // Resource ids are looked up by name at runtime, so the click is matched by comparing the
        // resolved id with the view's id.
        if (ResUtils.id(getActivity(), "scancode_open") == id) {
            // Handing back the launch intent as result data returns every extra the caller sent,
            // including BDL_KEY_NP.
            setResult(Activity.RESULT_OK, getIntent());
            finish();
        }
        QapmTraceInstrument.exitViewOnClick();
    }

    @Override
    public void onBackPressed() {
        // The result is set before super so it is already in place when the default back handling
        // finishes the activity.
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    /**
     * Returns without doing anything when the layout has no action bar view.
     */
    public void initActionBar(String title) {
        BdActionBar actionBar = (BdActionBar) findViewById(ResUtils.id(getActivity(), "bdactionbar"));
        if (actionBar == null) {
            return;
        }
        actionBar.setTitle(title);

        actionBar.setLeftZoneOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QapmTraceInstrument.enterViewOnClick(this, v);
                // Hides the keyboard, then goes through onBackPressed so the left zone yields the
                // same RESULT_CANCELED as the back key.
                GlobalUtils.hideKeyboard(mAct);
                onBackPressed();
                QapmTraceInstrument.exitViewOnClick();
            }
        });
        actionBar.setBottomSeperatorvisible(false);
        actionBar.setTitleColor(ResUtils.getColor(mAct, "wallet_scancode_actionbar_text_color"));
        actionBar.setTitlebgColor(0);

        actionBar.setLeftImgZone2NotifyTextColor(ResUtils.getColor(mAct, "wallet_scancode_actionbar_text_color"));
        actionBar.setLeftZoneImageSrc(ResUtils.getDrawable(mAct, "wallet_scancode_action_bar_back"));

        actionBar.setRightImgZone2NotifyTextColor(ResUtils.getColor(mAct, "wallet_scancode_actionbar_text_color"));
        actionBar.setRightImgZone2NotifyText(ResUtils.getString(mAct, "scan_code_user_more"));
        actionBar.setOnlyIcons(true);
        View anchor = actionBar.getRightImgZone2NotifyView();

        // The help label doubles as the match key: a selected item is recognised by a
        // case-insensitive text comparison, not by its position.
        final String helpText = ResUtils.getString(mAct.getActivity(), "scan_code_user_help");
        final String[] menuText = { helpText };
        final ScanCodeMenuPopup menuPopup = new ScanCodeMenuPopup(anchor, menuText);
        menuPopup.setOnMenuItemSelectListener(new O2OMenuView.OnO2OMenuItemSelectListener() {
            @Override
            public void onMenuItemClick(String text) {
                menuPopup.dismiss();
                if (text.equalsIgnoreCase(helpText)) {
                    gotoHelp();
                }
            }
        });

        // The popup is built once here, anchored to the right notify view, and every tap shows
        // that same instance.
        actionBar.setRightImgZone2NotifyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QapmTraceInstrument.enterViewOnClick(this, v);
                menuPopup.show();
                QapmTraceInstrument.exitViewOnClick();
            }
        });
    }

    /**
     * Logs the help-click statistic, then opens WebViewActivity; the "webview_title" extra carries
     * a resource name rather than resolved text.
     */
    private void gotoHelp() {
        PayStatisticsUtil.onEvent(StatServiceEvent.CLICK_SCAN_CODE_USER_HELP);
        Intent jumpIntent = new Intent(mAct, WebViewActivity.class);
        jumpIntent.putExtra("webview_title", "scan_code_user_help");
        jumpIntent.putExtra("jump_url", ScanCodeConstant.getScancodeHelpUrl(mAct));
        startActivity(jumpIntent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        QapmTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        QapmTraceInstrument.exitOnWindowFocusChanged(this);
    }
}
