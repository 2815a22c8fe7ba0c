/*
 * Lists image albums, each with a cover thumbnail and a "name (count)" label. The constructor
 * inserts at the top a combined album that gathers the images of all albums passed in. It builds
 * on AsyncImageAdapter: getView either starts an ImageLoadTask for an uncached cover or draws the
 * cached bitmap. decodeThumbnail, called from that task off the main thread, produces the square
 * thumbnail. getImageUrl gives the base class each position's cover URL so it can cancel loads for
 * ranges of rows.
 */
package com.baidu.baidutranslate.humantrans.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.humantrans.data.HumanTransImageBatch;
import com.baidu.baidutranslate.humantrans.data.HumanTransImageData;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.ImageUtil;
import com.baidu.rp.lib.util.ViewUtil;

import java.util.List;

public final class AlbumListAdapter extends AsyncImageAdapter {

    /**
     * The thumbnail edge in pixels, 70dp converted for screen density, is used as both width and
     * height of every decoded cover.
     */
    private int imageSize = DensityUtil.dpToPx(70);

    /**
     * 相册数据
     */
    private List<HumanTransImageBatch> albums;

    /**
     * layout布局加载器
     */
    private LayoutInflater inflater;

    public AlbumListAdapter(Context context, List<HumanTransImageBatch> albums) {

        // With a null argument, albums and inflater both stay null and getCount reports zero rows.
        if(null == context || null == albums) {
            return;
        }

        // The caller's list is kept and changed in place, so the caller also sees the combined
        // album added at index 0.
        this.albums = albums;

        final String title = context.getString(R.string.human_trans_all_pic);
        // The combined album has id "-1" and the localized all-pictures title, and its images come
        // from every album in list order. For example, albums of 3 and 5 images give a first entry
        // of 8.
        HumanTransImageBatch copy = new HumanTransImageBatch("-1", title);

        for(HumanTransImageBatch p : albums) {
            copy.images.addAll(p.images);
        }

        this.albums.add(0, copy);

        inflater = LayoutInflater.from(context);

    }

    @Override

    public int getCount() {
        if(null == albums) {
            return 0;
        } else {
            return albums.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return getAlbum(position);
    }

    private HumanTransImageBatch getAlbum(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This stays 0 for an album without images, so that row shows "name (0)" and leaves the
        // image view as the recycled row had it.
        int imgCounter = 0;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_album_list, parent, false);
        }

        ImageView image = (ImageView) ViewUtil.findView(convertView, R.id.iv_item_album);
        TextView name = (TextView) ViewUtil.findView(convertView, R.id.tv_item_album);

        if (null != albums
                && null != albums.get(position)
                && null != albums.get(position).images
                && !albums.get(position).images.isEmpty()) {
            HumanTransImageData data = albums.get(position).images.get(0);
            imgCounter = albums.get(position).images.size();
            // The tag records which URL this view now expects, so a task that finishes for an
            // earlier URL after recycling does not overwrite the image.
            image.setTag(data.imageUrl);
            // While loading is on, an uncached cover starts a background decode; while it is off,
            // the default image is shown. A cached cover is drawn either way.
            if(loadImages) {
                if (!isCached(data.imageUrl)) {
                    image.setTag(albums.get(position).images.get(0).imageUrl);
                    new ImageLoadTask(image, albums.get(position).images.get(0).imageUrl, imageSize).start();
                } else {
                    image.setImageBitmap(getCachedBitmap(data.imageUrl));
                }
            } else {
                if (!isCached(data.imageUrl)) {
                    image.setImageResource(R.drawable.feed_default_image);
                } else {
                    image.setImageBitmap(getCachedBitmap(data.imageUrl));
                }
            }
        }
        if (null != albums && null != albums.get(position)) {
            StringBuilder sb = new StringBuilder();
            // For example, an album named "Camera" with 12 images shows "Camera (12)".
            sb.append(albums.get(position).batchName)
                    .append(" (")
                    .append(imgCounter)
                    .append(")");
            name.setText(sb.toString());
        }
        return convertView;
    }

    /**
     * 根据位置获取相册封面图片URL
     * @param postion
     * @return
     */
    @Override
    protected String getImageUrl(int postion) {
        // For an album with no images this returns an empty string, and cancelTasks then finds no
        // task under that key.
        HumanTransImageBatch album = getAlbum(postion);
        if (album == null || album.images == null || album.images.isEmpty()) {
            return "";
        }

        return album.images.get(0).imageUrl;
    }

    @Override
    protected Bitmap decodeThumbnail(String url, int size) {
        // The file is first decoded downsampled to roughly the target size, then cropped to an
        // exact size-by-size square.
        Bitmap bitmap = ImageUtil.decodeSampledFile(url, size, size);
        Bitmap thumb = ImageUtil.extractThumbnail(bitmap, size, size);

        // When cropping made a new bitmap, the intermediate one is recycled right away; when the
        // same bitmap came back, it is the result and must be kept.
        if (thumb != bitmap && null != bitmap) {
            bitmap.recycle();
        }

        return thumb;
    }

}
