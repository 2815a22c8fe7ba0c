/*
 * Centered charge-notice dialog for a human-translation request, with a title and description, a
 * no-prompt toggle, a cancel button and a contact button. setContent fills the text and records
 * the request type. onClick then uses that type to pick the statistics events and the preference
 * key. Contact either calls the listener set by setListener or, when none is set, posts a connect
 * event on the default EventBus. Cancel and contact both dismiss the dialog.
 */
package com.baidu.baidutranslate.humantrans.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.humantrans.imbridge.HumanTransConstants;
import com.baidu.baidutranslate.humantrans.imbridge.HumanTransHelper;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.DensityUtil;

import org.json.JSONObject;

/**
 * 收费提示弹窗
 */
public final class ChargingDialog extends Dialog implements View.OnClickListener {

    /** 标题 */
    private TextView titleText;
    /** 描述 */
    private TextView descText;
    /** 不再提示 */
    private TextView noPromptText;
    /** 联系人工按钮 */
    private TextView contactButton;

    /** SP */
    private AppPreferences prefs;
    /** 弹窗类型：typeZero、typeOne、typeVoice */
    private int type;
    /** 联系人工提示文字 */
    private String content;
    /** 联通 */
    private Listener listener;

    /** 上下文 */
    private Context context;

    /**
     * The window setup must come before setContentView, because requestWindowFeature is rejected
     * once content has been added. The decor view gets 36dp side padding and a transparent
     * background, and the window is set to MATCH_PARENT width. The visible card therefore spans
     * the screen width minus 36dp on each side.
     */
    public ChargingDialog(Context c) {
        super(c);
        context = c;
        prefs = AppPreferences.getInstance(c);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            View view = window.getDecorView();
            view.setPadding(DensityUtil.dpToPx(36), 0, DensityUtil.dpToPx(36), 0);
            view.setBackgroundColor(0x00000000);
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_human_trans_charging, null);
        titleText = (TextView) view.findViewById(R.id.dialog_title_text);
        descText = (TextView) view.findViewById(R.id.dialog_desc_text);
        noPromptText = (TextView) view.findViewById(R.id.hint_control_text);
        TextView cancelButton = (TextView) view.findViewById(R.id.cancel_btn);
        contactButton = (TextView) view.findViewById(R.id.contact_btn);
        noPromptText.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        contactButton.setOnClickListener(this);
        setContentView(view);

    }

    /** 设置弹窗内容 */
    public final void setContent(int type, String content) {
        this.type = type;
        this.content = content;
        descText.setText(this.content);
        String transType = "";
        if (this.type == HumanTransConstants.typeZero) {
            transType = context.getString(R.string.literal_trans);
        } else if (this.type == HumanTransConstants.typeVoice) {
            transType = context.getString(R.string.voice_trans);
        }
        titleText.setText(context.getString(R.string.contact_trans, transType));
    }

    /** 设置监听 */
    public final void setListener(Listener l) {
        this.listener = l;
    }

    /** 将联系按钮文字改为切换 */
    public final void showSwitchButton() {
        contactButton.setText(R.string.switch_btn);
    }
	
	@Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.hint_control_text:
                // stats
                StatService.onEvent(context, "human_noprompt", "[人翻]文字浮层勾选不再提示的次数 " + HumanTransHelper.getMessageTypeName(type));
                // Same rule for each of the three types. A selected mark means the hint is stored
                // as off for that type, and each click flips both the stored flag and the mark.
                // For a type outside these three, only the statistics event is sent.
                if (type == HumanTransConstants.typeZero) {
                    if (noPromptText.isSelected()) {
                        prefs.setShowHumanTransHint(true, HumanTransConstants.typeZero);
                        noPromptText.setSelected(false);
                    } else {
                        prefs.setShowHumanTransHint(false, HumanTransConstants.typeZero);
                        noPromptText.setSelected(true);
                    }
                } else if (type == HumanTransConstants.typeOne) {
                    if (noPromptText.isSelected()) {
                        prefs.setShowHumanTransHint(true, HumanTransConstants.typeOne);
                        noPromptText.setSelected(false);
                    } else {
                        prefs.setShowHumanTransHint(false, HumanTransConstants.typeOne);
                        noPromptText.setSelected(true);
                    }
                } else if (type == HumanTransConstants.typeVoice) {
                    if (noPromptText.isSelected()) {
                        prefs.setShowHumanTransHint(true, HumanTransConstants.typeVoice);
                        noPromptText.setSelected(false);
                    } else {
                        prefs.setShowHumanTransHint(false, HumanTransConstants.typeVoice);
                        noPromptText.setSelected(true);
                    }
                }
                break;
            case R.id.cancel_btn:
                // stats
                if (type == HumanTransConstants.typeVoice) {
                    StatService.onEvent(context, "human_voice_layer", "[人翻]语音翻译文字浮层页的点击次数   取消");
                } else if (type == HumanTransConstants.typeOne) {
                    StatService.onEvent(context, "human_photo_layer", "[人翻]图片翻译文字浮层页的点击次数   取消");
                } else {
                    StatService.onEvent(context, "human_text_layer", "[人翻]文字翻译文字浮层页的点击次数   取消");
                }
                dismiss();
                break;
            case R.id.contact_btn:
                // With no listener, the type goes into a JSON object under transTypeKey and is
                // posted as an ApiResponse named human_trans_connect_event. An exception from
                // building or posting it is printed, and any statistics calls not yet reached are
                // skipped.
                if (listener == null) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put(HumanTransConstants.transTypeKey, type);
                        org.greenrobot.eventbus.EventBus.getDefault().post(new ApiResponse("human_trans_connect_event", jsonObject));
                        StatService.onEvent(context, "human_entr_click", "[人翻]点击首页入口发起人工翻译的次数 " + HumanTransHelper.getMessageTypeName(type));
                        if (type == HumanTransConstants.typeVoice) {
                            StatService.onEvent(context, "human_voice_layer", "[人翻]语音翻译文字浮层页的点击次数   接通");
                        } else if (type == HumanTransConstants.typeOne) {
                            StatService.onEvent(context, "human_photo_layer", "[人翻]图片翻译文字浮层页的点击次数   接通");
                        } else {
                            StatService.onEvent(context, "human_text_layer", "[人翻]文字翻译文字浮层页的点击次数   接通");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    listener.onContact(type);
                }
                // Runs on both contact paths, including after a caught exception.
                dismiss();
                break;
        }
    }

    /**
     * 联通人工回调接口
     */
    public interface Listener {
        /** 联通人工 */
        void onContact(int type);
    }
}
