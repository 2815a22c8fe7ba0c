/*
 * Fills a user's profile header (avatar, name, verification badge, like, fan and follow counts,
 * signature and video counts) inside a given root view, and handles taps on those views. loadUser
 * fetches the profile for the id given to the constructor, stores it in user and fills each view
 * that was found. isSelf is read from that stored profile. It decides whether the follow button
 * edits one's own profile or follows and unfollows, and whether taps on the counts and signature
 * open lists or editors. Follow state is read from and written to the shared FollowCache instance,
 * and the button and fan count are redrawn after each follow request. The signature's unfold link
 * is set by a check posted to run after layout, and release removes that check if it is still
 * pending.
 */
package com.baidu.baidutranslate.discover.widget;

import android.app.Activity;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.baidu.baidutranslate.common.base.ioc.PageNavigator;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.provider.IModuleRouterService;
import com.baidu.baidutranslate.common.util.ActivityUtils;
import com.baidu.baidutranslate.common.util.StatLogger;
import com.baidu.baidutranslate.discover.R;
import com.baidu.baidutranslate.discover.data.model.UserProfile;
import com.baidu.baidutranslate.discover.fragment.FansFragment;
import com.baidu.baidutranslate.discover.fragment.MyFollowsFragment;
import com.baidu.baidutranslate.discover.utils.DiscoverApi;
import com.baidu.baidutranslate.discover.utils.FollowCache;
import com.baidu.baidutranslate.discover.utils.VideoUtils;
import com.baidu.baidutranslate.login.LoginManager;
import com.baidu.baidutranslate.login.LoginResultListener;
import com.baidu.rp.lib.base.BaseApplication;
import com.baidu.rp.lib.net.JsonCallback;
import com.baidu.rp.lib.util.HandlerUtils;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.widget.ToastUtils;
import com.baidu.sapi2.SapiAccountManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import org.json.JSONObject;

/**
 * Wraps an existing view tree rather than being a view. Each view lookup and use is null-checked,
 * so a layout that lacks one of these ids just skips that part.
 */
public final class UserHeaderView {

    // 关注按钮用户行为的回调
    public interface RefreshCallback {
        // 关注时发现对方就是本人
        void onFollowChanged();
    }

    View itemView;
    private String userId;
    /**
     * Stays null until the first successful load. isSelf, the follow logic and the tap handlers
     * depend on it. A later failed load leaves it in place, so data already shown is not cleared.
     */
    UserProfile user;
    /**
     * Built once in the constructor. Loading, failure and empty-URI states all show the default
     * portrait, which the fallback path uses by passing an empty URI.
     */
    DisplayImageOptions options;
    /**
     * Told when a follow request shows that the viewed profile belongs to the viewer.
     */
    private RefreshCallback callback;
    ImageView avatarView;
    TextView nameView;
    TextView authInfoView;
    TextView likesCountView;
    TextView fansCountView;
    /**
     * Acts as the follow toggle on other users' pages and as the edit-profile button on the
     * viewer's own page.
     */
    TextView followButton;
    TextView followersCountView;
    TextView infoView;
    private TextView unfoldView;
    private TextView passedCountView;
    private TextView totalCountView;
    /**
     * These three hold the last values given to setVideoCounts, each clamped at zero. loadUser
     * passes them back in once isSelf is known, so only the total view's visibility changes.
     */
    int totalCount;
    int passedCount;
    int extraCount;
    private View likesDescView;
    private View fansDescView;
    private View followersDescView;

