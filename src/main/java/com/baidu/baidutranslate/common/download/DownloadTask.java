/*
 * Runs one URL's download on a worker thread, writing into '<savePath>.tmp' and renaming it to
 * savePath once the byte count reaches the expected total. Progress lives in a DownloadInfo row
 * keyed by URL and is updated after every chunk, so a later run sends a Range header and appends
 * where the last one stopped. pause and error handling set a volatile flag that the read loop
 * checks. resume starts a fresh thread, and the older thread exits once it sees worker no longer
 * points to it. Listeners are fetched from DownloadManager at each notification.
 */
package com.baidu.baidutranslate.common.download;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.baidutranslate.common.R;
import com.baidu.baidutranslate.common.data.DaoFactory;
import com.baidu.baidutranslate.common.data.DownloadInfoDao;
import com.baidu.baidutranslate.common.data.DownloadInfoDaoExtend;
import com.baidu.baidutranslate.common.data.model.DownloadInfo;
import com.baidu.baidutranslate.common.util.FileUtils;
import com.baidu.rp.lib.net.HttpClient;
import com.baidu.rp.lib.net.RequestParams;
import com.baidu.rp.lib.util.HandlerUtils;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.StreamUtils;
import com.baidu.rp.lib.widget.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import okhttp3.Response;

/**
 *
 * 负责真正下载任务
 */
final class DownloadTask {

    /**
     * Loaded or replaced inside runDownload, so a pause before the worker reaches that point
     * leaves the database untouched.
     */
    private DownloadInfo info;
    /**
     * Assigned only in runDownload, which is why resume gives up while it is still null.
     */
    private DownloadInfoDao dao;
    private volatile boolean paused = false;
    /**
     * The thread whose results count; a read loop running on any other thread returns at its next
     * chunk.
     */
    private volatile Thread worker;
    String url;
    private String savePath;

    /**
     * Task-local codes returned by getState. START (4) marks a thread launched before any
     * response, and it has no counterpart in DownloadListener2.
     */
    private int state = UNKNOW;
    static final int UNKNOW = 0;
    private static final int DOWNLOADING = 1;
    private static final int PAUSE = 2;
    private static final int FINISH = 3;
    private static final int START = 4;
    private Context context ;


