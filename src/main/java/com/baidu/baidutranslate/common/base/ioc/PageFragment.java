/*
 * Base class for fragment pages that most often run inside an IOCFragmentActivity. Nearly every
 * method checks whether the host activity is an IOCFragmentActivity and forwards the call to it:
 * top bar buttons and title, progress bar, failure view, swipe-back and returning a result. With
 * any other host, or with no host, these calls do nothing, and the getters return null. The empty
 * onTopbar*Click hooks are meant to be overridden by subclasses. Page start and end are reported
 * to the statistics service by class name, and TTS playback stops on pause unless a subclass opts
 * out.
 */
package com.baidu.baidutranslate.common.base.ioc;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.baidu.baidutranslate.common.base.PermissionBase;
import com.baidu.baidutranslate.common.util.TtsPlayer;
import com.baidu.baidutranslate.common.view.NetFailedView;
import com.baidu.mobstat.StatService;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

/**
 * 页面Fragment公共父类
 */

public class PageFragment extends PermissionBase {

    /**
     * Fragment页面开始，做数据统计
     */
    public void onPageStart(Context context) {
        // The page name is the simple name of the runtime subclass, so each page is counted on its
        // own. onPageEnd uses the same name, which lets the two calls pair up.
        StatService.onPageStart(context, getClass().getSimpleName());
    }

    /**
     * Fragment页面结束，做数据统计
     */
    public void onPageEnd(Context context) {
        StatService.onPageEnd(context, getClass().getSimpleName());
    }

    /**
     * 设置右按钮是否可用
     */
    public void setTopbarCommitEnable(boolean enable) {
        // The instanceof test is also false when getActivity() returns null, as it does for a
        // detached fragment, so this and the similar setters quietly do nothing then.
        if (getActivity() instanceof IOCFragmentActivity) {
            ((IOCFragmentActivity) getActivity()).setCommitEnabled(enable);
        }
    }

    /**
     * 设置右按钮的文字
     */
    public void setTopbarCommitTextResId(int resId) {
        if (getActivity() instanceof IOCFragmentActivity) {
            ((IOCFragmentActivity) getActivity()).setCommitText(resId);
        }
    }

    /**
     * 获取右边按钮
     */
    public ImageView getTopbarCommitBtn() {
        // This goes through the host's own commit image button, so the caller gets the real view
        // and can change it directly.
        if (getActivity() instanceof IOCFragmentActivity) {
            return ((IOCFragmentActivity) getActivity()).getCommitImageBtn();
        }
        // Callers must null-check, because null comes back both for a detached fragment and for
        // any host that is not an IOCFragmentActivity.
        return null;
    }

    /**
     * 设置Commit是否显示
     */
    public void setTopbarCommitVisibility(int visibility) {
        if (getActivity() instanceof IOCFragmentActivity) {
            ((IOCFragmentActivity) getActivity()).setCommitVisibility(visibility);
        }
    }

    /**
     * 设置关闭按钮是否显示
     */
    public void setTopbarCloseVisibility(int visibility) {
        if (getActivity() instanceof IOCFragmentActivity) {
            ((IOCFragmentActivity) getActivity()).setCloseVisibility(visibility);
        }
    }

    /**
     * 设置第二个关闭按钮是否显示
     */
    public void setTopbarSecondCloseVisibility(int visibility) {
        if (getActivity() instanceof IOCFragmentActivity) {
            ((IOCFragmentActivity) getActivity()).setCloseSecondVisibility(visibility);
        }
    }

    /**
     * 设置返回按钮是否显示
     */
    public void setTopbarBackVisibility(int visibility) {
        if (getActivity() instanceof IOCFragmentActivity) {
            ((IOCFragmentActivity) getActivity()).setBackVisibility(visibility);
        }
    }

    /**
     * 设置返回按钮文字
     */
    public void setBackText(String text) {
        if (getActivity() instanceof IOCFragmentActivity) {
            ((IOCFragmentActivity) getActivity()).setBackText(text);
        }
    }

    /**
     * This resource-id overload forwards to setBackTextResource, not to the String variant.
     */
    public void setBackText(int text) {
        if (getActivity() instanceof IOCFragmentActivity) {
            ((IOCFragmentActivity) getActivity()).setBackTextResource(text);
        }
    }

    /**
     * 设置标题文字
     */
    public void setTitleText(String title) {
        if (getActivity() instanceof IOCFragmentActivity) {
            ((IOCFragmentActivity) getActivity()).setTopbarTitle(title);
        }
    }

    /**
     * 设置标题文字
     */
    public void setTitleText(int contentId) {
        if (getActivity() instanceof IOCFragmentActivity) {
            ((IOCFragmentActivity) getActivity()).setTitleResource(contentId);
        }
    }

