/*
 * Shows a full-screen, focusable popup that lists eight language codes and stores the one the user
 * taps as the sentence language preference. The constructor inflates the layout and connects the
 * transparent background view and the list to this class's click handlers. It then fills the list
 * adapter. Tapping the background or any item leads to dismiss.
 */
package com.baidu.baidutranslate.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.favorite.adapter.LanguageListAdapter;
import com.baidu.baidutranslate.util.AppPreferences;

/**
 * 语言选择弹框
 */
public final class LangPopupWindow extends PopupWindow implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Context context;
    private AppPreferences prefs;

    private ListView listView;
    private LanguageListAdapter adapter;

    /**
     * The list shows the codes in this order. Positions 0 to 7 follow the same language order as
     * the index that SentenceOfflineHeader uses for its banners, from English to German.
     */
    private String[] languageCodes = new String[] {
            "en", "jp", "kor", "ru", "th", "fra", "spa", "de"
    };

    public LangPopupWindow(Context context) {
        super(context);
        this.context = context;

        prefs = AppPreferences.getInstance(this.context);

        View popRootView = LayoutInflater.from(LangPopupWindow.this.context).inflate(R.layout
                .widget_sentence_lang_pop, null);

        View bgView = popRootView.findViewById(R.id.bg_view);
        listView = (ListView) popRootView.findViewById(R.id.lang_listview);

        bgView.setOnClickListener(this);
        listView.setOnItemClickListener(this);

        setContentView(popRootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Focus, a non-null transparent background and this flag together let touches outside the
        // content close the popup as well.
        setOutsideTouchable(true);

        // The constructor is the only place that assigns the adapter, so it is always null here
        // and a new one is built.
        if (adapter == null) {
            adapter = new LanguageListAdapter(this.context);
        }
        adapter.setLanguages(languageCodes);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void dismiss() {
        // The animation style is set on every dismissal path: a background tap, an item pick, and
        // an outside touch or back key.
        setAnimationStyle(R.style.pron_notes_pop_anim);
        super.dismiss();
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.bg_view) {
            dismiss();
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter != null) {
            // 保存用户选择要查看的的的语言
            prefs.setSentenceLanguage(adapter.getLanguage(position));
        }

        dismiss();
    }
}
