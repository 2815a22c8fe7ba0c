/*
 * Binds one row of a column list and handles its two click targets. A click on the row opens the
 * column details. A click on the follow button calls TranslateApi to add or delete the column,
 * using the stored token. When the server reports success, the callback updates the local
 * attention store, turns AttentionManager on, repaints the button and posts an EmptyResponse on
 * EventBus. The field columnData is shared state: bind sets it, and both click paths and the
 * button refresh read it, so bind must run before any click is handled.
 */
package com.baidu.baidutranslate.funnyvideo.adapter.holder;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.data.event.EmptyResponse;
import com.baidu.baidutranslate.data.MineAttentionDaoExtend;
import com.baidu.baidutranslate.funnyvideo.data.model.ColumnSummary;
import com.baidu.baidutranslate.funnyvideo.fragment.ColumnDetailsFragment;
import com.baidu.baidutranslate.funnyvideo.a.AttentionManager;
import com.baidu.baidutranslate.funnyvideo.a.FunnyTokenStore;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.rp.lib.net.JsonCallback;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.widget.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class ColumnViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    Context context;
    // 栏目的缩略图
    private ImageView coverImage;
    // 栏目名称
    private TextView nameText;
    // 栏目描述
    private TextView descText;
    // 栏目更新时间
    private TextView updateTimeText;
    // 关注状态按钮
    private TextView followButton;

    /**
     * This is the column the holder currently shows. Because RecyclerView reuses holders, it can
     * change between a click and the network callback that follows it.
     */
    private ColumnSummary columnData;

    public ColumnViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        coverImage = (ImageView) itemView.findViewById(R.id.funny_column_image);
        nameText = (TextView) itemView.findViewById(R.id.funny_column_name);
        descText = (TextView) itemView.findViewById(R.id.funny_column_desc);
        updateTimeText = (TextView) itemView.findViewById(R.id.funny_column_update_time);
        followButton = (TextView) itemView.findViewById(R.id.funny_column_follow_btn);

        // One listener serves both the row and the button. onClick tells them apart by comparing
        // view identity.
        itemView.setOnClickListener(this);
        followButton.setOnClickListener(this);
    }

    public void bind(ColumnSummary data) {
        columnData = data;

        ImageLoader.getInstance().displayImage(data.imageUrl, coverImage);
        nameText.setText(data.name);
        descText.setText(data.desc);

        // An updateTime of 0 means there is no time, and the label is hidden. Any other value is
        // treated as epoch milliseconds. A timestamp from today is shown as hour:minute, and any
        // other day as month-day. Both use the same string resource with Locale.CHINA patterns.
        if (data.updateTime == 0) {
            updateTimeText.setVisibility(View.GONE);
        } else {
            updateTimeText.setVisibility(View.VISIBLE);
            if (DateUtils.isToday(data.updateTime)) {
                String fmtTime = new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(data.updateTime));
                updateTimeText.setText(context.getString(R.string.funny_user_column_update_time, fmtTime));
            } else {
                String fmtDate = new SimpleDateFormat("MM-dd", Locale.CHINA).format(new Date(data.updateTime));
                updateTimeText.setText(context.getString(R.string.funny_user_column_update_time, fmtDate));
            }
        }
        updateFollowButton(data);
    }

    /**
     * The early return keeps a late callback for an earlier column from repainting a holder that
     * has since been bound to a different column. A followed column gets the cancel text with
     * selected=false, and an unfollowed one gets the add text with selected=true.
     */
    private void updateFollowButton(ColumnSummary data) {
        if (!data.id.equals(columnData.id)) {
            return;
        }
        if (MineAttentionDaoExtend.isContain(context, data.id)) {
            this.followButton.setText(R.string.funny_user_cancel_follow);
            this.followButton.setSelected(false);
        } else {
            this.followButton.setText(R.string.funny_user_add_follow);
            this.followButton.setSelected(true);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == followButton) {
            // With no network only a toast appears and no request is sent.
            if (!NetworkUtil.isNetworkAvailable(context)) {
                ToastUtils.show(R.string.network_unavailable_check);
                return;
            }
            // Copying columnData into a final local pins the callbacks to the column that was
            // clicked, even if the holder is rebound before the response arrives.
            final ColumnSummary summary = columnData;
            // Whether to add or delete is decided from the local store and not from the button's
            // text or selected state.
            boolean isAttention = MineAttentionDaoExtend.isContain(context, summary.id);
            String token = FunnyTokenStore.getInstance(context).getToken();
            if (isAttention) { //移除关注
                TranslateApi.deleteColumn(context, summary.id, token, new JsonCallback() {
                    @Override
                    protected void onSuccess(Object result) {
                        JSONObject jsonObj = (JSONObject) result;
                        super.onSuccess(jsonObj);
                        // Both error and errno must be 0. Because org.json optInt returns 0 for a
                        // missing key, a response that lacks both keys also counts as success.
                        if (jsonObj.optInt("error") == 0 && jsonObj.optInt("errno") == 0) {
                            //数据库删除该数据
                            MineAttentionDaoExtend.deleteData(context, summary.id);
                            AttentionManager.getInstance().setEnabled(true);
                            updateFollowButton(summary);
                            EventBus.getDefault().post(new EmptyResponse());
                            ToastUtils.show(R.string.funny_column_detail_cancel_follow_success);
                        } else {
                            ToastUtils.show(R.string.mine_attention_cancel_failed);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable t) {
                        super.onFailure(t);
                        // A network failure and a non-zero error code show the same failure toast.
                        // In both cases the local store and the button stay unchanged.
                        ToastUtils.show(R.string.mine_attention_cancel_failed);
                    }

                });
            } else { //添加关注
                TranslateApi.addColumn(context, summary.id, token, new JsonCallback() {
                    @Override
                    protected void onSuccess(Object result) {
                        JSONObject jsonObj = (JSONObject) result;
                        super.onSuccess(jsonObj);
                        if (jsonObj.optInt("error") == 0 && jsonObj.optInt("errno") == 0) {
                            //数据库增加该数据
                            MineAttentionDaoExtend.insertData(context, summary.id);
                            AttentionManager.getInstance().setEnabled(true);
                            updateFollowButton(summary);
                            EventBus.getDefault().post(new EmptyResponse());
                            ToastUtils.show(R.string.funny_column_detail_follow_success);
                        } else {
                            ToastUtils.show(R.string.mine_attention_follow_failed);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable t) {
                        super.onFailure(t);
                        ToastUtils.show(R.string.mine_attention_follow_failed);
                    }

                });
            }
        } else if (view == itemView) {
            // A row click opens the details screen for the column bound last.
            ColumnDetailsFragment.launch(context, columnData.id);
        }
    }
}
