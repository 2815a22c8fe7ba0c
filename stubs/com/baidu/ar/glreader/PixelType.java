// Stand-in for the AR engine SDK's pixel formats (DuMix AR SDK, not served).
package com.baidu.ar.glreader;

public enum PixelType {
    RGBA,
    BGR,
    NV21
}
