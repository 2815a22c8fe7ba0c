/*
 * Swipe-to-delete list of followed columns on the my-attention screen, built on the swipe
 * library's BaseSwipeAdapter, which calls generateView to inflate a row and fillValues to bind it.
 * Each row shows the column name and a relative update time. Its delete button posts an
 * ApiResponse on the default EventBus with the column zid and its list index, and the adapter does
 * not remove the row itself. setColumns keeps the list without notifying the view.
 */
package com.baidu.baidutranslate.funnyvideo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.util.DateUtil;
import com.baidu.baidutranslate.data.model.MineColumnData;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.util.ViewUtil;
import com.baidu.rp.lib.widget.ToastUtils;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 我的关注界面侧滑删除专栏功能adapter
 */
public final class MineAttentionSwipeAdapter extends BaseSwipeAdapter {

    /**
     * Shared with the caller by reference; whoever replaces it must notify the list.
     */
    private List<MineColumnData> columns;

    private Context context;

    /**
     * 构造方法
     */
    public MineAttentionSwipeAdapter(Context context) {
        this.context = context;
    }

    public void setColumns(List<MineColumnData> columns) {
        this.columns = columns;
    }

    /**
     * 返回侧滑布局的id
     */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Must match the SwipeLayout id that the item layout from generateView contains.
        return R.id.funny_mine_attention_adapter_swipe;
    }

    /**
     * 获取条目id
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 获取总数
     */
    @Override
    public int getCount() { return columns == null ? 0 : columns.size(); }

    /**
     * 获取一个条目
     */
    @Override
    public Object getItem(int position) { return columns.get(position); }

    /**
     * 生成条目view
     */
    @Override
    public View generateView(int position, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_funny_mine_attention_adapter,
                parent, false);
    }

    /**
     * 填充条目数据
     */
    @Override
    public void fillValues(final int position, View convertView) {
        //数据
        final MineColumnData column = columns.get(position);
        //专栏名
        TextView title = (TextView) ViewUtil.findView(convertView, R.id.title_name_funny_mine_attention);
        //更新时间
        TextView updateTime = (TextView) ViewUtil.findView(convertView, R.id.update_time_text_funny_mine_attention);
        //删除按钮
        TextView deleteBtn = (TextView) ViewUtil.findView(convertView, R.id.funny_mine_attention_delete_btn);
        // Found by the same id that getSwipeLayoutResourceId returns, so the delete handler can
        // close this row's swipe.
        SwipeLayout layout = (SwipeLayout) ViewUtil.findView(convertView, R.id.funny_mine_attention_adapter_swipe);
        if (column != null) {
            if (deleteBtn != null) {
                // position is captured at bind time and sent as the list index, so it stays
                // correct only while the list is unchanged since this bind.
                deleteBtn.setOnClickListener(v -> deleteColumn(column, position, layout, v));
            }
            // An empty name leaves the previous text in a recycled row.
            if (title != null && !TextUtils.isEmpty(column.getName())) {
                title.setText(column.getName());
            }
            if (updateTime != null) {
                // The timestamp is turned into a string for DateUtil.formatRelativeTime, and the
                // result is filled into the update-time format resource.
                String updateTimeText = String.format(updateTime.getResources().getString(
                        R.string.mine_attention_update_time_text),
                        DateUtil.formatRelativeTime(updateTime.getContext(), "" + column.getTimestamp()));
                updateTime.setText(updateTimeText);
            }
        }
    }

    /**
     * 删除有关专栏的功能
     */
    private void deleteColumn(MineColumnData currColumn, int position, SwipeLayout swipe, View view) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtils.show(R.string.net_work_error);
        } else {
            // No event is posted while the list is empty.
            if (getCount() == 0) {
                ToastUtils.show(R.string.delete_failed);
            } else {
                try {
                    JSONObject paramJson = new JSONObject();
                    paramJson.put("mine_attention_zid", currColumn.getZid());
                    // The index goes with the zid so the subscriber can remove the matching row.
                    paramJson.put("mine_attention_list_index", position);
                    EventBus.getDefault().post(new ApiResponse("mien_attention_delete_list", paramJson));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Runs on every path, including the offline toast, so the swipe menu always closes,
        // without animation.
        swipe.close(false);
    }
}
