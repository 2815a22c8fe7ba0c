// Stand-in for the AR engine SDK's model-detector ability (DuMix AR SDK, not served).
package com.baidu.ar.core.abilities;

public interface IMdl {
    void notifyFrontCamera(boolean isFrontCamera);

    void notifyOrientationChange(int orientation);

    void enableMdl(boolean enable, int index);
}
