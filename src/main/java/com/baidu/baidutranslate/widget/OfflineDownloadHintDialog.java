/*
 * Asks the user about downloading an offline translation pack in a full-width, transparent dialog.
 * setDownloadLanguage fills the title from a language-pair code. One button saves a
 * remind-download preference and closes the dialog, and the other only closes it.
 */
package com.baidu.baidutranslate.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.util.AppPreferences;

/**
 * 离线下载提示框
 *
 */
public final class OfflineDownloadHintDialog extends FullWidthDialog2 implements View.OnClickListener {
    private Context context;
    private TextView titleText;
    /**
     * A preferences helper fetched once in the constructor and used only when the Wi-Fi reminder
     * text is tapped.
     */
    private AppPreferences offlineManager;

    public OfflineDownloadHintDialog(Context context) {
        super(context);
        this.context = context;

        View dialogView = LayoutInflater.from(this.context).inflate(R.layout.widget_offline_download_hint, null);
        titleText = (TextView)dialogView.findViewById(R.id.title_text);
        dialogView.findViewById(R.id.wifi_remind_text).setOnClickListener(this);
        dialogView.findViewById(R.id.cancel_btn).setOnClickListener(this);

        setContentView(dialogView);

        offlineManager = AppPreferences.getInstance(this.context);
    }

    /**
     * 设置显示下载的离线语言
     */
    public void setDownloadLanguage(String offlineLan) {
        // A null or empty code falls back to the app name as the title.
        if (!TextUtils.isEmpty(offlineLan)) {
            String language = null;
            // Only three codes are mapped to display names; for example, chs_jpa puts the
            // Chinese–Japanese pair string into the download title.
            if (offlineLan.equals("chs_eng")) {  //中-英
                language = context.getResources().getString(R.string.trans_offline_zh_en);
            } else if (offlineLan.equals("chs_jpa")) { //中-日
                language = context.getResources().getString(R.string.trans_offline_zh_jp);
            } else if(offlineLan.equals("chs_kor")) { //中-韩
                language = context.getResources().getString(R.string.trans_offline_zh_kor);
            }

            titleText.setText(context.getResources().getString(R.string.trans_download_offline, language));
        } else {
            titleText.setText(R.string.app_name);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wifi_remind_text:
                // The preference is saved before the dialog closes, so it is stored even though
                // both buttons end in dismiss.
                offlineManager.setRemindDownloadOffline(true);
                // 继续执行，关闭弹框
            case R.id.cancel_btn:
                dismiss();
                break;

            default:
                break;
        }
    }
}
