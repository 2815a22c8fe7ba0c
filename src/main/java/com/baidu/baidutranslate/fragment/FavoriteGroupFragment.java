/*
 * Favorites screen with two tabbed pages, translations (0) and dictionary (1), held in a ViewPager
 * of PagerItemView objects. Page refreshes happen on create, resume, refresh and each tab change.
 * The sync button requires login. It splits the locally pending favorites into add and remove JSON
 * arrays and sends them with AppUtil.syncFavorites, passing a SyncResponseHandler built on this
 * fragment. handleSyncResponse applies a server reply by storing its timestamp, deleting, updating
 * and adding records, then refreshing the current page. Failures show a toast only while the
 * fragment is attached.
 */
package com.baidu.baidutranslate.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.activity.IOCFragmentActivity;
import com.baidu.baidutranslate.adapter.FavoritePagerAdapter;
import com.baidu.baidutranslate.data.EntityUtil;
import com.baidu.baidutranslate.data.FavoriteDaoExtend;
import com.baidu.baidutranslate.data.model.Favorite;
import com.baidu.baidutranslate.util.AppUtil;
import com.baidu.baidutranslate.widget.PagerItemView;
import com.baidu.rp.lib.util.LogUtil;
import com.baidu.rp.lib.widget.ToastUtil;
import com.baidu.sapi2.SapiAccountManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteGroupFragment extends IOCFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {

    static final Handler handler = new Handler();
    // 同步按钮
    private View syncButton;
    // 翻译tab
    private TextView translateTab;
    // 词典tab
    private TextView dictionaryTab;
    private ViewPager viewPager;
    private View backButton;
    private FavoritePagerAdapter pagerAdapter;
    private SparseArray<PagerItemView> pages;
    /**
     * Notice layout made visible as soon as a sync request starts.
     */
    View syncNotice;

    /**
     * Set to true when a sync request is sent; while it is true, further sync taps send nothing.
     */
    boolean syncing;

    // Applies the server's sync result to the local favorites
    final void handleSyncResponse(String response) {
        // Only a reply with error 0 is applied; any other code, a JSONException or a
        // RuntimeException falls through to showSyncFailed. Steps run in order (timestamp,
        // deletes, updates, adds), so an exception midway leaves the earlier changes saved. For
        // example, {"error":1} only shows the failure toast.
        try {
            JSONObject json = new JSONObject(response);
            if (json.optInt("error") == 0) {
                long timestamp = json.optLong("timestamp");
                FavoriteDaoExtend.setFavoriteSyncTimestamp(getActivity(), timestamp);
                String uid = json.optString("bd_id");
                JSONArray deleteArray = json.optJSONArray("data_delete");
                // optJSONArray yields null for a missing or non-array key, so that group counts as
                // 0 and its loop is skipped.
                int deleteCount = deleteArray == null ? 0 : deleteArray.length();
                for (int i = 0; i < deleteCount; i++) {
                    Favorite fvt = EntityUtil.json2Favorite(deleteArray.optJSONObject(i));
                    // Every record in the reply is tagged with the reply's bd_id before being
                    // written, so all three groups share one uid.
                    fvt.setUid(uid);
                    FavoriteDaoExtend.delFavoriteFromServer(getActivity(), fvt);
                }
                JSONArray updateArray = json.optJSONArray("data_update");
                int updateCount = updateArray == null ? 0 : updateArray.length();
                for (int i = 0; i < updateCount; i++) {
                    Favorite fvt = EntityUtil.json2Favorite(updateArray.optJSONObject(i));
                    fvt.setUid(uid);
                    // Updated records go through insert, the same call used for added ones below.
                    FavoriteDaoExtend.insert(getActivity(), fvt);
                }
                JSONArray addArray = json.optJSONArray("data_add");
                int addCount = addArray == null ? 0 : addArray.length();
                for (int i = 0; i < addCount; i++) {
                    Favorite fvt = EntityUtil.json2Favorite(addArray.optJSONObject(i));
                    fvt.setUid(uid);
                    FavoriteDaoExtend.insert(getActivity(), fvt);
                }
                // The page is refreshed even if the fragment is detached, but the success toast is
                // shown only while it is attached.
                refreshCurrentPage();
                if (isAdded()) {
                    ToastUtil.show(R.string.sync_success, Toast.LENGTH_SHORT);
                }
                return;
            }
        } catch (JSONException e) {
            LogUtil.e(e);
        } catch (RuntimeException e) {
            LogUtil.e(e);
        }
        showSyncFailed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_favorite_group);
        syncNotice = findViewById(R.id.sync_notice_layout);
        translateTab = (TextView) findViewById(R.id.translate_btn);
        dictionaryTab = (TextView) findViewById(R.id.dictionary_btn);
        syncButton = findViewById(R.id.sync_btn);
        backButton = findViewById(R.id.back_btn);
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        syncButton.setOnClickListener(this);
        translateTab.setOnClickListener(this);
        dictionaryTab.setOnClickListener(this);
        backButton.setOnClickListener(this);

        viewPager.setOnPageChangeListener(this);
        // Pages are keyed 0 and 1 to match the two tabs. refreshCurrentPage and finish look pages
        // up by the pager index, which must stay within these keys.
        if (pages == null) {
            pages = new SparseArray<>();
        }
        pages.put(0, new PagerItemView(getActivity(), 0));
        pages.put(1, new PagerItemView(getActivity(), 1));
        pagerAdapter = new FavoritePagerAdapter(pages);
        viewPager.setAdapter(pagerAdapter);
        // The cast assumes the host is an IOCFragmentActivity; any other host throws
        // ClassCastException here.
        IOCFragmentActivity activity = (IOCFragmentActivity) getActivity();
        activity.setTitleBarVisible(false);
        refreshCurrentPage();
    }

    @Override
    public final void onRefresh() {
        super.onRefresh();
        refreshCurrentPage();
    }

    @Override
    public final void finish() {
        super.finish();
        LogUtil.d("finish");
        if (pages != null) {
            // Tells the page currently in view that the screen is finishing.
            pages.get(viewPager.getCurrentItem()).onFinish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshCurrentPage();
        LogUtil.d("onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sync_btn:
                // 统计次数
                com.baidu.mobstat.StatService.onEvent(
                        getActivity(),
                        "Syncclick",
                        "[Android4.2收藏]点击同步按钮的次数");
                // Login is checked before anything else. Without it, LoginFragment opens and
                // syncing stays false, so a later tap can try again.
                if (!syncing) {
                    if (!SapiAccountManager.getInstance().isLogin()) {
                        LoginFragment.start(getActivity());
                        break;
                    }

                    // 显示同步提示
                    syncNotice.setVisibility(View.VISIBLE);
                    syncing = true;

                    final FragmentActivity activity = getActivity();

                    // Records with flag 0 go to the remove array and all others to the add array;
                    // for example, flags 1, 0, 1 give two adds and one remove. A null result sends
                    // two empty arrays.
                    List<Favorite> favorites = FavoriteDaoExtend.getSyncData(activity);
                    JSONArray addArray = new JSONArray();
                    JSONArray removeArray = new JSONArray();
                    int count = favorites == null ? 0 : favorites.size();
                    for (int i = 0; i < count; ++i) {
                        Favorite fvt = favorites.get(i);
                        if (fvt.getIsFavorite() == 0) {
                            removeArray.put(EntityUtil.favorite2Json(fvt));
                        } else {
                            addArray.put(EntityUtil.favorite2Json(fvt));
                        }
                    }

                    AppUtil.syncFavorites(activity, addArray, removeArray, new SyncResponseHandler(this));
                }
                break;
            case R.id.translate_btn:
                // Passing false switches tabs without the smooth scroll; onPageSelected then
                // restyles the tab buttons.
                viewPager.setCurrentItem(0, false);
                break;
            case R.id.dictionary_btn:
                viewPager.setCurrentItem(1, false);
                break;
            case R.id.back_btn:
                finish();
                // Clears the image loader's in-memory cache after finishing, as onBackPressed also
                // does.
                ImageLoader.getInstance().clearMemoryCache();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        // The newly selected page is refreshed first, then the selected tab gets the pressed
        // background and white text, and the other tab gets the normal style.
        refreshCurrentPage();
        if (arg0 == 0) {
            com.baidu.mobstat.StatService.onEvent(getActivity(), "SegmentedTran", "收藏选择翻译Tab的次数");
            translateTab.setBackgroundResource(R.drawable.favorite_top_button_left_press_selector);
            translateTab.setTextColor(getResources().getColor(R.color.white));
            dictionaryTab.setBackgroundResource(R.drawable.favorite_top_button_right_normal_selector);
            dictionaryTab.setTextColor(getResources().getColor(R.color.app_text_blue));
        } else {
            com.baidu.mobstat.StatService.onEvent(getActivity(), "SegmentedDic", "收藏选择词典Tab的次数");
            translateTab.setBackgroundResource(R.drawable.favorite_top_button_left_normal_selector);
            translateTab.setTextColor(getResources().getColor(R.color.app_text_blue));
            dictionaryTab.setBackgroundResource(R.drawable.favorite_top_button_right_press_selector);
            dictionaryTab.setTextColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    /**
     * Refreshes only the page in view, not both pages.
     */
    final void refreshCurrentPage() {
        if (pages != null) {
            pages.get(viewPager.getCurrentItem()).refresh();
        }
    }

    @Override
    public final boolean onBackPressed() {
        ImageLoader.getInstance().clearMemoryCache();
        return super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d("requestCode:" + requestCode
                + " resultCode:" + resultCode + " intent:" + data);
        // Request code 1020 with RESULT_OK is only logged; no sync or refresh is started from
        // here.
        if (requestCode == 1020) {
            if (resultCode == Activity.RESULT_OK) {
                LogUtil.d("favorite login success");
            }
        }
    }

    /**
     * Skips the toast when the fragment is no longer attached, since a reply can arrive after it
     * leaves.
     */
    final void showSyncFailed() {
        if (isAdded()) {
            ToastUtil.show(R.string.sync_failed, Toast.LENGTH_SHORT);
        }
    }

}
