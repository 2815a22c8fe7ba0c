/*
 * Base class for fragments whose page chrome (top bar, progress bar, failure view, swipe-back) and
 * closing are handled by the host activity. Most methods act only when the host is an
 * IOCFragmentActivity and otherwise do nothing. The exceptions are getTopbarCommitBtn, which then
 * returns null, and finish, which falls back to a plain Activity.finish(). The class also reports
 * page start and end to StatService under the runtime subclass's simple name, stops TTS playback
 * on pause unless a subclass opts out, and provides empty top-bar click hooks for subclasses to
 * override.
 */
package com.baidu.baidutranslate.fragment;

import android.content.Context;
import android.content.Intent;
import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.baidu.baidutranslate.activity.IOCFragmentActivity;
import com.baidu.baidutranslate.common.base.BasePermissionFragment;
import com.baidu.baidutranslate.common.util.TranslatePlayer;
import com.baidu.baidutranslate.common.view.NetFailedView;
import com.baidu.mobstat.StatService;

public class IOCFragment extends BasePermissionFragment {

    /**
     * getClass() is the runtime subclass, so each page is tracked under its own name without
     * overriding this; onPageEnd must use the same name for the pair to match.
     */
    public void onPageStart(Context context) {
        StatService.onPageStart(context, getClass().getSimpleName());
    }

    public void onPageEnd(Context context) {
        StatService.onPageEnd(context, getClass().getSimpleName());
    }

    /**
     * 设置标题栏确定按钮是否开启
     * @param enabled 是否开启：true：开启，false：不开启
     */
    public void setTopbarCommitEnable(boolean enabled) {
        // A detached fragment has a null activity, and instanceof is then false, so the call is
        // skipped instead of throwing.
        if (getActivity() instanceof IOCFragmentActivity) {
            ((IOCFragmentActivity) getActivity()).setCommitEnabled(enabled);
        }
    }

    public void setTopbarCommitTextResId(int resId) {
        if (getActivity() instanceof IOCFragmentActivity) {
            ((IOCFragmentActivity) getActivity()).setCommitText(resId);
        }
    }

    public ImageView getTopbarCommitBtn() {
        if (getActivity() instanceof IOCFragmentActivity) {
            // Callers must handle null, which comes back when there is no host or the host is of
            // another type.
            return ((IOCFragmentActivity) getActivity()).getCommitImageBtn();
        }
        return null;
    }

    public void setTopbarCommitVisibility(int visiblity) {
        if (getActivity() instanceof IOCFragmentActivity) {
            ((IOCFragmentActivity) getActivity()).setCommitVisibility(visiblity);
        }
    }

    public void setTopbarCloseVisibility(int visibility) {
        if (getActivity() instanceof IOCFragmentActivity) {
            ((IOCFragmentActivity) getActivity()).setCloseVisibility(visibility);
        }
    }

    public void setTopbarSecondCloseVisibility(int visibility) {
        if (getActivity() instanceof IOCFragmentActivity) {
            ((IOCFragmentActivity) getActivity()).setSecondCloseVisibility(visibility);
        }
    }

    public void setTopbarBackVisibility(int visibility) {
        if (getActivity() instanceof IOCFragmentActivity) {
            ((IOCFragmentActivity) getActivity()).setBackVisibility(visibility);
        }
    }

    public void setBackText(String backText) {
        if (getActivity() instanceof IOCFragmentActivity) {
            ((IOCFragmentActivity) getActivity()).setBackText(backText);
        }
    }

    public void setBackText(int backResId) {
        if (getActivity() instanceof IOCFragmentActivity) {
            ((IOCFragmentActivity) getActivity()).setBackTextRes(backResId);
        }
    }

    public void setTitleText(String titleText) {
        if (getActivity() instanceof IOCFragmentActivity) {
            ((IOCFragmentActivity) getActivity()).setTitleText(titleText);
        }
    }

    public void setTitleText(int resId) {
        if (getActivity() instanceof IOCFragmentActivity) {
            ((IOCFragmentActivity) getActivity()).setTitleRes(resId);
        }
    }

    public void setTopBarVisibility(int visibility) {
        if (getActivity() instanceof IOCFragmentActivity) {
            ((IOCFragmentActivity) getActivity()).setTitleLayoutVisibility(visibility);
        }
    }

