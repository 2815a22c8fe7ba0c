/*
 * Searches one word book's entries by prefix as the user types. The book's path comes from the
 * "wordbook_path" argument, and an empty-prefix query runs as soon as the view is created. Each
 * text change starts a SearchTask that queries off the main thread and hands its list to an
 * adapter created on first use. Tapping a result, or pressing Enter when the first result equals
 * the input exactly, opens a translation page from English to Chinese.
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
import com.baidu.baidutranslate.data.model.ProDict;
import com.baidu.baidutranslate.favorite.adapter.FavoriteStandardAdapter;
import com.baidu.baidutranslate.wordbook.dict.DictQueryHelper;
import com.baidu.rp.lib.util.DisplayUtil;

import java.util.List;

public class WordBookSearchFragment extends IOCFragment implements TextWatcher, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener {

    private EditText searchEditText;

    private ListView resultList;

    /**
     * Null until the first SearchTask finishes; onEditorAction checks for null before use.
     */
    private FavoriteStandardAdapter resultAdapter;
    /**
     * Set only when the argument is present; without it no initial query runs, but typing still
     * starts tasks with a null path.
     */
    private String wordBookPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_favorite_search, container, false);
        searchEditText = (EditText) rootView.findViewById(R.id.search_edit_text);
        resultList = (ListView) rootView.findViewById(R.id.listview);
        searchEditText.addTextChangedListener(this);

        rootView.findViewById(R.id.fav_clear_btn).setOnClickListener(this);
        rootView.findViewById(R.id.cancel_btn).setOnClickListener(this);
        resultList.setOnItemClickListener(this);
        searchEditText.setOnEditorActionListener(this);
        searchEditText.setOnTouchListener(this);

        Bundle arg = getArguments();
        if (arg != null && arg.containsKey("wordbook_path")) {
            wordBookPath = arg.getString("wordbook_path");
            DisplayUtil.showSoftInput(searchEditText);
            // First query with an empty prefix, started before any typing.
            new SearchTask().execute("");
        }
        return rootView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads the whole current text. Each edit starts a new task, and earlier tasks are not
        // cancelled.
        String query = String.valueOf(searchEditText.getText());
        new SearchTask().execute(query);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                finish();
                break;
            case R.id.fav_clear_btn:
                // Clearing the field fires afterTextChanged, which then runs an empty-prefix
                // search.
                searchEditText.setText("");
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list has no header rows, so the position indexes the adapter directly.
        ProDict item = resultAdapter.getDict(position);
        if (item != null) {
            TransAgainActivity.start(getActivity(), item.getQueryKey(), "en", "zh");
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only key events with KEYCODE_ENTER are handled; an editor action with a null event falls
        // through and returns false.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            if (resultAdapter != null && resultAdapter.getCount() > 0) {
                ProDict item = resultAdapter.getDict(0);
                // A case-sensitive exact match; with input "apple", a first result "apple" opens
                // the page but "apples" does not.
                if (item != null && item.getQueryKey().equals(String.valueOf(searchEditText.getText()))) {
                    // 如果搜索结果第一项内容和输入一模一样，跳转
                    TransAgainActivity.start(getActivity(), item.getQueryKey(), "en", "zh");
                }
                // The keyboard is hidden and the event consumed whether or not a page was opened.
                DisplayUtil.hideSoftInput(searchEditText);
                return true;
            } else {
                DisplayUtil.hideSoftInput(searchEditText);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        searchEditText.setCursorVisible(true);
        // Returning false lets the EditText still handle the touch normally.
        return false;
    }

    final class SearchTask extends AsyncTask<String, Void, List<ProDict>> {

        @Override
        protected final List<ProDict> doInBackground(String... params) {
            // Runs on a background thread; params[0] is the prefix passed to execute.
            return DictQueryHelper.queryByPrefix(getActivity(), wordBookPath, params[0]);
        }

        @Override
        protected final void onPostExecute(List<ProDict> result) {
            if (resultAdapter == null) {
                resultAdapter = new FavoriteStandardAdapter(getActivity());
            }
            resultAdapter.setDicts(result);
            // The adapter is attached only once; later results just replace its data and refresh
            // it.
            if (resultList.getAdapter() == null) {
                resultList.setAdapter(resultAdapter);
            }
            resultAdapter.notifyDataSetChanged();
            super.onPostExecute(result);
        }
    }
}
