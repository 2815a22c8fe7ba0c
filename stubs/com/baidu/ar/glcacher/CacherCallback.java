// Stand-in for the AR engine SDK's frame cacher callback (DuMix AR SDK, not served).
package com.baidu.ar.glcacher;

public interface CacherCallback {
}