    public void setCommitTextColor(int commitTextColor) {
        if (getActivity() instanceof IOCFragmentActivity) {
            ((IOCFragmentActivity) getActivity()).setCommitTextColor(commitTextColor);
        }
    }

    /**
     * 关闭界面
     */
    @Override
    public void finish() {
        // This guard protects the else branch, which calls finish() on the activity directly;
        // instanceof alone would not cover that branch.
        if (getActivity() == null) {
            return;
        }
        // An IOCFragmentActivity host closes with its own animation; any other activity closes
        // with the standard finish.
        if (getActivity() instanceof IOCFragmentActivity) {
            ((IOCFragmentActivity) getActivity()).finishWithAnimation();
        } else {
            getActivity().finish();
        }
    }

    /**
     * The host receives both the code and the data through finishWithResult; on any other host the
     * result is dropped and nothing closes.
     */
    public void setResult(int resultCode, Intent data) {
        if (getActivity() instanceof IOCFragmentActivity) {
            ((IOCFragmentActivity) getActivity()).finishWithResult(resultCode, data);
        }
    }

    public void showProgressBar() {
        if (getActivity() instanceof IOCFragmentActivity) {
            ((IOCFragmentActivity) getActivity()).showProgress();
        }
    }

    public void hideProgressBar() {
        if (getActivity() instanceof IOCFragmentActivity) {
            ((IOCFragmentActivity) getActivity()).hideProgress();
        }
    }

    public void showFailedView(int actionResId, int messageResId, NetFailedView.RetryListener listener) {
        // Passes a null action view, so the host gets only the two resource ids and the listener.
        showFailedView(actionResId, messageResId, null, listener);
    }

    public void showFailedView(int actionResId, int messageResId, View actionView, NetFailedView.RetryListener listener) {
        if (getActivity() instanceof IOCFragmentActivity) {
            ((IOCFragmentActivity) getActivity()).showFailedView(actionResId, messageResId, actionView, listener);
        }
    }

    public void hideFailedView() {
        if (getActivity() instanceof IOCFragmentActivity) {
            ((IOCFragmentActivity) getActivity()).hideFailedView();
        }
    }

    /**
     * 设置是否允许右滑关闭
     * @param enabled 是否允许
     */
    public void setSwipeBackEnable(boolean enabled) {
        // Reading the activity once means the check and the cast see the same instance.
        FragmentActivity activity = getActivity();
        if (activity instanceof IOCFragmentActivity) {
            ((IOCFragmentActivity)activity).setSwipeBackEnabled(enabled);
        }
    }

    /**
     * These hooks are no-ops by default; a subclass overrides only the clicks it needs.
     */
    public void onTopbarBackClick() {}

    public void onTopbarCloseClick() {}

    public void onTopbarSecondCloseClick() {}

    public void onTopbarCommitClick() {}

    public void onTopbarTitleClick() {}

    @Override
    public void onPause() {
        // TTS is stopped before super.onPause(), using the still-attached activity to build the
        // player.
        if (needStopTTSWhenPause()) {
            new TranslatePlayer(getActivity()).stopPlaybackAndNotify(true);
        }
        super.onPause();
    }

    /**
     * Fragment在Pause的时候是否停止TTS
     * @return true:停止
     */
    public boolean needStopTTSWhenPause() {
        // The default is true, so every page stops TTS on pause unless it overrides this to return
        // false.
        return true;
    }

    /**
     * Whether the host's content view keeps clear of the system bars (the host turns it on);
     * pages that lay their own views under the status bar turn it off.
     */
    public void setFitSystemWindows(boolean fit) {
        // With no activity the lookup yields null, and the method quietly does nothing.
        android.view.ViewGroup contentParent = getActivity() == null ? null
                : (android.view.ViewGroup) getActivity().findViewById(android.R.id.content);
        // Only the first child of the window's content frame is changed; an empty frame, where no
        // content view is set yet, is left alone.
        if (contentParent != null && contentParent.getChildCount() > 0) {
            contentParent.getChildAt(0).setFitsSystemWindows(fit);
        }
    }
}
