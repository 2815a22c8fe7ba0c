/*
 * Reports page views to StatService and hands top-bar, progress, failure-view, swipe-back, result
 * and finish requests to the host activity. Each forwarding method acts only when the host is an
 * IOCFragmentActivity; under any other host, or when detached, setters do nothing and getters
 * return null, while finish falls back to the activity's own finish. The empty onTopbar click
 * methods are hooks for subclasses to override. On pause it stops text-to-speech playback unless a
 * subclass opts out through needStopTTSWhenPause.
 */
package com.baidu.baidutranslate.common.base.ioc;

import android.content.Context;
import android.content.Intent;
import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.baidu.baidutranslate.common.util.TtsPlayer;
import com.baidu.baidutranslate.common.view.NetFailedView;
import com.baidu.mobstat.StatService;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

public class IOCFragment extends PageFragment {

    /**
     * 页面统计start
     */
    public void onPageStart(Context context) {
        // getClass() yields the runtime subclass, so each concrete page is reported under its own
        // simple name, and onPageEnd uses the same name to close that page.
        StatService.onPageStart(context, getClass().getSimpleName());
    }

    /**
     * 页面统计end
     */
    public void onPageEnd(Context context) {
        StatService.onPageEnd(context, getClass().getSimpleName());
    }

    /**
     * 设置是否可以提交
     *
     * @param enable true 可以提交
     *               false 不可提交
     */
    public void setTopbarCommitEnable(boolean enable) {
        // Every forwarding method here follows this pattern: instanceof is false for a null
        // activity, so a detached fragment or a non-IOC host drops the call silently.
        if (getActivity() instanceof IOCFragmentActivity) {
            ((IOCFragmentActivity) getActivity()).setCommitEnabled(enable);
        }
    }

    /**
     * 设置提交文本
     */
    public void setTopbarCommitTextResId(int resId) {
        if (getActivity() instanceof IOCFragmentActivity) {
            ((IOCFragmentActivity) getActivity()).setCommitText(resId);
        }
    }

    /**
     * 获取提交按钮
     */
    public ImageView getTopbarCommitBtn() {
        // Callers must handle null, which comes back whenever the host is not an
        // IOCFragmentActivity or the fragment is detached.
        if (getActivity() instanceof IOCFragmentActivity) {
            return ((IOCFragmentActivity) getActivity()).getCommitImageBtn();
        }

        return null;
    }

    /**
     * 设置提交按钮可见
     */
    public void setTopbarCommitVisibility(int visibility) {
        if (getActivity() instanceof IOCFragmentActivity) {
            ((IOCFragmentActivity) getActivity()).setCommitVisibility(visibility);
        }
    }

    /**
     * 设置关闭按钮可见
     */
    public void setTopbarCloseVisibility(int visibility) {
        if (getActivity() instanceof IOCFragmentActivity) {
            ((IOCFragmentActivity) getActivity()).setCloseVisibility(visibility);
        }
    }

    /**
     * 设置二级关闭按钮可见
     */
    public void setTopbarSecondCloseVisibility(int visibility) {
        if (getActivity() instanceof IOCFragmentActivity) {
            ((IOCFragmentActivity) getActivity()).setCloseSecondVisibility(visibility);
        }
    }

    /**
     * 设置返回按钮可见
     */
    public void setTopbarBackVisibility(int visibility) {
        if (getActivity() instanceof IOCFragmentActivity) {
            ((IOCFragmentActivity) getActivity()).setBackVisibility(visibility);
        }
    }

    /**
     * 返回按钮点击事件
     */
    public void onTopbarBackClick() {
    }

    /**
     * 关闭按钮点击事件
     */
    public void onTopbarCloseClick() {
    }

    /**
     * 二级关闭按钮点击事件
     */
    public void onTopbarSecondCloseClick() {
    }

    /**
     * 提交按钮点击事件
     */
    public void onTopbarCommitClick() {
    }

    /**
     * topbar标题回调
     */
    public void onTopbarTitleClick() {
    }

    /**
     * 设置返回键文本
     */
    public void setBackText(String text) {
        if (getActivity() instanceof IOCFragmentActivity) {
            ((IOCFragmentActivity) getActivity()).setBackText(text);
        }
    }

    /**
     * 设置返回键文本
     */
    public void setBackText(int resId) {
        // The int overloads treat the value as a resource id and reach the host's resource-based
        // setters, separate from the String versions.
        if (getActivity() instanceof IOCFragmentActivity) {
            ((IOCFragmentActivity) getActivity()).setBackTextResource(resId);
        }
    }

