/*
 * Lists recent query history in a RecyclerView and lets the user add either every entry or a
 * checked subset through the presenter. register is the only place presenter is assigned, and the
 * presenter reports back through showHistory, showEmptyState and hideLoading. The top bar switches
 * between normal mode, where the bottom button adds everything, and multi-select mode, where only
 * checked rows are added and the back action cancels the selection. After a reported success,
 * resetSelection returns the page to normal mode, and onDestroy releases the presenter.
 */
package com.baidu.baidutranslate.favorite.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.baidutranslate.common.base.BaseSwipeBackActivity;
import com.baidu.baidutranslate.common.base.a.Recyclable;
import com.baidu.baidutranslate.common.callback.ClickHandler;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.data.model.History2;
import com.baidu.baidutranslate.common.util.FavoriteUtils;
import com.baidu.baidutranslate.common.util.StatLogger;
import com.baidu.baidutranslate.common.view.TopbarView;
import com.baidu.baidutranslate.favorite.R;
import com.baidu.baidutranslate.favorite.adapter.HistoryAdapter;
import com.baidu.baidutranslate.favorite.contract.HistoryListContract;
import com.baidu.baidutranslate.favorite.presenter.NotebookHelper;
import com.baidu.rp.lib.widget.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class RecentQueryActivity extends BaseSwipeBackActivity implements View.OnClickListener,
        HistoryListContract.HistoryListView {
    TopbarView topbar;
    private RecyclerView recyclerView;
    HistoryAdapter historyAdapter;
    private List<History2> histories;
    TextView addToNotebookButton;
    /**
     * False means the bottom button adds every history entry; true means only checked rows are
     * added and the top bar's back text reads cancel.
     */
    boolean multiSelectMode = false;

    private HistoryListContract.HistoryListPresenter presenter;

    @Override
    public final void register(HistoryListContract.HistoryListPresenter presenter) {
        this.presenter = (HistoryListContract.HistoryListPresenter) presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_query);

        topbar = (TopbarView) findViewById(R.id.topbar_recent_query);
        recyclerView = (RecyclerView) findViewById(R.id.rv_recent_query);
        addToNotebookButton = (TextView)findViewById(R.id.txt_add_to_notebook);


        // This is the list the adapter is built with and the one onClick walks when collecting
        // entries to add.
        histories = new ArrayList<History2>();

        historyAdapter = new HistoryAdapter(this, histories);
        // The add button follows the last checkbox change: checking a row enables it and
        // unchecking one disables it.
        historyAdapter.setOnCheckedChangeListener((view, isChecked) -> updateButtonEnabled(view, isChecked));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(historyAdapter);
        // 创建时会通过 register 绑定到本页面
        new NotebookHelper(this);
        // presenter is set only through register, so this call must stay after the
        // NotebookHelper construction or it throws NullPointerException.
        presenter.clearAll();
        topbar.setListener(new ClickHandler() {
            @Override
            public void onClick() {
                // In multi-select mode the back action cancels the selection instead of leaving
                // the page.
                if (multiSelectMode) {
                    resetSelection();
                } else {
                    finish();
                }
            }

            @Override
            public void onViewClick(View view) {
                // Entering multi-select clears the commit text, swaps the back icon for cancel
                // text and disables the add button until a row is checked; later taps only
                // re-apply setSelectionMode(true).
                if (!multiSelectMode) {
                    topbar.setCommitText("");
                    topbar.setBackIconVisible(false);
                    topbar.setBackText(R.string.cancel);

                    multiSelectMode = true;
                    addToNotebookButton.setText(R.string.add_to_option);
                    addToNotebookButton.setEnabled(false);
                }
                historyAdapter.setSelectionMode(multiSelectMode);
            }
        });

        addToNotebookButton.setOnClickListener(this);
    }

    /**
     * Reverses the switch made in onViewClick, restoring the multiple_selection commit text, the
     * back icon and the add-all label, and enabling the button again.
     */
    final void resetSelection() {
        topbar.setCommitText(R.string.multiple_selection);
        topbar.setBackIconVisible(true);
        topbar.setBackText("");

        multiSelectMode =  false;
        addToNotebookButton.setText(R.string.add_to_notebook_all);
        addToNotebookButton.setEnabled(true);
        historyAdapter.setSelectionMode(false);
    }

    private void updateButtonEnabled(View view, boolean isChecked) {
        addToNotebookButton.setEnabled(isChecked);
    }

    @Override
    public final Context getContext() {
        return this;
    }

    @Override
    public final void showHistory(List<History2> list) {
        // A null list disables the add button; any non-null list, even an empty one, goes to the
        // adapter and enables it.
        if (null != list) {
            historyAdapter.updateData(list) ;
            addToNotebookButton.setEnabled(true);
        } else {
            addToNotebookButton.setEnabled(false);
        }
    }

    @Override
    public final void showEmptyState(boolean def) {
        // In multi-select mode the button is driven by checkbox changes, so only normal mode
        // reacts here; def true disables it.
        if (!multiSelectMode) {
            addToNotebookButton.setEnabled(!def);
        }
    }

    @Override
    public final void hideLoading() {
        ToastUtils.show(getString(R.string.add_success));
        // The logged event text gets one of two suffixes, chosen by whether multi-select was
        // active when the add finished.
        String mode = multiSelectMode ? "\u70b9\u51fb\u591a\u9009" : "\u70b9\u51fb\u4e00\u952e\u5168\u90e8\u52a0\u5165";
        StatLogger.logEvent("history_choose", "[\u6700\u8fd1\u67e5\u8fc7]\u6210\u529f\u6536\u85cf\u5355\u8bcd\u7684\u6b21\u6570\uff0c" + mode);

        // Listeners such as MyFunnyWordActivity reload their word book list on this key, and then
        // the page drops back to normal mode.
        EventBus.getDefault().post(new ApiResponse("refresh_word_book_list"));
        resetSelection();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txt_add_to_notebook){
            List<History2> selectedHistories = new ArrayList<History2>();
            if (multiSelectMode) {
                if (null != historyAdapter) {
                    Map<Long, Boolean> map = historyAdapter.getSelectedMap();
                    for (History2 history : histories) {
                        // A row counts only if its id maps to true; for example, map {5=true,
                        // 7=false} over histories with ids 5, 7 and 9 selects only 5.
                        if (map.containsKey(history.getId()) && map.get(history.getId())) {
                            selectedHistories.add(history);
                        }
                    }
                }
            } else  {
                // In normal mode every entry currently in histories is passed on.
                selectedHistories.addAll(histories);
            }
            presenter.deleteItems(selectedHistories);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where register never assigned a presenter.
        if (null != presenter) {
            presenter.release();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes 7212 and 7213 are forwarded to FavoriteUtils.onFavoriteDialogResult
        // together with the result code; all other codes are ignored.
        if (requestCode == 7212 || requestCode == 7213) {
            FavoriteUtils.onFavoriteDialogResult(this, requestCode, resultCode);
        }
    }
}
