package com.baidu.baidutranslate.humantrans.data;

/**
 * Plain holder for one text's source, final translation, remark and audio address. All four stay
 * null until set.
 */
public final class TextInfoData {
    /**
     * 文本内容
     */
    private String sourceText;
    /**
     * 文本最终翻译文本
     */
    private String targetText;
    /**
     * 文本备注
     */
    private String remark;
    /**
     * 文本录音地址
     */
    private String audioUrl;

    public final void setSourceText(String sourceText) {
        this.sourceText = sourceText;
    }

    public final String getTargetText() {
        return targetText;
    }

    public final void setTargetText(String targetText) {
        this.targetText = targetText;
    }

    public final void setRemark(String remark) {
        this.remark = remark;
    }

    public final void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }
}
