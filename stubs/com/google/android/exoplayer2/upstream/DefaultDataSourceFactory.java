// Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2, not served): data sources for files and http URIs.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {

    public DefaultDataSourceFactory(Context context, String userAgent, TransferListener listener) {
    }

    @Override
    public DataSource createDataSource() {
        return new DataSource() {
        };
    }
}
