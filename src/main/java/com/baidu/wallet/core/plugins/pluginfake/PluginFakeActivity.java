package com.baidu.wallet.core.plugins.pluginfake;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.qapm.agent.instrument.QapmTraceInstrument;
import com.baidu.wallet.base.widget.BdActionBar;
import com.baidu.wallet.base.widget.LoadingDialog;
import com.baidu.wallet.base.widget.dialog.PromptDialog;
import com.baidu.wallet.base.widget.dialog.PromptImageDialog;
import com.baidu.wallet.base.widget.dialog.PromptTipDialog;
import com.baidu.wallet.base.widget.dialog.listener.DelegateOnCancleListener;
import com.baidu.wallet.core.BaseFragment;
import com.baidu.wallet.core.NoProguard;
import com.baidu.wallet.core.plugins.pluginproxy.BaseWalletProxyActivity;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.WalletGlobalUtils;
import com.baidu.wallet.paysdk.PayCallBackManager;
import com.baidu.wallet.paysdk.ui.widget.IdentifyCodeGetFailDialog;

import java.util.List;

/**
 * hostapp.fragment相关的父类
 */
public class PluginFakeActivity extends BasePluginActivity implements NoProguard {
    /**
     * Fixed to this class's simple name, while the log messages add getClass().getSimpleName() so
     * they still name the concrete subclass.
     */
    private static final String TAG = PluginFakeActivity.class.getSimpleName();

    /** Loading Dialog ID */
    public static final int DIALOG_WAIT_S0 = 0;
    /**
     * The three wait ids all build a LoadingDialog and differ only in onPrepareDialog: S0 cannot
     * be cancelled, S1 cancelling acts as a back press on the proxy, and S2 cancelling calls
     * cancleRequest.
     */
    public static final int DIALOG_WAIT_S1 = -1;
    public static final int DIALOG_WAIT_S2 = -2;
    /**
     * Built by the default PromptDialog branch and prepared with a cancel button and a button that
     * opens system settings.
     */
    public static final int DIALOG_NO_NETWORK = 11;
    /** 单图文提示对话框 */
    public static final int DIALOG_IMAGE_TIP = 2;
    public static final int DIALOG_PROMPT = 3;
    public static final int DIALOG_EXIT_CLIENT = 4;
    /**
     * Ids with no branch in onCreateDialog, such as 15, 18 or 17, get a plain PromptDialog, and
     * ids with no case in onPrepareDialog are left as created.
     */
    public static final int DIALOG_TIP_COMPLETE = 15;
    /**
     * The only id that builds an IdentifyCodeGetFailDialog; onPrepareDialog does not configure it.
     */
    public static final int DIALOG_ITP_SMS = 23;
    public static final int DIALOG_PWDPAY_CONFIM = 18;
    /** 账户异常 */
    public static final int DIALOG_ACCOUNT_LOCKED = 17;
    public static final int DIALOG_TIP_CLOSE = 12;
    public static final int DIALOG_TIP_MOBILE = 13;

    /** 显示的错误信息 */
    public String mDialogMsg = "";
    /**
     * Null until setActivityProxy runs; every forwarding method dereferences it, so calling one
     * earlier throws NullPointerException.
     */
    private BaseWalletProxyActivity mProxyAct = null;

    /**
     * Passes null to the base constructor, so the proxy must be supplied afterwards through
     * setActivityProxy.
     */
    public PluginFakeActivity() {
        super(null);
    }

    /**
     * Final, so subclasses always post to the proxy activity's UI thread.
     */
    public final void runOnUiThread(Runnable action) {
        mProxyAct.runOnUiThread(action);
    }

    /**
     * Keeps the proxy in two places: the base class receives it through setPluginProxy, and the
     * local copy serves the forwarding methods below.
     */
    public void setActivityProxy(BaseWalletProxyActivity activityProxy) {
        super.setPluginProxy(activityProxy);
        mProxyAct = activityProxy;
    }

    /**
     * Empty so subclasses can put their setup here, typically calling setContentView, which
     * forwards to the proxy.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    /**
     * The lifecycle methods below only log the concrete class name; subclasses override them to
     * act.
     */
    public void onResume() {
        LogUtil.d(TAG, "onResume. class = " + getClass().getSimpleName());
    }

    public void onStart() {
        LogUtil.d(TAG, "onStart. class = " + getClass().getSimpleName());
    }

    public void onStop() {
        LogUtil.d(TAG, "onStop. class = " + getClass().getSimpleName());
    }

    public void onPause() {
        LogUtil.d(TAG, "onPause. class = " + getClass().getSimpleName());
    }

    public void onDestroy() {
        LogUtil.d(TAG, "onDestroy. class = " + getClass().getSimpleName());
    }

