/*
 * Full-screen, title-less dialog that offers to switch on travel mode for one country. bindCountry
 * sets the location text, flag and header background from the code; until it is called,
 * countryCode stays empty. The open button stores travel mode on and the country in
 * AppPreferences, then posts a switch_travel_mode_state ApiResponse on the default EventBus. The
 * close icon only logs. Both buttons log a statistics event tagged with the country's short label
 * and dismiss the dialog.
 */
package com.baidu.baidutranslate.travelmode.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.util.StatLogger;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.travelmode.util.TravelCountries;
import com.baidu.baidutranslate.util.AppPreferences;

import org.greenrobot.eventbus.EventBus;

/**
 * 旅游模式push弹窗类型
 */
public final class TravelModePushDialog extends Dialog implements View.OnClickListener {

    private Context context;
    /**
     * Empty until bindCountry runs; saved as the location country when the user opens travel mode.
     */
    private String countryCode = "";
    private TextView locationText;
    private Button openButton;
    private ImageView cancelIcon;
    private View topLayout;

    public TravelModePushDialog(Context context) {
        super(context);
        this.context = context;

        // Must come before setContentView below, because requestWindowFeature only applies before
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            // Clearing the decor padding and background, together with MATCH_PARENT size, lets the
            // layout fill the whole window without the default dialog frame.
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }

        View view = View.inflate(this.context, R.layout.dialog_travel_mode_push, null);
        locationText = (TextView) view.findViewById(R.id.travel_mode_location);
        openButton = (Button) view.findViewById(R.id.dialog_travel_mode_open_button);
        cancelIcon = (ImageView) view.findViewById(R.id.travel_mode_dialog_cancel);
        topLayout = view.findViewById(R.id.travel_mode_dialog_top_layout);

        setContentView(view);

        openButton.setOnClickListener(this);
        cancelIcon.setOnClickListener(this);
    }

    public void bindCountry(String countryCode) {
        this.countryCode = countryCode;
        locationText.setText(TravelCountries.getCountryName(context, countryCode));
        locationText.setCompoundDrawablesWithIntrinsicBounds(TravelCountries.getFlagResId(context, countryCode),
                0, 0, 0);
        topLayout.setBackgroundResource(TravelCountries.getDialogBackgroundRes(countryCode));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_travel_mode_open_button:
                // Preferences are written before the event is posted, so anything that reacts to
                // the event by reading AppPreferences sees the new state.
                AppPreferences.getInstance(context).setInTravelMode(true);
                AppPreferences.getInstance(context).setLocationCountry(countryCode);
                EventBus.getDefault().post(new ApiResponse("switch_travel_mode_state"));

                StatLogger.logEvent("travel_lay_on_click", "[旅游模式]强push开启浮层点击立即开启的次数  "
                        + TravelCountries.getShortLabel(countryCode));
                dismiss();
                break;
            case R.id.travel_mode_dialog_cancel:

                StatLogger.logEvent("travel_lay_on_close", "[旅游模式]强push开启浮层被用户关闭的次数  "
                        + TravelCountries.getShortLabel(countryCode));

                dismiss();
                break;
        }
    }
}
