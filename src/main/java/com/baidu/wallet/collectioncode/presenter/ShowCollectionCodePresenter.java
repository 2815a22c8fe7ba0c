/*
 * Drives the collection-code screen. A precheck response, from cache or from the network, is
 * stored and drawn on the view as title, header, QR image and balance entry, and a start time is
 * recorded once an image is shown. fetchPayList then sends the code content, start and end
 * wall-clock stamps and the seconds elapsed since display. Its reply becomes a list of an optional
 * total-amount header followed by records, and records not yet marked as changed get staggered
 * animation messages. Precheck (bean id 1) and paying-info (bean id 2) requests share one tag so
 * onDestroy drops both; a precheck failure clears the cache and may lead into the auth flow, which
 * re-requests the precheck on success.
 */
package com.baidu.wallet.collectioncode.presenter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.apollon.utils.DisplayUtils;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.qapm.agent.instrument.Instrumented;
import com.baidu.qapm.agent.instrument.QapmBitmapInstrument;
import com.baidu.wallet.api.BaiduWalletDelegate;
import com.baidu.wallet.collectioncode.bean.CollectionCodeBeanFactory;
import com.baidu.wallet.collectioncode.bean.FetchPayingInfoBean;
import com.baidu.wallet.collectioncode.bean.PreCheckBean;
import com.baidu.wallet.collectioncode.model.FetchPayingInfoResponse;
import com.baidu.wallet.collectioncode.model.PreCheckErrorContent;
import com.baidu.wallet.collectioncode.model.PreCheckResponse;
import com.baidu.wallet.collectioncode.ui.CollectionCodeView;
import com.baidu.wallet.collectioncode.cache.CollectionCodeCache;
import com.baidu.wallet.collectioncode.util.CollectionCodeImageUtil;
import com.baidu.wallet.collectioncode.view.CollectionCodeListItem;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.rnauth.RNAuthCallBack;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 收款码展示界面业务逻辑实现类
 */
@Instrumented
public class ShowCollectionCodePresenter extends ShowCollectionCodeBasePresenter {

    /**
     * View callbacks; set to null in onDestroy, which is why each use checks it first.
     */
    private CollectionCodeView mInterface;

    /**
     * Last response passed to handleData; fetchPayList, saving and gotoBalance all read it and do
     * nothing while it is missing.
     */
    private PreCheckResponse mPrecheckResponse;

    /**
     * Scanner connection for the most recently saved image; disconnected after its scan completes,
     * or in onDestroy if still connected.
     */
    private MediaScannerConnection mConnection;

    /**
     * Kept from a precheck failure with the matching error code; doRNAuth copies its service_type
     * and sp_no into the auth parameters when it is set.
     */
    private PreCheckErrorContent errorContent;

    private Handler animationHandler;

    /**
     * Stamps in the getStringTime format, marking when the code was shown and when the list was
     * last requested; together they form the query's time range.
     */
    private String startTime;
    private String endTime;

    /**
     * Tag placed in arg1 of animation messages; the handler ignores any message carrying another
     * value.
     */
    private final int animationArg = 1;

