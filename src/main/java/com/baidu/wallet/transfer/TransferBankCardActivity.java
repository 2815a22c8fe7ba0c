/*
 * Runs the screen where a user enters a payee name, a bank card number, the bank and an amount for
 * a transfer to a bank card. onCreate restores saved state, builds the views, then starts the
 * transfer-config request, the default pay-method lookup and the pay-method event subscription. A
 * watcher on the card field starts card-bin lookups once the card text reaches 12 characters, and
 * handleResponse/handleFailure use the results to fill or clear the bank row and the arrival-time
 * row. The next button validates the inputs and sends a card check; on success fillRequest caches
 * mRequest and the confirm activity opens. PageData holds the payee state that every step shares,
 * and onSaveInstanceState carries it across activity recreation together with mRequest and
 * mMobileBuilder.
 */
package com.baidu.wallet.transfer;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.apollon.base.widget.NetImageView;
import com.baidu.apollon.eventbus.EventBus;
import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.apollon.utils.CheckUtils;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.qapm.agent.instrument.Instrumented;
import com.baidu.qapm.agent.instrument.QapmTraceInstrument;
import com.baidu.wallet.base.datamodel.TransferArriveInfo;
import com.baidu.wallet.base.datamodel.TransferRequest;
import com.baidu.wallet.base.widget.DivisionEditText;
import com.baidu.wallet.base.widget.PluginEditText;
import com.baidu.wallet.base.widget.dialog.PromptDialog;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.StringUtils;
import com.baidu.wallet.core.utils.WalletGlobalUtils;
import com.baidu.wallet.paysdk.precashier.PrecashierModifyPayTypeDefaultData;
import com.baidu.wallet.transfer.listener.AmountTextWatcher;
import com.baidu.wallet.transfer.listener.ClearButtonClickListener;
import com.baidu.wallet.transfer.listener.InputTouchListener;
import com.baidu.wallet.transfer.listener.NextButtonStateListener;
import com.baidu.wallet.transfer.cache.BankCardBinCache;
import com.baidu.wallet.transfer.beans.BankcardConfigBean;
import com.baidu.wallet.transfer.beans.CarBinCheckBean;
import com.baidu.wallet.transfer.beans.TransferBeanFactory;
import com.baidu.wallet.transfer.beans.TransferCardCheckBean;
import com.baidu.wallet.transfer.datamodel.IdentifyBankResponse;
import com.baidu.wallet.transfer.datamodel.Payee;
import com.baidu.wallet.transfer.datamodel.TransferBankCardConfigResponse;
import com.baidu.wallet.transfer.datamodel.TransferCardCheckResponse;
import com.baidu.wallet.transfer.ui.widget.TransferAmoutInputView;
import com.baidu.wallet.transfer.ui.widget.TransferNormalInputView;
import com.baidu.wallet.utils.AccessibilityUtils;

import java.io.Serializable;

/**
 * Screen activity; also serves as its own click listener and as the NextButtonStateListener passed
 * to the amount input view, so amount edits re-run checkInputValid.
 */
