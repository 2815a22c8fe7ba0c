/*
 * Fills the header of a column detail screen with the column's picture, name, description and
 * follower count. It also shows either a "followed" label or a "not followed" view, chosen from
 * the login state and the local attention store. Neither click changes the follow state here. Each
 * click checks the network and then posts a named ApiResponse on the default EventBus, so the real
 * follow or unfollow work is left to subscribers of that event.
 */
package com.baidu.baidutranslate.funnyvideo.adapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.data.MineAttentionDaoExtend;
import com.baidu.baidutranslate.funnyvideo.data.model.ColumnDetailBaseData;
import com.baidu.baidutranslate.util.DisplayOptionsCache;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.widget.ToastUtils;
import com.baidu.sapi2.SapiAccountManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.greenrobot.eventbus.EventBus;

public final class ColumnDetailViewHolder extends RecyclerView.ViewHolder {
    // 上下文环境
    private Context context;

    // 栏目图片
    private ImageView picImage;

    // 栏目名字
    private TextView columnNameText;

    // 栏目描述信息
    private TextView describeText;

    // 栏目的关注状态
    private TextView followText;

    // 栏目的关注量
    private TextView followNumText;

    // 栏目的未关注状态
    private View noFollowView;

    public ColumnDetailViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        // Any of these lookups returns null if the inflated layout lacks that id, which is why
        // bind null-checks every view before use.
        picImage = itemView.findViewById(R.id.funny_column_detail_base_pic);
        columnNameText = itemView.findViewById(R.id.funny_column_detail_base_column_name);
        describeText = itemView.findViewById(R.id.funny_column_detail_base_describe_info);
        followText = itemView.findViewById(R.id.funny_column_detail_base_follow);
        followNumText = itemView.findViewById(R.id.funny_column_detail_base_follow_num);
        noFollowView = itemView.findViewById(R.id.funny_column_detail_base_no_follow);
    }

    public void bind(ColumnDetailBaseData data) {
        // A non-empty URL loads through the shared ImageLoader. An empty URL makes the image
        // INVISIBLE rather than GONE, so its space in the layout is kept.
        if (picImage != null) {
            if (!TextUtils.isEmpty(data.getPic())) {
                picImage.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(data.getPic(), picImage, DisplayOptionsCache.getDailyPicksOptions());
            } else {
                picImage.setVisibility(View.INVISIBLE);
            }
        }
        // When the name is null or empty the view is left as it is, so it keeps whatever text it
        // already shows.
        if (columnNameText != null && !TextUtils.isEmpty(data.getName())) {
            columnNameText.setText(data.getName());
        }

        if (describeText != null && !TextUtils.isEmpty(data.getDetail())) {
            describeText.setText(data.getDetail());
        }

        if (followNumText != null) {
            // The count is formatted into a string resource, so its wording and placement come
            // from that resource and not from this code.
            followNumText.setText(followNumText.getResources().getString(R.string.funny_column_detail_follow_num, data.getFollowNum()));
        }

        // 根据关注状态判定关注插件的显示隐藏
        if (this.followText != null && this.noFollowView != null) {
            //本地查询该栏目是否被关注了
            boolean isFollow = SapiAccountManager.getInstance().isLogin()
                    && MineAttentionDaoExtend.isContain(context, data.getZid() + "");
            if (isFollow) {
                this.followText.setVisibility(View.VISIBLE);
                this.noFollowView.setVisibility(View.GONE);
            } else {
                this.followText.setVisibility(View.GONE);
                this.noFollowView.setVisibility(View.VISIBLE);
            }
        }

        // The listeners are set again on each bind. They do not capture the data, so the posted
        // event carries no column id.
        if (this.followText != null) {
            //移除关注
            this.followText.setOnClickListener(view -> onDeleteAttentionClick(view));
        }

        if (this.noFollowView != null) {
            //添加关注
            this.noFollowView.setOnClickListener(view -> onAddAttentionClick(view));
        }

    }

    /**
     * 移除关注
     */
    private void onDeleteAttentionClick(View view) {
        postAttentionEvent("funny_column_detail_delete_mine_attention");
    }

    /**
     * 添加关注
     */
    private void onAddAttentionClick(View view) {
        postAttentionEvent("funny_column_detail_add_mine_attention");

    }

    /**
     * With no network a toast is shown and nothing is posted. Any exception thrown while checking
     * or posting is caught and printed, so it never reaches the click handler.
     */
    private void postAttentionEvent(String eventName) {
        try {
            if (!NetworkUtil.isNetworkAvailable(context)) {
                ToastUtils.show(R.string.net_work_error);
                return;
            }
            // 发送关注操作事件
            EventBus.getDefault().post(new ApiResponse(eventName, null));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
