// Stand-in for the security SDK's (TeChain) plugin call callback: onEnd with the results, onError with the cause.
package com.baidu.techain.ac;

public abstract class Callback {

    public Object onEnd(Object... results) {
        return null;
    }

    public Object onError(Object... errors) {
        return null;
    }
}
