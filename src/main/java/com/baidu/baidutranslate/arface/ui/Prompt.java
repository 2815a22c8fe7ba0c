/*
 * Overlay layout for an AR face camera screen. It inflates the control bar (back, flash, camera
 * switch, sticker, album and beauty buttons), a loading view, a filter-name label and a
 * CaptureController, and routes taps through onClick. Choices made in the BeautyFilterMenu reach
 * the callback built in setFaceMenuListener, which sends them to the DuMixController as filter
 * updates or case loads, saves levels in BeautyPrefs and keeps per-filter LUT intensities in
 * lutIntensities. initMenu must run before any menu selection, because those callbacks use
 * duMixController without a null check and the constructor never sets it. The *Async methods post
 * their view changes through HandlerUtils instead of touching views directly.
 */
package com.baidu.baidutranslate.arface.ui;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.ar.ARType;
import com.baidu.ar.DuMixCallback;
import com.baidu.ar.DuMixController;
import com.baidu.ar.DuMixSource;
import com.baidu.ar.recg.CornerPoint;
import com.baidu.ar.FilterType;
import com.baidu.ar.face.FaceListener;
import com.baidu.ar.face.FaceResultData;
import com.baidu.baidutranslate.arface.R;
import com.baidu.baidutranslate.arface.activity.PicVideoSelectActivity;
import com.baidu.baidutranslate.arface.config.ArResources;
import com.baidu.baidutranslate.arface.config.FilterDefaults;
import com.baidu.baidutranslate.arface.control.PreviewController;
import com.baidu.baidutranslate.arface.data.model.FilterItem;
import com.baidu.baidutranslate.arface.data.model.Sticker;
import com.baidu.baidutranslate.arface.g.ArControllerProvider;
import com.baidu.baidutranslate.arface.ui.capture.CaptureController;
import com.baidu.baidutranslate.arface.ui.rotateview.RotateImageView;
import com.baidu.baidutranslate.arface.ui.view.BeautyFilterMenu;
import com.baidu.baidutranslate.arface.ui.view.LoadingView;
import com.baidu.baidutranslate.arface.ui.view.PointsView;
import com.baidu.baidutranslate.arface.ui.view.ScanView;
import com.baidu.baidutranslate.arface.video.BeautyPrefs;
import com.baidu.baidutranslate.common.util.FileUtils;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.HandlerUtils;

import java.util.HashMap;
import java.util.List;

public class Prompt extends RelativeLayout implements View.OnClickListener {
	RotateImageView tipView;
	private TextView filterNameView;
	/**
	 * Starts true. Each flash tap passes the current value to promptCallback.setEnabled and then
	 * flips it, while resetState and setFlashVisible set it back to true.
	 */
	private boolean flashOn = true;
	private View stickerLayout;
	private View albumLayout;
	private ImageView cameraSwitchButton;
	private ImageView flashButton;
	DuMixController duMixController;
	private ImageView beautyButton;
	public RelativeLayout promptRoot;
	private ImageView backButton;
	/**
	 * Last value passed to setControlsVisible; restoreControls shows the sticker, album and beauty
	 * buttons only while this is true and the face menu is closed.
	 */
	private boolean promptVisible = false;
	private ScanView scanView;
	CaptureController captureController;
	BeautyFilterMenu faceMenu;
	/**
	 * Id of the last selected filter; it stays 0 until a filter is chosen, and
	 * onBeautyLevelChanged ignores slider changes while it is 0.
	 */
	private int filterId;
	private Sticker currentSticker = null;
	private DuMixCallback callback;
	private BeautyPrefs filterSettings;
	private String caseText;
	private PreviewController promptCallback;
	private RelativeLayout pluginContainer;
	/**
	 * Stays true until the first onFilterSelected, so the first filter selection shows no name
	 * label and every later one does.
	 */
	private boolean hintPending = true;
	/**
	 * Hides filterNameView when the delayed message from onFilterSelected arrives, one second
	 * after the latest selection; the message code must match the one sent there.
	 */
	private Handler hideHandler = new Handler(){
		  @Override
		public void handleMessage(Message msg) {
			  super.handleMessage(msg);
			  if(msg.what == 0x190317 && filterNameView !=null){
				  filterNameView.setVisibility(View.GONE);
			  }
		  }
	};
	private LoadingView loadingView;
	/**
	 * Maps a filter id to the LUT intensity used this session. It is seeded from BeautyPrefs the
	 * first time a filter is selected and updated by the intensity slider, and it takes precedence
	 * over the saved value.
	 */
	private HashMap<Integer, Float> lutIntensities;
	private FaceStickerLoadingFinishListener faceStickerListener;

