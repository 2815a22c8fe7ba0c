/*
 * Static helpers for video screens: a dialog shown once after a successful upload, compact count
 * strings, a topic title with a leading icon and a bold topic, and the drawable for an auth type.
 */
package com.baidu.baidutranslate.discover.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.baidutranslate.common.data.VideoCommonData;
import com.baidu.baidutranslate.common.provider.IIocFragmentService;
import com.baidu.baidutranslate.common.view.TextButtonDialog;
import com.baidu.baidutranslate.discover.R;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.base.BaseApplication;
import com.baidu.rp.lib.widget.CenteredImageSpan;
import com.baidu.rp.lib.widget.ToastUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public final class VideoUtils {

    public static void showUploadDialog(final Context context) {
        if (context == null || context.getResources() == null) {
            return;
        }

        // The preference defaults to true, so the dialog appears on the first successful upload.
        // The flag is cleared right after show, so later uploads only get a toast formatted with
        // two escaped characters.
        if (DiscoverPrefs.getInstance(context).getBoolean("persist_first_upload_video_success", true)) {
            final TextButtonDialog textButtonDialog = new TextButtonDialog(context, 0);
            // Not cancelable, so the back key and outside touches do not close it.
            textButtonDialog.setCancelable(false);
            textButtonDialog.setTitleText(R.string.funny_video_upload_success)
                    .setDescription(R.string.funny_video_upload_success_msg)
                    .setPositiveText(R.string.funny_to_my_videos)
                    .setNegativeText(R.string.cancel)
                    .setListener(new TextButtonDialog.TextButtonListener() {
                        @Override
                        public void onPositive() {
                            // Logs the click, then opens the my-video fragment through the ARouter
                            // fragment service if one is registered.
                            StatService.onEvent(BaseApplication.getInstance(), "xij_send_remind", "[戏精]首次发布弹窗的点击次数  去我的视频");

                            IIocFragmentService fragmentService = ARouter.getInstance().navigation(IIocFragmentService.class);
                            if (fragmentService != null) {
                                fragmentService.openFragment(context, "fragment_my_video", null);
                            }
                        }

                        @Override
                        public void onNegative() {
                            StatService.onEvent(BaseApplication.getInstance(), "xij_send_remind", "[戏精]首次发布弹窗的点击次数  取消");

                            textButtonDialog.dismiss();
                        }
                    });
            textButtonDialog.show();

            DiscoverPrefs.getInstance(context).clearFirstUploadVideoSuccess();
        } else {
            ToastUtils.show(
                    context.getResources().getString(R.string.funny_topic_details_toast_text, "\uD83D\uDC4F", "\uD83D\uDE0D"));
        }
    }

    /**
     * Zero or less gives "0" and below 1000 gives the plain number. Below 10000 it gives thousands
     * with one decimal and k, and otherwise ten-thousands with w. Rounding is half up, so 1250
     * gives 1.3k, 9999 gives 10.0k and 15000 gives 1.5w.
     */
    public static String formatCount(long count) {
        if (count <= 0) {
            return "0";
        }

        DecimalFormat df = new DecimalFormat("0.0");
        df.setRoundingMode(RoundingMode.HALF_UP);

        if (count < 1000) {
            return String.valueOf(count);
        } else if (count >= 1000 && count < 10000) {
            double result = count;
            result /= 1000f;
            return df.format(result) + "k";
        } else {
            double result = count;
            result /= 10000f;
            return df.format(result) + "w";
        }
    }

    public static CharSequence buildTopicTitle(Context context, VideoCommonData item) {
        if (context == null || item == null) {
            return "";
        }

        String topicTitle = item.topicTitle;
        String videoTitle = item.detail;
        if (TextUtils.isEmpty(topicTitle)) {
            // With no topic, the bare detail text is returned with no spans.
            return videoTitle;
        }
        // The image span covers the three placeholder letters, and the bold span starts after the
        // two spaces at index 5 and covers the topic, so topic "ab" is bold at indices 5 and 6.
        String source = "img  " + topicTitle + "  " + videoTitle;
        SpannableString title = new SpannableString(source);
        title.setSpan(new CenteredImageSpan(context, R.drawable.discover_recommend_item_left),
                0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        title.setSpan(new StyleSpan(Typeface.BOLD),
                5,
                5 + topicTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return title;
    }

    /**
     * Type 1 maps to the yellow icon and 2 to the red one; anything else gives 0, meaning no
     * drawable.
     */
    public static int getAuthIcon(int authType) {
        int authIcon = 0;
        if (authType == 1) {
            authIcon = R.drawable.discover_video_auth_icon_yellow;
        } else if (authType == 2) {
            authIcon = R.drawable.discover_video_auth_icon_red;
        }
        return authIcon;
    }
}
