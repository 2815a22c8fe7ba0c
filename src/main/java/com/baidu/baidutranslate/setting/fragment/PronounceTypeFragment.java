/*
 * Lets the user choose the pronunciation mode, "single" or "repeat", stored through
 * SettingPreferences. onCreate loads the stored mode and marks its row with updateCheckedViews.
 * Tapping a row saves the mode if it changed, logs a StatService event and closes the page; the
 * event is sent even when the mode did not change.
 */
package com.baidu.baidutranslate.setting.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.common.callback.ClickHandler;
import com.baidu.baidutranslate.common.view.TopbarView;
import com.baidu.baidutranslate.setting.R;
import com.baidu.baidutranslate.setting.storage.SettingPreferences;
import com.baidu.mobstat.StatService;

/**
 * 发音方式
 *
 */
public class PronounceTypeFragment extends PageFragment implements View.OnClickListener {

    /**
     * 顶部栏
     */
    private TopbarView topbar;

    private TextView singleText, repeatText;
    private ImageView singleChecked, repeatChecked;

    /**
     * 当前发音方式
     */
    private String currentType = "";
    /**
     * Set in onCreate before the first read, and used for every later read and write of the mode.
     */
    private SettingPreferences pronounceSettings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_pronouce_type);

        pronounceSettings = SettingPreferences.getInstance(getActivity());

        topbar = (TopbarView) getView(R.id.topbar_layout);

        singleText = (TextView) findViewById(R.id.pronouce_lang_text_single);
        repeatText = (TextView) findViewById(R.id.pronouce_lang_text_repeat);

        singleChecked = (ImageView) findViewById(R.id.pronouce_checked_view_single);
        repeatChecked = (ImageView) findViewById(R.id.pronouce_checked_view_repeat);

        // A mode other than "single" or "repeat" leaves both rows unmarked, since neither check in
        // updateCheckedViews matches.
        currentType = pronounceSettings.getPronounceType();

        updateCheckedViews();

        getView(R.id.pronouce_layout_single).setOnClickListener(this);
        getView(R.id.pronouce_layout_repeat).setOnClickListener(this);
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
     * Shows the check mark and bold label for the current mode and clears the other row; values
     * that match neither mode change nothing.
     */
    private void updateCheckedViews() {
        if (currentType.equals("single")) {
            singleChecked.setVisibility(View.VISIBLE);
            repeatChecked.setVisibility(View.INVISIBLE);

            singleText.getPaint().setFakeBoldText(true);
            repeatText.getPaint().setFakeBoldText(false);
        }

        if (currentType.equals("repeat")) {
            singleChecked.setVisibility(View.INVISIBLE);
            repeatChecked.setVisibility(View.VISIBLE);

            singleText.getPaint().setFakeBoldText(false);
            repeatText.getPaint().setFakeBoldText(true);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pronouce_layout_single) {
            // A repeated tap on the current mode skips both the view update and the write.
            if (!currentType.equals("single")) {
                currentType = "single";
                updateCheckedViews();
                pronounceSettings.setPronounceType(currentType);
            }
            // Logged on every tap of this row, including when the mode did not change, and before
            // finish so it is recorded for each exit.
            StatService.onEvent(getActivity(), "me_setting_repeat", "[我]发音方式设置  单次");
            finish();
        }

        if (id == R.id.pronouce_layout_repeat) {
            if (!currentType.equals("repeat")) {
                currentType = "repeat";
                updateCheckedViews();
                pronounceSettings.setPronounceType(currentType);
            }
            // Same event id as the single row; only the label text tells the two choices apart in
            // the statistics.
            StatService.onEvent(getActivity(), "me_setting_repeat", "[我]发音方式设置  复读");
            finish();
        }
    }
}
