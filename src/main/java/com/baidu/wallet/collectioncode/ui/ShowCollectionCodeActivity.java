/*
 * Shows a merchant collection QR code screen: a list view with a header holding the avatar, tip
 * text and code image, rows of received payments, and a footer link to the balance page. onCreate
 * takes a PreCheckResponse from the intent or saved state and gives it to
 * ShowCollectionCodePresenter, which calls back into the CollectionCodeView methods at the end of
 * the class to fill the title, header, list, footer and dialogs. While the screen is resumed, a
 * runnable asks the presenter for the pay list every two seconds. Between onStart and onStop the
 * window is forced to full brightness and kept on. Saving the code to storage goes through a
 * runtime permission request whose result returns in onRequestPermissionsResult.
 */
package com.baidu.wallet.collectioncode.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.apollon.base.widget.NetImageView;
import com.baidu.wallet.core.permission.PermissionManager;
import com.baidu.apollon.utils.DisplayUtils;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.wallet.core.utils.PhoneUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.qapm.agent.instrument.Instrumented;
import com.baidu.qapm.agent.instrument.QapmTraceInstrument;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.GetUserInfoCallback;
import com.baidu.sapi2.result.GetUserInfoResult;
import com.baidu.sapi2.result.SapiResult;
import com.baidu.wallet.base.widget.BdActionBar;
import com.baidu.wallet.base.widget.dialog.PromptDialog;
import com.baidu.wallet.collectioncode.cache.CollectionCodeCache;
import com.baidu.wallet.collectioncode.util.CollectionCodeImageUtil;
import com.baidu.wallet.collectioncode.model.FetchPayingInfoResponse;
import com.baidu.wallet.collectioncode.model.PreCheckResponse;
import com.baidu.wallet.collectioncode.presenter.ShowCollectionCodePresenter;
import com.baidu.wallet.collectioncode.view.CircleNetImageView;
import com.baidu.wallet.collectioncode.view.CollectionCodeAdapter;
import com.baidu.wallet.collectioncode.view.CollectionCodeListItem;
import com.baidu.wallet.collectioncode.view.ReceiveTipView;
import com.baidu.wallet.core.beans.BeanActivity;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.WalletGlobalUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 收款码展示 Activity
 */
@Instrumented
public class ShowCollectionCodeActivity extends BeanActivity implements View.OnClickListener, CollectionCodeView {

    private static final String BEAN_TAG = "ShowCollectionCodeActivity";
    public static final String COLLETION_CODE = "collection_code";
    public static final String COLLETION_CODE_FROM_CACHE = "collection_code_from_cache";
    /**
     * Polling interval in milliseconds for the pay-list refresh: 2 * 1000 = 2000 ms.
     */
    private static final long FETCH_PAYING_INFO_DUARATION = 2 * 1000;

    private PreCheckResponse mPreCheckResponse;
    private CollectionCodeAdapter mAdapter;
    private Handler mHandler;
    private ShowCollectionCodePresenter mPresenter;
    /**
     * Boxed Boolean so it can be written with putSerializable in onSaveInstanceState and read back
     * with an instanceof check in onCreate; it defaults to true when neither the intent nor the
     * bundle supplies a value.
     */
    private Boolean isFromCache = true;

    private ListView mCollectionListView;
    private TextView mGotoBalance;
    private ImageView mCollectionCodeView;
    private View headerView;
    private View bottomView;
    private CircleNetImageView logoView;
    private TextView collectionTip;

