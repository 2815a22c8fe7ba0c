/*
 * Attaches a PhotoViewAttacher to one ImageView for pinch zoom and drag, and turns a tap on the
 * image into a close callback.
 */
package com.baidu.baidutranslate.common.view.pic;

import android.view.View;
import android.widget.ImageView;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 大图浏览控制: 缩放、拖动，单击图片区域关闭
 */
public class PicViewController {

    public interface OnCloseClickListener {
        void onCloseClick(View view);
    }

    private final PhotoViewAttacher attacher;

    public PicViewController(ImageView imageView) {
        // The attacher lives as long as this controller; the controller keeps no other state.
        attacher = new PhotoViewAttacher(imageView);
    }

    public void setOnCloseClickListener(final OnCloseClickListener listener) {
        // The tap position is ignored. A null listener clears the tap handler, so taps then do
        // nothing.
        attacher.setOnViewTapListener(listener == null ? null
                : (PhotoViewAttacher.OnViewTapListener) (view, x, y) -> listener.onCloseClick(view));
    }

    public void setZoomable(boolean zoomable) {
        attacher.setZoomable(zoomable);
    }

    /**
     * 图片变化后刷新缩放状态
     */
    public void update() {
        // Needed after the drawable changes, or the old zoom matrix stays applied to the new
        // picture.
        attacher.update();
    }
}
