/*
 * ListView adapter for the all-columns list on the my-attention screen. It draws three kinds of
 * rows from one flat list of TypedItem: title rows (type 0), column rows (type 1) and a divider
 * row for any other type. Column rows show the name, the follower count and a follow or followed
 * control, whose state comes from MineAttentionDaoExtend.isContain. Clicks make no network call
 * here: they update the row in place and post ApiResponse events on the default EventBus, each
 * tagged with a key string and a JSON body holding the column id. Call setItems before the list
 * asks for views.
 */
package com.baidu.baidutranslate.funnyvideo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.data.MineAttentionDaoExtend;
import com.baidu.baidutranslate.funnyvideo.data.model.StepCounter;
import com.baidu.baidutranslate.funnyvideo.data.model.TypedItem;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.util.ViewUtil;
import com.baidu.rp.lib.widget.ToastUtils;
import com.baidu.sapi2.SapiAccountManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 我的关注界面全部专栏列表
 */
public final class AllColumnsAdapter extends BaseAdapter {

    //条项列表
    private List<TypedItem> items;

    /**
     * Used for inflating rows, the follow-state lookup and the network check, and held for the
     * adapter's lifetime.
     */
    private Context context;

    /**
     * 构造函数
     */
    public AllColumnsAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the list by reference and does not call notifyDataSetChanged, so the caller must
     * notify after replacing it.
     */
    public void setItems(List<TypedItem> items) {
        this.items = items;
    }

