/*
 * Provides a bottom-anchored dialog with two wheel pickers for the human-translation source and
 * target language. setLanguages fills the source wheel and calls refreshDstPicker. Every source
 * change goes through onSrcSelected, which rebuilds the target wheel from the new source. In
 * all-languages mode the targets come from HumanTransHelper. Otherwise the source has exactly two
 * choices and the target wheel holds one language derived from srcLang and lastSrcLang. Commit
 * saves both picked ids to AppPreferences and posts an "update_human_trans_language" event on the
 * default EventBus.
 */
package com.baidu.baidutranslate.humantrans.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.data.model.Language;
import com.baidu.baidutranslate.humantrans.imbridge.HumanTransConstants;
import com.baidu.baidutranslate.humantrans.imbridge.HumanTransHelper;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.rp.lib.util.SystemUtils;
import com.weigan.loopview.LoopView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 语种选择弹窗
 */
public final class LanguagePickerDialog extends Dialog implements View.OnClickListener {

    private Context context;

    // 源语种 ID 列表
    private List<Map<String, String>> srcLanguages;
    // 目标语种 ID 列表
    private List<Map<String, String>> dstLanguages;
    // 选中的源、目标语种 ID
    private String srcLang, dstLang;

    // 是否使用所有语种，直接决定语种列表内容
    private boolean useAllLanguages;
    // 上一次选择的 srcLang，目标语种列表和关联源语种相同时使用
    private String lastSrcLang;

    private AppPreferences prefs;

    // 语种 picker
    private LoopView srcPicker, dstPicker;

    /**
     * Call setLanguages before showing; until then both language lists are null and commit cannot
     * read them.
     */
    public LanguagePickerDialog(Context context) {
        super(context);
        this.context = context;

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = getWindow();
        if (window != null) {
            // The window sits at the bottom, spans the full width with 6dp side padding, and has a
            // transparent decor background.
            window.getDecorView().setPadding(SystemUtils.dpToPx(6), 0, SystemUtils.dpToPx(6), 0);
            window.getDecorView().setBackgroundColor(Color.parseColor("#00ffffff"));
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }

        prefs = AppPreferences.getInstance(context);

        setContentView(R.layout.dialog_human_trans_language);
        srcPicker = findViewById(R.id.src_lang_picker);
        dstPicker = findViewById(R.id.dst_lang_picker);
        View btnCancel = findViewById(R.id.cancel_btn);
        View btnCommit = findViewById(R.id.commit_btn);

        btnCancel.setOnClickListener(this);
        btnCommit.setOnClickListener(this);

        // Turning the source wheel rebuilds the target wheel on each change.
        srcPicker.setListener(this::onSrcSelected);
    }

    /**
     * 设置语种，展示弹窗
     *
     * @param srcLang           当前源语种ID
     * @param dstLang           当前目标语种ID
     * @param useAllLanguages   是否使用所有语种
     */
    public void setLanguages(String srcLang, String dstLang, boolean useAllLanguages) {
        this.srcLang = srcLang;
        this.dstLang = dstLang;
        this.useAllLanguages = useAllLanguages;
        // In two-language mode lastSrcLang starts equal to srcLang, so the first target list holds
        // dstLang.
        if (!useAllLanguages) {
            lastSrcLang = srcLang;
        }

        if (this.useAllLanguages) {
            srcLanguages = HumanTransHelper.getLanguageList(context);
        } else {
            // Example: src=chineseLangId, dst=X gives [chineseLangId, X], and src=X, dst=chineseLangId gives the
            // same list. If neither equals chineseLangId, the second item is srcLang.
            List<Map<String, String>> idList = new ArrayList<>();
            Map<String, String> idMap;

            // 可选语种共两项，第一项固定为 HumanTransConstants.chineseLangId
            idMap = new HashMap<>();
            idMap.put(HumanTransConstants.idKey, HumanTransConstants.chineseLangId);
            idMap.put(HumanTransConstants.abbrKey, HumanTransHelper.getLanguageAbbrById(context,
                    HumanTransConstants.chineseLangId));
            idList.add(idMap);

            // 第二项为 (srcLang, dstLang) 中的另一语种
            String otherLang = HumanTransConstants.chineseLangId.equals(this.srcLang) ? this.dstLang :
                    this.srcLang;
            idMap = new HashMap<>();
            idMap.put(HumanTransConstants.idKey, otherLang);
            idMap.put(HumanTransConstants.abbrKey, HumanTransHelper.getLanguageAbbrById(context,
                    otherLang));
            idList.add(idMap);
            srcLanguages = idList;
        }
        // The wheel starts at the current source; an id not in the list falls back to index 0.
        srcPicker.setItems(toLanguageNames(srcLanguages));
        srcPicker.setCurrentPosition(findIndex(srcLanguages, this.srcLang));

        refreshDstPicker();
    }

