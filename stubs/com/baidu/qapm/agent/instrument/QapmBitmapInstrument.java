// Stand-in for the performance SDK's (QAPM) wrapper of bitmap decoding: decodes as the wrapped call does.
package com.baidu.qapm.agent.instrument;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class QapmBitmapInstrument {

    private QapmBitmapInstrument() {
    }

    public static Bitmap decodeResource(Resources res, int id) {
        return BitmapFactory.decodeResource(res, id);
    }
}
