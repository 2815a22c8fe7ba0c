package com.bumptech.glide.load.d.f;

import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.bumptech.glide.load.resource.transcode.UnitTranscoder;

import java.util.ArrayList;
import java.util.List;

/**
 * Registry of transcoders, searched in the order they were added. The first matching entry wins.
 */
public final class f {
    private final List<a_2<?, ?>> a = new ArrayList();

    public final synchronized <Z, R> void a(Class<Z> resourceClass, Class<R> transcodeClass, ResourceTranscoder<Z, R> transcoder) {
        this.a.add(new a_2<>(resourceClass, transcodeClass, transcoder));
    }

    public final <Z, R> ResourceTranscoder<Z, R> a(Class<Z> resourceClass, Class<R> transcodeClass) {
        synchronized (this) {
            // If the resource already is of the requested type, UnitTranscoder.get() is returned and the list is
            // not consulted.
            if (transcodeClass.isAssignableFrom(resourceClass)) {
                return (ResourceTranscoder<Z, R>) UnitTranscoder.get();
            }
            for (a_2<?, ?> entry : this.a) {
                if (entry.a(resourceClass, transcodeClass)) {
                    return (ResourceTranscoder<Z, R>) entry.a;
                }
            }
            // There is no null result: an unregistered pair always throws.
            throw new IllegalArgumentException("No transcoder registered to transcode from " + resourceClass + " to " + transcodeClass);
        }
    }

    /**
     * Adds transcodeClass once for each matching entry, so several matches give duplicates. An
     * empty list means no match.
     */
    public final <Z, R> List<Class<R>> b(Class<Z> resourceClass, Class<R> transcodeClass) {
        synchronized (this) {
            ArrayList arrayList = new ArrayList();
            if (transcodeClass.isAssignableFrom(resourceClass)) {
                arrayList.add(transcodeClass);
                return arrayList;
            }
            for (a_2<?, ?> entry : this.a) {
                if (entry.a(resourceClass, transcodeClass)) {
                    arrayList.add(transcodeClass);
                }
            }
            return arrayList;
        }
    }

    private static final class a_2<Z, R> {
        private final Class<Z> b;
        final ResourceTranscoder<Z, R> a;
        private final Class<R> c;

        a_2(Class<Z> resourceClass, Class<R> transcodeClass, ResourceTranscoder<Z, R> transcoder) {
            this.b = resourceClass;
            this.c = transcodeClass;
            this.a = transcoder;
        }

        /**
         * Matches when the requested resource is a subtype of the registered one and the
         * registered output is a subtype of the requested output. Example: a Bitmap to byte[]
         * entry matches a request for Bitmap to Object.
         */
        public final boolean a(Class<?> resourceClass, Class<?> transcodeClass) {
            return this.b.isAssignableFrom(resourceClass) && transcodeClass.isAssignableFrom(this.c);
        }
    }
}
