/*
 * Shows a captured photo or recorded video for review and writes it to storage when the save
 * button is pressed. setShareBitmap or setVideoPath sets mediaType, and the save click handler
 * reads it to choose a path. A photo's bitmap is written directly. A video is copied from
 * Utils.getHideVideoUrl() on a CopyFileTask, whose CopyFileCallback reports the result back.
 * OrientationManager's global orientation picks the image and mask scale types and the angle of
 * the share rotate group. The host must forward onResume and onPause, and call release when done.
 * saveFinished and savedFile together decide whether a later press saves again or only shows the
 * tip.
 */
package com.baidu.baidutranslate.arface.ui.capture.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.ar.rotate.Orientation;
import com.baidu.ar.rotate.OrientationManager;
import com.baidu.ar.statistic.StatisticHelper;
import com.baidu.ar.task.CopyFileTask;
import com.baidu.ar.util.ARLog;
import com.baidu.ar.util.Res;
import com.baidu.ar.util.SystemInfoUtil;
import com.baidu.ar.util.UiThreadUtil;
import com.baidu.ar.util.Utils;
import com.baidu.baidutranslate.arface.R;
import com.baidu.baidutranslate.arface.ui.rotateview.RotateImageView;
import com.baidu.baidutranslate.arface.ui.rotateview.RotateViewGroup;
import com.baidu.baidutranslate.arface.ui.rotateview.RotateViewUtil;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class SaveView extends FrameLayout {

    /**
     * Minimum gap between accepted save presses; isClickAllowed drops any press arriving sooner.
     */
    private static long CLICK_INTERVAL_MS = 300L;

    private TextureVideoView videoView;

    private ImageView videoMaskView;

    private ImageView saveImage;

    private RotateImageView backButton, saveButton;

    private RotateViewGroup shareRotateGroup;

    /**
     * 图片or视频保存以后的路径
     */
    private File savedFile;

    /**
     * Receives back presses; release drops it.
     */
    private SaveListener saveListener;

    /**
     * Shown by showTip for three seconds, and hidden at once by onPause.
     */
    private TextView tipView;

    /** activity对象 */
    Activity activity;

    /** 禁止保存开关 */
    private boolean saveDisabled;

    /**
     * Starts at 0, so the first press is measured against the epoch and always passes the interval
     * check.
     */
    private long lastClickTime = 0;

    /**
     * 是否已保存
     */
    private boolean saveFinished = false;

    // 拷贝文件
    private CopyFileTask copyFileTask;
    /**
     * Created on first video save and kept; only copyFileTask is discarded between copies.
     */
    private CopyFileCallback copyFileCallback;

    // 图片是不是横屏图片
    boolean isLandscapeImage = false;

    /**
     * A new timer and task are built for each tip that becomes visible; cancelTimers stops both.
     */
    private Timer tipTimer;
    private TimerTask tipTimerTask;

    /**
     * 0 until setShareBitmap sets MEDIA_PIC or setVideoPath sets MEDIA_VIDEO. With 0, a save press
     * neither saves nor shows a tip.
     */
    public int mediaType = 0;
    private static final int MEDIA_PIC = 2;
    private static final int MEDIA_VIDEO = 1;

    /**
     * Global orientation in degrees captured when the mask was set. The rotate methods subtract it
     * to get the mask's rotation relative to the current orientation.
     */
    private int maskRotation = 0;

    /**
     * VideoPrepared监听
     */
    private VideoPreparedListener preparedListener;

    /**
     * Every constructor ends in initView, which inflates the layout and wires the buttons.
     */
    public SaveView(Context context) {
        super(context);
        initView(context);
    }

    public SaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SaveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void setSaveListener(SaveListener saveListener) {
        this.saveListener = saveListener;
    }

    /**
     * The bitmap is ignored when null, when saving is disabled or when the layout failed to
     * inflate. A bitmap whose shape matches the screen direction gets CENTER_CROP, and a
     * mismatched one gets FIT_CENTER. For example, a 1920x1080 bitmap in portrait is fitted.
     */
    public void setShareBitmap(final Bitmap bitmap) {
        if (bitmap != null && !saveDisabled && null != saveImage) {
            mediaType = MEDIA_PIC;
            saveImage.setImageBitmap(bitmap);
            saveImage.setVisibility(View.VISIBLE);
            // A square bitmap counts as portrait because the comparison is strict.
            isLandscapeImage = bitmap.getWidth() > bitmap.getHeight();
            if (OrientationManager.getGlobalOrientation() == Orientation.LANDSCAPE
                    || OrientationManager.getGlobalOrientation() == Orientation.LANDSCAPE_REVERSE) {
                if (!isLandscapeImage) {
                    saveImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                } else {
                    saveImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            } else {
                if (isLandscapeImage) {
                    saveImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                } else {
                    saveImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            }
        }

        // Runs even when the bitmap was ignored, so the share group still follows the current
        // orientation.
        updateShareRotation(OrientationManager.getGlobalOrientation());
    }

    /**
     * 初始化视图
     *
     * @param context
     */
    private void initView(Context context) {
        // For any other context, activity stays null and is passed as is to SystemInfoUtil.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        this.setClickable(true);// 获取到那个点击事件以后终止触摸事件的分发
        saveFinished = false;

        // Inflating with this as root attaches the layout to this view; the returned view is the
        // one searched for children.
        View saveView = View.inflate(context, R.layout.bdar_layout_save, this);
        if (saveView == null) {
            return;
        }
        tipView = (TextView) saveView.findViewById(R.id.bdar_share_view_tip);
        
        shareRotateGroup = (RotateViewGroup) saveView.findViewById(R.id.bdar_gui_share_rotate_group);

        FrameLayout contentGroup = (FrameLayout) saveView.findViewById(R.id.bdar_gui_share_content_group);
        // Consuming every touch stops it from reaching views beneath the preview.
        contentGroup.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        saveImage = (ImageView) saveView.findViewById(R.id.bdar_gui_save_img);

        backButton = (RotateImageView) saveView.findViewById(R.id.bdar_gui_titlebar_back);
        // The button disables itself only when a listener exists, so a second back tap cannot fire
        // while the host reacts.
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (saveListener != null) {
                    backButton.setEnabled(false);
                    saveListener.onBackClick();
                }
            }
        });

        saveButton = (RotateImageView) saveView.findViewById(R.id.bdar_gui_titlebar_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isClickAllowed()) {
                    return;
                }
                // First press: save according to mediaType. Later presses fall to the else branch,
                // which redoes the save only if the saved file has gone.
                if (!saveFinished) {
                    if (mediaType == MEDIA_PIC) {
                        Drawable drawable = saveImage.getDrawable();

                        // If the image holds no BitmapDrawable, nothing is written and
                        // saveFinished stays false, so the next press tries again.
                        if (drawable != null && (drawable instanceof BitmapDrawable)) {
                            Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
                            savedFile = Utils.saveBitmap(bmp);
                            Utils.broadcastMediaAdded(getContext(), savedFile);
                            saveFinished = true;
                            showTip(getContext().getString(R.string.bdar_save_finish));
                            StatisticHelper.getInstance().statisticInfo("capture_screen_save");
                        }
                    } else if (mediaType == MEDIA_VIDEO) {
                        // Disabled before the space check. On the low-space return it stays
                        // disabled until onResume, onSaveComplete or onFail enables it.
                        saveButton.setEnabled(false);
                        if (!Utils.checkSDCardSizeAvailable(200)) {
                            Toast.makeText(getContext(), Res.getString("bdar_storage_space_is_almost_full"),
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }

                        StatisticHelper.getInstance().statisticInfo("capture_video_save");

                        // The callback is kept for the view's lifetime. onPause and the end of a
                        // copy clear the task. An AsyncTask runs only once, so a cleared task is
                        // rebuilt here.
                        if (copyFileCallback == null) {
                            copyFileCallback = new CopyFileCallback(SaveView.this);
                        }
                        if (copyFileTask == null) {
                            copyFileTask = new CopyFileTask(copyFileCallback);
                        }

                        // savedFile points at the target before the copy starts; onFail resets it
                        // to null, and onSaveComplete broadcasts it.
                        String newName = Utils.generateVideoName();
                        savedFile = new File(newName);
                        copyFileTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                Utils.getHideVideoUrl(), newName);
                    }
                } else {
                    if (mediaType == MEDIA_PIC) {
                        // The photo is rewritten only if the earlier file was never created or has
                        // been deleted since.
                        if (savedFile == null || !savedFile.exists()) {
                            Drawable drawable = saveImage.getDrawable();
                            if (drawable != null && (drawable instanceof BitmapDrawable)) {
                                StatisticHelper.getInstance().statisticInfo("capture_screen_save");

                                Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
                                savedFile = Utils.saveBitmap(bmp);
                                Utils.broadcastMediaAdded(getContext(), savedFile);
                                saveFinished = true;
                            } else {
                                // With nothing to save, the state returns to unsaved, so the next
                                // press takes the first-save branch.
                                saveFinished = false;
                                savedFile = null;
                                showTip(getContext().getString(R.string.bdar_save_fail));
                                return;
                            }
                        }
                    } else if (mediaType == MEDIA_VIDEO) {
                        // The copy source must still exist as a regular file before any re-copy is
                        // tried.
                        File hideVideoFile = new File(Utils
                                .getHideVideoUrl());
                        if (!hideVideoFile.exists() || !hideVideoFile.isFile()) {
                            savedFile = null;
                            showTip(getContext().getString(R.string.bdar_save_fail));
                            return;
                        }
                        if (savedFile == null || !savedFile.exists()) {
                            saveButton.setEnabled(false);
                            if (!Utils.checkSDCardSizeAvailable(200)) {
                                Toast.makeText(getContext(), Res.getString("bdar_storage_space_is_almost_full"),
                                        Toast.LENGTH_SHORT).show();
                                return;
                            }

                            StatisticHelper.getInstance().statisticInfo("capture_video_save");

                            if (copyFileCallback == null) {
                                copyFileCallback = new CopyFileCallback(SaveView.this);
                            }
                            if (copyFileTask == null) {
                                copyFileTask = new CopyFileTask(copyFileCallback);
                            }

                            String newName = Utils.generateVideoName();
                            savedFile = new File(newName);
                            copyFileTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                    Utils.getHideVideoUrl(), newName);
                            // Returns before the shared finish tip because onSaveComplete shows it
                            // once the copy succeeds.
                            return;
                        }
                    } else {
                        // Unknown media type: the press is ignored without a tip.
                        return;
                    }
                    // Reached when a photo was rewritten or still exists, or when the saved video
                    // is still present.
                    showTip(getContext().getString(R.string.bdar_save_finish));
                }
            }
        });

        videoView = (TextureVideoView) saveView.findViewById(R.id.bdar_gui_save_video);
        // The listener holds this view so it can hide the mask once playback is ready; release
        // clears that reference.
        preparedListener = new VideoPreparedListener(SaveView.this);
        videoView.setOnPreparedListener(preparedListener);

        videoMaskView = (ImageView) saveView.findViewById(R.id.bdar_gui_save_video_mask);

        // Set up from the global orientation at construction, before any bitmap arrives, so
        // isLandscapeImage is still false here.
        applyOrientation(OrientationManager.getGlobalOrientation());
    }

    /**
     * The text is always replaced, but a timer starts only when the tip was hidden. A second tip
     * during the three seconds therefore keeps the first countdown. The timer fires on its own
     * thread and hides the tip through UiThreadUtil on the UI thread.
     */
    private void showTip(final String tip) {
        tipView.setText(tip);
        if (tipView.getVisibility() != View.VISIBLE) {
            tipView.setVisibility(View.VISIBLE);
            tipTimer = new Timer();
            tipTimerTask = new TimerTask() {
                @Override
                public void run() {
                    UiThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tipView.setVisibility(View.GONE);
                        }
                    });
                }
            };
            tipTimer.schedule(tipTimerTask, 3 * 1000L);
        }
    }

    /**
     * 恢复
     */
    public final void onResume() {
        // Playback restarts only if a video is shown. Re-enabling save also undoes a disable left
        // by a low-space return.
        if (videoView != null) {
            if (videoView.getVisibility() == View.VISIBLE) {
                videoView.start();
            }
        }
        if (saveButton != null) {
            saveButton.setEnabled(true);
        }
    }

    /**
     * 暂停
     */
    public final void onPause() {
        if (tipView != null) {
            tipView.setVisibility(View.GONE);
        }

        // cancel(true) stops a copy in progress, and nulling the task makes the next save press
        // build a fresh CopyFileTask.
        if (copyFileTask != null) {
            copyFileTask.cancel(true);
            copyFileTask = null;
        }

        cancelTimers();

        if (videoView != null) {
            if (videoView.getVisibility() == View.VISIBLE) {
                videoView.pause();
            }
        }
    }

    /**
     * The image is detached before its bitmap is recycled, so the view never draws a recycled
     * bitmap. Clearing savedFile and saveFinished means a press after release starts a first save
     * again.
     */
    public final void release() {
        saveFinished = false;
        if (saveImage != null) {
            if (saveImage instanceof ImageView) {
                ImageView imageView = ((ImageView) saveImage);
                Drawable drawable = imageView.getDrawable();
                if (drawable != null && (drawable instanceof BitmapDrawable)) {
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

                    if (null != bitmap && !bitmap.isRecycled()) {
                        imageView.setImageBitmap(null);
                        bitmap.recycle();
                    }
                }
            }
        }
        // Removes the file at Utils.getHidePictureUrl(), skipped when that path is null or empty.
        String hidePictureUrl = Utils.getHidePictureUrl();
        if (!TextUtils.isEmpty(hidePictureUrl)) {
            File hidePicFile = new File(hidePictureUrl);
            if (hidePicFile.exists()) {
                hidePicFile.delete();
            }
        }
        if (videoView != null) {
            videoView.release();
        }
        // 保存路径释放
        savedFile = null;
        if (saveListener != null) {
            saveListener = null;
        }

        cancelTimers();

        // Afterwards onPrepared leaves the mask alone and only reports the duration.
        if (preparedListener != null) {
            preparedListener.activityRef = null;
        }
    }

    /**
     * 禁止保存图片
     */
    public final void disableSave() {
        // Only setShareBitmap checks this flag; video saving is not affected.
        saveDisabled = true;
    }

    public void setSaveFinished(boolean saveFinished) {
        this.saveFinished = saveFinished;
    }

    /**
     * Buttons rotate for every orientation. PORTRAIT_REVERSE matches no branch here, so it changes
     * no scale types and reaches only updateShareRotation.
     */
    private void applyOrientation(Orientation orientation) {
        RotateViewUtil.rotateView(backButton, orientation);
        RotateViewUtil.rotateView(saveButton, orientation);

        if (orientation == Orientation.PORTRAIT) {
            rotateToPortrait();
        } else if (orientation == Orientation.LANDSCAPE) {
            rotateToLandscape();
        } else if (orientation == Orientation.LANDSCAPE_REVERSE) {
            rotateToLandscapeReverse();
        }

        updateShareRotation(orientation);
    }

    /**
     * 分享旋转角度策略
     *
     * @param orientation 当前设备方向
     */
    private void updateShareRotation(Orientation orientation) {
        // On a landscape screen the share group gets fixed angles: PORTRAIT and unmatched
        // orientations rotate as LANDSCAPE, LANDSCAPE uses 180, LANDSCAPE_REVERSE uses 0 and
        // PORTRAIT_REVERSE uses 90. Otherwise the group follows the device orientation directly.
        if (SystemInfoUtil.isScreenOrientationLandscape(activity)) {
            if (orientation == Orientation.PORTRAIT) {
                RotateViewUtil.rotateViewGroup(shareRotateGroup, Orientation.LANDSCAPE);

            } else if (orientation == Orientation.LANDSCAPE) {
                shareRotateGroup.setAngle(180);

            } else if (orientation == Orientation.LANDSCAPE_REVERSE) {
                // In these two orientations a landscape image is fitted rather than cropped,
                // whatever setShareBitmap chose.
                if(isLandscapeImage) {
                    saveImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
                shareRotateGroup.setAngle(0);

            } else if (orientation == Orientation.PORTRAIT_REVERSE) {
                if(isLandscapeImage) {
                     saveImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
                shareRotateGroup.setAngle(90);

            } else {
                RotateViewUtil.rotateViewGroup(shareRotateGroup, Orientation.LANDSCAPE);
            }

        } else {
            RotateViewUtil.rotateViewGroup(shareRotateGroup, orientation);
        }

    }

    /**
     * 配置竖屏模式
     */
    private void rotateToPortrait() {
        // Portrait crops portrait images and fits landscape ones, the mirror of the landscape
        // variants.
        if (null != shareRotateGroup) {
            if (isLandscapeImage) {
                saveImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else {
                saveImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }
        // If maskRotation is 90, this passes -90, an odd multiple of 90, so the mask is shown
        // inside the view.
        setMaskScaleType(-maskRotation);
    }

    private void rotateToLandscapeReverse() {
        if (null != shareRotateGroup) {
            if (!isLandscapeImage) {
                saveImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else {
                saveImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }
        // If maskRotation is 0, this passes -90 and the mask fits inside. If it is 90, this passes
        // -180 and the mask is cropped.
        setMaskScaleType(-90 - maskRotation);
    }

    /**
     * 配置横屏模式
     */
    private void rotateToLandscape() {
        if (null != shareRotateGroup) {
            if (!isLandscapeImage) {
                saveImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else {
                saveImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }
        // If maskRotation is 90, this passes 0 and the mask is cropped.
        setMaskScaleType(90 - maskRotation);
    }

    /**
     * Marks the media as video, so a later save copies the file instead of writing the bitmap.
     * Playback starts at once.
     */
    public void setVideoPath(String path) {
        if (videoView != null) {
            mediaType = MEDIA_VIDEO;
            videoView.setVisibility(View.VISIBLE);
            ARLog.d("bdar: play video!");
            videoView.setVideoPath(path);
            videoView.start();
        }
    }

    public void setVideoMask(Bitmap maskBitmap) {
        if (videoMaskView != null && maskBitmap != null
                && !maskBitmap.isRecycled()) {
            videoMaskView.setImageBitmap(maskBitmap);
            videoMaskView.setVisibility(View.VISIBLE);

            // The degree saved here lets later orientation changes compute how far the mask has
            // turned since capture.
            maskRotation = OrientationManager.getGlobalOrientation().getDegree();
            // A relative rotation of 0 gives CENTER_CROP.
            setMaskScaleType(0);
        }
    }

    /**
     * The parameter shadows the field. Integer division puts 90 and -90 at 1 (odd, CENTER_INSIDE),
     * 180 at 2 (even, CENTER_CROP) and 45 at 0 (CENTER_CROP). A hidden mask is left unchanged.
     */
    private void setMaskScaleType(int maskRotation) {
        if (videoMaskView != null
                && videoMaskView.getVisibility() == View.VISIBLE) {
            if (Math.abs(maskRotation / 90) % 2 == 1) {
                // 旋转角度为90度的奇数倍时使用inside
                videoMaskView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            } else {
                videoMaskView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }
    }

    /**
     * Marks the media saved, enables the button and announces savedFile to the media store. Runs
     * from CopyFileCallback.onSuccess once a video copy has finished.
     */
    private void onSaveComplete() {
        // savedFile was set when the copy started, so the broadcast announces the copied video.
        Utils.broadcastMediaAdded(getContext(), savedFile);
        saveButton.setEnabled(true);
        saveFinished = true;
        showTip(Res.getString("bdar_save_finish"));
    }

    /**
     * After cancel the timer cannot schedule again, so both references are nulled and showTip
     * builds new ones.
     */
    private void cancelTimers() {
        if (tipTimer != null) {
            tipTimer.cancel();
            tipTimer.purge();
            tipTimer = null;
        }
        if (tipTimerTask != null) {
            tipTimerTask.cancel();
            tipTimerTask = null;
        }
    }

    // 拷贝文件回调监听器
    private final class CopyFileCallback implements CopyFileTask.OnCopyFileListener {

        SaveView view;

        CopyFileCallback(SaveView view) {
            this.view = view;
        }

        @Override
        public void onSuccess() {
            // The task is cleared first because it cannot run twice, so the next save builds a new
            // one.
            if (view != null) {
                view.copyFileTask = null;
                view.onSaveComplete();
            }
        }

        @Override
        public void onFail() {
            // Restores the unsaved state and re-enables the button, so the user can press save
            // again.
            if (view != null) {
                view.copyFileTask = null;
                view.saveButton.setEnabled(true);
                view.savedFile = null;
                view.saveFinished = false;
                view.showTip(Res.getString("bdar_save_fail"));
            }
        }
    }

    /**
     * 视频准备完成后延迟隐藏并回收蒙版
     */
    private static final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

        /**
         * The view whose mask is hidden; release sets it to null.
         */
        SaveView activityRef;

        VideoPreparedListener(SaveView activity) {
            this.activityRef = activity;
        }

        @Override
        public void onPrepared(final MediaPlayer mp) {
            try {
                if (activityRef != null) {
                    final ImageView mask = activityRef.videoMaskView;
                    // Half a second after preparation the mask is emptied, its bitmap recycled
                    // after being detached, and the view hidden.
                    mask.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            final Drawable drawable = mask.getDrawable();
                            mask.setImageBitmap(null);
                            if (drawable instanceof BitmapDrawable) {
                                final Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                                if (bitmap != null && !bitmap.isRecycled()) {
                                    bitmap.recycle();
                                }
                            }
                            mask.setVisibility(View.GONE);
                        }
                    }, 500);
                }
                // The duration is reported even when activityRef is null; any exception here is
                // only printed.
                StatisticHelper.getInstance().statisticInfo("capture_video_duration", String.valueOf(mp.getDuration()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Implemented by the host to handle the back button.
     */
    public interface SaveListener {
        /**
         * 回退按钮点击事件
         */
        void onBackClick();
    }

    /**
     * Only accepted presses move lastClickTime. For example, with the last press at 1000, a press
     * at 1200 gives 200 and is rejected. One at 1350 gives 350, passes, and becomes the new
     * reference.
     */
    protected final boolean isClickAllowed() {
        long currentClickTime = System.currentTimeMillis();
        long elapsedTime = currentClickTime - lastClickTime;
        if (elapsedTime < CLICK_INTERVAL_MS) {
            return false;
        } else {
            lastClickTime = currentClickTime;
            return true;
        }
    }

}
