/*
 * Manages favorite groups in the local table and keeps them in step with the server through
 * TranslateApi. Each method takes FavoriteGroupDao from DaoFactory and returns null, 0 or false,
 * or does nothing, when none is available. groupType marks a group as normal (0), default (1),
 * system (2) or deleted (3), while groupOrder is its display position: visible groups hold
 * contiguous orders from 0 upward, and deletion sets -1 and shifts later groups down to keep them
 * contiguous. Server callbacks work on the same group object and write back the server id via
 * dealAddSyncData or remove rows. Sync picks groups whose updateTime is newer than a per-uid
 * timestamp, so local changes refresh updateTime.
 */
package com.baidu.baidutranslate.common.data;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.baidutranslate.common.R;
import com.baidu.baidutranslate.common.api.TranslateApi;
import com.baidu.baidutranslate.common.data.model.FavoriteGroup;
import com.baidu.baidutranslate.common.data.model.Timestamp;
import com.baidu.baidutranslate.common.util.FavoriteSettings;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.widget.ToastUtils;
import com.baidu.sapi2.SapiAccountManager;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONObject;

/**
 * 收藏夹分组表的管理类，扩展「FavoriteGroupDao」
 */
public class FavoriteGroupDaoExtend {

    /** 默认收藏夹 */
    static final int FAVORITE_GROUP_TYPE_DESIGNATED = 1;
    /** 正常分组类型 */
    static final int FAVORITE_GROUP_TYPE_NORMAL = 0;
    /** 系统收藏夹 */
    public static final int FAVORITE_GROUP_TYPE_SYSTEM = 2;
    /** 已删除收藏夹 */
    public static final int FAVORITE_GROUP_TYPE_DELETED = 3;

    /**
     * 获取所有groups
     */
    public static List<FavoriteGroup> getGroups(Context context) {
        FavoriteGroupDao dao = DaoFactory.getFavoriteGroupDao(context);
        if (dao == null) {
            return null;
        }
        // The constant's value 0 serves as the lowest visible order, so deleted groups (order -1)
        // drop out; type 3 rows are also excluded, and the result is sorted by display position.
        return dao.queryBuilder().where(FavoriteGroupDao.Properties.GroupOrder.ge(FAVORITE_GROUP_TYPE_NORMAL),
                FavoriteGroupDao.Properties.GroupType.notEq(FAVORITE_GROUP_TYPE_DELETED)
        ).orderAsc(FavoriteGroupDao.Properties.GroupOrder).list();
    }

    /**
     * 获取所有groups 去掉指定groupid
     */
    public static List<FavoriteGroup> getGroupsExcepet(Context context, long exceptGroupId) {
        FavoriteGroupDao dao = DaoFactory.getFavoriteGroupDao(context);
        if (dao == null) {
            return null;
        }
        // Same filters and ordering as getGroups, plus one id left out of the list.
        return dao.queryBuilder().where(FavoriteGroupDao.Properties.GroupOrder.ge(FAVORITE_GROUP_TYPE_NORMAL),
                FavoriteGroupDao.Properties.GroupType.notEq(FAVORITE_GROUP_TYPE_DELETED),
                FavoriteGroupDao.Properties.Id.notEq(exceptGroupId)).orderAsc(FavoriteGroupDao.Properties.GroupOrder).list();
    }

    /**
     * 获取收藏夹
     */
    public static FavoriteGroup getById(Context context, Long id) {
        // load needs a key, so a null id returns null without touching the database.
        if (id == null) {
            return null;
        }
        FavoriteGroupDao dao = DaoFactory.getFavoriteGroupDao(context);
        if (dao == null) {
            return null;
        }
        return dao.load(id);
    }

    /**
     * 根据id同步获取服务器同步过来的收藏夹
     */
    public static FavoriteGroup getByServerId(Context context, String serverId) {
        FavoriteGroupDao dao = DaoFactory.getFavoriteGroupDao(context);
        if (dao == null) {
            return null;
        }
        List<FavoriteGroup> favoriteGroups =
                dao.queryBuilder().where(FavoriteGroupDao.Properties.ServerId.eq(serverId), FavoriteGroupDao.Properties.GroupType.notEq(FAVORITE_GROUP_TYPE_DELETED)).list();
        if (favoriteGroups != null && favoriteGroups.size() > 0) {
            return favoriteGroups.get(0);
        }
        return null;
    }

