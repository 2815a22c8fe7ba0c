/*
 * Drives the source and target language bar, and is bound onto views already inside root instead
 * of inflating its own. The current pair lives in AppPreferences in one of two slots chosen by
 * mode: 0 uses the smear pair, and any other value uses the full-text pair. setLanguages writes
 * that slot and refreshes both labels. Tapping a label or the arrow opens OcrLangPopup and hides
 * the bar until the popup is dismissed, while the exchange button swaps the pair in place. Both
 * report to LangChangeListener, and taps are ignored while interactive is false.
 */
package com.baidu.baidutranslate.pic.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.baidutranslate.App;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.data.model.Language;
import com.baidu.baidutranslate.common.util.ViewAnimHelper;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.mobstat.StatService;

/**
 * OCR语言选择布局
 */
public class OcrLangLayout {
    @BindView(R.id.ocr_lang_from_text)
    TextView mLangFromText;

    @BindView(R.id.ocr_lang_to_text)
    TextView mLangToText;

    @BindView(R.id.ocr_lang_exchange_tbn)
    View mExchangeLangBtn;

    @BindView(R.id.ocr_lang_selection_layout)
    View mLangRoot;

    private Context context;
    private ViewGroup root;
    /**
     * Defaults to 0, so the smear slot is used until setMode is called.
     */
    private int mode;
    /**
     * Created on the first show and reused, so it keeps its wheels and adapters between openings.
     */
    private OcrLangPopup langPopup;
    private LangChangeListener listener;
    private AppPreferences langStore;
    /**
     * Gates only the tap handlers; showLangPopup can still be called directly while this is false.
     */
    private boolean interactive = true;

    public OcrLangLayout(ViewGroup root) {
        this.context = root.getContext();
        this.root = root;
        langStore = AppPreferences.getInstance(context);
        ButterKnife.bind(this, root);
    }

    public final void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    /**
     * 设置当前模式：语言要与模式对应
     */
    public final void setMode(int mode) {
        this.mode = mode;

        // Writes the slot's own values back, so the visible effect is relabeling from the newly
        // chosen slot.
        setLanguages(getFromLang(), getToLang());
    }

    public final String getFromLang() {
        if (mode == 0) {
            return langStore.getOcrSmearFrom();
        }
        return langStore.getOcrFullTextFrom();
    }

    public final String getToLang() {
        if (mode == 0) {
            return langStore.getOcrSmearTo();
        }
        return langStore.getOcrFullTextTo();
    }

    public final void setLanguages(String from, String to) {
        if (mode == 0) {
            langStore.setOcrSmearFrom(from);
            langStore.setOcrSmearTo(to);
        } else {
            langStore.setOcrFullTextFrom(from);
            langStore.setOcrFullTextTo(to);
        }
        mLangFromText.setText(Language.getLongLang(context, from));
        mLangToText.setText(Language.getLongLang(context, to));
    }

    @OnClick(R.id.ocr_lang_exchange_tbn)
    void onExchangeClick() {
        if (!interactive) {
            return;
        }

        // 交换
        String from = getFromLang();
        String to = getToLang();
        // Example: from en and to zh are stored as zh and en, and the listener gets (zh, en,
        // true); the popup path instead reports false.
        setLanguages(to, from);

        // 动画
        ViewAnimHelper.slideAndRotate(mLangFromText, mExchangeLangBtn, mLangToText);
        if (listener != null) {
            listener.onLangChanged(to, from, true);
        }
    }

    @OnClick({R.id.ocr_lang_from_text, R.id.ocr_lang_to_text, R.id.ocr_lang_arrow_up})
    void onSelectLangClick() {
        if (!interactive) {
            return;
        }
        //点击次数统计
        StatService.onEvent(App.getAppContext(), "tumo_yuyanxuanze", "[拍照]点击语言选择栏的次数");
        showLangPopup();
    }

    public final void showLangPopup() {
        if (langPopup == null) {
            langPopup = new OcrLangPopup(root);
        }
        // The listeners are set again on each show. The popup reports only when confirm changes
        // the pair, and notifyLangChanged stores that pair before passing it on.
        langPopup.setLangListener((from, to, byUser) -> notifyLangChanged(from, to, byUser));
        // Any dismissal, whether by confirm, close or an outside touch, brings the bar back.
        langPopup.setOnDismissListener(() -> showLangRoot());
        langPopup.showAt(getFromLang(), getToLang());

        // 隐藏根语言布局
        hideLangRoot();
    }

    private void notifyLangChanged(String from, String to, boolean byUser) {
        setLanguages(from, to);
        if (listener != null) {
            listener.onLangChanged(from, to, byUser);
        }
    }

    private void showLangRoot() {
        // The null checks cover calls after unbind has cleared the bound view.
        if (mLangRoot != null) {
            mLangRoot.setVisibility(View.VISIBLE);
        }
    }

    private void hideLangRoot() {
        if (mLangRoot != null) {
            mLangRoot.setVisibility(View.GONE);
        }
    }

    public final void setLangChangeListener(LangChangeListener listener) {
        this.listener = listener;
    }

    public interface LangChangeListener {
        void onLangChanged(String from, String to, boolean byUser);
    }
}
