/*
 * Shows one tab's list of sentences on the second-level page. newInstance stores the whole
 * sentence list as the only element of a raw list under "list", and onCreate takes element 0 back
 * out and hands it to SentenceAdapter. onPageEnd stops the adapter's playing animation before the
 * base page-end handling.
 */
package com.baidu.baidutranslate.fragment;

import android.os.Bundle;
import android.widget.ListView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.data.model.Sentence;
import com.baidu.baidutranslate.favorite.adapter.SentenceAdapter;
import com.baidu.rp.lib.base.BaseFragment;
import com.baidu.rp.lib.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：第二级列表的每一个tab的fragment，列表view
 *
 */
public class SentencePagerItemFragment extends BaseFragment {
    private List<Sentence> sentences;// 对应二级分类下的一组常用语
    private ListView listView;
    private SentenceAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_sentence_second_item);
        listView = (ListView) getView(R.id.sentence_second_list);

        Bundle bundle = getArguments();
        // Expects the "list" entry built by newInstance, whose element 0 is the sentence list
        // itself rather than a single Sentence.
        sentences = null == bundle ? null : (List) bundle.getParcelableArrayList("list").get(0);

        // The adapter is created only if none exists, then given this tab's sentences.
        if (null == adapter) adapter = new SentenceAdapter(getActivity());
        adapter.setSentences(sentences);

        listView.setAdapter(adapter);
        LogUtil.log("secondData.size()" + sentences.size());
        adapter.notifyDataSetChanged();
    }

    public static SentencePagerItemFragment newInstance(List<Sentence> sentences) {
        SentencePagerItemFragment fragment = new SentencePagerItemFragment();
        Bundle args = new Bundle();
        // A raw list lets the List of sentences be stored as one element, so the whole tab's data
        // travels under a single key.
        ArrayList objects = new ArrayList<>();
        objects.add(sentences);
        args.putParcelableArrayList("list", objects);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onPageEnd() {
        // The adapter is null if the page ends before onCreate ran.
        if (null != adapter) {
            adapter.stopPlayingAnimation();
        }
        super.onPageEnd();
    }
}
