/*
 * Shows a popup of reading recordings for one reading in a horizontal list and loads them page by
 * page. show and reset set the loading state and call loadData. loadData uses lastId, the cid of
 * the last loaded item, as the paging cursor and appends each page to recorderList, which the
 * adapter also uses. onLastItemVisible asks for the next page, guarded by loading and noMore. If
 * nothing can be shown (an empty first page, a failure with no items, or the last item deleted),
 * the popup shows a toast and dismisses itself.
 */
package com.baidu.baidutranslate.reading.dailyreading.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.baidutranslate.common.adapter.AppConstants;
import com.baidu.baidutranslate.common.util.TtsPlayer;
import com.baidu.baidutranslate.common.view.recyclerview.LastItemScrollHelper;
import com.baidu.baidutranslate.reading.R;
import com.baidu.baidutranslate.reading.dailyreading.adapter.PunchReadingRecorderAdapter;
import com.baidu.baidutranslate.reading.dailyreading.data.parser.PunchReadingRecorderParser;
import com.baidu.baidutranslate.reading.dailyreading.data.model.PunchReadingRecorderData;
import com.baidu.baidutranslate.reading.dailyreading.player.ReadingApi;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.ViewUtils;
import com.baidu.rp.lib.widget.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PunchReadingRecorderPopup extends PopupWindow implements View.OnClickListener, LastItemScrollHelper.OnLastItemVisibleListener {
    private Context context;
    private View closeView;
    private TextView loadingView;
    private RecyclerView recyclerView;
    /**
     * True while a request is in flight; onLastItemVisible checks it so two page requests never
     * overlap.
     */
    private boolean loading;
    /**
     * Set once a later page comes back empty; it stops further paging until reset clears it.
     */
    private boolean noMore;
    private long readingId;
    /**
     * Paging cursor sent with each request; 0 means the first page, and the empty-result handling
     * depends on that.
     */
    private long lastId;
    /**
     * The adapter is built on this same list instance, so addAll and clear here are what it
     * renders after a notify.
     */
    private List<PunchReadingRecorderData> recorderList;
    private PunchReadingRecorderAdapter adapter;
    private OnDeleteListener onDeleteListener;
    /**
     * Given to the adapter as its delete listener, so each deletion in the list ends up in
     * checkEmpty.
     */
    private OnDeleteListener emptyCheckCallback = () -> checkEmpty();

    public PunchReadingRecorderPopup(Context context) {
        this.context = context;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(false);
        setFocusable(true);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_punch_reading_recorder_list, null);
        recyclerView = contentView.findViewById(R.id.recycler_punch_choose_reading);

        loadingView = contentView.findViewById(R.id.tv_loading);
        closeView = contentView.findViewById(R.id.iv_close);

        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        if (recorderList == null) {
            recorderList = new ArrayList<>();
        }

        if (adapter == null) {
            adapter = new PunchReadingRecorderAdapter(context, recorderList);
            adapter.setDeleteListener(emptyCheckCallback);
        }
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
        }

        if (closeView != null) {
            closeView.setOnClickListener(this);
        }

        LastItemScrollHelper.addHorizontalLastItemListener(recyclerView, this);
        setContentView(contentView);
    }

    /**
     * 在anchor的上方显示
     */
    public final void show(View anchor, long readingId) {
        if (anchor == null) {
            return;
        }
        this.readingId = readingId;
        if (adapter != null) {
            adapter.setUserId(readingId);
        }
        // 使用yoff来控制popwindow在anchor上方
        showAsDropDown(anchor, 0, -ViewUtils.measureHeight(getContentView()));
        // The list stays hidden and the loading label shows until the first response swaps them in
        // onSuccess.
        showLoading();
        loadData();
    }

    /**
     * Starts again from the first page: the cursor goes back to 0 and noMore is cleared, so an
     * empty response now closes the popup again.
     */
    public final void reset() {
        showLoading();
        // 数据重置
        this.lastId = 0;
        this.noMore = false;
        if (recorderList != null) {
            recorderList.clear();
        }
        if (adapter != null) {
            adapter.clearStates();
        }
        loadData();
    }

    private void loadData() {
        loading = true;
        // lastId is a field read when the callback runs, so it must be updated only after a page
        // is appended.
        ReadingApi.requestCommentList(context, readingId, this.lastId, new SimpleCallback() {
            @Override
            protected void onSuccess(Object result) {
                super.onSuccess(result);

                List<PunchReadingRecorderData> list = parseRecorderList((String) result);
                // Only the first page (lastId 0) closes the popup when empty; an empty later page
                // just marks the end below.
                if ((list == null || list.isEmpty()) && lastId == 0) {
                    showNoRecorderHint(); // 第一次请求数据为空，则提示并关闭窗口
                    return;
                }

                if (recyclerView != null) {
                    recyclerView.setVisibility(View.VISIBLE);
                }
                if (loadingView != null) {
                    loadingView.setVisibility(View.INVISIBLE);
                }
                // An empty later page switches the adapter footer to the no-more state, and noMore
                // blocks further scroll-triggered loads.
                if (list == null || list.isEmpty()) {
                    noMore = true;
                    adapter.setMode(AppConstants.LOAD_STATE_NO_MORE);
                }
                if (list == null || list.isEmpty()) {
                    return;
                }
                recorderList.addAll(list);
                if (recorderList == null || recorderList.isEmpty()) {
                    lastId = 0;
                } else {
                    // Moves the cursor forward; for example, with 20 items whose last cid is 987,
                    // the next request sends 987.
                    int lastPos = Math.max(0, recorderList.size() - 1);
                    lastId = recorderList.get(lastPos).cid;
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            protected void onFailure(Throwable throwable) {
                super.onFailure(throwable);
                // With nothing on screen a failure closes the popup; otherwise the items stay and
                // the footer shows the failed state.
                if (recorderList == null || recorderList.isEmpty()) {
                    showNoRecorderHint();
                    return;
                }
                adapter.setMode(AppConstants.LOAD_STATE_FAILED);
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                // Clearing the flag here lets a later scroll to the end start a new request,
                // including a retry after a failure.
                loading = false;
            }
        });
    }

    @Override
    public final void onLastItemVisible(RecyclerView recyclerView) {
        // Paging starts only once at least 20 entries are loaded. For example, 12 items never
        // request more, while 20 items with noMore false and no request running do.
        if (recorderList == null || recorderList.size() < 20 || noMore || loading) {
            return;
        }
        loadData();
    }

    private void showLoading() {
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onClick(View v) {
        if (v == closeView) {
            dismiss();
        }
    }

    private void showNoRecorderHint() {
        ToastUtils.show(R.string.punch_reading_no_recorder_hint);
        dismiss();
    }

    /**
     * Returns null for an empty body, a nonzero errno, or a missing data object or list, and also
     * when an exception is thrown; the caller treats null the same as an empty page.
     */
    private static List<PunchReadingRecorderData> parseRecorderList(String response) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        try {
            JSONObject jsonResponse = new JSONObject(response);
            int errno = jsonResponse.optInt("errno");
            if (errno != 0) {
                return null;
            }
            JSONObject dataObject = jsonResponse.optJSONObject("data");
            if (dataObject == null) {
                return null;
            }
            JSONArray listArray = dataObject.optJSONArray("list");
            if (listArray == null) {
                return null;
            }
            return new PunchReadingRecorderParser().parse(listArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public final void dismiss() {
        // Stops the shared TtsPlayer as well, so playback started from the list does not go on
        // after the popup closes.
        super.dismiss();
        if (adapter != null) {
            adapter.registerObserver();
        }
        if (context != null) {
            TtsPlayer.getInstance(context).stop();
        }
    }

    public final void setOnDeleteListener(OnDeleteListener listener) {
        onDeleteListener = listener;
    }

    /**
     * Called by the adapter after a deletion. The outside listener is told first, then the popup
     * closes with the hint if no entries remain.
     */
    private void checkEmpty() {
        if (onDeleteListener != null) {
            onDeleteListener.onDelete();
        }
        if (recorderList == null) {
            showNoRecorderHint();
            return;
        }
        if (recorderList.isEmpty()) {
            showNoRecorderHint();
        }
    }

    public interface OnDeleteListener {
        void onDelete();
    }
}
