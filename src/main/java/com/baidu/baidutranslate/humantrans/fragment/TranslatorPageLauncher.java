/*
 * Runs the screen where a user submits text or photos for human translation, reviews a quote in an
 * embedded WebView and pays. onCreate reads the launch arguments and starts an IM login, and only
 * a successful login sets canSubmit. The quote button checks the email, then uploads the text, or
 * each picture in turn, through ImCallFacade and collects the returned file records in
 * uploadedImages. submitOrder then loads a pay-page URL built from those file IDs through the
 * JSBridge. The web page drives the rest through ApiResponse events on the main thread: keep the
 * quote, change languages, add or delete pictures, close the page, or pay. Paying creates the
 * order with TranslateApi, and onOrderCreated either opens the order detail or starts PolymerPay.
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
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.data.model.Language;
import com.baidu.baidutranslate.humantrans.callback.TranslationResultCallback;
import com.baidu.baidutranslate.humantrans.data.HumanTransImageData;
import com.baidu.baidutranslate.humantrans.data.HumanTranslator;
import com.baidu.baidutranslate.humantrans.data.TextInfoData;
import com.baidu.baidutranslate.humantrans.adapter.UploadPicAdapter;
import com.baidu.baidutranslate.humantrans.imbridge.HumanTransConstants;
import com.baidu.baidutranslate.humantrans.imbridge.HumanTransHelper;
import com.baidu.baidutranslate.humantrans.imbridge.HumanTransJsBridgeHandler;
import com.baidu.baidutranslate.humantrans.imbridge.ImCallFacade;
import com.baidu.baidutranslate.humantrans.imbridge.SearchHistoryCache;
import com.baidu.baidutranslate.humantrans.pay.PolymerPay;
import com.baidu.baidutranslate.humantrans.pay.RechargeManager;
import com.baidu.baidutranslate.humantrans.widget.EmailSuggestPopup;
import com.baidu.baidutranslate.humantrans.widget.HumanTranslatorView;
import com.baidu.baidutranslate.humantrans.widget.LanguagePickerDialog;
import com.baidu.baidutranslate.humantrans.widget.LoadingDialog;
import com.baidu.baidutranslate.humantrans.widget.SelectPhotoModeDialog;
import com.baidu.baidutranslate.router.push.PushServiceHolder;
import com.baidu.baidutranslate.trans.overlay.TransInterceptor;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.util.JSBridge;
import com.baidu.baidutranslate.util.OfflineResourceUtil;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.ClipboardUtil;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.widget.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 人工翻译提交界面
 */
