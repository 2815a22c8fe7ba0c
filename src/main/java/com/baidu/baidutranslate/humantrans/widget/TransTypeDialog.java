/*
 * Lets the user pick literal, photo or voice human translation, then carries that choice through
 * click logging, network and login checks to a translator page or a translation screen. Literal
 * and photo go straight to showTransDialog. Other types first fetch and store the language price,
 * then either show a ChargingDialog, whose contact callback returns through
 * TransTypeSelectListener, or call checkBalanceAndTranslate directly. That method either opens a
 * low-balance dialog handled by BalanceDialogListener or starts HumanTransFragment, asking for the
 * microphone first on the voice path.
 */
package com.baidu.baidutranslate.humantrans.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.BasePermissionActivity;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.common.data.model.Language;
import com.baidu.baidutranslate.common.util.ActivityUtils;
import com.baidu.baidutranslate.common.util.permission.PermissionCallback;
import com.baidu.baidutranslate.common.util.permission.PermissionCodes;
import com.baidu.baidutranslate.common.util.permission.PermissionDialogs;
import com.baidu.baidutranslate.common.util.permission.PermissionRequest2;
import com.baidu.baidutranslate.common.view.TextButtonDialog;
import com.baidu.baidutranslate.data.parser.JsonResponseParser;
import com.baidu.baidutranslate.humantrans.data.BalanceInfo;
import com.baidu.baidutranslate.humantrans.data.HumanTranslator;
import com.baidu.baidutranslate.humantrans.fragment.HumanTransFragment;
import com.baidu.baidutranslate.humantrans.fragment.TranslatorPageLauncher;
import com.baidu.baidutranslate.humantrans.imbridge.HumanTransConstants;
import com.baidu.baidutranslate.humantrans.imbridge.HumanTransHelper;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.baidutranslate.util.login.LoginCallback;
import com.baidu.baidutranslate.util.login.LoginManager;
import com.baidu.baidutranslate.widget.FullWidthDialog;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.widget.ToastUtils;
import com.baidu.sapi2.SapiAccountManager;

import java.util.Map;

public final class TransTypeDialog extends FullWidthDialog implements View.OnClickListener, PermissionCallback {

    /**
     * Package-private: BalanceDialogListener reads it for its events and navigation.
     */
    Context context;
    private AppPreferences preferences;
    private String srcLang, dstLang, from;
    private HumanTranslator translator;
    /**
     * Stays 0 until setMode is called. Value 1 hides the voice button and enables the return
     * event, 2 to 5 pick event ids in logTranslateClick, and anything else falls through to the
     * human_fast event.
     */
    private int mode;
    private TextView voiceTransBtn;
    /**
     * This is true from each show until a button click clears it, so dismiss logs the return event
     * only for dismissals no button caused.
     */
    private boolean logOnDismiss = true;
    /**
     * Set by the login success callback so the re-entrant translateWithLogin call does not log the
     * click a second time.
     */
    private boolean skipClickLog = false;

    /**
     * Language-pair form: with no translator, every later launch uses srcLang and dstLang. The
     * view is inflated here, so voiceTransBtn exists before setMode runs.
     */
    public TransTypeDialog(Context context, String srcLang, String dstLang) {
        super(context);
        this.context = context;
        this.srcLang = srcLang;
        this.dstLang = dstLang;
        applyWindowStyle();
    }

    /**
     * The translator must not be null, because its languages are read at once.
     */
    public TransTypeDialog(Context context, HumanTranslator translator) {
        super(context);
        this.context = context;
        this.translator = translator;
        srcLang = translator.getSrcLang();
        dstLang = translator.getDstLang();
        applyWindowStyle();
    }

