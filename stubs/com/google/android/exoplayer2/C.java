// Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2, not served): the constants the app's player code uses.
package com.google.android.exoplayer2;

public final class C {

    /** An unknown time or duration. */
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private C() {
    }
}
