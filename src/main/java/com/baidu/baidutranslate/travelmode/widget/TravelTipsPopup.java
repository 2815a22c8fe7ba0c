/*
 * Popup that appears above an anchor view and whose close text turns travel mode off. show defers
 * placement with view.post, then places the popup just above the anchor's top edge and schedules a
 * handler message that dismisses it after 5 seconds. Clicking the close text cancels that message,
 * stores travel mode off with location country "zh", posts switch_travel_mode_state on EventBus
 * and dismisses the popup.
 */
package com.baidu.baidutranslate.travelmode.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.util.StatLogger;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.ViewUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 回国模式提示
 */
public final class TravelTipsPopup extends PopupWindow implements View.OnClickListener {

    private Context context;
    private View tipsView;
    private TextView closeText;

    public TravelTipsPopup(Context context) {
        super(context);
        this.context = context;
        tipsView = View.inflate(this.context, R.layout.layout_back_cn_tips_pop, null);
        closeText = (TextView) tipsView.findViewById(R.id.travel_mode_close_tips_text);
        closeText.setOnClickListener(this);
        setContentView(tipsView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background drawable, together with setOutsideTouchable, lets a touch outside
        // the popup dismiss it.
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void show(final View view) {
        if (tipsView == null) {
            return;
        }
        // The x offset is the screen width minus 248dp and 26dp, which puts the popup's left edge
        // 274dp in from the right edge of the screen.
        final int marginRight = DensityUtil.getScreenWidth() - DensityUtil.dp2px(248) - DensityUtil.dp2px(26);
        // Posting waits until the anchor has been laid out, so getLocationOnScreen returns real
        // coordinates.
        view.post(new Runnable() {
            @Override
            public void run() {
                showTipsAbove(view, marginRight);
            }
        });
    }

    private void showTipsAbove(View view, int marginRight) {
        // 先获取高度方便定位
        int tipsHeight = ViewUtils.getViewHeight(tipsView);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // y is the anchor top minus the popup height minus 2dp. For example, an anchor at 800px, a
        // 120px popup and 2dp = 6px give 674.
        showAtLocation(view, Gravity.NO_GRAVITY, marginRight, location[1] - tipsHeight - DensityUtil.dp2px(2));

        // 5s之后自动消失
        handler.removeMessages(0x1122);
        // Any earlier pending dismiss is removed first, so calling show again restarts the full
        // 5-second timer.
        handler.sendEmptyMessageDelayed(0x1122, 5000);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.travel_mode_close_tips_text) {
            // Cancels the timed dismiss, since the popup is dismissed directly below.
            handler.removeMessages(0x1122);
            // 点击关闭，直接关闭旅游模式
            AppPreferences.getInstance(context).setInTravelMode(false);
            AppPreferences.getInstance(context).setLocationCountry("zh");
            EventBus.getDefault().post(new ApiResponse("switch_travel_mode_state"));

            StatLogger.logEvent("travel_lay_off_click", "[旅游模式]弱push关闭浮层点击关闭的次数");
            dismiss();
        }
    }

    /**
     * Built with the no-argument constructor, so it uses the Looper of the thread that creates the
     * popup; it acts only on message 0x1122, the same id that is scheduled and removed above.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0x1122) {
                dismiss();
            }
        }
    };
}
