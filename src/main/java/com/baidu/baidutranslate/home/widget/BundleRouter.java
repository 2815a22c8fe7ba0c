/*
 * Routes an incoming Bundle to one screen or home-page action. It checks the "type" string first,
 * then a non-empty "query" with a supported language pair, then "page", and last "date" plus
 * "passage_id". Each matched branch starts one destination and returns, so a call fires at most
 * one route, and a bundle that matches nothing does nothing. The held HomeFragment supplies the
 * Activity that pages start from. It also receives the voice-input and search calls, which
 * HandlerUtils posts 600 later through the private helpers.
 */
package com.baidu.baidutranslate.home.widget;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.discover.activity.TopicDetailActivity;
import com.baidu.baidutranslate.discover.activity.VideoPlayActivity;
import com.baidu.baidutranslate.discover.data.model.VideoDataConfig;
import com.baidu.baidutranslate.discover.data.model.VideoExtraConfig;
import com.baidu.baidutranslate.discover.data.model.VideoPlayConfig;
import com.baidu.baidutranslate.fragment.ActivityDetailFragment;
import com.baidu.baidutranslate.fragment.BannerWebFragment;
import com.baidu.baidutranslate.fragment.DailyPicksDetailFragment;
import com.baidu.baidutranslate.fragment.DubPicksLauncher;
import com.baidu.baidutranslate.fragment.NotificationFragment;
import com.baidu.baidutranslate.funnyvideo.fragment.ColumnDetailsFragment;
import com.baidu.baidutranslate.home.homepage.HomeFragment;
import com.baidu.baidutranslate.humantrans.fragment.OrderDetailFragment;
import com.baidu.baidutranslate.reading.dailyreading.activity.PunchReadingActivity;
import com.baidu.baidutranslate.util.TranslateHelper;
import com.baidu.rp.lib.util.BundleUtils;
import com.baidu.rp.lib.util.HandlerUtils;
import com.baidu.rp.lib.util.Logger;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.ufosdk.UfoSDK;

public final class BundleRouter {
    /**
     * Target fragment. dispatch stops when it is null, and the delayed helpers check it again
     * because they run after dispatch has returned.
     */
    private HomeFragment handleBundle;

    public BundleRouter(HomeFragment fragment) {
        this.handleBundle = fragment;
    }

