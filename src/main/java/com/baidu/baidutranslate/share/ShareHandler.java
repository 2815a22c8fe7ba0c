/*
 * Base type for the share targets. createHandler picks a subclass per SharePlatform, and share()
 * records content and source, then dispatches by content type to shareText, shareImage or
 * shareLink. The fields are package-private so subclasses can read the Context, the source used
 * for statistics and the optional result listener. isLocalFile and buildThumbnailBytes are
 * helpers; the latter turns a share's image into JPEG bytes reduced toward 32 KB.
 */
package com.baidu.baidutranslate.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.text.TextUtils;

import com.baidu.baidutranslate.common.R;
import com.baidu.rp.lib.base.BaseApplication;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.StreamUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;

public abstract class ShareHandler {
    Context context;
    ShareContent content;
    /**
     * Set by share() and read by subclasses, e.g. QqShare picks its statistics event from it.
     */
    String source;

    /**
     * Stays null until setResultListener is called, and QqShare checks it before reporting.
     */
    ShareResultListener resultListener;

    protected ShareHandler(Context context) {
        this.context = context;
    }

    /**
     * 创建分享处理器
     * @param context
     * @param platform 分享平台
     * @return
     */
    public static ShareHandler createHandler(Context context, SharePlatform platform) {
        ShareHandler shareHandler;
        // A null platform throws NullPointerException at the switch. An enum value not listed
        // returns null, so callers must check the result.
        switch (platform) {
            case WEIXIN:
                shareHandler = new WeChatShare(context);
                break;
            case WEIXIN_CIRCLE:
                shareHandler = new WechatShare(context);
                break;
            case QQ:
                shareHandler = new QqShare(context);
                break;
            case QZONE:
                shareHandler = new QzoneShare(context);
                break;
            case WEIBO:
                shareHandler = new WeiboShareHandler(context);
                break;
            case MESSAGE:
                shareHandler = new MessageShare(context);
                break;
            case EMAIL:
                shareHandler = new EmailShare(context);
                break;
            case MORE:
                shareHandler = new MoreShare(context);
                break;
            case COPY_LINK:
                shareHandler = new CopyLinkShare(context);
                break;
            case CONTENT_FAVORITE:
                shareHandler = new ContentFavoriteShare(context);
                break;
            case CONTENT_COLLECTED:
                shareHandler = new CollectedShare(context);
                break;
            case SAVE:
                shareHandler = new SaveShare(context);
                break;
            case DELETE:
                shareHandler = new DeleteShare(context);
                break;
            default:
                shareHandler = null;
        }
        return shareHandler;
    }

    /**
     * 设置分享结果监听器
     * @param listener
     */
    public final void setResultListener(ShareResultListener listener) {
        this.resultListener = listener;
    }

    public final void share(ShareContent content, String source) {
        this.content = content;
        this.source = source;
        // Types 0, 1 and 2 map to text, image and link; any other type is ignored. content must be
        // non-null because its type is read here.
        switch (content.type) {
            case 0:
                shareText(content);
                break;
            case 1:
                shareImage(content);
                break;
            case 2:
                shareLink(content);
                break;
            default:
                break;
        }
    }

    abstract void shareText(ShareContent content);

    abstract void shareImage(ShareContent content);

    abstract void shareLink(ShareContent content);

