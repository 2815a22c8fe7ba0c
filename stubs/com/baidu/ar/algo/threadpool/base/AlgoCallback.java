// Stand-in for the AR engine SDK's algorithm thread callback (DuMix AR SDK, not served).
package com.baidu.ar.algo.threadpool.base;

import android.os.Bundle;

public interface AlgoCallback {
    void onResult(Bundle bundle);
}
