package com.baidu.baidutranslate.humantrans.data;

/**
 * Plain holder for one uploaded file's language id, file id, word count and stat flag, as the
 * upload answer gives them. All four stay null until set.
 */
public final class TextInfoData {
    /**
     * 语种id
     */
    private String langId;
    /**
     * 文件id
     */
    private String fileId;
    /**
     * 字数
     */
    private String wordCount;
    /**
     * 统计标记
     */
    private String isStat;

    public final void setLangId(String langId) {
        this.langId = langId;
    }

    public final String getFileId() {
        return fileId;
    }

    public final void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public final void setWordCount(String wordCount) {
        this.wordCount = wordCount;
    }

    public final void setIsStat(String isStat) {
        this.isStat = isStat;
    }
}