    public ShowCollectionCodePresenter(Activity activity, CollectionCodeView view) {
        super(activity);
        mInterface = view;
        // Built on the application's main looper so showPayStateAnimation runs on the UI thread,
        // whichever thread posts the message.
        animationHandler = new Handler(mAct.getApplication().getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Checks the tag, the item type and that the view is still attached before
                // animating.
                if (msg.arg1 == animationArg && msg.obj != null && msg.obj instanceof FetchPayingInfoResponse.RecvListItem && mInterface != null) {
                    mInterface.showPayStateAnimation((FetchPayingInfoResponse.RecvListItem) msg.obj);
                }
                // Returning false lets the Handler's own handleMessage run after this callback.
                return false;
            }
        });
    }

    /**
     * Draws the response only when the view exists and checkResponseValidity passes; otherwise it
     * is just stored. With fetchFromNet true, the cached data is shown and a fresh precheck is
     * requested. That reply comes back here through handleResponse with false, so there is no
     * loop, and the first-open dialog appears only for network data.
     */
    @Override
    public void handleData(PreCheckResponse response, boolean fetchFromNet) {
        mPrecheckResponse = response;
        if (mInterface != null && mPrecheckResponse != null) {
            if (mPrecheckResponse.checkResponseValidity()) {
                if (mPrecheckResponse.qrcode_title != null) {
                    mInterface.refreshPageTitle(mPrecheckResponse.qrcode_title);
                }
                if (mPrecheckResponse.qrcode != null) {
                    mInterface.refreshHeaderLogoAndTip(mPrecheckResponse.qrcode.pass_portrait, mPrecheckResponse.qrcode.desc);
                }

                // The logo is decoded from a drawable and scaled to a fixed 110 by 110 pixels,
                // without filtering, before it is drawn into the code.
                Bitmap logoBitmap = QapmBitmapInstrument.decodeResource(mAct.getResources(), ResUtils.drawable(mAct, "wallet_scancode_logo_icon"));
                logoBitmap = Bitmap.createScaledBitmap(logoBitmap, 110, 110, false);

                Bitmap codeBitmap = createCodeBitmap(mPrecheckResponse.qrcode.content, 0, logoBitmap); // 首次生成的码图不含白边，保存时再生成带白边的完整码图

                if (codeBitmap != null) {
                    mInterface.refreshHeaderCode(codeBitmap);
                    // The timer restarts only when an image was produced, so the duration sent
                    // later counts from the last displayed code.
                    startTimer();
                }

                if (mPrecheckResponse.balance != null) {
                    mInterface.refreshBottom(mPrecheckResponse.balance.balance_desc);
                }

                if (fetchFromNet) {
                    fetchCollectionCodeFromNet();
                } else {
                    if (mInterface != null && !TextUtils.isEmpty(mPrecheckResponse.firstopen_desc)) {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("FIRST_TIP_CONTENT_KEY", mPrecheckResponse.firstopen_desc);
                        mInterface.showDialog(4098, map);
                    }
                }
            }
        }
    }

    /**
     * Requests a square code of 200dp by 200dp converted to pixels, with the border thickness
     * passed on as a string. Empty or null content yields null, which callers treat as nothing to
     * show.
     */
    private Bitmap createCodeBitmap(String content, int whiteSquareThickness, Bitmap logoBitmap) {
        Bitmap codeBitmap = null;
        if (!TextUtils.isEmpty(content)) {
            int codeWidth = DisplayUtils.dip2px(mAct, 200);
            int codeHeight = DisplayUtils.dip2px(mAct, 200);
            codeBitmap = CollectionCodeImageUtil.getInstance().createCodeBitmap(content, codeWidth, codeHeight, String.valueOf(whiteSquareThickness), logoBitmap);
        }
        return codeBitmap;
    }

    /**
     * Seconds of elapsed realtime at display. That clock is monotonic, so wall-clock changes do
     * not affect the duration.
     */
    private long bootTimeStart;

    private void startTimer() {
        bootTimeStart = SystemClock.elapsedRealtime() / 1000;
        startTime = getStringTime();
    }

    private String getStringTime() {
        // Date fields are joined by underscores, a hyphen separates date from time, and
        // milliseconds come last. The formatter uses the default locale and time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd-HH_mm_ss_SSS");
        Date curDate = new Date(System.currentTimeMillis());
        String time = formatter.format(curDate);
        return String.format("%s", time);
    }

    private void fetchCollectionCodeFromNet() {
        // Bean id 1 is the precheck. Its reply reaches handleResponse or the failure callbacks
        // with beanId 1, and BEAN_TAG lets onDestroy remove it.
        PreCheckBean mPrecheckBean = (PreCheckBean) CollectionCodeBeanFactory.getInstance().getBean(mAct.getApplicationContext(), 1, BEAN_TAG);
        mPrecheckBean.setResponseCallback(this);
        mPrecheckBean.execBean();
    }

    @Override
    public void fetchPayList() {
        // Skipped until a valid precheck response exists, since the request needs its code
        // content.
        if (mPrecheckResponse != null && mPrecheckResponse.checkResponseValidity()) {
            FetchPayingInfoBean mFetchPayingInfoBean = (FetchPayingInfoBean) CollectionCodeBeanFactory.getInstance().getBean(mAct, 2, BEAN_TAG);
            endTime = getStringTime();
            mFetchPayingInfoBean.setTimeRange(startTime, endTime);
            // Duration is whole seconds since display: 125400 ms elapsed at start and 190900 ms
            // now give 190 - 125 = 65.
            mFetchPayingInfoBean.setCodeContentAndDuration(mPrecheckResponse.qrcode.content, SystemClock.elapsedRealtime() / 1000 - bootTimeStart);
            mFetchPayingInfoBean.setResponseCallback(this);
            mFetchPayingInfoBean.execBean();
        }
    }

    /**
     * Single tag for both request types so removeAllBeans clears them together.
     */
    private static final String BEAN_TAG = "ShowCollectionCodePresenter";

    @Override
    public void doSaveCodeToSDCARD(Bitmap logoBitmap) {
        if (mPrecheckResponse == null || mPrecheckResponse.qrcode == null || TextUtils.isEmpty(mPrecheckResponse.qrcode.content)) {
            return;
        }
        Bitmap codeBimtap = createCodeBitmap(mPrecheckResponse.qrcode.content, DisplayUtils.dip2px(mAct, 1.5f), logoBitmap); // 二次生成白边为1.5dp的完整码图
        // The bordered code is combined with a banner holding the receiver's name before saving.
        Bitmap collCodeImageWithBanner = CollectionCodeImageUtil.getInstance().createCodeImageWithBanner(mAct, codeBimtap, mPrecheckResponse.qrcode.recv_name);
        // An empty returned path means the insert failed, which selects the failure toast.
        final String pathPic = CollectionCodeCache.getInstance().insertImage(mAct.getContentResolver(), collCodeImageWithBanner, "", "");
        if (!TextUtils.isEmpty(pathPic)) {
            GlobalUtils.toast(mAct, ResUtils.getString(mAct, "collection_code_save_code_success"));
            // Kept as a Uri and converted back to a file path once the scanner connects.
            final Uri uri = Uri.parse(pathPic);
            mConnection = new MediaScannerConnection(mAct.getApplicationContext(), new MediaScannerConnection.MediaScannerConnectionClient() {
                @Override
                public void onMediaScannerConnected() {
                    // Scans only while connected, declaring the file as a JPEG.
                    if (mConnection != null && mConnection.isConnected()) {
                        mConnection.scanFile(CollectionCodeCache.getInstance().getFilePathFromUri(mAct.getApplicationContext(), uri), "image/jpeg");
                    }
                }

                @Override
                public void onScanCompleted(String path, Uri uri) {
                    // Disconnects as soon as the scan completes so the connection does not stay
                    // bound.
                    if (mConnection != null)
                        mConnection.disconnect();
                }
            });
            mConnection.connect();
        } else {
            GlobalUtils.toast(mAct, ResUtils.getString(mAct, "collection_code_save_code_failure"));
        }
    }

    /**
     * Logs the click, then navigates with the same three balance values; nothing happens without
     * balance data.
     */
    @Override
    public void gotoBalance() {
        if (mPrecheckResponse != null && mPrecheckResponse.balance != null) {
            sendEvent(mPrecheckResponse.balance.balance_desc, mPrecheckResponse.balance.balance_type, mPrecheckResponse.balance.balance_linkaddr);
            CollectionCodeCache.getInstance().gotoBalance(mAct, mPrecheckResponse.balance.balance_desc, mPrecheckResponse.balance.balance_type, mPrecheckResponse.balance.balance_linkaddr);
        }
    }

    private void sendEvent(String desc, String type, String linkAddr) {
        // Null or empty values become "", so the event always carries three strings in the order
        // desc, type, link.
        PayStatisticsUtil.getInstance().onEventWithValues("collectioncodeClickBalance",
                Arrays.asList(TextUtils.isEmpty(desc) ? "" : desc, TextUtils.isEmpty(type) ? "" : type, TextUtils.isEmpty(linkAddr) ? "" : linkAddr));
    }

    /**
     * Starts real-name auth with a fixed sdk_from and, when present, the stored error content.
     * Error code 0 shows loading and re-runs the precheck, whose reply dismisses the loading
     * dialog; any other code closes the screen.
     */
    public void doRNAuth() {
        Map<String, String> defaultRnAuthParam = new HashMap<String, String>();
        defaultRnAuthParam.put("sdk_from", "60006");
        if (errorContent != null) {
            defaultRnAuthParam.put("service_type", errorContent.service_type);
            defaultRnAuthParam.put("sp_no", errorContent.sp_no);
        }

        BaiduWalletDelegate.getInstance().doRNAuth(mAct, defaultRnAuthParam, new RNAuthCallBack() {
            @Override
            public void onRNAuthResult(int errorCode, String errorMsg) {
                if (errorCode == 0) {
                    if (mInterface != null)
                        mInterface.showLoadingDialog(-1);

                    fetchCollectionCodeFromNet();
                } else {
                    if (mInterface != null)
                        mInterface.finishActivity();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Beans are removed first, then references are cleared, so late callbacks find a null view
        // and skip view work.
        super.onDestroy();
        BeanManager.getInstance().removeAllBeans(BEAN_TAG);
        mAct = null;
        mInterface = null;
        if (mConnection != null) {
            if (mConnection.isConnected()) {
                mConnection.disconnect();
            }
            mConnection = null;
        }

        if (animationHandler != null) {
            // A null token removes every pending animation message.
            animationHandler.removeCallbacksAndMessages(null);
            animationHandler = null;
        }
    }

    @Override
    protected void handleResponse(int beanId, Object object, String msg) {
        super.handleResponse(beanId, object, msg);
        if (beanId == 1) {
            if (mInterface != null)
                mInterface.dissmissLoadingDialog(-1);
            // Caches the fresh response for the next opening, then draws it with fetchFromNet
            // false so no further request starts.
            if (object != null && object instanceof PreCheckResponse) {
                CollectionCodeCache.getInstance().savePreCheckResponse(mAct, (PreCheckResponse) object);
                handleData((PreCheckResponse) object, false);
            }
        } else if (beanId == 2) {
            if (object != null && object instanceof FetchPayingInfoResponse) {
                // Example: total_amount "12.00" with two records gives a three-item list, header
                // first.
                ArrayList<CollectionCodeListItem> dataList = handleResponseData((FetchPayingInfoResponse) object);
                if (mInterface != null) {
                    mInterface.refreshCodeList(dataList);
                    handlePayInfoState(dataList);
                }
            }
        }
    }

    /**
     * A null or invalid response yields an empty list, so refreshCodeList never receives null.
     */
    private ArrayList<CollectionCodeListItem> handleResponseData(FetchPayingInfoResponse response) {
        ArrayList<CollectionCodeListItem> dataList = new ArrayList<CollectionCodeListItem>();
        if (response != null && response.checkResponseValidity()) {
            if (!TextUtils.isEmpty(response.total_amount)) {
                FetchPayingInfoResponse.RecvTitleItem data = new FetchPayingInfoResponse.RecvTitleItem();
                data.total_amount = response.total_amount;
                dataList.add(data);
            }
            if (response.list != null) {
                FetchPayingInfoResponse.RecvListItem[] listItems = response.list;
                dataList.addAll(Arrays.asList(listItems));
            }
        }
        return dataList;
    }

    /**
     * 对支付状态未记录变化的订单，依次延时发送支付状态动画消息。
     *
     * @param dataList 首次拉取到的接口列表数据
     */
    private void handlePayInfoState(ArrayList<CollectionCodeListItem> dataList) {
        // Cancels animations from an earlier fetch so repeated fetches do not stack.
        if (animationHandler != null)
            animationHandler.removeCallbacksAndMessages(null);
        int count = 0;
        for (CollectionCodeListItem item : dataList) {
            if (item instanceof FetchPayingInfoResponse.RecvListItem) {
                FetchPayingInfoResponse.RecvListItem listItem = (FetchPayingInfoResponse.RecvListItem) item;
                if (!listItem.isOrderNoStateHadChanged(mAct)) {
                    if (animationHandler != null) {
                        Message msg = new Message();
                        msg.arg1 = animationArg;
                        msg.obj = listItem;
                        count++;
                        // Only qualifying records advance count, so delays have no gaps: if A has
                        // changed and B and C have not, B plays at 1000 ms and C at 2000 ms.
                        animationHandler.sendMessageDelayed(msg, 1000 * count);
                    }
                }
            }
        }
    }

    @Override
    protected void handleFailure(int beanId, int errCode, String errMsg) {
        if (beanId == 1) {
            if (mInterface != null)
                mInterface.dissmissLoadingDialog(-1);
        }
    }

    @Override
    public void onBeanExecFailureWithErrContent(int beanId, int errCode, String errMsg, Object object) {
        if (beanId == 1) {
            CollectionCodeCache.getInstance().clearPreCheckResponse(mAct); // PRECHECK请求失败时，移除本地缓存数据
            // Only this code with a PreCheckErrorContent payload stores the content and shows the
            // auth dialog. An empty errMsg falls back to a resource string.
            if (errCode == 28576) {
                if (object != null && object instanceof PreCheckErrorContent) {
                    errorContent = (PreCheckErrorContent) object;
                    if (mInterface != null) {
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("DIALOG_CONTENT_KEY", TextUtils.isEmpty(errMsg) ? ResUtils.getString(mAct, "collection_code_no_RNAuth_tip") : errMsg);
                        mInterface.showDialog(4099, map);
                    }
                }
            }
        } else {
            // Failures of other beans go to the base class handling.
            super.onBeanExecFailureWithErrContent(beanId, errCode, errMsg, object);
        }
    }
}