    public final void dispatch(Bundle bundle) {
        VideoDataConfig videoData;
        VideoExtraConfig videoExtra;

        if (bundle == null || this.handleBundle == null) {
            return;
        }
        Logger.logInfo("收到Bundle: " + bundle);
        // Every destination needs an Activity to start from, so a fragment with no Activity routes
        // nothing.
        Activity activity = this.handleBundle.getActivity();
        if (activity == null) {
            return;
        }
        // Absent keys give null strings, and the equals() calls below treat null as no match.
        String q = bundle.getString("query");
        String from = bundle.getString("from");
        String to = bundle.getString("to");
        String type = bundle.getString("type");
        boolean isHandled = false;
        // These seven types all carry a numeric "id" and share the id check below before they
        // branch by type.
        if ("activity".equals(type)
                || "passage".equals(type)
                || "exam".equals(type)
                || "topic".equals(type)
                || "topicVideo".equals(type)
                || "zhuanLan".equals(type)
                || "dailyRead".equals(type)) {
            isHandled = true;
        }
        if (isHandled) {
            long id = BundleUtils.getLong(bundle, "id");
            // An id of zero or below drops the whole request, so a typed bundle without a usable
            // id opens nothing.
            if (id <= 0) {
                return;
            }
            if ("passage".equals(type)) {
                // Only the exact string "1" picks the variant that also moves to the comment area;
                // any other value, or none, opens the article normally.
                if ("1".equals(bundle.getString("goToNewCommentArea"))) {
                    //收到跳转到文章的消息,同时自动跳转到评论模块
                    DailyPicksDetailFragment.openPicksByIdCallback(activity, Long.valueOf(id));
                    return;
                }
                DailyPicksDetailFragment.openPicksById(activity, Long.valueOf(id));
                return;
            } else if ("activity".equals(type) || "exam".equals(type)) {
                // Activity and exam share one opener, which gets the protocolKey string, or null
                // when the key is absent.
                DailyPicksDetailFragment.openActivityWithSource(activity, id, bundle.getString("protocolKey"));
                return;
            } else if ("topic".equals(type)) {
                TopicDetailActivity.startFromJson(activity, String.valueOf(id));
                return;
            } else if ("topicVideo".equals(type)) {
                // The id is passed as text with an empty third argument, and following is switched
                // off before the player starts.
                videoData = VideoDataConfig.createBasic(18, String.valueOf(id), "");
                videoExtra = new VideoExtraConfig("schema");
                videoExtra.followEnabled = false;
                VideoPlayActivity.startVideoPlay(activity, VideoPlayConfig.create(videoData, videoExtra));
                return;
            } else if ("zhuanLan".equals(type)) {
                ColumnDetailsFragment.launch(activity, String.valueOf(id));
                return;
            } else if ("dailyRead".equals(type)) {
                PunchReadingActivity.openFromCopy(activity, id);
                return;
            } else {
                return;
            }
        } else if ("myUfoMessage".equals(type)) {
            // Copies the signed-in session's display name and uid into the feedback SDK before it
            // opens that SDK's feedback list, which slides in from the right.
            UfoSDK.setUserName(SapiAccountManager.getInstance().getSession("displayname"));
            UfoSDK.setUserId(SapiAccountManager.getInstance().getSession("uid"));
            UfoSDK.setExtraData(null);
            activity.startActivity(UfoSDK.getFeedbackListIntent(activity));
            activity.overridePendingTransition(R.anim.in_from_right, R.anim.still);
            return;
        } else if ("outsideEnter".equals(type)) {
            ActivityDetailFragment.startWithTitle(activity, bundle.getString("title"), bundle.getString("url"));
            return;
        } else if ("humanTrans".equals(type)) {
            OrderDetailFragment.start(activity, bundle.getString("orderId"));
            return;
        } else if ("messageNotify".equals(type)) {
            IOCFragmentActivity.startPage(activity, NotificationFragment.class, null);
            return;
        } else if ("voiceRecognize".equals(type)) {
            // Voice input is not started at once; refresh() runs on the fragment after the 600
            // delay.
            HandlerUtils.postDelayed(new Runnable() {
                public void run() {
                    BundleRouter.this.refresh();
                }

            }, 600);
            return;
        } else if (!TextUtils.isEmpty(q) && TranslateHelper.isDirectionSupported(activity, from, to)) {
            HandlerUtils.postDelayed(new Runnable() {
                public void run() {
                    // The captured query and languages are searched later, and 1 is passed to
                    // searchWithLangs as it stands.
                    BundleRouter.this.searchTranslate(q, from, to);
                }

            }, 600);
            return;
        } else if ("function_widget".equals(bundle.getString("page"))) {
            HandlerUtils.postDelayed(new Runnable() {
                public void run() {
                    BundleRouter.this.searchDefault();
                }

            }, 600);
            return;
        } else if (bundle.containsKey("date") && bundle.containsKey("passage_id")) {
            String date = bundle.getString("date");
            Long passageId = Long.valueOf(bundle.getLong("passage_id"));
            int passageType = 0;
            if (bundle.containsKey("passage_type")) {
                passageType = bundle.getInt("passage_type");
            }
            // An empty or null date ends routing with nothing opened, even when passage_id is set.
            if (!TextUtils.isEmpty(date)) {
                // Example: passage_type 4002 with passage_id 42 calls fetchAndOpen with 42 and the
                // date. 1001 and 1002 open nothing. An unlisted type such as 0 opens the picks
                // detail with the date as its source.
                switch (passageType) {
                    case 10:
                    case 11:
                        PunchReadingActivity.openFromPush(activity, passageId.longValue());
                        return;
                    case 1001:
                    case 1002:
                        return;
                    case 3001:
                    case 4001:
                        DubPicksLauncher.openById(activity, passageId, date);
                        return;
                    case 4002:
                        BannerWebFragment.fetchAndOpen(activity, passageId, date);
                        return;
                    case 5001:
                        TopicDetailActivity.startFromJson(activity, String.valueOf(passageId));
                        return;
                    default:
                        DailyPicksDetailFragment.openPicksByIdAndSource(activity, passageId, date);
                        return;
                }
            }
        }
    }

    private void refresh() {
        if (this.handleBundle != null) {
            this.handleBundle.startVoiceInput();
        }
    }

    private void searchTranslate(String q, String from, String to) {
        if (this.handleBundle != null) {
            this.handleBundle.searchWithLangs(q, from, to, 1);
        }
    }

    /**
     * Same call as searchTranslate, but with an empty query and empty languages.
     */
    private void searchDefault() {
        if (this.handleBundle != null) {
            this.handleBundle.searchWithLangs("", "", "", 1);
        }
    }
}
