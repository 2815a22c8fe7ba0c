/*
 * Shows a full-width sheet at the bottom of the screen that asks whether pronunciation should play
 * once or repeat. The choice is saved through the ISettingConfigService found via ARouter and
 * reported to the caller's OnSelectListener. refreshTypeface reads the same saved value and bolds
 * the matching button, with single as the fallback. Either choice button, or the close button,
 * dismisses the dialog after handling; a tap outside also cancels it.
 */
package com.baidu.baidutranslate.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.provider.ISettingConfigService;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.DensityUtil;

/**
 * 发音选择dialog
 */
public final class PronounceChoiceDialog extends Dialog implements OnClickListener {

    private AppPreferences settings;

    private Context context;
    /**
     * Created only inside the constructor's window check.
     */
    private TextView singleBtn, repeatBtn;

    /**
     * Must be set with setListener before a choice button is tapped, because onClick calls it
     * without a null check.
     */
    private OnSelectListener listener;

    public interface OnSelectListener {
        public void onSingleSelected();
        public void onRepeatSelected();
    }

    public PronounceChoiceDialog(Context context) {
        super(context);

        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = getWindow();
        // All view setup, including inflating and wiring the content, happens only when the dialog
        // has a window.
        if (window != null) {
            
            // 6 dp converted to pixels for the current screen density, used as even padding on all
            // four sides.
            int padding = DensityUtil.dpToPx(6);
            window.getDecorView().setPadding(padding, padding, padding, padding);
            // A transparent decor means the 6dp decor padding shows as a see-through margin
            // around the content instead of the default dialog frame.
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            
            window.setGravity(Gravity.BOTTOM);

            LayoutParams lp = window.getAttributes();
            // Full width plus BOTTOM gravity places the dialog as a strip along the bottom edge,
            // only as tall as its content.
            lp.width = LayoutParams.MATCH_PARENT;
            lp.height = LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);

            View view = LayoutInflater.from(this.context)
                    .inflate(R.layout.dialog_pronounce_choose, null);
            singleBtn = (TextView) view.findViewById(R.id.single_pronounce_btn);
            repeatBtn = (TextView) view.findViewById(R.id.repeat_pronounce_btn);
            singleBtn.setOnClickListener(this);
            repeatBtn.setOnClickListener(this);
            view.findViewById(R.id.close_btn).setOnClickListener(this);
            setContentView(view);

            // Touching outside the sheet cancels it without saving anything or calling the
            // listener.
            setCanceledOnTouchOutside(true);

            settings = AppPreferences.getInstance(context);
        }
    }

    public void setListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public void refreshTypeface() {
        ARouter.getInstance();
        ISettingConfigService service = ARouter.getInstance().navigation(ISettingConfigService.class);
        // With no service the value is an empty string, which falls to the else branch and bolds
        // the single button. Only the exact string "repeat" bolds the repeat button.
        String configValue = service != null ? service.getConfigJson(context) : "";
        if ("repeat".equals(configValue)) {
            repeatBtn.setTypeface(Typeface.DEFAULT_BOLD);
            singleBtn.setTypeface(Typeface.DEFAULT);
        } else {
            repeatBtn.setTypeface(Typeface.DEFAULT);
            singleBtn.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.single_pronounce_btn:
            StatService.onEvent(context, "result_tts_first",
                    "[\u7ed3\u679c\u9875]\u9996\u6b21\u51fa\u73b0\u53d1\u97f3\u5f39\u6846\u7684\u6b21\u6570 \u9009\u62e9\u5355\u6b21");
            ARouter.getInstance();
            ISettingConfigService service = ARouter.getInstance().navigation(ISettingConfigService.class);
            if (service != null) {
                // "single" and "repeat" are the values refreshTypeface later compares against.
                service.saveConfigJson(context, "single");
            }
            listener.onSingleSelected();
            break;
        case R.id.repeat_pronounce_btn:
            StatService.onEvent(context, "result_tts_setting",
                    "[\u7ed3\u679c\u9875]\u9996\u6b21\u51fa\u73b0\u53d1\u97f3\u5f39\u6846\u7684\u6b21\u6570 \u9009\u62e9\u590d\u8bfb");
            ARouter.getInstance();
            ISettingConfigService service2 = ARouter.getInstance().navigation(ISettingConfigService.class);
            if (service2 != null) {
                service2.saveConfigJson(context, "repeat");
            }
            listener.onRepeatSelected();
            break;

        case R.id.close_btn:
            // Close only reaches the shared dismiss below, with no save and no listener call.
            break;

        default:
            // Any other id returns before dismiss, leaving the dialog open.
            return;
        }

        dismiss();
    }
}
