// Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2, not served): media read from a URI. Nothing is
// decoded; a local file that is missing or unreadable fails as ExoPlayer's loader would.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public final class ExtractorMediaSource implements MediaSource {

    private final Uri uri;

    private ExtractorMediaSource(Uri uri) {
        this.uri = uri;
    }

    @Override
    public void maybeThrowSourceInfoRefreshError() throws IOException {
        if (uri == null || uri.getScheme() == null && uri.getPath() == null) {
            throw new IOException("No media uri");
        }
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
            File file = new File(uri.getPath());
            if (!file.isFile() || !file.canRead()) {
                throw new FileNotFoundException(file.getPath());
            }
        }
    }

    public static final class Factory {

        public Factory(DataSource.Factory dataSourceFactory) {
        }

        public ExtractorMediaSource createMediaSource(Uri uri) {
            return new ExtractorMediaSource(uri);
        }
    }
}