    public final void start(final Context context, final String url, final String savePath) {
        // Fetched on the caller's thread and handed to the worker, which stores it in the field.
        final DownloadInfoDao dao = DaoFactory.getDownloadInfoDao(context);
        paused = false;
        this.context = context ;
        state = START;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                runDownload(dao, url, savePath);
            }
        });
        worker.start();
    }

    final int getState() {
        return state;
    }

    public final void pause() {
        // The worker checks this after reading each chunk and before writing it, so that chunk is
        // dropped and doneLength stays equal to the bytes on disk.
        paused = true;
        state = PAUSE;
        if (info != null) {
            info.setState(DownloadListener2.PAUSE);
            dao.update(info);
        }
    }

    public final void resume() {
        Logger.logInfo("download resume");
        paused = false;
        // With no record in memory it reloads one by URL. url and dao are set only by runDownload,
        // so a task whose worker never ran cannot resume.
        if (info == null) {
            if (dao == null || TextUtils.isEmpty(url)) {
                return;
            }
            info = dao.load(url);
            if (info == null) {
                return;
            }
        }

        state = DOWNLOADING;
        info.setState(DownloadListener2.DOWNLOADING);
        dao.update(info);
        // A new thread replaces worker, and a loop still running from before returns on its next
        // read. This run then continues through the Range header.
        worker = new Thread(new Runnable() {

            @Override
            public void run() {
                runDownload(dao, url, savePath);
            }

        });
        worker.start();

    }

    private void notifyProgress(long downloadLength, long totalLength) {

        // Called on the worker thread for every chunk, unlike error and completion, which are
        // posted through HandlerUtils.
        DownloadListener2 listener = DownloadManager.getInstance().getListener(url);
        if (listener != null) {
            listener.onProgress(url, downloadLength, totalLength);
        }
    }

    private void notifyError() {
        // Marking the task paused makes runDownload skip the rename and onComplete after an error.
        pause();
        final DownloadListener2 listener = DownloadManager.getInstance().getListener(url);
        if (listener != null) {
            HandlerUtils.post(new Runnable() {
               @Override
               public void run() {
                   listener.onError();
               }
            });
        }
    }

    private void notifyComplete() {
        state = FINISH;
        if (info != null) {
            Logger.logInfo("下载完成: " + info.getUrl());
            info.setState(DownloadListener2.FIMISH);
            dao.update(info);
        }

        Logger.logInfo("下载完成: " + DownloadInfoDaoExtend.isPaidDownloadingExist(context));

        final DownloadListener2 listener = DownloadManager.getInstance().getListener(url);
        // After this, isDownloading is false and getState returns UNKNOW for this URL.
        DownloadManager.getInstance().remove(url);
        if (listener != null) {
            HandlerUtils.post(new Runnable() {
                @Override
                public void run() {
                    // The listener receives the URL as its argument, not the saved file path.
                    listener.onComplete(url);
                }
            });
        }
    }

    private void runDownload(DownloadInfoDao dao, String url, String savePath) {
        this.dao = dao;
        this.url = url;
        this.savePath = savePath;
        InputStream is = null;
        OutputStream out = null;
        RandomAccessFile raf = null;
        try {
            File file = new File(savePath);
            // Data goes to a sibling '.tmp' file; savePath itself only appears after the rename on
            // success.
            File tmpFile = new File(file.getParentFile(), file.getName() + ".tmp");
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            info = dao.load(url);
            String range = null;
            Logger.logInfo("tmpFile:" + tmpFile.exists());
            // 有下载记录且临时文件存在时，从已下载位置继续
            if (info != null && tmpFile.exists()) {
                // Example: a record with doneLength 4000 gives 'bytes=4000-'. A null or 0 length
                // sends no Range.
                if (info.getDoneLength() != null && info.getDoneLength() > 0) {
                    range = "bytes=" + info.getDoneLength() + "-";
                }
            } else {
                // A temp file without a record cannot be resumed, so it is deleted and the
                // download starts over.
                if (tmpFile.exists()) {
                    tmpFile.delete();
                }
            }

            Logger.logInfo("range:" + range);
            HttpClient client = new HttpClient();
            RequestParams params = new RequestParams();
            if (!TextUtils.isEmpty(range)) {
                params.put("Range", range);
            }

            // The status decides between appending (206), restarting from zero (200) or failing.
            Response response = client.execute(url, params);
            is = response.body().byteStream();
            int statusCode = response.code();
            Logger.logInfo("statusCode:" + statusCode);
            if (statusCode == 206) {
                long contentLength = response.body().contentLength();
                Logger.logInfo("contentLength:" + contentLength);
                raf = new RandomAccessFile(tmpFile, "rws");
                // Resuming: the 206 body holds only the remaining bytes, so the stored total is
                // used. Example: total 10000 and done 4000 give a 6000-byte body; writing starts
                // at offset 4000 and progress is reported against 10000.
                if (tmpFile.length() > 0 && info != null) {
                    raf.seek(info.getDoneLength());
                    contentLength = info.getTotalLength();
                } else {
                    // Otherwise a partial response with nothing usable on disk starts a new record
                    // at zero, and the file is pre-sized to the body length.
                    if (info != null) {
                        Logger.logInfo("delete info");
                        dao.delete(info);
                    }
                    raf.setLength(contentLength);
                    info = new DownloadInfo();
                    info.setDoneLength(0L);
                    info.setTotalLength(contentLength);
                    info.setUrl(url);
                    info.setState(DownloadListener2.IDLE);
                    dao.insert(info);
                }
                state = DOWNLOADING;
                byte[] buffer = new byte[8192];
                int len = 0;
                while ((len = is.read(buffer)) != -1) {

                    // Checked before pause, so a replaced thread leaves the row and counters to
                    // the newer run. Its streams are still closed in finally.
                    if (worker != Thread.currentThread()) {
                        return;
                    }
                    if (paused) {
                        Logger.logInfo("暂停");
                        break;
                    }

                    raf.write(buffer, 0, len);
                    info.setDoneLength(info.getDoneLength() + len);
                    info.setState(DownloadListener2.DOWNLOADING);
                    // Writing the row after each chunk keeps doneLength equal to the bytes in the
                    // file, which the next Range request relies on.
                    dao.update(info);
                    notifyProgress(info.getDoneLength(), contentLength);
                }
                // A stream that ends early leaves doneLength below the total. notifyError then
                // sets paused, so the rename and onComplete below are skipped. When the length is
                // unknown, OkHttp reports -1, this test never fires and the download completes.
                if (info.getDoneLength() < info.getTotalLength() && !paused) {
                    notifyError();
                }
                if (!paused) {
                    tmpFile.renameTo(file);
                    notifyComplete();
                }
                try {
                    raf.close();
                } catch (Throwable e) {
                    // 关闭失败不影响下载结果
                }
            } else if (statusCode == 200){
                // A 200 body is the whole file from byte zero, whether or not Range was sent, so
                // any old record is dropped and counting restarts.
                long contentLength = response.body().contentLength();
                Logger.logInfo("contentLength:" + contentLength);
                if (info != null) {
                    dao.delete(info);
                }
                info = new DownloadInfo();
                info.setDoneLength(0L);
                info.setTotalLength(contentLength);
                info.setUrl(url);
                info.setState(DownloadListener2.IDLE);
                dao.insert(info);
                state = DOWNLOADING;
                // Either branch leaves an empty temp file, because FileOutputStream recreates a
                // deleted file and truncates an existing one.
                if (tmpFile.exists()) {
                    tmpFile.delete();
                } else {
                    if (!tmpFile.getParentFile().exists()) {
                        tmpFile.getParentFile().mkdirs();
                    }
                    tmpFile.createNewFile();
                }
                out = new FileOutputStream(tmpFile);
                byte[] buffer = new byte[8192];
                int len = 0;
                while ((len = is.read(buffer)) != -1) {
                    if (worker != Thread.currentThread()) {
                        return;
                    }
                    if (paused) {
                        Logger.logInfo("暂停,thread:" + Thread.currentThread().getName());
                        break;
                    }
                    out.write(buffer, 0, len);
                    info.setDoneLength(info.getDoneLength() + len);
                    info.setState(DownloadListener2.DOWNLOADING);
                    dao.update(info);
                    notifyProgress(info.getDoneLength(), contentLength);
                }
                try {
                    out.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Same early-end check as the 206 branch. A paused partial file stays as .tmp with
                // its row, so the next run requests only the rest.
                if (info.getDoneLength() < info.getTotalLength() && !paused) {
                    notifyError();
                }
                if (!paused) {
                    tmpFile.renameTo(file);
                    notifyComplete();
                }
            } else {
                throw new Exception("request code:" + statusCode);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.logInfo(Log.getStackTraceString(e));
            // 进行出错提示
           String fileName ;
                int i = url.lastIndexOf("/");
            if (i > 0 && i < url.length()) {
                fileName = new File(FileUtils.getFilesPath(context) + "/" + url.substring(i)).getName();
                fileName = fileName.substring(fileName.lastIndexOf(".") + 1);
                if (fileName != null && fileName.equals("zip")) {
                    ToastUtils.show(R.string.offline_download_exception, 0);
                }
            }


            // notifyError writes PAUSE to the row; the lines after override it with IDLE.
            notifyError();
            if (info != null) {
                info.setState(DownloadListener2.IDLE);
                dao.update(info);
            }
        } finally {
            StreamUtils.close(is);
            StreamUtils.close(out);
            if (raf != null) {
                try {
                    raf.close();
                } catch (Throwable e) {
                    // 关闭失败不影响下载结果
                }
            }
        }
    }

}
