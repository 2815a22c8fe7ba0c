/*
 * Reads and writes locally stored comment praises, scoped by passage id, through the
 * CommentPraiseDao obtained from DaoFactory. The two passage lookups return the praised comment
 * ids as JSON: once as a JSONObject and once as a hand-built string. getComment and insertComment
 * check and record a single praise. A missing DAO or a failing query gives an empty result or null
 * rather than an exception, but insert errors are not caught.
 */
package com.baidu.baidutranslate.data;

import android.content.Context;

import com.baidu.baidutranslate.common.util.CollectionUtils;
import com.baidu.baidutranslate.data.model.CommentPraise;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONObject;

public class CommentPraiseDaoExtend {
    /**
     * Returns {"comments": {"<commentId>": 1, ...}} for the passage. It returns an empty object
     * when passageId is -1, the DAO is missing, nothing matches or the query fails. passageId is
     * unboxed, so it must not be null, and repeated comment ids collapse into one key.
     */
    public static JSONObject getCPS(Context context, Long passageId) {
        JSONObject jsonObject = new JSONObject();
        if (passageId.longValue() == -1) {
            return jsonObject;
        }
        CommentPraiseDao commentPraiseDao = DaoFactory.getCommentPraiseDao(context);
        if (commentPraiseDao == null) {
            return jsonObject;
        }
        QueryBuilder<CommentPraise> queryBuilder = commentPraiseDao.queryBuilder();
        try {
            List<CommentPraise> praises = queryBuilder.where(CommentPraiseDao.Properties.PassageId.eq(passageId)).list();
            if (CollectionUtils.isEmpty(praises)) {
                return jsonObject;
            }
            JSONObject comments = new JSONObject();
            for (CommentPraise commentPraise : praises) {
                comments.put(commentPraise.getCommentId(), 1);
            }
            jsonObject.put("comments", comments);
            return jsonObject;
        } catch (Exception e) {
            e.printStackTrace();
            return jsonObject;
        }
    }

    /**
     * Builds the same id map as a bare JSON string without the "comments" wrapper. It returns ""
     * rather than "{}" when passageId is -1, the DAO is missing or nothing matches.
     */
    public static String getCPSString(Context context, Long passageId) {
        List<CommentPraise> praises = null;
        if (passageId.longValue() == -1) {
            return "";
        }
        CommentPraiseDao commentPraiseDao = DaoFactory.getCommentPraiseDao(context);
        if (commentPraiseDao == null) {
            return "";
        }
        QueryBuilder<CommentPraise> queryBuilder = commentPraiseDao.queryBuilder();
        try {
            praises = queryBuilder.where(CommentPraiseDao.Properties.PassageId.eq(passageId)).list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed query leaves praises null and also ends here.
        if (CollectionUtils.isEmpty(praises)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        for (CommentPraise commentPraise : praises) {
            sb.append('\"');
            sb.append(commentPraise.getCommentId());
            sb.append('\"');
            sb.append(":1,");
        }
        // Drops the trailing comma; the non-empty list guarantees there is one. For ids 7 and 9
        // the result is {"7":1,"9":1}.
        sb.deleteCharAt(sb.length() - 1);
        sb.append("}");
        return sb.toString();
    }

    /**
     * Both conditions passed to where must hold. The result is the first praise for that comment
     * in that passage, or null if none exists or the query fails.
     */
    public static CommentPraise getComment(Context context, long passageId, String commentId) {
        List<CommentPraise> praises;
        CommentPraiseDao commentPraiseDao = DaoFactory.getCommentPraiseDao(context);
        if (commentPraiseDao == null) {
            return null;
        }
        QueryBuilder<CommentPraise> queryBuilder = commentPraiseDao.queryBuilder();
        try {
            praises = queryBuilder.where(CommentPraiseDao.Properties.CommentId.eq(commentId), CommentPraiseDao.Properties.PassageId.eq(passageId)).list();
        } catch (Exception e) {
            e.printStackTrace();
            praises = null;
        }
        if (CollectionUtils.isEmpty(praises)) {
            return null;
        }
        return praises.get(0);
    }

    /**
     * Does nothing when the DAO is missing. After the insert, greenDAO writes the new row id into
     * the entity through updateKeyAfterInsert.
     */
    public static void insertComment(Context context, CommentPraise commentPraise) {
        CommentPraiseDao commentPraiseDao = DaoFactory.getCommentPraiseDao(context);
        if (commentPraiseDao == null) {
            return;
        }
        commentPraiseDao.insert(commentPraise);
    }
}
