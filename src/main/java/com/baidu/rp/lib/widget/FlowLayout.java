/*
 * Places visible children in lines that break when the next child would pass the available length.
 * Lines run left to right in rows or, for any non-zero orientation, top to bottom in columns.
 * onMeasure measures each child, works out its position and stores it in the child's LayoutParams;
 * onLayout only applies those positions, so it depends on the measure pass before it. A child's
 * params can override the container's spacing, and a positive maxLines caps the lines, hiding
 * every child past the cap.
 */
package com.baidu.rp.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class FlowLayout extends ViewGroup{

    /**
     * Any orientation value other than this is treated as vertical, where lines run top to bottom
     * and wrap into columns.
     */
    private static final int HORIZONTAL = 0;

    // 依次为水平间距、垂直间距、方向、最大行数
    private static final int[] LAYOUT_ATTRS = {android.R.attr.horizontalSpacing, android.R.attr.verticalSpacing,
            android.R.attr.orientation, android.R.attr.maxLines};

    private int horizontalSpacing = 0;
    private int verticalSpacing = 0;
    private int orientation = 0;
    /**
     * 0 or less means no limit on the number of lines.
     */
    private int maxLines = 0;

    /**
     * Counts breaks within one measure pass and is reset to 0 when onMeasure ends.
     */
    private int lineCount = 0;

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight() - getPaddingLeft();
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        
        // 如果水平布局则不变，如果竖直布局就以高度作为行长度的限制
        if (orientation != HORIZONTAL) {
            // In vertical mode the height and its mode limit the line length instead of the width.
            sizeWidth = sizeHeight;
            modeWidth = modeHeight;
        }
        
        int lineLength = 0;		// 当前行已占用的长度（含间距），纵向布局的时候是指高度方向
        int lineThickness = 0; // 当前行的厚度（含间距），纵向布局的时候是指宽度方向
        int lineChildThickness = 0; // 当前行中子View的最大厚度（不含间距）
        int calculatedLength = 0;   // 当前行之前各行的总厚度
        int calculatedThickness = 0;// 所有行的总厚度
        int maxLineLength = 0;      // 各行中的最大长度
        // The first visible child never wraps, even if it alone is longer than the line.
        boolean lineStarted = false; // 是否已摆放过可见子View

        int count = getChildCount();
        int index = 0;
        for (; index < count; index++) {
            View child = getChildAt(index);
            // GONE children are skipped entirely and keep whatever position they had before.
            if (child.getVisibility() == GONE) {
                continue;
            }

            // 计算View的尺寸。只计算，不进行摆放
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            child.measure(getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), lp.width),
                          getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height));

            // A child's own spacing wins over the container's; -1 marks it as unset.
            int horizontalSpacing = lp.hasHorizontalSpacing() ? lp.horizontalSpacing : this.horizontalSpacing;
            int verticalSpacing = lp.hasVerticalSpacing() ? lp.verticalSpacing : this.verticalSpacing;

            // 横向、竖向布局的时候将宽和高对调位置
            int spacingLength = horizontalSpacing;
            int spacingThickness = verticalSpacing;
            int childLength = child.getMeasuredWidth();
            int childThickness = child.getMeasuredHeight();
            if (orientation != HORIZONTAL) {
                int tmpLength = childLength;
                childLength = childThickness;
                childThickness = tmpLength;
                
                int tmpSpacing = spacingLength;
                spacingLength = spacingThickness;
                spacingThickness = tmpSpacing;
            }

            // 超出一行时换行
            int lineEnd = lineLength + childLength;
            // lineEnd is where the line ends including this child but not its trailing spacing, so
            // spacing never causes a break. With width 100, spacing 10 and children 40 wide, the
            // second child ends at 90 and fits; the third would end at 140, so it starts a new
            // line ending at 40.
            lineLength = lineEnd + spacingLength;
            // newLine forces a break, and with an UNSPECIFIED mode the length never causes one.
            boolean wrap = lineStarted && (lp.newLine || (modeWidth != MeasureSpec.UNSPECIFIED && lineEnd > sizeWidth));
            lineStarted = true;
            if (wrap) {
                // 换行过多
                lineCount++;
                // lineCount counts breaks, so maxLines 1 stops at the first break and maxLines 2
                // at the second, leaving at most that many lines.
                if (maxLines > 0 && lineCount >= maxLines) {
                    break;
                }
                
                // 换行处理
                calculatedLength += lineThickness;
                // The finished line's thickness, spacing included, was just added to the offset;
                // the new line starts with this child alone.
                lineThickness = childThickness + spacingThickness;
                lineLength = childLength + spacingLength;
                lineChildThickness = childThickness;
                lineEnd = childLength;
            }
            lineThickness = Math.max(lineThickness, spacingThickness + childThickness);
            lineChildThickness = Math.max(lineChildThickness, childThickness);
            
            // 记录摆放位置
            if (orientation == HORIZONTAL) {
            	// lineEnd minus the child's length is its leading edge; in the example above the
            	// second child sits 50 past the padding.
            	int x = getPaddingLeft() + lineEnd - childLength;
            	int y = getPaddingTop() + calculatedLength;
            	lp.setPosition(x, y);
            } else {
            	int x = getPaddingLeft() + calculatedLength;
            	int y = getPaddingTop() + lineEnd - childLength;
            	lp.setPosition(x, y);
            }
            // The running thickness counts the last line without its spacing, so no trailing gap
            // is added after it.
            maxLineLength = Math.max(maxLineLength, lineEnd);
            calculatedThickness = calculatedLength + lineChildThickness;
        }

        // 隐藏超出范围不能展示的元素
        if (index >= 0) {
            // Children from the breaking one onward are set GONE; this changes their visibility,
            // so they stay hidden in later passes until shown again.
            while (index < count) {
                View child = getChildAt(index);
                child.setVisibility(View.GONE);
                index++;
            }
        }
        
        // 加上内边距，竖向布局的时候长度方向对应上下内边距
        int totalLength;
        int totalThickness;
        // Total length and thickness map back to width and height by orientation, and resolveSize
        // fits each to its measure spec.
        if (orientation == HORIZONTAL)
        {
            totalLength = maxLineLength + getPaddingLeft() + getPaddingRight();
            totalThickness = calculatedThickness + getPaddingBottom() + getPaddingTop();
        }
        else
        {
            totalLength = maxLineLength + getPaddingBottom() + getPaddingTop();
            totalThickness = calculatedThickness + getPaddingLeft() + getPaddingRight();
        }
        
        // 横向、竖向布局的时候将宽和高对调位置
        if (orientation == HORIZONTAL)
            setMeasuredDimension(resolveSize(totalLength, widthMeasureSpec), resolveSize(totalThickness, heightMeasureSpec));
        else
            setMeasuredDimension(resolveSize(totalThickness, widthMeasureSpec), resolveSize(totalLength, heightMeasureSpec));
        
        // 重置每行计数
        lineCount = 0;		
    }
    
    /**
     * Uses the positions stored by the last onMeasure; they already include padding and are
     * relative to this view, so the bounds passed in are not used.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    	
        int count = getChildCount();
        for (int index = 0; index < count; index++) {
        	
        	// 摆放。 真正的摆放
            View child = getChildAt(index);
            FlowLayout.LayoutParams boundedLayoutParams = (FlowLayout.LayoutParams) child.getLayoutParams();
            child.layout(
            	boundedLayoutParams.x,
            	boundedLayoutParams.y,
            	boundedLayoutParams.x + child.getMeasuredWidth(),
            	boundedLayoutParams.y + child.getMeasuredHeight());
        }
    }

    /**
     * @see android.view.ViewGroup#checkLayoutParams(android.view.ViewGroup.LayoutParams)
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {        
        // Child params that fail this check are replaced through generateLayoutParams, which the
        // casts in onMeasure and onLayout rely on.
        return p instanceof FlowLayout.LayoutParams;
    }

    /**
     * Parse layout attributes.
     * 
     * @param context: context
     * @param attrs:  attribute set
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        // Load attributes
        if (attrs != null) {
            final TypedArray typedArray = context.obtainStyledAttributes(attrs, LAYOUT_ATTRS);
            try {
            	// Indices follow the order of LAYOUT_ATTRS; spacings default to 0 px, and
            	// orientation and maxLines to 0.
            	horizontalSpacing = typedArray.getDimensionPixelSize(0, 0);
            	verticalSpacing = typedArray.getDimensionPixelSize(1, 0);
            	orientation = typedArray.getInteger(2, 0);
            	maxLines = typedArray.getInteger(3, 0);
            } finally {
                typedArray.recycle();
            }

        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams();
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new FlowLayout.LayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
    	return new FlowLayout.LayoutParams(getContext(), attrs);
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        /**
         * Marks unset spacing; an explicit spacing of -1 px also reads as unset.
         */
        private static int NO_SPACING = -1;
        private int horizontalSpacing = NO_SPACING;
        private int verticalSpacing = NO_SPACING;
        /**
         * Set through setNewLine; makes this child start a new line unless it is the first visible
         * one.
         */
        private boolean newLine = false;
        
        private int x;
        private int y;

        /**
         * Constructor for the {@code LayoutParams} class.
         * 
         * @param c: the application environment.
         * @param attrs: the set of attributes fom an XML tag.
         */
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            if (attrs != null) {
                // Only the two spacing entries are read here; a missing attribute leaves
                // NO_SPACING.
                TypedArray typedArray = c.obtainStyledAttributes(attrs, LAYOUT_ATTRS);
                try {
                	horizontalSpacing = typedArray.getDimensionPixelSize(0, NO_SPACING);
                	verticalSpacing = typedArray.getDimensionPixelSize(1, NO_SPACING);
                } finally {
                    typedArray.recycle();
                }

            }
        }
        
        public LayoutParams() {
            super(WRAP_CONTENT, WRAP_CONTENT);
        }

        /**
         * Copies only the base width and height; spacings stay unset and newLine false.
         */
        public LayoutParams(ViewGroup.LayoutParams other) {
            super(other);
        }

        final boolean hasHorizontalSpacing() {
            return horizontalSpacing != NO_SPACING;
        }

        final boolean hasVerticalSpacing() {
            return verticalSpacing != NO_SPACING;
        }
        
        final void setPosition(int x, int y) {
            this.x = x;
            this.y = y;
        }
        
        /**
         * Takes effect at the next measure pass, so a layout request is needed before it shows.
         */
        public final void setNewLine(boolean newLineFlag) {
            newLine = newLineFlag;
        }
        
    }
}
