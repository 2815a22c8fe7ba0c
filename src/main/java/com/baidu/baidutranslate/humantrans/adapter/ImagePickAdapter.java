/*
 * Backs a grid of local images from which the user picks up to maxCount images, 5 unless
 * setMaxCount changes it. Thumbnails come through the AsyncImageAdapter base class: this class
 * gives each image's path via getImageUrl and decodes square thumbnails. Depending on the base
 * class's loadImages flag, getView either starts a load task or uses only the cache.
 * toggleSelection adds an image to or removes it from an ordered selection list. getView numbers
 * each selected image by its place in that list and masks the other images once the limit is
 * reached.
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
import com.baidu.baidutranslate.humantrans.data.HumanTransImageData;
import com.baidu.baidutranslate.util.TranslateHelper;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.ImageUtil;
import com.baidu.rp.lib.util.ViewUtil;
import com.baidu.rp.lib.widget.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择adapter
 */
public final class ImagePickAdapter extends AsyncImageAdapter {
    @Override
    public Object getItem(int position) {
        return getImage(position);
    }

    private Context context;
    private List<HumanTransImageData> images;
    /**
     * Selection order matters here: the 1-based number shown on each picked image is its index in
     * this list plus one, and getSelectedImages hands out this same list object.
     */
    private ArrayList<HumanTransImageData> selectedImages = new ArrayList<HumanTransImageData>();
    private int maxCount = 5;
    // 显示列数
    private static final int COLUMN_COUNT = 4;
    // 图片size
    private int imageSize;

    public ImagePickAdapter(Context context) {
        this.context = context;
        // Each cell is a quarter of the screen width, e.g. 1080 px gives 270 px thumbnails.
        imageSize = DensityUtil.getScreenWidth() / COLUMN_COUNT;
    }

    public void setImages(List<HumanTransImageData> images) {
        this.images = images;
    }

    public void setMaxCount(int count) {
        maxCount = count;
    }

    public ArrayList<HumanTransImageData> getSelectedImages() {
        return selectedImages;
    }
    
    @Override
    protected String getImageUrl(int index) {
        return getImage(index) != null ? getImage(index).imageUrl : "";
    }

    @Override
    protected Bitmap decodeThumbnail(String imageUrl, int thumbnailSize) {
        // The file is first decoded at a reduced sample size, then fitted to an exact square. The
        // intermediate bitmap is recycled only when extractThumbnail returned a different object,
        // because recycling the returned one would leave nothing to show.
        Bitmap bitmap = ImageUtil.decodeSampledFile(imageUrl, thumbnailSize, thumbnailSize);
        Bitmap thumbnail = ImageUtil.extractThumbnail(bitmap, thumbnailSize, thumbnailSize);
        if (thumbnail != bitmap && bitmap != null) {
            bitmap.recycle();
        }
        return thumbnail;
    }

    public void toggleSelection(int position) {
        HumanTransImageData image = getImage(position);
        // contains and remove go through HumanTransImageData's equals, so membership follows that
        // method.
        if (selectedImages.contains(image)) {
            selectedImages.remove(image);
        } else {
            if (selectedImages.size() < maxCount) {
                selectedImages.add(image);
            } else {
                String maxCountStr = context.getString(R.string.human_trans_upload_pic_max_5, maxCount);
                // The text is reworded only when the limit is 1 and a system language code is set:
                // the English plural "pictures" is swapped for "picture". Otherwise the formatted
                // string is shown as is.
                boolean isEmptyLangCode = "".equals(TranslateHelper.getSystemLangCode());
                if (maxCount > 1 || isEmptyLangCode) {
                    ToastUtils.show(maxCountStr);
                } else {
                    ToastUtils.show(maxCountStr.replace("pictures", "picture"));
                }
            }
        }
    }

    @Override
    public int getCount() {
        return images == null ? 0 : images.size();
    }

    private HumanTransImageData getImage(int position) {
        // Returns null while no list is set; getCount is 0 in that state, so getView is not
        // reached for it.
        return images != null ? images.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_human_trans_pic_select, parent, false);
        }
        final HumanTransImageData imageData = getImage(position);
        ImageView picImage = ViewUtil.findView(convertView, R.id.human_trams_image_view);
        
        // The view is tagged with its current path on every bind, since recycled views move
        // between positions.
        picImage.setTag(imageData.imageUrl);
        // While loadImages is off, only cached thumbnails are shown and other cells get the
        // default drawable, so no new decoding starts. While it is on, a missing thumbnail is
        // loaded by a task sized to the cell.
        if (loadImages) {
            if (!isCached(imageData.imageUrl)) {
                new ImageLoadTask(picImage, imageData.imageUrl, imageSize).start();
            } else {
                picImage.setImageBitmap(getCachedBitmap(imageData.imageUrl));
            }
        } else {
            if (isCached(imageData.imageUrl)) {
                picImage.setImageBitmap(getCachedBitmap(imageData.imageUrl));
            } else {
                picImage.setImageResource(R.drawable.feed_default_image);
            }
        }

        TextView checkText = ViewUtil.findView(convertView, R.id.human_trams_select_check);
        View maskView = ViewUtil.findView(convertView, R.id.human_trams_select_mask);
        if (selectedImages.contains(imageData)) {
            checkText.setText(String.valueOf(selectedImages.indexOf(imageData) + 1));
            checkText.setBackgroundResource(R.drawable.human_trans_select_check_checked_bg);
        } else {
            checkText.setText("");
            checkText.setBackgroundResource(R.drawable.human_trans_select_check_uncheck);
        }

        // Below the limit no cell is masked. At the limit, e.g. 5 of 5 chosen, every unselected
        // cell is masked, and selected cells stay clear so they can still be removed.
        if (selectedImages.size() < maxCount || selectedImages.contains(imageData)) {
            maskView.setVisibility(View.GONE);
        } else {
            maskView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
