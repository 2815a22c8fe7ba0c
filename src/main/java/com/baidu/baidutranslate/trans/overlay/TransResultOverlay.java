/*
 * Shows a translation-result animation and/or operation view inside a FrameLayout. The FrameLayout
 * is either one it creates and adds under the activity's content frame, or one the caller passes
 * in. refresh loads a result map for the query and fills the container; when an animation group is
 * present, a Handler posts the follow-up step (showing the operation or removing the container)
 * after the group's count in milliseconds. setQuery and hide both cancel pending posts first, so
 * callbacks from an earlier query never fire after a new one is loaded or the overlay is hidden.
 */
package com.baidu.baidutranslate.trans.overlay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.util.ActivityUtils;
import com.baidu.baidutranslate.data.parser.JsonResponseParser;
import com.baidu.baidutranslate.trans.model.DictGroup;
import com.baidu.baidutranslate.trans.model.DictInfo;
import com.baidu.baidutranslate.trans.widget.TransResultAnimation;
import com.baidu.baidutranslate.trans.widget.TransResultOperation;

import java.util.Map;

public final class TransResultOverlay {
	private Context context;
	private FrameLayout container;
	private String query;
	/** 1 when the caller supplies the container */
	private int mode;
	/**
	 * Built with no Looper argument, so it posts to the Looper of the thread that constructs the
	 * overlay.
	 */
	private Handler handler = new Handler();

	/**
	 * @context 若context是IOCFragmentActivity，显示在R.id.frame_ioc_container之下；否则显示在android.R.id.content之下
	 */
	public TransResultOverlay(Context context, String query) {
		if (context == null){
			return;
		}
		FrameLayout container = new FrameLayout(context);
		container.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Stays hidden until refresh finds something to show.
		container.setVisibility(View.GONE);
		Activity activity = ActivityUtils.getActivity(context);
		ViewGroup decorView = activity instanceof IOCFragmentActivity ?
				(ViewGroup)activity.findViewById(R.id.frame_ioc_container) :
				(ViewGroup)activity.findViewById(android.R.id.content);
		decorView.addView(container);
		this.query = query;
		this.context = context;
		this.container = container;
		refresh();
	}

	public TransResultOverlay(Context context, String query, FrameLayout container) {
		this.query = query;
		this.context = context;
		this.container = container;
		this.mode = 1;

		refresh();
	}

	public final void setQuery(String query) {
		this.query = query;
		handler.removeCallbacksAndMessages(null);
		refresh();
	}

	private void refresh() {
		// The mode decides which flag, 1 or 0, is passed to the loader along with the context and
		// query.
		Map<String, Object> result = mode == 1 ? JsonResponseParser.loadTransActivities(context, query, 1) : JsonResponseParser.loadTransActivities(context, query, 0);
		boolean hasOperation = result.containsKey("trans_result_operation");
		boolean hasAnimation = result.containsKey("trans_result_animation");

		DictGroup group = null;
		if (hasAnimation && result.get("trans_result_animation") instanceof DictGroup) {
			group = (DictGroup)result.get("trans_result_animation");
			TransResultAnimation animation = new TransResultAnimation(context, group, container);
			container.setVisibility(View.VISIBLE);
			container.removeAllViews();
			container.addView(animation.getView());
		}
		if (hasOperation && result.get("trans_result_operation") instanceof DictInfo) {
			final DictInfo info = (DictInfo) result.get("trans_result_operation");
			final TransResultOperation operation = new TransResultOperation(context, info, container);
			if (hasAnimation && group != null) {
				// The animation stays up first; for example, if group.getCount() is 1500, the
				// operation view replaces it 1500 ms later.
				handler.postDelayed(() -> showOperation(operation), group.getCount());
			} else {
				container.setVisibility(View.VISIBLE);
				container.removeAllViews();
				container.addView(operation.getView());
			}
		}

		// An animation with no operation key is removed after the same delay, which also detaches
		// the container.
		if (group != null && !hasOperation) {
			handler.postDelayed(() -> clearContainer(), group.getCount());
		}
	}

	private void showOperation(TransResultOperation operation) {
		container.setVisibility(View.VISIBLE);
		container.removeAllViews();
		container.addView(operation.getView());
	}

	private void clearContainer() {
		container.removeAllViews();
		detachContainer();
	}

	private boolean detachContainer() {
		// Returns false when nothing is attached and showing, so a container that never became
		// visible stays in its parent.
		if (container == null || container.getVisibility() != View.VISIBLE || container.getParent() == null){
			return false;
		}
		container.setVisibility(View.GONE);
		ViewParent parent = container.getParent();
		if (parent instanceof ViewGroup) {
			((ViewGroup)parent).removeView(container);
			return true;
		}
		return false;
	}

	public final boolean hide(){
		handler.removeCallbacksAndMessages(null);
		return detachContainer();
	}

}
