/*
 * Searches the favorites of one group as the user types and lists the matches. Each text change
 * starts a new SearchTask, which queries Favorite2DaoExtend in the background with the group and
 * the text. Its onPostExecute then fills the shared FavoriteAdapter. Tapping a result opens
 * TransAgainActivity with that favorite's query and languages. Pressing Enter opens the top result
 * the same way when its query equals the typed text exactly.
 */
package com.baidu.baidutranslate.favorite.ui2;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.activity.TransAgainActivity;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.common.data.Favorite2DaoExtend;
import com.baidu.baidutranslate.common.data.FavoriteGroupDaoExtend;
import com.baidu.baidutranslate.common.data.model.Favorite2;
import com.baidu.baidutranslate.common.data.model.FavoriteGroup;
import com.baidu.baidutranslate.favorite.adapter.FavoriteAdapter;
import com.baidu.rp.lib.util.DensityUtil;

import java.util.List;

public class FavoriteSearchFragment extends PageFragment implements TextWatcher, View.OnClickListener,
        View.OnTouchListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener {

    private EditText searchEdit;

    private ListView resultList;

    /**
     * Group to search in, from the "group_id" argument; it stays null when the key is missing and
     * is passed as it is to the search.
     */
    private FavoriteGroup group;

    /**
     * Created by the first SearchTask to finish; null before that, which the item-click and editor
     * handlers check.
     */
    private FavoriteAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_favorite_search, container, false);
        searchEdit = (EditText) view.findViewById(R.id.search_edit_text);
        resultList = (ListView) view.findViewById(R.id.listview);

        searchEdit.addTextChangedListener(this);
        view.findViewById(R.id.fav_clear_btn).setOnClickListener(this);
        view.findViewById(R.id.cancel_btn).setOnClickListener(this);
        resultList.setOnItemClickListener(this);
        searchEdit.setOnEditorActionListener(this);
        searchEdit.setOnTouchListener(this);

        // 获取分组
        Bundle bundle = getArguments();
        // With arguments present, the keyboard opens and an empty-query search fills the list at
        // once; without arguments the list stays empty until the user types.
        if (bundle != null) {
            if (bundle.containsKey("group_id")) {
                long groupId = bundle.getLong("group_id");
                group = FavoriteGroupDaoExtend.getById(getActivity(), groupId);
            }
            DensityUtil.showKeyboard(searchEdit);
            new SearchTask().execute("");
        }
        return view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // ignore
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // ignore
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads the whole field rather than s and starts a new task for every edit, so typing
        // three characters runs three searches.
        String query = String.valueOf(searchEdit.getText());
        new SearchTask().execute(query);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fav_clear_btn:
                // Clearing fires afterTextChanged, which runs an empty-query search.
                searchEdit.setText("");
                break;

            case R.id.cancel_btn:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter != null) {
            Favorite2 favorite = adapter.getFavorite(position);
            if (favorite != null) {
                DensityUtil.hideKeyboard(searchEdit);
                TransAgainActivity.start(getActivity(), favorite.getQueryKey(),
                        favorite.getLangFrom(), favorite.getLangTo());
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only Enter key events are handled; an action that comes without a KeyEvent is not
        // consumed. The top result opens only when its query equals the untrimmed text,
        // case-sensitively. Every Enter hides the keyboard and returns true.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            if (adapter != null && adapter.getCount() > 0) {
                Favorite2 favorite = adapter.getFavorite(0);
                if (favorite != null && favorite.getQueryKey().equals(String.valueOf(searchEdit.getText()))) {
                    TransAgainActivity.start(getActivity(), favorite.getQueryKey(),
                            favorite.getLangFrom(), favorite.getLangTo());
                }
                DensityUtil.hideKeyboard(searchEdit);
                return true;
            } else {
                DensityUtil.hideKeyboard(searchEdit);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch to the EditText's own handling after the cursor is
        // shown.
        searchEdit.setCursorVisible(true);
        return false;
    }

    final class SearchTask extends AsyncTask<String, Void, List<Favorite2>> {

        @Override
        protected List<Favorite2> doInBackground(String... params) {
            // getActivity() and group are read from the fragment on the background thread.
            return Favorite2DaoExtend.getFavoritesByGroupAndQuery(getActivity(), group, params[0]);
        }

        @Override
        protected void onPostExecute(List<Favorite2> result) {
            if (adapter == null) {
                adapter = new FavoriteAdapter(getActivity());
            }
            adapter.setFavorites(result);

            // The adapter is attached with the first result only; later results replace its data
            // and notify the list.
            if (resultList.getAdapter() == null) {
                resultList.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
            super.onPostExecute(result);
        }
    }
}