    /**
     * The visibility value, such as View.GONE, applies to the whole title bar, not to one button.
     */
    public void setTopBarVisibility(int visibility) {
        if (getActivity() instanceof IOCFragmentActivity) {
            ((IOCFragmentActivity) getActivity()).setTitlebarVisibility(visibility);
        }
    }

    /**
     * 设置右按钮文本颜色
     *
     * @param colorResourceId 颜色的资源id
     */
    public void setCommitTextColor(int colorResourceId) {
        if (getActivity() instanceof IOCFragmentActivity) {
            ((IOCFragmentActivity) getActivity()).setCommitTextColor(colorResourceId);
        }
    }

    /**
     * 左键返回事件.子页面重写
     */
    public void onTopbarBackClick() {

    }

    /**
     * 右键确定事件.子页面重写
     */
    public void onTopbarCommitClick() {

    }

    /**
     * 标题事件.子页面重写
     */
    public void onTopbarTitleClick() {

    }

    /**
     * 关闭事件.子页面重写
     */
    public void onTopbarCloseClick() {

    }

    /**
     * 顶部右侧的第二个关闭页面事件
     */
    public void onTopbarSecondCloseClick() {

    }

    /**
     * 退出activity
     */
    @Override
    public void finish() {
        // The else branch calls finish() on getActivity() directly, so without this check a
        // detached fragment would throw a NullPointerException.
        if (getActivity() == null) {
            return;
        }

        // An IOCFragmentActivity host closes through its own transition, and any other activity
        // gets a plain finish().
        if (getActivity() instanceof IOCFragmentActivity) {
            ((IOCFragmentActivity) getActivity()).finishWithTransition();
        } else {
            getActivity().finish();
        }
    }

    /**
     * 设置返回值
     */
    public void setResult(int resultCode, Intent data) {
        // Only an IOCFragmentActivity host receives the result code and Intent. With any other
        // host they are dropped.
        if (getActivity() instanceof IOCFragmentActivity) {
            ((IOCFragmentActivity) getActivity()).finishFragmentWithResult(resultCode, data);
        }
    }

    /**
     * 显示进度条
     */
    public void showProgressBar() {
        if (getActivity() instanceof IOCFragmentActivity) {
            ((IOCFragmentActivity) getActivity()).showProgress();
        }
    }

    /**
     * 隐藏进度条
     */
    public void hideProgressBar() {
        if (getActivity() instanceof IOCFragmentActivity) {
            ((IOCFragmentActivity) getActivity()).hideProgress();
        }
    }

    /**
     * 显示网络失败页面
     *
     * @param failedTitle 文字描述标题
     * @param btnText     按钮文字
     * @param listener    按钮点击事件
     */
    public void showFailedView(int failedTitle, int btnText, NetFailedView.RetryListener listener) {
        // This delegates with a null custom content view, so the failure page shows only the title
        // and the button.
        showFailedView(failedTitle, btnText, null, listener);
    }

    /**
     * 显示网络失败页面
     *
     * @param failedTitle   文字描述标题
     * @param btnText       按钮文字
     * @param customContent 自定义内容部分
     * @param listener      按钮点击事件
     */
    public void showFailedView(int failedTitle, int btnText, View customContent, NetFailedView.RetryListener listener) {
        if (getActivity() instanceof IOCFragmentActivity) {
            ((IOCFragmentActivity) getActivity()).showFailedView(failedTitle, btnText, customContent, listener);
        }
    }

    /**
     * 隐藏网络失败页面
     */
    public void hideFailedView() {
        if (getActivity() instanceof IOCFragmentActivity) {
            ((IOCFragmentActivity) getActivity()).hideFailedView();
        }
    }

    /**
     * 获取侧滑控件
     */
    public SwipeBackLayout getSwipeBackLayout() {
        // The activity is read once, so the type check and the cast use the same instance.
        FragmentActivity activity = getActivity();
        if (activity instanceof IOCFragmentActivity) {
            return ((IOCFragmentActivity) activity).getSwipeBackLayout();
        }

        return null;
    }

    /**
     * 是否设置侧滑
     *
     * @param enable true表示打开侧滑
     */
    public void setSwipeBackEnable(boolean enable) {
        FragmentActivity activity = getActivity();
        if (activity instanceof IOCFragmentActivity) {
            ((IOCFragmentActivity) activity).setSwipeGestureEnabled(enable);
        }
    }

    @Override
    public void onPause() {
        // TTS is stopped before super.onPause(). A page that must keep speaking in the background
        // overrides needStopTTSWhenPause to return false.
        if (needStopTTSWhenPause()) {
            TtsPlayer.getInstance(getContext()).stop();
        }
        super.onPause();
    }

    /**
     * 退到后台时是否停止TTS，在onPause回调中调用TtsPlayer.getInstance(getContext()).stop()之前调用该方法判断是否要停止
     *
     * @return true，停止
     */
    public boolean needStopTTSWhenPause() {
        // The default is true, so every page stops TTS on pause unless a subclass overrides this.
        return true;
    }

}
