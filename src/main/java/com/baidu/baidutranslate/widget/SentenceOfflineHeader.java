/*
 * Drives the header above the sentence list that offers one language's offline pack for download,
 * update, pause, resume, cancel and delete. bind reads the local files, the download record and
 * the download manager's state to pick one of five display states. Each state is set by a show
 * method that toggles the same buttons, and bind then registers a listener for the pack URL. The
 * listener forwards progress, completion and errors as messages to a DownloadHandler, which
 * updates the progress view or starts extracting the downloaded zip with an UnzipListener. Button
 * clicks go through onClick, which checks the network, storage and Wi-Fi before any download
 * begins.
 */
package com.baidu.baidutranslate.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.data.DaoFactory;
import com.baidu.baidutranslate.common.data.DownloadInfoDao;
import com.baidu.baidutranslate.common.data.DownloadInfoDaoExtend;
import com.baidu.baidutranslate.common.data.model.DownloadInfo;
import com.baidu.baidutranslate.common.download.DownloadListener2;
import com.baidu.baidutranslate.common.download.DownloadManager;
import com.baidu.baidutranslate.common.util.TranslatePrefs;
import com.baidu.baidutranslate.common.view.StandardDialog;
import com.baidu.baidutranslate.data.model.OffLineData;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.util.OfflineResourceUtil;
import com.baidu.baidutranslate.util.SpeedFormatter;
import com.baidu.baidutranslate.util.TranslateHelper;
import com.baidu.baidutranslate.wordbook.widget.DownloadProgressView;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.widget.ToastUtils;

import java.io.File;

public final class SentenceOfflineHeader implements View.OnClickListener {
    /**
     * These fields are package-visible so UnzipListener can read context, prefs and offlineData.
     * offlineData stays null until bind receives a pack.
     */
    Context context;
    AppPreferences prefs;
    OffLineData offlineData;

    private View rootView;
    private View offlineLayout;
    private ImageView banner;
    private TextView titleText;
    private TextView sizeText;
    private TextView downloadedText;
    private ImageView deleteBtn;
    private ImageView downloadBtn;
    private ImageView updateBtn;
    private ImageView cancelBtn;
    private DownloadProgressView progressView;

    /**
     * 语言类型下标 <br/>
     * 0：英语（默认）；<br/>1：日语；<br/>2：韩语；<br/>3：俄语；<br/>4：泰语；<br/>5：法语；<br/>6：西班牙语；<br/>7：德语
     */
    private int langIndex;

    /** 状态  0：未下载，1：下载中， 2：暂停，3：已下载, 4:插件更新*/
    private int state = 0;

    /** 按语言下标缓存的下载消息Handler */
    private SparseArray<DownloadHandler> handlers = new SparseArray<DownloadHandler>();
    /** 按语言下标缓存的下载监听器 */
    private SparseArray<OfflineDownloadListener> listeners = new SparseArray<OfflineDownloadListener>();

    /**
     * This handler is built with the no-argument constructor, so it posts to the looper of the
     * thread that creates the header. UnzipListener posts its view updates here, and it is also
     * passed to deleteDirAndNotify.
     */
    Handler mainHandler = new Handler();

    /**
     * Inflates the header, looks up its views, routes all five clickable controls to onClick and
     * sets the banner for langIndex. The offline area stays as inflated until bind is called.
     */
    public SentenceOfflineHeader(Context context, int langIndex) {
        this.context = context;
        this.langIndex = langIndex;

        prefs = AppPreferences.getInstance(this.context);
        rootView = LayoutInflater.from(SentenceOfflineHeader.this.context).inflate(R.layout
                .widget_sentence_first_header, null);

        offlineLayout = rootView.findViewById(R.id.sentence_offline_layout);
        banner = (ImageView) rootView.findViewById(R.id.sentence_banner);
        titleText = (TextView) rootView.findViewById(R.id.offline_title_text);
        sizeText = (TextView) rootView.findViewById(R.id.sentence_offline_size_text);
        downloadedText = (TextView) rootView.findViewById(R.id.sentence_offline_downloaded_text);
        deleteBtn = (ImageView) rootView.findViewById(R.id.sentence_offline_delete_btn);
        downloadBtn = (ImageView) rootView.findViewById(R.id.sentence_offline_download_btn);
        updateBtn = (ImageView) rootView.findViewById(R.id.sentence_offline_update_btn);
        cancelBtn = (ImageView) rootView.findViewById(R.id.sentence_offline_cancel_btn);
        progressView = (DownloadProgressView) rootView.findViewById(R.id
                .sentence_offline_progress_view);

        progressView.setPaintColor(Color.WHITE);
        progressView.invalidate();

        deleteBtn.setOnClickListener(this);
        downloadBtn.setOnClickListener(this);
        updateBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        progressView.setOnClickListener(this);

        updateBanner();
    }

