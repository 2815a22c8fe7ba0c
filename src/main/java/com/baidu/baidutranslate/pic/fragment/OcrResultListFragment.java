/*
 * Lists the paragraph-by-paragraph source and translation pairs of a full-text OCR result and lets
 * the user edit all source text at once and retranslate it. start turns the OcrResult's content
 * into OcrResultListData items that share the result's language pair and passes them as parcelable
 * arguments, which onCreateView binds to an OcrResultAdapter. The commit button joins the source
 * texts and opens OcrEditFragment. When it returns RESULT_OK for request 100, translate normalizes
 * the edited text into non-blank lines, sends it to TranslateApi.multiTranslate with the first
 * item's languages, and refills the list from the parsed response.
 */
package com.baidu.baidutranslate.pic.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.data.model.OcrContent;
import com.baidu.baidutranslate.data.model.OcrResult;
import com.baidu.baidutranslate.data.parser.JsonResponseParser;
import com.baidu.baidutranslate.pic.a.OcrResultAdapter;
import com.baidu.baidutranslate.pic.data.OcrResultListData;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * OCR全文识别模式结果列表页
 */
@ViewOptions(
		minWidth = R.string.ocr_mode_full_text_title,
		minHeight = R.string.ocr_result_origin_edit,
		enabled = true
)
public class OcrResultListFragment extends PageFragment {

	private static final String KEY_RESULT = "key_ocr_result";

	private ListView listView;
	/**
	 * The same list object is handed to the adapter and is cleared and refilled in place after a
	 * successful retranslation.
	 */
	private List<OcrResultListData> resultList;
	private OcrResultAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ocr_result_list, container, false);
		listView = (ListView) view.findViewById(R.id.ocr_result_list_view);

		Bundle bundle = getArguments();
		if (bundle == null) {
			return view;
		}

		resultList = bundle.getParcelableArrayList(KEY_RESULT);
		adapter = new OcrResultAdapter(getActivity(), resultList, OcrCompareFragment.class.getSimpleName());
		listView.setAdapter(adapter);

		return view;
	}

	@Override
	public void onTopbarCommitClick() {
		super.onTopbarCommitClick();
		// 编辑原文
		if (resultList == null) {
			return;
		}

		// Non-empty texts are trimmed and each followed by a blank line: "Hello " and "World" give
		// "Hello\n\nWorld\n\n"; OcrEditFragment trims the trailing separator on arrival.
		StringBuilder sb = new StringBuilder();
		for (OcrResultListData resultListData : resultList) {
			if (!TextUtils.isEmpty(resultListData.getSrcText())) {
				sb.append(resultListData.getSrcText().trim());
				sb.append("\n\n");
			}
		}

		String editContent = sb.toString();
		OcrEditFragment.start(getActivity(), editContent, 0, OcrCompareFragment.class.getSimpleName());
		StatService.onEvent(getContext(), "ocr_compare_edit", "[对照]进入编辑原文的次数 点击编辑原文按钮");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.logInfo("onActivityResult (" + requestCode + "," + resultCode + ")");
		// 100 is the request code OcrEditFragment.start uses.
		if(requestCode == 100 && resultCode == Activity.RESULT_OK){
			if (data != null) {
				String content = data.getStringExtra("key_content");
				Logger.logInfo("content->" + content);
				translate(content);
			}
		}
	}

	/**
	 * 翻译编辑后的原文并刷新结果列表
	 * @param srcContent 编辑后的原文
	 */
	private void translate(String srcContent){
		// Returns on an empty list because the language pair is read from its first item.
		if (resultList.isEmpty()) {
			return;
		}
		showProgressBar();

		// Lines are trimmed and blank ones dropped: "Hello\n\nWorld\n" splits into "Hello", "",
		// "World" and becomes "Hello\nWorld". A blank last element leaves a trailing newline: "A\n
		// \n" gives "A\n".
		final String[] splitContent = srcContent.split("\n");
		Logger.logInfo(Arrays.toString(splitContent));

		if (splitContent == null)
			return;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < splitContent.length; i++) {
			String s = splitContent[i];
			if (!TextUtils.isEmpty(s.trim())) {
				if (i == splitContent.length - 1) {
					sb.append(s.trim());
				} else {
					sb.append(s.trim());
					sb.append("\n");
				}
			}
		}
		Logger.logInfo("sb->" + sb);

		final String from = resultList.get(0).getLangFrom();
		final String to = resultList.get(0).getLangTo();
		TranslateApi.multiTranslate(getContext(), sb.toString(), from, to, new SimpleCallback() {
			@Override
			protected void onSuccess(Object response) {
				String res = (String) response;
				super.onSuccess(res);
				Logger.logInfo("response");
				// The progress bar is hidden before parsing, so a null or empty parse result
				// leaves the list as it was.
				hideProgressBar();

				List<OcrResultListData> resultListData = JsonResponseParser.parseOcrResultList(res, from, to);
				if (resultListData == null || resultListData.isEmpty()) {
					return;
				}

				resultList.clear();
				resultList.addAll(resultListData);

				if(listView == null){
					return;
				}

				// If the list view has no adapter yet, a new one is built over the refilled list
				// instead of notifying.
				if (listView.getAdapter() != null && adapter != null) {
					adapter.notifyDataSetChanged();
				} else {
					adapter = new OcrResultAdapter(getActivity(), resultList, OcrCompareFragment.class.getSimpleName());
					listView.setAdapter(adapter);
				}

			}

			@Override
			protected void onFailure(Throwable throwable) {
				super.onFailure(throwable);
				hideProgressBar();
			}
		});

	}

	/**
	 * A null result or null content returns without opening the page.
	 */
	public static void start(Context context, OcrResult result) {
		Bundle bundle = new Bundle();
		if (result == null) {
			return;
		}
		List<OcrContent> content = result.content;
		if (content == null) {
			return;
		}

		List<OcrResultListData> datas = new ArrayList<>();
		for (OcrContent ocrContent : content) {
			datas.add(new OcrResultListData(result.from, result.to, ocrContent.src, ocrContent.dst));
		}
		// The cast holds because datas was created as an ArrayList.
		bundle.putParcelableArrayList(KEY_RESULT, (ArrayList<? extends Parcelable>) datas);

		IOCFragmentActivity.startPage(context, OcrResultListFragment.class, bundle);

	}

}
