/*
 * Lists the saved favourite sentences for one language pair, chosen by the integer "sentenceType"
 * argument (0 when absent). The favourites are loaded through SentenceFavoriteDaoExtend, the page
 * is titled with the string for that type, and the empty-state message is built with the favourite
 * icon set inline over a key word. Either the list, backed by a SentenceFavoriteAdapter, or the
 * empty layout is shown, and onPageEnd tells the adapter to stop playing when the page is left.
 */
package com.baidu.baidutranslate.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.data.SentenceFavoriteDaoExtend;
import com.baidu.baidutranslate.data.model.SentenceFavorite;
import com.baidu.baidutranslate.favorite.adapter.SentenceFavoriteAdapter;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.widget.CenteredImageSpan;

import java.util.List;

@ViewOptions(enabled = true, minWidth = R.string.function_sentence)
public class SentenceFavoriteFragment extends PageFragment {

	// 收藏的句子列表
	private ListView favoriteList;
	private RelativeLayout emptyLayout;

	/**
	 * Loaded again on every onCreateView and checked in onPageEnd.
	 */
	private List<SentenceFavorite> favorites;
	private SentenceFavoriteAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is set and queried here, before super.onCreateView is called at the end.
        setContentView(R.layout.fragment_sentence_favorite);
        favoriteList = (ListView) getView(R.id.sentence_favorite_list);
        emptyLayout = (RelativeLayout) getView(R.id.no_favorite_layout);

        // Receives the empty-state message with the inline icon.
        TextView mTVRight = (TextView) getView(R.id.tv_error_left);

        // Types 1 to 7 each select a title; 0, a missing argument and any other value fall back to
        // the your_sentence_zh_en title.
        int sentenceType = 0;
        Bundle extras = getArguments();
        if (extras != null) {
            sentenceType = extras.getInt("sentenceType");
        }
        favorites = SentenceFavoriteDaoExtend.getSentenceFavorite(getActivity(), sentenceType);
        if (getActivity() != null) {
            String title;
            if (1 == sentenceType) {
                title = getActivity().getResources().getString(R.string.your_sentence_zh_jp);
            } else if (2 == sentenceType) {
                title = getActivity().getResources().getString(R.string.your_sentence_zh_kor);
            } else if (3 == sentenceType) {
                title = getActivity().getResources().getString(R.string.your_sentence_zh_ru);
            } else if (4 == sentenceType) {
                title = getActivity().getString(R.string.your_sentence_zh_th);
            } else if (5 == sentenceType) {
                title = getActivity().getString(R.string.your_sentence_zh_fra);
            } else if (6 == sentenceType) {
                title = getActivity().getString(R.string.your_sentence_zh_spa);
            } else if (7 == sentenceType) {
                title = getActivity().getString(R.string.your_sentence_zh_de);
            } else {
                title = getActivity().getResources().getString(R.string.your_sentence_zh_en);
            }
            //设置点击收藏图标
            Drawable haveFavorite = getActivity().getResources().getDrawable(R.drawable.sentence_operation_favorite_add);
            haveFavorite.setBounds(0, 0, haveFavorite.getIntrinsicWidth(), haveFavorite.getIntrinsicHeight());
            CenteredImageSpan haveFavoriteSpan = new CenteredImageSpan(getActivity(), R.drawable.sentence_operation_favorite_add);
            SpannableString haveFavoriteSpannable = new SpannableString(getString(R.string.sentence_favorite_noresult));
            String favoriteKey = getString(R.string.sentence_favorite_noresult_middle_key);
            // The key word must occur in the message, because its index and length bound the span
            // that the icon replaces.
            int keyIndex = getString(R.string.sentence_favorite_noresult).indexOf(favoriteKey);
            haveFavoriteSpannable.setSpan(haveFavoriteSpan, keyIndex, keyIndex + favoriteKey.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            mTVRight.setText(haveFavoriteSpannable);
            setTitleText(title);
        }

        // Null and empty both count as having no favourites and show the empty layout.
        if (favorites != null && favorites.size() > 0) {
            favoriteList.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);

            // The adapter is reused across view creations and refilled with the latest list.
            if (adapter == null) {
                adapter = new SentenceFavoriteAdapter(getActivity());
            }
            adapter.setFavorites(favorites);
            favoriteList.setAdapter(adapter);
            Logger.logInfo("sentenceFavoriteData.size()" + favorites.size());
            adapter.notifyDataSetChanged();
        } else {
            favoriteList.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onPageEnd() {
        // Playback is stopped only when both a list and an adapter exist, before the base page-end
        // handling runs.
        if (favorites != null && adapter != null) {
            adapter.stopPlaying();
        }
        super.onPageEnd();
    }
}
