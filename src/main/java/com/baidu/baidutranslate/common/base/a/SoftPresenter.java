/*
 * Presenter that holds its view only through a soft reference and registers itself with that view
 * when constructed; release drops the reference.
 */
package com.baidu.baidutranslate.common.base.a;

import java.lang.ref.SoftReference;

public abstract class SoftPresenter<V extends Host> implements Recyclable {
	public SoftReference<V> viewRef;

	public SoftPresenter(V view) {
		viewRef = new SoftReference<>(view);
		view.register(this);
	}

	@Override
	public void release() {
		if (viewRef != null) {
			viewRef.clear();
			viewRef = null;
		}
	}
}
