/*
 * Presenter that creates or renames favorite groups for a view held in viewRef. Both operations
 * first look the name up with FavoriteGroupDaoExtend.getByName. If a group with that name exists,
 * they only ask the view to refresh. Otherwise they write through FavoriteGroupDaoExtend and pass
 * the affected group id to showFavoriteCount.
 */
package com.baidu.baidutranslate.favorite.presenter;

import android.content.Context;

import com.baidu.baidutranslate.common.base.a.SoftPresenter;
import com.baidu.baidutranslate.common.data.FavoriteGroupDaoExtend;
import com.baidu.baidutranslate.common.data.model.FavoriteGroup;
import com.baidu.baidutranslate.common.util.FavoriteSettings;
import com.baidu.baidutranslate.favorite.contract.FavoriteGroupContract;

import java.util.List;

/**
 * 收藏分组表现层实现
 *
 */
public final class FavoriteGroupPresenter extends SoftPresenter<FavoriteGroupContract.FavoriteGroupView>
		implements FavoriteGroupContract.FavoriteGroupPresenter {


	public FavoriteGroupPresenter(FavoriteGroupContract.FavoriteGroupView view) {
		super(view);
	}
	
	@Override
	public void prepare() {

	}

	/**
	 * Returns null once the view is gone; callers then pass that null on to the DAO helpers.
	 */
	private Context getContext() {
		if(viewRef!=null && viewRef.get() != null) {
			return viewRef.get().getContext();
		} else {
			return null;
		}
	}

	@Override
	public void setFavorite(String name, boolean favorite) {
		FavoriteGroup group = FavoriteGroupDaoExtend.getByName(getContext(), name);
		if (group != null) {
			if (viewRef != null && viewRef.get() != null) {
				viewRef.get().refreshView();
			}
			return;
		}

		List<FavoriteGroup> list = FavoriteGroupDaoExtend.getGroups(getContext());
		// The group trigger setting is set to 2 only when at most one group exists and the new
		// group is not a favorite.
		if ((list == null || list.size() <= 1) && !favorite) {
			FavoriteSettings.setFavoriteGroupTrigger(getContext(), 2);
		}

		long id = FavoriteGroupDaoExtend.insert(getContext(), name, favorite);
		if (viewRef != null && viewRef.get() != null) {
			viewRef.get().showFavoriteCount(id);
		}
	}

	@Override
	public void saveGroup(FavoriteGroup favoriteGroup, String name) {
		FavoriteGroup group = FavoriteGroupDaoExtend.getByName(getContext(), name);
		if (group != null) {
			if (viewRef != null && viewRef.get() != null) {
				viewRef.get().refreshView();
			}
			return;
		}

		// The passed group keeps its id, and that id is what the view receives afterwards.
		favoriteGroup.setName(name);
		favoriteGroup.setUpdateTime(System.currentTimeMillis());
		FavoriteGroupDaoExtend.updateAndSync(getContext(), favoriteGroup);
		if (viewRef != null && viewRef.get() != null) {
			viewRef.get().showFavoriteCount(favoriteGroup.getId());
		}
	}
}
