/*
 * Shows one tab per ViewPager page in a horizontally scrolling row and keeps the row in step with
 * the pager. setViewPager installs an inner relay as the pager's page-change listener and calls
 * populateTabs, which fills one horizontal LinearLayout with a TextView or ImageButton per page;
 * tapping a tab moves the pager to that page. While pages scroll, the relay scrolls the strip so
 * the current tab sits near the left edge. When a page is selected it restyles the tabs, and every
 * callback is then forwarded to any listener set with setOnPageChangeListener. The selected and
 * scroll positions are shared fields read by styling, scrolling and state saving.
 */
package com.baidu.baidutranslate.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.fragment.SentenceSecondFragment;
import com.baidu.rp.lib.util.DensityUtil;

import java.util.Locale;

public class PagerSlidingTabStrip extends HorizontalScrollView
{
    /**
     * Framework attributes in this order, so index 0 of the resulting TypedArray is the text size
     * and index 1 is the text color.
     */
    private static final int[] TEXT_ATTRS =
    {
        android.R.attr.textSize,
        android.R.attr.textColor,
    };
    /**
     * The one listener installed on the pager; it updates the strip first and then forwards to
     * pageChangeListener.
     */
    private final PageChangeRelay pageListener;
    /**
     * Optional outside listener that receives every pager callback after the strip has handled it;
     * null means nothing is forwarded.
     */
    public ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Only child of the scroll view, holding one tab view per page in page order, so child index
     * equals page index.
     */
    private LinearLayout tabsContainer;
    ViewPager viewPager;
    private int tabCount;
    /**
     * Page the strip last scrolled to; this is the value saved and restored with instance state.
     */
    private int scrollPosition;
    /**
     * Page whose tab gets the selected text color and indicator background in updateTabStyles.
     */
    private int selectedPosition;
    private float positionOffset;
    private Paint rectPaint;
    private Paint linePaint;
    /**
     * Set once onMeasure has decided whether to stretch the tabs; populateTabs clears it so a new
     * set of tabs is measured again.
     */
    private boolean expandApplied;
    private int indicatorColor;
    private int underlineColor;
    private int dividerColor;
    /**
     * Whether tabs share the row width equally; populateTabs overwrites it from the page count
     * whenever it builds text tabs.
     */
    private boolean shouldExpand;
    private boolean allCaps;
    /**
     * Pixel gap kept to the left of the current tab when the strip scrolls to it.
     */
    private int scrollOffset;
    private int indicatorHeight;
    private int underlineHeight;
    private int underlineWidth;
    private int dividerPadding;
    private int tabPaddingLeftRight;
    private int strokeWidth;
    /**
     * Holds pixels once the constructor has run; updateTabStyles applies it as a pixel size.
     */
    private int textSize;
    private int textColor;
    private int selectedTextColor;
    private Typeface typeface;
    private int typefaceStyle;
    /**
     * Last x passed to scrollTo, compared before each scroll so calls that would not move the
     * strip are skipped.
     */
    private int lastScrollX;
    /**
     * Shared by all tabs: the default wraps the tab's content, and the expanded one has zero width
     * and weight 1 so the LinearLayout splits the row evenly.
     */
    private android.widget.LinearLayout.LayoutParams defaultTabLayoutParams;
    private android.widget.LinearLayout.LayoutParams expandedTabLayoutParams;
    private Locale locale;
    /**
     * Stored by setFragmentsAndTitles and handed back by the getters; tab building reads the pager
     * adapter, not these arrays.
     */
    private SparseArray<SentenceSecondFragment> fragments;
    private SparseArray<String> titles;
    private Context context;