    /**
     * lastSrcLang is updated only when the selection really changes, so it always holds the
     * previous distinct source.
     */
    private void onSrcSelected(int index) {
        String selected = srcLanguages.get(index).get(HumanTransConstants.idKey);
        if (!TextUtils.equals(selected, srcLang)) {
            lastSrcLang = srcLang;
        }
        srcLang = selected;
        refreshDstPicker();
    }

    /**
     * This must run after srcLang changes so the target list matches the current source.
     */
    private void refreshDstPicker() {
        if (useAllLanguages) {
            dstLanguages = HumanTransHelper.getTargetLanguages(context, srcLang);
        } else {
            dstLanguages = buildSingleLanguageList();
        }
        dstPicker.setItems(toLanguageNames(dstLanguages));
        dstPicker.setCurrentPosition(findIndex(dstLanguages, this.dstLang));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                dismiss();
                break;
            case R.id.commit_btn:
                // The wheels' selected indexes are mapped back to language ids through the same
                // lists the wheels were filled from.
                int srcIndex = srcPicker.getSelectedItem();
                int dstIndex = dstPicker.getSelectedItem();
                prefs.setHumanTransLangFrom(srcLanguages.get(srcIndex)
                        .get(HumanTransConstants.idKey));
                prefs.setHumanTransLangTo(dstLanguages.get(dstIndex)
                        .get(HumanTransConstants.idKey));
                EventBus.getDefault().post(new ApiResponse("update_human_trans_language"));
                dismiss();
                break;
        }
    }

    /**
     * Each entry's abbreviation is turned into a full display name; entry order is kept so wheel
     * indexes match list indexes.
     */
    private List<String> toLanguageNames(List<Map<String, String>> idList) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < idList.size(); i++) {
            Map<String, String> map = idList.get(i);
            list.add(i, Language.getLongLang(context, map.get(HumanTransConstants.abbrKey)));
        }
        return list;
    }

    /**
     * Example with ids C (chineseLangId) and X: setLanguages(C, X) gives target X. Picking X sets
     * lastSrcLang=C, so the target becomes C. Picking C again sets lastSrcLang=X, so the target
     * becomes X. The two languages swap.
     */
    private List<Map<String, String>> buildSingleLanguageList() {
        List<Map<String, String>> list = new ArrayList<>();
        Map<String, String> idMap = new HashMap<>();
        String target = !TextUtils.isEmpty(srcLang) && srcLang.equals(lastSrcLang) ? dstLang :
                lastSrcLang;
        idMap.put(HumanTransConstants.idKey, target);
        idMap.put(HumanTransConstants.abbrKey, HumanTransHelper.getLanguageAbbrById(context,
                target));
        list.add(idMap);
        return list;
    }

    /**
     * Returns 0 for a null list or when no entry matches id, so the wheel then starts on its first
     * item.
     */
    private static int findIndex(List<Map<String, String>> list, String id) {
        if (list == null) {
            return 0;
        }
        for (int i = 0; i < list.size(); i++) {
            String itemId = list.get(i).get(HumanTransConstants.idKey);
            if (id.equals(itemId)) {
                return i;
            }
        }
        return 0;
    }
}
