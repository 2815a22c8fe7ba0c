/*
 * Offers a choice of text, photo or voice human translation and starts the chosen flow. A click
 * logs statistics, dismisses the dialog and calls requestTrans, which checks the network and login
 * state. Text and photo then go straight to the auto-match dialog or the upload page. Voice first
 * fetches price info, may show a charging dialog, then fetches the account balance and either
 * opens HumanTransFragment or shows an insufficient-balance dialog that leads to recharging. The
 * language pair comes from the assigned translator when there is one, and otherwise from the
 * constructor. setPageFrom must run first, because it assigns settings and decides which
 * statistics and buttons apply.
 */
package com.baidu.baidutranslate.humantrans.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.data.parser.JsonResponseParser;
import com.baidu.baidutranslate.data.model.Language;
import com.baidu.baidutranslate.fragment.LoginFragment;
import com.baidu.baidutranslate.humantrans.imbridge.HumanTransConstants;
import com.baidu.baidutranslate.humantrans.imbridge.HumanTransHelper;
import com.baidu.baidutranslate.humantrans.data.HumanTranslator;
import com.baidu.baidutranslate.humantrans.data.BalanceInfo;
import com.baidu.baidutranslate.humantrans.fragment.HumanTransChargeFragment;
import com.baidu.baidutranslate.humantrans.fragment.HumanTransFragment;
import com.baidu.baidutranslate.humantrans.fragment.TranslatorPageLauncher;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.baidutranslate.widget.FullWidthDialog;
import com.baidu.baidutranslate.widget.StandardTextBtnDialog;
import com.baidu.mobstat.StatService;
import com.baidu.qapm.agent.instrument.Instrumented;
import com.baidu.qapm.agent.instrument.QapmTraceInstrument;
import com.baidu.rp.lib.http.ResponseHandler;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.widget.ToastUtil;
import com.baidu.sapi2.SapiAccountManager;

import java.util.Map;

/**
 * 选择人翻类型弹窗
 */

@Instrumented
public class HumanTransTypeDialog extends FullWidthDialog implements View.OnClickListener {

    /**
     * Of these source values, only PAGE_FROM_MAIN changes the UI, by hiding the voice button. The
     * rest only select statistics events. An unset pageFrom of 0 falls into the default event
     * branch of logClickStat.
     */
    public static final int PAGE_FROM_MAIN = 1; // 人翻首页发起
    public static final int PAGE_FROM_HISTORY = 2; // 翻译记录发起
    public static final int PAGE_FROM_HISTORY_ALL = 3; // 所有翻译记录发起
    public static final int PAGE_FROM_TRANSLATOR_FAVORITE = 4; // 收藏译员发起
    public static final int PAGE_FROM_STAR_TRANSLATOR = 5; // 明星译员发起

    private Context context;

    // 人翻类型选择按钮
    private TextView literalTransBtn; // 文本
    private TextView photoTransBtn; // 拍照
    private TextView voiceTransBtn; // 语音
    private ImageView closeBtn; // 关闭

    // 指定译员
    private HumanTranslator translator;

    /**
     * Also converted to a string to key the auto-match hint preference, and passed on to the
     * auto-match dialog.
     */
    private int pageFrom;

    // 父页面来源，用于日志打点
    private String parentPageFrom;

    // 弹框关闭后是否打点
    private boolean logOnDismiss = true;

    private String srcLang;
    private String dstLang;
    /**
     * Assigned only in refreshForPageFrom, so it stays null until setPageFrom is called.
     */
    private AppPreferences settings;

    /**
     * translator must be non-null here because its languages are read immediately.
     */
    public HumanTransTypeDialog(Context context, HumanTranslator translator) {
        super(context);
        this.context = context;
        this.translator = translator;
        srcLang = translator.getSrcLang();
        dstLang = translator.getDstLang();
        initViews();
    }

    public HumanTransTypeDialog(Context context, String srcLang, String dstLang) {
        super(context);
        this.context = context;
        this.srcLang = srcLang;
        this.dstLang = dstLang;
        initViews();
    }

    /**
     * 根据来源设置弹框。
     * @param from 弹框来源
     */
    public void setPageFrom(int from) {
        pageFrom = from;
        refreshForPageFrom();
    }

    /**
     * 设置父页面来源，用于日志打点
     * @param parentPage 父页面来源
     */
    public void setParentPageFrom(String parentPage) {
        this.parentPageFrom = parentPage;
    }

    /**
     * 设置指定译员
     * @param translator
     */
    public void setTranslator(HumanTranslator translator) {
        this.translator = translator;
        srcLang = translator.getSrcLang();
        dstLang = translator.getDstLang();
    }

