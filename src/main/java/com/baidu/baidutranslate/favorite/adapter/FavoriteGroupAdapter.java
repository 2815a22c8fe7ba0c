/*
 * Drives a swipeable list of favorite groups. Each row shows a group's name, how many favorites it
 * holds and, where it applies, a mark for the group that new favorites are assigned to. Swiping a
 * row open or long-pressing it reveals rename, move-up, delete or clear actions. The caller sets
 * the list with setGroups and should call loadDesignatedGroup before refreshing, since fillValues
 * only reads the cached group. Changes are written through FavoriteGroupDaoExtend and then posted
 * as EventBus refresh events, while rename instead opens AddEditGroupActivity for a result.
 */
package com.baidu.baidutranslate.favorite.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.baidutranslate.common.data.FavoriteGroupDaoExtend;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.data.model.FavoriteGroup;
import com.baidu.baidutranslate.common.util.FavoriteSettings;
import com.baidu.baidutranslate.common.view.StandardDialog;
import com.baidu.baidutranslate.favorite.R;
import com.baidu.baidutranslate.favorite.ui.AddEditGroupActivity;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.ViewUtils;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 收藏分组列表适配器
 */
public final class FavoriteGroupAdapter extends BaseSwipeAdapter {

    /**
     * Used for inflating, for storage calls, for stats and dialogs, and cast to Activity by the
     * rename button, so that button needs an Activity here.
     */
    Context context;

    /**
     * 分组列表
     */
    private List<FavoriteGroup> groups;

    /**
     * 指定分组
     */
    private FavoriteGroup designatedGroup;

    public FavoriteGroupAdapter(Context context) {
        this.context = context;
    }

    /**
     * 获取指定分组
     */
    public void loadDesignatedGroup() {
        // Reads the group from storage on each call; until it runs the field stays null, and
        // fillValues then puts the mark on the type 2 group.
        designatedGroup = FavoriteGroupDaoExtend.getDesignatedGroup(context);
    }

    public void setGroups(List<FavoriteGroup> groups) {
        this.groups = groups;
    }

    @Override
    public int getCount() {
        return groups == null ? 0 : groups.size();
    }

