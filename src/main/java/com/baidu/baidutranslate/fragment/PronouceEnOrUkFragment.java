/*
 * Lets the user pick between two English pronunciation options, stored as "dict_en" and "dict_uk".
 * onCreate reads the saved value and marks the matching row with a check icon and bold text.
 * Tapping a row saves the choice if it changed and then closes the screen.
 */
package com.baidu.baidutranslate.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.IOCFragment;
import com.baidu.baidutranslate.common.util.TranslatePrefs;
import com.baidu.baidutranslate.util.AppPreferences;

/**
 * 用来显示英音或者美音
 */
@ViewOptions(enabled = true, minWidth = R.string.settings_en_pronounce_setting)
public class PronouceEnOrUkFragment extends IOCFragment implements View.OnClickListener {

    private TextView enText;
    private TextView ukText;
    private ImageView enCheckedView;
    private ImageView ukCheckedView;

    private AppPreferences settings;
    /**
     * Starts empty. If the saved value is neither known string, no row is marked.
     */
    private String selectedPronounce = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_pronouce_enoruk);
        settings = AppPreferences.getInstance(getActivity());

        enText = (TextView) findViewById(R.id.pronouce_lang_text_en);
        ukText = (TextView) findViewById(R.id.pronouce_lang_text_uk);
        enCheckedView = (ImageView) findViewById(R.id.pronouce_checked_view_en);
        ukCheckedView = (ImageView) findViewById(R.id.pronouce_checked_view_uk);
        TranslatePrefs networkApi = TranslatePrefs.getInstance(getContext());
        // Pronunciation is read from and saved through TranslatePrefs, not AppPreferences.
        selectedPronounce = networkApi.getEnPronounce();
        updateCheckedState();

        getView(R.id.pronouce_layout_en).setOnClickListener(this);
        getView(R.id.pronouce_layout_uk).setOnClickListener(this);
    }

    /**
     * 更新选中状态
     */
    private void updateCheckedState() {
        // The two checks are separate ifs, so an unknown value leaves both rows as the layout drew
        // them.
        if (selectedPronounce.equals("dict_en")) {
            enCheckedView.setVisibility(View.VISIBLE);
            ukCheckedView.setVisibility(View.INVISIBLE);
            enText.getPaint().setFakeBoldText(true);
            ukText.getPaint().setFakeBoldText(false);
        }
        if (selectedPronounce.equals("dict_uk")) {
            enCheckedView.setVisibility(View.INVISIBLE);
            ukCheckedView.setVisibility(View.VISIBLE);
            enText.getPaint().setFakeBoldText(false);
            ukText.getPaint().setFakeBoldText(true);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pronouce_layout_en: // 英文
                // The preference is written only when the choice changes, but the screen closes on
                // every tap, including a tap on the current choice.
                if (!selectedPronounce.equals("dict_en")) {
                    selectedPronounce = "dict_en";
                    updateCheckedState();
                    TranslatePrefs.getInstance(getContext()).setEnPronounce(selectedPronounce);
                }
                finish();
                break;
            case R.id.pronouce_layout_uk:
                if (!selectedPronounce.equals("dict_uk")) {
                    selectedPronounce = "dict_uk";
                    updateCheckedState();
                    TranslatePrefs.getInstance(getContext()).setEnPronounce(selectedPronounce);
                }
                finish();
                break;
        }
    }
}