    /**
     * 根据name同步获取服务器同步过来的收藏夹--此时serverId可能为空
     */
    public static FavoriteGroup getByName(Context context, String name) {
        FavoriteGroupDao dao = DaoFactory.getFavoriteGroupDao(context);
        if (dao == null) {
            return null;
        }
        List<FavoriteGroup> favoriteGroups =
                dao.queryBuilder().where(FavoriteGroupDao.Properties.Name.eq(name),
                        FavoriteGroupDao.Properties.GroupType.notEq(FAVORITE_GROUP_TYPE_DELETED))
                        .list();
        if (favoriteGroups != null && favoriteGroups.size() > 0) {
            return favoriteGroups.get(0);
        }
        return null;
    }

    /**
     * 获取默认收藏夹
     */
    public static FavoriteGroup getDesignatedGroup(Context context) {
        FavoriteGroupDao dao = DaoFactory.getFavoriteGroupDao(context);
        if (dao == null) {
            return null;
        }
        // At most one default group is expected, since setDesignatedGroup demotes the others; when
        // none exists, the system group is returned instead, and null only when neither type is
        // present.
        List<FavoriteGroup> favoriteGroups = dao.queryBuilder().where(FavoriteGroupDao.Properties.GroupType.eq(FAVORITE_GROUP_TYPE_DESIGNATED)).list();
        if (favoriteGroups != null && favoriteGroups.size() > 0) {
            return favoriteGroups.get(0);
        }

        favoriteGroups = dao.queryBuilder().where(FavoriteGroupDao.Properties.GroupType.eq(FAVORITE_GROUP_TYPE_SYSTEM)).list();
        if (favoriteGroups != null && favoriteGroups.size() > 0) {
            return favoriteGroups.get(0);
        }

        return null;
    }

    /**
     * 设置收藏夹为默认收藏夹
     */
    public static void setDesignatedGroup(Context context, FavoriteGroup group) {
        if (group == null || group.getId() == null) {
            return;
        }
        FavoriteGroupDao dao = DaoFactory.getFavoriteGroupDao(context);
        if (dao == null) {
            return;
        }

        // Every current default is demoted to normal before the new one is set, so at most one
        // group holds type 1 afterwards.
        List<FavoriteGroup> designatedGroups = dao.queryBuilder().where(FavoriteGroupDao.Properties.GroupType.eq(FAVORITE_GROUP_TYPE_DESIGNATED)).list();
        if (designatedGroups != null) {
            for (FavoriteGroup designatedGroup : designatedGroups) {
                designatedGroup.setGroupType(FAVORITE_GROUP_TYPE_NORMAL);
            }
            dao.updateInTx(designatedGroups);
        }

        //系统收藏夹不更新
        if (group.getGroupType() != FAVORITE_GROUP_TYPE_SYSTEM) {
            group.setGroupType(FAVORITE_GROUP_TYPE_DESIGNATED);
        }
        // The group is written even if its type did not change.
        dao.update(group);
    }

    /**
     * 获取收藏夹下包含的有效收藏条数
     */
    public static int getGroupChildCount(Context context, long groupId) {
        Favorite2Dao favorite2Dao = DaoFactory.getFavorite2Dao(context);
        if (favorite2Dao == null) {
            return 0;
        }
        // Only Favorite2 rows in this group whose IsFavorite is 1 are counted; other values of
        // that flag are excluded.
        return (int) favorite2Dao.queryBuilder().where(Favorite2Dao.Properties.FavoriteGroupId.eq(groupId),
                Favorite2Dao.Properties.IsFavorite.eq(1))
                .count();
    }