    public FavoriteGroup getGroup(int position) {
        return groups.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getGroup(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same id, which must match the SwipeLayout inside
        // item_fav_group_normal.
        return R.id.group_swipe;
    }

    @Override
    public View generateView(int i, ViewGroup viewGroup) {
        // Inflated against the parent but not attached to it, so the list can supply the row's
        // layout params; the new row is then filled by fillValues.
        return LayoutInflater.from(context).inflate(
                R.layout.item_fav_group_normal, viewGroup, false);
    }

    @Override
    public void fillValues(final int position, View view) {
        // A null entry returns early and leaves a recycled row with its previous text and
        // listeners.
        final FavoriteGroup group = groups.get(position);
        if (group == null) {
            return;
        }

        final SwipeLayout swipeLayout = (SwipeLayout) view.findViewById(R.id.group_swipe);
        // A recycled row may still be open from another group, so it is closed before being
        // filled.
        swipeLayout.close(true, false);

        TextView mGroupNameText = (TextView) view.findViewById(R.id.group_name);
        TextView mGroupNumText = (TextView) view.findViewById(R.id.favorite_num);
        TextView mDesignatedMarkText = (TextView) view.findViewById(R.id.designated_text);
        TextView mEmptyView = (TextView) view.findViewById(R.id.empty_view);

        final TextView mRenameBtn = (TextView) view.findViewById(R.id.rename_btn);
        final TextView mMoveUpBtn = (TextView) view.findViewById(R.id.moveup_btn);
        final TextView mDeleteBtn = (TextView) view.findViewById(R.id.delete_btn);
        final TextView mClearBtn = (TextView) view.findViewById(R.id.clear_btn);

        Logger.logInfo(group.getName() + ":" + group.getGroupOrder() + "--" + group.getUid() + "--" + group.getServerId());

        // Type 2 groups get only the clear button. Every other group gets rename and delete, plus
        // move-up at any position except 1.
        if (group.getGroupType() == 2) {
            mClearBtn.setVisibility(View.VISIBLE);
            mRenameBtn.setVisibility(View.GONE);
            mMoveUpBtn.setVisibility(View.GONE);
            mDeleteBtn.setVisibility(View.GONE);
        } else {
            mClearBtn.setVisibility(View.GONE);
            mRenameBtn.setVisibility(View.VISIBLE);
            mDeleteBtn.setVisibility(View.VISIBLE);

            if (position == 1) { //新建分组不能上移
                mMoveUpBtn.setVisibility(View.GONE);
            } else {
                mMoveUpBtn.setVisibility(View.VISIBLE);
            }
        }

        //分组收藏个数
        int famsNum = FavoriteGroupDaoExtend.getGroupChildCount(context, group.getId());
        // The count comes from a storage call made on every bind, so scrolling makes one such call
        // per bound row.
        mGroupNumText.setText(String.valueOf(famsNum));

        // Disabled only when a type 2 group is empty, since only type 2 rows show this button;
        // hidden buttons are simply left enabled.
        if (famsNum == 0 && mClearBtn.getVisibility() == View.VISIBLE) {
            mClearBtn.setEnabled(false);
        } else {
            mClearBtn.setEnabled(true);
        }

        //分组名
        if (group.getGroupType() == 2) {
            // Type 2 groups always show the fixed word-book string and ignore their stored name.
            mGroupNameText.setText(R.string.newwords_book);
        } else {
            mGroupNameText.setText(group.getName());
        }

        //指定分组标识
        int triggerType = FavoriteSettings.getFavoriteGroupTrigger(context);
        // Trigger type 2 hides the mark on every row. Otherwise a loaded designated group marks
        // the row with the same id, and with none loaded the type 2 group carries the mark.
        if (triggerType == 2) {
            mDesignatedMarkText.setVisibility(View.GONE);
        } else if (designatedGroup != null ) {
            if (designatedGroup.getId().equals(group.getId())) {
                mDesignatedMarkText.setVisibility(View.VISIBLE);
            } else {
                mDesignatedMarkText.setVisibility(View.GONE);
            }
        } else {
            if (group.getGroupType() == 2) {//未指定分组时，默认标识生词本
                mDesignatedMarkText.setVisibility(View.VISIBLE);
            } else {
                mDesignatedMarkText.setVisibility(View.GONE);
            }
        }

        swipeLayout.close(true);

        // A long-press opens the actions just as a swipe would; returning true stops the press
        // from also counting as a click.
        swipeLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                swipeLayout.open();
                return true;
            }
        });
        // The listener holds no row data, so a reused row keeps the one it already has.
        if (swipeLayout.getTag(R.id.designated_text) == null) {
            swipeLayout.setTag(R.id.designated_text, Boolean.TRUE);
            // Counts each opening of the row's actions, whether it comes from a swipe or from the
            // long-press above.
            swipeLayout.addSwipeListener(new SimpleSwipeListener() {
                @Override
                public void onOpen(SwipeLayout swipeLayout) {
                    StatService.onEvent(context, "fav_group_slide", "[编辑分组]在分组上长按或左划吊起分组编辑功能的次数");
                }
            });
        }

        // The click listeners are replaced on every bind, so each one acts on the group shown now
        // and not on one the recycled row held before.
        mRenameBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatService.onEvent(context, "fav_group_rename", "[编辑分组]成功完成分组重命名操作的次数");

                Intent intent = new Intent(context, AddEditGroupActivity.class);
                intent.putExtra("mode", 1);
                intent.putExtra("groupId", group.getId());
                ((Activity) context).startActivityForResult(intent, 7213);

                swipeLayout.close(true);//关闭编辑框
            }
        });
        mMoveUpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipeLayout.close(true);

                StatService.onEvent(context, "fav_group_move", "[编辑分组]移动分组的操作次数");

                // Reorders the group in storage first, then posts both refresh events, for the
                // group list and for the word book list.
                FavoriteGroupDaoExtend.up(context, group);
                EventBus.getDefault().post(new ApiResponse("refresh_fav_group_list", null));
                EventBus.getDefault().post(new ApiResponse(
                        "refresh_word_book_list"));
            }
        });
        mDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StandardDialog dialog = new StandardDialog(context);
                dialog.setMessage(R.string.delete_group_message);
                dialog.setListener(new StandardDialog.StandardDialogListener() {
                    @Override
                    public void onPositive() {
                        StatService.onEvent(context, "fav_group_delete", "[编辑分组]删除新建的分组的次数");

                        swipeLayout.close(false);//关闭编辑框

                        // Deletes the group, then posts the same two refresh events as move-up.
                        FavoriteGroupDaoExtend.delete(context, group);
                        EventBus.getDefault().post(new ApiResponse("refresh_fav_group_list", null));
                        EventBus.getDefault().post(new ApiResponse(
                                "refresh_word_book_list"));
                    }

                    @Override
                    public void onNegative() {
                        swipeLayout.close(true);//关闭编辑框
                    }
                });
                dialog.show();
            }
        });
        mClearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StandardDialog dialog = new StandardDialog(context);
                dialog.setMessage(R.string.clear_sys_group_message);
                dialog.setListener(new StandardDialog.StandardDialogListener() {
                    @Override
                    public void onPositive() {
                        StatService.onEvent(context, "fav_group_clear", "[编辑分组]清空系统分组并确定的次数");

                        swipeLayout.close(true);//关闭编辑框

                        // Removes the favorites in this group but keeps the group itself; unlike
                        // delete and move-up, only the group-list refresh is posted.
                        FavoriteGroupDaoExtend.deleteFavByGroup(context, group);
                        EventBus.getDefault().post(new ApiResponse("refresh_fav_group_list", null));
                    }

                    @Override
                    public void onNegative() {
                        swipeLayout.close(true);//关闭编辑框
                    }
                });
                dialog.show();
            }
        });


        // Works out whether the name, the count and any visible mark fit in the screen width minus
        // both side margins. If they do not, the name gets a fixed width and the spacer view is
        // hidden.
        int parentWidth = DensityUtil.getScreenWidth();
        int parentPadding = context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        int parentHorizontalPadding = parentPadding * 2;
        parentWidth -= parentHorizontalPadding;

        // UNSPECIFIED lets each text take its natural width, so the sum below reflects the full
        // name before any limit is applied.
        mGroupNameText.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        mGroupNumText.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        mDesignatedMarkText.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int nameViewWidth = ViewUtils.getViewWidth(mGroupNameText);
        int numViewWidth = ViewUtils.getViewWidth(mGroupNumText);
        int markViewWidth = ViewUtils.getViewWidth(mDesignatedMarkText);
        int childViewWidth = nameViewWidth + numViewWidth;
        if (mDesignatedMarkText.getVisibility() == View.VISIBLE) {
            childViewWidth += markViewWidth;
        }
        ViewGroup.LayoutParams layoutParams = mGroupNameText.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Example: a 1080 screen with a 48 margin gives parentWidth 984. A name of 900, a count of
        // 60 and a visible mark of 80 add up to 1040, which is too wide. If dp2px(10) returns 30,
        // remainWidth is 984 − 60 − 30 = 894 and the name gets 894 − 80 − 30 = 784.
        if (parentWidth > childViewWidth) {
            mEmptyView.setVisibility(View.VISIBLE);
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            mEmptyView.setVisibility(View.GONE);
            int remainWidth = parentWidth - numViewWidth - DensityUtil.dp2px(10);
            if (mDesignatedMarkText.getVisibility() == View.VISIBLE) {
                layoutParams.width = remainWidth - markViewWidth - DensityUtil.dp2px(10);
            } else {
                layoutParams.width = remainWidth;
            }
        }
        // Applied on every bind, so a recycled row whose name was narrowed earlier goes back to
        // WRAP_CONTENT when its new name fits.
        mGroupNameText.setLayoutParams(layoutParams);
    }
}
