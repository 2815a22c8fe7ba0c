/*
 * Drives the author overlay on a video item. bindData resets it to a collapsed state, show slides
 * the root view toward the right screen edge and fades in the follow area, and hide slides it back
 * and sets the follow icon from the cached follow state. Both show and hide reuse one lazily
 * created AnimatorSet, cancelling any running set and swapping its listener before starting. When
 * show's set ends, hideRunnable is posted to collapse the overlay after 8 seconds, and
 * cancelScheduledHide removes it. Taps on the add or follow icon run a network check, then a login
 * check, then the follow request that updates FollowCache and the icon; tapping the name opens the
 * author page.
 */
package com.baidu.baidutranslate.discover.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.baidutranslate.common.data.VideoCommonData;
import com.baidu.baidutranslate.discover.R;
import com.baidu.baidutranslate.discover.activity.VideoUserCenterActivity;
import com.baidu.baidutranslate.discover.utils.DiscoverApi;
import com.baidu.baidutranslate.discover.utils.FollowCache;
import com.baidu.baidutranslate.login.LoginManager;
import com.baidu.baidutranslate.login.LoginResultListener;
import com.baidu.baidutranslate.common.util.ActivityUtils;
import com.baidu.rp.lib.net.JsonCallback;
import com.baidu.rp.lib.base.BaseApplication;
import com.baidu.rp.lib.util.DisplayUtils;
import com.baidu.rp.lib.util.NetworkUtils;
import com.baidu.rp.lib.util.ThreadUtils;
import com.baidu.rp.lib.widget.ToastUtils;
import com.baidu.sapi2.SapiAccountManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 作者信息浮层，统一管理展开、收起动画
 */
public final class FollowAnimator implements View.OnClickListener {

    private VideoCommonData videoData;//视频数据Model

    /**
     * Gates show. Only bindData sets it back to true and hide leaves it unchanged, so after one
     * show, further show calls do nothing until the next bindData.
     */
    protected boolean collapsed = true;//处于收起状态

    private View rootView;//自身内容布局
    private ImageView userIconView;//用户头像
    private TextView userNameView;//用户名容器
    private ImageView addView;//添加图标容器
    private ImageView followStatusView;//关注状态图标容器
    private View followLayout;//关注包含部分布局，用于统一动画
    private DisplayImageOptions imageOptions;//图片加载Option

    /**
     * Shared by show and hide. Each call cancels a running set and replaces its listener before
     * starting, so only the listener for the latest direction runs afterwards.
     */
    private AnimatorSet animatorSet;//展开、收起动画集合

