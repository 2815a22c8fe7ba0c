// Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2, not served): builds the renderers of a player.
package com.google.android.exoplayer2;

public interface RenderersFactory {
}
