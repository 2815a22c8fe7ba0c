/*
 * Handles the server reply to publishing a read-aloud recording. It parses the JSON reply; on
 * errno 0 it hands the share data back to the calling activity and closes it, and any other errno
 * shows a toast. Its finish hook clears the result view's uploading flag, so publishing can be
 * tried again.
 */
package com.baidu.baidutranslate.reading.dailyreading.widget;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.baidutranslate.common.util.ActivityUtils;
import com.baidu.baidutranslate.reading.R;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.widget.ToastUtils;

import org.json.JSONObject;

/**
 * 发布评论回调
 */
final class PublishCallback extends SimpleCallback {
    final PunchResultView resultView;

    PublishCallback(PunchResultView resultView) {
        this.resultView = resultView;
    }
    @Override
    protected void onSuccess(Object responseString) {
        String jsonStr = (String) responseString;
        super.onSuccess(jsonStr);
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                // A reply without errno defaults to -1 and falls through to the generic network
                // toast.
                int errno = jsonObject.optInt("errno", -1);
                if (errno == 0) {
                    // 发布成功
                    JSONObject data = jsonObject.optJSONObject("data");
                    String shareUrl = null;
                    int dayCount = 0;
                    int percent = 0;
                    int score = 0;
                    // A missing data object still counts as success, with a null share URL and
                    // zero day count, percent and score.
                    if (data != null) {
                        shareUrl = data.optString("shareUrl");
                        dayCount = data.optInt("dayCount");
                        // The server's belong field is passed on as the percent extra.
                        percent = data.optInt("belong");
                        score = data.optInt("score");
                    }
                    Activity activity = ActivityUtils.getActivity(resultView.rootView != null ?
                            resultView.rootView.getContext() : null);
                    // With no activity or no score data the reply is dropped: the page stays open
                    // and no message is shown.
                    if (activity == null || resultView.scoreData == null) {
                        return;
                    }
                    Intent intent = new Intent();
                    // The portrait falls back to an empty string when there is no result holder.
                    String portrait = resultView.scoreViewHelper == null ?
                            "" : resultView.scoreViewHelper.getPortrait();

                    intent.putExtra("key_punch_reading_passage_id", resultView.scoreData.passageId);
                    intent.putExtra("key_punch_reading_user_icon", portrait);
                    intent.putExtra("key_punch_reading_share_url", shareUrl);
                    intent.putExtra("key_punch_reading_day_count", dayCount);
                    intent.putExtra("key_punch_reading_percent", percent);
                    intent.putExtra("key_punch_reading_score", score);
                    // RESULT_OK with these extras is what the caller receives. The fade transition
                    // is set right after finish so that it replaces the default exit animation.
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                    activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                } else if (errno == 3101) {
                    ToastUtils.show(R.string.comment_submit_unable_unsupport_type);
                } else if (errno == 3102) {
                    ToastUtils.show(R.string.punch_reading_publish_too_many);
                } else if (errno == 3103) {
                    ToastUtils.show(R.string.comment_submit_unable_temporary);
                } else if (errno == 3104) {
                    ToastUtils.show(R.string.comment_submit_unable_black_list);
                } else {
                    ToastUtils.show(R.string.network_instability);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onFailure(Throwable t) {
        super.onFailure(t);
    }

    @Override
    protected void onFinish() {
        // Resets the flag that PunchResultView.onClick checks, so a later tap on publish can start
        // a new upload.
        super.onFinish();
        resultView.uploading = false;
    }
}
