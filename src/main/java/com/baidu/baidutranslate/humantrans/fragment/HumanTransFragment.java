/*
 * Runs a paid human-translation session as a chat page that can switch into a voice call, talking
 * to the call service through ImCallFacade and IolManager. onCreate calls loginIm, whose success
 * runs connectAfterLogin; that places a text or voice call and, for text, schedules the busy,
 * no-response and give-up timers on the shared handler. When a translator is selected,
 * onTranslatorConnected sets callState to 2, then queued messages are flushed and a
 * minute-by-minute balance check starts. Billing state lives in callRecords (time segments) and
 * billingRecords (per-message charges), which calcVoiceCost and calcTextCost read and
 * uploadBillingDetail serialises when the call ends. Most handlers branch on callState and
 * transMode, and all IM callbacks post to the handler so state changes run on the main thread.
 */
package com.baidu.baidutranslate.humantrans.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.audio.AudioPlayer;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.data.model.Language;
import com.baidu.baidutranslate.common.data.model.SectionListItem;
import com.baidu.baidutranslate.common.util.permission2.PermissionChecker;
import com.baidu.baidutranslate.common.view.StandardDialog;
import com.baidu.baidutranslate.common.view.TextButtonDialog;
import com.baidu.baidutranslate.data.parser.JsonResponseParser;
import com.baidu.baidutranslate.humantrans.adapter.ConversationAdapter;
import com.baidu.baidutranslate.humantrans.adapter.PhrasebookAdapter;
import com.baidu.baidutranslate.humantrans.callback.AttachCallback;
import com.baidu.baidutranslate.humantrans.callback.ProgressCallback;
import com.baidu.baidutranslate.humantrans.callback.EnterExitCallback;
import com.baidu.baidutranslate.humantrans.callback.PanelCallback;
import com.baidu.baidutranslate.humantrans.callback.PlaybackCallback;
import com.baidu.baidutranslate.humantrans.callback.RecordCallback;
import com.baidu.baidutranslate.humantrans.callback.TranslatorActionCallback;
import com.baidu.baidutranslate.humantrans.callback.VisibilityCallback;
import com.baidu.baidutranslate.humantrans.data.BalanceInfo;
import com.baidu.baidutranslate.humantrans.data.HumanTranslator;
import com.baidu.baidutranslate.humantrans.data.ReviewDetailData;
import com.baidu.baidutranslate.humantrans.data.StatusData;
import com.baidu.baidutranslate.humantrans.data.TransStatData;
import com.baidu.baidutranslate.humantrans.data.VoiceCouponData;
import com.baidu.baidutranslate.humantrans.imbridge.HumanTransConstants;
import com.baidu.baidutranslate.humantrans.imbridge.HumanTransHelper;
import com.baidu.baidutranslate.humantrans.imbridge.ImCallFacade;
import com.baidu.baidutranslate.humantrans.widget.ChargingDialog;
import com.baidu.baidutranslate.humantrans.widget.VoiceCallWidget;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.util.OfflineResourceUtil;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.ActivityUtil;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.ImageUtil;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.util.ViewUtils;
import com.baidu.rp.lib.widget.ToastUtils;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.GetUserInfoCallback;
import com.baidu.sapi2.result.GetUserInfoResult;
import com.baidu.sapi2.result.SapiResult;
import com.te.iol8.telibrary.core.IolManager;
import com.te.iol8.telibrary.data.bean.TranslatorStat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment is its own click, text-change, list-item, key and touch listener, so the one
 * instance handles the title bar, the input bar, the phrasebook list and the input field; onClick
 * and onKey tell the sources apart by view id.
 */
