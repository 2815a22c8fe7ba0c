/*
 * Lists favorite groups, marking the designated group with a dot and showing each group's child
 * count next to its name. Counts and the designated group are loaded off the main thread. Each
 * notifyDataSetChanged call redraws at once with cached values and starts a ChildCountTask. That
 * task merges its results into groupChildCounts and then redraws again. The loading and
 * reloadPending flags let only one task run at a time and fold changes made during a run into a
 * single follow-up run.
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
import com.baidu.baidutranslate.favorite.R;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.ViewHelper;
import com.baidu.rp.lib.util.ViewUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FavoriteGroupAdapter2 extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<FavoriteGroup> groups;
    private FavoriteGroup designatedGroup;
    private boolean loading;
    private boolean reloadPending;
    /**
     * Filled only by ChildCountTask; a row whose group has no entry yet shows 0.
     */
    private Map<FavoriteGroup, Integer> groupChildCounts = new HashMap<>();
	private boolean showDot = true;

    public FavoriteGroupAdapter2(Context context, List<FavoriteGroup> groups) {
        this.context = context;
        this.groups = groups;
        this.inflater = LayoutInflater.from(context);
        // Read on the constructing thread, so the first draw can place the dot before any count
        // task has run.
        this.designatedGroup = FavoriteGroupDaoExtend.getDesignatedGroup(context);
    }

    /**
     * Saves the choice, uses it at once, then starts a reload whose task reads the designated
     * group back from storage.
     */
    public void setDesignatedGroup(FavoriteGroup group) {
        FavoriteGroupDaoExtend.setDesignatedGroup(context, group);
        designatedGroup = group;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public Object getItem(int position) {
        return getGroup(position);
    }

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
            convertView = inflater.inflate(R.layout.item_funny_word_designated_group, parent,
                    false);
        }
        FavoriteGroup favoriteGroup = getGroup(position);

        // When a group is designated, only the row with the same id gets the dot; when none is,
        // rows of group type 2 get it; a false showDot hides it everywhere.
        View dotView = ViewHelper.findView(convertView, R.id.group_dot_view);
        if (designatedGroup != null) {
            if (designatedGroup.getId().equals(favoriteGroup.getId())) {
            	if(showDot){
            		dotView.setVisibility(View.VISIBLE);
            	}else{
            		dotView.setVisibility(View.GONE);
            	}
            } else {
                dotView.setVisibility(View.GONE);
            }
        } else {
            if (favoriteGroup.getGroupType() == 2) {
            	if(showDot){
            		dotView.setVisibility(View.VISIBLE);
            	}else{
            		dotView.setVisibility(View.GONE);
            	}
            } else {
                dotView.setVisibility(View.GONE);
            }
        }

        TextView groupName = (TextView) ViewHelper.findView(convertView, R.id.group_name);
        if (favoriteGroup.getGroupType() == 2) {
            groupName.setText(R.string.favorite_group_system);
        } else {
            groupName.setText(favoriteGroup.getName());
        }

        TextView groupChild = (TextView) ViewHelper.findView(convertView, R.id.group_child_num);
        Integer childNum = groupChildCounts.get(favoriteGroup);
        if (childNum == null) {
            groupChild.setText("0");
        } else {
            groupChild.setText(String.valueOf(childNum));
        }

        View groupEmptyView = ViewHelper.findView(convertView, R.id.group_empty_view);
        // Available row width is the screen width less one horizontal margin on each side; the
        // three views are measured with UNSPECIFIED specs so they report their unconstrained
        // content size.
        int screenWidth = DensityUtil.getScreenWidth()
                - context.getResources()
                        .getDimensionPixelSize(R.dimen.activity_horizontal_margin) * 2;
        groupName.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        groupChild.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        dotView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int groupNameWidth = ViewUtils.getViewWidth(groupName);
        int groupChildWidth = ViewUtils.getViewWidth(groupChild);
        int dotWidth = ViewUtils.getViewWidth(dotView);
        int contentWidth = groupNameWidth + groupChildWidth;
        // The dot adds to the needed width only while visible, so its visibility must be set
        // before this point.
        if (dotView.getVisibility() == View.VISIBLE) {
            contentWidth += dotWidth;
        }
        ViewGroup.LayoutParams lp = groupName.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // If everything fits, the filler view takes the slack and the name wraps its content;
        // otherwise the filler is dropped and the name is capped. Example: 984px available, name
        // 900, count 60 and a visible 30px dot need 990, which does not fit; with 10dp at 30px the
        // cap is 984 - 60 - 30 - 30 - 30 = 834.
        if (screenWidth > contentWidth) {
            groupEmptyView.setVisibility(View.VISIBLE);
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            groupEmptyView.setVisibility(View.GONE);
            int maxContentWidth = screenWidth - groupChildWidth - DensityUtil.dipToPx(10);
            if (dotView.getVisibility() == View.VISIBLE) {
                maxContentWidth = maxContentWidth - dotWidth - DensityUtil.dipToPx(10);
            }
            lp.width = maxContentWidth;
        }

        groupName.setLayoutParams(lp);
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // The loading flag stops a second count task while one is running. A change made during a
        // run starts a new one once the running one ends.
        if (!loading) {
            loading = true;
            new ChildCountTask().execute();
        } else {
            reloadPending = true;
        }
    }

    /**
     * doInBackground reads the designated group and one child count per listed group from
     * FavoriteGroupDaoExtend into task fields. onPostExecute applies them on the main thread, so
     * the map and field read by getView change there.
     */
    private final class ChildCountTask extends AsyncTask<Void, Void, Void> {

        private FavoriteGroup loadedDesignatedGroup;
        private final Map<FavoriteGroup, Integer> loadedCounts = new HashMap<>();

        @Override
        protected Void doInBackground(Void... params) {
            loading = true;
            loadedDesignatedGroup = FavoriteGroupDaoExtend.getDesignatedGroup(context);
            // getCount is re-read each pass, so the loop follows the list size as it is while the
            // task runs.
            for (int i = 0; i < getCount(); i++) {
                FavoriteGroup group = getGroup(i);
                int childNum = FavoriteGroupDaoExtend.getGroupChildCount(context, group.getId());
                loadedCounts.put(group, childNum);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            loading = false;
            groupChildCounts.putAll(loadedCounts);
            // A change arrived during this run, so the overriding notifyDataSetChanged redraws and
            // starts a fresh task; the designated group loaded here is dropped because the next
            // run reads it again.
            if (reloadPending) {
                reloadPending = false;
                notifyDataSetChanged();
                return;
            }
            designatedGroup = loadedDesignatedGroup;
            // Calls BaseAdapter's version directly; the override would start another task and loop
            // endlessly.
            FavoriteGroupAdapter2.super.notifyDataSetChanged();
        }
    }

}
