package com.baidu.baidutranslate.wordbook.recite;

import android.view.View;

import com.baidu.baidutranslate.common.data.model.Favorite2;
import com.baidu.baidutranslate.common.util.TranslatePlayer;
import com.baidu.baidutranslate.data.model.ProDict;

/**
 * The word card of wordbook.adapter.ReciteWordsPagerAdapter: the recite card ({@link ReciteCardHolder})
 * under the names that adapter calls (start = show the card's state again, stop = reset it,
 * resume = play the word).
 */
public final class ReciteWordsCardHolder {

    private final ReciteCardHolder card;

    public ReciteWordsCardHolder(View view) {
        card = new ReciteCardHolder(view);
    }

    public void setTotalCount(int totalCount) {
        card.setTotalCount(totalCount);
    }

    public void bindProDict(int position, ProDict proDict) {
        card.bindProDict(position, proDict);
    }

    public void bindFavorite(int position, Favorite2 favorite) {
        card.bindFavorite(position, favorite);
    }

    public void setSensorHelper(TranslatePlayer player) {
        card.setListener(player);
    }

    public void start() {
        card.refresh();
    }

    public void stop() {
        card.reset();
    }

    public void resume() {
        card.playPronunciation();
    }
}
