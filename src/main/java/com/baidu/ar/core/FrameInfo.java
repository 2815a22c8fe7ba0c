/*
 * Carries one frame's timestamp, texture id and the detection results gathered for it. The id
 * starts at -1, and the result list stays null until a result is added.
 */
package com.baidu.ar.core;

import com.baidu.ar.core.detector.DetectResult;

import java.util.ArrayList;

public class FrameInfo {

    private ArrayList<DetectResult> mDetectorResults;

    private long mTimestamp = 0;

    private int mTextureId = -1;

    public long getTimestamp() {
        return mTimestamp;
    }

    public void setTimestamp(long timestamp) {
        mTimestamp = timestamp;
    }

    public int getTextureId() {
        return mTextureId;
    }

    public void setTextureId(int textureId) {
        mTextureId = textureId;
    }

    /**
     * The list is created lazily, so getDetectorResults returns null for a frame with no results.
     */
    public void addDetectResult(DetectResult detectResult) {
        if (mDetectorResults == null) {
            mDetectorResults = new ArrayList<>();
        }
        mDetectorResults.add(detectResult);
    }

    /**
     * With no list yet, the caller's list is adopted as the store itself, so later additions also
     * change that list.
     */
    public void addDetectResults(ArrayList<DetectResult> detectResults) {
        if (mDetectorResults == null) {
            mDetectorResults = detectResults;
        } else {
            mDetectorResults.addAll(detectResults);
        }
    }

    public ArrayList<DetectResult> getDetectorResults() {
        return mDetectorResults;
    }

}
