/*
 * Shows GIF images as animated GifDrawable instances and falls back to ordinary bitmaps for other
 * formats, loading from a URL, a local file or a resource id. For a URL, Universal Image Loader
 * fetches the image and the file it keeps in its disk cache is handed to GifDrawable. If that file
 * is not a GIF, the image is loaded again as a bitmap with displayOptions. The load paths report
 * success or failure to an optional LoadCallback, while isGif and resourceFile record what kind of
 * image is shown and which file it came from.
 */
package com.baidu.baidutranslate.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.baidu.baidutranslate.common.util.FileUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifIOException;

/**
 * GIF图片显示类，支持网络/本地文件加载
 */
@SuppressLint("AppCompatCustomView")
public class GifImageView extends ImageView {

    /**
     * Used only for the non-GIF fallback load: black placeholders while loading, on failure and
     * for empty URIs, plus power-of-two downsampling.
     */
    private DisplayImageOptions displayOptions;
    private ImageLoader imageLoader;

    public GifImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        displayOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .showImageOnFail(new ColorDrawable(Color.BLACK))
                .showImageOnLoading(new ColorDrawable(Color.BLACK))
                .showImageForEmptyUri(new ColorDrawable(Color.BLACK))
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build();
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * 设置GIF图片网络资源地址
     */
    public void setUrl(final String url) {
        // Recorded before any load, so the completion callbacks of earlier calls can tell they are
        // stale and skip updating the view.
        pendingUrl = url;
        if (TextUtils.isEmpty(url)) {
            // An empty or null URL fails at once with an empty URI, and the current image and
            // resourceFile are left in place.
            notifyLoadFailed("");
            return;
        }

        resourceFile = null;
        isGif = false;
        // This first load uses the loader's default options. Its bitmap is never displayed; only
        // the disk-cache file for the URI is used afterwards.
        imageLoader.loadImage(url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                super.onLoadingStarted(imageUri, view);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                String failDetail = "null";
                if (failReason != null) {
                    StringBuilder strBld = new StringBuilder();
                    strBld.append(failReason.getType() == null ? "type=null" : "type=" + failReason.getType().toString());
                    strBld.append(":");
                    strBld.append(failReason.getCause() == null ? "cause=null" : "cause=" + failReason.getCause().toString());
                    failDetail = strBld.toString();
                }
                StringBuilder strBld = new StringBuilder();
                strBld.append("ImageLoader ");
                strBld.append("LoadGif");
                strBld.append(" onLoadingFailed:");
                strBld.append(failDetail);
                notifyLoadFailed(imageUri);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }

            @Override
            public void onLoadingComplete(final String imageUri, View view, Bitmap loadedImage) {
                // Drops the result if setUrl was called again with another URL in the meantime.
                if (!url.equals(pendingUrl)) {
                    return;
                }
                // GifDrawable decodes the cached file directly, so the animation comes from the
                // file's bytes and not from the decoded bitmap.
                resourceFile = imageLoader.getDiskCache().get(imageUri);

                try {
                    // The old drawable is recycled only after the new one is on screen, so the
                    // view never shows a recycled drawable.
                    GifDrawable oldDrawable = gifDrawable;
                    gifDrawable = new GifDrawable(resourceFile);
                    setImageDrawable(gifDrawable);
                    if (oldDrawable != null) {
                        oldDrawable.recycle();
                    }
                    isGif = true;
                    notifyLoadSucceeded(url);
                } catch (Exception e) {
                    if (e instanceof GifIOException) { // 不是GIF格式图片
                        // GifIOException means the bytes are not a valid GIF. The same URI is then
                        // loaded again as a bitmap, and its completion callback repeats the
                        // pending-URL check.
                        imageLoader.loadImage(imageUri, displayOptions, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri1, View view1) {
                                super.onLoadingStarted(imageUri1, view1);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri1, View view1, FailReason failReason) {
                                String failDetail = "null";
                                if (failReason != null) {
                                    StringBuilder strBld = new StringBuilder();
                                    strBld.append(failReason.getType() == null ? "type=null" : "type=" + failReason.getType().toString());
                                    strBld.append(":");
                                    strBld.append(failReason.getCause() == null ? "cause=null" : "cause=" + failReason.getCause().toString());
                                    failDetail = strBld.toString();
                                }
                                StringBuilder strBld = new StringBuilder();
                                strBld.append("ImageLoader ");
                                strBld.append("LoadImg");
                                strBld.append(" onLoadingFailed:");
                                strBld.append(failDetail);
                                notifyLoadFailed(imageUri1);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri1, View view1) {

                            }

                            @Override
                            public void onLoadingComplete(String imageUri1, View view1, Bitmap loadedImage1) {
                                if (!url.equals(pendingUrl)) {
                                    return;
                                }
                                // isGif stays false here, while resourceFile still points to the
                                // cached file.
                                isGif = false;
                                setImageBitmap(loadedImage1);
                                notifyLoadSucceeded(imageUri1);
                            }
                        });
                    } else {
                        new StringBuilder("ImageLoader LoadGif onLoadingComplete e->").append(e.toString());
                        // Any other exception counts as a load failure.
                        notifyLoadFailed(imageUri);
                    }
                }

            }
        });
    }

    /**
     * 设置图片
     *
     * @param imageFile 当前界面展示的文件
     */
    public void setFile(File imageFile) {
        // Cleared first so that a failed load leaves no file or GIF flag from an earlier image.
        resourceFile = null;
        isGif = false;
        String imagePath;
        // A null file is reported with an empty path.
        if (imageFile == null) {
            imagePath = "";
        } else {
            imagePath = imageFile.getAbsolutePath();
        }
        if (!FileUtils.isFileReadable(imageFile)) {
            notifyLoadFailed(imagePath);
        } else {
            try {
                // Set before decoding, so it keeps pointing at the file even when the bitmap
                // fallback is used.
                resourceFile = imageFile;
                // This drawable is local and is not stored in the gifDrawable field.
                GifDrawable gifDrawable = new GifDrawable(imageFile);
                setImageDrawable(gifDrawable);
                isGif = true;
                notifyLoadSucceeded(imagePath);
            } catch (Exception e) {
                if (e instanceof GifIOException) { // 不是GIF格式图片
                    isGif = false;
                    // Non-GIF files are decoded at full size with BitmapFactory; a null bitmap
                    // means the file could not be decoded.
                    Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                    if (bitmap == null) {
                        notifyLoadFailed(imagePath);
                    } else {
                        setImageBitmap(bitmap);
                        notifyLoadSucceeded(imagePath);
                    }
                } else {
                    new StringBuilder("setFile Exception:").append(e.toString());
                    notifyLoadFailed(imagePath);
                }

            }
        }
    }


    /**
     * 设置图片
     *
     * @param resId 图片资源 id
     */
    @Override
    public void setImageResource(int resId) {
        try {
            // Tries the resource as a GIF first. Both success and the fallback report an empty
            // URI, since a resource has no path.
            GifDrawable gifDrawable = new GifDrawable(getResources(), resId);
            setImageDrawable(gifDrawable);
            notifyLoadSucceeded("");
        } catch (Exception e) {
            if (e instanceof GifIOException) { // 不是GIF格式图片
                // Non-GIF resources fall back to the normal ImageView handling; isGif and
                // resourceFile are not changed by this method.
                super.setImageResource(resId);
                notifyLoadSucceeded("");
            } else {
                notifyLoadFailed("");
            }
        }
    }


    public void setLoadCallback(LoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    /**
     * True only after a URL or file was shown through GifDrawable. It is reset to false by setFile
     * and by each setUrl call that gets past the empty-URL check.
     */
    public final boolean isGifLoaded() {
        return isGif;
    }

    /**
     * This is the disk-cache file for URL loads or the given file for setFile. It is null while a
     * URL load is in progress or after it failed.
     */
    public File getResourceFile() {
        return resourceFile;
    }

    public interface LoadCallback {
        void onLoadSucceeded(String imageUri);

        void onLoadFailed(String imageUri);
    }

    /**
     * Package-private so the anonymous loader listeners can update them. gifDrawable holds the
     * animation from URL loads so that it can be recycled when replaced.
     */
    GifDrawable gifDrawable;
    File resourceFile;
    boolean isGif;
    String pendingUrl;

    private LoadCallback loadCallback;

    /**
     * Both notify methods do nothing when no callback is set, and the view is still updated.
     */
    final void notifyLoadFailed(String imageUri) {
        if (loadCallback != null) {
            loadCallback.onLoadFailed(imageUri);
        }
    }

    final void notifyLoadSucceeded(String imageUri) {
        if (loadCallback != null) {
            loadCallback.onLoadSucceeded(imageUri);
        }
    }
}
