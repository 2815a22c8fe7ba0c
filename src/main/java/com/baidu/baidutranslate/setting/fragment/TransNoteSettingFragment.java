/*
 * Lets the user toggle pronunciation notes for Korean romanization, Chinese pinyin and Japanese
 * kana, stored in SettingPreferences as strings. onCreate reads the stored strings into the three
 * boxes. Any change of a box reaches onCheckedChanged, which writes the new string. A click on a
 * box then reaches onClick, which logs an analytics event for the new state, and for pinyin also
 * stores the value again. The kana row forwards its clicks to its box, so a row tap follows the
 * same path.
 */
package com.baidu.baidutranslate.setting.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.common.callback.ClickHandler;
import com.baidu.baidutranslate.common.view.TopbarView;
import com.baidu.baidutranslate.setting.R;
import com.baidu.baidutranslate.setting.storage.SettingPreferences;
import com.baidu.mobstat.StatService;

public class TransNoteSettingFragment extends PageFragment implements View.OnClickListener, 
        CompoundButton.OnCheckedChangeListener {
    private CheckBox phoneticAlphabetBox;
    private CheckBox jpKanaBox;
    private CheckBox korPronunciationBox;
    private SettingPreferences settings;
    private TopbarView topbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_trans_note_setting);
        
        topbar = getView(R.id.topbar_layout);
        
        korPronunciationBox = getView(R.id.cb_kor_pronunciation_notes);
        phoneticAlphabetBox = getView(R.id.cb_phonetic_alphabet_notes);
        jpKanaBox = getView(R.id.cb_jp_kana_notes);
        getView(R.id.ly_kana_notes).setOnClickListener(this);
        korPronunciationBox.setOnCheckedChangeListener(this);
        phoneticAlphabetBox.setOnCheckedChangeListener(this);
        jpKanaBox.setOnCheckedChangeListener(this);
        // A CheckBox toggles itself before calling its click listener, so onClick sees the new
        // checked state and onCheckedChanged has already stored it.
        jpKanaBox.setOnClickListener(this);
        phoneticAlphabetBox.setOnClickListener(this);
        korPronunciationBox.setOnClickListener(this);
        
        settings = SettingPreferences.getInstance(getActivity());
        // Korean and pinyin use "1" for on and anything else for off; putting the constant first
        // also makes a null value read as off.
        if ("1".equals(settings.getShowKorRomeSyllable())) {
            korPronunciationBox.setChecked(true);
        } else {
            korPronunciationBox.setChecked(false);
        }
        if (settings.getShowPhoneticAnnotation().equals("1")) {
            phoneticAlphabetBox.setChecked(true);
        } else {
            phoneticAlphabetBox.setChecked(false);
        }
        // Kana uses "2" for on and "0" for off, and any other stored value leaves the box at its
        // layout default. Because listeners are already attached, a change made here writes "2" or
        // "0" back.
        if (settings.getJpPronunciationNotes().equals("2")) {
            jpKanaBox.setChecked(true);
        } else if (settings.getJpPronunciationNotes().equals("0")) {
            jpKanaBox.setChecked(false);
        }

        topbar.setListener(new ClickHandler() {

            @Override
            public void onClick() {
                finish();
            }

            @Override
            public void onViewClick(View v) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ly_kana_notes) {
            // performClick toggles the box and then calls onClick with the box itself, so a row
            // tap is stored and logged like a direct tap on the box.
            jpKanaBox.performClick();
        } else if(v.getId() == R.id.cb_jp_kana_notes) {
            if (jpKanaBox.isChecked()) {
                StatService.onEvent(getActivity(), "jp_kana",
                        "[功能设置]开启“日语假名注释”的次数");
            } else {
                StatService.onEvent(getActivity(), "jp_kana",
                        "[功能设置]关闭“日语假名注释”的次数");
            }
        } else if (v.getId() == R.id.cb_kor_pronunciation_notes) {
            if (korPronunciationBox.isChecked()) {
                StatService.onEvent(getActivity(), "kor_romasound",
                        "[功能设置]开启“韩语罗马音注释”的次数");
            } else {
                StatService.onEvent(getActivity(), "kor_romasound",
                        "[功能设置]关闭“韩语罗马音注释”的次数");
            }
        } else if (v.getId() == R.id.cb_phonetic_alphabet_notes) {
            if (phoneticAlphabetBox.isChecked()) {
                StatService.onEvent(getActivity(), "pinyin_click",
                        "[我]点击“中文拼音注释”按钮的次数 打开");
                // This writes the same value onCheckedChanged already stored during this click.
                settings.setShowPhoneticAnnotation("1");
            } else {
                StatService.onEvent(getActivity(), "pinyin_click",
                        "[我]点击“中文拼音注释”按钮的次数 关闭");
                settings.setShowPhoneticAnnotation("0");
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        final int vId = buttonView.getId();
        if (vId == R.id.cb_kor_pronunciation_notes) {
            if (isChecked) {
                settings.setShowKorRomeSyllable("1");
            } else {
                settings.setShowKorRomeSyllable("0");
            }
        } else if (vId == R.id.cb_phonetic_alphabet_notes) {
            if (isChecked) {
                settings.setShowPhoneticAnnotation("1");
            } else {
                settings.setShowPhoneticAnnotation("0");
            }
        } else if (vId == R.id.cb_jp_kana_notes) {
            // Kana maps checked to "2" and unchecked to "0", unlike the "1"/"0" pair used for the
            // other two notes.
            if (isChecked) {
                settings.setJpPronunciationNotes("2");
            } else {
                settings.setJpPronunciationNotes("0");
            }
        }
    }
}
