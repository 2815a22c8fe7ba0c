/*
 * Hosts two child tabs, word favorites and passage favorites, in one container. It switches
 * between them with hide and show rather than replace, so each child keeps its state. tabIndex 0
 * is the word tab and 1 the passage tab. updateTabs styles the labels and indicators from
 * tabIndex, and switchTo swaps the visible child and records it as currentFragment. onPageStart
 * goes to the current child, and activity results go to all children.
 */
package com.baidu.baidutranslate.favorite.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.rp.lib.base.BaseFragment;

import java.util.List;

public class FavoriteGroupFragment extends BaseFragment implements View.OnClickListener {
    private TextView wordTab, passageTab;
    private ImageView wordIndicator, passageIndicator;
    /**
     * 0 for the word tab and 1 for the passage tab; any other value leaves updateTabs doing
     * nothing.
     */
    private int tabIndex;
    private PassageCollectFragment passageFragment;
    private WordFavoriteFragment wordFragment;
    /**
     * The child last shown by switchTo, hidden at the start of the next switch.
     */
    private BaseFragment currentFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_favorite_group);
        wordTab = (TextView) getView(R.id.word_fav_text);
        wordIndicator = (ImageView) getView(R.id.word_fav_indicator);
        passageTab = (TextView) getView(R.id.passage_fav_text);
        passageIndicator = (ImageView) getView(R.id.passage_fav_indicator);
        getView(R.id.word_fav_view).setOnClickListener(this);
        getView(R.id.passage_fav_view).setOnClickListener(this);

        // Each child fragment is taken over from the restored children or created once per
        // instance, and reused on every switch.
        List<Fragment> restored = getChildFragmentManager().getFragments();
        if (restored != null) {
            for (Fragment child : restored) {
                if (child instanceof PassageCollectFragment) {
                    passageFragment = (PassageCollectFragment) child;
                } else if (child instanceof WordFavoriteFragment) {
                    wordFragment = (WordFavoriteFragment) child;
                }
            }
        }
        // A restored, attached passage child becomes currentFragment, so the switch to the word
        // tab below hides it instead of leaving both shown.
        if (passageFragment != null && passageFragment.isAdded()) {
            currentFragment = passageFragment;
        }
        if (passageFragment == null) {
            passageFragment = new PassageCollectFragment();
        }
        if (wordFragment == null) {
            wordFragment = new WordFavoriteFragment();
        }
        // The word tab is always shown first, including after a restore.
        showWordTab();
    }
    private void updateTabs() {
        if (tabIndex == 0) {
            wordTab.setTypeface(null, Typeface.BOLD);
            wordTab.setTextColor(Color.BLACK);
            wordIndicator.setVisibility(View.VISIBLE);
            passageTab.setTypeface(null, Typeface.NORMAL);
            passageIndicator.setVisibility(View.INVISIBLE);
            passageTab.setTextColor(getColor(R.color.gray_66));
        } else if (tabIndex == 1) {
            wordTab.setTypeface(null, Typeface.NORMAL);
            wordTab.setTextColor(getColor(R.color.gray_66));
            wordIndicator.setVisibility(View.INVISIBLE);
            passageTab.setTypeface(null, Typeface.BOLD);
            passageTab.setTextColor(Color.BLACK);
            passageIndicator.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPageStart() {
        if (currentFragment != null) {
            // Only the visible child is told that the page started.
            currentFragment.onPageStart();
        }
    }
    private void showWordTab() {
        tabIndex = 0;
        updateTabs();
        switchTo(wordFragment);
    }
    private void switchTo(BaseFragment f) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Selecting the tab already shown hides and then shows the same child in one transaction,
        // so it stays visible.
        if (currentFragment != null) {
            ft.hide(currentFragment);
        }
        if (!f.isAdded()) {
            // Each child is added only once; later switches just show it.
            ft.add(R.id.container, f);
        }
        ft.show(f);
        // Allows the switch even after the host state was saved, at the cost of this change not
        // being in the saved state.
        ft.commitAllowingStateLoss();
        // Runs the commit at once, so isAdded is already true on the next switch and the child is
        // not added twice.
        fm.executePendingTransactions();
        currentFragment = f;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.word_fav_view:
                showWordTab();
                break;
            case R.id.passage_fav_view:
                tabIndex = 1;
                updateTabs();
                switchTo(passageFragment);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<Fragment> children = getChildFragmentManager().getFragments();
        if (children == null) {
            return;
        }
        for (Fragment child : children) {
            // Every child receives every result, including a hidden one, so each must check the
            // request code itself.
            child.onActivityResult(requestCode, resultCode, data);
        }
    }
}
