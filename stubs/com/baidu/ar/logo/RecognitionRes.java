// Stand-in for the AR engine SDK's logo recognition result (DuMix AR SDK, not served).
package com.baidu.ar.logo;

public class RecognitionRes {
}
