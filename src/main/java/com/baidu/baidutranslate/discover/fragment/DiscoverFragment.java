/*
 * Hosts the discover tab: a drag-to-refresh layout whose header holds shortcut buttons and a topic
 * strip, above a pager of recommended-video fragments. onViewCreated binds the views, wires the
 * click, page and refresh listeners, and calls loadRecommend, which fetches topics and switches
 * the drag layout between content and a network-error state depending on whether topics are
 * already shown. A pull-to-refresh runs onRefresh, which reloads topics and hands the adapter a
 * callback for the page that onPageSelected recorded in currentPage. Camera-based shortcuts go
 * through the inherited permission request before the OCR screen opens, and the permission hooks
 * act only on a camera request.
 */
package com.baidu.baidutranslate.discover.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.baidutranslate.common.base.PermissionBase;
import com.baidu.baidutranslate.common.api.TranslateApi;
import com.baidu.baidutranslate.common.provider.IFunctionStatusService;
import com.baidu.baidutranslate.common.provider.IIocFragmentService;
import com.baidu.baidutranslate.common.provider.IOcrService;
import com.baidu.baidutranslate.common.provider.IReadingBridgeProvider;
import com.baidu.baidutranslate.common.util.StatLogger;
import com.baidu.baidutranslate.common.util.permission.PermissionCodes;
import com.baidu.baidutranslate.common.util.permission.PermissionDialogs;
import com.baidu.baidutranslate.common.util.permission.PermissionRequest2;
import com.baidu.baidutranslate.common.view.NetFailedView;
import com.baidu.baidutranslate.discover.R;
import com.baidu.baidutranslate.discover.activity.DubPicksListActivity;
import com.baidu.baidutranslate.discover.activity.PunchActivity;
import com.baidu.baidutranslate.discover.adapter.DiscoverPagerAdapter;
import com.baidu.baidutranslate.discover.data.model.KeyValuePair;
import com.baidu.baidutranslate.discover.data.parser.TopicSimpleParser;
import com.baidu.baidutranslate.discover.utils.DiscoverApi;
import com.baidu.baidutranslate.discover.utils.VideoUtils;
import com.baidu.baidutranslate.discover.widget.DiscoverDragLayout;
import com.baidu.baidutranslate.discover.widget.DiscoverTopicRecommendLayout;
import com.baidu.baidutranslate.stat.StatsReporter;
import com.baidu.rp.lib.net.JsonCallback;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.HandlerUtils;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.widget.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@Route(path = "/discover/home")
public class DiscoverFragment extends PermissionBase implements View.OnClickListener, ViewPager.OnPageChangeListener, DiscoverDragLayout.RefreshListener {

    /**
     * Root of the inflated layout; null until onViewCreated runs, which is why every callback
     * checks it before use.
     */
    private DiscoverDragLayout dragLayout;
    private View takeVideoTopView;
    private View takeVideoBottomView;
    private View objectTransView;
    private View menuTransView;
    private View acrossTransView;
    private View notifyTransView;
    private View humanTransView;
    private View dailyReadRoot;
    private View dubPicksRoot;

    private DiscoverTopicRecommendLayout topicRecommendLayout;

    private DiscoverPagerAdapter pagerAdapter;
    private int currentPage;

