/*
 * Fetches the lexicon list through FavoriteApi, sorts the parsed books and shows them with the
 * major categories from mapping_key, headed by a 全部/All entry. When the classify version differs
 * from the stored one, the raw mapping_key JSON and its version are saved through
 * TranslateDbManager. View calls check viewRef first, since the callback can run after the view is
 * gone.
 */
package com.baidu.baidutranslate.favorite.presenter;

import android.content.Context;

import com.baidu.baidutranslate.common.base.a.SoftPresenter;
import com.baidu.baidutranslate.favorite.contract.CategoryContract;
import com.baidu.baidutranslate.favorite.data.WordBookDaoExtend;
import com.baidu.baidutranslate.favorite.data.model.ProDictClassify;
import com.baidu.baidutranslate.favorite.data.model.SimpleBookCategory;
import com.baidu.baidutranslate.favorite.data.model.WordBook;
import com.baidu.baidutranslate.favorite.data.parse.ProDictClassifyParser;
import com.baidu.baidutranslate.favorite.data.parse.WordBookParser;
import com.baidu.baidutranslate.favorite.helper2.FavoriteApi;
import com.baidu.baidutranslate.favorite.helper2.TranslateDbManager;
import com.baidu.rp.lib.net.SimpleCallback;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 词本分类表现层实现
 *
 */
public final class WordBookPresenter extends SoftPresenter<CategoryContract.CategoryView> implements
		CategoryContract.CategoryPresenter {
	public WordBookPresenter(CategoryContract.CategoryView view) {
		super(view);
	}

	@Override
	public void prepare() {
		
	}

	private Context getContext() {
		if (viewRef != null && viewRef.get() != null) {
			return viewRef.get().getContext();
		}
		return null;
	}

	@Override
	public void loadCategories() {
		FavoriteApi.getLexiconList(getContext(), new SimpleCallback() {
			@Override
			protected void onFailure(Throwable throwable) {
				if (viewRef != null && viewRef.get() != null) {
					viewRef.get();
				}
			}

			@Override
			protected void onSuccess(Object o) {
				String s = (String) o;
				try {
					JSONObject jo = new JSONObject(s);
					// A nonzero error code or a missing data object ends the load without showing
					// anything.
					int error = jo.optInt("error");
					if (error != 0) {
						if (viewRef != null && viewRef.get() != null) {
							viewRef.get();
						}
						return;
					}
					JSONObject data = jo.optJSONObject("data");
					if (data == null) {
						return;
					}

					List<WordBook> bookList = null;
					JSONArray books = data.optJSONArray("books");
					if (books != null) {
						WordBookParser parser = new WordBookParser();
						List list = parser.parseList(books);
						bookList = list;

						WordBookDaoExtend.checkDatabaseNameEnExisted(getContext(), bookList);
						// Stable sort that puts books without a local row first. compare gives -1
						// when only rhs has a row, 1 when only lhs has one, and 0 otherwise, so
						// [A(local), B(none), C(local)] becomes [B, A, C].
						Collections.sort(bookList, comparator);
					}
					JSONObject mappingKey = data.optJSONObject("mapping_key");
					ProDictClassifyParser classifyParser = new ProDictClassifyParser();
					// parse returns null when mapping_key is absent.
					ProDictClassify classify = (ProDictClassify) classifyParser.parse(mappingKey);
					// Books, a classify and its major list are all required; if any is missing,
					// nothing is shown.
					if (classify == null || classify.getMajorList() == null || bookList == null) {
						if (viewRef != null && viewRef.get() != null) {
							viewRef.get();
						}
						return;
					}
					if (viewRef != null && viewRef.get() != null) {
						List<SimpleBookCategory> categories = classify.getMajorList();
						if (categories != null) {
							for (SimpleBookCategory category : categories) {
								// Every parsed category is deselected, then the 全部/All entry is
								// inserted at index 0 of that same list, so it is the first
								// category.
								category.setSelected(false);
							}
							categories.add(0, new SimpleBookCategory(0, "全部", "All", true));
							viewRef.get().showCategories(categories);
						}
						if (bookList.size() > 0) {
							viewRef.get().showWordBooks(bookList);
						}
					}
					// Persisting runs outside the viewRef check, so it happens even when the view
					// is gone.
					TranslateDbManager manager = TranslateDbManager.getInstance(getContext());
					int persistVersion = manager.getInt("persist_pro_dict_classify_version");
					int version = classify.getVersion();
					// For example, a stored 3 and a parsed 4 rewrite both keys, while equal
					// versions skip the write.
					if (version != persistVersion) {
						// mappingKey is non-null here, because a null one would have made classify
						// null and the method would have returned earlier.
						manager.putString("persist_pro_dict_classify_data",
								mappingKey.toString());
						manager.putInt("persist_pro_dict_classify_version", version);
					}
				} catch (Exception e) {
					// JSON and parsing exceptions are printed and swallowed, and the view gets no
					// data.
					e.printStackTrace();
					if (viewRef != null && viewRef.get() != null) {
						viewRef.get();
					}
				}
			}
		});
	}

	/**
	 * Each comparison does two getById lookups through getContext, so sorting costs many lookups.
	 */
	private Comparator<WordBook> comparator = new Comparator<WordBook>() {
		@Override
		public int compare(WordBook lhs, WordBook rhs) {
			int result = 0;
			WordBook book1 = WordBookDaoExtend.getById(getContext(), lhs.getId());
			WordBook book2 = WordBookDaoExtend.getById(getContext(), rhs.getId());
			if (book1 != null && book2 == null) {
				result = 1;
			} else if (book1 == null && book2 != null) {
				result = -1;
			}
			return result;
		}
	};
}
