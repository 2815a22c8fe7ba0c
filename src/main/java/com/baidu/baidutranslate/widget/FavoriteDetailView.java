package com.baidu.baidutranslate.widget;

import android.content.Context;
import android.view.View;

import com.baidu.baidutranslate.data.model.Favorite;

/**
 * One page of the first favourites detail pager: the translation page of a favourite's query and
 * languages (favorite.widget.FavoriteDetailView), built when the page view is first asked for.
 */
public class FavoriteDetailView {

    private final Context context;
    private Favorite favorite;
    private View view;

    public FavoriteDetailView(Context context, Favorite favorite) {
        this.context = context;
        this.favorite = favorite;
    }

    /**
     * Shows another favourite; the page is built again on the next getView().
     */
    public void setFavorite(Favorite favorite) {
        if (this.favorite != favorite) {
            this.favorite = favorite;
            view = null;
        }
    }

    public View getView() {
        if (view == null && favorite != null) {
            view = new com.baidu.baidutranslate.favorite.widget.FavoriteDetailView(context,
                    favorite.getQueryKey(), favorite.getLangFrom(), favorite.getLangTo()).getView();
        }
        return view;
    }
}
