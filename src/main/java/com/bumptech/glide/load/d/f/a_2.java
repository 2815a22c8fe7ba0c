package com.bumptech.glide.load.d.f;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

import java.io.ByteArrayOutputStream;

/**
 * Encodes a bitmap as a byte array. The public constructor always picks JPEG, and the quality is
 * fixed at 100.
 */
public final class a_2 implements ResourceTranscoder<Bitmap, byte[]> {
    private final Bitmap.CompressFormat a;
    private final int b;

    public a_2() {
        this(Bitmap.CompressFormat.JPEG);
    }

    private a_2(Bitmap.CompressFormat format) {
        this.a = format;
        this.b = 100;
    }

    @Override
    public final Resource<byte[]> transcode(Resource<Bitmap> resource, Options options) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // 100 is the top of the 0 to 100 quality range that compress accepts.
        resource.get().compress(this.a, this.b, byteArrayOutputStream);
        // f() is called on the incoming resource only after every byte has been written to the
        // stream.
        resource.recycle();
        return new com.bumptech.glide.load.resource.bytes.BytesResource(byteArrayOutputStream.toByteArray());
    }
}
