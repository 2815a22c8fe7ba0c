// Stand-in for the AR engine SDK's 2D drawing target (output surface) (DuMix AR SDK, not served).
package com.baidu.ar.gldraw2d.models;

public class GLDrawTarget {
}
