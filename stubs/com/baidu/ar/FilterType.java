// Stand-in for the AR engine SDK's filter keys (DuMix FilterType, not served): the beauty and colour
// look-up filters the face menu sets.
package com.baidu.ar;

public enum FilterType {
    LUT_FILE, LUT_INTENSITY, WHITEN, SMOOTH, eye, thinFace
}
