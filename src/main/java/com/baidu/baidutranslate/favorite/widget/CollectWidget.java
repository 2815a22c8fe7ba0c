/*
 * Shared view logic for a favourites tab. The constructor finds the header, list, empty text and
 * sync hint, then sets the header hint from the login state. After a sync, subclasses call
 * showSyncFailed or showSyncRetry, which put a result in the header and close it a second later.
 * They call showEmpty or showContent to switch between the empty hints and the list. Which texts
 * appear depends on whether the instance is a VideoCollectWidget or a PassageCollectWidget.
 */
package com.baidu.baidutranslate.favorite.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.baidutranslate.favorite.R;
import com.baidu.baidutranslate.widget.PullToRefreshView;
import com.baidu.rp.lib.widget.CenteredImageSpan;
import com.baidu.sapi2.SapiAccountManager;

/**
 * Base of the content favourites tabs (passages, videos): the pull-to-refresh header, the list
 * and the empty hint found under the tab's container. With a null container every view stays null.
 */
public abstract class CollectWidget {

    protected PullToRefreshView refreshView;
    protected ListView listView;
    protected View rootView;
    protected Context context;

    private TextView emptyText;
    private View emptySyncHint;
    /**
     * Bound to the main looper, so the delayed header close runs on the UI thread whichever thread
     * reports the sync result.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    CollectWidget(View container) {
        rootView = container;
        if (rootView != null) {
            context = rootView.getContext();
            refreshView = (PullToRefreshView) rootView.findViewById(R.id.pull_collect);
            listView = (ListView) rootView.findViewById(R.id.pass_collect_list);
            emptyText = (TextView) rootView.findViewById(R.id.no_pass_collect_text);
            emptySyncHint = rootView.findViewById(R.id.no_pass_collect_sync_hint);
            // Called only after the views are found, because it needs both refreshView and
            // context.
            updateLoginState();
        }
    }

    public final void show() {
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    public final void hide() {
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
    }

    /**
     * Header hint: the login hint when logged out, the user's name in the sync hint when logged in.
     */
    final void updateLoginState() {
        if (context == null || refreshView == null) {
            return;
        }
        refreshView.setPageName("favorite");
        if (!SapiAccountManager.getInstance().isLogin()) {
            refreshView.setHeaderRefreshSubText(R.string.login_hint);
        } else {
            // The video tab gets its own sync hint text; every other subclass gets the passage
            // text.
            int id = this instanceof VideoCollectWidget ? R.string.video_collect_sync_refresh_hint
                    : R.string.passage_collect_sync_refresh_hint;
            String displayName = SapiAccountManager.getInstance().getSession("displayname");
            // With no display name the sub text is left unchanged.
            if (!TextUtils.isEmpty(displayName)) {
                refreshView.setHeaderRefreshSubText(context.getString(id, displayName));
            }
        }
    }

    final void showSyncFailed() {
        showSyncResult(R.drawable.fav_sync_failed, R.string.sync_failed);
    }

    /**
     * The sync went through: the header shows success, then closes.
     */
    final void showSyncRetry() {
        showSyncResult(R.drawable.fav_sync_success, R.string.sync_success);
    }

    private void showSyncResult(int icon, int text) {
        if (refreshView == null) {
            return;
        }
        refreshView.setHeaderRefreshIcon(icon);
        refreshView.setHeaderRefreshText(text);
        // The progress spinner is hidden so that only the result icon and text show.
        refreshView.setHeaderProgressVisivility(View.GONE);
        // The result stays visible for a second before the header closes.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshView.completeHeaderRefresh();
            }
        }, 1000);
    }

    /**
     * Nothing collected: the empty hint (with the star icon in the passage text) and the sync hint.
     */
    final void showEmpty() {
        if (context == null) {
            return;
        }
        // The sync hint is shown even when the empty text view is missing, which is why this comes
        // before the emptyText check.
        if (emptySyncHint != null) {
            emptySyncHint.setVisibility(View.VISIBLE);
        }
        if (emptyText == null) {
            return;
        }
        emptyText.setVisibility(View.VISIBLE);
        if (this instanceof PassageCollectWidget) {
            String hint = context.getString(R.string.no_pass_collect_hint);
            String replace = context.getString(R.string.no_pass_collect_drawable_replace_str);
            SpannableString text = new SpannableString(hint);
            // If the placeholder is not in the hint, index is -1 and the plain hint is shown
            // without the icon.
            int index = hint.indexOf(replace);
            if (index >= 0) {
                // The span covers exactly the placeholder's characters; a placeholder of length 2
                // at index 5 spans 5 to 7, and the image is drawn there.
                text.setSpan(new CenteredImageSpan(context, R.drawable.passage_collect_no), index,
                        index + replace.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            emptyText.setText(text);
        } else {
            emptyText.setText(R.string.video_collect_nothing);
        }
    }

    /**
     * Hides both empty hints; the list's own visibility is not changed here.
     */
    final void showContent() {
        if (emptyText != null) {
            emptyText.setVisibility(View.GONE);
        }
        if (emptySyncHint != null) {
            emptySyncHint.setVisibility(View.GONE);
        }
    }
}
