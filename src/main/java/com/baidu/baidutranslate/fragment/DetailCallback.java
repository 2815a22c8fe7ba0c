package com.baidu.baidutranslate.fragment;

import android.view.View;

import com.baidu.baidutranslate.util.TransWebPresenter;

/**
 * Told by the favourite's detail web view when its content has loaded: the "getting the detail"
 * notice of the page is hidden then.
 */
final class DetailCallback implements TransWebPresenter.LoadDataListener {

    private final FavoriteOnlineFragment fragment;

    DetailCallback(FavoriteOnlineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadDataFinished() {
        if (fragment.noticeLayout != null) {
            fragment.noticeLayout.setVisibility(View.GONE);
        }
    }
}
