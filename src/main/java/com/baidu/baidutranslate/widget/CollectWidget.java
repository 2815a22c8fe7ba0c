/*
 * Backs a pull-to-refresh favorites page. The constructor finds the refresh header, the list and
 * the two empty-state views under the given root view. It registers itself for header pulls and
 * sets the header subtext from the login state. After a sync, subclasses call showSyncSuccess or
 * showSyncFailed, which change the header and close it a second later on the main thread. They
 * call showEmptyHint or hideEmptyHint to switch the empty state. With a null root view, context
 * and the looked-up views stay null, and the methods that check context or rootView return early.
 */
package com.baidu.baidutranslate.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.widget.PullToRefreshView;
import com.baidu.rp.lib.widget.CenteredImageSpan;
import com.baidu.sapi2.SapiAccountManager;

public abstract class CollectWidget implements PullToRefreshView.OnHeaderRefreshListener {

    /**
     * Package-private, so the same-package subclass reads and re-registers listeners on it
     * directly.
     */
    PullToRefreshView refreshView;
    protected ListView listView;
    protected View rootView;
    protected Context context;

    private TextView emptyText;
    private View emptySyncHint;
    /**
     * Bound to the main looper, so the delayed header completion runs on the UI thread whichever
     * thread reports the sync result.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    CollectWidget(View rootView) {
        this.rootView = rootView;

        if (this.rootView != null) {
            context = this.rootView.getContext();
            refreshView = (PullToRefreshView) this.rootView.findViewById(R.id.pull_collect);
            listView = (ListView) this.rootView.findViewById(R.id.pass_collect_list);
            emptyText = (TextView) this.rootView.findViewById(R.id.no_pass_collect_text);
            emptySyncHint = this.rootView.findViewById(R.id.no_pass_collect_sync_hint);

            // Subclasses can replace this listener after super() returns; VideoCollectWidget does
            // so.
            refreshView.setOnHeaderRefreshListener(this);
            updateHeaderSubText();
        }
    }

    /**
     * 更新刷新提示语
     */
    private void updateHeaderSubText() {
        if (context == null) {
            return;
        }
        refreshView.setPageName("favorite");
        // Logged out gives the login hint. Logged in with a display name gives a formatted hint.
        // Logged in with an empty display name leaves the previous subtext unchanged.
        if (!SapiAccountManager.getInstance().isLogin()) {
            refreshView.setHeaderRefreshSubText(R.string.login_hint);
        } else {
            int id = R.string.passage_collect_sync_refresh_hint;
            // The subclass type picks the format string; every other subclass uses the passage
            // wording.
            if (this instanceof VideoCollectWidget) {
                id = R.string.video_collect_sync_refresh_hint;
            }
            String displayName = SapiAccountManager.getInstance().getSession("displayname");
            if (!TextUtils.isEmpty(displayName)) {
                // The display name fills the format argument of the chosen string.
                String hint = context.getString(id, displayName);
                refreshView.setHeaderRefreshSubText(hint);
            }
        }
    }

    /**
     * Lets callers re-read the login state after construction, e.g. after a login returns or when
     * the page resumes.
     */
    public final void refreshHeaderText() {
        updateHeaderSubText();
    }

    /**
     * Empty hook; subclasses may override it to release resources.
     */
    public void onDestroy() {

    }

    /**
     * 显示页面
     */
    public final void show() {
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏页面
     */
    public final void hide() {
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
    }

    /**
     * 同步失败
     */
    final void showSyncFailed() {
        refreshView.setHeaderRefreshIcon(R.drawable.fav_sync_failed);
        refreshView.setHeaderRefreshText(R.string.sync_failed);
        refreshView.setHeaderProgressVisivility(View.GONE);

        // The 1000 ms delay keeps the failure icon and text visible for one second before the
        // header collapses.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                stopRefresh();
            }
        }, 1000);
    }

    private void stopRefresh() {
        refreshView.completeHeaderRefresh();
    }

    /**
     * 同步成功
     */
    final void showSyncSuccess() {
        refreshView.setHeaderRefreshIcon(R.drawable.fav_sync_success);
        refreshView.setHeaderRefreshText(R.string.sync_success);
        refreshView.setHeaderProgressVisivility(View.GONE);

        // Same one-second pause as the failure path, here showing the success icon and text.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                stopRefreshAfterSuccess();
            }
        }, 1000);
    }

    private void stopRefreshAfterSuccess() {
        refreshView.completeHeaderRefresh();
    }

    /**
     * 无收藏记录
     */
    final void showEmptyHint() {
        if (context == null) {
            return;
        }
        if (emptyText != null) {
            emptyText.setVisibility(View.VISIBLE);
        }
        if (emptySyncHint != null) {
            emptySyncHint.setVisibility(View.VISIBLE);
        }
        // Passage pages get the hint text with an inline image; every other subclass gets the
        // plain video text.
        if (this instanceof PassageCollectWidget) {
            CenteredImageSpan imageSpan = new CenteredImageSpan(context,
                    R.drawable.passage_collect_no);
            SpannableString spannableString = new SpannableString(
                    context.getString(R.string.no_pass_collect_hint));
            String replaceValue = context
                    .getString(R.string.no_pass_collect_drawable_replace_str);
            // Finds the placeholder inside the hint so the image span covers exactly that
            // substring. For example, a placeholder at index 5 with length 3 is replaced visually
            // over 5 to 8.
            int index = context.getString(R.string.no_pass_collect_hint)
                    .indexOf(replaceValue);

            // INCLUSIVE_EXCLUSIVE makes text inserted at the span start join the span, while text
            // inserted at its end does not.
            spannableString.setSpan(imageSpan, index, index + replaceValue.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            if (emptyText != null) {
                emptyText.setText(spannableString);
            }
        } else {
            if (emptyText != null) {
                emptyText.setText(R.string.video_collect_nothing);
            }
        }

    }

    /**
     * 隐藏无记录的指示文字
     */
    final void hideEmptyHint() {

        if (emptyText != null) {
            emptyText.setVisibility(View.GONE);
        }
        if (emptySyncHint != null) {
            emptySyncHint.setVisibility(View.GONE);
        }
    }

    /**
     * Default does nothing; subclasses supply the refresh behaviour.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
    }
}
