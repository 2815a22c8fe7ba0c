/*
 * Wraps the eight Apache HttpClient execute overloads so that each request is measured. Every
 * wrapper creates an HttpRecord holding the calling thread and start time, resolves the request's
 * host once to time DNS, stamps trace headers on the request, and then delegates to the real
 * client. Only failures are recorded here: on ClientProtocolException or IOException the record
 * gets its cost, goes to HttpEventRecorder and is saved to HttpRecordStore, and the original
 * exception is rethrown unchanged. A successful response is returned without touching the record.
 */
package com.baidu.qapm.agent.instrument;

import android.text.TextUtils;

import com.baidu.qapm.agent.network.HttpEventRecorder;
import com.baidu.qapm.agent.network.HttpRecord;
import com.baidu.qapm.agent.network.HttpRecordStore;
import com.baidu.qapm.agent.util.QapmLog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;

public class QapmApacheHttpClientInstrument {

    /**
     * Returns the DNS lookup time in milliseconds for the request's host, or 0 when the host can't
     * be parsed or resolved; it also sets the record's url when the request-line URI parses.
     */
    private static int dispatchHttpClientRequest(HttpRequest request, HttpRecord httpRecord) {
        String hostName = null;
        String url = request.getRequestLine().getUri();
        // Only an absolute request-line URI parses here; a relative one such as "/search" has no
        // protocol, so URL throws MalformedURLException, the url stays unset and 0 is returned.
        try {
            URL httpUrl = new URL(url);
            httpRecord.setUrl(httpUrl.toString());
            hostName = httpUrl.getHost();
        } catch (MalformedURLException e) {
            QapmLog.error("dispatchHttpClientRequest MalformedURLException error!", e);
        } catch (Exception e) {
            QapmLog.error("dispatchHttpClientRequest error!", e);
        }

        if (TextUtils.isEmpty(hostName)) {
            return 0;
        }

        try {
            long dnsStartTimeStamp = System.currentTimeMillis();
            // The resolved addresses are discarded; the call exists only to time the lookup, and
            // it blocks the calling thread before the real request starts.
            InetAddress.getAllByName(hostName);
            // Example: a lookup starting at 1000 ms and ending at 1042 ms gives 42; a failed
            // lookup skips the store below and yields 0.
            int dnsCosttime = (int) (System.currentTimeMillis() - dnsStartTimeStamp);
            // 先放入静态map
            HttpRecordStore.dnsCosts.put(hostName, dnsCosttime);
            return dnsCosttime;
        } catch (java.net.UnknownHostException excp) {
            QapmLog.error("dispatchHttpClientRequest error ! getByName the hostName is " + hostName, excp);
        } catch (Exception e) {
            QapmLog.error("dispatchHttpClientRequest getAllByName error!", e);
        }
        return 0;
    }

    /**
     * Every overload follows the same steps; this one passes a ResponseHandler, so the client
     * consumes the response and the handler's result is returned.
     */
    public static <T> T execute(org.apache.http.client.HttpClient httpClient, HttpUriRequest request, ResponseHandler<? extends T> responseHandler) {
        // Taken before the DNS probe, so the start time sent in the header precedes the lookup
        // whose cost is sent beside it.
        long startTime = System.currentTimeMillis();
        HttpRecord httpRecord = new HttpRecord();
        httpRecord.setThreadId(Thread.currentThread().getId());
        httpRecord.setStartTime(startTime);
        int dnsCosttime = dispatchHttpClientRequest(request, httpRecord);
        try {
            // Headers are set on the request object itself before delegating, so they go out with
            // this request, and any existing header of the same name is replaced.
            setHttpClientCrossProcessHeader(request, startTime, dnsCosttime);
            return (T) httpClient.execute(request, responseHandler);
        } catch (ClientProtocolException e) {
            QapmLog.error("ClientProtocolException error!", e);
            httpClientError(httpRecord, e);
            // rethrow always throws e itself; the throw keyword only tells the compiler that this
            // branch ends, and the checked exception reaches the caller without a throws clause.
            throw rethrow(e);
        } catch (IOException e) {
            QapmLog.error("IOException error!", e);
            httpClientError(httpRecord, e);
            throw rethrow(e);
        }
    }


