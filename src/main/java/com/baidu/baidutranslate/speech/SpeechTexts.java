/*
 * Supplies the texts shown on the speech input screen: its title, hints, and titles and subtitles
 * for recognition, network and recorder errors. One static flag, on by default, chooses the source
 * for every getter. While it is on, each getter returns one shared resource, and the title also
 * gets the spoken language's long name. Once disableDefaultTexts turns it off, each getter
 * switches on the language tag and picks a per-language resource, with the "_zh" resource for "zh"
 * and any unlisted tag. Some default texts are wrapped in colour spans, while the per-language
 * ones come back as stored.
 */
package com.baidu.baidutranslate.speech;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.data.model.Language;

/**
 * 语音输入界面各组件上文字
 */

public final class SpeechTexts {

    /**
     * Shared by all getters and read on every call, so flipping it changes the next text fetched
     * everywhere, not texts already shown. Nothing here sets it back to true.
     */
    private static boolean useDefaultTexts = true;

    /**
     * After this call every getter needs a non-null language, since a Java switch on a null String
     * throws NullPointerException.
     */
    static void disableDefaultTexts() {
        useDefaultTexts = false;
    }

    /**
     * Uses getString, so any styling in the resource is dropped and a plain String comes back. The
     * getters using getText keep it.
     */
    static CharSequence getCancelRecognitionText(Context context, String language) {
        if (useDefaultTexts) {
            return context.getString(R.string.plugin_conversation_cancel_recognization);
        }
        // Only the nine listed tags have their own resource. "zh", any other tag and the empty
        // string all fall to the default branch.
        switch (language) {
            case "en":
                return context.getString(R.string.plugin_conversation_cancel_recognization_en);
            case "yue":
                return context.getString(R.string.plugin_conversation_cancel_recognization_yue);
            case "jp":
                return context.getString(R.string.plugin_conversation_cancel_recognization_jp);
            case "kor":
                return context.getString(R.string.plugin_conversation_cancel_recognization_kor);
            case "th":
                return context.getString(R.string.plugin_conversation_cancel_recognization_th);
            case "de":
                return context.getString(R.string.plugin_conversation_cancel_recognization_de);
            case "ru":
                return context.getString(R.string.plugin_conversation_cancel_recognization_ru);
            case "fra":
                return context.getString(R.string.plugin_conversation_cancel_recognization_fra);
            case "spa":
                return context.getString(R.string.plugin_conversation_cancel_recognization_spa);
            default:
                return context.getString(R.string.plugin_conversation_cancel_recognization_zh);
        }
    }

