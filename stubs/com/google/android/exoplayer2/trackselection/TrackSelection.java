// Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2, not served): a selection of tracks.
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {

    interface Factory {
    }
}
