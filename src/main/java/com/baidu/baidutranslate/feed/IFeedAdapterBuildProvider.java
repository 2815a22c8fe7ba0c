/*
 * ARouter provider contract that builds a feed adapter from an ItemList, either a BaseAdapter for
 * a ListView or a RecyclerView.Adapter for a RecyclerView.
 */
package com.baidu.baidutranslate.feed;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.baidu.baidutranslate.common.base.ItemList;

public interface IFeedAdapterBuildProvider extends IProvider {
    BaseAdapter createListAdapter(ListView listView, ItemList<?> item);

    RecyclerView.Adapter createRecyclerAdapter(RecyclerView recyclerView, ItemList<?> item);
}
