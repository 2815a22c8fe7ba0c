/*
 * Pages through every entry of one word book in a ViewPager, starting at the entry whose key was
 * passed in, and keeps the left and right arrows and audio playback in step with the selected
 * page. onCreateView queries the entry and the full list from the "local_path" and "current_query"
 * arguments, sets the start page, and registers on the default EventBus. onPageSelected stops
 * audio on the neighbouring pages and starts speech for the new page. ApiResponse events then
 * drive the progress bar and the arrows, and are forwarded to that page's presenter. The selected
 * page's presenter is kept in currentPlayer. It is stopped in onPause and onDestroy and receives
 * activity results other than the favourite dialog's. onDestroy unregisters from the bus.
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
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.util.FavoriteUtils;
import com.baidu.baidutranslate.data.model.ProDict;
import com.baidu.baidutranslate.favorite.adapter.ProDictPagerAdapter;
import com.baidu.baidutranslate.util.TransWebPresenter;
import com.baidu.baidutranslate.wordbook.dict.DictQueryHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 单词本(词句簿)详情页
 */
@ViewOptions(enabled = true, minWidth = R.string.detail_mean)
public class DictDetailFragment extends PageFragment implements
        View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * Index of the selected page, shared by updateArrows, onPageSelected and the event handler.
     */
    private int position = 0;
    private ViewPager pager;
    private ProDictPagerAdapter pagerAdapter;
    /**
     * Presenter of the selected page's widget; null until a page selection or an event finds one.
     */
    private TransWebPresenter currentPlayer;
    private ImageView leftArrow;
    private ImageView rightArrow;
    /**
     * All entries of the book, in the order used for paging; null when the query returned null.
     */
    private List<ProDict> dictList;
    private ProDict currentDict;
    private String localPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorite_detail, container,
                false);
        pager = (ViewPager) view.findViewById(R.id.view_pager);
        leftArrow = (ImageView) view.findViewById(R.id.favorite_details_left);
        rightArrow = (ImageView) view.findViewById(R.id.favorite_details_right);
        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);

        pager.addOnPageChangeListener(this);

        Bundle bundle = getArguments();
        // Without arguments nothing can be queried, so the failure view is shown.
        if (bundle == null) {
            showFailedView(0, 0, null);
        } else {
            // An exception while querying is printed and the failure view is shown.
            try {
                localPath = bundle.getString("local_path");
                String currentQuery = bundle.getString("current_query");

                // Both queries read the same local path: one entry by its key, then the full list
                // used for paging.
                currentDict = DictQueryHelper.findByKey(getActivity(), localPath, currentQuery);
                dictList = DictQueryHelper.queryAll(getActivity(), localPath);
                if (dictList == null) {
                    showFailedView(0, 0, null);
                } else {
                    // indexOf gives -1 when currentDict is null or not in the list; the first page
                    // is shown then.
                    position = Math.max(0, dictList.indexOf(currentDict));
                    if (pagerAdapter == null) {
                        pagerAdapter = new ProDictPagerAdapter(getActivity());

                    }
                    pagerAdapter.setDicts(dictList);
                    pagerAdapter.setQueryText(localPath);

                    // This repeats the index lookup with the same clamp, so it yields the same
                    // position as above.
                    if (currentDict != null) {
                        position = Math.max(0, dictList.indexOf(currentDict));
                    }
                    // Arrows are set for the start page before the adapter is attached. For
                    // example, with 5 entries and position 0 the left arrow is disabled; at
                    // position 4 the right arrow is.
                    updateArrows();

                    pager.setAdapter(pagerAdapter);
                    pager.setCurrentItem(position);
                    pagerAdapter.notifyDataSetChanged();

                }
            } catch (Exception e) {
                e.printStackTrace();
                showFailedView(0, 0, null);
            }
        }
        // The guard avoids registering twice when the view is created again for the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    /**
     * 更新箭头状态
     */
    private void updateArrows() {
        // For a list of one entry, position 0 is both first and last, so both arrows are disabled.
        if (position == 0) {
            leftArrow.setEnabled(false);
        } else {
            leftArrow.setEnabled(true);
        }
        if (dictList != null && position == dictList.size() - 1) {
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
                    // Moves one page left; ViewPager keeps the index in range, and the page change
                    // then arrives in onPageSelected.
                    pager.setCurrentItem(pager.getCurrentItem() - 1);
                }
                break;

            case R.id.favorite_details_right:
                if (pager != null) {
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (currentPlayer != null) {
            currentPlayer.stopAll();
        }
        // Balances the registration made in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPageScrolled(int pagePosition, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int index) {
        // Audio on the pages either side of the new index is stopped first, so a page scrolled
        // away from stops playing. Widgets that are not created are skipped.
        position = index;
        ProDictPagerAdapter adapter = pagerAdapter;
        try {
            if (index > 0 && adapter.getWidget(index - 1) != null) {
                TransWebPresenter widget = adapter.getWidget(index - 1).getPresenter();
                if (widget != null) {
                    widget.stopAll();
                }
            }
            if (index < adapter.getCount() - 1 && adapter.getWidget(index + 1) != null) {
                TransWebPresenter widget = adapter.getWidget(index + 1).getPresenter();
                if (widget != null) {
                    widget.stopAll();
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // The new page's presenter becomes currentPlayer, then stops any audio, turns auto-speak
        // on and speaks its result.
        if (adapter != null && adapter.getWidget(position) != null) {
            currentPlayer = adapter.getWidget(position).getPresenter();
        }
        if (currentPlayer != null) {
            // 切换单词的时候停止当前音频的播放，并播放新单词的音频
            currentPlayer.stopAll();
            currentPlayer.setAutoSpeak(true);
            currentPlayer.speakResultIfEnabled();
        }
        // On the first and last page the arrows are recomputed. On a middle page both are disabled
        // until a "detail_load_finished" event calls updateArrows. For example, with 5 entries,
        // selecting index 2 disables both arrows until that event.
        if (position == 0 || dictList == null
                || position == dictList.size() - 1) {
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
        // Results for these two request codes go to the favourite dialog handler; all other
        // results go to the current presenter.
        if (requestCode == 7212 || requestCode == 7213) {
            FavoriteUtils.onFavoriteDialogResult(this.getActivity(), requestCode, resultCode);
        } else {
            if (currentPlayer != null) {
                currentPlayer.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Runs on the main thread and ignores events while the fragment is not visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ApiResponse response) {
        if (!isVisible()) {
            return;
        }
        try {
            // When no page selection has set currentPlayer, it is taken from the widget at the
            // current position.
            if (currentPlayer == null) {
                if (pagerAdapter.getWidget(position) != null) {
                    currentPlayer = pagerAdapter.getWidget(position).getPresenter();
                }
            }
            String key = response.getKey();
            JSONObject data = response.getData();
            // "detail_start_load" shows the progress bar and "detail_load_finished" hides it and
            // refreshes the arrows. Every event key and data is then passed to the presenter.
            if ("detail_load_finished".equals(key)) {
                updateArrows();
                hideProgressBar();
            } else if ("detail_start_load".equals(key)) {
                showProgressBar();
            }
            if (currentPlayer != null) {
                currentPlayer.notifyJs(key, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pending text is cleared and audio stopped so nothing keeps speaking while the page is
        // paused.
        if (currentPlayer != null) {
            currentPlayer.clearPendingText();
            currentPlayer.stopAll();
        }
    }
}
