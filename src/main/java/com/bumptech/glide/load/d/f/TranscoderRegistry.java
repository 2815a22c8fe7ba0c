/*
 * Keeps an ordered list of transcoders, each tied to a source class and a target class, and looks
 * one up for a requested pair. A lookup first short-circuits when the source already is the target
 * type. Otherwise it scans the registrations in the order they were added and takes the first
 * match. All access is synchronized on the registry, so registration and lookup may run on
 * different threads.
 */
package com.bumptech.glide.load.d.f;

import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.bumptech.glide.load.resource.transcode.UnitTranscoder;

import java.util.ArrayList;
import java.util.List;

public final class TranscoderRegistry {
    /**
     * Order matters here: get returns the first entry whose handles check passes. An earlier broad
     * registration therefore hides a later, narrower one for the same request.
     */
    private final List<Entry<?, ?>> transcoders = new ArrayList();

    public final synchronized <Z, R> void register(Class<Z> resourceClass, Class<R> transcodeClass, ResourceTranscoder<Z, R> transcoder) {
        this.transcoders.add(new Entry<>(resourceClass, transcodeClass, transcoder));
    }

    public final <Z, R> ResourceTranscoder<Z, R> get(Class<Z> resourceClass, Class<R> transcodeClass) {
        synchronized (this) {
            // If the resource already is of the requested type, UnitTranscoder.get() is returned and the list is
            // not consulted.
            if (transcodeClass.isAssignableFrom(resourceClass)) {
                return (ResourceTranscoder<Z, R>) UnitTranscoder.get();
            }
            for (Entry<?, ?> entry : this.transcoders) {
                if (entry.handles(resourceClass, transcodeClass)) {
                    return (ResourceTranscoder<Z, R>) entry.transcoder;
                }
            }
            // Reached when neither the assignability shortcut nor any entry matches, for example a
            // Bitmap to byte[] request when no such entry was registered.
            throw new IllegalArgumentException("No transcoder registered to transcode from " + resourceClass + " to " + transcodeClass);
        }
    }

    public final <Z, R> List<Class<R>> getTranscodeClasses(Class<Z> resourceClass, Class<R> transcodeClass) {
        synchronized (this) {
            ArrayList arrayList = new ArrayList();
            if (transcodeClass.isAssignableFrom(resourceClass)) {
                arrayList.add(transcodeClass);
                return arrayList;
            }
            for (Entry<?, ?> entry : this.transcoders) {
                if (entry.handles(resourceClass, transcodeClass)) {
                    // Adds one copy of transcodeClass for each matching entry. Two matching
                    // registrations give a two-element list of the same class, and no match gives
                    // an empty list.
                    arrayList.add(transcodeClass);
                }
            }
            return arrayList;
        }
    }

    private static final class Entry<Z, R> {
        private final Class<Z> fromClass;
        final ResourceTranscoder<Z, R> transcoder;
        private final Class<R> toClass;

        Entry(Class<Z> resourceClass, Class<R> transcodeClass, ResourceTranscoder<Z, R> transcoder) {
            this.fromClass = resourceClass;
            this.toClass = transcodeClass;
            this.transcoder = transcoder;
        }

        public final boolean handles(Class<?> resourceClass, Class<?> transcodeClass) {
            // The source test runs one way and the target test the other way. Take an entry for
            // Bitmap to byte[]: a request from a Bitmap subclass matches, and so does a request
            // for Object as the target, because Object is assignable from byte[].
            return this.fromClass.isAssignableFrom(resourceClass) && transcodeClass.isAssignableFrom(this.toClass);
        }
    }
}
