// Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2, not served): a piece of media a player can prepare.
package com.google.android.exoplayer2.source;

import java.io.IOException;

public interface MediaSource {

    /** Throws the error that keeps the source from being read, if there is one. */
    void maybeThrowSourceInfoRefreshError() throws IOException;
}
