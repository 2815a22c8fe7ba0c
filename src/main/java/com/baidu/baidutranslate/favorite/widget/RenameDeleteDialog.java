/*
 * Bottom dialog offering rename and delete for a favorite item, reporting the choice through a
 * ResultCallback. Rename calls onSuccess and delete calls onFailure, each with the stored target.
 * Callers set the target and listener after construction. dismiss drops the listener, so it has to
 * be set again before the dialog is reused.
 */
package com.baidu.baidutranslate.favorite.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.baidutranslate.common.data.model.FavoriteGroup;
import com.baidu.baidutranslate.favorite.R;
import com.baidu.baidutranslate.favorite.callback.ResultCallback;
import com.baidu.baidutranslate.favorite.data.model.WordBook;
import com.baidu.rp.lib.util.DensityUtil;

/**
 * 重命名／删除 dialog
 *
 */
public class RenameDeleteDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private ResultCallback listener;
    private Object target;

    public RenameDeleteDialog(Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            // Six density-independent pixels are converted to pixels for the device and applied on
            // every side of the decor view.
            int padding = DensityUtil.dpToPx(6);
            dialogWindow.getDecorView().setPadding(padding, padding, padding, padding);
            dialogWindow.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            dialogWindow.setGravity(Gravity.BOTTOM);

            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }

        View root = LayoutInflater.from(this.context)
                .inflate(R.layout.dialog_rename_or_delete, null);
        TextView renameView = root.findViewById(R.id.action_rename);
        TextView deleteView = root.findViewById(R.id.action_delete);
        View closeView = root.findViewById(R.id.dialog_close_btn);

        renameView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        closeView.setOnClickListener(this);

        setContentView(root);
    }

    public void setTarget(Object target) {
        this.target = target;

        // A FavoriteGroup shows the rename row and a WordBook hides it; any other type leaves the
        // row as it was. findViewById works here because the constructor has already set the
        // content view.
        if (target instanceof FavoriteGroup) {
            findViewById(R.id.layout_rename).setVisibility(View.VISIBLE);
        } else if (target instanceof WordBook) {
            findViewById(R.id.layout_rename).setVisibility(View.GONE);
        }
    }

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing here also covers the close button's cancel(), which ends in dismiss, so no
        // callback stays attached after the dialog closes.
        listener = null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_close_btn) {
            cancel();
        } else if (id == R.id.action_rename) {
            // With no listener or target the tap does nothing and the dialog stays open.
            if (listener != null && target != null) {
                listener.onSuccess(target);
                dismiss();
            }
        } else if (id == R.id.action_delete) {
            if (listener != null && target != null) {
                listener.onFailure(target);
                dismiss();
            }
        }
    }
}
