/*
 * Keeps one static current ReciteSource for the recite screen and swaps it when a recitation
 * starts. Each start method first releases the previous source and installs the new one. It then
 * feeds the source the favorite group or word book through onEvent, and only after that opens
 * ReciteWordsActivity, so anything reading getCurrentSource afterwards gets the new data.
 * getCurrentSource never returns null: before any start, it lazily installs an empty source.
 */
package com.baidu.baidutranslate.wordbook.dict;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.data.model.FavoriteGroup;
import com.baidu.baidutranslate.favorite.data.model.WordBook;
import com.baidu.baidutranslate.wordbook.activity.ReciteWordsActivity;
import com.baidu.rp.lib.widget.ToastUtils;

/**
 * 背诵管理类，负责背诵数据源切换
 * 
 * 
 */
public final class ReciteManager {

    /** 当前数据源 */
    private static ReciteSource currentSource;

    /**
     * 获得当前数据源，如果没有则创建空数据源
     */
    public static ReciteSource getCurrentSource() {
        if (currentSource == null) {
            currentSource = new EmptyReciteSource();
        }
        return currentSource;
    }

    /**
     * 使用收藏分组开始背诵
     * 
     * @param mode 背诵方式
     */
    public static void startWithGroup(Context context, FavoriteGroup group, int mode) {
        if (currentSource != null) {
            currentSource.release(); // 关闭之前背诵
        }
        FavoriteSequence sequence = new FavoriteSequence(); // 背诵收藏分组
        currentSource = sequence;

        // The mode travels as the varargs parameter, boxed to Integer.
        sequence.onEvent(group, Integer.valueOf(mode));

        // Read after onEvent, which is what fills the sequence. With nothing to recite, a toast is
        // shown and the sequence stays current.
        int listSize = currentSource.getListSize();
        if (listSize > 0) {
            // 背诵 Activity
            Intent starter = new Intent(context, ReciteWordsActivity.class);
            Bundle bundle = new Bundle();
            IOCFragmentActivity.putUnderViewAnims(bundle);
            starter.putExtras(bundle);
            // An Activity is needed here because a result is requested with code 3000; with any
            // other context, no screen opens.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(starter, 3000);
                ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.in_under_view_anim);
            }
        } else {
            // 没有可背诵的单词
            ToastUtils.show(R.string.study_word_tips);
        }
    }

    /**
     * 单词本模式背诵
     */
    public static void startWithWordBook(Context context, WordBook wordBook) {
        if (currentSource != null) {
            currentSource.release(); // 关闭之前背诵
        }
        currentSource = new ProDictSequence();
        // This mode has no size check: the activity opens whatever the word book yields.
        currentSource.onEvent(wordBook);

        Intent intent = new Intent(context, ReciteWordsActivity.class);
        context.startActivity(intent);

        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.in_under_view_anim);
        }
    }
}
