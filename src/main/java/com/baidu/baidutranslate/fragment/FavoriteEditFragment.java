/*
 * Lets the user pick saved favorites of one type from a list, narrow them by a search key, and
 * delete the picked ones after a confirm dialog. onCreate makes this fragment the listener for
 * every view; onLoadData then reads the type from its bundle, builds the adapter and fills the
 * list through refreshList(0). Selection state lives in the adapter's selections array, keyed by
 * list position. Each path that changes selections redraws the list and calls updateDeleteButton,
 * so the delete button is clickable only while something is picked. Searches and deletes go
 * through FavoriteDaoExtend and replace the adapter's data. A no-result hint view is added to the
 * activity the first time it is needed, then shown or hidden.
 */
package com.baidu.baidutranslate.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.adapter.FavoriteEditAdapter;
import com.baidu.baidutranslate.data.model.Favorite;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.favorite.data.FavoriteDaoExtend;
import com.baidu.rp.lib.util.KeyboardUtil;
import com.baidu.rp.lib.util.LogUtil;

import java.util.List;

@Deprecated
@ViewOptions(level = R.string.back, minWidth = R.string.edit, minHeight = R.string.favorite_edit_select_all)
public class FavoriteEditFragment extends IOCFragment implements TextWatcher,
        View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * 收藏列表
     */
    private ListView listView;
    /**
     * 收藏类型
     */
    private int type;

    /**
     * Rows currently shown. A load by type, a keyword search or the reload after a delete replaces
     * them, and the new list is handed to the adapter each time.
     */
    private List<Favorite> favorites;

    /**
     * Created once in onLoadData. Most handlers use it without a null check, so they need
     * onLoadData to have run with a non-null bundle first.
     */
    private FavoriteEditAdapter adapter;

    /**
     * 搜索框
     */
    private EditText inputEdit;
    /**
     * 清除按钮
     */
    private ImageView clearButton;
    /**
     * 删除按钮
     */
    private Button deleteButton;

    /**
     * 缺省视图
     */
    private View hintView;

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.fragment_favorite_edit);

        // views
        TextView searchButton = (TextView) getView(R.id.quick_search_btn);
        listView = (ListView) getView(R.id.favorite_edit_lv);
        deleteButton = (Button) getView(R.id.fav_edit_delete_btn);
        Button cancelButton = (Button) getView(R.id.fav_edit_cancel_btn);
        inputEdit = (EditText) getView(R.id.input_edit);
        clearButton = (ImageView) getView(R.id.input_clear_btn);

        // The cursor stays hidden until the field is tapped; the input_edit case in onClick turns
        // it on.
        inputEdit.setCursorVisible(false);

        // set listener
        searchButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        inputEdit.setOnClickListener(this);
        // The text is watched only to show or hide the clear button in afterTextChanged.
        inputEdit.addTextChangedListener(this);

        // status
        deleteButton.setClickable(false);
    }

    @Override
    public void onLoadData(Bundle bundle) {
        // With no bundle nothing is loaded: type stays 0 and no adapter is made.
        if (bundle == null) {
            return;
        }

        // lv
        if (adapter == null) {
            // The adapter is built only on the first load, so a later onLoadData keeps the same
            // adapter and its selections and only refills the data.
            adapter = new FavoriteEditAdapter();
            listView.setAdapter(adapter);
        }

        // type must be set before refreshList(0), which queries by it.
        type = bundle.getInt("type");

        // 首次进入读取全部数据
        refreshList(0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtil.debug("toggle :" + adapter.selections.size());
        SparseBooleanArray selections = adapter.selections;
        // Toggles the tapped row. SparseBooleanArray.get returns false for an absent key, so a
        // first tap at position 3 stores true and a second stores false.
        selections.put(position, !selections.get(position));
        adapter.notifyDataSetChanged();
        // Keeps the delete button clickable only while at least one row is picked.
        updateDeleteButton();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.quick_search_btn:
                KeyboardUtil.hide(inputEdit);
                String text = inputEdit.getText().toString();
                // Searches favorites of the current type by the untrimmed typed text; the result
                // replaces the list even when it is null.
                favorites = FavoriteDaoExtend.getByKey(getActivity(), text, type);
                // The hint shows only for a non-null empty result; a null result hides it, as a
                // non-empty one does.
                if (favorites != null && favorites.size() == 0) {
                    // Inflated and attached to the activity once, filling its whole content area,
                    // then reused by later searches.
                    if (hintView == null) {
                        Activity activity = getActivity();
                        String hint = getString(R.string.favorite_edit_no_result);
                        View view = View.inflate(activity, R.layout.widget_hint_view, null);
                        ((ImageView) view.findViewById(R.id.alert_image)).setVisibility(View.GONE);
                        if (hint != null) {
                            ((TextView) view.findViewById(R.id.alert_text)).setText(hint);
                        }
                        activity.addContentView(view, new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        view.setVisibility(View.INVISIBLE);
                        hintView = view;
                    }
                    hintView.setVisibility(View.VISIBLE);
                } else if (hintView != null) {
                    hintView.setVisibility(View.GONE);
                }
                adapter.setFavorites(favorites);
                // Old selections are dropped because their position keys would point at different
                // rows of the new list.
                adapter.selections.clear();
                adapter.notifyDataSetChanged();
                break;
            case R.id.input_edit:
                inputEdit.setCursorVisible(true);
                break;
            case R.id.fav_edit_cancel_btn:
                // Cancel first clears any selection and stays on the page; only a press with
                // nothing picked leaves through finish().
                if (adapter != null && adapter.getSelectedCount() > 0) {
                    adapter.selections.clear();
                    refreshList(1);
                } else {
                    // 返回
                    finish();
                }
                break;
            case R.id.fav_edit_delete_btn:
                // Deletion waits for the confirm button. The negative button goes to
                // onCancelDelete, which does nothing.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.hint);
                builder.setMessage(R.string.favorite_edit_delete_message);
                builder.setPositiveButton(R.string.commit, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        deleteSelected(dialog, whichButton);
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        onCancelDelete(dialog, whichButton);
                    }
                });

                builder.show();
                break;
            case R.id.input_clear_btn:
                // Setting empty text also fires afterTextChanged, which hides the clear button as
                // well.
                inputEdit.setText("");
                adapter.selections.clear();
                // Reloads all favorites of the type, dropping the search filter.
                refreshList(0);
                updateDeleteButton();
                clearButton.setVisibility(View.GONE);
                // 清除hintView
                if (hintView != null) {
                    hintView.setVisibility(View.GONE);
                }
                break;
            default:
                break;

        }
    }

    /**
     * Runs when the dialog is confirmed. It deletes the picked favorites and re-runs the current
     * search so the list matches storage. It then clears selections and refreshes with mode 1,
     * which makes the delete button unclickable again.
     */
    private void deleteSelected(DialogInterface dialog, int whichButton) {
        // 删除集合中的单词
        FavoriteDaoExtend.delFavorite(getActivity(), adapter.getSelectedFavorites());
        // 重新获取搜索值对应的数据
        String text = inputEdit.getText().toString();
        favorites = FavoriteDaoExtend.getByKey(getActivity(), text, type);
        adapter.setFavorites(favorites);
        // 清空当前集合内的数据
        adapter.selections.clear();
        refreshList(1);
    }

    /**
     * The top bar commit selects every row through the adapter, then refreshes so the delete
     * button follows the new selection count.
     */
    @Override
    public void onTopbarCommitClick() {
        if (adapter == null) {
            return;
        }
        adapter.selectAll();
        refreshList(1);
    }

    /**
     * 改变删除按钮状态
     */
    private void updateDeleteButton() {
        // Only clickability changes here; the button's look is left as it is.
        if (adapter.getSelectedCount() == 0) {
            // 全部取消
            deleteButton.setClickable(false);
        } else {
            deleteButton.setClickable(true);
        }
    }

    /**
     * 刷新列表，ep.数据更新
     *
     * @param mode 0:初次加载，全部数据; 1:刷新adapter
     */
    private void refreshList(int mode) {
        // Mode 0 reloads the data by type and does not touch the delete button. Mode 1 only
        // redraws and re-checks the button. Any other value does nothing.
        switch (mode) {
            case 0: // 列表首次加载
                favorites = FavoriteDaoExtend.getByType(getActivity(), type);
                adapter.setFavorites(favorites);
                adapter.notifyDataSetChanged();
                break;
            case 1:// 列表刷新
                adapter.notifyDataSetChanged();
                updateDeleteButton();
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Whitespace-only text counts as empty, so three spaces hide the clear button.
        String text = inputEdit.getText().toString().trim();
        if (text.length() <= 0) {
            clearButton.setVisibility(View.GONE);
        } else if (text.length() > 0) {
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The negative button's handler does nothing, so cancelling only closes the dialog and keeps
     * the current selection.
     */
    private static void onCancelDelete(DialogInterface dialog, int whichButton) {
        //取消删除，不做处理
    }
}
