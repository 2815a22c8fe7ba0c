/*
 * Lists favorite groups so the user can pick the default (designated) group, marking it with a dot
 * and showing how many words each group holds. The designated group is read through
 * FavoriteGroupDaoExtend at construction and saved through it in selectGroup. getView does not
 * load word counts. Each notifyDataSetChanged first redraws with the cached counts. Unless a
 * refresh is already running, it then starts a background task that copies the group list, queries
 * each group's count and rereads the saved designated group, and swaps both into the adapter on
 * the main thread before redrawing again. getView also narrows the name text so name, count and
 * dot fit the screen width.
 */
package com.baidu.baidutranslate.favorite.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.baidutranslate.common.data.FavoriteGroupDaoExtend;
import com.baidu.baidutranslate.common.data.model.FavoriteGroup;
import com.baidu.baidutranslate.R;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.ViewFinder;
import com.baidu.rp.lib.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 指定默认分组的列表适配器
 */

public final class DesignatedGroupAdapter extends BaseAdapter {
    /**
     * Used for the inflater, resources and DAO calls, both here and inside the background task.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * Stored as given by setGroups, not copied; getCount reports 0 while it is null.
     */
    private List<FavoriteGroup> groups;
    /**
     * Word count per group, filled only by RefreshGroupCountTask and replaced as a whole on the
     * main thread; it is never changed in place here. A group with no entry shows "0".
     */
    private Map<FavoriteGroup, Integer> childCounts = new HashMap<FavoriteGroup, Integer>();
    /** 当前正在更新分组包含的单词的总数|默认为false */
    private boolean updating;

    /** 指定的默认分组 */
    private FavoriteGroup designatedGroup;
    /** 是否显示分组前的小圆点icon */
    private boolean showGroupDot = true;

