package com.baidu.translate.asr.result;

/**
 * One recognised (and translated) utterance as it is kept and handed to listeners: the record id, the
 * languages, the recognised text and its translation, or the error that stopped it.
 */
public final class RecognitionInfo {
    public String recordId;
    public int errorCode;
    public String errorMsg;
    public String langFrom;
    public String langTo;
    public String asrResult;
    public String transResult;
    public boolean finished;
    public byte[] audioData;
}
