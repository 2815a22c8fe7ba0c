/*
 * Turns a GIF drawable resource into a byte array resource by copying the drawable's buffer
 * through ByteBufferUtil.toBytes; the incoming resource is neither re-encoded nor recycled.
 */
package com.bumptech.glide.load.d.f;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

import java.nio.ByteBuffer;

/**
 * Wraps the bytes taken from the resource's buffer in a new byte array resource.
 */
public final class GifDrawableBytesTranscoder implements ResourceTranscoder<com.bumptech.glide.load.resource.gif.GifDrawable, byte[]> {
    @Override
    public final Resource<byte[]> transcode(Resource<com.bumptech.glide.load.resource.gif.GifDrawable> resource, Options options) {
        ByteBuffer buffer = resource.get().getBuffer();
        return new com.bumptech.glide.load.resource.bytes.BytesResource(com.bumptech.glide.util.ByteBufferUtil.toBytes(buffer));
    }
}