    /**
     * 创建新收藏夹
     *
     * @param autoDefault 是否默认选中
     */
    public static long insert(Context context, String name, boolean autoDefault) {
        FavoriteGroupDao dao = DaoFactory.getFavoriteGroupDao(context);
        if (dao == null) {
            return 0;
        }

        // The number of visible groups is the next free position, e.g. orders 0, 1 and 2 give a
        // count of 3, so the new group is appended at order 3.
        int groupCount = (int) dao.queryBuilder().where(FavoriteGroupDao.Properties.GroupOrder.ge(FAVORITE_GROUP_TYPE_NORMAL)).count();

        final FavoriteGroup group = new FavoriteGroup();
        group.setGroupOrder(groupCount);
        group.setName(name);
        group.setGroupType(FAVORITE_GROUP_TYPE_NORMAL);
        group.setUpdateTime(System.currentTimeMillis());

        // The callback receives the same group object, so dealAddSyncData can store the server id
        // on the row that insert creates.
        TranslateApi.addGroup(context, group, new SimpleCallback() {
            @Override
            protected final void onSuccess(Object responseInfo) {
                String response = (String) responseInfo;
                super.onSuccess(response);
                Logger.logInfo("add group = "+response);
                dealAddSyncData(context, response, group);
            }

            @Override
            protected final void onFailure(Throwable t) {
                super.onFailure(t);
                t.printStackTrace();
            }
        });

        // insert returns the new rowid and sets it as the group's id; only a positive result lets
        // the group become the default.
        long res = dao.insert(group);
        if (res > 0 && autoDefault) {
            setDesignatedGroup(context, group);
        }
        return res;
    }

