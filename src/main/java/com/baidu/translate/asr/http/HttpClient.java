/*
 * Performs HTTP requests through HttpURLConnection and reports each outcome as an HttpResponse. A
 * call to get first picks a download path when none is set, under the app's external data folder
 * or its cache directory and named by buildSignedUrl. It then goes through executeWithRetry, which
 * calls doRequest up to the request's retry count until one response counts as successful.
 * doRequest sends parameters as a query string for non-POST calls, or streams a
 * multipart/form-data body of text, file and stream parts for POST. It then saves the reply to the
 * download path through a temporary file, or reads it into a text body. The cancelled flag is the
 * only instance state; doRequest checks it between download chunks and clears it after a cancelled
 * download.
 */
package com.baidu.translate.asr.http;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.rp.lib.base.BaseApplication;
import com.baidu.translate.asr.http.HttpRequest.FilePart;
import com.baidu.translate.asr.http.HttpRequest.StreamPart;
import com.baidu.translate.asr.log.AsrLogger;
import com.baidu.translate.asr.sign.Md5Utils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络请求。
 */
public final class HttpClient {

    /*分隔符*/
    private static final String BOUNDARY = "cuoccWSm4QGJ5zqhaidSyV44Fhhn15ar";

    /*换行符*/
    private static final byte[] CRLF = "\r\n".getBytes();

    /**
     * Opening delimiter written before every part: two hyphens, the boundary, then CRLF, matching
     * the boundary declared in the Content-Type header.
     */
    private static final byte[] BOUNDARY_LINE = ("--" + BOUNDARY + "\r\n").getBytes();

    /**
     * Closing delimiter written once after the last part; the two trailing hyphens end the
     * multipart body.
     */
    private static final byte[] CLOSE_DELIMITER = ("--" + BOUNDARY + "--\r\n").getBytes();

    /**
     * Added to each part header so the part's bytes are sent as they are.
     */
    private static final byte[] BINARY_HEADER = "Content-Transfer-Encoding: binary\r\n".getBytes();

    /**
     * Stops a download in progress; doRequest checks it only between 4 KB reads of the response
     * and clears it once the cancel has been handled.
     */
    private boolean cancelled;

    public HttpClient() {
    }

    /**
     * Get method
     */
    public final HttpResponse get(String url, HttpRequest httpRequest) {
        // When no download path was given one is built, so a response fetched through get is
        // always saved to a file rather than returned as a text body.
        if (TextUtils.isEmpty(httpRequest.downloadPath)) {
            StringBuilder sb = new StringBuilder();
            Context context = BaseApplication.getInstance();
            // The base is <external storage>/Android/data/<package>/ when external storage is
            // mounted, otherwise the cache directory. The name is the MD5 from buildSignedUrl, so
            // the same URL and stable parameters always map to the same file.
            sb.append(
                    Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? Environment
                            .getExternalStorageDirectory().getPath()
                            + "/Android/data/"
                            + context.getPackageName() + "/" : context.getCacheDir().getAbsolutePath() + "/")
                    .append("/").append(buildSignedUrl(url, httpRequest));

            httpRequest.setDownloadPath(sb.toString());
        }

        return executeWithRetry(url, httpRequest, "GET");
    }

    /**
     * 对网络请求重试处理。
     */
    private HttpResponse executeWithRetry(String url, HttpRequest httpRequest, String type) {
        HttpResponse httpResponse;
        // A null request means one attempt, and getRetryCount never returns less than 1, so the
        // loop always runs at least once.
        int retryCount = httpRequest == null ? 1 : httpRequest.getRetryCount();
        int loopCount = retryCount;
        for (int loop = 0; loop < loopCount; loop++) {
            // Each attempt opens a fresh connection, with no pause between attempts.
            httpResponse = doRequest(url, httpRequest, type);
            if (httpResponse.isSuccessful()) {
                return httpResponse;
            }

            // After the last attempt the failing response is returned as it is, so the caller sees
            // its status code or error; with a retry count of 3 and three failures, the third
            // response comes back.
            if (loop == loopCount - 1) {
                return httpResponse;
            }
        }
        return null;
    }

