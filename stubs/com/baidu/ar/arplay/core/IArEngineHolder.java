// Stand-in for the AR engine SDK's engine holder interface (DuMix AR SDK, not served).
package com.baidu.ar.arplay.core;

public interface IArEngineHolder {
}
