/*
 * Draws letter section headers for a RecyclerView list of names. items holds the same entries in
 * adapter order, and each entry's initial names its section. getItemOffsets leaves a gap of
 * sectionHeight above each entry after position 0 whose initial differs from the one before.
 * onDraw fills that gap with the header. onDrawOver paints the current section's header pinned at
 * the top, pushed upward as the next section arrives. Colors and sizes are read once from theme
 * attributes in the constructor.
 */
package com.cynefen.translate.adapter.decoration;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynefen.translate.R;
import com.cynefen.translate.model.SortableName;
import com.cynefen.translate.util.DpUtil;

import java.util.List;

public final class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    private Context context;
    private Rect textBounds;
    // Background and text colors
    private int sectionBackgroundColor;
    private int sectionTextColor;
    // Section height
    private int sectionHeight;
    // Text size
    private int sectionTextSize;
    // Brushes
    private Paint bgPaint;
    private TextPaint textPaint;
    // Section items
    private List<SortableName> items;

    /**
     * Class constructor.
     */
    public StickyHeaderDecoration(Context context, List<SortableName> items) {
        this.context = context;
        this.items = items;
        // One TypedValue is reused, and each resolveAttribute call overwrites it before its
        // resourceId is read.
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        
        theme.resolveAttribute(R.attr.cpSectionBackground, typedValue, true);
        // Reads resourceId, so each attribute must reference a resource rather than hold a literal
        // value; a literal leaves resourceId at 0 and the lookup throws
        // Resources.NotFoundException.
        sectionBackgroundColor = context.getResources().getColor(typedValue.resourceId);

        theme.resolveAttribute(R.attr.cpSectionHeight, typedValue, true);
        sectionHeight = context.getResources().getDimensionPixelSize(typedValue.resourceId);

        theme.resolveAttribute(R.attr.cpSectionTextSize, typedValue, true);
        sectionTextSize = context.getResources().getDimensionPixelSize(typedValue.resourceId);

        theme.resolveAttribute(R.attr.cpSectionTextColor, typedValue, true);
        sectionTextColor = context.getResources().getColor(typedValue.resourceId);

        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(sectionBackgroundColor);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(sectionTextSize);
        textPaint.setColor(sectionTextColor);

        textBounds = new Rect();
    }

    @Override
    public final void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // Headers span the list's width inside its left and right padding.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // May be RecyclerView.NO_POSITION (-1) for a view being removed; the range check below
            // skips it.
            int position = params.getViewAdapterPosition();
            // A header is drawn above a child whose initial differs from the previous item's;
            // comparing position with position - 1 needs position of at least 1. Example: initials
            // A, A, B give one header, above position 2.
            if(position != 0) {
                // Check if is available fot this position
                if (this.items == null || this.items.isEmpty() || position > this.items.size() - 1 || position < 0)
                    continue;
                // Check if we need to draw an unpinned header here
                if (position == 0)
                    drawSectionHeader(c, left, right, child, params, position);
                else if (this.items.get(position).getInitial() != null && !this.items.get(position).getInitial().equals(this.items.get(position - 1).getInitial()))
                    drawSectionHeader(c, left, right, child, params, position);
            }
        }
    }

    /**
     * Fills the sectionHeight band just above the child's top margin, which is the gap made by
     * getItemOffsets, then draws the initial centred in it. With sectionHeight 60 and text height
     * 20, the baseline lands 60/2 - 20/2 = 20 px above the band bottom. The text is inset by
     * DpUtil.toPx(context) from the child's left padding.
     */
    private void drawSectionHeader(Canvas c, int left, int right, View child, RecyclerView.LayoutParams layoutParams, int position) {
        // Background rect
        c.drawRect(left, child.getTop() - layoutParams.topMargin - sectionHeight, right, child.getTop() - layoutParams.topMargin, bgPaint);
        textPaint.getTextBounds(this.items.get(position).getInitial(), 0, this.items.get(position).getInitial().length(), textBounds);
        // Text
        c.drawText(this.items.get(position).getInitial(), child.getPaddingLeft() + DpUtil.toPx(context), (child.getTop() - layoutParams.topMargin) - ((sectionHeight / 2 - textBounds.height() / 2)), textPaint);
    }

    @Override
    public final void onDrawOver(Canvas c, RecyclerView parent) {
        // Get current topmost visible item
        int topItemPosition = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        // No pinned header while at the very top
        if (topItemPosition <= 0)
            return;
        // Check if this is available for given position
        if (this.items == null || this.items.isEmpty())
            return;
        // Current section
        String sectionHeader = this.items.get(topItemPosition).getInitial();
        // No pinned header is drawn when the top item has no initial.
        if (sectionHeader == null)
            return;
        // View of the topmost visible item
        View view = parent.findViewHolderForAdapterPosition(topItemPosition).itemView;
        // When the next item starts another section and the top item's bottom has risen above
        // sectionHeight, the canvas shifts up by the shortfall, so the incoming header pushes this
        // one out. Example: sectionHeight 60 and top item bottom at 45 give a shift of -15.
        boolean pinned = false;
        int nextItemPosition = topItemPosition + 1;
        // Translate canvas
        if (nextItemPosition < this.items.size() && sectionHeader != null && !sectionHeader.equals(this.items.get(nextItemPosition).getInitial()) &&
                (view.getHeight() + view.getTop() < sectionHeight)) {
            c.save();
            pinned = true;
            c.translate(0, view.getHeight() + view.getTop() - sectionHeight);
        }
        // Background rect
        c.drawRect(parent.getPaddingLeft(), parent.getPaddingTop(), parent.getRight() - parent.getPaddingRight(), parent.getPaddingTop() + sectionHeight, bgPaint);
        // The text uses the same vertical centring as drawSectionHeader, inside the band at the
        // list's top padding.
        textPaint.getTextBounds(sectionHeader, 0, sectionHeader.length(), textBounds);
        // Text
        c.drawText(sectionHeader, view.getPaddingLeft() + DpUtil.toPx(context), parent.getPaddingTop() + sectionHeight - (sectionHeight / 2 - textBounds.height() / 2), textPaint);
        // restore pairs with the save taken only when pinned, so later drawing is not left
        // shifted.
        if (pinned)
            c.restore();
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The super call resets outRect to zero, so views that start no new section get no extra
        // space.
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
        // No gap is added with no items, an out-of-range position (including -1 for a view being
        // removed), or position 0. Otherwise only an item whose initial differs from its
        // predecessor's gets the gap, the same items above which onDraw draws a header.
        if (this.items == null || this.items.isEmpty())
            return;
        // Check if this is available for given position
        if (position > this.items.size() - 1 || position < 0)
            return;
        // There is a section for this item
        if (position != 0 && this.items.get(position).getInitial() != null && !this.items.get(position).getInitial().equals(this.items.get(position - 1).getInitial())) {
            // Add margin to the top
            outRect.set(0, sectionHeight, 0, 0);
        }
    }
}
