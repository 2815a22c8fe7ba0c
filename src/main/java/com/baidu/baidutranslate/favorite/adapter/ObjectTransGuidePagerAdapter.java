/*
 * Builds every guide page up front in the constructor, one per image path, and loads each image
 * from the assets image folder. instantiateItem and destroyItem only attach and detach these
 * prebuilt views. With an empty path list the count is 0.
 */
package com.baidu.baidutranslate.favorite.adapter;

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

/**
 * 实物引导层pager adapter
 * 
 */
public class ObjectTransGuidePagerAdapter extends PagerAdapter {

    /**
     * Holds every page for the adapter's lifetime; a view's index in the list is its pager
     * position.
     */
    private List<View> pages = new ArrayList<View>();

    public ObjectTransGuidePagerAdapter(Context context, List<String> imagePaths) {
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < imagePaths.size(); i++) {
            View view = inflater.inflate(R.layout.item_object_trans_guide, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.item_image);
            // The image path is joined onto the assets image prefix before loading.
            Utils.loadImage(imageView, "assets://image/" + imagePaths.get(i));
            pages.add(view);
        }
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes by position instead of the passed object; both refer to the same view, because
        // instantiateItem returns the list entry.
        container.removeView(pages.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pages.get(position));
        // Returns the stored view itself, which satisfies the identity check in isViewFromObject.
        return pages.get(position);
    }
}
