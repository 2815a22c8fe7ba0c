/*
 * Runs a full-screen camera translation screen: a camera preview with a scrawl overlay, plus one
 * of three translation fragments chosen by the integer mode passed in the launch intent (0 picture
 * smear, 1 word, 2 object). onCreate wires every view, starts the preview, reads the mode, fills
 * the language labels, adds the matching fragment and schedules a one-second task that hides the
 * welcome image. Taps go through onClick, which toggles the torch, enters or leaves scale mode,
 * opens the download popup or opens a language picker. Small static listener classes hold the
 * activity and react when those popups close or confirm. The fields mode and currentFragment are
 * shared by onClick, the static save helpers and the listeners, and several of them cast
 * currentFragment to the fragment class that belongs to the mode.
 */
package com.baidu.baidutranslate.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.data.model.Language;
import com.baidu.baidutranslate.fragment.ObjectTransFragment;
import com.baidu.baidutranslate.fragment.PictureTransFragment;
import com.baidu.baidutranslate.fragment.WordTransFragment;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.widget.DownloadPopup;
import com.baidu.baidutranslate.widget.LanguageDropdown;
import com.baidu.baidutranslate.widget.LangSwitchDialog;
import com.baidu.baidutranslate.util.ScreenshotUtil;
import com.baidu.rp.lib.base.BaseFragment;
import com.baidu.rp.lib.base.BaseFragmentActivity;
import com.baidu.rp.lib.util.FileUtil;
import com.baidu.rp.lib.util.LogUtil;
import com.baidu.rp.lib.widget.CameraView;
import com.baidu.rp.lib.widget.ScrawView2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 涂抹翻译Activity
 * 功能：按模式显示图片翻译、单词翻译或物体翻译页面
 */