    /**
     * The views are looked up only when the root view is non-null. Otherwise every view field
     * stays null and all later updates are skipped. One shared listener is attached to every
     * tappable view.
     */
    public UserHeaderView(View view, String id) {
        itemView = view;
        userId = id;

        if (itemView != null) {
            avatarView = itemView.findViewById(R.id.iv_user_icon);
            nameView = itemView.findViewById(R.id.tv_user_name);
            authInfoView = itemView.findViewById(R.id.tv_user_auth_info);
            followButton = itemView.findViewById(R.id.tv_user_to_follow);
            likesCountView = itemView.findViewById(R.id.tv_likes_count);
            likesDescView = itemView.findViewById(R.id.tv_likes_desc);
            fansCountView = itemView.findViewById(R.id.tv_fans_count);
            fansDescView = itemView.findViewById(R.id.tv_fans_desc);
            followersCountView = itemView.findViewById(R.id.tv_followers_count);
            followersDescView = itemView.findViewById(R.id.tv_followers_desc);
            infoView = itemView.findViewById(R.id.tv_user_info);
            unfoldView = itemView.findViewById(R.id.tv_unfold);
            passedCountView = itemView.findViewById(R.id.tv_videos_passed_count);
            totalCountView = itemView.findViewById(R.id.tv_videos_total_count);
        }
        if (fansCountView != null) {
            fansCountView.setOnClickListener(clickListener);
        }
        if (fansDescView != null) {
            fansDescView.setOnClickListener(clickListener);
        }
        if (followersCountView != null) {
            followersCountView.setOnClickListener(clickListener);
        }
        if (followersDescView != null) {
            followersDescView.setOnClickListener(clickListener);
        }
        if (followButton != null) {
            followButton.setOnClickListener(clickListener);
        }
        if (unfoldView != null) {
            unfoldView.setOnClickListener(clickListener);
            // Hidden at first. Only unfoldChecker shows it, once the signature layout shows the
            // text is cut off.
            unfoldView.setVisibility(View.GONE);
        }
        if (totalCountView != null) {
            totalCountView.setOnClickListener(clickListener);
        }
        if (infoView != null) {
            infoView.setOnClickListener(clickListener);
        }

        // IN_SAMPLE_POWER_OF_2 decodes the image down-sampled by a power of two, and both memory
        // and disk caching are on.
        if (options == null) {
            options = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(false)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .showImageOnFail(R.drawable.settings_default_portrait)
                    .showImageOnLoading(R.drawable.settings_default_portrait)
                    .showImageForEmptyUri(R.drawable.settings_default_portrait)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .build();
        }
    }

