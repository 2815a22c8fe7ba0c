// Stand-in (device maker's module, not in the first commit): the stages of one spoken sentence on the translator
// device, with the play type (1 or 2: which side of the chat spoke).
package com.cynefen.translate.bluetooth.scan;

import com.baidu.translate.asr.result.RecognitionInfo;

public interface BluetoothStateCallback {

    /** The device started recording. */
    void onStateChanged(int playType);

    /** The device stopped recording. */
    void onProgress(int playType);

    /** Recognition and translation of the recording started. */
    void onError(int playType);

    /** The sentence was recognised and translated. */
    void onStateChangedWithResult(int playType, RecognitionInfo info);

    /** Recognition or translation failed; info.errorCode says why. */
    void onProgressWithResult(int playType, RecognitionInfo info);
}