	public DuMixController getDuMixController() {
		return duMixController;
	}

	public void setDuMixController(DuMixController duMixController) {
		this.duMixController = duMixController;
	}

	public final void setTip(String tip) {
		captureController.setTip(tip);
	}
	
	/**
	 * Flash visibility depends only on hideFlash, not on visible. For example, initMenu(true,
	 * true) shows the sticker, album and beauty buttons and hides the flash. When the controls
	 * become visible and a controller is set, the face menu is closed and its saved state
	 * reloaded.
	 */
	public final void setControlsVisible(boolean visible, boolean hideFlash) {
		stickerLayout.setVisibility(visible ? VISIBLE :GONE);
		albumLayout.setVisibility(visible ? VISIBLE :GONE);
		beautyButton.setVisibility(visible ? VISIBLE : GONE);
		flashButton.setVisibility(hideFlash ? GONE : VISIBLE);
		promptVisible = visible;
		if (duMixController != null && promptVisible) {
			faceMenu.dismiss();
			faceMenu.loadState();
		}
	}

	public void setFaceStickerLoadingFinishListener(FaceStickerLoadingFinishListener faceStickerLoadingFinishListener) {
		this.faceStickerListener = faceStickerLoadingFinishListener;
	}

	public void setPromptCallback(PreviewController promptCallback) {
		this.promptCallback = promptCallback;
	}
	
