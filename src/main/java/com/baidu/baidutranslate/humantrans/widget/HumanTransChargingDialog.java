/*
 * Shows a centered charge confirmation dialog for one human translation type, with contact, cancel
 * and a "no prompt" toggle. The constructor sizes the window before inflating the content. setData
 * then stores the charging type and description and rebuilds the title from them. Contact either
 * hands the type to an OnContactListener set by setListener or, when none is set, posts a connect
 * event carrying the type on the default EventBus and logs stats. The toggle keeps its state in
 * the hint view's selected flag and writes it to preferences for the current type; the type also
 * decides which stat event cancel and contact record.
 */
package com.baidu.baidutranslate.humantrans.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.data.transevents.EventMessage;
import com.baidu.baidutranslate.humantrans.imbridge.HumanTransConstants;
import com.baidu.baidutranslate.humantrans.imbridge.HumanTransHelper;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.qapm.agent.instrument.Instrumented;
import com.baidu.qapm.agent.instrument.QapmTraceInstrument;
import com.baidu.rp.lib.util.DensityUtils;

import org.json.JSONObject;

/**
 * 收费弹窗
 */
@Instrumented
public class HumanTransChargingDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private AppPreferences mPrefStore;

    private TextView mTitleText;
    private TextView mDescText;
    private TextView mHintControlText;
    private TextView mCancelBtn;
    private TextView mContactBtn;

    private String mDescContent;

    /**
     * Compared against HumanTransConstants typeZero, typeOne and typeVoice; it selects the title
     * text, the stat events and which preference toggleNoPrompt writes.
     */
    private int mChargingType;
    private OnContactListener mListener;

    public HumanTransChargingDialog(Context context) {
        super(context);
        mContext = context;
        mPrefStore = AppPreferences.getInstance(mContext);
        // setupWindow must run before initViews, because requestWindowFeature has to be called
        // before setContentView adds content.
        setupWindow();
        initViews();
    }

    public void setData(int chargingType, String descContent) {
        mChargingType = chargingType;
        mDescContent = descContent;

        updateTexts();
    }

    public void setListener(OnContactListener listener) {
        mListener = listener;
    }

    private void setupWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window  = getWindow();
        // A 36dp padding on each side of the transparent decor view, together with MATCH_PARENT
        // width, makes the dialog 72dp narrower than the screen. For example, on a 360dp-wide
        // screen the content is 288dp wide.
        window.getDecorView().setPadding(DensityUtils.dp2px(36), 0, DensityUtils.dp2px(36), 0);
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        window.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    private void initViews() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_human_trans_charging, null);
        mTitleText = (TextView)contentView.findViewById(R.id.dialog_title_text);
        mDescText = (TextView)contentView.findViewById(R.id.dialog_desc_text);
        mHintControlText = (TextView)contentView.findViewById(R.id.hint_control_text);
        mCancelBtn = (TextView)contentView.findViewById(R.id.cancel_btn);
        mContactBtn = (TextView)contentView.findViewById(R.id.contact_btn);

        mHintControlText.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
        mContactBtn.setOnClickListener(this);

        setContentView(contentView);

    }

    /**
     * Takes a string resource id rather than text, and replaces the contact button label set by
     * the layout.
     */
    public void setPositiveBtnText(int positiveBtnTextId) {
        mContactBtn.setText(positiveBtnTextId);
    }

    private void updateTexts() {
        mDescText.setText(mDescContent);

        // Stays empty for any type other than typeZero or typeVoice, so the formatted title then
        // has an empty type name; typeOne, for instance, gets no name here.
        String chargingTypeText = "";
        if (mChargingType == HumanTransConstants.typeZero) {
            chargingTypeText = mContext.getString(R.string.literal_trans);
        } else if (mChargingType == HumanTransConstants.typeVoice) {
            chargingTypeText = mContext.getString(R.string.voice_trans);
        }
        String titleText = mContext.getString(R.string.contact_trans, chargingTypeText);
        mTitleText.setText(titleText);

    }

    @Override
    public void onClick(View v) {
        QapmTraceInstrument.enterViewOnClick(this, v);
        int id = v.getId();
        if (id == R.id.contact_btn) {
            // A listener replaces the default event posting entirely. In both cases dismiss runs
            // after the contact action.
            if (mListener == null) {
                contactTranslator();
            } else {
                mListener.onContact(mChargingType);
            }
            dismiss();
        } else if (id == R.id.cancel_btn) {
            // Any type that is neither typeVoice nor typeOne, typeZero included, is logged under
            // the text-layer event.
            if (mChargingType == HumanTransConstants.typeVoice) {
                com.baidu.mobstat.StatService.onEvent(mContext, "human_voice_layer", "[人翻]语音翻译文字浮层页的点击次数   取消");
            } else if (mChargingType == HumanTransConstants.typeOne) {
                com.baidu.mobstat.StatService.onEvent(mContext, "human_photo_layer", "[人翻]图片翻译文字浮层页的点击次数   取消");
            } else {
                com.baidu.mobstat.StatService.onEvent(mContext, "human_text_layer", "[人翻]文字翻译文字浮层页的点击次数   取消");
            }
            dismiss();
        } else if (id == R.id.hint_control_text) {
            toggleNoPrompt();
        }
        QapmTraceInstrument.exitViewOnClick();
    }

    /**
     * 联系译员
     */
    private void contactTranslator() {
        try {
            JSONObject jsResult = new JSONObject();
            // JSONObject.put can throw JSONException. If it does, the catch below skips both the
            // post and the stat events.
            jsResult.put(HumanTransConstants.transTypeKey, mChargingType);
            // Subscribers read the charging type from the payload under
            // HumanTransConstants.transTypeKey.
            org.greenrobot.eventbus.EventBus.getDefault().post(new EventMessage("human_trans_connect_event", jsResult));

            com.baidu.mobstat.StatService.onEvent(mContext, "human_entr_click", "[人翻]点击首页入口发起人工翻译的次数 " + HumanTransHelper.getMessageTypeName(mChargingType));
            if (mChargingType == HumanTransConstants.typeVoice) {
                com.baidu.mobstat.StatService.onEvent(mContext, "human_voice_layer", "[人翻]语音翻译文字浮层页的点击次数   接通");
            } else if (mChargingType == HumanTransConstants.typeOne) {
                com.baidu.mobstat.StatService.onEvent(mContext, "human_photo_layer", "[人翻]图片翻译文字浮层页的点击次数   接通");
            } else {
                com.baidu.mobstat.StatService.onEvent(mContext, "human_text_layer", "[人翻]文字翻译文字浮层页的点击次数   接通");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 切换不再提示
     */
    private void toggleNoPrompt() {
        // This stat event is logged on every toggle click, even for a type that none of the
        // branches below handles.
        com.baidu.mobstat.StatService.onEvent(mContext, "human_noprompt", "[人翻]文字浮层勾选不再提示的次数 " +
                HumanTransHelper.getMessageTypeName(mChargingType));
        // Each branch writes the preference only for its own type. When the view is selected, a
        // click stores true and clears the flag; otherwise it stores false and sets the flag, so
        // the flag and the stored value are opposite after each click. For any other type, neither
        // the preference nor the flag changes.
        if (mChargingType == HumanTransConstants.typeZero) {
            if (mHintControlText.isSelected()) {
                mPrefStore.setShowHumanTransHint(true, HumanTransConstants.typeZero);
                mHintControlText.setSelected(false);
            } else {
                mPrefStore.setShowHumanTransHint(false, HumanTransConstants.typeZero);
                mHintControlText.setSelected(true);
            }
        } else if (mChargingType == HumanTransConstants.typeOne) {
            if (mHintControlText.isSelected()) {
                mPrefStore.setShowHumanTransHint(true, HumanTransConstants.typeOne);
                mHintControlText.setSelected(false);
            } else {
                mPrefStore.setShowHumanTransHint(false, HumanTransConstants.typeOne);
                mHintControlText.setSelected(true);
            }
        } else if (mChargingType == HumanTransConstants.typeVoice) {
            if (mHintControlText.isSelected()) {
                mPrefStore.setShowHumanTransHint(true, HumanTransConstants.typeVoice);
                mHintControlText.setSelected(false);
            } else {
                mPrefStore.setShowHumanTransHint(false, HumanTransConstants.typeVoice);
                mHintControlText.setSelected(true);
            }
        }
    }

    /**
     * Lets the caller take over the contact action; it receives the current charging type.
     */
    public interface OnContactListener {
        void onContact(int type);
    }
}