    public void setSelectedTabTextColor(int selectedTabTextColor) {
        this.selectedTextColor = selectedTabTextColor;
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        pageListener = new PageChangeRelay();
        scrollPosition = 0;
        selectedPosition = 0;
        positionOffset = 0.0f;
        expandApplied = false;
        indicatorColor = 0xff000000;
        underlineColor = 0xffe9e9e9;
        dividerColor = 0xffe9e9e9;
        shouldExpand = false;
        allCaps = true;
        scrollOffset = 52;
        indicatorHeight = 85;
        underlineHeight = 0;
        underlineWidth = 0;
        dividerPadding = 6;
        tabPaddingLeftRight = 40;
        strokeWidth = 0;
        textSize = 16;
        textColor = 0xff666666;
        selectedTextColor = 0xff4395ff;
        typeface = null;
        typefaceStyle = Typeface.NORMAL;
        lastScrollX = 0;
        this.context = context;
        // Filling the viewport stretches the tab container to at least the strip's width, which
        // weighted tabs need to share out; setWillNotDraw(false) lets onDraw run.
        setFillViewport(true);
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(tabsContainer);
        android.util.DisplayMetrics dm = getResources().getDisplayMetrics();
        // Defaults are in dp and sp and become pixels here. The styled
        // attributes below can then replace them with pixel values. For example, scrollOffset 52dp
        // at density 2.0 becomes 104px.
        scrollOffset = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, scrollOffset, dm);
        indicatorHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, indicatorHeight, dm);
        underlineHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, underlineHeight, dm);
        dividerPadding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dividerPadding, dm);
        tabPaddingLeftRight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabPaddingLeftRight, dm);
        strokeWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, strokeWidth, dm);
        textSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, dm);
        // Text size and color come from the standard framework attributes first, falling back to
        // the converted defaults.
        android.content.res.TypedArray a = context.obtainStyledAttributes(attrs, TEXT_ATTRS);
        textSize = a.getDimensionPixelSize(0, textSize);
        textColor = a.getColor(1, textColor);
        a.recycle();
        // The widget's own styleable attributes are read by index; getDimensionPixelSize and
        // getColor return pixels and colors that replace the defaults.
        a = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabStrip);
        indicatorColor = a.getColor(1, indicatorColor);
        underlineColor = a.getColor(8, underlineColor);
        dividerColor = a.getColor(0, dividerColor);
        indicatorHeight = a.getDimensionPixelSize(2, indicatorHeight);
        underlineHeight = a.getDimensionPixelSize(9, underlineHeight);
        tabPaddingLeftRight = a.getDimensionPixelSize(7, tabPaddingLeftRight);
        shouldExpand = a.getBoolean(5, shouldExpand);
        scrollOffset = a.getDimensionPixelSize(3, scrollOffset);
        selectedTextColor = a.getColor(4, selectedTextColor);
        a.recycle();
        rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(android.graphics.Paint.Style.FILL);
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(strokeWidth);
        defaultTabLayoutParams = new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // With zero width and weight 1, four tabs on a 400px row each get 100px.
        expandedTabLayoutParams = new android.widget.LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0F);
        // No other code here sets locale, so it always comes from the current configuration;
        // updateTabStyles uses it to upper-case text below API 14.
        if (locale == null) {
            locale = getResources().getConfiguration().locale;
        }
    }

    /**
     * Throws IllegalStateException if the pager has no adapter; the pager is stored before the
     * check, but no listener is set and no tabs are built. This replaces the pager's single
     * page-change listener with the relay, so other code should listen through
     * setOnPageChangeListener.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        if(viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        } else {
            viewPager.setOnPageChangeListener(pageListener);
            populateTabs();
            return;
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    /**
     * Clears all tabs and creates one per adapter page, each with a click listener bound to its
     * own index. Once the next layout has run, it scrolls the strip to the pager's current page.
     */
    private void populateTabs() {
        tabsContainer.removeAllViews();
        tabCount = viewPager.getAdapter().getCount();
        int i=0;

        while (i < tabCount) {
            // Checked on each pass; getIconRes takes no position, so every icon tab shows the same
            // drawable.
            if(viewPager.getAdapter() instanceof TabIconProvider) {
                final int position = i;
                TabIconProvider tabIconProvider = (TabIconProvider)viewPager.getAdapter();
                int resId = tabIconProvider.getIconRes();
                ImageButton  tabButton = new ImageButton(getContext());
                tabButton.setFocusable(true);
                tabButton.setImageResource(resId);
                tabButton.setOnClickListener(new android.view.View.OnClickListener() {
                    public final void onClick(View view) {
                        viewPager.setCurrentItem(position);
                    }
                });
                tabsContainer.addView(tabButton);
            } else {
                final int position = i;
                // Calls toString on the title, so the adapter must return a non-null title for
                // every page.
                String title = viewPager.getAdapter().getPageTitle(i).toString();
                TextView tabView = new TextView(getContext());
                tabView.setText(title);
                tabView.setFocusable(true);
                tabView.setGravity(Gravity.CENTER);
                // With four or fewer pages the tabs get the weighted params and share the width;
                // with five or more they keep their content width with an 80dp minimum and the row
                // scrolls. For example, 3 pages on a 360px strip give 120px tabs. This also
                // decides shouldExpand, which onMeasure reads.
                int num = viewPager.getAdapter().getCount();
                if(num <= 4) {
                    shouldExpand = true;
                } else {
                    shouldExpand = false;
                    tabView.setMinimumWidth(DensityUtil.dpToPx(getContext(), 80));
                }
                tabView.setLayoutParams(shouldExpand ? expandedTabLayoutParams : defaultTabLayoutParams);
                tabView.setSingleLine();
                tabView.setOnClickListener(new android.view.View.OnClickListener() {
                    public final void onClick(View view) {
                        viewPager.setCurrentItem(position);
                    }
                });
                tabsContainer.addView(tabView);
            }
            i++;
        }
        // The pager's current page is marked as selected before styling, so the right tab is
        // highlighted from the start.
        selectedPosition = viewPager.getCurrentItem();
        updateTabStyles();
        // Cleared so the next onMeasure reconsiders stretching for the new tabs.
        expandApplied = false;
        // Child left positions are known only after layout, so the initial scroll waits for the
        // next global layout. The listener removes itself first, so it runs a single time.
        getViewTreeObserver().addOnGlobalLayoutListener(new android.view.ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint({"NewApi"})
            public final void onGlobalLayout() {
                // removeGlobalOnLayoutListener is the pre-API 16 name for the same removal.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                else
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                scrollPosition = viewPager.getCurrentItem();
                int position = scrollPosition;
                int positionOffsetPx = 0;
                int newScrollX;
                if(tabCount != 0)  {
                    // The offset is always zero here, so the target is the tab's left edge minus
                    // scrollOffset, except for page 0, which keeps its own left edge. For example,
                    // a tab at 400px with a 104px scrollOffset gives scrollTo(296).
                    newScrollX = tabsContainer.getChildAt(position).getLeft() + positionOffsetPx;
                    if(position > 0 || positionOffsetPx > 0)
                        newScrollX -= scrollOffset;
                    if(newScrollX != lastScrollX) {
                        lastScrollX = newScrollX;
                        scrollTo(newScrollX, 0);
                    }
                }
            }

        });
    }

    /**
     * Every TextView tab gets the text size, typeface, color, caps and padding, while ImageButton
     * tabs are left as they are. The tab at selectedPosition then gets the selected color and the
     * indicator drawable, and the others get a transparent background. Rerun it after any style
     * field or the selected page changes.
     */
    private void updateTabStyles() {
        for(int i = 0; i < tabCount; i++) {
            View v = tabsContainer.getChildAt(i);
            if(v instanceof TextView) {
                TextView tab = (TextView)v;
                // Pixels, since textSize already holds pixels.
                tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                tab.setTypeface(typeface, typefaceStyle);
                tab.setTextColor(textColor);
                tab.getPaint().setFakeBoldText(false);
                tab.setGravity(Gravity.CENTER);
                // setAllCaps exists from API 14; on earlier versions the tab text itself is
                // rewritten in upper case using locale.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                    tab.setAllCaps(allCaps);
                else if(allCaps)
                    tab.setText(tab.getText().toString().toUpperCase(locale));
                // The selected color is applied after the base color so that it overrides it.
                if(i == selectedPosition) {
                    tab.setTextColor(selectedTextColor);
                    tab.setBackgroundResource(R.drawable.page_sliding_tab_indicator);
                } else {
                    tab.setBackgroundColor(Color.TRANSPARENT);
                }
                tab.setPadding(tabPaddingLeftRight, 0, tabPaddingLeftRight, 0);
            }
        }
    }

    /**
     * Runs only when expansion is on and the width is bounded, and then once per set of tabs. It
     * adds up the tabs' measured widths, and if they fit in the strip every tab switches to the
     * weighted params; setLayoutParams then requests another layout. For example, a 720px strip
     * with tabs of 200, 180 and 150px (530px) stretches all three, while tabs totalling 800px keep
     * their own widths and scroll.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With no width limit there is nothing to share out.
        if(!shouldExpand || android.view.View.MeasureSpec.getMode(widthMeasureSpec) == android.view.View.MeasureSpec.UNSPECIFIED)
            return;
        int myWidth = getMeasuredWidth();
        int childWidth = 0;
        for(int i = 0; i < tabCount; i++)
            childWidth += tabsContainer.getChildAt(i).getMeasuredWidth();

        // A zero width means nothing is measured yet, so the check waits. expandApplied is set
        // whether or not the tabs fit, so the choice is not made again until populateTabs clears
        // it.
        if(!expandApplied && childWidth > 0 && myWidth > 0)
        {
            if(childWidth <= myWidth)
            {
                for(int i = 0; i < tabCount; i++) {
                    View view = tabsContainer.getChildAt(i);
                    view.setLayoutParams(expandedTabLayoutParams);
                }

            }
            expandApplied = true;
        }
    }

    @SuppressLint({"DrawAllocation"})
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        getHeight();
    }

    /**
     * Needs setViewPager to have been called first. Restyling uses whatever selectedPosition
     * holds, which the relay updates in onPageSelected.
     */
    public void setCurrentPosition(int curPos) {
        viewPager.setCurrentItem(curPos);
        updateTabStyles();
}

    /**
     * Implemented by a pager adapter to get icon tabs instead of title tabs.
     */
    public interface TabIconProvider
    {
        int getIconRes();
    }

    public SparseArray<SentenceSecondFragment> getFragments()
    {
        return fragments;
    }
    /**
     * Rebuilds tabs from the pager's adapter after storing both arrays, so setViewPager must
     * already have been called.
     */
    public final void setFragmentsAndTitles(SparseArray<SentenceSecondFragment> fragments, SparseArray<String> titles)
    {
        this.fragments = fragments;
        this.titles = titles;
        populateTabs();
    }

    public SparseArray<String> getTitles()
    {
        return titles;
    }

    /**
     * Setters for these drawing values store the value and call invalidate; setters for text
     * styles call updateTabStyles instead, so existing tabs change right away.
     */
    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public void setIndicatorColorResource(int resId) {
        indicatorColor = getResources().getColor(resId);
        invalidate();
    }

    public int getIndicatorColor() {
        return indicatorColor;
    }

    /**
     * Expects pixels, unlike the dp default converted in the constructor.
     */
    public void setIndicatorHeight(int indicatorLineHeightPx) {
        indicatorHeight = indicatorLineHeightPx;
        invalidate();
    }

    public int getIndicatorHeight() {
        return indicatorHeight;
    }

    public void setUnderlineColor(int underlineColor) {
        this.underlineColor = underlineColor;
        invalidate();
    }

    public void setUnderlineColorResource(int resId) {
        underlineColor = getResources().getColor(resId);
        invalidate();
    }

    public int getUnderlineColor() {
        return underlineColor;
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    public void setDividerColorResource(int resId) {
        dividerColor = getResources().getColor(resId);
        invalidate();
    }

    public int getDividerColor() {
        return dividerColor;
    }

    public void setUnderlineHeight(int underlineHeightPx) {
        underlineHeight = underlineHeightPx;
        invalidate();
    }

    public void setUnderlineWidth(int underlineWidth) {
        this.underlineWidth = underlineWidth;
        invalidate();
    }

    public int getUnderlineHeight() {
        return underlineHeight;
    }

    public void setDividerPadding(int dividerPaddingPx) {
        dividerPadding = dividerPaddingPx;
        invalidate();
    }

    public int getDividerPadding() {
        return dividerPadding;
    }

    public void setScrollOffset(int scrollOffsetPx) {
        scrollOffset = scrollOffsetPx;
        invalidate();
    }

    public int getScrollOffset() {
        return scrollOffset;
    }

    /**
     * requestLayout lets onMeasure act on the new value; for text tabs, the next populateTabs
     * overwrites it from the page count.
     */
    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        requestLayout();
    }

    public boolean getShouldExpand() {
        return shouldExpand;
    }

    /**
     * Only stored; tabs change at the next updateTabStyles, such as a page selection or another
     * text setter.
     */
    public void setAllCaps(boolean allCaps) {
        this.allCaps = allCaps;
    }

    /**
     * Pixels, applied with COMPLEX_UNIT_PX in updateTabStyles.
     */
    public void setTextSize(int textSizePx) {
        textSize = textSizePx;
        updateTabStyles();
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        updateTabStyles();
    }

    public void setTextColorResource(int resId) {
        textColor = getResources().getColor(resId);
        updateTabStyles();
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTabPaddingLeftRight(int paddingPx) {
        tabPaddingLeftRight = paddingPx;
        updateTabStyles();
    }

    public int getTabPaddingLeftRight() {
        return tabPaddingLeftRight;
    }

    /**
     * Only the scroll page comes back from saved state; the selected tab is not touched here.
     */
    public void onRestoreInstanceState(Parcelable state) {
        SavedState savedState = (SavedState)state;
        super.onRestoreInstanceState(savedState.getSuperState());
        scrollPosition = savedState.position;
        requestLayout();
    }

    /**
     * The scroll page is stored alongside the superclass state.
     */
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.position = scrollPosition;
        return savedState;
    }

    /**
     * The int is written after the superclass state and read back in the same order, so both sides
     * must change together.
     */
    static class SavedState extends android.view.View.BaseSavedState
    {

        int position;
        /**
         * The framework uses CREATOR to rebuild SavedState from a Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new android.os.Parcelable.Creator<SavedState>() {

            public final SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public final SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };


        private SavedState(Parcel in) {
            super(in);
            position = in.readInt();
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(position);
        }

    }

    /**
     * Each method updates the strip and then forwards the same arguments to pageChangeListener
     * when one is set.
     */
    private final class PageChangeRelay implements ViewPager.OnPageChangeListener {

        /**
         * Called many times during a swipe. The strip scrolls by the same fraction of the current
         * tab's width as the page has moved, so it follows the finger. For example, a tab at 300px
         * that is 200px wide, at offset 0.25 with a 104px scrollOffset, gives 300 + 50 - 104 =
         * 246.
         */
        public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            scrollPosition = position;
            PagerSlidingTabStrip.this.positionOffset = positionOffset;
            // Reads the tab at this position before the tabCount check, so a tab must exist for
            // every page the pager scrolls.
            int offset = (int)(tabsContainer.getChildAt(position).getWidth() * positionOffset);
            int newScrollX;
            // scroll
            int position1 = scrollPosition;
            int positionOffsetPx = offset;
            if(tabCount != 0)  {
                newScrollX = tabsContainer.getChildAt(position1).getLeft() + positionOffsetPx;
                // Only page 0 with zero offset skips the subtraction, keeping the first tab flush
                // with the left edge.
                if(position1 > 0 || positionOffsetPx > 0)
                    newScrollX -= scrollOffset;
                if(newScrollX != lastScrollX) {
                    lastScrollX = newScrollX;
                    scrollTo(newScrollX, 0);
                }
            }
            // Redraws so that drawing code sees the new offset.
            invalidate();
            if(pageChangeListener != null)
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        public final void onPageScrollStateChanged(int state) {
            // Once a swipe settles, snap to the current item with no
            // offset.
            if(state == ViewPager.SCROLL_STATE_IDLE) {
                // scroll
                int position = viewPager.getCurrentItem();
                int positionOffsetPx = 0;
                int newScrollX;
                if(tabCount != 0)  {
                    newScrollX = tabsContainer.getChildAt(position).getLeft() + positionOffsetPx;
                    if(position > 0 || positionOffsetPx > 0)
                        newScrollX -= scrollOffset;
                    // If the swipe already ended at this x, no extra scrollTo is made.
                    if(newScrollX != lastScrollX) {
                        lastScrollX = newScrollX;
                        scrollTo(newScrollX, 0);
                    }
                }
            }
            if(pageChangeListener != null)
                pageChangeListener.onPageScrollStateChanged(state);
        }

        /**
         * Records the selected page and restyles tabs, then reports an analytics event through
         * StatService for pages 0, 1 and 2 only; other positions send no event.
         */
        public final void onPageSelected(int position) {
            selectedPosition = position;
            updateTabStyles();
            switch (position) {
                case 0:
                    com.baidu.mobstat.StatService.onEvent(context, "Phrasebookzhen", "[Android4.1实用口语]点击/滑动切换到中-英实用口语的次数");
                    break;
                case 1:
                    com.baidu.mobstat.StatService.onEvent(context, "Phrasebookzhjp", "[Android4.1实用口语]点击/滑动切换到中-日实用口语的次数");
                    break;
                case 2:
                    com.baidu.mobstat.StatService.onEvent(context, "Phrasebookzhkor", "[Android4.1实用口语]点击/滑动切换到中-韩实用口语的次数");
                    break;
                default:
                    break;
            }
            if(pageChangeListener != null)
                pageChangeListener.onPageSelected(position);
        }

        private PageChangeRelay() {
        }

    }

}
