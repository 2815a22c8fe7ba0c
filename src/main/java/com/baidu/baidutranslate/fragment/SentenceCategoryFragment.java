/*
 * Shows the phrasebook sentences of one category as tabbed pages, one SentenceSecondFragment per
 * subtitle in the argument list. onCreateView loads sentences grouped by subtitle name through
 * SentenceDaoExtend and builds SparseArrays of titles and fragments, both keyed by tab index. Both
 * arrays go to SentencePagerAdapter and to the tab strip. On each page change it logs a statistics
 * event for the current sentence language, ends the previous page and stops audio playback. The
 * tab named by the subTitle argument is selected at the start.
 */
package com.baidu.baidutranslate.fragment;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.common.util.TranslatePlayer;
import com.baidu.baidutranslate.data.SentenceDaoExtend;
import com.baidu.baidutranslate.data.model.Sentence;
import com.baidu.baidutranslate.data.model.SentenceSubTitle;
import com.baidu.baidutranslate.favorite.adapter.SentencePagerAdapter;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.widget.PagerSlidingTabStrip;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@ViewOptions(enabled = true, minWidth = R.string.function_sentence)
public class SentenceCategoryFragment extends PageFragment {
    /**
     * 分页标签栏
     */
    private PagerSlidingTabStrip tabStrip;
    /**
     * page viewer
     */
    private ViewPager viewPager;
    /**
     * Tab index to subtitle name; used for tab labels and in statistics event text.
     */
    SparseArray<String> pageTitles;
    /**
     * Tab index to page fragment. It is created only when null, and each build overwrites the
     * entries at the same indexes.
     */
    SparseArray<SentenceSecondFragment> pageFragments;
    /**
     * Index of the page that gets onPageEnd on the next page change; it starts at 0.
     */
    int currentPage=0;
    /**
     * Sentences keyed by subtitle name, matching the names in subTitles.
     */
    Map<String, List<Sentence>> sentencesByTitle;
    private List<SentenceSubTitle> subTitles;
    private String subTitle;
    AppPreferences settings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets the content view here, and super.onCreateView at the end returns that view.
        setContentView(R.layout.fragment_sentence_second);
        settings = AppPreferences.getInstance(getActivity());
        // 获取第二级可扩展列表
        Bundle bundle = getArguments();
        // The unchecked cast reads the subtitle list; it is null when no arguments were given.
        subTitles = bundle == null ? null : (List) bundle.getParcelableArrayList("list");
        String title = bundle == null ? "" : bundle.getString("title");
        subTitle = bundle == null ? "" : bundle.getString("subTitle");
        setTitleText(title);

        // Loads every subtitle's sentences in one call, so the page loop below only does map
        // lookups.
        sentencesByTitle = SentenceDaoExtend.getSecondTitleList(getActivity(), subTitles);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabStrip.setSelectedTabTextColor(getColor(R.color.black));
        tabStrip.setUnderlineWidth(DensityUtil.dp(64));
        FragmentManager fm = getChildFragmentManager();

        pageTitles = new SparseArray<>();

        // Tab i gets the name of subTitles[i], so titles and fragments share the same indexes.
        for(int i=0; i<subTitles.size(); i++){
            pageTitles.put(i, subTitles.get(i).getName());
        }
        if (pageFragments == null) {
            pageFragments = new SparseArray<>();
        }
        SentenceSecondFragment fragment;
        for(int i=0;i<subTitles.size();i++){
            // keyList is null when no sentences are stored under that subtitle name.
            List<Sentence> keyList = sentencesByTitle.get(subTitles.get(i).getName());
            fragment = new SentenceSecondFragment();
            Bundle mBundle = new Bundle();
            ArrayList list = new ArrayList<>();
            list.add(keyList);
            // The whole sentence list is the single element of the "list" extra, not a list of its
            // items.
            mBundle.putParcelableArrayList("list", list);
            fragment.setArguments(mBundle);
            pageFragments.put(i, fragment);
        }

        SentencePagerAdapter statisticsPagerAdapter =
                new SentencePagerAdapter(pageTitles, pageFragments, fm);
        viewPager.setAdapter(statisticsPagerAdapter);
        tabStrip.setViewPager(viewPager);
        // Starts on currentPage, which is 0 on first creation.
        tabStrip.setCurrentPosition(currentPage);

        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only en, jp and kor log an event; any other language logs nothing.
                if (settings.getSentenceLanguage().equals("en")) {
                    StatService.onEvent(getActivity(), "phrasesbook_slide_second_list",
                            "【实用口语】点击二级分类zh-en" + pageTitles.get(position));
                } else if (settings.getSentenceLanguage().equals("jp")) {
                    StatService.onEvent(getActivity(), "phrasesbook_slide_second_list",
                            "【实用口语】点击二级分类zh-jp" + pageTitles.get(position));
                } else if (settings.getSentenceLanguage().equals("kor")) {
                    StatService.onEvent(getActivity(), "phrasesbook_slide_second_list",
                            "【实用口语】点击二级分类zh-kor" + pageTitles.get(position));
                }
                // currentPage still holds the previous index here, so the page being left is the
                // one ended.
                SentenceSecondFragment page = pageFragments.get(currentPage);
                // 结束上一页
                page.onPageEnd();

                // Updated after onPageEnd so the next change ends this page.
                currentPage = position;
                // Stops any audio still playing from the page being left.
                new TranslatePlayer(getActivity()).stopPlayback();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The strip gets the same index-keyed arrays as the adapter.
        tabStrip.setFragmentsAndTitles(pageFragments, pageTitles);

        //切换到对应的subTitle
        for(int i = 0; i< subTitles.size(); i++){
            String mSubTitle = subTitles.get(i).getName();
            // Selects the first tab whose name equals the subTitle argument; with no match, the
            // strip keeps the tab set above.
            if(subTitle != null && subTitle.equals(mSubTitle)){
                tabStrip.setCurrentPosition(i);
                break;
            }
        }

        // Returns the view set by setContentView at the top of this method.
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
