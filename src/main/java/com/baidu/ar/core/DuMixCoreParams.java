/*
 * Collects engine-wide settings: whether frames are synced, whether caching is automatic, the
 * detector build parameters and caller-supplied detector instances. Both flags default to true.
 * Both lists stay null until set, and the getters return the stored list references themselves.
 */
package com.baidu.ar.core;

import com.baidu.ar.core.builders.DetectorParams;
import com.baidu.ar.core.detector.IDetector;

import java.util.List;

/**
 * 引擎配置.
 */
public class DuMixCoreParams {

    private boolean mFrameSync = true;

    private boolean mAutoCache = true;

    private List<DetectorParams> mDetectorParams;

    private List<IDetector> mUserDefinedDetectors;

    public boolean isFrameSync() {
        return mFrameSync;
    }

    public void setFrameSync(boolean frameSync) {
        mFrameSync = frameSync;
    }

    public boolean isAutoCache() {
        return mAutoCache;
    }

    public void setAutoCache(boolean autoCache) {
        mAutoCache = autoCache;
    }

    /**
     * The getter and setter name differs from the field; they read and write mDetectorParams.
     */
    public List<DetectorParams> getDetectorBuildParams() {
        return mDetectorParams;
    }

    public void setDetectorBuildParams(List<DetectorParams> detectorParams) {
        mDetectorParams = detectorParams;
    }

    public List<IDetector> getUserDefinedDetectors() {
        return mUserDefinedDetectors;
    }

    public void setUserDefinedDetectors(List<IDetector> userDefinedDetectors) {
        mUserDefinedDetectors = userDefinedDetectors;
    }
}