    /**
     * 从来源显示
     * @param mode 来自哪里
     */
    public void setMode(int mode) {
        // Must run before a translator-backed literal or photo click, because this is the only
        // place preferences is assigned and showTransDialog reads it.
        this.mode = mode;
        preferences = AppPreferences.getInstance(context);
        // Re-reads the pair so that a translator set after construction overrides the
        // constructor's languages.
        if (translator != null) {
            srcLang = translator.getSrcLang();
            dstLang = translator.getDstLang();
        }
        if(this.mode == 1) {
            voiceTransBtn.setVisibility(View.GONE);
        }else {
            voiceTransBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置来源（不同页面的来源）
     * @param from 所在的具体页面
     */
    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * Replaces the language pair with the translator's pair. A null translator throws here.
     */
    public void setTranslator(HumanTranslator translator) {
        this.translator = translator;
        srcLang = translator.getSrcLang();
        dstLang = translator.getDstLang();
    }

    private void applyWindowStyle() {
        // All four buttons go to onClick, which tells them apart by id. Only voiceTransBtn is
        // kept, so that setMode can toggle it.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_human_trans_type, null);
        TextView literalTransBtn = (TextView) view.findViewById(R.id.literal_trans_btn);
        TextView photoTransBtn = (TextView) view.findViewById(R.id.photo_trans_btn);
        voiceTransBtn = (TextView) view.findViewById(R.id.voice_trans_btn);
        ImageView closeBtn = view.findViewById(R.id.close_btn);
        literalTransBtn.setOnClickListener(this);
        photoTransBtn.setOnClickListener(this);
        voiceTransBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        setContentView(view);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close_btn) {
            if(mode == 1) {
                StatService.onEvent(context, "human_fast", "[人翻]点击人翻首页快速图文翻译的次数 返回");
            }
            // Cleared before dismiss so the overridden dismiss does not log a second return event;
            // for mode 1 the close button has already logged one above.
            logOnDismiss = false;
            dismiss();
        } else if (id == R.id.literal_trans_btn) {
            // Literal calls translateWithLogin before dismiss, photo and voice call it after. In
            // every case the flag is already false, so no return event is logged.
            logOnDismiss = false;
            translateWithLogin(HumanTransConstants.typeLiteral);
            dismiss();
        } else if (id == R.id.photo_trans_btn) {
            logOnDismiss = false;
            dismiss();
            translateWithLogin(HumanTransConstants.typePhoto);
        }else if (id == R.id.voice_trans_btn) {
            logOnDismiss = false;
            dismiss();
            translateWithLogin(HumanTransConstants.typeVoice);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The back key, an outside touch or any dismiss not started by a button arrives here with
        // the flag still true.
        if(logOnDismiss && mode == 1) {
            StatService.onEvent(context, "human_fast", "[人翻]点击人翻首页快速图文翻译的次数 返回");
        }
     }

    @Override
    public void show() {
        super.show();
        // Set after super.show so every time the dialog opens again the return log is re-armed.
        logOnDismiss = true;
    }

    private void requestRecordPermission(HumanTranslator humanTranslator, BalanceInfo balanceInfo) {
        // Registers this dialog as the permission callback, so the rationale, denial and never-ask
        // results come to the methods at the end. It then asks for RECORD_AUDIO with the
        // microphone title and message, and the lambda starts the translation once access is
        // granted. An activity of neither type, or an IOCFragmentActivity with no current page,
        // returns without asking or launching.
        Activity activity = ActivityUtils.getActivity(getContext());
        CharSequence translationText = context.getString(R.string.discover_human_translation);
        String message = context.getResources().getString(R.string.permission_pre_hint_desc_micro_phone, translationText);
        String title = context.getResources().getString(R.string.permission_pre_hint_title_micro_phone);
        if (activity instanceof IOCFragmentActivity) {
            IOCFragmentActivity ioc = (IOCFragmentActivity) activity;
            PageFragment currentFragment = ioc.getCurrentPage();
            if(currentFragment ==null){
                return;
            }
            currentFragment.setPermissionDelegate(this);
            currentFragment.permissionRequest(() -> launchTranslation(humanTranslator, balanceInfo),
                    title,
                    message,
                    Manifest.permission.RECORD_AUDIO);
        } else if (activity instanceof BasePermissionActivity){
            BasePermissionActivity basePermissionActivity = (BasePermissionActivity) activity;
            basePermissionActivity.setPermissionListener(this);
            basePermissionActivity.requestPermissionsWithRationale(() -> launchTranslationFallback(humanTranslator, balanceInfo),
                    title,
                    message,
                    new String[]{ Manifest.permission.RECORD_AUDIO });
        }

    }

    private void launchTranslation(HumanTranslator translator, BalanceInfo balanceInfo) {
        // The context must be an Activity, or the cast throws. A null translator starts with the
        // stored pair, otherwise the translator is used; both pass the whole BalanceInfo.
        if(translator == null) {
            HumanTransFragment.start((Activity) context, srcLang, dstLang, balanceInfo);
        }else {
            HumanTransFragment.start((Activity) context, translator, balanceInfo);
        }
    }

    private void launchTranslationFallback(HumanTranslator translator, BalanceInfo balanceInfo) {
        // The grant action for the BasePermissionActivity path; it chooses between the two starts
        // in the same way.
        if(translator == null) {
            HumanTransFragment.start((Activity) context, srcLang, dstLang, balanceInfo);
        }else {
            HumanTransFragment.start((Activity) context, translator, balanceInfo);
        }
    }

    /**
     * 发起人翻按钮之后的统计
     * @param transType    发起人翻的类型
     */
    private void logTranslateClick(int transType) {
        // Mode picks the event id: 4 gives human_me_cf, 2 or 3 gives human_me_co, 5 gives
        // human_star, and any other mode, including 0 and 1, gives human_fast. Each label ends
        // with the message type name of transType.
        if(mode == 4){
            StatService.onEvent(context, "human_me_cf", "[人翻个人中心]点击收藏译员页联系译员的点击次数 " + HumanTransHelper.getMessageTypeName(transType));
        }else if(mode == 3 || mode == 2){
            StatService.onEvent(context, "human_me_co", "[人翻个人中心]点击订单历史记录页联系译员的次数 " + HumanTransHelper.getMessageTypeName(transType));
        }else if(mode == 5) {
            StatService.onEvent(context, "human_star", "[人翻]点击明星译员处的联系译员按钮的次数 " + HumanTransHelper.getMessageTypeName(transType));
        } else {
            StatService.onEvent(context, "human_fast", "[人翻]点击人翻首页快速图文翻译的次数 " + HumanTransHelper.getMessageTypeName(transType));
        }
        // 发起人工翻译数据统计
        if ("page_trans_result".equals(from)) {
            StatService.onEvent(context, "human_trans_click", "[人翻]发起人工翻译的次数-从翻译结果页进入 " + HumanTransHelper.getMessageTypeName(transType));
        } else {
            StatService.onEvent(context, "human_mini_click", "[人翻]发起人工翻译的次数-从小应用进入 " + HumanTransHelper.getMessageTypeName(transType));
        }
    }

    /**
     * Package-private so TransTypeSelectListener can call it. Offline, it shows a toast and makes
     * no request. The callbacks run after the request completes, by which time the type dialog has
     * already been dismissed.
     */
    void checkBalanceAndTranslate(final int transType) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtils.showToast(R.string.network_unavailable_check);
            return;
        }
        TranslateApi.fetchAccount(context, new SimpleCallback<String>() {
            @Override
            protected void onSuccess(String result) {
                super.onSuccess(result);
                BalanceInfo balanceInfo = JsonResponseParser.parseVoiceAccount(result);
                // A response that does not parse does nothing, with no toast.
                if (balanceInfo != null) {
                    Logger.logInfo("balance = " + balanceInfo.getBalance());
                    // HumanTransHelper judges the balance against the type and the language pair.
                    // When it is too low, the dialog is shown and the return skips every launch.
                    if(HumanTransHelper.isRemainInsufficient(context, balanceInfo.getBalance(), transType, srcLang, dstLang)) {
                        Logger.logInfo("showNotEnoughMoneyDialog " + context);
                        StatService.onEvent(context, "human_nobalance", "[人翻]发起语音翻译时出现余额不足弹窗的次数");
                        // 余额不足弹窗
                        TextButtonDialog dialog = new TextButtonDialog(context, 0);
                        dialog.setTitleText(R.string.ht_dialog_not_enough_money);
                        dialog.setDescription(R.string.ht_dialog_not_enough_money_hint);
                        dialog.setPositiveText(R.string.recharge);
                        dialog.setNegativeText(R.string.cancel);
                        dialog.setListener(new BalanceDialogListener(TransTypeDialog.this));
                        dialog.show();
                        return;
                    }
                    if (balanceInfo == null) {
                        return;
                    }
                    try {
                        // Only typeZero, typeOne and typeVoice start anything; any other type does
                        // nothing even with enough balance. If the context is not an Activity, the
                        // typeOne cast throws, and the catch below prints the exception so that
                        // nothing launches.
                        if (translator != null) {
                            if (transType == HumanTransConstants.typeZero) {
                                HumanTransFragment.start(context, translator, balanceInfo.getBalance());
                            } else if (transType == HumanTransConstants.typeOne) {
                                HumanTransFragment.start((Activity) context, translator, balanceInfo.getBalance());
                            }else if(transType == HumanTransConstants.typeVoice){
                                // Voice passes the whole BalanceInfo through the microphone
                                // request, while the other types pass only the balance value.
                                requestRecordPermission(translator, balanceInfo);
                            }
                        } else {
                            if (transType == HumanTransConstants.typeZero) {
                                HumanTransFragment.start(context, srcLang, dstLang, balanceInfo.getBalance());
                            } else if (transType == HumanTransConstants.typeOne) {
                                HumanTransFragment.start((Activity) context, srcLang, dstLang, balanceInfo.getBalance());
                            }else if(transType == HumanTransConstants.typeVoice){
                                requestRecordPermission(null, balanceInfo);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            protected void onFailure(Throwable t) {
                // A failed account request shows a toast and goes no further.
                super.onFailure(t);
                ToastUtils.showToast(R.string.network_instability);
            }
        });
    }

    /**
     * 弹出提示文案并联系
     */
    private void translateWithLogin(final int transType) {
        // Runs before the network and login checks, so a click counts even when offline. The
        // re-entry after a successful login does not count it again.
        if (!skipClickLog) {
            logTranslateClick(transType);
        }
        // Reset before the early returns below, so the flag can never hide a later, separate
        // click.
        skipClickLog = false;
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtils.showToast(R.string.network_unavailable_check);
            return;
        }
        // When not logged in, the user logs in first. On success the method runs again with the
        // log skipped; on failure nothing happens, since the dialog is already gone.
        if (!SapiAccountManager.getInstance().isLogin()) {
            LoginManager.getInstance().login(context, new LoginCallback() {
                @Override
                public void onSuccess() {
                    skipClickLog = true;
                    translateWithLogin(transType);
                }
                @Override
                public void onFailure(int fromType, String bduss) {
                }
            });
        } else {
            // 图文翻译直接开始联系，语音翻译展示计价规则。
            if(transType == HumanTransConstants.typeLiteral || transType == HumanTransConstants.typePhoto) {
                showTransDialog(transType);
            } else {
                Logger.logInfo("srcLang = " + srcLang + "--dstLang = " + dstLang);
                // Only types other than literal and photo fetch the price for the current pair.
                TranslateApi.fetchLangPrice(context, srcLang, dstLang, new SimpleCallback<String>() {
                    @Override
                    protected void onSuccess(final String result) {
                        super.onSuccess(result);
                        Map<String, String> transInfo = JsonResponseParser.parseHumanTransInfo(result);
                        // A response that does not parse to a map does nothing.
                        if (transInfo != null) {
                            // Saved before the hint check, so the rule for this pair is stored
                            // even when no charging dialog appears.
                            AppPreferences.getInstance(context).setHumanTransChargingRule(result, srcLang, dstLang); // 记录当前语种的收费
                            // The preference is checked per type. When it is off, the charging
                            // dialog is skipped and the balance check starts at once.
                            if (AppPreferences.getInstance(context).isShowHumanTransHint(transType)) {
                                try {
                                    String str;
                                    // Every price arrives as an integer string in hundredths:
                                    // "150" becomes 1.5, and "100" becomes 1.0 through
                                    // String.valueOf. All four are parsed whatever the type, so
                                    // one missing or non-numeric value throws
                                    // NumberFormatException. The catch below then leaves the user
                                    // with no dialog and no balance check.
                                    int voicePrice = Integer.valueOf(transInfo.get(HumanTransConstants.chatVoiceChargesKey));
                                    double inputPrice = Integer.valueOf(transInfo.get(HumanTransConstants.chatTextChargesKey)) / 100.0;
                                    double outputPrice = Integer.valueOf(transInfo.get(HumanTransConstants.transTextChargesKey)) / 100.0;
                                    double photoPrice = Integer.valueOf(transInfo.get(HumanTransConstants.transPictureChargesKey)) / 100.0;
                                    if (transType == HumanTransConstants.typeVoice) {
                                        // Voice divides at format time, so 250 becomes "2.5". Its
                                        // text takes the price first and then the two language
                                        // names, while the other texts take the names first and
                                        // then two prices.
                                        str = context.getString(R.string.dialog_desc_human_voice_trans, String.valueOf(voicePrice/100.0), Language.getLongLang(context, HumanTransHelper.getLanguageAbbrById(context, srcLang)), Language.getLongLang(context, HumanTransHelper.getLanguageAbbrById(context, dstLang)));
                                    } else if (transType == HumanTransConstants.typeOne) {
                                        str = context.getString(R.string.dialog_desc_human_photo_trans, Language.getLongLang(context, HumanTransHelper.getLanguageAbbrById(context, srcLang)), Language.getLongLang(context, HumanTransHelper.getLanguageAbbrById(context, dstLang)), String.valueOf(inputPrice), String.valueOf(photoPrice));
                                    } else {
                                        // Any type other than typeVoice and typeOne uses the
                                        // literal text, with input and output prices.
                                        str = context.getString(R.string.dialog_desc_human_literal_trans, Language.getLongLang(context, HumanTransHelper.getLanguageAbbrById(context, srcLang)), Language.getLongLang(context, HumanTransHelper.getLanguageAbbrById(context, dstLang)), String.valueOf(inputPrice), String.valueOf(outputPrice));
                                    }
                                    // The contact button reaches checkBalanceAndTranslate with
                                    // this transType through TransTypeSelectListener.
                                    final ChargingDialog dialog = new ChargingDialog(context);
                                    dialog.setListener(new TransTypeSelectListener(TransTypeDialog.this));
                                    dialog.setContent(transType, str);
                                    dialog.show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // The event is logged as soon as the asynchronous balance request
                                // starts, so it counts whether or not the balance turns out to be
                                // enough.
                                checkBalanceAndTranslate(transType);
                                StatService.onEvent(context, "human_entr_click", "[人翻]点击首页入口发起人工翻译的次数 " + HumanTransHelper.getMessageTypeName(transType));
                            }
                        }
                    }

                    @Override
                    protected void onFailure(Throwable t) {
                        Logger.logInfo("onfailed");
                        super.onFailure(t);
                        ToastUtils.showToast(R.string.network_unavailable_check);
                    }
                });
            }        }
    }

    /**
     * 显示或者跳过联系译员dialog
     */
    private void showTransDialog(int transType) {
        // The auto-match preference is keyed by the mode as a string, for example "4". With no
        // translator, the translator page opens directly.
        if(translator != null) {
            if(this.preferences.isHumanTransAutoMatchTranslatorHint(String.valueOf(mode))) {
                AutoMatchDialog autoMatchDialog = new AutoMatchDialog(context);
                autoMatchDialog.show(mode, transType, translator);
                autoMatchDialog.show();
            }else {
                openTranslatorPage(transType);
            }
        }else {
            openTranslatorPage(transType);
        }
        if (transType == HumanTransConstants.typePhoto) {
            StatService.onEvent(context, "", "");
        }
    }

    /**
     * 启动联系译员页面
     * @param transType 联系译员的类型
     */
    private void openTranslatorPage(int transType) {
        // A null translator opens the page by type and language pair; otherwise it opens for that
        // translator.
        if(translator == null) {
            TranslatorPageLauncher.startWithType(context, transType, srcLang, dstLang);
        }else {
            TranslatorPageLauncher.startWithTranslator(context, transType, translator);
        }
    }

    /**
     * Retries only when PermissionCodes.isSameRequest matches the microphone request. Other
     * permission sets are ignored.
     */
    @Override
    public void onRationaleAccepted(PermissionRequest2 request, String[] permissions) {
        getContext();
        String[] request_micro_phone = {Manifest.permission.RECORD_AUDIO};
        if (PermissionCodes.isSameRequest(permissions, request_micro_phone)) {
            request.retry();
        }
    }

    @Override
    public void onPermissionDenied(String[] permissions) {
        getContext();
        String[] record = {Manifest.permission.RECORD_AUDIO};
        // A denied microphone opens the settings dialog. Cancel shows the never-ask toast, and
        // confirm adds nothing here.
        if (PermissionCodes.isSameRequest(permissions, record)) {
            PermissionDialogs.showSettingsDialog(getContext(), new PermissionDialogs.DialogCallback() {
                @Override
                public void onCancel() {
                    ToastUtils.showToast(R.string.permission_never_ask_microphone_message);
                }

                @Override
                public void onConfirm() {
                }
            }, Manifest.permission.RECORD_AUDIO);
        }
    }

    @Override
    public void onPermissionNeverAsk(String[] permissions) {
        // Shows the microphone toast whatever permissions are passed.
        ToastUtils.showToast(R.string.permission_never_ask_microphone_message);
    }
}
