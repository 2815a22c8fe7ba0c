// Stand-in for the offline engine's native sentence splitter (libSentenceSpliter, JNI, not available):
// splits the text after sentence-ending punctuation, in plain Java.
package com.baidu.translate.spliter;

import java.util.ArrayList;
import java.util.List;

public class SentenceSpliter {

    private static long nextHandle = 1;

    /**
     * Returns a handle that doJob and destroy take.
     */
    public static synchronized long init() {
        return nextHandle++;
    }

    /**
     * Splits input into sentences after . ! ? ; and their full-width forms, and into pieces of at
     * most maxLength characters; blank pieces are dropped. lang (chs, jpn, tha, ara, other) does
     * not change the rule here.
     */
    public static String[] doJob(long handle, String input, String lang, int maxLength) {
        List<String> out = new ArrayList<>();
        if (input == null) {
            return new String[0];
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            sb.append(c);
            boolean end = ".!?;。！？；\n".indexOf(c) >= 0;
            if (end || (maxLength > 0 && sb.length() >= maxLength)) {
                add(out, sb);
            }
        }
        add(out, sb);
        return out.toArray(new String[0]);
    }

    private static void add(List<String> out, StringBuilder sb) {
        String s = sb.toString().trim();
        if (!s.isEmpty()) {
            out.add(s);
        }
        sb.setLength(0);
    }

    public static void destroy(long handle) {
    }
}
