/*
 * Runs the camera-to-OCR smear translation screen. The user photographs or picks an image, smears
 * over the text to translate, and then sees either a result popup or a failure popup. The field
 * `mode` moves from NO_OCR (live preview) to SCRAWLING, then RECOGNIZING, then RECOG_STATE. Each
 * transition method sets `mode` and swaps the button sets. The camera view, scrawl view, photo
 * attacher and top layout are borrowed from the hosting PictureTranslateActivity, so every method
 * depends on onCreate having fetched them first. The asynchronous OCR reply is applied only if the
 * fragment is still visible and still in RECOGNIZING mode.
 */
package com.baidu.baidutranslate.fragment;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import android.view.Gravity;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.activity.PictureTranslateActivity;
import com.baidu.baidutranslate.data.model.OcrResult;
import com.baidu.baidutranslate.data.parser.JsonResponseParser;
import com.baidu.baidutranslate.common.data.model.Language;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.util.OfflineResourceUtil;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.baidutranslate.widget.OcrFailurePopup;
import com.baidu.baidutranslate.widget.SmearResultPopup;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.base.BaseFragment;
import com.baidu.rp.lib.util.ImageUtil;
import com.baidu.rp.lib.util.LogUtil;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.util.SystemUtil;
import com.baidu.rp.lib.widget.CameraView;
import com.baidu.rp.lib.widget.FocusView;
import com.baidu.rp.lib.widget.ScrawlView.ScrawlListener;
import com.baidu.rp.lib.widget.ScrawView2;

import java.io.File;

/**
 * Implements the click, long-click, touch and smear listeners itself, so one instance handles the
 * buttons, a long press on the preview, taps on the focus, tutorial and result areas, and smear
 * start and end events.
 */
