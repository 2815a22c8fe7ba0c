/*
 * Result of a file upload: a result string, an error code and message, and a data object with the
 * uploaded file's id, word count, language id and an isStat flag. Unlike the response types here
 * that extend BaseResult, it declares its own result and error fields.
 */
package com.te.iol8.telibrary.data.bean;

/**
 * 文件上传返回entity
 */
public class UploadFileEntity {
    /**
     * Starts as "0", so an instance whose result is never assigned reads "0" rather than null.
     */
    public String result = "0";
    public String errorCode;
    public String errorMsg;
    public UploadFile data;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public UploadFile getData() {
        return data;
    }

    public void setData(UploadFile data) {
        this.data = data;
    }

    /**
     * A non-static inner class; every field is a string, the word count included, and each stays
     * null until it is set.
     */
    public class UploadFile {
        public String isStat;
        public String fileId;
        public String wordCount;
        public String langId;

        public String getIsStat() {
            return isStat;
        }

        public void setIsStat(String isStat) {
            this.isStat = isStat;
        }

        public String getLangId() {
            return langId;
        }

        public void setLangId(String langId) {
            this.langId = langId;
        }

        public String getWordCount() {
            return wordCount;
        }

        public void setWordCount(String wordCount) {
            this.wordCount = wordCount;
        }

        public String getFileId() {
            return fileId;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }
    }
}
