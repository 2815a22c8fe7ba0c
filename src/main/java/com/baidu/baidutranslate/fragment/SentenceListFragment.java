/*
 * Shows a phrasebook screen for one sentence language: a header for that language's offline
 * package, then sections of sentence categories read from the local sentence store. The language
 * comes from a "sentenceType" argument or from the saved sentence-language preference. Dismissing
 * the language popup re-reads the preference and, on a change, recomputes type and title and
 * reloads the sections. Offline package data is fetched over the network until a fetch succeeds,
 * then kept in offlineData, and every refresh rebinds the header and re-sets the adapter. The
 * static open helpers send callers either straight to one category page or to this list.
 */
package com.baidu.baidutranslate.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow.OnDismissListener;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.data.SentenceDaoExtend;
import com.baidu.baidutranslate.data.SentenceFavoriteDaoExtend;
import com.baidu.baidutranslate.data.model.OffLineData;
import com.baidu.baidutranslate.data.model.OffLineDataList;
import com.baidu.baidutranslate.data.model.SentenceSubTitle;
import com.baidu.baidutranslate.data.parser.JsonResponseParser;
import com.baidu.baidutranslate.favorite.adapter.SentenceSectionAdapter;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.baidutranslate.widget.LangPopupWindow;
import com.baidu.baidutranslate.widget.SentenceOfflineHeader;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

@ViewOptions(enabled = true, minWidth = R.string.en_sentence, maxLength = R.drawable.spread_down_btn_selector)
public class SentenceListFragment extends PageFragment implements OnItemClickListener {

	private ListView list;
	private SentenceSectionAdapter adapter;
	private OffLineDataList offlineData;
	private SentenceOfflineHeader headerView;
	private AppPreferences settings;
	private LangPopupWindow dropDown;

	public static Handler handler = new Handler();

	/**
	 * 语句类型，默认为英语
	 */
	private int sentenceType = 0;
	/**
	 * Language code compared with the stored preference to detect a change; on the argument path
	 * it holds only the part after the first underscore of the mapped language.
	 */
	private String language = "en";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		settings = AppPreferences.getInstance(getActivity());

		setContentView(R.layout.fragment_sentence);
		list = (ListView) findViewById(R.id.list);
		list.setOnItemClickListener(this);

		// Cleared again in onDestroy, so the flag is true only while a fragment of this type is
		// alive.
		settings.setSentenceFragmentVisible(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The adapter is null until refreshList runs from onLoadData; the notify redraws rows
		// after returning from a child page.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onTopbarCommitClick() {
		showDropDown();
	}

