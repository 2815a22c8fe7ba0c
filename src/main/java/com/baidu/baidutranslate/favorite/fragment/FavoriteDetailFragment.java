/*
 * Shows saved favorite entries one per ViewPager page, opening on the entry named in the
 * arguments, with left and right arrows for stepping. Each page's TransWebPresenter is tracked as
 * currentCard. When a page is selected, its neighbours are stopped and the new page is told to
 * speak its result; on pause or destroy the current one is stopped. EventBus messages that arrive
 * while the fragment is visible drive the progress bar and arrows, then go to the current page
 * through notifyJs. Activity results with request code 7212 or 7213 go to FavoriteUtils, and the
 * rest go to the current page.
 */
package com.baidu.baidutranslate.favorite.fragment;

import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.IOCFragment;
import com.baidu.baidutranslate.common.data.Favorite2DaoExtend;
import com.baidu.baidutranslate.common.data.model.Favorite2;
import com.baidu.baidutranslate.common.data.transevents.EventMessage;
import com.baidu.baidutranslate.common.util.FavoriteUtils;
import com.baidu.baidutranslate.favorite.adapter.FavoriteDetailPagerAdapter;
import com.baidu.baidutranslate.common.util.TextWidthCalculator;
import com.baidu.baidutranslate.util.TransWebPresenter;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.LogUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 功能：生词本单词详情
 */
