/*
 * Loads device media on a background AsyncTask and groups it into albums: images for type 1,
 * videos for type 2, newest first, with unreadable files skipped. Albums are identified by bucket
 * id and bucket name together. Results are cached per type in albumCache, so a repeat loadAlbums
 * call for a cached type answers synchronously from memory. The listener is one shared field: each
 * loadAlbums call replaces it, and any task still running delivers to whichever listener was set
 * last.
 */
package com.baidu.baidutranslate.common.util;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.SparseArray;

import com.baidu.baidutranslate.common.data.model.Album;
import com.baidu.baidutranslate.common.data.model.MediaData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册图片管理器
 */
public final class AlbumLoader {

    /**
     * Holds only the application context taken in the constructor, so the loader does not keep a
     * passed-in Activity referenced.
     */
    private Context context;

    // 按类型缓存: 1图片, 2视频
    private SparseArray<List<Album>> albumCache = new SparseArray<>();
    private AlbumLoadListener listener;

    public AlbumLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Stores the listener first, then serves from the cache only when it holds a non-empty list; a
     * null or empty cached result, for example when no readable media exists, starts a fresh query
     * on every call.
     */
    public final void loadAlbums(int type, AlbumLoadListener listener) {
        this.listener = listener;
        List<Album> cache = albumCache.get(type);
        if (cache != null && !cache.isEmpty()) {
            dispatchAlbums(cache);
            return;
        }
        new LoadAlbumsTask(type).execute();
    }

    /**
     * With no listener set, loaded albums are dropped silently, though onPostExecute still caches
     * them.
     */
    private void dispatchAlbums(List<Album> albums) {
        if (listener != null) {
            listener.onAlbumsLoaded(albums);
        }
    }


    /**
     * The inner task captures the loader (context, cache and listener), which is what the
     * suppressed lint warning concerns.
     */
    @SuppressLint("StaticFieldLeak")
    private final class LoadAlbumsTask extends AsyncTask<Void, Void, List<Album>> {

        private int mediaType;

        LoadAlbumsTask(int type) {
            this.mediaType = type;
        }

        @Override
        protected final List<Album> doInBackground(Void... params) {
            // The shared Files table is queried, so rows of every media kind are visible unless
            // the selection filters them.
            Uri queryUri = MediaStore.Files.getContentUri("external");
            if (context == null || queryUri == null) {
                return null;
            }

            // A mediaType other than 1 or 2 keeps this empty projection.
            String[] projection = new String[0];
            if (mediaType == 1) {
                projection = new String[]{
                        MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.DISPLAY_NAME,
                        MediaStore.Images.Media.DATE_ADDED,
                        MediaStore.Images.Media._ID,
                        MediaStore.Images.Media.BUCKET_ID,
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                        MediaStore.Images.Media.SIZE,
                        MediaStore.Images.Media.MINI_THUMB_MAGIC,
                        MediaStore.Images.Media.MIME_TYPE
                };
            } else if (mediaType == 2) {
                projection = new String[]{
                        MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media.SIZE,
                        MediaStore.Video.Media.DISPLAY_NAME,
                        MediaStore.Video.Media.DURATION,
                        MediaStore.Video.Media.DATE_ADDED,
                        MediaStore.Video.Media.BUCKET_ID,
                        MediaStore.Video.Media.ALBUM,
                        MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                        MediaStore.Video.Media.MINI_THUMB_MAGIC,
                        MediaStore.Video.Media.MIME_TYPE
                };
            }

            // Only videos get a WHERE clause, which keeps rows whose media type equals video and
            // whose size is above zero; images run with a null selection.
            String selection = null;
            if (mediaType == 2) {
                selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND " +
                        MediaStore.MediaColumns.SIZE + ">0";
            }

            final String[] selectionArgs = mediaType == 2
                    ? new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)}
                    : new String[]{ "" };
            ContentResolver resolver = context.getContentResolver();
            // Because rows arrive newest first and albums are created in first-seen order, albums
            // are ordered by their newest item, and the media inside each album also stay newest
            // first.
            final String sortOrder = MediaStore.Images.Media.DATE_ADDED + " desc";
            Cursor cursor = resolver.query(queryUri, projection, selection, selectionArgs, sortOrder);
            if (cursor == null) {
                return null;
            }
            List<Album> list = new ArrayList<>();
            while (cursor.moveToNext()) {
                // The Images column names used here are shared MediaColumns names, so the same
                // reads serve video rows; only duration is video-specific.
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                String name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));

                long dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
                long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));

                MediaData model = new MediaData(mediaType, path, dateAdded, name, size, mimeType);
                if (mediaType == 2) {
                    model.duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                }

                String bucketId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));

                //判断改文件是否可读
                File file = new File(path);
                if (!FileUtils.isFileReadable(file)) {
                    continue;
                }

                // A linear search over the albums found so far runs for each row; a match needs
                // both the bucket id and the name to be equal.
                boolean exist = false;
                for (Album album : list) {
                    if (album.id.equals(bucketId) && album.name.equals(bucketName)) {
                        album.medias.add(model);
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    Album album = new Album(bucketId, bucketName);
                    album.medias.add(model);
                    list.add(album);
                }
            }
            cursor.close();

            return list;
        }

        @Override
        protected final void onPostExecute(List<Album> images) {
            // Runs on the main thread and caches even a null result (from a null context or
            // cursor), which loadAlbums then treats as a cache miss.
            albumCache.put(mediaType, images);
            dispatchAlbums(images);
        }
    }

    /**
     * Called on the main thread from onPostExecute, or synchronously inside loadAlbums on a cache
     * hit.
     */
    public interface AlbumLoadListener {
        void onAlbumsLoaded(List<Album> albums);
    }
}
