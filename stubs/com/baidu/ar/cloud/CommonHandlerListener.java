// Stand-in for the AR engine SDK's handler listener (DuMix AR SDK, not served): gets the messages of a
// worker thread's handler.
package com.baidu.ar.cloud;

import android.os.Message;

public interface CommonHandlerListener {
    void handleMessage(Message msg);
}
