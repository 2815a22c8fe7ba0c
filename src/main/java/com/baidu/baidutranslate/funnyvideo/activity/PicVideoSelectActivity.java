/*
 * Full-screen picker that lists local media albums in a grid and returns one chosen video to the
 * caller. showForResult starts it with a type, then onCreate binds views and parseIntent reads
 * that type, building a FunnyVideoAdapter only for type 2. Every onResume reloads albums through
 * the permission dispatcher and AlbumLoader, and onAlbumsLoaded either shows the error view or
 * attaches the adapter. Scroll callbacks tell the adapter when the grid is idle and cancel work
 * for rows out of view. A tapped video that passes VideoFileUtil.validateVideo is packed under
 * KEY_RESULT_MEDIAS with RESULT_OK, and the activity finishes.
 */
package com.baidu.baidutranslate.funnyvideo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.arface.adapter.BitmapAdapter;
import com.baidu.baidutranslate.arface.adapter.FunnyVideoAdapter;
import com.baidu.baidutranslate.common.data.model.MediaData;
import com.baidu.baidutranslate.common.data.model.Album;
import com.baidu.baidutranslate.arface.video.VideoFileUtil;
import com.baidu.baidutranslate.common.util.AlbumLoader;
import com.baidu.baidutranslate.common.util.AlbumLoader.AlbumLoadListener;
import com.baidu.qapm.agent.instrument.Instrumented;
import com.baidu.qapm.agent.instrument.QapmTraceInstrument;
import com.baidu.rp.lib.base.BaseActivity;
import com.baidu.rp.lib.widget.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 图册选择页
 */
