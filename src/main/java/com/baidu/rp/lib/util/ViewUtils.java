package com.baidu.rp.lib.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

/**
 * Sizes, margins, paddings and offsets of views, finding views and the page behind a context.
 */
public final class ViewUtils {

	private ViewUtils() {
	}

	@SuppressWarnings("unchecked")
	public static <T extends View> T findView(final View parent, final int id) {
		return parent == null ? null : (T) parent.findViewById(id);
	}

	public static Activity getActivity(final Context context) {
		return ActivityUtil.getActivity(context);
	}

	/**
	 * The page's content frame (android.R.id.content), or null when the context has no page.
	 */
	public static ViewGroup getContentView(final Context context) {
		Activity activity = getActivity(context);
		return activity == null ? null : (ViewGroup) activity.findViewById(android.R.id.content);
	}

	// ---- sizes ----

	public static int getWidth(final View view) {
		return view.getWidth();
	}

	public static int getHeight(final View view) {
		return view.getHeight();
	}

	public static int getMeasuredHeight(final View view) {
		return view.getMeasuredHeight();
	}

	/**
	 * The view's measured width when it wraps its content.
	 */
	public static int measureWidth(final View view) {
		measureUnspecified(view);
		return view.getMeasuredWidth();
	}

	/**
	 * The view's measured height when it wraps its content.
	 */
	public static int measureHeight(final View view) {
		measureUnspecified(view);
		return view.getMeasuredHeight();
	}

	/**
	 * The laid-out width, or the wrapped measured width before the first layout.
	 */
	public static int getViewWidth(final View view) {
		return view.getWidth() > 0 ? view.getWidth() : measureWidth(view);
	}

	/**
	 * The laid-out height, or the wrapped measured height before the first layout.
	 */
	public static int getViewHeight(final View view) {
		return view.getHeight() > 0 ? view.getHeight() : measureHeight(view);
	}

	private static void measureUnspecified(final View view) {
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
	}

	/**
	 * The height of one line of the text view's text, from its font.
	 */
	public static int getTextHeight(final TextView textView) {
		Paint.FontMetrics fm = textView.getPaint().getFontMetrics();
		return (int) Math.ceil(fm.descent - fm.ascent);
	}

	public static void setWidth(final View view, final int width) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		} else {
			lp.width = width;
		}
		view.setLayoutParams(lp);
	}

	public static void setHeight(final View view, final int height) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		} else {
			lp.height = height;
		}
		view.setLayoutParams(lp);
	}

	/**
	 * Sets the height of a placeholder view to the bar it keeps free: 1 the navigation bar at the
	 * bottom, otherwise the status bar at the top.
	 */
	public static void adaptPlaceholder(final View view, final int type) {
		Context context = view.getContext();
		setHeight(view, type == 1 ? DensityUtil.getNavigationBarHeight(context)
				: DensityUtil.getStatusBarHeight(context));
	}

	// ---- margins and paddings ----

	private static ViewGroup.MarginLayoutParams margins(final View view) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		return lp instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) lp : null;
	}

	public static int getTopMargin(final View view) {
		ViewGroup.MarginLayoutParams lp = margins(view);
		return lp == null ? 0 : lp.topMargin;
	}

	public static int getLeftMargin(final View view) {
		ViewGroup.MarginLayoutParams lp = margins(view);
		return lp == null ? 0 : lp.leftMargin;
	}

	public static void setTopMargin(final View view, final int margin) {
		ViewGroup.MarginLayoutParams lp = margins(view);
		if (lp != null) {
			lp.topMargin = margin;
			view.setLayoutParams(lp);
		}
	}

	public static void setBottomMargin(final View view, final int margin) {
		ViewGroup.MarginLayoutParams lp = margins(view);
		if (lp != null) {
			lp.bottomMargin = margin;
			view.setLayoutParams(lp);
		}
	}

	public static void setPaddingTop(final View view, final int padding) {
		view.setPadding(view.getPaddingLeft(), padding, view.getPaddingRight(), view.getPaddingBottom());
	}

	public static void setBottomPadding(final View view, final int padding) {
		view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), padding);
	}

	// ---- transforms ----

	public static void setScale(final View view, final float scale) {
		view.setScaleX(scale);
		view.setScaleY(scale);
	}

	public static void setTranslationY(final View view, final float y) {
		view.setTranslationY(y);
	}

	/**
	 * The vertical offset by which the view is moved from its laid-out place.
	 */
	public static int getOffsetY(final View view) {
		return (int) view.getTranslationY();
	}

	public static void setOffsetY(final View view, final int y) {
		view.setTranslationY(y);
	}

	/**
	 * Puts the drawable at the right of the text, at its own size.
	 */
	public static void setRightDrawable(final TextView textView, final int resId) {
		Drawable drawable = resId == 0 ? null : textView.getContext().getResources().getDrawable(resId);
		if (drawable != null) {
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		}
		Drawable[] current = textView.getCompoundDrawables();
		textView.setCompoundDrawables(current[0], current[1], drawable, current[3]);
	}

	/**
	 * Runs the script in the web page on the main thread.
	 */
	public static void evaluate(final WebView webView, final String js) {
		if (webView == null || js == null) {
			return;
		}
		HandlerUtils.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				webView.evaluateJavascript(js, null);
			}
		});
	}

	/**
	 * The height of all of a list's rows and dividers, each row measured at the list's width.
	 */
	public static int getListContentHeight(final android.widget.ListView listView) {
		android.widget.ListAdapter adapter = listView.getAdapter();
		if (adapter == null || adapter.getCount() == 0) {
			return 0;
		}
		int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, listView);
			row.measure(widthSpec, heightSpec);
			height += row.getMeasuredHeight();
		}
		return height + listView.getDividerHeight() * (adapter.getCount() - 1);
	}
}
