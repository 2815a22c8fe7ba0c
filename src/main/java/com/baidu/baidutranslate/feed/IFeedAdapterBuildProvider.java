package com.baidu.baidutranslate.feed;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.baidu.baidutranslate.common.base.ListItem;

/**
 * Builds a feed adapter from one list item, either for a ListView or for a RecyclerView.
 */
public interface IFeedAdapterBuildProvider extends IProvider {
    BaseAdapter buildListAdapter(ListView listView, ListItem<?> item);

    RecyclerView.Adapter buildRecyclerAdapter(RecyclerView recyclerView, ListItem<?> item);
}
