/*
 * Shows the offline example sentences for one language pack. The OffLineData put into the
 * arguments by newInstance supplies a language code. That code selects the introduction string,
 * looked up by the name "offline_example_introduce_" plus the code, and also selects that
 * language's OfflineGoodcase list from the map that JsonResponseParser loads.
 */
package com.baidu.baidutranslate.fragment;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.util.StatusBarUtil;
import com.baidu.baidutranslate.data.model.OffLineData;
import com.baidu.baidutranslate.data.model.OfflineGoodcase;
import com.baidu.baidutranslate.data.parser.JsonResponseParser;
import com.baidu.baidutranslate.favorite.adapter.GoodcaseAdapter;
import com.baidu.rp.lib.base.BaseFragment;

import java.util.List;
import java.util.Map;

/**
 * 离线例句Fragment类
 */
public final class OfflineExamplesFragment extends BaseFragment {

    /** 例句相关列表 */
    private ListView listView;

    /** 例句列表介绍 */
    private TextView introduceView;

    /** 例句列表adapter */
    private GoodcaseAdapter adapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_offline_detail_tab_examples);

        listView = (ListView) findViewById(R.id.offline_detail_trans_examples_list);
        introduceView = (TextView) findViewById(R.id.offline_goodcase_introduce);

        // 初始化数据
        Bundle arguments = getArguments();
        OffLineData data = null;
        if (arguments != null) {
            data = arguments.getParcelable("data");
        }
        // Without arguments or data, the views stay empty and no adapter is attached.
        if (data == null) {
            return;
        }

        // 设置例句介绍文字
        introduceView.setText(StatusBarUtil.getStringByName(getActivity(), "offline_example_introduce_" + data.getLang()));

        Map<String, List<OfflineGoodcase>> allGoodcase = JsonResponseParser.loadOfflineGoodcases(getActivity());
        if (adapter == null) {
            adapter = new GoodcaseAdapter(getActivity());
        }
        // The list is looked up by language code; if the map has no entry for that code, get
        // returns null and the adapter receives null.
        adapter.setGoodcases(allGoodcase.get(data.getLang()));
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * 新建Fragment对象
     * @param data 离线数据
     * @return 例句fragment
     */
    public static OfflineExamplesFragment newInstance(OffLineData data) {
        // The data travels in the argument bundle under the key "data", which onCreate reads back.
        OfflineExamplesFragment fragment = new OfflineExamplesFragment();
        Bundle args = new Bundle();
        args.putParcelable("data", data);
        fragment.setArguments(args);
        return fragment;
    }
}
