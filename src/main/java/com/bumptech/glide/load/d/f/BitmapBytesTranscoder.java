/*
 * Converts a decoded Bitmap resource into a byte-array resource. It compresses the bitmap into
 * memory with a fixed format and quality, then releases the source bitmap. The public constructor
 * always chooses JPEG.
 */
package com.bumptech.glide.load.d.f;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

import java.io.ByteArrayOutputStream;

public final class BitmapBytesTranscoder implements ResourceTranscoder<Bitmap, byte[]> {
    private final Bitmap.CompressFormat compressFormat;
    private final int quality;

    public BitmapBytesTranscoder() {
        this(Bitmap.CompressFormat.JPEG);
    }

    private BitmapBytesTranscoder(Bitmap.CompressFormat format) {
        this.compressFormat = format;
        // Quality is fixed at 100, the top of the 0 to 100 range that Bitmap.compress accepts. No
        // constructor takes another value.
        this.quality = 100;
    }

    @Override
    public final Resource<byte[]> transcode(Resource<Bitmap> resource, Options options) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // compress writes the whole encoded image into the in-memory stream before it returns, so
        // the toByteArray call below sees the complete output.
        resource.get().compress(this.compressFormat, this.quality, byteArrayOutputStream);
        // recycle() is called on the incoming resource only after every byte has been written to the
        // stream.
        resource.recycle();
        return new com.bumptech.glide.load.resource.bytes.BytesResource(byteArrayOutputStream.toByteArray());
    }
}
