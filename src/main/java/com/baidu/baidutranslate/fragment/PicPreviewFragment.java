/*
 * Shows one image full-screen with zoom, loaded from a URL or a local file, and lets the user save
 * a copy into the pictures directory. Callers go through openPreview or startPreview, which put a
 * PicPreviewConfig into the page arguments under "key_config". onCreate reads it back, checks it,
 * and hands the path to the image view. Base64 input is first decoded into a timestamped ".base"
 * file, then previewed as a local file. The view's load callbacks control the rest: success hides
 * the progress layout and enables saving, while failure falls back to a placeholder.
 */
package com.baidu.baidutranslate.fragment;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.baidutranslate.App;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.common.util.CollectionUtils;
import com.baidu.baidutranslate.common.util.FileUtils;
import com.baidu.baidutranslate.common.util.permission.PermissionCodes;
import com.baidu.baidutranslate.common.util.permission.PermissionDialogs;
import com.baidu.baidutranslate.common.util.permission.PermissionRequest2;
import com.baidu.baidutranslate.common.view.GifImageView;
import com.baidu.baidutranslate.common.view.LoadingView2;
import com.baidu.baidutranslate.common.view.pic.PicViewController;
import com.baidu.rp.lib.base.BaseApplication;
import com.baidu.rp.lib.util.ImageUtil;
import com.baidu.rp.lib.widget.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 大图预览Fragment
 */
