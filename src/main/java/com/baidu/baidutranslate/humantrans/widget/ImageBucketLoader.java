/*
 * Reads every image in the device's external MediaStore on a background AsyncTask and groups them
 * into batches by album. The grouped list is cached in the loader, so the next load call with a
 * non-empty cache hands it back at once, without a query. Only the callback from the latest load
 * call receives results.
 */
package com.baidu.baidutranslate.humantrans.widget;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.baidu.baidutranslate.humantrans.data.HumanTransImageBatch;
import com.baidu.baidutranslate.humantrans.data.HumanTransImageData;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 加载图片批次
 * </pre>
 */
public final class ImageBucketLoader {

    /** 图片批次 */
    private List<HumanTransImageBatch> buckets;
    /** 结果回调 */
    private Callback callback;
    /** 应用上下文 */
    private Context context;

    /**
     * 初始化
     * @param context Context
     */
    public ImageBucketLoader(Context context) {
        // The application context is kept so the background task does not hold on to an Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * 加载本地图片批次
     */
    public final void load(Callback callback) {
        // The callback is replaced on each call. With a non-empty cache, it is invoked
        // synchronously before load returns. Otherwise it runs later on the main thread when the
        // task finishes.
        this.callback = callback;
        if (buckets != null && !buckets.isEmpty()) {
            deliverResult(buckets);
        } else {
            final LoadTask task = new LoadTask();
            task.execute();
        }
    }


    /**
     * <pre>
     * 图片批次搜索回调
     * </pre>
     */
    public interface Callback {
        /**
         * 加载完成
         * @param buckets 图片批次
         */
        void onLoaded(List<HumanTransImageBatch> buckets);
    }

    /**
     * 分发结果
     */
    private void deliverResult(List<HumanTransImageBatch> buckets) {
        if (callback != null) {
            callback.onLoaded(buckets);
        }
    }

    /**
     * <pre>
     * 搜索图片
     * </pre>
     */
    private final class LoadTask extends AsyncTask {

        @Override
        protected final void onPostExecute(Object result) {
            List<HumanTransImageBatch> buckets = (List<HumanTransImageBatch>) result;
            ImageBucketLoader.this.buckets = buckets;
            deliverResult(buckets);
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            if (context == null) {
                return null;
            }
            Cursor cursor = context.getContentResolver()
                    .query(mImageUri,
                            new String[]{
                                    MediaStore.Images.Media.DATA,// 图片的信息
                                    MediaStore.Images.Media.DISPLAY_NAME,// 图片的显示名称
                                    MediaStore.Images.ImageColumns.DATE_ADDED,// 图片添加时间
                                    MediaStore.Images.Media._ID,// 图片ID
                                    MediaStore.Images.ImageColumns.BUCKET_ID,// 相册id
                                    MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME// 相册名
                            },
                            null, null, "date_added desc");
            if (cursor == null) {
                return null;
            }
            List<HumanTransImageBatch> buckets = new ArrayList<>();
            while (cursor.moveToNext()) {
                String image_path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                String title = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                // The date-added value is read as a long and passed as the second constructor
                // argument of the image data.
                long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
                String bucketId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID));
                String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
                HumanTransImageData info2 = new HumanTransImageData(image_path, id, title);
                boolean find = false;
                // A linear search over the albums found so far; a match needs both the album id
                // and the album name to be equal. For rows A (camera), B (screenshots) and C
                // (camera), the result is camera [A, C] and screenshots [B].
                for (HumanTransImageBatch bucket : buckets) {
                    if (bucket.batchId.equals(bucketId) && bucket.batchName.equals(bucketName)) {
                        bucket.images.add(info2);
                        find = true;
                        break;
                    }
                }
                if (!find) {
                    HumanTransImageBatch bucket = new HumanTransImageBatch(bucketId, bucketName);
                    bucket.images.add(info2);
                    buckets.add(bucket);
                }
            }
            cursor.close();
            return buckets;
        }
    }
}
