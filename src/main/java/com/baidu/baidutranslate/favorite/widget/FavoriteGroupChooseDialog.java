/*
 * Bottom-anchored dialog that moves one favorite into a group. The constructor styles the window
 * and inflates the list, and update() fills the list from FavoriteGroupDaoExtend. Tapping a row
 * writes the chosen group id onto the favorite, saves it through Favorite2DaoExtend and reports
 * back to the listener. Callers must call setFavorite before any row can be tapped, and
 * setFavoriteListener if they want the result. The add-group button only launches
 * FavoriteEditGroupFragment and does not refresh the list, so update() has to be called again once
 * groups change. Closing the dialog in any way drops the listener.
 */
package com.baidu.baidutranslate.favorite.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.data.model.Favorite2;
import com.baidu.baidutranslate.common.data.model.FavoriteGroup;
import com.baidu.baidutranslate.common.data.FavoriteGroupDaoExtend;
import com.baidu.baidutranslate.common.data.Favorite2DaoExtend;
import com.baidu.baidutranslate.common.adapter.FavoriteGroupAdapter;
import com.baidu.baidutranslate.common.callback.FavoriteResultListener;
import com.baidu.baidutranslate.favorite.fragment.FavoriteEditGroupFragment;
import com.baidu.baidutranslate.widget.MaxHeightListView;
import com.baidu.qapm.agent.instrument.Instrumented;
import com.baidu.qapm.agent.instrument.QapmTraceInstrument;
import com.baidu.rp.lib.util.LogUtil;
import com.baidu.rp.lib.util.ScreenUtil;

/**
 * 收藏分组选择弹窗
 */
@Instrumented
public class FavoriteGroupChooseDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Context context;
    /**
     * Favorite whose group is changed; onItemClick uses it without a check, so it must be set
     * before the list is tapped.
     */
    private Favorite2 favorite;
    private ListView listView;
    private FavoriteGroupAdapter adapter;
    /**
     * Cleared in dismiss, so one setFavoriteListener call covers at most one selection.
     */
    private FavoriteResultListener favoriteListener;

    public FavoriteGroupChooseDialog(Context context) {
        super(context);
        this.context = context;
        // Must run before initView calls setContentView, because Android rejects window features
        // requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            // A 6dp inset on every side of a transparent decor view, with bottom gravity and
            // MATCH_PARENT width, gives a full-width sheet that sits slightly in from the screen
            // edges.
            int padding = ScreenUtil.dpToPx(6);
            window.getDecorView().setPadding(padding, padding, padding, padding);
            window.getDecorView().setBackgroundColor(0);
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        initView();
    }

    private void initView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_favorite_choose_group, null);
        listView = (ListView)contentView.findViewById(R.id.group_list);
        listView.setOnItemClickListener(this);
        // The row cap applies only when the layout supplies a MaxHeightListView; a plain ListView
        // is left unlimited.
        if (listView instanceof MaxHeightListView) {
            ((MaxHeightListView)listView).setMaxItems(5);
        }
        contentView.findViewById(R.id.add_group_btn).setOnClickListener(this);
        contentView.findViewById(R.id.dialog_close_btn).setOnClickListener(this);
        setContentView(contentView);
        update();
    }

    public void setFavorite(Favorite2 favorite) {
        this.favorite = favorite;
    }

    public void setFavoriteListener(FavoriteResultListener favoriteListener) {
        this.favoriteListener = favoriteListener;
    }

    /**
     * Can be called repeatedly. The adapter is created and attached once, and each call reloads
     * the groups from FavoriteGroupDaoExtend. Call it again after groups change.
     */
    public void update() {
        if (adapter == null) {
            adapter = new FavoriteGroupAdapter();
        }
        // Attaching the adapter only once avoids resetting the list, and its scroll position, on
        // every refresh.
        if (listView.getAdapter() == null) {
            listView.setAdapter(adapter);
        }
        adapter.setGroups(FavoriteGroupDaoExtend.getGroups(context));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        QapmTraceInstrument.enterViewOnClick(this, v);
        switch (v.getId()) {
            case R.id.add_group_btn:
                showAddGroup();
                break;
            // cancel() ends in dismiss, so the listener is cleared and no result is reported.
            case R.id.dialog_close_btn:
                cancel();
                break;
        }
        QapmTraceInstrument.exitViewOnClick();
    }

    @Override
    public void dismiss() {
        // Overriding dismiss covers every close path, including cancel() and the back key, since
        // Dialog routes those through dismiss.
        super.dismiss();
        favoriteListener = null;
    }

    private void showAddGroup() {
        FavoriteEditGroupFragment.start(context);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        QapmTraceInstrument.enterAdapterViewOnItemClick(this, parent, view, position, id);
        FavoriteGroup group = adapter.getGroup(position);
        favorite.setFavoriteGroupId(group.getId());
        LogUtil.debug("group id = " + favorite.getFavoriteGroupId());
        Favorite2DaoExtend.update(context, favorite);
        // The listener is called before cancel(), because cancel ends in dismiss, which nulls
        // favoriteListener; swapping the two would drop the callback. 0 is the only result code
        // sent here.
        if (favoriteListener != null) {
            favoriteListener.onFavoriteResult(0);
        }
        cancel();
        QapmTraceInstrument.exitAdapterViewOnItemClick();
    }
}
