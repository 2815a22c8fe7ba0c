/*
 * Runs a bottom-anchored dialog with two wheel pickers for choosing the source and target language
 * of a human translation. setDatas stores the current pair and a mode flag, then refreshSrcPicker
 * fills the source wheel and chains into refreshDstPicker; every later source pick refreshes the
 * target wheel again. In server mode both lists come from HumanTransHelper; in local mode the
 * source wheel holds Chinese plus the pair's other language, and the target wheel holds one entry
 * derived from the recorded previous source. Commit writes the chosen ids to AppPreferences and
 * posts an EventBus message, while cancel only dismisses. The lists stay null until setDatas runs,
 * so it must be called before the dialog is used.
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
import com.baidu.baidutranslate.common.data.transevents.EventMessage;
import com.baidu.baidutranslate.data.model.Language;
import com.baidu.baidutranslate.humantrans.imbridge.HumanTransConstants;
import com.baidu.baidutranslate.humantrans.imbridge.HumanTransHelper;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.qapm.agent.instrument.Instrumented;
import com.baidu.qapm.agent.instrument.QapmTraceInstrument;
import com.baidu.rp.lib.util.DisplayUtil;
import com.weigan.loopview.LoopView;
import com.weigan.loopview.OnItemSelectedListener;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 人翻修改语言弹框
 */

