/*
 * Shows a column as a single RecyclerView list: a header row, one row per entry in the column's
 * JSON item array, a followed-user count row, then one row per user. Row positions are derived
 * from getTextLength and getUserCount on every call, so the four sections shift as the data
 * changes. appendPage adds further user pages, and getLastItemId returns the last user's title as
 * the cursor for the next request until setFinished stops paging. None of the setters notify the
 * RecyclerView, so callers must do that after changing data.
 */
package com.baidu.baidutranslate.discover.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.baidutranslate.discover.R;
import com.baidu.baidutranslate.discover.viewholder.FollowCountViewHolder;
import com.baidu.baidutranslate.discover.viewholder.FollowUserViewHolder;
import com.baidu.baidutranslate.discover.data.model.JsonPage;
import com.baidu.baidutranslate.discover.data.model.VideoItemList;
import com.baidu.baidutranslate.discover.data.model.VideoListItem;
import com.baidu.baidutranslate.router.column.ColumnViewHelper;

import org.json.JSONObject;

import java.util.List;

public final class ColumnFollowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private VideoItemList userPage;
    private JsonPage column;
    /**
     * Set by setFinished and cleared by each appendPage; while it is set, getLastItemId returns
     * null.
     */
    private boolean finished;
    private LayoutInflater inflater;

    /**
     * Replaces both sources without merging, so any users appended earlier are dropped.
     */
    public void setData(JsonPage column, VideoItemList userPage) {
        this.column = column;
        this.userPage = userPage;
    }

    public JsonPage getColumn() {
        return column;
    }

    /**
     * When no page is held yet, the incoming page is adopted as is. Otherwise only its items are
     * merged into the held page, appended after the existing items or taking their place when the
     * held list is null.
     */
    public void appendPage(VideoItemList userPage) {
        if (this.userPage == null) {
            this.userPage = userPage;
        } else {
            if (this.userPage.items != null) {
                if (userPage.items != null) {
                    this.userPage.items.addAll(userPage.items);
                }
            } else {
                if (userPage.items != null) {
                    this.userPage.items = userPage.items;
                }
            }
        }
        finished = false;
    }

    public void setFinished() {
        finished = true;
    }

    public String getLastItemId() {
        if (userPage == null || finished) {
            return null;
        }
        List<VideoListItem> items = userPage.items;
        if (items == null || items.isEmpty()) {
            return null;
        }
        // The last user's title serves as the paging cursor.
        return items.get(items.size() - 1).title;
    }

    @Override
    public int getItemCount() {
        // The two extra rows are the header and the user-count row, which are present even with no
        // column or users; for example, 3 text items and 5 users give 10 rows.
        return getTextLength() + getUserCount() + 2;
    }

    public int getTextLength() {
        if (column == null) {
            return 0;
        }
        if (column.items == null) {
            return 0;
        }
        return column.items.length();
    }

    public int getUserCount() {
        if (userPage == null) {
            return 0;
        }
        if (userPage.items == null) {
            return 0;
        }
        return userPage.items.size();
    }

    // 类型：0 头部，1 文本，2 用户数，3 用户
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        }

        int textLength = getTextLength();
        // Text rows occupy positions 1 through textLength; with textLength 3 they are 1, 2 and 3,
        // position 4 is the count row, and users start at 5.
        if (position < textLength + 1) {
            return 1;
        }

        if (position == textLength + 1) {
            return 2;
        }

        return 3;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        if (position == 0) {
            return ColumnViewHelper.createHeaderHolder(inflater, parent);
        } else if (position == 1) {
            return ColumnViewHelper.createTextHolder(inflater, parent);
        } else if (position == 2) {
            View countView = inflater.inflate(R.layout.item_follow_user_section_header, parent, false);
            return new FollowCountViewHolder(countView);
        } else {
            View itemView = inflater.inflate(R.layout.item_follow_user_data, parent, false);
            return new FollowUserViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == 0) {
            int pageIndex = column == null ? 0 : column.pageIndex;
            ColumnViewHelper.bindHeader(holder, pageIndex);
        } else if (type == 1) {
            // Position 1 maps to JSON index 0 because the header takes position 0; optJSONObject
            // yields null for an entry that is not an object.
            JSONObject object = column.items.optJSONObject(position - 1);
            ColumnViewHelper.bindTextItem(holder, object);
        } else if (type == 2) {
            ((FollowCountViewHolder) holder).bind(userPage);
        } else if (type == 3) {
            // Subtracting the text rows plus the header and count rows gives the list index; with
            // 3 text items, position 5 reads user 0.
            VideoListItem item = userPage.items.get(position - getTextLength() - 2);
            ((FollowUserViewHolder) holder).bind(item);
        }
    }
}