    /**
     * Same flow as the first overload, with httpContext passed through to the client.
     */
    public static <T> T execute(org.apache.http.client.HttpClient httpClient, HttpUriRequest request, ResponseHandler<? extends T> responseHandler, HttpContext httpContext) {
        long startTime = System.currentTimeMillis();
        HttpRecord httpRecord = new HttpRecord();
        httpRecord.setThreadId(Thread.currentThread().getId());
        httpRecord.setStartTime(startTime);
        int dnsCosttime = dispatchHttpClientRequest(request, httpRecord);
        try {
            setHttpClientCrossProcessHeader(request, startTime, dnsCosttime);
            return (T) httpClient.execute(request, responseHandler, httpContext);
        } catch (ClientProtocolException e) {
            QapmLog.error("ClientProtocolException error!", e);
            httpClientError(httpRecord, e);
            throw rethrow(e);
        } catch (IOException e) {
            QapmLog.error("IOException error!", e);
            httpClientError(httpRecord, e);
            throw rethrow(e);
        }
    }


    /**
     * Returns the raw HttpResponse; as in every overload, the record built here is dropped on
     * success and reaches the store only through httpClientError.
     */
    public static HttpResponse execute(org.apache.http.client.HttpClient httpClient, HttpUriRequest request) {
        long startTime = System.currentTimeMillis();
        HttpRecord httpRecord = new HttpRecord();
        httpRecord.setThreadId(Thread.currentThread().getId());
        httpRecord.setStartTime(startTime);
        int dnsCosttime = dispatchHttpClientRequest(request, httpRecord);
        try {
            setHttpClientCrossProcessHeader(request, startTime, dnsCosttime);
            return httpClient.execute(request);
        } catch (ClientProtocolException e) {
            QapmLog.error("ClientProtocolException error!", e);
            httpClientError(httpRecord, e);
            throw rethrow(e);
        } catch (IOException e) {
            QapmLog.error("IOException error!", e);
            httpClientError(httpRecord, e);
            throw rethrow(e);
        }
    }

    /**
     * Same as the previous overload, with httpContext passed through.
     */
    public static HttpResponse execute(org.apache.http.client.HttpClient httpClient, HttpUriRequest request, HttpContext httpContext) {
        long startTime = System.currentTimeMillis();
        HttpRecord httpRecord = new HttpRecord();
        httpRecord.setThreadId(Thread.currentThread().getId());
        httpRecord.setStartTime(startTime);
        int dnsCosttime = dispatchHttpClientRequest(request, httpRecord);
        try {
            setHttpClientCrossProcessHeader(request, startTime, dnsCosttime);
            return httpClient.execute(request, httpContext);
        } catch (ClientProtocolException e) {
            QapmLog.error("ClientProtocolException error!", e);
            httpClientError(httpRecord, e);
            throw rethrow(e);
        } catch (IOException e) {
            QapmLog.error("IOException error!", e);
            httpClientError(httpRecord, e);
            throw rethrow(e);
        }
    }

    /**
     * The HttpHost overloads pass the target host to the client, but DNS timing still uses only
     * the request-line URI, so a relative URI yields a DNS cost of 0 in the header.
     */
    public static <T> T execute(org.apache.http.client.HttpClient httpClient, HttpHost httpHost, HttpRequest request, ResponseHandler<? extends T> responseHandler) {
        long startTime = System.currentTimeMillis();
        HttpRecord httpRecord = new HttpRecord();
        httpRecord.setThreadId(Thread.currentThread().getId());
        httpRecord.setStartTime(startTime);
        int dnsCosttime = dispatchHttpClientRequest(request, httpRecord);
        try {
            setHttpClientCrossProcessHeader(request, startTime, dnsCosttime);
            return (T) httpClient.execute(httpHost, request, responseHandler);
        } catch (ClientProtocolException e) {
            QapmLog.error("ClientProtocolException error!", e);
            httpClientError(httpRecord, e);
            throw rethrow(e);
        } catch (IOException e) {
            QapmLog.error("IOException error!", e);
            httpClientError(httpRecord, e);
            throw rethrow(e);
        }
    }


    /**
     * Handler and context variant of the HttpHost flow; the handler's result is returned after the
     * cast to T.
     */
    public static <T> T execute(org.apache.http.client.HttpClient httpClient, HttpHost httpHost, HttpRequest request, ResponseHandler<? extends T> responseHandler, HttpContext httpContext) {
        long startTime = System.currentTimeMillis();
        HttpRecord httpRecord = new HttpRecord();
        httpRecord.setThreadId(Thread.currentThread().getId());
        httpRecord.setStartTime(startTime);
        int dnsCosttime = dispatchHttpClientRequest(request, httpRecord);
        try {
            setHttpClientCrossProcessHeader(request, startTime, dnsCosttime);
            return (T) httpClient.execute(httpHost, request, responseHandler, httpContext);
        } catch (ClientProtocolException e) {
            QapmLog.error("ClientProtocolException error!", e);
            httpClientError(httpRecord, e);
            throw rethrow(e);
        } catch (IOException e) {
            QapmLog.error("IOException error!", e);
            httpClientError(httpRecord, e);
            throw rethrow(e);
        }
    }


