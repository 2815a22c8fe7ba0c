// Stand-in for android-gif-drawable's GifIOException (its decoder is a native library that does
// not load on the build host): the data given is not a GIF.
package pl.droidsonroids.gif;

import java.io.IOException;

public class GifIOException extends IOException {
    public GifIOException(String message) {
        super(message);
    }
}