    public void onSaveInstanceState(Bundle outState) {
        LogUtil.d(TAG, "onSaveInstanceState. class = " + getClass().getSimpleName());
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        LogUtil.d(TAG, "onRestoreInstanceState. class = " + getClass().getSimpleName());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d(TAG, "onActivityResult. class = " + getClass().getSimpleName());
    }

    /**
     * The id chooses the dialog type, with the proxy as context: 0, -1 and -2 give a
     * LoadingDialog, 2 a PromptImageDialog, 13 a PromptTipDialog and 23 an
     * IdentifyCodeGetFailDialog, while anything else, for example 3 or 11, gives a PromptDialog.
     * onPrepareDialog's casts rely on this mapping, so changing a type here must be matched there.
     */
    public Dialog onCreateDialog(int id) {
        LogUtil.d(TAG, "onCreateDialog. id = " + id);
        switch (id) {
        case DIALOG_WAIT_S0:
        case DIALOG_WAIT_S1:
        case DIALOG_WAIT_S2:
            return new LoadingDialog(mProxyAct);
        case DIALOG_IMAGE_TIP:
            return new PromptImageDialog(mProxyAct);
        case DIALOG_TIP_MOBILE:
            return new PromptTipDialog(mProxyAct);
            case DIALOG_ITP_SMS:
                return new IdentifyCodeGetFailDialog(mProxyAct);
        default:
            return new PromptDialog(mProxyAct);
        }
    }

