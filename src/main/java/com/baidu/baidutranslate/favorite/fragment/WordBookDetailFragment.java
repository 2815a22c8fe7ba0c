/*
 * Pages through the entries of a word book in a ViewPager, one detail card per entry, starting at
 * the entry named by the "current_query" argument. onCreateView loads every entry of the book at
 * "local_path" with DictQueryHelper, hands them to WordBookDetailPagerAdapter and sets the
 * starting page; the arrow buttons move the pager by one page. On each page change, the cards next
 * to the new page are stopped, and the new page's TransWebPresenter becomes detailController. That
 * presenter then receives EventBus events and activity results, and is stopped on pause and
 * destroy. EventBus registration happens in onCreateView and is undone in onDestroy.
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
import com.baidu.baidutranslate.common.data.transevents.EventMessage;
import com.baidu.baidutranslate.common.util.FavoriteUtils;
import com.baidu.baidutranslate.data.model.ProDict;
import com.baidu.baidutranslate.favorite.adapter.WordBookDetailPagerAdapter;
import com.baidu.baidutranslate.util.TransWebPresenter;
import com.baidu.baidutranslate.wordbook.dict.DictQueryHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 *
 * 单词本查看详情
 */
@ViewOptions(visible = true, minWidth = R.string.detail_mean)
public class WordBookDetailFragment extends IOCFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private ViewPager pager;
    private ImageView leftArrow, rightArrow;
    /**
     * Index of the page being shown; onCreateView sets it first, and onPageSelected updates it
     * afterwards.
     */
    private int currentPosition = 0;
    private WordBookDetailPagerAdapter pagerAdapter;
    private List<ProDict> proDicts;
    /**
     * Presenter of the card on the current page; null until a page change or an event has found
     * one.
     */
    private TransWebPresenter detailController;
    private ProDict currentDict;
    private String localPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorite_detail,container,false);
        pager = (ViewPager) view.findViewById(R.id.view_pager);
        leftArrow = (ImageView) view.findViewById(R.id.favorite_details_left);
        rightArrow = (ImageView) view.findViewById(R.id.favorite_details_right);
        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);
        pager.addOnPageChangeListener(this);
        Bundle bundle = getArguments();
        // Without arguments the failure view is shown, but the EventBus registration below still
        // happens.
        if (bundle == null){
            showFailedView(0, 0, null);
        } else {
            try {
                localPath = bundle.getString("local_path");
                String currentQuery = bundle.getString("current_query");
                // Looked up apart from the list; indexOf then finds its position using
                // ProDict.equals.
                currentDict = DictQueryHelper.findByKey(getActivity(),localPath, currentQuery);

                proDicts = DictQueryHelper.queryAll(getActivity(),localPath);

                // Only a null list shows the failure view; an empty list is still handed to the
                // adapter.
                if (proDicts == null) {
                    showFailedView(0, 0, null);
                } else {
                    // Index of the entry named by "current_query" in the loaded list, or 0 when
                    // it is absent, which selects the first page shown.
                    currentPosition = Math.max(0, proDicts.indexOf(currentDict));

                    if (pagerAdapter == null){
                        pagerAdapter = new WordBookDetailPagerAdapter(getActivity());
                    }

                    pagerAdapter.setDicts(proDicts);
                    pagerAdapter.setQuery(localPath);

                    if (currentDict != null){
                        currentPosition = Math.max(0, proDicts.indexOf(currentDict));
                    }
                    // Sets the arrows for the starting position: left is disabled on the first
                    // entry and right on the last.
                    updateArrows();

                    pager.setAdapter(pagerAdapter);
                    pager.setCurrentItem(currentPosition);
                    pagerAdapter.notifyDataSetChanged();
                }

            } catch (Exception e) {
                // Any failure while loading is only printed. The view is still returned and
                // EventBus is still registered.
                e.printStackTrace();
            }
        }

        // 注册事件
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    /**
     * For example, with 5 entries, position 4 disables only the right arrow, and a single entry
     * disables both. If the list is null, only the left arrow depends on the position.
     */
    private void updateArrows() {
        if (currentPosition == 0) {
            leftArrow.setEnabled(false);
        } else {
            leftArrow.setEnabled(true);
        }

        if (proDicts != null && currentPosition == proDicts.size()-1) {
            rightArrow.setEnabled(false);
        } else {
            rightArrow.setEnabled(true);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.favorite_details_left:
                if (pager != null){
                    // ViewPager keeps the requested item within range, so pressing at either end
                    // leaves the page where it is.
                    pager.setCurrentItem(pager.getCurrentItem()-1);
                }
                break;
            case R.id.favorite_details_right:
                if (pager != null){
                    pager.setCurrentItem(pager.getCurrentItem()+1);
                }
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (detailController != null){
            detailController.stopAll();
        }

        // 注销事件
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        // 切换页面，回收前一页和后一面的资源
        try {
            // Only the pages at position - 1 and position + 1 are stopped, and these checks skip
            // the missing neighbour at either end. Any exception is caught here so that the
            // selection steps below still run.
            if (position > 0) {
                if (pagerAdapter.getCard(position - 1) != null) {
                    TransWebPresenter card = pagerAdapter.getCard(position - 1).getPresenter();
                    if (card != null) {
                        card.stopAll();
                    }
                }
            }

            if (position < pagerAdapter.getCount() - 1) {
                if (pagerAdapter.getCard(position + 1) != null) {
                    TransWebPresenter card = pagerAdapter.getCard(position + 1).getPresenter();
                    if (card != null) {
                        card.stopAll();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If no card exists yet at this position, the previous detailController is kept.
        if (pagerAdapter != null && pagerAdapter.getCard(currentPosition) != null) {
            detailController = pagerAdapter.getCard(currentPosition).getPresenter();
        }
        if (detailController != null) {
            // 提前释放内存
            detailController.stopAll();
            detailController.setAutoSpeak(true);
            detailController.speakResultIfEnabled();
        }

        // On the first or last entry, or when the list is null, updateArrows decides the arrows.
        // On a middle page both arrows are disabled until a "detail_load_finished" event calls
        // updateArrows.
        if (currentPosition == 0 || proDicts == null || currentPosition == proDicts.size()-1){
            updateArrows();
        }else {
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
        // These two request codes go to FavoriteUtils.onFavoriteDialogResult; every other result
        // goes to the current page's presenter.
        if (requestCode == 7212 ||
                requestCode == 7213) {
            FavoriteUtils.onFavoriteDialogResult(getActivity(), requestCode, resultCode);
        } else {
            if (detailController != null) {
                detailController.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * 处理详情卡片的事件
     *
     * @param eventMessage 消息体
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage eventMessage) {
        // Events that arrive while the fragment is not visible are dropped entirely, arrow and
        // progress updates included.
        if (!isVisible()) {
            return;
        }
        try {
            // Picks up the current page's presenter when none has been set yet, for example before
            // any onPageSelected call.
            if (detailController == null &&
                    pagerAdapter.getCard(currentPosition) != null) {
                detailController = pagerAdapter.getCard(currentPosition).getPresenter();
            }

            String eventName = eventMessage.getName();
            JSONObject json = eventMessage.getData();

            if ("detail_load_finished".equals(eventName)) {
                updateArrows();
                hideProgressBar();
            } else if ("detail_start_load".equals(eventName)) {
                showProgressBar();
            }

            // Every event, including the two handled above, is passed on to the card's script with
            // its JSON data.
            if (detailController != null) {
                detailController.notifyJs(eventName, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback is stopped whenever the page is paused; onDestroy stops the presenter once
        // more.
        if (detailController != null) {
            detailController.stopPlayback();
            detailController.stopAll();
        }
    }

}
