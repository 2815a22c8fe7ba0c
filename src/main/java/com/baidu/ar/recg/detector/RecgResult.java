/*
 * Wraps a RecgModel as a detector result. The model's timestamp is read at construction, so
 * recgModel must not be null.
 */
package com.baidu.ar.recg.detector;

import com.baidu.ar.core.detector.DetectResult;

public class RecgResult extends DetectResult {
    private RecgModel mRecgModel;

    public RecgResult(String name, RecgModel recgModel) {
        mRecgModel = recgModel;
        setDetectorName(name);
        setTimestamp(mRecgModel.getTimeStamp());
    }

    public RecgModel getRecgModel() {
        return mRecgModel;
    }
}
