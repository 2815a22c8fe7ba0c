// Stand-in for the AR engine SDK's one-value callback (DuMix AR SDK, not served).
package com.baidu.ar.callback;

public interface ICallbackWith {
    void run(Object result);
}
