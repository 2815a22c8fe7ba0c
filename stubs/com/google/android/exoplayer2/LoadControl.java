// Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2, not served): decides how much media to buffer.
package com.google.android.exoplayer2;

public interface LoadControl {
}