    private FrameLayout pageContentView;// 在页面抬头显示TipView的父布局
    private ReceiveTipView mReceiveTipView;// 在页面抬头显示相关TipView
    private BdActionBar bdActionBar;
    /**
     * Request code passed with the storage permission request; onRequestPermissionsResult only
     * acts on results carrying this same value.
     */
    private final int REQUEST_PERMISSION_CODE = 4369;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        QapmTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);
        // Bound to the application's main looper, so the polling runnable always runs on the UI
        // thread and can touch views.
        mHandler = new Handler(getActivity().getApplication().getMainLooper());
        // First launch reads the response from the intent; a recreated activity reads it from the
        // bundle written by onSaveInstanceState under the same keys.
        if (savedInstanceState == null) {
            if (getIntent() != null && getIntent().getSerializableExtra(COLLETION_CODE) != null) {
                mPreCheckResponse = (PreCheckResponse) getIntent().getSerializableExtra(COLLETION_CODE);
                isFromCache = getIntent().getBooleanExtra(COLLETION_CODE_FROM_CACHE, true);
            }
        } else {
            Serializable mPreCheckResponseObj = savedInstanceState.getSerializable(COLLETION_CODE);
            // The instanceof checks ignore a missing value or one of another type, leaving the
            // field null or the default true.
            if (mPreCheckResponseObj != null && mPreCheckResponseObj instanceof PreCheckResponse) {
                mPreCheckResponse = (PreCheckResponse) mPreCheckResponseObj;
            }
            Serializable isFromCacheObj = savedInstanceState
                    .getSerializable(COLLETION_CODE_FROM_CACHE);
            if (isFromCacheObj != null && isFromCacheObj instanceof Boolean) {
                isFromCache = (Boolean) isFromCacheObj;
            }
        }
        if (mPreCheckResponse == null || !mPreCheckResponse.checkResponseValidity()) {
            finish();
        }
        // The presenter is built before the layout and views exist, and handleData is called only
        // after initView, so the adapter, header and footer are in place before the response is
        // handed over.
        mPresenter = new ShowCollectionCodePresenter(getActivity(),this);
        setContentView(ResUtils.layout(getActivity(),"wallet_collectioncode_show_code"));
        initActionBar("collection_code_title");
        initView();
        mPresenter.handleData(mPreCheckResponse, isFromCache);
        QapmTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    @Override
    public void initActionBar(String title) {
        // The base call sets up the title; the bar is then looked up again to recolour it, add the
        // back text and turn on the right-hand save text.
        super.initActionBar(title);
        bdActionBar = (BdActionBar) mAct.findViewById(ResUtils.id(mAct, "bdactionbar"));
        bdActionBar.setBottomSeperatorvisible(false);
        bdActionBar.setTitlebgColor(ResUtils.getColor(mAct, "collection_code_bg_color"));
        bdActionBar.setLeftImgZone2NotifyTextColor(ResUtils.getColor(mAct, "wallet_base_whiteColor"));
        bdActionBar.setRightImgZone2NotifyTextColor(ResUtils.getColor(mAct, "wallet_base_whiteColor"));
        bdActionBar.setTitleColor(ResUtils.getColor(mAct, "wallet_base_whiteColor"));
        bdActionBar.setLeftZoneImageSrc(ResUtils.getDrawable(mAct,"wallet_collection_code_action_bar_back"));
        bdActionBar.setLeftImgZone2NotifyText(ResUtils.getString(mAct, "collection_code_title_back"), 16);
        bdActionBar.setRightImgZone2NotifyVisibility(View.VISIBLE);
        bdActionBar.setRightImgZone2NotifyText(ResUtils.getString(mAct, "collection_code_save"));
        bdActionBar.setRightImgZone2NotifyClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                QapmTraceInstrument.enterViewOnClick(this, v);
                mStatUtil.onEvent("collectioncodeClickSavecode");
                // Without the storage permission the save is deferred: the request is made and the
                // save runs later from onRequestPermissionsResult once the user grants it.
                if (!PermissionManager.checkCallingPermission(mAct, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    PermissionManager.checkCallingOrSelfPermission(mAct.getActivity(),
                            new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_CODE);
                } else {
                    toSaveCodeToSDCARD();
                }
                QapmTraceInstrument.exitViewOnClick();
            }
        });

        bdActionBar.setLeftZoneOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                QapmTraceInstrument.enterViewOnClick(this, v);
                // Back hides the soft keyboard before finishing so it does not stay on screen over
                // the previous page.
                GlobalUtils.hideKeyboard(mAct.getActivity());
                ShowCollectionCodeActivity.this.getActivity().finish();
                QapmTraceInstrument.exitViewOnClick();
            }
        });
    }

    /**
     * Builds the image to save from the avatar shown in the header: its bitmap is scaled to 136 by
     * 136 pixels, passed to CollectionCodeImageUtil to compose the final picture, and the
     * presenter writes it out. It relies on the avatar view currently holding a BitmapDrawable.
     */
    private void toSaveCodeToSDCARD() {
        if (mPresenter != null) {
            Bitmap bitmap = ((BitmapDrawable) logoView.getDrawable()).getBitmap();
            bitmap = Bitmap.createScaledBitmap(bitmap, 136, 136, false);
            Bitmap finalBitmap = CollectionCodeImageUtil.getInstance().createSaveBitmap(bitmap);
            mPresenter.doSaveCodeToSDCARD(finalBitmap);
        }
    }

    private void initView() {
        mCollectionListView = (ListView) findViewById(ResUtils.id(getActivity(),"collection_code_list"));
        initHeaderView();
        initBottomView();
        mAdapter = new CollectionCodeAdapter(getActivity());
        // The header is added with isSelectable false so tapping it does not count as a list item
        // click; header and footer are added before setAdapter, which older Android releases
        // require.
        mCollectionListView.addHeaderView(headerView, null, false);
        mCollectionListView.addFooterView(bottomView);
        mCollectionListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mCollectionListView.setAdapter(mAdapter);
        pageContentView = (FrameLayout) findViewById(ResUtils.id(getActivity(),"page_content"));

    }

    private void initHeaderView() {
        headerView = getLayoutInflater().inflate(
                ResUtils.layout(getActivity(),"wallet_collection_code_listview_header"),
                null);
        logoView = ((CircleNetImageView) headerView.findViewById(ResUtils.id(getActivity(),"logo")));
        collectionTip = ((TextView) headerView.findViewById(ResUtils.id(getActivity(),"collection_tip")));
        mCollectionCodeView = ((ImageView) headerView.findViewById(ResUtils
                .id(getActivity(),"collection_code_image")));
        getPortrait(logoView);

    }

    /**
     * Shows the cached avatar URL at once, then, if there is a logged-in session, fetches the user
     * info with the session's bduss and replaces the image. A non-empty portraitHttps from a
     * successful fetch is also written back to the cache, so the next visit starts with the latest
     * picture. On failure or expired login the callbacks do nothing and the cached image, if any,
     * stays.
     */
    public void getPortrait(final NetImageView logoView) {
        // 优先显示缓存头像
        String portrait = CollectionCodeCache.getInstance().getPortrait(mAct);
        if (!TextUtils.isEmpty(portrait) && logoView != null) {
            // Any remote drawable already loaded is released before a new URL is set.
            logoView.releaseRemoteDrawable();
            logoView.setImageUrl(portrait);
        }
        SapiAccount session = SapiAccountManager.getInstance().getSession();
        if (session != null) {
            SapiAccountManager.getInstance().getAccountService()
                    .getUserInfo(new GetUserInfoCallback() {
                        @Override
                        public void onFinish() {
                        }

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(SapiResult result) {
                            updatePortrait((GetUserInfoResult) result);
                        }

                        public void updatePortrait(GetUserInfoResult result) {
                            if (result != null) {
                                String portrait = result.portraitHttps;
                                if (!TextUtils.isEmpty(portrait) && logoView != null) {
                                    logoView.releaseRemoteDrawable();
                                    logoView.setImageUrl(portrait);
                                    CollectionCodeCache.getInstance().savePortrait(mAct, portrait);
                                }
                            }

                        }

                        @Override
                        public void onFailure(SapiResult result) {

                            handleFailureResult((GetUserInfoResult) result);
                        }

                        public void handleFailureResult(GetUserInfoResult result) {

                        }

                        @Override
                        public void onBdussExpired(SapiResult result) {
                            handleBdussExpiredResult((GetUserInfoResult) result);
                        }

                        public void handleBdussExpiredResult(GetUserInfoResult result) {

                        }
                    }, session.bduss);
        }
    }

    private void initBottomView() {
        bottomView = getLayoutInflater().inflate(
                ResUtils.layout(getActivity(),
                "wallet_collection_code_listview_footer"), null);
        // MATCH_PARENT in both directions lets the footer fill the space left under the list rows.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.MATCH_PARENT);
        bottomView.setLayoutParams(layoutParams);
        mGotoBalance = (TextView) bottomView
                .findViewById(ResUtils.id(getActivity(),"goto_balance"));
        mGotoBalance.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        QapmTraceInstrument.enterViewOnClick(this, v);
        // Only the balance link in the footer is handled here; other clicks pass through with no
        // effect.
        if (v.getId() == mGotoBalance.getId()) {
            if (mPresenter != null) {
                mPresenter.gotoBalance();
            }
        }
        QapmTraceInstrument.exitViewOnClick();
    }

    @Override
    public void onResume() {
        QapmTraceInstrument.enterActivityLifecycleMethod(this, "onResume");
        super.onResume();
        // Starts polling immediately on resume; the runnable then reschedules itself, so resuming
        // at time 0 gives fetches at 0, 2, 4 seconds and so on until onPause.
        mHandler.post(mFetchPayingInfoRunnable);
        QapmTraceInstrument.exitActivityLifecycleMethod(this, "onResume");
    }

    @Override
    public void onStart() {
        QapmTraceInstrument.enterActivityLifecycleMethod(this, "onStart");
        super.onStart();
       WindowManager.LayoutParams layoutParams =  mAct.getWindow().getAttributes();
        // BRIGHTNESS_OVERRIDE_FULL plus FLAG_KEEP_SCREEN_ON keep the code bright and visible for
        // scanning; onStop reverts both.
        layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
        mAct.getWindow().setAttributes(layoutParams);
        mAct.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        QapmTraceInstrument.exitActivityLifecycleMethod(this, "onStart");
    }

    @Override
    public void onStop() {
        QapmTraceInstrument.enterActivityLifecycleMethod(this, "onStop");
        super.onStop();
        WindowManager.LayoutParams layoutParams =  mAct.getActivity().getWindow().getAttributes();
        // BRIGHTNESS_OVERRIDE_NONE hands brightness back to the user's system setting when the
        // screen is no longer visible.
        layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        mAct.getActivity().getWindow().setAttributes(layoutParams);
        mAct.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        QapmTraceInstrument.exitActivityLifecycleMethod(this, "onStop");
    }

    @Override
    public void onPause() {
        QapmTraceInstrument.enterActivityLifecycleMethod(this, "onPause");
        super.onPause();
        if (mHandler != null) {
            // Removing the pending runnable stops the self-rescheduling loop, so no pay-list
            // requests are made while the activity is paused.
            mHandler.removeCallbacks(mFetchPayingInfoRunnable);
        }
        QapmTraceInstrument.exitActivityLifecycleMethod(this, "onPause");
    }

    /**
     * Each run fetches once and posts itself again with the 2000 ms delay; the loop only ends when
     * onPause removes it from the handler.
     */
    Runnable mFetchPayingInfoRunnable = new Runnable() {
        @Override
        public void run() {
            mPresenter.fetchPayList();
            mHandler.postDelayed(this, FETCH_PAYING_INFO_DUARATION);
        }
    };

    @Override
    public void onDestroy() {
        QapmTraceInstrument.enterActivityLifecycleMethod(this, "onDestroy");
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        QapmTraceInstrument.exitActivityLifecycleMethod(this, "onDestroy");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same keys as the intent extras, so onCreate can restore both values after the activity
        // is recreated.
        outState.putSerializable(COLLETION_CODE, mPreCheckResponse);
        outState.putSerializable(COLLETION_CODE_FROM_CACHE, isFromCache);
    }

    @Override
    public void handleResponse(int requestCode, Object responseObj, String dialogMessage) {

    }

    @Override
    public void handleFailure(int requestCode, int errType, String errMessage) {

    }

    /**
     * 存储权限申请结果
     *
     * @param permissions
     * @param grantResults 0：授权成功; -1:拒绝了权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A null array means there is nothing to match, so the result is ignored.
        if (permissions == null || grantResults == null) {
            return;
        }
        if (requestCode == REQUEST_PERMISSION_CODE) {
            // Scans for the storage permission by name rather than assuming index 0, and stops if
            // grantResults is shorter than permissions.
            for (int i = 0; i < permissions.length; i++) {
                if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equalsIgnoreCase(permissions[i])) {
                    if (i >= grantResults.length) {
                        break;
                    }
                    int grantResult = grantResults[i];

                    // 0 and -1 match Android's PackageManager.PERMISSION_GRANTED and
                    // PERMISSION_DENIED; granted continues the save started from the action bar.
                    if (0 == grantResult) {
                        toSaveCodeToSDCARD();
                    } else if (-1 == grantResult) {
                        //不再提示，且点击拒绝后，需要弹窗
                        if(!mAct.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                            toShowAPPDetailDialog();
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the no-storage-permission message by inserting the app name into a format string. If
     * the name lookup throws, an empty name is used; if formatting throws, the unformatted string
     * is kept and the error is logged. The result is stored in mDialogMsg before the dialog is
     * shown.
     */
    private void toShowAPPDetailDialog() {

        String message = ResUtils.getString(getActivity(), "wallet_base_no_storage_permission");

        String formatStr = "";

        try {
            formatStr = PhoneUtils.getApplicationName(getActivity());
        } catch (Throwable t) {
            formatStr = "";
        }

        try {
            message = String.format(message, formatStr);
        } catch (Throwable t) {
            if (t != null) {
                LogUtil.d("showPhoneNumFormatErrorDialog", t.toString() + t.getMessage());
            }
        }

        mDialogMsg = message;
        WalletGlobalUtils.safeShowDialog(mAct, 52, mDialogMsg);
    }

    @Override
    public Dialog onCreateDialog(int id) {
        PromptDialog promptDialog = null;
        // Both ids get a bare PromptDialog here; text and buttons are filled in onPrepareDialog,
        // which runs each time the dialog is shown, so a changed mDialogMsg is picked up on every
        // show.
        if (id == 4098) {
            promptDialog = new PromptDialog(getActivity());
            return promptDialog;
        } else if (id == 4099) {
            promptDialog = new PromptDialog(getActivity());
            return promptDialog;
        } else {
            return super.onCreateDialog(id);
        }
    }

    @Override
    public void onPrepareDialog(int id, final Dialog dialog) {
        if (id == 4098) {
            final PromptDialog promptDialog = (PromptDialog) dialog;
            // Reads mDialogMsg, so showDialog must set it before the dialog is shown; this variant
            // has a single confirm button that only dismisses.
            promptDialog.setMessage(mDialogMsg);
            promptDialog.setCanceledOnTouchOutside(false);
            promptDialog.setPositiveBtn(
                    ResUtils.getString(getActivity(), "ebpay_know"), new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            QapmTraceInstrument.enterViewOnClick(this, arg0);
                            promptDialog.dismiss();
                            QapmTraceInstrument.exitViewOnClick();
                        }
                    });
            promptDialog.hideNegativeButton();

        } else if (id == 4099) {
            mStatUtil.onEvent("collectioncodeShowRealnameWindow");
            final PromptDialog promptDialog = (PromptDialog) dialog;
            promptDialog.setMessage(mDialogMsg);
            // In this variant the negative button dismisses and finishes the activity, while the
            // positive button dismisses and asks the presenter to start doRNAuth.
            promptDialog.setNegativeBtn(ResUtils.string(mAct, "ebpay_know"), new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    QapmTraceInstrument.enterViewOnClick(this, arg0);
                    mStatUtil.onEvent("collectioncodeShowRealnameWindowCancel");
                    promptDialog.dismiss();
                    finish();
                    QapmTraceInstrument.exitViewOnClick();
                }

            });
            promptDialog.setPositiveBtn(ResUtils.string(mAct, "wallet_varify_quick"), new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    QapmTraceInstrument.enterViewOnClick(this, arg0);
                    mStatUtil.onEvent("collectioncodeShowRealnameWindowGo");
                    promptDialog.dismiss();
                    if (mPresenter != null) {
                        mPresenter.doRNAuth();
                    }
                    QapmTraceInstrument.exitViewOnClick();
                }

            });
        } else {
            super.onPrepareDialog(id, dialog);
        }
    }

    @Override
    public void refreshPageTitle(PreCheckResponse.QRcodeTitle QRcodeTitle) {
        // The title is only replaced when the server gives a non-empty desc; otherwise the title
        // set in initActionBar stays.
        if (QRcodeTitle != null && !TextUtils.isEmpty(QRcodeTitle.desc)) {
            bdActionBar.setTitle(QRcodeTitle.desc);
        }
    }

    @Override
    public void refreshHeaderLogoAndTip(String logo, String tip) {
        // Only the tip text is applied to the header here; the logo argument is not used by this
        // method.
        if (collectionTip != null) {
            collectionTip.setText(tip);
        }
    }

    @Override
    public void refreshHeaderCode(Bitmap codeBitmap) {
        if (codeBitmap != null && mCollectionCodeView != null) {
            mCollectionCodeView.setImageBitmap(codeBitmap);
        }
    }

    @Override
    public void refreshCodeList(ArrayList<CollectionCodeListItem> list) {
        mAdapter.setData(list);
    }

    @Override
    public void refreshBottom(String respMsg) {
        // A non-empty message shows the footer with that text; an empty or null message hides it.
        // The visibility is compared first so an unchanged state is not set again.
        if (!TextUtils.isEmpty(respMsg)) {
            if (bottomView.getVisibility() != View.VISIBLE) {
                bottomView.setVisibility(View.VISIBLE);
            }
            mGotoBalance.setText(respMsg);
        } else {
            if (bottomView.getVisibility() != View.GONE) {
                bottomView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showDialog(int requestCode, HashMap<String, Object> dialogInfoMap) {
        // Each request code reads its message from a different map key and stores it in mDialogMsg
        // before showing; a null map, missing key or non-String value shows nothing.
        if (requestCode == 4098) {
            if (dialogInfoMap != null) {
                Object dialogContentObj = dialogInfoMap
                        .get("FIRST_TIP_CONTENT_KEY");
                if (dialogContentObj != null && dialogContentObj instanceof String) {
                    String mDialogContent = (String) dialogContentObj;
                    mDialogMsg = mDialogContent;
            WalletGlobalUtils.safeShowDialog(this, requestCode, "");
                }
            }
        } else if (requestCode == 4099) {
            if (dialogInfoMap != null) {
                Object dialogContentObj = dialogInfoMap.get("DIALOG_CONTENT_KEY");
                if (dialogContentObj != null && dialogContentObj instanceof String) {
                    String mDialogContent = (String) dialogContentObj;
                    mDialogMsg = mDialogContent;
                    WalletGlobalUtils.safeShowDialog(this, requestCode, "");
                }
            }
        }
    }

    @Override
    public void showPayStateAnimation(FetchPayingInfoResponse.RecvListItem data) {
        // Shows the item's description as a long toast, marks the item's order state as changed,
        // then notifies the adapter so the list redraws with the new state.
        Toast.makeText(getActivity(), data.getDesc(), Toast.LENGTH_LONG).show();
        data.setOrderNoStateHadChanged(getActivity());

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showLoadingDialog(int requestCode) {
        // Only codes 0, -1 and -2 are forwarded to the dialog helper; any other code is ignored,
        // and dismissal below follows the same rule.
        if (requestCode == 0) {
            WalletGlobalUtils.safeShowDialog(this, 0, "");
        } else if (requestCode == -1) {
            WalletGlobalUtils.safeShowDialog(this, -1, "");
        } else if (requestCode == -2) {
            WalletGlobalUtils.safeShowDialog(this, -2, "");
        }
    }

    @Override
    public void dissmissLoadingDialog(int requestCode) {
        if (requestCode == 0) {
            WalletGlobalUtils.safeDismissDialog(this, 0);
        } else if (requestCode == -1) {
            WalletGlobalUtils.safeDismissDialog(this, -1);
        } else if (requestCode == -2) {
            WalletGlobalUtils.safeDismissDialog(this, -2);
        }
    }

    @Override
    public void finishActivity() {
        finish();
    }

    /**
     * Replaces any earlier tip view with a new one centred in the page content layout, then starts
     * its animation at a point 20 dp to the right of the header's right edge and level with its
     * bottom. The start is posted to the current thread's looper so it runs after the view has
     * been added.
     */
    private void handleAnimation() {
        if (pageContentView != null && mReceiveTipView != null) {
            pageContentView.removeView(mReceiveTipView);
        }

        mReceiveTipView = new ReceiveTipView(getActivity());
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        param.gravity = Gravity.CENTER;
        mReceiveTipView.setLayoutParams(param);
        mReceiveTipView.setGravity(Gravity.CENTER);
        pageContentView.addView(mReceiveTipView);

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                mReceiveTipView.startAnim(DisplayUtils.dip2px(getActivity(), 20)
                        + headerView.getX() + headerView.getWidth(),
                        headerView.getY() + headerView.getHeight());
            }
        });

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        QapmTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        QapmTraceInstrument.exitOnWindowFocusChanged(this);
    }
}
