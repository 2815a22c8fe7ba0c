/*
 * Shows a looping, auto-advancing pager of PicksDubData cards with a row of indicator bars and the
 * selected card's title. Child views are looked up in onFinishInflate, so setDatas works only
 * after inflation. Auto-advance uses a Handler message with what 1, and each delivery moves
 * currentPosition one step. The next delivery is scheduled from setDatas, onAttachedToWindow or a
 * settling pager; dragging and detaching cancel it. A null list hides the pager, title, indicators
 * and gradient and shows the default image instead.
 */
package com.baidu.baidutranslate.daily.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.daily.adapter.CarouselAdapter;
import com.baidu.baidutranslate.data.model.PicksDubData;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.widget.InflateViewPager;
import com.baidu.rp.lib.widget.LoopPagerAdapter;

import java.util.List;

public class CarouselImageLayout extends FrameLayout implements ViewPager.OnPageChangeListener {

    private List<PicksDubData> datas;

    private LinearLayout indicatorLayout;

    private InflateViewPager viewPager;

    private TextView titleView;

    private ImageView[] indicators;

    /**
     * Index of the selected card, shared by the page listener, the indicator update and the
     * auto-scroll step.
     */
    private int currentPosition = 0;

    private ImageView defaultImage;

    private View gradientView;

    public CarouselImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CarouselImageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDatas(List<PicksDubData> datas) {
        this.datas = datas;
        if (this.datas != null) {
            indicators = new ImageView[this.datas.size()];
            for (int i = 0; i < indicators.length; i++) {
                indicators[i] = new ImageView(getContext());
                // Every bar after the first is 26 dp wide with 3 dp left padding, so each shows
                // the same 23 dp image as the first, with a 3 dp gap before it.
                if (i != 0) {
                    indicators[i].setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.dp2px(26), DensityUtil.dp2px(2)));
                    indicators[i].setPadding(DensityUtil.dp2px(3), 0, 0, 0);
                } else {
                    indicators[i].setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.dp2px(23), DensityUtil.dp2px(2)));
                }
                indicators[i].setImageResource(R.drawable.dub_carousel_pager_indicator_bg);
                indicatorLayout.addView(indicators[i]);
            }
            updateIndicators();
        }

        if (this.datas == null) {
            indicatorLayout.setVisibility(GONE);
            viewPager.setVisibility(GONE);
            titleView.setVisibility(GONE);
            defaultImage.setVisibility(VISIBLE);
            gradientView.setVisibility(GONE);
        } else {
            CarouselAdapter adapter = new CarouselAdapter(getContext());
            adapter.setData(this.datas);
            LoopPagerAdapter loopPagerAdapter = new LoopPagerAdapter();
            loopPagerAdapter.setWrappedAdapter(adapter);
            viewPager.setAdapter(loopPagerAdapter);
            // Starts the first auto-advance 3 s after data arrives. An empty list still gets the
            // adapter, but the handler returns without moving.
            autoScrollHandler.sendEmptyMessageDelayed(1, 3000);

            if (datas != null && !datas.isEmpty() && datas.get(0) != null) {
                titleView.setText(datas.get(0).getArticleDescribe());
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        viewPager = (InflateViewPager) findViewById(R.id.view_pager);
        indicatorLayout = (LinearLayout) findViewById(R.id.indicator_layout);
        titleView = (TextView) findViewById(R.id.picks_title);
        defaultImage = (ImageView) findViewById(R.id.carousel_default_image);
        gradientView = findViewById(R.id.dub_picks_title_gradient);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (datas != null) {
            // Reattaching restarts the 3 s timer only when data is set; removing first avoids two
            // pending advances.
            autoScrollHandler.removeMessages(1);
            autoScrollHandler.sendEmptyMessageDelayed(1, 3000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        autoScrollHandler.removeMessages(1);
        super.onDetachedFromWindow();
    }

    private void updateIndicators() {
        if (indicators == null || indicators.length == 0) {
            return;
        }

        for (int i = 0; i < indicators.length; i++) {
            if (i == currentPosition) {
                indicators[i].setSelected(true);
            } else {
                indicators[i].setSelected(false);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        updateIndicators();
        if (datas != null && datas.get(position) != null) {
            titleView.setText(datas.get(position).getArticleDescribe());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
        // Settling follows both an automatic page change and a released drag, so scheduling here
        // keeps the carousel advancing. Dragging cancels the pending step, so a held page does not
        // jump.
        case ViewPager.SCROLL_STATE_SETTLING:
            autoScrollHandler.sendEmptyMessageDelayed(1, 3000);
            break;
        case ViewPager.SCROLL_STATE_DRAGGING:
            autoScrollHandler.removeMessages(1);
            break;
        default:
        }
    }

    /**
     * Created with the no-argument constructor, so messages run on the looper of the thread that
     * constructs the view.
     */
    private Handler autoScrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1 :
                    if (datas == null || datas.size() == 0) {
                        return;
                    }
                    // Wraps with modulo: with 3 cards, position 2 advances to 3 % 3 = 0, the first
                    // card.
                    currentPosition += 1;
                    currentPosition = currentPosition % datas.size();
                    viewPager.setCurrentItem(currentPosition);
                    break;
                default:
                    break;
            }
        };
    };
}
