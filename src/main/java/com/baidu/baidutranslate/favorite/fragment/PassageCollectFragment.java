/*
 * Hosts two tabs of saved content, articles and videos, each run by its own widget, and switches
 * between them with a RectRadioView. onCreate builds the layout with setContentView, registers
 * both widgets as lifecycle observers and shows a sync overlay until the user taps it. It then
 * shows the article tab and starts its sync. tabIndex records the visible tab and routes onResume,
 * onBackPressed and onActivityResult to the matching widget.
 */
package com.baidu.baidutranslate.favorite.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.IOCFragment;
import com.baidu.baidutranslate.common.util.SyncManager;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.widget.PassageCollectWidget;
import com.baidu.baidutranslate.widget.RectRadioView;
import com.baidu.baidutranslate.widget.VideoCollectWidget;
import com.baidu.sapi2.SapiAccountManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 内容收藏
 */
@ViewOptions(enabled = true, minWidth = R.string.content_favorite)
public class PassageCollectFragment extends IOCFragment
        implements View.OnClickListener, RectRadioView.OnItemSelectedListener{

    private RectRadioView rectRadioView;
    private PassageCollectWidget passageWidget;
    private VideoCollectWidget videoWidget;

    private View syncLayer;

    private AppPreferences syncHelper;
    // 当前显示的是收藏文章还是视频收藏
    private int tabIndex = 0;//默认收藏文章

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_passage_collect);

        syncLayer = getView(R.id.pass_collect_sycn_layer);

        rectRadioView = (RectRadioView) getView(R.id.rect_radio_view);

        passageWidget = new PassageCollectWidget(getView(R.id.passage_root));
        videoWidget = new VideoCollectWidget(getView(R.id.video_root));

        // Registered as observers, both widgets receive this fragment's lifecycle events without
        // explicit forwarding.
        getLifecycle().addObserver(passageWidget);
        getLifecycle().addObserver(videoWidget);

        // The order of the labels sets the tab indices: 0 for articles and 1 for videos, matching
        // the branches in onItemSelected.
        List<String> tabs = new ArrayList<>();
        tabs.add(getResources().getString(R.string.passage));
        tabs.add(getResources().getString(R.string.topic_video));
        rectRadioView.setData(tabs);
        rectRadioView.setSelectedListener(this);

        syncHelper = AppPreferences.getInstance(getActivity());
        // The sync overlay shows until the page is first entered; tapping it marks the page as entered.
        if (!syncHelper.isEnterPassCollect()) {
            syncLayer.setVisibility(View.VISIBLE);
            syncLayer.setOnClickListener(this);
        } else {
            syncLayer.setVisibility(View.GONE);
        }

        refreshCurrentTab();
    }

    private void refreshCurrentTab(){
        // showPassageTab sets tabIndex to 0 first, so the sync below starts on every call. Calling
        // this method therefore also switches the view back to the article tab.
        showPassageTab();
        if (tabIndex == 0){//文章收藏
            passageWidget.startSync(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (tabIndex == 1){ //视频收藏
            // When the user is logged out, the video list is reset instead of the tab being shown
            // and refreshed again.
            if (!SapiAccountManager.getInstance().isLogin()){
                if (videoWidget != null){
                    videoWidget.resetVideoList();
                }
            } else {
                showVideoTab();
            }
        } else if (tabIndex == 0 && SyncManager.getInstance().needRefresh()) {
            refreshCurrentTab();
        }
    }

    @Override
    public boolean onBackPressed() {
        if (tabIndex == 0 && passageWidget != null) {
            // The widget is released first, and the event still goes on to the default handling.
            passageWidget.onDestroy();
        }

        return super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pass_collect_sycn_layer:
                syncHelper.markEnterPassCollect();
                syncLayer.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result goes to the widget of whichever tab is showing when it arrives.
        if (tabIndex == 0){
            if (passageWidget != null){
                passageWidget.onActivityResult(requestCode, resultCode);
            }
        } else if (tabIndex == 1){
            if (videoWidget != null){
                videoWidget.onSyncResult(requestCode, resultCode);
            }
        }
    }

    @Override
    public final void onItemSelected(int index) {
        // Indices other than 0 and 1 are ignored.
        if (index == 0){
            showPassageTab();
        } else if (index == 1){
            showVideoTab();
        }
    }

    private void showPassageTab(){
        tabIndex = 0;
        if (passageWidget != null){
            passageWidget.show();
        }
        if (videoWidget != null){
            videoWidget.hide();
        }
    }

    private void showVideoTab(){
        tabIndex = 1;
        if (passageWidget != null){
            passageWidget.hide();
        }
        if (videoWidget != null){
            videoWidget.show();
            // The video list reloads, when needed, each time its tab is shown.
            videoWidget.refreshIfNeeded();
        }
    }
}
