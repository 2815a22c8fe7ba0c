/*
 * A full-width dialog that lists five fixed playback speeds as tappable rows. Each row carries its
 * PlaybackSpeed as a view tag. A tap on a row applies that speed to AudioPlayer, shows a toast,
 * logs the choice and closes the dialog. The close button only dismisses.
 */
package com.baidu.baidutranslate.daily.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.audio.AudioPlayer;
import com.baidu.baidutranslate.common.util.StatLogger;
import com.baidu.baidutranslate.widget.FullWidthDialog;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.widget.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public final class SpeedPickerPopup extends FullWidthDialog implements View.OnClickListener {
    private View closeButton;


    public SpeedPickerPopup(Context context) {
        super(context);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_daily_audio_speed, null);
        closeButton = contentView.findViewById(R.id.iv_close);
        LinearLayout linearContainer = contentView.findViewById(R.id.linear_list_container);

        closeButton.setOnClickListener(this);

        // Rows appear in this list order, from the slowest speed to the fastest.
        List<AudioPlayer.PlaybackSpeed> dataList = new ArrayList<>();
        dataList.add(AudioPlayer.PlaybackSpeed.S_0_5X);
        dataList.add(AudioPlayer.PlaybackSpeed.S_0_7X);
        dataList.add(AudioPlayer.PlaybackSpeed.S_1_0X);
        dataList.add(AudioPlayer.PlaybackSpeed.S_1_2X);
        dataList.add(AudioPlayer.PlaybackSpeed.S_1_5X);

        int textPadding = DensityUtil.dpToPx(14);
        // Each speed adds a text row and then a divider, so a divider also follows the last row.
        for (int i = 0; i < dataList.size(); i++) {
            AudioPlayer.PlaybackSpeed item = dataList.get(i);
            TextView textView = new TextView(getContext());
            LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.black));
            textView.setTextSize(15);
            textView.setPadding(textPadding, textPadding, textPadding, textPadding);
            // onClick reads the speed back from this tag, so the tag must be a PlaybackSpeed for
            // the row to take effect.
            textView.setTag(item);
            textView.setText(item.getLabel());
            textView.setOnClickListener(this);

            View lineView = new View(getContext());
            // The divider height is a raw 1 px, not converted from dp.
            LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
            lineView.setBackgroundResource(R.color.divider_default);

            linearContainer.addView(textView, textLp);
            linearContainer.addView(lineView, lineLp);
        }
        setContentView(contentView);
        Window window = getWindow();
        if (window != null) {
            View decor = window.getDecorView();
            // Zeroing the decor padding lets the content reach the window edges.
            decor.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public final void onClick(View v) {
        if (v == closeButton) {
            dismiss();
            return;
        }
        // Views that are not TextViews are ignored. A TextView without a speed tag closes the
        // dialog and leaves the speed unchanged.
        if (!(v instanceof TextView)) {
            return;
        }
        TextView textView = (TextView) v;
        Object obj = textView.getTag();
        if (!(obj instanceof AudioPlayer.PlaybackSpeed)) {
            dismiss();
            return;
        }
        AudioPlayer.getInstance().setSpeed((AudioPlayer.PlaybackSpeed) obj);
        ToastUtils.show(R.string.daily_audios_play_list_speed_changed);
        StatLogger.logEvent("article_audio_speed", "[文章]音频切换倍速选择的次数 \u00a0" +
                (((AudioPlayer.PlaybackSpeed) obj).getLabel()));
        dismiss();
    }


}
