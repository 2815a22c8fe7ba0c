/*
 * Shows the detail page for one offline language package: a tab pager of its info, and a bottom
 * bar that holds either the purchase expiry time or a buy button for the first sub-product. start
 * puts the package and a renewal flag into the extras. onLoadData reads them, may refetch the
 * package list to fill in missing sub-products, and then calls refreshView. A buy click either
 * creates an order through the shared purchaser, whose success callback returns the package to the
 * caller and closes the page, or opens login with request code 1020, whose OK result runs
 * refreshView again.
 */
package com.baidu.baidutranslate.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.data.model.OffLineData;
import com.baidu.baidutranslate.data.model.OffLineDataList;
import com.baidu.baidutranslate.data.model.OfflineSubData;
import com.baidu.baidutranslate.data.parser.OfflineDataParser;
import com.baidu.baidutranslate.favorite.adapter.OfflineDetailPagerAdapter;
import com.baidu.baidutranslate.offline.OfflineBuyDialog;
import com.baidu.baidutranslate.offline.OfflineOrderCreator;
import com.baidu.baidutranslate.util.OfflineDataUtil;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.baidutranslate.widget.PagerSlidingTabStrip;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.widget.ToastUtils;
import com.baidu.sapi2.SapiAccountManager;

import java.util.List;
import java.util.Map;

@ViewOptions(enabled = true, minWidth = R.string.settings_download_offline_package)
public class OfflineDetailFragment extends PageFragment {

    private PagerSlidingTabStrip tabStrip;
    private LinearLayout priceLayout;
    private LinearLayout purchasedLayout;
    private TextView expirationTimeText;
    private View bottomLayout;
    private ViewPager viewPager;
    private OffLineData offlineData;
    private OfflineDetailPagerAdapter adapter;
    /**
     * Set from the "is_renewal" extra; when true, the buy button is shown even if the paid state
     * is "1".
     */
    private boolean isRenewal;

