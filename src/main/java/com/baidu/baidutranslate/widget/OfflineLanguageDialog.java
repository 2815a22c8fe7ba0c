/*
 * Suggests downloading an offline package when Chinese–English, Japanese or Korean queries use
 * mobile data, and resets that language's query counter in AppPreferences when any of its three
 * buttons is tapped. The codes "chs_eng", "chs_jpa" and "chs_kor" choose both the language name in
 * the title and which counter is reset; any other code matches neither. The three-argument
 * constructor sets fixed title, subtitle and button resources, which initView applies over the
 * language title. Both constructors assign fields before calling initView, because it reads them.
 */
package com.baidu.baidutranslate.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.fragment.DownloadOfflineFragment;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.mobstat.StatService;

/**
 * 使用流量查询英、日、韩时提示下载对应离线包的弹框
 */
public final class OfflineLanguageDialog extends FullWidthDialog2 implements View.OnClickListener {
    //资源id
    private int titleRes;

    /**
     * Zero unless the three-argument constructor set them; initView uses nonzero titleRes as the
     * signal to override the texts.
     */
    private int subtitleRes;

    private int buttonRes;

    private Context mContext;

    /**
     * Defaults to "" so that the equals calls below never run on null; a null or empty argument
     * keeps it "".
     */
    private String language = "";

    private AppPreferences settings;

    /**
     * 构造方法
     */
    public OfflineLanguageDialog(Context context, String language) {
        super(context);
        mContext = context;
        if (!TextUtils.isEmpty(language)) {
            this.language = language;
        }

        initView();
        initSettings();
    }

    /**
     * 构造方法
     *
     * @param context  上下文
     * @param language 离线包语言方向
     */
    public OfflineLanguageDialog(Context context, String language, byte clazzType) {
        super(context);
        mContext = context;
        // Assigned before initView, which checks titleRes != 0.
        titleRes = R.string.trans_open_offline_title;
        subtitleRes = R.string.trans_open_offline_subtitle;
        buttonRes = R.string.go_settings;
        if (!TextUtils.isEmpty(language)) {
            this.language = language;
        }

        initView();
        initSettings();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.widget_offline_trans_total_dialog, null);
        TextView title = (TextView) view.findViewById(R.id.title_text);
        TextView subtitle = (TextView) view.findViewById(R.id.subtitle_text);
        TextView downloadNow = (TextView) view.findViewById(R.id.download_now);
        // Builds the title by formatting trans_non_wifi_hint with the name of the matching
        // language.
        if (!TextUtils.isEmpty(language)) {
            String languageString = null;
            if (language.equals("chs_eng")) {
                languageString = mContext.getResources().getString(R.string.trans_offline_zh_en);
            } else if (language.equals("chs_jpa")) {
                languageString = mContext.getResources().getString(R.string.trans_offline_zh_jp);
            } else if (language.equals("chs_kor")) {
                languageString = mContext.getResources().getString(R.string.trans_offline_zh_kor);
            }
            title.setText(mContext.getResources().getString(R.string.trans_non_wifi_hint, languageString));
        }

        // Nonzero resources replace the language-based title set just above.
        if (titleRes != 0) {
            title.setText(titleRes);
            subtitle.setText(subtitleRes);
            downloadNow.setText(buttonRes);
        }

        downloadNow.setOnClickListener(this);

        view.findViewById(R.id.cancel_btn).setOnClickListener(this);

        view.findViewById(R.id.no_loner_tips).setOnClickListener(this);

        setContentView(view);
    }

    private void initSettings() {
        settings = AppPreferences.getInstance(mContext);
    }

    /**
     * Zeroes the query counter of the current language; a code outside the three known ones
     * changes nothing.
     */
    private void saveLanguageChoice() {
        if (language.equals("chs_eng")) {
            settings.setNonWifiEnQueryCount(0);
        } else if (language.equals("chs_jpa")) {
            settings.setNonWifiJpQueryCount(0);
        } else if (language.equals("chs_kor")) {
            settings.setNonWifiKorQueryCount(0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                saveLanguageChoice();
                dismiss();
                break;
            case R.id.download_now:
                // 统计
                StatService.onEvent(mContext, "Alert_using data_download",
                        "[提示]“您正在使用流量查询 建议下载离线包”点“去下载”的次数" + language);
                // Dismisses, opens the download page, then resets the counter.
                dismiss();
                DownloadOfflineFragment.launch(mContext);
                saveLanguageChoice();
                break;
            case R.id.no_loner_tips:
                // Besides zeroing the counter, "no longer tips" clears the stored statistics for
                // that language; the saveLanguageChoice call after it zeroes the same counter
                // again.
                if (language.equals("chs_eng")) {
                    settings.setNonWifiEnQueryCount(0);
                    settings.clearStatisticsNonWifiEnQuery();
                } else if (language.equals("chs_jpa")) {
                    settings.setNonWifiJpQueryCount(0);
                    settings.clearStatisticsNonWifiJpQuery();
                } else if (language.equals("chs_kor")) {
                    settings.setNonWifiKorQueryCount(0);
                    settings.clearStatisticsNonWifiKorQuery();
                }
                saveLanguageChoice();
                dismiss();
                break;
        }
    }
}
