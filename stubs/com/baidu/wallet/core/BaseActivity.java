// Stand-in for the wallet SDK's base screen (core.BaseActivity): mAct, the stat helper, the action bar, transitions
// without animation and the activity-managed dialogs (ids -2..0 show a LoadingDialog, others a PromptDialog with
// the text last given to safeShowDialog); dialogs of a hosted wallet fragment come from that fragment.
package com.baidu.wallet.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.base.widget.BdActionBar;
import com.baidu.wallet.base.widget.LoadingDialog;
import com.baidu.wallet.base.widget.dialog.PromptDialog;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends FragmentActivity {
    private static final List<Activity> OPEN = new ArrayList<Activity>();

    protected BaseActivity mAct = this;
    protected PayStatisticsUtil mStatUtil = PayStatisticsUtil.getInstance();
    public String mDialogMsg = "";
    private boolean paySdkFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        synchronized (OPEN) {
            OPEN.add(this);
        }
    }

    @Override
    protected void onDestroy() {
        synchronized (OPEN) {
            OPEN.remove(this);
        }
        super.onDestroy();
    }

    /** Closes every open wallet screen. */
    public static void exitEbpay() {
        List<Activity> open;
        synchronized (OPEN) {
            open = new ArrayList<Activity>(OPEN);
        }
        for (Activity a : open) {
            a.finish();
        }
    }

    public BaseActivity getActivity() {
        return this;
    }

    /** Marks this screen as part of a pay-SDK flow. */
    public void setFlagPaySdk() {
        paySdkFlag = true;
    }

    public boolean isPaySdk() {
        return paySdkFlag;
    }

    public void finishWithoutAnim() {
        finish();
        overridePendingTransition(0, 0);
    }

    public void startActivityWithoutAnim(Intent intent) {
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    public void startActivityForResultWithoutAnim(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
        overridePendingTransition(0, 0);
    }

    /** The title given as a string resource name, or as text when no string has that name. */
    protected String titleText(String title) {
        int id = ResUtils.string(this, title);
        return id != 0 ? getString(id) : title;
    }

    /** Sets the action bar title; its back zone hides the keyboard and closes the screen. */
    public void initActionBar(String title) {
        BdActionBar bar = (BdActionBar) findViewById(ResUtils.id(this, "bdactionbar"));
        if (bar != null) {
            bar.setTitle(titleText(title));
            bar.setLeftZoneOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GlobalUtils.hideKeyboard(BaseActivity.this);
                    onBackPressed();
                }
            });
        }
    }

    /** The action bar of pay-SDK pages: like initActionBar. */
    public void initActionBarExt(String title) {
        initActionBar(title);
    }

    /** Goes back to choosing how to pay the order in progress (the cashier's pay-way page) and closes this screen. */
    public void selectOtherPayType() {
        Intent intent = new Intent(this, com.baidu.wallet.paysdk.ui.SelectPayWayActivity.class);
        intent.putExtra("from", 100);
        startActivity(intent);
        finish();
    }

    /** The statistics value of a "cancel payment" prompt: its message. */
    public String getCancelPayEventValue(String message) {
        return message == null ? "" : message;
    }

    private BaseFragment topFragment() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f instanceof BaseFragment && f.isAdded()) {
                return (BaseFragment) f;
            }
        }
        return null;
    }

    /** A managed dialog is created (its onCreate run) before it is prepared, as the platform does. */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        dialog.create();
        super.onPrepareDialog(id, dialog, args);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        BaseFragment fragment = topFragment();
        if (fragment != null) {
            Dialog d = fragment.onCreateDialog(id);
            if (d != null) {
                fragment.markDialog(id);
                return d;
            }
        }
        return createDefaultDialog(this, id);
    }

    /** Ids -2..0 get a LoadingDialog, every other id a PromptDialog. */
    public static Dialog createDefaultDialog(Activity activity, int id) {
        if (id <= 0 && id >= -2) {
            return new LoadingDialog(activity);
        }
        return new PromptDialog(activity);
    }

    @Override
    protected void onPrepareDialog(int id, final Dialog dialog) {
        BaseFragment fragment = topFragment();
        if (fragment != null && fragment.handlesDialog(id)) {
            fragment.onPrepareDialog(id, dialog);
            return;
        }
        prepareDefaultDialog(id, dialog);
    }

    /** A loading dialog, or a one-button prompt showing the text last given to safeShowDialog. */
    public static void prepareDefaultDialog(int id, final Dialog dialog) {
        if (dialog instanceof LoadingDialog) {
            dialog.setCancelable(id != 0);
        } else if (dialog instanceof PromptDialog) {
            PromptDialog prompt = (PromptDialog) dialog;
            // A prompt the page has already set up keeps its own text and buttons.
            if (prompt.hasOwnButtons(DismissAction.class)) {
                return;
            }
            prompt.setMessage(GlobalUtils.showStr);
            prompt.hideNegativeButton();
            prompt.setPositiveBtn(new DismissAction(dialog));
        }
    }

    private static final class DismissAction implements View.OnClickListener {
        private final Dialog dialog;

        DismissAction(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    }
}
