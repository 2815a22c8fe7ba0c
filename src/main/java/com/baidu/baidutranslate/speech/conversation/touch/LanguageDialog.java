/*
 * Shows a top-aligned dialog listing a fixed set of nine language pairs through LanguageAdapter.
 * The constructor builds the list, marks the first pair's hint as read and attaches the adapter.
 * showHalfScreen refreshes the rows so that the marks match current preferences, resizes the
 * window to 61.8% of the screen height and shows the dialog. Picking a pair saves it as the left
 * and right conversation languages, logs the event and dismisses.
 */
package com.baidu.baidutranslate.speech.conversation.touch;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.baidutranslate.App;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.util.StatLogger;
import com.baidu.baidutranslate.speech.conversation.adapter.LanguageAdapter;
import com.baidu.baidutranslate.speech.conversation.model.LanguagePair;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.rp.lib.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 语种选择弹出框
 */
public final class LanguageDialog extends Dialog {

    private View rootView;
    private RecyclerView recyclerView;
    private List<LanguagePair> languages;
    private LanguageAdapter adapter;
    private AppPreferences prefs;

    private int selected;

    public LanguageDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            // The wrap-content height set here is replaced by showHalfScreen before showing.
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            window.setGravity(Gravity.TOP);

            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }

        // A tap outside the dialog dismisses it.
        setCanceledOnTouchOutside(true);

        setContentView(R.layout.widget_conversation_language_pop);
        rootView = findViewById(R.id.lang_dialog_root);
        recyclerView = findViewById(R.id.recycler_conversation_langs);
        prefs = AppPreferences.getInstance(App.getAppContext());
        if (languages == null) {
            languages = new ArrayList<>();
        }

        // The list is cleared before filling, so it always holds these pairs in this order, and
        // the adapter shares this same list.
        if (!languages.isEmpty()) {
            languages.clear();
        }

        languages.add(new LanguagePair("zh", "en"));
        languages.add(new LanguagePair("zh", "jp"));
        languages.add(new LanguagePair("zh", "kor"));
        languages.add(new LanguagePair("zh", "th"));
        languages.add(new LanguagePair("zh", "de"));
        languages.add(new LanguagePair("zh", "ru"));
        languages.add(new LanguagePair("zh", "fra"));
        languages.add(new LanguagePair("zh", "spa"));
        languages.add(new LanguagePair("jp", "en"));

        // 设置第一个为已阅读
        prefs.markConversationNewHintClick(languages.get(0).getKey());

        // languageListener is already set here because field initializers run before the
        // constructor body.
        if (adapter == null) {
            adapter = new LanguageAdapter();
            adapter.setOnLanguageClickListener(languageListener);
            adapter.setLanguages(languages);
        }

        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
        }
    }

    public void showHalfScreen() {
        selected = Math.max(0, 0);
        if (adapter != null) {
            // Rebinding rereads preferences, so changes since the last show appear in the rows.
            adapter.notifyDataSetChanged();
        }
        // The height is truncated to whole pixels, e.g. 0.618 × 1920 = 1186.56 gives 1186.
        int height = (int) (0.618 * DensityUtil.screenHeight());
        Window window = getWindow();
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            window.setGravity(Gravity.TOP);

            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = height;
            window.setAttributes(lp);
        }
        show();
    }


    private LanguageAdapter.OnLanguageClickListener languageListener = item -> onLanguageSelected(item);

    /**
     * The adapter calls this before recording the click, so the pair's "new" hint is also marked
     * after this runs.
     */
    private void onLanguageSelected(LanguagePair item) {
        prefs.setConversationLeftLanguage(item.from);
        prefs.setConversationRightLanguage(item.to);

        // The event text ends with the pair, e.g. "zh-en".
        StatLogger.logEvent("voicetalk_set", "[对话]语言栏切换语言的次数 " + item.from + "-" + item.to);
        dismiss();
    }
}