    /**
     * 获取总数
     */
    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView can be attached before data arrives.
        return items == null ? 0 : items.size();
    }

    /**
     * 获取项目
     */
    @Override
    public Object getItem(int position) {
        // Throws if items is null; ListView only asks for positions below getCount.
        return items.get(position);
    }

    /**
     * 获取id
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * view的 type 数量
     */
    @Override
    public int getViewTypeCount() {
        // Must cover the three values getItemViewType can return (0, 1, 2), because ListView needs
        // every type to be below this count.
        return 3;
    }

    /**
     * 根据位置来获取view的类型
     */
    @Override
    public int getItemViewType(int position) {
        // Any type other than 0 or 1 falls through to 2, so an item of type 5, for example, is
        // drawn as a divider row.
        int ret = 2;
        int itemViewType = items.get(position).getType();
        //标题类型
        if (itemViewType == 0) {
            ret = 0;
            //关注内容类型
        } else if (1 == itemViewType) {
            ret = 1;
        }
        return ret;
    }

    /**
     * 按条项类型生成view
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Branches on the raw item type, which agrees with getItemViewType for 0 and 1, so a
        // recycled convertView always comes from a row with the same layout.
        int itemViewType = items.get(position).getType();
        // 标题项
        if (itemViewType == 0) {
            String zaiteZiModel = items.get(position).getName();
            // Inflates only when nothing is recycled; the title text is reset on every bind.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_funny_mine_attention_all_column_title, parent, false);
            }
            TextView zaiteZiTitle = (TextView) ViewUtil.findView(convertView,
                    R.id.tv_name_funny_all_columns);
            zaiteZiTitle.setText(zaiteZiModel);
            //条目
        } else if (1 == itemViewType) {
            // A null payload skips all binding and leaves the recycled row's widgets as they were.
            final StepCounter zaiteZi = items.get(position).getPayload();
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_funny_mine_attention_all_column, parent,
                        false);
            }
            if (zaiteZi != null) {
                TextView mTitleName = (TextView) ViewUtil.findView(convertView,
                        R.id.tv_column_name_funny_all_columns);
                TextView mFavNum = (TextView) ViewUtil.findView(convertView,
                        R.id.tv_fav_num_funny_all_columns);
                /* 右边是否关注的状态 */
                TextView mFav = (TextView) ViewUtil.findView(convertView,
                        R.id.tv_fav_funny_all_columns);
                RelativeLayout clickToDetail = (RelativeLayout) ViewUtil
                        .findView(convertView, R.id.funny_all_columns_click_to_detail);
                LinearLayout mNoFav = (LinearLayout) ViewUtil.findView(convertView,
                        R.id.tv_no_fav_funny_all_columns);
                //分割线
                final View viewDivider = ViewUtil.findView(convertView, R.id.view_divider);
                if (mTitleName != null) {
                    mTitleName.setText(zaiteZi.getName());
                }
                // A null or empty count clears the text so a recycled row does not keep another
                // column's count; otherwise the count is filled into the format resource.
                if (mFavNum != null && !TextUtils.isEmpty(zaiteZi.getCurrent())) {
                    String followNum = String.format(mFavNum.getResources().getString(
                            R.string.mine_attention_follow_num), zaiteZi.getCurrent());
                    mFavNum.setText(followNum);
                } else if (mFavNum != null) {
                    mFavNum.setText("");
                }
                //点击跳转详情
                if (clickToDetail != null) {
                    // Listeners are set on every bind so each one captures the column at this
                    // position, not the column of the row the view was recycled from.
                    clickToDetail.setOnClickListener(v -> openColumnDetail(zaiteZi, v));
                }
                // 如果未关注则显示“+关注”，
                if (mFav != null && mNoFav != null) {
                    // The local DAO decides the state: a stored id shows mFav (followed) and hides
                    // mNoFav ("+follow"), and the reverse when the id is absent.
                    if (MineAttentionDaoExtend.isContain(context, zaiteZi.getId())) {
                        mFav.setVisibility(View.VISIBLE);
                        mNoFav.setVisibility(View.GONE);
                        // 否则显示“已关注”
                    } else {
                        mFav.setVisibility(View.GONE);
                        mNoFav.setVisibility(View.VISIBLE);
                    }
                }
                // The divider shows only when another non-divider row follows; INVISIBLE rather
                // than GONE keeps its space in the layout.
                if (shouldShowDivider(position)) {
                    viewDivider.setVisibility(View.VISIBLE);
                } else {
                    viewDivider.setVisibility(View.INVISIBLE);
                }
                if (mNoFav != null && mFav != null) {
                    // mNoFav adds a follow and mFav removes one; both handlers get the same views,
                    // so either can swap the visibility and refresh the count.
                    mNoFav.setOnClickListener(v -> addFavorite(zaiteZi, mNoFav, mFav, mFavNum, v));
                    mFav.setOnClickListener(v -> removeFavorite(zaiteZi, mNoFav, mFav, mFavNum, v));
                }
            }
        } else {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_funny_mine_attention_divider, parent,
                        false);
            }
        }
        return convertView;
    }

    /**
     * 点击条项进入专栏详情
     */
    private void openColumnDetail(StepCounter column, View v) {
        //专栏id
        String columnId = column.getId();
        // Posts only the column id under the detail key and leaves the navigation to whoever
        // subscribes.
        EventBus.getDefault().post(new ApiResponse("funny_go_to_column_detail", buildColumnParams(columnId)));
    }

    /**
     * 决定是否显示分割线
     */
    private boolean shouldShowDivider(int position) {
        try {
            // The last row has nothing after it, so it gets no divider. Example: for [title,
            // column, column, divider], position 1 sees type 1 next and returns true, and position
            // 2 sees type 2 next and returns false.
            if (position >= items.size() - 1) {
                return false;
            }
            int nextType = getItemViewType(position + 1);
            if (nextType == 2) {
                return false;
            }
        } catch (Exception e) {
            // Any exception, such as a null list, defaults to showing the divider.
            e.printStackTrace();
            return true;
        }
        return true;
    }

    /**
     * 请求传参
     */
    private static JSONObject buildColumnParams(String zid) {
        // Returns null only if put fails; callers pass the result straight into the event.
        JSONObject paramJson = null;
        try {
            paramJson = new JSONObject();
            paramJson.put("mine_attention_zid", zid);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return paramJson;
    }

    /**
     * 取消关注
     */
    private void removeFavorite(StepCounter column, LinearLayout addFav, TextView mFav,
                                TextView followNum, View v) {
        // Network is checked before login here, the reverse of addFavorite, so a logged-out user
        // who is offline gets the network toast.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtils.show(R.string.funny_column_detail_network_unavailable_check);
            return;
        }
        // 未登录时发送登录事件
        if (!SapiAccountManager.getInstance().isLogin()) {
            // A logged-out user gets a login event carrying the column id, and the row is left
            // unchanged.
            EventBus.getDefault().post(new ApiResponse("funny_column_login_fragment", buildColumnParams(column.getId())));
            return;
        }
        // The row and its count are updated before the delete event is posted, and nothing here
        // restores them if the request fails. The count text is rebuilt from getCurrent after
        // stepDown.
        column.stepDown();
        mFav.setVisibility(View.GONE);
        addFav.setVisibility(View.VISIBLE);
        if (followNum != null) {
            String num = String.format(followNum.getResources().getString(
                    R.string.mine_attention_follow_num), column.getCurrent());
            followNum.setText(num);
        }
        EventBus.getDefault().post(new ApiResponse("mine_attention_delete_fav",
                buildColumnParams(column.getId())));
    }

    /**
     * 添加关注
     */
    private void addFavorite(StepCounter column, LinearLayout addFav, TextView mFav,
                             TextView followNum, View v) {
        // Login is checked before network, so a logged-out user who is offline is sent to log in
        // rather than shown the network toast.
        if (!SapiAccountManager.getInstance().isLogin()) {
            EventBus.getDefault().post(new ApiResponse("funny_column_login_fragment", buildColumnParams(column.getId())));
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtils.show(R.string.funny_column_detail_network_unavailable_check);
            return;
        }
        // The count and visibility change first. The add event is posted only when the DAO does
        // not already hold the id, so a column already stored locally updates the row without any
        // request.
        column.stepUp();
        mFav.setVisibility(View.VISIBLE);
        addFav.setVisibility(View.GONE);
        if (followNum != null) {
            String num = String.format(followNum.getResources().getString(
                    R.string.mine_attention_follow_num), column.getCurrent());
            followNum.setText(num);
        }
        if (!MineAttentionDaoExtend.isContain(context, column.getId())) {
            EventBus.getDefault().post(new ApiResponse("mine_attention_add_fav",
                    buildColumnParams(column.getId())));
        }
    }
}
