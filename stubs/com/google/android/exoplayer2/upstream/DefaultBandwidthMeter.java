// Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2, not served): the default bandwidth meter.
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter implements BandwidthMeter, TransferListener {
}
