/*
 * Turns speech engine events, each a name with JSON params and an optional byte payload, into
 * AsrListener callbacks. dispatchEvent branches on the event name. Partial and translation results
 * update the query field, and asr.finish then reports that query as the final result, or an error
 * when nothing was recognized. The options set before each event decide whether binary packets are
 * parsed (pid "1119") and whether raw audio is forwarded. After detach() every notification is
 * dropped.
 */
package com.baidu.baidutranslate.common.speech;

import android.text.TextUtils;

import com.baidu.baidutranslate.common.data.model.CommonPhrases;
import com.baidu.baidutranslate.common.data.model.PicReminList;
import com.baidu.baidutranslate.common.data.model.TransResult;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AsrEventHandler {
    /**
     * These are replaced before every event by the recognizer. While they are null, neither the
     * binary-packet path nor audio forwarding runs.
     */
    private SpeechRecognizer.RecognizeOptions options;

    protected AsrListener listener;
    /**
     * Latest recognized text. It is sent once on an error-free asr.finish and then cleared; if it
     * is empty at that point, an error is reported instead. An error or a cancel clears it too.
     */
    private String query = "";
    /**
     * The last reported volume, clamped to the range 0 to 100.
     */
    private int volume;

    AsrEventHandler(AsrListener listener) {
        this.listener = listener;
    }

    /**
     * Events that still arrive from the shared engine after detaching hit a null listener and are
     * dropped, so they never reach an old listener.
     */
    final void detach() {
        this.listener = null;
    }

    final void setOptions(SpeechRecognizer.RecognizeOptions options) {
        this.options = options;
    }

    final void dispatchEvent(String name, String params, byte[] data) {
        if ("asr.ready".equals(name)) {
            //录音就绪，可以说话，一般在收到此事件后通过UI通知用户可以说话了
            notifyListener(AsrListener.ASR_TYPE_READY, "");

        } else if ("asr.begin".equals(name)) {
            //检测到用户说话
            notifyListener(AsrListener.ASR_TYPE_BEGIN, "");

        } else if ("asr.partial".equals(name)) {
            try {
                JSONObject json = new JSONObject(params);
                String resultType = json.optString("result_type");
                // A third_result carries translation data. Under pid "1119" it comes as a binary
                // packet in data. Otherwise a JSON object is searched for inside the raw bytes.
                if ("third_result".equals(resultType)) {//返回翻译结果
                    //pid为1119时解析自定义协议的数据包
                    if (options != null && "1119".equals(options.pid)) {
                        // The header needs a 4-byte size and an 8-byte id, so a payload of 11
                        // bytes or fewer is ignored.
                        if (data == null || data.length < 4 + 8) {
                            return;
                        }
                        // The first 4 bytes are a little-endian size. For example, bytes 10 00 00
                        // 00 give 16, which is accepted only if at least 16 bytes follow the size
                        // field.
                        ByteBuffer buffer = ByteBuffer.wrap(data, 0, 4).order(ByteOrder.LITTLE_ENDIAN);
                        int size = buffer.asIntBuffer().get(0);
                        if (size < 0 || size > data.length - 4) {
                            return;
                        }
                        ByteBuffer idBuffer = ByteBuffer.wrap(data, 4, 8).order(ByteOrder.LITTLE_ENDIAN);
                        long protocolId = idBuffer.asLongBuffer().get(0);
                        // Only packets carrying exactly this id are parsed. All others end here
                        // with no callback.
                        if (protocolId == 495773119092L) {
                            // parse() returns null for payloads shorter than 20 bytes, for a body
                            // length that does not fit and for types other than 1, 2, 3 and 5.
                            AsrPacket<?> packet = AsrPacket.parse(data);
                            if (packet == null) {
                                return;
                            }
                            if (packet.type == 1) {
                                // The query and TRANSLATED are updated only for an error-free
                                // parse. TRANS_RESULT is always sent with the raw payload text,
                                // even when parsing failed.
                                TransResult transResult = parseTransResult(String.valueOf(packet.payload));
                                if (transResult != null && transResult.getError() == 0) {
                                    String q = transResult.getQuery();
                                    query = TextUtils.isEmpty(q) ? "" : q.trim();
                                    notifyListener(AsrListener.ASR_TYPE_TRANSLATED, transResult.getFanyi());
                                }
                                //单独通知收到的完整JSON
                                notifyListener(AsrListener.ASR_TYPE_TRANS_RESULT, String.valueOf(packet.payload));
                                return;
                            } else if (packet.type == 3) {
                                // A type 3 payload carries interim recognition in best_result. An
                                // empty value is skipped, which leaves the earlier query in place.
                                try {
                                    JSONObject result = new JSONObject(String.valueOf(packet.payload));
                                    String best = result.optString("best_result");
                                    if (!TextUtils.isEmpty(best)) {
                                        query = best.trim();
                                        notifyListener(AsrListener.ASR_TYPE_UPDATE, best);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                return;
                            }

                        }
                        // Type 2, type 5 and packets with any other id end here with no callback.
                        // The pid "1119" branch never falls through to the JSON path below.
                        return;
                    }

                    try {
                        // If no parsable object is found, resultJson is null, parseTransResult
                        // returns null and nothing is sent.
                        String resultJson = extractJson(data);
                        TransResult result = parseTransResult(resultJson);
                        //如果没有翻译结果直接返回
                        if (result != null && result.getError() == 0) {
                            String q = result.getQuery();
                            query = TextUtils.isEmpty(q) ? "" : q.trim();
                            notifyListener(AsrListener.ASR_TYPE_TRANSLATED, result.getFanyi());
                            //单独通知收到的完整JSON
                            notifyListener(AsrListener.ASR_TYPE_TRANS_RESULT, resultJson);
                        }
                    } catch (Exception e) {
                        // Any exception while extracting or parsing is reported as an empty
                        // translation.
                        notifyListener(AsrListener.ASR_TYPE_TRANSLATED, "");
                    }
                } else if ("partial_result".equals(resultType)) {
                    // Partial text is shown but never stored. Only final_result and type 3 packets
                    // change the query that asr.finish reports.
                    notifyListener(AsrListener.ASR_TYPE_UPDATE, parseBestResult(params));
                } else if ("final_result".equals(resultType)) {
                    String best = parseBestResult(params);
                    // The stored query is trimmed, while the listener gets the untrimmed text.
                    query = TextUtils.isEmpty(best) ? "" : best.trim();
                    notifyListener(AsrListener.ASR_TYPE_UPDATE, best);
                }
            } catch (JSONException e) {
                // Params that are not valid JSON become notifyError(2, 2000), which maps to code
                // 3.
                notifyError(2, 2000);
            }

        } else if ("asr.end".equals(name)) {
            //检测到用户说话结束
            notifyListener(AsrListener.ASR_TYPE_END, "");

        } else if ("asr.finish".equals(name)) {
            //语音识别引擎完成（可能成功也可能失败），参数中包含了错误码等信息
            try {
                JSONObject json = new JSONObject(params);
                int error = json.optInt("error");
                // With error 0 and a stored query, FINISH carries that query and then clears it.
                // With an empty query, notifyError(3, 3102) is sent instead, which maps to code 5.
                if (error == 0) {
                    if (!TextUtils.isEmpty(query)) {
                        notifyListener(AsrListener.ASR_TYPE_FINISH, query);
                        query = "";
                    } else {
                        notifyError(3, 3102);
                    }
                } else {
                    // sub_error defaults to 0 when it is absent, and the query is cleared before
                    // mapping so the next session starts empty.
                    int subError = json.optInt("sub_error");
                    query = "";
                    notifyError(error, subError);
                }
            } catch (Exception e) {
                // Malformed finish params are handled like other parse failures and map to code 3.
                query = "";
                notifyError(2, 2000);
            }

        } else if ("asr.cancel".equals(name)) {
            //用户手动取消后
            query = "";
            notifyListener(AsrListener.ASR_TYPE_CANCEL, "");

        } else if ("asr.volume".equals(name)) {
            //录音过程中的音量反馈，用于在UI中动态展示当前音量增益
            try {
                JSONObject json = new JSONObject(params);
                int vol = json.optInt("volume-percent");
                // The value is clamped to 0 to 100. For example, 130 becomes 100 and -5 becomes 0,
                // and a missing key gives 0.
                volume = Math.max(0, Math.min(vol, 100));
                notifyListener(AsrListener.ASR_TYPE_VOLUME, String.valueOf(volume));
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (options != null && options.audioData && "asr.audio".equals(name)) {
            // ISO-8859-1 maps each byte to one char from 0 to 255, so the listener can get the
            // exact bytes back with getBytes(ISO_8859_1).
            notifyListener(AsrListener.ASR_TYPE_AUDIO_BYTES, new String(data, StandardCharsets.ISO_8859_1));
        }
    }

    /**
     * Returns "" when the params are not JSON or have no best_result.
     */
    private static String parseBestResult(String data) {
        String best = "";
        try {
            best = new JSONObject(data).optString("best_result");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return best;
    }

    private static String extractJson(byte[] data) {
        if (data == null) {
            return null;
        }
        String js = null;
        // Decoded with the platform default charset.
        String str = new String(data);
        int index;
        // Tries to parse an object starting at each '{' in turn, and the first one that parses
        // wins. For example, in ab{x{"k":1} the first '{' fails and the next gives {"k":1}.
        while ((index = str.indexOf('{')) >= 0) {
            String rest = str.substring(index);
            try {
                js = new JSONObject(rest).toString();
                break;
            } catch (Exception e1) {
                // 不是完整的JSON，从下一个字符继续查找
            }
            // Dropping the failed '{' moves the next indexOf to a later brace, so the loop always
            // ends. It returns null when no brace works.
            str = rest.substring(1);
        }

        return js;
    }

    /**
     * 通知结果
     */
    private void notifyListener(String type, String data) {
        if (listener == null) {
            return;
        }
        listener.onResult(type, data);
    }

    /**
     * 通知错误码
     *
     * @param error    引擎返回的错误码
     * @param subError 引擎返回的子错误码
     */
    private void notifyError(int error, int subError) {
        if (listener == null) {
            return;
        }

        // The handler's error codes map as follows. Error 1 or 2 gives 3, whatever the subError.
        // Otherwise, subError 3102 gives 5, error 3 gives 2, and anything else gives 1. For
        // example, (2, 2000) gives 3, (3, 3102) gives 5, (3, 0) gives 2 and (7, 0) gives 1.
        int ret = 2;
        switch (error) {
            case 1:
            case 2:
                ret = 3;
                break;

            default:
                if (subError == 3102) {
                    ret = 5;
                } else if (error != 3) {
                    ret = 1;
                }
                break;
        }
        listener.onError(ret);
    }

    /**
     * 解析翻译结果
     */
    public static TransResult parseTransResult(String result) {
        // Returns null for empty text and for text that is not a JSON object.
        if (TextUtils.isEmpty(result)) {
            return null;
        }

        JSONObject json;
        try {
            json = new JSONObject(result);
        } catch (JSONException e) {
            return null;
        }

        TransResult transResult = new TransResult();
        // Any non-zero value among the three keys marks an error. When more than one is set, the
        // stored code is their bitwise OR, so 1 and 4 give 5.
        int error = json.optInt("error_code") | json.optInt("error") | json.optInt("errno");
        int asrErr = json.optInt("asr_error");
        if (error != 0) {
            transResult.setError(error);
            transResult.setErrorMsg(json.optString("error_msg"));
            if (TextUtils.isEmpty(transResult.getErrorMsg())) {
                transResult.setErrorMsg(json.optString("errmsg"));
            }
        } else if (asrErr != 0) {
            // asr_error counts only when the three general codes are all 0, and it carries no
            // message.
            transResult.setError(asrErr);
        } else {
            transResult.setFrom(json.optString("from"));
            transResult.setTo(json.optString("to"));
            StringBuilder query = new StringBuilder();
            StringBuilder fanyi = new StringBuilder();

            JSONArray array = json.optJSONArray("trans_result");
            // A missing trans_result gives zero entries, so the query and the translation are both
            // empty strings.
            int length = array == null ? 0 : array.length();
            JSONObject object;
            for (int i = 0; i < length; i++) {
                object = array.optJSONObject(i);
                String src = object.optString("src");
                String dst = object.optString("dst");
                if (!TextUtils.isEmpty(src)) {
                    // Non-empty src and dst values are joined with newlines. For example,
                    // [{src:a,dst:x},{src:b,dst:""}] gives the query "a\nb" and the translation
                    // "x".
                    if (query.length() != 0) {
                        query.append("\n");
                    }
                    query.append(src);
                }
                if (!TextUtils.isEmpty(dst)) {
                    if (fanyi.length() != 0) {
                        fanyi.append("\n");
                    }
                    fanyi.append(dst);
                }
            }
            transResult.setQuery(query.toString());
            transResult.setFanyi(fanyi.toString());
            JSONObject commonPhrasesJson = json.optJSONObject("commonPhrases");
            if (commonPhrasesJson != null) {
                CommonPhrases commonPhrases = new CommonPhrases(commonPhrasesJson);
                transResult.setCommonPhrases(commonPhrases);
            }
            JSONArray picReminJson = json.optJSONArray("picRemin");
            // picReminJson is null when picRemin is missing; the list is still built and set.
            PicReminList picReminList = new PicReminList(picReminJson);
            transResult.setPicRemins(picReminList);
        }

        return transResult;
    }

}
