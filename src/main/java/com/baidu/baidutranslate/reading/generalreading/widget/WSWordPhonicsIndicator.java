/*
 * Shows one selectable text tab per ViewPager page, titled with getPageTitle, in a centered
 * horizontal container. Tapping a tab jumps straight to that page, and page changes move the
 * selection. It stays in sync by listening for adapter swaps on the pager and data-set changes on
 * the current adapter, and it rebuilds every tab in both cases. Detaching drops the container, and
 * attaching again rebuilds it when a pager is set. No tabs appear until setViewPager is given a
 * non-null pager.
 */
package com.baidu.baidutranslate.reading.generalreading.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.baidu.baidutranslate.reading.R;
import com.baidu.rp.lib.util.DensityUtil;

/**
 * 词音指示器
 *
 * @see ViewPager 需要与 {@link ViewPager} 配合使用
 */
public class WSWordPhonicsIndicator extends FrameLayout {

    // tab 容器
    private LinearLayout tabContainer;

    private ViewPager viewPager;
    /**
     * This is the single adapter currently observed; register and unregister compare against it so
     * the observer is never added twice or removed from the wrong adapter.
     */
    private PagerAdapter adapter;

    public WSWordPhonicsIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WSWordPhonicsIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the tabs; the next attach rebuilds them from the adapter's current state.
        removeAllViews();
        tabContainer = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rebuilds only when a detach cleared the container; an attach before setViewPager does
        // nothing.
        if (tabContainer == null && viewPager != null) {
            rebuildTabs();
        }
    }

    /**
     * 设置 {@link ViewPager}
     */
    public void setViewPager(ViewPager viewPager) {
        // Detaches the listeners and the observer from the previous pager so it can no longer
        // update this view.
        if (this.viewPager != null) {
            this.viewPager.removeOnAdapterChangeListener(adapterChangeListener);
            this.viewPager.removeOnPageChangeListener(pageListener);
            unregisterAdapter(this.viewPager.getAdapter());
        }
        removeAllViews();
        this.viewPager = viewPager;
        // A null pager fails here with NullPointerException.
        this.viewPager.addOnAdapterChangeListener(adapterChangeListener);
        this.viewPager.addOnPageChangeListener(pageListener);
        registerAdapter(this.viewPager.getAdapter());
        rebuildTabs();
    }

    private void rebuildTabs() {
        if (viewPager == null) {
            removeAllViews();
            return;
        }
        // Reads the pager's current adapter, not the observed field, so during an adapter swap the
        // tabs already reflect the new adapter.
        PagerAdapter adapter = viewPager.getAdapter();
        if (tabContainer == null) {
            tabContainer = new LinearLayout(getContext());
        }
        // The removeAllViews in setViewPager detaches the container, so it is added back here.
        // Its old tabs are cleared in either case.
        if (tabContainer.getParent() == null) {
            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            addView(tabContainer, layoutParams);
        }
        tabContainer.removeAllViews();

        if (adapter == null) {
            return;
        }
        // Tabs follow page order, and each tab's tag holds its page index for the click handler.
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView textView = new TextView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (i != 0) {
                // Every tab except the first gets a 15 dp start margin as the gap.
                layoutParams.setMarginStart(DensityUtil.dp2px(15));
            }
            textView.setText(adapter.getPageTitle(i));
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(getResources().getColorStateList(R.color.ws_word_phonics_text_color_selector));
            textView.setBackgroundResource(R.drawable.ws_word_phonics_text_bg_selector);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            textView.setTag(i);
            textView.setOnClickListener(tabClickListener);
            // The starting selection matches the pager's current page.
            textView.setSelected(i == viewPager.getCurrentItem());
            tabContainer.addView(textView, layoutParams);
        }
    }

    /**
     * All tabs share one listener, which reads the page index from the tapped view's tag.
     */
    private View.OnClickListener tabClickListener = this::onTabClicked;

    private void onTabClicked(View view) {
        Object tag = view.getTag();
        if (tag != null && viewPager != null) {
            int index = (Integer) tag;
            // false jumps without smooth scrolling; the pager's onPageSelected then moves the tab
            // selection.
            viewPager.setCurrentItem(index, false);
        }
    }

    private DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuildTabs();
        }
    };

    /**
     * The order matters: stop observing the old adapter, rebuild from the pager (which already
     * returns the new adapter), then observe the new one.
     */
    private ViewPager.OnAdapterChangeListener adapterChangeListener
            = (viewPager, oldAdapter, newAdapter) -> {
        unregisterAdapter(oldAdapter);
        rebuildTabs();
        registerAdapter(newAdapter);
    };

    /**
     * A position outside the tab range leaves every tab deselected.
     */
    private void setIndicatorSelected(int position) {
        if (tabContainer == null) {
            return;
        }
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            tabContainer.getChildAt(i).setSelected(i == position);
        }
    }

    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        // Scroll progress is ignored; selection changes only in onPageSelected.
        @Override
        public void onPageScrolled(int position, float rate, int distance) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageSelected(int position) {
            setIndicatorSelected(position);
        }
    };

    /**
     * An adapter other than the observed one is ignored.
     */
    private void unregisterAdapter(PagerAdapter viewPagerAdapter) {
        if (viewPagerAdapter != null && viewPagerAdapter == adapter) {
            viewPagerAdapter.unregisterDataSetObserver(adapterObserver);
            this.adapter = null;
        }
    }

    /**
     * Passing the adapter already observed does nothing, so it is never registered twice.
     */
    private void registerAdapter(PagerAdapter viewPagerAdapter) {
        if (viewPagerAdapter != null && viewPagerAdapter != adapter) {
            viewPagerAdapter.registerDataSetObserver(adapterObserver);
            this.adapter = viewPagerAdapter;
        }
    }
}