public class PictureTranslateActivity extends BaseFragmentActivity implements Camera.AutoFocusCallback,
        View.OnClickListener {
    
    /** CameraView */ 
    CameraView cameraView;
    /** ScrawlView */ 
    private ScrawView2 scrawlView;
    /** 控制View */
    private View backButton;
    
    /**
     * Torch, scale and download buttons are the pairs that crossfadeButtons swaps through the
     * switch and animate methods further down.
     */
    private ImageView torchButton;
    private ImageView scaleButton;
    private ImageView downloadButton;
    private ImageView endButton;
    private ImageView cancelButton;
    
    /**
     * Linked to the scrawl view and wrapped by photoViewAttacher in onCreate; it is enabled when
     * scale mode is entered.
     */
    private ImageView previewImage;
    private ImageView welcomeImage;
    private TextView langFromText;
    private TextView langToText;
    /**
     * Shown only in mode 1, while cameraLang below is shown only in mode 0; onCreate sets both
     * visibilities once the mode is known.
     */
    private TextView cameraLangForWord;
    private LinearLayout cameraLang;
    /**
     * Made visible only in mode 2.
     */
    private ImageView logoImage;
    /** 顶部控制栏布局 */
    private FrameLayout topLayout;
    /** 缩放选项栏布局 */
    private FrameLayout scaleOptionLayout;
    /** 语言选择下拉框 */
    private LanguageDropdown langDropdown;
    /** AppSettings */ 
    private AppPreferences appSettings;
    
    /** 模式 */
    int mode;
    
    /** 当前显示Fragment */
    BaseFragment currentFragment;
    
    /** 语言选择窗口 */
    private LangSwitchDialog langPicker;
    
    /** PhotoViewAttacher */
    private PhotoViewAttacher photoViewAttacher;
    
    /** 欢迎图计时器 */
    private Timer welcomeTimer;
    
    /**
     * 打开涂抹翻译Activity
     *
     * @param context 上下文
     * @param mode 模式
     */
    public static void start(Context context, int mode) {
        // The mode travels under the "extra_mode" key and is read back in onCreate with a default
        // of 0. No new-task flag is added, so the context should be an Activity.
        Intent intent = new Intent(context, PictureTranslateActivity.class);
        intent.putExtra("extra_mode", mode);
        context.startActivity(intent);
    }
    
    /**
     * 保存相机预览画面到截图目录
     *
     * @param activity PictureTranslateActivity
     */
    static void saveCameraScreenshot(PictureTranslateActivity activity) {
        // Captures the current preview frame; when getPicture returns null no file is written.
        Bitmap bitmap = activity.cameraView.getPicture();
        // A save failure only writes a debug log line; the toast and the media scan happen only
        // after a successful write.
        if (bitmap != null) {
            // The file name is built from the local time down to the second, as
            // Screenshots_<year>-<month>-<day>-<hour>-<minute>-<second>.jpg under the storage
            // root, so two saves within the same second build the same path.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());
            String path = FileUtil.getStorageRoot() + "/Screenshots/Screenshots_" + format.format(new Date()) + ".jpg";
            LogUtil.debug("path:" + path);
            // Unlike the two other save helpers, this passes false as the last argument to
            // saveBitmap.
            boolean saved = FileUtil.saveBitmap(bitmap, path, false);
            LogUtil.debug("result:" + saved);
            if (saved) {
                // The media scanner is told about the new file before the toast appears.
                FileUtil.notifyMediaScanner(activity, path);
                Toast.makeText(activity, R.string.pic_saved_successfully, Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    /**
     * 保存物体翻译结果图片到截图目录
     *
     * @param activity PictureTranslateActivity
     */
    static void saveObjectScreenshot(PictureTranslateActivity activity) {
        // Precondition: mode 2, because currentFragment is cast to ObjectTransFragment. The
        // fragment's root view is rendered, so the saved image is whatever the object fragment is
        // showing at that moment.
        Bitmap bitmap = ScreenshotUtil.capture(((ObjectTransFragment) activity.currentFragment).getView());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());
        String path = FileUtil.getStorageRoot() + "/Screenshots/Screenshots_" + format.format(new Date()) + ".jpg";
        LogUtil.debug("path:" + path);
        boolean saved = FileUtil.saveBitmap(bitmap, path, true);
        LogUtil.debug("result:" + saved);
        if (!saved) {
            return;
        }
        FileUtil.notifyMediaScanner(activity, path);
        Toast.makeText(activity, R.string.pic_saved_successfully, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * 保存图片翻译结果图片到截图目录
     *
     * @param activity PictureTranslateActivity
     */
    static void savePictureScreenshot(PictureTranslateActivity activity) {
        Bitmap bitmap;
        // Precondition: mode 0, since currentFragment is cast to PictureTransFragment. The result
        // popup is preferred and the fail popup is the fallback; when both are null nothing
        // is saved and no toast is shown.
        if (((PictureTransFragment) activity.currentFragment).getResultPopup() != null) {
            bitmap = ScreenshotUtil.capture(((PictureTransFragment) activity.currentFragment).getResultPopup().getContentView());
        } else {
            if (((PictureTransFragment) activity.currentFragment).getFailPopup() == null) {
                return;
            }
            bitmap = ScreenshotUtil.capture(((PictureTransFragment) activity.currentFragment).getFailPopup().getContentView());
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());
        String path = FileUtil.getStorageRoot() + "/Screenshots/Screenshots_" + format.format(new Date()) + ".jpg";
        LogUtil.debug("path:" + path);
        // After a capture, the path, file naming and success handling are the same as in the other
        // two save helpers.
        boolean saved = FileUtil.saveBitmap(bitmap, path, true);
        LogUtil.debug("result:" + saved);
        if (!saved) {
            return;
        }
        FileUtil.notifyMediaScanner(activity, path);
        Toast.makeText(activity, R.string.pic_saved_successfully, Toast.LENGTH_SHORT).show();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView, so the layout is inflated into a
        // window without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_picture_translate);
        
        // appSettings is assigned before any label update, because updateLanguageLabels and the
        // language picker read the stored language pairs from it.
        appSettings = AppPreferences.getInstance(this);
        topLayout = (FrameLayout) findViewById(R.id.picture_trans_top_layout);
        scaleOptionLayout = (FrameLayout) findViewById(R.id.picture_scale_option_layout);

        backButton = findViewById(R.id.back_btn);
        torchButton = (ImageView) findViewById(R.id.torch_btn);
        scaleButton = (ImageView) findViewById(R.id.scale_btn);
        endButton = (ImageView) findViewById(R.id.end_btn);
        cancelButton = (ImageView) findViewById(R.id.cancel_btn);
        downloadButton = (ImageView) findViewById(R.id.download_btn);
        cameraView = (CameraView) findViewById(R.id.camera_view);
        // "continuous-video" is the Camera.Parameters focus-mode string; it is set before
        // startPreview is called.
        cameraView.setFocusMode("continuous-video");
        scrawlView = (ScrawView2) findViewById(R.id.scraw_view);
        previewImage = (ImageView) findViewById(R.id.preview_image);
        cameraLangForWord = (TextView) findViewById(R.id.camera_lang_for_word);
        cameraLang = (LinearLayout) findViewById(R.id.camera_lang);
        langFromText = (TextView) findViewById(R.id.picture_trans_lang_from);
        langToText = (TextView) findViewById(R.id.picture_trans_lang_to);
        logoImage = (ImageView) findViewById(R.id.logo_image);
        // The preview image is handed to the scrawl view before any touch handling is wired up.
        scrawlView.setPreviewImageView(previewImage);
        welcomeImage = (ImageView) findViewById(R.id.ocr_scale_welcome_image);
                
        // Every control sends its taps to this activity's onClick, which dispatches on the view
        // id.
        backButton.setOnClickListener(this);
        torchButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        scaleButton.setOnClickListener(this);
        endButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        cameraView.setOnClickListener(this);
        welcomeImage.setOnClickListener(this);
        cameraLang.setOnClickListener(this);
        cameraLangForWord.setOnClickListener(this);
        
        // The preview starts only after the focus mode is set above.
        cameraView.startPreview();
        
        //构造缩放ImageView
        photoViewAttacher = new PhotoViewAttacher(previewImage);
       
        // At this point mode has not been read yet and is still 0, so this call fills the smear
        // from/to labels. The call at the end of the mode selection repeats it with the real mode.
        updateLanguageLabels();
        // The same title animation runs on both language controls, though only one of them stays
        // visible for a given mode.
        cameraLang.startAnimation(AnimationUtils.loadAnimation(this, R.anim.pic_title_lamp));
        cameraLangForWord.startAnimation(AnimationUtils.loadAnimation(this, R.anim.pic_title_lamp));
        
        // Without extras, arguments is null, mode stays 0 and the picture fragment is created with
        // null arguments.
        Bundle arguments = getIntent().getExtras();
        if (arguments != null) {
            // 拿到Activity启动Extra参数mode
            mode = arguments.getInt("extra_mode", 0);
        }
        
        // 初始化Fragment
        BaseFragment newFragment = null;
        // Modes 0, 1 and 2 are the values handled here; each branch picks the fragment and which
        // language control or logo is visible.
        if (mode == 0) {
            newFragment = PictureTransFragment.newInstance(arguments);
            cameraLang.setVisibility(View.VISIBLE);
            cameraLangForWord.setVisibility(View.GONE);
        } else if (mode == 2) {
            (newFragment = new ObjectTransFragment()).setArguments(arguments);
            cameraLang.setVisibility(View.GONE);
            cameraLangForWord.setVisibility(View.GONE);
            logoImage.setVisibility(View.VISIBLE);
        } else if (mode == 1) {
            newFragment = WordTransFragment.newInstance(arguments);
            cameraLang.setVisibility(View.GONE);
            cameraLangForWord.setVisibility(View.VISIBLE);
        }
        
        updateLanguageLabels();
        
        // 添加Fragment
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // In a freshly created activity currentFragment is still null, so the hide step is
        // skipped.
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        // The chosen fragment is added into R.id.container and shown in the same transaction.
        transaction.add(R.id.container, newFragment);
        transaction.show(newFragment);
        transaction.commit();
        
        // 更新当前显示Fragment
        currentFragment = newFragment;
        
        // Fires once after 1000 ms. WelcomeHideTask cancels this timer itself, and onDestroy
        // cancels it too if the activity goes away first.
        welcomeTimer = new Timer();
        welcomeTimer.schedule(new WelcomeHideTask(this), 1000);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the scrawl view's image. Cancelling the Timer discards the pending hide task, so
        // it never runs after the activity is destroyed.
        if (scrawlView != null) {
            scrawlView.clearImage();
        }
        if (welcomeTimer != null) {
            welcomeTimer.cancel();
        }
    }
    
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
    
    /* (non-Javadoc)
     * @see android.hardware.Camera.AutoFocusCallback#onAutoFocus(boolean, android.hardware.Camera)
     */
    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#finish()
     */
    @Override
    public void finish() {
        // The preview is stopped before the activity finishes, whether finish comes from the back
        // button or any other caller.
        cameraView.stopPreview();
        
        // overridePendingTransition must follow finish directly: the screen stays still while this
        // one slides out to the bottom.
        super.finish();
        // 动画过渡
        overridePendingTransition(R.anim.still, R.anim.out_to_bottom);
    }
    
    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_btn:
            finish();
            break;
        case R.id.camera_view:
            // Tapping the preview requests autofocus.
            cameraView.autoFocus();
            break;
        case R.id.ocr_scale_welcome_image:
            welcomeImage.setVisibility(View.GONE);
            break;
        case R.id.torch_btn:
            // 闪光灯模式：3为常亮，0为关闭
            if (cameraView.getFlashType() == 3) {
                // Any flash type other than 3 counts as off, so a tap then switches straight to 3.
                cameraView.setFlashType(0);
                torchButton.setImageResource(R.drawable.ocr_top_icon_light_off);
            } else {
                cameraView.setFlashType(3);
                torchButton.setImageResource(R.drawable.ocr_top_icon_light_on);
            }
            break;
        case R.id.scale_btn:
            // 点击缩放按钮计数
            com.baidu.mobstat.StatService.onEvent(this, "tumosuofang", 
                    "[Andr4.6涂抹翻译]点击缩放按钮的次数");
            // The scale hint image is shown only on the first scale tap ever: the preference flag
            // is set then, so every later tap hides it instead.
            if (!AppPreferences.getInstance(this).isOcrSmearShowScaleNoti()) {
                welcomeImage.setVisibility(View.VISIBLE);
                AppPreferences.getInstance(this).markOcrSmearShowScaleNoti();
            } else {
                welcomeImage.setVisibility(View.GONE);
            }
            // Scrawl touches are turned off and the preview image is enabled, so gestures reach
            // the zoomable image instead of drawing.
            scrawlView.setTouchable(false);
            scrawlView.setTouchable(false);
            previewImage.setEnabled(true);

            // The top bar gives way to the scale option bar until cancel or end restores it.
            topLayout.setVisibility(View.GONE);
            scaleOptionLayout.setVisibility(View.VISIBLE);
            ((PictureTransFragment) currentFragment).showScaleHint();
            break;
        case R.id.download_btn:
            // A new popup is built on each tap; whether anything is saved is decided only when it
            // is dismissed.
            DownloadPopup downloadPopup = new DownloadPopup(this);
            downloadPopup.setOnDismissListener(new DownloadDismissListener(this, downloadPopup));
            // The popup is anchored to the download button's parent view.
            downloadPopup.show((View) downloadButton.getParent());
            break;
        case R.id.camera_lang_for_word:
            // The dropdown is created once and reused, so the mode it receives is the one in
            // effect at the first tap.
            if (langDropdown == null) {
                langDropdown = new LanguageDropdown(this, mode);
                langDropdown.setOnDismissListener(new CameraDismissListener(this));
            }
            langDropdown.show(findViewById(R.id.camera_lang_for_word));
            break;
        case R.id.camera_lang:
            // 计数统计
            com.baidu.mobstat.StatService.onEvent(this, "tumo_yuyanxuanze",
                    "【涂抹翻译】单击涂抹翻译语言选择的次数");
            
            // The picker is created once and reused; each show opens it on the smear pair
            // currently stored in preferences.
            if (langPicker == null) {
                langPicker = new LangSwitchDialog(this);
                langPicker.setOnConfirmListener(new LanguagePickListener(this));
            }
            langPicker.show(appSettings.getOcrSmearFrom(), appSettings.getOcrSmearTo());
            break;
        case R.id.cancel_btn:
            // 点击缩放取消计数
            com.baidu.mobstat.StatService.onEvent(this, "suofangquxiao",
                    "[Andr4.6涂抹翻译]点击缩放中取消按钮的次数");
            
            // Unlike end_btn, cancel calls photoViewAttacher.update() before leaving scale mode; both
            // paths then re-enable scrawling, restore the top bar and hide the scale options.
            photoViewAttacher.update();
            // Scrawling is turned back on and the top bar returns; the picture fragment's label is
            // refreshed, which again assumes mode 0.
            scrawlView.setTouchable(true);
            scrawlView.setTouchable(true);
            topLayout.setVisibility(View.VISIBLE);
            scaleOptionLayout.setVisibility(View.GONE);
            ((PictureTransFragment) currentFragment).updateLanguageLabel();
            break;
        case R.id.end_btn:
            // 点击缩放完成计数
            com.baidu.mobstat.StatService.onEvent(this, "suofangwancheng",
                    "[Andr4.6涂抹翻译]点击缩放中完成按钮的次数");
            
            // Same restore steps as cancel, without the photoViewAttacher.update() call.
            scrawlView.setTouchable(true);
            scrawlView.setTouchable(true);
            topLayout.setVisibility(View.VISIBLE);
            scaleOptionLayout.setVisibility(View.GONE);
            ((PictureTransFragment) currentFragment).updateLanguageLabel();
            break;
        default:
            break;
        }
    }
        
    /**
     * 初始化界面的Label翻译
     *
     */
    final void updateLanguageLabels() {
        // Mode 0 shows the long names of the stored smear pair. Mode 1 shows pic_zh_en only when
        // the stored word source is exactly "zh"; any other value, null included, shows pic_en_zh.
        // Mode 2 changes no label.
        if (mode == 0) {
            langFromText.setText(Language.getLongLang(this, 
                    appSettings.getOcrSmearFrom()));
            langToText.setText(Language.getLongLang(this, 
                    appSettings.getOcrSmearTo()));
        } else if (mode == 1) {
            if ("zh".equals(appSettings.getOcrWordFrom())) {
                cameraLangForWord.setText(R.string.pic_zh_en);
            } else {
                cameraLangForWord.setText(R.string.pic_en_zh);
            }
        }
    }
          
    /**
     * 获取cameraView
     * 
     * @return CameraView
     */
    public final CameraView getCameraView() {
        return this.cameraView;
    }
    
    /**
     * 获取scrawlView
     * 
     * @return ScrawlView
     */
    public final ScrawView2 getScrawlView() {
        return this.scrawlView;
    }

    /**
     * 获取topLayout
     * 
     * @return FrameLayout
     */
    public final FrameLayout getTopLayout() {
        return this.topLayout;
    }

    /**
     * 获取photoViewAttacher
     * 
     * @return PhotoViewAttacher
     */
    public final PhotoViewAttacher getPhotoViewAttacher() {
        // Null until onCreate has built the attacher.
        return photoViewAttacher;
    }

    /**
     * 切换到Torch按钮
     * 
     * @param toMode 切换的模式
     */
    public final void switchToTorchButtons(final int toMode) {
        // toMode tells which button is fading out: 1 means scale, 3 means download. For example,
        // switchToTorchButtons(3) fades download out and torch in. Any other value does nothing.
        if (toMode == 1) {
            crossfadeButtons(scaleButton, torchButton);
        } else if (toMode == 3) {
            crossfadeButtons(downloadButton, torchButton);
        }
    }
    
    /**
     * 切换到Scale按钮
     * 
     * @param toMode 切换的模式
     */
    public final void switchToScaleButtons(final int toMode) {
        // toMode 0 fades torch out and 3 fades download out, with scale fading in for both; other
        // values do nothing.
        if (toMode == 0) {
            crossfadeButtons(torchButton, scaleButton);
        } else if (toMode == 3) {
            crossfadeButtons(downloadButton, scaleButton);
        }
    }

    /**
     * 动画切换到DownloadButton
     *
     */
    public final void animateToDownloadButton() {
        // Always goes from scale to download, whatever button is showing.
        crossfadeButtons(scaleButton, downloadButton);
    }
    
    /**
     * Crossfade动画
     *
     * @param from 从
     * @param to 到
     */
    private void crossfadeButtons(final ImageView from, final ImageView to) {
        LogUtil.debug("btnChangeAnim");
        
        // Only alpha is animated here; visibility is switched by AnimationEndListener once both
        // animators finish.
        com.nineoldandroids.animation.AnimatorSet animatorSet = new com.nineoldandroids.animation.AnimatorSet();
        // The explicit start values reset alpha to 1 and 0, so a button left at alpha 0 by an
        // earlier crossfade starts visible again.
        com.nineoldandroids.animation.ObjectAnimator fadeOutAlpha = com.nineoldandroids.animation.ObjectAnimator.ofFloat(from, "alpha", new float[]{1.0f, 0.0f});
        fadeOutAlpha.setDuration(1000L);
        com.nineoldandroids.animation.ObjectAnimator fadeInAlpha = com.nineoldandroids.animation.ObjectAnimator.ofFloat(to, "alpha", new float[]{0.0f, 1.0f});
        fadeInAlpha.setDuration(1000L);
        // Both 1000 ms fades run together, so the swap takes one second in total.
        animatorSet.playTogether(fadeOutAlpha, fadeInAlpha);
        animatorSet.addListener(new AnimationEndListener(this, from, to));
        animatorSet.start();
    }

    /** 一秒后收起欢迎图（计时线程上运行，切回主线程） */
    static final class WelcomeHideTask extends java.util.TimerTask {
        /**
         * Holds a strong reference to the activity until the timer runs it or discards it.
         */
        private final PictureTranslateActivity activity;

        WelcomeHideTask(PictureTranslateActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Runs on the timer's thread. It cancels the one-shot timer and posts the visibility
            // change to the main thread, because views may only be changed there.
            activity.welcomeTimer.cancel();
            activity.runOnUiThread(() -> activity.welcomeImage.setVisibility(View.GONE));
        }
    }

    /** 下载菜单关闭：选了保存时按模式保存当前画面 */
    static final class DownloadDismissListener implements android.widget.PopupWindow.OnDismissListener {
        private final PictureTranslateActivity activity;
        private final DownloadPopup popup;

        DownloadDismissListener(PictureTranslateActivity activity, DownloadPopup popup) {
            this.activity = activity;
            this.popup = popup;
        }

        @Override
        public void onDismiss() {
            // The popup reports dismissal for every close, so nothing is saved unless the save
            // choice was made.
            if (!popup.isSaveChosen()) {
                return;
            }
            // Mode 0 saves the picture result popup, mode 2 saves the object fragment view, and
            // any other mode, 1 included, saves the raw camera frame.
            if (activity.mode == 0) {
                savePictureScreenshot(activity);
            } else if (activity.mode == 2) {
                saveObjectScreenshot(activity);
            } else {
                saveCameraScreenshot(activity);
            }
        }
    }

    /** 取词方向下拉框关闭：刷新方向文字 */
    static final class CameraDismissListener implements android.widget.PopupWindow.OnDismissListener {
        private final PictureTranslateActivity activity;

        CameraDismissListener(PictureTranslateActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onDismiss() {
            // Runs on every close of the word dropdown, chosen or not, and re-reads the stored
            // word direction.
            activity.updateLanguageLabels();
        }
    }

    /** 涂抹翻译语言选定：保存并刷新文字 */
    static final class LanguagePickListener implements LangSwitchDialog.ConfirmListener {
        private final PictureTranslateActivity activity;

        LanguagePickListener(PictureTranslateActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onConfirm(String fromLang, String toLang) {
            // The new pair is stored first, so the label refresh that follows reads the new
            // values.
            activity.appSettings.setOcrSmearFrom(fromLang);
            activity.appSettings.setOcrSmearTo(toLang);
            activity.updateLanguageLabels();
            // The picker opens only from cameraLang, which is visible in mode 0; the instanceof
            // check skips the fragment refresh when another fragment is showing.
            if (activity.currentFragment instanceof PictureTransFragment) {
                ((PictureTransFragment) activity.currentFragment).updateLanguageLabel();
            }
        }
    }

    /** 按钮渐变结束：淡出的按钮隐藏，淡入的按钮显示 */
    static final class AnimationEndListener extends com.nineoldandroids.animation.AnimatorListenerAdapter {
        private final PictureTranslateActivity activity;
        private final ImageView from;
        private final ImageView to;

        AnimationEndListener(PictureTranslateActivity activity, ImageView from, ImageView to) {
            this.activity = activity;
            this.from = from;
            this.to = to;
        }

        @Override
        public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
            // The faded-out button is removed from layout and the faded-in one is made visible;
            // alpha stays at 0 and 1 respectively until the next crossfade.
            from.setVisibility(View.GONE);
            to.setVisibility(View.VISIBLE);
        }
    }
}