	public void showDropDown() {
		// The popup is created lazily and reused on later opens.
		if (dropDown == null) {
			dropDown = new LangPopupWindow(getActivity());
		}
		// showAsDropDown places the popup under the list's bottom edge, so shifting it up by the
		// list height plus the top bar height puts it one bar height above the list's top; e.g. a
		// 1000 px list and a 48 px bar give -1048.
		int yoff = list.getHeight() + getResources().getDimensionPixelSize(R.dimen.top_bar_height);
		dropDown.showAsDropDown(list, 0, -yoff);
		// On each dismissal the preference is re-read; if the language is unchanged nothing
		// reloads.
		dropDown.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				refreshLanguage();
			}
		});
	}

	private void refreshLanguage() {
		String curLang = settings.getSentenceLanguage();
		if (!language.equals(curLang)) {
			language = curLang;
			applyLanguage(language);
			refreshList();
		}
	}

	@Override
	public void onLoadData(Bundle arguments) {
		// Argument path: the type is given, so its language is written to the preference for later
		// launches and the title is set directly without going through applyLanguage.
		if (arguments != null && arguments.containsKey("sentenceType")) {
			sentenceType = arguments.getInt("sentenceType", 0);
			String lang = SentenceFavoriteDaoExtend.type2Language(sentenceType);
			language = lang.substring(lang.indexOf("_") +1);
			settings.setSentenceLanguage(lang);
			setTitleText(getTitleForType(getActivity(), sentenceType));
		} else {
			// No type argument: the saved language decides the type and title.
			language = settings.getSentenceLanguage();
			applyLanguage(language);
		}

		refreshList();
		// On the first start outside travel mode the picker opens once; the flag is cleared first
		// so it never opens again, and post delays the call until the list is laid out so its
		// height is known.
		if (settings.isSentenceFirstStart() && !AppPreferences.isInTravelMode()) {
			settings.clearSentenceFirstStart();
			list.post(new Runnable() {
				@Override
				public void run() {
					showDropDown();
				}
			});
		}
	}

	private void applyLanguage(String language) {
		// sentenceType must be set before refreshList, which queries sections by it.
		sentenceType = SentenceFavoriteDaoExtend.getSentenceType(language);
		setTitleText(getTitleForType(getActivity(), sentenceType));
	}

    /**
     * 获取语句标题
     */
    private static String getTitleForType(Context context, int sentenceType) {
        // The numbering 1 to 7 matches openByLanguage; any other value, including 0, gives the
        // English title.
        switch (sentenceType) {
        case 1:
            return context.getString(R.string.jp_sentence);
        case 2:
            return context.getString(R.string.kor_sentence);
        case 3:
            return context.getString(R.string.ru_sentence);
        case 4:
            return context.getString(R.string.th_sentence);
        case 5:
            return context.getString(R.string.fra_sentence);
        case 6:
            return context.getString(R.string.spa_sentence);
        case 7:
            return context.getString(R.string.de_sentence);
        default:
            return context.getString(R.string.en_sentence);
        }
    }

	private void refreshList() {
		// Sections are rebuilt for the current type each time while the adapter object is reused.
		Map<String, List<SentenceSubTitle>> datas = SentenceDaoExtend.getFirstTitleList(getActivity(), sentenceType);

		if (adapter == null) {
			adapter = new SentenceSectionAdapter();
		}
		adapter.setData(getActivity(), datas, sentenceType);

		// A null offlineData means no fetch has succeeded yet, so another fetch is tried;
		// otherwise only the header is rebound.
		if(offlineData == null) {
			loadOfflineData();
		} else {
			updateListView();
		}
	}

	private void loadOfflineData() {
		// Without network no request is made and the list shows with an unbound header;
		// offlineData stays null, so the next refresh tries again.
		if (offlineData == null && NetworkUtil.isNetworkAvailable(getActivity())) {
			TranslateApi.fetchPhrasebook(getActivity(), new SimpleCallback() {
				@Override
				protected final void onSuccess(int code, Object data) {
					super.onSuccess(code, data);
					// The response can arrive after the fragment is detached, when its activity
					// and views must not be used.
					if (!isAdded()) {
						return;
					}

					String response = (String) data;
					offlineData = JsonResponseParser.parseOfflineDataList(response);
					updateListView();
				}

				@Override
				protected final void onFailure(Throwable throwable) {
					super.onFailure(throwable);
					if (!isAdded()) {
						return;
					}
					// A failed fetch still shows the sections, with the header bound to null.
					updateListView();
				}
			});
		} else {
			updateListView();
		}
	}

	private void updateListView() {
		// Null activity means the fragment is detached; nothing is built.
		if (getActivity() == null) {
			return;
		}

		// The header is built once; later refreshes only switch its language index.
		if (headerView == null) {
			headerView = new SentenceOfflineHeader(getActivity(), sentenceType);
		} else {
			headerView.setLangIndex(sentenceType);
		}
		if(offlineData != null) {
			List<OffLineData> offline = offlineData.getList();
			if (offline != null) {
				// identity maps the type to an index in the offline list; an index not below the
				// list size binds null, e.g. index 3 with 3 entries.
				if(SentenceOfflineHeader.identity(sentenceType) < offline.size()){
					headerView.bind(offline.get(SentenceOfflineHeader.identity(sentenceType)));
				}else{
					headerView.bind(null);
				}
			} else {
				headerView.bind(null);
			}
		} else {
			headerView.bind(null);
		}

		// Adding the header on every refresh would stack copies, so it is added only while none
		// exists.
		if (list.getHeaderViewsCount() == 0) {
			list.addHeaderView(headerView.getView());
		}
		list.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Bundle args = new Bundle();
		Logger.logInfo("position = " + position);
		// Positions count the header row: 0 is the offline header and does nothing, 1 opens the
		// favorites page for this type, and from 2 on the section is position - 2, e.g. position 4
		// opens section 2.
		if (position == 0) {
			Logger.logInfo("position == 0");
			return;
		} else if (position == 1){
			args.putInt("sentenceType", sentenceType);
			IOCFragmentActivity.putDefaultAnims(args);
			IOCFragmentActivity.startPage(getContext(), SentenceFavoriteFragment.class, args);
		} else {
			String title = adapter.getSectionTitle(position-2);
			// The raw cast needs getSectionItems to return an ArrayList.
			args.putParcelableArrayList("list", (ArrayList) adapter.getSectionItems(position-2));
			args.putString("title", title);
			IOCFragmentActivity.putDefaultAnims(args);
			IOCFragmentActivity.startPage(getContext(), SentenceCategoryFragment.class, args);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		settings.setSentenceFragmentVisible(false);
	}
	
	/**
	 * Codes map to the same numbers as getTitleForType; an unknown or null code stays 0, the
	 * English type.
	 */
	public static void openByLanguage(Context context, String language, String title, String subTitle) {
		int sentenceType = 0;
		if ("jp".equals(language)) {
			sentenceType = 1;
		} else if ("kor".equals(language)) {
			sentenceType = 2;
		} else if ("ru".equals(language)) {
			sentenceType = 3;
		} else if ("th".equals(language)) {
			sentenceType = 4;
		} else if ("fra".equals(language)) {
			sentenceType = 5;
		} else if ("spa".equals(language)) {
			sentenceType = 6;
		} else if ("de".equals(language)) {
			sentenceType = 7;
		}
		
		openByTitle(context, sentenceType, title, subTitle);
	}

	public static void openByTitle(Context context, int sentenceType, String title, String subTitle) {
		// A null or empty title skips the lookup and opens the list page for the type.
		if(TextUtils.isEmpty(title)) {
			openSentenceType(context, sentenceType);
			return;
		}

		boolean opened = false;
    	Map<String, List<SentenceSubTitle>> datas = SentenceDaoExtend.getFirstTitleList(context, sentenceType);
    	Set<Entry<String, List<SentenceSubTitle>>> entries = datas.entrySet();
    	// Scans the first-level titles; a key equal to the title opens a category page with that
    	// section's items and the given subtitle.
    	for (Entry<String, List<SentenceSubTitle>> entry : entries) {
    		if(entry.getKey().equals(title)) {
    			opened = true;
    			Bundle args = new Bundle();
    			args.putString("title", title);
    			args.putString("subTitle", subTitle);
    			args.putParcelableArrayList("list", (ArrayList) entry.getValue());
				IOCFragmentActivity.putDefaultAnims(args);
				IOCFragmentActivity.startPage(context, SentenceCategoryFragment.class, args);
    		}
    	}

		// No matching title falls back to the list page, as if no title was given.
		if (!opened) {
			openSentenceType(context, sentenceType);
		}
	}

	/**
	 * Unlike the other page starts here, no default animations are added.
	 */
	private static void openSentenceType(Context context, int sentenceType) {
		Bundle extras = new Bundle();
		extras.putInt("sentenceType", sentenceType);
		IOCFragmentActivity.startPage(context, SentenceListFragment.class, extras);
	}
}
