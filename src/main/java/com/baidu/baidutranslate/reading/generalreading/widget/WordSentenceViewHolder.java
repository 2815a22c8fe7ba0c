/*
 * Displays one word item for reading practice: the word, optional UK and US phonetic rows, and a
 * fallback speaker button, and recolors the word once a pronunciation score arrives. showResult
 * takes either plain item data (WordSentenceData) or a scored result (WordSentenceResultData) and
 * fills the same views from either. For a scored result, the type of its data picks the renderer:
 * WordScoreView for WSWordResultST, or the inherited scoreHolder for WSResultBD. updateLanguage
 * chooses a speech language from which phonetics exist and reports it to the listener through
 * setLanguage. Each sound control speaks the text that getWord reads from the current itemData,
 * except while currentState is 2.
 */
package com.baidu.baidutranslate.reading.generalreading.widget;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.baidutranslate.common.util.TranslatePrefs;
import com.baidu.baidutranslate.common.view.SoundImageView;
import com.baidu.baidutranslate.reading.R;
import com.baidu.baidutranslate.reading.generalreading.data.WSResultBD;
import com.baidu.baidutranslate.reading.generalreading.data.WSSentenceResultST;
import com.baidu.baidutranslate.reading.generalreading.data.WSWordData;
import com.baidu.baidutranslate.reading.generalreading.data.WSWordResultST;
import com.baidu.baidutranslate.reading.generalreading.data.WordSentenceData;
import com.baidu.baidutranslate.reading.generalreading.data.WordSentenceResultData;
import com.baidu.baidutranslate.reading.generalreading.widget.span.SpanUtils;
import com.baidu.baidutranslate.reading.generalreading.widget.span.WordSpan;
import com.baidu.rp.lib.base.BaseApplication;
import com.baidu.rp.lib.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Word view holder.
 */
public final class WordSentenceViewHolder extends RecordWidget implements View.OnClickListener{

    private View ukSoundLayout;

    private TextView ukSoundText;

    private SoundImageView ukSoundIcon;

    private View usSoundLayout;

    private TextView usSoundText;

    private SoundImageView usSoundIcon;

    private SoundImageView defaultSoundIcon;

    private WordScoreView resultRenderer;

    public WordSentenceViewHolder(View view) {
        super(view);

        wordTextView = (TextView) findView(R.id.tv_word);

        ukSoundLayout = findView(R.id.uk_sound_layout);
        ukSoundText = (TextView) findView(R.id.tv_uk_sound);
        ukSoundIcon = (SoundImageView) findView(R.id.iv_uk_sound);

        usSoundLayout = findView(R.id.us_sound_layout);
        usSoundText = (TextView) findView(R.id.tv_us_sound);
        usSoundIcon = (SoundImageView) findView(R.id.iv_us_sound);

        defaultSoundIcon = (SoundImageView) findView(R.id.iv_default_sound);

        if (ukSoundLayout != null) {
            ukSoundLayout.setOnClickListener(this);
        }
        if (usSoundLayout != null) {
            usSoundLayout.setOnClickListener(this);
        }
        if (defaultSoundIcon != null) {
            defaultSoundIcon.setOnClickListener(this);
        }

        // Scored results of type WSWordResultST are drawn inside the inherited wordRootView by
        // this renderer; showResult uses it only when it is non-null.
        resultRenderer = new WordScoreView(wordRootView);
    }