    /**
     * Retry from the error state hides the error and reruns the whole refresh path, so the topics
     * and the current pager page both reload.
     */
    private NetFailedView.RetryListener netErrorRetryListener = new NetFailedView.RetryListener() {
        @Override
        public void onClick() {
            if (dragLayout != null) {
                dragLayout.hideNetError();
                onRefresh();
            }
        }
    };
    /**
     * Reports a stat once each time the header reaches the fully collapsed position. Example with
     * headerHeight 300: offsets -280 then -300 report, since 300 equals the height and 280 is less
     * than 300; a further -300 does not, because the last offset is no longer smaller, and
     * scrolling back down never reports.
     */
    private DiscoverDragLayout.ScrollListener scrollListener = new DiscoverDragLayout.ScrollListener() {

        // Offset from the previous callback, starting at 0; compared by magnitude so the sign of
        // the offset does not matter.
        private int lastOffset;

        @Override
        public void onScrolled(int offset, int headerHeight) {
            if (Math.abs(offset) == headerHeight && Math.abs(lastOffset) < Math.abs(offset)) {
                Map<String, String> log = new HashMap<>();
                log.put("logValue", "[小视频]小视频日活 发现吸顶");
                StatsReporter.reportEvent(getContext(), "xij_user", log);
            }
            lastOffset = offset;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Times only the layout inflation and logs the elapsed milliseconds.
        long start = System.currentTimeMillis();
        View root = inflater.inflate(R.layout.fragment_discover, container, false);
        Logger.logInfo("xml解析耗时：" + (System.currentTimeMillis() - start));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The inflated root must itself be a DiscoverDragLayout, or this cast throws.
        dragLayout = (DiscoverDragLayout) view;
        ViewPager recommendViewPager = view.findViewById(R.id.vp_discover);
        objectTransView = view.findViewById(R.id.tv_discover_object_trans);
        menuTransView = view.findViewById(R.id.tv_discover_menu_trans);
        humanTransView = view.findViewById(R.id.tv_discover_human_trans);
        acrossTransView = view.findViewById(R.id.tv_discover_across_trans);
        notifyTransView = view.findViewById(R.id.tv_discover_notify_trans);
        dailyReadRoot = view.findViewById(R.id.constraint_daily_read_root);
        dubPicksRoot = view.findViewById(R.id.constraint_dub_picks_root);
        topicRecommendLayout = view.findViewById(R.id.recommend_discover_topics);
        takeVideoTopView = view.findViewById(R.id.iv_discover_take_video_top);
        takeVideoBottomView = view.findViewById(R.id.iv_discover_take_video_bottom);
        View netErrorFrame = view.findViewById(R.id.frame_net_error);

        pagerAdapter = new DiscoverPagerAdapter(getContext(), getChildFragmentManager());
        // Uses the inherited system-fit rect if it has already arrived; otherwise setFitSystemRect
        // applies the top inset later.
        dragLayout.setPadding(0, mFitSystemRect == null ? 0 : mFitSystemRect.top, 0, 0);
        dragLayout.setRefreshListener(this);
        dragLayout.setScrollListener(scrollListener);
        recommendViewPager.setAdapter(pagerAdapter);
        recommendViewPager.addOnPageChangeListener(this);

        objectTransView.setOnClickListener(this);
        menuTransView.setOnClickListener(this);
        humanTransView.setOnClickListener(this);
        acrossTransView.setOnClickListener(this);
        notifyTransView.setOnClickListener(this);
        dubPicksRoot.setOnClickListener(this);
        dailyReadRoot.setOnClickListener(this);
        takeVideoTopView.setOnClickListener(this);
        takeVideoBottomView.setOnClickListener(this);
        netErrorFrame.setOnClickListener(this);
        // The human-translation entry follows the function-status service; if that service is
        // unavailable the view keeps the visibility the layout gives it.
        IFunctionStatusService functionStatusService = ARouter.getInstance().navigation(IFunctionStatusService.class);
        if (functionStatusService != null) {
            if (functionStatusService.isMainEnabled()) {
                humanTransView.setVisibility(View.VISIBLE);
            } else {
                humanTransView.setVisibility(View.GONE);
            }
        }

        // The cross-app entry is hidden on API level 29 and above and shown below it.
        if (Build.VERSION.SDK_INT >= 29) {
            acrossTransView.setVisibility(View.GONE);
        } else {
            acrossTransView.setVisibility(View.VISIBLE);
        }
        loadRecommend();

        // Page-view stat sent with an empty callback, so its result is ignored.
        TranslateApi.sendPvStat("enterVideoFeed" , "{\"from\":\"3\"}" , new SimpleCallback() {

        });
        StatLogger.logEvent("allvideo","[小视频]进入双列视频流的次数   发现tab");
    }

    /**
     * Requests the topic list and updates the header. Success with errno 0 and a non-empty parsed
     * list fills the topic strip, and also shows content when isCurrentPageEmpty is true. A
     * non-zero errno, a null or empty parsed list, or a failure switches to error mode only while
     * the topic strip has no children, so topics from an earlier load stay visible after a failed
     * reload.
     */
    private void loadRecommend() {
        DiscoverApi.getTopicListV2(getContext(), new JsonCallback<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject response) {
                super.onSuccess(response);
                if (response.optInt("errno") == 0) {
                    JSONObject result = response.optJSONObject("data");
                    JSONArray recommendArray = result == null ? null : result.optJSONArray("recommend");
                    List<KeyValuePair> recommendList = new TopicSimpleParser().parse(recommendArray);
                    if (recommendList != null && !recommendList.isEmpty()) {
                        if (isCurrentPageEmpty()) {
                            if (dragLayout != null) {
                                dragLayout.showContent();
                            }
                        }
                        if (topicRecommendLayout != null) {
                            topicRecommendLayout.setRecommendList(recommendList);
                        }
                    } else {
                        if (!hasTopicChildren() && dragLayout != null) {
                            dragLayout.setNetErrorMode(netErrorRetryListener);
                        }
                    }
                } else {
                    if (!hasTopicChildren() && dragLayout != null) {
                        dragLayout.setNetErrorMode(netErrorRetryListener);
                    }
                }
            }

            @Override
            protected void onFailure(Throwable e) {
                super.onFailure(e);
                if (!hasTopicChildren() && dragLayout != null) {
                    dragLayout.setNetErrorMode(netErrorRetryListener);
                }
            }
        });

