/*
 * Base adapter that decodes thumbnails in background AsyncTasks and caches the bitmaps in memory
 * by URL. Subclasses supply the decode step and the URL for each position. A row's ImageLoadTask
 * registers itself in pendingTasks; when it finishes, it caches the bitmap only if its ImageView
 * is still tagged with the same URL. cancelTasks and cancelAll stop work for a range of rows or
 * for the whole adapter, and setLoadImages lets callers pause new loads.
 */
package com.baidu.baidutranslate.humantrans.adapter;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

public abstract class AsyncImageAdapter extends BaseAdapter {

    /**
     * The cache has no size limit; entries are removed only by cancelAll.
     */
    private Map<String, Bitmap> bitmapCache = new HashMap<>();

    /**
     * It holds one entry per URL, so a second task started for the same URL replaces the first in
     * the map.
     */
    private Map<String, AsyncTask> pendingTasks = new HashMap<>();

    boolean loadImages = true;

    protected abstract Bitmap decodeThumbnail(final String imaUrl, final int size);

    protected abstract String getImageUrl(int position);

    /**
     * Turning loading back on refreshes the list so that rows showing placeholders start their
     * loads; turning it off needs no refresh.
     */
    public final void setLoadImages(boolean need) {
        loadImages = need;
        if(loadImages) {
            this.notifyDataSetChanged();
        }
    }



    /**
     * The range is half-open. For example, cancelTasks(3, 6) covers positions 3, 4 and 5, and each
     * task is looked up by its position's URL.
     */
    public final void cancelTasks(int startIndex, int endIndex) {
        for(int i = startIndex; i < endIndex; i++) {
            AsyncTask task = pendingTasks.get(getImageUrl(i));
            if(task != null) {
                pendingTasks.remove(getImageUrl(i));
                task.cancel(true);
            }
        }
    }

    final boolean isCached(String url) {
        return bitmapCache.containsKey(url);
    }

    public final void cancelAll() {
        // Every running task is cancelled, then all cached bitmaps are dropped, so later binds
        // decode again.
        for(String key : pendingTasks.keySet()) {
            AsyncTask task = pendingTasks.get(key);
            if(task != null) {
                task.cancel(true);
            }
        }

        pendingTasks.clear();
        bitmapCache.clear();

    }

    final Bitmap getCachedBitmap(String imageUrl) {
        return bitmapCache.get(imageUrl);
    }

    public final class ImageLoadTask extends AsyncTask {

        private String url;
        private int size;

        private ImageView mImageView;

        /**
         * The task is registered after execute(); onPostExecute runs later on the main thread, so
         * the entry exists before it could be removed.
         */
        final void start() {
            execute();
            pendingTasks.put(url, this);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return decodeThumbnail(url, size);
        }

        @Override
        protected void onPostExecute(Object o) {
            Bitmap bitmap = (Bitmap)o;
            super.onPostExecute(bitmap);

            // only apply the bitmap if the view has not been recycled for another url
            if (mImageView.getTag() != null && mImageView.getTag().equals(url)) {
                // Caching and removal from pendingTasks happen only inside this check, so a result
                // for a rebound view is dropped and its map entry remains.
                bitmapCache.put(url, bitmap);
                pendingTasks.remove(url);
                mImageView.setImageBitmap(bitmap);
            }

        }

        ImageLoadTask(ImageView mImageView, String url, int size) {
            this.mImageView = mImageView;
            this.url = url;
            this.size = size;
        }
    }
}
