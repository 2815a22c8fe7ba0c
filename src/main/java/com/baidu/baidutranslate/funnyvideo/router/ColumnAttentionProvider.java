/*
 * Records and queries followed columns by their "zid" through MineAttentionDaoExtend, using the
 * context stored by init. init must therefore run before saveAttentions or isAttentioned, which
 * pass that context to every database call.
 */
package com.baidu.baidutranslate.funnyvideo.router;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.baidu.baidutranslate.data.MineAttentionDaoExtend;
import com.baidu.baidutranslate.router.column.IColumnAttentionProvider;

import org.json.JSONArray;
import org.json.JSONObject;

@Route(path = "/app/column/attention")
public class ColumnAttentionProvider implements IColumnAttentionProvider {

    private Context context;

    @Override
    public final void saveAttentions(JSONArray attentionColumnArray) {
        // A null array gives size 0, so nothing is saved; otherwise each element's zid is inserted
        // in array order.
        int size = attentionColumnArray == null ? 0 : attentionColumnArray.length();
        for (int i = 0; i < size; i++) {
            JSONObject object = attentionColumnArray.optJSONObject(i);
            String columnId = object.optString("zid");
            MineAttentionDaoExtend.insertData(context, columnId);
        }
    }

    @Override
    public final boolean isAttentioned(JSONObject model) {
        // A null model counts as not followed and never reaches the database.
        return model == null ? false : MineAttentionDaoExtend.isContain(context, model.optString("zid"));
    }

    @Override
    public void init(Context context) {
        this.context = context;

    }
}
