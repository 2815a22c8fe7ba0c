package com.baidu.baidutranslate.reading.generalreading.widget.span;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.baidu.baidutranslate.reading.generalreading.data.WSSentenceResultST;
import com.baidu.baidutranslate.reading.generalreading.phonetic.WordScoreUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility class for span texts.
 */
public final class SpanUtils {

    /**
     * Join a list of span with spec-ed separator.
     *
     * @param spans List of span
     * @param separator Separator
     * @return Span text
     */
    public static CharSequence join(List<WordSpan> spans, String separator) {
        // A separator is appended after every span, the last one included. For example, "a" and
        // "b" joined with " " give "a b ".
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        for (WordSpan span: spans) {
            SpannableString spannableString = new SpannableString(span.text);
            if (span.clickSpan != null) {
                // INCLUSIVE_EXCLUSIVE stops text appended right after a piece, such as the
                // separator, from picking up its click or color span.
                spannableString.setSpan(span.clickSpan, 0, span.text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            spannableString.setSpan(span.colorSpan, 0, span.text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            stringBuilder.append(spannableString);
            stringBuilder.append(separator);
        }

        return stringBuilder;
    }

    /**
     * Build word spanned text.
     *
     * @param wordResults Scored word results
     * @return Word spanned text
     */
    public static CharSequence buildWordSpans(WSSentenceResultST.WSWord[] wordResults,
                                   final OnSpanClickListener<WSSentenceResultST.WSWord> listener) {
        // A null array gives ""; an empty array gives an empty builder.
        if (wordResults == null) {
            return "";
        }
        List<WordSpan> words = new ArrayList<>();
        for (WSSentenceResultST.WSWord wordResult: wordResults) {
            WordSpan wordSpan = new WordSpan(wordResult.word,
                    WordScoreUtil.isWordUnscored(wordResult) ? 0xFFFFFFFF : (WordScoreUtil.isWordWeak(wordResult) ? 0xFFFF5D58 : 0xFF12EEFF));
            // The word result is the click tag, so the listener receives the exact word that was
            // tapped.
            wordSpan.bind(listener, wordResult);
            words.add(wordSpan);
        }

        return join(words, " ");
    }

    /**
     * Build phoneme spanned text.
     *
     * @param word Word result to convert.
     * @param baseColor Base color of phonemes that are not weak
     * @return Phoneme text
     */
    public static CharSequence buildPhonemeSpans(WSSentenceResultST.WSWord word, int baseColor) {
        // A missing word or phoneme array gives "".
        if (word == null || word.phonemes == null) {
            return "";
        }

        List<WordSpan> phonemes = new ArrayList<>();
        for (WSSentenceResultST.WSWordPhonemes phonemePh: word.phonemes) {
            phonemes.add(new WordSpan(phonemePh.phoneme, WordScoreUtil.isPhonemeWeak(phonemePh) ?
                    0xFFFF5D58 : baseColor));
        }

        return join(phonemes, "");
    }

    /**
     * Create spanned text from a response split by a separator.
     *
     * @param response Input response
     * @param separator Separator of the splits
     * @param listener OnSpanClickListener
     * @return Spanned text
     */
    public static CharSequence buildSplitSpans(String response, String separator,
                                         final OnSpanClickListener<String> listener) {
        if (TextUtils.isEmpty(response)) {
            return "";
        }

        // String.split treats the separator as a regular expression and drops trailing empty
        // pieces, while join appends it literally. For example, "a,b" with "," gives "a,b,".
        String[] amplifiedResults = response.split(separator);
        List<WordSpan> words = new ArrayList<>();
        for (String splits: amplifiedResults) {
            WordSpan wordSpan = new WordSpan<>(splits, 0xFFFFFFFF);
            // Each piece is its own click tag.
            wordSpan.bind(listener, splits);
            words.add(wordSpan);
        }

        return join(words, separator);
    }
}
