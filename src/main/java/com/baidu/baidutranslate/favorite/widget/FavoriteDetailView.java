/*
 * Builds a word-detail view that loads a translation page into a web view through
 * TransWebPresenter, and posts load-start and load-finish ApiResponse events on the default
 * EventBus. The presenter is created and the translation started during construction, so the word
 * and languages must be supplied up front. The audio key can be supplied later through
 * setAudioUrl.
 */
package com.baidu.baidutranslate.favorite.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.util.TransWebPresenter;
import com.baidu.baidutranslate.widget.QuickReturnWebView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏记本本详情view
 * 
 */
public class FavoriteDetailView {
    private String word;
    private String fromLang;
    private String toLang;
    /**
     * Still null while initView runs in the constructor. A later setAudioUrl call stores it and
     * forwards it to the player.
     */
    private String pendingUrl;
    private Context context;
    private View rootView;
    private QuickReturnWebView webView;
    private ViewGroup videoLayout;
    private TransWebPresenter player;

    public FavoriteDetailView(Context context, String word, String fromLang, String toLang) {
        this.context = context;
        this.word = word;
        this.fromLang = fromLang;
        this.toLang = toLang;
        initView();
    }

    public void setAudioUrl(String audioUrl) {
        this.pendingUrl = audioUrl;
        if(player != null ) {
            player.setWordbookKey(pendingUrl);
        }
    }

    private void initView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.item_favorite_detail, null);
        webView = (QuickReturnWebView) rootView.findViewById(R.id.web_view);
        if (context instanceof IOCFragmentActivity) {
            // Only an IOCFragmentActivity supplies the video container. Otherwise videoLayout
            // stays null and is passed to setContainer as null.
            videoLayout = (ViewGroup) ((IOCFragmentActivity) context).findViewById(R.id.video_layout);
        }

        EventBus.getDefault().post(new ApiResponse("detail_start_load"));

        if (webView != null) {
            if (player == null) {
                // The context must be an Activity here, or the cast throws ClassCastException.
                player = new TransWebPresenter((Activity) context);
            }
            player.setContainer(videoLayout);
            player.setupWebView(webView);
            player.setWordbookKey(pendingUrl);
            player.translate(word, fromLang, toLang);
            player.setLoadDataListener(() -> notifyLoadFinished());
        }
    }

    /**
     * 通知收藏本详情加载完成
     */
    private void notifyLoadFinished() {
        try {
            // Carries the word as "query" so listeners can tell which detail finished loading.
            JSONObject json = new JSONObject();
            json.put("query", word);
            EventBus.getDefault().post(new ApiResponse("detail_load_finished", json));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public View getView() {
        return rootView;
    }

    public TransWebPresenter getPresenter() {
        return player;
    }

    public void setFullscreen(boolean screen) {
        if (player != null) {
            player.setAutoSpeak(screen);
        }
    }
}
