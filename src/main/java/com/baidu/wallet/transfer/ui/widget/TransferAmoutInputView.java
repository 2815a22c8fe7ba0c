/*
 * Amount entry widget for the transfer screens. It inflates its own layout, then lets the host
 * attach listeners: every text change is cut to at most ten characters and two decimal places
 * before the next-button listener is told to refresh. A balance explanation line shows either
 * plain text, text with a smaller grey suffix and a bold highlighted fragment, or a dot animation
 * driven by a Timer thread that posts to a Handler on the thread that built the view. Setting
 * explanation text always stops that animation first, and both the Handler and the TimerTask reach
 * the view only through weak references.
 */
package com.baidu.wallet.transfer.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.apollon.base.widget.NetImageView;
import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.qapm.agent.instrument.Instrumented;
import com.baidu.qapm.agent.instrument.QapmTraceInstrument;
import com.baidu.wallet.api.BaiduWalletDelegate;
import com.baidu.wallet.base.widget.PluginEditText;
import com.baidu.wallet.transfer.TransferBankCardActivity;
import com.baidu.wallet.transfer.TransferConfirmActivity;
import com.baidu.wallet.transfer.listener.AmountFocusChangeListener;
import com.baidu.wallet.transfer.listener.ClearButtonClickListener;
import com.baidu.wallet.transfer.listener.AmountTextWatcher;
import com.baidu.wallet.transfer.listener.InputTouchListener;
import com.baidu.wallet.transfer.listener.NextButtonStateListener;
import com.baidu.wallet.utils.AccessibilityUtils;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @ClassName TransferAmoutInputView
 * @Description 转账金额输入view
 */
@Instrumented
public class TransferAmoutInputView extends RelativeLayout {

    /**
     * 金额输入框
     */
    private PluginEditText amountEditText;

    /**
     * 限额说明
     */
    private TextView limitDesView;

    /**
     * 删除图标
     */
    private ImageView amountTipImg;

    /**
     * 下划线
     */
    private View inputBottomLine;

    /**
     * 余额不足说明
     */
    private TextView balanceExplainView;

    /**
     * 切换银行卡
     */
    private TextView switchView;

    /**
     * 银行图标
     */
    private NetImageView paymentIconView;

    /**
     * Child views are looked up during construction, so every setter below relies on this having
     * run.
     */
    public TransferAmoutInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {

        // Inflating with this as root attaches the layout's children directly to this
        // RelativeLayout; ids are resolved by name through ResUtils.
        LayoutInflater.from(getContext()).inflate(
                ResUtils.layout(getContext(), "wallet_transfer_amount_input"), this);
        amountEditText = (PluginEditText) findViewById(ResUtils.id(getContext(), "amount_tv"));
        limitDesView = (TextView) findViewById(ResUtils.id(getContext(), "transfer_limit_des"));
        amountTipImg = (ImageView) findViewById(ResUtils.id(getContext(), "amount_tip_img"));
        inputBottomLine = findViewById(ResUtils.id(getContext(), "input_bottom_line"));
        balanceExplainView = (TextView) findViewById(ResUtils.id(getContext(), "transfer_confrom_balance_explain"));
        switchView = (TextView) findViewById(ResUtils.id(getContext(), "transfer_confrom_switch"));
        paymentIconView = (NetImageView) findViewById(ResUtils.id(getContext(), "ni_amount_input_bank_icon"));
        // Gives the clear icon a spoken label for accessibility services.
        AccessibilityUtils.setContentDescription(amountTipImg, "清除");
    }

