package com.baidu.baidutranslate.adapter;

import android.app.Activity;
import android.content.Intent;
import androidx.viewpager.widget.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.baidutranslate.App;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.activity.MainActivity;
import com.baidu.baidutranslate.common.util.ActivityUtils;
import com.baidu.baidutranslate.reading.dailyreading.activity.PunchReadingActivity;
import com.baidu.baidutranslate.util.Utils;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.widget.ToastUtil;

/**
 * 欢迎页viewpager适配器
 */
public class WelcomePageAdapter extends PagerAdapter {
    /**
     * Null until setData is called; getCount then reports zero pages.
     */
    private String[] images;

    /**
     * 设置数据
     * @param images 图片资源名称
     * @param firstLaunch 首次打开App
     */
    public final void setData(String[] images, boolean firstLaunch) {
        this.images = images;
        this.firstLaunch = firstLaunch;
    }

    private boolean firstLaunch = false;

    @Override
    public int getCount() {
        return images == null ? 0 : images.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each call inflates a fresh page, so the visibility of the get-started text is set in
        // both branches below.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_welcome_page, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.welcome_image);
        // Guards the array index, so a position outside the image array loads no image.
        if (position < images.length) {
            Utils.loadImage(imageView, "assets://image/" + images[position]);
        }

        TextView getStartedText = (TextView) view.findViewById(R.id.welcome_get_started);
        // With 4 images, only position 3 shows the get-started text and has the listener attached.
        if (position == getCount() - 1) {
            getStartedText.setVisibility(View.VISIBLE);
            getStartedText.setOnClickListener(mainEntryListener);
        } else {
            getStartedText.setVisibility(View.GONE);
        }

        container.addView(view);
        return view;
    }

    // 开启跟读
    private static void openPunchReading(View view) {
        // When NetworkUtil.isNetworkAvailable returns false, this shows a toast and returns early. No
        // event is sent and the activity stays open.
        if (!NetworkUtil.isNetworkAvailable(view.getContext())) {
            ToastUtil.show(R.string.network_instability);
            return;
        }

        String event = "read_in";
        String label = "[跟读]进入跟读主页的总次数 引导页";

        // The event is logged with the application context rather than the view's context.
        com.baidu.mobstat.StatService.onEvent(App.getAppContext(), event, label);

        PunchReadingActivity.openFromSplash(view.getContext(), 0L);

        // If no activity is found for the view, the reading screen still opens but the welcome
        // screen is not finished.
        Activity activity = ActivityUtils.getActivity(view);
        if (activity != null) {
            activity.finish();
        }
    }

    private View.OnClickListener punchReadingListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openPunchReading(v);
        }
    };

    private static void openMainActivity(View view) {
        // The activity is started from the view's own context, which is expected to be the hosting
        // activity.
        Intent intent = new Intent();
        intent.setClass(view.getContext(), MainActivity.class);
        view.getContext().startActivity(intent);
        Activity activity = ActivityUtils.getActivity(view);
        if (activity != null) {
            // Called right after startActivity so the slide animation applies to this transition,
            // then the welcome screen finishes so back does not return to it.
            activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            activity.finish();
        }
    }

    private View.OnClickListener mainEntryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openMainActivity(v);
        }
    };
}