    /**
     * Created once in onCreate and reused; refreshView sets a new pay callback on it each time it
     * reaches the buy branch.
     */
    private OfflineOrderCreator purchaser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_offline_detail);
        // Must exist before refreshView runs, because refreshView calls setCallback on it.
        purchaser = new OfflineOrderCreator(getActivity());

        viewPager = (ViewPager) findViewById(R.id.offline_detail_viewpager);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.offline_detail_tabs);
        priceLayout = (LinearLayout) findViewById(R.id.offline_detail_price_layout);
        purchasedLayout = (LinearLayout) findViewById(R.id.offline_detail_purchased_layout);
        expirationTimeText = (TextView) findViewById(R.id.offline_detail_expiration_time);
        bottomLayout = findViewById(R.id.bottom_layout);
        tabStrip.setSelectedTabTextColor(getResources().getColor(R.color.black));
    }

    @Override
    public void onLoadData(Bundle data) {
        super.onLoadData(data);

        // The "data" extra is required: offlineData is dereferenced in the condition below without
        // a null check.
        offlineData = data.getParcelable("data");
        isRenewal = data.getBoolean("is_renewal", false);

        //有网络且没有子产品数据时，重新拉取离线包数据
        if (NetworkUtil.isNetworkAvailable(getActivity()) && offlineData.getSubprod() == null) {

            // On success, the entry in the fetched list whose language matches replaces
            // offlineData; on failure, the passed-in entry is kept. Either way the view is
            // refreshed.
            TranslateApi.checkOfflineUpdate(getActivity(), new SimpleCallback() {
                @Override
                public void onSuccess(int code, Object result) {
                    String data = (String) result;
                    Map<String, OffLineDataList> offlineDataMap = OfflineDataParser
                            .parseOfflineData(getActivity(), data);
                    if (offlineDataMap != null){
                        // Only the "pro" list is searched; if no language matches, offlineData
                        // stays as it was passed in.
                        List<OffLineData> offlineDataList = offlineDataMap.get("pro").getList();
                        if (offlineDataList != null){
                            for (int i = 0;i < offlineDataList.size();i++){
                                if (offlineDataList.get(i).getLang().equals(offlineData.getLang())){
                                    offlineData = offlineDataList.get(i);
                                    break;
                                }
                            }
                        }
                    }
                    // The callback can arrive after the page has closed, so views and resources
                    // are only touched while the fragment is still attached.
                    if (getActivity() != null && OfflineDetailFragment.this.isAdded()){
                        refreshView();
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    if (getActivity() != null && OfflineDetailFragment.this.isAdded()){
                        refreshView();
                    }
                }
            });
        } else {
            if (getActivity() != null && OfflineDetailFragment.this.isAdded()){
                refreshView();
            }
        }
    }

    /**
     * Can run more than once (after loading and again after login). The adapter and the pager's
     * adapter are set only the first time, while the tab listener and the bottom bar are rebuilt
     * on every call.
     */
    private void refreshView(){
        // With no network, a 5000 ms toast naming the package tells the user it cannot be bought,
        // and the page title is set to the package title.
        if (offlineData != null && !NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtils.show(getString(R.string.offline_purchase_no_network_hint,
                    offlineData.getTitle()), 5000);
            setTitleText(offlineData.getTitle());
        }

        if (adapter == null) {
            adapter = new OfflineDetailPagerAdapter(getFragmentManager(), getActivity(),
                    offlineData);
        }
        if (viewPager.getAdapter() == null){
            viewPager.setAdapter(adapter);
        }
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // The event label ends with the title of the selected tab, so each tab is counted
                // separately.
                StatService.onEvent(getActivity(),
                        "click_offlinedetailpage",
                        "[离线包]单击详情页里面" + adapter.getPageTitle(position));
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // An empty language is passed when offlineData is null, so the paid-state lookup still
        // gets a non-null key.
        String isPaid = OfflineDataUtil.getPaidState(getActivity(),
                offlineData == null ? "" : offlineData.getLang());

        // There are three cases. No network hides the whole bottom bar. Paid state "1" without
        // renewal shows the expiry time. Anything else, unpaid or renewal, shows the buy button.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            //没网不能购买
            bottomLayout.setVisibility(View.GONE);
        }else if (isPaid.equals("1") && !isRenewal) {
            //已购买
            priceLayout.setVisibility(View.GONE);
            purchasedLayout.setVisibility(View.VISIBLE);

            String lang = offlineData == null ? "" : offlineData.getLang();
            expirationTimeText.setText(getActivity().getResources().getString(R.string.expiration_time,
                    OfflineDataUtil.formatTime(OfflineDataUtil.getExpireTime(getActivity(), lang))));
        } else {
            priceLayout.setVisibility(View.VISIBLE);
            purchasedLayout.setVisibility(View.GONE);

            // The callback is set before the early return below, so the purchaser has one even
            // when no button is built.
            purchaser.setCallback(new OfflineBuyDialog.PayCallback() {
                @Override
                public void onPaySuccess() {
                    // Returns the package under "data" to the caller, which started this page with
                    // request code 2000.
                    Intent intent = new Intent();
                    intent.putExtra("data", offlineData);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });

            // With no sub-products, no button is built, and the price layout keeps whatever
            // children it already had.
            if (offlineData == null || offlineData.getSubprod() == null
                    || offlineData.getSubprod().size() <= 0) {
                return;
            }

            // Clearing first stops a second button from being added when refreshView runs again
            // after login.
            priceLayout.removeAllViews();
            // Only the first sub-product gets a button; any later ones are ignored here.
            View priceButton = createBuyButton((OfflineSubData) offlineData.getSubprod().get(0));
            priceLayout.addView(priceButton);
        }
    }

    /**
     * 创建购买按钮
     */
    private View createBuyButton(final OfflineSubData subData){
        LinearLayout payLayout = new LinearLayout(getActivity());
        payLayout.setBackgroundColor(getResources().getColor(R.color.offline_detail_buy_button_color));
        // Width 0 with weight 1 makes the button fill the spare row width, with a 2 px margin on
        // each side.
        LayoutParams param = new LayoutParams(
                0, LayoutParams.MATCH_PARENT, 1);
        param.setMargins(2, 0, 2, 0);
        payLayout.setLayoutParams(param);
        payLayout.setGravity(Gravity.CENTER);
        payLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams paramWrapWrap = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // A logged-in user sees three texts with the struck-through price in the middle. A
        // logged-out user sees a single prompt.
        if (SapiAccountManager.getInstance().isLogin()){
            TextView startText = new TextView(getActivity());
            startText.setText(R.string.offerline_pay_pre_login);
            startText.setTextSize(16);
            startText.setTextColor(Color.WHITE);
            startText.setLayoutParams(paramWrapWrap);
            payLayout.addView(startText);

            TextView checkPriceText = new TextView(getActivity());
            // The price string is parsed and integer-divided by 100, so "1800" shows "￥18" and
            // "1850" also shows "￥18". A non-numeric price throws NumberFormatException.
            checkPriceText.setText("￥" + Integer.parseInt(subData.getPrice()) / 100);
            checkPriceText.setTextSize(16);
            checkPriceText.setTextColor(Color.WHITE);
            // setFlags replaces all paint flags, so anti-aliasing is set again next to
            // strike-through.
            checkPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            checkPriceText.setLayoutParams(paramWrapWrap);
            payLayout.addView(checkPriceText);

            TextView endText = new TextView(getActivity());
            endText.setText(R.string.offerline_pay_last_login);
            endText.setTextSize(16);
            endText.setTextColor(Color.WHITE);
            endText.setLayoutParams(paramWrapWrap);
            payLayout.addView(endText);
        }else {
            TextView notLoginText = new TextView(getActivity());
            notLoginText.setText(R.string.offerline_pay_not_login);
            notLoginText.setTextColor(Color.WHITE);
            notLoginText.setTextSize(16);
            notLoginText.setLayoutParams(paramWrapWrap);
            payLayout.addView(notLoginText);
        }
        // Each button keeps its own sub-product for the click handler.
        payLayout.setOnClickListener(v -> onBuyClicked(subData,v));

        return payLayout;
    }

    /**
     * Logs the click with the package title, sub-product description and language. A logged-in
     * user then creates an order; anyone else is sent to the login page.
     */
    private void onBuyClicked(final OfflineSubData data, View v) {
        StatService.onEvent(getActivity(), "offlinepackdetailsprice",
                "[离线包]单击详情页里面单击"
                        + offlineData.getTitle() + data.getDesc()
                        + "次数" + offlineData.getLang());
        if (SapiAccountManager.getInstance().isLogin()) {
            Logger.logInfo("prodId = " + data.getProdid());
            // The outcome is handled by the pay callback that refreshView set on purchaser.
            purchaser.createOrder(data);
        } else {
            StatService.onEvent(getActivity(), "download_buy_login",
                    "[离线包]单击立即购买后跳转到登录页的次数");
            // 1020: 登录页的请求码
            IOCFragmentActivity.startPageForResult(getActivity(),
                    LoginFragment.class, null, 1020);
        }
    }

    /**
     * Opens this page with request code 2000; on a successful payment, the caller's result intent
     * carries the package under "data".
     */
    public static void start(Activity from, OffLineData offlineData, boolean renewal) {
        Bundle extras = new Bundle();
        extras.putBoolean("is_renewal", renewal);
        extras.putParcelable("data", offlineData);
        IOCFragmentActivity.startPageForResult(from, OfflineDetailFragment.class, extras,
                2000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful login result is handled; refreshView then rebuilds the button with the
        // logged-in texts.
        if (requestCode == 1020
                && resultCode == Activity.RESULT_OK) {
            // 登录成功，刷新界面
            refreshView();
        }
    }

}