    /**
     * 分享完成回调
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only logs here; QqShare overrides it to forward results to the Tencent SDK.
        Logger.logInfo("requestCode:" + requestCode + " resultCode:" + resultCode);
        if (data != null) {
            Logger.logInfo("onActivityResult:" + data.getExtras());
        }
    }

    /**
     * Returns true only for an existing regular file, so directories, missing paths and URLs give
     * false. A null path throws NullPointerException in the File constructor, which is caught as a
     * RuntimeException and also gives false.
     */
    static boolean isLocalFile(String localFilePath) {
        try {
            File f = new File(localFilePath);
            if (f.isFile()) {
                return true;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 保存bitmap成为byte[]
     * @param bitmap 需要被保存的bitmap对象
     * @param needRecycle 保存后是否需要回收
     * @return
     */
    private static byte[] compressBitmap(final Bitmap bitmap, boolean needRecycle) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Encodes as JPEG at quality 85 and closes the stream. The bitmap is recycled only when
        // needRecycle is set, so callers passing false still own it.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, output);
        byte[] array = output.toByteArray();
        StreamUtils.close(output);
        if (needRecycle) {
            bitmap.recycle();
        }
        return array;
    }

    final byte[] buildThumbnailBytes(final ShareContent shareContent) {
        // Text shares have no thumbnail and get null.
        if (shareContent.type == 0) {
            return null;
        }

        // 计算原始图片大小，并提取缩略图
        Bitmap thumbSrcBmp;
        // Source order: the bundled share icon when imageUrl is empty, the decoded file when it is
        // local, the ImageLoader disk-cache copy of a remote URL, and the share icon again when
        // that copy is absent.
        if (TextUtils.isEmpty(shareContent.imageUrl)) {
            //没有图片，使用默认分享图片
            thumbSrcBmp = BitmapFactory.decodeResource(BaseApplication.getInstance().getResources(), R.drawable.share_icon);
        } else {
            if (isLocalFile(shareContent.imageUrl)) {
                String path = shareContent.imageUrl;
                thumbSrcBmp = com.baidu.rp.lib.util.ImageUtil.decodeSampledFile(path, 0, 0);
            } else {
                File file = ImageLoader.getInstance().getDiskCache().get(shareContent.imageUrl);
                if (file != null && file.exists()) {
                    thumbSrcBmp = com.baidu.rp.lib.util.ImageUtil.decodeSampledFile(file.getAbsolutePath(), 0, 0);
                } else {
                    thumbSrcBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_icon);
                }
            }
        }
        // A failed decode returns null instead of a thumbnail.
        if (thumbSrcBmp == null) {
            return null;
        }
        Logger.logInfo("原始图片大小:" + thumbSrcBmp.getWidth() + "x" + thumbSrcBmp.getHeight());

        // 缩小源文件尺寸
        final int maxSize = 400;
        final int matchSize = 32 * 1024;
        final int centerSize = 200;
        final int minSize = 800;
        // 已缩小的比例
        float ratio = 0;
        while (true) {
            int srcWidth = thumbSrcBmp.getWidth();
            int srcHeight = thumbSrcBmp.getHeight();
            // Exits when both sides are at most 200 pixels. These bytes are returned without the
            // 32 KB check, and the bitmap is recycled.
            if (srcWidth <= centerSize && srcHeight <= centerSize) {
                // 尺寸小则直接压缩
                return compressBitmap(thumbSrcBmp, true);
            }
            Bitmap dstBmp;
            int width = minSize;
            int height;
            if (ratio != 0) {
                // 每次减小至原来的 1.0 / ratio 倍
                width = (int) (srcWidth / ratio);
                height = (int) (srcHeight / ratio);
            } else {
                // 第一次处理, 边长先限制在maxSize以内, 再按原比例计算另一边(不超过minSize)
                int limitWidth = srcWidth < maxSize ? srcWidth : maxSize;
                height = srcHeight < maxSize ? srcHeight : maxSize;
                if (srcWidth > srcHeight) {
                    int scaledWidth = srcWidth * height / srcHeight;
                    if (scaledWidth <= minSize) width = scaledWidth;
                } else {
                    height = srcHeight * limitWidth / srcWidth;
                    width = limitWidth;
                    if (height > minSize) {
                        height = minSize;
                    }
                }
            }
            // OPTIONS_RECYCLE_INPUT recycles the previous bitmap, and the result becomes the next
            // pass's source. Each pass therefore shrinks the already reduced image, cropped around
            // its center to the requested size.
            dstBmp = ThumbnailUtils.extractThumbnail(thumbSrcBmp, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            thumbSrcBmp = dstBmp;
            byte[] bitmap = compressBitmap(dstBmp, false);
            if (bitmap.length > matchSize) {
                // 数据太大, 继续缩小
                ratio = (float) Math.sqrt(1.1 * bitmap.length / matchSize);
                continue;
            }
            Logger.logInfo("生成缩略图大小:" + dstBmp.getWidth() + "x" + dstBmp.getHeight());
            // The accepted thumbnail is recycled here because its bytes are already copied out.
            dstBmp.recycle();
            return bitmap;
        }
    }

}
