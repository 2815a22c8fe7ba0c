/*
 * Backs a picture grid for an upload form: one cell per chosen image path, plus an add cell while
 * there are fewer than five. getView shows either the image with a delete button or the add
 * button, and starts a ThumbnailLoadTask for each image cell. Thumbnails are kept in mBitmapCache,
 * keyed by path. The cache is read and written only on the main thread, from onPreExecute,
 * onPostExecute and deletePic. Adding and deleting are not done here: both buttons post
 * ApiResponse events on the default EventBus for a subscriber to act on.
 */
package com.baidu.baidutranslate.humantrans.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.ImageUtil;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.ViewUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 描述：上传图片列表适配器
 */
public final class UploadPicAdapter extends BaseAdapter {

    /** 上下文 */
    private Context mContext;
    /** 图片路径 */
    private List<String> mPicPaths;
    /** 缩略图缓存 */
    private Map<String, Bitmap> mBitmapCache = new HashMap<>();

    public UploadPicAdapter(Context context) {
        mContext = context;
    }

    /**
     * 设置图片路径
     * @param picPaths 图片路径
     */
    public void setPicPaths(List<String> picPaths) {
        mPicPaths = picPaths;
    }

    @Override
    public int getCount() {
        int count = 0;
        // With no paths, only the add cell shows. Below five paths the add cell is appended, so 3
        // paths give 4 cells with the add cell at position 3. At five or more it disappears, so 7
        // paths give 7 cells.
        if (mPicPaths == null || mPicPaths.size() == 0) {
            count = 1;
        } else if (mPicPaths.size() < 5) {
            count = mPicPaths.size() + 1;
        } else {
            count = mPicPaths.size();
        }
        return count;
    }

    @Override
    public Object getItem(final int position) {
        // Positions past the last path, such as the add cell, map to an empty string.
        if (mPicPaths != null && position < mPicPaths.size()) {
            return mPicPaths.get(position);
        } else {
            return "";
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Cell side in pixels: the screen width minus 34dp and 20dp of spacing, split over three
        // columns. On a 1080px screen where those convert to 102 and 60 pixels, each side is 306.
        // This value is used as the decode and crop size.
        int imageWidth = (DensityUtil.getScreenWidth() - DensityUtil.dp2px(34) - DensityUtil.dp2px(20)) / 3;
        final View itemView = 
            convertView != null ? convertView : LayoutInflater.from(mContext).inflate(R.layout.item_upload_pic, null);
        final ImageView image = (ImageView) ViewUtil.find(itemView, R.id.image);
        final ImageView deleteBtn = (ImageView) ViewUtil.find(itemView, R.id.delete_btn);
        final ImageView addBtn = (ImageView) ViewUtil.find(itemView, R.id.add_btn);

        String path = "";
        // Visibility is reset on every bind because a recycled cell can switch between the image
        // role and the add role. The add cell keeps its image INVISIBLE rather than GONE, so the
        // image still takes up layout space.
        if (mPicPaths != null && position < mPicPaths.size()) {
            image.setVisibility(View.VISIBLE);
            deleteBtn.setVisibility(View.VISIBLE);
            addBtn.setVisibility(View.GONE);
            path = mPicPaths.get(position);
        } else {
            image.setVisibility(View.INVISIBLE);
            deleteBtn.setVisibility(View.GONE);
            addBtn.setVisibility(View.VISIBLE);
        }
        
        Logger.logInfo(position + " = " + path);

        if (!TextUtils.isEmpty(path)) {
            // The tag records which path this ImageView currently wants. The task uses it to drop
            // its result if the view has since been rebound to another picture.
            image.setTag(path);
            new ThumbnailLoadTask(image, path, imageWidth).execute();
        }

        addBtn.setOnClickListener(v -> reportAddPic(v));

        final String pathFinal = path;
        // The path and position captured here belong to this bind. The delete event carries only
        // the position.
        deleteBtn.setOnClickListener(v -> UploadPicAdapter.this.deletePic(pathFinal, position, v));
        return itemView;
    }

    /**
     * 点击添加图片上报
     * @param view 点击的view
     */
    private static void reportAddPic(final View view) {
        EventBus.getDefault().post(new ApiResponse("human_trans_upload_add_pic"));
    }

    /**
     * 删除图片
     * @param delPath 要删除的图片路径
     * @param pos 要删除图片的位置
     * @param view 删除按钮
     */
    private void deletePic(final String delPath, final int pos, final View view) {
        // Counts how often the path occurs, so a thumbnail still needed by a duplicate entry is
        // kept. The list itself is not changed here; only the position is posted for the
        // subscriber. Any exception, including one from a null path list, is printed and stops the
        // event.
        try {
            int existCount = 0;
            for (String path : mPicPaths) {
                if (delPath.equals(path)) {
                    existCount++;
                }
            }
            Logger.logInfo("existedNum->" + existCount);
            // 如果只有一个引用，就清理一下缓存
            if (existCount == 1) {
                mBitmapCache.remove(delPath);
            }
            JSONObject data = new JSONObject();
            data.put("position", pos);
            EventBus.getDefault().post(new ApiResponse("human_trans_upload_delete_pic", data));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 异步加载缩略图
     */
    public final class ThumbnailLoadTask extends AsyncTask<Void, Void, Bitmap> {

        private ImageView imageView;
        private String path;
        private int size;

        ThumbnailLoadTask(ImageView imageView, String path, int size) {
            this.imageView = imageView;
            this.path = path;
            this.size = size;
        }

        /**
         * Runs on the main thread before decoding. A cached bitmap is shown at once; otherwise the
         * default feed image stands in until the new thumbnail arrives.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!mBitmapCache.containsKey(path)) {
                imageView.setImageResource(R.drawable.feed_default_image);
            } else {
                imageView.setImageBitmap(mBitmapCache.get(path));
            }
        }

        @Override
        protected Bitmap doInBackground(Void[] params) {
            // Runs off the main thread and touches no shared state. The decoded bitmap is recycled
            // only when it is non-null and extractThumbnail returned a different object, so the
            // returned bitmap is never recycled.
            Bitmap bitmap = ImageUtil.decodeSampledFile(path, size, size);
            Bitmap squareBitmap = ImageUtil.extractThumbnail(bitmap, size, size);
            if (squareBitmap != bitmap && bitmap != null) {
                bitmap.recycle();
            }
            return squareBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // The result is cached and shown only if the view's tag still equals this task's path.
            // Otherwise the view was rebound, and the bitmap is neither cached nor shown.
            if (imageView.getTag() != null && imageView.getTag().equals(path)) {
                mBitmapCache.put(path, bitmap);
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