    /**
     * Returns the raw response from the HttpHost flow; failures are recorded exactly as in the
     * other overloads.
     */
    public static HttpResponse execute(org.apache.http.client.HttpClient httpClient, HttpHost httpHost, HttpRequest request) {
        long startTime = System.currentTimeMillis();
        HttpRecord httpRecord = new HttpRecord();
        httpRecord.setThreadId(Thread.currentThread().getId());
        httpRecord.setStartTime(startTime);
        int dnsCosttime = dispatchHttpClientRequest(request, httpRecord);
        try {
            setHttpClientCrossProcessHeader(request, startTime, dnsCosttime);
            return httpClient.execute(httpHost, request);
        } catch (ClientProtocolException e) {
            QapmLog.error("ClientProtocolException error!", e);
            httpClientError(httpRecord, e);
            throw rethrow(e);
        } catch (IOException e) {
            QapmLog.error("IOException error!", e);
            httpClientError(httpRecord, e);
            throw rethrow(e);
        }
    }

    /**
     * Last overload: returns the raw response, with both HttpHost and httpContext passed to the
     * client.
     */
    public static HttpResponse execute(org.apache.http.client.HttpClient httpClient, HttpHost httpHost, HttpRequest request, HttpContext httpContext) {
        long startTime = System.currentTimeMillis();
        HttpRecord httpRecord = new HttpRecord();
        httpRecord.setThreadId(Thread.currentThread().getId());
        httpRecord.setStartTime(startTime);
        int dnsCosttime = dispatchHttpClientRequest(request, httpRecord);
        try {
            setHttpClientCrossProcessHeader(request, startTime, dnsCosttime);
            return httpClient.execute(httpHost, request, httpContext);
        } catch (ClientProtocolException e) {
            QapmLog.error("ClientProtocolException error!", e);
            httpClientError(httpRecord, e);
            throw rethrow(e);
        } catch (IOException e) {
            QapmLog.error("IOException error!", e);
            httpClientError(httpRecord, e);
            throw rethrow(e);
        }
    }

    /**
     * Closes a failed request: computes its cost from the record's timestamp, reports the error,
     * and saves the record once.
     */
    private static void httpClientError(HttpRecord httpRecord, Exception e) {
        if (httpRecord == null) {
            return;
        }
        try {
            httpRecord.setCostTime(System.currentTimeMillis() - httpRecord.getTimeStamp());
            // A failure while reporting is only printed, so it never replaces the original
            // exception being rethrown and never stops the save below.
            HttpEventRecorder.recordError(httpRecord, e);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The finished flag makes saving idempotent: a record already marked finished is not
        // stored again under the "er" tag.
        if (!httpRecord.isFinished()) {
            httpRecord.setFinished(true);
            httpRecord.setState(HttpRecord.RecordState.COMPLETE);
            HttpRecordStore.save(httpRecord, "er");
            QapmLog.debug("error 保存数据成功：\n" + httpRecord.toJson().toString());
        }
    }

    private static String paramHeaders(Header[] headers) {
        StringBuilder headersStr = new StringBuilder();
        try {
            if (headers != null && headers.length > 0) {
                for (int i = 0; i < headers.length; i++) {
                    Header header = headers[i];
                    if (header != null) {
                        headersStr.append(header.getName()).append(": ").append(header.getValue()).append("\n");
                    }
                }
            }
        } catch (Exception e) {
            QapmLog.error("paramHeaders error!!", e);
        }
        return headersStr.toString();
    }


    private static void setHttpClientCrossProcessHeader(HttpRequest httpRequest,
                                                        long startTime,
                                                        int dnsCosttime) {
        if (httpRequest != null) {
            // A fresh random UUID is made on each call, so every request, including repeated sends
            // of the same request object through these wrappers, carries a distinct trace id.
            httpRequest.setHeader("XRAY-TRACEID", UUID.randomUUID().toString());
            StringBuilder sb = new StringBuilder();

            // The value has the form client;start;dns, e.g. "ApacheHttpClient;1000;42" for a start
            // time of 1000 ms and a 42 ms lookup, or a trailing 0 when the lookup was skipped or
            // failed.
            sb.append("ApacheHttpClient").append(";").append(startTime).append(";").append(dnsCosttime);
            httpRequest.setHeader("XRAY-REQ-FUNC-ST-DNS", sb.toString());
        }
    }

    // 不声明受检异常，原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked under erasure, so it never fails; at the call sites T is inferred
        // as RuntimeException, which lets IOException escape execute, and the declared return
        // value is never produced.
        throw (T) thrown;
    }
}
