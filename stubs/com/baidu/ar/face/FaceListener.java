// Stand-in for the AR engine SDK's face result listener (DuMix FaceListener, not served).
package com.baidu.ar.face;

import java.util.List;

public interface FaceListener {
    void onFaceResult(Object result);

    void onStickerLoadingFinished(List<String> list);

    void onTriggerFired(String trigger);
}
