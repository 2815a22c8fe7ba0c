/*
 * Static helpers for Android bitmaps and image files. They decode a file with sampling and EXIF
 * rotation; rotate, scale and crop bitmaps; write them as JPEG or PNG; and register saved media
 * with the system. decodeSampledFile chains getExifRotation, calculateInSampleSize and
 * rotateBitmap. loadScaledBitmap, readPictureDegree and computeSampleSize expose those steps to
 * callers. Methods with a recycle flag free the input only when a new bitmap was made, so callers
 * must stop using an input they asked to recycle. Camera and gallery requests are launched only
 * from an Activity, and results come back through its onActivityResult.
 */
package com.baidu.rp.lib.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class ImageUtil
{
	/** 采样缩放图片 */
	public static Bitmap decodeSampledFile(String path, int maxPixelX, int maxPixelY)
	{
		if (path == null)
			return null;

		File bmp = new File(path);
		if (!bmp.exists())
			return null;

		// The EXIF angle is read first because the size limits apply to the picture as it will be
		// shown, after rotation.
		final int degree = getExifRotation(path);
		Log.d("ImageUtil", "degree:" + degree);
		Matrix matrix = new Matrix();
		matrix.setRotate(degree);
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, the first decode only fills outWidth and outHeight without
		// allocating pixels, so the sample size can be chosen before the real decode.
		options.inJustDecodeBounds = true;

		// 先前置采样
		BitmapFactory.decodeFile(path, options);
		int bmpPixelX = options.outWidth;
		int bmpPixelY = options.outHeight;

		// 旋转后宽高替换
		int normalDegree = degree % 360;
		// Adding 360 and taking the remainder again folds negative angles into 0..359, e.g. -90
		// becomes 270. A 90 or 270 result swaps width and height, so a 4000x3000 file tagged 90 is
		// limited as 3000 wide by 4000 high.
		normalDegree += 360;
		normalDegree %= 360;
		if (normalDegree == 90 || normalDegree == 270) {
			int tem = bmpPixelX;
			bmpPixelX = bmpPixelY;
			bmpPixelY = tem;
		}

		// A non-positive limit leaves that axis unconstrained, and the larger rate wins so both
		// limits hold. Example: loadScaledBitmap passes 720 and -1, so a 3000-wide image gets
		// rateX 8 and rateY 1, giving inSampleSize 8.
		int rateX = maxPixelX > 0 ? calculateInSampleSize(bmpPixelX, maxPixelX) : 1;
		int rateY = maxPixelY > 0 ? calculateInSampleSize(bmpPixelY, maxPixelY) : 1;
		options.inSampleSize = Math.max(rateX, rateY);
		options.inJustDecodeBounds = false;
		options.inPurgeable = true;
		options.inInputShareable = true;
		// The sampled bitmap goes through rotateBitmap with recycle true, which frees it when
		// rotation makes a new bitmap and returns it unchanged at 0 degrees; a null decode result
		// comes back as null.
		Bitmap decodeFile = BitmapFactory.decodeFile(path, options);
		return rotateBitmap(decodeFile, degree, true);
	}

	/**
	 * 根据EXIF方向信息计算图像文件的旋转角度
	 * 
	 * @param path
	 * @return
	 */
	private static int getExifRotation(String path)
	{
		if (TextUtils.isEmpty(path))
			return 0;
		int degree = 0;
		try {
			// An IOException while reading the file leaves degree at 0, so unreadable files are
			// treated as unrotated.
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt("Orientation", ExifInterface.ORIENTATION_UNDEFINED);
			// Only the three rotated orientations map to a rotation. Every other value gives 0.
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90: // 旋转90度
					degree = 90;
					break;

				case ExifInterface.ORIENTATION_ROTATE_180: // 旋转180度
					degree = 180;
					break;

				case ExifInterface.ORIENTATION_ROTATE_270: // 旋转270度
					degree = 270;
					break;
				default:
					degree = 0;
			}
		} catch (IOException e) {
		}
		return degree;
	}

	/**
	 * Find the best Sample Size for resize.
	 * 
	 * @param width
	 *            image's real width
	 * @param reqWidth
	 *            request width
	 * @return
	 */
	private static int calculateInSampleSize(int width, int reqWidth)
	{
		// Non-positive inputs give 1, which means no sampling.
		if (reqWidth <= 0 || width <= 0)
			return 1;

		int inSampleSize = 1;
		// raw is the ceiling of width / reqWidth, capped at 128. Up to 8 it rounds up to the next
		// power of two, above that to the next multiple of eight. Width 3000 with 720 gives raw 5
		// and result 8, width 1440 gives 2, raw 11 gives (11+7)/8*8 = 16, and raw 200 is capped to
		// 128.
		int raw = width % reqWidth == 0 ? width / reqWidth : width / reqWidth + 1;
		int times = raw > 128 ? 128 : raw;

		if (times <= 8) {
			while (inSampleSize < times) {
				inSampleSize <<= 1;
			}
		} else {
			inSampleSize = (times + 7) / 8 * 8;
		}
		return inSampleSize;
	}

	/**
	 * 以jpeg格式存储图片
	 * 
	 * @param bitmap
	 * @param filename
	 * @param recycle
	 * @return
	 */
	public static boolean saveAsJpeg(Bitmap bitmap, String filename, boolean recycle)
	{
		// Writes at quality 100 through saveBitmapAt100, passing the caller's recycle choice on.
		return saveBitmapAt100(bitmap, filename, Bitmap.CompressFormat.JPEG, recycle);
	}

	public static boolean saveAsPng(Bitmap bitmap, String filename)
	{
		// PNG at quality 100; the bitmap is never recycled here.
		return saveBitmapAt100(bitmap, filename, Bitmap.CompressFormat.PNG, false);
	}

	/**
	 * 存储图片文件。
	 * 
	 * @param bitmap
	 *            待存储的位图对象。
	 * @param filename
	 *            存储的文件路径。
	 * @param compressFormat
	 *            存储的文件格式，默认是JPEG格式。
	 * @param recycle
	 *            存储完成后，是否调用bitmap的recycle方法。
	 * @param quality
	 *            压缩质量，0~100。值越大，质量越高。
	 * @return
	 */
	public static boolean saveBitmap(Bitmap bitmap, String filename, Bitmap.CompressFormat compressFormat,
			boolean recycle, int quality)
	{
		// Returns compress's result, or false for a null, recycled or unnamed bitmap and for any
		// IOException, RuntimeException or OutOfMemoryError, which are printed rather than thrown.
		try {
			// 判断保存条件
			if (bitmap == null || bitmap.isRecycled() || TextUtils.isEmpty(filename))
				return false;

			// 因为bitmap.compress是以流的形式将图片存储到硬盘，所以要保证父目录存在
			File file = new File(filename);
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}

			// An existing file is deleted and recreated so the new output replaces it instead of
			// adding to it.
			if (file.exists())
				file.delete();
			file.createNewFile();

			FileOutputStream out = new FileOutputStream(file);
			if (compressFormat == null)
				compressFormat = Bitmap.CompressFormat.JPEG;

			// quality is handed to compress as given; PNG output ignores it.
			boolean success = bitmap.compress(compressFormat, quality, out);
			out.flush();
			out.close();

			// 根据参数决定是否需要回收bitmap
			if (recycle == true) {
				bitmap.recycle();
			}
			return success;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Same steps as saveBitmap with quality fixed at 100.
	 */
	private static boolean saveBitmapAt100(Bitmap bitmap, String filename, Bitmap.CompressFormat compressFormat,
			boolean recycle)
	{
		try {
			// 判断保存条件
			if (bitmap == null || bitmap.isRecycled() || TextUtils.isEmpty(filename))
				return false;

			// 因为bitmap.compress是以流的形式将图片存储到硬盘，所以要保证父目录存在
			File file = new File(filename);
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}

			if (file.exists())
				file.delete();
			file.createNewFile();

			FileOutputStream out = new FileOutputStream(file);
			if (compressFormat == null)
				compressFormat = Bitmap.CompressFormat.JPEG;

			boolean success = bitmap.compress(compressFormat, 100, out);
			out.flush();
			out.close();

			// 根据参数决定是否需要回收bitmap
			if (recycle == true) {
				bitmap.recycle();
			}
			return success;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * 存储图片文件，并旋转角度。
	 * 
	 * @param bitmap
	 * @param filename
	 * @param rotateDegree
	 *            旋转角度（度），0表示不旋转。
	 * @return
	 */
	public static boolean saveBitmapRotated(Bitmap bitmap, String filename, int rotateDegree)
	{
		try {
			// 判断保存条件
			if (bitmap == null || bitmap.isRecycled() || TextUtils.isEmpty(filename))
				return false;

			// 旋转bitmap
			Bitmap src = bitmap;
			// recycle is false so the caller's bitmap survives; rotateBitmap returns the same
			// object for 0 degrees.
			bitmap = rotateBitmap(bitmap, rotateDegree, false);
			if (bitmap == null)
				return false;

			// 因为bitmap.compress是以流的形式将图片存储到硬盘，所以要保证父目录存在
			File file = new File(filename);
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}

			if (file.exists())
				file.delete();
			file.createNewFile();

			FileOutputStream out = new FileOutputStream(file);

			// Always JPEG at quality 80, whatever extension the file name has.
			boolean success = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.flush();
			out.close();

			// Only a rotated copy made here is recycled; comparing with src keeps the caller's
			// bitmap alive when no rotation happened.
			if (bitmap != src) {
				bitmap.recycle();
			}
			return success;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * 旋转指定位图。
	 * 
	 * @param bitmap
	 *            待旋转的位图对象。
	 * @param rotateDegree
	 *            旋转角度（度），0表示不旋转。
	 * @param recycle
	 *            转换完后是否调用原先bitmap对象的recycle()方法。
	 * @return
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int rotateDegree, boolean recycle)
	{
		if (bitmap == null || bitmap.isRecycled())
			return null;
		if (rotateDegree == 0)
			return bitmap;

		Matrix matrix = new Matrix();
		// Bitmap.createBitmap offsets a rotated result so it fits its new bounds, so a 400x300
		// bitmap rotated by 90 comes back 300x400.
		matrix.postRotate(rotateDegree);
		Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		// The identity check keeps a result that is the input object itself from being recycled.
		if (recycle && newBitmap != bitmap) {
			bitmap.recycle();
		}

		return newBitmap;
	}

	/**
	 * 压缩图片
	 * 
	 * @param bitmap
	 * @return
	 */
	public static Bitmap compressBitmap(Bitmap bitmap)
	{
		// Example: a 2000x1000 bitmap gives factors 0.48 and 0.96, the smaller wins, and the
		// result is 960x480; the input is never recycled.
		int maxPixelX = 960;
		int maxPixelY = 960;
		return scaleBitmap(bitmap, maxPixelX, maxPixelY, false);
	}

	/**
	 * 按给定参数缩放位图。
	 * 
	 * @param bitmap
	 *            待缩放的位图对象。
	 * @param maxPixelX
	 *            指定缩放后位图的最大宽度
	 * @param maxPixelY
	 *            指定缩放后位图的最大高度
	 * @param recycle
	 *            转换完后是否调用原先bitmap对象的recycle()方法。
	 * @return
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int maxPixelX, int maxPixelY, boolean recycle)
	{
		if (bitmap == null || bitmap.isRecycled())
			return null;

		// Non-positive limits return the input itself, unscaled.
		if (maxPixelX <= 0 || maxPixelY <= 0)
			return bitmap;

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// The smaller factor keeps the aspect ratio and fits both limits; factors above 1 enlarge,
		// so 480x320 with limits 960 and 960 becomes 960x640.
		float percentX = maxPixelX * 1.0f / width;
		float percentY = maxPixelY * 1.0f / height;
		float percent = Math.min(percentX, percentY);
		return scaleBitmapByFactor(bitmap, percent, percent, recycle);
	}

	/**
	 * 按照给定的scale参数，对图片进行缩放
	 * 
	 * @param bitmap
	 * @param xScale
	 * @param yScale
	 * @param recycleOriginalBitmap
	 * @return
	 */
	private static Bitmap scaleBitmapByFactor(Bitmap bitmap, float xScale, float yScale,
			boolean recycleOriginalBitmap)
	{
		if (bitmap == null || bitmap.isRecycled())
			return null;
		if (xScale <= 0 || yScale <= 0)
			return bitmap;

		// Products are truncated toward zero by the int cast, e.g. 333 times 0.5 gives 166.
		int newWidth = (int) (bitmap.getWidth() * xScale);
		int newHeight = (int) (bitmap.getHeight() * yScale);
		Bitmap newBMP = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
		if (recycleOriginalBitmap && newBMP != bitmap) {
			bitmap.recycle();
		}

		return newBMP;
	}

	/**
	 * 主动通知系统扫描文件，当系统扫描完文件后，会将其存入媒体数据库。
	 * 
	 * @param context
	 *            上下文。
	 * @param filePath
	 *            待扫描的文件的路径。
	 */
	public static void scanMediaFile(Context context, String filePath)
	{
		if (filePath == null)
			return;

		File file = new File(filePath);
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri uri = Uri.fromFile(file);
		intent.setData(uri);
		context.sendBroadcast(intent);
	}

	/**
	 * 将视频文件存入媒体数据库。
	 * 
	 * @param context
	 *            上下文参数。
	 * @param videoPath
	 *            视频文件路径。
	 * @param mimeType
	 *            视频文件MIME类型，如：video/mp4。
	 * @param duration
	 *            视频的时长，单位毫秒。
	 */
	public static void insertVideo(Context context, String videoPath, String mimeType, long duration)
	{
		if (TextUtils.isEmpty(videoPath) || TextUtils.isEmpty(mimeType))
			return;
		
		File file = new File(videoPath);
		if (!file.exists()) {
			return;
		}

		// DURATION is set only for positive values, so 0 or a negative duration leaves it out; the
		// scan broadcast follows the insert.
		ContentValues values = new ContentValues(4);
		values.put(MediaStore.Video.Media.TITLE, file.getName());
		values.put(MediaStore.Video.Media.MIME_TYPE, mimeType);
		if (duration > 0)
			values.put(MediaStore.Video.Media.DURATION, duration);

		context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

		scanMediaFile(context, videoPath);
	}

	/**
	 * 根据Uri获取真实路径
	 * 
	 * @param context
	 * @param bitmapUri
	 * @return
	 */
	public static String getRealPathFromUri(Context context, Uri bitmapUri)
	{
		if (bitmapUri == null)
			return null;

		if ("file".equals(bitmapUri.getScheme()))
			return bitmapUri.getPath();

		Cursor cursor = null;
		try {
			String column = MediaStore.Images.Media.DATA;
			TextUtils.isEmpty(column);
			String[] proj = { column };
			cursor = MediaStore.Images.Media.query(context.getContentResolver(), bitmapUri, proj, null, null);
			if (cursor == null) {
				return null;
			}
			// Only the first row is read. A null cursor, no rows or a caught exception all give
			// null, and the finally block passes the cursor to StreamUtils.close on each path.
			cursor.moveToNext();
			if (cursor.getCount() == 0) {
				cursor.close();
				return null;
			}
			int column_index;
			String result;
			column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			result = cursor.getString(column_index);
			return result;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			StreamUtils.close(cursor);
		}

		return null;
	}

	/**
	 * 返回存放图片目录。
	 * 
	 * @return
	 */
	public static String getImageDir(Context context)
	{
		String imageDir = null;
		// External storage is used when mounted, else the app data path; the returned path ends
		// with a slash so generateImageFileName can append a name directly.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			imageDir = Environment.getExternalStorageDirectory().getPath() + "/Android/data/"
					+ context.getPackageName() + "/img/";
		} else {
			imageDir = Environment.getDataDirectory().getPath() + "/data/" + context.getPackageName() + "/img/";
		}

		File dirFile = new File(imageDir);
		if (!dirFile.isDirectory()) {
			dirFile.mkdirs();
		}

		return imageDir;
	}

	/**
	 * 根据当前时间生成一个文件名称。用于生成存放图片的文件名。
	 * 
	 * @return
	 */
	public static String generateImageFileName(Context context)
	{
		// Names follow yyyy-MM-dd_HH-mm-ss-SSS.jpg inside getImageDir, so two calls in the same
		// millisecond produce the same name.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss-SSS", Locale.CHINA);
		return getImageDir(context) + sdf.format(new Date()) + ".jpg";
	}

	/**
	 * 返回位图像素数据。
	 * 
	 * @param bitmap
	 *            位图对象。
	 * @param recycle
	 *            是否回收位图对象。
	 * @return
	 */
	public static int[] getBitmapPixels(Bitmap bitmap, boolean recycle)
	{
		if (bitmap == null)
			return null;

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Pixels are packed row by row with stride equal to width, so pixel (x, y) sits at y *
		// width + x, the layout cropPixels reads.
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

		if (recycle)
			bitmap.recycle();

		return pixels;
	}

	/**
	 * 请求打开系统相机，以拍摄一张照片。
	 * 
	 * 拍摄结果在所属Activity的onActivityResult()中返回，requestCode为39271。
	 * 
	 * @param context
	 *            上下文，可以是一个非空的Activity。
	 * @param imagePath
	 *            所拍摄照片文件的存放路径，全路径，如：/sdcard/test/test.jpg。
	 */
	public static void startCameraCapture(Context context, String imagePath)
	{
		if (context == null)
			return;

		final int cameraRequestCode = 39271;
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri uri = null;
		// 指定拍摄的图片的Uri，拍摄结束后将保存到此uri对应的文件中。
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(context, "com.baidu.baidutranslate.fileprovider",
					new File(imagePath));
		} else {
			uri = Uri.fromFile(new File(imagePath));
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

		// For any other context the intent is built but nothing is launched.
		if (context instanceof Activity)
			((Activity) context).startActivityForResult(intent, cameraRequestCode);
	}

	/**
	 * 请求打开系统相册，以选择一张照片。
	 * 
	 * 当此函数所属Activity中的onActivityResult()方法中，将返回如下参数： int requestCode = 39272; int resultCode =
	 * Activity.RESULT_OK; Intent data：其中包含一个Uri，由data.getData()返回，指定了所选图片文件 的路径。
	 * 
	 * @param context
	 *            上下文，可以是一个非空的Activity。
	 */
	public static void pickImageFromGallery(Context context)
	{
		int imagePickRequestCode = 39272;
		Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");

		// As in startCameraCapture, a non-Activity context launches nothing.
		if (context instanceof Activity)
			((Activity) context).startActivityForResult(intent, imagePickRequestCode);
	}

	/**
	 * 裁剪位图并缩放到给定的宽度和高度。
	 * 
	 * @param source
	 *            源位图。
	 * @param width
	 *            新位图的宽。
	 * @param height
	 *            新位图的高。
	 * @return 处理后的位图对象。
	 */
	public static Bitmap extractThumbnail(Bitmap source, int width, int height)
	{
		if (source == null)
			return null;

		// ThumbnailUtils.extractThumbnail scales and center-crops to exactly width by height.
		return ThumbnailUtils.extractThumbnail(source, width, height);
	}

	/**
	 * 裁剪图片数据。
	 * 
	 * @param pixels
	 *            指定的图片数据。格式为RGBA或ARGB。
	 * @param imageWidth
	 *            图片宽度。
	 * @param avatarRect
	 *            指定裁剪区域。
	 * @return 裁剪后的图片数据。
	 */
	public static int[] cropPixels(int[] pixels, int imageWidth, Rect avatarRect)
	{
		// Each output row copies w pixels starting at (left, top + y) of the source. Example:
		// imageWidth 100 and a rect at left 10, top 20, 30 wide and 40 high read index 2010 first
		// and return 1200 ints. The rect must lie within the image.
		int w = avatarRect.width();
		int h = avatarRect.height();
		int[] aPixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int index = (avatarRect.top + y) * imageWidth + avatarRect.left + x;
				int aIndex = y * w + x;
				aPixels[aIndex] = pixels[index];
			}
		}

		return aPixels;
	}

	/**
	 * 返回系统图片文件夹路径，/sdcard/Pictures。
	 * @return
	 */
	public static String getPicturesDirectory()
	{
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
	}
	
	/**
	 * 安全回收一个Bitmap对象。
	 * @param bitmap
	 */
	public static void recycleBitmap(Bitmap bitmap)
	{
		// Null and already recycled bitmaps are skipped, and an exception from recycle is printed,
		// not thrown.
		if (bitmap != null && !bitmap.isRecycled()) {
			try {
				bitmap.recycle();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 给一张图片加上相框。
	 * 
	 * @param source
	 *            原图片。
	 * @param frame
	 *            相框图片。
	 * @return 加上相框以后的新图片对象。
	 */
	public static Bitmap addPhotoFrame(Bitmap source, Bitmap frame)
	{
		if (source == null || source.isRecycled() || frame == null || frame.isRecycled())
			return null;

		try {
			// The margins come from DensityUtil.dp. interval surrounds the source, frameInterval
			// insets the frame on both sides, and frameBottomInterval sits above and below the
			// frame.
			int interval = DensityUtil.dp(11);
			int frameInterval = DensityUtil.dp(17);
			int frameBottomInterval = DensityUtil.dp(20);
			int newWidth = source.getWidth() + 2 * interval;
			int frameHeight = frame.getHeight();
			int frameWidth = frame.getWidth();
			// The frame is scaled to the full new width while keeping its aspect ratio, e.g. a
			// 330x50 frame with newWidth 660 becomes 660x100.
			Bitmap newFrame = Bitmap.createScaledBitmap(frame, newWidth,
					(int) (frameHeight * newWidth * 1.0f / frameWidth), false);
			int newHeight = source.getHeight() + newFrame.getHeight() + interval + 2 * frameBottomInterval;

			// 新建一个加了相框后的位图对象。
			Bitmap result = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(result);
			Rect srcRect = new Rect(0, 0, source.getWidth(), source.getHeight());
			Rect destRect = new Rect(interval, interval, source.getWidth() + interval, source.getHeight() + interval);
			Rect ffRect = new Rect(0, 0, newFrame.getWidth(), newFrame.getHeight());
			// offRect's height works out to newFrame's height, but its width is newWidth - 2 *
			// frameInterval, so the frame is drawn narrowed between the side insets.
			Rect offRect = new Rect(frameInterval, destRect.bottom + frameBottomInterval, newWidth - frameInterval,
					newHeight - frameBottomInterval);
			Rect xferRect = new Rect(0, 0, newWidth, newHeight);

			// 先将底色填充为白色
			Paint paint = new Paint();
			// The white fill shows in the margins, since a newly created ARGB_8888 bitmap starts
			// transparent.
			paint.setColor(Color.WHITE);
			canvas.drawRect(xferRect, paint);

			// 画原图。
			canvas.drawBitmap(source, srcRect, destRect, null);

			// 画相框。
			canvas.drawBitmap(newFrame, ffRect, offRect, null);

			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	/**
	 * 将bitmap居中剪裁为宽：高 = 1.5:1
	 * @param bitmap
	 * @return
	 */
	public static Bitmap cropToRatio(Bitmap bitmap) {
		if (bitmap == null || bitmap.isRecycled())
			return null;
		
		try {
			int height = bitmap.getHeight();
			int width = bitmap.getWidth();
			
			float ratio = 1.5f;		// 宽：高
			
			// Images wider than 1.5:1 keep full height and lose equal strips at the sides; others
			// keep full width and lose equal strips at top and bottom. 1920x1080 gives 1620x1080
			// at x 150, and 800x800 gives 800x533 at y 133.
			float scale = 1.0f * width / height;
			int calHeight = 0;
			int calWidth = 0;
			if (scale > ratio) {
				calWidth = (int)(height * ratio);
				calHeight = height;
			} else {
				calWidth = width;
				calHeight = (int)(width / ratio);
			}

			int x = (width - calWidth) / 2;
			int y = (height - calHeight) / 2;
			
			return Bitmap.createBitmap(bitmap, x, y, calWidth, calHeight);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return bitmap;
	}

	/**
	 * 加载一张按宽度缩略的照片。
	 * @param photoPath 照片文件路径。
	 * @return 加载后的图片对象。如为null，说明加载失败。
	 */
	public static Bitmap loadScaledBitmap(String photoPath)
	{
		// 加载缩略图片。
		int MAX_PHOTO_WIDTH = 720;
		// -1 leaves height unlimited, so only the width is sampled toward 720.
		return decodeSampledFile(photoPath, MAX_PHOTO_WIDTH, -1);
	}

	/** 图片文件的EXIF旋转角度（0、90、180或270） */
	public static int readPictureDegree(String path)
	{
		return getExifRotation(path);
	}

	/** 把图片宽度缩到loadScaledBitmap所用的720像素照片宽度的采样率 */
	public static int computeSampleSize(int width)
	{
		return calculateInSampleSize(width, 720);
	}
}