@Instrumented
public class TransferBankCardActivity extends TransferConfirmBaseActivity implements View.OnClickListener,
        NextButtonStateListener {
    /**
     * Used as the log tag and, through getTag and executeCardCheckHttp, as the tag handed to
     * TransferBeanFactory for every bean this screen creates.
     */
    private static final String PAGE_TAG = "TransferBankCardActivity";
    private static final int CONFIG_CARD_BIN_INPUT = 1;
    private static final int CONFIG_CARD_BIN_CHOOSE = 2;

    private PluginEditText mNameTv;
    private DivisionEditText mCardTv;
    private TextView mBankTv;
    private TextView mBankTvSelect;
    private NetImageView mBankIm;
    private TextView mTvTransTimeSwitch;
    private Button mNextButton;

    private TransferNormalInputView mTransferNameInput;
    private TransferNormalInputView mTransferCardInput;
    private View mBankInputLayout;

    private View mTimeLayout;

    /**
     * Payee, card, bank and arrival data shared by the watchers, the response handlers and
     * fillRequest; it can be null only until onCreate either restores it or creates it.
     */
    private PageData mPageData;

    private ScrollView mScrollView;

    private TransferBankCardConfigResponse mTransferInfo;
    /**
     * Kept so that destroyBean is called on the previous card-check bean before a new one replaces
     * it.
     */
    private TransferCardCheckBean mTransferCardCheckBean;
    /**
     * Card-bin lookup bean; the previous instance has destroyBean called on it before each new
     * lookup in executeCarbinCheckHttp.
     */
    CarBinCheckBean bean;

    private RelativeLayout mRlPayerView;

    /**
     * Copy of the card field text last handled by the card watcher, spaces included; the watcher
     * compares against it to skip changes that only add or remove spaces, and it is saved as a
     * string across recreation.
     */
    private StringBuilder mMobileBuilder;

    private ImageView mCardTipImg;
    private ImageView mNameTipImg;
    private ImageView mBankTipImg;
    /**
     * Origin of the latest card-bin lookup: 1 when typing triggered it, 2 when it came from a
     * history payee or a bank picked in onResume. Only type 1 clears the bank row when the lookup
     * fails or returns no card info.
     */
    private int mCarBinCheckType;
    /**
     * Restored from the saved bundle; false means a history payee had locked the name, card and
     * bank inputs, and onCreate locks them again.
     */
    private boolean isCardTvEnabled = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The enter and exit trace calls bracket each lifecycle method, so any early return added
        // between them would leave the trace open.
        QapmTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);
        initSaveInstanceData(savedInstanceState);
        initViews();
        // A locked payee shows the name as a hint rather than as text, so after recreation the
        // hint is rebuilt from mPageData.userName and the inputs are disabled again.
        if (!isCardTvEnabled) {
            mNameTv.setEnabled(false);
            if (mPageData != null) {
                mNameTv.setEllipsize(TextUtils.TruncateAt.END);
                mNameTv.setHint(getSpannableStringBuilder(mPageData.userName));
            }
            mCardTv.setEnabled(false);
            mBankInputLayout.setEnabled(false);
        }
        LogUtil.i(PAGE_TAG, "initViews");
        // initSaveInstanceData always leaves mRequest non-null, so this branch always runs. Stored
        // arrive info is preferred: it yields formatted text and shows the time switch, while the
        // plain saved arrive time is shown without the switch.
        if (null != mRequest) {
            if (mRequest.mTransferArriveInfo != null) {
                CharSequence value = setArriveTimeAndGetTransferTimeText(mRequest.mTransferArriveInfo,
                        mRequest.mTransferArriveType);
                refreshCarExpectedTime(value, true);
            } else {
                refreshCarExpectedTime(mRequest.mTransferBankCardArriveTime, false);
            }
        }

        // Passing checkTransferFlag true hides the bank row when no bank name was saved; on a
        // fresh start a new PageData is created here, after the restore attempt has failed.
        if (mPageData != null) {
            setBankLayout(mPageData.bankCardName, mPageData.bankIconUrl, true);
        } else {
            mPageData = new PageData();
        }
        // The config request answers in the requestType 2 branch of handleResponse.
        executeTransferConfigHttp();
        excuteGetDefaultPayMethod("");
        registerModifyPayMethodEventBus();
        QapmTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    /**
     * Reads mPageData, mRequest, the card text copy and the lock flag from the bundle; whatever is
     * missing falls back to an empty builder and a new TransferRequest with mTransferType set to
     * 1.
     */
    private void initSaveInstanceData(final Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            LogUtil.i(PAGE_TAG, "savedInstanceState != null");
            if (savedInstanceState.getSerializable("mPageData") != null) {
                mPageData = (PageData)savedInstanceState.getSerializable("mPageData");
            }

            if (savedInstanceState.getSerializable("mRequest") != null) {
                mRequest = (TransferRequest)savedInstanceState.getSerializable("mRequest");
            }

            // An empty saved string leaves the builder null here, so the fallback below creates an
            // empty one.
            if (!TextUtils.isEmpty(savedInstanceState.getString("mMobileBuilder"))) {
                mMobileBuilder = new StringBuilder(savedInstanceState.getString("mMobileBuilder"));
            }
            // Defaults to true, meaning editable inputs, when the key is absent.
            isCardTvEnabled = savedInstanceState.getBoolean("isCardTvEnabled", true);
        }
        if (mMobileBuilder == null) {
            mMobileBuilder = new StringBuilder();
        }
        if (mRequest == null) {
            mRequest = new TransferRequest();
            mRequest.mTransferType = 1;
        }
    }

    @Override
    protected void onStart() {
        QapmTraceInstrument.enterActivityLifecycleMethod(this, "onStart");
        super.onStart();
        LogUtil.i(PAGE_TAG, "onStart");
        QapmTraceInstrument.exitActivityLifecycleMethod(this, "onStart");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The lock flag is read from the live card view rather than from isCardTvEnabled, so a
        // lock applied later by refreshByPayee is also saved.
        super.onSaveInstanceState(outState);
        outState.putSerializable("mRequest", mRequest);
        outState.putSerializable("mPageData", mPageData);
        outState.putString("mMobileBuilder", mMobileBuilder.toString());
        outState.putBoolean("isCardTvEnabled", mCardTv.isEnabled());
    }

    /**
     * Inflates the layout, binds every view, attaches the watchers and click listeners, and ends
     * by evaluating the next-button state once, so the button starts disabled until the inputs are
     * valid.
     */
    private void initViews() {
        setContentView(ResUtils.layout(mAct, "wallet_transfer_bankcard"));
        initActionBar("wallet_transfer_to_card");
        mScrollView = (ScrollView)findViewById(ResUtils.id(mAct, "bankcard_sroll"));
        mRlPayerView = (RelativeLayout)findViewById(ResUtils.id(mAct, "wallet_bankcard_payer_view"));
        mTransferAmoutInputView = (TransferAmoutInputView)findViewById(ResUtils.id(mAct, "bankcard_amount_input"));
        // Passes this activity as the listener and scrolls toward the payer view whenever the
        // amount input is touched.
        mTransferAmoutInputView.setInputListener(this, new InputTouchListener() {

            @Override
            public void onInputTouch() {
                moveToMoneyInput();
            }
        });
        mTransferAmoutInputView.startPaymentLoadingAnim();
        mTransferAmoutInputView.setLImitDesListenerAndUrl(getLimitDesurl());

        mTvNameAuth = (TextView)findViewById(ResUtils.id(mAct, "transfer_confrom_name_auth"));
        mTransferNameInput = (TransferNormalInputView)findViewById(ResUtils.id(mAct, "name_input"));
        mTransferCardInput = (TransferNormalInputView)findViewById(ResUtils.id(mAct, "card_input"));
        mBankInputLayout = findViewById(ResUtils.id(mAct, "bank_layout"));

        // The name and card edit texts belong to the custom input views; each view's delete icon
        // also serves as the tip button handed to the watchers below.
        mNameTv = mTransferNameInput.mText;
        mCardTv = mTransferCardInput.mCardText;
        mBankTv = (TextView)findViewById(ResUtils.id(mAct, "bank_tv"));
        mBankTvSelect = (TextView)findViewById(ResUtils.id(mAct, "bank_select_tv"));
        mTimeLayout = findViewById(ResUtils.id(mAct, "time_layout"));
        mTvTransTimeCurrent = (TextView)findViewById(ResUtils.id(mAct, "time_tv"));
        mTvTransTimeSwitch = (TextView)findViewById(ResUtils.id(mAct, "time_tv_switch"));
        mNextButton = (Button)findViewById(ResUtils.id(mAct, "wallet_transfer_nextbtn"));

        mBankIm = (NetImageView)findViewById(ResUtils.id(mAct, "bank_im"));
        mCardTipImg = mTransferCardInput.mDelete;
        AccessibilityUtils.setContentDescription(mCardTipImg, "选择银行卡");

        mNameTipImg = mTransferNameInput.mDelete;
        AccessibilityUtils.setContentDescription(mNameTipImg, "清除");
        mBankTipImg = (ImageView)findViewById(ResUtils.id(mAct, "bank_tip_img"));

        // Besides the base watcher behaviour, every name change re-evaluates the next-button
        // state.
        QapmTraceInstrument.addTextChangedListener(mNameTv, new AmountTextWatcher(mAct, mNameTv, mNameTipImg,
                "wallet_transfer_select_payee", "选择银行卡") {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                checkInputValid();
            }
        });
        // The statistics event fires before the double-click guard, so every tap is counted even
        // when the history page is not opened.
        mNameTipImg.setOnClickListener(new ClearButtonClickListener(mNameTv, mNameTipImg) {

            @Override
            public void onTipClick(View v) {
                mStatUtil.onEvent("Transferaccounts_bankcard_fillinaccount_historycard");
                if (CheckUtils.isFastDoubleClick()) {
                    return;
                }
                startHisotryActivity(2);
            }
        });
        // The keyboard opens only when the name field is editable; by this point onCreate has not
        // yet locked anything, so this checks the view's initial state.
        if (mNameTv.isEnabled()) {
            GlobalUtils.showInputMethod(mAct, mNameTv);
        }
        // Drives card-bin lookups from the typed card text; every length branch requires the card
        // field to be enabled, so text set while a payee is locked never starts a lookup.
        QapmTraceInstrument.addTextChangedListener(mCardTv,
                new AmountTextWatcher(mAct, mCardTv, mCardTipImg, "", "选择银行卡") {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                LogUtil.i(PAGE_TAG, "card input length: " + s.length());
                // Spaces are stripped on both sides before comparing; if only spacing changed, the
                // watcher returns before any reset or lookup. The copy stored afterwards keeps the
                // spaces, so the lengths below count them.
                if (!mMobileBuilder.toString().replace(" ", "").equals(s.toString().replace(" ", ""))) {
                    mMobileBuilder.delete(0, mMobileBuilder.length());
                    mMobileBuilder.append(mCardTv.getText().toString());
                } else {
                    return;
                }
                // Clearing the field passes true to resetCardBin, which hides the bank row, and
                // also clears the arrival time.
                if (TextUtils.isEmpty(mMobileBuilder)) {
                    if (mPageData != null) {
                        resetCardBin(true);
                        resetCarExpectedTime();
                    }
                }
                checkInputValid();
                // At exactly 12 characters a lookup is sent unless formalTenBitNomber already
                // holds that same text; for example, typing the 12th character of "622202123456"
                // sends one lookup and stores that prefix.
                if (mMobileBuilder.length() == 12 && mCardTv.isEnabled()) {
                    if (TextUtils.isEmpty(mPageData.formalTenBitNomber)
                            || (!TextUtils.isEmpty(mPageData.formalTenBitNomber)
                                    && !mPageData.formalTenBitNomber.equals(mMobileBuilder.toString()))) {
                        executeCarbinCheckHttp(getCardNoByView(), "", "", "", 1);
                        if (mPageData != null) {
                            mPageData.formalTenBitNomber = mMobileBuilder.toString();
                        }
                    }
                } else if (mMobileBuilder.length() < 12 && mCardTv.isEnabled()) {
                    if (mPageData != null) {
                        resetCardBin(true);
                        mPageData.formalTenBitNomber = "";
                        resetCarExpectedTime();
                    }
                } else if (mMobileBuilder.length() > 12 && mCardTv.isEnabled()) {
                    if (mPageData == null) {
                        return;
                    }
                    if (TextUtils.isEmpty(mPageData.formalTenBitNomber) || (!TextUtils
                            .isEmpty(mPageData.formalTenBitNomber)
                            && !mPageData.formalTenBitNomber.equals(mMobileBuilder.substring(0, 12).toString()))) {
                        executeCarbinCheckHttp(getCardNoByView(), "", "", "", 1);
                        mPageData.formalTenBitNomber = mMobileBuilder.substring(0, 12).toString();
                    }
                }
            }
        });

        // A bank name set by a lookup or a selection also re-evaluates the next button.
        QapmTraceInstrument.addTextChangedListener(mBankTv, new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkInputValid();
            }
        });
        mNextButton.setOnClickListener(this);
        mBankInputLayout.setOnClickListener(this);
        mTvTransTimeSwitch.setOnClickListener(this);
        checkInputValid();
    }

    /**
     * The scroll is posted with a 300 ms delay and targets the payer view's top plus the scroll
     * view's own top offset; nothing happens when the payer view is not visible.
     */
    private void moveToMoneyInput() {
        if (mRlPayerView.getVisibility() == View.VISIBLE) {
            mScrollView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mScrollView.smoothScrollTo(0, mRlPayerView.getTop() + mScrollView.getTop());
                }
            }, 300);
        }
    }

    /**
     * 发起获取转账到银行卡配置参数的请求
     */
    private void executeTransferConfigHttp() {
        // Bean id 2 from the factory; its result arrives in the requestType 2 branch of
        // handleResponse, which applies the config.
        BankcardConfigBean bean = (BankcardConfigBean)TransferBeanFactory.getInstance()
                .getBean(mAct, 2, getTag());
        bean.setResponseCallback(this);
        bean.execBean();
    }

    /**
     * 发送根据银行卡号查询银行卡bin信息的请求，bankCode 和 bankIconURL 可以传空
     */
    private void executeCarbinCheckHttp(String bankCardNoSearch, String bankCodeToSearch, String bankIconURLToSearch,
            String bankNameToSearch, int checkType) {
        // Calls destroyBean on the previous lookup bean, sends the new one with bank code, icon
        // URL and name as given (typed lookups pass empty strings), then records checkType for the
        // type 4 branches of handleResponse and handleFailure.
        if (bean != null) {
            bean.destroyBean();
        }
        bean = (CarBinCheckBean)TransferBeanFactory.getInstance()
                .getBean(mAct, 4, getTag());
        bean.setResponseCallback(this);
        bean.cardNo = bankCardNoSearch;
        bean.bankCode = bankCodeToSearch;
        bean.bankIconUrl = bankIconURLToSearch;
        bean.bankName = bankNameToSearch;
        bean.execBean();
        mCarBinCheckType = checkType;
    }

    /**
     * Sends the card check whose result, requestType 10, leads to the confirm page; it reads
     * mPageData after refreshByView has filled it.
     */
    private void executeCardCheckHttp() {
        if (mTransferCardCheckBean != null) {
            mTransferCardCheckBean.destroyBean();
        }
        mTransferCardCheckBean = (TransferCardCheckBean)TransferBeanFactory.getInstance()
                .getBean(mAct, 10, PAGE_TAG);
        // A locked history payee sends the stored real card number plus the payee's id template;
        // an editable entry sends bankCardNoDisplay, which refreshByView set to the typed number.
        if (!mCardTv.isEnabled()) {
            mTransferCardCheckBean.setIdTpl(mPageData.payeeTpl);
            mTransferCardCheckBean.setPayeeInfo(mPageData.userName, mPageData.bankCardCode, mPageData.bankCardNo);
        } else {
            mTransferCardCheckBean.setPayeeInfo(mPageData.userName, mPageData.bankCardCode,
                    mPageData.bankCardNoDisplay);
        }
        // Only the "easypay" pay type also sends the payer's card number from mRequest.
        if (TextUtils.equals(mRequest.mPayType, "easypay")) {
            mTransferCardCheckBean.setPayCardNo(mRequest.mCardNo);
        }
        mTransferCardCheckBean.setResponseCallback(this);
        mTransferCardCheckBean.execBean();

    }

    /**
     * With an empty bank name and checkTransferFlag true the row is hidden; with an empty name and
     * false the row shows an empty "select" prompt; a non-empty name shows name and icon. Whatever
     * branch ran, the tip icon's final visibility is set by whether the row is enabled, so a
     * locked row never shows it.
     */
    private void setBankLayout(String bankName, String bankIconURL, boolean checkTransferFlag) {
        if (TextUtils.isEmpty(bankName)) {
            if (checkTransferFlag) {
                mBankInputLayout.setVisibility(View.GONE);
            } else {
                mBankTv.setText("");
                mBankTipImg.setVisibility(View.VISIBLE);
                mBankIm.setVisibility(View.GONE);
                mBankTvSelect.setVisibility(View.VISIBLE);
                if (mBankInputLayout.getVisibility() != View.VISIBLE) {
                    mBankInputLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            mBankTv.setText(bankName);
            mBankIm.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(bankIconURL)) {
                mBankIm.setImageUrl(bankIconURL);
            }
            mBankTipImg.setVisibility(View.INVISIBLE);
            mBankTvSelect.setVisibility(View.INVISIBLE);
            if (mBankInputLayout.getVisibility() != View.VISIBLE) {
                mBankInputLayout.setVisibility(View.VISIBLE);
            }
        }
        if (!mBankInputLayout.isEnabled()) {
            mBankTipImg.setVisibility(View.INVISIBLE);
        } else {
            mBankTipImg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An empty or null time hides the whole time row; otherwise the text is shown, and the switch
     * appears only when showSwitch is true.
     */
    private void setTimeLauyout(CharSequence expected_time, boolean showSwitch) {
        if (expected_time != null && expected_time.length() != 0) {
            mTvTransTimeCurrent.setText(expected_time);
            mTimeLayout.setVisibility(View.VISIBLE);
            mTvTransTimeSwitch.setVisibility(showSwitch ? View.VISIBLE : View.GONE);
        } else {
            mTvTransTimeCurrent.setText("");
            mTimeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * While locked, the name lives in the hint (see refreshByPayee), so the hint is read instead
     * of the text; in every other case an empty string comes back.
     */
    private String getPayeeNameByView() {
        if (mNameTv.isEnabled()) {
            if (mNameTv != null && mNameTv.getText() != null) {
                return StringUtils.trimAll(mNameTv.getText().toString());
            }
        } else {
            if (mNameTv != null && mNameTv.getHint() != null) {
                return StringUtils.trimAll(mNameTv.getHint().toString());
            }
        }
        return "";
    }

    /**
     * Reads the card field through getRealText and passes it through StringUtils.trimAll; the
     * lookups and the validation in refreshByView use this value.
     */
    private String getCardNoByView() {
        if (mCardTv != null && mCardTv.getText() != null) {
            return StringUtils.trimAll(mCardTv.getRealText());
        }
        return "";
    }

    private String getBankNameByView() {
        if (mBankTv != null && mBankTv.getText() != null) {
            return StringUtils.trimAll(mBankTv.getText().toString());
        }
        return "";
    }

    /**
     * Enables next only when the amount is above zero, name, bank and card texts are non-empty,
     * and an editable card has at least 10 characters. The length flag is inverted so true means
     * acceptable; for example, 9 typed digits disable the button, while a locked masked card skips
     * the length check.
     */
    private void checkInputValid() {
        boolean bsuccess = true;
        boolean isPayeeEmpty = TextUtils.isEmpty(getPayeeNameByView());
        boolean isBankEmpty = TextUtils.isEmpty(mBankTv.getText());
        boolean isCardEmpty = TextUtils.isEmpty(mCardTv.getText());

        boolean cardNoLEssThan10 = (getCardNoByView().length() < 10) && mCardTv.isEnabled();
        cardNoLEssThan10 = !cardNoLEssThan10;

        bsuccess = StringUtils.isAmountMoreThanZero(getAmountByView()) && (!isPayeeEmpty) && (!isBankEmpty)
                && (!isCardEmpty) && cardNoLEssThan10;
        mNextButton.setEnabled(bsuccess);
    }

    /**
     * Numbers containing '*' skip the card check entirely, as with a masked history card. A
     * failing number under 15 characters gets the shorter-number message; a failing 16-digit
     * number gets the generic invalid message.
     */
    private boolean checkCardNoLegally(String bankcardNo) {
        String des = ResUtils.getString(mAct, "wallet_transfer_cardno_invalid");
        if (TextUtils.isEmpty(bankcardNo)) {
            GlobalUtils.toast(mAct, des);
            return false;
        } else {
            if ((!bankcardNo.contains("*")) && (!CheckUtils.isBandCardAvailable(bankcardNo))) {
                if (bankcardNo.length() < 15) {
                    GlobalUtils.toast(mAct, ResUtils.getString(mAct, "wallet_transfer_cardno_less_than_fifteen_bit"));
                    return false;
                }
                GlobalUtils.toast(mAct, des);
                return false;
            }
        }
        return true;
    }

    protected boolean checkUsernameLegally(String userName) {
        if (!CheckUtils.isUserNameAvailable(userName)) {
            GlobalUtils.toast(mAct, ResUtils.getString(mAct, "wallet_transfer_name_invalid"));
            return false;
        }
        return true;
    }

    /**
     * A true result from createCashdeskParamAndAmount ends the click here; otherwise the inputs
     * are validated, a loading dialog with id -2 is shown, and the card check is sent. Its
     * response or failure dismisses that dialog.
     */
    private void onClickNextBtn(View view) {
        boolean result = createCashdeskParamAndAmount();
        if (result) {
            return;
        }
        result = refreshByView();
        if (!result) {
            return;
        }
        WalletGlobalUtils.safeShowDialog(mAct, -2, "");
        executeCardCheckHttp();
    }

    /**
     * Opens the bank search with its items clickable, ignoring rapid repeat taps.
     */
    private void onClickBankInputLayout() {
        if (CheckUtils.isFastDoubleClick()) {
            return;
        }
        startBankSeacheActivity(true);
    }

    /**
     * Copies the payee fields from mPageData into mRequest. The id template and arrive info
     * overwrite only when present, and the request is then registered in BeanRequestCache under
     * its request id.
     */
    private void fillRequest() {
        mRequest.mPayeeName = mPageData.userName;
        mRequest.mAccount = mPageData.bankCardNo;
        mRequest.mAccountToDisplay = mPageData.bankCardNoDisplay;
        mRequest.mPayeeBankName = mPageData.bankCardName;
        mRequest.mPayeeBankCode = mPageData.bankCardCode;
        mRequest.mIconShow = mPageData.bankIconUrl;

        if (!TextUtils.isEmpty(mPageData.payeeTpl)) {
            mRequest.mIdTpl = mPageData.payeeTpl;
        }
        mRequest.mSuggetNotifyPayeeMobileShow = mPageData.bindCardMbile;
        mRequest.mSuggetNotifyPayeeMobileBack = mPageData.payeeMobikeBack;
        mRequest.mAmountDefaultHint = mPageData.amountDefaultHint;
        if (mPageData.mTransferArriveInfo != null) {
            mRequest.mTransferArriveInfo = mPageData.mTransferArriveInfo;
        }
        BeanRequestCache.getInstance().addBeanRequestToCache(mRequest.getRequestId(), mRequest);
    }

    /**
     * Under "intent_history_type" this extra is a boolean telling whether the card input was
     * locked, while startHisotryActivity puts an int under the same key.
     */
    private void jumpConfirmActivity() {
        Intent intent = new Intent(mAct, TransferConfirmInfoActivity.class);
        intent.putExtra("intent_history_type", !mCardTv.isEnabled());
        startActivityForResult(intent, -1);
    }

    /**
     * Dialog id 5721, shown by both failure handlers, gets the support-bank button; every other id
     * goes to the base class.
     */
    @Override
    public void onPrepareDialog(final int requestCode, Dialog dialog) {
        switch (requestCode) {
            case 5721:
                prepareSupportBankDialog(requestCode, dialog);
                break;
            default:
                super.onPrepareDialog(requestCode, dialog);
        }
    }

    /**
     * Shows WalletGlobalUtils.showStr as the message; the positive button dismisses the dialog and
     * opens the bank search with its items not clickable.
     */
    private void prepareSupportBankDialog(final int requestCode, Dialog dialog) {
        PromptDialog pd = ((PromptDialog)dialog);
        pd.setMessage(WalletGlobalUtils.showStr);
        pd.setCanceledOnTouchOutside(false);
        pd.setPositiveBtn(ResUtils.getString(mAct, "wallet_transfer_support_bank"), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                QapmTraceInstrument.enterViewOnClick(this, v);
                WalletGlobalUtils.safeDismissDialog(mAct, requestCode);
                startBankSeacheActivity(false);
                QapmTraceInstrument.exitViewOnClick();
            }
        });
    }

    /**
     * A null payee only shows a retry toast. Otherwise the inputs are locked and filled, the old
     * arrival time is cleared, and a lookup of type 2 runs with the stored card number and bank
     * details, so a later lookup failure keeps the payee's bank.
     */
    @Override
    protected void onGetPayeeFromHistory(Payee payee) {
        if (payee == null) {
            GlobalUtils.toast(mAct, ResUtils.getString(getApplicationContext(), "wallet_transfer_info_faild_retry"));
            return;
        }
        refreshByPayee(payee);
        resetCarExpectedTime();
        executeCarbinCheckHttp(mPageData.bankCardNo, mPageData.bankCardCode, mPageData.bankIconUrl,
                mPageData.bankCardName, 2);
    }

    /**
     * Dispatches the next button, the bank row and the time switch; the switch opens dialog 143,
     * and any other view goes to the base class.
     */
    @Override
    public void onClick(View v) {
        QapmTraceInstrument.enterViewOnClick(this, v);
        if (v == mNextButton) {
            onClickNextBtn(v);
            mStatUtil.onEvent("Transferaccounts_bankcard_fillinaccount_nextstep");
        } else if (v == mBankInputLayout) {
            mStatUtil.onEvent("Transferaccounts_bankcard_fillinaccount_choicebank");
            onClickBankInputLayout();
        } else if (v == mTvTransTimeSwitch) {
            mStatUtil.onEvent("Transferaccounts_bankcard_fillinaccount_timereplace");
            WalletGlobalUtils.safeShowDialog(mAct, 143, "");

        } else {
            super.onClick(v);
        }
        QapmTraceInstrument.exitViewOnClick();
    }

    /**
     * Dispatches results by the bean id used for each request; type 11 goes to the pay-method
     * handler and unknown types go to the base class.
     */
    @Override
    public void handleResponse(int requestType, Object responseData, String response) {
        if (requestType == 2) {
            if (!(responseData instanceof TransferBankCardConfigResponse)) {
                return;
            }
            mTransferInfo = (TransferBankCardConfigResponse)responseData;
            setTransferConfig(mTransferInfo);
            mTransferAmoutInputView.setAutoInput(mTransferInfo.getDefaultHint());
            // When the offline dialog is shown, the banner is skipped.
            if (annouceOfflineDialog()) {
                return;
            }
            annouceShowBanner();
        } else if (requestType == 4) {
            // The loading dialog is dismissed first, and next-button validity is re-checked at the
            // end even when the response is not an IdentifyBankResponse.
            WalletGlobalUtils.safeDismissDialog(mAct, -2);
            if (responseData != null && responseData instanceof IdentifyBankResponse) {
                IdentifyBankResponse indfyBankRes = (IdentifyBankResponse)responseData;
                // Without card info, only a typed lookup clears the bank and time; a history or
                // chosen-bank lookup keeps what is shown.
                if (indfyBankRes.card_info == null) {
                    if (mCarBinCheckType == 1) {
                        resetCardBin(false);
                        resetCarExpectedTime();
                    }
                    return;
                }
                // The bank row is updated only when both bank name and bank code are present.
                boolean isEnableCardBin = indfyBankRes != null && indfyBankRes.card_info != null
                        && !TextUtils.isEmpty(indfyBankRes.card_info.bank_name)
                        && !TextUtils.isEmpty(indfyBankRes.card_info.bank_code);
                if (isEnableCardBin) {
                    refreshCardBin(indfyBankRes.card_info.bank_name, indfyBankRes.card_info.bank_code,
                            indfyBankRes.card_info.bank_code_url);
                }
                // Arrive info wins and shows the switch; otherwise expected_time is shown without
                // the switch and is also kept in mRequest, so it survives recreation.
                if (indfyBankRes.arrive_info != null) {
                    CharSequence value = setArriveTimeAndGetTransferTimeText(indfyBankRes.arrive_info, "");
                    refreshCarExpectedTime(value, true);
                } else if (indfyBankRes.card_info != null && !TextUtils.isEmpty(indfyBankRes.card_info.expected_time)) {
                    refreshCarExpectedTime(indfyBankRes.card_info.expected_time, false);
                    mRequest.mTransferBankCardArriveTime = indfyBankRes.card_info.expected_time;
                }
            }
            checkInputValid();
        } else if (requestType == 10) {
            WalletGlobalUtils.safeDismissDialog(mAct, -2);
            // On success the card-check data is stored, copied into mRequest and the confirm page
            // opens; any other response clears those fields so stale values are not carried
            // forward.
            if (responseData != null && responseData instanceof TransferCardCheckResponse) {
                TransferCardCheckResponse result = (TransferCardCheckResponse)responseData;
                mPageData.refreshMbileAmountHintArriveInfo(result.bind_card_mobile, result.amount_default_hint,
                        result.payee_mobike_back, result.arrive_info);
                fillRequest();
                jumpConfirmActivity();
            } else {

                mPageData.resetMbileAmountHintArriveInfo();
            }

        } else if (requestType == 11) {
            handleGetPayMethodSuccss(responseData);
        } else {
            super.handleResponse(requestType, responseData, response);
        }
    }

    /**
     * Handles failures for the same request types as handleResponse.
     */
    @Override
    public void handleFailure(int requestType, int errorNo, String response) {
        if (requestType == 4) {
            WalletGlobalUtils.safeDismissDialog(mAct, -2);
            // A failed typed lookup clears the bank row, but unlike an empty response it leaves
            // the arrival time in place.
            if (mCarBinCheckType == 1) {
                resetCardBin(false);
            }
            // Listed error numbers open a dialog whose id is that number, such as 5721, which
            // onPrepareDialog fills; any other error only shows a toast with the server text.
            if (errorNo == 28578) {
                WalletGlobalUtils.safeShowDialog(mAct, 28578, response);
                mStatUtil.onEvent("Transferaccounts_bankcard_fillinaccount_creditcardshow");
            } else if (errorNo == 38602) {
                WalletGlobalUtils.safeShowDialog(mAct, 38602, response);
            } else if (errorNo == 5721) {
                WalletGlobalUtils.safeShowDialog(mAct, 5721, response);
            } else {
                GlobalUtils.toast(mAct, response);
            }
        } else if (requestType == 10) {
            WalletGlobalUtils.safeDismissDialog(mAct, -2);
            // A failed card check clears the card-check fields in mPageData before the error is
            // shown.
            mPageData.resetMbileAmountHintArriveInfo();
            if (errorNo == 28577) {
                WalletGlobalUtils.safeShowDialog(mAct, errorNo, response);
            } else if (errorNo == 28583) {
                WalletGlobalUtils.safeShowDialog(mAct, errorNo, response);
            } else if (errorNo == 28582) {
                WalletGlobalUtils.safeShowDialog(mAct, errorNo, response);
            } else if (errorNo == 28578) {
                // For the card check this error opens the dialog under the negated id -28578,
                // whereas the lookup branch uses the positive id.
                WalletGlobalUtils.safeShowDialog(mAct, -28578, response);
                mStatUtil.onEvent("Transferaccounts_bankcard_fillinaccount_creditcardshow");
            } else if (errorNo == 5721) {
                WalletGlobalUtils.safeShowDialog(mAct, 5721, response);
            } else if (errorNo == 28516) {
                WalletGlobalUtils.safeShowDialog(mAct, 28516, response);
            } else {
                GlobalUtils.toast(mAct, response);
            }
        } else if (requestType == 11) {
            handleGetPayMethodFail(response);
        } else {
            super.handleFailure(requestType, errorNo, response);
        }
    }

    /**
     * When BankCardBinCache reports a selected bank, it is applied to mPageData and the bank row,
     * the cache is cleared so it is applied once, and a type 2 lookup is sent with the current
     * card text.
     */
    @Override
    public void onResume() {
        QapmTraceInstrument.enterActivityLifecycleMethod(this, "onResume");
        super.onResume();
        LogUtil.i(PAGE_TAG, "onResume");
        if (BankCardBinCache.getInstance().hasSelectedBank()) {
            String bankName = BankCardBinCache.getInstance().getBankName();
            String bankCode = BankCardBinCache.getInstance().getBankCode();
            String bankUrl = BankCardBinCache.getInstance().getBankIconUrl();
            refreshCardBin(bankName, bankCode, bankUrl);
            setBankLayout(bankName, bankUrl, false);
            BankCardBinCache.getInstance().clear();
            executeCarbinCheckHttp(getCardNoByView(), "", "", "", 2);
        }
        handleAccountUpdateAndRefreshPayMethod();
        QapmTraceInstrument.exitActivityLifecycleMethod(this, "onResume");
    }

    /**
     * History results come back with request code 1; the confirm and bank-search pages use -1.
     */
    protected void startHisotryActivity(int historyType) {
        Intent intent = new Intent(mAct, TransferHistoryActivity.class);
        intent.putExtra("intent_history_type", historyType);
        startActivityForResult(intent, 1);
    }

    protected void startBankSeacheActivity(boolean isBankItemCanClick) {
        Intent intent = new Intent(mAct, BankSearchActivity.class);
        intent.putExtra("intent_transfer_is_bankitem_canclick", isBankItemCanClick);
        startActivityForResult(intent, -1);
    }

    /**
     * Locks all three inputs before filling them, so setting the card text below triggers the card
     * watcher without starting a lookup. Only non-empty payee fields overwrite mPageData, and the
     * name goes into the hint while the text is cleared, which is why getPayeeNameByView reads the
     * hint.
     */
    public void refreshByPayee(Payee payee) {
        if (null == payee || mPageData == null) {

            return;
        }
        mNameTv.setEnabled(false);
        mTransferNameInput.setBottomLineDisable();
        mCardTv.setEnabled(false);
        mTransferCardInput.setBottomLineDisable();
        mBankInputLayout.setEnabled(false);
        if (!TextUtils.isEmpty(payee.recv_name)) {
            mPageData.userName = payee.recv_name;
            mNameTv.setEllipsize(TextUtils.TruncateAt.END);
            mNameTv.setText("");
            mNameTv.setHint(getSpannableStringBuilder(mPageData.userName));
        }
        if (!TextUtils.isEmpty(payee.recv_card_num)) {
            mPageData.bankCardNo = payee.recv_card_num;
        }
        if (!TextUtils.isEmpty(payee.recv_card_num_display)) {
            mPageData.bankCardNoDisplay = payee.recv_card_num_display;
            mCardTv.setText(mPageData.bankCardNoDisplay);
        }
        if (!TextUtils.isEmpty(payee.recv_bank_name)) {
            mPageData.bankCardName = payee.recv_bank_name;
        }
        if (!TextUtils.isEmpty(payee.recv_bank_code)) {
            mPageData.bankCardCode = payee.recv_bank_code;
        }
        if (!TextUtils.isEmpty(payee.bank_code_url)) {
            mPageData.bankIconUrl = payee.bank_code_url;
        }
        setBankLayout(mPageData.bankCardName, mPageData.bankIconUrl, false);
        mPageData.setPayeeTpl(payee);
    }

    /**
     * Colours the whole name; an empty or null name gives an empty hint.
     */
    private CharSequence getSpannableStringBuilder(String userName) {
        if (TextUtils.isEmpty(userName)) {
            return "";
        }
        SpannableStringBuilder spanName = new SpannableStringBuilder(userName);
        spanName.setSpan(new ForegroundColorSpan(ResUtils.getColor(mAct, "wallet_base_color_333440")), 0,
                userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanName;
    }

    /**
     * Validates the card first and then the name, so only the first failure shows a toast. A
     * locked card keeps bankCardNo from history, while bankCardNoDisplay takes the shown text,
     * which may be masked.
     */
    public boolean refreshByView() {
        if (mPageData == null) {
            return false;
        }
        String userName = getPayeeNameByView();
        String cardNo = getCardNoByView();
        String bankName = getBankNameByView();
        if (!checkCardNoLegally(cardNo)) {
            return false;
        }

        if (!checkUsernameLegally(userName)) {
            return false;
        }
        mPageData.userName = userName;
        if (mCardTv.isEnabled()) {
            mPageData.bankCardNo = cardNo;
        }
        mPageData.bankCardNoDisplay = cardNo;
        mPageData.bankCardName = bankName;
        return true;
    }

    /**
     * Ignored unless both name and code are non-empty; the icon URL may be empty, in which case
     * setBankLayout keeps the current image.
     */
    public void refreshCardBin(String bankName, String bankCode, String bankURL) {
        if (TextUtils.isEmpty(bankName) || TextUtils.isEmpty(bankCode)) {

            return;
        }
        if (mPageData == null) {

            return;
        }
        mPageData.bankCardName = bankName;
        mPageData.bankCardCode = bankCode;
        mPageData.bankIconUrl = bankURL;
        setBankLayout(bankName, bankURL, false);

    }

    /**
     * Null and empty text both become "" before being stored as a string, and an empty value hides
     * the time row.
     */
    public void refreshCarExpectedTime(CharSequence expected_time, boolean showSwitch) {
        if (mPageData == null) {
            return;
        }
        if (expected_time == null) {
            expected_time = "";
        }
        if (TextUtils.isEmpty(expected_time)) {
            expected_time = "";
        }
        mPageData.expected_time = expected_time.toString();
        setTimeLauyout(expected_time, showSwitch);
    }

    /**
     * Clears the bank fields; checkTransferFlag true hides the row, while false leaves an empty
     * select prompt visible.
     */
    public void resetCardBin(boolean checkTransferFlag) {
        if (mPageData == null) {
            return;
        }
        mPageData.bankCardName = "";
        mPageData.bankCardCode = "";
        mPageData.bankIconUrl = "";
        setBankLayout("", "", checkTransferFlag);
    }

    /**
     * Clears both the time and expected_time_hl and hides the time row.
     */
    public void resetCarExpectedTime() {
        if (mPageData == null) {
            return;
        }
        mPageData.expected_time = "";
        mPageData.expected_time_hl = "";
        setTimeLauyout("", false);
    }

    /**
     * Serialisable holder that onSaveInstanceState stores and initSaveInstanceData restores; its
     * string fields start as "" rather than null.
     */
    public static class PageData implements Serializable {

        /**
         * A fixed serialVersionUID lets a saved bundle be read back into this class.
         */
        private static final long serialVersionUID = 1122121212212L;
        /**
         * Holds the 12-character card prefix last sent for lookup; the card watcher compares new
         * text against it and clears it when the text gets shorter.
         */
        String formalTenBitNomber = "";
        String userName = "";
        String bankCardNo = "";
        String bankCardNoDisplay = "";
        String bankCardName = "";
        String bankCardCode = "";
        String bankIconUrl = "";
        String expected_time = "";
        String expected_time_hl = "";
        String payeeTpl = "";
        String bindCardMbile = "";
        String payeeMobikeBack = "";
        String amountDefaultHint = "";
        TransferArriveInfo mTransferArriveInfo;

        /**
         * A null payee clears the template; otherwise id_tpl is taken as is, and fillRequest
         * copies it only when non-empty.
         */
        private void setPayeeTpl(Payee payee) {
            if (null == payee) {
                payeeTpl = "";
            } else {
                payeeTpl = payee.id_tpl;
            }
        }

        /**
         * Normalises empty or null strings to "" before storing; the arrive info is stored as
         * given and may be null.
         */
        public void refreshMbileAmountHintArriveInfo(String mmobile, String amountHint, String payeeMobileBackNo,
                TransferArriveInfo arriveInfo) {
            if (TextUtils.isEmpty(mmobile)) {
                mmobile = "";
            }
            if (TextUtils.isEmpty(amountHint)) {
                amountHint = "";
            }
            if (TextUtils.isEmpty(payeeMobileBackNo)) {
                payeeMobileBackNo = "";
            }
            bindCardMbile = mmobile;
            amountDefaultHint = amountHint;
            payeeMobikeBack = payeeMobileBackNo;
            mTransferArriveInfo = arriveInfo;
        }

        public void refreshArriveInfo(TransferArriveInfo arriveInfo) {
            mTransferArriveInfo = arriveInfo;
        }

        /**
         * Clears everything that refreshMbileAmountHintArriveInfo sets; the card-check failure
         * paths call it.
         */
        public void resetMbileAmountHintArriveInfo() {
            bindCardMbile = "";
            amountDefaultHint = "";
            payeeMobikeBack = "";
            mTransferArriveInfo = null;
        }
    }

    /**
     * Called through NextButtonStateListener by the amount input view registered in initViews.
     */
    @Override
    public void refreshNextButtonState() {
        checkInputValid();
    }

    /**
     * Events are delivered on the main thread, so onModuleEvent can touch views directly.
     */
    protected void registerModifyPayMethodEventBus() {
        EventBus.getInstance().register(this, "event_key_transfer_bank_modify_pay_method", 0,
                EventBus.ThreadMode.MainThread);
    }

    /**
     * Only a PrecashierModifyPayTypeDefaultData object under this key is handled; other keys go to
     * the base class.
     */
    @Override
    public void onModuleEvent(EventBus.Event event) {
        if ("event_key_transfer_bank_modify_pay_method".equals(event.mEventKey)) {
            if (event.mEventObj instanceof PrecashierModifyPayTypeDefaultData) {
                handleOnPayTypeModified((PrecashierModifyPayTypeDefaultData)event.mEventObj);
            }
        } else {
            super.onModuleEvent(event);
        }
    }

    /**
     * Provides the resource string the base class uses for this description.
     */
    @Override
    protected String getNewAccoutDes() {
        return ResUtils.getString(mAct, "wallet_transfer_please_finish_transfer");
    }

    /**
     * The statistics event is sent after super.onBackPressed has started finishing the screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mStatUtil.onEvent("Transferaccounts_bankcard_fillinaccount_return");
    }

    /**
     * This tag is passed to the factory when the config and card-bin beans are created.
     */
    @Override
    protected String getTag() {
        return PAGE_TAG;
    }

    /**
     * Only wraps the base call with the trace enter and exit calls.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        QapmTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        QapmTraceInstrument.exitOnWindowFocusChanged(this);
    }
}