        // The reading screen is scheduled 500 ms after every call, so each refresh schedules it
        // again.
        HandlerUtils.postDelayed(() -> openFunScreen(), 500L);
    }

    /**
     * Stops the drag layout's refresh state whenever this page starts.
     */
    @Override
    public void onPageStart() {
        super.onPageStart();
        if (dragLayout != null) {
            dragLayout.finishRefresh();
        }
    }

    /**
     * Pairs with onPageStart: cancels the drag layout's pending check when the page ends.
     */
    @Override
    public void onPageEnd() {
        super.onPageEnd();
        if(dragLayout != null){
            dragLayout.cancelPendingCheck();
        }
    }

    // 打开fun屏
    private void openFunScreen() {
        IReadingBridgeProvider readingService = ARouter.getInstance().navigation(IReadingBridgeProvider.class);
        if (readingService != null) {
            readingService.openReading(getActivity(), "funscreen");
        }
    }

    /**
     * Runs on pull and from the retry listener. Reloads topics and registers a callback for the
     * page at currentPage with the adapter: onDataReady sets the layout refreshing and shows
     * content only if topics are present, while onDataEmpty stops refreshing when
     * isCurrentPageEmpty is true and otherwise switches to error mode.
     */
    @Override
    public void onRefresh() {
        Map<String, String> log = new HashMap<>();
        log.put("logValue", "[小视频]小视频日活 手动刷新");
        StatsReporter.reportEvent(getContext(), "xij_user", log);

        StatLogger.logEvent("video_fresh","[小视频]发现tab页刷新视频的次数  出现下拉总次数");
        loadRecommend();
        if (pagerAdapter != null) {
            pagerAdapter.setFragmentCallback(currentPage, new RecommendFragment.RecommendLoadCallback() {
                @Override
                public void onDataReady() {
                    boolean hasTopicChildren = hasTopicChildren();
                    if (dragLayout != null) {
                        dragLayout.setRefreshing(true);
                        if (hasTopicChildren) {
                            dragLayout.showContent();
                        }
                    }
                }

                @Override
                public void onDataEmpty() {
                    boolean currentPageEmpty = isCurrentPageEmpty();
                    if (dragLayout != null) {
                        if (currentPageEmpty) {
                            dragLayout.setRefreshing(false);
                        } else {
                            dragLayout.setNetErrorMode(netErrorRetryListener);
                        }
                    }
                }
            });
        }
    }

    /**
     * A second tap on the tab settles the drag layout before calling the inherited onLoadData with
     * null.
     */
    @Override
    public void onDoubleClick() {
        super.onDoubleClick();
        StatLogger.logEvent("video_fresh","[小视频]发现tab页刷新视频的次数  二次点击发现tab");
        if (dragLayout != null) {
            dragLayout.settle();
        }
        onLoadData(null);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Keeps the visible pager index that onRefresh and isCurrentPageEmpty read.
     */
    @Override
    public void onPageSelected(int position) {
        currentPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Dispatches by view identity. The object and menu entries pass OCR types 2 and 3 through the
     * camera permission flow; the human, cross-app and notification entries open fragments by tag;
     * both record buttons open the topic picker with "page_record". The error frame is registered
     * as a listener but matches no branch, so its clicks do nothing here.
     */
    @Override
    public void onClick(View v) {
        if (v == dailyReadRoot) {
            StatLogger.logEvent("find_read_allin","[发现]进入每日跟读页次数");
            PunchActivity.start(getContext());
        } else if (v == dubPicksRoot) {
            StatLogger.logEvent("find_dub_allin","[发现]进入趣味配音页次数");
            // Falls back to an empty title when the fragment has no context.
            String title = getContext() == null ? "" : getContext().getString(R.string.video_dubbing);
            DubPicksListActivity.start(getContext(), "103", title);
        } else if (v == objectTransView) {
            StatLogger.logEvent("find_in","[发现]进入各功能次数  实物");
            requestCameraForOcr(2);
        } else if (v == menuTransView) {
            StatLogger.logEvent("find_in","[发现]进入各功能次数  菜单");
            requestCameraForOcr(3);
        } else if (v == humanTransView) {
            StatLogger.logEvent("find_in","[发现]进入各功能次数  人翻");
            openFeature("fragment_human_trans");
        } else if (v == acrossTransView) {
            StatLogger.logEvent("find_in","[发现]进入各功能次数  跨软件");
            openFeature("fragment_pick_word");
        } else if (v == notifyTransView) {
            StatLogger.logEvent("find_in","[发现]进入各功能次数  通知栏");
            openFeature("fragment_quick_trans");
        } else if (v == takeVideoBottomView || v == takeVideoTopView) {
            StatLogger.logEvent("xij_join","[戏精]参与录制按钮的点击次数  发现tab");
            FunnySelectTopicsFragment.start(getActivity(), "page_record");
        }
    }

    /**
     * Opens a fragment by tag through the IOC service. Only the human-translation tag receives a
     * bundle, with "pagefrom" set; the cross-app tag also logs a stat first; any other tag opens
     * nothing.
     */
    private void openFeature(String fragmentTag) {
        IIocFragmentService iocFragmentService = ARouter.getInstance().navigation(IIocFragmentService.class);
        Bundle bundle = new Bundle();
        if ("fragment_human_trans".equals(fragmentTag)) {
            bundle.putString("pagefrom", "page_function");
            iocFragmentService.openFragment(getActivity(), fragmentTag, bundle);
        } else if ("fragment_pick_word".equals(fragmentTag)) {
            StatLogger.logEvent("across_in", "[小应用]进入跨软件翻译");
            iocFragmentService.openFragment(getActivity(), fragmentTag, null);
        } else if ("fragment_quick_trans".equals(fragmentTag)) {
            iocFragmentService.openFragment(getActivity(), fragmentTag, null);
        }
    }

    /**
     * Builds the camera pre-permission hint, naming the feature for types 2, 3 and 4 and using an
     * empty name for any other type. It then requests CAMERA with openOcrPage for the same type as
     * the action.
     */
    private void requestCameraForOcr(final int ocrType) {
        String title = getString(R.string.permission_pre_hint_title_camera);
        String rightWay;
        if (ocrType == 2) {
            rightWay = getString(R.string.discover_object_translation);
        } else if (ocrType == 3) {
            rightWay = getString(R.string.discover_menu_translation);
        } else if (ocrType == 4) {
            rightWay = getString(R.string.discover_word_translation);
        } else {
            rightWay = "";
        }
        String hintMsg = getString(R.string.permission_pre_hint_desc_camera, rightWay);
        permissionRequest(() -> openOcrPage(ocrType), title, hintMsg, Manifest.permission.CAMERA);
    }

    /**
     * True when the adapter reports the fragment at currentPage as ready; false while there is no
     * adapter.
     */
    private boolean isCurrentPageEmpty() {
        return pagerAdapter != null && pagerAdapter.isFragmentReady(currentPage);
    }

    /**
     * Topics count as shown when the recommend layout has any child view; this decides whether a
     * failed or empty load shows the error state.
     */
    private boolean hasTopicChildren() {
        return topicRecommendLayout != null && topicRecommendLayout.getChildCount() != 0;
    }

    /**
     * Shows the upload dialog only for request code 61801 with RESULT_OK; every other result is
     * left to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 61801) {
            if (resultCode == Activity.RESULT_OK) {
                VideoUtils.showUploadDialog(getContext());
            }
        }
    }

    /**
     * Each permission hook lets the base class run first, then acts only when PermissionCodes
     * matches the request to a camera-only array; other requests are ignored here.
     */
    @Override
    public void onPermissionDenied(String[] permissions) {
        super.onPermissionDenied(permissions);
        if (!PermissionCodes.isSameRequest(permissions, new String[]{Manifest.permission.CAMERA})) {
            return;
        }
        ToastUtils.showToast(R.string.permission_never_ask_camera_message);
    }

    /**
     * For the camera, the rationale step retries the request directly after the base handler runs.
     */
    @Override
    public void showRationaleDialog(PermissionRequest2 request, String[] permissions) {
        super.showRationaleDialog(request, permissions);
        if (!PermissionCodes.isSameRequest(permissions, new String[]{Manifest.permission.CAMERA})) {
            return;
        }
        request.retry();
    }

    /**
     * When the camera can no longer be requested, offers the settings dialog; cancelling it shows
     * the same toast as a denial, and confirming does nothing further here.
     */
    @Override
    public void showNeverAskDialog(String[] permissions) {
        super.showNeverAskDialog(permissions);
        if (!PermissionCodes.isSameRequest(permissions, new String[]{Manifest.permission.CAMERA})) {
            return;
        }
        PermissionDialogs.showSettingsDialog(getContext(), new PermissionDialogs.DialogCallback() {
            @Override
            public void onConfirm() {
            }

            @Override
            public void onCancel() {
                ToastUtils.showToast(R.string.permission_never_ask_camera_message);
            }
        }, Manifest.permission.CAMERA);
    }

    /**
     * Applies a later top inset to the drag layout. A null rect or a zero top leaves the current
     * padding, so a value set in onViewCreated is not cleared.
     */
    @Override
    public void setFitSystemRect(Rect rect) {
        super.setFitSystemRect(rect);

        int top = rect == null ? 0 : rect.top;
        if (dragLayout != null && top > 0) {
            dragLayout.setPadding(0, top, 0, 0);
        }
    }

    /**
     * 打开ocr页面
     *
     * @param type ocr类型
     */
    private void openOcrPage(int type) {
        // Nothing opens without the OCR service. Types 2 and 3 log their own stat before opening,
        // type 4 opens without a stat, and any other type does nothing.
        IOcrService ocrService = ARouter.getInstance().navigation(IOcrService.class);
        if (ocrService == null) {
            return;
        }
        if (type == 2) {
            StatLogger.logEvent("object_in", "[小应用]进入实物翻译");
            startActivity(ocrService.getOcrIntent(getActivity(), 2));
        } else if (type == 3) {
            StatLogger.logEvent("menu_in", "[小应用]进入菜单翻译");
            startActivity(ocrService.getOcrIntent(getActivity(), 3));
        } else if (type == 4) {
            startActivity(ocrService.getOcrIntent(getActivity(), 4));
        }
    }

}
