/*
 * Shows the daily sign-in screen: each resume runs loadSignInState, which checks the network and
 * the login state and then calls TranslateApi.dailyCheckIn. The parsed SignInData fills the
 * total-points view, animating the rise on a first sign-in, and sets the rule description in
 * English or Chinese. Any failure hides signLayout and shows a failed view whose retry reruns the
 * load. When the user is not logged in, LoginFragment opens with request code 1020; its result
 * either reloads or shows a login hint. The skipResumeLoad flag stops the resume that follows that
 * result from loading a second time.
 */
package com.baidu.baidutranslate.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.IOCFragment;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.data.parser.JsonResponseParser;
import com.baidu.baidutranslate.data.model.SignInData;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.baidutranslate.util.TranslateHelper;
import com.baidu.baidutranslate.widget.NumberRunView;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.http.AsyncCallback;
import com.baidu.rp.lib.util.ContextUtils;
import com.baidu.rp.lib.util.NetUtils;
import com.baidu.sapi2.SapiAccountManager;

/**
 * 签到兑换
 */
@ViewOptions(enabled = true, minWidth = R.string.sign_points_exchange)
public class SignInFragment extends IOCFragment implements View.OnClickListener {

    // 签到主界面
    private View signLayout;
    // 签到子界面，签到失败
    private RelativeLayout signFailedLayout;
    // $ID 签到规则
    private TextView ruleTitleText;
    private TextView ruleDescText;
    //$ID 边界
    private ImageView ruleBordersImage;
    // $ID 总积分滚动
    private NumberRunView pointsAnimView;
    // 登录返回后由 onActivityResult 处理，跳过下一次 onResume 的加载
    private boolean skipResumeLoad;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.fragment_sign_in);

        signLayout = getView(R.id.sign_layout);
        View enterMallButton = getView(R.id.enter_mall_btn);
        ruleTitleText = (TextView) getView(R.id.rule_title_text);
        ruleDescText = (TextView) getView(R.id.rule_desc_text);

        ruleBordersImage = (ImageView) getView(R.id.rule_borders_image);
        signFailedLayout = (RelativeLayout) getView(R.id.sign_failed_layout);
        pointsAnimView = (NumberRunView) getView(R.id.total_points_anim_view);

        // 点击监听
        enterMallButton.setOnClickListener(this);
        // Tapping the failed layout retries the load, just like the failed view's own retry.
        signFailedLayout.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The state reloads on every resume, including after returning from the mall. After a
        // login result, onActivityResult has already handled it.
        if (skipResumeLoad) {
            // Cleared here so that only the one resume right after the login result is skipped.
            skipResumeLoad = false;
            return;
        }
        loadSignInState();
    }

    /**
     * 加载签到状态
     */
    private void loadSignInState() {
        // 显示loading
        showProgressBar();

        // 检测网络
        if (!NetUtils.isNetworkAvailable(getActivity())) {
            // With no network, the failure view (which also hides the progress bar) is shown and
            // no request is made.
            showSignFailure(R.string.sign_failed_hint);
            return;
        }

        // 检测登录态
        if (!SapiAccountManager.getInstance().isLogin()) {
            // 隐藏loading
            hideProgressBar();
            // 跳转到登录
            IOCFragmentActivity.startPageForResult(getActivity(), LoginFragment.class, null, 1020);
            // The load continues from onActivityResult with request code 1020 once the login page
            // returns.
            return;
        }


        TranslateApi.dailyCheckIn(getActivity(), new AsyncCallback() {
            @Override
            public void onSuccess(int i, Object o) {
                super.onSuccess(i, o);
                String responseString = (String) o;
                // 隐藏进度
                hideProgressBar();

                SignInData signInData = JsonResponseParser.parseSignIn(responseString);
                // A response that does not parse shows the failure view instead of the sign
                // layout.
                if (signInData == null) {
                    showSignFailure(R.string.sign_failed_hint);
                    return;
                }
                // Points earned by this sign-in; stays 0 when the consecutive-day count is 0 or
                // less, so the animation would start at the total itself.
                int pointNum = 0;
                try {

                    hideProgressBar();
                    signLayout.setVisibility(View.VISIBLE);
                    signFailedLayout.setVisibility(View.GONE);
                    hideFailedView();

                    StatService.onEvent(getActivity(), "score_succeed", "点击“签到兑好礼”成功签到的次数");

                    //设置规则边距是title高度的一半
                    ruleBordersImage.setPadding(0, ContextUtils.getViewHeight(ruleTitleText) / 2, 0, 0);

                    // 数值增加：本次签到获得的积分 = 签到规则 列表 第(连续签到天数(已经签到过的))天的积分
                    // 连续签到天数
                    int continueDay = signInData.getConsecutiveDay();
                    // Day n takes entry n-1, and from the list's size onwards the last entry is
                    // used. With grades [5, 10, 15, 20], day 2 gives 10, and day 4 or day 6 gives
                    // 20. An empty list with a positive day throws, and the catch below shows the
                    // failure view.
                    if (continueDay > 0) {
                        if (continueDay < signInData.getSignGradeList().size()) {
                            pointNum = signInData.getSignGradeList().get(continueDay - 1);
                        } else {
                            pointNum = signInData.getSignGradeList().get(signInData.getSignGradeList().size() - 1);
                        }
                    }

                    // Totals below 0 show "0" and totals above 999999 show "999999+", both without
                    // animation; for example, 1000000 shows "999999+".
                    if (signInData.getTotalPoints() < 0) {
                        pointsAnimView.setText("0");
                    } else if (signInData.getTotalPoints() > 999999) {
                        pointsAnimView.setText("999999+");
                    } else {
                        // An isFirstSigned of 0 shows the total directly. Any other value runs
                        // from total - pointNum up to the total; for example, a total of 120 with
                        // 10 earned starts at 110.
                        if (signInData.getIsFirstSigned() == 0) {
                            pointsAnimView.setText(String.valueOf(signInData.getTotalPoints()));
                        } else {// 首次签到，滚动显示
                            int totalPoint = signInData.getTotalPoints();
                            pointsAnimView.setShowNum(String.valueOf(totalPoint));
                            pointsAnimView.setRunCount(pointNum);
                            pointsAnimView.setStartNum(totalPoint - pointNum);
                            pointsAnimView.startRun();
                        }
                    }

                    //设置描述
                    if ("en".equals(TranslateHelper.getSystemLangCode())) {
                        ruleDescText.setText(signInData.getSignRuleDescEn());
                    } else {
                        ruleDescText.setText(signInData.getSignRuleDescZh());
                    }
                } catch (Exception e) {

                    // Any exception while filling the views falls back to the failure view, so a
                    // half-filled layout is hidden again.
                    e.printStackTrace();
                    showSignFailure(R.string.sign_failed_hint);
                }
            }

            @Override
            public void onFailure(Throwable throwable, String responseString) {
                super.onFailure(throwable, responseString);

                // 隐藏进度
                hideProgressBar();

                // 展示失败
                showSignFailure(R.string.sign_failed_hint);
            }
        });

    }

    /**
     * 显示签到失败
     *
     * @param resId 提示文字资源
     */
    private void showSignFailure(int resId) {
        // 隐藏进度
        hideProgressBar();

        // The sign layout stays hidden until a later successful load makes it visible again.
        signLayout.setVisibility(View.GONE);

        showFailedView(resId, R.string.click_retry, () -> loadSignInState());


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.enter_mall_btn:
                ActivityDetailFragment.openWithLogin(getActivity());
                break;
            case R.id.sign_failed_layout:
                loadSignInState();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // An animation started on a first sign-in may still be running here, so it is stopped.
        pointsAnimView.stopRun();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 10001 simply reloads the sign-in state.
        if (requestCode == 10001) {
            loadSignInState();
        }

        if (requestCode == 1020) {
            // Set before reloading, because the onResume that follows this result would otherwise
            // run loadSignInState a second time.
            skipResumeLoad = true;
            if (resultCode == Activity.RESULT_OK) {
                loadSignInState();
            } else {
                // A cancelled or failed login shows the login hint with a retry; retrying checks
                // login again and reopens the login page if still needed.
                showSignFailure(R.string.sign_login_hint);
            }
        }
    }

}
