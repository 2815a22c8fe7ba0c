/*
 * Shows a sentence list passed in through the "list" argument with a SentenceAdapter, and stops
 * the adapter's playing animation when the page ends.
 */
package com.baidu.baidutranslate.fragment;

import android.os.Bundle;
import android.widget.ListView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.data.model.Sentence;
import com.baidu.baidutranslate.favorite.adapter.SentenceAdapter;
import com.baidu.rp.lib.base.BaseFragment;
import com.baidu.rp.lib.util.Logger;

import java.util.List;

/**
 * 烦句本二级页面
 */
public final class SentenceSecondFragment extends BaseFragment {

	/**
	 * 二级句本listview
	 */
	private ListView sentenceSecondList;

	private SentenceAdapter adapter;

	private List<Sentence> secondData;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_sentence_second_item);

		sentenceSecondList = (ListView) this.getView(R.id.sentence_second_list);

		Bundle arguments = getArguments();
		if (arguments != null) {
			// The first element of the parcelable list is itself taken as the whole sentence list.
			secondData = (List) arguments.getParcelableArrayList("list").get(0);
		}
		if (adapter == null) {
			adapter = new SentenceAdapter(getActivity());
		}
		adapter.setSentences(secondData);
		sentenceSecondList.setAdapter(adapter);


		Logger.logInfo("secondData.size()"+secondData.size());

		adapter.notifyDataSetChanged();
	}

	@Override
	public final void onPageEnd() {
		if (adapter != null) {
			// Stops animations before the base page-end handling so they do not keep running after
			// leaving.
			adapter.stopPlayingAnimation();
		}
		super.onPageEnd();
	}
}
