/*
 * Shows camera object-recognition results in a popup with a swipeable pager and one indicator dot
 * per result. setResults comes first: it rebuilds the dots, resets the page to 0 and hands the
 * list to a lazily created adapter that is reused across calls. showNearSelection then picks a
 * background and vertical offset from the selected region, and posts a second positioning pass
 * that runs after layout. Page changes log the swipe direction, move the highlighted dot and stop
 * any speech playing in the adapter, and dismissing clears the dots.
 */
package com.baidu.baidutranslate.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.viewpager.widget.ViewPager;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.data.model.ObjectTransResult;
import com.baidu.baidutranslate.favorite.adapter.ObjectResultPagerAdapter;
import com.baidu.baidutranslate.util.ClickStatUtil;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.HandlerUtils;
import com.baidu.rp.lib.util.Logger;

import java.util.List;

/**
 * 摄像头实物翻译结果展示PopupWindow
 *
 */
public final class ObjectResultPopup extends PopupWindow implements View.OnClickListener,
		ViewPager.OnPageChangeListener{
	private Context context;
	private View rootView;
	private View contentView;
	private ObjectResultViewPager resultPager;
	private ObjectResultPagerAdapter adapter;
	private LinearLayout indicatorLayout;
	/**
	 * One view per result, in page order; setResults replaces it and updateIndicatorDots reads it.
	 */
	private ImageView[] dots;    // 展示指标点数组
	/**
	 * showNearSelection sets this to -1, so the next onPageSelected at any position counts as a
	 * left swipe.
	 */
	private int currentPage = 0; // 当前页
	private int offsetY;
	private List<ObjectTransResult> objects;
	
	public ObjectResultPopup(Context context) {
		super(context);
		this.context = context;
		View view = LayoutInflater.from(this.context).inflate(R.layout.widget_object_trans_result, null);
		rootView = view.findViewById(R.id.root);
		contentView = view.findViewById(R.id.content_layout);
		indicatorLayout = (LinearLayout) view.findViewById(R.id.indicator_point_layout);

		resultPager = (ObjectResultViewPager) view.findViewById(R.id.result_view_pager);
		resultPager.setOnPageChangeListener(this);

		setContentView(view);
		setBackgroundDrawable(new BitmapDrawable(this.context.getResources()));
		setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				clearIndicators();
			}
		});
	}

	private void clearIndicators() {
		indicatorLayout.removeAllViews();
	}

	/**
	 * Only the left, top and right margins are set, and the bottom is forced to 0. The cast
	 * requires content_layout to sit inside a LinearLayout.
	 */
	public void setContentMargins(int left, int top, int right) {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)contentView.getLayoutParams();
		layoutParams.setMargins(left, top, right, 0);
		contentView.setLayoutParams(layoutParams);
	}

	/**
	 * 设置翻译结果实体
	 */
	public void setResults(List<ObjectTransResult> objects) {
		this.objects = objects;

		indicatorLayout.removeAllViews();
		currentPage = 0;

		if (this.objects != null) {
			dots = new ImageView[this.objects.size()];
			for (int i = 0; i < this.objects.size(); i++) {
				dots[i] = new ImageView(context);
				dots[i].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));

				if (i != 0) {
					dots[i].setPadding(DensityUtil.dpToPx(5), 0, 0, 0);
				}
				indicatorLayout.addView(dots[i]);
			}
		}

		updateIndicatorDots();

		// Built once and then reused, but the pager is re-bound on every call before the new list
		// is handed over.
		if (adapter == null) {
			adapter = new ObjectResultPagerAdapter(context);
		}
		resultPager.setAdapter(adapter);
		adapter.setResults(objects);
		adapter.notifyDataSetChanged();
	}

	public int getResultCount() {
		if (objects == null) {
			return 0;
		}
		return objects.size();
	}

	private void updateIndicatorDots() {
		// 更新指示点
		if (dots != null) {
			for (int i = 0; i < dots.length; i++) {
				if (i == currentPage) {
					dots[i].setImageResource(R.drawable.object_result_dot_selected);
				} else {
					dots[i].setImageResource(R.drawable.object_result_dot_normal);
				}
			}
		}
	}

	/**
	 * 以选中区域为参考定位弹框
	 *
	 * @param parentView   父视图
	 * @param objectRegion 区域坐标，下标1和3为上下边的y值
	 * @return y方向偏移
	 */
	public int showNearSelection(View parentView, float[] objectRegion) {
		// Indices 1 and 3 are read as the region's top and bottom y, so the array needs at least
		// four entries.
		final float y1 = objectRegion[1];
		final float y2 = objectRegion[3];
		currentPage = -1;

		final int screenHeight = DensityUtil.getScreenHeight(context);
		final int parentHeight = parentView.getHeight();

		final int offsetPoint = DensityUtil.dpToPx(48);
		int newy1 = (int)y1 - offsetPoint;
		int newy2 = (int)y2 - offsetPoint;
		offsetY = 0;

		Logger.logInfo("y1:" + newy1 + " y2:" + newy2 + " screenHeight:" + parentHeight
				+ " y1+y2:" + (newy1 + newy2));
		// Compares the shifted region's vertical midpoint with half the parent height. At density
		// 3, 48dp is 144px: y1 = 300 and y2 = 700 give 156 + 556 = 712, which is below an 1800px
		// parent. The popup then goes under the region at min(1800 - 240 - vHeight, 556).
		if (newy1 + newy2 < parentHeight) {
			Logger.logInfo("涂抹区域比较靠上");
			int padding = DensityUtil.dpToPx(context, 80);

			contentView.setBackgroundResource(R.drawable.win_material_object_entity_up);
			// Measuring with unspecified specs gives a first height before layout. The posted
			// runnable repeats the calculation with the measured height at that later time.
			contentView.measure(0, 0);
			int vHeight = contentView.getMeasuredHeight();
			// The returned offset uses parentHeight, as does the posted correction below.
			offsetY = Math.min(parentHeight - padding - vHeight, newy2);
			Logger.logInfo("vHeight = " + vHeight);

			update();
			HandlerUtils.post(new Runnable() {
				@Override
				public void run() {
					positionAbove(contentView, parentHeight, padding, newy2);
				}
			});
		} else {
			Logger.logInfo("涂抹区域比较靠下");

			final int fNewy1 = newy1;
			contentView.setBackgroundResource(R.drawable.win_material_object_entity_down);
			contentView.measure(0, 0);
			int vHeight = contentView.getMeasuredHeight();
			// Places the popup so its bottom meets the region's shifted top edge; for example,
			// newy1 = 400 and vHeight = 300 give an offset of 100.
			offsetY = fNewy1 - vHeight;
			Logger.logInfo("dy = " + offsetY);

			update();
			HandlerUtils.post(new Runnable() {
				@Override
				public void run() {
					positionBelow(contentView, fNewy1);
				}
			});
		}

		Logger.logInfo("dy:" + offsetY);
		return offsetY;
	}

	private void positionAbove(View view, int screenHeight, int padding, int y2) {
		offsetY = Math.min(screenHeight - padding - view.getMeasuredHeight(), y2);
		// Passing -1 for width and height keeps the current size, and force set to true
		// repositions the window even if the position looks unchanged.
		update(0, offsetY, -1, -1, true);
	}

	private void positionBelow(View view, int y1) {
		offsetY = y1 - view.getMeasuredHeight();
		update(0, offsetY, -1, -1, true);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// A position greater than the previous page logs a left swipe; an equal or smaller one
		// logs a right swipe.
		if (currentPage < position) {
			// 页面左滑
			com.baidu.mobstat.StatService.onEvent(context, "objectleft", "[摄像头]实物翻译结果左划的次数");
			ClickStatUtil.record(context, "objectleft");
		} else {
			// 页面右滑
			com.baidu.mobstat.StatService.onEvent(context, "objectright", "[摄像头]实物翻译结果右划的次数");
			ClickStatUtil.record(context, "objectright");
		}
		currentPage = position;
		updateIndicatorDots();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// This runs on every scroll state change, so any playing speech stops as soon as a drag
		// begins.
		if (adapter != null) {
			adapter.stopSpeech();
			adapter.resetPlayingViews();
		}
	}

	@Override
	public void onClick(View v) {
	}
	
	
}
