// Stand-in for the AR engine SDK's detector interface (DuMix AR SDK, not served): set up on a frame source,
// given frames to detect on, released; results go to the callback.
package com.baidu.ar.core.detector;

public interface IDetector {
    void setInitParam(Object params);

    void setup(DetectorSource detectorSource, DetectorCallback callback);

    void detect(DetectParams detectParams);

    boolean isAsyncCallback();

    void release();

    String getName();
}