    /**
     * 更新“关注”按钮的状态
     */
    final void updateFollowButton() {
        // Picks the label in three steps. Own page gives the edit-info text, a followed user gives
        // the followed text, and any other case gives the follow text. Before any profile loads,
        // the cache is asked about an empty uuid.
        if (followButton != null) {
            String uuid = user == null ? "" : user.uuid;
            boolean followed = FollowCache.getInstance().isFollowedUser(uuid);
            int strId = isSelf() ? R.string.discover_video_edit_user_info :
                        followed ? R.string.discover_video_user_followed :
                        R.string.discover_video_user_to_follow;
            followButton.setText(strId);
            // Selected only when following someone else, so the own-page edit button is never
            // drawn as selected.
            followButton.setSelected(!isSelf() && followed);
            followButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示个性签名，如果是本人，处理缺省文案
     */
    final void showSignature(String signature, boolean checkUnfold) {
        // Own page: the signature is always visible, and a default text replaces an empty one so
        // the owner has something to tap and edit. Other users: an empty signature hides the view.
        if (infoView != null) {
            infoView.setVisibility(View.VISIBLE);
            if (isSelf()) {
                if (TextUtils.isEmpty(signature)) {
                    signature = infoView.getResources().
                            getString(R.string.discover_video_default_desc);
                }
                infoView.setText(signature);
            } else {
                infoView.setText(signature);
                infoView.setVisibility(TextUtils.isEmpty(signature) ?
                        View.GONE : View.VISIBLE);
            }
            if (checkUnfold) {
                // Posted instead of run at once because getLayout for the new text is not ready
                // until a later layout pass. When checkUnfold is false, the unfold link keeps its
                // current state.
                HandlerUtils.post(unfoldChecker);
            }
        }
    }

    /**
     * 设置视频数量
     */
    public void setVideoCounts(boolean isSelf, int total, int passed, int tobeChecked) {
        // Negative inputs are clamped, for example total -3 becomes 0, so the formatted strings
        // never show negative counts.
        totalCount = Math.max(0, total);
        passedCount = Math.max(0, passed);
        extraCount = Math.max(0, tobeChecked);
        if (passedCountView != null) {
            passedCountView.setVisibility(View.VISIBLE);
            String content = passedCountView.getResources().getString(
                    R.string.discover_video_passed_count, passedCount);
            passedCountView.setText(content);
        }
        if (totalCountView != null) {
            // The passed count is always shown. The total and pending counts show only on the
            // viewer's own page, which also limits the tap that opens the video list to that page.
            totalCountView.setVisibility(isSelf ? View.VISIBLE : View.GONE);
            String content = totalCountView.getResources().getString(
                    R.string.discover_video_total_count, totalCount, extraCount);
            totalCountView.setText(content);
        }
    }

    /**
     * 关注回调
     */
    public void setCallback(RefreshCallback callback) {
        this.callback = callback;
    }

    /**
     * 收到基础模块的消息，需要刷新的项
     */
    public void onUserEvent(ApiResponse resp) {
        // A null response gives an empty event and empty signature, so nothing happens. Only the
        // signature-modified event with a non-empty extra_details string acts.
        String event = resp == null ? "" : resp.getKey();
        JSONObject data = resp == null ? null : resp.getData();
        String signature = data == null ? "" :
                data.optString("extra_details", "");
        if ("my_signature_modified".equals(event) && !TextUtils.isEmpty(signature)) {
            if (user != null) {
                // Kept in the profile so a later tap on the signature opens the editor with the
                // new text.
                user.detail = signature;
            }
            showSignature(signature, true);
        }
    }

    /**
     * Needs a loaded profile. The button is disabled before the request and re-enabled in
     * onFinish, which blocks repeat taps while a request is in flight. Whether to follow or
     * unfollow comes from FollowCache, not from user.followState.
     */
    final void toggleFollow() {
        if (user == null || followButton == null) {
            ToastUtils.show(R.string.network_instability);
            return;
        }
        // 更新按钮状态
        followButton.setEnabled(false);
        if (FollowCache.getInstance().isFollowedUser(user.uuid)) {
            // 点击时为关注，需要取消
            DiscoverApi.unfollowUser(BaseApplication.getInstance(), user.uuid,
                    new JsonCallback() {
                        @Override
                        protected void onSuccess(Object obj) {
                            // The response object is cast to JSONObject before its errno is read.
                            JSONObject data = (JSONObject) obj;
                            super.onSuccess(data);
                            int errno = data.optInt("errno");
                            if (errno == 0) {
                                FollowCache.getInstance().removeFollow(user.uuid);
                                user.followState = 0;
                                updateFollowButton();
                                if (!isSelf()) {
                                    // The stored count can go below zero, but the shown value is
                                    // clamped. For example, fans 0 is stored as -1 and shown as 0.
                                    // The viewer's own page never changes its fan count here.
                                    user.fans -= 1;
                                    if (fansCountView != null) {
                                        fansCountView.setText(VideoUtils.formatCount(Math.max(0L, user.fans)));
                                    }
                                }
                                ToastUtils.show(
                                    R.string.funny_column_detail_cancel_follow_success);
                            } else {
                                ToastUtils.show(R.string.funny_user_cancel_follow_failed);
                            }
                        }

                        @Override
                        protected void onFailure(Throwable throwable) {
                            super.onFailure(throwable);
                            ToastUtils.show(R.string.funny_user_cancel_follow_failed);
                        }

                        @Override
                        protected void onFinish() {
                            super.onFinish();
                            // Re-enables the button that toggleFollow disabled before sending the
                            // request.
                            if (followButton != null) {
                                followButton.setEnabled(true);
                            }
                        }
                    });
        } else {
            // 点击时为可关注，需要添加关注
            DiscoverApi.followUser(BaseApplication.getInstance(), user.uuid, user.userName,
                    new JsonCallback() {
                        @Override
                        protected void onSuccess(Object obj) {
                            JSONObject data = (JSONObject) obj;
                            super.onSuccess(data);
                            int errno = data.optInt("errno");
                            // Errno 2110 is handled like success, so the cache and button still
                            // show the user as followed. The fan count rises only for errno 0, so
                            // an earlier follow is not counted twice.
                            if (errno == 0 || errno == 2110) {
                                // 关注 或 已经关注过
                                if (user != null) {
                                    FollowCache.getInstance().addFollow(user.uuid);
                                    user.followState = 1;
                                    if (!isSelf() && errno == 0) {
                                        user.fans += 1;
                                        if (fansCountView != null) {
                                            fansCountView.setText(VideoUtils.formatCount(Math.max(0L, user.fans)));
                                        }
                                    }
                                }
                                updateFollowButton();
                                ToastUtils.show(
                                    R.string.funny_column_detail_follow_success);
                            } else if (errno == 2111) {
                                // 关注的是本人
                                if (user != null) {
                                    // The server reports that the target is the viewer. The
                                    // profile is marked as self, and the signature is redrawn with
                                    // own-page rules, so an empty one gets the default text. The
                                    // callback lets the owner refresh. updateFollowButton then
                                    // switches the label to edit-info.
                                    user.currentState = 1;
                                    user.followState = 1;
                                    showSignature(user.detail, false);
                                    FollowCache.getInstance().addFollow(user.uuid);
                                    if (callback != null) {
                                        callback.onFollowChanged();
                                    }
                                }
                                updateFollowButton();
                                ToastUtils.show(R.string.funny_follow_myself);
                            } else {
                                ToastUtils.show(R.string.funny_user_add_follow_failed);
                            }
                        }

                        @Override
                        protected void onFailure(Throwable throwable) {
                            super.onFailure(throwable);
                            ToastUtils.show(R.string.funny_user_add_follow_failed);
                        }

                        @Override
                        protected void onFinish() {
                            super.onFinish();
                            if (followButton != null) {
                                followButton.setEnabled(true);
                            }
                        }
                    });
        }
    }

    /**
     * 是否是本人的主页
     */
    public boolean isSelf() {
        // Own page when the loaded profile's currentState is 1. It is false before any profile
        // loads.
        return user != null && user.currentState == 1;
    }

    /**
     * One listener for all tappable views. It picks the action by comparing the tapped view with
     * the stored fields.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == fansCountView || v == fansDescView) {
                // 跳转到粉丝列表
                if (itemView != null && isSelf()) {
                    FansFragment.start(itemView.getContext());
                }
            } else if (v == followersCountView || v == followersDescView) {
                // 跳转到关注列表
                if (itemView !=null && isSelf()) {
                    MyFollowsFragment.start(itemView.getContext());
                }
            } else if (v == followButton) {
                // 关注（需要登录）
                if (!NetworkUtil.isNetworkAvailable(BaseApplication.getInstance())
                        || user == null || itemView == null) {
                    ToastUtils.show(R.string.network_instability);
                    return;
                }
                if (isSelf()) {
                    StatLogger.logEvent("video_edit", "[小视频]个人主页，点击编辑资料的次数");
                    Activity activity = ActivityUtils.getActivity(itemView);
                    com.alibaba.android.arouter.launcher.ARouter.getInstance();
                    IModuleRouterService routerService =
                            com.alibaba.android.arouter.launcher.ARouter.getInstance().navigation(IModuleRouterService.class);
                    if (routerService != null && activity != null) {
                        // Goes through the router service. If the service or the hosting activity
                        // cannot be found, the tap does nothing.
                        routerService.routeModule(activity,
                                "/function/user_page", null);
                    }
                    return;
                }
                StatLogger.logEvent("video_page", "[小视频]个人主页，点击关注的次数");
                // A logged-out viewer must log in first. toggleFollow runs only when login
                // finishes, and cancelling drops the tap.
                if (!SapiAccountManager.getInstance().isLogin()) {
                    LoginManager.getInstance().login(itemView.getContext(), new LoginResultListener() {
                        @Override
                        public void onLoginFinished() {
                            toggleFollow();
                        }

                        @Override
                        public void onLoginCancelled() {
                        }
                    });
                } else {
                    toggleFollow();
                }
            } else if (v == totalCountView) {
               // 跳转到自己的视频列表
                PageNavigator.navigate(v.getContext(), "/my_video/home", null);
            } else if (v == unfoldView) {
                // 展开个性签名的全部内容
                if (infoView != null) {
                    // Raising the line limit to 100 lets the whole signature show. The link is
                    // then hidden so it cannot be tapped again.
                    infoView.setMaxLines(100);
                }
                if (unfoldView != null) {
                    unfoldView.setVisibility(View.GONE);
                }
            } else if (v == infoView) {
                // 编辑个性签名
                if (isSelf()) {
                    StatLogger.logEvent("video_edit_sign", "[小视频]个人主页，点击签名进入编辑签名的次数");
                    Bundle bundle = new Bundle();
                    // isSelf being true means user is non-null, so reading detail here cannot hit
                    // a null profile.
                    bundle.putString("content", user.detail);
                    // Opened with a request code, so the edit result goes back to the activity
                    // found from itemView.
                    PageNavigator.navigate(ActivityUtils.getActivity(itemView),
                            "/mine/info_edit", bundle, 1002);
                }
            }
        }
    };

    /**
     * Reads the signature's laid-out text. The link shows when the last visible line was cut with
     * an ellipsis. For example, a four-line text capped at two lines ellipsizes line two, so the
     * link appears. A null layout or zero lines leaves the link as it was.
     */
    private Runnable unfoldChecker = new Runnable() {
        @Override
        public void run() {
            if (infoView == null || unfoldView == null) {
                return;
            }
            Layout layout = infoView.getLayout();
            if (layout != null) {
                int lineCount = layout.getLineCount();
                if (lineCount > 0) {
                    // 最后一行被省略时显示“展开”
                    if (layout.getEllipsisCount(lineCount - 1) > 0) {
                        unfoldView.setVisibility(View.VISIBLE);
                    } else {
                        unfoldView.setVisibility(View.GONE);
                    }
                }
            }
        }
    };

    /**
     * Removes an unfold check that is still queued, so it does not touch the views after the owner
     * is done with the header.
     */
    public void release () {
        HandlerUtils.removeCallbacks(unfoldChecker);
    }

    /**
     * Each call sends a new request. A success replaces the stored profile as a whole, so fields
     * from an earlier profile do not carry over.
     */
    public void loadUser() {
        // 获取用户信息
        DiscoverApi.getVideoUser(BaseApplication.getInstance(), userId, new JsonCallback() {
            @Override
            protected void onSuccess(Object obj) {
                JSONObject data = (JSONObject) obj;
                super.onSuccess(data);
                if (data.optInt("errno") == 0) {
                    // 头像
                    UserProfile profile = new UserProfile(data.optJSONObject("data"));
                    user = profile;
                    // Seeds FollowCache from the fetched profile, which updateFollowButton and
                    // toggleFollow then read.
                    FollowCache.getInstance().cacheFollowed(user);
                    if (avatarView != null) {
                        avatarView.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(user.userPic,
                                avatarView, options);
                    }
                    // 用户名称
                    if (nameView != null) {
                        nameView.setVisibility(View.VISIBLE);
                        nameView.setText(user.userName);
                    }
                    // 认证信息
                    if (authInfoView != null) {
                        // A vipType of 0 means no badge. The text and icon are still set, but the
                        // view is hidden.
                        boolean isAuth = profile.vipType != 0;
                        authInfoView.setVisibility(isAuth ? View.VISIBLE : View.GONE);
                        authInfoView.setText(profile.vipDetail);
                        int drawableId = VideoUtils.getAuthIcon(profile.vipType);
                        authInfoView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                drawableId, 0, 0, 0);
                        // Without a badge, the name is centred vertically between the avatar's top
                        // and bottom (bias 0.5) by cloning, editing and re-applying the root's
                        // constraints. This needs the root itself to be a ConstraintLayout.
                        if (!isAuth && itemView instanceof ConstraintLayout) {
                            // 非认证用户调整名称的约束
                            ConstraintSet set = new ConstraintSet();
                            set.clone((ConstraintLayout) itemView);
                            set.centerVertically(R.id.tv_user_name, R.id.iv_user_icon, ConstraintSet.TOP, 0, R.id.iv_user_icon, ConstraintSet.BOTTOM, 0, 0.5f);
                            set.applyTo((ConstraintLayout) itemView);
                        }
                    }
                    // 获赞数量
                    if (likesCountView != null) {
                        likesCountView.setVisibility(View.VISIBLE);
                        likesCountView.setText(VideoUtils.formatCount(profile.likes));
                    }
                    // 粉丝数量
                    if (fansCountView != null) {
                        fansCountView.setVisibility(View.VISIBLE);
                        fansCountView.setText(VideoUtils.formatCount(profile.fans));
                    }
                    // 关注数量
                    if (followersCountView != null) {
                        followersCountView.setVisibility(View.VISIBLE);
                        followersCountView.setText(VideoUtils.formatCount(profile.follows));
                    }
                    // 个性签名
                    showSignature(profile.detail, true);
                    // 视频数量
                    setVideoCounts(isSelf(), totalCount, passedCount, extraCount);
                    updateFollowButton();
                } else {
                    // Runs only when no profile has loaded yet. The avatar gets the placeholder
                    // through an empty URI, and the other views become INVISIBLE, which keeps
                    // their layout space. If a profile was already shown, it stays.
                    if (user == null) {
                        // 若本地没有任何缓存则填充默认值，展示缺省数据
                        if (avatarView != null) {
                            ImageLoader.getInstance().displayImage("",
                                    avatarView, options);
                        }
                        if (nameView != null) {
                            nameView.setVisibility(View.INVISIBLE);
                        }
                        if (authInfoView != null) {
                            authInfoView.setVisibility(View.INVISIBLE);
                        }
                        if (likesCountView != null) {
                            likesCountView.setVisibility(View.INVISIBLE);
                        }
                        if (fansCountView != null) {
                            fansCountView.setVisibility(View.INVISIBLE);
                        }
                        if (followersCountView != null) {
                            followersCountView.setVisibility(View.INVISIBLE);
                        }
                        if (infoView != null) {
                            infoView.setVisibility(View.INVISIBLE);
                        }
                        // Also resets the stored counts to zero and hides the total view.
                        setVideoCounts(false, 0, 0, 0);
                        if (followButton != null) {
                            followButton.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }

            @Override
            protected void onFailure(Throwable throwable) {
                super.onFailure(throwable);
                // A transport failure takes the same fallback as an error response. It blanks the
                // header only when no profile has loaded yet.
                if (user == null) {
                    // 若本地没有任何缓存则填充默认值，展示缺省数据
                    if (avatarView != null) {
                        ImageLoader.getInstance().displayImage("", avatarView, options);
                    }
                    if (nameView != null) {
                        nameView.setVisibility(View.INVISIBLE);
                    }
                    if (authInfoView != null) {
                        authInfoView.setVisibility(View.INVISIBLE);
                    }
                    if (likesCountView != null) {
                        likesCountView.setVisibility(View.INVISIBLE);
                    }
                    if (fansCountView != null) {
                        fansCountView.setVisibility(View.INVISIBLE);
                    }
                    if (followersCountView != null) {
                        followersCountView.setVisibility(View.INVISIBLE);
                    }
                    if (infoView != null) {
                        infoView.setVisibility(View.INVISIBLE);
                    }
                    setVideoCounts(false, 0, 0, 0);
                    if (followButton != null) {
                        followButton.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }
}
