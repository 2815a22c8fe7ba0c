/*
 * The do-nothing ReciteSource that ReciteManager.getCurrentSource hands out before any recitation
 * starts: every query answers null or 0, and every command returns at once.
 */
package com.baidu.baidutranslate.wordbook.dict;

import java.util.List;

/**
 * 空背诵源，无操作
 * 
 * 
 */
final class EmptyReciteSource extends ReciteSource {

    @Override
    public final void prepare() {
    }

    @Override
    public final List<?> getItems() {
        // Null here makes the inherited getListSize report 0.
        return null;
    }

    @Override
    public final String getTitle() {
        return null;
    }

    @Override
    public final int getProgress() {
        return 0;
    }

    @Override
    public final void reset() {

    }

    @Override
    public final void pause() {

    }

    @Override
    public final void resume() {

    }

    @Override
    public final void release() {

    }

    @Override
    final long getItemId() {
        return 0;
    }

    @Override
    public final int getCurrentPosition() {
        return 0;
    }

    @Override
    public final void setPosition(int position) {

    }

    @Override
    final void onEvent(Object event, Object... params) {

    }

}