    /**
     * If rootView is null, every view lookup is skipped and all view fields stay null; each method
     * null-checks the views it touches.
     */
    public FollowAnimator(View rootView) {
        if(null != rootView) {
            this.rootView = rootView;
            userIconView = (ImageView) rootView.findViewById(R.id.iv_user_icon);
            userNameView = (TextView) rootView.findViewById(R.id.tv_user_name);
            addView = (ImageView) rootView.findViewById(R.id.iv_add);
            followStatusView = (ImageView) rootView.findViewById(R.id.iv_user_follow_status);
            followLayout = rootView.findViewById(R.id.linear_follow);
        }

        if(null != addView) {
            addView.setOnClickListener(this);
        }

        if(null != followStatusView) {
            followStatusView.setOnClickListener(this);
        }

        if(null != userNameView) {
            userNameView.setOnClickListener(this);
        }

        // The options cache portraits in memory and on disk, and show the default portrait while
        // loading, on failure and for an empty URI.
        if(null == imageOptions) {
            imageOptions = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(true)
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
     * 展开动画监听器
     */
    private Animator.AnimatorListener showAnimationListener = new AnimatorListenerAdapter() {

        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            /*8秒后未做处理自动隐藏弹框*/
            ThreadUtils.postDelayed(hideRunnable, 8000);
        }
    };

    /**
     * 收起动画监听器
     */
    private Animator.AnimatorListener hideAnimationListener = new AnimatorListenerAdapter() {

        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);

        }
    };

    /**
     * 设置Model作者UI数据
     *
     * @param data 视频数据Model
     */
    public void bindData(VideoCommonData data) {
        // Resets the overlay to its collapsed layout for the new item; it also sets collapsed to
        // true, which is what re-enables show.
        this.videoData = data;
        /*用户头像*/
        if(null != userIconView) {
              // With no data an empty URI is passed, so the placeholder from imageOptions is
              // shown.
              ImageLoader.getInstance().displayImage(null != videoData ? videoData.userPic : "", userIconView, imageOptions);
        }

        /*用户名*/
        if(null != userNameView) {
            userNameView.setText(null != videoData ? videoData.userName : "");
            // The name stays hidden but keeps its space until show makes it visible.
            userNameView.setVisibility(View.INVISIBLE);
        }

        /*关注状态*/
        if(null != followStatusView) {
            /*默认显示未关注图标，再根据缓存的关注状态决定是否显示*/
            followStatusView.setImageResource(R.drawable.discover_video_follow);
            // A followed author's icon is GONE, so neither show nor hide can make it visible
            // again.
            boolean isFollow = FollowCache.getInstance().isFollowedVideo(videoData);
            followStatusView.setVisibility(isFollow ? View.GONE : View.VISIBLE);
            followStatusView.setAlpha(1.0f);//关注状态图标完全不透明
        }

        /*收起状态UI*/
        if(null != rootView) {
            rootView.setVisibility(View.VISIBLE);
            // The collapsed resting offset of 3dp to the left, the same value hide animates back
            // to.
            rootView.setTranslationX(-DisplayUtils.dpToPx(3));
        }

        if(null != addView) {
            addView.setVisibility(View.INVISIBLE);
        }

        if(null != followLayout) {
            // The follow area stays fully transparent until show fades it in.
            followLayout.setAlpha(0f);
        }

        collapsed = true;
    }

    /*取消隐藏弹框延迟*/
    public void cancelScheduledHide () {
        // Removes both pending tasks, so neither the 8-second collapse nor the 1-second icon hide
        // runs afterwards.
        ThreadUtils.remove(hideFollowStatusRunnable);
        ThreadUtils.remove(hideRunnable);
    }

    /*展开作者框，执行位移动画*/
    public void show () {
        if(collapsed) {
            collapsed = false;
            /*展开文字UI，以计算结束位移动画坐标*/
            if(userNameView != null) {
                userNameView.setVisibility(View.VISIBLE);
            }

            if(addView != null) {
                addView.setVisibility(View.VISIBLE);
            }

            List<Animator> animatorList = new ArrayList<>();
            /*根布局向右位移动画*/
            if(rootView != null) {
                int right = rootView.getRight();
                int screenWidth = DisplayUtils.getScreenWidth();
                float startValue = rootView.getTranslationX();
                // The translation that puts the root's right edge on the screen's right edge. For
                // example, a screen 1080 px wide with getRight at 700 gives an end value of 380.
                // getRight does not include translation, so the current offset does not change the
                // target.
                float endValue = screenWidth - right;
                ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(rootView, "translationX", startValue,
                        endValue);
                translationXAnimator.setDuration(500);
                animatorList.add(translationXAnimator);
            }

            /*关注状态图标渐变动画*/
            if(followStatusView != null) {
                float startValue = followStatusView.getAlpha();
                float endValue = 0.0f;
                ObjectAnimator followStatusAnimator = ObjectAnimator.ofFloat(followStatusView, "alpha", startValue,
                        endValue);
                // The icon fades out in 100 ms and the follow area fades in over 300 ms, while the
                // slide runs for 500 ms. The set, and therefore the 8-second timer, ends when the
                // slide finishes.
                followStatusAnimator.setDuration(100);
                animatorList.add(followStatusAnimator);
            }

            /*关注包含图标部分渐变动画*/
            if(followLayout != null) {
                float startValue = followLayout.getAlpha();
                float endValue = 1.0f;
                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(followLayout, "alpha", startValue,
                        endValue);
                alphaAnimator.setDuration(300);
                animatorList.add(alphaAnimator);
            }

            /*同时执行展开和渐变动画*/
            if(null == animatorSet) {
                animatorSet = new AnimatorSet();
            }

            // Stops a hide still in flight before the set is refilled, so two sets never animate
            // the same properties at once.
            if(animatorSet.isRunning()) {
                animatorSet.cancel();
            }

            animatorSet.removeAllListeners();
            animatorSet.playTogether(animatorList);
            animatorSet.addListener(showAnimationListener);
            animatorSet.start();
        }
    }

    public void refreshFollowStatus() {
        // Acts only when the cache reports a change. It clears that flag first, so later calls do
        // nothing until the next change.
        if(FollowCache.getInstance().isChanged() && null != followStatusView) {
            FollowCache.getInstance().resetChanged();
            boolean isFollow = FollowCache.getInstance().isFollowedVideo(videoData);
            // Applies the same icon reset as bindData without touching position, the name or the
            // collapsed flag.
            followStatusView.setImageResource(R.drawable.discover_video_follow);
            followStatusView.setVisibility(isFollow ? View.GONE : View.VISIBLE);
            followStatusView.setAlpha(1.0f);//关注状态图标完全不透明
        }
    }

    /*收起作者框，执行位移动画*/
    public void hide () {
        /************************** 合并位移和关注状态图标渐变动画，收起状态保存不变 ******************************/
        List<Animator> animatorList = new ArrayList<>();
        if(rootView != null) {
            float startValue = rootView.getTranslationX();
            // Matches the resting offset set in bindData.
            float endValue = -DisplayUtils.dpToPx(3);//收起根布局动画位移动画坐标
            ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(rootView, "translationX", startValue,
                    endValue);
            translationXAnimator.setDuration(500);
            animatorList.add(translationXAnimator);
        }

        boolean isFollow = FollowCache.getInstance().isFollowedVideo(videoData);
        if(followStatusView != null) {
            float startValue = followStatusView.getAlpha();
            // A followed author's icon fades to transparent, otherwise it returns to opaque. After
            // a follow from the add icon, followUser caches the follow before calling hide, so
            // isFollow is true here and the icon fades out.
            float endValue = isFollow ? 0.0f : 1.0f;
            ObjectAnimator followStatusAnimator = ObjectAnimator.ofFloat(followStatusView, "alpha", startValue,
                    endValue);
            followStatusAnimator.setDuration(100);
            animatorList.add(followStatusAnimator);
        }

        if(followLayout != null) {
            float startValue = followLayout.getAlpha();
            float endValue = 0.0f;
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(followLayout, "alpha", startValue,
                    endValue);
            alphaAnimator.setDuration(300);
            animatorList.add(alphaAnimator);
        }

        if(null == animatorSet) {
            animatorSet = new AnimatorSet();
        }

        if(animatorSet.isRunning()) {
            animatorSet.cancel();
        }

        animatorSet.removeAllListeners();
        animatorSet.playTogether(animatorList);
        animatorSet.addListener(hideAnimationListener);
        animatorSet.start();
    }

    @Override
    public void onClick(View view) {
        // The add icon and the follow icon share one flow; the tapped view is passed on so
        // followUser can choose how to finish.
        if(view == addView) {
            /*展开+按键*/
            onFollowClick(view);
        } else if(view == followStatusView) {
            /*关注按键*/
            onFollowClick(view);
        } else if(view == userNameView) {
            /*跳转作者页面*/
            String uuid = videoData == null ? "" : videoData.uuid;
            // If no Activity can be found from the view, the tap does nothing.
            Activity activity = ActivityUtils.getActivity(userNameView);
            if (activity != null) {
                VideoUserCenterActivity.start(activity, uuid, "videos_play");
            }
        }
    }

    private void onFollowClick(final View view) {
        //判断网络连接情况
        if (!NetworkUtils.isNetworkAvailable(view.getContext())) {
            ToastUtils.show(R.string.network_instability);
            return;
        }
        //判断是否登录
        if (!SapiAccountManager.getInstance().isLogin()) {
            // The follow runs only after a finished login. A cancelled login drops the request.
            LoginManager.getInstance().login(view.getContext(), new LoginResultListener() {
                @Override
                public void onLoginFinished() {
                    //登录成功，下一步关注该视频作者
                    followUser(view);
                }

                @Override
                public void onLoginCancelled() {
                    // do nothing
                }
            });
        } else {
            //已经登录，下一步关注该视频作者
            followUser(view);
        }
    }

    //处理关注
    private void followUser(final View view) {
        // With no bound data, the network-instability message is shown and no request is made.
        if(null == videoData) {
            ToastUtils.show(R.string.network_instability);
            return;
        }

        // Fixes the item at tap time, so the callback updates the author that was tapped even if
        // bindData binds a new item before the reply.
        final VideoCommonData data = videoData;
        DiscoverApi.followUser(BaseApplication.getInstance(), data.uuid, data.userName, new JsonCallback() {
            @Override
            protected void onSuccess(Object object) {
                JSONObject jsonObject = (JSONObject) object;
                super.onSuccess(jsonObject);
                int errno = jsonObject.optInt("errno");
                // errno 0 and 2110 both take the success path: the author is cached as followed
                // and the icon switches to the followed image.
                if (errno == 0 || errno == 2110) {
                    FollowCache.getInstance().addFollow(data.uuid);
                    if(null != followStatusView) {
                        followStatusView.setImageResource(
                                R.drawable.discover_video_followed);
                    }
                    // A tap on the add icon means the overlay is expanded, so it collapses at
                    // once. A tap on the follow icon keeps the followed image for 1 second before
                    // hiding it.
                    if(view == addView) {
                        /*若从展开状态变为以关注状态，则立即收起浮层*/
                        hide();
                    } else {
                        ThreadUtils.postDelayed(hideFollowStatusRunnable, 1000);
                    }
                    ToastUtils.show(R.string.funny_column_detail_follow_success);

                } else if (errno == 2111) {
                    if(null != data) {
                        data.isFollow = 1;
                        FollowCache.getInstance().addFollow(data.uuid);
                    }

                    if(null != followStatusView) {
                        followStatusView.setVisibility(View.GONE);
                    }

                    ToastUtils.show(R.string.funny_follow_myself);

                } else {
                    // Any other errno leaves the cache and icon unchanged.
                    ToastUtils.show(R.string.funny_user_add_follow_failed);
                }
            }

            @Override
            protected void onFailure(Throwable error) {
                super.onFailure(error);
                // A transport failure shows the same failure message as an unknown errno.
                ToastUtils.show(R.string.funny_user_add_follow_failed);
            }
        });
    }

    /*自动收起作者框的延迟任务*/
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // Collapses only while the root view is still visible.
            if (null != rootView && rootView.getVisibility() == View.VISIBLE) {
                hide();
            }
        }
    };

    /*关注成功后延迟隐藏关注状态图标*/
    private Runnable hideFollowStatusRunnable = new Runnable() {
        @Override
        public void run() {
            // Removes the icon after the 1-second followed image, so a followed author's icon
            // stays hidden, as bindData would show it.
            if(null != followStatusView) {
                followStatusView.setVisibility(View.GONE);
            }
        }
    };
}
