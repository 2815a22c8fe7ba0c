/*
 * Shows a list of recommended apps. When the fragment resumes with an empty list, it shows a
 * loading state and asks AppUtil to fetch the data. The fetched string is parsed by
 * RecommendParser into an adapter that is created once and then reused. Tapping a row records a
 * StatService event and opens that row's URL with a view intent.
 */
package com.baidu.baidutranslate.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.adapter.RecommendAdapter;
import com.baidu.baidutranslate.annotation.TitleBar;
import com.baidu.baidutranslate.data.model.Recommend;
import com.baidu.baidutranslate.data.parser.RecommendParser;
import com.baidu.baidutranslate.util.AppUtil;
import com.baidu.rp.lib.util.LogUtil;
import com.baidu.rp.lib.util.ResultCallback;

/**
 * 推荐应用页面
 */
@TitleBar(backText = R.string.back, titleText = R.string.settings_recommend_app)
public class RecommendFragment extends IOCFragment implements AdapterView.OnItemClickListener {

    /**
     * Looked up in onCreate, so it is set before onResume can start a load that calls
     * onRecommendLoaded.
     */
    ListView listView;

    /** 设置页Item名称 */
    private String[] itemNames;

    /** 适配器 */
    RecommendAdapter adapter;

    // 加载数据完成，解析结果并刷新列表
    private void onRecommendLoaded(String result) {
        LogUtil.debug(result);
        // The adapter is created and attached only on the first load; later loads just replace its
        // data and refresh the same adapter.
        if (adapter == null) {
            adapter = new RecommendAdapter();
            listView.setAdapter(adapter);
        }
        adapter.setData(RecommendParser.parse(result));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.fragment_recommend);

        itemNames = getActivity().getResources().getStringArray(
                R.array.recommend_name);

        listView = (ListView) findView(R.id.recommend_list);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches only when no adapter exists yet or it holds zero rows, so coming back to the
        // fragment after a successful load does not fetch again.
        if (adapter == null || adapter.getCount() <= 0) {
            showLoading();
            AppUtil.loadRecommendApps(getActivity(), new ResultCallback<String>() {
                @Override
                protected void onComplete(String result) {
                    onRecommendLoaded(result);
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    // 精品推荐ITEM点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Reads the row's data from the adapter by the same position that indexes itemNames on the
        // next line.
        Recommend recommend = adapter.getRecommend(position);
        com.baidu.mobstat.StatService.onEvent(getActivity(), itemNames[position],
                "[Android4.2设置]点击精品推荐中“" + recommend.getTitle()
                        + "”的次数");
        // The action string is the standard view action, so the system picks an app that can
        // handle the parsed URL, such as a browser or a store page.
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(recommend.getUrl()));
        getActivity().startActivity(intent);
    }
}
