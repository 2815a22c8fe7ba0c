/*
 * Records in TranslatePrefs which survey prompts were already shown. Each prompt has one boolean
 * flag, which is false until markPromptShown sets it.
 */
package com.baidu.baidutranslate.reading.dialog;

import android.content.Context;

import com.baidu.baidutranslate.common.util.TranslatePrefs;
import com.baidu.rp.lib.codec.StringEncoder;

final class ReadingPromptPrefs {

    static boolean hasShownPrompt(Context context, String title, String url) {
        String key = buildPromptKey(title, url);
        return TranslatePrefs.getInstance(context).getBoolean(key,false);
    }

    static void markPromptShown(Context context, String title, String url) {
        String key = buildPromptKey(title, url);
        TranslatePrefs.getInstance(context).putBoolean(key, true);
    }

    private static String buildPromptKey(String title, String url) {
        // The key comes from the plain joining of title and url, so only the combined text decides
        // which flag is used.
        return "research_dialog_info_" + StringEncoder.encode(title + "" + url);
    }
}
