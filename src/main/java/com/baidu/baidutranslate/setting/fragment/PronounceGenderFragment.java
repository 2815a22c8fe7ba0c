/*
 * Lets the user choose the Mandarin voice, stored in TranslatePrefs as "3" for the male row or "0"
 * for the female row. onCreate loads the stored code and marks its row through updateCheckedViews.
 * Each tap saves the code only when it differs from the current one and then finishes the page.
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
 * 普通话朗读偏好
 *
 */
public class PronounceGenderFragment extends PageFragment implements View.OnClickListener {

    /**
     * 顶部栏
     */
    private TopbarView topbar;

    private TextView maleText, femaleText;
    private ImageView maleChecked, femaleChecked;

    /**
     * 当前发音人
     */
    private String currentGender = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_pronouce_zh);

        topbar = (TopbarView) getView(R.id.topbar_layout);

        maleText = (TextView) findViewById(R.id.pronouce_lang_text_male);
        femaleText = (TextView) findViewById(R.id.pronouce_lang_text_female);

        maleChecked = (ImageView) findViewById(R.id.pronouce_checked_view_male);
        femaleChecked = (ImageView) findViewById(R.id.pronouce_checked_view_female);

        // A stored code other than "3" or "0" matches neither branch of updateCheckedViews, so no
        // row is marked.
        currentGender = TranslatePrefs.getInstance(getContext()).getZhPronounce();

        updateCheckedViews();
        getView(R.id.pronouce_layout_male).setOnClickListener(this);
        getView(R.id.pronouce_layout_female).setOnClickListener(this);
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
     * For "3" or "0", marks and bolds the matching row and unmarks the other; the early returns
     * end the method after a match.
     */
    private void updateCheckedViews() {
        if (currentGender.equals("3")) {
            maleChecked.setVisibility(View.VISIBLE);
            femaleChecked.setVisibility(View.INVISIBLE);

            maleText.getPaint().setFakeBoldText(true);
            femaleText.getPaint().setFakeBoldText(false);

            return;
        }

        if (currentGender.equals("0")) {
            maleChecked.setVisibility(View.INVISIBLE);
            femaleChecked.setVisibility(View.VISIBLE);

            maleText.getPaint().setFakeBoldText(false);
            femaleText.getPaint().setFakeBoldText(true);

            return;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pronouce_layout_male) {
            // Choosing the voice that is already current skips the write but still closes the
            // page.
            if (!currentGender.equals("3")) {
                currentGender = "3";
                updateCheckedViews();

                // Only changed choices reach TranslatePrefs, so reselecting the current voice
                // never causes a write.
                TranslatePrefs.getInstance(getContext()).setZhPronounce(currentGender);
            }
            finish();
        }

        if (id == R.id.pronouce_layout_female) {
            if (!currentGender.equals("0")) {
                currentGender = "0";
                updateCheckedViews();

                TranslatePrefs.getInstance(getContext()).setZhPronounce(currentGender);
            }
            finish();
        }
    }
}