    /**
     * Makes one request and does not let the IOExceptions it catches escape: an exception goes
     * into response.error and the streams and connection are closed. On a 2xx reply the request's
     * download path decides whether file or body is filled.
     */
    private HttpResponse doRequest(String url, HttpRequest httpRequest, String type) {
        HttpResponse response = new HttpResponse();
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        FileOutputStream fos = null;
        try {
            // For POST the parameters travel in the body, so the URL is used unchanged; other
            // methods carry them as a query string.
            if ("POST".equals(type)) {
                AsrLogger.log("HttpClient", "URL: " + url);
                connection = (HttpURLConnection) new URL(url).openConnection();
            } else {
                String queryUrl = appendQuery(url, httpRequest);
                AsrLogger.log("HttpClient", "URL: " + queryUrl);
                connection = (HttpURLConnection) new URL(queryUrl).openConnection();
            }
            // Only connecting is limited, to 5 seconds; reads keep the connection's default
            // timeout.
            connection.setConnectTimeout(5 * 1000);

            // A POST with a null request falls to the else branch and sends no body.
            if (httpRequest != null && "POST".equals(type)) {
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Connection", "Keep-Alive");
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
                // Opening the output stream commits the method and headers, so they have to be set
                // before this line.
                DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
                for (String key : httpRequest.textParams.keySet()) {
                    String value = httpRequest.textParams.get(key);
                    // A failed write of one text field is logged and the loop goes on to the next
                    // field.
                    try {
                        dos.write(BOUNDARY_LINE);
                        dos.write(formFieldHeader(key));
                        dos.write(contentTypeHeader("text/plain"));
                        dos.write(BINARY_HEADER);
                        dos.write(CRLF);
                        // A null value still produces a part, with an empty content.
                        if (value != null) {
                            try {
                                dos.write(value.getBytes("utf-8"));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        dos.write(CRLF);
                    } catch (IOException e) {
                        Log.e("HttpClient", "addPart ByteArrayOutputStream exception", e);
                    }
                }
                // Parts are written as text fields, then files, then streams; within each group
                // the order is that of the HashMap.
                for (String key : httpRequest.fileParts.keySet()) {
                    FilePart part = httpRequest.fileParts.get(key);
                    writeFilePart(dos, key, part);

                }
                for (String key : httpRequest.streamParts.keySet()) {
                    writeStreamPart(dos, key, httpRequest.streamParts.get(key));
                }
                // The body must be closed before getResponseCode, which then reads the reply on
                // the same connection.
                dos.write(CLOSE_DELIMITER);
                flushQuietly(dos);
                closeQuietly(dos);
            } else {
                // An empty method name defaults to GET.
                if (TextUtils.isEmpty(type)) {
                    connection.setRequestMethod("GET");
                } else {
                    connection.setRequestMethod(type);
                }
            }
            int statusCode = connection.getResponseCode();
            response.statusCode = statusCode;
            response.headers = connection.getHeaderFields();

            // getContentLength gives -1 when the server sends no length, so the size is logged
            // only when it is known.
            long totalSize = connection.getContentLength();
            if (totalSize > 0) {
                AsrLogger.log("HttpClient", "下载文件大小:" + totalSize);
            }

            // A non-2xx reply returns with only the status code and headers; no body or file is
            // read.
            if (!HttpResponse.isSuccessCode(statusCode)) {
                AsrLogger.log("HttpClient", "网络异常 statusCode:" + statusCode);
                connection.disconnect();
                return response;
            }

            inputStream = connection.getInputStream();
            String dlPath = httpRequest == null ? null : httpRequest.downloadPath;
            // A non-empty download path selects file mode: the reply is written to <name>.tmp
            // beside the target and renamed to the target at the end, so the final name is not
            // used while the copy is still going on.
            if (!TextUtils.isEmpty(dlPath)) {
                File file = new File(dlPath);
                File tmpFile = new File(file.getParent(), file.getName() + ".tmp");

                int readLen = 0;
                long downloadTotal = 0L;
                // An existing target is removed first; otherwise the parent directory is created
                // if it is missing.
                if (file.exists()) {
                    file.delete();
                } else if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }

                if (tmpFile.exists()) {
                    tmpFile.delete();
                }

                fos = new FileOutputStream(tmpFile);
                byte[] buffer = new byte[1024 * 4];
                // The cancel flag is checked after each read and before the write, so the chunk
                // just read is dropped.
                while ((readLen = inputStream.read(buffer)) != -1) {
                    if (cancelled) {
                        break;
                    }

                    fos.write(buffer, 0, readLen);
                    downloadTotal += readLen;
                    // The logged figure is downloaded bytes times 100 divided by the total; 2048
                    // of 8192 bytes logs 25.
                    AsrLogger.log("HttpClient",
                            "正在下载：" + 100L * downloadTotal / (totalSize == 0 ? -1L : totalSize));
                }
                flushQuietly(fos);
                closeQuietly(fos);

                // 如果任务被取消
                if (cancelled) {
                    // A cancel is handled by clearing the flag for the next request, setting
                    // status 410 and deleting the temporary file.
                    cancelled = false;
                    response.statusCode = 410; // Store the status code GONE.
                    tmpFile.delete(); // Delete the temp file.
                }

                // The finished temporary file takes the target name, and the target is returned as
                // response.file.
                tmpFile.renameTo(file);

                response.file = file;
            } else {
                // Without a download path the reply is read as text in the platform's default
                // charset; readLine drops line breaks, so the lines "a" and "b" become the body
                // "ab".
                BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }

                response.body = sb.toString();
                closeQuietly(br);
            }
            closeQuietly(inputStream);
            connection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            response.error = e;
            closeQuietly(fos);
            closeQuietly(inputStream);
            if (connection != null) {
                connection.disconnect();
            }
        }

        return response;
    }