@Instrumented
public class HumanTransLanguageDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept for the helper lookups and long-name resolution that run after construction.
     */
    private Context context;
    private LoopView srcPicker;
    private LoopView dstPicker;
    private View cancelBtn;
    private View commitBtn;

    // 源语言列表对应的语言简写
    private List<Map<String, String>> srcLangList;
    // 目标语言列表对应的语言简写
    private List<Map<String, String>> dstLangList;
    // 当前选择的源语言简写
    private String srcLang;
    // 当前选择的目标语言简写
    private String dstLang;

    // 选中的源语言记录
    private String prevSrcLang;
    // 选中的目标语言记录
    private String prevDstLang;

    // 是否从 HumanTransHelper 获取语言列表
    private boolean useServerLangs;

    /**
     * Receives the committed language ids in saveLanguages.
     */
    private AppPreferences settings;

    /**
     * applyWindowStyle must run before setContentView, because Android only accepts
     * requestWindowFeature before content is added to the window.
     */
    public HumanTransLanguageDialog(Context context) {
        super(context);
        this.context = context;
        applyWindowStyle();
        settings = AppPreferences.getInstance(context);
        setContentView(R.layout.dialog_human_trans_language);
        bindViews();
    }

    /**
     * Makes the dialog span the full width at the bottom of the screen with 6dp side margins; the
     * "#00" alpha prefix makes the decor background fully transparent, so only the layout's own
     * background shows.
     */
    private void applyWindowStyle() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            window.getDecorView().setPadding(DisplayUtil.dpToPx(6), 0, DisplayUtil.dpToPx(6), 0);
            window.getDecorView().setBackgroundColor(Color.parseColor("#00ffffff"));
            window.setGravity(Gravity.BOTTOM);
            android.view.WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    /**
     * 设置源语言和目标语言列表显示
     * @param src 当前源语言简写
     * @param dst 当前目标语言简写
     * @param server 是否从 HumanTransHelper 获取语言列表
     */
    public void setDatas(String src, String dst, boolean server) {
        // srcLang and dstLang hold language ids, not abbreviations; they are later matched against
        // each entry's idKey value.
        srcLang = src;
        dstLang = dst;
        useServerLangs = server;
        // Only local mode seeds the history, so the first buildLocalDstList sees srcLang equal to
        // prevSrcLang and offers the current target. In server mode prevSrcLang and prevDstLang
        // keep their old values.
        if (!useServerLangs) {
            prevDstLang = dst;
            prevSrcLang = src;
        }
        // Refreshing the source wheel also refreshes the target wheel, so one call rebuilds both.
        refreshSrcPicker();
    }

    /**
     * Requires setContentView to have run already, since the views are looked up in the dialog's
     * content.
     */
    private void bindViews() {
        srcPicker = (LoopView) findViewById(R.id.src_lang_picker);
        dstPicker = (LoopView) findViewById(R.id.dst_lang_picker);
        cancelBtn = findViewById(R.id.cancel_btn);
        commitBtn = findViewById(R.id.commit_btn);
        cancelBtn.setOnClickListener(this);
        commitBtn.setOnClickListener(this);

        srcPicker.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int item) {
                // The old source is recorded before it is overwritten, unless the same entry is
                // picked again. In local mode, buildLocalDstList then offers that old source as the
                // only target, so picking the other source entry swaps the pair.
                String selected = srcLangList.get(item).get(HumanTransConstants.idKey);
                // TextUtils.equals treats two nulls as equal and does not throw on a null srcLang.
                if (!TextUtils.equals(selected, srcLang)) {
                    prevSrcLang = srcLang;
                }
                srcLang = selected;
                refreshDstPicker();
            }
        });
    }

    /**
     * The wheel shows long names built in list order, so a wheel position maps directly to the
     * same index in srcLangList.
     */
    private void refreshSrcPicker() {
        // 刷新源语言选择列表
        if (useServerLangs) {
            srcLangList = HumanTransHelper.getLanguageList(context);
        } else {
            srcLangList = buildLocalSrcList();
        }
        srcPicker.setItems(toLongNames(srcLangList));
        // An id missing from the list falls back to position 0 through indexOfLang.
        srcPicker.setCurrentPosition(indexOfLang(srcLangList, srcLang));

        refreshDstPicker();
    }

    /**
     * In server mode the targets depend on the currently selected source id; in local mode they
     * depend on prevSrcLang and srcLang.
     */
    private void refreshDstPicker() {
        if (useServerLangs) {
            // 获取源语言对应的目标语言列表
            dstLangList = HumanTransHelper.getTargetLanguages(context, srcLang);
        } else {
            dstLangList = buildLocalDstList();
        }
        dstPicker.setItems(toLongNames(dstLangList));
        // dstLang is never changed by wheel picks, so this keeps the original target selected when
        // it is still offered, and otherwise selects position 0.
        dstPicker.setCurrentPosition(indexOfLang(dstLangList, dstLang));
    }

    @Override
    public void onClick(View v) {
        // The instrumentation enter and exit calls bracket the handler, so every branch must fall
        // through to exitViewOnClick rather than return early.
        QapmTraceInstrument.enterViewOnClick(this, v);

        int vid = v.getId();
        if (vid == R.id.cancel_btn) {
            dismiss();
        } else if (vid == R.id.commit_btn) {
            saveLanguages();
        }

        QapmTraceInstrument.exitViewOnClick();
    }

    /**
     * Wheel positions are turned back into ids by index, which only works because toLongNames
     * keeps the order and size of each list.
     */
    private void saveLanguages() {
        int srcPosition = srcPicker.getSelectedItem();
        int dstPosition = dstPicker.getSelectedItem();
        settings.setHumanTransLangFrom(srcLangList.get(srcPosition).get(HumanTransConstants.idKey));
        settings.setHumanTransLangTo(dstLangList.get(dstPosition).get(HumanTransConstants.idKey));

        // 通知刷新语言列表显示
        EventBus.getDefault().post(new EventMessage("update_human_trans_language"));
        dismiss();
    }

    /**
     * Produces one display string per entry at the same index by resolving each entry's
     * abbreviation with Language.getLongLang.
     */
    private List<String> toLongNames(List<Map<String, String>> langList) {
        List<String> result = new ArrayList<>();
        for (int i=0; i<langList.size(); i++) {
            Map<String, String> item = langList.get(i);
            String longName = Language.getLongLang(context, item.get(HumanTransConstants.abbrKey));
            result.add(i, longName);
        }
        return result;
    }

    // 返回包含固定语言的源语言列表
    private List<Map<String, String>> buildLocalSrcList() {
        // Always returns two entries, with Chinese first. For example, src=Chinese and dst=X gives
        // [Chinese, X]; src=Y with any dst gives [Chinese, Y].
        List<Map<String, String>> langList = new ArrayList<>();
        Map<String, String> chinese = new HashMap<>();
        chinese.put(HumanTransConstants.idKey, HumanTransConstants.chineseLangId);
        chinese.put(HumanTransConstants.abbrKey, HumanTransHelper.getLanguageAbbrById(context, HumanTransConstants.chineseLangId));
        langList.add(chinese);
        String lang = srcLang;
        if (HumanTransConstants.chineseLangId.equals(srcLang)) {
            lang = dstLang;
        }
        Map<String, String> item = new HashMap<>();
        item.put(HumanTransConstants.idKey, lang);
        item.put(HumanTransConstants.abbrKey, HumanTransHelper.getLanguageAbbrById(context, lang));
        langList.add(item);
        return langList;
    }

    // 返回包含记录语言的目标语言列表
    private List<Map<String, String>> buildLocalDstList() {
        // Returns a single entry. For example, setDatas(zh, en, false) gives [en]. Picking en as
        // the source then sets prevSrcLang=zh and gives [zh], which swaps the pair. Picking zh
        // again gives [en].
        List<Map<String, String>> langList = new ArrayList<>();
        Map<String, String> item = new HashMap<>();

        String lang = prevSrcLang;
        if (TextUtils.equals(srcLang, prevSrcLang)) {
            lang = dstLang;
        }
        item.put(HumanTransConstants.idKey, lang);
        item.put(HumanTransConstants.abbrKey, HumanTransHelper.getLanguageAbbrById(context, lang));
        langList.add(item);
        return langList;
    }

    /**
     * Returns 0 both for a null list and when no entry matches. lang is dereferenced, so it must
     * be non-null whenever the list is non-null.
     */
    private int indexOfLang(List<Map<String, String>> langList, String lang) {
        if (langList == null) {
            return 0;
        }
        for (int i=0; i<langList.size(); i++) {
            Map<String, String> item = langList.get(i);
            if (lang.equals(item.get(HumanTransConstants.idKey))) {
                return i;
            }
        }
        return 0;
    }

}
