/*
 * Fills the examples tab of an offline package's detail screen with an introduction text and
 * example sentences for that package's language. newInstance stores the package under the "data"
 * argument key, and onCreate reads it back. The introduction comes from a string resource whose
 * name ends in the language code. The examples come from a map keyed by language code, and only
 * that language's list is given to the adapter.
 */
package com.baidu.baidutranslate.fragment;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.util.StatusBarUtil;
import com.baidu.baidutranslate.data.parser.JsonResponseParser;
import com.baidu.baidutranslate.data.model.OffLineData;
import com.baidu.baidutranslate.data.model.OfflineGoodcase;
import com.baidu.baidutranslate.favorite.adapter.GoodcaseAdapter;
import com.baidu.rp.lib.base.BaseFragment;

import java.util.List;
import java.util.Map;

/**
 * 离线包详情界面，示例频道Fragment
 */
public class OfflineDetailExampleFragment extends BaseFragment {

    private ListView examplesList;
    private TextView introduceView;

    private GoodcaseAdapter exampleAdapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_offline_detail_tab_examples);
        examplesList = (ListView)findViewById(R.id.offline_detail_trans_examples_list);
        introduceView = (TextView) findViewById(R.id.offline_goodcase_introduce);

        // If there are no arguments or no "data" entry, the introduction and the list are left
        // unfilled.
        OffLineData offLineData = null;
        Bundle bundle = getArguments();
        if (bundle != null) {
            offLineData = bundle.getParcelable("data");
        }
        if (offLineData != null) {
            // The resource is looked up by name. For a language code L, the name is
            // "offline_example_introduce_L".
            introduceView.setText(
                    StatusBarUtil.getStringByName(getActivity(), "offline_example_introduce_" + offLineData.getLang())
            );
            // map.get returns null for a language with no entry, and that null goes straight to
            // setGoodcases.
            Map<String, List<OfflineGoodcase>> map = JsonResponseParser.loadOfflineGoodcases(getActivity());
            // An adapter created earlier is reused, and only its data is replaced.
            if (exampleAdapter == null) {
                exampleAdapter = new GoodcaseAdapter(getActivity());
            }
            exampleAdapter.setGoodcases(map.get(offLineData.getLang()));
            examplesList.setAdapter(exampleAdapter);
            exampleAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Creates the fragment with the package stored under "data", which is the key onCreate reads.
     */
    public static OfflineDetailExampleFragment newInstance(OffLineData offLineData) {
        OfflineDetailExampleFragment offlineDetailExampleFragment = new OfflineDetailExampleFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", offLineData);
        offlineDetailExampleFragment.setArguments(bundle);
        return offlineDetailExampleFragment;
    }
}