    /**
     * Reads the designated group synchronously so the dot can be drawn before the first count
     * refresh ends; a null result makes getView fall back to the type-2 group.
     */
    public DesignatedGroupAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // 初始化的时候需要设置指定的默认分组以在列表中显示
        designatedGroup = FavoriteGroupDaoExtend.getDesignatedGroup(context);
    }

    /**
     * Only stores the list; the caller must call notifyDataSetChanged to redraw and to start a
     * count refresh for the new groups.
     */
    public void setGroups(List<FavoriteGroup> groups) {
        this.groups = groups;
    }

    /**设置默认分组**/
    public void selectGroup(FavoriteGroup group) {
        // 保存选择的分组
        FavoriteGroupDaoExtend.setDesignatedGroup(context, group);
        // The saved group reaches designatedGroup only when a refresh task rereads it, so the dot
        // moves once that task finishes, not at this call.
        notifyDataSetChanged();
    }

    /** 不需要显示小圆点 */
    public void hideGroupDot() {
        // Does not redraw; it affects rows bound after the call.
        showGroupDot = false;
    }

    @Override
    public int getCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public Object getItem(int position) {
        return getGroup(position);
    }

    /**
     * Throws if groups is null; the list only asks for positions below getCount, which is 0 in
     * that case.
     */
    public FavoriteGroup getGroup(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.item_favorite_settings_designated_group, parent, false);
        }
        FavoriteGroup group = getGroup(position);
        // 小圆点
        View yellowDot = ViewFinder.findView(convertView, R.id.group_dot_view);

        // The dot goes on the row whose id equals the designated group's id; with no designated
        // group, each row of type 2 gets it instead, and hideGroupDot turns it off in both cases.
        if (null != designatedGroup) {
            if (designatedGroup.getId().equals(group.getId())) {
                if (showGroupDot) {
                    yellowDot.setVisibility(View.VISIBLE);
                } else {
                    yellowDot.setVisibility(View.GONE);
                }
            } else {
                yellowDot.setVisibility(View.GONE);
            }
        } else {
            // 默认情况下选中系统分组
            if (group.getGroupType() == 2) {
                if (showGroupDot) {
                    yellowDot.setVisibility(View.VISIBLE);
                } else {
                    yellowDot.setVisibility(View.GONE);
                }
            } else {
                yellowDot.setVisibility(View.GONE);
            }
        }

        // 分组名称
        TextView groupNameView = (TextView) ViewFinder.findView(convertView, R.id.group_name);
        // 判断是否是系统分组
        if (group.getGroupType() == 2) {
            groupNameView.setText(R.string.favorite_group_system);
        } else {
            groupNameView.setText(group.getName());
        }

        // 分组子项个数
        TextView childNumTv = (TextView) ViewFinder.findView(convertView, R.id.group_child_num);
        // The HashMap lookup uses the group object as key, so it depends on FavoriteGroup's equals
        // and hashCode matching between the task's snapshot and the current list.
        Integer count = childCounts.get(group);
        if (count == null) {
            childNumTv.setText("0");
        } else {
            childNumTv.setText(String.valueOf(count));
        }

        // 处理最小间隔
        View minIntervalView = ViewFinder.findView(convertView, R.id.group_empty_view);
        // 布局宽度=分组名称+包含单词数+最小间隔+(小圆点+最小间隔)
        int screenWidth = DensityUtil.getScreenWidth();
        // 分组名称左右边距
        int margin = context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin) * 2;
        // 最小间隔都是10dp
        int minInterval = DensityUtil.dpToPx(10);
        // Width between the two horizontal margins; for example, a 1080 px screen with a 48 px
        // margin gives 1080 - 96 = 984.
        int maxWidth = screenWidth - margin;

        // 测量各个控件宽度
        yellowDot.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // UNSPECIFIED specs let each view measure its natural content width, not a width left on a
        // recycled row.
        groupNameView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        childNumTv.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int yellowDotWidth = ViewUtils.measureWidth(yellowDot);
        int groupNameTvWidth = ViewUtils.measureWidth(groupNameView);
        int childNumTvWidth = ViewUtils.measureWidth(childNumTv);

        int contentWidth;
        // contentWidth includes the 10dp gaps, so the name is narrowed when the texts, dot and
        // gaps together reach maxWidth.
        if (yellowDot.getVisibility() == View.VISIBLE) {
            // With dot visible, a 30 px gap, name 800, count 60 and dot 24: 800 + 60 + 24 + 60 =
            // 944, which is under 984, so the name keeps wrap_content.
            contentWidth = groupNameTvWidth + childNumTvWidth + yellowDotWidth + minInterval * 2;

        } else {
            contentWidth = groupNameTvWidth + childNumTvWidth + minInterval;
        }

        ViewGroup.LayoutParams lp = groupNameView.getLayoutParams();
        // A row without layout params gets wrap_content params, so the width can still be set
        // below.
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // 可用宽度足够时显示间隔控件，分组名称宽度自适应
        if (maxWidth > contentWidth) {
            minIntervalView.setVisibility(View.VISIBLE);
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            minIntervalView.setVisibility(View.GONE);
            // 宽度不足时 分组名称宽度=可用宽度-中间间隔-包含单词个数宽度
            int nameWidth = maxWidth - childNumTvWidth - minInterval;
            if (yellowDot.getVisibility() == View.VISIBLE) {
                nameWidth -= yellowDotWidth;
                // 还需要将小圆点与分组名称的间隔加上
                nameWidth = nameWidth - minInterval;
            }
            // With name 900 in the same example, the content is 1044 and too wide: 984 - 60 - 30 =
            // 894, minus dot 24 = 870, minus the second gap 30 = 840 for the name.
            lp.width = nameWidth;
        }
        // 重新设置分组名称TextView的宽度
        groupNameView.setLayoutParams(lp);
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // Super runs first so rows redraw at once with the cached counts while new ones load.
        super.notifyDataSetChanged();
        // 后台更新各个分组的条数
        if (!updating) {
            updating = true;
            new RefreshGroupCountTask().execute();
        }
    }

    /**
     * 更新分组子项条数task
     */


    private final class RefreshGroupCountTask extends AsyncTask<Void, Void, Void> {
        /**
         * Field initializers run when notifyDataSetChanged constructs the task on the main thread,
         * so the background loop reads this copy, not the live list.
         */
        private final List<FavoriteGroup> snapshot = groups == null
                ? new ArrayList<FavoriteGroup>() : new ArrayList<FavoriteGroup>(groups);
        /**
         * Starts from the current cache and overwrites one entry per group, so entries for groups
         * no longer in the list are kept.
         */
        private final Map<FavoriteGroup, Integer> counts =
                new HashMap<FavoriteGroup, Integer>(childCounts);
        private FavoriteGroup designated;

        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the main thread over a copy of the group list. The flag is cleared before
            // onPostExecute, so a notify after this point can start a new task.
            updating = true;
            // 每次执行都重新获取指定的默认分组
            designated = FavoriteGroupDaoExtend.getDesignatedGroup(context);
            int childCount;
            FavoriteGroup group;
            // One count query per group; three groups mean three DAO calls on the background
            // thread.
            for (int i = 0; i < snapshot.size(); i++) {
                group = snapshot.get(i);
                // FavoriteGroup最新的子项单词数量
                childCount = FavoriteGroupDaoExtend.getGroupChildCount(context, group.getId());
                // 更新单词条数
                counts.put(group, childCount);
            }
            updating = false;
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Both results are assigned on the main thread, where getView reads them.
            designatedGroup = designated;
            childCounts = counts;
            // Calls BaseAdapter's notify directly; calling this class's override would start a new
            // task, and each finished task would start the next without end.
            DesignatedGroupAdapter.super.notifyDataSetChanged();
        }

    }
}
