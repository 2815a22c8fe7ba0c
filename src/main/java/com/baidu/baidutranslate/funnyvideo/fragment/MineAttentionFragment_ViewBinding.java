/*
 * Binds the fragment's list field to its view by id and clears it again on unbind.
 */
package com.baidu.baidutranslate.funnyvideo.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.baidutranslate.R;

public class MineAttentionFragment_ViewBinding implements Unbinder {
    private MineAttentionFragment target;

    public MineAttentionFragment_ViewBinding(MineAttentionFragment target, View source) {
        this.target = target;
        target.mListView = Utils.findRequiredViewAsType(source, R.id.funny_mine_attention_list_view, "field 'mListView'", ListView.class);
    }

    @Override
    public void unbind() {
        MineAttentionFragment target = this.target;
        if (target == null) {
            // A second unbind is an error because the first one already dropped the target.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mListView = null;
    }
}
