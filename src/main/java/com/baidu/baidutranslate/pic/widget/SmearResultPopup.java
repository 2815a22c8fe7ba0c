/*
 * Builds and fills the result panel for the smear-to-translate screen. The caller places
 * getRootView() itself, because this class is not a window. setOcrResult fills rows from an
 * OcrResult and can add a detected-language header, while setResults fills rows from a list that
 * is already built. Both methods write into the same resultList that the adapter holds, so the
 * list is refilled in place. Tapping the merge hint joins all source texts and opens the
 * original-text editor.
 */
package com.baidu.baidutranslate.pic.widget;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.data.model.Language;
import com.baidu.baidutranslate.common.view.MaxHeightListView;
import com.baidu.baidutranslate.data.model.OcrContent;
import com.baidu.baidutranslate.data.model.OcrResult;
import com.baidu.baidutranslate.pic.a.OcrResultAdapter;
import com.baidu.baidutranslate.pic.data.OcrResultListData;
import com.baidu.baidutranslate.pic.fragment.OcrEditFragment;
import com.baidu.baidutranslate.pic.fragment.OcrSmearFragment;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拍照涂抹界面翻译结果弹窗
 */
public final class SmearResultPopup implements View.OnClickListener {

    Activity activity;
    private View rootView;
    private MaxHeightListView resultListView;
    private TextView mergeHintText;
    private TextView unfoldButton;
    private OcrResultAdapter adapter;
    /**
     * This is the last value passed to setOcrResult. The header click reads it when the tap
     * happens, not when the header was built.
     */
    OcrResult ocrResult;

    private String srcLang;
    private String dstLang;
    /**
     * This list is created once and never replaced, so an adapter built on it sees every later
     * clear and refill.
     */
    private List<OcrResultListData> resultList;
    private View headerView;

    public SmearResultPopup(Activity activity) {
        this.activity = activity;
        rootView = LayoutInflater.from(this.activity).inflate(R.layout.widget_ocr_smear_trans_pop, null);
        resultListView = rootView.findViewById(R.id.result_listview);
        mergeHintText = rootView.findViewById(R.id.merge_hint_text);
        unfoldButton = rootView.findViewById(R.id.unfold_btn);
        unfoldButton.setVisibility(View.GONE);
        mergeHintText.setText(R.string.ocr_result_origin_edit);
        mergeHintText.setTextColor(this.activity.getResources().getColor(R.color.gray_99));
        mergeHintText.setOnClickListener(this);
        // The top padding is cleared while the other sides are kept.
        rootView.setPadding(rootView.getPaddingLeft(), 0,
                rootView.getPaddingRight(), rootView.getPaddingBottom());
    }

    public void setOcrResult(OcrResult ocrResult, String srcLang, String dstLang) {
        this.ocrResult = ocrResult;
        this.srcLang = srcLang;
        this.dstLang = dstLang;
        // The languages and the result are stored before this check. A null result or null content
        // returns here and leaves the rows and header as they were.
        if (this.ocrResult == null || this.ocrResult.content == null) {
            return;
        }

        // Any earlier header is removed first, so repeated calls never stack headers.
        if (headerView != null) {
            resultListView.removeHeaderView(headerView);
            headerView = null;
        }
        // The header is added only when the result reports a non-empty detected language.
        if (!TextUtils.isEmpty(this.ocrResult.getDetectLang())) {
            StatService.onEvent(activity, "swipe_auto_appear",
                    "[涂抹]出现自动检测提示的次数");
            headerView = LayoutInflater.from(activity).
                    inflate(R.layout.item_smear_result_header_view, null);
            headerView.setPadding(DensityUtil.dp2px(17), DensityUtil.dp2px(15),
                    DensityUtil.dp2px(17), 0);
            TextView detectTitleView = headerView.findViewById(R.id.smear_result_detect_title);
            TextView detectTextView = headerView.findViewById(R.id.smear_result_detect_text);
            detectTitleView.setText(activity.getString(R.string.ocr_detect_lang_hint,
                    Language.getLongLang(activity, this.ocrResult.getDetectLang())));

            resultListView.addHeaderView(headerView);

            detectTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StatService.onEvent(activity, "swipe_auto_click",
                            "[涂抹]点击检测的语言的次数");
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("detectLang", SmearResultPopup.this.ocrResult.getDetectLang());
                        // The tap is posted on EventBus as an ApiResponse keyed
                        // "smear_detect_lang_click", with a body of {"detectLang": code}.
                        EventBus.getDefault().post(new ApiResponse("smear_detect_lang_click", jsonObject));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        if (resultList == null) {
            resultList = new ArrayList<OcrResultListData>();
        }
        // Each OcrContent becomes one row holding its src and dst plus the current languages.
        // Empty content gives an empty list.
        resultList.clear();
        for (OcrContent content :
                this.ocrResult.content) {
            OcrResultListData item = new OcrResultListData(this.srcLang,
                    this.dstLang, content.src, content.dst);
            resultList.add(item);
        }
        if (adapter == null) {
            adapter = new OcrResultAdapter(
                    activity, resultList, OcrSmearFragment.class.getSimpleName());
        }
        // setAdapter runs on every call, even when the adapter is reused, so the list view rebinds
        // to the refilled rows.
        resultListView.setAdapter(adapter);
    }

    public void setResults(List<OcrResultListData> results, String srcLang, String dstLang) {
        this.srcLang = srcLang;
        this.dstLang = dstLang;
        if (resultList == null) {
            resultList = new ArrayList<OcrResultListData>();
        }
        // resultList is created even when this returns early. A null results argument keeps the
        // current rows.
        if (results == null) {
            return;
        }
        if (resultListView == null) {
            return;
        }

        resultList.clear();
        resultList.addAll(results);

        // If an adapter is already attached, it is told the shared list changed. Otherwise a new
        // adapter is built and set.
        if (resultListView.getAdapter() != null && adapter != null) {
            adapter.notifyDataSetChanged();
            return;
        }

        adapter = new OcrResultAdapter(
                activity, resultList, OcrSmearFragment.class.getSimpleName());
        resultListView.setAdapter(adapter);
    }

    public View getRootView() {
        return rootView;
    }

    public void setResultMaxHeight(int resultMaxHeight) {
        if (resultListView != null) {
            resultListView.setMaxHeight(resultMaxHeight);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the merge hint view is handled here.
        if (v.getId() == R.id.merge_hint_text) {
            if (resultList == null) {
                return;
            }

            StringBuilder builder = new StringBuilder();
            // Rows with empty source text are skipped, and each kept text is trimmed and followed
            // by a blank line. For example, rows "a " and "b" give "a\n\nb\n\n". With no rows, the
            // editor opens with an empty string.
            for (OcrResultListData data :
                    resultList) {
                if (TextUtils.isEmpty(data.getSrcText())) {
                    continue;
                }
                builder.append(data.getSrcText().trim());
                builder.append("\n\n");
            }

            OcrEditFragment.start(activity, builder.toString(), 0,
                    OcrSmearFragment.class.getSimpleName());
            StatService.onEvent(activity, "swipe_edit_click",
                    "[涂抹]进入编辑原文的次数 点击编辑原文按钮");
        }
    }
}