public class PictureTransFragment extends BaseFragment implements View.OnClickListener, View.OnLongClickListener,
		View.OnTouchListener, ScrawlListener {

	/**
	 * Screen modes in the order of the usual flow, numbered 0 to 3 by chaining +1.
	 */
	protected static final int NO_OCR = 0;
	protected static final int SCRAWLING = NO_OCR + 1;
	protected static final int RECOGNIZING = SCRAWLING + 1;
	protected static final int RECOG_STATE = RECOGNIZING + 1;

	/** 当前模式 */
	protected int mode = NO_OCR;
	/** 相册选择中标志 */
	protected int albumPending = 0;

	private View scanLine;
	private TextView focusText;
	protected TextView notiText;
	View cameraButton, rephotoButton, rescrawlButton, okButton, albumButton;
	private FrameLayout focusLayout, touchLayout;
	private FocusView focusView;
	protected ImageView tutorialImage;
	private ViewGroup optionLayout;
	protected FrameLayout contentLayout;
	/**
	 * Owned by this fragment: recycled before each new capture and again in onDestroy.
	 */
	private Bitmap capturedBitmap;
	/**
	 * These three come from the host activity in onCreate rather than from this fragment's layout.
	 */
	protected CameraView cameraView;
	protected ScrawView2 scrawlView;
	protected uk.co.senab.photoview.PhotoViewAttacher photoViewAttacher;
	protected AppPreferences languageManager;
	/**
	 * Created on the first successful result and reused for later ones.
	 */
	SmearResultPopup resultPopup;
	protected OcrFailurePopup failPopup;
	protected Animation scanLineAnim;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window goes fullscreen before the layout is set.
		getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.fragment_picture_trans);
		languageManager = AppPreferences.getInstance(getActivity());
		// Each shared view is fetched only while still null. getActivity() must be a
		// PictureTranslateActivity, or the cast throws ClassCastException.
		if (null == cameraView) {
			cameraView = ((PictureTranslateActivity) getActivity()).getCameraView();
		}
		if (null == scrawlView) {
			scrawlView = ((PictureTranslateActivity) getActivity()).getScrawlView();
		}
		if (scrawlView != null) {
			scrawlView.setOnScrawListener(this);
		}
		if (contentLayout == null) {
			contentLayout = ((PictureTranslateActivity) getActivity()).getTopLayout();
		}
		if (null == photoViewAttacher) {
			photoViewAttacher = ((PictureTranslateActivity) getActivity()).getPhotoViewAttacher();
		}
		// A long press on the preview takes a photo, the same as the camera button.
		cameraView.setOnLongClickListener(this);

		// to find view
		scanLine = findViewById(R.id.scan_line);
		focusText = (TextView) findViewById(R.id.camera_focus_text);
		notiText = (TextView) findViewById(R.id.camera_noti_text);
		albumButton = findViewById(R.id.camera_album_btn);
		cameraButton = findViewById(R.id.camera_btn);
		rephotoButton = findViewById(R.id.camera_rephoto_btn);
		rescrawlButton = findViewById(R.id.camera_rescrawl_btn);
		okButton = findViewById(R.id.camera_ok_btn);
		focusLayout = (FrameLayout) findViewById(R.id.camera_focus_layout);
		focusView = (FocusView) findViewById(R.id.camera_focus_view);
		// The focus ring stays hidden until a tap lands in the allowed band (see onTouch).
		focusView.setVisibility(View.INVISIBLE);
		touchLayout = (FrameLayout) findViewById(R.id.framelayout);
		tutorialImage = (ImageView) findViewById(R.id.ocr_tutorial_image);
		optionLayout = (ViewGroup) findViewById(R.id.take_picture_and_option_layout);

		albumButton.setOnClickListener(this);
		cameraButton.setOnClickListener(this);
		rephotoButton.setOnClickListener(this);
		rescrawlButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		tutorialImage.setOnTouchListener(this);

		// Every new fragment starts in camera mode.
		showCamera();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The preview restarts only in camera mode with no album image pending, so resuming on a
		// smear or result screen leaves the camera stopped.
		if (mode == NO_OCR && albumPending == 0) {
			cameraView.startPreview();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The preview is stopped on every pause, whatever the mode.
		cameraView.stopPreview();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Teardown releases the smear image, the captured bitmap, any open popups and the image
		// loader's memory cache, which holds the tutorial images.
		scrawlView.clearImage();

		if (capturedBitmap != null && !capturedBitmap.isRecycled()) {
			capturedBitmap.recycle();
			capturedBitmap = null;
		}

		dismissPopups();

		ImageLoader.getInstance().clearMemoryCache();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// 相机
			case R.id.camera_btn:
				StatService.onEvent(getActivity(), "paizhao", "[摄像头]拍照翻译点击拍照按钮进行拍照的次数");
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					StatService.onEvent(getActivity(), "hengpingpaizhao", "[摄像头]横屏拍照翻译点击拍照按钮进行拍照的次数");
				}
				takePhoto();
				break;

			// 相册
			case R.id.camera_album_btn:
				StatService.onEvent(getActivity(), "xiangce", "[摄像头]拍照翻译点击拍照按钮进行拍照的次数");
				// The request code 1001 is matched again in onActivityResult.
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setType("image/*");
				startActivityForResult(intent, 1001);
				break;

			// 重新拍摄
			case R.id.camera_rephoto_btn:
				StatService.onEvent(getActivity(), "xiangji", "[摄像头]点击相机按钮返回拍照翻译的次数");
				// showCamera resets the mode and views first, then the preview is forced on.
				showCamera();
				cameraView.forcePreview(true);
				break;

			// 重新涂抹
			case R.id.camera_rescrawl_btn:
				StatService.onEvent(getActivity(), "paizhaochongtu", "[摄像头]拍照翻译点击重新涂抹的次数");
				redoScrawl();
				break;

			// 识别
			case R.id.camera_ok_btn:
				recognizeText();
				break;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		StatService.onEvent(getActivity(), "changanpaizhao", "[Andr4.6涂抹翻译]长按屏幕拍照的次数");
		takePhoto();
		// Returning true consumes the long click.
		return true;
	}

	@Override
	public void onScrawStart() {
		// Starting a new stroke while a result is shown closes the result or failure popup.
		if (mode == RECOG_STATE) {
			dismissPopups();
		}
		StatService.onEvent(getActivity(), "paizhaotumo", "[摄像头]拍照翻译擦镜子涂抹的次数");
	}

	@Override
	public void onScrawEnd() {
		// Retry and translate become usable only after the first stroke finishes, and the hint
		// switches to the language pair.
		enableActionButtons();
		updateLanguageLabel();
	}

	/** 激活操作按钮(重新涂抹，翻译按钮) */
	public final void enableActionButtons() {
		rescrawlButton.setEnabled(true);
		okButton.setEnabled(true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.debug("requestCode:" + requestCode + " data:" + data);
		// 选择图库
		if (requestCode == 1001 && data != null) {
			Uri selectedImage = data.getData();
			String imagePath = ImageUtil.getRealPathFromUri(getActivity(), selectedImage);

			if (TextUtils.isEmpty(imagePath)) {
				Toast.makeText(getActivity(), getResources().getString(R.string.get_photo_error), Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// The album flag is set before decoding, so an onResume during this work does not
			// restart the preview.
			albumPending = 1;
			// 选择图库
			Bitmap previewBitmap = null;
			if (TextUtils.isEmpty(imagePath)) {
				Toast.makeText(getActivity(), R.string.get_photo_error, Toast.LENGTH_SHORT).show();
				albumPending = 0;
				cameraView.startPreview();
				return;
			}
			if (imagePath != null && new File(imagePath).exists()) {
				// The rotation comes from the image's EXIF orientation.
				int degree = ImageUtil.readPictureDegree(imagePath);
				Log.d("ImageUtil", "degree:" + degree);
				new Matrix().setRotate(degree);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(imagePath, options);
				int width = options.outWidth;
				int height = options.outHeight;
				// 旋转90或270度时宽高互换
				if ((degree % 360 + 360) % 360 == 90 || (degree % 360 + 360) % 360 == 270) {
					width = options.outHeight;
					height = options.outWidth;
				}
				// The sample size is based on the upright width and clamped to at least 1. The
				// bounds-only pass above read the dimensions without allocating pixels.
				options.inSampleSize = Math.max(ImageUtil.computeSampleSize(width), 1);
				options.inJustDecodeBounds = false;
				options.inPurgeable = true;
				options.inInputShareable = true;
				previewBitmap = BitmapFactory.decodeFile(imagePath, options);
				if (previewBitmap != null && !previewBitmap.isRecycled()) {
					if (degree != 0) {
						Matrix matrix = new Matrix();
						matrix.postRotate(degree);
						Bitmap rotatedBitmap = Bitmap.createBitmap(previewBitmap, 0, 0, previewBitmap.getWidth(),
								previewBitmap.getHeight(), matrix, true);
						// createBitmap can return its source, so the source is recycled only when
						// a distinct bitmap came back, keeping the result usable.
						if (rotatedBitmap != previewBitmap) {
							previewBitmap.recycle();
						}
						previewBitmap = rotatedBitmap;
					}
				}
				else {
					previewBitmap = null;
				}
			}
			// A failed decode or a missing file gives a toast, clears the album flag and restarts
			// the preview.
			if (previewBitmap == null) {
				Toast.makeText(getActivity(), R.string.get_photo_error, Toast.LENGTH_SHORT).show();
				albumPending = 0;
				cameraView.startPreview();
				return;
			}
			// Smear mode is entered before the bitmap is set; it stops the preview and makes the
			// scrawl view touchable. The attacher is updated afterwards so its zoom matches the
			// new image.
			enterScrawlMode();
			scrawlView.setSrcBitmap(previewBitmap);
			photoViewAttacher.update();

			SystemUtil.hideSoftInput(getActivity());

		}
		else {
			cameraView.forcePreview(true);
			albumPending = 0;
		}
	}

	/**
	 * Returns to the live preview. It tells the activity to swap toolbar buttons only when leaving
	 * another mode, then resets mode and album flag, clears and locks the scrawl view, routes taps
	 * to focusing, cross-fades the buttons, closes popups, restarts the preview and frees the
	 * orientation.
	 */
	protected void showCamera() {
		if (mode != NO_OCR) {
			((PictureTranslateActivity) getActivity()).switchToTorchButtons(mode);
		}

		mode = NO_OCR;
		albumPending = 0;
		scrawlView.clearImage();
		scrawlView.setTouchable(false);
		focusLayout.setOnTouchListener(this);
		scrawlView.setBackgroundColor(0);
		focusText.setVisibility(View.VISIBLE);
		notiText.setVisibility(View.GONE);

		// 动画切换
		AnimatorSet animatorSet = new AnimatorSet();
		// Album and camera buttons fade in while rephoto, retry and OK fade out over 1000 ms, and
		// rephoto also slides right by half the screen width. The visibility changes happen in
		// ShowCameraAnimListener.
		animatorSet.playTogether(
				ObjectAnimator.ofFloat(albumButton, "alpha", new float[]{0, 1}).setDuration(1000),
				ObjectAnimator.ofFloat(rephotoButton, "alpha", new float[]{1, 0}).setDuration(1000),
				ObjectAnimator.ofFloat(cameraButton, "alpha", new float[]{0, 1}).setDuration(1000),
				ObjectAnimator.ofFloat(rephotoButton, "translationX", new float[]{0, SystemUtil.getScreenWidth() / 2}).setDuration(1000),
				ObjectAnimator.ofFloat(rescrawlButton, "alpha", new float[]{1, 0}).setDuration(1000),
				ObjectAnimator.ofFloat(okButton, "alpha", new float[]{1, 0}).setDuration(1000));
		animatorSet.addListener(new ShowCameraAnimListener(this));
		animatorSet.start();

		// 关闭提示框
		dismissPopups();
		cameraView.startPreview();
		cameraView.forcePreview(true);
		cameraView.setDefaultPreviewCallback();
		// Lets the system choose the orientation again while in camera mode.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}

	/**
	 * Switches to smearing over a still image: it stops the preview, enables touch on the scrawl
	 * view and disables focus taps. Used by takePhoto, the album result and redoScrawl.
	 */
	protected void enterScrawlMode() {
		if (mode != SCRAWLING) {
			((PictureTranslateActivity) getActivity()).switchToScaleButtons(mode);
		}
		mode = SCRAWLING;
		cameraView.stopPreview();
		scrawlView.setTouchable(true);
		focusLayout.setOnTouchListener(null);

		// 动画切换
		AnimatorSet animatorSet = new AnimatorSet();
		// The camera button fades out and slides left by half the screen width, while the smear
		// controls fade in.
		animatorSet.playTogether(ObjectAnimator.ofFloat(albumButton, "alpha", new float[]{1, 0}).setDuration(1000),
				ObjectAnimator.ofFloat(cameraButton, "alpha", new float[]{1, 0}).setDuration(1000),
				ObjectAnimator.ofFloat(cameraButton, "translationX", new float[]{0, -SystemUtil.getScreenWidth()/2}).setDuration(1000),
				ObjectAnimator.ofFloat(rephotoButton, "alpha", new float[]{0, 1}).setDuration(1000),
				ObjectAnimator.ofFloat(rescrawlButton, "alpha", new float[]{0, 1}).setDuration(1000),
				ObjectAnimator.ofFloat(okButton, "alpha", new float[]{0, 1}).setDuration(1000));
		animatorSet.addListener(new ShowPreviewAnimListener(this));
		animatorSet.start();
		focusText.setVisibility(View.GONE);
		notiText.setText(R.string.pic_trans_scrawl);
		notiText.setVisibility(View.VISIBLE);
		// Retry and translate stay disabled until onScrawEnd fires after a stroke.
		rescrawlButton.setEnabled(false);
		okButton.setEnabled(false);
		dismissPopups();
	}

	/** 在提示文字中显示当前的翻译语言方向 */
	public final void updateLanguageLabel() {
		// The pair is read from preferences on each call and expanded to long language names for
		// the hint text.
		String fromLang = languageManager.getOcrSmearFrom();
		String toLang = languageManager.getOcrSmearTo();
		LogUtil.debug(fromLang + "---" + toLang + "    cn----kor");
		String str = getResources().getString(R.string.pic_trans_scrawl_from_to,
				Language.getLongLang(getActivity(), fromLang),
				Language.getLongLang(getActivity(), toLang));
		notiText.setText(str);
	}

	/** 进入显示识别结果模式 */
	protected void enterResultMode() {
		// The activity's button animation runs only when entering this mode from another one.
		if (mode != RECOG_STATE) {
			((PictureTranslateActivity) getActivity()).animateToDownloadButton();
		}

		mode = RECOG_STATE;
		okButton.setEnabled(false);
		updateLanguageLabel();
		rescrawlButton.setEnabled(true);
		// Only touchLayout is wired here. onTouch just logs for it while in result mode.
		touchLayout.setOnTouchListener(this);
	}

	/** 启用结果区域的触摸监听 */
	public final void enableResultTouch() {
		okButton.setEnabled(false);
		rescrawlButton.setEnabled(true);
		touchLayout.setOnTouchListener(this);
	}

	/**
	 * Shows the tutorial if due, recycles the previous capture, grabs a frame rotated by 90 from
	 * the camera view and enters smear mode. Any exception falls back to the camera screen.
	 */
	private void takePhoto() {
		try {
			showTutorial();

			if (capturedBitmap != null && !capturedBitmap.isRecycled()) {
				capturedBitmap.recycle();
				capturedBitmap = null;
			}
			capturedBitmap = cameraView.getRotatedPicture(90);
			enterScrawlMode();
			scrawlView.setSrcBitmap(capturedBitmap);
			photoViewAttacher.update();

			SystemUtil.hideSoftInput(getActivity());

		}
		catch (Exception e) {
			e.printStackTrace();
			showCamera();
		}
	}

	/** 第一次使用涂抹功能时显示教程 */
	protected void showTutorial() {
		// The first-enter flag is cleared right after the overlay is shown. Later calls hide the
		// overlay, and a tap on it hides it too (onTouch).
		if (AppPreferences.getInstance(getActivity()).isOcrSmearFirstEnter()) {
			tutorialImage.setVisibility(View.VISIBLE);
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				ImageLoader.getInstance().displayImage("assets://image/smear_guide_mask_transparent_landscape.png", tutorialImage);
			}
			else {
				LogUtil.debug("smear");
				ImageLoader.getInstance().displayImage("assets://image/smear_guide_mask_transparent.png", tutorialImage);
			}
			AppPreferences.getInstance(getActivity()).clearOcrSmearFirstEnter();
		}
		else
			tutorialImage.setVisibility(View.GONE);
	}

	/** 重新涂抹 */
	protected final void redoScrawl() {
		// Re-entering smear mode disables the buttons and closes popups, then the strokes are
		// wiped.
		enterScrawlMode();
		scrawlView.clear();
	}

	/**
	 * 发送OCR识别
	 */
	protected void recognizeText() {
		// The mode is set before the network check. With no network, showNetworkError moves it
		// straight on to RECOG_STATE.
		mode = RECOGNIZING;
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			showNetworkError();
			return;
		}

		// Any RuntimeException here, including a NullPointerException from a null crop, is shown
		// as a recognition failure.
		try {
			Bitmap scrawlBitmap = scrawlView.getCroppedBitmap();
			int width = scrawlBitmap.getWidth();
			int height = scrawlBitmap.getHeight();
			String path = OfflineResourceUtil.getCacheDirPath() + System.currentTimeMillis() + ".jpg";
			// The cropped image is written to the cache directory under a name taken from the
			// current time in milliseconds, then sent as a file.
			ImageUtil.saveAsJpeg(scrawlBitmap, path, false);
			// 获取rle编码的遮罩
			byte[] codeBuffer = scrawlView.exportMask(width, height);
			LogUtil.debug(" codeBuffer.length: " + codeBuffer.length);
			int retLen = codeBuffer.length;
			LogUtil.debug("rel encode length: " + retLen);
			byte[] binary = new byte[retLen];
			System.arraycopy(codeBuffer, 0, binary, 0, retLen);

			// The crop is recycled only after both the JPEG and the mask are made from it.
			scrawlBitmap.recycle();

			String from = languageManager.getOcrSmearFrom();
			String to = languageManager.getOcrSmearTo();

			// Statistics are logged only for these six language pairs; other pairs send no event.
			if (from.equals("zh") && to.equals("en")) {
				StatService.onEvent(getActivity(), "Ocrfanyi", "[Andr4.5OCR涂抹翻译]在 zh-en下点击“翻译”按钮的次数");
			}
			else if (from.equals("en") && to.equals("zh")) {
				StatService.onEvent(getActivity(), "Ocrfanyi", "[Andr4.5OCR涂抹翻译]在 en-zh下点击“翻译”按钮的次数");
			}
			else if (from.equals("zh") && to.equals("jp")) {
				StatService.onEvent(getActivity(), "Ocrfanyi", "[Andr4.5OCR涂抹翻译]在 zh-jp下点击“翻译”按钮的次数");
			}
			else if (from.equals("jp") && to.equals("zh")) {
				StatService.onEvent(getActivity(), "Ocrfanyi", "[Andr4.5OCR涂抹翻译]在 jp-zh下点击“翻译”按钮的次数");
			}
			else if (from.equals("zh") && to.equals("kor")) {
				StatService.onEvent(getActivity(), "Ocrfanyi", "[Andr4.5OCR涂抹翻译]在 zh-kor下点击“翻译”按钮的次数");
			}
			else if (from.equals("kor") && to.equals("zh")) {
				StatService.onEvent(getActivity(), "Ocrfanyi", "[Andr4.5OCR涂抹翻译]在 kor-zh下点击“翻译”按钮的次数");
			}

			LogUtil.debug("from:" + from + " to:" + to);
			// OcrCallback keeps the pair used for this request, so the result popup uses it even
			// if preferences change before the reply arrives.
			TranslateApi.ocrTranslate(getActivity(), from, to, "1", new File(path), binary, new OcrCallback(this, from, to));
			// Progress text and the scan line start after the request is issued.
			// OcrCallback.onFinish stops the scan line.
			showRecogProgress();
			startScanAnim();
		}
		catch (RuntimeException e) {
			e.printStackTrace();
			showRecogFail();
		}
	}

	/** 显示识别中提示并禁用操作按钮 */
	protected final void showRecogProgress() {
		notiText.setText(R.string.pic_in_recog);
		rescrawlButton.setEnabled(false);
		okButton.setEnabled(false);
	}

	/** 提交识别结果并显示 */
	protected final void showOcrResult(String json, String from, String to) {
		// A reply that arrives after the user has left RECOGNIZING (back to the camera or smearing
		// again) is dropped.
		if (mode == RECOGNIZING) {
			enterResultMode();
		}
		else {
			return;
		}
		LogUtil.debug(json);
		OcrResult result = JsonResponseParser.parseOcrResult(json);
		OcrResult result2 = JsonResponseParser.parseOcrResult(json);
		// A parsed result with error 0 counts as success. A null parse or any other error code
		// shows the failure popup.
		if (result != null && result.error == 0) {
			if (resultPopup == null) {
				resultPopup = new SmearResultPopup(getActivity());
			}
			// The dismiss listener is set again on each show. Closing the popup re-enables retry
			// and result touch.
			resultPopup.setOnDismissListener(new ResultDismissListener(this));
			resultPopup.setResult(result, from);
			// TOP gravity with a y offset equal to contentLayout's bottom places the popup just
			// below that layout.
			resultPopup.showAtLocation(contentLayout, Gravity.TOP, 0, contentLayout.getBottom());

			StatService.onEvent(getActivity(), "Swipe_result", "【6.0涂抹】涂抹翻译有结果的次数");
		}
		else {
			showRecogFail();
		}
	}

	/** 关闭各个提示框 */
	private void dismissPopups() {
		if (resultPopup != null)
			resultPopup.dismiss();
		if (failPopup != null)
			failPopup.dismiss();
	}

	/** 识别出错时显示提示框 */
	protected final void showRecogFail() {
		// Moves to RECOG_STATE and reuses the failure popup with the recognition-failure text. Its
		// dismissal re-enables retry.
		if (mode != RECOG_STATE) {
			((PictureTranslateActivity) getActivity()).animateToDownloadButton();
		}
		mode = RECOG_STATE;
		if (failPopup == null) {
			failPopup = new OcrFailurePopup(getActivity(), 0);
		}
		failPopup.setHintText(getString(R.string.pic_fail_recog));
		failPopup.setOnDismissListener(new FailDismissListener(this));
		failPopup.showAtLocation(contentLayout, Gravity.CENTER, 0, 0);
		notiText.setText(R.string.pic_fail_recog);
	}

	/** 网络错误时显示提示框 */
	protected final void showNetworkError() {
		// Same as showRecogFail except for the hint text and the listener class. The notification
		// line still shows the recognition-failure string.
		if (mode != RECOG_STATE) {
			((PictureTranslateActivity) getActivity()).animateToDownloadButton();
		}
		mode = RECOG_STATE;
		if (failPopup == null) {
			failPopup = new OcrFailurePopup(getActivity(), 0);
		}
		failPopup.setHintText(getString(R.string.network_unavailable_check));
		failPopup.setOnDismissListener(new FailRecogListener(this));
		failPopup.showAtLocation(contentLayout, Gravity.CENTER, 0, 0);
		notiText.setText(R.string.pic_fail_recog);
	}

	/** 开始扫描线动画 */
	protected final void startScanAnim() {
		scanLine.setVisibility(View.VISIBLE);
		// The animation is loaded once and reused for later scans.
		if (scanLineAnim == null) {
			scanLineAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.scan_line_anim);
		}
		scanLine.startAnimation(scanLineAnim);
	}

	/** 结束扫描线动画 */
	protected final void stopScanAnim() {
		scanLine.setVisibility(View.GONE);
		scanLine.clearAnimation();
		if (scanLineAnim != null)
			scanLineAnim.cancel();
	}

	/**
	 * The bundle becomes the fragment's arguments.
	 */
	public static PictureTransFragment newInstance(Bundle data) {
		PictureTransFragment pictureTransFragment = new PictureTransFragment();
		pictureTransFragment.setArguments(data);
		return pictureTransFragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (mode == RECOG_STATE && v.getId() == touchLayout.getId()) {
			LogUtil.debug("result mode");
		}
		// Focus taps count only on ACTION_DOWN and only when y is between 50 dp and the top of the
		// option layout, so taps on the top bar or the bottom buttons show no ring.
		if (v.getId() == focusLayout.getId() && event.getAction() == MotionEvent.ACTION_DOWN) {
			float x = event.getX();
			float y = event.getY();
			LogUtil.debug("y:" + y + ";top:" + optionLayout.getTop());
			if (y > SystemUtil.dpToPx(50) && y < optionLayout.getTop()) {
				// showAt takes y first. The ring is drawn 40 px above and 20 px left of the touch
				// point, and its animated background is started.
				focusView.showAt((int) y - 40, (int) x - 20);
				focusView.setVisibility(View.VISIBLE);
				((Animatable) focusView.getBackground()).start();
			}
		}
		if (v.getId() == tutorialImage.getId()) {
			tutorialImage.setVisibility(View.GONE);
		}
		// Returning false leaves the event unconsumed, so other handlers still receive it.
		return false;
	}

	public final SmearResultPopup getResultPopup() {
		return resultPopup;
	}

	public final OcrFailurePopup getFailPopup() {
		return failPopup;
	}

	public final void showScaleHint() {
		notiText.setText(R.string.pic_trans_scale_noti);
	}

	/** 回到拍照：渐变结束后收起涂抹操作按钮 */
	static final class ShowCameraAnimListener extends com.nineoldandroids.animation.AnimatorListenerAdapter {
		private final PictureTransFragment fragment;

		ShowCameraAnimListener(PictureTransFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
			fragment.rephotoButton.setVisibility(View.GONE);
			fragment.rescrawlButton.setVisibility(View.GONE);
			fragment.okButton.setVisibility(View.GONE);
			fragment.albumButton.setVisibility(View.VISIBLE);
			fragment.cameraButton.setVisibility(View.VISIBLE);
		}

		@Override
		public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
			fragment.albumButton.setVisibility(View.VISIBLE);
			fragment.cameraButton.setVisibility(View.VISIBLE);
		}
	}

	/** 进入涂抹：渐变结束后收起拍照按钮 */
	static final class ShowPreviewAnimListener extends com.nineoldandroids.animation.AnimatorListenerAdapter {
		private final PictureTransFragment fragment;

		ShowPreviewAnimListener(PictureTransFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
			fragment.rephotoButton.setVisibility(View.VISIBLE);
			fragment.rescrawlButton.setVisibility(View.VISIBLE);
			fragment.okButton.setVisibility(View.VISIBLE);
		}

		@Override
		public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
			fragment.albumButton.setVisibility(View.GONE);
			fragment.cameraButton.setVisibility(View.GONE);
		}
	}

	/** 结果框关闭：可重新涂抹 */
	static final class ResultDismissListener implements android.widget.PopupWindow.OnDismissListener {
		private final PictureTransFragment fragment;

		ResultDismissListener(PictureTransFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onDismiss() {
			fragment.enableResultTouch();
		}
	}

	/** 识别失败框关闭：可重新涂抹 */
	static final class FailDismissListener implements android.widget.PopupWindow.OnDismissListener {
		private final PictureTransFragment fragment;

		FailDismissListener(PictureTransFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onDismiss() {
			fragment.enableResultTouch();
		}
	}

	/** 网络错误框关闭：可重新涂抹后再识别 */
	static final class FailRecogListener implements android.widget.PopupWindow.OnDismissListener {
		private final PictureTransFragment fragment;

		FailRecogListener(PictureTransFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onDismiss() {
			fragment.enableResultTouch();
		}
	}

	/** 涂抹识别请求的回调，保留发起时的语言方向 */
	static final class OcrCallback extends SimpleCallback<String> {
		private final PictureTransFragment fragment;
		private final String from;
		private final String to;

		OcrCallback(PictureTransFragment fragment, String from, String to) {
			this.fragment = fragment;
			this.from = from;
			this.to = to;
		}

		@Override
		public void onSuccess(String result) {
			if (fragment.isVisible()) {
				fragment.showOcrResult(result, from, to);
			}
		}

		@Override
		public void onFailure(Throwable t, String msg) {
			if (fragment.isVisible() && fragment.mode == RECOGNIZING) {
				fragment.showRecogFail();
			}
		}

		@Override
		public void onFinish() {
			if (fragment.isVisible()) {
				fragment.stopScanAnim();
			}
		}
	}
}
