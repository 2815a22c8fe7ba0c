/*
 * Shows a dialog that suggests downloading an offline package for one language pair. Whichever of
 * its three buttons is pressed, it zeroes that pair's non-Wi-Fi query counter in AppPreferences.
 * The constructors store their arguments and then call initViews, which inflates the layout and
 * sets the texts, and initSettings, which fetches the preferences. onClick reads settings, so both
 * calls must finish before any click. The title is built from the language code unless a non-zero
 * title resource id is passed; in that case the three given ids replace the title, subtitle and
 * button texts.
 */
package com.baidu.baidutranslate.widget;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.fragment.DownloadOfflineFragment;
import com.baidu.baidutranslate.util.AppPreferences;

/**
 * 离线全量翻译/下载对话框
 * 
 */
public class OfflineTransTotalDialog extends OfflineDialog implements View.OnClickListener {
    
    private TextView titleText, subtitleText, downloadNowButton;
    private Context context;
    
    /** 语种 */
    private String languageCode = "";
    
    /**
     * Resource ids for the custom title, subtitle and button texts; they stay 0 with the
     * two-argument constructor, so initViews skips the custom-text branch.
     */
    private int titleResId;
    private int subtitleResId;
    private int buttonResId;
    private AppPreferences settings;
    
    public OfflineTransTotalDialog(Context context, int titleResId, int subtitleResId, 
            int buttonResId, String languageCode) {
        super(context);
        this.context = context;
        this.titleResId = titleResId;
        this.subtitleResId = subtitleResId;
        this.buttonResId = buttonResId;
        this.languageCode = languageCode;
        // initViews reads languageCode and the resource ids, so these fields must be assigned
        // before it runs.
        initViews();
        initSettings();
    }
    
    /**
     * A null or empty code leaves languageCode at its empty default, so later equals calls always
     * have a non-null receiver and match none of the pair codes.
     */
    public OfflineTransTotalDialog(Context context, String languageCode) {
        super(context);
        this.context = context;
        if (!TextUtils.isEmpty(languageCode)) {
            this.languageCode = languageCode;
        }
        initViews();
        initSettings();
    }
    
    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.widget_offline_trans_total_dialog, null);
        titleText = (TextView) view.findViewById(R.id.title_text);
        subtitleText = (TextView) view.findViewById(R.id.subtitle_text);
        downloadNowButton = (TextView) view.findViewById(R.id.download_now);
        // For the codes chs_eng, chs_jpa and chs_kor, the matching pair name is formatted into the
        // non-Wi-Fi hint string and used as the title.
        if (!TextUtils.isEmpty(languageCode)) {
            Resources res = context.getResources();
            String info = null;
            if (languageCode.equals("chs_eng")) {
                info = res.getString(R.string.trans_offline_zh_en);
            } else if (languageCode.equals("chs_jpa")) {
                info = res.getString(R.string.trans_offline_zh_jp);
            } else if (languageCode.equals("chs_kor")) {
                info = res.getString(R.string.trans_offline_zh_kor);
            }
            titleText.setText(res.getString(R.string.trans_non_wifi_hint, info));
        }
        // Runs after the language-based title, so any non-zero titleResId overrides it; the
        // subtitle and button ids are then applied as given.
        if (titleResId != 0) {
            titleText.setText(titleResId);
            subtitleText.setText(subtitleResId);
            downloadNowButton.setText(buttonResId);
        }
        // All three clickable views share this dialog as their listener, and onClick tells them
        // apart by view id.
        downloadNowButton.setOnClickListener(this);
        view.findViewById(R.id.cancel_btn).setOnClickListener(this);
        view.findViewById(R.id.no_loner_tips).setOnClickListener(this);
        setContentView(view);
    }
    
    private void initSettings() {
        settings = AppPreferences.getInstance(context);
    }
    
    /**
     * 重置提示下载提示，以便下次重新计数
     */
    private void resetDownloadPrompt() {
        // Only the counter of the matching pair is zeroed; any other code, including the empty
        // default, changes nothing.
        if (languageCode.equals("chs_eng")) {
            settings.setNonWifiEnQueryCount(0);
        } else if (languageCode.equals("chs_jpa")) {
            settings.setNonWifiJpQueryCount(0);
        } else if (languageCode.equals("chs_kor")) {
            settings.setNonWifiKorQueryCount(0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Logs an analytics event whose label ends with the language code, dismisses the dialog,
        // opens the download screen and then zeroes the counter.
        case R.id.download_now:
            com.baidu.mobstat.StatService.onEvent(context, 
                    "Alert_using data_download", 
                    "[提示]“您正在使用流量查询 建议下载离线包”点“去下载”的次数"+languageCode);
            dismiss();
            DownloadOfflineFragment.launch(context);
            resetDownloadPrompt();
            break;
            
        case R.id.cancel_btn:
            resetDownloadPrompt();
            dismiss();
            break;
            
        // Besides zeroing the counter, this choice also clears the pair's non-Wi-Fi query
        // statistics through AppPreferences.
        case R.id.no_loner_tips:
            if (languageCode.equals("chs_eng")) {
                settings.setNonWifiEnQueryCount(0);
                settings.clearStatisticsNonWifiEnQuery();
            } else if (languageCode.equals("chs_jpa")) {
                settings.setNonWifiJpQueryCount(0);
                settings.clearStatisticsNonWifiJpQuery();
            } else if (languageCode.equals("chs_kor")) {
                settings.setNonWifiKorQueryCount(0);
                settings.clearStatisticsNonWifiKorQuery();
            }
            resetDownloadPrompt();
            dismiss();
            break;
            
        default:
            break;
        }
    }

}
