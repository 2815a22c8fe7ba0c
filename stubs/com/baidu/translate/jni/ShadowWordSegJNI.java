// Stand-in for the native word segmenter behind WordSegJNI (libwordseg.so, not served): Robolectric runs
// its methods here. Latin words and numbers are split at spaces and punctuation, Chinese text per character.
package com.baidu.translate.jni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(WordSegJNI.class)
public class ShadowWordSegJNI {

    /**
     * Both init methods ignore all their arguments and always answer 0. Release does nothing.
     */
    @Implementation
    protected int init(String prefix, String dictPath, int size, String userDicPath) {
        return 0;
    }

    @Implementation
    protected int init2(String prefix, String dictPath, int language) {
        return 0;
    }

    @Implementation
    protected void release() {
    }

    /**
     * The lang argument is ignored, and a null query gives an empty array.
     */
    @Implementation
    protected String[] getWordSegResult(String query, int lang) {
        List<String> words = new ArrayList<>();
        StringBuilder word = new StringBuilder();
        for (int i = 0; query != null && i < query.length(); i++) {
            char c = query.charAt(i);
            if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
                flush(word, words);
                words.add(String.valueOf(c));
            } else if (Character.isLetterOrDigit(c) || c == '\'' || c == '-') {
                word.append(c);
            } else {
                flush(word, words);
            }
        }
        flush(word, words);
        return words.toArray(new String[0]);
    }

    private static void flush(StringBuilder word, List<String> words) {
        if (word.length() > 0) {
            words.add(word.toString());
            word.setLength(0);
        }
    }
}
