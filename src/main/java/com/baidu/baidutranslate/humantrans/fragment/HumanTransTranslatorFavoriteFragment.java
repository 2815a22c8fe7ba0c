/*
 * Shows the signed-in user's favourite translators in a list, fetching them from the server each
 * time the page resumes. On the first resume a logged-out user is sent to the login page for a
 * result, and its return reloads the list. If the user is still logged out, a hint appears whose
 * retry asks for login again. Successful responses fill an adapter that is created once and
 * reused, while failures hide the list behind the base class's failed view with a reload action.
 * An event-bus subscription, held from onCreate to onDestroy, re-checks the empty state when the
 * list changes.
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
import com.baidu.baidutranslate.common.base.ioc.IOCFragment;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.data.transevents.EventMessage;
import com.baidu.baidutranslate.fragment.LoginFragment;
import com.baidu.baidutranslate.humantrans.adapter.TranslatorFavoriteAdapter;
import com.baidu.baidutranslate.humantrans.parse.TranslatorParser;
import com.baidu.baidutranslate.humantrans.data.HumanTranslator;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.rp.lib.net.ResponseCallback;
import com.baidu.sapi2.SapiAccountManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 我的译员收藏
 */
@ViewOptions(enabled = true, minWidth = R.string.human_trans_evaluate_star)
public class HumanTransTranslatorFavoriteFragment extends IOCFragment {

    private ListView favoriteList;
    private TranslatorFavoriteAdapter adapter;
    /**
     * Lets only the first resume offer the login page; later resumes just reload.
     */
    private boolean isFirstResume = true;

    /**
     * Registering here pairs with unregistering in onDestroy, so the subscription outlives view
     * recreation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 订阅事件
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_human_trans_translator_favorite, container, false);
        favoriteList = (ListView) rootView.findViewById(R.id.translator_favorite_list);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFirstResume) {
            if (SapiAccountManager.getInstance().isLogin()) {
                loadFavorites();
            } else {
                requestLogin();
            }
            isFirstResume = false;
        } else {
            loadFavorites();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 收到EventMessage事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage message) {
        // Only this event name is handled; any other message is ignored.
        if ("human_trans_translator_list".equals(
                message.getName())) {
            // 收藏译员列表改变，判断列表空白状态
            showEmptyState();
        }
    }

    private void requestLogin() {
        // Re-checks login so that a retry tapped after logging in returns without opening the
        // login page again.
        if (!SapiAccountManager.getInstance().isLogin()) {
            hideProgressBar();
            // Uses request code 1020, which onActivityResult matches to trigger a reload.
            IOCFragmentActivity.startPageForResult(getActivity(), LoginFragment.class, null, 1020);
        }
    }

    /**
     * 加载收藏列表
     */
    private void loadFavorites() {
        // Nothing is fetched while logged out; the hint's retry goes to login rather than
        // reloading.
        if (!SapiAccountManager.getInstance().isLogin()) {
            hideFailedView();
            showFailedView(R.string.human_trans_translator_favorite_login_hint, R.string.click_retry, () -> {
                requestLogin();
            });
            return;
        }
        hideFailedView();
        TranslateApi.fetchTranslators(getActivity(), new ResponseCallback() {
            @Override
            protected final void onSuccess(Object object) {
                JSONObject jsonObject = (JSONObject) object;
                // optInt yields 0 when errno is missing, so a response with a data object but no
                // errno counts as success.
                int errno = jsonObject.optInt("errno");
                JSONObject data = jsonObject.optJSONObject("data");
                if (errno == 0 && data != null) {
                    TranslatorParser parser = new TranslatorParser();
                    // Passes the "info" key to the parser to pick the list out of data.
                    List<HumanTranslator> favorites = parser.parseList(data, "info");
                    hideFailedView();
                    favoriteList.setVisibility(View.VISIBLE);
                    // The adapter is created once and attached once, and afterwards only its data
                    // is replaced, so repeated resumes do not rebuild the list.
                    if (adapter == null) {
                        adapter = new TranslatorFavoriteAdapter();
                    }
                    if (favoriteList.getAdapter() == null) {
                        favoriteList.setAdapter(adapter);
                    }
                    adapter.setData(favorites);
                    adapter.notifyDataSetChanged();
                    showEmptyState();
                } else {
                    favoriteList.setVisibility(View.GONE);
                    showFailedView(R.string.network_unavailable_check, R.string.click_retry, () -> {
                        loadFavorites();
                    });
                }
            }

            @Override
            protected final void onFailure(Throwable throwable) {
                favoriteList.setVisibility(View.GONE);
                showFailedView(R.string.network_unavailable_check, R.string.click_retry, () -> {
                    loadFavorites();
                });
            }

        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reloads on any result code, because loadFavorites itself checks login and shows the hint
        // if the user backed out.
        if (requestCode == 1020) {
            loadFavorites();
        }
    }

    // 加载收藏列表空白提示
    private void showEmptyState() {
        // Relies on adapter having been created by a successful load; a count of 0 shows the empty
        // message with no title and a reload retry.
        if (adapter.getCount() == 0) {
            showFailedView(0, R.string.human_trans_translator_favorite_none, () -> {
                loadFavorites();
            });
        }
    }

    /**
     * 启动页面
     * @param activity
     */
    public static void launch(Activity activity) {
        // Started for a result so the caller can act when this page closes.
        IOCFragmentActivity.startPageForResult(activity, HumanTransTranslatorFavoriteFragment.class, null, 52716);
    }
}