    /**
     * 绑定数据
     * @param data
     */
    public final void bind(OffLineData data) {
        offlineData = data;
        // A null pack hides the whole offline area, and no download listener is registered.
        if (offlineData == null) {
            offlineLayout.setVisibility(View.GONE);
            return;
        }

        offlineLayout.setVisibility(View.VISIBLE);
        titleText.setText(offlineData.getTitle());
        sizeText.setText(offlineData.getSize());

        // Resets to state 0 first, so any branch below that sets no other state leaves the
        // Download button showing.
        showDefault();

        // The finished file, its .tmp partial copy, the local pack version and the pack directory
        // together decide the state below.
        File file = OfflineResourceUtil.getResourceFile(context, offlineData.getLang(), "");
        File tempFile = OfflineResourceUtil.getResourceFile(context, offlineData.getLang(), ".tmp");
        int localVer = OfflineResourceUtil.getResourceVersion(context, offlineData.getLang());
        String resourceDir = OfflineResourceUtil.getResourceDir(context, offlineData.getLang());
        File resourceFile = new File(resourceDir);
        String url = offlineData.getUrl();
        DownloadInfoDao downloadDao = DaoFactory.getDownloadInfoDao(context);
        // Without a DAO, no state check runs and no listener is registered, so the header stays in
        // state 0.
        if (downloadDao != null) {
            DownloadInfo downloadInfo = downloadDao.load(url);

            // 判断后台是否有更新
            if (localVer < offlineData.getVer() && resourceFile.exists() && resourceFile
                    .isDirectory()) {
                // 有更新
                Logger.logInfo("update");
                // An update needs a lower local version and an existing pack directory. For
                // example, local 3 against server 5 shows the Update button (state 4). Local 0
                // with the directory present deletes the pack and falls back to state 0.
                if (localVer == 0) {
                    // 本地没有版本号，删除已有的离线包资源
                    deleteOfflinePack();
                } else {
                    state = 4;
                    updateBtn.setVisibility(View.VISIBLE);
                    sizeText.setVisibility(View.VISIBLE);
                    downloadBtn.setVisibility(View.GONE);
                    downloadedText.setVisibility(View.GONE);
                    deleteBtn.setVisibility(View.GONE);
                    progressView.setVisibility(View.GONE);
                    cancelBtn.setVisibility(View.GONE);
                }
            } else {
                // 没有更新
                Logger.logInfo("not update");
                Logger.logInfo("temp file:" + tempFile);
                Logger.logInfo("tmp file:" + tempFile.getPath() + "---->exist:" + tempFile.exists());
                // Neither the file nor the partial exists, so any leftover download record is
                // dropped.
                if (!file.exists() && !tempFile.exists()) {
                    if (downloadInfo != null) {
                        downloadDao.delete(downloadInfo);
                    }
                } else if (!file.exists() && tempFile.exists()) {
                    // A partial counts as resumable only if a record exists and the manager still
                    // tracks the URL. Otherwise the partial is deleted and the Download button is
                    // shown.
                    if (downloadInfo != null && DownloadManager.getInstance().isDownloading(url)) {
                        Logger.logInfo("download info:" + downloadInfo);

                        long doneLen = 0 + downloadInfo.getDoneLength();
                        long totalLen = downloadInfo.getTotalLength();
                        // Float division keeps the fraction. For example, 30 of 120 bytes gives
                        // 0.25 * 100 = 25 percent.
                        int percent = (int) ((float) doneLen / totalLen * 100);
                        Logger.logInfo(doneLen + "/" + totalLen + " = percent:" + percent);
                        // More bytes done than the total, such as 120 of 100, means the partial is
                        // unusable. The file, the record and the manager entry are cleared so the
                        // download can start again.
                        if (doneLen > totalLen) {
                            // 如果已下载的大小大于文件总大小则删除文件重新下载
                            tempFile.delete();
                            showDefault();
                            downloadDao.delete(downloadInfo);
                            DownloadManager.getInstance().remove(url);
                        } else {
                            Logger.logInfo("downloader state = " + downloadInfo.getState());
                            // Record state 1 with a network shows state 1 with the triangle icon.
                            // Record state 0, which the cancel button writes, clears the
                            // leftovers. Record state 2, or no network, shows state 2 with the
                            // rectangle icon.
                            if (downloadInfo.getState() != 2 && NetworkUtil
                                    .isNetworkConnected(context)) {
                                if (downloadInfo.getState() == 1) {
                                    progressView.setProgress(percent);
                                    showPaused();
                                } else if (downloadInfo.getState() == 0) {
                                    // 删除数据库记录和临时文件，重新显示下载
                                    tempFile.delete();
                                    downloadDao.delete(downloadInfo);
                                    DownloadManager.getInstance().remove(url);
                                }
                            } else {
                                progressView.setProgress(percent);
                                showDownloading();
                            }
                        }
                    } else {
                        Logger.logInfo("delete tmpfile");
                        tempFile.delete();
                        showDefault();
                    }
                }

                // This runs after the branches above, so a complete pack in its directory
                // overrides whatever they chose and shows state 3.
                if (TranslateHelper.isPackComplete(offlineData.getLang()) && resourceFile
                        .isDirectory()) {
                    Logger.logInfo("已下载");
                    showDownloaded();
                }
            }

            // The handler and listener are cached per langIndex in this instance, so repeated bind
            // calls for the same index reuse them. setListener still runs every time, so the
            // current pack URL is always bound to that listener.
            DownloadHandler handler = handlers.get(langIndex);
            if (handler == null) {
                // The handler is created on the thread that calls bind, and its messages are then
                // handled on that thread.
                handler = new DownloadHandler();
                handlers.put(langIndex, handler);
            }

            OfflineDownloadListener downloadListener = listeners.get(langIndex);
            if (downloadListener == null) {
                downloadListener = new OfflineDownloadListener(handler);
                listeners.put(langIndex, downloadListener);
            }

            DownloadManager.getInstance().setListener(offlineData.getUrl(), downloadListener);
        }
    }