    @Override
    public final void showResult(Object data) {
        super.showResult(data);

        // These start empty so that a result whose payload is not WSWordData still clears both
        // phonetic texts, hides both phonetic rows and shows the default speaker.
        CharSequence wordCharSequence = "";
        String ukText = "";
        String usText = "";
        if (data instanceof WordSentenceResultData) {
            WordSentenceResultData resultData = (WordSentenceResultData) data;
            if (resultData != null) {
                if (resultData.sentenceData != null && resultData.sentenceData.payload instanceof WSWordData) {
                    wordCharSequence = ((WSWordData) resultData.sentenceData.payload).text;
                    ukText = ((WSWordData) resultData.sentenceData.payload).ukPhonetic;
                    usText = ((WSWordData) resultData.sentenceData.payload).usPhonetic;
                }
                // Only one of these two casts can succeed; the one that does decides which score
                // view is filled at the end, and neither is filled if both are null.
                WSWordResultST resultST = resultData.data instanceof WSWordResultST ? (WSWordResultST) resultData.data : null;
                WSResultBD wsResultBD = resultData.data instanceof WSResultBD ? (WSResultBD) resultData.data : null;
                WSSentenceResultST.WSWord wordResult = resultST == null ? null : resultST.word;
                CharSequence charSequence = "";
                // With no word score, charSequence stays empty, so the check further down keeps
                // the payload's own word text.
                if (wordResult == null) {
                    // 评测结果为null的情况直接显示单词本身
                } else if (wordResult.phonics == null) {
                    charSequence = wordResult.word;
                } else {
                    // 音标评测结果逐音标显示
                    List<WordSpan> spans = new ArrayList<>();
                    // One syllable that holds several phonemes (for example phonics of length 1
                    // with 3 phonemes) shows the whole word uncolored; in every other case each
                    // syllable gets its own colored span.
                    if (wordResult.phonics.length == 1 && wordResult.phonics[0].phonemes != null &&
                            wordResult.phonics[0].phonemes.length > 1) {
                        // 评测结果只有一段时直接展示整个单词
                        charSequence = wordResult.word;
                    } else {
                        for (WSSentenceResultST.WSWordPhonics item : wordResult.phonics) {
                            // Any syllable scoring below 80 is drawn red and the rest white, so
                            // overall 79 turns red while 80 stays white.
                            int color = item.overall < 80 ? 0xFFFF5D58 : 0xFFFFFFFF;
                            spans.add(new WordSpan(item.spell, color));
                        }
                        // The empty separator glues the syllable spellings back into a single
                        // word, for example "wa" + "ter" becomes "water" with each part keeping
                        // its own color.
                        charSequence = SpanUtils.join(spans, "");
                    }
                }
                // An empty scored text (no score, or an empty word) falls back to the payload
                // text; a non-empty one replaces it.
                if (!TextUtils.isEmpty(charSequence)) {
                    // 优先显示评分结果
                    wordCharSequence = charSequence;
                }
                if (wordTextView != null) {
                    Logger.logInfo("wordCharSequence:" + wordCharSequence);
                    wordTextView.setText(wordCharSequence);
                }
                if (ukSoundText != null) {
                    ukSoundText.setText(ukText);
                }
                if (usSoundText != null) {
                    usSoundText.setText(usText);
                }
                // Each phonetic row is visible only when its text is non-empty, and the default
                // speaker appears only when both texts are empty, so the user always gets some way
                // to hear the word.
                if (ukSoundLayout != null) {
                    ukSoundLayout.setVisibility(TextUtils.isEmpty(ukText) ? View.GONE : View.VISIBLE);
                }
                if (usSoundLayout != null) {
                    usSoundLayout.setVisibility(TextUtils.isEmpty(usText) ? View.GONE : View.VISIBLE);
                }
                if (defaultSoundIcon != null) {
                    defaultSoundIcon.setVisibility(TextUtils.isEmpty(ukText) && TextUtils.isEmpty(usText) ?
                            View.VISIBLE : View.GONE);
                }
                // A WSWordResultST result takes precedence and is animated in before it is bound;
                // a WSResultBD result goes to the inherited scoreHolder instead.
                if (resultST != null && resultRenderer != null) {
                    resultRenderer.animateIn();
                    resultRenderer.bindResult(resultST);
                } else if (wsResultBD != null && scoreHolder != null) {
                    scoreHolder.show();
                    scoreHolder.bindData(wsResultBD);
                }
            }
        } else if (data instanceof WordSentenceData) {
            // Unscored data shows the word as a single white span and applies the same visibility
            // rules for the phonetic rows and the default speaker as the scored branch.
            WordSentenceData wordSentenceData = (WordSentenceData) data;
            if (wordSentenceData != null && (wordSentenceData.payload instanceof WSWordData)) {
                WSWordData wordData = (WSWordData) wordSentenceData.payload;
                if (wordTextView != null) {
                    WordSpan wordSpan = new WordSpan(wordData.text, Color.WHITE);
                    List<WordSpan> spans = new ArrayList<>();
                    spans.add(wordSpan);
                    wordTextView.setText(SpanUtils.join(spans, ""));
                }
                ukText = wordData.ukPhonetic;
                usText = wordData.usPhonetic;
                if (ukSoundText != null) {
                    ukSoundText.setText(ukText);
                }
                if (usSoundText != null) {
                    usSoundText.setText(usText);
                }
                if (ukSoundLayout != null) {
                    ukSoundLayout.setVisibility(TextUtils.isEmpty(ukText) ? View.GONE : View.VISIBLE);
                }
                if (usSoundLayout != null) {
                    usSoundLayout.setVisibility(TextUtils.isEmpty(usText) ? View.GONE : View.VISIBLE);
                }
                if (defaultSoundIcon != null) {
                    defaultSoundIcon.setVisibility(TextUtils.isEmpty(ukText) && TextUtils.isEmpty(usText) ?
                            View.VISIBLE : View.GONE);
                }
            }
        }
    }