    /**
     * 设置页面标题
     */
    public void setTitleText(String text) {
        if (getActivity() instanceof IOCFragmentActivity) {
            ((IOCFragmentActivity) getActivity()).setTopbarTitle((CharSequence) text);
        }
    }

    /**
     * 设置页面标题
     */
    public void setTitleText(int resId) {
        if (getActivity() instanceof IOCFragmentActivity) {
            ((IOCFragmentActivity) getActivity()).setTitleResource(resId);
        }
    }

    /**
     * 设置topbar可见性
     */
    public void setTopBarVisibility(int visibility) {
        if (getActivity() instanceof IOCFragmentActivity) {
            ((IOCFragmentActivity) getActivity()).setTitlebarVisibility(visibility);
        }
    }

    /**
     * 设置右侧文字颜色
     */
    public void setCommitTextColor(int color) {
        if (getActivity() instanceof IOCFragmentActivity) {
            ((IOCFragmentActivity) getActivity()).setCommitTextColor(color);
        }
    }

    /**
     * 关闭界面
     */
    @Override
    public void finish() {
        // Without an activity there is nothing to finish, so the call is a no-op.
        if (getActivity() == null) {
            return;
        }

        // An IOC host finishes with its page transition. Any other host finishes plainly.
        if (getActivity() instanceof IOCFragmentActivity) {
            ((IOCFragmentActivity) getActivity()).finishWithTransition();
        } else {
            // A host that is not an IOCFragmentActivity is closed with the plain Activity finish,
            // without the host transition.
            getActivity().finish();
        }
    }

    /**
     * 返回结果，类似 {@link android.app.Activity#setResult(int, Intent)}
     */
    public void setResult(int resultCode, Intent data) {
        // Unlike the Activity method it mirrors, this passes the code and data to the host's
        // finishFragmentWithResult; under any other host nothing is delivered.
        if (getActivity() instanceof IOCFragmentActivity) {
            ((IOCFragmentActivity) getActivity()).finishFragmentWithResult(resultCode, data);
        }
    }

    /**
     * 显示进度框
     */
    public void showProgressBar() {
        if (getActivity() instanceof IOCFragmentActivity) {
            ((IOCFragmentActivity) getActivity()).showProgress();
        }
    }

    /**
     * 隐藏进度框
     */
    public void hideProgressBar() {
        if (getActivity() instanceof IOCFragmentActivity) {
            ((IOCFragmentActivity) getActivity()).hideProgress();
        }
    }

    /**
     * @param oneWord 第一排文字
     * @param twoWord 第二排文字
     */
    public void showFailedView(int oneWord, int twoWord, NetFailedView.RetryListener l) {
        // The short form passes no custom footer and forwards to the four-argument version.
        showFailedView(oneWord, twoWord, null, l);
    }

    /**
     * @param oneWord     第一排文字
     * @param twoWord     第二排文字
     * @param customFoot  自定义脚部
     * @param retryLisner 点击回调
     */
    public void showFailedView(int oneWord, int twoWord, View customFoot, NetFailedView.RetryListener retryLisner) {
        if (getActivity() instanceof IOCFragmentActivity) {
            ((IOCFragmentActivity) getActivity()).showFailedView(oneWord, twoWord, customFoot, retryLisner);
        }
    }

    /**
     * 隐藏failedview
     */
    public void hideFailedView() {
        if (getActivity() instanceof IOCFragmentActivity) {
            ((IOCFragmentActivity) getActivity()).hideFailedView();
        }
    }

    /**
     * 获取SwipeBackLayout
     */
    public SwipeBackLayout getSwipeBackLayout() {
        // The activity is read once into a local so the type check and the cast use the same
        // reference.
        FragmentActivity activity = getActivity();
        if (activity instanceof IOCFragmentActivity) {
            return ((IOCFragmentActivity) activity).getSwipeBackLayout();
        }
        return null;
    }

    /**
     * 设置边滑回退可用
     */
    public void setSwipeBackEnable(boolean enable) {
        FragmentActivity activity = getActivity();
        if (activity instanceof IOCFragmentActivity) {
            ((IOCFragmentActivity) activity).setSwipeGestureEnabled(enable);
        }
    }

    @Override
    public void onPause() {
        // Playback is stopped before the superclass pause runs, on every pause, unless
        // needStopTTSWhenPause is overridden to return false.
        if (needStopTTSWhenPause()) {
            TtsPlayer.getInstance(getContext()).stop();
        }
        super.onPause();
    }

    /**
     * 当前Fragment是否需要在onPause时停止TTS，默认时需要的
     */
    public boolean needStopTTSWhenPause() {
        // Subclasses return false here to keep speech playing while the page is paused.
        return true;
    }
}
