/*
 * Copies fields between three shapes of a result: RecognitionInfo to and from the database model
 * RecognitionRecord, and RecognitionInfo to RecognitionResult. Only the id, error code and
 * message, the two languages and the two texts are copied. RecognitionInfo's finished flag and
 * audio data have no place in RecognitionRecord, so a pass through the database loses them.
 */
package com.baidu.translate.asr.result;

import com.baidu.translate.asr.result.model.RecognitionRecord;

/**
 * 结果转换。
 */
public final class ResultConverter {

    /**
     * A plain field-by-field copy; the argument must not be null because it is dereferenced
     * directly.
     */
    public static RecognitionRecord toRecord(RecognitionInfo recognitionInfo) {
        RecognitionRecord record = new RecognitionRecord();
        record.recordId = recognitionInfo.recordId;
        record.errorCode = recognitionInfo.errorCode;
        record.errorMsg = recognitionInfo.errorMsg;
        record.langFrom = recognitionInfo.langFrom;
        record.langTo = recognitionInfo.langTo;
        record.asrResult = recognitionInfo.asrResult;
        record.transResult = recognitionInfo.transResult;
        return record;
    }

    public static RecognitionInfo fromRecord(RecognitionRecord record) {
        RecognitionInfo recognitionInfo = new RecognitionInfo();
        recognitionInfo.recordId = record.recordId;
        recognitionInfo.errorCode = record.errorCode;
        recognitionInfo.errorMsg = record.errorMsg;
        recognitionInfo.langFrom = record.langFrom;
        recognitionInfo.langTo = record.langTo;
        recognitionInfo.asrResult = record.asrResult;
        recognitionInfo.transResult = record.transResult;
        return recognitionInfo;
    }

    /**
     * finished and audioData are not copied, so the result has finished false and audioData null.
     */
    public static RecognitionResult toResult(RecognitionInfo recognitionInfo) {
        RecognitionResult result = new RecognitionResult();
        result.requestId = recognitionInfo.recordId;
        result.errorCode = recognitionInfo.errorCode;
        result.errorMsg = recognitionInfo.errorMsg;
        result.from = recognitionInfo.langFrom;
        result.to = recognitionInfo.langTo;
        result.srcText = recognitionInfo.asrResult;
        result.dstText = recognitionInfo.transResult;
        return result;
    }

}
