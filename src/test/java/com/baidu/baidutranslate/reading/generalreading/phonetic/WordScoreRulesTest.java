/*
 * Checks the weak-word, unscored-word and weak-phoneme rules of WordScoreUtil against one parsed
 * sentence result, and the defaults WSSentenceResultST gives when fields are absent. The
 * sentence() fixture parses a fresh result from a JSON literal on each call, so the tests share no
 * state.
 */
package com.baidu.baidutranslate.reading.generalreading.phonetic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.baidutranslate.reading.generalreading.data.WSSentenceResultST;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Which words of a sentence score count as weak (shown red, opening the word score popup), which
 * were not scored, and which phonemes count as weak.
 */
@RunWith(RobolectricTestRunner.class)
public class WordScoreRulesTest {

    /**
     * Word scores 0, 49, 50 and 1 cover the zero case, the values just below and at 50, and the
     * lowest nonzero score. Only the second word has phonemes, and their 79 and 80 fall on either
     * side of 80.
     */
    private static WSSentenceResultST sentence() throws Exception {
        return new WSSentenceResultST(new JSONObject("{\"overall\":66,\"fluency\":70,\"words\":["
                + "{\"word\":\"The\",\"scores\":{\"overall\":0}},"
                + "{\"word\":\"early\",\"scores\":{\"overall\":49},\"phonemes\":["
                + "{\"phoneme\":\"er\",\"pronunciation\":79},{\"phoneme\":\"l\",\"pronunciation\":80}]},"
                + "{\"word\":\"bird\",\"scores\":{\"overall\":50}},"
                + "{\"word\":\"catches\",\"scores\":{\"overall\":1}}]}"));
    }

    @Test
    public void wordsUnderFiftyAreWeakButZeroMeansNotScored() throws Exception {
        WSSentenceResultST.WSWord[] words = sentence().words;
        assertEquals(4, words.length);

        // A 0 overall counts as unscored and not as weak, even though 0 is below 50.
        assertTrue(WordScoreUtil.isWordUnscored(words[0]));
        assertFalse(WordScoreUtil.isWordWeak(words[0]));

        assertTrue(WordScoreUtil.isWordWeak(words[1]));
        // 50 is not weak, so a word is weak only when its score is strictly below 50.
        assertFalse(WordScoreUtil.isWordWeak(words[2]));
        assertFalse(WordScoreUtil.isWordUnscored(words[2]));
        // A score of 1 is still weak, so only exactly 0 is left out of the weak case.
        assertTrue(WordScoreUtil.isWordWeak(words[3]));
    }

    @Test
    public void phonemesUnderEightyAreWeak() throws Exception {
        WSSentenceResultST.WSWordPhonemes[] phonemes = sentence().words[1].phonemes;
        // 79 is weak and 80 is not, so a phoneme is weak only when its score is strictly below 80.
        assertTrue(WordScoreUtil.isPhonemeWeak(phonemes[0]));
        assertFalse(WordScoreUtil.isPhonemeWeak(phonemes[1]));
    }

    @Test
    public void sentenceScoresAndMissingWordsParse() throws Exception {
        WSSentenceResultST result = sentence();
        assertEquals(66, result.overall);
        assertEquals(70, result.fluency);
        // With no fluency key the value is 0, and with no words key the array is null rather than
        // empty.
        assertEquals(0, new WSSentenceResultST(new JSONObject("{\"overall\":12}")).fluency);
        assertEquals(null, new WSSentenceResultST(new JSONObject("{\"overall\":12}")).words);
    }
}
