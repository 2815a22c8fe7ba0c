/*
 * Collects either text or pictures for a paid human translation, together with a contact email and
 * an optional remark, and walks the user from upload to payment. Pressing the quote button checks
 * the email and the sign-in made in onCreate, uploads the content through ImCallFacade into
 * uploadedFiles, and then submitOrder loads a pay page with those file ids into the embedded
 * WebView through JSBridge. The page and other screens talk back through ApiResponse events on
 * EventBus, handled in onEventMainThread, which creates the order, starts payment, changes
 * pictures or language and closes the page. The fields type, srcLang, dstLang, picList,
 * uploadedFiles, networkOk and loadingDialog are shared across these steps. The language direction
 * is kept in AppPreferences so the language dialog, the labels and the next visit agree.
 */
package com.baidu.baidutranslate.humantrans.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.ioc.IOCFragment;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.data.model.Language;
import com.baidu.baidutranslate.humantrans.adapter.UploadPicAdapter;
import com.baidu.baidutranslate.humantrans.data.HumanTransImageData;
import com.baidu.baidutranslate.humantrans.data.HumanTranslator;
import com.baidu.baidutranslate.humantrans.data.TextInfoData;
import com.baidu.baidutranslate.humantrans.pay.PolymerPay;
import com.baidu.baidutranslate.humantrans.pay.RechargeManager;
import com.baidu.baidutranslate.humantrans.callback.TranslationResultCallback;
import com.baidu.baidutranslate.humantrans.imbridge.SearchHistoryCache;
import com.baidu.baidutranslate.humantrans.imbridge.ImCallFacade;
import com.baidu.baidutranslate.humantrans.imbridge.HumanTransConstants;
import com.baidu.baidutranslate.humantrans.imbridge.HumanTransJsBridgeHandler;
import com.baidu.baidutranslate.humantrans.imbridge.HumanTransHelper;
import com.baidu.baidutranslate.humantrans.widget.SelectPhotoModeDialog;
import com.baidu.baidutranslate.humantrans.widget.EmailSuggestPopup;
import com.baidu.baidutranslate.humantrans.widget.HumanTranslatorView;
import com.baidu.baidutranslate.humantrans.widget.LanguagePickerDialog;
import com.baidu.baidutranslate.humantrans.widget.LoadingDialog;
import com.baidu.baidutranslate.router.push.PushServiceHolder;
import com.baidu.baidutranslate.trans.overlay.TransInterceptor;
import com.baidu.baidutranslate.util.OfflineResourceUtil;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.baidutranslate.util.JSBridge;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.ClipboardUtil;
import com.baidu.rp.lib.util.DisplayUtil;
import com.baidu.rp.lib.util.LogUtil;
import com.baidu.rp.lib.widget.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * @Description: 文本、图片人工翻译的上传页面
 */
public class HumanTransUploadFragment extends IOCFragment implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, EmailSuggestPopup.SuggestionListener {
    /**
     * Bundle keys written by startWithLangs and read back in onCreate; both sides must use these
     * same constants.
     */
    private static final String DST_LANG = "dst_lang";

    private static final String SRC_LANG = "src_lang";
    private ScrollView scrollView;
    private View translatorDivider;
    private TextView fromLangText;
    private TextView toLangText;
    private View inputRoot;
    private EditText inputEdit;
    private TextView inputLengthAlertText;
    private View clipboardLayout;
    private TextView clipboardText;
    private View uploadPicLayout;
    private GridView uploadPicGridView;
    private View uploadPicHint;
    private TextView getQuotesButton;
    private EditText emailEdit;
    private View emailLayout;
    private TextView messageText;
    private View emailClearIcon;
    private View inputClearIcon;
    private HumanTranslatorView translatorView;

    //图片翻译下的图片数据列表
    private List<String> picList;

    private SelectPhotoModeDialog addPicDialog;
    private UploadPicAdapter picAdapter;
    private EmailSuggestPopup emailSuggestPopup;

    //翻译员信息
    private HumanTranslator translator;

    /**
     * Assigned in onCreateView and read again in refreshLangLabels and onDestroy, so those calls
     * depend on the view having been created.
     */
    AppPreferences settings;
    WebView webView;
    /**
     * Upload results in the order the uploads finished. Each quote attempt and each failure or
     * pay-page close clears it; submitOrder and the pay event read file ids from it.
     */
    List<TextInfoData> uploadedFiles;
    /**
     * Created on the first quote attempt and reused afterwards; the upload, order and web page
     * handlers dismiss this same instance.
     */
    LoadingDialog loadingDialog;

    //语言方向
    private String srcLang;
    private String dstLang;

    //type表示是图片翻译或文本翻译  网络是否正常状态
    int type;
    /**
     * Written only from the login callback in onCreate.
     */
    boolean networkOk = false;
    /**
     * Created lazily the first time an order comes back in the paying state, then reused.
     */
    PolymerPay payHandler;
    /**
     * Bound to the looper of the thread that constructs the fragment; uploadPic posts each success
     * through it so the next upload and submitOrder run on that thread.
     */
    Handler handler = new Handler();
    /**
     * Built once and kept across view re-creation; onCreateView attaches it to the current WebView
     * and adds both interceptors.
     */
    private JSBridge jsBridge;
    private HumanTransJsBridgeHandler jsInterceptor;
    private TransInterceptor transInterceptor;

    /**
     * An empty email field opens the suggestion popup and hides the clear icon; any typed text
     * closes the popup and shows the icon.
     */
    private TextWatcher emailTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            String email = s.toString();