    /**
     * Logs an IOException instead of throwing it, so cleanup never replaces the request's outcome.
     */
    private static void flushQuietly(OutputStream os) {
        try {
            os.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts null, so callers can pass streams that were never opened.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 拼装url。
     */
    public static String appendQuery(String url, HttpRequest request) {
        // Returns the URL unchanged when there is no request or no non-null text parameter.
        // Otherwise the query is joined with & if the URL already has a ?, else with ?: /a?x=1
        // with k=v gives /a?x=1&k=v.
        if (request == null) {
            return url;
        }

        String query = request.buildQuery();
        if (TextUtils.isEmpty(query)) {
            return url;
        }

        return url + (url.contains("?") ? "&" : "?") + query;
    }

    /**
     * 拼接后的url计算md5，保证下载到本地的文件名不一样。用url的md5作为缓存文件名
     */
    public static String buildSignedUrl(String url, HttpRequest request) {
        // Builds the key used as the download file name: the MD5 of the URL plus its text
        // parameters, leaving out timestamp, sign, netmean and salt, so requests that differ only
        // in those share a file. Values are encoded as in buildQuery and follow the HashMap order.
        if (request == null) {
            return Md5Utils.md5(url);
        }

        StringBuilder sb = new StringBuilder();
        int i = 0;
        for (String key : request.textParams.keySet()) {
            String value = request.textParams.get(key);
            if (value == null) {
                continue;
            }

            if ("timestamp".equals(key) || "sign".equals(key) || "netmean".equals(key) || "salt".equals(key)) {
                continue;
            }

            if (i != 0) {
                sb.append('&');
            }
            sb.append(key);
            sb.append('=');
            sb.append(HttpRequest.urlEncode(value));
            i += 1;
        }
        // Unlike appendQuery, the ? or & is added even when no parameter is left, so only the URL
        // is hashed with that sign after it.
        return Md5Utils.md5(url + (url.contains("?") ? "&" : "?") + sb.toString());
    }

    /**
     * 向输出流写入文件参数。
     */
    private static void writeFilePart(OutputStream stream, String key, FilePart part) {
        // A null or nonexistent file is skipped, so the field is simply absent from the body.
        File file = part.file;
        if (file == null || !file.exists()) {
            return;
        }

        try {
            stream.write(BOUNDARY_LINE);
            stream.write(formFileHeader(key, part.fileName));
            stream.write(contentTypeHeader(part.contentType));
            stream.write(BINARY_HEADER);
            stream.write(CRLF);
            // The file is copied in 4 KB chunks straight into the request body.
            FileInputStream fin = new FileInputStream(file);
            byte[] buffer = new byte[4096];
            int len;
            while ((len = fin.read(buffer)) != -1) {
                stream.write(buffer, 0, len);
            }
            stream.write(CRLF);
            closeQuietly(fin);
        } catch (IOException e) {
            Log.e("HttpClient", "addPart ByteArrayOutputStream exception", e);
        }
    }

    /**
     * 向输出流写入二进制流。
     */
    private static void writeStreamPart(OutputStream stream, String key, StreamPart part) {
        // A null stream is skipped. Without a file name the part goes as a plain field, with one
        // it carries a filename attribute. The stream is read to its end, and closed only when
        // closeStream is set.
        InputStream inputStream = part.stream;
        if (inputStream == null) {
            return;
        }

        try {
            stream.write(BOUNDARY_LINE);
            if (TextUtils.isEmpty(part.fileName)) {
                stream.write(formFieldHeader(key));
            } else {
                stream.write(formFileHeader(key, part.fileName));
            }
            stream.write(contentTypeHeader(part.contentType));
            stream.write(BINARY_HEADER);
            stream.write(CRLF);
            byte[] buffer = new byte[4096];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                stream.write(buffer, 0, len);
            }
            stream.write(CRLF);
            if (part.closeStream) {
                closeQuietly(inputStream);
            }
        } catch (IOException e) {
            Log.e("HttpClient", "addPart ByteArrayOutputStream exception", e);
        }
    }

    /**
     * 表单字段头部信息。
     */
    private static byte[] formFieldHeader(String name) {
        // Header text is turned into bytes with the platform's default charset, as in the other
        // header builders.
        StringBuilder contentDisposition = new StringBuilder("Content-Disposition: form-data; name=\"").append(name).append("\"\r\n");
        return contentDisposition.toString().getBytes();
    }

    /**
     * 表单文件头部信息。
     */
    private static byte[] formFileHeader(String name, String fileName) {
        StringBuilder contentDisposition = new StringBuilder("Content-Disposition: form-data; name=\"").append(name).append("\"; filename=\"").append(fileName).append("\"\r\n");
        return contentDisposition.toString().getBytes();
    }

    /**
     * 内容类型头部信息。
     */
    private static byte[] contentTypeHeader(String contentType) {
        // A null content type is sent as application/octet-stream through defaultMimeType.
        StringBuilder header = new StringBuilder("Content-Type: ");
        header.append(defaultMimeType(contentType)).append("\r\n");
        return header.toString().getBytes();
    }

    private static String defaultMimeType(String contentType) {
        return contentType == null ? "application/octet-stream" : contentType;
    }
}
