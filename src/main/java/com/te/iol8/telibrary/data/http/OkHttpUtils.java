/*
 * Wraps one shared OkHttpClient in a singleton created at class load, and sends asynchronous GET,
 * form POST, plain-text POST, multipart upload and download requests through it. Most methods
 * build a Request, hand it to okHttpClient.newCall and enqueue it with a Callback, so results
 * arrive on OkHttp's background threads rather than the caller's. The OkFileCallBack overloads
 * wrap that Callback to report progress, success or fail. Uploads take their progress from a
 * file-streaming RequestBody, and downloads take theirs while copying the response body to a local
 * path. Shared helpers turn a HashMap into headers, form fields or multipart parts.
 */
package com.te.iol8.telibrary.data.http;

import com.te.iol8.telibrary.listener.OkFileCallBack;
import com.te.iol8.telibrary.util.FileUtils;
import com.te.iol8.telibrary.util.Logger;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * 网络请求管理单例类
 */
public class OkHttpUtils {
    /**
     * 网络连接超时时间
     */
    private static final int TIME_OUT = 20;

    /**
     * Created during class initialization, so every caller of getOkHttp shares this instance and
     * its single client, connection pool and dispatcher.
     */
    private static OkHttpUtils okHttp = new OkHttpUtils();

    private OkHttpUtils() {
        // Connect and read time out after TIME_OUT (20) seconds; the write timeout is left at the
        // OkHttp builder default.
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(TIME_OUT, TimeUnit.SECONDS)
                .build();
    }

    public static OkHttpUtils getOkHttp() {
        return okHttp;
    }

    /**
     * Assigned only in the constructor and shared by every request this class sends.
     */
    private OkHttpClient okHttpClient;

    /**
     * Get网络请求
     *
     * @param url      请求地址
     * @param callback 请求结果处理
     * @return 可用于取消请求的标识
     */
    public Call get(String url, Callback callback) {
        final Request request = new Request.Builder()
                .url(url)
                .build();
        // enqueue returns at once and the callback later runs on an OkHttp dispatcher thread;
        // cancelling the returned Call ends in onFailure.
        Call call = okHttpClient.newCall(request);
        call.enqueue(callback);
        return call;
    }

    /**
     * Get网络请求
     *
     * @param url      请求地址
     * @param params   请求头参数
     * @param callback 请求结果处理
     * @return 可用于取消请求的标识
     */
    public Call get(String url, HashMap<String, String> params, Callback callback) {
        // The map entries become request headers, not query parameters. params must be non-null
        // because setGetParmas iterates it directly, which is why the download methods route a
        // null map to the single-argument get.
        final Request request = setGetParmas(new Request.Builder()
                .url(url), params)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(callback);
        return call;
    }

    /**
     * 设置Get请求参数（以请求头的形式）
     */
    private Request.Builder setGetParmas(Request.Builder build, HashMap<String, String> params) {
        // addHeader appends rather than replaces, so a key already set on the builder would be
        // sent twice; keys within the map are unique.
        for (Map.Entry<String, String> patam : params.entrySet()) {
            build.addHeader(patam.getKey(), patam.getValue());
        }
        return build;
    }

    /**
     * Post网络请求
     * @param url      请求地址
     * @param params   请求参数
     * @param callback 请求结果处理
     * @return 可用于取消请求的标识
     */
    public Call post(String url, HashMap<String, String> params, Callback callback) {
        // A null params map yields an empty form body, so the request is still sent as a POST.
        FormBody.Builder build = setPostParmas(new FormBody.Builder(), params);
        RequestBody body = build.build();
        final Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(callback);
        return call;
    }