    /**
     * Only errno 0 stores the returned serverid and refreshes updateTime; a response without a
     * data object, or one that is not JSON, throws, and the catch swallows it so the row stays
     * without a server id.
     */
    private static void dealAddSyncData(Context context, String response, FavoriteGroup group) {
        try {
            FavoriteGroupDao dao = DaoFactory.getFavoriteGroupDao(context);
            if (dao == null ) {
                return;
            }
            JSONObject jsonObject = new JSONObject(response);
            int errNo = jsonObject.optInt("errno");
            if (errNo == 0) {
                group.setServerId(jsonObject.optJSONObject("data").optString("serverid"));
                group.setUpdateTime(System.currentTimeMillis());
                dao.update(group);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 更新收藏夹并同步服务器
     */
    public static void updateAndSync(Context context, final FavoriteGroup group) {
        // The local row is written first, without sync; a successful server reply then goes
        // through dealAddSyncData, which stores the server id it returns.
        update(context, group);

        TranslateApi.updateGroup(context, group, new SimpleCallback() {
            @Override
            protected final void onSuccess(Object responseInfo) {
                String response = (String) responseInfo;
                super.onSuccess(response);
                dealAddSyncData(context, response, group);
            }

            @Override
            protected final void onFailure(Throwable t) {
                super.onFailure(t);
            }
        });
    }

    /**
     * 更新收藏夹--不同步服务器
     */
    public static void update(Context context, FavoriteGroup group) {
        if (group == null || group.getId() == null) {
            return;
        }
        FavoriteGroupDao dao = DaoFactory.getFavoriteGroupDao(context);
        if (dao == null) {
            return;
        }
        dao.update(group);
    }

    /**
     * 修改排序，上移一个
     */
    public static void up(Context context, FavoriteGroup group) {
        // Groups at order 0 or 1 are left in place, so nothing is ever moved into position 0.
        if (group == null || group.getGroupOrder() <= 1) {
            return;
        }
        FavoriteGroupDao dao = DaoFactory.getFavoriteGroupDao(context);
        if (dao == null) {
            return;
        }

        // Swaps positions with the neighbour above, e.g. a group at order 3: rows at order 2 move
        // to 3, then the group takes 2.
        int targetOrder = group.getGroupOrder() - 1;
        List<FavoriteGroup> groups = dao.queryBuilder().where(FavoriteGroupDao.Properties.GroupOrder.eq(targetOrder)).list();
        for (int i = 0, size = groups == null ? 0 : groups.size(); i < size; i++) {
            FavoriteGroup targetGroup = groups.get(i);
            targetGroup.setGroupOrder(targetGroup.getGroupOrder() + 1);
            dao.update(targetGroup);
        }
        group.setGroupOrder(group.getGroupOrder() - 1);
        dao.update(group);
    }

    /**
     * 删除收藏夹并同步服务器
     */
    public static void delete(final Context context, final FavoriteGroup group) {
        if (group == null) {
            return;
        }
        final FavoriteGroupDao dao = DaoFactory.getFavoriteGroupDao(context);
        if (dao == null) {
            return;
        }

        // Closes the gap: each later group moves up one position, and its updateTime is refreshed
        // so getSyncGroupData reports the new order.
        List<FavoriteGroup> groups = dao.queryBuilder().where(FavoriteGroupDao.Properties.GroupOrder.gt(group.getGroupOrder())).list();
        for (int i = 0, size = groups == null ? 0 : groups.size(); i < size; i++) {
            FavoriteGroup targetGroup = groups.get(i);
            targetGroup.setUpdateTime(System.currentTimeMillis());
            targetGroup.setGroupOrder(targetGroup.getGroupOrder() - 1);
            dao.update(targetGroup);
        }

        //删除默认收藏夹时，发送toast提示
        if (group.getGroupType() == FAVORITE_GROUP_TYPE_DESIGNATED) {
            ToastUtils.show(R.string.delete_designated_group_hint);
        }

        // Order -1 and type 3 hide the group from getGroups and the name or server id lookups.
        group.setGroupOrder(-1);
        group.setUpdateTime(System.currentTimeMillis());
        group.setGroupType(FAVORITE_GROUP_TYPE_DELETED);

        //没有登录直接删除收藏记录
        if (!SapiAccountManager.getInstance().isLogin()) {
            deleteFavByGroup(context, group);
            dao.delete(group);
        } else {//登录后，假删除有效收藏
            dao.update(group);
            Favorite2DaoExtend.delFavoriteFromDb(context, group);
        }

        List<FavoriteGroup> localGroups = getGroups(context);
        // When at most one visible group remains, the favorite group trigger setting is set to 1.
        if (localGroups == null || localGroups.size() <= 1) {
            FavoriteSettings.setFavoriteGroupTrigger(context, 1);
        }


        // Once the server confirms, the favorites and the row are removed locally as well; in the
        // logged-out branch the row is already gone.
        TranslateApi.deleteGroup(context, group, new SimpleCallback() {
            @Override
            protected final void onSuccess(Object responseInfo) {
                super.onSuccess((String) responseInfo);
                Favorite2DaoExtend.delFavoriteFromDb(context, group);
                dao.delete(group);
            }

            @Override
            protected final void onFailure(Throwable t) {
                super.onFailure(t);
            }
        });
    }

    /**
     * 1、匹配serverId 2、匹配name，如果有同名的先删除本地那个，用后台数据更新ServerId
     */
    public static void addGroupFromServer(Context context, FavoriteGroup group) {
        if (group == null) {
            return;
        }
        FavoriteGroupDao dao = DaoFactory.getFavoriteGroupDao(context);
        if (dao == null) {
            return;
        }

        String uid = SapiAccountManager.getInstance().getSession("uid");

        // The server id is matched first; name is the fallback for local groups that never
        // received a server id.
        FavoriteGroup localGroup = getByServerId(context, group.getServerId());
        if (localGroup == null) {
            localGroup = getByName(context, group.getName());
        }
        if (localGroup == null) {
            // An unmatched server group is appended after the visible groups as a normal group
            // owned by the current uid, keeping the name and updateTime it arrived with.
            int groupCount = (int) dao.queryBuilder().where(FavoriteGroupDao.Properties.GroupOrder.ge(FAVORITE_GROUP_TYPE_NORMAL)).count();
            group.setGroupOrder(groupCount);
            group.setUid(uid);
            group.setGroupType(FAVORITE_GROUP_TYPE_NORMAL);
            dao.insert(group);
        } else {
            localGroup.setServerId(group.getServerId());
            localGroup.setUpdateTime(group.getUpdateTime());
            localGroup.setUid(uid);
            // If the server renamed the group, any other local group already holding that name is
            // deleted, so the matched row can take the name without a duplicate.
            if (!localGroup.getName().equals(group.getName())) {
                FavoriteGroup nameGroup = getByName(context, group.getName());
                if (nameGroup != null) {
                    dao.delete(nameGroup);
                }
                localGroup.setName(group.getName());
            }
            dao.update(localGroup);
        }
    }

    /**
     * 如果serverId相同，直接删除对应收藏记录及分组
     */
    public static void delGroupFromServer(Context context, FavoriteGroup group) {
        if (group == null) {
            return;
        }
        // An empty server id cannot identify a local row, so the request is ignored.
        if (TextUtils.isEmpty(group.getServerId())) {
            return;
        }

        FavoriteGroup localGroup = getByServerId(context, group.getServerId());
        if (localGroup != null) {
            FavoriteGroupDao dao = DaoFactory.getFavoriteGroupDao(context);
            if (dao == null) {
                return;
            }

            // A server-side deletion removes the row outright rather than marking it deleted.
            Favorite2DaoExtend.delFavoriteFromDb(context, localGroup);
            dao.delete(localGroup);
        }
    }

    /**
     * 删除分组下的收藏记录
     */
    public static void deleteFavByGroup(Context context, FavoriteGroup group) {
        if (group == null) {
            return;
        }
        FavoriteGroupDao dao = DaoFactory.getFavoriteGroupDao(context);
        if (dao == null) {
            return;
        }
        // The group's favorites are fetched and passed, with the group, to delFavorite.
        Favorite2DaoExtend.delFavorite(context, Favorite2DaoExtend.getFavoritesByGroup(context, group), group);
    }


    /**
     * 获取需要同步的group数据
     */
    public static List<FavoriteGroup> getSyncGroupData(Context context) {
        FavoriteGroupDao dao = DaoFactory.getFavoriteGroupDao(context);
        if (dao == null) {
            return null;
        }
        // Groups updated after the last sync for this uid; with no stored timestamp this is 0, so
        // every group with a positive updateTime is returned, while rows with a null updateTime
        // never match.
        long timestamp = getFavoriteSyncTimestamp(context);
        return dao.queryBuilder().where(FavoriteGroupDao.Properties.UpdateTime.gt(timestamp)).list();
    }

    /**
     * 获取最后更新收藏夹的时间戳
     */
    public static long getFavoriteSyncTimestamp(Context context) {

        // Sync timestamps are stored per account, with the session uid as the key.
        String uid = SapiAccountManager.getInstance().getSession("uid");

        TimestampDao timestampDao = DaoFactory.getTimestampDao(context);
        if (timestampDao == null) {
            return 0;
        }
        Timestamp timestamp = timestampDao.load(uid);
        if (timestamp != null && timestamp.getTimestamp() != null) {
            return timestamp.getTimestamp();
        }
        return 0;
    }

    /**
     * Returns true when some group carries a non-null uid different from the current session's
     * uid.
     */
    public static boolean shouldShowKeepFavoriteDialog(Context context) {
        FavoriteGroupDao dao = DaoFactory.getFavoriteGroupDao(context);
        if (dao == null) {
            return false;
        }

        QueryBuilder<FavoriteGroup> builder = dao.queryBuilder();
        String uid = SapiAccountManager.getInstance().getSession("uid");

        builder.where(FavoriteGroupDao.Properties.Uid.isNotNull(), FavoriteGroupDao.Properties.Uid.notEq(uid));

        List<FavoriteGroup> groups = builder.list();
        if(groups != null && groups.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    public static void resetUid(Context context) {

        String uid = SapiAccountManager.getInstance().getSession("uid");

        FavoriteGroupDao dao = DaoFactory.getFavoriteGroupDao(context);
        if (dao == null) {
            return;
        }

        //清空已标记为删除的分组
        List<FavoriteGroup> uidDeleteGroups = dao.queryBuilder().where(FavoriteGroupDao.Properties.GroupType.eq(FAVORITE_GROUP_TYPE_DELETED)).list();
        if(uidDeleteGroups != null && uidDeleteGroups.size() > 0) {
            dao.deleteInTx(uidDeleteGroups);
        }

        List<FavoriteGroup> allGroups = dao.loadAll();
        if(allGroups != null && allGroups.size() > 0) {
            for(int i = 0; i < allGroups.size(); i++) {
                FavoriteGroup group = allGroups.get(i);
                // Every remaining group is stamped with the current uid; all but system groups
                // lose their server id, so later server data matches them by name instead of by an
                // old id.
                group.setUid(uid);
                if(FavoriteGroupDaoExtend.FAVORITE_GROUP_TYPE_SYSTEM != group.getGroupType()) {
                    group.setServerId("");
                }
            }
            dao.updateInTx(allGroups);
        }
    }


    public static void deleteAll(Context context) {
        FavoriteGroupDao dao = DaoFactory.getFavoriteGroupDao(context);
        if (dao == null) {
            return;
        }
        // Every group except system groups is removed, deleted markers included; the favorites
        // themselves are not touched here.
        List<FavoriteGroup> allGroups = dao.queryBuilder().where(FavoriteGroupDao.Properties.GroupType.notEq(FavoriteGroupDaoExtend.FAVORITE_GROUP_TYPE_SYSTEM)).list();
        if(allGroups != null && allGroups.size() > 0) {
            dao.deleteInTx(allGroups);
        }
    }
}
