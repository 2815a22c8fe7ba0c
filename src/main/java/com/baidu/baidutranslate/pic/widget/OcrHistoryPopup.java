/*
 * Shows the OCR word history as a popup at the bottom of the parent, over a separate
 * half-transparent dark mask window, with buttons to clear the history, add every entry to the
 * word book, or close. showOverlay does the work in order: it adds the mask through the
 * WindowManager, creates and reloads the adapter, sizes the popup from the item count, then shows
 * it. The overridden dismiss() logs a close statistic that tells the close button apart from other
 * ways of closing, removes the mask, and calls DismissListener unless the adapter is still
 * favoriting. In that case the call comes from the dismiss callback handed to favoriteAll.
 */
package com.baidu.baidutranslate.pic.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.baidutranslate.App;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.view.StandardDialog;
import com.baidu.baidutranslate.data.OcrHistoryDaoExtend;
import com.baidu.baidutranslate.pic.a.OcrHistoryAdapter;
import com.baidu.mobstat.StatService;

public class OcrHistoryPopup extends PopupWindow {

    /**
     * Filled by the binding class from the inflated layout, and set back to null by unbind.
     */
    @BindView(R.id.ocr_word_history_list)
    ListView mHistoryList;

    private Context context;
    private ViewGroup parent;
    /**
     * Created on the first showOverlay and reused after that, so the click handlers must allow for
     * null before the popup has been shown.
     */
    private OcrHistoryAdapter adapter;
    private DismissListener dismissListener;
    private WindowManager windowManager;
    /**
     * The full-screen dim view; it is non-null only between showOverlay and the mask removal in
     * dismiss().
     */
    private View maskView;
    /**
     * Set only by the close button, just before dismiss(), so the statistic can tell that path
     * apart; dismiss() resets it.
     */
    private boolean closedByButton;

    public OcrHistoryPopup(ViewGroup parent) {
        this.context = parent.getContext();
        this.parent = parent;

        // The parent supplies layout params, but the view is not attached to it (false), because
        // the PopupWindow hosts it.
        View layout = LayoutInflater.from(context).inflate(R.layout.ocr_word_widget_history_popup, parent, false);
        ButterKnife.bind(this, layout);

        setContentView(layout);

        setFocusable(true);
        setTouchable(true);

        // An empty ColorDrawable still gives the focusable popup a background, which PopupWindow
        // uses to handle outside touches and the back key.
        setBackgroundDrawable(new ColorDrawable());
    }

    @OnClick(R.id.ocr_word_history_clear_btn)
    void onClearHistoryClick() {
        // Only the positive choice clears the stored history and the adapter and then closes the
        // popup; the negative choice leaves everything open. The statistic is logged when the
        // dialog appears, whichever choice follows.
        final StandardDialog dialog = new StandardDialog(context);
        dialog.setMessage(R.string.ocr_word_clear_history_sure);
        dialog.setTitle(R.string.hint);
        dialog.setListener(new StandardDialog.StandardDialogListener() {
            @Override
            public void onPositive() {
                // 清空所有记录
                OcrHistoryDaoExtend.clearAll(context);
                if (adapter != null) {
                    adapter.clear();
                    adapter.notifyDataSetChanged();
                }
                // This closes the popup, not the dialog, and closedByButton is false, so it is
                // logged as an "other way" close.
                dismiss();
            }

            @Override
            public void onNegative() {

            }
        });
        dialog.show();
        //点击次数统计
        StatService.onEvent(App.getAppContext(), "quci_record_empty", "[取词]取词历史页点击清空按钮的次数");
    }

    @OnClick(R.id.ocr_word_history_add_favorite_btn)
    void onAddFavoriteClick() {
        if (adapter != null) {
            // The dismiss callback lets DismissListener fire after favoriting finishes, because
            // dismiss() skips it while adapter.isFavoriting() is true.
            adapter.favoriteAll(context, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    onDialogDismissed(dialog);
                }
            });
        }

        // 关闭界面
        dismiss();
        //点击次数统计
        StatService.onEvent(App.getAppContext(), "quci_record_allfav", "[取词]取词历史页点击全部加生词本按钮的次数");
    }

    private void onDialogDismissed(DialogInterface dialog) {
        if (dismissListener != null) {
            dismissListener.onAllDismissed();
        }
    }

    @OnClick(R.id.ocr_word_history_close_btn)
    void onCloseBtnClick() {
        // Must be set before dismiss(), which reads it for the statistic and then clears it.
        closedByButton = true;
        dismiss();
    }

    public final void showOverlay(View anchor) {
        IBinder token = anchor.getWindowToken();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.format = PixelFormat.TRANSLUCENT;
        // A panel window needs the anchor's window token, so the anchor must already be attached
        // to a window when this runs.
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        params.token = token;

        // 加遮罩
        maskView = new View(context);
        // ARGB with alpha 0x7F, which is black at about half opacity.
        maskView.setBackgroundColor(0x7F000000);
        maskView.setFitsSystemWindows(false);
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        // If no WindowManager is available, the mask is not added, and dismiss() skips its removal
        // because windowManager stays null.
        if (windowManager != null) {
            windowManager.addView(maskView, params);
        }

        // 创建适配器
        if (adapter == null) {
            adapter = new OcrHistoryAdapter();
        }

        if (mHistoryList.getAdapter() == null) {
            mHistoryList.setAdapter(adapter);
        }

        // The reload comes before getCount so that the height below is based on fresh data.
        adapter.reload(context);

        // 界面高度
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Example: parent height 1200 with 4 items gives a height of 600 and a y of 1200-600=600.
        // With 10 items the height is 900 and y is 300, so the popup's bottom edge always sits at
        // the parent's height.
        if (adapter.getCount() <= 6) {
            setHeight(parent.getHeight() / 2);
        } else {
            setHeight(parent.getHeight() * 3 / 4);
        }

        // 更新布局
        update();

        // 显示
        showAtLocation(parent, Gravity.TOP, 0, parent.getHeight() - getHeight());
    }

    @Override
    public void dismiss() {
        if (closedByButton) {
            closedByButton = false;
            //点击次数统计
            StatService.onEvent(App.getAppContext(), "quci_record_close", "[取词]关闭取词历史浮层的次数 点×按钮");
        } else {
            //其他方式关闭统计
            StatService.onEvent(App.getAppContext(), "quci_record_close", "[取词]关闭取词历史浮层的次数 其他方式");
        }
        // 移除遮罩
        if (windowManager != null && maskView != null) {
            // The mask is removed synchronously so it disappears together with the popup. Setting
            // it to null keeps a repeated dismiss from removing it twice.
            windowManager.removeViewImmediate(maskView);
            maskView = null;
        }

        // 如果正在加生词本，则不回调完成了
        if (!adapter.isFavoriting() && dismissListener != null) {
            // The listener is skipped while favoriting; it then hears from the favoriteAll dismiss
            // callback once that finishes.
            dismissListener.onAllDismissed();
        }

        // The base dismissal runs last, after the statistics, the mask removal and the listener
        // call.
        super.dismiss();
    }

    public final void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Signals that the popup, and any favoriting it started, has finished.
     */
    public interface DismissListener {
        void onAllDismissed();
    }
}
