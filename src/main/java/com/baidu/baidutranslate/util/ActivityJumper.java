/*
 * Loads a passage or activity by id and either opens it or hands it to a caller. Every load goes
 * through fetchPicksData, which calls TranslateApi.getUrlById and parses the reply with
 * ResponseParser into DailyPicksData. The other jump and fetch methods only adapt its
 * PicksCallback to their own callback types. The jump overloads that open pages call
 * DailyPicksDetailFragment on success and do nothing on failure. Passage reads are reported
 * separately through recordPassage.
 */
package com.baidu.baidutranslate.util;

import android.content.Context;
import android.os.Bundle;

import com.baidu.baidutranslate.common.data.model.DailyPicksData;
import com.baidu.baidutranslate.common.data.parser.ResponseParser;
import com.baidu.baidutranslate.fragment.DailyPicksDetailFragment;
import com.baidu.rp.lib.net.SimpleCallback;

/**
 * 按 id 取文章/活动的内容后打开, 以及文章阅读的上报.
 */
public final class ActivityJumper {

    /** 打开前取内容的结果 */
    public interface JumpCallback {
        void onLoaded(DailyPicksData data);

        void onFallback();
    }

    /** 取内容的结果 */
    public interface Callback {
        void onSuccess(DailyPicksData data);

        void onFailure();
    }

    public interface PicksCallback extends Callback {
    }

    private ActivityJumper() {
    }

    /**
     * 取 id 对应的内容: 取到时 onLoaded, 没取到(网络或服务器出错)时 onFallback
     *
     * @param type 内容类型, 如 "passage"、"activity"
     * @param refer 协议标示, 可为空
     */
    public static void jump(Context context, String type, long id, String refer, final JumpCallback callback) {
        // Maps onSuccess to onLoaded and onFailure to onFallback; callback must be non-null, as it
        // is used without a check.
        fetchPicksData(context, type, id, refer, new PicksCallback() {
            @Override
            public void onSuccess(DailyPicksData data) {
                callback.onLoaded(data);
            }

            @Override
            public void onFailure() {
                callback.onFallback();
            }
        });
    }

    /** 取到内容后以 extras 中的 "page" 为来源打开详情页 */
    public static void jump(final Context context, long id, String type, int requestCode, final Bundle extras) {
        // No refer is sent, and a failed load opens nothing.
        jump(context, type, id, null, new JumpCallback() {
            @Override
            public void onLoaded(DailyPicksData data) {
                // extras is optional: a null bundle or a missing "page" key gives a null source.
                DailyPicksDetailFragment.openPicksWithPage(context, data, extras == null ? null : extras.getString("page"));
            }

            @Override
            public void onFallback() {
            }
        });
    }

    /** 取到内容后打开详情页 */
    public static void jump(final Context context, long id, String type) {
        // Same as the overload above, but without a source page.
        jump(context, type, id, null, new JumpCallback() {
            @Override
            public void onLoaded(DailyPicksData data) {
                DailyPicksDetailFragment.openPicks(context, data);
            }

            @Override
            public void onFallback() {
            }
        });
    }

    public static void fetchPicksData(Context context, String type, Long id, String refer, final PicksCallback callback) {
        // A null id is sent as 0.
        com.baidu.baidutranslate.common.api.TranslateApi.getUrlById(context, type, id == null ? 0 : id, refer,
                new SimpleCallback<String>() {
                    @Override
                    protected void onSuccess(String response) {
                        // A successful request can still fail here: a null parse result calls
                        // onFailure, so callers see parse errors and network errors the same way.
                        DailyPicksData data = ResponseParser.parseDailyPicks(response);
                        if (data == null) {
                            callback.onFailure();
                        } else {
                            callback.onSuccess(data);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable error) {
                        // The Throwable is not passed on, so callers only learn that the load
                        // failed.
                        callback.onFailure();
                    }
                });
    }

    /** 取活动内容 */
    public static void loadPicksData(Context context, Long id, String page, PicksCallback callback) {
        // Fetches type "activity" with no refer.
        fetchPicksData(context, "activity", id, null, callback);
    }

    public static void fetchPassage(Context context, Long id, String type, final Callback callback) {
        // Adapts a plain Callback to PicksCallback so fetchPicksData can take it.
        fetchPicksData(context, type, id, null, new PicksCallback() {
            @Override
            public void onSuccess(DailyPicksData data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFailure() {
                callback.onFailure();
            }
        });
    }

    /** 上报一次文章阅读 */
    public static void recordPassage(Context context, String passageId) {
        // Reported as a "read" event with an empty extra field, and the empty callback ignores the
        // reply.
        TranslateApi.reportPassageFlow(context, passageId, "read", "", new SimpleCallback() {
        });
    }

    public static void recordPassageRead(Context context, String passageId) {
        // recordPassageRead and recordPassageView both report the same "read" event.
        recordPassage(context, passageId);
    }

    public static void recordPassageView(Context context, String passageId) {
        recordPassage(context, passageId);
    }
}