public class PicPreviewFragment extends PageFragment implements View.OnClickListener,
        GifImageView.LoadCallback, PicViewController.OnCloseClickListener {

    private PicViewController picController;
    private GifImageView imageView;
    private TextView saveView;

    private LinearLayout progressLayout;
    private LoadingView2 progressHelper;

    private PicPreviewConfig config;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        setContentView(R.layout.fragment_pic_preview);
        imageView = (GifImageView) findViewById(R.id.iv_preview);
        saveView = (TextView) findViewById(R.id.tv_save_pic);
        progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
        // If building the loading view throws, progressLayout stays without children, and
        // showProgressBar then leaves it hidden because it checks the child count.
        try {
            progressHelper = new LoadingView2(getContext());
            progressLayout.addView(progressHelper.getView());
        } catch (Exception e) {
            e.printStackTrace();
        }

        picController = new PicViewController(imageView);
        picController.setOnCloseClickListener(this);
        picController.setZoomable(true);

        // Save stays disabled until onLoadSucceeded, so a tap can only reach saveImage once the
        // view has a loaded resource.
        if (saveView != null) {
            saveView.setEnabled(false);
            saveView.setOnClickListener(this);
        }

        // The callback is registered before setUrl or setFile below, so the load result comes back
        // to this fragment.
        if (imageView != null) {
            imageView.setLoadCallback(this);
        }

        showProgressBar();


        // Missing arguments give a null config; the -1 and "" defaults then fail the check below.
        // For example, a base64 config whose write failed has type 2 and path "", so resetPreview
        // runs and no load starts.
        config = getArguments() == null ? null :
                (PicPreviewConfig) getArguments().getParcelable("key_config");
        int type = config == null ? -1 : config.type;
        String path = config == null ? "" : config.path;
        if (config == null || imageView == null || !PicPreviewConfig.isValidType(type)
                || TextUtils.isEmpty(path)) {
            // 配置信息无效，重置预览界面
            resetPreview();
            return;
        }
        // 1: 网络地址加载, 2: 本地文件加载
        if (type == 1) {
            imageView.setUrl(path);
        } else if (type == 2) {
            imageView.setFile(new File(path));
        }
    }

    /**
     * Shows the placeholder drawable, refreshes the controller, and turns off zoom and saving. It
     * is used both for an invalid config and from onLoadFailed.
     */
    private void resetPreview() {
        if (imageView != null) {
            imageView.setImageResource(R.drawable.feed_default_image);
        }
        if (picController != null) {
            picController.update();
            picController.setZoomable(false);
        }
        if (saveView != null) {
            saveView.setEnabled(false);
        }
    }

    @Override
    public void showProgressBar() {
        // Shows the layout only when the loading view was actually added during onCreate.
        if (progressLayout != null && progressLayout.getChildCount() != 0) {
            progressLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideProgressBar() {
        if (progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // saveImage is passed as the action of the base page's permission request for write
        // storage, along with the pre-hint title and description strings.
        if (v == saveView) {
            String desc = getString(R.string.permission_pre_hint_desc_storage_write);
            String title = getString(R.string.permission_pre_hint_title_storage_write);
            permissionRequest(this::saveImage, title, desc, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    private void saveImage() {
        if (imageView == null) {
            ToastUtils.show(R.string.save_failed);
            return;
        }
        // The file behind the displayed image is the copy source; it must pass
        // FileUtils.isValidFile or the save is abandoned with a failure toast.
        File res = imageView.getResourceFile();
        if (!FileUtils.isValidFile(res)) {
            ToastUtils.show(R.string.save_failed);
            return;
        }
        // The name is only precise to the second. Two saves in the same second map to the same
        // path, and copyFile deletes the earlier file before writing.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());
        // The extension comes from whether the view decoded a GIF, not from the source file's
        // name.
        String extName = imageView.isGifLoaded() ? ".gif" : ".jpg";
        String newAbsoluteFileName = ImageUtil.getPicturesDirectory() + "/" + sdf.format(new Date()) + extName;
        copyFile(newAbsoluteFileName, res);
        ImageUtil.scanMediaFile(getContext(), newAbsoluteFileName);
    }

    /**
     * Creates missing parent directories, replaces any existing file, and writes all bytes in one
     * call. It returns false on any exception, and the stream is closed in finally either way.
     * fromBase64 uses the result to decide whether to keep the path.
     */
    private static boolean writeBytesToFile(String filePath, byte[] data) {
        FileOutputStream output = null;
        try {
            File file = new File(filePath);
            File parentDir = file.getParentFile();
            if (!parentDir.exists()) {
                parentDir.mkdirs();
            }
            if (file.exists()) file.delete();
            file.createNewFile();
            output = new FileOutputStream(file);
            output.write(data);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            CollectionUtils.closeQuietly(output);
        }
    }

    /**
     * Replaces the destination the same way as writeBytesToFile, then streams the source in
     * 2048-byte chunks. For example, a 5000-byte file is read as 2048, 2048 and 904 bytes, then -1
     * ends the loop. Success and failure are reported only by toast, so the caller gets no result.
     */
    private static void copyFile(String desPath, File src) {
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            File out_file = new File(desPath);
            File parentDir = out_file.getParentFile();
            if (!parentDir.exists()) {
                parentDir.mkdirs();
            }
            if (out_file.exists()) out_file.delete();
            out_file.createNewFile();

            in = new FileInputStream(src);
            out = new FileOutputStream(out_file);
            int c;
            byte buffer[] = new byte[2048];
            while ((c = in.read(buffer)) != -1) {
                out.write(buffer, 0, c);
            }
            ToastUtils.show(R.string.ocr_save_pic_successfully, Toast.LENGTH_SHORT);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(R.string.save_failed);
        } finally {
            CollectionUtils.closeQuietly(in);
            CollectionUtils.closeQuietly(out);
        }
    }

    @Override
    public final void onCloseClick(View view) {
        finish();
    }

    @Override
    public final void onLoadSucceeded(String s) {
        hideProgressBar();
        if (picController != null) {
            picController.update();
        }
        if (saveView != null) {
            saveView.setEnabled(true);
        }
    }

    @Override
    public final void onLoadFailed(String s) {
        hideProgressBar();
        resetPreview();
    }

    @Override
    public void onPermissionDenied(String[] permissions) {
        super.onPermissionDenied(permissions);
        BaseApplication.getInstance();
        boolean isSave = PermissionCodes.isSameRequest(permissions,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        if (isSave) {
            ToastUtils.show(R.string.permission_rationale_storage_message);
        }
    }

    @Override
    public void showNeverAskDialog(String[] permissions) {
        super.showNeverAskDialog(permissions);
        BaseApplication.getInstance();
        boolean isSave = PermissionCodes.isSameRequest(permissions,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        if (isSave) {
            PermissionDialogs.showSettingsDialog(getContext(),
                    new PermissionDialogs.DialogCallback() {
                        @Override
                        public final void onCancel() {
                            ToastUtils.show(R.string.permission_never_ask_storage_message);
                        }

                        @Override
                        public final void onConfirm() {
                        }
                    }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void showRationaleDialog(PermissionRequest2 request, String[] permissions) {
        super.showRationaleDialog(request, permissions);
        BaseApplication.getInstance();
        boolean isSave = PermissionCodes.isSameRequest(permissions,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        if (isSave) {
            request.retry();
        }
    }

    /**
     * 打开大图预览Fragment
     */
    public static void openPreview(Context context, String imgType, String path, String base64) {
        // Only "url" and "base64" are handled; any other imgType opens nothing. Both branches mark
        // the config with source 1.
        if ("url".equals(imgType)) {
            PicPreviewConfig config = PicPreviewConfig.fromUrl(path);
            config.source = 1;
            startPreview(context, config);
        } else if ("base64".equals(imgType)) {
            PicPreviewConfig config = PicPreviewConfig.fromBase64(base64);
            config.source = 1;
            startPreview(context, config);
        }
    }

    /**
     * 打开大图预览Fragment
     */
    public static void startPreview(Context context, PicPreviewConfig config) {
        // A null context returns without opening anything. The full-screen flag goes in the same
        // Bundle as the config.
        if (context == null) return;
        Bundle args = new Bundle();
        args.putParcelable("key_config", config);
        args.putBoolean("activity_full_screen", true);
        IOCFragmentActivity.startPage(context, PicPreviewFragment.class, args);
    }

    /**
     * Parcelable so it can travel in the page arguments. The private constructor leaves fromUrl,
     * fromBase64 and the Parcel constructor as the only ways to build one.
     */
    public static class PicPreviewConfig implements Parcelable {
        // 1: 网络地址, 2: 本地文件
        public int type;
        public String path;
        public int source;

        private PicPreviewConfig() {
        }

        /**
         * Only types 1 and 2 are accepted; onCreate rejects anything else, including its -1
         * default.
         */
        static boolean isValidType(int type) {
            return type == 2 || type == 1;
        }

        public static PicPreviewConfig fromUrl(String url) {
            PicPreviewConfig config = new PicPreviewConfig();
            config.path = url;
            config.type = 1;
            return config;
        }

        /**
         * Always returns type 2. The path is the decoded temp file, or "" when the input is empty
         * or the write fails, and onCreate treats "" as invalid.
         */
        public static PicPreviewConfig fromBase64(String base64OrData) {
            PicPreviewConfig config = new PicPreviewConfig();
            config.type = 2;
            if (TextUtils.isEmpty(base64OrData)) {
                config.path = "";
                return config;
            }
            // 兼容带前缀的完整base64和只有数据部分的情况
            String[] parts = base64OrData.split(",");
            String data = parts.length == 2 ? parts[1] : base64OrData;
            File external = App.getApp().getExternalFilesDir(Environment.DIRECTORY_DCIM);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss",
                    Locale.getDefault());
            // The file goes in the app's external DCIM files directory. The name is precise only
            // to the second, so a second decode in the same second overwrites the first.
            File temp_file = new File(external, formatter.format(new Date()) + ".base");
            boolean success = writeBytesToFile(temp_file.getAbsolutePath(),
                    Base64.decode(data, Base64.DEFAULT));
            config.path = success ? temp_file.getAbsolutePath() : "";
            return config;
        }

        /**
         * Reads type, path and source in the same order writeToParcel writes them; changing one
         * side requires the same change on the other.
         */
        PicPreviewConfig(Parcel in) {
            this.type = in.readInt();
            this.path = in.readString();
            this.source = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.type);
            dest.writeString(this.path);
            dest.writeInt(this.source);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Required for getParcelable in onCreate to rebuild the config from the arguments Bundle.
         */
        public static final Parcelable.Creator<PicPreviewConfig> CREATOR =
                new Parcelable.Creator<PicPreviewConfig>() {
                    @Override
                    public PicPreviewConfig createFromParcel(Parcel source) {
                        return new PicPreviewConfig(source);
                    }

                    @Override
                    public PicPreviewConfig[] newArray(int size) {
                        return new PicPreviewConfig[size];
                    }
                };
    }
}
