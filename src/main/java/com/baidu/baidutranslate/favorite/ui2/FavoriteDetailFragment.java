/*
 * Shows the favorites of one group as pages of a ViewPager, opening at the entry that matches the
 * query and languages passed in the arguments. onCreateView loads the list using the group, sort
 * key and sort type, hands it to a FavoritePagerAdapter and selects the starting page.
 * onPageSelected tracks currentIndex, stops the presenters of the neighbouring pages and lets the
 * selected page's presenter speak its result. That presenter is kept in cardController. It
 * receives EventBus ApiResponse events and any activity result whose request code is neither 7212
 * nor 7213. It is stopped on pause and on destroy. The arrows step the pager, and updateArrows
 * enables them from currentIndex.
 */
package com.baidu.baidutranslate.favorite.ui2;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.common.data.Favorite2DaoExtend;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.data.model.Favorite2;
import com.baidu.baidutranslate.common.util.FavoriteUtils;
import com.baidu.baidutranslate.common.util.TextWidthCalculator;
import com.baidu.baidutranslate.favorite.adapter.FavoritePagerAdapter;
import com.baidu.baidutranslate.util.TransWebPresenter;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.Logger;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

@ViewOptions(enabled = true, minWidth = R.string.detail_mean)
public class FavoriteDetailFragment extends PageFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Width from TextWidthCalculator above which the query is counted in statistics as shown
     * smaller and not bold.
     */
    private static final int LENGTH_BOLD_THRESHOLD = 78;

    private ViewPager pager;
    private ImageView leftArrow;
    private ImageView rightArrow;

    private FavoritePagerAdapter pagerAdapter;
    private List<Favorite2> favorites;

    /**
     * Favorite matching the passed query and language pair; used only to pick the starting page.
     */
    private Favorite2 currentFavorite;
    /**
     * Presenter of the last selected page, or of the page at currentIndex when fetched during an
     * event; null until one of those happens.
     */
    private TransWebPresenter cardController;

    /**
     * Index of the shown page; onPageSelected keeps it in step with the pager, and updateArrows
     * reads it.
     */
    int currentIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorite_detail, container, false);
        pager = (ViewPager) view.findViewById(R.id.view_pager);
        leftArrow = (ImageView) view.findViewById(R.id.favorite_details_left);
        rightArrow = (ImageView) view.findViewById(R.id.favorite_details_right);
        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);
        pager.addOnPageChangeListener(this);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // An exception anywhere in loading is printed and leaves the pager without an adapter;
            // registration with EventBus below still runs.
            try {
                long groupId = bundle.getLong("group_id");
                int sort = bundle.getInt("sort_type");
                // The "language" argument is passed to getFavorites as its sort key, together with
                // the "sort_type" value.
                String sortBy = bundle.getString("language");
                String currentQuery = bundle.getString("current_query");
                String currentLangFrom = bundle.getString("current_query_lang_from");
                String currentLangTo = bundle.getString("current_query_lang_to");
                currentFavorite = Favorite2DaoExtend.getFavorite(getActivity(), currentQuery, currentLangFrom, currentLangTo);
                //query长度若超出阈值，则记录状态
                int bytes = TextWidthCalculator.getTextWidth(currentQuery);
                Logger.logInfo("bytes=>" + bytes);
                // Over 78, one statistics event is recorded, labelled by source language: Chinese
                // for "cn" or "zh", English for "en", other for the rest.
                if (bytes > LENGTH_BOLD_THRESHOLD) {
                    if ("cn".equals(currentLangFrom) || "zh".equals(currentLangFrom)) {
                        StatService.onEvent(getActivity(), "word_length_grad", "[翻译卡片]query字数超过梯度二导致字体缩小不加粗的次数  中文");
                    } else if ("en".equals(currentLangFrom)) {
                        StatService.onEvent(getActivity(), "word_length_grad", "[翻译卡片]query字数超过梯度二导致字体缩小不加粗的次数  英语");
                    } else {
                        StatService.onEvent(getActivity(), "word_length_grad", "[翻译卡片]query字数超过梯度二导致字体缩小不加粗的次数  其它");
                    }
                } else {
                    Logger.logInfo("bold");
                }

                favorites =
                        Favorite2DaoExtend.getFavorites(getActivity(), groupId, sortBy, sort);
                if (favorites != null) {
                    if (pagerAdapter == null) {
                        pagerAdapter = new FavoritePagerAdapter(getActivity());
                    }
                    pagerAdapter.setFavorites(favorites);
                    if (currentFavorite != null){
                        // indexOf returns -1 when the favorite is not in the list, and max turns
                        // that into 0, the first page.
                        currentIndex = Math.max(0, favorites.indexOf(currentFavorite));
                    }
                    Logger.logInfo("currentPosition = " + currentIndex);
                    // The adapter is set before setCurrentItem, because the pager can only select
                    // an item its adapter holds.
                    pager.setAdapter(pagerAdapter);
                    pager.setCurrentItem(currentIndex);
                    pagerAdapter.notifyDataSetChanged();
                    updateArrows();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The guard avoids a second registration when the view is created again for the same
        // instance; onDestroy is the only place that unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    /**
     * 更新箭头
     */
    private void updateArrows() {
        // Left is disabled on the first page and right on the last, so with a single favorite,
        // index 0 disables both.
        if (currentIndex == 0) {
            leftArrow.setEnabled(false);
        } else {
            leftArrow.setEnabled(true);
        }
        if (favorites != null && currentIndex == favorites.size() - 1) {
            rightArrow.setEnabled(false);
        } else {
            rightArrow.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.favorite_details_left:
                if (pager != null) {
                    // Moving the pager calls onPageSelected, which updates currentIndex and the
                    // arrows.
                    pager.setCurrentItem(pager.getCurrentItem() - 1);
                }
                break;
            case R.id.favorite_details_right:
                if (pager != null) {
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cardController != null) {
            // Stops the current card's activity before the fragment leaves EventBus.
            cardController.stopAll();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentIndex = position;
        try {
            // A neighbouring page can still be playing after a swipe, so its presenter is stopped.
            // The bounds checks keep position - 1 and position + 1 inside the adapter. A null page
            // throws into the catch, which skips the rest of this block.
            if (position > 0) {
                TransWebPresenter previous = pagerAdapter.getPage(position - 1).getPresenter();
                if (previous != null ) {
                    previous.stopAll();
                }
            }
            if (position < pagerAdapter.getCount() - 1) {
                TransWebPresenter next = pagerAdapter.getPage(position + 1).getPresenter();
                if (next != null) {
                    next.stopAll();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (pagerAdapter != null && pagerAdapter.getPage(position) != null){
            cardController = pagerAdapter.getPage(position).getPresenter();
        }

        if (cardController != null){
            // The selected presenter is stopped first, then auto-speak is turned on and it speaks
            // its result.
            cardController.stopAll();
            cardController.setAutoSpeak(true);
            cardController.speakResultIfEnabled();
        }

        // On a middle page both arrows are disabled here, and updateArrows re-enables them when
        // "detail_load_finished" arrives. With five favorites, selecting index 2 disables both
        // until that page reports it has loaded.
        if (currentIndex == 0 || favorites == null || currentIndex == favorites.size() - 1) {
            updateArrows();
        } else {
            rightArrow.setEnabled(false);
            leftArrow.setEnabled(false);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 7212 and 7213 go to FavoriteUtils.onFavoriteDialogResult; 7212 is the code
        // EditGroupFragment.launch uses. Any other result goes to the current card's presenter.
        switch (requestCode) {
            case 7212:
            case 7213:
                FavoriteUtils.onFavoriteDialogResult(getActivity(), requestCode, resultCode);
                break;
            default:
                if (cardController != null) {
                    cardController.onActivityResult(requestCode, resultCode, data);
                }
                break;
        }
    }

    /**
     * 回调监听事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ApiResponse event) {
        // Events that arrive while the fragment is not visible change nothing.
        if (!isVisible()) {
            return;
        }
        try {
            String key = event.getKey();
            JSONObject data = event.getData();
            if ("detail_load_finished".equals(key)) {
                //卡片加载成功
                updateArrows();
                hideProgressBar();
            } else if ("detail_start_load".equals(key)) {
                showProgressBar();
            }
            // If no page has been selected yet, the presenter is taken from the page at
            // currentIndex. Every event, including the two handled above, is then forwarded to it
            // through notifyJs.
            if (cardController == null) {
                if (pagerAdapter.getPage(currentIndex) != null) {
                    cardController = pagerAdapter.getPage(currentIndex).getPresenter();
                }
            }
            if (cardController != null) {
                cardController.notifyJs(key, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        // Playback and all other presenter activity stop before the page pauses.
        if (cardController != null) {
            cardController.stopPlayback();
            Logger.logInfo("onPause");
            cardController.stopAll();
        }
        super.onPause();
    }
}
