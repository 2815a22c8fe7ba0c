// Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2, not served): the default renderers (none are needed here).
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory implements RenderersFactory {

    public DefaultRenderersFactory(Context context) {
    }
}
