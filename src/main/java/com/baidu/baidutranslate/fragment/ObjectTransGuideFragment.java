/*
 * Shows a swipeable guide in a ViewPager, either the object-translation guide or the
 * menu-translation guide, chosen by the "type" argument, with a "request" argument deciding the
 * title bar and the closing button. onCreate binds the views and registers this fragment as the
 * pager's page listener and as the click listener. onLoadData reads the arguments, builds the
 * adapter once and attaches it, so it relies on the views bound in onCreate. Page changes toggle
 * the "get started" button, and both buttons close the screen.
 */
package com.baidu.baidutranslate.fragment;

import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.ioc.IOCFragment;
import com.baidu.baidutranslate.favorite.adapter.ObjectTransGuidePagerAdapter;
import com.baidu.rp.lib.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 实物引导Fragment
 */
public class ObjectTransGuideFragment extends IOCFragment implements ViewPager.OnPageChangeListener,View.OnClickListener{

    private ViewPager viewPager;
    private ObjectTransGuidePagerAdapter pagerAdapter;
    private TextView getStartedView;
    private TextView titleText;
    private FrameLayout titleLayout;

    /**
     * Page list for type 0; it is handed to the adapter as the pager's content.
     */
    private List<String> objectTransPages = new ArrayList<String>();
    /**
     * Page list for type 1, used the same way as the object-translation list.
     */
    private List<String> menuTransPages = new ArrayList<String>();

    /**
     *  1 为菜单翻译的引导页
     *  0 为实物翻译的引导页
     */
    private int type;
    /**
     * When equal to "menu", the title bar is hidden and the "get started" button can appear; any
     * other value shows the title bar and keeps the button hidden.
     */
    private String request;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_object_trans_guide);
        titleLayout = (FrameLayout) findViewById(R.id.title_layout);
        TextView backBtn = (TextView) findViewById(R.id.back_btn);
        titleText = (TextView)findViewById(R.id.title_text);
        viewPager = (ViewPager)findViewById(R.id.object_trans_guide_viewpager);
        getStartedView = (TextView)findViewById(R.id.menu_get_started);
        viewPager.addOnPageChangeListener(this);
        backBtn.setOnClickListener(this);
        getStartedView.setOnClickListener(this);
    }

    @Override
    public void onLoadData(Bundle bundle) {

        // With no bundle, type and request keep their earlier values; type is 0 until first
        // assigned.
        if(bundle !=null){
            type = bundle.getInt("type");
            request = bundle.getString("request");
        }
        // The adapter and title are set up only on the first load; later calls reattach the same
        // adapter.
        if(pagerAdapter ==null){
            if(request.equals("menu")){
                titleLayout.setVisibility(View.GONE);
            }else {
                titleLayout.setVisibility(View.VISIBLE);
            }
            // Any type other than 0 or 1 leaves pagerAdapter unset, so the pager gets no adapter
            // built here.
            switch (type){
                case 0:
                    pagerAdapter = new ObjectTransGuidePagerAdapter(getActivity(),objectTransPages);
                    setTitleText(R.string.settings_object_trans_guide);
                    break;
                case 1:
                    titleText.setText(R.string.settings_menu_trans_guide);
                    pagerAdapter = new ObjectTransGuidePagerAdapter(getActivity(),menuTransPages);
                    setTitleText(R.string.settings_menu_trans_guide);
                    break;
                default:
                    break;
            }
        }
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        LogUtil.debug("positon:"+position);
       // Positions are zero-based, so the button appears only on the fourth page of a menu
       // request; selecting page 2 hides it again.
       if(request.equals("menu")){
           if(position ==3){
               getStartedView.setVisibility(View.VISIBLE);
           }else {
               getStartedView.setVisibility(View.GONE);
           }
       }else{
           getStartedView.setVisibility(View.GONE);
       }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        // Both buttons end the screen the same way.
        switch (v.getId()){
            case R.id.back_btn:
                finish();
                break;
            case R.id.menu_get_started:
               finish();
                break;
            default:
                break;
        }
    }
}
