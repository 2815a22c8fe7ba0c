/*
 * Base grid adapter that caches thumbnails by image path and keeps one in-flight AsyncTask per
 * path. Subclasses supply loadBitmap and getImagePath, and their getView starts a BitmapLoadTask
 * on a cache miss. The task caches and shows its bitmap only if the ImageView's tag still equals
 * its key, so a recycled row never shows another row's image. Both maps are plain HashMaps, used
 * from start, onPostExecute and cancelTasks on the main thread.
 */
package com.baidu.baidutranslate.arface.adapter;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

public abstract class BitmapAdapter extends BaseAdapter{
    /**
     * Package-private so subclasses can read it; false while the grid is scrolling.
     */
    boolean idle = true;

    private Map<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
    private Map<String, AsyncTask> loadingTasks = new HashMap<String, AsyncTask>();

    //需要实现
    protected abstract Bitmap loadBitmap(Object data);
    protected abstract String getImagePath(int position);

    public abstract Object getItem(int i);

    /**
     * Switching to idle redraws the visible rows so that they begin loading.
     */
    public final void setIdle(final boolean idle) {
        this.idle = idle;
        if (this.idle) {
            notifyDataSetChanged();
        }
    }

    /**
     * The end bound is exclusive; each pending task is removed from the map and cancelled with
     * interruption.
     */
    public final void cancelTasks(final int firstVisiblePosition, final int lastVisiblePosition) {
        for (int i = firstVisiblePosition; i < lastVisiblePosition; i++) {
            final AsyncTask loadTask = loadingTasks.get(getImagePath(i));
            if (loadTask != null) {
                loadingTasks.remove(getImagePath(i));
                loadTask.cancel(true);
            }
        }
    }

    final boolean hasBitmap(String path) {
        return bitmapCache.containsKey(path);
    }

    final Bitmap getBitmap(String path) {
        return bitmapCache.get(path);
    }

    public final class BitmapLoadTask extends AsyncTask {

        private ImageView imageView;

        private Object data;

        private String key;

        private int flags;

        BitmapLoadTask(ImageView imageView, Object data, String key) {
            super();

            this.key = key;
            this.imageView = imageView;
            this.data = data;
            this.flags = 0;
        }

        @Override
        protected final void onPostExecute(Object result) {
            super.onPostExecute(result);
            Bitmap bitmap = (Bitmap) result;
            // If the row was recycled and its tag changed, the bitmap is dropped and not cached.
            if (imageView.getTag() != null && imageView.getTag().equals(key)) {
                bitmapCache.put(key, bitmap);
                loadingTasks.remove(key);
                imageView.setImageBitmap(bitmap);
            }
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Registering after execute is still in time, because onPostExecute is posted to the main
         * thread and cannot run before start returns; a new task for the same key replaces the old
         * map entry.
         */
        final void start() {
            execute(new Void[0]);
            loadingTasks.put(key, this);
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            // Runs off the main thread, so loadBitmap must not touch views.
            return loadBitmap(data);
        }

    }
}
