// Stand-in for the offline engine's native decoder behind Decoder (libDecoder.so, not served): Robolectric runs
// its native methods here. Machine translation is out of reach: init reads the pack's vocab file, whose
// "source<TAB>target" lines are looked up for the whole sentence, then word by word (Chinese by the longest
// known word); anything else is given back as typed.
package com.baidu.translate.decoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@Implements(Decoder.class)
public class ShadowDecoder {

    private static final Map<Long, Map<String, String>> VOCABS = new HashMap<>();
    private static long nextHandle = 1;

    /**
     * Only the vocab file is read. The config and model files are just checked to exist and are
     * then ignored. A missing file or a read error gives handle 0, and vocab lines without exactly
     * one tab are skipped.
     */
    @Implementation
    protected static synchronized long init(String config, String model, String vocab) {
        if (!new File(config).isFile() || !new File(model).isFile() || !new File(vocab).isFile()) {
            return 0;
        }
        Map<String, String> words = new HashMap<>();
        try {
            for (String line : Files.readAllLines(new File(vocab).toPath(), StandardCharsets.UTF_8)) {
                String[] pair = line.split("\t");
                if (pair.length == 2) {
                    words.put(pair[0].trim().toLowerCase(Locale.ROOT), pair[1].trim());
                }
            }
        } catch (IOException e) {
            return 0;
        }
        VOCABS.put(nextHandle, words);
        return nextHandle++;
    }

    /**
     * An unknown or destroyed handle, or a null input, gives an empty string rather than an error.
     */
    @Implementation
    protected static synchronized String doJob(long handle, String input) {
        Map<String, String> words = VOCABS.get(handle);
        if (words == null || input == null) {
            return "";
        }
        String whole = words.get(input.toLowerCase(Locale.ROOT));
        if (whole != null) {
            return whole;
        }
        StringBuilder out = new StringBuilder();
        if (input.indexOf(' ') < 0 && input.codePoints().anyMatch(c -> c >= 0x3000)) {
            for (int i = 0; i < input.length(); ) {
                int end = input.length();
                while (end > i + 1 && !words.containsKey(input.substring(i, end))) {
                    end--;
                }
                String hit = words.get(input.substring(i, end));
                out.append(hit == null ? input.substring(i, end) : hit);
                if (hit != null && end < input.length()) {
                    out.append(' ');
                }
                i = end;
            }
            return out.toString().trim();
        }
        for (String token : input.split(" ")) {
            String bare = token.replaceAll("^\\p{Punct}+|\\p{Punct}+$", "");
            String hit = bare.isEmpty() ? null : words.get(bare.toLowerCase(Locale.ROOT));
            out.append(out.length() == 0 ? "" : " ").append(hit == null ? token : token.replace(bare, hit));
        }
        return out.toString();
    }

    @Implementation
    protected static synchronized void destroy(long handle) {
        VOCABS.remove(handle);
    }
}
