/*
 * Shows a list of favorites one page at a time in a ViewPager, with left/right arrow buttons and a
 * favorite toggle for the page in view. Callers fill the static favoriteList and position before
 * data loads. onLoadData then hands the list to the adapter and jumps to that page. Each page
 * change stops audio through TranslatePlayer and re-syncs the arrows and icon. Toggling writes the
 * flipped flag and a fresh timestamp back through FavoriteDaoExtend.updateBoth. onDestroy clears
 * the static list.
 */
package com.baidu.baidutranslate.fragment;

import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.adapter.FavoriteDetailPagerAdapter;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.favorite.data.FavoriteDaoExtend;
import com.baidu.baidutranslate.data.model.Favorite;
import com.baidu.baidutranslate.common.util.TranslatePlayer;

import java.util.ArrayList;
import java.util.List;

@ViewOptions(level = R.string.back, minWidth = R.string.favorite_detail)
public class FavoriteDetailFragment extends IOCFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * Static input shared across instances; it must be set before onLoadData runs. position is
     * applied only if it lies within the adapter's count.
     */
    public static int position;
    public static List<Favorite> favoriteList;

    // 翻页按钮
    private View rightButton;
    private View leftButton;

    // 收藏按钮
    private ImageView favoriteIcon;
    private ViewPager viewPager;
    private FavoriteDetailPagerAdapter pagerAdapter;
    /**
     * Created lazily by refreshHelper and used only to stop playback when the page changes or the
     * fragment pauses.
     */
    private TranslatePlayer loadingHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_favorite_detail);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        rightButton = findViewById(R.id.favorite_details_right);
        leftButton = findViewById(R.id.favorite_details_left);
        favoriteIcon = (ImageView) findViewById(R.id.is_favorite_detail);
        rightButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        favoriteIcon.setOnClickListener(this);
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any playing audio and redraws the pages so the views reflect the current favorite
        // flags.
        refreshHelper();
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the static list so it is not kept past this fragment. A later onLoadData would
        // pass null to the adapter unless a caller sets it again.
        favoriteList = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.favorite_details_right:
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                break;
            case R.id.favorite_details_left:
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                break;
            case R.id.is_favorite_detail: {
                // Ignores taps when nothing is loaded or the current index is past the end, as
                // with an empty list.
                if (pagerAdapter == null || viewPager.getCurrentItem() >= pagerAdapter.getCount()) {
                    break;
                }
                Favorite fvt = pagerAdapter.getFavorite(viewPager.getCurrentItem());
                long current = System.currentTimeMillis();
                List<Favorite> list = new ArrayList<>();
                list.add(fvt);
                // For type 1 entries, the matching record with the same query key and language
                // pair (last argument 0) is given the flipped flag. It is computed from fvt before
                // fvt itself flips, so both end equal: fvt at 0 sets fvt2 to 1, then fvt to 1.
                if (1 == fvt.getType()) {
                    Favorite fvt2 = FavoriteDaoExtend.getFavorite(getActivity(), fvt.getQueryKey(), fvt.getLangFrom(), fvt.getLangTo(), 0);
                    if (fvt2 != null) {
                        if (fvt.getIsFavorite() == 0) {
                            fvt2.setIsFavorite(1);
                        } else {
                            fvt2.setIsFavorite(0);
                        }
                        fvt2.setFavoriteTime(current);
                        list.add(fvt2);
                    }
                }
                // The statistics event fires only when a favorite is being removed, that is, when
                // the flag goes from non-zero to 0.
                if (fvt.getIsFavorite() == 0) {
                    fvt.setIsFavorite(1);
                } else {
                    com.baidu.mobstat.StatService.onEvent(getActivity(), "me_favor_detailcollect", "[收藏夹]点击收藏详情页中“收藏”按钮的次数");
                    fvt.setIsFavorite(0);
                }
                fvt.setFavoriteTime(current);
                // Both records go into one update call with the same timestamp, and the icon is
                // then redrawn from the adapter's now-changed object.
                FavoriteDaoExtend.updateBoth(getActivity(), list);
                updateFavoriteIcon();
            }
            break;
        }
    }

    @Override
    public final void onLoadData(Bundle data) {
        // A null bundle leaves the page untouched. The adapter is created and attached only once
        // but gets the static list on every call.
        if (data != null) {
            if (pagerAdapter == null) {
                pagerAdapter = new FavoriteDetailPagerAdapter();
            }
            if (viewPager.getAdapter() == null) {
                viewPager.setAdapter(pagerAdapter);
            }
            pagerAdapter.setFavorites(favoriteList);
            pagerAdapter.notifyDataSetChanged();
            // An out-of-range position keeps the pager's current item; for example, position 5
            // with 3 favorites does not move the pager.
            if (position >= 0 && position < pagerAdapter.getCount()) {
                viewPager.setCurrentItem(position);
            }
            updateArrows();
            updateFavoriteIcon();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        refreshHelper();
        updateArrows();
        updateFavoriteIcon();
    }

    /**
     * Left is enabled past the first page and right before the last. With 3 items on item 2, left
     * is on and right is off. With no adapter, both are off.
     */
    private void updateArrows() {
        int currentItem = viewPager.getCurrentItem();
        if (pagerAdapter != null && currentItem > 0) {
            leftButton.setEnabled(true);
        } else {
            leftButton.setEnabled(false);
        }

        if (pagerAdapter != null && currentItem >= 0 && currentItem < pagerAdapter.getCount() - 1) {
            rightButton.setEnabled(true);
        } else {
            rightButton.setEnabled(false);
        }
    }

    private void updateFavoriteIcon() {
        // Picks the yes or no drawable from whether the current favorite's flag is non-zero. It
        // does nothing when the current index is not below the count, as with an empty list.
        if (favoriteIcon != null && viewPager.getCurrentItem() < pagerAdapter.getCount()) {
            if (pagerAdapter.getFavorite(viewPager.getCurrentItem()).getIsFavorite() != 0) {
                favoriteIcon.setImageResource(R.drawable.trans_result_favorite_yes);
            } else {
                favoriteIcon.setImageResource(R.drawable.trans_result_favorite_no);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Stops playback on a single lazily created player, so leaving a page silences audio started
     * from it.
     */
    private void refreshHelper() {
        if (loadingHelper == null) {
            loadingHelper = new TranslatePlayer(getActivity());
        }
        loadingHelper.stopPlayback();
    }
}