public class HumanTransFragment extends PageFragment implements View.OnClickListener, TextWatcher, AdapterView.OnItemClickListener,
        View.OnKeyListener,View.OnTouchListener {

    /**
     * Shared dialog that showEndOrderDialog, interceptOrderWithReason, showOrderInterceptedDialog,
     * showNoResponseWaitDialog, checkCouponBalanceOnCharge and showNotEnoughMoneyDialog each
     * create lazily, dismiss if showing, and refill with their own texts and listener. Because
     * they reuse it, only one of them is on screen at a time. checkTranslatorStatus and
     * onTranslatorStatus dismiss it without a null check; they are reached from the positive
     * button of interceptOrderWithReason, where it already exists.
     */
    TextButtonDialog dialog;

    View titleLayout;
    ImageView closeBtn;
    TextView titleText;
    /**
     * Display-only call clock: onTranslatorConnected restarts it from SystemClock.elapsedRealtime
     * and makes it visible, and connectAfterLogin hides it again. Billing never reads it; cost
     * comes from IolManager's calling time.
     */
    Chronometer callTimer;
    ImageView starBtn;

    /**
     * Text-mode banner shown by showRechargeHint and checkBalanceForDuration when fewer than five
     * minutes of balance remain, and hidden again at five or more; in voice mode the voice widget
     * shows the hint instead.
     */
    private View rechargeHintLayout;
    private TextView rechargeHintText;

    ListView conversationList;
    /**
     * Rows backing ConversationAdapter. Rows of type 0 carry a ReviewDetailData message and rows
     * of type 1 carry only sectionText hints, which is why refreshMessageItem and findMessageById
     * skip type 1. addMessageItem and addSectionItem create it on first use, and onCreateView adds
     * the first hint row, so it exists by the time any message arrives.
     */
    List<SectionListItem<ReviewDetailData>> conversationItems;
    ConversationAdapter conversationAdapter;

    private EditText inputEdit;
    private ImageView phraseBookBtn;
    private ImageView transTypeBtn;
    private TextView sendBtn;
    private ListView phraseBookList;

    /**
     * 翻译类型区域
     */
    private View transTypeLayout;
    /**
     * Voice-switch entry; onCreateView and connectAfterLogin disable it, and onTranslatorConnected
     * and restoreTitleBar enable it.
     */
    TextView voiceTransBtn;
    /**
     * Holds the voice call panel. VISIBLE means the voice page covers the chat, and GONE means the
     * chat page shows; the close button, title bar and back key toggle it.
     */
    FrameLayout containerLayout;
    /**
     * Created once by showVoiceView and reused. Several voice-mode paths return early or skip work
     * while it is null.
     */
    VoiceCallWidget voiceTransView;
    private View voiceTransPanel;

    private PhrasebookAdapter phraseBookAdapter;

    // 接通状态：0 未开始，1 接通中，2 通话中，3 已结束
    int callState = 0;
    /**
     * IOL接口需要的参数
     */
    String flowId;
    // 记录接通翻译之前，用户添加的图片消息，成功接通后，需要依次将这些消息发送出去
    List<ReviewDetailData> pendingMessages = new ArrayList<ReviewDetailData>();
    /**
     * Created on the main thread with the fragment, so every post from IM callbacks runs UI and
     * state changes there. onDestroy clears every pending runnable and message on it.
     */
    Handler handler = new Handler();
    /**
     * Stays typeZero unless the arguments set typeOne or typeVoice. startVoiceTranslate switches
     * it to typeVoice once the voice call is entered. It decides which per-minute price applies
     * and how back, close and billing behave.
     */
    int transMode = HumanTransConstants.typeZero;
    // 以语音模式进入
    private boolean fromVoicePage = false;
    // 能否点击挂断语音通话
    private boolean canHangupVoice = false;
    /**
     * Stays false until five seconds after a translator is selected. Until then the voice button
     * shows the too-frequent toast instead of switching.
     */
    boolean canConnectVoice = false;
    // 重新接通前的条目数量
    int initialItemCount = 0;
    // 接通翻译时是否带译员id
    boolean useTranslatorId = true;
    // 是否是收藏的译员
    boolean isFavorite = false;
    // 是否已成功获取收藏状态
    private boolean favoriteQueried = false;
    /**
     * Coupon value in cents, worked out from the first coupon in updateCouponBalance.
     * checkBalanceForDuration adds it to the balance, and checkCouponBalance measures it against
     * voice time cost alone.
     */
    private long couponBalance = 0;
    /**
     * Set by the coupon dialog in checkCouponBalance (confirm keeps true, cancel sets false). When
     * coupon minutes reach zero, hangUpCall runs only while this is true.
     */
    boolean autoHangup = true;
    /**
     * -1 means the app is in the foreground or no background tick has been seen yet. Otherwise it
     * holds the wall-clock time at which networkWaitRunnable first saw the app in the background.
     */
    private long busyStartTime = -1L;

    /**
     * 已安排等待提示的消息id列表
     */
    List<String> waitTipMessageIds = new ArrayList<String>();
    /**
     * Flow ids whose billing detail upload succeeded. uploadBillingDetail returns early for them,
     * so the several end-of-call paths that call it upload at most once per flow after a success.
     */
    private List<String> uploadedFlowIds = new ArrayList<String>();

    /**
     * Set in onCreate. onCreateView reads it for stored languages, charging rules and hint flags,
     * so it must be assigned before the view is built.
     */
    AppPreferences prefs;

    /**
     * Comes from the arguments or from onTranslatorSelected. showTranslatorUnavailableDialog
     * clears it when the user asks for another translator; many paths null-check it before using
     * its id.
     */
    HumanTranslator translator;
    // 接通翻译的时候需要
    String srcLang;
    /**
     * srcLang and dstLang are taken from the translator if it has a source language, else from the
     * "src_lang"/"dst_lang" arguments, else from stored preferences. They key the cached charging
     * rule and go into every startCall.
     */
    String dstLang;

    /**
     * 展示用的余额（分）
     */
    private long displayBalance;

    /**
     * 传入的余额，充值后会刷新
     */
    long balance;

    /**
     * durationPrice, voiceDurationPrice, wordPrice and picturePrice are in cents and stay 0 until
     * parseChargeConfig succeeds. The two duration prices are per started minute. wordPrice and
     * picturePrice are multiplied by a message's length count in calcTextCost.
     */
    private int durationPrice;
    // 语音每分钟价格
    private int voiceDurationPrice;
    private int wordPrice;
    private int picturePrice;

    /**
     * Holds the portrait returned by the account service's user info request in UserInfoCallback.
     * addMessageItem passes it to setUserAvatar for the user's own rows.
     */
    private String translatorPortrait;

    /**
     * Set when the picture page returns an image. The login-success handler reads it in picture
     * mode to decide whether to connect yet.
     */
    private boolean hasPicture = false;
    /**
     * Set by the cancelCall result callbacks when the cancel reports failure. If a later login
     * succeeds while it is true, the page finishes instead of reconnecting.
     */
    private boolean connectFailed = false;
    /**
     * Coupon list passed in by the voice-mode start overloads. Only its first entry is read, in
     * updateCouponBalance.
     */
    private ArrayList<VoiceCouponData> coupons;

    /**
     * 记录接通翻译过程
     */
    List<TransStatData> callRecords;
    /**
     * 记录消息的计费状态详情
     */
    List<StatusData> billingRecords;
    /**
     * JSON array that buildCallDetails and buildTextDetails append to. uploadBillingDetail resets
     * it to null before rebuilding, so each upload sends only what the two lists hold at that
     * moment.
     */
    private JSONArray detailJson;

    /**
     * Posted 30 s after a text call is placed. It adds the busy hint row and logs a stat tagged
     * with the language pair in the order toSortedRange returns. It does nothing once the fragment
     * is detached or hidden, and cancelTimers removes it when a translator connects.
     */
    Runnable busyHintRunnable = new Runnable() {

        @Override
        public void run() {
            if (!isAdded() || !isVisible()) {
                return;
            }
            addSectionItem(getString(R.string.contact_translator_busy_hint_1));
            String[] sorted = HumanTransHelper.toSortedRange(srcLang, dstLang);
            // The stat needs both ends of the pair; a null or short result skips it, but the hint
            // row has already been added.
            if (sorted == null || sorted.length < 2) {
                return;
            }
            StatService.onEvent(getActivity(), "human_entr_s", "[人翻]30s内未连接到译员出现提示的次数 " + sorted[0] + " - " + sorted[1]);
        }
    };
    /**
     * Posted 60 s after a text call is placed. It logs the stat only when the sorted pair is
     * available, then always shows the continue-or-quit dialog, unless the page is gone.
     */
    Runnable noResponseRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isAdded() || !isVisible()) {
                return;
            }
            String[] sorted = HumanTransHelper.toSortedRange(srcLang, dstLang);
            if (sorted != null && sorted.length >= 2) {
                StatService.onEvent(getActivity(), "human_entr_m", "[人翻]一分钟内未连接到译员出现弹窗的次数 " + sorted[0] + " - " + sorted[1]);
            }
            showNoResponseWaitDialog();
        }
    };

    /**
     * Calls connectTranslator and then reschedules itself every minute, so once posted it keeps
     * placing calls until cancelTimers or onDestroy removes it. The quit-connecting dialog's
     * cancel button posts it.
     */
    Runnable connectRunnable = new Runnable() {
        @Override
        public void run() {
            connectTranslator();
            // 1min后，再接通
            handler.postDelayed(connectRunnable, 60 * 1000);
        }
    };

    /**
     * Same self-rescheduling pattern for voice calls. The "human_voice_reconnect" event first
     * posts it a minute out.
     */
    Runnable connectVoiceRunnable = new Runnable() {
        @Override
        public void run() {
            connectVoiceTranslator();
            // 1min 后，再接通语音
            handler.postDelayed(connectVoiceRunnable, 60 * 1000);
        }
    };
    /**
     * checkMessageCharge posts it 30 s after a message passes the pre-charge check. It only adds
     * the wait hint row; cancelTimers does not remove it, but onDestroy does.
     */
    Runnable waitDstHintRunnable = () -> {
            showWaitDstHint();
    };

    /**
     * First posted 60 s after onTranslatorConnected and then every minute after that. A false
     * argument means running out of balance ends the call. Intercept, timeout end and
     * showNotEnoughMoneyDialog (when the call has ended) remove it.
     */
    Runnable balanceCheckRunnable = new Runnable() {
        @Override
        public void run() {
            checkBalanceForDuration(false);
            // 1min 后，再次检查余额
            handler.postDelayed(balanceCheckRunnable, 60 * 1000);
        }
    };
    /**
     * Posted 180 s after a text call is placed; the page closes with a toast if no translator has
     * connected by then.
     */
    Runnable noTranslatorRunnable = () -> {

            showNoTranslatorAndFinish();
    };

    /**
     * Polls every 3 s from onTranslatorConnected. The first background tick records the time. If
     * the app is still in the background 180000 ms later, the call is ended and the intercept
     * dialog is shown; returning to the foreground resets the clock. For example, backgrounded at
     * t, it ends at the first tick at or after t+180 s. It keeps rescheduling until onDestroy
     * clears the handler, because cancelTimers does not remove it.
     */
    Runnable networkWaitRunnable = new Runnable() {
        @Override
        public void run() {
            if (!ActivityUtil.isAppForeground(getActivity())) {
                if (busyStartTime == -1) {
                    busyStartTime = System.currentTimeMillis();
                } else {
                    if (System.currentTimeMillis() - busyStartTime >= 3*60*1000) {
                        // show explanation dialog
                        endCallOnTimeout();
                        interceptOrderWithReason(R.string.order_intercept_by_translator);
                    }
                }
            } else {
                if (busyStartTime != -1) {
                    busyStartTime = -1;
                }
            }
            handler.postDelayed(networkWaitRunnable, 3000l);
        }
    };

    /**
     * Prepares the window and session before the view exists: the soft keyboard starts hidden and
     * the layout resizes for it. The IM login is started here, the user's portrait is requested,
     * and EventBus is registered for ApiResponse events.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        if (getActivity() != null && getActivity().getWindow() != null) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        loginIm();
        // Only whether the session value is empty is logged, never the value itself.
        String bduss = SapiAccountManager.getInstance().getSession("bduss");
        Logger.logInfo("bduss: " + (TextUtils.isEmpty(bduss) ? "empty" : "present"));
        SapiAccountManager.getInstance().getAccountService().getUserInfo(new UserInfoCallback(), bduss);
        // Paired with the unregister in onDestroy; events arrive in onEventMainThread.
        EventBus.getDefault().register(this);
        prefs = AppPreferences.getInstance(getActivity());

        // Undone by restoreDensity in onDestroy.
        DensityUtil.adjustDensity(getActivity());
    }

    /**
     * Only the first coupon is read. With count 14 its expire time is taken as the value in cents
     * as it stands. With count 13 the expire time is divided by 60, truncated, and multiplied by
     * the per-minute voice price; for example 300 → 5 × 120 = 600. It runs from parseChargeConfig
     * after the prices are set, since the count-13 case needs voiceDurationPrice. Failures are
     * caught and leave the previous value.
     */
    private void updateCouponBalance() {
        try {
            if (coupons == null || coupons.size() == 0) {
                return;
            }
            VoiceCouponData couponData = coupons.get(0);
            if (couponData == null) {
                return;
            }
            if (couponData.getCount() == 14) {
                couponBalance = couponData.getExpireTime();
            } else if (couponData.getCount() == 13) {
                couponBalance = (couponData.getExpireTime()/60)*voiceDurationPrice;
            }
            Logger.logInfo("couponBalance = "+couponBalance);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the views and wires every listener to the fragment. It then reads the arguments, loads
     * the charging rule, seeds the chat with the top hint, prepares the phrasebook, and registers
     * the IM message listener.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_human_trans, container, false);
        titleLayout = view.findViewById(R.id.title_layout);
        closeBtn = view.findViewById(R.id.close_btn);
        titleText = view.findViewById(R.id.title_text);
        callTimer = view.findViewById(R.id.conversation_chronometer);
        starBtn = view.findViewById(R.id.star_btn);
        rechargeHintLayout = view.findViewById(R.id.recharge_hint_layout);
        rechargeHintText = view.findViewById(R.id.recharge_hint_text);
        TextView rechargeBtn = view.findViewById(R.id.recharge_btn);
        conversationList = view.findViewById(R.id.conversation_listview);
        inputEdit = view.findViewById(R.id.trans_input_edit);
        phraseBookBtn = view.findViewById(R.id.phrase_book_btn);
        transTypeBtn = view.findViewById(R.id.trans_type_show_btn);
        sendBtn = view.findViewById(R.id.send_btn);
        phraseBookList = view.findViewById(R.id.human_trans_phrasebook_list);
        // 翻译类型列表
        transTypeLayout = view.findViewById(R.id.human_trans_type_layout);
        TextView pictureTransBtn = view.findViewById(R.id.picture_trans_btn);
        TextView photoTransBtn = view.findViewById(R.id.photo_trans_btn);
        // 切换语音翻译入口
        voiceTransBtn = view.findViewById(R.id.voice_trans_btn);
        // 语音翻译视图的容器
        containerLayout = view.findViewById(R.id.container);

        closeBtn.setOnClickListener(this);
        starBtn.setOnClickListener(this);
        titleLayout.setOnClickListener(this);
        rechargeBtn.setOnClickListener(this);
        phraseBookBtn.setOnClickListener(this);
        transTypeBtn.setOnClickListener(this);
        sendBtn.setOnClickListener(this);
        phraseBookList.setOnItemClickListener(this);
        pictureTransBtn.setOnClickListener(this);
        photoTransBtn.setOnClickListener(this);
        voiceTransBtn.setOnClickListener(this);

        inputEdit.setOnTouchListener(this);
        inputEdit.addTextChangedListener(this);
        inputEdit.setOnKeyListener(this);
        // Touching the chat list hides the keyboard; returning false leaves scrolling and item
        // clicks working.
        conversationList.setOnTouchListener((v, event) -> hideKeyboardOnTouch(v, event));

        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(HumanTransConstants.translatorKey)) {
                translator = args.getParcelable(HumanTransConstants.translatorKey);
            }

            // A translator that carries a source language wins over explicit language arguments,
            // and only then is the favourite star shown here.
            if (translator != null && !TextUtils.isEmpty(translator.getSrcLang())) {
                srcLang = translator.getSrcLang();
                dstLang = translator.getDstLang();
                // 展示收藏按钮
                starBtn.setVisibility(View.VISIBLE);

            } else {
                if (args.containsKey("src_lang") && args.containsKey("dst_lang")) {
                    srcLang = args.getString("src_lang");
                    dstLang = args.getString("dst_lang");
                } else {
                    srcLang = prefs.getHumanTransLangFrom();
                    dstLang = prefs.getHumanTransLangTo();
                }
            }

            // typeOne opens the camera page at once, and the result comes back in
            // onActivityResult. typeVoice builds and shows the voice panel and sets fromVoicePage,
            // which makes close and back return to the voice page instead of asking to quit.
            if (args.containsKey(HumanTransConstants.transTypeKey)) {
                transMode = args.getInt(HumanTransConstants.transTypeKey);
                fromVoicePage = false;
                if (transMode == HumanTransConstants.typeOne) {
                    // request camera
                    HumanTransPicFragment.launch(getActivity());
                } else if (transMode == HumanTransConstants.typeVoice) {
                    // voice mode
                    showVoiceView();
                    fromVoicePage = true;
                }
            }

            if (args.containsKey("balance")) {
                balance = args.getLong("balance");
            }
            if (args.containsKey("coupon")) {
                coupons = args.getParcelableArrayList("coupon");
            }
        }

        // A cached charging rule for the language pair is parsed at once. Otherwise the prices are
        // fetched and stay 0 until the response arrives; the fetched text is only parsed here, not
        // stored.
        if (!TextUtils.isEmpty(prefs.getHumanTransChargingRule(srcLang, dstLang))) {
            Logger.logInfo("charge 本地存储的时长费:" + srcLang + "--" + dstLang);
            parseChargeConfig(prefs.getHumanTransChargingRule(srcLang, dstLang));
        } else {
            TranslateApi.fetchLangPrice(getActivity(), srcLang, dstLang, new SimpleCallback() {
                @Override
                protected void onSuccess(Object result) {
                    super.onSuccess(result);
                    String str = (String) result;
                    parseChargeConfig(str);
                }
            });
        }

        if (translator != null && !TextUtils.isEmpty(translator.getName())) {
            titleText.setText(translator.getName());
        } else {
            titleText.setText(R.string.contacting_translator_hint);
        }

        // The favourite state is known only for a translator chosen up front; otherwise it is
        // queried after a translator is selected.
        if (translator != null) {
            queryFavoriteStatus();
        }

        // 预置常用语
        addSectionItem(getString(R.string.contact_translator_top_hint));

        voiceTransBtn.setEnabled(false);

        // Without a network the phrasebook button is disabled. Otherwise the list is capped at
        // three rows by measuring the first row; for example a 120 px row gives a 360 px list once
        // there are more than three phrases.
        if(!NetworkUtil.isNetworkAvailable(getActivity())) {
            phraseBookBtn.setEnabled(false);
        } else {
            String[] phrases = getResources().getStringArray(R.array.human_trans_phrasebooks);
            if (phraseBookAdapter == null) {
                phraseBookAdapter = new PhrasebookAdapter(getActivity());
            }
            if (phrases != null && phrases.length !=0) {
                phraseBookBtn.setEnabled(true);
                phraseBookAdapter.setPhrases(phrases);
                phraseBookList.setAdapter(phraseBookAdapter);

                if (phraseBookAdapter.getCount() > 3) {
                    int height = ViewUtils.measureHeight(phraseBookAdapter.getView(0, null, phraseBookList));
                    ViewGroup.LayoutParams layoutParams = phraseBookList.getLayoutParams();
                    layoutParams.height = height*3;
                    phraseBookList.setLayoutParams(layoutParams);
                }
            }
        }
        // Flips the phrasebook panel from whatever state the layout gives it. Opening it also
        // closes the translation-type panel and hides the keyboard.
        togglePhraseBook();

        Logger.logInfo("setIMMessageListener");
        // Of this listener only onDismiss acts: it marks the call ended on the main thread without
        // hanging up or closing the page.
        ImCallFacade.setMessageListener(new VisibilityCallback() {
            @Override
            public void onShow() {

            }

            @Override
            public void onHide() {

            }

            @Override
            public void onSelect() {

            }

            @Override
            public void onDismiss() {
                Logger.logInfo("login onkickoff 调用了，");
                handler.post(() -> callState = 3);
            }
        });
        Logger.logInfo("connect ");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Returns false so the list still gets the touch after the keyboard is hidden.
     */
    private boolean hideKeyboardOnTouch(View view, MotionEvent motionEvent) {
        DensityUtil.hideSoftInput(inputEdit);
        return false;
    }

    /**
     * 译员接单、译员消息、译员挂断: listens on the chat connection that the next login opens.
     */
    private void listenForTranslator() {
        ImCallFacade.setIncomingCallListener(new TranslatorActionCallback() {
            @Override
            public void onOrderSelected(ReviewDetailData review) {
                // Each order message from the translator becomes a row. addMessageItem charges for
                // types 6 and 4 outside voice mode.
                handler.post(() -> {
                    if (isAdded()) {
                        addMessageItem(review);
                    }
                });
            }

            @Override
            public void onTranslatorSelected(HumanTranslator selected) {
                handler.post(() -> {
                    // flowId is read before the null check, so even a null selection refreshes it.
                    flowId = IolManager.getFlowId();
                    if (selected == null || !isAdded()) {
                        return;
                    }
                    // Order matters: onTranslatorConnected sets callState to 2 before
                    // sendPendingMessages runs. sendMessage would otherwise put queued text back
                    // into pendingMessages while the list is being iterated and then cleared.
                    translator = selected;
                    translator.setSrcLang(srcLang);
                    translator.setDstLang(dstLang);
                    onTranslatorConnected();
                    sendPendingMessages();
                    queryFavoriteStatus();
                    // Voice switching stays locked for five seconds after a translator is
                    // attached.
                    handler.postDelayed(() -> canConnectVoice = true, 5000);
                });
            }

            @Override
            public void onReset() {
                // A reset from the service ends the call and offers to reconnect the same
                // translator.
                handler.post(() -> {
                    endCallOnTimeout();
                    interceptOrderWithReason(R.string.order_intercept_by_translator);
                });
            }

            @Override
            public void onCancel() {
                handler.post(() -> {
                    // A cancel that arrives after the call has already ended is ignored, so no
                    // second intercept dialog appears.
                    if (callState == 3) {
                        return;
                    }
                    endCallOnTimeout();
                    interceptOrderWithReason(R.string.order_intercept_by_exception);
                });
            }

            @Override
            public void onSubmit(String language, String orderId) {
            }
        });
    }

    /**
     * Needs a network and a signed-in user id; without either it returns silently or with a toast.
     * The translator listener is registered before login so that events from the new connection
     * are not missed.
     */
    private void loginIm() {
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtils.showToast(R.string.network_unavailable_check);
            return;
        }

        String passportId = HumanTransHelper.getCurrentUid();
        if (TextUtils.isEmpty(passportId)) {
            return;
        } else {
            listenForTranslator();
            ImCallFacade.login(passportId, new VisibilityCallback() {
                @Override
                public void onShow() {
                    Logger.logInfo("humantrans 登录传神成功");
                    handler.post(() -> {
                            // The condition reduces to picture mode with no picture yet. In that
                            // case connecting waits, and onActivityResult calls connectAfterLogin
                            // once an image arrives.
                            if (transMode == HumanTransConstants.typeOne && (transMode != HumanTransConstants.typeOne || !hasPicture)) {
                                return;
                            }
                            // A failed cancel earlier means the user already chose to leave, so a
                            // late login closes the page instead of placing a call.
                            if (connectFailed) {
                                callState = 0;
                                finish();
                            } else {
                                connectAfterLogin();
                            }

                    });
                }

                @Override
                public void onHide() {
                    Logger.logInfo("humantrans onLoginFailed");
                    handler.post(() -> {
                            ToastUtils.showToast(R.string.network_instability);

                    });
                }

                @Override
                public void onSelect() {
                    Logger.logInfo("humantrans onFinish");
                }

                @Override
                public void onDismiss() {
                    Logger.logInfo("humantrans onKickOff");
                    // Being kicked off ends the call and shows the intercept dialog with the
                    // exception reason.
                    handler.post(() -> {

                            endCallOnTimeout();
                            interceptOrderWithReason(R.string.order_intercept_by_exception);

                    });
                }
            });
        }
    }

    /**
     * Places the call once the IM session is logged in, and returns silently otherwise. A
     * non-empty flowId means this is a reconnect, so another top hint row is added and the order
     * info is fetched (only logged). It sets callState to 1, resets the title, and hides the
     * clock. Voice calls get no timers here. Text calls get the 30 s busy hint, the 60 s
     * no-response dialog and the 180 s give-up, all of which onTranslatorConnected cancels.
     */
    private void connectAfterLogin() {
        Logger.logInfo("isLogin = " + IolManager.getInstance().isLogin());
        if (!IolManager.getInstance().isLogin()) {
            return;
        }

        if (!TextUtils.isEmpty(flowId)) {
            addSectionItem(getString(R.string.contact_translator_top_hint));
            TranslateApi.fetchOrderInfo(getActivity(), flowId, new SimpleCallback() {
                @Override
                protected void onSuccess(Object result) {
                    super.onSuccess(result);
                    Logger.logInfo(String.valueOf(result));
                }
            });

        }

        // From here on close and back show the quit-connecting dialog instead of finishing.
        callState = 1;

        if (translator != null && !TextUtils.isEmpty(translator.getName())) {
            titleText.setText(translator.getName());
        } else {
            titleText.setText(R.string.contacting_translator_hint);
        }

        callTimer.setVisibility(View.GONE);
        voiceTransBtn.setEnabled(false);
        if (transMode == HumanTransConstants.typeVoice) {
            if (voiceTransView != null) {
                voiceTransView.showConnecting();
            }
        }

        if (transMode == HumanTransConstants.typeVoice) {
            connectVoiceTranslator();
        } else {
            // 接通文字翻译
            connectTranslator();

            handler.postDelayed(busyHintRunnable, 30000);
            // 1min. 没有连接到译员，弹窗提示
            handler.postDelayed(noResponseRunnable, 60000);
            // 3min. 没有连接到译员，提示后退出
            handler.postDelayed(noTranslatorRunnable, 180000);
        }

    }

    boolean isTranslatorConnected() {
        return callState == 2;
    }

    /**
     * Marks the call ended and stops the clocks. In voice mode without a voice widget it returns
     * before clearing pendingMessages.
     */
    void stopCall() {
        callState = 3;
        callTimer.stop();
        if (transMode == HumanTransConstants.typeVoice) {
            if (voiceTransView == null) {
                return;
            }
            voiceTransView.stopTimer();

        }

        // 结束前，清空缓存的消息
        if (pendingMessages != null && pendingMessages.size() > 0) {
            pendingMessages.clear();
        }
    }

    /**
     * Removes only the connection-phase runnables. The balance check, the background poll and the
     * wait hint are removed elsewhere.
     */
    void cancelTimers() {
        handler.removeCallbacks(busyHintRunnable);
        handler.removeCallbacks(noResponseRunnable);
        handler.removeCallbacks(noTranslatorRunnable);
        handler.removeCallbacks(connectRunnable);
        handler.removeCallbacks(connectVoiceRunnable);
    }

    /**
     * Passes the translator id only when one is known and useTranslatorId is still true; otherwise
     * an empty id is sent. Both failure callbacks show the no-response dialog on the main thread.
     */
    private void connectTranslator() {
        String translatorId = "";
        if (translator != null && !TextUtils.isEmpty(translator.getId()) && useTranslatorId) {
            translatorId = translator.getId();
        }
        Logger.logInfo("translator id = " + translatorId);
        Logger.logInfo(srcLang + "--" + dstLang);
        ImCallFacade.startCall(getActivity(), translatorId, HumanTransConstants.typeZero, srcLang, dstLang, new RecordCallback() {
            @Override
            public void onRecordStart() {
                Logger.logInfo("连接译员成功，图文");

            }

            @Override
            public void onRecordStop() {
                Logger.logInfo("连接图文 onKickOff");
                handler.post(() -> showNoResponseDialog());
            }

            @Override
            public void onRecordCancel() {
                Logger.logInfo("连接图文 onFailed");
                handler.post(() -> showNoResponseDialog());
            }
        });
    }

    /**
     * Builds a type-10 row with a random UUID. The UUID is the key that refreshMessageItem,
     * findMessageById and the resend events use. Before connection the state is 0, and offline it
     * is -1, which overrides 0. The row is added at once, before any sending; empty input returns
     * null and adds nothing.
     */
    private ReviewDetailData createTextMessage(String str) {
        Logger.logInfo("textStr = " + str);
        if (TextUtils.isEmpty(str)) {
            return null;
        }

        ReviewDetailData data = new ReviewDetailData();
        data.setMessageType(10);
        data.setTextContent(str);
        data.setMessageId(String.valueOf(UUID.randomUUID()));

        if (callState != 2) {
            data.setSendState(0);
        }

        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            data.setSendState(-1);
        }
        addMessageItem(data);
        return data;
    }

    private void sendText(String textStr) {
        Logger.logInfo("textStr = " + textStr);

        // A null message means empty text, so nothing is shown or sent.
        ReviewDetailData data = createTextMessage(textStr);
        if (data == null) {
            return;
        }
        sendMessage(data);
    }

    /**
     * Before the translator takes the call the message waits in pendingMessages until
     * sendPendingMessages runs after connecting; without a translator id it is not sent.
     */
    private void sendMessage(ReviewDetailData data) {
        if (data == null) {
            return;
        }

        // Any state below 2 queues the message; sendPendingMessages replays it after
        // onTranslatorConnected.
        if (callState < 2) {
            pendingMessages.add(data);
            return;
        }
        if (translator == null || TextUtils.isEmpty(translator.getId())) {
            return;
        }

        // The result arrives off the main thread. The send state is set there, but the row refresh
        // is posted to the handler.
        ImCallFacade.sendTextMessage(translator.getId(), data, new AttachCallback() {
            @Override
            public void onAttach() {
                Logger.logInfo("send text success = " + data.getTextContent());
                data.setSendState(1);
                handler.post(() -> onSendSuccess(data));
            }

            private void onSendSuccess(ReviewDetailData data) {
                refreshMessageItem(data);
            }

            @Override
            public void onDetach() {
                data.setSendState(-1);
                handler.post(() -> onSendFailure(data));
            }

            private void onSendFailure(ReviewDetailData data) {
                refreshMessageItem(data);
            }
        });
    }

    /**
     * Finds the row by message id with a linear scan and rebinds it only if it is on screen, by
     * handing the existing child view back to the adapter's getView. Rows off screen pick up the
     * new state when they scroll in. For example, with first visible 10 and position 12, child 2
     * is rebound.
     */
    void refreshMessageItem(ReviewDetailData data) {
        if (data == null || TextUtils.isEmpty(data.getMessageId())) {
            return;
        }

        String messageId = data.getMessageId();
        int position = -1;
        for (int i = 0; i < conversationItems.size(); i++) {
            SectionListItem item = conversationItems.get(i);
            if (item.type == 1) {
                continue;
            }

            ReviewDetailData itemData = (ReviewDetailData) item.getData();
            if (itemData == null) {
                continue;
            }

            if (messageId.equals(itemData.getMessageId())) {
                position = i;
                break;
            }
        }
        Logger.logInfo("position = " + position);
        if (position == -1 || position >= conversationItems.size()) {
            return;
        }

        int first = conversationList.getFirstVisiblePosition();
        int last = conversationList.getLastVisiblePosition();
        // 只刷新当前可视的消息
        if (position >= first && position <= last) {
            View v = conversationList.getChildAt(position - first);
            conversationAdapter.getView(position, v, conversationList);
        }
    }

    /**
     * Same as createTextMessage but as a type-11 row holding the local image path. Going offline
     * also logs an unsent-picture stat.
     */
    private ReviewDetailData createImageMessage(String url) {

        if (TextUtils.isEmpty(url)) {
            return null;
        }

        ReviewDetailData data = new ReviewDetailData();
        data.setMessageType(11);
        data.setImageLocalUrl(url);
        data.setMessageId(String.valueOf(UUID.randomUUID()));

        if (callState != 2) {
            data.setSendState(0);
        }

        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            StatService.onEvent(getActivity(), "human_unsend", "[人翻文字]用户图片未成功发送的次数");
            data.setSendState(-1);
        }
        addMessageItem(data);
        return data;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the recharge page without a result, so onActivityResult does not see it.
            case R.id.recharge_btn:
                StatService.onEvent(getActivity(), "human_nofm_click", "[人翻]点击余额不足5分钟浮层充值按钮的次数");
                HumanTransNavigator.start(getActivity());
                break;

            // In voice mode started from the voice page, close returns to the voice panel; in
            // other voice sessions it asks to quit. In text or picture mode a connected call asks
            // to end the order, and any other state asks to stop connecting.
            case R.id.close_btn:
                // 如果软键盘展示，点击返回，需要先隐藏软键盘
                DensityUtil.hideSoftInput(inputEdit);

                if (transMode == HumanTransConstants.typeVoice) {
                    if (fromVoicePage) {
                        // 切换到语音通话页
                        containerLayout.setVisibility(View.VISIBLE);
                        voiceTransView.removeReceiveHint();
                        StatService.onEvent(getActivity(), "human_voice_back", "[人翻语音]语音图文页点击返回语音通话页的次数  返回");
                    } else {
                        showExitDialog();
                    }

                } else {
                    if (callState == 2) {
                        showExitDialog();
                    } else {
                        showQuitConnectingDialog();
                    }
                }
                break;

            // Toggles the favourite on the server; the flag and icon change only when the request
            // succeeds, and failures leave both as they were.
            case R.id.star_btn:
                Logger.logInfo("flowId = " + flowId);
                if (translator == null) {
                    return;
                }
                if (isFavorite) {
                    Logger.logInfo("[人翻]对话页面点击收藏译员按钮的次数  取消收藏");
                    // 取消收藏
                    TranslateApi.deleteTranslator(getContext(), translator.getId(), new SimpleCallback() {
                        @Override
                        protected void onSuccess(Object result) {
                            super.onSuccess(result);
                            isFavorite = false;
                            updateFavoriteIcon(false);
                        }

                        @Override
                        protected void onFailure(Throwable t) {
                            super.onFailure(t);
                        }
                    });
                } else {
                    Logger.logInfo("[人翻]对话页面点击收藏译员按钮的次数  收藏");
                    StatService.onEvent(getActivity(), "human_favor", "[人翻]对话页面点击收藏译员按钮的次数  收藏");
                    // 收藏
                    TranslateApi.addTranslator(getContext(), translator.getId(), translator.getName(), translator.getAvatar(),
                            translator.getSrcLang(), translator.getDstLang(), translator.getDesc(), new SimpleCallback() {
                                @Override
                                protected void onSuccess(Object result) {
                                    super.onSuccess(result);
                                    isFavorite = true;
                                    updateFavoriteIcon(false);
                                }

                                @Override
                                protected void onFailure(Throwable t) {
                                    super.onFailure(t);
                                }
                });
                }
                break;

            // The title bar is a tap target only in voice mode, where it brings the voice panel
            // back over the chat.
            case R.id.title_layout:
                if (transMode == HumanTransConstants.typeVoice) {
                    // 如果软键盘展示，点击返回，需要先隐藏软键盘
                    DensityUtil.hideSoftInput(inputEdit);
                    // 这里需要切换到语音通话的页面
                    containerLayout.setVisibility(View.VISIBLE);
                    voiceTransView.removeReceiveHint();
                    StatService.onEvent(getActivity(), "human_voice_back", "[人翻语音]语音图文页点击返回语音通话页的次数  顶部绿色bar");
                }
                break;

            case R.id.send_btn:
                sendInputText();
                break;

            case R.id.phrase_book_btn:
                togglePhraseBook();
                break;
            //翻译类型
            case R.id.trans_type_show_btn:
                toggleTransType();
                break;

            case R.id.picture_trans_btn:
                StatService.onEvent(getActivity(), "human_photo_plus", "[人翻图片]＋号下按钮的点击次数 图片");
                HumanTransPicFragment.startWithAlbum(getActivity());
                break;

            case R.id.photo_trans_btn:
                StatService.onEvent(getActivity(), "human_photo_plus", "[人翻图片]＋号下按钮的点击次数 拍照");
                HumanTransPicFragment.launch(getActivity());
                break;

            // Switching to voice needs a network and the five-second lock from
            // onTranslatorSelected to have passed. If the stored preference asks for the pricing
            // notice, a charging dialog shows the per-minute price in yuan (for example 120 →
            // "1.2") and the long language names first, and its contact button starts the switch.
            case R.id.voice_trans_btn:
                StatService.onEvent(getActivity(), "human_photo_plus", "[人翻图片]＋号下按钮的点击次数 语音翻译");
                if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                    StatService.onEvent(getActivity(), "human_transfer", "[人翻文字]点击切换语音翻译的次数 其他");
                    ToastUtils.showToast(R.string.network_unavailable_check);
                    return;
                }
                if (!canConnectVoice) {
                    ToastUtils.showToast(R.string.human_trans_frequently_operation_hint);
                    return;
                }
                if (!prefs.isShowHumanTransHint(HumanTransConstants.typeVoice)) {
                    startVoiceTranslate();
                } else {
                    ChargingDialog chargingDialog = new ChargingDialog(getActivity());
                    chargingDialog.setContent(HumanTransConstants.typeVoice,
                            getString(R.string.dialog_desc_human_voice_trans, String.valueOf((double) voiceDurationPrice / 100),
                                    Language.getLongLang(getActivity(), HumanTransHelper.getLanguageAbbrById(getActivity(), srcLang)),
                                    Language.getLongLang(getActivity(), HumanTransHelper.getLanguageAbbrById(getActivity(), dstLang))));
                    chargingDialog.setListener(new ChargingDialog.Listener() {
                        @Override
                        public void onContact(int type) {
                            startVoiceTranslate();
                        }
                    });
                    chargingDialog.show();
                }
                break;

            default:
                break;
        }
    }

    /**
     * forceHide hides the star, which happens when the favourite state cannot be read. Otherwise a
     * favourite shows the filled icon. A non-favourite shows the white outline while the star's
     * tag is TRUE, which the minimize event sets for the voice-style title bar, and the normal
     * outline otherwise.
     */
    void updateFavoriteIcon(boolean forceHide) {
        if (forceHide) {
            starBtn.setVisibility(View.GONE);
            return;
        }

        if (isFavorite) {
            starBtn.setVisibility(View.VISIBLE);
            starBtn.setImageResource(R.drawable.human_trans_fav_yes);
        } else {
            starBtn.setVisibility(View.VISIBLE);
            Object tag = starBtn.getTag();
            if (tag != null && tag instanceof Boolean && (Boolean) tag) {
                starBtn.setImageResource(R.drawable.human_trans_fav_white);
            } else {
                starBtn.setImageResource(R.drawable.human_trans_fav_no);
            }
        }
    }

    private void showExitDialog() {

        if (transMode == HumanTransConstants.typeVoice) {
            showQuitVoiceDialog();
        } else {
            showEndOrderDialog();
        }
    }

    /**
     * The emptiness test runs on the untrimmed text, so whitespace-only input reaches sendText as
     * "" and is dropped by createTextMessage. The field is cleared either way.
     */
    private void sendInputText() {

        if (!TextUtils.isEmpty(inputEdit.getText())) {
            sendText(String.valueOf(inputEdit.getText()).trim());
        }
        inputEdit.setText("");
        inputEdit.setFocusable(true);
    }

    /**
     * Appends a message row; messages of type 0 are ignored. The translator avatar is set only in
     * the same step that first attaches the adapter to the list. The user avatar is refreshed on
     * every call once the portrait is known.
     */
    void addMessageItem(ReviewDetailData data) {
        if (data == null) {
            return;
        }
        Logger.logInfo("data = " + data.getMessageId() + "--" + data.getMessageType());
        if (data.getMessageType() == 0) {
            return;
        }

        if (conversationItems == null) {
            conversationItems = new ArrayList<SectionListItem<ReviewDetailData>>();
        }

        if (conversationAdapter == null) {
            conversationAdapter = new ConversationAdapter(getActivity());
        }

        if (conversationList.getAdapter() == null) {
            conversationList.setAdapter(conversationAdapter);

            if (translator != null) {
                Logger.logInfo("译员头像 " + translator.getAvatar());
                conversationAdapter.setTranslatorAvatar(translator.getAvatar());
            }
        }

        // 设置用户头像
        if (!TextUtils.isEmpty(translatorPortrait)) {
            conversationAdapter.setUserAvatar(translatorPortrait);
        }

        SectionListItem<ReviewDetailData> item = new SectionListItem<ReviewDetailData>();
        item.setData(data);
        item.type = 0;
        conversationItems.add(item);

        conversationAdapter.setItems(conversationItems);
        conversationAdapter.notifyDataSetChanged();

        // 类型为6或4的消息：首次时提示收藏译员，并进行实扣费
        if (data.getMessageType() == 6 || data.getMessageType() == 4) {
            if (prefs != null && translator != null) {
                if (!prefs.isShowTranslatorFavHint(translator.getId()) && !isFavorite) {
                    addSectionItem(getString(R.string.human_trans_fav_translator_hint));
                    prefs.markShowTranslatorFavHint(translator.getId());
                }
            }
            if (transMode != HumanTransConstants.typeVoice) {
                deductCharge(data);
            }
        }
    }

    /**
     * Appends a hint row of type 1 carrying only text; it creates the list, adapter and binding on
     * first use, like addMessageItem.
     */
    private void addSectionItem(String str) {
        if (conversationItems == null) {
            conversationItems = new ArrayList<SectionListItem<ReviewDetailData>>();
        }

        if (conversationAdapter == null) {
            conversationAdapter = new ConversationAdapter(getActivity());
        }

        if (conversationList.getAdapter() == null) {
            conversationList.setAdapter(conversationAdapter);
        }

        SectionListItem<ReviewDetailData> item = new SectionListItem<ReviewDetailData>();
        item.type = 1;
        item.sectionText = str;
        conversationItems.add(item);

        conversationAdapter.setItems(conversationItems);
        conversationAdapter.notifyDataSetChanged();
    }

    /**
     * A connected call is hung up, and a connecting call is cancelled. The logout condition leaves
     * out state 2 because hangUpCall's own callbacks log out. Clearing the whole handler also
     * stops networkWaitRunnable and the delayed lambdas that cancelTimers leaves running.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.logInfo("humantransfragment onDestory");
        callTimer.stop();
        cancelTimers();

        OfflineResourceUtil.release(getActivity());

        if (voiceTransView != null) {
            voiceTransView.release();
        }

        // The billing lists are emptied here, so the uploadBillingDetail call at the end of
        // onDestroy finds them empty.
        clearBillingData();

        if (callState == 2) {
            // 挂断
            hangUpCall();

        } else if (callState == 1) {
            Logger.logInfo("connecting");
            ImCallFacade.cancelCall(new PlaybackCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onPlayStateChanged(boolean success) {

                }
            });
        }
        if (IolManager.getInstance().isLogin() && (callState == 3 || callState == 0 || callState == 1)) {
            ImCallFacade.logout();
        }
        handler.removeCallbacks(balanceCheckRunnable);
        handler.removeCallbacks(waitDstHintRunnable);
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);

        uploadBillingDetail();
        DensityUtil.restoreDensity(getActivity());
    }

    /**
     * The phrasebook and the translation-type panel are mutually exclusive: opening one closes the
     * other and resets both button icons.
     */
    private void togglePhraseBook() {
        DensityUtil.hideSoftInput(inputEdit);
        if (phraseBookList.getVisibility() ==  View.VISIBLE) {
            phraseBookList.setVisibility(View.GONE);
            phraseBookBtn.setImageResource(R.drawable.human_trans_phrasebook_selector);
        } else {
            transTypeBtn.setImageResource(R.drawable.human_trans_type_open_selector);
            transTypeLayout.setVisibility(View.GONE);
            phraseBookList.setVisibility(View.VISIBLE);
            phraseBookBtn.setImageResource(R.drawable.human_trans_phrasebook_selected_selector);
        }
    }

    private void toggleTransType() {
        DensityUtil.hideSoftInput(inputEdit);
        if (transTypeLayout.getVisibility() == View.VISIBLE) {
            transTypeLayout.setVisibility(View.GONE);
            transTypeBtn.setImageResource(R.drawable.human_trans_type_open_selector);
        } else {
            phraseBookList.setVisibility(View.GONE);
            phraseBookBtn.setImageResource(R.drawable.human_trans_phrasebook_selector);
            transTypeLayout.setVisibility(View.VISIBLE);
            transTypeBtn.setImageResource(R.drawable.human_trans_type_close_selector);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    /**
     * Empty input shows the hint and the type button and hides send. Any text hides both panels
     * and the type button and shows send, so the bottom bar never shows send and the panels
     * together.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        if (TextUtils.isEmpty(inputEdit.getText())) {
            inputEdit.setHint(R.string.human_trans_input_hint);
            inputEdit.setCursorVisible(false);
            transTypeBtn.setVisibility(View.VISIBLE);
            sendBtn.setVisibility(View.GONE);
        } else {
            inputEdit.setMaxLines(Integer.MAX_VALUE);
            inputEdit.setHint("");
            phraseBookList.setVisibility(View.GONE);
            phraseBookBtn.setImageResource(R.drawable.human_trans_phrasebook_selector);
            transTypeBtn.setImageResource(R.drawable.human_trans_type_open_selector);
            transTypeLayout.setVisibility(View.GONE);
            transTypeBtn.setVisibility(View.GONE);
            sendBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Enter sends the input on key down and consumes that event; other keys and views fall through
     * to default handling.
     */
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        if (view.getId() == R.id.trans_input_edit) {
            if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                sendInputText();
                return true;
            }
        }
        return false;
    }

    /**
     * A phrase is sent at once without going through the input field. The panel then closes and
     * the keyboard opens for a follow-up.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        StatService.onEvent(getActivity(), "human_common", "[人翻文字]文字翻译常用语的点击次数   " + (position + 1));
        String phrase = phraseBookAdapter.getPhrase(position);
        sendText(phrase);

        togglePhraseBook();
        inputEdit.setFocusable(true);
        DensityUtil.requestFocusAndShowSoftInput(inputEdit);
    }

    /**
     * Asks the server once per translator. Only a parsed value of 1 or 0 sets favoriteQueried. Any
     * other value or a failure hides the star and leaves the flag false, so the next call, such as
     * after onTranslatorSelected, retries.
     */
    final void queryFavoriteStatus() {
        if (translator == null) {
            return;
        }
        if (favoriteQueried) {
            return;
        }

        String id = translator.getId();
        TranslateApi.collectTranslator(getContext(), id, new SimpleCallback() {
            @Override
            protected void onSuccess(Object result) {
                String json = (String) result;
                super.onSuccess(json);
                int favorite = HumanTransHelper.parseDataValue(json);
                if (favorite == 1) {
                    favoriteQueried = true;
                    isFavorite = true;
                    updateFavoriteIcon(false);
                } else if (favorite == 0) {
                    favoriteQueried = true;
                    isFavorite = false;
                    updateFavoriteIcon(false);
                } else {
                    updateFavoriteIcon(true);
                }
            }

            @Override
            protected void onFailure(Throwable t) {
                super.onFailure(t);
                updateFavoriteIcon(true);
            }
        });
    }

    /**
     * Linear scan over message rows. The id must be non-null because equals is called on it, and
     * callers check for empty ids first. It returns null when no row matches.
     */
    private ReviewDetailData findMessageById(String id) {
        for (int i = 0; i < conversationItems.size(); i++) {
            SectionListItem item = conversationItems.get(i);
            if (item.type == 1) {
                continue;
            }

            ReviewDetailData data = (ReviewDetailData) item.getData();
            if (data == null) {
                continue;
            }

            if (id.equals(data.getMessageId())) {
                return data;
            }
        }
        return null;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (view.getId() == R.id.trans_input_edit) {
            inputEdit.setCursorVisible(true);
            phraseBookList.setVisibility(View.GONE);
            phraseBookBtn.setImageResource(R.drawable.human_trans_phrasebook_selector);
            transTypeLayout.setVisibility(View.GONE);
            transTypeBtn.setImageResource(R.drawable.human_trans_type_open_selector);
            DensityUtil.showSoftInput(inputEdit);
        }
        return false;
    }

    /**
     * Shows the order-intercepted dialog with the given reason, and only while the page is
     * visible. Connection timers and the balance check are cancelled, the last time segment is
     * closed, and the billing detail is uploaded before the dialog appears. Reconnect checks the
     * same translator's status, and quit closes the page. The dialog cannot be dismissed by
     * tapping outside, and any exception is swallowed.
     */
    void interceptOrderWithReason(int reason) {
        try {
            if (!isAdded() || !isVisible()) {
                return;
            }
            if (callState == 3) {
                stopCall();
            }
            StatService.onEvent(getActivity(), "human_close", "[人翻]异常情况下结束翻译的次数  其他");
            if (dialog == null) {
                dialog = new TextButtonDialog(getActivity(), 0);
            }
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            cancelTimers();
            handler.removeCallbacks(balanceCheckRunnable);
            updateCallRecord(false);
            uploadBillingDetail();
            dialog.setTitleText(R.string.order_intercepted);
            dialog.setDescription(reason);
            dialog.setPositiveText(R.string.connect_this_translator);
            dialog.setNegativeText(R.string.quit);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setListener(new TextButtonDialog.TextButtonListener() {
                @Override
                public void onPositive() {
                    checkTranslatorStatus();
                }

                @Override
                public void onNegative() {
                    finish();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An image from the picture page: before any call it starts connecting and queues the
        // image; while connecting it only queues it; once connected it sends it straight away. The
        // type panel is then reopened. Without an image, a picture-mode session that has not
        // connected and has nothing queued closes the page.
        if (requestCode == 1000) {
            String imageUrl;
            if (data != null && data.hasExtra("pic_trans_image_url")) {
                hasPicture = true;
                imageUrl = data.getStringExtra("pic_trans_image_url");

                if (callState == 0) {
                    // 开始接通
                    connectAfterLogin();
                    pendingMessages.add(createImageMessage(imageUrl));
                } else if (callState == 1) {
                    pendingMessages.add(createImageMessage(imageUrl));
                } else {
                    // 已经接通，就直接发送
                    Logger.logInfo("imageUrl = " + imageUrl);
                    ReviewDetailData messageData = createImageMessage(imageUrl);
                    if (messageData != null && translator != null && !TextUtils.isEmpty(translator.getId())) {
                        ImCallFacade.sendImageMessage(translator.getId(), messageData, new ProgressCallback() {
                            @Override
                            public void onInit() {
                                messageData.setSendState(1);
                                handler.post(() -> refreshMessageItem(messageData));
                            }

                            @Override
                            public void onDone() {
                                messageData.setSendState(-1);
                                handler.post(() -> refreshMessageItem(messageData));
                            }

                            @Override
                            public void onProgress(int progress) {
                            }
                        });
                    }
                }
                if (transTypeLayout.getVisibility() == View.GONE) {
                    toggleTransType();
                }
                return;
            }
            Logger.logInfo("mode->" + callState + ",humanTransMode->" + transMode);
            if (callState == 0 || callState == 1) {
                if (transMode == HumanTransConstants.typeOne) {
                    if (pendingMessages == null || pendingMessages.isEmpty()) {
                        finish();
                        return;
                    }
                }
            }
        }else if(requestCode==28291){
            // -1 equals Activity.RESULT_OK, so only a successful recharge refreshes the balance.
            if(resultCode==-1){
                onChargeResult(true);
            }
            else {
                onChargeResult(false);
            }
        }else if(requestCode == 2001){
            // Back from the recharge page opened for an ended call: the order is recorded when a
            // translator is known, and the page closes.
            if(callState == 3){
                if(translator!=null){
                    OrderRecorder.record(getActivity(), flowId, translator, transMode);
                }
                finish();
            }
        }
    }
    /**
     * After a successful recharge the balance is refetched if online. A failed or cancelled
     * recharge after the call ended shows the intercepted-by-balance dialog.
     */
    private void onChargeResult(boolean isChargeSuccess){
        Logger.logInfo("isChargeSuccess = " + isChargeSuccess);
        if(isChargeSuccess){
            if(NetworkUtil.isNetworkAvailable(getActivity())) {
                refreshBalance();
            }else{
                ToastUtils.showToast(R.string.network_unavailable_check);
            }
        }else{
            if(callState==3){
                showOrderInterceptedDialog();
            }
        }
    }
    /**
     * Always consumes back. Voice mode with no widget does nothing. On a connected voice call the
     * first back reveals the voice panel, and a second back asks to quit (when started from the
     * voice page) or minimises. Connecting asks to stop, and any other state closes. Text and
     * picture modes map connected, connecting and other states the same way, but without the panel
     * step.
     */
    @Override
    public boolean onBackPressed() {
        if (transMode == HumanTransConstants.typeVoice) {
            if (voiceTransView != null) {
                    if (callState == 2) {
                        if (containerLayout.getVisibility() == View.VISIBLE) {
                            if (fromVoicePage) {
                                showQuitVoiceDialog();
                            } else {
                                voiceTransView.minimize();
                            }

                        } else {
                            // 切换到语音通话页
                            containerLayout.setVisibility(View.VISIBLE);
                        }

                    } else if (callState == 1){

                        //语音翻译
                        showQuitConnectingDialog();
                    } else {
                        finish();
                    }
            }
        } else if (transMode == HumanTransConstants.typeZero || transMode == HumanTransConstants.typeOne) {
            if (callState == 2) {
                showExitDialog();
            } else if (callState == 1) {
                showQuitConnectingDialog();
            }else {
                finish();
            }
        }
        return true;
    }

    /**
     * Builds the voice widget once, with the translator when known, else with the language pair.
     * If the widget has no root view, the container is hidden and nothing else happens. The panel
     * is added only into an empty container, so repeated calls do not stack views.
     */
    private void showVoiceView() {
        DensityUtil.hideSoftInput(inputEdit);
        if (voiceTransView == null) {
            if (translator != null) {
                voiceTransView = new VoiceCallWidget(getActivity(), translator);
            } else {
                voiceTransView = new VoiceCallWidget(getActivity(), srcLang, dstLang);
            }
            voiceTransPanel = voiceTransView.getRootView();
        }

        if (voiceTransPanel == null) {
            containerLayout.setVisibility(View.GONE);
            return;
        }

        if (containerLayout.getChildCount() == 0) {
            containerLayout.addView(voiceTransPanel);
        }
        if (callState != 1) {
            voiceTransView.showConnecting();
        }
        containerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Confirming records the order, logs which mode was ended, and hangs up; hangUpCall closes the
     * page when the hang-up returns.
     */
    private void showEndOrderDialog() {
        if (!isAdded() || !isVisible()) {
            return;
        }
        if (dialog == null) {
            dialog = new TextButtonDialog(getActivity(), 0);
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog.setTitleText(R.string.quit_dialog_title);
        dialog.setDescription(R.string.quit_dialog_desc);
        dialog.setPositiveText(R.string.commit);
        dialog.setNegativeText(R.string.cancel);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setListener(new TextButtonDialog.TextButtonListener() {
            @Override
            public void onPositive() {
                OrderRecorder.record(getActivity(), flowId, translator, transMode);
                StatService.onEvent(getActivity(), "human_toclose", "[人翻]用户主动结束订单的次数 " + HumanTransHelper.getMessageTypeName(transMode));
                hangUpCall();
            }

            @Override
            public void onNegative() {
            }
        });
        dialog.show();
    }

    /**
     * Uses its own dialog instead of the shared one and dismisses the shared one first. Confirming
     * records the order and hangs up.
     */
    private void showQuitVoiceDialog() {
        if (!isAdded() || !isVisible()) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        TextButtonDialog d = new TextButtonDialog(getActivity(), 1);
        d.setMessage(R.string.quit_dialog_title);
        d.setPositiveText(R.string.commit);
        d.setNegativeText(R.string.cancel);
        d.setListener(new TextButtonDialog.TextButtonListener() {

            @Override
            public void onPositive() {
                OrderRecorder.record(getActivity(), flowId, translator, transMode);
                hangUpCall();
            }

            @Override
            public void onNegative() {

            }
        });
        d.show();
    }

    /**
     * While idle or connecting, confirm cancels the call. onStart resets to 0 and closes the page
     * unless unsent pictures prompt a save. onPlayStateChanged closes the page when offline and
     * records a failed cancel in connectFailed, so a later login closes the page. A successful
     * cancel hangs up if the call connected meanwhile, or else cancels again and closes. A
     * connected call is hung up and recorded. The cancel button reposts connectRunnable, which
     * calls at once and every minute after.
     */
    private void showQuitConnectingDialog() {
        if (!isAdded() || !isVisible()) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        TextButtonDialog d = new TextButtonDialog(getActivity(), 0);
        d.setTitleText(R.string.quit_dialog_title_connecting);
        d.setDescription(R.string.quit_dialog_desc_connecting);
        d.setPositiveText(R.string.sure);
        d.setNegativeText(R.string.cancel);
        d.setListener(new TextButtonDialog.TextButtonListener() {
            @Override
            public void onPositive() {
                if (callState == 1 || callState == 0) {
                    ImCallFacade.cancelCall(new PlaybackCallback() {
                        @Override
                        public void onStart() {
                            callState = 0;
                            // 有未发送的图片时，先提示保存
                            if (!showSavePictureDialogIfNeeded()) {
                                finish();
                            }
                        }

                        @Override
                        public void onPlayStateChanged(boolean success) {
                            if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                                finish();
                            }
                            if(!success){
                                connectFailed=true;
                            }else {
                                connectFailed=false;
                                if(callState == 2){
                                    hangUpCall();
                                }else{
                                    ImCallFacade.cancelCall(null);
                                    callState = 0;
                                    finish();
                                }
                            }
                        }
                    });
                } else if (callState == 2) {
                    hangUpCall();
                    finish();
                    OrderRecorder.record(getActivity(), flowId, translator, transMode);
                }
                StatService.onEvent(getActivity(), "human_entr_fail", "[人翻]未成功发起语音翻译的次数 接通中退出");
                // 接通翻译的点击次数
                StatService.onEvent(getActivity(), "human_cancel", "[人翻]接通过程中点取消返回的次数 " + HumanTransHelper.getMessageTypeName(transMode));
                // Runs on every confirm, so the busy, no-response and give-up timers cannot fire
                // after the user leaves.
                cancelTimers();
            }

            @Override
            public void onNegative() {
                d.dismiss();
                handler.post(connectRunnable);
            }
        });
        d.show();
    }

    /**
     * Recharge opens the recharge page for a result, and onActivityResult closes the page when it
     * returns with the call ended. Quit closes the time record, uploads the billing detail and
     * closes the page.
     */
    private void showOrderInterceptedDialog() {
        if (!isAdded() || !isVisible()) {
            return;
        }
        if (dialog == null) {
            dialog = new TextButtonDialog(getActivity(), 0);
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog.setTitleText(R.string.order_intercepted);
        dialog.setDescription(R.string.order_intercept_by_balance);
        dialog.setPositiveText(R.string.recharge);
        dialog.setNegativeText(R.string.quit);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setListener(new TextButtonDialog.TextButtonListener() {
            @Override
            public void onPositive() {
                IOCFragmentActivity.startPageForResult(getActivity(), HumanTransNavigator.class, null, 2001);
            }

            @Override
            public void onNegative() {
                updateCallRecord(false);
                uploadBillingDetail();
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Opens text mode. No type key is passed, so transMode stays typeZero. Java picks the most
     * specific overload at compile time, so a caller whose argument is typed as Activity with a
     * long balance reaches the camera-checked picture-mode overload instead.
     */
    public static void start(Context context, String srcLang, String dstLang, long balance){
        Bundle args = new Bundle();
        args.putString("src_lang", srcLang);
        args.putString("dst_lang", dstLang);
        args.putLong("balance", balance);
        IOCFragmentActivity.startPage(context, HumanTransFragment.class, args);
    }

    public static void start(Context context, HumanTranslator translator, long balance) {
        Bundle args = new Bundle();
        if (translator != null) {
            args.putParcelable(HumanTransConstants.translatorKey, translator);
        }
        args.putLong("balance", balance);

        IOCFragmentActivity.startPage(context, HumanTransFragment.class, args);
    }

    /**
     * Picture mode needs camera permission up front; without it only the settings dialog is shown
     * and no page opens.
     */
    public static void start(Activity activity, String srcLang, String dstLang, long balance) {
        if (PermissionChecker.checkPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            Bundle args = new Bundle();
            args.putInt(HumanTransConstants.transTypeKey, HumanTransConstants.typeOne);
            args.putString("src_lang", srcLang);
            args.putString("dst_lang", dstLang);
            args.putLong("balance", balance);
            IOCFragmentActivity.startPage(activity, HumanTransFragment.class, args);
        } else {
            showCameraPermissionDialog(activity);
        }
    }

    public static void start(Activity activity, HumanTranslator translator, long balance) {
        if (PermissionChecker.checkPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            Bundle args = new Bundle();
            args.putInt(HumanTransConstants.transTypeKey, HumanTransConstants.typeOne);
            if (translator != null) {
                args.putParcelable(HumanTransConstants.translatorKey, translator);
            }
            args.putLong("balance", balance);

            IOCFragmentActivity.startPage(activity, HumanTransFragment.class, args);
        } else {
            showCameraPermissionDialog(activity);
        }
    }
    /**
     * Opens voice mode with the balance and coupon list from the account info, and pauses the
     * app's audio player so it does not play over the call. balanceInfo must not be null.
     */
    public static void start(Activity activity, String srcLang, String dstLang, BalanceInfo balanceInfo) {
        Bundle args = new Bundle();
        args.putInt(HumanTransConstants.transTypeKey, HumanTransConstants.typeVoice);
        args.putString("src_lang", srcLang);
        args.putString("dst_lang", dstLang);
        args.putLong("balance", balanceInfo.getBalance());
        args.putParcelableArrayList("coupon", balanceInfo.getCoupons());
        IOCFragmentActivity.startPage(activity, HumanTransFragment.class, args);
        AudioPlayer.getInstance().pause();
    }

    public static void start(Activity activity, HumanTranslator translator, BalanceInfo balanceInfo) {
        Bundle args = new Bundle();
        args.putInt(HumanTransConstants.transTypeKey, HumanTransConstants.typeVoice);
        if (translator != null) {
            args.putParcelable(HumanTransConstants.translatorKey, translator);
        }
        args.putLong("balance", balanceInfo.getBalance());
        args.putParcelableArrayList("coupon", balanceInfo.getCoupons());

        IOCFragmentActivity.startPage(activity, HumanTransFragment.class, args);
        AudioPlayer.getInstance().pause();
    }
    /**
     * Offers to open the general system settings screen so the camera permission can be granted;
     * cancel does nothing.
     */
    private static void showCameraPermissionDialog(Activity activity) {
        TextButtonDialog dialog = new TextButtonDialog(activity, 1);
        dialog.setMessage(R.string.camera_permission_hint);
        dialog.setPositiveText(R.string.go_settings);
        dialog.setNegativeText(R.string.cancel);
        dialog.setListener(new TextButtonDialog.TextButtonListener() {
            @Override
            public void onPositive() {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                activity.startActivity(intent);
            }

            @Override
            public void onNegative() {

            }
        });
        dialog.show();
    }
    /**
     * Events are ignored while the page is not visible, so an event sent while the page is in the
     * background is lost, not queued.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ApiResponse response) {
        if (!isVisible()) {
            return;
        }

        String eventId = response.getKey();
        Logger.logInfo("eventId = " + eventId);
        JSONObject json = response.getData();

        // Minimising the voice panel reveals the chat with a voice-style title bar. The title and
        // clock turn white, and the bar's background animates from the opaque colour to
        // transparent and back, 500 ms each way (repeat count 1, repeat mode 2 reverses). The star
        // tag is set to TRUE so updateFavoriteIcon keeps the white outline.
        if ("human_voice_trans_minimize".equals(eventId)) {
            // 切换到对话页面
            containerLayout.setVisibility(View.GONE);
            voiceTransBtn.setEnabled(false);
            if (fromVoicePage) {
                closeBtn.setImageResource(R.drawable.ocr_result_bottom_back_selector);
            } else {
                closeBtn.setImageResource(R.drawable.top_bar_close_white);
            }

            titleText.setTextColor(Color.WHITE);
            callTimer.setTextColor(Color.WHITE);
            if (titleLayout != null) {
                int[] colors = new int[]{0xFF4CD964, 0x00FFFFFF};
                com.nineoldandroids.animation.ObjectAnimator colorAnimator = com.nineoldandroids.animation.ObjectAnimator.ofInt(titleLayout, "backgroundColor", colors);
                colorAnimator.setDuration(500L);
                colorAnimator.setInterpolator(new DecelerateInterpolator());
                colorAnimator.setRepeatCount(1);
                colorAnimator.setRepeatMode(2);
                colorAnimator.setEvaluator(new com.nineoldandroids.animation.ArgbEvaluator());
                colorAnimator.start();
            }

            if (!isFavorite) {
                starBtn.setImageResource(R.drawable.human_trans_fav_white);
            }
            starBtn.setTag(true);
        } else if ("human_trans_quit".equals(eventId)) {
            Logger.logInfo("isLoginTransn->" + IolManager.getInstance().isLogin());
            Logger.logInfo("mode->" + callState);
            showQuitConnectingDialog();

        } else if ("human_voice_reconnect".equals(eventId)) {
            // 重新接通语音
            handler.postDelayed(connectVoiceRunnable, 60 * 1000);

        } else if ("human_voice_hang_up".equals(eventId)) {
            // A voice page opened directly asks before quitting. Otherwise hang-up is blocked for
            // 15 s after the voice call starts, so that a flow id exists, and then the call is
            // cancelled and hung up without asking.
            if (fromVoicePage) {
                showQuitVoiceDialog();
            } else {
                // 先判断是否能够点击, 防止用户在没有走完流程前就点击，导致获取不到flowId
                Logger.logInfo("isCanHangupVoice = " + canHangupVoice);
                if (!canHangupVoice) {
                    ToastUtils.showToast(R.string.human_trans_frequently_operation_hint);
                    return;
                }
                Logger.logInfo("charge 挂断语音通话，当前通话时长："+ IolManager.getInstance().getCallingTime()+"--"+System.currentTimeMillis());
                ImCallFacade.cancelCall(new PlaybackCallback() {
                    @Override
                    public void onStart() {
                        hangUpCall();
                    }

                    @Override
                    public void onPlayStateChanged(boolean success) {

                    }
                });
            }
        } else if ("human_trans_resend_image".equals(eventId)) {
            // Resending needs a network, a connected call, an id from the event data, a matching
            // row and a translator id. Only the first three report a failure toast; the others
            // return silently.
            if (json != null) {
                String messageId = json.optString("message_id");
                if (!NetworkUtil.isNetworkAvailable(getActivity()) || callState != 2 || TextUtils.isEmpty(messageId)) {
                    ToastUtils.showToast(R.string.send_failed);
                    return;
                }

                ReviewDetailData data = findMessageById(messageId);
                if (data == null) {
                    return;
                }

                if (translator == null || TextUtils.isEmpty(translator.getId())) {
                    return;
                }

                ImCallFacade.resendImageMessage(translator.getId(), data, new ProgressCallback() {
                    @Override
                    public void onInit() {
                        data.setSendState(1);
                        handler.post(() -> refreshMessageItem(data));
                    }

                    @Override
                    public void onDone() {
                        data.setSendState(-1);
                        handler.post(() -> refreshMessageItem(data));
                    }

                    @Override
                    public void onProgress(int progress) {
                    }
                });
            }
        } else if ("human_trans_resend_text".equals(eventId)) {
            if (json != null) {
                String messageId = json.optString("message_id");
                Logger.logInfo("messageId = " + messageId);
                if (!NetworkUtil.isNetworkAvailable(getActivity()) || callState != 2 || TextUtils.isEmpty(messageId)) {
                    ToastUtils.showToast(R.string.send_failed);
                    return;
                }

                ReviewDetailData data = findMessageById(messageId);
                if (data == null) {
                    return;
                }

                if (translator == null || TextUtils.isEmpty(translator.getId())) {
                    return;
                }

                ImCallFacade.resendTextMessage(translator.getId(), data, new AttachCallback() {
                    @Override
                    public void onAttach() {
                        Logger.logInfo("send text success = " + data.getTextContent());
                        data.setSendState(1);
                        handler.post(() -> refreshMessageItem(data));
                    }

                    @Override
                    public void onDetach() {
                        data.setSendState(-1);
                        handler.post(() -> refreshMessageItem(data));
                    }
                });
            }
        } else if ("human_trans_voice_finish".equals(eventId)) {
            //结束语音翻译
            if (callState == 1) {
                ImCallFacade.cancelCall(new PlaybackCallback() {
                    @Override
                    public void onStart() {
                        callState = 0;
                        finish();
                    }

                    @Override
                    public void onPlayStateChanged(boolean success) {
                        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                            finish();
                        }
                        if(!success){
                            connectFailed=true;
                        }else {
                            connectFailed=false;
                            if(callState==2){
                                hangUpCall();
                            }else {
                                ImCallFacade.cancelCall(null);
                                callState = 0;
                                finish();
                            }
                        }
                    }
                });
            } else {
                finish();
            }
        }
    }

    /**
     * Voice counterpart of connectTranslator with the same id rule. Both failure callbacks show
     * the no-response dialog.
     */
    private void connectVoiceTranslator() {
        Logger.logInfo("connectVoiceTranslator");
        String translatorId = "";
        if (translator != null && !TextUtils.isEmpty(translator.getId()) && useTranslatorId) {
            translatorId = translator.getId();
        }
        ImCallFacade.startCall(getActivity(), translatorId, HumanTransConstants.typeVoice, srcLang, dstLang, new RecordCallback() {
            @Override
            public void onRecordStart() {

            }

            @Override
            public void onRecordStop() {
                handler.post(() -> showNoResponseFromKickOff());

            }

            private void showNoResponseFromKickOff() {
                showNoResponseDialog();
            }

            @Override
            public void onRecordCancel() {
                handler.post(() -> showNoResponseFromFailed());

            }

            private void showNoResponseFromFailed() {
                showNoResponseDialog();
            }
        });
    }

    /**
     * Builds the no-response StandardDialog. Its positive button ends the call without closing the
     * page, and its negative button does nothing.
     */
    void showNoResponseDialog() {
        if (!isAdded() || !isVisible()) {
            return;
        }
        StandardDialog noResponseDialog = new StandardDialog(getActivity());
        noResponseDialog.setMessage(R.string.ht_dialog_no_response);
        noResponseDialog.setListener(new StandardDialog.StandardDialogListener() {
            @Override
            public void onPositive() {
                endCallOnTimeout();
            }

            @Override
            public void onNegative() {
            }
        });
    }

    /**
     * Continue waiting only closes the dialog, so the 180 s give-up timer stays pending; quit
     * closes the page.
     */
    void showNoResponseWaitDialog() {
        if (!isAdded() || !isVisible()) {
            return;
        }
        if (dialog == null) {
            dialog = new TextButtonDialog(getActivity(), 0);
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog.setTitleText(R.string.ht_dialog_no_response);
        dialog.setDescription(R.string.ht_dialog_no_response_hint);
        dialog.setPositiveText(R.string.continue_waiting);
        dialog.setNegativeText(R.string.quit);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setListener(new TextButtonDialog.TextButtonListener() {
            @Override
            public void onPositive() {
            }

            @Override
            public void onNegative() {
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Requires at least one minute of voice after all costs so far. The panel is shown before the
     * service answers. On entry the mode switches to voice, and updateCallRecord(true) closes the
     * text segment and opens a voice one, which needs transMode set first. The balance is checked
     * with the minute flag, so a low balance shows the hint and rechecks in 55 s instead of ending
     * the call. Hang-up stays locked for 15 s.
     */
    final void startVoiceTranslate() {
        Logger.logInfo("isCanConnectVoice = " + canConnectVoice);
        if (!canAffordVoice()) {
            StatService.onEvent(getActivity(), "human_transfer", "[人翻文字]点击切换语音翻译的次数 余额不足");
            showNotEnoughMoneyDialog(R.string.ht_dialog_nem_connect_voice_hint);
            return;
        }

        showVoiceView();
        Logger.logInfo("charge 点击切换语音翻译，当前订单时长 "+ IolManager.getInstance().getCallingTime()+"--"+System.currentTimeMillis());
        ImCallFacade.startVoice(new EnterExitCallback() {
            @Override
            public void onEnter() {
                handler.post(() -> onVoiceStartSuccess());

            }

            private void onVoiceStartSuccess() {
                Logger.logInfo("start voice success");
                transMode = HumanTransConstants.typeVoice;
                updateCallRecord(true);
                voiceTransView.setTranslator(translator);
                checkBalanceForDuration(true);
                voiceTransView.showConnected();
                StatService.onEvent(getActivity(), "human_entr_succ", "[人翻]成功发起三类翻译的次数 语音");
                StatService.onEvent(getActivity(), "human_transfer", "[人翻文字]点击切换语音翻译的次数 成功跳转");
                canHangupVoice = false;
                handler.postDelayed(() -> enableHangup(), 15000);

            }

            private void enableHangup() {
               canHangupVoice = true;
            }

            @Override
            public void onExit() {
                StatService.onEvent(getActivity(), "human_transfer", "[人翻文字]点击切换语音翻译的次数 其他");
            }
        });
    }

    /**
     * stopCall runs first, so callState is 3 before any callback arrives. The flow id comes fresh
     * from IolManager and shadows the field. With no flow id the call is only cancelled. Otherwise
     * both hang-up outcomes log out, close the time record, upload billing and close the page.
     */
    final void hangUpCall() {

        stopCall();
        String flowId = IolManager.getFlowId();
        if (TextUtils.isEmpty(flowId)) {
            ImCallFacade.cancelCall(new PlaybackCallback() {
                @Override
                public void onStart() {
                    callState = 0;
                    finish();
                }

                @Override
                public void onPlayStateChanged(boolean success) {
                    if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                        finish();
                    }
                    if(!success){
                        connectFailed=true;
                    }else {
                        connectFailed=false;
                        ImCallFacade.cancelCall(null);
                        callState = 0;
                        finish();
                    }
                }
            });
            return;
        }

        ImCallFacade.hangUp(flowId, new PanelCallback() {
            @Override
            public void onOpen() {
                Logger.logInfo("hangup success");
                ImCallFacade.logout();
                updateCallRecord(false);
                uploadBillingDetail();
                finish();
            }

            @Override
            public void onClose() {
                Logger.logInfo("hangup error");
                ImCallFacade.logout();
                updateCallRecord(false);
                uploadBillingDetail();
                finish();
            }
        });
    }

    /**
     * Ends the call without closing the page, because callers show a dialog afterwards. It does
     * nothing if the call has already ended, and in voice mode without a widget it returns before
     * stopping anything. Unlike hangUpCall it hangs up with the stored flowId field.
     */
    final void endCallOnTimeout() {
        if (callState == 3) {
            return;
        }
        if (transMode == HumanTransConstants.typeVoice) {
            if (voiceTransView == null) {
                return;
            }
            voiceTransView.stopTimer();

        }
        stopCall();
        handler.removeCallbacks(balanceCheckRunnable);
        updateCallRecord(false);
        ImCallFacade.hangUp(flowId, new PanelCallback() {
            @Override
            public void onOpen() {
                Logger.logInfo("hangup success");
                uploadBillingDetail();
                ImCallFacade.logout();
            }

            @Override
            public void onClose() {
                Logger.logInfo("  error");
                uploadBillingDetail();
                ImCallFacade.logout();
            }
        });
    }
    private void showWaitDstHint() {
        addSectionItem(getString(R.string.human_trans_wait_dst_hint));
    }

    private void showNoTranslatorAndFinish() {
        ToastUtils.showToast(R.string.human_trans_no_translator_hint);
        finish();
    }

    /**
     * Reads the four prices in order: voice, text duration, word, picture. A missing or
     * non-numeric entry throws inside Integer.valueOf, and the catch leaves that price and every
     * later one at their previous values and skips the coupon update.
     */
    final void parseChargeConfig(String response) {
        Map<String, String> rates = JsonResponseParser.parseHumanTransInfo(response);

        if (rates == null) {
            return;
        }

        try {
            voiceDurationPrice = Integer.valueOf(rates.get(HumanTransConstants.chatVoiceChargesKey));
            durationPrice = Integer.valueOf(rates.get(HumanTransConstants.chatTextChargesKey));
            wordPrice = Integer.valueOf(rates.get(HumanTransConstants.transTextChargesKey));
            picturePrice = Integer.valueOf(rates.get(HumanTransConstants.transPictureChargesKey));
            Logger.logInfo("charge wordPrice = " + wordPrice + "--durationPrice = " + durationPrice);
            updateCouponBalance();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refetches the account after a recharge. For an ended call it offers to reconnect; otherwise
     * it reruns the balance check with the ending flag, so a still-short balance ends the call.
     */
    private void refreshBalance() {
        TranslateApi.fetchAccount(getActivity(), new SimpleCallback() {
            @Override
            protected void onSuccess(Object result) {
                String str = (String) result;
                super.onSuccess(str);
                BalanceInfo info = JsonResponseParser.parseVoiceAccount(str);
                if (info != null) {
                    balance = info.getBalance();
                    Logger.logInfo("charge 充值回来的余额 "+balance);
                    if (callState == 3) {
                        checkCouponBalanceOnCharge();
                    } else {
                        checkBalanceForDuration(false);
                    }
                }
            }

            @Override
            protected void onFailure(Throwable t) {
                super.onFailure(t);
                ToastUtils.showToast(R.string.network_instability);
            }
        });
    }
    /**
     * Reached when a recharge completes after the call ended. Connect runs connectNewTranslator,
     * which rechecks the balance and reconnects, and quit closes the page.
     */
    void checkCouponBalanceOnCharge(){
        if (!isAdded() || !isVisible()) {
            return;
        }
        if (dialog == null) {
            dialog = new TextButtonDialog(getActivity(), 0);
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog.setTitleText(R.string.order_intercepted);
        dialog.setDescription(R.string.order_intercept_during_charge);
        dialog.setPositiveText(R.string.connect_this_translator);
        dialog.setNegativeText(R.string.quit);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setListener(new TextButtonDialog.TextButtonListener() {

            @Override
            public void onPositive() {
                connectNewTranslator();
            }

            @Override
            public void onNegative() {
                finish();
            }
        });
        dialog.show();
    }
    /**
     * Only the first status is read. OFFLINE gets the offline dialog. Any status other than BUSY
     * and OFFLINE reconnects. BUSY, an empty or null list, or a null entry all get the busy
     * dialog.
     */
    private void onTranslatorStatus(List result) {
        dialog.dismiss();
        if (result != null && result.size() > 0) {
            TranslatorStat stat = (TranslatorStat) result.get(0);
            if (stat != null) {
                if (!"TR_BUSY".equals(stat.getStatus())) {
                    if ("TR_OFFLINE".equals(stat.getStatus())) {
                        showTranslatorUnavailableDialog(R.string.human_trans_translator_offline_title, R.string.human_trans_translator_offline_subtitle);
                    } else {
                       connectNewTranslator();
                    }
                    return;
                }
            }
        }
        showTranslatorUnavailableDialog(R.string.human_trans_translator_busy_title, R.string.human_trans_translator_busy_subtitle);
    }

    /**
     * Without a known translator id the busy dialog is shown directly, which also turns off asking
     * for a specific translator.
     */
    void checkTranslatorStatus() {
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtils.showToast(R.string.network_unavailable_check);
            return;
        }
        if (translator != null && !TextUtils.isEmpty(translator.getId())) {
            ImCallFacade.getTranslatorStatus(translator.getId(), list -> onTranslatorStatus(list));
            return;
        }
        dialog.dismiss();
        showTranslatorUnavailableDialog(R.string.human_trans_translator_busy_title, R.string.human_trans_translator_busy_subtitle);
    }

    /**
     * useTranslatorId is cleared as soon as the dialog opens, so later connects ask without an id
     * whichever button is pressed. Positive also drops the translator and reconnects. Negative
     * records the order when a flow exists and closes the page.
     */
    private void showTranslatorUnavailableDialog(int titleId, int subtitleId) {
        useTranslatorId = false;
        TextButtonDialog d = new TextButtonDialog(getActivity(), 0);
        d.setTitleText(titleId);
        d.setDescription(subtitleId);
        d.setPositiveText(R.string.human_trans_conn_other_translator);
        d.setNegativeText(R.string.quit);
        d.setListener(new TextButtonDialog.TextButtonListener() {
            @Override
            public void onPositive() {
                translator = null;
                connectNewTranslator();
            }

            @Override
            public void onNegative() {
                if (!TextUtils.isEmpty(flowId)) {
                    OrderRecorder.record(getActivity(), flowId, translator, transMode);
                }
                finish();
            }
        });
        d.show();
    }

    /**
     * initialItemCount remembers how many rows existed before reconnecting, so
     * showSavePictureDialogIfNeeded looks only at rows added afterwards. The account is refetched,
     * and the balance must exceed the per-minute price. When no specific translator is requested,
     * the old conversation is cleared. The call is then placed or the login redone, and the
     * billing lists and queue are emptied for the new order.
     */
    private void connectNewTranslator() {
        if (conversationAdapter != null) {
            initialItemCount = conversationAdapter.getCount();
        }
        TranslateApi.fetchAccount(getActivity(), new SimpleCallback() {
            @Override
            protected void onSuccess(Object result) {
                String str = (String) result;
                super.onSuccess(str);
                BalanceInfo info = JsonResponseParser.parseVoiceAccount(str);
                if (info != null) {
                    balance = info.getBalance();
                    int requiredBalance = durationPrice;
                    if (callState == HumanTransConstants.typeVoice) {
                        requiredBalance = voiceDurationPrice;
                    }

                    if (balance > requiredBalance) {
                        if (!useTranslatorId) {
                            conversationItems.clear();
                            conversationAdapter.notifyDataSetChanged();
                        }

                        if (IolManager.getInstance().isLogin()) {
                            connectAfterLogin();
                        } else {
                            loginIm();
                        }

                        clearBillingData();
                    } else {
                        showNotEnoughMoneyDialog(R.string.ht_dialog_not_enough_money_hint);
                    }
                }
            }

            @Override
            protected void onFailure(Throwable t) {
                super.onFailure(t);
                ToastUtils.showToast(R.string.network_instability);
            }
        });
    }

    /**
     * Empties both billing lists and the pending queue but keeps the list objects, so
     * initBillingRecords later appends to the same lists.
     */
    private void clearBillingData() {
        if (billingRecords != null) {
            billingRecords.clear();
        }
        if (callRecords != null) {
            callRecords.clear();
        }
        if (pendingMessages != null) {
            pendingMessages.clear();
        }
        Logger.logInfo("charge 清空消费明细");
    }

    /**
     * For an ended call, recharge opens the page for a result, so the page closes when it returns.
     * Otherwise recharge opens it without a result. Cancel after the call ended with a known
     * translator records the order and closes the page; during a call it only closes the dialog.
     */
    private void showNotEnoughMoneyDialog(int messageId) {
        if (!isAdded() || !isVisible()) {
            return;
        }
        if (callState == 3) {
            handler.removeCallbacks(balanceCheckRunnable);
        }
        if (dialog == null) {
            dialog = new TextButtonDialog(getActivity(), 0);
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog.setTitleText(R.string.ht_dialog_not_enough_money);
        dialog.setDescription(messageId);
        dialog.setPositiveText(R.string.recharge);
        dialog.setNegativeText(R.string.cancel);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setListener(new TextButtonDialog.TextButtonListener() {

            @Override
            public void onPositive() {
                if (messageId == R.string.ht_dialog_nem_connect_voice_hint) {
                    StatService.onEvent(getActivity(), "human_nos_click", "[人翻]发起翻译时余额不足弹窗的出现次数  充值");
                } else {
                    StatService.onEvent(getActivity(), "human_noonem", "[人翻]语音翻译过程中出现余额不足1分钟弹窗的次数");
                    StatService.onEvent(getActivity(), "human_noom_click", "[人翻]余额不足1分钟时弹窗的出现次数 充值");
                }
                // 跳转到充值页面
                if(callState == 3) {
                    IOCFragmentActivity.startPageForResult(getActivity(), HumanTransNavigator.class, null, 2001);
                } else {
                    HumanTransNavigator.start(getActivity());
                }
            }

            @Override
            public void onNegative() {
                if (messageId == R.string.ht_dialog_nem_connect_voice_hint) {
                    StatService.onEvent(getActivity(), "human_nos_click", "[人翻]发起翻译时余额不足弹窗的出现次数  取消");
                } else {
                    StatService.onEvent(getActivity(), "human_noonem", "[人翻]语音翻译过程中出现余额不足1分钟弹窗的次数");
                }
                StatService.onEvent(getActivity(), "human_noom_click", "[人翻]余额不足1分钟时弹窗的出现次数 取消");
                if(callState == 3 && translator!=null) {
                    OrderRecorder.record(getActivity(), flowId, translator, transMode);
                    finish();
                }
            }
        });
        dialog.show();
    }
    /**
     * Subtracts time cost and every billing record, including pre-deducted ones, from the balance;
     * coupon value is not counted here. At least one whole voice minute must remain. For example
     * 1000 − 700 = 300 at 120 per minute gives 2, so true; 100 left gives 0, so false.
     */
    private boolean canAffordVoice() {
        long callingBalance = balance;
        long cost = (calcVoiceCost() + calcTextCost(false));
        callingBalance -= cost;
        if (callingBalance <= 0) {
            return false;
        }
        int time = (int) (callingBalance / voiceDurationPrice);
        return time > 0;
    }

    /**
     * Projects whole minutes left at the current mode's per-minute price. Coupon value plus
     * balance, minus time cost, minus every billing record gives the projection. For example 0 +
     * 1000 − 300 − 100 = 600 at 150 per minute gives 4, which shows the recharge hint. Zero
     * minutes either ends the call (flag false) or hints and rechecks in 55 s (flag true). One
     * minute hints and rechecks in 55 s. Five or more hides the hint, and two to four show it with
     * the amount. Exceptions, including division when prices are still 0, are swallowed.
     */
    private void checkBalanceForDuration(boolean isCheckForMinutes) {
        int remaining;
        try {
            if(callState == 3){
                Logger.logInfo("订单挂断");
            }
            int price = durationPrice;
            if (transMode == HumanTransConstants.typeVoice) {
                price = voiceDurationPrice;
            }
            long suppose = couponBalance + balance - calcVoiceCost() - calcTextCost(false);

            if (suppose <= 0) {
                remaining = 0;
            } else {
                remaining = (int) (suppose / price);
            }
            // The shown balance counts only confirmed message charges, so it can exceed what the
            // minute projection assumes.
            displayBalance = couponBalance + balance - calcVoiceCost() - calcTextCost(true);
            // Runs before the minute branches, so an exhausted coupon can hang up the call before
            // they act.
            checkCouponBalance();

            if (remaining <= 0) {
                Logger.logInfo("charge 小于一分钟提示挂断"+String.valueOf(isCheckForMinutes));
                if (!isCheckForMinutes) {
                    StatService.onEvent(getActivity(), "human_close", "[人翻]异常情况下结束翻译的次数  余额不足");
                    showRechargeHint();
                    endCallOnTimeout();
                    showNotEnoughMoneyDialog(R.string.ht_dialog_not_enough_money_hint);
                } else {
                    showRechargeHint();
                    // 稍后再检查余额
                    handler.postDelayed(() -> checkBalanceLater(), 55 * 1000);
                }
            } else if (remaining == 1) {
                Logger.logInfo("charge 只剩一分钟，调整轮询时间");
                showRechargeHint();
                handler.postDelayed(() -> checkBalanceAtOneMinute(), 55 * 1000);
            } else if (remaining >= 5) {
                Logger.logInfo("charge 大于五分钟，不做任何操作");
                if (transMode == HumanTransConstants.typeVoice) {
                    voiceTransView.removeRechargeHint();
                } else {
                    rechargeHintLayout.setVisibility(View.GONE);
                }
            } else {
                Logger.logInfo("charge 小于五分钟提示");
                if (transMode == HumanTransConstants.typeVoice) {
                    // A shown balance of exactly 0 is displayed as "0.5" yuan instead of 0.
                    if (displayBalance == 0) {
                        voiceTransView.showRechargeHint("0.5");
                    } else {
                        voiceTransView.showRechargeHint(String.valueOf(displayBalance/100d));
                    }
                } else {
                    if (rechargeHintText.getVisibility() == View.VISIBLE) {
                        StatService.onEvent(getActivity(), "human_nofivem", "[人翻]语音翻译过程中出现余额不足5分钟浮层的次数");
                    }
                    rechargeHintLayout.setVisibility(View.VISIBLE);
                    if (displayBalance == 0) {
                        rechargeHintText.setText(getString(R.string.recharge_hint, "0.5"));
                    } else {
                        rechargeHintText.setText(getString(R.string.recharge_hint, String.valueOf((double)displayBalance/100d)));
                    }
                    Logger.logInfo("charge -- "+rechargeHintText.getText());
                }

            }
            Logger.logInfo("charge 时长查询剩余时长 = "+remaining+" 分钟");
            Logger.logInfo("charge 时长查询显示余额 = "+ displayBalance + " 分");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Coupon value minus voice time cost, divided by the voice price, gives whole coupon minutes;
     * for example (600 − 480) / 100 = 1. At exactly one minute it asks whether to hang up
     * automatically and checks again in 50 s, so the dialog can appear on each check. At zero or
     * below it hangs up only if autoHangup is still true. A zero coupon skips the check entirely.
     */
    private void checkCouponBalance() {
        if (couponBalance == 0) {
            return;
        }
        long coupon = couponBalance - calcVoiceCost();
        int couponMinute = (int) (coupon / voiceDurationPrice);
        if (couponMinute == 1) {
            TextButtonDialog couponDialog = new TextButtonDialog(getContext(), 0);
            couponDialog.setTitleText(R.string.voice_coupon_not_sufficient_title);
            couponDialog.setDescription(R.string.voice_coupon_not_sufficient_hint);
            couponDialog.setPositiveText(R.string.confirm);
            couponDialog.setNegativeText(R.string.cancel);
            couponDialog.setListener(new TextButtonDialog.TextButtonListener() {
                @Override
                public void onPositive() {
                    autoHangup = true;
                }

                @Override
                public void onNegative() {
                    autoHangup = false;
                }
            });
            couponDialog.show();
            handler.postDelayed(() -> checkCouponBalance(), 50 * 1000);
        } else if (couponMinute <= 0) {
            if(autoHangup) {
                hangUpCall();
            }
        }
        Logger.logInfo(couponMinute+"--"+voiceDurationPrice+"--"+couponBalance);
    }
    /**
     * Does nothing once the call has ended. A positive shown balance is displayed in yuan, for
     * example 250 → "2.5"; zero or negative shows "0.5".
     */
    private void showRechargeHint() {
        if (callState == 3) {
            return;
        }
        if (transMode == HumanTransConstants.typeVoice) {
            if (displayBalance != 0 && displayBalance / 100d > 0) {
                voiceTransView.showRechargeHint(String.valueOf(displayBalance / 100d));
                return;
            }
            voiceTransView.showRechargeHint("0.5");
            return;
        }
        if (rechargeHintText.getVisibility() == View.GONE) {
            StatService.onEvent(getActivity(), "human_nofivem", "[人翻]语音翻译过程中出现余额不足5分钟浮层的次数");
        }
        rechargeHintLayout.setVisibility(View.VISIBLE);
        if (displayBalance != 0 && displayBalance / 100d > 0) {
            rechargeHintText.setText(getString(R.string.recharge_hint, String.valueOf((double)displayBalance/100d)));
        } else {
            rechargeHintText.setText(getString(R.string.recharge_hint, "0.5"));
        }
        Logger.logInfo("charge -- "+rechargeHintText.getText());
    }

    private void checkBalanceLater() {
        Logger.logInfo("charge 小于一分钟提示挂断 checkBalanceForDuration");
        checkBalanceForDuration(false);
    }

    private void checkBalanceAtOneMinute() {
        Logger.logInfo("charge 只剩一分钟，调整轮询时间 checkBalanceForDuration");
        checkBalanceForDuration(false);
    }

    /**
     * Adds a not-yet-confirmed record for the message, once per id, priced by message type. It
     * then reserves five minutes at the current per-minute price: remaining = (balance − time cost
     * − all records − 5 × price) / price. For example (2000 − 300 − 400 − 500) / 100 = 8, so true.
     * A non-positive result removes the new record again. Coupon value is not counted. A missing
     * row or null billingRecords throws, and the catch returns false.
     */
    private boolean preDeductCharge(String msgId, String msgLen) {
        boolean hasId = false;
        int remaining = 0;
        try {
            for (int i = 0; i < billingRecords.size(); i++) {
                if (msgId.equals(billingRecords.get(i).getName())) {
                    hasId = true;
                }
            }
            ReviewDetailData data = findMessageById(msgId);
            int price = durationPrice;
            if (transMode == HumanTransConstants.typeVoice) {
                price = voiceDurationPrice;
            }

            StatusData d = new StatusData();
            d.setName(msgId);
            d.setCount(Integer.valueOf(msgLen));
            d.setEnabled(false);
            d.setPriority(getPriceType(data.getMessageType()));
            if (!hasId) {
                billingRecords.add(d);
            }

            // 预留五个字符的等价费用
            long suppose = balance - calcVoiceCost() - calcTextCost(false) -5*price;
            if (suppose == 0) {
                remaining = 0;
            } else {
                remaining = (int) (suppose / price);
            }
            displayBalance = balance - calcVoiceCost() - calcTextCost(true);

            if (remaining <= 0) {
                billingRecords.remove(d);
            }
            Logger.logInfo("charge 单条预扣费查询剩余时间 = "+remaining+" ");
            Logger.logInfo("charge 单条预扣费消息ID和长度 = "+ msgLen+"--"+msgId );
            Logger.logInfo("charge 单条预扣费查询"+ balance + " 分--" + displayBalance + " 分");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return remaining > 0;
    }

    /**
     * Runs the pre-charge check for a message that has a row and reports the result to the service
     * with the price type and length. When money is short, a recharge dialog replaces the shared
     * dialog. When there is enough, the wait hint is scheduled at most once per message id.
     */
    void checkMessageCharge(String msgId, String msgLen) {
        ReviewDetailData data = findMessageById(msgId);
        if (data == null) {
            return;
        }
        boolean enough = preDeductCharge(msgId, msgLen);
        String enoughText = enough ? "true" : "false";
        ImCallFacade.sendAuthResult(String.valueOf(getPriceType(data.getMessageType())), enoughText, msgId, Integer.valueOf(msgLen).intValue());
        Logger.logInfo("charge 单条是否足够翻译：" + enough);
        if (!enough) {
            if (isAdded() && isVisible()) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                TextButtonDialog chargeDialog = new TextButtonDialog(getActivity(), 0);
                chargeDialog.setTitleText(R.string.ht_dialog_not_enough_money);
                chargeDialog.setDescription(R.string.translate_not_enough_money_hint);
                chargeDialog.setPositiveText(R.string.recharge);
                chargeDialog.setNegativeText(R.string.cancel);
                chargeDialog.setListener(new TextButtonDialog.TextButtonListener() {
                    @Override
                    public void onPositive() {
                        HumanTransNavigator.start(getActivity());
                    }

                    @Override
                    public void onNegative() {
                    }
                });
                chargeDialog.show();
            }
            return;
        }
        if (!waitTipMessageIds.contains(msgId)) {
            handler.postDelayed(waitDstHintRunnable, 30000);
            waitTipMessageIds.add(msgId);
        }
    }

    /**
     * Confirms the charge for a delivered message. A record whose name matches the message's
     * origin id is marked enabled and timestamped. Otherwise a new enabled record is built from
     * the message's own id, type and length. The balance check then runs with the ending flag, so
     * a confirmed charge that exhausts the balance ends the call.
     */
    private void deductCharge(ReviewDetailData data) {
        StatusData targetData = null;
        if (billingRecords != null) {
            for (int i=0; i < billingRecords.size(); i++) {
                StatusData d = billingRecords.get(i);
                if (d != null && d.getName().equals(data.getOriginMessageId())) {
                    // flag the target item to be charged
                    d.setEnabled(true);
                    d.setTimestamp(System.currentTimeMillis());
                    targetData = d;
                    Logger.logInfo("charge 实扣费单条ID = " + d.getName());
                    break;
                }
            }
        }
        if (targetData == null) {
            targetData = new StatusData();
            targetData.setName(data.getMessageId());
            targetData.setPriority(getPriceType(data.getMessageType()));
            // getMessageLength is parsed as an integer; a non-numeric length throws out of this method.
            targetData.setCount(Integer.valueOf(data.getMessageLength()));
            targetData.setEnabled(true);
            targetData.activate();
            if (billingRecords != null) {
                billingRecords.add(targetData);
            }
            Logger.logInfo("charge 不在block中的实扣费单条ID = " + targetData.getName());
        }
        checkBalanceForDuration(false);
    }
    /**
     * 1 marks a voice segment and 2 a text segment; calcVoiceCost treats any value but 1 as text.
     */
    private static int getCallType(int mode) {
        if (mode == HumanTransConstants.typeVoice) {
            return 1;
        }

        return 2;
    }
    /**
     * Types 6 and 11 are priced as pictures (102, at picturePrice); every other type as words
     * (101, at wordPrice). Type 11 is the image row created here.
     */
    private static int getPriceType(int type) {
        if (type != 6 && type != 11) {
            return 101;
        }

        return 102;
    }

    /**
     * Opens the first time segment at calling time 0 in the current mode. Later segments are
     * opened by updateCallRecord(true) when the mode switches.
     */
    void initBillingRecords() {
        if (billingRecords == null) {
            billingRecords = new ArrayList<StatusData>();
        }
        if (callRecords == null) {
            callRecords = new ArrayList<TransStatData>();
        }
        TransStatData record = new TransStatData();
        record.setStartTime(0);
        record.setChargeType(getCallType(transMode));
        record.setStartTimestamp(System.currentTimeMillis());
        callRecords.add(record);
        Logger.logInfo("charge 初始化时长 " + record.getStartTime() + "--当前余额 = " + balance);
    }

    /**
     * Cancels the connection-phase timers, adds the connected hint and starts the background poll,
     * then marks the call connected and initialises billing. It starts the clock, updates the
     * title, and enables the voice switch and star. The first balance check is posted a minute
     * later. In voice mode without a widget it posts that check and returns before dismissing the
     * shared dialog. If the fragment is detached it returns first, leaving callState unchanged.
     */
    void onTranslatorConnected() {
        if (!isAdded()) {
            Logger.logInfo("onTranslatorConnected");
            return;
        }
        cancelTimers();
        addSectionItem(getString(R.string.contact_translator_finish_hint, translator.getName()));
        handler.postDelayed(networkWaitRunnable, 3000);
        if (transMode == HumanTransConstants.typeVoice) {
            if (voiceTransView != null) {
                voiceTransView.setTranslator(translator);
                voiceTransView.showConnected();
            }
        }
        if (translator != null) {
            callState = 2;
            initBillingRecords();
            callTimer.setBase(SystemClock.elapsedRealtime());
            callTimer.start();
            callTimer.setVisibility(View.VISIBLE);
            titleText.setText(translator.getName());
            starBtn.setVisibility(View.VISIBLE);
            voiceTransBtn.setEnabled(true);
            if (transMode == HumanTransConstants.typeVoice) {
                if (voiceTransView == null) {
                    handler.postDelayed(balanceCheckRunnable, 60000);
                    return;
                }
                voiceTransView.showConnected();
            }
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        handler.postDelayed(balanceCheckRunnable, 60000);
    }

    /**
     * Sends every queued text and picture and then clears the queue; sends complete
     * asynchronously and update their rows by message id. Voice mode also notifies the voice view.
     */
    void sendPendingMessages() {
        // Text goes through sendMessage, which needs callState to be 2 already, or it would queue
        // the message again. Images are sent directly and need a non-null translator.
        if (pendingMessages.size() > 0) {
            for (int i = 0; i < pendingMessages.size(); i++) {
                ReviewDetailData message = pendingMessages.get(i);
                if (message.getMessageType() == 10) {
                    sendMessage(message);
                    continue;
                }
                ImCallFacade.sendImageMessage(translator.getId(), message, new ProgressCallback() {
                    @Override
                    public void onInit() {
                        message.setSendState(1);
                        handler.post(() -> refreshMessageItem(message));
                    }

                    @Override
                    public void onDone() {
                        message.setSendState(-1);
                        handler.post(() -> refreshMessageItem(message));
                    }

                    @Override
                    public void onProgress(int progress) {
                    }
                });
            }
            pendingMessages.clear();
        }
        if (transMode == HumanTransConstants.typeVoice) {
            if (voiceTransView != null) {
                voiceTransView.showReceiveHint();
            }
        }
    }

    /**
     * Looks only at rows added since initialItemCount for image messages in state -1 or 0. If any
     * exist, a dialog offers to save all pictures and then close the page, and true is returned so
     * the caller does not close it itself. Declining leaves the page open. With none, false lets
     * the caller close the page.
     */
    boolean showSavePictureDialogIfNeeded() {
        boolean hasUnsentPicture = false;
        if (conversationAdapter != null && conversationAdapter.getCount() != 0) {
            for (int i = initialItemCount; i < conversationAdapter.getCount(); i++) {
                SectionListItem currentItem = conversationAdapter.getSectionItem(i);
                if (currentItem != null && currentItem.type == 0) {
                    ReviewDetailData currentData = (ReviewDetailData) currentItem.getData();
                    if (currentData != null && currentData.getMessageType() == 11
                            && (currentData.getSendState() == -1 || currentData.getSendState() == 0)) {
                        hasUnsentPicture = true;
                        break;
                    }
                }
            }
        }
        if (!hasUnsentPicture) {
            return false;
        }
        StandardDialog saveDialog = new StandardDialog(getActivity());
        saveDialog.setMessage(R.string.human_trans_save_picture_hint);
        saveDialog.setListener(new StandardDialog.StandardDialogListener() {
            @Override
            public void onPositive() {
                savePictures();
                finish();
            }

            @Override
            public void onNegative() {
            }
        });
        saveDialog.show();
        return true;
    }

    /**
     * Saves every image row in the list, not only unsent ones, as timestamped JPEG files under the
     * offline resource directory. It asks the media scanner to index each path even if writing
     * failed, and shows one toast if at least one save worked.
     */
    void savePictures() {
        if (conversationAdapter == null || conversationAdapter.getCount() == 0) {
            return;
        }
        boolean saved = false;
        for (int i = 0; i < conversationAdapter.getCount(); i++) {
            SectionListItem item = conversationAdapter.getSectionItem(i);
            if (item != null && item.type == 0) {
                ReviewDetailData data = (ReviewDetailData) item.getData();
                if (data != null && data.getMessageType() == 11) {
                    SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
                    String path = OfflineResourceUtil.getOfflineRootDir(getActivity()) + "translate/transalte_"
                            + format.format(new Date()) + ".jpg";
                    Bitmap bitmap = ImageUtil.loadScaledBitmap(data.getImageLocalUrl());
                    Logger.logInfo("path = " + path);
                    if (ImageUtil.saveAsJpeg(bitmap, path, true)) {
                        saved = true;
                    }
                    ImageUtil.scanMediaFile(getActivity(), path);
                } else {
                    Logger.logInfo("if continue");
                }
            }
        }
        if (saved) {
            ToastUtils.showToast(R.string.pic_saved_successfully);
        }
    }

    /**
     * Reverses the minimize styling: dark title, normal close icon, star tag FALSE so the normal
     * outline returns, grey clock, white bar. It also hides the voice panel and enables the voice
     * switch.
     */
    void restoreTitleBar() {
        titleText.setTextColor(Color.BLACK);
        closeBtn.setImageResource(R.drawable.topbar_icon_close_selector);
        starBtn.setTag(Boolean.FALSE);
        updateFavoriteIcon(false);
        callTimer.setTextColor(getColor(R.color.gray_99));
        voiceTransBtn.setEnabled(true);
        containerLayout.setVisibility(View.GONE);
        titleLayout.setBackgroundColor(Color.WHITE);
    }

    /**
     * Inserts a cost row after the last top-hint row. The cost is in cents, so 250 becomes "2.5";
     * a negative cost gives the no-cost text instead. Nothing is added when no top hint is found.
     */
    void addOrderCostHint(int cost) {
        int topHintIndex = -1;
        if (conversationItems != null && conversationItems.size() > 0) {
            for (int i = 0; i < conversationItems.size(); i++) {
                SectionListItem item = conversationItems.get(i);
                if (item.type == 1 && getString(R.string.contact_translator_top_hint).equals(item.sectionText)) {
                    topHintIndex = i;
                }
            }
        }
        if (topHintIndex != -1) {
            SectionListItem<ReviewDetailData> item = new SectionListItem<ReviewDetailData>();
            item.type = 1;
            if (cost >= 0) {
                item.sectionText = getString(R.string.human_trans_order_cost_hint, String.valueOf(cost / 100.0));
            } else {
                item.sectionText = getString(R.string.human_trans_order_no_cost_hint);
            }
            if (conversationItems != null) {
                conversationItems.add(topHintIndex + 1, item);
            }
            conversationAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Closes the open time segment at IolManager's calling time in seconds. If that reads 0, the
     * elapsed wall-clock seconds since the segment began are used as the end instead. With
     * changeType it opens a new segment at the same calling time in the current transMode, so
     * callers must switch the mode first. Errors are swallowed.
     */
    private void updateCallRecord(boolean changeType) {
        try {
            int currentTime = IolManager.getInstance().getCallingTime();
            if (callRecords == null) {
                return;
            }
            Logger.logInfo("charge 新增通话时长当前时长 = "+currentTime+"--计时器时长："+callTimer.getText());
            if (callRecords == null || callRecords.size() == 0) {
                return;
            }
            TransStatData lastRecord = callRecords.get(callRecords.size() -1);
            if (currentTime == 0) {
                lastRecord.setEndTime((int)((System.currentTimeMillis() - lastRecord.getStartTimestamp())/1000l));
            } else {
                lastRecord.setEndTime(currentTime);
            }
            lastRecord.setTotalDuration(currentTime);
            lastRecord.setEndTimestamp(System.currentTimeMillis());

            Logger.logInfo("charge 当前最后一条时长记录的开始时间和结束时间 = "+lastRecord.getStartTime()+"--"+lastRecord.getEndTime());
            if (changeType) {
                TransStatData data = new TransStatData();
                data.setStartTime(currentTime);
                data.setChargeType(getCallType(transMode));
                Logger.logInfo("charge 新增时长的类型"+data.getChargeType());
                data.setStartTimestamp(System.currentTimeMillis());
                callRecords.add(data);
                Logger.logInfo("charge 新增时长记录的开始时间和结束时间 = "+data.getStartTime());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sums seconds per kind over all segments. The last segment runs to the current calling time
     * even if it was closed; earlier ones use end minus start, and negative spans are skipped.
     * Each kind is rounded up to whole minutes separately. For example text 130 s → 3 and voice 70
     * s → 2 give 3 × 50 + 2 × 100 = 350 at those prices. It returns 0 before any segment exists.
     */
    private int calcVoiceCost() {
        int currentTime = IolManager.getInstance().getCallingTime();
        int voiceInterval = 0;
        int textInterval = 0;
        if (callRecords != null && callRecords.size() > 0) {
            for (int i = callRecords.size()-1; i >= 0; i--) {
                TransStatData d = callRecords.get(i);
                if (d != null) {
                    if (i == callRecords.size() -1) {
                        if (currentTime - d.getStartTime()  >= 0) {
                            if (d.getChargeType() == 1) {
                                voiceInterval += currentTime - d.getStartTime();

                            } else {
                                textInterval += currentTime - d.getStartTime();
                            }
                        }
                    } else {
                        if (d.getEndTime() -d.getStartTime() >= 0) {
                            if (d.getChargeType() == 1) {
                                voiceInterval += d.getEndTime() - d.getStartTime();
                            } else {
                                textInterval += d.getEndTime() - d.getStartTime();
                            }
                        }
                    }
                }
            }
            // 语音与图文时长各自按分钟向上取整计费
            int cost = voiceDurationPrice * (int)Math.ceil((double)voiceInterval/60d) + durationPrice * (int)Math.ceil((double)textInterval/60d);
            Logger.logInfo("charge wordPrice = "+wordPrice+"分--durationPrice = "+durationPrice+"分--voiceDurationPrice = "+voiceDurationPrice);
            Logger.logInfo("charge 时长花费 = "+cost+" 分-图文时长 = "+textInterval+" 秒，"+(int)Math.ceil((double)voiceInterval/60d)+"语音时长 = "+ voiceInterval+" 秒，"+
                    (int)Math.ceil((double)textInterval/60d));
            return cost;
        } else {
            return 0;
        }
    }
    /**
     * With isTranslate false every record counts, including pre-deducted ones. With true only
     * confirmed records count. Each costs its length count times the picture or word price chosen
     * by its priority.
     */
    private int calcTextCost(boolean isTranslate) {
        int textCost = 0;
        if (billingRecords == null || billingRecords.size() <= 0) {
            return 0;
        }

        for (int i = 0; i < billingRecords.size(); i++) {
            StatusData d = billingRecords.get(i);
            // 依据传进来的参数，进行查询单条消息的花费
            if (d != null && (!isTranslate || d.getEnabled())) {
                Logger.logInfo("charge isTranslate "+d.getEnabled());
                if (d.getPriority() == 102) {
                    textCost += (d.getCount() * picturePrice);
                } else {
                    textCost += (d.getCount() * wordPrice);
                }
                Logger.logInfo("charge 单条消息长度 = "+d.getCount());
            }
        }
        Logger.logInfo("charge 查询单条消息花费 = "+textCost+" 分--是否是显示的余额 = "+isTranslate);
        return textCost;
    }
    /**
     * One JSON object per time segment. duration is end minus start in calling time, or, when that
     * is not positive, the wall-clock span rounded up to whole seconds.
     */
    private void buildCallDetails() {
        try {
            if (callRecords == null) {
                return;
            }
            for (int i = 0; i < callRecords.size(); i++) {
                JSONObject detail = new JSONObject();
                detail.put("chargeType", callRecords.get(i).getChargeType());
                if (callRecords.get(i).getEndTime() - callRecords.get(i).getStartTime() > 0) {
                    detail.put("duration", callRecords.get(i).getEndTime() - callRecords.get(i).getStartTime());
                } else {
                    detail.put("duration", Math.ceil((callRecords.get(i).getEndTimestamp()-callRecords.get(i).getStartTimestamp())/1000d));
                }

                detail.put("sTime", callRecords.get(i).getStartTimestamp());
                detail.put("eTime", callRecords.get(i).getEndTimestamp());
                detail.put("totalDuration", callRecords.get(i).getTotalDuration());
                detail.put("startime", callRecords.get(i).getStartTime());
                detail.put("endtime", callRecords.get(i).getEndTime());
                if (detailJson == null) {
                    detailJson = new JSONArray();
                }
                detailJson.put(detail);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only confirmed records are uploaded; a record whose state is 1 also gets an exception flag.
     */
    private void buildTextDetails() {
        try {
            if (billingRecords == null || billingRecords.size() == 0) {
                return;
            }
            for(int i=0; i < billingRecords.size(); i++) {
                // 翻译了的才需要上传
                if (billingRecords.get(i).getEnabled()) {
                    JSONObject detail = new JSONObject();
                    detail.put("chargeType", billingRecords.get(i).getPriority());
                    detail.put("receiveTime", billingRecords.get(i).getTimestamp());
                    detail.put("lens", billingRecords.get(i).getCount());
                    detail.put("istrans", billingRecords.get(i).getEnabled());
                    if (billingRecords.get(i).getState() == 1) {
                        detail.put("exception", 1);
                    }

                    if (detailJson == null) {
                        detailJson = new JSONArray();
                    }
                    detailJson.put(detail);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips flows already uploaded. It rebuilds the detail array from both billing lists, sends
     * nothing if it is empty, and otherwise posts the flow id with the details. Success marks the
     * flow uploaded. Failure stores the JSON in preferences under the flow id, unless the id is
     * empty or already stored. Several end paths call this, and the success guard keeps repeats
     * from uploading again.
     */
    final void uploadBillingDetail() {
        try {
            if (detailJson != null && detailJson.length() != 0) {
                detailJson = null;
            }
            if (uploadedFlowIds.contains(flowId)) {
                return;
            }
            buildCallDetails();
            buildTextDetails();
            if (detailJson == null || detailJson.length() == 0) {
                return;
            }

            JSONObject json = new JSONObject();
            json.put("flowId", flowId);
            json.put("info", detailJson);

            Logger.logInfo("json = " + json);

            TranslateApi.localRecharge(getActivity(), String.valueOf(json), new SimpleCallback() {
                @Override
                protected void onSuccess(Object result) {
                    String str = (String) result;
                    super.onSuccess(str);
                    uploadedFlowIds.add(flowId);
                    Logger.logInfo(str);
                }

                @Override
                protected void onFailure(Throwable t) {
                    Logger.logInfo("onFailure");
                    super.onFailure(t);
                    FragmentActivity activity = getActivity();
                    // The flow id and JSON are captured at failure time, so the stored entry
                    // matches what was sent.
                    String key = flowId;
                    String detail = String.valueOf(json);
                    try {
                        // flowId 为空，直接跳出
                        if (TextUtils.isEmpty(key)) {
                            return;
                        }
                        String localStrings = AppPreferences.getInstance(activity).getHumanTransConsuptionInfo();
                        JSONObject localJson = null;

                        if (TextUtils.isEmpty(localStrings)) {
                            localJson = new JSONObject();
                        } else {
                            localJson = new JSONObject(localStrings);
                        }

                        // 上传失败的id，已经存在，直接跳出
                        if (localJson.has(key)) {
                            return;
                        }
                        localJson.put(key, detail);

                        Logger.logInfo("未发生的消费明细详情：" + localJson);
                        AppPreferences.getInstance(activity).setHumanTransConsuptionInfo(String.valueOf(localJson));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a successful lookup has an effect: it stores the portrait used as the user's avatar.
     * Other outcomes are just logged.
     */
    private final class UserInfoCallback extends GetUserInfoCallback {

        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(SapiResult sapiResult) {
            GetUserInfoResult userInfoResult = (GetUserInfoResult) sapiResult;
            translatorPortrait = userInfoResult.portrait;
        }

        @Override
        public void onFailure(SapiResult sapiResult) {
            Logger.logInfo("onFailure");
        }

        @Override
        public void onFinish() {
            Logger.logInfo("onFinish");
        }

        @Override
        public void onBdussExpired(SapiResult sapiResult) {
            Logger.logInfo("onBdussExpired");
        }
    }

}
