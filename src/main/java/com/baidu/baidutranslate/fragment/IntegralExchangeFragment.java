/*
 * Shows the user's daily check-in result. On each resume it checks network and login, sends the
 * check-in request, then fills in the total points, the rule text and the check-in layout, or
 * shows a retry view on any failure. Login goes through LoginFragment with request code 1020.
 * onActivityResult then either reloads or shows a login hint, setting a flag so the resume that
 * follows does not open the login page again.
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
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.data.model.SignInData;
import com.baidu.baidutranslate.data.parser.JsonResponseParser;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.baidutranslate.util.TranslateHelper;
import com.baidu.baidutranslate.widget.NumberRunView;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.util.ViewUtils;
import com.baidu.sapi2.SapiAccountManager;

/**
 * 积分兑换
 *
 */
@ViewOptions(enabled = true, minWidth = R.string.sign_points_exchange)
public class IntegralExchangeFragment extends PageFragment implements View.OnClickListener {

    private View signLayout;

    // 累计积分
    private NumberRunView pointsView;

    // 签到规则
    private TextView ruleTitleText;
    private TextView ruleDescText;
    private ImageView ruleBordersImage;

    private RelativeLayout signFailedLayout;

    /**
     * Set only when login was cancelled. onActivityResult runs before onResume, so without this
     * flag the resume would call loadSignInStatus, find no login and open the login page again in
     * a loop.
     */
    private boolean skipNextResumeLoad;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_sign_in);

        signLayout = getView(R.id.sign_layout);
        // 进入积分商城
        View enterStoreBtn = getView(R.id.enter_mall_btn);

        ruleTitleText = (TextView) getView(R.id.rule_title_text);
        ruleDescText = (TextView) getView(R.id.rule_desc_text);
        ruleBordersImage = (ImageView) getView(R.id.rule_borders_image);
        signFailedLayout = (RelativeLayout) getView(R.id.sign_failed_layout);
        pointsView = (NumberRunView) getView(R.id.total_points_anim_view);
        enterStoreBtn.setOnClickListener(this);
        signFailedLayout.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (skipNextResumeLoad) {
            skipNextResumeLoad = false;
            return;
        }
        loadSignInStatus();
    }

    /**
     * Runs on onResume (except right after a cancelled login), so coming back from the login page
     * or any other page sends the check-in request again. The network check comes before the login check, so an offline user
     * sees the retry hint instead of the login page.
     */
    private void loadSignInStatus() {
        showProgressBar();
        // 判断网络连接
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            showErrorHint(R.string.sign_failed_hint);
            return;
        }
        // 判断登陆状态，若未登陆则进入登陆页
        if (!SapiAccountManager.getInstance().isLogin()) {
            hideProgressBar();
            IOCFragmentActivity.startPageForResult(getActivity(), LoginFragment.class, null, 1020);
            return;
        }

        TranslateApi.dailyCheckIn(getActivity(), new SimpleCallback() {
            @Override
            public void onSuccess(int errorNo, Object data) {
                super.onSuccess(errorNo, data);
                hideProgressBar();
                SignInData signInData = JsonResponseParser.parseSignIn((String) data);
                // A null parse result is treated like a request failure and shows the retry hint.
                if (signInData == null) {
                    showErrorHint(R.string.sign_failed_hint);
                    return;
                }
                
                try {
                    // 签到成功
                    hideProgressBar();
                    signLayout.setVisibility(View.VISIBLE);
                    signFailedLayout.setVisibility(View.GONE);
                    hideFailedView();
                    StatService.onEvent(getActivity(), "score_succeed","点击“签到兑好礼”成功签到的次数");
                    // 签到规则边框图片上移
                    ruleBordersImage.setPadding(0, ViewUtils.measureHeight(ruleTitleText) / 2, 0, 0);
                    // 本次签到获得积分
                    int signPoints = 0;
                    // Points for this check-in come from the grade list, indexed by consecutive
                    // days. With a 7-entry list, day 3 reads index 2, and day 7 is not below 7 so
                    // it reads the last entry, index 6. Day 0 or less keeps 0 points.
                    int consecutiveDay = signInData.getConsecutiveDay();
                    if (consecutiveDay > 0) {
                        if (consecutiveDay < signInData.getSignGradeList().size()) {
                            signPoints = signInData.getSignGradeList().get(consecutiveDay - 1);
                        } else {
                            signPoints = signInData.getSignGradeList().get(signInData.getSignGradeList().size()-1);
                        }
                    }
                    // Checked in order: a negative total shows 0, above 999999 shows "999999+", a
                    // first-signed flag of 0 shows the plain number, and anything else animates.
                    if (signInData.getTotalPoints() < 0) {
                        pointsView.setText("0");

                    } else if (signInData.getTotalPoints() > 999999) {
                        pointsView.setText("999999+");

                    } else if (signInData.getIsFirstSigned() == 0) {
                        // 更新累计积分
                        pointsView.setText(String.valueOf(signInData.getTotalPoints()));

                    } else {
                        // 设置积分动画
                        int totalPoints = signInData.getTotalPoints();
                        // The counter counts up from the total before this check-in. For example,
                        // a total of 120 with 10 points earned starts at 110 and runs 10 to show
                        // 120.
                        pointsView.setShowNum(String.valueOf(totalPoints));
                        pointsView.setRunCount(signPoints);
                        pointsView.setStartNum(totalPoints - signPoints);
                        pointsView.startRun();
                    }

                    // An English system language gets the English rule text; every other language
                    // gets the Chinese one.
                    if ("en".equals(TranslateHelper.getSystemLangCode())) {
                        ruleDescText.setText(signInData.getSignRuleDescEn());
                    } else {
                        ruleDescText.setText(signInData.getSignRuleDescZh());
                    }

                } catch (Exception e) {
                    // Any exception while filling the views, such as reading the last entry of an
                    // empty grade list, replaces the layout with the retry hint.
                    e.printStackTrace();
                    showErrorHint(R.string.sign_failed_hint);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                hideProgressBar();
                showErrorHint(R.string.sign_failed_hint);
            }
        });
    }

    /**
     * 签到出错，显示重试
     */
    private void showErrorHint(int hintResId) {
        hideProgressBar();
        signLayout.setVisibility(View.GONE);
        // The retry button reruns the whole load, including the network and login checks.
        showFailedView(hintResId, R.string.click_retry, () -> loadSignInStatus());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.enter_mall_btn:
                ActivityDetailFragment.openWithLogin(getActivity());
                break;
            case R.id.sign_failed_layout:
                // Tapping the failed-state layout also reruns the full load.
                loadSignInStatus();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        pointsView.release();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10001 also reloads the check-in status, independent of the result code.
        if (requestCode == 10001) {
            loadSignInStatus();
        }
        if (requestCode == 1020) {
            if (resultCode == Activity.RESULT_OK) {
                // 登录成功
                loadSignInStatus();
            } else {
                // The flag is set before the hint is shown, so the onResume that follows leaves
                // the hint in place.
                skipNextResumeLoad = true;
                showErrorHint(R.string.sign_login_hint);
            }
        }
    }
}
