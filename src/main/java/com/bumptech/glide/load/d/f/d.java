package com.bumptech.glide.load.d.f;

import com.bumptech.glide.load.b.v;
import com.bumptech.glide.load.i;

import java.nio.ByteBuffer;

/**
 * Wraps the bytes taken from the resource's buffer in a new byte array resource.
 */
public final class d implements e<com.bumptech.glide.load.d.e.c, byte[]> {
    @Override
    public final v<byte[]> a(v<com.bumptech.glide.load.d.e.c> resource, i options) {
        ByteBuffer buffer = resource.d().c();
        return new com.bumptech.glide.load.d.b.b_2(com.bumptech.glide.h.a_2.a(buffer));
    }
}
