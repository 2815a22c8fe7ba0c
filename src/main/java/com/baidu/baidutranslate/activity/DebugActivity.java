/*
 * Builds a debug screen whose rows toggle saved debug flags, start a database export and OCR test
 * report runs, and let the user pick a country code to store for IP location. Each checkbox is
 * loaded from preferences in onCreate, and change listeners are attached only after that. Tapping
 * a row's layout calls toggle on its checkbox, which reaches onCheckedChanged and writes the new
 * value back. Country selection relies on two parallel arrays indexed together by the dialog
 * choice, with a map built from them to turn a stored code back into its label.
 */
package com.baidu.baidutranslate.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.common.util.CommonParam;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.util.TranslatePrefs;
import com.baidu.baidutranslate.pic.util.HtmlReportExporter;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.baidutranslate.util.TranslateHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 用户调试界面
 *
 */
public class DebugActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private CheckBox httpDomainSwitch;
    private CheckBox transResultUrlSwitch;
    private CheckBox payDebugSwitch;
    private CheckBox passportRdSwitch;
    private CheckBox humanTransSwitch;
    private AppPreferences settings;
    private TranslatePrefs debugConfig;
    private TextView ipLocationCountryText;
    /**
     * Parallel to countryCodes: index i here is the label for index i there, so both must keep the
     * same length and order; the dialog in onClick shows this array and onCountrySelected uses the
     * chosen index in both.
     */
    private String[] countryNames = new String[]{"网络获取", "中国", "英语", "日本", "韩国", "泰国", "俄罗斯", "法国", "西班牙", "德国", "其他国家"};
    /**
     * The first code is empty, and that is what gets stored when the first label is chosen;
     * onCreate treats an empty stored code as that choice.
     */
    private String[] countryCodes = new String[]{"", "zh", "en", "jp", "kor", "th", "ru", "fra", "spa", "de", "other"};
    /**
     * Maps each non-empty code to its label; it is built once in onCreate and read only when the
     * screen opens.
     */
    private Map<String, String> countryNameMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);

        settings = AppPreferences.getInstance(this);
        debugConfig = TranslatePrefs.getInstance(this);
        TextView infoText = (TextView) findViewById(R.id.info_text);

        findViewById(R.id.export_db_btn).setOnClickListener(this);
        findViewById(R.id.ocr_test_btn).setOnClickListener(this);
        findViewById(R.id.http_domain_layout).setOnClickListener(this);
        findViewById(R.id.trans_result_content_url_layout).setOnClickListener(this);
        findViewById(R.id.passport_layout).setOnClickListener(this);
        findViewById(R.id.pay_debug_layout).setOnClickListener(this);
        findViewById(R.id.human_trans_transn_layout).setOnClickListener(this);

        findViewById(R.id.ip_location_country_layout).setOnClickListener(this);

        httpDomainSwitch = (CheckBox) findViewById(R.id.http_domain_switch);
        transResultUrlSwitch = (CheckBox) findViewById(R.id.trans_result_content_url_switch);
        payDebugSwitch = (CheckBox) findViewById(R.id.pay_debug_switch);
        passportRdSwitch = (CheckBox) findViewById(R.id.passport_rd_switch);
        humanTransSwitch = (CheckBox) findViewById(R.id.human_trans_transn_switch);

        // Initial states are set before the listeners are attached below, so loading the saved
        // values does not fire onCheckedChanged and write them straight back.
        httpDomainSwitch.setChecked(debugConfig.isDebugHttpDomain());
        transResultUrlSwitch.setChecked(settings.isDebugTransResultUrl());
        passportRdSwitch.setChecked(settings.isDebugPassport());
        payDebugSwitch.setChecked(settings.isDebugBaiduPay());
        humanTransSwitch.setChecked(settings.isDebugTransn());

        // From here on, every change, including toggle calls from onClick, goes through
        // onCheckedChanged and is saved.
        httpDomainSwitch.setOnCheckedChangeListener(this);
        transResultUrlSwitch.setOnCheckedChangeListener(this);
        passportRdSwitch.setOnCheckedChangeListener(this);
        humanTransSwitch.setOnCheckedChangeListener(this);
        payDebugSwitch.setOnCheckedChangeListener(this);

        // setText replaces any text from the layout, and the following lines append to it.
        infoText.setText("导出数据库后的本地路径：/BaiduTranslate/output/\n\n");
        infoText.append("服务器地址：" + TranslateApi.transAppUrl + "\n\n");
        infoText.append("CUID：" + CommonParam.getCUID(this) + "\n\n");

        countryNameMap = new HashMap<String, String>();
        // Skips the empty code, so the map holds ten entries for the eleven labels; for example,
        // index 2 maps "en" to its label.
        for (int i = 0; i < countryCodes.length; i++) {
            if (!TextUtils.isEmpty(countryCodes[i])) {
                countryNameMap.put(countryCodes[i], countryNames[i]);
            }
        }
        ipLocationCountryText = ((TextView) findViewById(R.id.txt_ip_location_country));
        // An empty stored code shows the same fixed label as countryNames[0]; otherwise the label
        // is looked up by code in the map.
        ipLocationCountryText.setText(TextUtils.isEmpty(settings.getDebugIpCountry()) ? "网络获取" : countryNameMap.get(settings.getDebugIpCountry()));
    }

    /**
     * Launches this screen with a plain intent and no flags; the context must be able to start
     * activities.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, DebugActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.export_db_btn:
                // The export runs on the UI thread, so the completion toast appears only after
                // exportDatabases has returned.
                TranslateHelper.exportDatabases(this);
                Toast.makeText(this, R.string.complete, Toast.LENGTH_SHORT).show();
                break;
            case R.id.ocr_test_btn:
                // The toast shows before the work starts; the four exporters below run on their
                // own threads, so this click returns at once and nothing reports completion here.
                Toast.makeText(this, R.string.start, Toast.LENGTH_SHORT).show();

                // Each exporter gets a directory under external storage and a pair of language
                // codes (here "en" then "zh"), and is started as a Runnable on a new thread, so
                // the four run at the same time.
                HtmlReportExporter enExporter = new HtmlReportExporter(this);
                enExporter.configure(new File(Environment.getExternalStorageDirectory()
                        + "/BaiduTranslate/OCR/en/"), "en", "zh");
                new Thread(enExporter).start();

                HtmlReportExporter zhExporter = new HtmlReportExporter(this);
                zhExporter.configure(new File(Environment.getExternalStorageDirectory()
                        + "/BaiduTranslate/OCR/zh/"), "zh", "en");
                new Thread(zhExporter).start();

                HtmlReportExporter korExporter = new HtmlReportExporter(this);
                korExporter.configure(new File(Environment.getExternalStorageDirectory()
                        + "/BaiduTranslate/OCR/kor/"), "kor", "zh");
                new Thread(korExporter).start();

                HtmlReportExporter jpExporter = new HtmlReportExporter(this);
                jpExporter.configure(new File(Environment.getExternalStorageDirectory()
                        + "/BaiduTranslate/OCR/jp/"), "jp", "zh");
                new Thread(jpExporter).start();

                break;
            case R.id.http_domain_layout:
                // Tapping a row toggles its checkbox instead of writing the preference directly;
                // the write happens in onCheckedChanged.
                httpDomainSwitch.toggle();
                break;
            case R.id.trans_result_content_url_layout:
                transResultUrlSwitch.toggle();
                break;

            case R.id.passport_layout:
                passportRdSwitch.toggle();
                break;
            case R.id.pay_debug_layout:
                payDebugSwitch.toggle();
                break;
            case R.id.human_trans_transn_layout:
                humanTransSwitch.toggle();
                break;
            case R.id.ip_location_country_layout:
                new AlertDialog.Builder(this).setTitle("选择国家")
                        .setItems(countryNames, this::onCountrySelected).create().show();
                break;
            default:
                break;
        }
    }

    /**
     * Updates the label and stores the code at the same index; for example, which = 3 shows
     * countryNames[3] and stores "jp", while index 0 stores an empty code.
     */
    private void onCountrySelected(DialogInterface dialog, int which) {
        ipLocationCountryText.setText(countryNames[which]);
        settings.setDebugIpCountry(countryCodes[which]);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()) {
            case R.id.trans_result_content_url_switch:
                settings.setDebugTransResultUrl(isChecked);
                break;

            case R.id.http_domain_switch:
                debugConfig.setDebugHttpDomain(isChecked);
                break;

            case R.id.passport_rd_switch:
                settings.setDebugPassport(isChecked);
                break;
            case R.id.pay_debug_switch:
                settings.setDebugBaiduPay(isChecked);
                break;
            case R.id.human_trans_transn_switch:
                settings.setDebugTransn(isChecked);
                break;
        }
    }
}