    /**
     * Each case casts the dialog to the type onCreateDialog built for that id; ids without a case
     * keep their default setup.
     */
    public void onPrepareDialog(int id, Dialog dialog) {
        LogUtil.d(TAG, "onPrepareDialog. id = " + id);
        PromptDialog d = null;
        LoadingDialog wd = null;
        switch (id) {
        // FIXME 提交不支持中途取消
        case DIALOG_WAIT_S0:
            ((LoadingDialog) dialog).setCancelable(false);
            break;
        // The cancel listener is wrapped with the dialog in DelegateOnCancleListener, and on
        // cancel it forwards to the proxy's onBackPressed.
        case DIALOG_WAIT_S1:
            wd = (LoadingDialog) dialog;
            wd.setCancelable(true);
            wd.setOnCancelListener(new DelegateOnCancleListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mProxyAct.onBackPressed();
                }
            }, wd));
            break;
        // Cancelling calls cancleRequest, which is empty here, so the effect depends entirely on
        // the subclass override.
        case DIALOG_WAIT_S2:
            wd = (LoadingDialog) dialog;
            wd.setCancelable(true);
            wd.setOnCancelListener(new DelegateOnCancleListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancleRequest();
                }
            }, wd));
            break;
        // Shows mDialogMsg with only a positive button, so mDialogMsg must be set before the
        // dialog is shown.
        case DIALOG_PROMPT:
            d = (PromptDialog) dialog;
            d.setMessage(mDialogMsg);
            d.setCanceledOnTouchOutside(false);
            d.setPositiveBtn(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Each click handler is bracketed by the enterViewOnClick and exitViewOnClick
                    // trace calls, and edits should keep each pair matched.
                    QapmTraceInstrument.enterViewOnClick(this, v);
                    WalletGlobalUtils.safeDismissDialog(mProxyAct, DIALOG_PROMPT);
                    positiveBtnOnClick();
                    QapmTraceInstrument.exitViewOnClick();
                }
            });
            d.hideNegativeButton();
            break;

        // Both buttons dismiss and then call positiveBtnOnClick, so a subclass gets the same hook
        // whether the user cancels or opens settings.
        case DIALOG_NO_NETWORK:
            d = (PromptDialog) dialog;
            d.setMessage(ResUtils.string(mProxyAct, "ebpay_no_network"));
            d.setCanceledOnTouchOutside(false);
            d.setNegativeBtn(ResUtils.string(mProxyAct, "ebpay_cancel"), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    QapmTraceInstrument.enterViewOnClick(this, v);
                    WalletGlobalUtils.safeDismissDialog(mProxyAct, DIALOG_NO_NETWORK);
                    positiveBtnOnClick();
                    QapmTraceInstrument.exitViewOnClick();
                }
            });
            d.setPositiveBtn(ResUtils.string(mProxyAct, "ebpay_setting"), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    QapmTraceInstrument.enterViewOnClick(this, v);
                    WalletGlobalUtils.safeDismissDialog(mProxyAct, DIALOG_NO_NETWORK);

                    // The settings launch goes through the proxy with request code 0; a launch
                    // failure is only logged, and positiveBtnOnClick still runs afterwards.
                    try {
                        startActivityForResult(new Intent(android.provider.Settings.ACTION_SETTINGS), 0);
                    } catch (Exception e) {
                        LogUtil.e(TAG, "onPrepareDialog. DIALOG_NO_NETWORK. onClick", e);
                    }
                    positiveBtnOnClick();
                    QapmTraceInstrument.exitViewOnClick();
                }
            });
            break;
        // Cancel only dismisses; the abandon button dismisses and then reports a client cancel
        // through PayCallBackManager, passing this instance and a tag naming the call site.
        case DIALOG_EXIT_CLIENT:
            d = (PromptDialog) dialog;
            d.setCanceledOnTouchOutside(false);
            d.setMessage(ResUtils.getString(mProxyAct, "ebpay_confirm_abandon_pay"));
            d.setNegativeBtn(ResUtils.string(mProxyAct, "ebpay_cancel"), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    QapmTraceInstrument.enterViewOnClick(this, v);
                    WalletGlobalUtils.safeDismissDialog(mProxyAct, DIALOG_EXIT_CLIENT);
                    QapmTraceInstrument.exitViewOnClick();
                }
            });
            d.setPositiveBtn(ResUtils.string(mProxyAct, "ebpay_abandon_pay"), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    QapmTraceInstrument.enterViewOnClick(this, v);
                    WalletGlobalUtils.safeDismissDialog(mProxyAct, DIALOG_EXIT_CLIENT);
                    PayCallBackManager.callBackClientCancel(PluginFakeActivity.this, TAG + ".onPrepareDialog().1");
                    QapmTraceInstrument.exitViewOnClick();
                }
            });
            break;
        // Shows mDialogMsg with a single confirm button that only dismisses and does not call
        // positiveBtnOnClick.
        case DIALOG_TIP_CLOSE:
            d = (PromptDialog) dialog;
            d.setMessage(mDialogMsg);
            d.setCanceledOnTouchOutside(false);
            d.setPositiveBtn( ResUtils.string(mProxyAct, "ebpay_confirm"), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    QapmTraceInstrument.enterViewOnClick(this, v);
                    WalletGlobalUtils.safeDismissDialog(mProxyAct, DIALOG_TIP_CLOSE);
                    QapmTraceInstrument.exitViewOnClick();
                }
            });
            d.hideNegativeButton();
            break;
        default:
            break;
        }

    }

    /**
     * The key and back hooks return false, so callers see the event as not handled unless a
     * subclass overrides them.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onBackPressed() {
        return false;
    }

    /**
     * Empty hook for subclasses, called when a DIALOG_WAIT_S2 loading dialog is cancelled.
     */
    protected void cancleRequest() {

    }

    /**
     * Empty hook for subclasses, called after DIALOG_PROMPT's button and after either
     * DIALOG_NO_NETWORK button.
     */
    protected void positiveBtnOnClick() {

    }

    /**
     * The plugin has no window of its own, so starting activities and services, results and
     * content all go through the proxy activity.
     */
    @Override
    public void startActivity(Intent intent) {
        LogUtil.d(TAG, "onCreate. class = " + getClass().getSimpleName());
        mProxyAct.startActivity(intent);
    }

    @Override
    public ComponentName startService(Intent service) {
        LogUtil.d(TAG, "onCreate. class = " + getClass().getSimpleName());
        return mProxyAct.startService(service);
    }

    public void startActivityForResult(Intent intent, int request) {
        LogUtil.d(TAG, "onCreate. class = " + getClass().getSimpleName());
        mProxyAct.startActivityForResult(intent, request);
    }

    /**
     * Forwards to the proxy's variant of the same name.
     */
    public void startActivityForResultWithoutAnim(Intent intent, int request) {
        LogUtil.d(TAG, "onCreate. class = " + getClass().getSimpleName());
        mProxyAct.startActivityForResultWithoutAnim(intent, request);
    }

    public void setResult(int result) {
        mProxyAct.setResult(result);
    }

    public void setResult(int result, Intent intent) {
        mProxyAct.setResult(result, intent);
    }

    public void addContentView(View view, ViewGroup.LayoutParams params) {
        mProxyAct.addContentView(view, params);
    }

    public void setContentView(int layoutResID) {
        mProxyAct.setContentView(layoutResID);
    }

    public void setContentView(View view) {
        mProxyAct.setContentView(view);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        mProxyAct.setContentView(view, params);
    }

    /**
     * Returns the proxy, which is null until setActivityProxy runs.
     */
    public BaseWalletProxyActivity getActivity() {
        return mProxyAct;
    }

    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        return mProxyAct.bindService(service, conn, flags);
    }

    /**
     * Final, and takes the same ids used by onCreateDialog, since the proxy owns the dialogs.
     */
    public final void dismissDialog(int id) {
        mProxyAct.dismissDialog(id);
    }

    /**
     * The dispatch hooks also return false, meaning not consumed, unless a subclass overrides
     * them.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }

    public boolean dispatchTrackballEvent(MotionEvent ev) {
        return false;
    }

    /**
     * Searches the proxy's content view, so it finds nothing useful until setContentView has run.
     */
    public View findViewById(int id) {
        return mProxyAct.findViewById(id);
    }

    public void finish() {
        mProxyAct.finish();
    }

    public void finishWithoutAnim() {
        mProxyAct.finishWithoutAnim();
    }

    /**
     * Both the view id "bdactionbar" and the title are looked up by resource name, so mTitle must
     * be a string resource name, not display text. If the layout has no such bar, nothing happens.
     * The back zone hides the keyboard and then finishes the proxy.
     */
    public void initActionBar(String mTitle) {
        BdActionBar actionBar = (BdActionBar) findViewById(ResUtils.id(mProxyAct, "bdactionbar"));
        if (actionBar != null) {
            actionBar.setTitle(ResUtils.string(mProxyAct, mTitle));
            actionBar.setLeftZoneOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    QapmTraceInstrument.enterViewOnClick(this, v);
                    GlobalUtils.hideKeyboard(mProxyAct.getActivity());
                    mProxyAct.finish();
                    QapmTraceInstrument.exitViewOnClick();
                }
            });
        }
    }

    /**
     * Same lookup as initActionBar, but the back zone is hidden, so the bar gives no way to leave
     * the page.
     */
    public void initActionBarWithoutBack(String mTitle) {
        BdActionBar actionBar = (BdActionBar) findViewById(ResUtils.id(mProxyAct, "bdactionbar"));
        if (actionBar != null) {
            actionBar.setTitle(ResUtils.string(mProxyAct, mTitle));
            actionBar.hideLeftZone();
        }
    }

    /**
     * Sets the title and a back zone that hides the keyboard and finishes the proxy, the same
     * steps as initActionBar.
     */
    public void initHomeActionBar(String mTitle) {
        BdActionBar actionBar = (BdActionBar) findViewById(ResUtils.id(mProxyAct, "bdactionbar"));
        if (actionBar != null) {
            actionBar.setTitle(ResUtils.string(mProxyAct, mTitle));
            actionBar.setLeftZoneOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    QapmTraceInstrument.enterViewOnClick(this, v);
                    GlobalUtils.hideKeyboard(mProxyAct.getActivity());
                    mProxyAct.finish();
                    QapmTraceInstrument.exitViewOnClick();
                }
            });
        }
    }

    public String getPluginName() {
        return mProxyAct.getPluginName();
    }

    @Override
    public Context getApplicationContext() {
        return mProxyAct.getApplicationContext();
    }

    /**
     * A null view is ignored; otherwise the showSoftInput request is posted on the view's queue to
     * run 100 ms later, using the proxy's InputMethodManager.
     */
    protected void showKeyboard(final View v) {
        LogUtil.logd("showKeyboard");
        if (null != v) {
            v.postDelayed(new Runnable() {

                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) mProxyAct.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(v, 0);
                }
            }, 100);
        }
    }

    /**
     * Starts from the proxy's top-level support fragments and hands each one to the recursive
     * walk. Any Throwable on the way, including a null fragment list reaching fragments.size(), is
     * caught and only its message is logged, so a delivery failure does not propagate to the
     * caller.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.d(TAG, "onActivityResult. class = " + getClass().getSimpleName());
        try {
            BaseWalletProxyActivity activity = getActivity();
            if (null != activity) {
                FragmentManager manager = activity.getSupportFragmentManager();
                if (null != manager) {
                    List<Fragment> fragments = manager.getFragments();
                    LogUtil.d(TAG, "has fragments:" + fragments.size());
                    for (Fragment f:fragments) {
                        handleRequestPermissionsResult(f, requestCode, permissions, grantResults);
                    }
                }
            }
        } catch (Throwable throwable) {
            if (null != throwable) {
                LogUtil.d(TAG, throwable.getMessage());
            }
        }
    }

    /**
     * Only BaseFragment instances get the callback, and only their child managers are searched.
     * For example, BaseFragment A holding BaseFragment B notifies both, but a plain Fragment C
     * holding BaseFragment D notifies neither, because C's children are never visited.
     */
    private void handleRequestPermissionsResult(Fragment fragment, int requestCode, String[] permissions, int[] grantResults) {
        if (null != fragment && fragment instanceof  BaseFragment) {
            ((BaseFragment)fragment).onRequestPermissionsResult(requestCode, permissions, grantResults);
            List<Fragment> fragments = fragment.getChildFragmentManager().getFragments();
            if (null != fragments) {
                for (Fragment f:fragments) {
                    if (null != f) {
                        handleRequestPermissionsResult(f, requestCode, permissions, grantResults);
                    }
                }
            }
        }
    }
}