	public Prompt(Context context, AttributeSet attrs,
			     int defaultStyle) {
		super(context, attrs, defaultStyle);
			filterSettings = BeautyPrefs.getInstance(context);
			View.inflate(context, R.layout.bdar_layout_prompt, this);
			promptRoot = (RelativeLayout) this.findViewById(R.id.bdar_gui_prompt_root);
			// On API level 19 and below the prompt root is switched to a software layer.
			if (Build.VERSION.SDK_INT <= 19) {
				promptRoot.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
			backButton = (ImageView) this
					.findViewById(R.id.bdar_titlebar_back);
			cameraSwitchButton = (ImageView) this
					.findViewById(R.id.bdar_btn_camera_reverse);
			flashButton = (ImageView) this
					.findViewById(R.id.bdar_titlebar_flash);
			beautyButton = (ImageView) this.findViewById(R.id.bdar_open_beauty);
			loadingView = (LoadingView) this.findViewById(R.id.lv_loading);
			// The capture controller is created and shown before the remaining views are looked
			// up, so its controls are visible as soon as the layout is built.
			captureController = new CaptureController(this);
			captureController.show();
			stickerLayout = this.findViewById(R.id.bdar_sticker_layout);
			albumLayout = this.findViewById(R.id.bdar_album_layout);
			cameraSwitchButton.setOnClickListener(this);
			flashButton.setOnClickListener(this);
			stickerLayout.setOnClickListener(this);
			albumLayout.setOnClickListener(this);
			beautyButton.setOnClickListener(this);
			backButton.setOnClickListener(this);
			scanView = (ScanView) this
					.findViewById(R.id.bdar_gui_scan_view);
			pluginContainer = (RelativeLayout) this.findViewById(R.id.bdar_id_plugin_container);
			tipView = (RotateImageView) this.findViewById(R.id.facear_tip_view);
			filterNameView = (TextView) findViewById(R.id.txt_filter_name);
			// toastView is created in code and added to promptRoot with wrap-content size and no
			// placement rules.
			toastView = new TextView(context);
			promptRoot.addView(toastView, new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// The menu callbacks read lutIntensities, which is created at the end of this
			// constructor, before any selection can arrive.
			faceMenu = new BeautyFilterMenu(this);
			setFaceMenuListener(faceMenu);
			if (duMixController != null) {
				duMixController.getARProxyManager().getFaceAR().setFaceListener(new FaceListener() {
					@Override
					public void onFaceResult(Object result) {
						if (result instanceof FaceResultData) {
							FaceResultData resultData = (FaceResultData) result;
							resultData.isTracked();
						}
					}

					@Override
					public void onStickerLoadingFinished(List<String> list) {
					}

					@Override
					public void onTriggerFired(String trigger) {
					}
				});
			}
			lutIntensities = new HashMap<>();
	}
	public Prompt(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public final void showControls() {
		captureController.show();
		stickerLayout.setVisibility(VISIBLE);
		albumLayout.setVisibility(VISIBLE);
		beautyButton.setVisibility(VISIBLE);
	}
	
	private void setFaceMenuListener(BeautyFilterMenu menu) {
        menu.setFilterListener(new BeautyFilterMenu.FilterCallback() {
            @Override
            public void onFilterSelected(FilterItem filter) {
                // BeautyPrefs returns -1 for a filter with no saved value, so the default LUT
                // intensity from FilterDefaults is stored first.
                filterId = filter.id;
				if(!hintPending) {
				String  name = filter.name;
					 // Clearing pending messages restarts the one-second timer on a quick second
					 // selection, so the new name is not hidden early by the previous message.
					 hideHandler.removeCallbacksAndMessages(null);
					filterNameView.setVisibility(View.VISIBLE);
					filterNameView.setText(name);
					hideHandler.sendEmptyMessageDelayed(0x190317, 1000);
				}
				hintPending = false;
				if (filterSettings.getFilterValue(filterId) == -1) {
					filterSettings.setFilterValue(filterId, (Float) FilterDefaults.getDefaultParams().get(FilterType.LUT_INTENSITY));
				}
				float intensity = filterSettings.getFilterValue(filterId);

                // The session cache wins over BeautyPrefs. For example, if prefs hold 0.7 and the
                // cache is empty, the cache gets 0.7, 0.7 is applied and the slider shows 70. A
                // filter whose id is 500000 is always applied at 0.4, whatever is stored.
                if (lutIntensities.get(filterId) == null) {
					lutIntensities.put(filterId, intensity);
				}
				float appliedIntensity = lutIntensities.get(filterId);
				if(filter.id == 500000){
					appliedIntensity = 0.4F;
				}
				// filter.path is appended straight to the asset folder, so it has to begin with a
				// path separator.
				duMixController.updateFilter(FilterType.LUT_FILE, "file:///android_asset/arresource/filter" + filter.path);
				duMixController.updateFilter(FilterType.LUT_INTENSITY, appliedIntensity);
				// The slider progress is the intensity times 100, truncated: 0.4 becomes 40.
				faceMenu.setFilterProgress((int)(appliedIntensity * 100));
			}

            @Override
            public void onStickerSelected(Sticker sticker) {
                // Choosing a sticker clears caseText and hides the tip image.
                if (duMixController != null && tipView != null) {
                    caseText = "";
                    tipView.setVisibility(View.GONE);
                }
                if (duMixController != null && sticker != null) {
                    // The AR type is parsed from the sticker's string with Integer.valueOf, which
                    // throws on non-numeric text. The resource path is null when empty; otherwise
                    // it is ArResources.basePath plus the zip base name. A null sticker loads
                    // nothing, but currentSticker still becomes null and the event is still
                    // logged.
                    duMixController.loadCase(
                        ARType.valueOf(Integer.valueOf(sticker.getArType())),
                        TextUtils.isEmpty(sticker.getResPath()) ? null :
                            ArResources.basePath + FileUtils.getZipBaseName(sticker.getResPath()),
                        sticker.getId());
                }
                currentSticker = sticker;
				StatService.onEvent(getContext(),"xij_tiezhi_choose","[戏精]选中贴纸的次数");
            }

            // 美颜参数回调
			@Override
			public void onFilterLevelChanged(FilterType filterType, float intensity) {
				// Every type is applied to the controller, but only whiten, smooth, eye and
				// thinFace are saved, as ints from 0 to 100; for example, 0.55 is stored as 55.
				Log.e("PromptView", "UI onBeautyProgressChanged BeautyType:" + filterType + " value:" + intensity);
				duMixController.updateFilter(filterType, intensity);
				if (filterType == FilterType.WHITEN) {
					filterSettings.putInt("persist_beauty_white", (int)(100 * intensity));
				} else if (filterType == FilterType.SMOOTH) {
					filterSettings.putInt("persist_beauty_smooth", (int)(100 * intensity));
				} else if (filterType == FilterType.eye) {
					filterSettings.putInt("persist_beauty_big_eye", (int)(100 * intensity));
				} else if (filterType == FilterType.thinFace) {
					filterSettings.putInt("persist_beauty_thin_face", (int)(100 * intensity));
				}
			}

            // 滤镜强度回调
			@Override
			public void onBeautyLevelChanged(float intensity) {
				// Slider moves before any filter is selected are dropped. Otherwise the value goes
				// to the session cache, the controller and BeautyPrefs, so it is also used the
				// next time this filter is chosen.
				if (lutIntensities != null && filterId != 0) {
					lutIntensities.put(filterId, intensity);
					duMixController.updateFilter(FilterType.LUT_INTENSITY, intensity);
					filterSettings.setFilterValue(filterId, intensity);
				}
			}
		});
	}
	
	public final void setCameraSwitchEnabled( boolean  enabled){
		if( cameraSwitchButton != null ){
			cameraSwitchButton.setEnabled( enabled );
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the tapped view's id; sticker, album and beauty taps act only while
		// captureController.canStart() is true and it is not busy.
		int viewId = v.getId();
		if (viewId == R.id.bdar_titlebar_back) {
			if (promptCallback != null) {
				promptCallback.stop();
			}
		} else if (viewId == R.id.bdar_btn_camera_reverse) {
			if (promptCallback != null) {
				promptCallback.start();
			}
			if (tipView != null) {
				tipView.setVisibility(View.GONE);
			}
		} else if (viewId == R.id.bdar_titlebar_flash) {
			if (promptCallback != null) {
				// The value is passed before it is flipped: the first tap calls setEnabled(true)
				// and then shows the enable selector.
				promptCallback.setEnabled(flashOn);
			}
			flashOn = !flashOn;
			if (flashOn) {
				flashButton.setImageDrawable(this.getResources().getDrawable(R.drawable.bdar_drawable_btn_flash_disable_selector));
			} else {
				flashButton.setImageDrawable(this.getResources().getDrawable(R.drawable.bdar_drawable_btn_flash_enable_selector));
			}
		} else if (viewId == R.id.bdar_sticker_layout) {
			if (captureController.canStart() && !captureController.busy) {
				// The entry buttons are hidden and capture is paused before the menu opens; a
				// sticker tap opens it with false, a beauty tap with true.
				stickerLayout.setVisibility(GONE);
				albumLayout.setVisibility(GONE);
				beautyButton.setVisibility(View.GONE);
				captureController.pause();
				faceMenu.show(false);
				StatService.onEvent(getContext(),"xij_tiezhi","[戏精]录制页面下点击贴纸按钮的次数");
			}
		} else if (viewId == R.id.bdar_album_layout) {
			if (captureController.canStart() && !captureController.busy) {
				PicVideoSelectActivity.start(getContext());
			}
		} else if (viewId == R.id.bdar_open_beauty) {
			//点击美化弹出美化滤镜
			if (captureController.canStart() && !captureController.busy) {
				stickerLayout.setVisibility(View.GONE);
				albumLayout.setVisibility(GONE);
				captureController.pause();
				beautyButton.setVisibility(View.GONE);
				faceMenu.show(true);
				StatService.onEvent(getContext(),"xij_meihua","[戏精]录制页面下点击美化按钮的次数");
			}
		} else if (viewId == R.id.bdar_id_sticker_clear) {
			duMixController.clearCase();
		}
	}

	/**
	 * Sets captureController to null, so later calls through resumeCapture, resetState, canCapture
	 * and canRelease take their null branches.
	 */
	public final void release() {
		if (captureController != null) {
			captureController.release();
			captureController = null;
		}
		callback = null;
		promptCallback = null;
	}

	@Override
	public View getRootView() {
		// Returns the plugin container's root view instead of using RelativeLayout's own lookup.
		return pluginContainer.getRootView();
	}

	public final void resumeCapture() {
		if (captureController != null) {
			captureController.resume();
		}
	}

	/**
	 * Puts the flash back to its initial state (flashOn true, disable icon) and resets the capture
	 * controller if it still exists.
	 */
	public final void resetState() {
		if (flashButton != null) {
			flashOn = true;
			flashButton.setImageDrawable(this.getResources().getDrawable(R.drawable.bdar_drawable_btn_flash_disable_selector));
		}
		if (captureController != null) {
			captureController.reset();
		}
	}

	private TextView toastView;

	public final void setFlashVisibleAsync(boolean visible) {
		HandlerUtils.post(() -> setFlashVisible(visible));
	}

	/**
	 * Showing or hiding the flash always resets it to the off icon and flashOn to true.
	 */
	private void setFlashVisible(boolean visible) {
		flashButton.setVisibility(visible ? VISIBLE : GONE);
		flashOn = true;
		flashButton.setImageDrawable(this.getResources().getDrawable(R.drawable.bdar_drawable_btn_flash_disable_selector));
	}

	public final void showLoadingAsync(String msg) {
		HandlerUtils.post(() -> showLoading(msg));
	}

	private void showLoading(String msg) {
		if (loadingView != null) {
			loadingView.setMsg(msg);
			loadingView.setVisibility(View.VISIBLE);
		}
	}
	public final void hideLoadingAsync() {
		HandlerUtils.post(() -> hideLoading());
	}

	private void hideLoading() {
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
	}
	public final void hideControlsAsync() {
		HandlerUtils.post(() -> hideControls());
	}

	private void hideControls() {
		// Returns early if any of these five views is missing; loadingView is not among the
		// checked views.
		if (beautyButton == null || stickerLayout == null || albumLayout == null || flashButton == null || cameraSwitchButton == null) {
			return;
		}
		this.findViewById(R.id.bdar_titlebar_back).setVisibility(View.GONE);
		stickerLayout.setVisibility(View.GONE);
		albumLayout.setVisibility(GONE);
		flashButton.setVisibility(View.GONE);
		beautyButton.setVisibility(View.GONE);
		cameraSwitchButton.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
	}
	
	public final boolean isFaceMenuVisible(){
		return faceMenu == null ? false : faceMenu.isShowing();
	}

	public final void restoreControlsAsync() {
		HandlerUtils.post(() -> restoreControls());
	}

	private void restoreControls() {
		if (beautyButton == null || stickerLayout == null || albumLayout == null || flashButton == null || cameraSwitchButton == null) {
			return;
		}
		// The flash stays hidden whenever an AR controller is set and is shown only when none is.
		if (duMixController != null) {
			flashButton.setVisibility(GONE);
		} else {
			flashButton.setVisibility(VISIBLE);
		}
		this.findViewById(R.id.bdar_titlebar_back).setVisibility(View.VISIBLE);
		stickerLayout.setVisibility(promptVisible && !isFaceMenuVisible() ? VISIBLE : View.GONE);
		albumLayout.setVisibility(promptVisible && !isFaceMenuVisible() ? VISIBLE : View.GONE);
		beautyButton.setVisibility(promptVisible && !isFaceMenuVisible() ? View.VISIBLE : View.GONE);
		cameraSwitchButton.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
	}
	
	/**
	 * Capture is refused while the face menu is open. Otherwise the answer comes from the capture
	 * controller's readiness, and it is true once release has dropped that controller.
	 */
	public final boolean canCapture() {
        if (faceMenu != null && faceMenu.isShowing()) {
            return false;
        }
        if (captureController != null) {
            return captureController.isReady();
        }
		return true;
	}

	private String topicId;
	private DuMixSource duMixSource;
	private PointsView pointsView;
	private int previewWidth;
	private int previewHeight;

	public final void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public final String getTopicId() {
		return topicId;
	}

	/**
	 * Shows the controls (no flash for the front camera) with the app's AR engine behind the
	 * sticker and beauty menus.
	 */
	public final void initMenu(boolean showFaceMenu, boolean frontCamera) {
		// The controller is set first so that setControlsVisible can close the menu and reload its
		// state.
		setDuMixController(ArControllerProvider.getInstance(getContext()).getDuMixController());
		setControlsVisible(showFaceMenu, frontCamera);
	}

	public final void setDuMixSource(DuMixSource duMixSource) {
		this.duMixSource = duMixSource;
	}

	public final DuMixCallback getDuMixCallback() {
		return callback;
	}

	/**
	 * The face menu closes when the page goes to the background.
	 */
	public final void pause() {
		if (faceMenu != null) {
			faceMenu.dismiss();
		}
	}

	/**
	 * The AR page may be left unless a capture is running.
	 */
	public final boolean canRelease() {
		// True once release has cleared the capture controller, or while no capture is busy.
		return captureController == null || !captureController.busy;
	}

	public final void setPreviewSize(int width, int height) {
		previewWidth = width;
		previewHeight = height;
	}

	public final void setPointViewVisible(boolean visible) {
		// The points view is created on first use and added over promptRoot at full size; later
		// calls only toggle its visibility.
		if (pointsView == null) {
			pointsView = new PointsView(getContext(), null);
			promptRoot.addView(pointsView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		pointsView.setVisibility(visible ? VISIBLE : GONE);
	}

	/**
	 * The points come from the frame turned upright, previewHeight wide.
	 */
	public final void setCornerPoint(CornerPoint[] points) {
		// Ignored until setPointViewVisible has created the view and setPreviewSize has given
		// positive sizes. x is scaled by view width over previewHeight and y by view height over
		// previewWidth; a 1280x720 preview on a 1080x1920 view gives 1.5 for both. The update is
		// posted to run on the view's thread.
		if (pointsView != null && previewWidth > 0 && previewHeight > 0) {
			post(() -> pointsView.setPoints(points, (float) getWidth() / previewHeight, (float) getHeight() / previewWidth));
		}
	}

    public interface FaceStickerLoadingFinishListener {
    }
}