    /**
     * Post增加header网络请求
     * @param url      请求地址
     * @param params   请求参数（未使用）
     * @param callback 请求结果处理
     * @return 可用于取消请求的标识
     */
    public Call postAddHeader(String url, HashMap<String, String> params, HashMap<String, String> header,
                              final String ttsTextContent, Callback callback) {
        // The body is the text itself with a text/plain type; getBytes() encodes with the platform
        // default charset, afresh on each writeTo call.
        final RequestBody requestBody = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("text/plain");
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                sink.write(ttsTextContent.getBytes());
            }
        };

        Request.Builder builder = new Request.Builder();
        // A null header map is allowed and simply sends no extra headers.
        if (header != null) {
            for (Map.Entry<String, String> patam : header.entrySet()) {
                builder.addHeader(patam.getKey(), patam.getValue());
            }
        }
        final Request request = builder.url(url).post(requestBody).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(callback);
        return call;
    }

    /**
     * Post网络请求，返回未执行的Call
     */
    public Call post(String url, HashMap<String, String> params) {
        // Builds the same form body as the enqueuing post, including the empty body for null
        // params.
        FormBody.Builder build = setPostParmas(new FormBody.Builder(), params);
        RequestBody body = build.build();
        final Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        // The Call is neither executed nor enqueued here; the caller must run it with execute() or
        // enqueue().
        return okHttpClient.newCall(request);
    }

    /**
     * 设置Post请求参数
     */
    private FormBody.Builder setPostParmas(FormBody.Builder build, HashMap<String, String> params) {
        // Null params leave the builder empty, which post turns into a form body with no fields.
        if (params == null) {
            return build;
        }
        for (Map.Entry<String, String> patam : params.entrySet()) {
            build.add(patam.getKey(), patam.getValue());
        }
        return build;
    }

    /**
     * 客户上传文件接口
     *
     * @param url      请求地址
     * @param callback 请求结果处理
     */
    public void upFile(String url, String filePath, Callback callback) {
        // The file is not opened here; RequestBody.create reads it only when OkHttp writes the
        // body, so a missing file surfaces later through the callback's onFailure.
        File file = new File(filePath);
        String fileName = FileUtils.getFileNameWithoutExtension(filePath);
        // 创建RequestBody，把上传的文件放入RequestBody中
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        // 创建multipart请求体，附上文件
        RequestBody requestBody = new MultipartBody.Builder("xx--------------------------------------------------------------xx")
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", fileName, fileBody)
                .build();
        // 创建Request
        final Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        // 获取请求的Call对象，再执行Call
        okHttpClient.newCall(request).enqueue(callback);
    }

    /**
     * 上传文件接口
     *
     * @param url      请求地址
     * @param params   请求参数
     * @param callback 请求结果处理
     */
    public void upFile(String url, HashMap<String, String> params, String filePath, Callback callback) {
        // Same as the two-argument upload, except that params, which must be non-null, adds text
        // parts ahead of the file.
        File file = new File(filePath);
        String fileName = FileUtils.getFileNameWithoutExtension(filePath);
        // 创建RequestBody，把上传的文件放入RequestBody中
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        // 创建multipart请求体，附上参数和文件
        MultipartBody.Builder build = setUpFileParmas(new MultipartBody.Builder("xx--------------------------------------------------------------xx")
                .setType(MultipartBody.FORM), params);
        // setUpFileParmas has already added the text fields, so the file part follows them under
        // the form field name "file", with the extension-stripped name as its filename.
        RequestBody requestBody = build.addFormDataPart("file", fileName, fileBody)
                .build();
        // 创建Request
        final Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        // 获取请求的Call对象，再执行Call
        okHttpClient.newCall(request).enqueue(callback);
    }

    /**
     * 客户上传文件接口
     *
     * @param url           请求地址
     * @param oKFileCallBack 请求结果处理
     */
    public void upFile(String url, String filePath, final OkFileCallBack oKFileCallBack) {
        // Adapts OkHttp's Callback to OkFileCallBack; a null oKFileCallBack is tolerated
        // throughout, so the upload still runs without reporting anything.
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (oKFileCallBack != null) {
                    oKFileCallBack.fail();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is never read, so closing first frees the connection; code() stays
                // readable after close.
                response.close();
                // Only exactly 200 counts as success; any other status, including other 2xx codes,
                // reports fail().
                if (response.code() == 200) {
                    if (oKFileCallBack != null) {
                        oKFileCallBack.success();
                    }
                } else {
                    if (oKFileCallBack != null) {
                        oKFileCallBack.fail();
                    }
                }
            }
        };
        File file = new File(filePath);
        String fileName = FileUtils.getFileNameWithoutExtension(filePath);
        // 创建RequestBody，把上传的文件放入RequestBody中
        RequestBody fileBody = createCustomRequestBody(MediaType.parse("application/octet-stream"), file, new ProgressListener() {
            @Override
            public void onProgress(long totalSize, long residueSize, boolean done) {
                if (oKFileCallBack != null) {
                    // Multiplying before dividing keeps integer precision: with totalSize 10000
                    // and residueSize 7952 after the first 2048-byte chunk, (2048 * 100) / 10000
                    // gives 20.
                    oKFileCallBack.progress((int) ((totalSize - residueSize) * 100 / totalSize));
                }
            }
        });
        // 创建multipart请求体，附上文件
        RequestBody requestBody = new MultipartBody.Builder("xx--------------------------------------------------------------xx")
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", fileName, fileBody)
                .build();
        // 创建Request
        final Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        // 获取请求的Call对象，再执行Call
        okHttpClient.newCall(request).enqueue(callback);
    }

    /**
     * 上传文件接口，扩展接口
     *
     * @param url           请求地址
     * @param params        请求参数
     * @param oKFileCallBack 请求结果处理
     */
    public void upFile(String url, HashMap<String, String> params, String filePath, final OkFileCallBack oKFileCallBack) {
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (oKFileCallBack != null) {
                    oKFileCallBack.fail();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                response.close();
                if (response.code() == 200) {
                    if (oKFileCallBack != null) {
                        oKFileCallBack.success();
                    }
                } else {
                    if (oKFileCallBack != null) {
                        oKFileCallBack.fail();
                    }
                }
            }
        };
        File file = new File(filePath);
        String fileName = FileUtils.getFileNameWithoutExtension(filePath);
        // 创建RequestBody，把上传的文件放入RequestBody中
        RequestBody fileBody = createCustomRequestBody(MediaType.parse("application/octet-stream"), file, new ProgressListener() {
            @Override
            public void onProgress(long totalSize, long residueSize, boolean done) {
                long percent = 0;
                if (oKFileCallBack != null) {
                    // percent first holds the bytes already sent, then is scaled to 0 to 100 in
                    // the same way as the other progress upload.
                    percent = totalSize - residueSize;
                    oKFileCallBack.progress((int) (percent * 100 / totalSize));
                }
            }
        });
        // 创建multipart请求体，附上参数和文件
        MultipartBody.Builder build = setUpFileParmas(new MultipartBody.Builder("xx--------------------------------------------------------------xx")
                .setType(MultipartBody.FORM), params);
        RequestBody requestBody = build.addFormDataPart("file", fileName, fileBody)
                .build();
        // 创建Request
        final Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        // 获取请求的Call对象，再执行Call
        okHttpClient.newCall(request).enqueue(callback);
    }

    /**
     * Receives the file's total length, the bytes still to send and whether none remain, once per
     * chunk written by createCustomRequestBody.
     */
    private interface ProgressListener {
        void onProgress(long totalBytes, long remainingBytes, boolean done);
    }

    /**
     * Streams the file itself so it can call the listener after each chunk, which a body from
     * RequestBody.create cannot do.
     */
    private RequestBody createCustomRequestBody(final MediaType contentType,
                                                final File file, final ProgressListener listener) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                // Reports the file's length on disk, read again on each call; writeTo also takes
                // it as the starting remaining count.
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                Source source = null;
                try {
                    source = Okio.source(file);
                    Buffer buf = new Buffer();
                    // Each writeTo call reopens the file and starts from the full length, so if
                    // the body is written again, progress starts over at 0.
                    long remaining = contentLength();
                    long readCount;
                    // source.read moves at most 2048 bytes into buf per pass and returns -1 at end
                    // of file; sink.write then drains exactly those bytes.
                    while ((readCount = source.read(buf, 2048)) != -1) {
                        sink.write(buf, readCount);
                        // Java evaluates arguments left to right, so remaining is decremented
                        // before remaining == 0 is tested, and done is true only for the chunk
                        // that empties the file.
                        listener.onProgress(contentLength(), remaining -= readCount, remaining == 0);
                    }
                } catch (Exception e) {
                    // The exception is printed and rethrown, so OkHttp still fails the call and
                    // the upload callbacks report fail().
                    e.printStackTrace();
                    throw e;
                } finally {
                    // Runs on success and failure alike; source is still null if Okio.source
                    // threw, and closeQuietly ignores that.
                    closeQuietly(source);
                }
            }
        };
    }

    /**
     * params must be non-null, as the loop reads it without a check; each entry becomes a plain
     * text form-data part, in HashMap iteration order.
     */
    private MultipartBody.Builder setUpFileParmas(MultipartBody.Builder build, HashMap<String, String> params) {
        for (Map.Entry<String, String> patam : params.entrySet()) {
            build.addFormDataPart(patam.getKey(), patam.getValue());
        }
        return build;
    }

    /**
     * Used on cleanup paths where an error from close must not replace the exception or result
     * already being handled.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * 文件下载接口
     *
     * @param url     请求地址
     * @param params  请求参数
     * @param tarPath 保存本地路径（未使用）
     */
    public void fileDownGet(String url, HashMap<String, String> params, final String tarPath) {
        // A null map goes to the single-argument get because setGetParmas cannot take null; either
        // way the response is only logged and nothing is written to disk.
        if (params == null) {
            get(url, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Logger.error(e.toString());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Logger.error("onResponse");
                }
            });
        } else {
            get(url, params, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Logger.error(e.toString());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Logger.error("onResponse");
                }
            });
        }
    }

    /**
     * 文件下载接口
     *
     * @param url      请求地址
     * @param params   请求参数
     * @param tarPath  保存本地路径（未使用）
     * @param callback 请求结果回调
     */
    public void fileDownGet(String url, HashMap<String, String> params, String tarPath, Callback callback) {
        // Same null routing as above; every result goes straight to the caller's callback, which
        // then owns reading and closing the response.
        if (params == null) {
            get(url, callback);
        } else {
            get(url, params, callback);
        }
    }

    /**
     * 文件下载接口
     *
     * @param url          请求地址
     * @param params       请求参数
     * @param tarPath      保存本地路径（未使用）
     */
    public void fileDownPost(String url, HashMap<String, String> params, final String tarPath) {
        // post accepts a null map, so no branch is needed here; results are only logged.
        post(url, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.error(e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Logger.error("onResponse");
            }
        });
    }

    /**
     * 文件下载接口
     *
     * @param url      请求地址
     * @param params   请求参数
     * @param tarPath  保存本地路径（未使用）
     * @param callback 请求结果回调
     */
    public void fileDownPost(String url, HashMap<String, String> params, final String tarPath, Callback callback) {
        post(url, params, callback);
    }

    /**
     * 文件下载接口
     *
     * @param url            请求地址
     * @param params         请求参数
     * @param tarPath        保存本地路径
     * @param oKFileCallBack 请求结果回调
     */
    public Call fileDownGet(String url, HashMap<String, String> params, final String tarPath, final OkFileCallBack oKFileCallBack) {
        // Writes the response body to tarPath while reporting progress. The enqueued Call is
        // returned so the download can be cancelled; cancelling mid-copy makes the stream read
        // throw an IOException, which is reported as fail().
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (oKFileCallBack != null) {
                    oKFileCallBack.fail();
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.code() == 200) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        // contentLength is -1 when the server gives no length, and then no
                        // progress is reported.
                        long total = body.contentLength();
                        long sum = 0;
                        //下面是文件读写操作
                        InputStream inputStream = body.byteStream();
                        FileOutputStream outputStream = null;
                        try {
                            // FileOutputStream creates tarPath or truncates an existing file; a
                            // missing parent directory throws here and is reported as fail().
                            outputStream = new FileOutputStream(new File(tarPath));
                            byte[] buffer = new byte[1024];
                            int len;
                            while ((len = inputStream.read(buffer)) != -1) {
                                outputStream.write(buffer, 0, len);
                                sum += len;
                                // Float division avoids integer truncation: with total 4096, after
                                // the first 1024-byte read sum is 1024 and progress is 25. The
                                // value is computed on every read but sent only when total is
                                // positive.
                                int progress = (int) ((sum * 1.0f / total) * 100);
                                if (oKFileCallBack != null && total > 0) {
                                    oKFileCallBack.progress(progress);
                                }
                            }
                            // The streams are closed here only on the normal path; the catch
                            // closes them quietly instead.
                            inputStream.close();
                            outputStream.close();
                        } catch (IOException e) {
                            // Closing quietly keeps a second error from escaping onResponse, and
                            // the return keeps fail() from being followed by success().
                            closeQuietly(inputStream);
                            closeQuietly(outputStream);
                            if (oKFileCallBack != null) {
                                oKFileCallBack.fail();
                            }
                            e.printStackTrace();
                            return;
                        }
                        if (oKFileCallBack != null) {
                            oKFileCallBack.success();
                        }
                    } else {
                        if (oKFileCallBack != null) {
                            oKFileCallBack.fail();
                        }
                    }
                } else {
                    // The unread response is closed to free its connection before fail() is
                    // reported.
                    response.close();
                    if (oKFileCallBack != null) {
                        oKFileCallBack.fail();
                    }
                }
            }
        };
        // Routes a null map to the header-less get, as the other GET download overloads do.
        if (params == null) {
            return get(url, callback);
        } else {
            return get(url, params, callback);
        }
    }

    /**
     * 文件下载接口
     *
     * @param url            请求地址
     * @param params         请求参数
     * @param tarPath        保存本地路径
     * @param oKFileCallBack 请求结果回调
     */
    public void fileDownPost(String url, HashMap<String, String> params, final String tarPath, final OkFileCallBack oKFileCallBack) {
        // Same copy loop as the GET variant, but the Call is not returned, so the caller cannot
        // cancel this download, and IOExceptions are not printed.
        post(url, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (oKFileCallBack != null) {
                    oKFileCallBack.fail();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        long total = body.contentLength();
                        long sum = 0;
                        //下面是文件读写操作
                        InputStream inputStream = body.byteStream();
                        // As in the GET variant, I/O errors close both streams and report fail().
                        FileOutputStream outputStream = null;
                        try {
                            outputStream = new FileOutputStream(new File(tarPath));
                            byte[] buffer = new byte[1024];
                            int len;
                            while ((len = inputStream.read(buffer)) != -1) {
                                outputStream.write(buffer, 0, len);
                                sum += len;
                                int progress = (int) ((sum * 1.0f / total) * 100);
                                if (oKFileCallBack != null && total > 0) {
                                    oKFileCallBack.progress(progress);
                                }
                            }
                            inputStream.close();
                            outputStream.close();
                        } catch (IOException e) {
                            closeQuietly(inputStream);
                            closeQuietly(outputStream);
                            if (oKFileCallBack != null) {
                                oKFileCallBack.fail();
                            }
                            return;
                        }
                        if (oKFileCallBack != null) {
                            oKFileCallBack.success();
                        }
                    } else {
                        if (oKFileCallBack != null) {
                            oKFileCallBack.fail();
                        }
                    }
                } else {
                    response.close();
                    if (oKFileCallBack != null) {
                        oKFileCallBack.fail();
                    }
                }
            }
        });
    }
}
