/*
 * Stores and looks up recognition results in the recognition_result table, keyed by record id. On
 * insert a RecognitionInfo is turned into a RecognitionRecord through ResultConverter, and on
 * lookup the row goes back the same way. Instances come from RecognitionDatabase.getDao, since the
 * constructor is package-private.
 */
package com.baidu.translate.asr.result.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.translate.asr.result.RecognitionInfo;
import com.baidu.translate.asr.result.ResultConverter;
import com.baidu.translate.asr.result.model.RecognitionRecord;

/**
 * 结果dao。
 */
public final class RecognitionDao {

    private SQLiteDatabase database;

    RecognitionDao(SQLiteDatabase database) {
        this.database = database;
    }

    public final void insert(RecognitionInfo recognitionInfo) {
        // A null database or info does nothing. A duplicate _id makes SQLiteDatabase.insert fail
        // without throwing, and the stored row stays as it was.
        if (database == null || recognitionInfo == null) {
            return;
        }
        RecognitionRecord record = ResultConverter.toRecord(recognitionInfo);
        ContentValues values = new ContentValues();
        values.put("_id", record.recordId);
        values.put("error_code", record.errorCode);
        values.put("error_msg", record.errorMsg);
        values.put("lang_from", record.langFrom);
        values.put("lang_to", record.langTo);
        values.put("asr_result", record.asrResult);
        values.put("trans_result", record.transResult);
        database.insert("recognition_result", null, values);
    }

    public final RecognitionInfo findById(String recordId) {
        if (database == null || recordId == null) {
            return null;
        }

        Cursor c = null;
        try {
            // Null columns select every column, so the indexes below depend on the order in the
            // CREATE TABLE statement: _id, error_code, error_msg, lang_from, lang_to, asr_result,
            // trans_result.
            c = database.query("recognition_result", null, "_id=?", new String[] { recordId }, null, null, null);

            RecognitionRecord recognitionRecord;
            boolean next = c.moveToFirst();
            if (next) {
                recognitionRecord = new RecognitionRecord();
                recognitionRecord.recordId = c.isNull(0) ? null : c.getString(0);
                // A null error_code reads as 0.
                recognitionRecord.errorCode = c.isNull(1) ? 0 : c.getInt(1);
                recognitionRecord.errorMsg = c.isNull(2) ? null : c.getString(2);
                recognitionRecord.langFrom = c.isNull(3) ? null : c.getString(3);
                recognitionRecord.langTo = c.isNull(4) ? null : c.getString(4);
                recognitionRecord.asrResult = c.isNull(5) ? null : c.getString(5);
                recognitionRecord.transResult = c.isNull(6) ? null : c.getString(6);
            } else {
                return null;
            }

            // A failed query also ends at the null return after the finally block, so callers
            // cannot tell a failure from a missing row.
            return ResultConverter.fromRecord(recognitionRecord);
        } catch (Exception e) {
            // 查询失败时返回 null
        } finally {
            // The cursor is closed on every path, including the early return when no row matches.
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }

        return null;
    }

}
