package com.baidu.baidutranslate.adapter;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ObjectTransGuidePagerAdapter extends PagerAdapter{
	
	/**
	 * Filled once in the constructor and never changed afterwards, so getCount stays constant.
	 */
	private List<View> views=new ArrayList<View>();

    public ObjectTransGuidePagerAdapter(Context context, List<String> imageList){
        LayoutInflater inflater = LayoutInflater.from(context);
        // An empty imageList yields zero pages.
        for(int i = 0; i < imageList.size(); i++){
            View view = inflater.inflate(R.layout.item_object_trans_guide, null);
            Utils.loadImage((ImageView) view.findViewById(R.id.item_image), "assets://image/" + imageList.get(i));
            views.add(view);
        }
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view by position from its own list; this is the same object instantiateItem
        // returned for that position.
        container.removeView(views.get(position));
    }
    /**
     * 加载一个position位置上的界面
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    /**
     * 判断instantiateItem(ViewGroup, int)函数所返回来的Key与一个页面视图是否是 * 原先的那个关联。 
     */
    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }
    
    @Override
    public int getCount() {
        return views.size();
    }

}
