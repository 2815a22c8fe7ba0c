/*
 * Shows the signed-in user's fans as a paged, divided list and loads more entries whenever the
 * last row scrolls into view. loadFans requests one page through DiscoverApi, using the adapter's
 * last user id as the cursor, and passes the parsed items to updateFans, which either replaces the
 * list (first page) or appends to it. The isLoading flag is shared by every path that starts a
 * request, so at most one request runs at a time. Failures surface a retry view only for the first
 * page.
 */
package com.baidu.baidutranslate.discover.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.common.view.recyclerview.LastItemScrollHelper;
import com.baidu.baidutranslate.discover.R;
import com.baidu.baidutranslate.discover.adapter.FollowUserAdapter;
import com.baidu.baidutranslate.discover.data.model.VideoListItem;
import com.baidu.baidutranslate.discover.data.parser.TopLikeUserParser;
import com.baidu.baidutranslate.discover.utils.DiscoverApi;
import com.baidu.baidutranslate.ioc.IocLauncher;
import com.baidu.rp.lib.net.JsonCallback;

import java.util.List;

import org.json.JSONObject;

@ViewOptions(enabled = true)
public class FansFragment extends PageFragment implements LastItemScrollHelper.OnLastItemVisibleListener {

    /**
     * Assigned only when an activity exists at inflation; while it stays null, updateFans discards
     * every response.
     */
    private RecyclerView recyclerView;
    /**
     * Created lazily by the first response that reaches updateFans, so until then loadFans sends a
     * null cursor and asks for the first page.
     */
    private FollowUserAdapter adapter;
    /**
     * Set before each request and cleared in the callback's onFinish; repeated last-item events
     * during a request are ignored.
     */
    private boolean isLoading = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_my_fans, container, false);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            androidx.recyclerview.widget.DividerItemDecoration divider = new androidx.recyclerview.widget.DividerItemDecoration(activity, RecyclerView.VERTICAL);
            Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.funny_video_my_fans_divider);
            if (drawable != null) {
                divider.setDrawable(drawable);
            }
            recyclerView = root.findViewById(R.id.my_fans_list);
            recyclerView.addItemDecoration(divider);
            // Each time the last row becomes visible, onLastItemVisible calls loadFans to fetch
            // the next page.
            LastItemScrollHelper.addVerticalLastItemListener(recyclerView, this);
        }
        setTitleText(R.string.discover_video_user_fans);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadFans();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws existing rows on return to the page without issuing a new request.
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    private void loadFans() {
        if (isLoading) {
            return;
        }
        isLoading = true;
        hideFailedView();
        // A null cursor means the first page; any non-empty value means the call appends the page
        // after that user.
        final String userId = null == adapter ? null : adapter.getLastUserId();
        DiscoverApi.getFansList(getActivity(), userId, new JsonCallback() {
            @Override
            protected void onSuccess(Object data) {
                JSONObject result = (JSONObject) data;
                // A non-zero errno takes the same path as a transport failure.
                if (result.optInt("errno") != 0) {
                    handleLoadFailure(userId);
                    return;
                }
                TopLikeUserParser parser = new TopLikeUserParser();
                JSONObject video = result.optJSONObject("data").optJSONObject("video");
                // A response without a video object still reaches updateFans with a null list, so
                // a first page can show the empty view.
                if (null == video) {
                    updateFans(userId, null);
                    return;
                }
                List<VideoListItem> list = parser.parseList(video, "list");
                updateFans(userId, list);
            }

            @Override
            protected void onFailure(Throwable error) {
                handleLoadFailure(userId);
            }

            @Override
            protected void onFinish() {
                isLoading = false;
            }
        });
    }

    /**
     * Only a first-page failure (empty userId) shows the retry view; a failed later page leaves
     * the current list as it is, and the next scroll to the end tries again.
     */
    void handleLoadFailure(String userId) {
        if (null == getActivity()) {
            return;
        }
        if (TextUtils.isEmpty(userId)) {
            showFailedView(R.string.network_unavailable_check, 0, this::loadFans);
        }
    }

    @Override
    public void onLastItemVisible(@NonNull RecyclerView recyclerView) {
        loadFans();
    }

    public static void start(Context context) {
        IocLauncher.launch(context, FansFragment.class);
    }

    private void updateFans(String userId, List<VideoListItem> list) {
        // Guards against a response that arrives after the view or activity has gone.
        if (null == recyclerView || null == getActivity()) {
            return;
        }
        if (null == adapter) {
            adapter = new FollowUserAdapter();
        }
        if (null == recyclerView.getAdapter()) {
            recyclerView.setAdapter(adapter);
        }
        // Example: the first call has a null userId and replaces the list; once the adapter
        // reports a last user id, a later call carries it and appends the next page.
        if (TextUtils.isEmpty(userId)) {
            adapter.setUsers(list);
            if (adapter.getItemCount() == 0) {
                showFailedView(R.string.funny_user_fans_list_empty, 0, this::loadFans);
            }
        } else {
            adapter.appendUsers(list);
        }
        adapter.notifyDataSetChanged();
    }
}
