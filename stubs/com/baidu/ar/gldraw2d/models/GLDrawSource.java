// Stand-in for the AR engine SDK's 2D drawing source (input texture and frame size) (DuMix AR SDK, not served).
package com.baidu.ar.gldraw2d.models;

public class GLDrawSource {
}
