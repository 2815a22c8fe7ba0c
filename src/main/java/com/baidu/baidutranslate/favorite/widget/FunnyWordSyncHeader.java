/*
 * A pull-down header for the SmartRefresh layout. It shows a title, a status line and one of three
 * icons: an arrow while pulling, a spinning progress drawable while syncing, and a success image
 * when done. The refresh layout calls onStateChanged as the pull moves between idle, pull, release
 * and refreshing, which swaps the text and the visible icon. onStartAnimator starts the spinner.
 * onFinish stops it, shows the result text and the finish image, and returns the delay before the
 * header retracts. Most other callbacks are empty.
 */
package com.baidu.baidutranslate.favorite.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.baidutranslate.favorite.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.internal.ArrowDrawable;
import com.scwang.smartrefresh.layout.internal.PaintDrawable;
import com.scwang.smartrefresh.layout.internal.ProgressDrawable;

/**
 * 自定义同步刷新头部Header
 */
public class FunnyWordSyncHeader extends LinearLayout implements RefreshHeader {

    private TextView mainTitle; //主标题
    private TextView refreshTitle; //刷新标题
    private ImageView arrowImage; //箭头图片
    private ImageView progressImage; //进度图片
    private ImageView finishImage; //完成图片
    private ProgressDrawable progressDrawable;

    public FunnyWordSyncHeader(Context context) {
        this(context, null);
    }

    public FunnyWordSyncHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FunnyWordSyncHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(VERTICAL);
        // Inflates into this LinearLayout itself, so the findViewById calls below search the
        // inflated children.
        inflate(context, R.layout.funnyword_sync_header, this);

        mainTitle = (TextView) findViewById(R.id.srl_sync_main_title);
        refreshTitle = (TextView) findViewById(R.id.srl_sync_refresh_title);
        arrowImage = (ImageView) findViewById(R.id.srl_sync_refresh_arrow);
        progressImage = (ImageView) findViewById(R.id.srl_sync_refresh_progress);
        finishImage = (ImageView) findViewById(R.id.srl_sync_refresh_finish);

        progressDrawable = new ProgressDrawable();
        // The progress and arrow drawables get the same opaque gray, and nothing later changes it.
        progressDrawable.setColor(0xff666666);
        progressImage.setImageDrawable(progressDrawable);

        PaintDrawable arrowDrawable = new ArrowDrawable();
        arrowDrawable.setColor(0xff666666);
        arrowImage.setImageDrawable(arrowDrawable);
        // The finish image is set once here; afterwards only its visibility changes.
        finishImage.setImageResource(R.drawable.fav_sync_success);
    }

    @Override
    public View getView() {
        // Returns this header so the refresh layout adds and positions this view directly.
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the header move together with the pulled content.
        return SpinnerStyle.Translate;
    }

    /**
     * Colours passed by the refresh layout are ignored, so the gray set in the constructor stays.
     */
    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public final void onInitialized(RefreshKernel refreshKernel, int height, int maxDragHeight) {}

    @Override
    public final void onHorizontalDrag(float percent, int offset, int height) {}

    @Override
    public final void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public final void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        // Spinning begins when the refresh animation starts, and onFinish stops it.
        progressDrawable.start();
    }

    @Override
    public final int onFinish(RefreshLayout refreshLayout, boolean success) {

        progressDrawable.stop();
        // The layout's success flag selects which sync result text is shown.
        if(success){
            refreshTitle.setText(R.string.sync_success);
        } else {
            refreshTitle.setText(R.string.sync_failed);
        }
        progressImage.setVisibility(GONE);
        finishImage.setVisibility(VISIBLE);

        // The return value is the number of milliseconds the layout waits before retracting the
        // header, so the result stays visible for half a second.
        return 500;//延迟500毫秒之后再弹回
    }

    @Override
    public final boolean isSupportHorizontalDrag() {
        // Declines horizontal drag, which matches the empty onHorizontalDrag.
        return false;
    }

    @Override
    public final void onMoving(boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {}

    @Override
    public final void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // The None state also lands here, so after a finished refresh the arrow returns and the
        // finish image hides, ready for the next pull.
        if (newState == RefreshState.None || newState == RefreshState.PullDownToRefresh) {
            refreshTitle.setText(R.string.pull_to_refresh_pull_label);
            arrowImage.setVisibility(VISIBLE);
            progressImage.setVisibility(GONE);
            finishImage.setVisibility(GONE);
            // The arrow tweens back to 0 degrees for pulling, and the release branch turns it to
            // 180.
            arrowImage.animate().rotation(0);
        } else if (newState == RefreshState.Refreshing) {
            refreshTitle.setText(R.string.syncing_hint);
            // While syncing, the spinner replaces the arrow; the finish image stays hidden from
            // the earlier pull state.
            progressImage.setVisibility(VISIBLE);
            arrowImage.setVisibility(GONE);
        } else if (newState == RefreshState.ReleaseToRefresh) {
            refreshTitle.setText(R.string.pull_to_refresh_release_label);
            arrowImage.animate().rotation(180);
        }
    }

    /**
     * Returns this so calls can be chained.
     */
    public final FunnyWordSyncHeader setMainTitle(CharSequence mainTitle) {
        this.mainTitle.setText(mainTitle);
        return this;
    }
}