    /**
     * The layout is inflated without a parent and then handed to setContentView, so it takes the
     * full-width window that FullWidthDialog provides.
     */
    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_human_trans_type, null);
        literalTransBtn = (TextView) view.findViewById(R.id.literal_trans_btn);
        photoTransBtn = (TextView) view.findViewById(R.id.photo_trans_btn);
        voiceTransBtn = (TextView) view.findViewById(R.id.voice_trans_btn);
        closeBtn = (ImageView) view.findViewById(R.id.close_btn);

        // 设置控件监听
        literalTransBtn.setOnClickListener(this);
        photoTransBtn.setOnClickListener(this);
        voiceTransBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);

        setContentView(view);
    }

    /**
     * Re-reads the translator's languages here as well, so a translator set after construction
     * still determines the pair.
     */
    private void refreshForPageFrom() {
        settings = AppPreferences.getInstance(context);
        if (translator != null) {
            srcLang = translator.getSrcLang();
            dstLang = translator.getDstLang();
        }

        if (pageFrom == PAGE_FROM_MAIN) {
            // 人翻首页发起
            voiceTransBtn.setVisibility(View.GONE);
        } else {
            voiceTransBtn.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        QapmTraceInstrument.enterViewOnClick(this, v);

        int vId = v.getId();
        // Closing from the main page logs the return event here and then clears logOnDismiss, so
        // dismiss does not count the same close a second time.
        if (vId == R.id.close_btn) {
            if (pageFrom == PAGE_FROM_MAIN) {
                StatService.onEvent(context, "human_fast", "[人翻]点击人翻首页快速图文翻译的次数 返回");
            }
            logOnDismiss = false;
            dismiss();
        } else if (vId == R.id.literal_trans_btn) {
            logOnDismiss = false;
            requestTrans(HumanTransConstants.typeLiteral);
            dismiss();
        } else if (vId == R.id.photo_trans_btn) {
            logOnDismiss = false;
            dismiss();
            requestTrans(HumanTransConstants.typePhoto);
        } else if (vId == R.id.voice_trans_btn) {
            logOnDismiss = false;
            dismiss();
            requestTrans(HumanTransConstants.typeVoice);
        }

        QapmTraceInstrument.exitViewOnClick();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (logOnDismiss && pageFrom == PAGE_FROM_MAIN) {
            StatService.onEvent(context, "human_fast", "[人翻]点击人翻首页快速图文翻译的次数 返回");
        }
    }

    @Override
    public void show() {
        super.show();
        logOnDismiss = true;
    }

    // 请求类型通过后，跳转对应类型的翻译页面
    private void openTransPage(int requestType, BalanceInfo balance) {
        if (balance == null) {
            return;
        }
        // 跳转对应类型的翻译页面
        try {
            if (translator != null) {
                if (requestType == HumanTransConstants.typeZero) {
                    HumanTransFragment.start(context, translator, balance.getBalance());
                } else if (requestType == HumanTransConstants.typeOne) {
                    //图片翻译
                    HumanTransFragment.start((Activity)context, translator, balance.getBalance());
                } else if (requestType == HumanTransConstants.typeVoice) {
                    // 语音翻译
                    HumanTransFragment.start((Activity) context, translator, balance);
                }
            } else {
                if (requestType == HumanTransConstants.typeZero) {
                    HumanTransFragment.start(context, srcLang, dstLang, balance.getBalance());
                } else if (requestType == HumanTransConstants.typeOne) {
                    //图片翻译
                    HumanTransFragment.start((Activity)context, srcLang, dstLang, balance.getBalance());
                } else if (requestType == HumanTransConstants.typeVoice) {
                    HumanTransFragment.start((Activity) context, srcLang, dstLang, balance);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs two events per click: one chosen by pageFrom, and one chosen by parentPageFrom. For
     * example, pageFrom=PAGE_FROM_HISTORY with no parent page logs human_me_co and
     * human_mini_click.
     */
    private void logClickStat(int type) {
        if (pageFrom == PAGE_FROM_TRANSLATOR_FAVORITE) {
            // 个人中心-收藏译员-点击联系译员
            StatService.onEvent(context, "human_me_cf", "[人翻个人中心]点击收藏译员页联系译员的点击次数 " + HumanTransHelper.getMessageTypeName(type));
        } else if (pageFrom == PAGE_FROM_HISTORY_ALL || pageFrom == PAGE_FROM_HISTORY) {
            // 个人中心-订单记录-点击联系译员
            StatService.onEvent(context, "human_me_co", "[人翻个人中心]点击订单历史记录页联系译员的次数 " + HumanTransHelper.getMessageTypeName(type));
        } else if (pageFrom == PAGE_FROM_STAR_TRANSLATOR) {
            StatService.onEvent(context, "human_star", "[人翻]点击明星译员处的联系译员按钮的次数 " + HumanTransHelper.getMessageTypeName(type));
        } else {
            // 人翻点击特定入口发起按钮的次数
            StatService.onEvent(context, "human_fast", "[人翻]点击人翻首页快速图文翻译的次数 " + HumanTransHelper.getMessageTypeName(type));
        }

        if ("page_trans_result".equals(parentPageFrom)) {
            // 人翻发起的PV
            StatService.onEvent(context, "human_trans_click", "[人翻]发起人工翻译的次数-从翻译结果页进入 " + HumanTransHelper.getMessageTypeName(type));
        } else {
            // 从小应用进入
            StatService.onEvent(context, "human_mini_click", "[人翻]发起人工翻译的次数-从小应用进入 " + HumanTransHelper.getMessageTypeName(type));
        }
    }

    /**
     * 先检测人工账户余额，如果余额不足，则弹出余额不足弹框，否则跳转对应的页面
     * @param requestType 人工翻译类型，文本、图文等
     */
    private void checkBalanceThenGo(final int requestType) {
        if (!NetworkUtil.isConnected(context)) {
            ToastUtil.show(R.string.network_unavailable_check);
            return;
        }

        TranslateApi.fetchAccount(context, new ResponseHandler<String>() {
            @Override
            protected void onSuccess(String jsonString) {
                super.onSuccess(jsonString);
                // If parsing yields nothing, the flow stops without any message to the user.
                BalanceInfo book = JsonResponseParser.parseVoiceAccount(jsonString);
                if (book == null) {
                    return;
                }

                Logger.debug("balance = " + book.getBalance());

                // 余额不足时，弹出余额不足弹框，否则跳转人翻页面
                if (HumanTransHelper.isRemainInsufficient(context, book.getBalance(), requestType, srcLang, dstLang)) {
                    showNotEnoughMoneyDialog(requestType);
                } else {
                    openTransPage(requestType, book);
                }
            }

            @Override
            protected void onFailure(Throwable error) {
                super.onFailure(error);
                ToastUtil.show(R.string.network_instability);
            }
        });
    }

    // 弹出余额不足弹框
    private void showNotEnoughMoneyDialog(final int translationType) {
        Logger.debug("showNotEnoughMoneyDialog " + context);
        StatService.onEvent(context, "human_nobalance", "[人翻]发起语音翻译时出现余额不足弹窗的次数");
        // StandardTextBtnDialog is built with a second argument of 0 and configured entirely
        // through its setters.
        StandardTextBtnDialog dialog = new StandardTextBtnDialog(context, 0);
        dialog.setTitleText(R.string.ht_dialog_not_enough_money);
        dialog.setDescText(R.string.ht_dialog_not_enough_money_hint);
        dialog.setPositiveText(R.string.recharge);
        dialog.setNegativeText(R.string.cancel);
        dialog.setListener(new StandardTextBtnDialog.DialogClickListener() {
            @Override
            public void onConfirm() {
                StatService.onEvent(context, "human_nos_click", "[人翻]发起翻译时余额不足弹窗的出现次数 充值");
                // 人翻页充值
                if (context instanceof Activity) {
                    HumanTransChargeFragment.start((Activity) context);
                }
            }

            @Override
            public void onCancel() {
                StatService.onEvent(context, "human_nos_click", "[人翻]发起翻译时余额不足弹窗的出现次数 取消");
            }
        });
        dialog.show();
    }

    /**
     * 检测网络和登录状态后，发起对应类型的人工翻译
     * @param requestType 人工翻译类型，文本、图文等
     */
    private void requestTrans(final int requestType) {
        // Statistics are logged before the checks, so a click is counted even when the device is
        // offline or the user is logged out.
        logClickStat(requestType);

        if (!NetworkUtil.isConnected(context)) {
            ToastUtil.show(R.string.network_unavailable_check);
            return;
        }

        // 判断是否退出登录，如果退出登录后则弹出登录注册页面
        if (!SapiAccountManager.getInstance().isLogin()) {
            LoginFragment.launch((Activity) context);
            return;
        }

        // 文本、拍照类型跳转上传页
        if (requestType == HumanTransConstants.typeLiteral || requestType == HumanTransConstants.typePhoto) {
            showAutoMatchOrUpload(requestType);
            return;
        }

        // 其他类型，请求计费信息
        Logger.debug("srcLang = " + srcLang + "--dstLang = " + dstLang);
        // Only voice requests (and any other type) reach this price request for the current pair.
        TranslateApi.fetchLangPrice(context, srcLang, dstLang, new ResponseHandler<String>() {
            @Override
            protected void onSuccess(String jsonString) {
                super.onSuccess(jsonString);
                onTransResponse(requestType, jsonString);
            }

            @Override
            protected void onFailure(Throwable error) {
                Logger.debug("onfailed");
                super.onFailure(error);
                ToastUtil.show(R.string.network_unavailable_check);
            }
        });
    }

    // 请求计费信息后的回调
    private void onTransResponse(int requestType, String jsonString) {
        Map<String, String> dataMap = JsonResponseParser.parseHumanTransInfo(jsonString);
        if (dataMap == null) {
            return;
        }
        //记录计费信息，用来判断是否需要进行收费提示框弹出
        AppPreferences.getInstance(context).setHumanTransChargingRule(jsonString, srcLang, dstLang);

        if (AppPreferences.getInstance(context).isShowHumanTransHint(requestType)) {
            //计费逻辑
            showChargingDialog(requestType, dataMap);
        } else {
            checkBalanceThenGo(requestType);
            // This statistics event is logged only on the path that skips the charging dialog.
            StatService.onEvent(context, "human_entr_click",
                    "[人翻]点击首页入口发起人工翻译的次数 " + HumanTransHelper.getMessageTypeName(requestType));
        }
    }

    /**
     * 计费弹框显示
     * @param requestType 人工翻译类型，文本、图文等
     * @param dataMap 计费提示框信息
     */
    private void showChargingDialog(final int requestType, Map<String, String> dataMap) {
        // Prices arrive as whole numbers in hundredths and are divided by 100.0 for display, so
        // 150 becomes "1.5". A missing or non-numeric key throws inside the try block, and then no
        // dialog is shown.
        try {
            int priceMine = Integer.valueOf(dataMap.get(HumanTransConstants.chatVoiceChargesKey));
            int priceText = Integer.valueOf(dataMap.get(HumanTransConstants.chatTextChargesKey));
            int priceVoice = Integer.valueOf(dataMap.get(HumanTransConstants.transTextChargesKey));
            int priceImage = Integer.valueOf(dataMap.get(HumanTransConstants.transPictureChargesKey));
            String desc;
            String srcL = Language.getLongLang(context, HumanTransHelper.getLanguageAbbrById(context, srcLang));
            String dstL = Language.getLongLang(context, HumanTransHelper.getLanguageAbbrById(context, dstLang));

            // Voice requests use the chat-voice price; typeOne uses the chat-text and picture
            // prices; every other type uses the chat-text and text-translation prices.
            if (requestType == HumanTransConstants.typeVoice) {
                //语音翻译
                desc = context.getString(R.string.dialog_desc_human_voice_trans, String.valueOf(priceMine / 100.0),
                        srcL, dstL);
            } else if (requestType == HumanTransConstants.typeOne) {
                //图片翻译
                desc = context.getString(R.string.dialog_desc_human_photo_trans, srcL, dstL,
                        String.valueOf(priceText / 100.0), String.valueOf(priceImage / 100.0));
            } else {
                //文本翻译
                desc = context.getString(R.string.dialog_desc_human_literal_trans, srcL, dstL,
                        String.valueOf(priceText / 100.0), String.valueOf(priceVoice / 100.0));
            }

            HumanTransChargingDialog dialog = new HumanTransChargingDialog(context);
            dialog.setListener(new HumanTransChargingDialog.OnContactListener() {

                // The request type comes back from the charging dialog, and this parameter shadows
                // the outer requestType.
                @Override
                public void onContact(int requestType) {
                    checkBalanceThenGo(requestType);
                }
            });
            dialog.setData(requestType, desc);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据用户之前的上传参数选择设置，是否显示自动匹配译员弹框或者操作上传页
     * @param translateType
     */
    private void showAutoMatchOrUpload(int translateType) {
        // The auto-match dialog appears only when a translator is set and the hint preference for
        // this pageFrom is on; every other case goes straight to the upload page. This reads
        // settings, so it requires setPageFrom to have run.
        if (translator != null) {
            if (settings.isHumanTransAutoMatchTranslatorHint(String.valueOf(pageFrom))) {
                // 显示自动匹配译员弹框
                HumanTransAutoMatchDialog dialog = new HumanTransAutoMatchDialog(context);
                dialog.setData(pageFrom, translateType, translator);
                dialog.show();
            } else {
                showUploadPage(translateType);
            }
        } else {
            showUploadPage(translateType);
        }
        if(translateType == HumanTransConstants.typePhoto){
            StatService.onEvent(context, "", "");
        }
    }

    /**
     * Without a translator the upload page is opened with just the language pair; with one, the
     * translator is passed and supplies the pair.
     */
    private void showUploadPage(int translationType) {
        if (translator == null) {
            TranslatorPageLauncher.startWithType(context, translationType, srcLang, dstLang);
        } else {
            TranslatorPageLauncher.startWithTranslator(context, translationType, translator);
        }


    }

}
