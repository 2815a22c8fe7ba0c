// Stand-in for the AR engine SDK's per-frame detection parameter base (DuMix AR SDK, not served).
package com.baidu.ar.core.detector;

public class DetectParams {
}
