/*
 * Lets the user pick a language for one language slot, given as an int type in the launch intent,
 * and saves the choice to preferences. initViews builds one flat list: the currently stored
 * language, then the common languages, then every language sorted by pinyin. The same list goes to
 * both the adapter and the sticky-header decoration. Picking an item saves it and closes the
 * screen, and the side index bar scrolls the adapter to a letter.
 */
package com.cynefen.translate.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.translate.asr.result.Language2;
import com.cynefen.translate.PreferenceKeys;
import com.cynefen.translate.R;
import com.cynefen.translate.adapter.LanguageSelectAdapter;
import com.cynefen.translate.adapter.decoration.StickyHeaderDecoration;
import com.cynefen.translate.model.NameComparator;
import com.cynefen.translate.model.SortableName;
import com.cynefen.translate.util.NavBarUtil;
import com.cynefen.translate.util.PinyinConverter;
import com.cynefen.translate.util.PrefsManager;
import com.cynefen.translate.widget.SideIndexBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SelectLanguageActivity extends BaseActivity implements View.OnClickListener, LanguageSelectAdapter.OnLanguageSelectListener, SideIndexBar.OnSearchTextChangedListener{

    private static final String TAG = "Esdk_SelectLanguage";

    RecyclerView recyclerView;
    SideIndexBar sideIndexBar;
    TextView overlayView;
    ImageView backView;
    private LanguageSelectAdapter adapter;
    /**
     * The same list instance is given to the adapter and to the header decoration, so its order
     * decides both the rows and the headers.
     */
    private List<SortableName> languages;
    /**
     * The slot key read from the intent; it is used both to read the current code and to save the
     * selection.
     */
    private int languageType;
    private String currentLanguageCode;

    /**
     * Launch entry point; initViews reads the type back from the extras, so starting this activity
     * without this bundle makes getExtras() return null and fails there.
     */
    public static void start(Context context, int languageType) {
        Intent i = new Intent(context, SelectLanguageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(PreferenceKeys.LanguageKeys.languageTypeKey, languageType);
        i.putExtras(bundle);
        context.startActivity(i);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.eyouping_activity_select_language;
    }

    @Override
    public final void initViews() {
        backView = findViewById(R.id.iv_back);
        backView.setOnClickListener(this);
        languageType = getIntent().getExtras().getInt(PreferenceKeys.LanguageKeys.languageTypeKey);
        // Must be non-null, because equals is called on it in the first loop.
        currentLanguageCode = PrefsManager.getLanguageValue(languageType);
        List<Language2> source = Arrays.asList(Language2.values());
        List<SortableName> selectedLanguages = new ArrayList<>();
        List<SortableName> defaultLanguages = new ArrayList<>();
        // The currently chosen language goes first
        for (Language2 language : source) {
            // Matches by code; if no code matches, the list simply starts with the common
            // languages.
            if (currentLanguageCode.equals(language.getCode())) {
                SortableName name = new SortableName(language.getLocalizedName(), context.getResources().getString(R.string.eyouping_language_select), language.getCode());
                selectedLanguages.add(name);
                Log.d(TAG, "selected : " + name.getName());
            }
        }
        // Then the common languages
        for (Language2 language : source) {
            // The three codes come in Language2 declaration order, not in zh, en, jp order, and
            // each appears again in the full list below; for example, a current code of en makes
            // en show up three times.
            if (language.getCode().equals("zh") || language.getCode().equals("en") || language.getCode().equals("jp")) {
                SortableName name = new SortableName(language.getLocalizedName(), context.getResources().getString(R.string.eyouping_language_common, language.getCode()), language.getCode());
                selectedLanguages.add(name);
                Log.d(TAG, "commonLan : " + name.getName());
            }
        }
        // Then all languages, sorted by their pinyin
        for (Language2 language : source) {
            // Here the second argument is the full pinyin of the localized name instead of a
            // header string, and only these entries are sorted.
            SortableName name = new SortableName(language.getLocalizedName(), PinyinConverter.convert(language.getLocalizedName(), PinyinConverter.PinyinFormat.FULL), language.getCode());
            defaultLanguages.add(name);
            Log.d(TAG, "defaultLan : " + name.getName());
        }
        // Sorting happens before the lists are joined, so the selected and common entries stay at
        // the top.
        Collections.sort(defaultLanguages, new NameComparator());
        Log.d(TAG, "results: " + selectedLanguages.size());
        selectedLanguages.addAll(defaultLanguages);
        languages = selectedLanguages;
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView =  findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        // Inserted at index 0; it reads the same list as the adapter to draw the headers.
        recyclerView.addItemDecoration(new StickyHeaderDecoration(this, languages), 0);

        adapter = new LanguageSelectAdapter(this, this);
        adapter.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setLanguages(languages);
        sideIndexBar = findViewById(R.id.side_index_bar);
        sideIndexBar.setNavigationBarHeight(NavBarUtil.getNavBarHeight(this));
        overlayView = findViewById(R.id.cp_overlay);
        sideIndexBar.setOverlayTextView(overlayView).setOnSearchTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public final void onLanguageSelected(SortableName name) {
        // Both values are keyed by languageType, so the other language slots are left unchanged.
        PrefsManager.setLanguageValue(languageType, name.getGroup());
        PrefsManager.setLanguageName(languageType, name.getName());
        finish();
    }

    @Override
    public final void onSearchTextChanged(String text) {
        // Forwards the letter touched on the side index bar; the adapter does the scrolling.
        adapter.scrollToLetter(text);
    }
}
