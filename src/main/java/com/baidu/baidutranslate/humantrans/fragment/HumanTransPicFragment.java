/*
 * Captures or loads a photo for human translation, lets the user crop a region, and saves the
 * result as a JPEG whose path goes back to the caller under "pic_trans_image_url". Three entry
 * points pick the source: launch uses the live CameraView, startWithAlbum opens
 * AlbumSelectFragment at once, and startWithPreviewPath shows an existing image in crop mode. The
 * state field, the visibility of the camera, the CropImageView and the button bars, and the
 * CropSelectionController's state change together through onClick, takePhoto and the show/enter
 * helpers. currentPicture holds the photo from the camera or album, and it is recycled when
 * replaced, on retake and on destroy.
 */
package com.baidu.baidutranslate.humantrans.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.humantrans.crop.CropImageView;
import com.baidu.baidutranslate.humantrans.data.HumanTransImageData;
import com.baidu.baidutranslate.humantrans.widget.CropSelectionController;
import com.baidu.baidutranslate.pic.util.CameraTouchListener;
import com.baidu.baidutranslate.util.OfflineResourceUtil;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.ImageUtil;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.widget.CameraView;
import com.baidu.rp.lib.widget.FocusView;
import com.baidu.rp.lib.widget.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 人工翻译拍照页
 */
public class HumanTransPicFragment extends PageFragment implements View.OnClickListener {

    private FocusView focusView;

    private CameraView cameraView;

    private ImageView cameraButton;

    private ImageView rephotoButton;

    private ImageView albumButton;

    private TextView translateButton;

    private ImageView flashLightButton;

    /**
     * Created only in camera mode, when there is no preview path. It handles focus touches and
     * turns a long press into takePhoto.
     */
    private CameraTouchListener cameraTouchListener;

    /** 当前图片 */
    private Bitmap currentPicture;
    /** 预览图原图 */
    private Bitmap previewBitmap;
    /** 预览图裁剪完之后的图 */
    private Bitmap croppedBitmap;

    private ImageView selectSelectionButton;
    private TextView ocrBottomHintText;

    private View framePicTop, linearPicBottom;
    private CropImageView cropImageView;
    /**
     * Built from the top and bottom preview frames; its click listener is this fragment.
     */
    private CropSelectionController cropSelectionController;

    // 当前截屏图路径
    private String previewPicPath;
    
