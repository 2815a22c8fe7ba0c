/*
 * Hosts two favorites tabs, articles and videos, which a radio group switches between. Each tab is
 * backed by a widget that wraps its own part of the layout. The activity records which tab is
 * showing in currentTab. It uses that value on resume to decide what to refresh, and on activity
 * results to pick which widget gets the login result. Both widgets are added as lifecycle
 * observers so they receive resume and pause events directly.
 */
package com.baidu.baidutranslate.favorite.ui;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.widget.RadioGroup;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.baidu.baidutranslate.common.callback.ClickHandler;
import com.baidu.baidutranslate.common.util.SyncManager;
import com.baidu.baidutranslate.common.view.TopbarView;
import com.baidu.baidutranslate.favorite.R;
import com.baidu.baidutranslate.favorite.widget.PassageCollectWidget;
import com.baidu.baidutranslate.favorite.widget.VideoCollectWidget;
import com.baidu.sapi2.SapiAccountManager;

/**
 * 内容收藏界面
 */
@Route(path = "/funnyword/content_favorite")
public class ContentFavoriteActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener {

    private PassageCollectWidget passageWidget;
    private VideoCollectWidget videoWidget;
    /**
     * 0 is the article tab and 1 is the video tab; it starts at 0, so the article tab counts as
     * shown before any radio change.
     */
    private int currentTab = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_funny_content_favorite);

        TopbarView topbarView = findViewById(R.id.topbar_layout);
        RadioGroup group = findViewById(R.id.content_favorite_radio_group);
        group.setOnCheckedChangeListener(this);
        // Topbar onClick closes the screen; onViewClick ignores view clicks.
        topbarView.setListener(new ClickHandler() {
            @Override
            public void onClick() {
                finish();
            }

            @Override
            public void onViewClick(android.view.View v) {

            }
        });
        passageWidget = new PassageCollectWidget(findViewById(R.id.content_favorite_passage_root));
        videoWidget = new VideoCollectWidget(findViewById(R.id.content_favorite_video_root));

        // As observers, the widgets handle ON_RESUME themselves (and ON_PAUSE for the article
        // widget) without the activity forwarding those events.
        getLifecycle().addObserver(passageWidget);
        getLifecycle().addObserver(videoWidget);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the video tab while logged out, the video widget is reset to its empty view and the
        // tab is not re-shown. When logged in, showVideoTab also closes any open pull-down header,
        // which ends a header left open by a successful login result.
        if (currentTab == 1) {
            if (!SapiAccountManager.getInstance().isLogin()) {
                if (videoWidget != null) {
                    videoWidget.reload();
                }
                return;
            }
            showVideoTab();
        } else if (currentTab == 0) {
            // The article tab refreshes only when SyncManager reports a pending refresh, and then
            // it rereads the local store instead of syncing with the server.
            if (SyncManager.getInstance().needRefresh()) {
                showPassageTab();
                if (currentTab == 0) {
                    passageWidget.syncOrReload(true);
                }
            }
        }
    }

    private void showVideoTab() {
        currentTab = 1;
        if (passageWidget != null) {
            passageWidget.hide();
        }
        if (videoWidget != null) {
            videoWidget.show();
            videoWidget.finishRefresh();
        }
    }

    private void showPassageTab() {
        currentTab = 0;
        if (passageWidget != null) {
            passageWidget.show();
        }
        if (videoWidget != null) {
            videoWidget.hide();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go only to the widget of the tab now showing, so a login started from one tab
        // reaches that tab's widget only if the user has not switched tabs meanwhile.
        if (currentTab == 0) {
            if (passageWidget != null) {
                passageWidget.handleSignResult(requestCode, resultCode);
            }
        } else if (currentTab == 1) {
            if (videoWidget != null) {
                videoWidget.handleSignResult(requestCode, resultCode);
            }
        }
    }

    /**
     * Any checked ID other than the two tab buttons is ignored.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.content_favorite_passage_radio) {
            showPassageTab();
        } else if (checkedId == R.id.content_favorite_video_radio) {
            showVideoTab();
        }
    }
}
