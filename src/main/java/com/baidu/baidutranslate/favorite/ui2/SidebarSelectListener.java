/*
 * Scrolls the fragment's favorites list to whichever section the letter sidebar reports, with the
 * same handling for hover and confirm; empty section names are ignored.
 */
package com.baidu.baidutranslate.favorite.ui2;

import android.text.TextUtils;

import com.baidu.baidutranslate.widget.FavoriteSidebar.OnSectionSelectListener;

final class SidebarSelectListener implements OnSectionSelectListener {
    final WordsListFragment fragment;

    SidebarSelectListener(WordsListFragment instance) {
        fragment = instance;
    }

    @Override
    public final void onSectionHover(String section) {
        if (TextUtils.isEmpty(section)) {
            return;
        }
        // The adapter turns the section name into a list position, and setSelection jumps the list
        // straight to it.
        int sectionPos = fragment.listAdapter.findSectionPosition(section);
        fragment.favoriteListView.setSelection(sectionPos);
    }

    @Override
    public final void onSectionConfirm(String section) {
        if (TextUtils.isEmpty(section)) {
            return;
        }
        int sectionPos = fragment.listAdapter.findSectionPosition(section);
        fragment.favoriteListView.setSelection(sectionPos);
    }
}
