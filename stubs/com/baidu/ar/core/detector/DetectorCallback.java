// Stand-in for the AR engine SDK's detector callback (DuMix AR SDK, not served).
package com.baidu.ar.core.detector;

public interface DetectorCallback {
    void onSetup(ResultModel result);

    void onDetected(DetectResult detectResult);

    void onRelease(ResultModel result);
}
