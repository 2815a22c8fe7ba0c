/*
 * Searches the entries of one word book by prefix as the user types, and opens a translation page
 * for a chosen entry. onCreateView reads the book path from the "wordbook_path" argument, opens
 * the keyboard and runs an empty-prefix search. Every text change starts a new SearchTask, which
 * queries on a background thread and fills the list adapter on the main thread. Tapping a result,
 * or pressing Enter when the first result matches the input exactly, starts TransAgainActivity
 * from English to Chinese.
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
import com.baidu.baidutranslate.data.model.ProDict;
import com.baidu.baidutranslate.favorite.adapter.FavoriteStandardAdapter;
import com.baidu.baidutranslate.wordbook.dict.DictQueryHelper;
import com.baidu.rp.lib.util.DensityUtil;

import java.util.List;

/**
 * 文件描述：单词本(词句簿)搜索结果页
 */

public class WordBookSearchFragment extends PageFragment implements TextWatcher, View.OnClickListener,
        View.OnTouchListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener {

    private EditText searchInput;
    private ListView resultList;
    private FavoriteStandardAdapter resultAdapter;

    /**
     * Book database path passed to every prefix query; without the argument it stays null and no
     * search starts at creation.
     */
    private String wordBookPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_favorite_search, container,
                false);

        searchInput = (EditText) view.findViewById(R.id.search_edit_text);
        resultList = (ListView) view.findViewById(R.id.listview);

        searchInput.addTextChangedListener(this);
        View clearBtn = view.findViewById(R.id.fav_clear_btn);
        View cancelBtn = view.findViewById(R.id.cancel_btn);
        clearBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

        resultList.setOnItemClickListener(this);
        searchInput.setOnEditorActionListener(this);
        searchInput.setOnTouchListener(this);

        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("wordbook_path")) {
            wordBookPath = bundle.getString("wordbook_path");
            DensityUtil.showSoftInput(searchInput);
            // The first search uses an empty prefix.
            new SearchTask().execute("");
        }

        return view;
    }

    /**
     * Runs the prefix query in doInBackground and applies the result in onPostExecute. execute()
     * uses AsyncTask's default serial executor, so tasks finish in the order they started and the
     * last edit's result is applied last.
     */
    final class SearchTask extends AsyncTask<String, Void, List<ProDict>> {

        @Override
        protected List<ProDict> doInBackground(String... keyword) {
            return DictQueryHelper.queryByPrefix(getActivity(), wordBookPath, keyword[0]);
        }

        @Override
        protected void onPostExecute(List<ProDict> result) {
            // The adapter is created on the first result and attached to the list once; later
            // results only replace its data.
            if (resultAdapter == null) {
                resultAdapter = new FavoriteStandardAdapter(getActivity());
            }
            resultAdapter.setDicts(result);
            if (resultList.getAdapter() == null) {
                resultList.setAdapter(resultAdapter);
            }
            resultAdapter.notifyDataSetChanged();
            super.onPostExecute(result);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The query reads the whole current input, not the edited part passed in, so each edit
        // searches the full text.
        String keyword = String.valueOf(searchInput.getText());
        new SearchTask().execute(keyword);
    }


    /**
     * 点击事件类型
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                finish();
                break;
            case R.id.fav_clear_btn:
                // Clearing the text triggers afterTextChanged, which reruns the empty-prefix
                // search.
                searchInput.setText("");
                break;
            default:
                break;
        }

    }

    /**
     * 搜索框输入类型
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
        // 未做任何动作
    }

    /**
     * 搜索框输入类型
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // No header is added to this list, so the position indexes the adapter directly.
        ProDict dict = resultAdapter.getDict(position);
        if (dict != null) {
            TransAgainActivity.start(getActivity(), dict.getQueryKey(), "en", "zh");
        }
    }


    @Override
    public boolean onEditorAction(TextView v, int actionid, KeyEvent event) {
        // Only the Enter key is handled. A null event returns false so the default
        // editor handling applies.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            if (resultAdapter != null && resultAdapter.getCount() > 0) {
                ProDict dict = resultAdapter.getDict(0);
                // The first result is opened only when its key equals the input exactly. For
                // example, input "apple" with first result "apple" opens it; with first result
                // "applet" only the keyboard hides.
                if (dict != null && dict.getQueryKey().equals(String.valueOf(searchInput.getText()))) {
                    TransAgainActivity.start(getActivity(), dict.getQueryKey(), "en", "zh");
                }
                DensityUtil.hideSoftInput(searchInput);
                return true;
            }
            // With no results the keyboard is hidden and the key is still consumed.
            DensityUtil.hideSoftInput(searchInput);
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false lets the EditText handle the touch normally after the cursor is shown.
        searchInput.setCursorVisible(true);
        return false;
    }
}
