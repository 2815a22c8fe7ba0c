/*
 * Static helpers with no shared state: keyword highlighting in a spannable, a formatted current
 * date, a media-volume check that also reports and toasts, and an emoji detector working over
 * UTF-16 chars.
 */
package com.baidu.baidutranslate.common.util;

import android.content.Context;
import android.media.AudioManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.Toast;

import com.baidu.baidutranslate.common.R;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.widget.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 公用杂类工具类
 *
 */
public final class MiscUtils {

    /**
     * Colors only the first occurrence: for origin "hello world" and target "world", start is 6
     * and end is 11, so chars 6 to 10 get the fixed color span; empty inputs return origin
     * unchanged, including null.
     */
    public static CharSequence highlightKeyword(String origin, String target) {
        if (TextUtils.isEmpty(origin) || TextUtils.isEmpty(target)) {
            return origin;
        }

        int start = origin.indexOf(target);
        int end = start + target.length();
        int max = origin.length();
        // indexOf gives -1 when the target is absent, and then the plain origin String is returned
        // rather than a span.
        if (start < 0 || end < 0 || start > max || end > max) {
            return origin;
        }

        SpannableStringBuilder span = new SpannableStringBuilder(origin);
        span.setSpan(new ForegroundColorSpan(0xFF4392FF), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return span;
    }

    public static String getTodayDate() {
        // Locale.US keeps the digits ASCII whatever the user's locale; the date comes from the
        // default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        return dateFormat.format(new Date());
    }

    /**
         * 判断音量是否过低，过低时弹出提示
    */
    public static boolean isVolumeTooLow(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Integer percentage against a 30 threshold: volume 4 of max 15 gives 400/15 = 26, which
        // shows the toast, logs the stat event and returns true; volume 5 gives 33 and returns
        // false.
        if (maxVolume > 0 && (volume * 100 / maxVolume) < 30) {
            StatService.onEvent(context, "alert_tts_lower", "出现音量较小提示的次数");
            ToastUtils.show(R.string.low_volume_hint, Toast.LENGTH_SHORT);
            return true;
        }
        return false;
    }


    /**
     * 判断是否含有emoji或其他非文字类型的字符
     *
     * @return boolean
     */
    public static boolean containsEmoji(String source) {

        // A null source throws here.
        int len = source.length();

        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);

            if (0xd800 <= codePoint && codePoint <= 0xdbff) {

                // A lone high surrogate at the end stops the scan, so the result is false unless
                // an earlier char matched.
                if (i + 1 >= len) {
                    break;
                }
                // 由代理对还原出完整码点
                int fullCodePoint = (codePoint - 0xd800) * 0x400 + (source.charAt(i + 1) - 0xdc00) + 0x10000;
                if (0x1d000 <= fullCodePoint && fullCodePoint <= 0x1f77f) {

                    return true;
                }
            } else if (Character.isHighSurrogate(codePoint)) {

                char nextPoint = source.charAt(i + 1);

                if (nextPoint == 0x20e3) {

                    return true;
                }
            } else if (0x2100 <= codePoint && codePoint <= 0x27ff) {

                return true;
            } else if (0x2b05 <= codePoint && codePoint <= 0x2b07) {

                return true;
            } else if (0x2934 <= codePoint && codePoint <= 0x2935) {

                return true;
            } else if (0x3297 <= codePoint && codePoint <= 0x3299) {

                return true;
            } else if (codePoint == 0xa9 || codePoint == 0xae || codePoint == 0x303d || codePoint == 0x3030
                    || codePoint == 0x2b55 || codePoint == 0x2b1c || codePoint == 0x2b1b
                    || codePoint == 0x2b50) {

                return true;
            }
        }

        return false;
    }
}