@ViewOptions(enabled = true, minWidth = R.string.detail_mean)
public class FavoriteDetailFragment extends IOCFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ViewPager viewPager;
    private ImageView leftArrow;
    private ImageView rightArrow;
    private List<Favorite2> favorites;
    private FavoriteDetailPagerAdapter pagerAdapter;
    private Favorite2 currentFavorite;


    /**
     * Presenter of the page last selected; it keeps the previous page's presenter when the adapter
     * has no view for the new position.
     */
    private TransWebPresenter currentCard;

    /**
     * Index of the shown page; it stays 0 when the requested entry cannot be found.
     */
    int currentPosition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorite_detail, container, false);

        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        leftArrow = (ImageView) view.findViewById(R.id.favorite_details_left);
        rightArrow = (ImageView) view.findViewById(R.id.favorite_details_right);

        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);
        viewPager.addOnPageChangeListener(this);

        Bundle arguments = getArguments();
        if (arguments != null) {
            try {
                long groupId = arguments.getLong("group_id");
                int sortType = arguments.getInt("sort_type");
                String language = arguments.getString("language");
                String currentQuery = arguments.getString("current_query");
                String fromLang = arguments.getString("current_query_lang_from");
                String toLang = arguments.getString("current_query_lang_to");

                // Looked up by query text and language pair so that its index in the list can be
                // found below.
                currentFavorite = Favorite2DaoExtend.getFavorite(getActivity(), currentQuery, fromLang, toLang);

                int bytes = TextWidthCalculator.getTextWidth(currentQuery);
                LogUtil.d("bytes=>" + bytes);
                // A statistics event is logged only when the measured width exceeds 78. Its label
                // depends on the source language: "cn" or "zh", "en", or any other.
                if (bytes > 78) {
                    if ("cn".equals(fromLang) || "zh".equals(fromLang)) {
                        StatService.onEvent(getActivity(), "word_length_grad", "[翻译卡片]query字数超过梯度二导致字体缩小不加粗的次数  中文");

                    } else if ("en".equals(fromLang)) {
                        StatService.onEvent(getActivity(), "word_length_grad", "[翻译卡片]query字数超过梯度二导致字体缩小不加粗的次数  英语");
                    } else {
                        StatService.onEvent(getActivity(), "word_length_grad", "[翻译卡片]query字数超过梯度二导致字体缩小不加粗的次数  其它");
                    }
                } else {
                    LogUtil.d("bold");
                }

                // The pager list is the whole group in the requested language and sort order; the
                // entry fetched above is located in it afterwards.
                this.favorites = Favorite2DaoExtend.getFavorites(getActivity(), groupId, language, sortType);

                if (favorites != null) {
                    if (pagerAdapter == null) {
                        pagerAdapter = new FavoriteDetailPagerAdapter(getActivity());
                    }
                    pagerAdapter.setFavorites(favorites);
                    if (currentFavorite != null) {
                        // indexOf gives -1 when the entry is not in the list, and max turns that
                        // into the first page.
                        currentPosition = Math.max(0, favorites.indexOf(currentFavorite));
                    }
                    LogUtil.d("currentPosition = " + currentPosition);

                    viewPager.setAdapter(pagerAdapter);
                    // Set after the adapter is attached so the index is checked against its count.
                    viewPager.setCurrentItem(currentPosition);
                    pagerAdapter.notifyDataSetChanged();
                    // The arrows are set here once for the starting page.
                    updateArrows();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Guarded because EventBus throws when the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return view;
    }

    /**
     * The left arrow is off on the first page and the right arrow on the last, so with one entry
     * both are off. When favorites is null, the right arrow stays enabled.
     */
    private void updateArrows() {
        if (currentPosition == 0) {
            leftArrow.setEnabled(false);
        } else {
            leftArrow.setEnabled(true);
        }
        if (favorites != null && currentPosition == favorites.size() - 1) {
            rightArrow.setEnabled(false);
        } else {
            rightArrow.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.favorite_details_left:
                if (this.viewPager != null) {
                    // ViewPager clamps the index, so pressing left on page 0 or right on the last
                    // page leaves the page unchanged.
                    this.viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                }
                break;
            case R.id.favorite_details_right:
                if (this.viewPager != null) {
                    this.viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (currentCard != null) {
            currentCard.stopAll();
        }

        // Pairs with the guarded registration in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        try {
            // Neighbours are stopped so a page swiped away stops playing. A failing lookup is
            // caught, so the rest of the selection still runs.
            if (position > 0) {
                TransWebPresenter preCard = pagerAdapter.getDetailView(position - 1).getPresenter();
                if (preCard != null) {
                    preCard.stopAll();
                }
            }
            if (position < pagerAdapter.getCount() - 1) {
                TransWebPresenter nextCard = pagerAdapter.getDetailView(position + 1).getPresenter();
                if (nextCard != null) {
                    nextCard.stopAll();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (pagerAdapter != null && pagerAdapter.getDetailView(position) != null) {
            currentCard = pagerAdapter.getDetailView(position).getPresenter();
        }
        // stopAll runs before auto-speak is enabled, so the newly selected page starts from
        // silence.
        if (currentCard != null) {
            currentCard.stopAll();
            currentCard.setAutoSpeak(true);
            currentCard.speakResultIfEnabled();
        }
        // Middle pages disable both arrows here, and updateArrows turns them back on when the page
        // posts "detail_load_finished". End pages are updated at once. With 5 entries, selecting
        // index 2 disables both arrows until loading finishes; selecting index 4 leaves left on
        // and right off.
        if (currentPosition == 0 || favorites == null || currentPosition == favorites.size() - 1) {
            updateArrows();
        } else {
            rightArrow.setEnabled(false);
            leftArrow.setEnabled(false);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 7212 is the request code FavoriteEditGroupFragment.start uses when it is launched from
        // an Activity.
        if (requestCode == 7212 ||
                requestCode == 7213) {
            FavoriteUtils.onFavoriteDialogResult(getActivity(), requestCode, resultCode);
            return;
        }
        if (currentCard != null) {
            currentCard.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage event) {
        // Events that arrive while the fragment is not visible are dropped entirely, including the
        // load-finished one that re-enables the arrows.
        if (!isVisible()) {
            return;
        }
        try {
            // Fills currentCard lazily when no page selection has set it yet.
            if (currentCard == null && pagerAdapter.getDetailView(currentPosition) != null) {
                currentCard = pagerAdapter.getDetailView(currentPosition).getPresenter();
            }
            String action = event.getName();
            JSONObject msg = event.getData();
            if ("detail_load_finished".equals(action)) {
                updateArrows();
                hideProgressBar();
            } else if ("detail_start_load".equals(action)) {
                showProgressBar();
            }
            // Every event, including the two load events handled above, is forwarded to the page
            // after the local handling.
            currentCard.notifyJs(action, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        // Playback and all other activity on the page are stopped before super.onPause.
        if (currentCard != null) {
            currentCard.stopPlayback();
            LogUtil.d("onPause");
            currentCard.stopAll();
        }
        super.onPause();
    }
}
