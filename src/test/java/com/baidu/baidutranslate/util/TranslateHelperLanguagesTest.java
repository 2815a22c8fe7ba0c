/*
 * Checks the language lists TranslateHelper builds from the app's resources. These are the source
 * list, the targets of one source together with direction support, and the languages offered for
 * voice input. Each test reads the lists straight from the application context; no server or
 * activity is involved.
 */
package com.baidu.baidutranslate.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The language lists the language chooser offers: sources, targets of a source, voice languages. */
@RunWith(RobolectricTestRunner.class)
public class TranslateHelperLanguagesTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void sourcesKeepResourceOrderWithoutAutoOrUnsupportedOnes() {
        List<String> sources = TranslateHelper.getTranslatableLanguages(context);
        // Only the first four entries are pinned, which checks that resource order is kept without
        // fixing the length of the list.
        assertEquals(Arrays.asList("zh", "en", "yue", "jp"), sources.subList(0, 4));
        assertFalse(sources.contains("auto"));
        // "auto" and "pt" must both be left out of the source list.
        assertFalse(sources.contains("pt"));
    }

    @Test
    public void targetsOfASourceFollowTheDirections() {
        List<String> targets = TranslateHelper.getTargetLanguages(context, "en");
        assertTrue(targets.contains("zh"));
        assertFalse(targets.contains("en"));
        assertTrue(TranslateHelper.isDirectionSupported(context, "en", "zh"));
        // A language is never its own target, so en to en is not a supported direction.
        assertFalse(TranslateHelper.isDirectionSupported(context, "en", "en"));
        // An unknown source gives null, not an empty list.
        assertNull(TranslateHelper.getTargetLanguages(context, "xx"));
    }

    @Test
    public void voiceInputOffersOnlyTheRecognizedLanguages() {
        // The voice list is compared whole, so it must contain exactly these four languages in
        // this order.
        assertEquals(Arrays.asList("zh", "en", "yue", "jp"), TranslateHelper.getVoiceLanguages(context));
    }
}
