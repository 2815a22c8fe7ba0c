/*
 * Scores a recording in two stages. load uploads the file given to setSource through
 * evaluateSentenceAudio and parses a good reply into a word or sentence result, depending on type.
 * If the upload fails or the reply can't be parsed, it falls back to evaluateMatch with the query
 * values from setParams and builds a WSResultBD whose score is the returned match value. Each
 * outcome reaches the listener only while that listener is still the current callback.
 */
package com.baidu.baidutranslate.reading.generalreading.widget;

import android.os.Parcelable;

import com.baidu.baidutranslate.reading.dailyreading.player.ReadingApi;
import com.baidu.baidutranslate.reading.generalreading.data.WSResultBD;
import com.baidu.baidutranslate.reading.generalreading.data.WSSentenceResultST;
import com.baidu.baidutranslate.reading.generalreading.data.WSWordResultST;
import com.baidu.rp.lib.base.BaseApplication;
import com.baidu.rp.lib.net.JsonCallback;
import com.baidu.rp.lib.net.SimpleCallback;

import java.io.File;

import org.json.JSONObject;

/**
 * 上传录音进行评分，失败时改用匹配度接口评分
 */
public final class SentenceScorer {
    /**
     * The query fields are read when the fallback request is sent, not when load starts, so a
     * setParams call in between changes what the fallback sends.
     */
    String queryWord;

    String queryExtra1;

    String queryExtra2;

    private String type;
    private File audioFile;
    private String sourceName;

    public final void setSource(String type, File audioFile, String sourceName) {
        this.type = type;
        this.audioFile = audioFile;
        this.sourceName = sourceName;
    }

    public final void setParams(String queryWord, String queryExtra1, String queryExtra2) {
        this.queryWord = queryWord;
        this.queryExtra1 = queryExtra1;
        this.queryExtra2 = queryExtra2;
    }

    /**
     * All loads share this one field. A later load replaces it, and replies to an earlier request
     * are then dropped.
     */
    RecordListener callback;

    /**
     * Starting a new load doesn't cancel earlier requests; it only changes which listener their
     * replies may reach.
     */
    public final void load(final RecordListener listener) {
        this.callback = listener;
        ReadingApi.evaluateSentenceAudio(BaseApplication.getInstance(), type, audioFile, sourceName, new SimpleCallback() {
            @Override
            protected void onSuccess(Object o) {
                // The upload reply body is treated as a String.
                String string = (String) o;
                super.onSuccess(string);
                Parcelable resultData = parseResponse(string);
                // A null result covers a nonzero errno, a missing data object, a type other than
                // word or sentence, and a JSON parse error; all of these go to the fallback.
                if (resultData == null) {
                    ReadingApi.evaluateMatch(BaseApplication.getInstance(), queryWord, queryExtra1, queryExtra2, "",
                            new JsonCallback() {
                                @Override
                                protected void onSuccess(Object o) {
                                    JSONObject response = (JSONObject) o;
                                    super.onSuccess(response);
                                    WSResultBD resultBD = null;
                                    // optInt returns 0 when errno is absent, so a reply without
                                    // errno counts as success.
                                    if (response != null && response.optInt("errno") == 0) {
                                        JSONObject data = response.optJSONObject("data");
                                        if (data != null) {
                                            // A missing "match" makes optDouble return NaN, which
                                            // becomes the score instead of an error.
                                            float match = (float) data.optDouble("match");
                                            resultBD = new WSResultBD();
                                            resultBD.score = match;
                                        }
                                    }
                                    if (resultBD == null) {
                                        // The error message carries the full reply JSON, or "null"
                                        // when there was no reply.
                                        String dataString = response == null ? "null" : response.toString();
                                        IllegalStateException exception = new IllegalStateException(dataString);
                                        // Comparing with the listener captured by this load drops
                                        // replies that belong to a superseded load.
                                        if (callback != null && callback == listener) {
                                            callback.onError(exception);
                                        }
                                    } else {
                                        if (callback != null && callback == listener) {
                                            callback.onResult(resultBD);
                                        }
                                    }
                                }

                                @Override
                                protected void onFailure(Throwable throwable) {
                                    super.onFailure(throwable);
                                    if (callback != null && callback == listener) {
                                        callback.onError(throwable);
                                    }
                                }
                            });
                } else {
                    if (callback != null && callback == listener) {
                        callback.onResult(resultData);
                    }
                }
            }

            @Override
            protected void onFailure(Throwable throwable) {
                super.onFailure(throwable);
                // An upload failure also falls back, and the upload's throwable is not passed on;
                // the listener only sees how the fallback ends.
                ReadingApi.evaluateMatch(BaseApplication.getInstance(), queryWord, queryExtra1, queryExtra2, "",
                        new JsonCallback() {
                            @Override
                            protected void onSuccess(Object o) {
                                JSONObject response = (JSONObject) o;
                                super.onSuccess(response);
                                WSResultBD resultBD = null;
                                if (response != null && response.optInt("errno") == 0) {
                                    JSONObject data = response.optJSONObject("data");
                                    if (data != null) {
                                        float match = (float) data.optDouble("match");
                                        resultBD = new WSResultBD();
                                        resultBD.score = match;
                                    }
                                }
                                if (resultBD == null) {
                                    String dataString = response == null ? "null" : response.toString();
                                    IllegalStateException exception = new IllegalStateException(dataString);
                                    if (callback != null && callback == listener) {
                                        callback.onError(exception);
                                    }
                                } else {
                                    if (callback != null && callback == listener) {
                                        callback.onResult(resultBD);
                                    }
                                }
                            }

                            @Override
                            protected void onFailure(Throwable throwable) {
                                super.onFailure(throwable);
                                if (callback != null && callback == listener) {
                                    callback.onError(throwable);
                                }
                            }
                        });
            }
        });
    }

    /**
     * Any exception, malformed JSON included, gives null; a missing "result" object is passed to
     * the result constructor as null.
     */
    private Parcelable parseResponse(String string) {
        try {
            JSONObject response = new JSONObject(string);
            if (response.optInt("errno") != 0) {
                return null;
            }
            JSONObject data = response.optJSONObject("data");
            if (data == null) {
                return null;
            }
            if ("word".equals(type)) {
                return new WSWordResultST(data.optJSONObject("result"));
            } else if ("sentence".equals(type)) {
                return new WSSentenceResultST(data.optJSONObject("result"));
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * For each load the listener gets at most one of onResult or onError, and none if a later load
     * has replaced it.
     */
    public interface RecordListener {
        void onResult(Parcelable result);

        void onError(Throwable t);
    }
}
