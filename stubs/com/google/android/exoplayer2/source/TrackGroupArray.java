// Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2, not served): the tracks of the media (none here).
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