            if (email.length() == 0) {
                showEmailSuggest();
                if (emailClearIcon != null) {
                    emailClearIcon.setVisibility(View.GONE);
                }
            } else {
                dismissEmailSuggest();
                if (emailClearIcon != null) {
                    emailClearIcon.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * 监听用户输入内容来提示对应的语言字数超过长度时的显示文字大小
     */
    final class InputTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Counts UTF-16 chars of the whole input, which drives the clear icon, the length
            // alert and the quote button together.
            int count = s.length();

            if (count == 0) {
                if (inputClearIcon != null) {
                    inputClearIcon.setVisibility(View.GONE);
                }
            } else {
                if (inputClearIcon != null) {
                    inputClearIcon.setVisibility(View.VISIBLE);
                }
            }

            // Two bands: 5000 or more chars shows the over-limit hint, 4996 to 4999 shows the
            // near-limit hint with the current count, and anything shorter hides the alert. For
            // example, 4997 chars formats "4997" into the yellow hint.
            if (count > 4999) { //字符长度超出限制，提示红色
                StatService.onEvent(getContext(), "tuwen_exceed", "[人翻]输入文字超过字数限制的次数");
                String alertHint = getString(R.string.human_input_length_alert_red);
                inputLengthAlertText.setVisibility(View.VISIBLE);

                SpannableStringBuilder stringBuilder = new SpannableStringBuilder(alertHint);
                ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#D0021B"));
                // Colors only the part before the first slash; the string resource must contain a
                // slash, because indexOf returns -1 otherwise and the span end would be invalid.
                stringBuilder.setSpan(span, 0, alertHint.indexOf("/"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                inputLengthAlertText.setText(stringBuilder);

            } else if (count > 4995) { //字符接近限制，提示黄色
                inputLengthAlertText.setVisibility(View.VISIBLE);
                String alertHint = getString(R.string.human_input_length_alert_yellow, String.valueOf(count));

                SpannableStringBuilder stringBuilder = new SpannableStringBuilder(alertHint);
                ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#F5A623"));
                stringBuilder.setSpan(span, 0, alertHint.indexOf("/"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                inputLengthAlertText.setText(stringBuilder);
            } else { //字符正常，隐藏语言字符提示
                inputLengthAlertText.setVisibility(View.GONE);
            }

            //根据输入内容的多少控制查看报价按钮是否可以点击
            if (count > 0) {
                // Only emptiness decides the button state, so text over the limit still leaves it
                // enabled.
                getQuotesButton.setEnabled(true);
            } else {
                getQuotesButton.setEnabled(false);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sign-in runs once per fragment, asynchronously; the quote button stays blocked until
        // onSuccess flips networkOk.
        ImCallFacade.login(HumanTransHelper.getCurrentUid(), new ImCallFacade.ImListener() {
            @Override
            public void onSuccess() {
                networkOk = true;
            }

            @Override
            public void onFail(int code, String message) {
                // A failed sign-in to the translation service leaves networkOk false. There is no
                // retry, so quotes stay blocked for the life of this fragment.
            }
        });

        //获取传递过来的数据
        Bundle bundle = getArguments();
        // Arguments come from startWithLangs (type and both languages) or startWithTranslator
        // (type and translator); on the translator path srcLang and dstLang stay null here and
        // onCreateView copies them from the translator.
        if (bundle != null) {
            if (bundle.containsKey("type")) {
                type = bundle.getInt("type");
            }
            if (bundle.containsKey(SRC_LANG)) {
                srcLang = bundle.getString(SRC_LANG);
            }
            if (bundle.containsKey(DST_LANG)) {
                dstLang = bundle.getString(DST_LANG);
            }
            if (bundle.containsKey("translator")) {
                translator = bundle.getParcelable("translator");
            }
        }

        //输入弹出键盘的模式
        int inputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
        // Text and typeZero pages open with the keyboard shown, every other type keeps it hidden;
        // resize mode is always added so the layout shrinks above the keyboard.
        if (type == HumanTransConstants.typeLiteral || type == HumanTransConstants.typeZero) {
            inputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;
        }
        if (getActivity() != null && getActivity().getWindow() != null) {
            getActivity().getWindow().setSoftInputMode(inputMode | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        // Registers onEventMainThread; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_human_trans_upload, container, false);

        scrollView = contentView.findViewById(R.id.scrollview);

        translatorView = contentView.findViewById(R.id.translator_layout);
        translatorDivider = contentView.findViewById(R.id.translator_divider);
        //选择语言方向的父布局，以及内部的两个语言文字
        View langChooseLayout = contentView.findViewById(R.id.lang_choose_layout);
        fromLangText = contentView.findViewById(R.id.human_trans_from_text);
        toLangText = contentView.findViewById(R.id.human_trans_to_text);

        //输入要翻译的文本原文内容布局
        inputEdit = contentView.findViewById(R.id.input_edit);
        inputRoot = contentView.findViewById(R.id.input_root);
        inputLengthAlertText = contentView.findViewById(R.id.input_length_alert_text);

        //进入人翻界面时出现的粘贴板布局
        clipboardLayout = contentView.findViewById(R.id.clipboard_layout);
        clipboardText = contentView.findViewById(R.id.clipboard_text);
        TextView clipboardPasteButton = contentView.findViewById(R.id.paste_btn);

        //上传图片
        uploadPicLayout = contentView.findViewById(R.id.upload_pic_layout);
        // Gets its click listener below, so each thumbnail tap reaches onItemClick.
        uploadPicGridView = (GridView) contentView.findViewById(R.id.upload_pic_gridview);
        uploadPicHint = contentView.findViewById(R.id.upload_pic_hint);

        //查看报价按钮
        getQuotesButton = contentView.findViewById(R.id.get_quotes_btn);

        //邮箱、留言输入框按钮
        emailEdit = contentView.findViewById(R.id.et_email);
        View remarkView = contentView.findViewById(R.id.linear_remark);
        emailLayout = contentView.findViewById(R.id.linear_email);
        messageText = contentView.findViewById(R.id.tv_message);
        emailClearIcon = contentView.findViewById(R.id.iv_email_clear);
        inputClearIcon = contentView.findViewById(R.id.iv_input_clear);

        //webview
        webView = contentView.findViewById(R.id.webview);

        //添加监听
        langChooseLayout.setOnClickListener(this);
        clipboardPasteButton.setOnClickListener(this);
        getQuotesButton.setOnClickListener(this);
        remarkView.setOnClickListener(this);
        inputClearIcon.setOnClickListener(this);
        contentView.findViewById(R.id.back_icon_btn).setOnClickListener(this);

        inputEdit.addTextChangedListener(new InputTextWatcher());
        inputEdit.setOnTouchListener(this);
        emailClearIcon.setOnClickListener(this);

        emailEdit.addTextChangedListener(emailTextWatcher);
        emailEdit.setOnFocusChangeListener(emailFocusListener);
        emailEdit.setOnTouchListener(emailTouchListener);
        uploadPicGridView.setOnItemClickListener(this);

        //数据初始化
        settings = AppPreferences.getInstance(getContext());
        // A fresh, empty list on each view creation; the quote flow fills it.
        uploadedFiles = new ArrayList<>();

        //初始化翻译员相关信息
        if (translator != null) {
            translatorView.setVisibility(View.VISIBLE);
            translatorDivider.setVisibility(View.VISIBLE);
            translatorView.bindTranslator(translator, 1);
            srcLang = translator.getSrcLang();
            dstLang = translator.getDstLang();
        } else {
            translatorView.setVisibility(View.GONE);
            translatorDivider.setVisibility(View.GONE);
        }

        //初始化语言方向
        fromLangText.setText(Language.getLongLang(getContext(), HumanTransHelper.getLanguageAbbrById(getContext(), srcLang)));
        toLangText.setText(Language.getLongLang(getContext(), HumanTransHelper.getLanguageAbbrById(getContext(), dstLang)));
        // Stores the starting direction so refreshLangLabels, which reads the direction back from
        // these settings, begins from the same pair.
        settings.setHumanTransLangFrom(srcLang);
        settings.setHumanTransLangTo(dstLang);

        //根据对应的type初始化界面，图片或文本输入
        if (type == HumanTransConstants.typeLiteral) { //文本翻译
            inputRoot.setVisibility(View.VISIBLE);
            inputLengthAlertText.setVisibility(View.GONE);
            clipboardLayout.setVisibility(View.VISIBLE);

            uploadPicLayout.setVisibility(View.GONE);
            uploadPicGridView.setVisibility(View.GONE);
        } else if (type == HumanTransConstants.typePhoto) { //图片翻译
            inputRoot.setVisibility(View.GONE);
            inputLengthAlertText.setVisibility(View.GONE);
            clipboardLayout.setVisibility(View.GONE);

            uploadPicLayout.setVisibility(View.VISIBLE);
            uploadPicGridView.setVisibility(View.VISIBLE);
            // The picture list exists only for photo pages; for other types it stays null, which
            // is why several readers check it for null.
            picList = new ArrayList<>();
            //刷新
            refreshPicList(true);
        }

        // 初始化webview
        webView.setBackgroundColor(0);
        // Every finished page load posts an event that onEventMainThread turns into closing the
        // loader and showing the WebView.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                EventBus.getDefault().post(new ApiResponse("human_trans_webview_load_complete"));
            }
        });
        // 绑定jsBridge
        if (jsBridge == null) {
            jsBridge = new JSBridge();
        }
        jsBridge.invoke(webView);
        // No caching, so each pay page URL is fetched fresh from the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (jsInterceptor == null) {
            jsInterceptor = new HumanTransJsBridgeHandler();
        }
        if (transInterceptor == null) {
            transInterceptor = new TransInterceptor();
        }
        jsBridge.addJSBridgeInterceptor(jsInterceptor);
        jsBridge.addJSBridgeInterceptor(transInterceptor);

        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The clipboard offer applies only to text pages whose input is still empty.
        if (type == HumanTransConstants.typeLiteral) {
            //检测剪切板的内容
            if (TextUtils.isEmpty(inputEdit.getText())) {
                CharSequence clipboardContent = ClipboardUtil.getText(getActivity());
                // Hidden first, so it is shown again only when the clipboard holds non-empty text
                // that does not start with the intent prefix below.
                clipboardLayout.setVisibility(View.GONE);
                if (clipboardContent == null || clipboardContent.length() == 0) {
                    return;
                }
                String clipboardString = clipboardContent.toString();
                if (clipboardString.startsWith("intent:#intent")) {
                    return;
                }

                if (!TextUtils.isEmpty(clipboardString)) {
                    clipboardLayout.setVisibility(View.VISIBLE);
                    clipboardText.setText(clipboardString);
                } else {
                    clipboardLayout.setVisibility(View.GONE);
                }

                LogUtil.debug("clipboardText = " + clipboardContent);
            }
        }
    }

    /**
     * 刷新上传图片列表
     * @param refreshData 是否需要重新设置adapter的数据，数据为新的对象
     */
    private void refreshPicList(boolean refreshData) {
        // Adapter is created once. With refreshData true the current picList object is handed to
        // it and rebound to the grid; with false the adapter keeps the list it already holds,
        // which works because additions and removals change that same list in place.
        if (picAdapter == null) {
            picAdapter = new UploadPicAdapter(getContext());
        }

        if (refreshData) {
            picAdapter.setPicPaths(picList);
            uploadPicGridView.setAdapter(picAdapter);
        }

        picAdapter.notifyDataSetChanged();

        // Quote button and hint both follow whether at least one picture is present.
        if (picList != null && picList.size() > 0) {
            getQuotesButton.setEnabled(true);
            uploadPicHint.setVisibility(View.VISIBLE);
        } else {
            getQuotesButton.setEnabled(false);
            uploadPicHint.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.paste_btn: //文字复制功能
                clipboardLayout.setVisibility(View.GONE);
                inputEdit.setText(clipboardText.getText());
                break;

            // Quote flow: log the tap, require a well-formed email, remember it, require a
            // successful sign-in, show the loader, upload the content, and let submitOrder load
            // the pay page once uploads succeed.
            case R.id.get_quotes_btn: { //查看报价按钮
                //统计
                if (type == HumanTransConstants.typePhoto) { //图片
                    StatService.onEvent(getContext(), "tuwen_baojia", "[人翻]点击查看报价的次数  图片");
                } else {
                    StatService.onEvent(getContext(), "tuwen_baojia", "[人翻]点击查看报价的次数  文字");
                }

                //判断邮箱不能为为空
                if (emailEdit == null || emailEdit.getText() == null || TextUtils.isEmpty(emailEdit.getText().toString())) {
                    StatService.onEvent(getContext(), "human_email", "[人翻]点击查看报价提示未填写邮箱的次数");
                    ToastUtil.show(R.string.email_empty);
                    return;
                }

                // Trimmed so surrounding spaces in an otherwise valid address do not fail the
                // pattern below.
                String email = emailEdit.getText().toString().trim();
                boolean isMatchEmail = true;
                if (TextUtils.isEmpty(email)) {
                    isMatchEmail = false;
                } else {
                    Pattern pattern = Pattern.compile("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}");
                    if (!pattern.matcher(email).matches()) {
                        isMatchEmail = false;
                    }
                }

                if (!isMatchEmail) {
                    ToastUtil.show(R.string.email_illegal);
                    return;
                }

                //缓存用户填写email
                if (emailEdit != null) {
                    // Adds the trimmed address to the saved search history.
                    String cacheEmail = emailEdit.getText().toString().trim();
                    SearchHistoryCache.getInstance(getContext()).addSearchHistory(cacheEmail);
                }

                // networkOk becomes true only when the translation-service sign-in made in onCreate
                // succeeds. Until then every quote attempt stops here.
                if (!networkOk) {
                    ToastUtil.show(R.string.network_instability);
                    return;
                }

                // On reuse the existing dialog gets its window style applied again before being
                // shown.
                if (getActivity() != null) {
                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog(getActivity());
                    } else {
                        loadingDialog.applyWindowStyle();
                    }
                    loadingDialog.show();
                }

                // Text orders upload the whole input as one item, so uploadedFiles holds at most
                // one entry before submitOrder reads its id.
                if (type == HumanTransConstants.typeLiteral) {
                    uploadedFiles.clear();
                    ImCallFacade.sendTextOrder(inputEdit.getText().toString(), srcLang, new TranslationResultCallback() {
                        @Override
                        public void onError(String message, int progress) {

                        }

                        @Override
                        public void onDataLoaded(TextInfoData pic) {
                            LogUtil.debug("on upload text success");
                            if (pic != null) {
                                uploadedFiles.add(pic);
                            }
                            // A null result leaves the list empty, which is reported as a network
                            // failure rather than submitting an order with no file.
                            if (uploadedFiles.size() == 0) {
                                loadingDialog.dismiss();
                                ToastUtil.show(R.string.network_instability);
                                return;
                            }
                            LogUtil.debug("createTextOrder");
                            submitOrder(false);
                        }

                        // Both failure callbacks undo the attempt the same way: close the loader,
                        // drop results and show the network hint.
                        @Override
                        public void onMessage(String failInfo) {
                            loadingDialog.dismiss();
                            uploadedFiles.clear();
                            ToastUtil.show(R.string.network_instability);
                        }

                        @Override
                        public void onStatus(String error) {
                            LogUtil.debug("upload text failed: " + error);
                            loadingDialog.dismiss();
                            uploadedFiles.clear();
                            ToastUtil.show(R.string.network_instability);
                        }
                    });
                } else if (type == HumanTransConstants.typePhoto) {

                    //由于在上传过程中可能存在删除本地图片的操作，因此统一将上次上传的数据清空
                    uploadedFiles.clear();

                    //从第一张开始上传图片
                    uploadPic(0);

                    //统计上传的图片数量
                    if (picList != null) {
                        // Logged right after the first upload starts, so the count is the number
                        // of pictures in the list at the time of the tap.
                        StatService.onEvent(getContext(), "tuwen_num", "[人翻]点击查看报价时，上传图片的个数   " + picList.size());
                    }
                }

                // A non-empty remark is only counted here; the remark itself is sent later with
                // the pay event.
                if (!TextUtils.isEmpty(messageText.getText().toString().trim())) {
                    StatService.onEvent(getContext(), "tuwen_liuyan", "[人翻]上传图文时，输入留言的次数");
                }

                // Scrolls to the bottom of the page once the upload has been started.
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                break;
            }

            // Opens the remark editor with the current text; onActivityResult request 2002 writes
            // the returned extra_message back into messageText.
            case R.id.linear_remark: {
                String userWords = messageText == null ? "" :messageText.getText().toString();
                HumanTransMessageFragment.start(getActivity(), userWords);
                break;
            }

            case R.id.lang_choose_layout: //选择语言
                if (getContext() == null) {
                    return;
                }

                //已指定翻译员时只能单一语言方向选择
                LanguagePickerDialog chooseDialog = new LanguagePickerDialog(getContext());
                if (translator != null && !TextUtils.isEmpty(translator.getId())) {
                    chooseDialog.setLanguages(srcLang, dstLang, false); //单一语言方向选择
                } else {
                    chooseDialog.setLanguages(srcLang, dstLang, true);
                }
                chooseDialog.show();

                break;

            case R.id.iv_input_clear: //清空点击
                if (inputEdit != null) {
                    inputEdit.setText("");
                }
                break;

            case R.id.iv_email_clear: //清空email
                if (emailEdit != null) {
                    emailEdit.setText("");
                }
                break;

            case R.id.back_icon_btn:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * 用户点击查看报价的时候，开始上传图片的操作
     *
     * @param index 从哪个图片开始上传
     */
    private void uploadPic(final int index) {
        // Uploads run one at a time: each success starts the next index and the last one submits.
        // For three pictures, 0 succeeds, then 1, then 2, and since 2 equals size minus one
        // submitOrder runs with three ids. Requires picList to be non-null, which holds on photo
        // pages.
        if (index >= picList.size()) { // 递归出口
            return;
        }
        ImCallFacade.sendImageOrder(picList.get(index), srcLang, new TranslationResultCallback() {
            @Override
            public void onDataLoaded(final TextInfoData uploadedFile) {
                LogUtil.debug("on upload pic success");
                // Continuation is posted to handler so the list update, the next upload and
                // submitOrder run on the handler's thread rather than the callback's.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (uploadedFile != null) {
                            uploadedFiles.add(uploadedFile);
                            if (index == picList.size() - 1) { // 最后一张上传成功，提交订单
                                submitOrder(false);
                            } else {
                                uploadPic(index + 1);
                            }
                        } else {
                            // A null upload result goes down the same failure path as an error
                            // status.
                            onStatus(null);
                        }
                    }
                });
            }

            @Override
            public void onError(String localPath, int percent) {
                // Only logs the path and percent; it does not stop the chain.
                LogUtil.debug("upload pic progress: " + localPath + "--" + percent);
            }

            // Any failure ends the chain: the remaining pictures are not uploaded and the partial
            // results are dropped.
            @Override
            public void onMessage(String failInfo) {
                LogUtil.debug("upload pic failed: " + failInfo);
                loadingDialog.dismiss();
                uploadedFiles.clear();
                ToastUtil.show(R.string.network_instability);
            }

            @Override
            public void onStatus(String error) {
                loadingDialog.dismiss();
                uploadedFiles.clear();
                ToastUtil.show(R.string.network_instability);
            }
        });
    }

    final void submitOrder(boolean isContinue) {
        // Nothing was uploaded, so only the loader is closed and no page is loaded.
        if (uploadedFiles.size() == 0) {
            loadingDialog.dismiss();
            return;
        }

        StringBuilder fileIds = new StringBuilder();
        // Text orders use only the first id; photo orders join every id in upload order with
        // commas, so ids a, b and c become "a,b,c".
        if (type == HumanTransConstants.typeLiteral) {
            fileIds.append(uploadedFiles.get(0).getFileId());
        } else if (type == HumanTransConstants.typePhoto) {
            for (int i = 0; i < uploadedFiles.size(); i++) {
                fileIds.append(uploadedFiles.get(i).getFileId());
                if (i != uploadedFiles.size() - 1) {
                    fileIds.append(",");
                }
            }
        }

        LogUtil.debug(uploadedFiles.size() + "--" + fileIds);

        // isContinue is true only for the keep-quotes event and is sent as "1"; a normal quote
        // sends "0".
        String continueStr = "0";
        if (isContinue) {
            continueStr = "1";
        }

        String uploadedFilesId = String.valueOf(fileIds);
        LogUtil.debug("上传文件Id：" + uploadedFilesId);

        //后面直接拼接参数
        StringBuilder url = new StringBuilder(RechargeManager.getPayPageUrl());
        // Parameter values are appended as they are, so the page receives exactly the strings held
        // in srcLang, dstLang and the translator id; the translator name is URL-encoded.
        url.append("?");
        url.append("files=");
        url.append(uploadedFilesId);
        url.append("&srcLang=");
        url.append(srcLang);
        url.append("&tarLang=");
        url.append(dstLang);
        url.append("&syslan=");
        // The default locale's language code, such as "zh", is passed as syslan.
        String language = Locale.getDefault().getLanguage();
        url.append(language);

        if (translator != null && !TextUtils.isEmpty(translator.getId())) {
            url.append("&translatorId=");
            url.append(translator.getId());
        }
        if (translator != null && !TextUtils.isEmpty(translator.getName())) {
            url.append("&translatorName=");
            url.append(Uri.encode(translator.getName()));
        }
        url.append("&iscontinue=");
        url.append(continueStr);
        // orderType is 2 for photo pages and 1 for text pages; any other type sends no orderType.
        if (type == HumanTransConstants.typePhoto) {
            url.append("&orderType=2");
        } else if (type == HumanTransConstants.typeLiteral) {
            url.append("&orderType=1");
        }
        // Loaded through the bridge; its page-finished callback later reveals the WebView and
        // closes the loader.
        jsBridge.loadUrl(String.valueOf(url));
    }

    private void showLangDialog() {
        if (getContext() == null) {
            return;
        }

        LanguagePickerDialog chooseDialog = new LanguagePickerDialog(getContext());
        // Multi-direction choice is offered only when no translator was picked.
        chooseDialog.setLanguages(srcLang, dstLang, translator == null);
        chooseDialog.show();
        // Set after show; when the dialog is dismissed the labels are rebuilt from the saved
        // direction.
        chooseDialog.setOnDismissListener(this::onLangDialogDismiss);
    }

    private void onLangDialogDismiss(DialogInterface dialog) {
        refreshLangLabels();
    }

    /**
     * Reads the direction back from settings, overwriting srcLang and dstLang, then redraws both
     * labels the same way onCreateView does.
     */
    private void refreshLangLabels() {
        //刷新主界面的语言信息
        srcLang = settings.getHumanTransLangFrom();
        dstLang = settings.getHumanTransLangTo();

        fromLangText.setText(Language.getLongLang(getContext(), HumanTransHelper.getLanguageAbbrById(getContext(), srcLang)));
        toLangText.setText(Language.getLongLang(getContext(), HumanTransHelper.getLanguageAbbrById(getContext(), dstLang)));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen closes the keyboard and the suggestion popup so neither stays over
        // the next page.
        DisplayUtil.hideSoftInput(inputEdit);
        dismissEmailSuggest();
    }

    @Override
    public void onDestroy() {
        //退出时切记保存当前语种
        settings.setHumanTransLangFrom(srcLang);
        settings.setHumanTransLangTo(dstLang);
        EventBus.getDefault().unregister(this);
        OfflineResourceUtil.clearHumanTrans(getActivity());
        // Ends the session started by the login call in onCreate.
        ImCallFacade.logout();
        super.onDestroy();
    }

    /**
     * 通过语言参数进入文本/图片翻译详情页
     * @param context 上下文
     * @param type 翻译详情页类型，文本/图片
     * @param srcLang 原始语言
     * @param dstLang 目标语言
     */
    public static void startWithLangs(Context context, int type, String srcLang, String dstLang) {
        // Both languages go in the arguments and onCreate reads them back; no translator is set on
        // this path.
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString(SRC_LANG, srcLang);
        bundle.putString(DST_LANG, dstLang);
        IOCFragmentActivity.startPage(context, HumanTransUploadFragment.class, bundle);
    }

    /**
     * 用户通过选择翻译员进入详情页，使用翻译员中的语言方向
     * @param context 上下文
     * @param type 翻译详情页类型，文本/图片
     * @param translator 翻译员对象
     */
    public static void startWithTranslator(Context context, int type, HumanTranslator translator) {
        // Only the translator is stored; onCreateView takes both languages from it.
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putParcelable("translator", translator);
        IOCFragmentActivity.startPage(context, HumanTransUploadFragment.class, bundle);
    }

    /**
     * 触摸输入框时隐藏粘贴板和邮箱提示，按下时关闭键盘
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touching the text input shows its cursor and hides the clipboard offer.
        if (v.getId() == R.id.input_edit) {
            inputEdit.setCursorVisible(true);
            clipboardLayout.setVisibility(View.GONE);
        }

        // Any touch on the input closes the email suggestions.
        dismissEmailSuggest();

        // On press the keyboard is hidden only when some view in the activity has focus and a
        // window token; returning false lets the view still handle the touch itself.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getActivity() != null && getActivity().getCurrentFocus() != null && getActivity().getCurrentFocus().getWindowToken() != null) {
                DisplayUtil.hideSoftInput(inputEdit);
            }
        }
        return false;
    }

    /**
     * 点击上传图片预览图，进入预览页面
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        StatService.onEvent(getContext(), "tuwen_view", "[人翻]上传图片后，点击图片缩略图预览的次数");
        // position indexes picList directly, so it matches the adapter's order.
        HumanTransPicFragment.startWithPreviewPath(getActivity(), picList.get(position));
    }

    @Override
    public final void onSuggestionSelected(String email) {
        dismissEmailSuggest();
        // Puts the chosen address in the field with the cursor at its end; the text watcher then
        // sees non-empty text and shows the clear icon.
        if (emailEdit != null && !TextUtils.isEmpty(email)) {
            emailEdit.setText(email);
            emailEdit.setSelection(email.length());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // These branches change picList in place and so assume a photo page. Request 1000 appends
        // a single path, 9234 appends a list of images, and 1002 swaps an edited image for its
        // original.
        if (requestCode == 1000) {
            if (data != null && data.hasExtra("pic_trans_image_url")) {
                String localUrl = data.getStringExtra("pic_trans_image_url");
                picList.add(localUrl);

                //刷新
                refreshPicList(false);
            }

        } else if (requestCode == 9234) {
            if (data != null && data.hasExtra("pic_trans_image_url")) {
                // Each returned item contributes its imageUrl, appended after the existing
                // pictures in order.
                ArrayList<HumanTransImageData> list = data.getParcelableArrayListExtra("pic_trans_image_url");
                if (list == null || list.isEmpty()) {
                    return;
                }
                for (HumanTransImageData item : list) {
                    picList.add(item.imageUrl);
                }

                //刷新
                refreshPicList(false);
            }

        } else if (requestCode == 1002) {
            if (data != null && data.hasExtra("pic_trans_image_url")) {
                String imageUrl = data.getStringExtra("pic_trans_image_url");
                String ori = data.getStringExtra("pic_trans_image_url_ori");

                //用新图片替换原始图片
               int index = picList.indexOf(ori);
               if (index >= 0) {
                   picList.remove(index);
                   picList.add(index, imageUrl);
               }

                //刷新
                refreshPicList(false);
            }

        } else if (requestCode == 2002) {
            // Remark text comes back from the message editor and is shown as is.
            if (data != null && data.hasExtra("extra_message")) {
                String message = data.getStringExtra("extra_message");
                if (messageText != null) {
                    messageText.setText(message);
                }
            }
        }
    }

    /**
     * 处理H5及各页面发来的事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("ClickableViewAccessibility")
    public void onEventMainThread(ApiResponse event) {
        // Events are dropped while the fragment is not visible, including its own page-finished
        // event.
        if (!isVisible()) {
            return;
        }

        String action = event.getKey();
        JSONObject data = event.getData();

        // Resubmits the same uploaded files with iscontinue set to "1"; no new upload is made.
        if ("human_trans_keep_quotes".equals(action)) { //保持购物车订单
            submitOrder(true);
        } else if ("human_trans_change_lang".equals(action)) { //重新选择语言方向
            showLangDialog();
        } else if ("human_trans_pay".equals(action)) { //付款
            if (data != null) {
                // The flag is inverted for the server: {"useBalance":true} sends "0", false sends
                // "1", and a missing key keeps "1".
                String useBalance = "1"; //0表示已经使用余额，1尚未使用余额
                if (data.has("useBalance")) {
                    boolean isUsed = data.optBoolean("useBalance");
                    useBalance = isUsed ? "0" : "1";
                }
                String couponId = null;
                if (data.has("couponId")) {
                    couponId = data.optString("couponId");
                }

                //统计
                if (type == HumanTransConstants.typePhoto) { //图片
                    StatService.onEvent(getContext(), "tuwen_pay", "[人翻]点击付款的次数  图片");
                } else {
                    StatService.onEvent(getContext(), "tuwen_pay", "[人翻]点击付款的次数  文字");
                }

                // Order parameters: the language pair, the balance flag, an optional coupon, the
                // content kind, any non-empty translator details, the remark, the email and the
                // push id.
                Map<String, String> temp = new HashMap<>();
                temp.put("srcLang", srcLang);
                temp.put("tarLang", dstLang);
                temp.put("balance", useBalance);
                if (!TextUtils.isEmpty(couponId)) {
                    temp.put("coupon", couponId);
                }

                if (type == HumanTransConstants.typePhoto) {
                    temp.put("translateType", "image");
                } else if (type == HumanTransConstants.typeLiteral) {
                    temp.put("translateType", "text");
                }

                if (translator != null) {
                    if (!TextUtils.isEmpty(translator.getId())) {
                        temp.put("translatorId", translator.getId());
                    }
                    if (!TextUtils.isEmpty(translator.getName())) {
                        temp.put("translatorName", translator.getName());
                    }
                    if (!TextUtils.isEmpty(translator.getHeadUrl())) {
                        temp.put("translatorHead", translator.getHeadUrl());
                    }
                    if (!TextUtils.isEmpty(translator.getDesc())) {
                        temp.put("translatorIns", translator.getDesc());
                    }
                }

                //留言
                temp.put("remark", String.valueOf(messageText.getText()).trim());
                // 支付邮箱
                temp.put("email", emailEdit.getText().toString().trim());
                //渠道号
                Context context = getContext();
                String chanelId = PushServiceHolder.getPushId();
                temp.put("chanelId", chanelId);
                //上传文件Id
                List<String> body = new ArrayList<>();
                if (type == HumanTransConstants.typeLiteral) {
                    body.add(0, uploadedFiles.get(0).getFileId());
                } else if (type == HumanTransConstants.typePhoto) {
                    for (int i = 0; i < uploadedFiles.size(); i++) {
                        body.add(uploadedFiles.get(i).getFileId());
                    }
                }
                // A separate local is needed because useBalance is reassigned above and so cannot
                // be captured by the anonymous callback.
                String balance = useBalance;

                // The request is asynchronous; success hands the response and balance flag to
                // onOrderCreated, failure only closes the loader.
                TranslateApi.createTransOrder(getContext(), body, temp, new com.baidu.rp.lib.net.JsonCallback<JSONObject>() {
                    @Override
                    protected void onSuccess(JSONObject result) {
                        onOrderCreated(result, balance);
                    }

                    @Override
                    protected void onFailure(Throwable message) {
                        loadingDialog.dismiss();
                    }
                });

                // Records once that an order has been placed; later calls leave the flag as it is.
                if (!settings.hasHumanTransOrder()) {
                    settings.markHumanTransOrder();
                }
            }
        } else if ("human_trans_upload_add_pic".equals(action)) { //添加图片
            if (getContext() != null) {
                // The picture-source dialog is built once and reused.
                if (addPicDialog == null) {
                    addPicDialog = new SelectPhotoModeDialog(getContext());
                }
                addPicDialog.show();
            }
        } else if ("human_trans_upload_delete_pic".equals(action)) {
            //删除图片
            int position = data.optInt("position");
            // optInt gives 0 when position is missing; an index past the end is ignored. The
            // adapter shares this list, so a notify is enough.
            if (picList != null && picList.size() > position) {
                picList.remove(position);
                picAdapter.notifyDataSetChanged();
            }

            //根据图片数量决定查看报价按钮是否可以点击
            if (picList != null && picList.size() > 0) {
                uploadPicHint.setVisibility(View.VISIBLE);
                getQuotesButton.setEnabled(true);
            } else {
                uploadPicHint.setVisibility(View.GONE);
                getQuotesButton.setEnabled(false);
            }

        } else if ("human_trans_upload_select_camera".equals(action)) {
            //统计
            StatService.onEvent(getContext(), "tuwen_source", "[人翻]图片翻译选择图片的来源  拍照");
            HumanTransPicFragment.launch(getActivity());
        } else if ("human_trans_upload_select_alubm".equals(action)) {
            //统计
            StatService.onEvent(getContext(), "tuwen_source", "[人翻]图片翻译选择图片的来源  相册");
            // Caps album picks at five pictures in total: with 3 already added, 2 more may be
            // chosen; the max keeps the count from going negative, and with no list the full 5 are
            // allowed.
            int leftCount = 5;
            if (picList != null) {
                leftCount = Math.max(0, 5 - picList.size());
            }
            HumanTransPicSelectFragment.launch(getActivity(), leftCount);
        } else if ("human_trans_close_pay_webview".equals(action)) { //付款webview关闭的通知
            // Closing the pay page also drops the uploaded ids, so the next quote uploads again.
            webView.setVisibility(View.GONE);
            loadingDialog.dismiss();
            if (uploadedFiles != null) {
                uploadedFiles.clear();
            }

            if (data != null) {
                // errno 0 only logs, 1 reopens the language dialog, 2 shows the order-count hint
                // and any other value the network hint; a missing errno reads as 0, and with no
                // data nothing is shown.
                int errno = data.optInt("errno");
                if (errno == 0) {
                    LogUtil.debug("error 0");
                } else if (errno == 1) {
                    showLangDialog();
                } else if (errno == 2) {
                    ToastUtil.show(R.string.human_trans_order_count_illegal_hint);
                } else {
                    ToastUtil.show(R.string.network_instability);
                }
            }

        } else if ("update_human_trans_language".equals(action)) { //更新语言方向信息
            // The new direction is read from settings.
            refreshLangLabels();
        } else if ("human_trans_webview_load_complete".equals(action)) {
            //webview加载完成，关闭加载框
            loadingDialog.dismiss();
            // Revealed only after the page has loaded, behind the closed loader.
            webView.setVisibility(View.VISIBLE);
        } else if ("human_trans_webview_coupon_show".equals(action)) {
            if (data == null) {
                return;
            }

            // While the coupon area is open the WebView keeps its gestures from the scrolling
            // parent; when closed the default handling returns.
            boolean isCouponBtnOpen = data.optBoolean("isOpen", false);
            if (isCouponBtnOpen) {
                webView.setOnTouchListener(webTouchListener);
            } else {
                webView.setOnTouchListener(null);
            }
        }
    }

    /**
     * 下单结果处理：已支付则进入订单详情，支付中则继续支付
     */
    private void onOrderCreated(JSONObject result, String balance) {
        LogUtil.debug("下单成功 = " + result);
        try {
            // A response without a data object makes orderData null, so the next call throws and
            // the catch below prints the stack trace.
            JSONObject orderData = result.optJSONObject("data");
            String status = orderData.optString("status");
            String orderId = orderData.optString("orderid");
            // Paid at once: open the order detail, record which kind of content, balance use and
            // entry page the payment came from, then close this page.
            if ("PAY_SUCCESS".equals(status)) {
                HumanTransOrderDetailFragment.openOrderDetail(getContext(), orderId);
                if (type == HumanTransConstants.typePhoto) {
                    StatService.onEvent(getContext(), "tuwen_paysuc", "[人翻]成功付款的次数  图片");
                } else {
                    StatService.onEvent(getContext(), "tuwen_paysuc", "[人翻]成功付款的次数  文字");
                }
                // "0" means the balance was used, matching the inversion in the pay event.
                if ("0".equals(balance)) {
                    StatService.onEvent(getContext(), "tuwen_yue", "[人翻]成功付款时使用余额的次数");
                }
                if ("page_trans_result".equals(settings.getHumanTransPageFrom())) {
                    StatService.onEvent(getContext(), "human_trans_suc",
                            "[人翻]成功发起人工翻译的次数-从翻译结果页进入 " + HumanTransHelper.getMessageTypeName(type));
                } else {
                    StatService.onEvent(getContext(), "human_mini_suc",
                            "[人翻]成功发起人工翻译的次数-从小应用进入 " + HumanTransHelper.getMessageTypeName(type));
                }
                finish();
                return;
            }
            // Payment still in progress: the whole response goes to PolymerPay, and its success
            // opens the order detail and closes this page. Other statuses cause no action here.
            if ("PAY_PAYING".equals(status)) {
                if (payHandler == null) {
                    payHandler = new PolymerPay(getActivity());
                }
                payHandler.startPay(result, new PolymerPay.PayCallback() {
                    @Override
                    public void onSuccess(String desc) {
                        HumanTransOrderDetailFragment.openOrderDetail(getContext(), orderId);
                        finish();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //以下为邮箱弹窗方法
    private void showEmailSuggest() {
        if (getContext() == null) {
            return;
        }

        // The popup is created once with this fragment as listener, so picks come back to
        // onSuggestionSelected.
        if (emailSuggestPopup == null) {
            emailSuggestPopup = new EmailSuggestPopup(getContext());
            emailSuggestPopup.setListener(this);
        }

        // Skips showing when already open, since the watcher and the touch listener may both ask
        // for it.
        if (!emailSuggestPopup.isShowing()) {
            emailSuggestPopup.showSuggestions(emailLayout);
        }
    }

    private void dismissEmailSuggest() {
        if (emailSuggestPopup != null && emailSuggestPopup.isShowing()) {
            emailSuggestPopup.dismiss();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private View.OnTouchListener emailTouchListener = this::onEmailFieldTouch;

    /**
     * Same rule as the text watcher: suggestions only for an empty field. Returning false keeps
     * the field's normal touch handling.
     */
    private boolean onEmailFieldTouch(View v, MotionEvent event) {
        if (!(v instanceof EditText)) {
            return false;
        }

        EditText field = (EditText) v;
        String input = field.getText().toString();
        if (TextUtils.isEmpty(input)) {
            showEmailSuggest();
        } else {
            dismissEmailSuggest();
        }
        return false;
    }

    private View.OnFocusChangeListener emailFocusListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            String email = emailEdit != null ? emailEdit.getText().toString() : "";
            // The clear icon shows only while the field has focus and holds text; losing focus
            // always hides it.
            int minVisibility = hasFocus && !TextUtils.isEmpty(email) ? View.VISIBLE : View.GONE;
            if (emailClearIcon != null) {
                emailClearIcon.setVisibility(minVisibility);
            }
        }
    };

    @SuppressLint("ClickableViewAccessibility")
    private View.OnTouchListener webTouchListener = HumanTransUploadFragment::onWebViewTouch;

    private static boolean onWebViewTouch(View v, MotionEvent event) {
        WebView webView = (WebView) v;
        // Asks the ancestors, including the ScrollView, not to intercept this gesture, so the page
        // itself receives it; returning false lets the WebView handle the event as usual.
        webView.requestDisallowInterceptTouchEvent(true);
        return false;
    }
}
