/*
 * Lists the word books available to add. They are fetched from the server on each resume until the
 * list has been filled once. The JSON reply must carry error 0 and a non-empty data array;
 * otherwise, or on a network or parse failure, a failed view with a retry action is shown. retry
 * hides that view and runs the same load again.
 */
package com.baidu.baidutranslate.wordbook.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.IOCFragment;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.favorite.data.WordBookDaoExtend;
import com.baidu.baidutranslate.favorite.data.model.WordBook;
import com.baidu.baidutranslate.favorite.data.parse.WordBookParser;
import com.baidu.baidutranslate.favorite.helper2.FavoriteApi;
import com.baidu.baidutranslate.wordbook.adapter.WordBookListAdapter;
import com.baidu.rp.lib.http.AsyncCallback;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@ViewOptions(enabled = true, minWidth = R.string.wordbook_add_book)
public class WordBookDownloadFragment extends IOCFragment {

    private ListView wordBookList;
    private WordBookListAdapter adapter;
    private List<WordBook> wordBooks;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_wordbook_download, container, false);
        wordBookList = (ListView) root.findViewById(R.id.word_book_list);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadWordBooks();
    }

    @Override
    protected void onUserInvisible() {
        super.onUserInvisible();
    }

    private void loadWordBooks() {
        // Skips the request once the adapter holds word books, so later resumes keep the current
        // list.
        if (adapter != null && adapter.getCount() > 0) {
            return;
        }

        FavoriteApi.getLexiconList(getContext(), new AsyncCallback() {
            @Override
            protected final void onSuccess(Object response) {
                String text = (String) response;
                WordBookParser parser = new WordBookParser();
                try {
                    JSONObject json = new JSONObject(text);
                    // A missing error field reads as 0 through optInt, so it counts as success.
                    if (json.optInt("error") == 0) {
                        wordBooks = parser.parseList(json.optJSONArray("data"));
                        // Runs on the parsed list before the empty check below.
                        WordBookDaoExtend.checkDatabaseNameEnExisted(getContext(), wordBooks);
                        if (wordBooks == null || wordBooks.size() <= 0) {
                            showFailedView(R.string.wordbook_network_error, R.string.click_retry, () -> retry());
                            return;
                        } else {
                            hideFailedView();
                        }

                        // The adapter and its link to the list are made once; later loads only
                        // replace the data.
                        if (adapter == null) {
                            adapter = new WordBookListAdapter(getActivity());
                        }
                        if (wordBookList.getAdapter() == null) {
                            wordBookList.setAdapter(adapter);
                        }

                        adapter.setWordBooks(wordBooks);
                        adapter.notifyDataSetChanged();
                    } else {
                        showFailedView(R.string.wordbook_network_error, R.string.click_retry, () -> retry());
                    }
                } catch (JSONException e) {
                    // Malformed JSON shows the same failed view as a server error.
                    showFailedView(R.string.wordbook_network_error, R.string.click_retry, () -> retry());
                }
            }

            @Override
            protected final void onFailure(Throwable throwable) {
                showFailedView(R.string.wordbook_network_error, R.string.click_retry, () -> retry());
            }
        });
    }

    private void retry() {
        hideFailedView();
        loadWordBooks();
    }

    public static void launch(Context context) {
        // Starts the page with an empty Bundle as its arguments.
        IOCFragmentActivity.startPage(context, WordBookDownloadFragment.class, new Bundle());
    }
}