    @Override
    public final void setLanguage(String language) {
        // After the superclass stores the language, the listener is told both the current word and
        // the new language.
        super.setLanguage(language);

        if (listener != null) {
            listener.onLanguageChanged(getWord(), language);
        }
    }

    @Override
    public final void updateLanguage() {
        super.updateLanguage();

        // Only word payloads change the language; for any other itemData the language is left as
        // it was.
        if (itemData instanceof WordSentenceData && ((WordSentenceData) itemData).payload instanceof WSWordData) {
            WSWordData data = (WSWordData)((WordSentenceData)itemData).payload;
            String language = "en";
            String ukText = data.ukPhonetic;
            String usText = data.usPhonetic;
            // Both phonetics empty keeps "en". Both present uses the user's saved English
            // pronunciation setting. Only UK gives "dict_uk", and only US gives "dict_en", the
            // same codes the sound buttons pass to playTts.
            if (TextUtils.isEmpty(ukText) && TextUtils.isEmpty(usText)) {
                // 默认朗读按钮 语言en
            } else if (!TextUtils.isEmpty(ukText) && !TextUtils.isEmpty(usText)) {
                language = TranslatePrefs.getInstance(BaseApplication.getInstance()).getEnPronounce();
            } else if (!TextUtils.isEmpty(ukText)) {
                language = "dict_uk";
            } else {
                language = "dict_en";
            }
            setLanguage(language);
        }
    }

    @Override
    public final void showAllViews() {
        // Only the word text and the inherited pronounceLayout are made visible; the phonetic rows
        // keep whatever visibility showResult gave them.
        if (wordTextView != null) {
            wordTextView.setVisibility(View.VISIBLE);
        }
        if (pronounceLayout != null) {
            pronounceLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onClick(View v) {
        // No speech starts while currentState is 2. Otherwise the UK row speaks with "dict_uk",
        // the US row with "dict_en" and the default button with "en", each reading the word from
        // getWord.
        if (v == ukSoundLayout) {
            if (currentState != 2 && ukSoundIcon != null) {
                ukSoundIcon.playTts(getWord(), "dict_uk", R.drawable.tts_speaker_white_selector);
            }
        } else if (v == usSoundLayout) {
            if (currentState != 2 && usSoundIcon != null) {
                usSoundIcon.playTts(getWord(), "dict_en", R.drawable.tts_speaker_white_selector);
            }
        } else if (v == defaultSoundIcon) {
            // 默认朗读按钮
            if (currentState != 2) {
                defaultSoundIcon.playTts(getWord(), "en", R.drawable.tts_speaker_white_selector);
            }
        }
    }

    /**
     * Returns "" when itemData holds neither a WordSentenceData nor a WordSentenceResultData with
     * a WSWordData payload, so playTts and the listener then get an empty word.
     */
    private String getWord() {
        String word = "";
        if (itemData instanceof WordSentenceData && ((WordSentenceData) itemData).payload instanceof WSWordData) {
            WSWordData data = (WSWordData)((WordSentenceData)itemData).payload;
            word = data.text;
        } else if (itemData instanceof WordSentenceResultData && ((WordSentenceResultData) itemData).sentenceData.payload instanceof WSWordData) {
            WSWordData data = (WSWordData)(((WordSentenceResultData) itemData).sentenceData).payload;
            word = data.text;
        }

        return word;
    }
}
