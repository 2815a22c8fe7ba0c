/*
 * Lets the user pick the English pronunciation, stored in TranslatePrefs as "dict_en" or
 * "dict_uk". onCreate reads the stored value into currentDict and shows it with
 * updateCheckedViews. Tapping a row saves the choice if it changed and always closes the page.
 */
package com.baidu.baidutranslate.setting.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.common.callback.ClickHandler;
import com.baidu.baidutranslate.common.util.TranslatePrefs;
import com.baidu.baidutranslate.common.view.TopbarView;
import com.baidu.baidutranslate.setting.R;

/**
 * 发音偏好-英语
 *
 */
public class PronounceEnOrUkFragment extends PageFragment implements View.OnClickListener {

    /**
     * 顶部栏
     */
    private TopbarView topbar;

    private TextView enText, ukText;
    private ImageView enChecked, ukChecked;

    /**
     * 当前语种
     */
    private String currentDict = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_pronouce_enoruk);
        topbar = (TopbarView) getView(R.id.topbar_layout);

        enText = (TextView) findViewById(R.id.pronouce_lang_text_en);
        ukText = (TextView) findViewById(R.id.pronouce_lang_text_uk);

        enChecked = (ImageView) findViewById(R.id.pronouce_checked_view_en);
        ukChecked = (ImageView) findViewById(R.id.pronouce_checked_view_uk);

        // If the stored value is neither "dict_en" nor "dict_uk", updateCheckedViews changes
        // nothing, and the views keep their layout state.
        currentDict = TranslatePrefs.getInstance(getContext()).getEnPronounce();

        updateCheckedViews();

        getView(R.id.pronouce_layout_en).setOnClickListener(this);
        getView(R.id.pronouce_layout_uk).setOnClickListener(this);
        topbar.setListener(new ClickHandler() {
            @Override
            public void onViewClick(View v) { }

            @Override
            public void onClick() {
                finish();
            }
        });
    }

    /**
     * For the matching value, shows that row's check mark and makes its label bold while clearing
     * the other; any other value leaves both rows as they are.
     */
    private void updateCheckedViews() {
        if (currentDict.equals("dict_en")) {
            enChecked.setVisibility(View.VISIBLE);
            ukChecked.setVisibility(View.INVISIBLE);

            enText.getPaint().setFakeBoldText(true);
            ukText.getPaint().setFakeBoldText(false);
        }

        if (currentDict.equals("dict_uk")) {
            enChecked.setVisibility(View.INVISIBLE);
            ukChecked.setVisibility(View.VISIBLE);

            enText.getPaint().setFakeBoldText(false);
            ukText.getPaint().setFakeBoldText(true);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pronouce_layout_en) {
            // Tapping the row that is already chosen writes nothing and just closes the page.
            if (!currentDict.equals("dict_en")) {
                currentDict = "dict_en";
                updateCheckedViews();

                // Saved after the views are updated; the page closes right after, so the new check
                // mark is only seen briefly.
                TranslatePrefs.getInstance(getContext()).setEnPronounce(currentDict);
            }

            finish();
        }

        if (id == R.id.pronouce_layout_uk) {
            if (!currentDict.equals("dict_uk")) {
                currentDict = "dict_uk";
                updateCheckedViews();

                TranslatePrefs.getInstance(getContext()).setEnPronounce(currentDict);
            }

            finish();
        }
    }
}
