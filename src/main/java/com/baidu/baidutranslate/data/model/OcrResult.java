/*
 * Holds an OCR response: error and direction codes, language pair, whole-text source and result
 * strings and a list of OcrContent lines. getSrc and getDst join the per-line text when no stored
 * value is present, and getSrcText and getDstText keep that plain text in srcText and dstText.
 */
package com.baidu.baidutranslate.data.model;

import android.text.SpannableString;
import android.text.TextUtils;

import java.util.List;

public class OcrResult {
    /**
     * Direction codes 0 to 3 stand for no rotation and 90, 180 and 270 degrees anticlockwise.
     */
    public final static int DIRECTION_NORMAL = 0;

    public final static int DIRECTION_ANTI_CLOCK_90 = 1;

    public final static int DIRECTION_ANTI_CLOCK_180 = 2;

    public final static int DIRECTION_ANTI_CLOCK_270 = 3;

    public static final String IS_OCR_CHANGE_LANG = "1";

    public String querysign;
    /**
     * 原始查询文本
     */
    private SpannableString srcSpan;
    /**
     * 原始查询文本
     */
    private String srcText;

    /**
     * 译文
     */
    private SpannableString dstSpan;
    /**
     * 译文
     */
    private String dstText;

    // 是否命中AB实验
    private String isHitAB;
    // 检测到的语言
    private String detectLang;

    // 错误码等
    public int error,
            isSubject,
            direction;

    // 原文和译文
    public String sumSrc, sumDst;

    // 源语言和目标语言
    public String from, to;

    // 详细内容
    public List<OcrContent> content;

    public String sn;

    /**
     * With span true a non-null srcSpan is returned; otherwise the plain text is rebuilt from
     * content and stored in srcText, even for a span request.
     */
    public CharSequence getSrc(boolean span) {
        if (span && srcSpan != null) {
            return srcSpan;
        }

        if (!span && !TextUtils.isEmpty(srcText)) {
            return srcText;
        }

        StringBuilder sb = new StringBuilder();
        int count = content == null ? 0 : content.size();
        for (int i = 0; i < count; i++) {
            OcrContent ocrContent = content.get(i);
            sb.append(ocrContent.src);
            // Lines are joined with a space unless from is "zh": lines "a" and "b" give "a b", or
            // "ab" when from is zh.
            if (i != count - 1 && !"zh".equals(from)) {
                sb.append(" ");
            }
        }
        srcText = sb.toString();
        return srcText;
    }

    /**
     * When it builds text it joins lines with newlines, so "x" and "y" give "x\ny"; unlike getSrc
     * it stores nothing, leaving that to getDstText.
     */
    private CharSequence getDst(boolean span) {
        if (span && dstSpan != null) {
            return dstSpan;
        }

        if (!span && !TextUtils.isEmpty(dstText)) {
            return dstText;
        }

        // 逐行拼接
        StringBuilder sb = new StringBuilder();
        int count = content == null ? 0 : content.size();
        for (int i = 0; i < count; i++) {
            OcrContent ocrContent = content.get(i);
            sb.append(ocrContent.dst);
            if (i != count - 1) {
                sb.append("\n");
            }
        }
        return sb.toString();
    }

    public String getSrcText() {
        // With null or empty content the built text is empty, so isEmpty stays true and the text
        // is rebuilt on every call.
        if (TextUtils.isEmpty(srcText)) {
            srcText = (String) getSrc(false);
        }
        return srcText;
    }

    public String getDstText() {
        if (TextUtils.isEmpty(dstText)) {
            dstText = (String) getDst(false);
        }
        return dstText;
    }

    public String getDetectLang() {
        return detectLang;
    }

    public void setDetectLang(String detectLang) {
        this.detectLang = detectLang;
    }

    public String getIsHitAB() {
        return isHitAB;
    }

    public void setIsHitAB(String isHitAB) {
        this.isHitAB = isHitAB;
    }
}
