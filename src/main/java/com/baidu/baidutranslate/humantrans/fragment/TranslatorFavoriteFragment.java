/*
 * Lists the signed-in user's favourite translators. The fragment is registered on the EventBus for
 * its whole lifetime and fetches the list on each resume. On the first resume a logged-out user
 * goes straight to the login page, and that page's result under request code 1020 triggers a
 * reload. A successful fetch fills a ListView through an adapter created once. Errors, the
 * logged-out case and an empty list all reuse the base page's failed view with a button that
 * reloads or opens login.
 */
package com.baidu.baidutranslate.humantrans.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.fragment.LoginFragment;
import com.baidu.baidutranslate.humantrans.adapter.TranslatorFavoriteAdapter;
import com.baidu.baidutranslate.humantrans.data.HumanTranslator;
import com.baidu.baidutranslate.humantrans.parse.TranslatorParser;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.rp.lib.net.JsonCallback;
import com.baidu.sapi2.SapiAccountManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 人工翻译，我的译员收藏
 */
@ViewOptions(enabled = true, minWidth = R.string.human_trans_evaluate_star)
public class TranslatorFavoriteFragment extends PageFragment {

    private ListView favoriteList;
    private TranslatorFavoriteAdapter favoriteAdapter;

    /**
     * Separates the first onResume, which may redirect to login, from later ones, which only
     * reload.
     */
    private boolean firstResume = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with the unregister in onDestroy, so the subscription covers the whole fragment
        // lifetime, not just the view's.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_human_trans_translator_favorite, container, false);
        favoriteList = (ListView) contentView.findViewById(R.id.translator_favorite_list);

        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();

        if(firstResume) {
            // 检查是否登录过
            if(SapiAccountManager.getInstance().isLogin()) {
                loadFavorites();
            } else {
                // 未登录
                redirectToLogin();
            }
            firstResume = false;
        } else {
            loadFavorites();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ApiResponse apiResponse) {
        // Only the human_trans_translator_list key is handled; responses with any other key are
        // ignored.
        String key = apiResponse.getKey();

        if("human_trans_translator_list".equals(key)) {
            // 收藏列表
            updateEmptyState();
        }
    }

    /**
     * Does nothing if the user is logged in by the time it runs, for example when tapped from a
     * hint shown earlier.
     */
    private void redirectToLogin() {
        // 检查是否登录过
        if(!SapiAccountManager.getInstance().isLogin()) {
            hideProgressBar();

            IOCFragmentActivity.startPageForResult(getActivity(), LoginFragment.class,
                    null, 1020);
        }
    }

    private void loadFavorites() {
        // When logged out, no request is made; instead a hint appears whose button opens the login
        // page.
        if(!SapiAccountManager.getInstance().isLogin()) {
            hideFailedView();
            // 显示未登录提示
            showFailedView(R.string.human_trans_translator_favorite_login_hint, R.string.click_retry, () -> {
                redirectToLogin();
            });

            return;
        }

        hideFailedView();

        TranslateApi.fetchTranslators(getActivity(), new JsonCallback() {
            @Override
            protected final void onSuccess(Object response) {
                JSONObject object = (JSONObject) response;

                int errno = object.optInt("errno");

                JSONObject tempData = object.optJSONObject("data");

                // A nonzero errno or a missing data object is handled the same way as a network
                // failure in onFailure.
                if (errno == 0 && tempData != null) {

                    TranslatorParser parser = new TranslatorParser();
                    // The translator entries are read from the info field inside data.
                    List<HumanTranslator> favorites = parser.parseList(tempData, "info");

                    // 刷新列表
                    hideFailedView();
                    favoriteList.setVisibility(View.VISIBLE);

                    // The adapter is created once and attached once; later loads only replace its
                    // data, so the list keeps one adapter across reloads.
                    if (favoriteAdapter == null) {
                        favoriteAdapter = new TranslatorFavoriteAdapter();
                    }

                    if(favoriteList.getAdapter() == null) {
                        favoriteList.setAdapter(favoriteAdapter);
                    }

                    favoriteAdapter.setData(favorites);
                    favoriteAdapter.notifyDataSetChanged();

                    // Runs after the new data is set, so a load that returns no entries brings up
                    // the no-favourites view.
                    updateEmptyState();
                } else {
                    // 错误状态页面，错误提示，重试
                    favoriteList.setVisibility(View.GONE);
                    showFailedView(R.string.network_unavailable_check, R.string.click_retry, () -> {
                        loadFavorites();
                    });
                }

            }

            @Override
            protected final void onFailure(Throwable e) {
                favoriteList.setVisibility(View.GONE);

                // 错误状态页面，错误提示，重试
                showFailedView(R.string.network_unavailable_check, R.string.click_retry, () -> {
                    loadFavorites();
                });
            }

        });


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1020 is the request code used in redirectToLogin. The reload runs whatever resultCode
        // login returned, and loadFavorites shows the login hint again if the user is still not
        // signed in.
        if(requestCode == 1020) {
            // 从登录页返回后，重新刷新数据
            loadFavorites();
        }
    }

    /**
     * Reads the adapter's count, so it expects favoriteAdapter to have been created by a
     * successful load. With a non-empty list it changes nothing.
     */
    private void updateEmptyState() {
        // 检查收藏数量
        if(favoriteAdapter.getCount() == 0) {
            // 无收藏的空页面
            showFailedView(0, R.string.human_trans_translator_favorite_none, () -> {
                loadFavorites();
            });
        }
    }

    /**
     * Opens the page for a result with request code 52716 and no arguments.
     */
    public static void launch(Activity activity) {
        IOCFragmentActivity.startPageForResult(activity, TranslatorFavoriteFragment.class,
                null, 52716);
    }
}
