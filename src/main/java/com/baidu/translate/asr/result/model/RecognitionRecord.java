/*
 * Row model for the recognition_result table, one field per column, filled and read by
 * RecognitionDao and ResultConverter.
 */
package com.baidu.translate.asr.result.model;

/**
 * 结果数据库model。
 */
public final class RecognitionRecord {

    public String recordId;
    public int errorCode;
    public String errorMsg;
    public String langFrom;
    public String langTo;
    public String asrResult;
    public String transResult;
}