    /**
     * showCropMode sets 0, enterSelectionMode sets 1 and showSelectionHint sets 2;
     * select_selection_btn acts only in states 1 and 2.
     */
    private int state = 0;    // 0:拍照 1:框选 2:确认翻译

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_human_trans_pic, container, false);
        cropImageView = (CropImageView) rootView.findViewById(R.id.crop_imageview);

        cameraView = (CameraView) rootView.findViewById(R.id.camera_view);
        focusView = (FocusView) rootView.findViewById(R.id.focus_view);

        ImageView cancelButton = (ImageView) rootView.findViewById(R.id.close_btn);
        cameraButton = (ImageView) rootView.findViewById(R.id.camera_btn);
        rephotoButton = (ImageView) rootView.findViewById(R.id.rephoto_btn);
        albumButton = (ImageView) rootView.findViewById(R.id.album_btn);
        translateButton = (TextView) rootView.findViewById(R.id.translate_btn);

        flashLightButton = (ImageView) rootView.findViewById(R.id.flash_light_btn);

        selectSelectionButton = (ImageView) rootView.findViewById(R.id.select_selection_btn);
        ocrBottomHintText = (TextView) rootView.findViewById(R.id.ocr_bottom_hint_text);
        framePicTop = rootView.findViewById(R.id.frame_pic_top);
        linearPicBottom = rootView.findViewById(R.id.linear_pic_bottom);
        View topSelection = rootView.findViewById(R.id.frame_preview_top);
        View bottomSelection = rootView.findViewById(R.id.frame_preview_bottom);
        cropSelectionController = new CropSelectionController(topSelection, bottomSelection);
        cropSelectionController.setClickListener(this);

        cancelButton.setOnClickListener(this);
        rephotoButton.setOnClickListener(this);
        albumButton.setOnClickListener(this);
        flashLightButton.setOnClickListener(this);
        selectSelectionButton.setOnClickListener(this);

        cameraButton.setOnClickListener(this);

        translateButton.setOnClickListener(this);

        // start_album opens the album before the camera is set up. The preview path is read
        // afterwards, so both keys may be combined.
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("start_album") && args.getBoolean("start_album")) {
                openAlbum();
            }
            previewPicPath = args.getString("preview_pic_path");
        }
        // With no preview path the page runs as a camera. The preview is forced on after a 2000 ms
        // delay, and a long press on the camera view takes a photo.
        if (TextUtils.isEmpty(previewPicPath)) {
            cameraView.setCameraMode(true);
            cameraView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    restartPreview();
                }
            }, 2000);
            cameraTouchListener = new CameraTouchListener(getActivity(), cameraView, focusView);
            cameraTouchListener.setLongClickListener(new CameraTouchListener.LongClickListener() {
                @Override
                public void onLongClick() {
                    takePhoto();
                }
            });
        } else {
            // With a preview path the page starts in crop mode on that image, decoded down to
            // about the screen width. The crop view gets its click listener, which saves and
            // returns, only when decoding succeeded.
            showCropMode();
            previewBitmap = ImageUtil.decodeSampledFile(previewPicPath, DensityUtil.getScreenWidth(), -1);
            if (previewBitmap != null) {
                cropImageView.setImageBitmap(previewBitmap);
                cropImageView.setOnClickListener(this);
            }
        }
        return rootView;
    }

    /**
     * onActivityResult also forces the preview for requests other than the album pick.
     */
    private void restartPreview() {
        cameraView.forcePreview(true);
    }

    /**
     * Crop mode over a preview image: the camera and both bars are hidden, and the crop view is
     * shown but locked until enterSelectionMode unlocks it.
     */
    private void showCropMode() { // 0
        state = 0;
        cameraView.setVisibility(View.GONE);
        focusView.setVisibility(View.GONE);
        framePicTop.setVisibility(View.GONE);
        linearPicBottom.setVisibility(View.GONE);
        cropImageView.setVisibility(View.VISIBLE);
        cropImageView.lock();
        cropSelectionController.showInitState();
    }

    /**
     * Unlocks the crop view so a selection can be dragged; the controller's active state and the
     * hidden bars mark this mode.
     */
    private void enterSelectionMode() { // 1
        state = 1;
        cropSelectionController.showActiveState();
        framePicTop.setVisibility(View.GONE);
        linearPicBottom.setVisibility(View.GONE);
        cropImageView.unlock();
    }

    /**
     * Shows the crop view with the retake, translate and selection buttons in place of the capture
     * controls, plus a hint that hides itself after 3000 ms. Pending hides are removed first, so a
     * repeated call restarts the 3 s countdown instead of an earlier one cutting it short.
     * getHandler is null while the view is detached, and the removal is skipped then.
     */
    private void showSelectionHint() { // 2
        state = 2;
        cropImageView.setVisibility(View.VISIBLE);
        cameraButton.setVisibility(View.GONE);
        albumButton.setVisibility(View.GONE);
        flashLightButton.setVisibility(View.GONE);
        rephotoButton.setVisibility(View.VISIBLE);
        translateButton.setVisibility(View.VISIBLE);
        selectSelectionButton.setVisibility(View.VISIBLE);
        selectSelectionButton.setImageResource(R.drawable.pic_select_selection_active_selector);
        ocrBottomHintText.setVisibility(View.VISIBLE);
        ocrBottomHintText.setText(R.string.select_selection_hint_1);
        if (ocrBottomHintText.getHandler() != null) {
            ocrBottomHintText.getHandler().removeCallbacks(hideHintRunnable);
        }
        ocrBottomHintText.postDelayed(hideHintRunnable, 3000);
    }

    /**
     * Only hides the hint. It is posted by showSelectionHint and by the cancel-selection branch of
     * onClick.
     */
    private Runnable hideHintRunnable = new Runnable() {
        @Override
        public void run() {
            if (ocrBottomHintText != null) {
                ocrBottomHintText.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.close_btn:
            finish();
            break;
        case R.id.camera_btn:
            takePhoto();
            break;
        // Returns to live capture: the preview restarts, state becomes 0, the capture controls are
        // shown and the crop controls hidden. The last photo is recycled and cleared so that
        // translate and takePhoto don't reuse it.
        case R.id.rephoto_btn:
            cameraView.setCameraMode(true);
            cameraView.startPreview();
            cameraView.startPreview();
            state = 0;
            cropSelectionController.hideTopViews();
            framePicTop.setVisibility(View.VISIBLE);
            linearPicBottom.setVisibility(View.VISIBLE);
            cropImageView.setVisibility(View.GONE);
            cameraButton.setVisibility(View.VISIBLE);
            albumButton.setVisibility(View.VISIBLE);
            flashLightButton.setVisibility(View.VISIBLE);
            rephotoButton.setVisibility(View.GONE);
            translateButton.setVisibility(View.GONE);
            selectSelectionButton.setVisibility(View.GONE);
            ocrBottomHintText.setVisibility(View.GONE);
            if (currentPicture != null && !currentPicture.isRecycled()) {
                currentPicture.recycle();
                currentPicture = null;
            }
            break;
        case R.id.album_btn:
            openAlbum();
            break;
        case R.id.flash_light_btn:
            // The flash toggles between type 3, shown with the light-on icon, and type 0, shown
            // with the light-off icon. Any failure from the camera is only printed.
            try {
                if (cameraView == null) {
                    return;
                }
                if (cameraView.getFlashType() == 3) {
                    cameraView.setFlashType(0);
                    flashLightButton.setImageResource(R.drawable.ocr_light_off_selector);
                } else {
                    cameraView.setFlashType(3);
                    flashLightButton.setImageResource(R.drawable.ocr_light_on_selector);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;

        case R.id.select_selection_btn:
            // From state 1 the selection is confirmed, and showSelectionHint moves the page to
            // state 2 with the active icon.
            if (state == 1) { // 确认框选
                cropImageView.unlock();
                showSelectionHint();
                StatService.onEvent(getActivity(), "human_photo_kx",
                        "[\u4eba\u7ffb]\u56fe\u7247\u6846\u9009\u65f6\u65b0\u5efa\u6309\u94ae\u7684\u70b9\u51fb\u6b21\u6570 \u6846\u9009");
            } else if (state == 2) { // 取消框选 -- 重绘
                // Back to state 1: the bars are shown with the inactive icon and the second hint
                // text, and the crop view is locked.
                state = 1;
                cropSelectionController.hideTopViews();

                framePicTop.setVisibility(View.VISIBLE);
                linearPicBottom.setVisibility(View.VISIBLE);
                cropImageView.setVisibility(View.VISIBLE);
                cameraButton.setVisibility(View.GONE);
                albumButton.setVisibility(View.GONE);
                flashLightButton.setVisibility(View.GONE);
                rephotoButton.setVisibility(View.VISIBLE);
                translateButton.setVisibility(View.VISIBLE);

                selectSelectionButton.setVisibility(View.VISIBLE);
                selectSelectionButton.setImageResource(R.drawable.pic_select_selection_inactive_selector);
                ocrBottomHintText.setVisibility(View.VISIBLE);
                ocrBottomHintText.setText(R.string.select_selection_hint_2);
                if (ocrBottomHintText.getHandler() != null) {
                    ocrBottomHintText.getHandler().removeCallbacks(hideHintRunnable);
                }
                ocrBottomHintText.postDelayed(hideHintRunnable, 3000);
                cropImageView.lock();
                StatService.onEvent(getActivity(), "human_photo_kx",
                        "[\u4eba\u7ffb]\u56fe\u7247\u6846\u9009\u65f6\u65b0\u5efa\u6309\u94ae\u7684\u70b9\u51fb\u6b21\u6570 \u53d6\u6d88\u6846\u9009");
            }
            break;

        case R.id.translate_btn: { // 确定-图片翻译
            // When the crop view is visible, the selected region is saved; otherwise the whole
            // currentPicture is. A null image from either source makes saveAndReturn do nothing.
            if (cropImageView.getVisibility() == View.VISIBLE) {
                Bitmap croppedImage = cropImageView.getCroppedImage();
                saveAndReturn(croppedImage);
            } else {
                saveAndReturn(currentPicture);
            }
            break;
        }

        case R.id.tv_crop_pic: // 裁剪
            enterSelectionMode();
            break;

        case R.id.iv_selection_icon:
            // This branch follows the controller's own state, not the fragment's. Controller state
            // 2 returns to a locked preview with fragment state 2, and controller state 3 enters
            // selection mode.
            if (cropSelectionController.getState() == 2) { // 取消截屏 -- 预览状态
                StatService.onEvent(getActivity(), "human_photo_kx",
                        "[\u4eba\u7ffb]\u56fe\u7247\u6846\u9009\u65f6\u65b0\u5efa\u6309\u94ae\u7684\u70b9\u51fb\u6b21\u6570 \u53d6\u6d88\u6846\u9009");
                state = 2;
                cropSelectionController.showInactiveState();
                framePicTop.setVisibility(View.GONE);
                linearPicBottom.setVisibility(View.GONE);
                cropImageView.lock();
            } else if (cropSelectionController.getState() == 3) { // 裁剪模式-- 框选模式
                StatService.onEvent(getActivity(), "human_photo_kx",
                        "[\u4eba\u7ffb]\u56fe\u7247\u6846\u9009\u65f6\u65b0\u5efa\u6309\u94ae\u7684\u70b9\u51fb\u6b21\u6570 \u6846\u9009");
                enterSelectionMode();
            }
            break;

        case R.id.iv_preview_back:
            // Drops back to crop mode without applying a selection.
            showCropMode();
            break;

        case R.id.tv_crop_finish: // 预览页
            StatService.onEvent(getActivity(), "tuwen_viewcut",
                    "[\u4eba\u7ffb]\u56fe\u7247\u7f29\u7565\u56fe\u9884\u89c8\u9875\u70b9\u51fb\u622a\u53d6\u7684\u6b21\u6570");
            // A null crop leaves the current image in place. Otherwise croppedBitmap replaces the
            // displayed image and from then on differs from previewBitmap, which the crop view
            // click uses to decide whether to save.
            Bitmap croppedImage = cropImageView.getCroppedImage();
            if (croppedImage != null) {
                croppedBitmap = croppedImage;
                cropImageView.setImageBitmap(croppedBitmap);
            }
            showCropMode();
            break;

        case R.id.crop_imageview:
            // The file name is the human-translation prefix plus the local time to the second and
            // ".jpg". With the new file, the result also carries the original preview path under
            // "pic_trans_image_url_ori". The page closes either way; when nothing was saved, no
            // result is set.
            if (previewBitmap != croppedBitmap) { // 说明有裁剪
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());
                String fileName = OfflineResourceUtil.getHumanTransPrefix(getActivity())
                        + simpleDateFormat.format(new Date()) + ".jpg";
                if (ImageUtil.saveAsJpeg(croppedBitmap, fileName, false)) {
                    Intent intent = new Intent();
                    intent.putExtra("pic_trans_image_url", fileName);
                    intent.putExtra("pic_trans_image_url_ori", previewPicPath);
                    setResult(Activity.RESULT_OK, intent);
                }
            }
            finish();
            break;
        }
    }

    /**
     * Takes the rotated camera frame as the new currentPicture and moves to state 2 through
     * showSelectionHint. A type-3 flash is reset to 0 first. The old bitmap is recycled only after
     * the crop view shows the new one, and only if it is a different object, so the view is never
     * left holding a recycled bitmap. Any exception is printed, and the page stays as it was at
     * the failing step.
     */
    private void takePhoto() {
        if (cameraView == null) {
            return;
        }
        try {
            Bitmap oldPicture = null;
            if (null != currentPicture && !currentPicture.isRecycled()) {
                oldPicture = currentPicture;
                currentPicture = null;
            }

            int flashType = cameraView.getFlashType();
            if (flashType == 3) {
                cameraView.setFlashType(0);
                flashLightButton.setImageResource(R.drawable.ocr_top_icon_light_off_selector);
            }

            currentPicture = cameraView.getRotatedPicture(cameraView.getCameraOritation());// 获取图片
            Logger.logInfo("mCurrentPicture = " + currentPicture);

            cropImageView.setImageBitmap(currentPicture);
            if (oldPicture != null && oldPicture != currentPicture) {
                oldPicture.recycle();
            }
            cropImageView.unlock();

            // Leaving camera mode and stopping the preview keeps the captured frame on screen.
            cameraView.setCameraMode(false);
            cameraView.stopPreview();

            showSelectionHint();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a type-3 flash off and stops the preview before leaving. The album page is launched
     * with a limit of 1 image, and its result comes back to onActivityResult under request 9234.
     */
    private void openAlbum() {
        if (cameraView.getFlashType() == 3) {
            cameraView.setFlashType(0);
            flashLightButton.setImageResource(R.drawable.ocr_light_off_selector);
        }
        cameraView.stopPreview();

        AlbumSelectFragment.launch(getActivity(), 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recycles currentPicture unless it is null or already recycled.
        if (currentPicture != null && !currentPicture.isRecycled()) {
            currentPicture.recycle();
        }
    }

    /**
     * Writes the bitmap to a timestamp-named JPEG and finishes with result code 1001 and the path
     * under "pic_trans_image_url". A null bitmap or a failed write leaves the page open with no
     * result.
     */
    private void saveAndReturn(Bitmap saveBitmap) {
        if (saveBitmap != null) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());
            String fileName = OfflineResourceUtil.getHumanTransPrefix(getActivity())
                    + simpleDateFormat.format(new Date()) + ".jpg";
            if (ImageUtil.saveAsJpeg(saveBitmap, fileName, false)) {
                Intent intent = new Intent();
                intent.putExtra("pic_trans_image_url", fileName);
                setResult(1001, intent);
                finish();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the album page's request 9234 is handled as a picked image; any other request forces
        // the preview back on. If there is no data or the pick was cancelled, the page closes.
        if (requestCode == 9234) {
            if (data != null && resultCode == Activity.RESULT_OK) {
                // Only the first picked image is used. A missing list, an empty list or an empty
                // path counts as an error, as does a file that fails to decode, and both cases
                // restart the camera preview.
                ArrayList<HumanTransImageData> picked = data.getParcelableArrayListExtra("pic_trans_image_url");
                String filePath = picked == null || picked.isEmpty() ? null : picked.get(0).imageUrl;
                if (TextUtils.isEmpty(filePath)) {
                    ToastUtils.show(R.string.get_photo_error, 0);
                    cameraView.startPreview();
                    return;
                }
                Bitmap photo = ImageUtil.decodeSampledFile(filePath, DensityUtil.getScreenWidth(), -1);
                if (photo == null) {
                    ToastUtils.show(R.string.get_photo_error, 0);
                    cameraView.startPreview();
                    return;
                }

                // The page moves to state 2 with the decoded photo as currentPicture and the
                // preview stopped.
                showSelectionHint();
                currentPicture = photo;
                cropImageView.setImageBitmap(currentPicture);
                cameraView.stopPreview();

                DensityUtil.init(getActivity());
            } else {
                finish();
            }
        } else {
            cameraView.forcePreview(true);
        }
    }

    /**
     * Plain camera start. Request 1000 is shared with startWithAlbum, so the caller cannot tell
     * the two apart by request code.
     */
    public static void launch(Activity activity) {
        IOCFragmentActivity.startPageForResult(activity, HumanTransPicFragment.class, null, 1000);
    }

    public static void startWithAlbum(Activity activity) {
        Bundle args = new Bundle();
        args.putBoolean("start_album", true);
        IOCFragmentActivity
                .startPageForResult(activity, HumanTransPicFragment.class, args, 1000);
    }

    /**
     * Request 1002 marks the preview-path start. In this mode the crop view click returns
     * RESULT_OK with both paths, whereas saveAndReturn uses result code 1001.
     */
    public static void startWithPreviewPath(Activity activity, String path) {
        Bundle args = new Bundle();
        args.putString("preview_pic_path", path);
        IOCFragmentActivity.startPageForResult(activity, HumanTransPicFragment.class, args,
                1002);
    }
}
