// Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2, not served): the default buffering policy.
package com.google.android.exoplayer2;

public class DefaultLoadControl implements LoadControl {
}
