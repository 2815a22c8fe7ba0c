/*
 * Frame layout wrapping a PhotoChooseView image grid and an upload button. Item clicks on the grid
 * come back to this layout, which enables the upload button only while at least one image is
 * selected. A click listener set on this layout receives upload-button clicks instead of clicks on
 * the frame itself. The image-loading, selection-reading and clearing calls are passed on to the
 * grid.
 */
package com.baidu.baidutranslate.humantrans.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.humantrans.data.HumanTransImageBatch;
import com.baidu.baidutranslate.humantrans.data.HumanTransImageData;

import java.util.ArrayList;
import java.util.List;

/**
 * 批量选择相册图片
 */
public class PhotoChooseLayout extends FrameLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

    /** 图片选择view */
    private PhotoChooseView chooseView;
    /** 原来点击事件 */
    private OnClickListener clickListener;
    /** 上传图片按钮 */
    private View uploadButton;

    public PhotoChooseLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoChooseLayout(Context context, AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with a null parent drops the layout_ attributes of the inflated root. addView
        // then gives it the FrameLayout default parameters.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_photo_choose, null);
        chooseView = (PhotoChooseView) view.findViewById(R.id.choose_view);
        uploadButton = view.findViewById(R.id.human_trans_upload_btn);
        chooseView.setItemClickListener(this);
        uploadButton.setOnClickListener(this);
        addView(view);
    }

    /**
     * 设置需要显示的图片批次，可以一个或多个
     * @param images 图片批次集合
     */
    public final void setImages(List<HumanTransImageBatch> images, int maxCount) {
        if (chooseView == null) return;
        chooseView.loadImages(images, maxCount);
    }

    /** 添加照片 */
    public final void addImage(HumanTransImageBatch batch, int maxCount) {
        if (chooseView == null) {
            return;
        }
        List<HumanTransImageBatch> imageBatches = new ArrayList<>();
        imageBatches.add(batch);
        chooseView.loadImages(imageBatches, maxCount);
    }

    /** 获取已经选择的图片 */
    public ArrayList<HumanTransImageData> getChoosedImgs() {
        if (chooseView == null) return null;
        return chooseView.getChoosedImgs();
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        this.clickListener = l;
    }

    @Override
    public void onClick(View view) {
        if(clickListener != null) {
            clickListener.onClick(view);
        }
    }

    /**
     * 清除图片
     */
    public final void clearImages() {
        if (chooseView != null) {
            chooseView.clearImages();
        }
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (chooseView == null) {
            uploadButton.setEnabled(false);
            return;
        }
        ArrayList<HumanTransImageData> selectedImages = chooseView.getChoosedImgs();
        if (selectedImages != null && !selectedImages.isEmpty()) {
            uploadButton.setEnabled(true);
        } else {
            uploadButton.setEnabled(false);
        }
    }
}
