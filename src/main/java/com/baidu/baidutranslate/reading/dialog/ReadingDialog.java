/*
 * Fetches a survey prompt from the reading API and shows it in a TextButtonDialog. A prompt is
 * shown at most once for each title and url pair, as recorded by ReadingPromptPrefs. Confirming
 * opens a fragment through an ARouter-provided IIocFragmentService, passing the url and title.
 * Show and click events are counted only when the caller passes "funscreen". The activity is held
 * weakly, so a reply that arrives after the activity is gone shows nothing.
 */
package com.baidu.baidutranslate.reading.dialog;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.baidutranslate.common.provider.IIocFragmentService;
import com.baidu.baidutranslate.common.view.TextButtonDialog;
import com.baidu.baidutranslate.reading.R;
import com.baidu.baidutranslate.reading.dailyreading.player.ReadingApi;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.base.BaseApplication;
import com.baidu.rp.lib.net.JsonCallback;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 问卷弹窗
 */
public final class ReadingDialog {
    /**
     * A weak reference keeps a pending request from holding the activity in memory.
     */
    private WeakReference<Activity> activityRef;

    public ReadingDialog(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public void fetchDailyReading(final String fromPage) {
        // The activity passed to the request is the one present at call time, and it may already
        // be null.
        ReadingApi.requestQuestionFlow(getActivity(), fromPage, new JsonCallback() {
            @Override
            protected void onSuccess(Object jResp) {
                JSONObject jo = (JSONObject) jResp;
                int errno = jo.optInt("errno");
                if (errno == 0) {
                    JSONObject data = jo.optJSONObject("data");
                    // The prompt needs both content and url. A missing title reads as the empty
                    // string through optString.
                    if (data != null && data.has("content") && data.has("url")) {
                        final String url = data.optString("url");
                        final String title = data.optString("title");
                        final String content = data.optString("content");
                        // The activity is read again when the reply arrives, and a finishing
                        // activity gets no dialog.
                        Activity activity = getActivity();
                        if (activity != null && !activity.isFinishing()) {
                            if (!ReadingPromptPrefs.hasShownPrompt(activity, title, url)) {
                                final TextButtonDialog dlg = new TextButtonDialog(activity, 0);
                                dlg.setTitleText(title).setDescription(content)
                                        .setPositiveText(R.string.run_into)
                                        .setNegativeText(R.string.cancel)
                                        .setListener(new TextButtonDialog.TextButtonListener() {
                                            @Override
                                            public void onPositive() {
                                                dlg.dismiss();

                                                // If no provider is registered, navigation returns
                                                // null. The dialog still closes, but nothing opens.
                                                IIocFragmentService service = ARouter.getInstance().navigation(IIocFragmentService.class);
                                                if (service != null) {
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("jump", url);
                                                    bundle.putString("title", title);
                                                    service.openFragment(activity, "fragment_setting_message", bundle);
                                                }

                                                if ("funscreen".equals(fromPage)) {
                                                    StatService.onEvent(BaseApplication.getInstance(), "xij_survey_click", "");
                                                }
                                            }

                                            @Override
                                            public void onNegative() {

                                            }
                                        });
                                dlg.show();
                                // The prompt is marked as shown as soon as it is displayed,
                                // whichever button is pressed, so cancelling still keeps it from
                                // appearing again.
                                ReadingPromptPrefs.markPromptShown(activity, title, url);
                                if ("funscreen".equals(fromPage)) {
                                    StatService.onEvent(BaseApplication.getInstance(), "xij_survey_show", "");
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns null when the reference is missing or its activity has been collected.
     */
    private Activity getActivity() {
        if (activityRef == null) {
            return null;
        }
        return activityRef.get();
    }
}
