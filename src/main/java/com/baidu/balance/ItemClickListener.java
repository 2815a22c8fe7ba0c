/*
 * Toggles whether a tapped transaction row is expanded by adding or removing its index in the
 * activity's expandedPositions, then refreshes the adapter behind the header wrapper so the rows
 * redraw.
 */
package com.baidu.balance;

import android.view.View;
import android.widget.AdapterView;

/**
 * A row of BalanceTransActivity: expands its remark to all lines, or folds it back.
 */
final class ItemClickListener implements AdapterView.OnItemClickListener {
    private final BalanceTransActivity activity;

    ItemClickListener(BalanceTransActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Headers take the first positions, so subtracting them gives the data row; a tap on a
        // header gives a negative row and is ignored.
        int row = position - ((android.widget.ListView) parent).getHeaderViewsCount();
        if (row < 0) {
            return;
        }
        // remove returns false when the row was not expanded, so one call both collapses an
        // expanded row and tells when to add a new one.
        if (!activity.expandedPositions.remove(row)) {
            activity.expandedPositions.add(row);
        }
        ((android.widget.BaseAdapter) ((android.widget.HeaderViewListAdapter) parent.getAdapter()).getWrappedAdapter())
                .notifyDataSetChanged();
    }
}
