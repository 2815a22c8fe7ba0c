/*
 * Shows the online detail page of a saved favorite in a web view. onCreate inflates the layout and
 * looks up the web view and a notice layout. loadFavoriteDetail has to be called after that,
 * because it passes the web view to a new TransWebPresenter. It then starts a translation of the
 * favorite's query word and language pair and registers a DetailCallback for the loaded data.
 */
package com.baidu.baidutranslate.fragment;

import android.os.Bundle;
import android.view.View;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.IOCFragment;
import com.baidu.baidutranslate.data.model.Favorite;
import com.baidu.baidutranslate.util.TransWebPresenter;
import com.baidu.baidutranslate.widget.QuickReturnWebView;

/**
 * 收藏详情Webview Fragment
 */
@ViewOptions(minWidth = R.string.favorite_dict_detail, minHeight = R.string.favorite_more_content)
public class FavoriteOnlineFragment extends IOCFragment {

    private QuickReturnWebView webView;
    View noticeLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_favorite_online);

        webView = (QuickReturnWebView) getView(R.id.web_view);
        noticeLayout = getView(R.id.get_detail_notice_layout);
    }


    /**
     * 设置收藏详情显示
     *
     * @param bundle
     */
    public final void loadFavoriteDetail(Bundle bundle) {
        // A null bundle does nothing; a bundle without "data" only sets up the web view and loads
        // no content.
        if (bundle != null) {
            // Each call creates a new presenter bound to the same web view.
            TransWebPresenter contentLoader = new TransWebPresenter(getActivity());
            contentLoader.setupWebView(webView);
            // 根据收藏的查询词和语言加载详细内容
            if (bundle.containsKey("data")) {
                Favorite favorite = bundle.getParcelable("data");
                contentLoader.translate(favorite.getQueryKey(), favorite.getLangFrom(), favorite.getLangTo());
                contentLoader
                        .setLoadDataListener(new DetailCallback(this));
            }
        }
    }

}