    /**
     * 根据语言类型不同，加载不同的Banner
     */
    private void updateBanner() {
        // Any index outside 0 to 7 falls back to the English banner, the same one used for index
        // 0.
        switch (langIndex) {
            case 0:// 中-英
                banner.setImageResource(R.drawable.sentence_zh_en_banner);
                break;

            case 1:// 中-日
                banner.setImageResource(R.drawable.sentence_zh_jp_banner);
                break;

            case 2:// 中-韩
                banner.setImageResource(R.drawable.sentence_zh_kor_banner);
                break;

            case 3:// 中-俄
                banner.setImageResource(R.drawable.sentence_zh_ru_banner);
                break;

            case 4:// 中-泰
                banner.setImageResource(R.drawable.sentence_zh_th_banner);
                break;

            case 5:// 中-法
                banner.setImageResource(R.drawable.sentence_zh_fra_banner);
                break;
            case 6:// 中-西班牙
                banner.setImageResource(R.drawable.sentence_zh_spa_banner);
                break;

            case 7:// 中-德国
                banner.setImageResource(R.drawable.sentence_zh_de_banner);
                break;

            default:
                banner.setImageResource(R.drawable.sentence_zh_en_banner);
                break;
        }
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.sentence_offline_delete_btn:
                // Deletion is confirmed first. Only the positive button calls deleteOfflinePack,
                // and either button closes the dialog.
                final StandardDialog dialog2 = new StandardDialog(context);
                dialog2.setMessage(context.getString(R.string.offline_delete_hint, offlineData.getTitle()));
                dialog2.setListener(new StandardDialog.StandardDialogListener() {
                    @Override
                    public final void onPositive() {
                        deleteOfflinePack();
                        dialog2.dismiss();
                    }

                    @Override
                    public final void onNegative() {
                        dialog2.dismiss();
                    }
                });
                dialog2.show();
                break;

            case R.id.sentence_offline_download_btn:
                // Download and Update each record their own event, then share startDownload and
                // its checks.
                StatService.onEvent(context, "click_offlinepackdownload", "[离线包]单击“下载”按钮的次数"
                        + offlineData.getLang());
                startDownload();
                break;

            case R.id.sentence_offline_update_btn:
                StatService.onEvent(context, "click_offlinepackupdate", "[离线包]单击“更新”按钮的次数"
                        + offlineData.getLang());
                startDownload();
                break;

            case R.id.sentence_offline_cancel_btn:
                StatService.onEvent(context, "click_canceldownloadoffline", "[离线包]单击列表页中取消下载的次数"
                        + offlineData.getLang());
                // Cancel returns the view to state 0, pauses the URL and drops it from the
                // manager, and writes record state 0. The next bind treats that record as a
                // cancelled download and cleans it up.
                showDefault();
                DownloadManager.getInstance().pause(offlineData.getUrl());
                DownloadManager.getInstance().remove(offlineData.getUrl());
                DownloadInfoDaoExtend.setDownloadInfoState(context, offlineData.getUrl(), 0);
                break;

            case R.id.sentence_offline_progress_view:
                // Progress mode 0 is treated as a running download, so a tap pauses it and shows
                // state 2 with the rectangle icon. Any other mode leads to a resume.
                if (progressView.getMode() == 0) {
                    // 下载中
                    if (offlineData != null) {
                        showDownloading();
                        DownloadManager.getInstance().pause(offlineData.getUrl());
                    }
                } else {
                    // 判断当前网络是否可用
                    if (NetworkUtil.isNetworkConnected(context)) {
                        int networkType = NetworkUtil.getNetworkType(context);
                        // Only Wi-Fi resumes at once. Any other type goes through the
                        // network dialog first.
                        if (NetworkUtil.TYPE_WIFI == networkType) {
                            // Resuming shows state 1 with the triangle icon, the same view that
                            // beginDownload uses.
                            DownloadManager.getInstance().resume(offlineData.getUrl());
                            showPaused();
                        } else {
                            // When the dialog is dismissed, onNetworkDialogDismissed decides
                            // whether to resume or start over.
                            showNetworkDialog();
                        }
                    } else {
                        ToastUtils.showToast(R.string.network_unavailable_check, Toast.LENGTH_SHORT);
                    }
                }
                break;
        }
    }

    /**
     * 初始显示
     */
    final void showDefault() {
        // State 0 shows only the pack size and the Download button, with every download control
        // hidden.
        state = 0;
        sizeText.setVisibility(View.VISIBLE);
        downloadBtn.setVisibility(View.VISIBLE);
        updateBtn.setVisibility(View.GONE);
        downloadedText.setVisibility(View.GONE);
        deleteBtn.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
        cancelBtn.setVisibility(View.GONE);
    }

    /**
     * 显示已下载
     */
    final void showDownloaded() {
        // In state 3, the downloaded label and the Delete button replace the size and download
        // controls.
        state = 3;
        updateBtn.setVisibility(View.GONE);
        sizeText.setVisibility(View.GONE);
        downloadBtn.setVisibility(View.GONE);
        downloadedText.setVisibility(View.VISIBLE);
        deleteBtn.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
        cancelBtn.setVisibility(View.GONE);
    }

    /**
     * 暂停或下载出错时的显示
     */
    private void showDownloading() {
        // State 2 is documented as paused on the state field. The progress view switches to
        // rectangle mode and Cancel appears. Download errors also show this view.
        state = 2;
        updateBtn.setVisibility(View.GONE);
        sizeText.setVisibility(View.GONE);
        downloadBtn.setVisibility(View.GONE);
        downloadedText.setVisibility(View.GONE);
        deleteBtn.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        cancelBtn.setVisibility(View.VISIBLE);

        progressView.setRectMode();
    }

    /**
     * 下载进行中的显示
     */
    private void showPaused() {
        // State 1 is documented as downloading. The progress view switches to triangle mode and
        // Cancel appears. beginDownload and each resume show this view.
        state = 1;
        updateBtn.setVisibility(View.GONE);
        sizeText.setVisibility(View.GONE);
        downloadBtn.setVisibility(View.GONE);
        downloadedText.setVisibility(View.GONE);
        deleteBtn.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        cancelBtn.setVisibility(View.VISIBLE);

        progressView.setTriangleMode();
    }

    /**
     * 开始下载
     */
    private void startDownload() {
        // The checks run in order, and the first one that fails stops with a message: network,
        // then storage for the chosen location, then free space, and only then the network type.
        if (!NetworkUtil.isNetworkConnected(context)) {
            ToastUtils.showToast(R.string.network_unavailable_check, Toast.LENGTH_SHORT);
            return;
        } else {
            String fileSaveTo = TranslatePrefs.getInstance(context).getFileSaveTo();
            // Only the exact setting "external" uses external storage, which must be mounted. Any
            // other value checks internal space instead.
            if (fileSaveTo.equals("external")) {
                if (!OfflineResourceUtil.isExternalStorageMounted()) {
                    ToastUtils.showToast(R.string.sdcard_not_exist, Toast.LENGTH_SHORT);
                    return;
                }

                float avaliableMb = OfflineResourceUtil.getExternalAvailableMb();
                // Free space equal to the pack size already counts as too little. A pack parsed as
                // 20 MB, with exactly 20 MB free, is refused.
                if (avaliableMb <= OfflineResourceUtil.parseSizeMb(offlineData.getSize())) {
                    showSpaceShortage();
                    return;
                }
            } else {
                float avaliableMb = OfflineResourceUtil.getInternalAvailableMb(context);
                // An internal shortage shows only a toast, not the space dialog used for external
                // storage.
                if (avaliableMb <= OfflineResourceUtil.parseSizeMb(offlineData.getSize())) {
                    ToastUtils.showToast(R.string.internal_not_enough, Toast.LENGTH_SHORT);
                    return;
                }
            }
        }

        int networkType = NetworkUtil.getNetworkType(context);
        // On Wi-Fi the download starts at once. On any other network type, the non-Wi-Fi dialog
        // decides.
        if (NetworkUtil.TYPE_WIFI == networkType) {
            beginDownload();
        } else {
            showNetworkDialog();
        }
    }

    /**
     * 显示非WiFi网络下载弹框
     */
    private void showNetworkDialog() {
        // The dismiss listener is attached after show, and the user's choice is read from prefs
        // rather than from the dialog.
        final NonWifiDownloadDialog nonWifiDialog = new NonWifiDownloadDialog(context);
        nonWifiDialog.show();
        nonWifiDialog.setOnDismissListener(di -> SentenceOfflineHeader.this.onNetworkDialogDismissed(di));
    }

    private void onNetworkDialogDismissed(DialogInterface dialog) {
        // Without the continue preference, closing the dialog leaves the download and the view
        // untouched. With it, a URL the manager still tracks is resumed; otherwise a new download
        // starts.
        if (prefs.isNonWifiContinueDownload()) {
            // 断点续传
            if (DownloadManager.getInstance().isDownloading(offlineData.getUrl())) {
                DownloadManager.getInstance().resume(offlineData.getUrl());
                showPaused();
            } else {
                beginDownload();
            }
        }
    }

    final void deleteOfflinePack() {
        StatService.onEvent(context, "delete_finished_offlinepack", "[离线包]离线包删除成功的次数" + offlineData
                .getLang());
        File resourceDir = null;
        String lang = offlineData.getLang();
        // A lang that is a suffix of "tts_new" or "tts_mp3", such as "tts_mp3" itself, maps to the
        // shared tts_new folder. Any other lang has its own folder under the offline root.
        if (!"tts_new".endsWith(lang) && !"tts_mp3".endsWith(lang)) {
            resourceDir = new File(OfflineResourceUtil.getOfflineRootDir(context) + "/" + lang);
        } else {
            resourceDir = new File(OfflineResourceUtil.getOfflineRootDir(context) + "/tts_new");
        }
        // The directory is handed to deleteDirAndNotify together with mainHandler and langIndex.
        // The view returns to state 0 right away.
        OfflineResourceUtil.deleteDirAndNotify(resourceDir, context, mainHandler, langIndex);

        showDefault();
    }

    /**
     * 开始下载
     */
    private void beginDownload() {
        StatService.onEvent(context, "download_offlinepackfinished", "[离线包］成功开始下载离线包的次数"
                + offlineData.getLang());
        // The view switches to state 1 before the manager starts, so the header shows progress
        // before the first progress message arrives.
        showPaused();
        DownloadManager.getInstance().download(context, offlineData.getUrl());
    }

    /**
     * 存储不足的提示弹框
     */
    final void showSpaceShortage() {
        // Shown both before downloading to external storage and after an unzip failure caused by
        // low space.
        StatService.onEvent(context, "Notenoughspace", "[提示]“手机存储空间不足”弹框出现的次数");
        new OfflineSingleDialog(context, R.string.space_shortage, R.string.clean_space_hint).show();
    }

    /**
     * <p>
     *     下载消息处理器
     * </p>
     */
    public final class DownloadHandler extends Handler {

        @Override
        public final void handleMessage(Message msg) {
            // Only completion messages carry a url. Progress and error messages carry none.
            String url = null;
            Bundle bundle = msg.getData();
            if (bundle != null && bundle.containsKey("url")) {
                url = bundle.getString("url");
            }

            switch (msg.what) {
                case 0: // 更新进度
                    // arg1 holds the percent computed by OfflineDownloadListener. The speed string
                    // in the bundle is not read here.
                    progressView.setProgress(msg.arg1);
                    break;

                case 1: // 下载完成
                    // The zip is named after the last path segment of the finished URL, sits under
                    // the offline root, and is extracted into that same directory. A URL that
                    // differs from the bound pack gets retry false, so a success does not switch
                    // this view to state 3. An empty or matching URL gets retry true.
                    if (!TextUtils.isEmpty(url) && !url.equals(offlineData.getUrl())) {
                        File zipFile = new File(OfflineResourceUtil.getOfflineRootDir(context) + "/" +
                                url.substring(url.lastIndexOf("/")));
                        StatService.onEvent(context, "unzip_start_offlinepack", "[离线包]开始解压的次数"
                                + offlineData.getLang());
                        UnzipListener listener = new UnzipListener(SentenceOfflineHeader.this, false, zipFile);
                        OfflineResourceUtil.extractZip(zipFile, zipFile.getParent(), listener);
                    } else {
                        File zipFile = new File(OfflineResourceUtil.getOfflineRootDir(context) + "/" +
                                offlineData.getUrl().substring(offlineData.getUrl().lastIndexOf("/")));
                        StatService.onEvent(context, "unzip_start_offlinepack", "[离线包]开始解压的次数"
                                + offlineData.getLang());
                        UnzipListener listener = new UnzipListener(SentenceOfflineHeader.this, true, zipFile);
                        OfflineResourceUtil.extractZip(zipFile, zipFile.getParent(), listener);
                    }
                    break;
                case 2: // 下载出错
                    // Errors show state 2, the same view as a pause.
                    showDownloading();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 下载监听器
     */
    private final class OfflineDownloadListener implements DownloadListener2 {

        private SpeedFormatter speedFormatter;
        private DownloadHandler handler;
        /**
         * This starts at construction time, so no progress message is sent during the first
         * second.
         */
        private long lastSendTime;
        private long currentTime;

        OfflineDownloadListener(DownloadHandler handler) {
            this.speedFormatter = new SpeedFormatter();
            this.handler = handler;
            lastSendTime = System.currentTimeMillis();
        }


        @Override
        public final void onProgress(String url, long currentSize, long length) {
            // The percent comes from whole-number long arithmetic. For example, 512 of 2048 bytes
            // gives 51200 / 2048 = 25.
            int percent = (int) (currentSize * 100 / length);

            // 每隔一秒发送一次下载进度更新消息
            currentTime = System.currentTimeMillis();
            // At most one message is sent per second. Progress in between is computed and
            // discarded, so the view can lag by up to a second.
            if (currentTime - lastSendTime > 1000) {
                lastSendTime = System.currentTimeMillis();
                Message msg = handler.obtainMessage();
                msg.what = 0;
                msg.arg1 = percent;
                Bundle data = new Bundle();
                // SpeedFormatter receives the running byte count, and the formatted string travels
                // in the bundle under "speed".
                String speed = speedFormatter.format(currentSize);
                data.putString("speed", speed);
                msg.setData(data);
                handler.sendMessage(msg);
            }
        }

        @Override
        public final void onComplete(String url) {
            Logger.logInfo("下载完成: " + url);
            // Completion always sends a message that carries the URL, so the handler can tell
            // which pack finished.
            Message msg = handler.obtainMessage();
            msg.what = 1;
            Bundle data = new Bundle();
            data.putString("url", url);
            msg.setData(data);
            handler.sendMessage(msg);
            ToastUtils.showToast(R.string.download_complete);
        }

        @Override
        public final void onError() {
            // The view switches to state 2 here, and again when the handler processes message 2.
            showDownloading();
            Message msg = handler.obtainMessage();
            msg.what = 2;
            handler.sendMessage(msg);
        }
    }

    /**
     * 设置语言类别
     *
     * @param index 0：英语（默认）；1：日语；2：韩语；3：俄语；4：泰语；5：法语；6：西班牙语；7：德语
     */
    public final void setLangIndex(int index) {
        // Changing the index only swaps the banner. The cached handler and listener are looked up
        // by the new index on the next bind.
        langIndex = index;
        updateBanner();
    }

    /**
     * 获取头部视图
     * @return
     */
    public final View getView() {
        // Returns the view inflated once in the constructor, which bind updates in place.
        return rootView;
    }

    public static int identity(int value) {
        return value;
    }
}