    /**
     * Only the default branch builds a styled text. The per-language branch returns a fixed string
     * per tag that does not take the language name as an argument.
     */
    static CharSequence getSpeechTitle(Context context, String language) {
        if (useDefaultTexts) {
            // The language's long name comes from the shared Language helper. It is both the
            // format argument and the text searched for below, so the two must match exactly.
            String longLang = Language.getLongLang(context, language);
            String title = context.getString(R.string.plugin_conversation_speech_title, longLang);
            SpannableString span = new SpannableString(title);

            // The first match is coloured. For a title "Speak English now" with longLang
            // "English", index is 6 and len is 7, so characters 6 to 12 are coloured. If the
            // formatted title did not contain longLang, index would be -1 and setSpan would reject
            // the range.
            int index = title.indexOf(longLang);
            int len = longLang.length();
            // Opaque ARGB colour (alpha 0xff) used to pick out the language name from the rest of
            // the title.
            int color = 0xff0024ff;
            // Exclusive on both ends, so text later inserted right before or after the name does
            // not take the colour.
            span.setSpan(new ForegroundColorSpan(color), index, index + len, Spannable
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
            return span;
        }

        // Same tag set and zh fallback as the other getters, so adding a language means adding a
        // case in every method here.
        switch (language) {
            case "en":
                return context.getString(R.string.plugin_conversation_speech_title_en);
            case "yue":
                return context.getString(R.string.plugin_conversation_speech_title_yue);
            case "jp":
                return context.getString(R.string.plugin_conversation_speech_title_jp);
            case "kor":
                return context.getString(R.string.plugin_conversation_speech_title_kor);
            case "th":
                return context.getString(R.string.plugin_conversation_speech_title_th);
            case "de":
                return context.getString(R.string.plugin_conversation_speech_title_de);
            case "ru":
                return context.getString(R.string.plugin_conversation_speech_title_ru);
            case "fra":
                return context.getString(R.string.plugin_conversation_speech_title_fra);
            case "spa":
                return context.getString(R.string.plugin_conversation_speech_title_spa);
            default:
                return context.getString(R.string.plugin_conversation_speech_title_zh);
        }
    }

    /**
     * Public, unlike most getters, so code outside this package can fetch it. getText keeps any
     * styled markup stored in the resource.
     */
    public static CharSequence getReleaseToTransText(Context context, String language) {
        if (useDefaultTexts) {
            return context.getText(R.string.plugin_conversation_release_to_trans);
        }

        switch (language) {
            case "en":
                return context.getText(R.string.plugin_conversation_release_to_trans_en);
            case "yue":
                return context.getText(R.string.plugin_conversation_release_to_trans_yue);
            case "jp":
                return context.getText(R.string.plugin_conversation_release_to_trans_jp);
            case "kor":
                return context.getText(R.string.plugin_conversation_release_to_trans_kor);
            case "th":
                return context.getText(R.string.plugin_conversation_release_to_trans_th);
            case "de":
                return context.getText(R.string.plugin_conversation_release_to_trans_de);
            case "ru":
                return context.getText(R.string.plugin_conversation_release_to_trans_ru);
            case "fra":
                return context.getText(R.string.plugin_conversation_release_to_trans_fra);
            case "spa":
                return context.getText(R.string.plugin_conversation_release_to_trans_spa);
            default:
                return context.getText(R.string.plugin_conversation_release_to_trans_zh);
        }
    }

    /**
     * Same pattern as the release text, drawing on its own resource family. Also public.
     */
    public static CharSequence getClickToTransText(Context context, String language) {
        if (useDefaultTexts) {
            return context.getText(R.string.plugin_conversation_click_to_trans);
        }
        switch (language) {
            case "en":
                return context.getText(R.string.plugin_conversation_click_to_trans_en);
            case "yue":
                return context.getText(R.string.plugin_conversation_click_to_trans_yue);
            case "jp":
                return context.getText(R.string.plugin_conversation_click_to_trans_jp);
            case "kor":
                return context.getText(R.string.plugin_conversation_click_to_trans_kor);
            case "th":
                return context.getText(R.string.plugin_conversation_click_to_trans_th);
            case "de":
                return context.getText(R.string.plugin_conversation_click_to_trans_de);
            case "ru":
                return context.getText(R.string.plugin_conversation_click_to_trans_ru);
            case "fra":
                return context.getText(R.string.plugin_conversation_click_to_trans_fra);
            case "spa":
                return context.getText(R.string.plugin_conversation_click_to_trans_spa);
            default:
                return context.getText(R.string.plugin_conversation_click_to_trans_zh);
        }
    }


    /**
     * Title for a recognition error. It is returned unstyled in both modes, and it pairs with
     * getErrorRecogSubtitle.
     */
    static CharSequence getErrorRecogTitle(Context context, String language) {
        if (useDefaultTexts) {
            return context.getText(R.string.plugin_conversation_error_recog_title);
        }
        switch (language) {
            case "en":
                return context.getText(R.string.plugin_conversation_error_recog_title_en);
            case "yue":
                return context.getText(R.string.plugin_conversation_error_recog_title_yue);
            case "jp":
                return context.getText(R.string.plugin_conversation_error_recog_title_jp);
            case "kor":
                return context.getText(R.string.plugin_conversation_error_recog_title_kor);
            case "th":
                return context.getText(R.string.plugin_conversation_error_recog_title_th);
            case "de":
                return context.getText(R.string.plugin_conversation_error_recog_title_de);
            case "ru":
                return context.getText(R.string.plugin_conversation_error_recog_title_ru);
            case "fra":
                return context.getText(R.string.plugin_conversation_error_recog_title_fra);
            case "spa":
                return context.getText(R.string.plugin_conversation_error_recog_title_spa);
            default:
                return context.getText(R.string.plugin_conversation_error_recog_title_zh);
        }
    }

    /**
     * The only error text that gets a colour span, and only in default mode. The per-language
     * subtitles come back with whatever styling their resources hold.
     */
    static CharSequence getErrorRecogSubtitle(Context context, String language) {
        if (useDefaultTexts) {
            String str = context.getString(R.string.plugin_conversation_error_recog_subtitle);
            SpannableString span = new SpannableString(str);
            // Opaque grey applied to the whole string, from index 0 to str.length(), so an empty
            // string gets a zero-length span.
            int color = 0xff666666;
            span.setSpan(new ForegroundColorSpan(color), 0, str.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return span;
        }

        // Unlike the default branch above, these use getText and add no colour.
        switch (language) {
            case "en":
                return context.getText(R.string.plugin_conversation_error_recog_subtitle_en);
            case "yue":
                return context.getText(R.string.plugin_conversation_error_recog_subtitle_yue);
            case "jp":
                return context.getText(R.string.plugin_conversation_error_recog_subtitle_jp);
            case "kor":
                return context.getText(R.string.plugin_conversation_error_recog_subtitle_kor);
            case "th":
                return context.getText(R.string.plugin_conversation_error_recog_subtitle_th);
            case "de":
                return context.getText(R.string.plugin_conversation_error_recog_subtitle_de);
            case "ru":
                return context.getText(R.string.plugin_conversation_error_recog_subtitle_ru);
            case "fra":
                return context.getText(R.string.plugin_conversation_error_recog_subtitle_fra);
            case "spa":
                return context.getText(R.string.plugin_conversation_error_recog_subtitle_spa);
            default:
                return context.getText(R.string.plugin_conversation_error_recog_subtitle_zh);
        }
    }

    /**
     * Network error title. It has no subtitle getter here, so callers get only this line for that
     * error.
     */
    static CharSequence getErrorNetworkTitle(Context context, String language) {
        if (useDefaultTexts) {
            return context.getText(R.string.plugin_conversation_error_network_title);
        }
        switch (language) {
            case "en":
                return context.getText(R.string.plugin_conversation_error_network_title_en);
            case "yue":
                return context.getText(R.string.plugin_conversation_error_network_title_yue);
            case "jp":
                return context.getText(R.string.plugin_conversation_error_network_title_jp);
            case "kor":
                return context.getText(R.string.plugin_conversation_error_network_title_kor);
            case "th":
                return context.getText(R.string.plugin_conversation_error_network_title_th);
            case "de":
                return context.getText(R.string.plugin_conversation_error_network_title_de);
            case "ru":
                return context.getText(R.string.plugin_conversation_error_network_title_ru);
            case "fra":
                return context.getText(R.string.plugin_conversation_error_network_title_fra);
            case "spa":
                return context.getText(R.string.plugin_conversation_error_network_title_spa);
            default:
                return context.getText(R.string.plugin_conversation_error_network_title_zh);
        }
    }


    /**
     * Title for a recorder failure. It follows the same default-then-switch order, so
     * disableDefaultTexts must run before this to get a per-language text.
     */
    static CharSequence getErrorRecorderTitle(Context context, String language) {
        if (useDefaultTexts) {
            return context.getText(R.string.plugin_conversation_error_recorder_title);
        }
        switch (language) {
            case "en":
                return context.getText(R.string.plugin_conversation_error_recorder_title_en);
            case "yue":
                return context.getText(R.string.plugin_conversation_error_recorder_title_yue);
            case "jp":
                return context.getText(R.string.plugin_conversation_error_recorder_title_jp);
            case "kor":
                return context.getText(R.string.plugin_conversation_error_recorder_title_kor);
            case "th":
                return context.getText(R.string.plugin_conversation_error_recorder_title_th);
            case "de":
                return context.getText(R.string.plugin_conversation_error_recorder_title_de);
            case "ru":
                return context.getText(R.string.plugin_conversation_error_recorder_title_ru);
            case "fra":
                return context.getText(R.string.plugin_conversation_error_recorder_title_fra);
            case "spa":
                return context.getText(R.string.plugin_conversation_error_recorder_title_spa);
            default:
                return context.getText(R.string.plugin_conversation_error_recorder_title_zh);
        }
    }

    /**
     * Recorder subtitle, the partner of getErrorRecorderTitle. Both must be given the same tag so
     * the two lines show in one language.
     */
    static CharSequence getErrorRecorderSubtitle(Context context, String language) {
        if (useDefaultTexts) {
            return context.getText(R.string.plugin_conversation_error_recorder_subtitle);
        }
        switch (language) {
            case "en":
                return context.getText(R.string.plugin_conversation_error_recorder_subtitle_en);
            case "yue":
                return context.getText(R.string.plugin_conversation_error_recorder_subtitle_yue);
            case "jp":
                return context.getText(R.string.plugin_conversation_error_recorder_subtitle_jp);
            case "kor":
                return context.getText(R.string.plugin_conversation_error_recorder_subtitle_kor);
            case "th":
                return context.getText(R.string.plugin_conversation_error_recorder_subtitle_th);
            case "de":
                return context.getText(R.string.plugin_conversation_error_recorder_subtitle_de);
            case "ru":
                return context.getText(R.string.plugin_conversation_error_recorder_subtitle_ru);
            case "fra":
                return context.getText(R.string.plugin_conversation_error_recorder_subtitle_fra);
            case "spa":
                return context.getText(R.string.plugin_conversation_error_recorder_subtitle_spa);
            // The fallback also covers a tag that RecognizerFactory accepts but this switch does
            // not list, so such a tag shows Chinese texts rather than failing.
            default:
                return context.getText(R.string.plugin_conversation_error_recorder_subtitle_zh);
        }
    }
}