@Instrumented
public class PicVideoSelectActivity extends BaseActivity implements AbsListView.OnScrollListener,
    AdapterView.OnItemClickListener, AlbumLoadListener {

    /**
     * Result extra key holding an ArrayList of MediaData with exactly one entry.
     */
    public static final String KEY_RESULT_MEDIAS = "key_result_medias";

    /**
     * Intent extra for the select type; a missing extra reads as 0, and only 2 enables the video
     * adapter and item taps.
     */
    public static final String KEY_TYPE = "key_type";

    @BindView(R.id.iv_close)
    ImageView mIvClose;

    @BindView(R.id.tv_select_category)
    TextView mTvSelectCategory;

    @BindView(R.id.tv_ok)
    TextView mTvOk;

    @BindView(R.id.gridview_pic_video)
    GridView mGridView;

    @BindView(R.id.linear_error)
    View mErrorRoot;

    @BindView(R.id.tv_sub_desc)
    TextView mTvErrorSubDesc;

    @BindView(R.id.tv_desc)
    TextView mTvErrorDesc;

    /**
     * Latest album list delivered by AlbumLoader; replaced on each load.
     */
    private List<Album> mediaList;

    private AlbumLoader mediaLoader;

    private int selectType;

    /**
     * Stays null unless selectType is 2.
     */
    private BitmapAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        QapmTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_video_select);
        // Binding must come before the listener setup and parseIntent, which use the bound views.
        ButterKnife.bind(this);
        mGridView.setOnScrollListener(this);
        mGridView.setOnItemClickListener(this);

        parseIntent();
        QapmTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    private void parseIntent() {

        Intent intent = getIntent();
        if (intent != null) {
            selectType = intent.getIntExtra(KEY_TYPE, 0);
        }

        // Only type 2 gets an adapter; for other types none is ever created.
        if (selectType == 2) {

            adapter = new FunnyVideoAdapter(this);
            clearCategoryDrawables();
        }
    }

    /**
     * 不显示左侧图标
     */
    private void clearCategoryDrawables() {

        // Clears all four compound drawables, not only one side.
        if (mTvSelectCategory != null)
            mTvSelectCategory.setCompoundDrawables(null, null, null, null);
    }

    private void showErrorView() {

        if (mGridView != null)
            mGridView.setVisibility(View.GONE);
        if (mErrorRoot != null)
            mErrorRoot.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.iv_close)
    void onCloseClicked() {
        finish();
    }

    @Override
    protected void onResume() {
        QapmTraceInstrument.enterActivityLifecycleMethod(this, "onResume");
        super.onResume();

        // Runs on every resume, so returning to the activity reloads the albums with a new
        // AlbumLoader.
        PicVideoSelectActivityPermissionsDispatcher.loadMediaWithCheck(this);
        QapmTraceInstrument.exitActivityLifecycleMethod(this, "onResume");
    }

    /**
     * Package-private, so other classes in this package can call it.
     */
    void loadMedia() {

        mediaLoader = new AlbumLoader(this);
        mediaLoader.loadAlbums(selectType, this);
    }

    @Override
    public void onAlbumsLoaded(List<Album> folders) {

        this.mediaList = folders;

        // A null list and an empty list both count as no media.
        if (folders == null || folders.isEmpty()) {

            showErrorView();
        } else {

            // The albums are handed to the adapter before it is attached, so the grid has the data
            // as soon as it gets the adapter.
            if (adapter instanceof FunnyVideoAdapter) {
                ((FunnyVideoAdapter) adapter).setAlbums(mediaList);
            }

            mGridView.setAdapter(adapter);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        QapmTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        QapmTraceInstrument.exitOnWindowFocusChanged(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        QapmTraceInstrument.enterAbsListViewOnScrollStateChanged(this, absListView, scrollState);
        // Touch scrolling and flinging both count as busy; only a full stop sets idle.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            adapter.setIdle(true);
        } else {
            adapter.setIdle(false);
        }
        QapmTraceInstrument.exitAbsListViewOnScrollStateChanged();
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {

        QapmTraceInstrument.enterAbsListViewOnScroll(this, absListView, firstVisibleItem, visibleItemCount,  totalItemCount);
        // setOnScrollListener in onCreate fires onScroll before parseIntent builds the adapter,
        // and types other than 2 never build one. This guard closes the trace and returns in that
        // case.
        if (adapter == null) {
            QapmTraceInstrument.exitAbsListViewOnScroll();
            return;
        }

        // Work for rows before and after the visible window is cancelled. For example, first 10,
        // visible 6 and total 40 give cancelTasks(0, 10) and cancelTasks(16, 40), leaving rows 10
        // to 15 alone.
        adapter.cancelTasks(0, firstVisibleItem);

        int end = firstVisibleItem + visibleItemCount;

        adapter.cancelTasks(end, totalItemCount);
        QapmTraceInstrument.exitAbsListViewOnScroll();
    }

    public static void showForResult(Context context, int requestCode, int type) {

        // A non-Activity context cannot receive a result, so the call does nothing for it.
        if (context != null && context instanceof Activity) {

            Intent intent = new Intent(context, PicVideoSelectActivity.class);
            intent.putExtra(KEY_TYPE, type);
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        QapmTraceInstrument.enterAdapterViewOnItemClick(this, adapterView, view, position, id);

        // Taps are ignored for any type other than 2, and the activity stays open.
        if (selectType == 2) {

            Object item = adapter.getItem(position);

            if (item == null || !(item instanceof MediaData)) {
                QapmTraceInstrument.exitAdapterViewOnItemClick();
                return;
            }

            MediaData data = (MediaData) item;

            // Codes 1, 2 and 3 each reject the video with their own toast; any other value lets it
            // through.
            int fitType = VideoFileUtil.validateVideo(data);

            if (fitType == 1) {
                ToastUtil.show(R.string.funny_video_size_out);
                QapmTraceInstrument.exitAdapterViewOnItemClick();
                return;
            }

            if (fitType == 2) {
                ToastUtil.show(R.string.funny_video_duration_out);
                QapmTraceInstrument.exitAdapterViewOnItemClick();
                return;
            }

            if (fitType == 3) {
                ToastUtil.show(R.string.funny_video_type_out);
                QapmTraceInstrument.exitAdapterViewOnItemClick();
                return;
            }

            // Built as an ArrayList, so the cast for putParcelableArrayListExtra holds.
            List<MediaData> result = new ArrayList<MediaData>();

            result.add(data);

            Intent intent = new Intent();
            intent.putParcelableArrayListExtra(KEY_RESULT_MEDIAS, (ArrayList<MediaData>) result);
            setResult(RESULT_OK, intent);
            finish();
        }
        // Every early return above also ends the trace, keeping each enter paired with an exit.
        QapmTraceInstrument.exitAdapterViewOnItemClick();
    }
}
