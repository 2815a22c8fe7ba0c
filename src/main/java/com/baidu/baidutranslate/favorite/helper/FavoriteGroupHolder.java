/*
 * Process-wide singleton that makes sure one system favorite group with groupType 2 exists, and
 * remembers its row id. On the first ensureDefaultGroup call it gets both DAOs from DaoFactory and
 * queries for type-2 groups. It then either reuses the first one or inserts a new group named
 * 系统分组.
 */
package com.baidu.baidutranslate.favorite.helper;

import android.content.Context;

import com.baidu.baidutranslate.common.data.DaoFactory;
import com.baidu.baidutranslate.common.data.Favorite2Dao;
import com.baidu.baidutranslate.common.data.FavoriteGroupDao;
import com.baidu.baidutranslate.common.data.model.FavoriteGroup;

import java.util.List;


public final class FavoriteGroupHolder {
	private static FavoriteGroupHolder instance;

	private FavoriteGroupDao groupDao;
	private Favorite2Dao favoriteDao;

	private boolean initialized;
	private long defaultGroupId;

	private FavoriteGroupHolder() {

	}

	/**
	 * Lazily creates the single instance whose fields hold the DAOs and the cached id.
	 */
	public static FavoriteGroupHolder getInstance() {
		if (instance == null) {
			instance = new FavoriteGroupHolder();
		}
		return instance;
	}

	public void ensureDefaultGroup(Context ctx) {
		if (initialized) {
			return;
		}
		// Set before the DAO lookups, so later calls return at once even if groupDao was null and
		// no id was found.
		initialized = true;

		if (favoriteDao == null) {
			favoriteDao = DaoFactory.getFavorite2Dao(ctx);
		}

		if (groupDao == null) {
			groupDao = DaoFactory.getFavoriteGroupDao(ctx);
		}

        if (defaultGroupId == 0) {
            if (defaultGroupId == 0) {
                if (groupDao != null) {
                    List<FavoriteGroup> list = groupDao.queryBuilder()
                            .where(FavoriteGroupDao.Properties.GroupType.eq(2)).list();
                    // With no type-2 group, a new one is inserted and the row id that insert
                    // returns is kept; with several, the first row returned is used.
                    if (list == null || list.size() == 0) {
                        FavoriteGroup favoriteGroup = new FavoriteGroup();
                        favoriteGroup.setGroupOrder(0);
                        favoriteGroup.setUpdateTime(System.currentTimeMillis());
						favoriteGroup.setName("系统分组");
                        favoriteGroup.setGroupType(2);
                        favoriteGroup.setServerId("0");
						this.defaultGroupId = groupDao.insert(favoriteGroup);
                    } else {
                        // 系统分组
                        defaultGroupId = list.get(0).getId();
                    }
                }
            }
        }
	}


}