    /**
     * 设置限额监听器
     * @param url h5地址
     */
    public void setLImitDesListenerAndUrl(final String url) {

        // An empty url leaves the limit description without a click listener.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        limitDesView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each return path of this click handler ends with exitViewOnClick to pair with
                // this call.
                QapmTraceInstrument.enterViewOnClick(this, v);
                // 根据传入的页面不同发送不同点击限额统计
                if(getContext() instanceof TransferBankCardActivity) {
                    // Hosts other than these two activities send no event.
                    PayStatisticsUtil.getInstance().onEvent("Transferaccounts_bankcard_fillinaccount_quotaexplain");
                } else if(getContext() instanceof TransferConfirmActivity) {
                    PayStatisticsUtil.getInstance().onEvent("Transferaccounts_quick_fillinaccount_quotaexplain");
                }
                // 调用h5打开对应的url
                String quotaUrl = "https://pay.example/static/exports/quota/index.html";
                if (TextUtils.isEmpty(quotaUrl)) {
                    QapmTraceInstrument.exitViewOnClick();
                    return;
                }
                // Opens the url captured from setLImitDesListenerAndUrl in the H5 module.
                BaiduWalletDelegate.getInstance().openH5Module(getContext(), url, false);
                QapmTraceInstrument.exitViewOnClick();
            }
        });

    }

    /**
     * monye tv最大长度
     * 10代表金额最大10位数，包含小数点和小数点后2位
     */
    private final static int MONEY_TV_MAX_LENGTH = 10;

    /**
     * 设置输入框监听器
     */
    public void setInputListener(final NextButtonStateListener listener,
                                 final InputTouchListener inputTouchListener) {

        // The watcher formats the text after the base AmountTextWatcher runs and only then
        // refreshes the next button, so the listener sees the trimmed amount. formatAmountInput
        // calls setText only when it changes something, so the re-entry this triggers stops after
        // one more pass.
        QapmTraceInstrument.addTextChangedListener(amountEditText, new AmountTextWatcher(getContext(),
                amountEditText, amountTipImg, "") {

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                formatAmountInput(amountEditText);
                // 刷新下一步状态
                if (listener != null) {
                    listener.refreshNextButtonState();
                }
            }
        });

        // 监听焦点变化，控制下划线和删除图标
        amountEditText.setOnFocusChangeListener(new AmountFocusChangeListener(getContext(),
                amountEditText, amountTipImg, "", inputBottomLine) {

            // Only delegates to AmountFocusChangeListener.
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                super.onFocusChange(v, hasFocus);
            }
        });

        // 触摸输入框时通知监听器
        amountEditText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                
                if (inputTouchListener != null) {
                    inputTouchListener.onInputTouch();
                }
                // Returning false leaves the touch to the EditText itself, so cursor placement and
                // the keyboard still work.
                return false;
            }
        });

        // 点击删除图标
        amountTipImg.setOnClickListener(new ClearButtonClickListener(amountEditText, amountTipImg) {

            // No extra action is added beyond ClearButtonClickListener.
            @Override
            public void onClearClick(View v) {

            }
        });
    }

    public void setPaymentIcon(String imgUrl) {

        // An empty url keeps the icon's current visibility and image.
        if (TextUtils.isEmpty(imgUrl)) {
            return;
        }
        paymentIconView.setVisibility(View.VISIBLE);
        paymentIconView.setImageUrl(imgUrl);
    }

    public void setPaymentIcon(int imgRes) {
        // Non-positive ids are ignored, since valid resource ids are positive.
        if (imgRes <= 0) {
            return;
        }
        paymentIconView.setVisibility(View.VISIBLE);
        paymentIconView.setImageResource(imgRes);
    }

    public void hidePaymentIcon() {

        paymentIconView.setVisibility(View.GONE);
    }

    /**
     * Builds main followed by change, with the change part drawn at 12dip in grey and the first
     * occurrence of especial in the joined text drawn dark grey and bold. Example: main "ab" and
     * change "cd" give "abcd" with the small grey spans over offsets 2 to 4. Empty main gives "";
     * empty change returns main unstyled.
     */
    protected CharSequence getSpannableStringWithSpecialSize(String main, String change,
            String especial) {
        if (TextUtils.isEmpty(main)) {
            return "";
        }
        if (TextUtils.isEmpty(change)) {
            return main;
        }
        // main is reassigned before offsets are taken, so main.length() - change.length() is where
        // the appended part starts.
        main += change;
        SpannableStringBuilder textSBuilder = new SpannableStringBuilder(
                main);
        // The true flag makes 12 a dip size rather than pixels.
        textSBuilder.setSpan(new AbsoluteSizeSpan(12, true),
                main.length() - change.length(), textSBuilder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textSBuilder.setSpan(new ForegroundColorSpan(ResUtils.getColor(getContext(), "bd_wallet_text_999999")),
                main.length() - change.length(), textSBuilder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (!TextUtils.isEmpty(especial)) {
            // Only the first match is styled, and it may fall inside the appended change part.
            if (main.contains(especial)) {
                int start = main.indexOf(especial);
                int end = start + especial.length();
                textSBuilder.setSpan(new ForegroundColorSpan(ResUtils.getColor(getContext(), "ebpay_text_666666")),
                        start,
                        end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textSBuilder.setSpan(new StyleSpan(Typeface.BOLD),
                        start,
                        end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return textSBuilder;
    }

    public void setBalanceExplainText(String text, String change, String especial) {

        // Empty text leaves the current explanation untouched.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // A non-empty change is placed after the wallet_transfe_change_line string and styled
        // small and grey; both branches end in the CharSequence setter, which stops the loading
        // animation.
        if (!TextUtils.isEmpty(change)) {
            setBalanceExplainText(getSpannableStringWithSpecialSize(text,
                    ResUtils.getString(getContext(), "wallet_transfe_change_line") + change,
                    especial));
        } else {
            setBalanceExplainText(text);
        }
    }

    Timer loadingTimer;

    TimerTask loadingTask;

    /**
     * Field initialisers run after the super constructor, so getContext() is already set here.
     */
    String loadingText = ResUtils.getString(getContext(), "wallet_transfer_payment_in_loading");

    /**
     * Three frames with one to three dots, cycled by animIndex % 3.
     */
    String[] loadingTexts = {
            loadingText + ".",
            loadingText + "..",
            loadingText + "..."
    };

    int animIndex = 0;

    /**
     * Created without a Looper, so messages are handled on the looper of the thread constructing
     * this view.
     */
    Handler animHandler = new LoadingAnimHandler(this);

    private static class LoadingAnimHandler extends Handler {

        /**
         * A weak reference keeps queued messages from holding a detached view in memory.
         */
        private WeakReference<TransferAmoutInputView> viewRef;

        public LoadingAnimHandler(TransferAmoutInputView view) {
            viewRef = new WeakReference<TransferAmoutInputView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                msg.what = 1;
                TransferAmoutInputView temp = viewRef.get();
                if (temp != null) {
                    // The index is advanced before use, so after a start the first frame shown has
                    // two dots, then three, then one, and so on.
                    temp.animIndex ++;
                    temp.balanceExplainView.setVisibility(View.VISIBLE);
                    temp.balanceExplainView.setText(temp.loadingTexts[temp.animIndex % 3]);
                }
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Runs on the Timer's own thread, which must not touch views, so each tick only posts message
     * 1 to animHandler.
     */
    private static class LoadingAnimTask extends TimerTask {
        private WeakReference<TransferAmoutInputView> viewRef;

        public LoadingAnimTask(TransferAmoutInputView view) {
            viewRef = new WeakReference<TransferAmoutInputView>(view);
        }

        @Override
        public void run() {
            if (viewRef.get() != null) {
                Message msg = new Message();
                msg.what = 1;
                viewRef.get().animHandler.sendMessage(msg);
            }
        }

    };

    /**
     * 设置转账进入加载状态
     */
    public void startPaymentLoadingAnim() {

        balanceExplainView.setVisibility(View.VISIBLE);
        // A new Timer is created on each start; the earlier task is cancelled before the new one
        // replaces it.
        loadingTimer = new Timer();
        animIndex = 0;
        if (loadingTask != null) {
            loadingTask.cancel();
        }
        loadingTask = new LoadingAnimTask(TransferAmoutInputView.this);
        // Delay 0 and period 500 ms: the first frame appears at once, then one every half second.
        loadingTimer
                .schedule(loadingTask, 0, 500);
    }

    /**
     * 结束转账进入加载状态
     */
    public void stopPaymentLoadingAnim() {

        // Removing queued message 1 keeps a tick that was already posted from overwriting text set
        // after the stop.
        if (animHandler != null && loadingTask != null) {
            loadingTask.cancel();
            animHandler.removeMessages(1);
        }
        if (loadingTimer != null) {
            // Cancelling the Timer ends its background thread.
            loadingTimer.cancel();
        }
    }

    /**
     * 设置余额不足说明
     *
     * @param text 余额不足说明内容
     */
    public void setBalanceExplainText(CharSequence text) {

        // Stopping first keeps the next animation tick from replacing this text.
        stopPaymentLoadingAnim();
        balanceExplainView.setVisibility(View.VISIBLE);
        balanceExplainView.setText(text);
    }

    /**
     * 设置余额不足说明所在View是否隐藏
     *
     * @param visibility 是否隐藏 {@link View.GONE}、{@link View.INVISIBLE}、
     *                   {@link View.VISIBLE}
     */
    public void setBalanceExplainVisible(int visibility) {

        balanceExplainView.setVisibility(visibility);
    }

    /**
     * 设置余额不足说明监听器
     *
     * @param listener
     */
    public void setBalanceExplainListener(View.OnClickListener listener) {

        // A null listener keeps whatever listener was set before.
        if (listener != null) {
            balanceExplainView.setOnClickListener(listener);
        }
    }

    /**
     * 设置切换银行卡说明
     *
     * @param text 切换银行卡说明内容
     */
    public void setSwitchText(CharSequence text) {

        switchView.setText(text);
    }

    /**
     * 设置切换银行卡说明所在View是否隐藏
     *
     * @param visibility 是否隐藏 {@link View.GONE}、{@link View.INVISIBLE}、
     *                   {@link View.VISIBLE}
     */
    public void setSwitchVisible(int visibility) {

        switchView.setVisibility(visibility);
    }

    /**
     * 获取切换银行卡说明文字内容
     *
     * @return
     */
    public String getSwitchText() {

        return switchView.getText().toString();
    }

    /**
     * 设置监听器（点击切换银行卡）
     *
     * @param listener
     */
    public void setSwitchListener(View.OnClickListener listener) {

        if (listener != null) {
            // A null listener keeps whatever listener was set before.
            switchView.setOnClickListener(listener);
        }
    }

    /**
     * Trims the amount in three passes, each rewriting the text and moving the cursor to the end.
     * Examples: ".5" becomes "0.5"; "12345678901" is cut to "1234567890"; "12.345" becomes
     * "12.34". An empty field is left alone.
     */
    private void formatAmountInput(EditText editText) {
        Editable e = editText.getText();
        if (TextUtils.isEmpty(e)) {
            return;
        }
        //处理类似于.01格式
        //处理输入的第一个点的情况
        int index = editText.getText().toString().indexOf(".");
        if (index == 0) {
            editText.setText("0" + e.toString());
            editText.setSelection(editText.getText().toString().length());
            e = editText.getText();
        }
        // The length cap counts the dot and decimals, and runs after the leading zero was added.
        if (e.length() > MONEY_TV_MAX_LENGTH) {
            editText.setText(e.toString().substring(0,
                    MONEY_TV_MAX_LENGTH));
            editText.setSelection(editText.getText().toString().length());
            e = editText.getText();
        }
        // The dot position is looked up again because the text may have changed above.
        index = editText.getText().toString().indexOf(".");
        String after = "";
        if(index != -1) {
            after = e.toString().substring(index + 1);
        }
        // 小数点后最多保留2位
        if (after.length() > 2) {
            // Keeps everything up to two digits after the dot: for "12.345" the dot is at 2, so
            // substring(0, 5) is "12.34".
            String before = e.toString().substring(0,
                    index + 1 + 2);
            editText.setText(before);
            editText.setSelection(editText.getText().toString().length());
        }
    }

    public String getAmountByView() {
        // Returns the raw text; a hint set by setAutoInput is not included, so an untouched field
        // gives "".
        return amountEditText.getText().toString();
    }

    /**
     * @return 金额输入框是否获得焦点
     */
    public boolean isMoneyTvFocused() {

        return amountEditText.isFocused();
    }

    /**
     * 自动输入金额
     *
     * @param amount
     */
    public void setAutoInput(String amount) {

        if (TextUtils.isEmpty(amount)) {
            return;
        }
        // The amount is shown as a hint only and is not entered as text.
        amountEditText.setHint(amount);
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyBoard() {

        // Clearing focus fires the focus listener set in setInputListener before the keyboard is
        // hidden.
        amountEditText.clearFocus();
        GlobalUtils.hideInputMethod(getContext(), amountEditText);
    }
}