public class TranslatorPageLauncher extends PageFragment implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
        EmailSuggestPopup.SuggestionListener {
    /**
     * Shown with its divider only when a translator came in the arguments; onCreateView binds it
     * and takes both languages from it.
     */
    private HumanTranslatorView translatorView;
    private View translatorDivider;
    private TextView fromLangText;
    private TextView toLangText;
    private View inputRoot;
    private EditText inputEdit;
    private TextView inputLengthAlert;
    private View clipboardLayout;
    private TextView clipboardText;
    private View uploadPicLayout;
    private GridView uploadPicGrid;
    private View uploadPicHint;
    /**
     * Enabled by InputTextWatcher for non-empty text, and by updatePicViews or the delete-picture
     * event when at least one picture is listed.
     */
    private TextView quotesButton;

    private EditText emailEdit;
    private EditText phoneEdit;
    private View emailLayout;
    private TextView remarkText;
    private View emailClearIcon;
    private View phoneClearIcon;
    private View inputClearIcon;
    private ScrollView scrollView;
    /**
     * Hosts the quote and pay page that submitOrder loads; the load-complete event makes it
     * visible and the close event hides it again.
     */
    WebView webView;

    /**
     * Language IDs, not abbreviations; each label converts them with getLanguageAbbrById first.
     * They come from the arguments or the translator, are reloaded from AppPreferences by
     * reloadLanguages, and are written back to the preferences in onCreateView and onDestroy.
     */
    private String srcLang, dstLang;
    private HumanTranslator translator;
    /**
     * Read from the "type" argument and left at 0 when that key is missing. It selects the layout,
     * the upload path, the orderType query value and the translateType pay parameter; values other
     * than typeLiteral and typePhoto match none of those branches.
     */
    int type;
    AppPreferences prefs;

    /**
     * Created on the first quote click that has an activity and reused afterwards; it is dismissed
     * on upload failure, on load completion, on closing the pay page and on order-creation
     * failure.
     */
    LoadingDialog loadingDialog;

    // 已经上传成功的文件列表
    List<TextInfoData> uploadedImages;

    // IM登录成功后才允许提交
    boolean canSubmit = false;

    /**
     * Created lazily the first time an order comes back with status PAY_PAYING.
     */
    PolymerPay payHelper;

    /**
     * Receives picUrls only through updatePicViews(true); later list edits rely on
     * notifyDataSetChanged to refresh the grid.
     */
    private UploadPicAdapter picAdapter;
    // 上传的图片localPath
    private List<String> picUrls;

    /**
     * Built on the first add-picture event from the page and reused for later ones.
     */
    private SelectPhotoModeDialog addPicDialog;
    /**
     * Built lazily by showEmailTip, with this fragment as its SuggestionListener.
     */
    private EmailSuggestPopup emailTipPopup;

    /**
     * Created once and kept if the view is recreated; onCreateView attaches it to each new
     * WebView.
     */
    private JSBridge jsBridge;
    private HumanTransJsBridgeHandler humanTransInterceptor;
    private TransInterceptor transInterceptor;

    /**
     * Ordering matters here: the IM login is asynchronous, so canSubmit stays false until
     * onSuccess runs, and a quote click before then only shows the network toast. A failed login
     * is only logged, and the flag stays false for the life of the fragment. The EventBus
     * registration at the end pairs with the unregister in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 进入页面时登录IM
        ImCallFacade.login(HumanTransHelper.getCurrentUid(), new ImCallFacade.ImListener() {
            @Override
            public void onSuccess() {
                canSubmit = true;
            }

            @Override
            public void onFail(int code, String message) {
                Logger.logInfo("login failed: " + message);
            }
        });

        // Each key is read only when present, so missing keys leave the defaults: type 0, null
        // languages, no translator and no preset content.
        Bundle argus = getArguments();
        if (argus != null) {
            if (argus.containsKey("type")) {
                type = argus.getInt("type");
            }
            if (argus.containsKey("src_lang")) {
                srcLang = argus.getString("src_lang");
            }
            if (argus.containsKey("dst_lang")) {
                dstLang = argus.getString("dst_lang");
            }
            if (argus.containsKey("translator")) {
                translator = argus.getParcelable("translator");
            }
            if (argus.containsKey("src_content")) {
                srcContent = argus.getString("src_content");
            }
        }

        int adjustFlag = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
        // typeLiteral and typeZero show the keyboard on entry; every other type starts with it
        // hidden. Resize mode is always added so the layout shrinks above the keyboard.
        if (type == HumanTransConstants.typeLiteral || type == HumanTransConstants.typeZero) {
            // 文字输入时弹出键盘
            adjustFlag = WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;
        }

        // The window is touched only while the fragment is attached to an activity that has a
        // window; otherwise the soft-input mode is left as it was.
        if (getActivity() != null && getActivity().getWindow() != null) {
            getActivity().getWindow().setSoftInputMode(adjustFlag | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        // 订阅H5透传事件
        EventBus.getDefault().register(this);
    }

    /**
     * Preset input text from startWithContent; onCreateView copies it into the input box only for
     * typeLiteral and only when it is non-empty.
     */
    private String srcContent;

    /**
     * Binds every view and listener, then applies the translator, the languages and the
     * type-specific layout, then prepares the WebView bridge. The input box uses this fragment's
     * onTouch, while the email box uses editTouchListener so that touching an empty email field
     * opens the suggestion popup.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_human_trans_upload, container, false);

        scrollView = (ScrollView) view.findViewById(R.id.scrollview);

        translatorView = (HumanTranslatorView) view.findViewById(R.id.translator_layout);
        translatorDivider = view.findViewById(R.id.translator_divider);

        View langChooseLayout = view.findViewById(R.id.lang_choose_layout);
        fromLangText = (TextView) view.findViewById(R.id.human_trans_from_text);
        toLangText = (TextView) view.findViewById(R.id.human_trans_to_text);

        inputEdit = (EditText) view.findViewById(R.id.input_edit);
        inputRoot = view.findViewById(R.id.input_root);
        inputLengthAlert = (TextView) view.findViewById(R.id.input_length_alert_text);
        clipboardLayout = view.findViewById(R.id.clipboard_layout);
        clipboardText = (TextView) view.findViewById(R.id.clipboard_text);
        TextView pasteButton = (TextView) view.findViewById(R.id.paste_btn);
        uploadPicLayout = view.findViewById(R.id.upload_pic_layout);
        uploadPicGrid = (GridView) view.findViewById(R.id.upload_pic_gridview);
        uploadPicHint = view.findViewById(R.id.upload_pic_hint);
        quotesButton = (TextView) view.findViewById(R.id.get_quotes_btn);

        emailEdit = (EditText) view.findViewById(R.id.et_email);
        phoneEdit = (EditText) view.findViewById(R.id.et_phone);
        View remarkLayout = view.findViewById(R.id.linear_remark);
        emailLayout = view.findViewById(R.id.linear_email);
        remarkText = (TextView) view.findViewById(R.id.tv_message);
        emailClearIcon = view.findViewById(R.id.iv_email_clear);
        phoneClearIcon = view.findViewById(R.id.iv_phone_clear);
        inputClearIcon = view.findViewById(R.id.iv_input_clear);

        webView = (WebView) view.findViewById(R.id.webview);

        langChooseLayout.setOnClickListener(this);
        pasteButton.setOnClickListener(this);
        quotesButton.setOnClickListener(this);
        remarkLayout.setOnClickListener(this);
        inputClearIcon.setOnClickListener(this);
        view.findViewById(R.id.back_icon_btn).setOnClickListener(this);
        inputEdit.addTextChangedListener(new InputTextWatcher());
        inputEdit.setOnTouchListener(this);

        emailClearIcon.setOnClickListener(this);
        phoneClearIcon.setOnClickListener(this);
        emailEdit.addTextChangedListener(emailWatcher);
        emailEdit.setOnFocusChangeListener(emailFocusListener);
        emailEdit.setOnTouchListener(editTouchListener);
        phoneEdit.addTextChangedListener(phoneWatcher);
        phoneEdit.setOnFocusChangeListener(phoneFocusListener);

        uploadPicGrid.setOnItemClickListener(this);

        prefs = AppPreferences.getInstance(getContext());

        // A fresh list on every view creation; it holds the file records returned by the uploads,
        // in upload order.
        uploadedImages = new ArrayList<>();

        // A translator overrides any src_lang and dst_lang arguments, which matters for
        // startWithTranslator because it passes no language arguments at all.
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

        fromLangText.setText(Language.getLongLang(getContext(),
                HumanTransHelper.getLanguageAbbrById(getContext(), srcLang)));
        toLangText.setText(Language.getLongLang(getContext(),
                HumanTransHelper.getLanguageAbbrById(getContext(), dstLang)));

        // Stores the current pair under the same preference keys that reloadLanguages reads back
        // after the language picker closes.
        prefs.setHumanTransLangFrom(srcLang);
        prefs.setHumanTransLangTo(dstLang);

        // Only the text and photo types change visibility here; any other type keeps the layout's
        // own defaults.
        if (type == HumanTransConstants.typeLiteral) {
            // 输入框
            inputRoot.setVisibility(View.VISIBLE);
            inputLengthAlert.setVisibility(View.GONE);
            clipboardLayout.setVisibility(View.VISIBLE);
            uploadPicLayout.setVisibility(View.GONE);
            uploadPicGrid.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(srcContent)) {
                inputEdit.setText(srcContent);
            }
        } else if (type == HumanTransConstants.typePhoto) {
            // 图片列表
            inputRoot.setVisibility(View.GONE);
            inputLengthAlert.setVisibility(View.GONE);
            clipboardLayout.setVisibility(View.GONE);
            uploadPicLayout.setVisibility(View.VISIBLE);
            uploadPicGrid.setVisibility(View.VISIBLE);

            // picUrls is created only for the photo type, so the picture code paths depend on this
            // branch having run.
            picUrls = new ArrayList<>();
            // With the list still empty, this attaches the adapter, disables the quote button and
            // hides the hint.
            updatePicViews(true);
        }

        // Color 0 is fully transparent, so the page background shows through until the web content
        // paints.
        webView.setBackgroundColor(0);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load every navigation itself rather than
                // handing it to another app.
                return false;
            }
        });
        if (jsBridge == null) {
            jsBridge = new JSBridge();
        }
        // The WebView is handed to the bridge here, before the interceptors are added and before
        // submitOrder loads any page through jsBridge.loadUrl.
        jsBridge.invoke(webView);
        // No cache, so every quote request fetches the pay page again instead of showing an
        // earlier quote.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // 拦截
        if (humanTransInterceptor == null) {
            humanTransInterceptor = new HumanTransJsBridgeHandler();
        }
        if (transInterceptor == null) {
            transInterceptor = new TransInterceptor();
        }
        // Both interceptors are added on every onCreateView, reusing the same instances when the
        // view is rebuilt.
        jsBridge.addJSBridgeInterceptor(humanTransInterceptor);
        jsBridge.addJSBridgeInterceptor(transInterceptor);

        return view;
    }

    /**
     * For text orders with an empty input box, offers the current clipboard text as a paste
     * suggestion each time the page resumes. Text the user has already typed suppresses the offer.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (type == HumanTransConstants.typeLiteral) {
            if (TextUtils.isEmpty(inputEdit.getText())) {
                CharSequence clipboardStr = ClipboardUtil.getClipboardText(getActivity());

                // The bar is hidden before any check, so each early return below leaves it hidden.
                clipboardLayout.setVisibility(View.GONE);
                if (clipboardStr == null || clipboardStr.length() == 0) {
                    return;
                }

                String temp = clipboardStr.toString();
                // 排除intent链接
                if (temp.startsWith("intent:#intent")) {
                    return;
                }

                if (!TextUtils.isEmpty(temp)) {
                    clipboardLayout.setVisibility(View.VISIBLE);
                    clipboardText.setText(temp);
                } else {
                    clipboardLayout.setVisibility(View.GONE);
                }
                Logger.logInfo("clipboardText = " + clipboardStr);
            }
        }
    }

    /**
     * fromInit is true only from onCreateView, where the adapter gets the list and is attached to
     * the grid. Later calls only refresh it. The quote button and hint then follow the list size:
     * no pictures means disabled and hidden, one or more means enabled and visible.
     */
    private void updatePicViews(boolean fromInit) {
        if (picAdapter == null) {
            picAdapter = new UploadPicAdapter(getContext());
        }

        if (fromInit) {
            picAdapter.setPicPaths(picUrls);
            uploadPicGrid.setAdapter(picAdapter);
        }

        picAdapter.notifyDataSetChanged();

        if (picUrls != null && picUrls.size() > 0) {
            quotesButton.setEnabled(true);
            uploadPicHint.setVisibility(View.VISIBLE);
        } else {
            quotesButton.setEnabled(false);
            uploadPicHint.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches by view id. The quote branch runs its checks in a fixed order: statistics event,
     * empty email, email pattern, saving the email to history, the IM login flag, the loading
     * dialog, then the upload for the current type.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_quotes_btn:
                if (type == HumanTransConstants.typePhoto) {
                    // 图片查看报价次数
                    StatService.onEvent(getContext(), "tuwen_baojia", "[人翻]点击查看报价的次数  图片");
                } else {
                    // 文字查看报价次数
                    StatService.onEvent(getContext(), "tuwen_baojia", "[人翻]点击查看报价的次数  文字");
                }
                // 未输入邮箱不让提交
                if (emailEdit == null || emailEdit.getText() == null || TextUtils.isEmpty(emailEdit.getText().toString())) {
                    // Only a completely empty field stops here; whitespace-only text passes and is
                    // caught by the trimmed check below.
                    StatService.onEvent(getContext(),
                            "human_email",
                            "[人翻]点击查看报价提示未填写邮箱的次数");
                    ToastUtils.show(R.string.email_empty);
                    return;
                }
                // Trimmed, so spaces around an otherwise valid address do not fail the pattern.
                String email = emailEdit.getText().toString().trim();
                //对邮箱进行简单校验
                if (TextUtils.isEmpty(email)) {
                    ToastUtils.show(R.string.email_illegal);
                    return;
                } else {
                    //使用正则校验邮箱地址是否合法
                    Pattern p = Pattern.compile("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}");
                    // matches() tests the whole string against the pattern: a local part of
                    // letters, digits and . _ % + -, an @, a domain, a dot, and a final label of 2
                    // to 4 letters. A value with no dot after the @ fails, and so does one whose
                    // last label has 5 or more letters.
                    Matcher matcher = p.matcher(email);
                    if (!matcher.matches()) {
                        ToastUtils.show(R.string.email_illegal);
                        return;
                    }
                }
                // The trimmed email goes into search history before the canSubmit check, so it is
                // saved even when the IM login has not finished.
                if (emailEdit != null) {
                    final String emailStr = emailEdit.getText().toString().trim();
                    SearchHistoryCache.getInstance(getContext()).addSearchHistory(emailStr);
                }
                // Only a successful IM login in onCreate sets this flag.
                if (!canSubmit) {
                    ToastUtils.show(R.string.network_instability);
                    return;
                }
                // A reused dialog gets applyWindowStyle before show; the dialog then stays up
                // until success, failure or a page event dismisses it.
                if (getActivity() != null) {
                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog(getActivity());
                    } else {
                        loadingDialog.applyWindowStyle();
                    }
                    loadingDialog.show();
                }
                if (type == HumanTransConstants.typeLiteral) {
                    // The whole input text is sent as a single order. onDataLoaded adds the
                    // returned record and posts onTextUploaded through handler, so the follow-up
                    // runs on the handler's thread rather than the callback's. onMessage and
                    // onStatus both count as failure, while onError only logs progress.
                    uploadedImages.clear();
                    // 输入框，提交文字
                    ImCallFacade.sendTextOrder(inputEdit.getText().toString(), srcLang,
                            new TranslationResultCallback() {
                                @Override
                                public void onDataLoaded(TextInfoData data) {
                                    // A null record adds nothing, and onTextUploaded then sees an
                                    // empty list and reports failure.
                                    Logger.logInfo("on upload text success");
                                    if (data != null) {
                                        uploadedImages.add(data);
                                    }
                                    // onTextUploaded goes on to submitOrder(false), which builds
                                    // the pay URL from the single uploaded file.
                                    handler.post(() -> onTextUploaded());
                                }

                                @Override
                                public void onMessage(String msg) {
                                    // Unlike onDataLoaded, this failure path calls onUploadFailed
                                    // directly instead of posting through handler.
                                    onUploadFailed();
                                }

                                @Override
                                public void onError(String mm, int i) {
                                    Logger.logInfo("upload text progress: " + mm + "--" + i);
                                }

                                @Override
                                public void onStatus(String status) {
                                    Logger.logInfo("upload text failed: " + status);
                                    onUploadFailed();
                                }
                            });
                } else if (type == HumanTransConstants.typePhoto) {
                    // Clears earlier results and starts the upload chain at the first picture;
                    // uploadPic calls submitOrder only after the last picture succeeds.
                    uploadedImages.clear();
                    uploadPic(0);

                    // 图片个数
                    if (picUrls != null) {
                        // The statistics label carries the number of pictures at the moment of the
                        // click.
                        StatService.onEvent(getContext(),
                                "tuwen_num",
                                "[人翻]点击查看报价时，上传图片的个数   " + picUrls.size());
                    }
                }
                // 留言
                if (!TextUtils.isEmpty(remarkText.getText().toString().trim())) {
                    // Counted only when the remark text is non-blank after trimming.
                    StatService.onEvent(getContext(), "tuwen_liuyan", "[人翻]上传图文时，输入留言的次数");
                }
                // Scrolls to the bottom of the form after the upload has started.
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                break;

            // Setting empty text fires emailWatcher, which hides the clear icon and opens the
            // suggestion popup.
            case R.id.iv_email_clear:
                if (emailEdit != null) {
                    emailEdit.setText("");
                }
                break;
            // Setting empty text fires phoneWatcher, which hides the phone clear icon.
            case R.id.iv_phone_clear:
                if (phoneEdit != null) {
                    phoneEdit.setText("");
                }
                break;
            case R.id.back_icon_btn:
                finish();
                break;
            // Language editing is allowed (third argument true) only when there is no translator
            // or its id is empty. No dismiss listener is set here, unlike showLangChooser, so
            // these labels refresh through the update_human_trans_language event.
            case R.id.lang_choose_layout:
                if (getContext() == null) {
                    break;
                }
                LanguagePickerDialog dialog = new LanguagePickerDialog(getContext());
                if (translator != null && !TextUtils.isEmpty(translator.getId())) {
                    dialog.setLanguages(srcLang, dstLang, false);
                } else {
                    dialog.setLanguages(srcLang, dstLang, true);
                }
                dialog.show();
                break;
            // The empty text runs InputTextWatcher, which hides the clear icon and the length
            // alert and disables the quote button.
            case R.id.iv_input_clear:
                if (inputEdit != null) {
                    inputEdit.setText("");
                }
                break;
            // Copies the offered clipboard text into the input box and hides the bar;
            // InputTextWatcher then updates the button and the length alert.
            case R.id.paste_btn:
                clipboardLayout.setVisibility(View.GONE);
                inputEdit.setText(clipboardText.getText());
                break;
            // Opens the remark page with the current text; remarkText is updated in
            // onActivityResult's extra_message branch.
            case R.id.linear_remark:
                String msg = remarkText == null ? "" : remarkText.getText().toString();
                HumanTransMessageFragment.start(getActivity(), msg);
                break;
            default:
                break;
        }
    }

    /**
     * Uploads the pictures one at a time: the next upload starts only after the previous one
     * succeeds, so uploadedImages keeps the order of picUrls. With three pictures, index 0 adds
     * its record and calls uploadPic(1), index 1 calls uploadPic(2), and index 2 equals size - 1
     * and calls submitOrder(false). An index past the end returns without uploading.
     */
    private void uploadPic(final int index) {
        if (index >= picUrls.size()) {
            return;
        }
        ImCallFacade.sendImageOrder(picUrls.get(index), srcLang, new TranslationResultCallback() {
            // A null result is handled as a failed upload. The last-picture check reads
            // picUrls.size() when the callback runs.
            private void handleUploaded(TextInfoData data, int index) {
                if (data != null) {
                    uploadedImages.add(data);
                    // With a single picture, index 0 is already the last one, so submitOrder runs
                    // straight after the first upload.
                    if (index == picUrls.size() - 1) {
                        // 最后一张
                        submitOrder(false);
                    } else {
                        uploadPic(index + 1);
                    }
                } else {
                    onUploadFailed();
                }
            }

            @Override
            public void onDataLoaded(final TextInfoData data) {
                Logger.logInfo("on upload pic success");
                // Posted through handler so that handleUploaded, and any later submitOrder or next
                // upload, runs on the handler's thread.
                handler.post(() -> handleUploaded(data, index));
            }

            @Override
            public void onMessage(String msg) {
                // Any failure abandons the whole chain: the collected records are dropped and no
                // later picture is sent.
                loadingDialog.dismiss();

                uploadedImages.clear();

                ToastUtils.show(R.string.network_instability);
            }

            @Override
            public void onError(String msg, int i) {
                // Only logged; the chain waits for onDataLoaded, onMessage or onStatus to continue
                // or stop.
                Logger.logInfo("upload pic progress: " + msg + "--" + i);
            }

            @Override
            public void onStatus(String s) {
                Logger.logInfo("upload pic failed: " + s);

                // Same cleanup as onMessage: dismiss the dialog, drop partial results, show the
                // network toast.
                loadingDialog.dismiss();

                uploadedImages.clear();

                ToastUtils.show(R.string.network_instability);
            }
        });
    }

    /**
     * @param iscontinue 是否保留当前报价，true：保留，false：重新获取报价
     */
    void submitOrder(boolean iscontinue) {
        // count becomes the iscontinue query value: "1" keeps the current quote, "0" asks for a
        // new one.
        String count = "0";
        // With no uploaded records there is nothing to quote, so only the loading dialog is
        // dismissed.
        if (uploadedImages.size() == 0) {
            loadingDialog.dismiss();
            return;
        }
        // A text order uses only the first record's file ID. A photo order joins all IDs with
        // commas, so IDs A, B, C give "A,B,C". Any other type leaves the string empty.
        StringBuilder files = new StringBuilder();
        if (type == HumanTransConstants.typeLiteral) {
            // 文字翻译只有一个文件
            files.append(uploadedImages.get(0).getFileId());
        } else if (type == HumanTransConstants.typePhoto) {
            // 全图片翻译，逗号分隔
            for (int i = 0; i < uploadedImages.size(); i++) {
                files.append(uploadedImages.get(i).getFileId());
                if (i != uploadedImages.size() - 1) {
                    files.append(",");
                }
            }
        }

        Logger.logInfo(uploadedImages.size() + "--" + files);

        if (iscontinue) {
            count = "1";
        }

        final String filesStr = String.valueOf(files);
        Logger.logInfo("上传文件Id：" + filesStr);
        // The query is appended in order: files, srcLang, tarLang, syslan (the device language
        // code, such as "en"), then the optional translatorId and translatorName, iscontinue, and
        // orderType 2 for photos or 1 for text. Only translatorName passes through Uri.encode; the
        // other values are appended as they are.
        StringBuilder url = new StringBuilder(RechargeManager.getPayPageUrl());
        url.append("?");
        url.append("files=");
        url.append(filesStr);
        url.append("&srcLang=");
        url.append(srcLang);
        url.append("&tarLang=");
        url.append(dstLang);
        url.append("&syslan=");
        url.append(Locale.getDefault().getLanguage());
        if (translator != null && !TextUtils.isEmpty(translator.getId())) {
            url.append("&translatorId=");
            url.append(translator.getId());
        }
        if (translator != null && !TextUtils.isEmpty(translator.getName())) {
            url.append("&translatorName=");
            url.append(Uri.encode(translator.getName()));
        }
        url.append("&iscontinue=");
        url.append(count);
        if (type == HumanTransConstants.typePhoto) {
            url.append("&orderType=2");
        } else if (type == HumanTransConstants.typeLiteral) {
            url.append("&orderType=1");
        }

        // Loaded through the bridge so its interceptors see the page; the loading dialog stays up
        // until the page sends the load-complete or close event.
        jsBridge.loadUrl(String.valueOf(url));
    }

    /**
     * Reached from the page's change-language event and from close errno 1. Languages are editable
     * only when there is no translator at all.
     */
    private void showLangChooser() {
        if (getContext() == null) {
            return;
        }
        LanguagePickerDialog dialog = new LanguagePickerDialog(getContext());
        dialog.setLanguages(srcLang, dstLang, (translator == null));
        dialog.show();
        // The dismiss listener is set after show and reloads both languages from preferences when
        // the dialog closes.
        dialog.setOnDismissListener(this::onLangChooserDismissed);
    }

    private void onLangChooserDismissed(DialogInterface dialog) {
        reloadLanguages();
    }

    /**
     * Treats AppPreferences as the source of the current pair: both fields are overwritten from it
     * and both labels are rebuilt.
     */
    private void reloadLanguages() {
        srcLang = prefs.getHumanTransLangFrom();
        dstLang = prefs.getHumanTransLangTo();
        fromLangText.setText(Language.getLongLang(getContext(),
                HumanTransHelper.getLanguageAbbrById(getContext(), srcLang)));
        toLangText.setText(Language.getLongLang(getContext(),
                HumanTransHelper.getLanguageAbbrById(getContext(), dstLang)));
    }

    /**
     * Hides the keyboard and the email suggestion popup whenever the page pauses.
     */
    @Override
    public void onPause() {
        super.onPause();
        // 收键盘
        DensityUtil.hideKeyboard(inputEdit);
        // 隐藏email提示
        hideEmailTip();
    }

    /**
     * Saves the current language pair and reverses what onCreate started: the EventBus
     * registration and the IM login. It also clears the human-translation offline resources for
     * the activity.
     */
    @Override
    public void onDestroy() {
        prefs.setHumanTransLangFrom(srcLang);
        prefs.setHumanTransLangTo(dstLang);

        // 取消订阅
        EventBus.getDefault().unregister(this);

        OfflineResourceUtil.clearHumanTrans(getActivity());

        ImCallFacade.logout();
        super.onDestroy();
    }

    /**
     * 启动页面，设置类型和语言
     */
    public static void startWithType(Context context, int type, String srcLangId, String dstLangId) {
        // Opens the page with a type and language IDs but no preset text or translator.
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("src_lang", srcLangId);
        bundle.putString("dst_lang", dstLangId);
        IOCFragmentActivity.startPage(context, TranslatorPageLauncher.class, bundle);
    }

    /**
     * 启动页面，设置内容
     */
    public static void startWithContent(Context context, String content, String srcLangId, String dstLangId) {
        // Always opens a text order; onCreateView puts the content into the input box when it is
        // non-empty.
        Bundle bundle = new Bundle();
        bundle.putInt("type", HumanTransConstants.typeLiteral);
        bundle.putString("src_lang", srcLangId);
        bundle.putString("dst_lang", dstLangId);
        bundle.putString("src_content", content);
        IOCFragmentActivity.startPage(context, TranslatorPageLauncher.class, bundle);
    }

    /**
     * 启动页面，设置译员
     */
    public static void startWithTranslator(Context context, int type, HumanTranslator translator) {
        // Passes no language IDs, because onCreateView reads them from the translator.
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putParcelable("translator", translator);
        IOCFragmentActivity.startPage(context, TranslatorPageLauncher.class, bundle);
    }


    /**
     * Touching the input shows its cursor and hides the paste bar. Every touch through this
     * listener hides the email popup, and an ACTION_DOWN while the window has a focused view hides
     * the keyboard. Returning false lets the EditText still handle the touch itself.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.input_edit:
                inputEdit.setCursorVisible(true);
                clipboardLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        hideEmailTip();
        // 触摸时收起键盘
        if (event.getAction() == MotionEvent.ACTION_DOWN && getActivity() != null
                && getActivity().getCurrentFocus() != null && getActivity().getCurrentFocus().getWindowToken() != null) {
            DensityUtil.hideKeyboard(inputEdit);
        }

        return false;
    }

    /**
     * Opens a full preview of the picture whose local path sits at the tapped grid position in
     * picUrls.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        StatService.onEvent(getContext(), "tuwen_view", "[人翻]上传图片后，点击图片缩略图预览的次数");
        // 查看大图
        HumanTransPicFragment.startWithPreviewPath(getActivity(), picUrls.get(position));
    }

    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs the
     * fragment.
     */
    Handler handler = new Handler();

    /**
     * The setText call fires emailWatcher, which hides the popup again and shows the clear icon;
     * setSelection puts the cursor after the last character.
     */
    @Override
    public final void onSuggestionSelected(String suggestion) {
        hideEmailTip();
        if (emailEdit != null && !TextUtils.isEmpty(suggestion)) {
            emailEdit.setText(suggestion);
            emailEdit.setSelection(suggestion.length());
        }
    }

    /**
     * Request 1000 appends one local path, 9234 appends every imageUrl from a list, and 1002 swaps
     * an edited picture in at the original's position. Each of these refreshes the grid and button
     * through updatePicViews(false). Request 2002 copies extra_message into the remark.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) {
            // 返回上传图片的本地路径
            if (data != null && data.hasExtra("pic_trans_image_url")) {
                String path = data.getStringExtra("pic_trans_image_url");
                picUrls.add(path);
                // 更新适配器
                updatePicViews(false);
            }
        } else if (requestCode == 9234) {
            if (data != null && data.hasExtra("pic_trans_image_url")) {
                ArrayList<HumanTransImageData> list = data.getParcelableArrayListExtra("pic_trans_image_url");
                if (list == null || list.isEmpty()) {
                    return;
                }
                for (HumanTransImageData it : list) {
                    picUrls.add(it.imageUrl);
                }
                // 更新适配器
                updatePicViews(false);
            }
        } else if (requestCode == 1002) {
            if (data != null && data.hasExtra("pic_trans_image_url")) {
                String path = data.getStringExtra("pic_trans_image_url");
                String oriPath = data.getStringExtra("pic_trans_image_url_ori");
                // The edited path is put back at the same index, so with [p0, p1, p2] and original
                // p1 the list becomes [p0, new, p2].
                int index = picUrls.indexOf(oriPath);
                picUrls.remove(index);
                picUrls.add(index, path);
                // 更新适配器
                updatePicViews(false);
            }
        } else if (requestCode == 2002 && data != null && data.hasExtra("extra_message")) {
            // 从留言界面返回的内容
            String msg = data.getStringExtra("extra_message");
            if (remarkText != null) {
                remarkText.setText(msg);
            }
        }
    }

    /**
     * 使用EventBus，接收H5唤起插件后的透传通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("ClickableViewAccessibility")
    public void onEventMainThread(ApiResponse apiResponse) {
        // Events are dropped while this fragment is not visible. Each page key is handled in its
        // own branch that returns, so at most one branch runs per event.
        if (!isVisible()) {
            return;
        }
        String key = apiResponse.getKey();
        JSONObject jsonObject = apiResponse.getData();
        // Resubmits with iscontinue set to 1, reusing the records already in uploadedImages; if
        // they were cleared, submitOrder only dismisses the dialog.
        if ("human_trans_keep_quotes".equals(key)) {
            // 保持当前报价重新提交订单
            submitOrder(true);
            return;
        }

        if ("human_trans_change_lang".equals(key)) {
            // 切换语言
            showLangChooser();
            return;
        }
        if ("human_trans_pay".equals(key)) {
            // 创建订单并支付
            if (jsonObject != null) {
                final String usebalance;
                // The flag is inverted into the balance parameter: useBalance true sends "0" and
                // anything else sends "1". onOrderCreated reads "0" as meaning the balance was
                // used.
                if (jsonObject.has("useBalance") && jsonObject.optBoolean("useBalance")) {
                    usebalance = "0";
                } else {
                    usebalance = "1";
                }
                // Stays null when the key is absent and is added to params only when non-empty.
                String couponId = null;
                if (jsonObject.has("couponId")) {
                    couponId = jsonObject.optString("couponId");
                }

                if (type == HumanTransConstants.typePhoto) {
                    // 图片转文字支付次数
                    StatService.onEvent(getContext(), "tuwen_pay", "[人翻]点击付款的次数  图片");
                } else {
                    // 文字支付次数
                    StatService.onEvent(getContext(), "tuwen_pay", "[人翻]点击付款的次数  文字");
                }
                // translateType is set only for the photo and text types, and each translator
                // field is added only when non-empty.
                Map<String, String> params = new HashMap<>();
                params.put("srcLang", srcLang);
                params.put("tarLang", dstLang);
                params.put("balance", usebalance);

                if (!TextUtils.isEmpty(couponId)) {
                    params.put("coupon", couponId);
                }
                if (type == HumanTransConstants.typePhoto) {
                    // 图片转文字
                    params.put("translateType", "image");
                } else if (type == HumanTransConstants.typeLiteral) {
                    // 文字转文字
                    params.put("translateType", "text");
                }

                if (translator != null) {
                    if (!TextUtils.isEmpty(translator.getId())) {
                        params.put("translatorId", translator.getId());
                    }
                    if (!TextUtils.isEmpty(translator.getName())) {
                        params.put("translatorName", translator.getName());
                    }
                    if (!TextUtils.isEmpty(translator.getHeadUrl())) {
                        params.put("translatorHead", translator.getHeadUrl());
                    }
                    if (!TextUtils.isEmpty(translator.getDesc())) {
                        params.put("translatorIns", translator.getDesc());
                    }
                }
                // 留言
                params.put("remark", String.valueOf(remarkText.getText()).trim());

                // 邮箱
                params.put("email", emailEdit.getText().toString().trim());

                params.put("phone", phoneEdit.getText().toString().trim());
                // The push channel ID is sent only when one is available.
                String channelId = PushServiceHolder.getPushId();
                if (channelId != null) {
                    params.put("chanelId", channelId);
                }

                // Mirrors submitOrder's choice: a text order sends only the first file ID, a photo
                // order sends every ID in upload order.
                List<String> files = new ArrayList<>();
                if (type == HumanTransConstants.typeLiteral) {
                    // 文字翻译只有一个文件
                    files.add(0, uploadedImages.get(0).getFileId());
                } else if (type == HumanTransConstants.typePhoto) {
                    // 全图片翻译
                    for (int i = 0; i < uploadedImages.size(); i++) {
                        files.add(uploadedImages.get(i).getFileId());
                    }
                }

                // Success goes to onOrderCreated with the balance flag; failure only dismisses the
                // loading dialog.
                TranslateApi.createTransOrder(getContext(), files, params, new com.baidu.rp.lib.net.JsonCallback<JSONObject>() {

                    @Override
                    protected void onSuccess(JSONObject result) {
                        onOrderCreated(result, usebalance);
                    }

                    @Override
                    protected void onFailure(Throwable t) {
                        loadingDialog.dismiss();
                    }
                });
                // Marked as soon as the request is sent, not when the order succeeds.
                if (!prefs.hasHumanTransOrder()) {
                    prefs.markHumanTransOrder();
                }
            }
            return;
        }

        if ("human_trans_upload_add_pic".equals(key)) {
            // 点击加号添加图片
            if (getContext() != null) {
                if (addPicDialog == null) {
                    addPicDialog = new SelectPhotoModeDialog(getContext());
                }
                addPicDialog.show();
            }
            return;
        }

        // optInt falls back to 0 when position is missing. Removal happens only for an index
        // within the list, and the hint and quote button then follow the list size just as in
        // updatePicViews.
        if ("human_trans_upload_delete_pic".equals(key)) {
            // 从H5通知中删除某个位置的上传图片
            int position = jsonObject.optInt("position");
            if (picUrls != null && picUrls.size() > position) {
                picUrls.remove(position);
                picAdapter.notifyDataSetChanged();
            }
            if (picUrls != null && picUrls.size() > 0) {
                uploadPicHint.setVisibility(View.VISIBLE);
                quotesButton.setEnabled(true);
            } else {
                uploadPicHint.setVisibility(View.GONE);
                quotesButton.setEnabled(false);
            }

            return;
        }

        if ("human_trans_upload_select_camera".equals(key)) {
            // 选择相机
            StatService.onEvent(getContext(), "tuwen_source", "[人翻]图片翻译选择图片的来源  拍照");
            HumanTransPicFragment.launch(getActivity());
            return;
        }

        // Up to five pictures in total, so the album picker gets the remaining count: three
        // pictures already listed give 2, and five or more give 0.
        if ("human_trans_upload_select_alubm".equals(key)) {
            StatService.onEvent(getContext(), "tuwen_source", "[人翻]图片翻译选择图片的来源  相册");
            // 选择相册
            int maxPickCount = 5;
            if (picUrls != null) {
                maxPickCount -= picUrls.size();
                if (maxPickCount <= 0) {
                    maxPickCount = 0;
                }
            }
            AlbumSelectFragment.launch(getActivity(), maxPickCount);
            return;
        }

        // Hides the page, dismisses the dialog and drops the uploaded records, so the next quote
        // uploads everything again. errno 0 only logs, 1 reopens the language picker, 2 shows the
        // order-count hint, and any other value shows the network toast; with no data nothing
        // further happens.
        if ("human_trans_close_pay_webview".equals(key)) {
            webView.setVisibility(View.GONE);
            loadingDialog.dismiss();
            if (uploadedImages != null) {
                uploadedImages.clear();
            }
            if (jsonObject != null) {
                int errno = jsonObject.optInt("errno");
                if (errno == 0) {
                    Logger.logInfo("error 0");
                    return;
                }
                if (errno == 1) {
                    showLangChooser();
                    return;
                }

                if (errno == 2) {
                    // 订单数量不合法
                    ToastUtils.show(R.string.human_trans_order_count_illegal_hint);
                    return;
                }

                // 其他错误
                ToastUtils.show(R.string.network_instability);
            }
            return;
        }

        if ("update_human_trans_language".equals(key)) {
            reloadLanguages();
            return;
        }
        // Closes the wait begun by submitOrder: the dialog goes away and the loaded page is shown.
        if ("human_trans_webview_load_complete".equals(key)) {
            loadingDialog.dismiss();
            webView.setVisibility(View.VISIBLE);
            return;
        }

        // While the page reports an open coupon panel, webTouchListener stops the enclosing views
        // from taking over the WebView's touches; a closed panel removes it.
        if ("human_trans_webview_coupon_show".equals(key)) {
            if (jsonObject == null) {
                return;
            }
            boolean isOpen = jsonObject.optBoolean("isOpen", false);
            if (isOpen) {
                webView.setOnTouchListener(webTouchListener);
            } else {
                webView.setOnTouchListener(null);
            }
            return;
        }
    }

    /**
     * The popup is anchored to the email row and shown only when not already showing, so repeated
     * empty-field triggers do not stack popups.
     */
    private void showEmailTip() {
        if (getContext() == null) {
            return;
        }
        if (emailTipPopup == null) {
            emailTipPopup = new EmailSuggestPopup(getContext());
            emailTipPopup.setListener(this);
        }
        if (!emailTipPopup.isShowing()) {
            emailTipPopup.showSuggestions(emailLayout);
        }
    }

    /**
     * Safe to call at any time: it does nothing before the popup exists or while it is hidden.
     */
    private void hideEmailTip() {
        if (emailTipPopup != null && emailTipPopup.isShowing()) {
            emailTipPopup.dismiss();
        }
    }

    // 文字上传完成后创建订单
    private void onTextUploaded() {
        // An empty list here means the text upload returned no record, which is reported like any
        // other upload failure.
        if (uploadedImages.size() == 0) {
            loadingDialog.dismiss();
            ToastUtils.show(R.string.network_instability);
            return;
        }
        Logger.logInfo("createTextOrder");
        submitOrder(false);
    }

    /**
     * Shared failure cleanup for the text path: dismiss the dialog, drop partial records, show the
     * network toast.
     */
    private void onUploadFailed() {
        loadingDialog.dismiss();
        uploadedImages.clear();
        ToastUtils.show(R.string.network_instability);
    }

    /**
     * 下单结果处理
     *
     * @param balance "0"表示使用了余额
     */
    private void onOrderCreated(JSONObject result, String balance) {
        // Reads status and orderid from the data object. PAY_SUCCESS opens the order detail,
        // records the statistics and closes this page. PAY_PAYING hands the full result to
        // PolymerPay, whose success callback opens the detail and closes the page. Any other
        // status does nothing, and any exception, including a missing data object, is caught and
        // printed.
        Logger.logInfo("下单成功 = " + result);
        try {
            JSONObject data = result.optJSONObject("data");
            String status = data.optString("status");
            final String orderId = data.optString("orderid");
            if ("PAY_SUCCESS".equals(status)) {
                OrderDetailFragment.start(getContext(), orderId);
                if (type == HumanTransConstants.typePhoto) {
                    StatService.onEvent(getContext(), "tuwen_paysuc", "[人翻]成功付款的次数  图片");
                } else {
                    StatService.onEvent(getContext(), "tuwen_paysuc", "[人翻]成功付款的次数  文字");
                }
                if ("0".equals(balance)) {
                    StatService.onEvent(getContext(), "tuwen_yue", "[人翻]成功付款时使用余额的次数");
                }
                // The statistics event depends on the page-from preference: page_trans_result
                // selects the result-page event, and any other value selects the mini-app event.
                if ("page_trans_result".equals(prefs.getHumanTransPageFrom())) {
                    StatService.onEvent(getContext(), "human_trans_suc",
                            "[人翻]成功发起人工翻译的次数-从翻译结果页进入 " + HumanTransHelper.getMessageTypeName(type));
                } else {
                    StatService.onEvent(getContext(), "human_mini_suc",
                            "[人翻]成功发起人工翻译的次数-从小应用进入 " + HumanTransHelper.getMessageTypeName(type));
                }
                finish();
                return;
            }
            if ("PAY_PAYING".equals(status)) {
                if (payHelper == null) {
                    payHelper = new PolymerPay(getActivity());
                }
                payHelper.startPay(result, new PolymerPay.PayCallback() {
                    @Override
                    public void onSuccess(String desc) {
                        OrderDetailFragment.start(getContext(), orderId);
                        finish();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty email field opens the suggestion popup and hides the clear icon; any text hides the
     * popup and shows the icon.
     */
    private TextWatcher emailWatcher = new TextWatcher() {
        @Override
        public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public final void afterTextChanged(Editable editable) {
            if (editable.toString().length() == 0) {
                // 显示下拉提示框
                showEmailTip();
                if (emailClearIcon != null) {
                    emailClearIcon.setVisibility(View.GONE);
                }
            } else {
                hideEmailTip();
                if (emailClearIcon != null) {
                    emailClearIcon.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * The phone clear icon is shown only while the field has text.
     */
    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public final void afterTextChanged(Editable editable) {
            if (editable.toString().length() == 0) {
                if (phoneClearIcon != null) {
                    phoneClearIcon.setVisibility(View.GONE);
                }
            } else {
                if (phoneClearIcon != null) {
                    phoneClearIcon.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Attached only to the email field.
     */
    @SuppressLint("ClickableViewAccessibility")
    private View.OnTouchListener editTouchListener = (v, event) -> onEditTouch(v, event);

    /**
     * Only EditText views are handled: an empty field opens the suggestion popup and a filled one
     * closes it. Returning false keeps normal touch handling.
     */
    private boolean onEditTouch(View v, MotionEvent event) {
        if (!(v instanceof EditText)) {
            return false;
        }

        // 显示下拉提示框
        String string = ((EditText) v).getText().toString();
        if (TextUtils.isEmpty(string)) {
            showEmailTip();
        } else {
            // 隐藏下拉框
            hideEmailTip();
        }
        return false;
    }

    /**
     * The email clear icon shows only while the field has focus and holds text, so leaving the
     * field always hides it.
     */
    private View.OnFocusChangeListener emailFocusListener = new View.OnFocusChangeListener() {
        @Override
        public final void onFocusChange(View v, boolean hasFocus) {
            String string = "";
            if (emailEdit != null) {
                string = emailEdit.getText().toString();
            }
            int resId = View.GONE;
            if (hasFocus && !TextUtils.isEmpty(string)) {
                resId = View.VISIBLE;
            }
            if (emailClearIcon != null) {
                emailClearIcon.setVisibility(resId);
            }
        }
    };

    /**
     * Same rule as the email listener, applied to the phone field and its clear icon.
     */
    private View.OnFocusChangeListener phoneFocusListener = new View.OnFocusChangeListener() {
        @Override
        public final void onFocusChange(View v, boolean hasFocus) {
            String string = "";
            if (phoneEdit != null) {
                string = phoneEdit.getText().toString();
            }
            int resId = View.GONE;
            if (hasFocus && !TextUtils.isEmpty(string)) {
                resId = View.VISIBLE;
            }
            if (phoneClearIcon != null) {
                phoneClearIcon.setVisibility(resId);
            }
        }
    };

    /**
     * Recomputes the clear icon, the length alert and the quote button after every edit. Lengths 0
     * to 4995 hide the alert, 4996 to 4999 show the warning string with the current count (for
     * example "4997"), and 5000 or more show the over-limit string and send a statistics event.
     * Each span colors the text from the start up to the first "/" in the string.
     */
    final class InputTextWatcher implements TextWatcher {
        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public final void afterTextChanged(Editable s) {
            int len = s.length();

            int resId = View.VISIBLE;
            if (len == 0) {
                resId = View.GONE;
            }
            if (inputClearIcon != null) {
                inputClearIcon.setVisibility(resId);
            }

            if (len > 4999) {
                // 字数超过限制4999
                StatService.onEvent(getContext(), "tuwen_exceed", "[人翻]输入文字超过字数限制的次数");
                String temp = getString(R.string.human_input_length_alert_red);
                inputLengthAlert.setVisibility(View.VISIBLE);
                SpannableStringBuilder style = new SpannableStringBuilder(temp);
                style.setSpan(new ForegroundColorSpan(Color.parseColor("#D0021B")), 0, temp.indexOf("/"), Spannable
                        .SPAN_EXCLUSIVE_EXCLUSIVE);
                inputLengthAlert.setText(style);
            } else if (len > 4995) {
                // 字数接近限制4999
                inputLengthAlert.setVisibility(View.VISIBLE);
                String temp = getString(R.string.human_input_length_alert_yellow, String.valueOf(len));
                SpannableStringBuilder style = new SpannableStringBuilder(temp);
                style.setSpan(new ForegroundColorSpan(Color.parseColor("#F5A623")), 0, temp.indexOf("/"), Spannable
                        .SPAN_EXCLUSIVE_EXCLUSIVE);
                inputLengthAlert.setText(style);
            } else {
                inputLengthAlert.setVisibility(View.GONE);
            }

            // Any non-empty text enables the button; the length alert alone never disables it.
            if (len > 0) {
                quotesButton.setEnabled(true);
            } else {
                quotesButton.setEnabled(false);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private View.OnTouchListener webTouchListener = TranslatorPageLauncher::onWebTouch;

    /**
     * Asks the parent views, the ScrollView among them, not to intercept this touch sequence, so
     * scrolling inside the page stays in the WebView. Returning false still lets the WebView
     * handle the event itself.
     */
    private static boolean onWebTouch(View v, MotionEvent event) {
        WebView webView = (WebView) v;
        webView.requestDisallowInterceptTouchEvent(true);
        return false;
    }
}
