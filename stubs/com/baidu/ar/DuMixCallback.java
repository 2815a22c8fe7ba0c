// Stand-in for the AR engine SDK's event callback type (DuMix DuMixCallback, not served): the engine
// stand-in has no events to report.
package com.baidu.ar;

public interface DuMixCallback {
}
