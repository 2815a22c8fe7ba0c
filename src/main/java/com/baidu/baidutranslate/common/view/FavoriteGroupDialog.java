/*
 * Shows a bottom-anchored dialog that lists favorite groups and files either one favorite or a
 * batch of favorites into the group the user taps. setFavorite or setFavorites picks the mode and
 * must be called before a tap; the last call wins. A single favorite is written on the calling
 * thread and the listener is told right away. A batch is written by AddToGroupTask in the
 * background and reported in onPostExecute. The add button opens a group editor route, and
 * loadGroups re-reads the groups from storage to refresh the list.
 */
package com.baidu.baidutranslate.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.baidutranslate.common.R;
import com.baidu.baidutranslate.common.adapter.FavoriteGroupAdapter;
import com.baidu.baidutranslate.common.callback.FavoriteResultListener;
import com.baidu.baidutranslate.common.data.Favorite2DaoExtend;
import com.baidu.baidutranslate.common.data.FavoriteGroupDaoExtend;
import com.baidu.baidutranslate.common.data.model.Favorite2;
import com.baidu.baidutranslate.common.data.model.FavoriteGroup;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.Logger;

import java.util.List;

public final class FavoriteGroupDialog extends Dialog implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private ListView groupList;
    private Context context;
    private FavoriteGroupAdapter adapter;
    private FavoriteResultListener resultListener;
    /**
     * When true, onItemClick takes the single-favorite path; setFavorite sets it and setFavorites
     * clears it.
     */
    private boolean singleMode = true;
    private Favorite2 selectedFavorite;
    private List<Favorite2> favorites;


    public FavoriteGroupDialog(Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            int padding = DensityUtil.dp2px(6);
            window.getDecorView().setPadding(padding, padding, padding, padding);
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }

        View contentView = LayoutInflater.from(this.context).inflate(R.layout.dialog_favorite_choose_group, null);
        groupList = contentView.findViewById(R.id.group_list);
        groupList.setOnItemClickListener(this);
        // The limit of 5 is applied through setMaxItems only when the inflated list is a
        // MaxHeightListView.
        if (groupList instanceof MaxHeightListView) {
            ((MaxHeightListView) groupList).setMaxItems(5);
        }
        contentView.findViewById(R.id.add_group_btn).setOnClickListener(this);
        contentView.findViewById(R.id.dialog_close_btn).setOnClickListener(this);

        setContentView(contentView);

        // The constructor fills the list right away, so the groups are read from storage on the
        // thread that builds the dialog.
        if (adapter == null) {
            adapter = new FavoriteGroupAdapter();
        }
        if (groupList.getAdapter() == null) {
            groupList.setAdapter(adapter);
        }
        adapter.setGroups(FavoriteGroupDaoExtend.getGroups(this.context));
        adapter.notifyDataSetChanged();
    }

    public void setFavorite(Favorite2 favorite) {
        selectedFavorite = favorite;
        singleMode = true;
    }

    public void setFavorites(List<Favorite2> favorites) {
        this.favorites = favorites;
        singleMode = false;
    }

    public void setResultListener(FavoriteResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * These are the same steps as the end of the constructor; the null checks make repeat calls
     * just re-read the groups and refresh the existing adapter.
     */
    public void loadGroups() {
        if (adapter == null) {
            adapter = new FavoriteGroupAdapter();
        }
        if (groupList.getAdapter() == null) {
            groupList.setAdapter(adapter);
        }
        adapter.setGroups(FavoriteGroupDaoExtend.getGroups(context));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.add_group_btn) {
            if (context instanceof Activity) {
                // With an Activity context the editor is opened for a result under request code
                // 7212, so that Activity receives the result; otherwise it is opened without one.
                ARouter.getInstance().build("/funnyword/add_edit").withInt("mode", 0).withString("page", "translate_result").navigation((Activity) context, 7212);
            } else {
                ARouter.getInstance().build("/funnyword/add_edit").withInt("mode", 0).withString("page", "translate_result").navigation();
            }
        } else if (id == R.id.dialog_close_btn) {
            cancel();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        resultListener = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In single mode selectedFavorite must already be set, or the dereference below fails. The
        // listener is called before cancel() because cancel leads to dismiss(), which clears the
        // listener.
        FavoriteGroup group = adapter.getGroup(position);
        if (singleMode) {
            selectedFavorite.setFavoriteGroupId(group.getId());
            Logger.logInfo("group id = " + selectedFavorite.getFavoriteGroupId());
            Favorite2DaoExtend.insertAndSync(context, selectedFavorite);
            if (resultListener != null) {
                resultListener.onFavoriteResult(0);
            }
            cancel();
        } else {
            // The task's parameters are positional: index 0 must be the favorites list and index 1
            // the group, matching the casts in doInBackground.
            new AddToGroupTask(this).execute(favorites, group);
        }
    }

    /**
     * The task is an inner, non-static class so it can read context and resultListener from the
     * dialog that started it.
     */
    final class AddToGroupTask extends AsyncTask<Object, Void, Void> {
        public Dialog dialog;

        public AddToGroupTask(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        protected Void doInBackground(Object[] params) {
            Favorite2DaoExtend.insertOrUpdateFavGroup(context, (List<Favorite2>) params[0], (FavoriteGroup) params[1]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (resultListener != null) {
                resultListener.onFavoriteResult(0);
            }
            if (dialog != null) {
                dialog.cancel();
            }
        }
    }
}
