/*
 * Settings page for choosing how Japanese kanji readings are annotated, stored in
 * SettingPreferences as the string "1", "2" or "0". onCreate binds the views and maps the stored
 * value to one of three paint methods: showRomeSyllableNotes for "1", showKanaNotes for "2",
 * showNoNotes for "0". Clicking an option row saves the matching code and then calls the same
 * paint method, so the stored value and the screen stay in step. Three reference links open
 * SettingMessageFragment through openBaikePage, each with a title and URL.
 */
package com.baidu.baidutranslate.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.IOCFragment;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.setting.storage.SettingPreferences;

/**
 * 日语汉字注音界面
 */
@ViewOptions(level = R.string.tab_my, minWidth = R.string.settings_jp_pronunciation_notes)
@Deprecated
public class JapanesePronunciationNotesFragment extends IOCFragment implements View.OnClickListener {

    // 罗马音图片
    private ImageView romeSyllableImage;
    // 假名图片
    private ImageView kanaImage;
    // 不选用注音图片
    private ImageView notUseNotesImage;

    // 注音介绍文本
    private TextView notesSketchText;
    // 注音介绍图片
    private ImageView notesSketchImage;

    // 注音说明布局
    private LinearLayout notesIllustrationLayout;
    // 注音说明标题
    private TextView notesIllustrationTitle;
    // 注音说明详细介绍
    private TextView notesIllustrationDetail;

    // 罗马音百科
    private TextView romeBaikeText;
    // 片假名 平假名
    private LinearLayout kataBaikeLayout;


    /**
     * Assigned in onCreate; onClick later writes the user's choice through it.
     */
    private SettingPreferences settings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is set first so the getView lookups below have views to resolve.
        setContentView(R.layout.fragment_jpanese_pronunciation_notes);

        getView(R.id.ly_use_rome_syllable).setOnClickListener(this);
        getView(R.id.ly_use_kana).setOnClickListener(this);
        getView(R.id.ly_not_use_pronunciation_notes).setOnClickListener(this);

        romeSyllableImage = (ImageView) getView(R.id.use_rome_syllable_image);
        kanaImage = (ImageView) getView(R.id.use_kana_image);
        notUseNotesImage = (ImageView) getView(R.id.not_use_notes_image);

        notesSketchText = (TextView) getView(R.id.notes_sketch_Text);
        notesSketchImage = (ImageView) getView(R.id.notes_sketch_image);

        notesIllustrationLayout = (LinearLayout) getView(R.id.notes_illustration_layout);
        notesIllustrationTitle = (TextView) getView(R.id.notes_illustration_title);
        notesIllustrationDetail = (TextView) getView(R.id.notes_illustration_detail);

        romeBaikeText = (TextView) getView(R.id.rome_baike_text);
        kataBaikeLayout = (LinearLayout) getView(R.id.kata_baike_layout);
        // The katakana and hiragana texts are needed only to attach listeners, so they stay local.
        TextView katakanaBaikeText = (TextView) getView(R.id.katakana_baike_text);
        TextView hiraganaBaikeText = (TextView) getView(R.id.hiragana_baike_text);
        romeBaikeText.setOnClickListener(this);
        katakanaBaikeText.setOnClickListener(this);
        hiraganaBaikeText.setOnClickListener(this);

        settings = SettingPreferences.getInstance(getActivity());

        // A stored value other than "1", "2" or "0" matches no branch, so the screen keeps its
        // layout defaults with no option marked.
        if (settings.getJpPronunciationNotes().equals("1")) {
            showRomeSyllableNotes();
        } else if (settings.getJpPronunciationNotes().equals("2")) {
            showKanaNotes();
        } else if (settings.getJpPronunciationNotes().equals("0")) {
            showNoNotes();
        }
    }

    /**
     * 使用罗马音注音
     */
    private void showRomeSyllableNotes(){
        // Each paint method sets all three check images, so exactly one is visible whatever the
        // previous mode was.
        romeSyllableImage.setVisibility(View.VISIBLE);
        kanaImage.setVisibility(View.GONE);
        notUseNotesImage.setVisibility(View.GONE);

        notesSketchText.setText(R.string.jp_rome_syllable_sketch);
        notesSketchImage.setImageResource(R.drawable.rome_syllable_sketch);

        notesIllustrationLayout.setVisibility(View.VISIBLE);
        notesIllustrationTitle.setText(R.string.rome_syllable_illustration_title);
        notesIllustrationDetail.setText(R.string.rome_syllable_illustration_detail);

        // This mode shows the single romaji link and hides the kana link row; showKanaNotes does
        // the reverse.
        romeBaikeText.setVisibility(View.VISIBLE);
        kataBaikeLayout.setVisibility(View.GONE);
    }

    /**
     * 使用假名注音
     */
    private void showKanaNotes(){
        romeSyllableImage.setVisibility(View.GONE);
        kanaImage.setVisibility(View.VISIBLE);
        notUseNotesImage.setVisibility(View.GONE);

        notesSketchText.setText(R.string.jp_kana_sketch);
        notesSketchImage.setImageResource(R.drawable.kana_sketch);

        notesIllustrationLayout.setVisibility(View.VISIBLE);
        notesIllustrationTitle.setText(R.string.katakana_illustration_title);
        notesIllustrationDetail.setText(R.string.kana_illustration_detail);

        romeBaikeText.setVisibility(View.GONE);
        kataBaikeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 不标注
     */
    private void showNoNotes(){
        romeSyllableImage.setVisibility(View.GONE);
        kanaImage.setVisibility(View.GONE);
        notUseNotesImage.setVisibility(View.VISIBLE);

        notesSketchText.setText(R.string.not_use_pronunciation_notes);
        notesSketchImage.setImageResource(R.drawable.not_use_pronunciation_notes);

        // The link views are not touched here, so they keep the visibility set by the previous
        // mode or the layout.
        notesIllustrationLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The first three cases save a code and repaint; the last three open a reference page.
        switch (v.getId()) {
            case R.id.ly_use_rome_syllable:
                // "1" is the same code onCreate maps back to showRomeSyllableNotes on the next
                // visit.
                settings.setJpPronunciationNotes("1");
                showRomeSyllableNotes();
                break;

            case R.id.ly_use_kana:
                settings.setJpPronunciationNotes("2");
                showKanaNotes();
                break;

            case R.id.ly_not_use_pronunciation_notes:
                settings.setJpPronunciationNotes("0");
                showNoNotes();
                break;

            case R.id.rome_baike_text:
                // The title comes from a string resource, and the URL literal pieces join into one
                // address.
                openBaikePage(getString(R.string.rome_syllable), "http://baike.baidu" +
                        ".com/view/1672667.htm?" + "ext=bdfanyiapp&fr=bdfanyiapp");
                break;

            case R.id.katakana_baike_text:
                openBaikePage(getString(R.string.katakana), "http://baike.baidu" +
                        ".com/view/62454.htm?" + "ext=bdfanyiapp&fr=bdfanyiapp");
                break;

            case R.id.hiragana_baike_text:
                openBaikePage(getString(R.string.hiragana), "http://baike.baidu" +
                        ".com/view/489512.htm?" + "ext=bdfanyiapp&fr=bdfanyiapp");
                break;

            default:
                break;
        }
    }

    /**
     * 百科界面
     * @param title 标题
     * @param url 链接
     */
    private void openBaikePage(String title, String url) {
        // The keys "title" and "jump" are how the target page receives the heading and the
        // address.
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("jump", url);
        // The page is opened through the host's static startPage, with this bundle as its input.
        IOCFragmentActivity.startPage(getActivity(), SettingMessageFragment.class, bundle);
    }
}
