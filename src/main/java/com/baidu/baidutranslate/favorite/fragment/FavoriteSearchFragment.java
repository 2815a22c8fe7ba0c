/*
 * Searches the user's favorites as the user types and lists the matches, limited to one favorite
 * group when a "group_id" argument is given. onCreateView wires the search box, clear and cancel
 * buttons and the list, loads the group, shows the keyboard and runs a first search with an empty
 * keyword. Each text change starts a new SearchTask. Its background step queries
 * Favorite2DaoExtend with the current group and keyword, and its main-thread step puts the results
 * into the shared adapter. Tapping a result, or pressing Enter when the top result equals the
 * typed text, opens TransAgainActivity for that entry.
 */
package com.baidu.baidutranslate.favorite.fragment;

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
import com.baidu.baidutranslate.common.base.ioc.IOCFragment;
import com.baidu.baidutranslate.common.data.Favorite2DaoExtend;
import com.baidu.baidutranslate.common.data.FavoriteGroupDaoExtend;
import com.baidu.baidutranslate.common.data.model.Favorite2;
import com.baidu.baidutranslate.common.data.model.FavoriteGroup;
import com.baidu.baidutranslate.favorite.adapter.FavoriteAdapter;
import com.baidu.rp.lib.util.DisplayUtil;

import java.util.List;

public class FavoriteSearchFragment extends IOCFragment implements TextWatcher, View.OnClickListener,
        View.OnTouchListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener {
    private EditText mSearchEditText;
    private ListView mResultListView;
    private FavoriteAdapter mAdapter;

    /**
     * Group that narrows the search; it stays null when the arguments hold no "group_id", and that
     * null is passed to the query as it is.
     */
    private FavoriteGroup mGroup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater localInflater = LayoutInflater.from(getActivity());
        View view = localInflater.inflate(R.layout.fragment_favorite_search, container, false);
        mSearchEditText = (EditText) view.findViewById(R.id.search_edit_text);
        mResultListView = (ListView) view.findViewById(R.id.listview);

        mSearchEditText.addTextChangedListener(this);
        view.findViewById(R.id.fav_clear_btn).setOnClickListener(this);
        view.findViewById(R.id.cancel_btn).setOnClickListener(this);
        mResultListView.setOnItemClickListener(this);
        mSearchEditText.setOnEditorActionListener(this);
        mSearchEditText.setOnTouchListener(this);

        Bundle args = getArguments();
        // With no arguments at all, the keyboard is not shown and no first search runs, so the
        // list stays empty until the user types.
        if (args != null) {
            if (args.containsKey("group_id")) {
                long groupId = args.getLong("group_id");
                mGroup = FavoriteGroupDaoExtend.getById(getActivity(), groupId);
            }
            DisplayUtil.showSoftInput(mSearchEditText);
            // The empty keyword fills the list before any typing, so the user sees favorites right
            // away.
            new SearchTask().execute("");
        }
        return view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every change starts its own task, including setText("") from the clear button. Each
        // finished task replaces the list with its own results, so whichever task completes last
        // decides what is shown.
        String keyword = String.valueOf(mSearchEditText.getText());
        new SearchTask().execute(keyword);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                finish();
                break;
            case R.id.fav_clear_btn:
                // Clearing the text fires afterTextChanged, which runs the search again with an
                // empty keyword.
                mSearchEditText.setText("");
                break;
        }
    }

    /**
     * Inner class, so it reads mGroup, mAdapter and mResultListView from the enclosing fragment.
     */
    final class SearchTask extends AsyncTask<String, Void, List<Favorite2>> {
        @Override
        protected final void onPostExecute(List<Favorite2> items) {
            // The adapter is created on the first result and attached to the list only once; later
            // results just replace its data.
            if (mAdapter == null) {
                mAdapter = new FavoriteAdapter(getActivity());
            }
            mAdapter.setFavorites(items);
            if (mResultListView.getAdapter() == null) {
                mResultListView.setAdapter(mAdapter);
            }
            mAdapter.notifyDataSetChanged();
            super.onPostExecute(items);
        }

        @Override
        protected final List<Favorite2> doInBackground(String... params) {
            // Only the first parameter is read; every execute call in this class passes exactly
            // one string.
            String keyword = params[0];
            return Favorite2DaoExtend.getFavoritesByGroupAndQuery(getActivity(), mGroup, keyword);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // mAdapter stays null until the first search has completed, so taps made before then do
        // nothing.
        if (mAdapter != null) {
            Favorite2 favoriteWord = mAdapter.getFavorite(position);
            if (favoriteWord != null) {
                DisplayUtil.hideSoftInput(mSearchEditText);
                TransAgainActivity.start(getActivity(), favoriteWord.getQueryKey(),
                        favoriteWord.getLangFrom(), favoriteWord.getLangTo());
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mSearchEditText.setCursorVisible(true);
        // Returning false lets the EditText still handle the touch itself, for focus and cursor
        // placement.
        return false;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only an Enter key event qualifies; when an editor action arrives without a KeyEvent, the
        // method returns false and the default handling applies.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            if (mAdapter != null && mAdapter.getCount() > 0) {
                // 跳转第一个查询项
                Favorite2 fav = mAdapter.getFavorite(0);
                // Opens the page only on an exact, case-sensitive match with the first result. For
                // example, typing "app" when the first result is "apple" only hides the keyboard.
                if (fav != null && fav.getQueryKey().equals(String.valueOf(mSearchEditText.getText()))) {
                    TransAgainActivity.start(getActivity(), fav.getQueryKey(), fav.getLangFrom(), fav.getLangTo());
                }
                DisplayUtil.hideSoftInput(mSearchEditText);
                // The Enter is consumed in both branches, whether or not a page was opened.
                return true;
            } else {
                DisplayUtil.hideSoftInput(mSearchEditText);
                return true;
            }
        }
        return false;
    }
}
