/*
 * Shows one user row in a follow or fan list and lets the user follow or unfollow from its button.
 * bind loads the portrait with ImageLoader, sets the name and calls updateFollowState, which maps
 * the item's playCount to the button's text and selected state. A button tap checks the network,
 * then calls DiscoverApi to unfollow or follow by coverUrl. When errno is 0, the callback updates
 * FollowCache, writes the new state into the same item and redraws the button. A row tap opens
 * VideoUserCenterActivity for that user, tagged with the page currently on screen.
 */
package com.baidu.baidutranslate.discover.viewholder;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.common.util.ActivityUtils;
import com.baidu.baidutranslate.discover.R;
import com.baidu.baidutranslate.discover.activity.VideoUserCenterActivity;
import com.baidu.baidutranslate.discover.data.model.VideoListItem;
import com.baidu.baidutranslate.discover.fragment.FansFragment;
import com.baidu.baidutranslate.discover.fragment.MyFollowsFragment;
import com.baidu.baidutranslate.discover.utils.DiscoverApi;
import com.baidu.baidutranslate.discover.utils.FollowCache;
import com.baidu.rp.lib.net.JsonCallback;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.widget.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

/**
 * 我的关注/粉丝的用户列表项ViewHolder
 */
public final class FollowUserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private Context context;
    private ImageView portraitView;
    private TextView nameView;
    private TextView followButton;
    /**
     * The item from the last bind. It is the bound object itself, so writes to its playCount
     * change the caller's data too.
     */
    private VideoListItem user;

    public FollowUserViewHolder(View itemView) {
        super(itemView);

        context = itemView.getContext();
        portraitView = (ImageView) itemView.findViewById(R.id.funny_user_portrait_image);
        nameView = (TextView) itemView.findViewById(R.id.funny_user_display_name);
        followButton = (TextView) itemView.findViewById(R.id.funny_user_follow_btn);

        // The row and the follow button share this listener, and onClick tells them apart by view
        // identity.
        itemView.setOnClickListener(this);

        followButton.setOnClickListener(this);
    }

    /**
     * 绑定数据
     */
    public final void bind(VideoListItem item) {
        user = item;

        String portraitUrl = item.sourceUrl;
        ImageLoader.getInstance().displayImage(portraitUrl, portraitView);

        nameView.setText(item.sourceName);
        updateFollowState(item);
    }

    private void updateFollowState(VideoListItem item) {
        // The callbacks pass the item captured at click time. If the holder has since been rebound
        // to a user with a different coverUrl, the button now shows someone else, so it is left
        // alone. When called from bind, both are the same object and the check passes.
        if (!item.coverUrl.equals(user.coverUrl)) {
            return;
        }
        // Copies the state onto the currently bound user, so the next tap picks follow or unfollow
        // from it.
        user.playCount = item.playCount;
        // playCount is read as the follow state. 1 shows cancel-follow and 2 shows each-follow,
        // both unselected. Any other value, such as the 0 set after an unfollow, shows add-follow
        // with the button selected.
        if (item.playCount == 1) {
            followButton.setText(R.string.funny_user_cancel_follow);
            followButton.setSelected(false);
        } else if (item.playCount == 2) {
            followButton.setText(R.string.funny_user_each_follow);
            followButton.setSelected(false);
        } else {
            followButton.setText(R.string.funny_user_add_follow);
            followButton.setSelected(true);
        }
    }

    @Override
    public final void onClick(View v) {
        if (v == followButton) {
            if (!NetworkUtil.isConnected(context)) {
                ToastUtils.show(R.string.network_unavailable_check);
                return;
            }
            // Captured so the async callbacks change this item even if the holder is rebound
            // before the reply arrives.
            final VideoListItem item = user;
            // 已关注或者相互关注时，点击执行取消关注
            if (item.playCount == 1 || item.playCount == 2) {
                // coverUrl is the key passed to both API calls, to FollowCache and to the user
                // center page.
                DiscoverApi.unfollowUser(context, item.coverUrl, new JsonCallback() {
                    @Override
                    protected void onSuccess(Object result) {
                        JSONObject json = (JSONObject) result;
                        // optInt returns 0 when errno is absent, so a reply without errno counts
                        // as success.
                        int errCode = json.optInt("errno");
                        if (errCode != 0) {
                            ToastUtils.show(R.string.funny_user_cancel_follow_failed);
                            return;
                        }
                        // 删除内存中的关注
                        FollowCache.getInstance().removeFollow(item.coverUrl);
                        // Resetting to 0 makes updateFollowState show the add-follow label.
                        item.playCount = 0;
                        updateFollowState(item);
                        ToastUtils.show(R.string.funny_column_detail_cancel_follow_success);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        ToastUtils.show(R.string.funny_user_cancel_follow_failed);
                    }
                });
            } else {
                DiscoverApi.followUser(context, item.coverUrl, item.sourceName, new JsonCallback() {
                    @Override
                    protected void onSuccess(Object result) {
                        JSONObject json = (JSONObject) result;
                        int errCode = json.optInt("errno");
                        if (errCode != 0) {
                            ToastUtils.show(R.string.funny_user_add_follow_failed);
                            return;
                        }
                        // 添加内存中的关注
                        FollowCache.getInstance().addFollow(item.coverUrl);

                        JSONObject data = json.optJSONObject("data");
                        // The server's type becomes the new state; for example, a type of 2 shows
                        // each-follow. With no data object the state falls back to 1, the
                        // cancel-follow label.
                        int state = data == null ? 1 : data.optInt("type");
                        item.playCount = state;
                        updateFollowState(item);
                        ToastUtils.show(R.string.funny_column_detail_follow_success);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        ToastUtils.show(R.string.funny_user_add_follow_failed);
                    }
                });
            }
        } else if (v == itemView) {
            // Stays empty when the activity is not an IOCFragmentActivity or the current page is
            // neither fans nor follows.
            String from = "";
            Activity activity = ActivityUtils.getActivity(context);
            if (activity instanceof IOCFragmentActivity) {
                PageFragment page = ((IOCFragmentActivity) activity).getCurrentPage();
                if (page instanceof FansFragment) {
                    from = "my_fans";

                } else if (page instanceof MyFollowsFragment) {
                    from = "my_followers";
                }
            }
            // ActivityUtils may find no Activity for this context, and then the tap opens nothing.
            if (activity != null) {
                VideoUserCenterActivity.start(activity, user.coverUrl, from);
            }
        }
    }
}
