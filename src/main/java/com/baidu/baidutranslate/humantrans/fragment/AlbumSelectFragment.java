/*
 * Lets the user browse device albums and pick images for human translation, then returns the
 * chosen list to the caller. onCreateView starts an ImageBucketLoader with this fragment as its
 * callback. onLoaded stores the album list and fills the PhotoChooseLayout grid, capped at
 * maxPicNum. The album tab swaps the grid for the AlbumListView, and picking an album there swaps
 * back and loads that album's images into the grid. albumList is shared by the tab handler and
 * onItemClick, so both read the list the loader last delivered.
 */
package com.baidu.baidutranslate.humantrans.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.common.util.CollectionUtils;
import com.baidu.baidutranslate.humantrans.data.HumanTransImageBatch;
import com.baidu.baidutranslate.humantrans.data.HumanTransImageData;
import com.baidu.baidutranslate.humantrans.widget.AlbumListView;
import com.baidu.baidutranslate.humantrans.widget.ImageBucketLoader;
import com.baidu.baidutranslate.humantrans.widget.PhotoChooseLayout;
import com.baidu.rp.lib.util.ImageUtil;
import com.baidu.rp.lib.widget.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 人工翻译图片上传页
 */
public class AlbumSelectFragment extends PageFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener, ImageBucketLoader.Callback {

    /**
     * Shows the current album's name; setAlbumTitle sets it together with the tab's visibility.
     */
    private TextView albumTitleText;
    private View albumTab;

    private PhotoChooseLayout chooseLayout;
    /**
     * Null until the loader calls onLoaded. A null or empty list means the no-picture view is
     * shown instead of either list.
     */
    private List<HumanTransImageBatch> albumList;
    private AlbumListView albumListView;

    /** 多图模式下最多可以选择照片数 */
    private int maxPicNum;

    /**
     * On Lollipop and later the window may draw the system bar backgrounds, and the decor view
     * keeps a stable layout. Both steps are skipped when there is no activity or window yet.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != getActivity() && null != getActivity().getWindow()) {
            Window window = getActivity().getWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            window.getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_human_trans_pic_select, container, false);
        albumTab = rootView.findViewById(R.id.tv_album);
        View cancelText = rootView.findViewById(R.id.tv_cancel);
        chooseLayout = (PhotoChooseLayout) rootView.findViewById(R.id.human_trans_choose_layout);
        albumListView = (AlbumListView) rootView.findViewById(R.id.album_view);
        albumTitleText = (TextView) rootView.findViewById(R.id.tv_album_title);

        albumTab.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        chooseLayout.setOnClickListener(this);
        albumListView.setOnItemClickListener(this);

        // The fragment itself receives the album list through its onLoaded callback.
        ImageBucketLoader loader = new ImageBucketLoader(getContext());
        loader.load(this);

        // Without arguments, or without the key, the selection limit falls back to 5; launch
        // always supplies the key.
        Bundle args = getArguments();
        if (args == null) {
            maxPicNum = 5;
        } else { 
            maxPicNum = args.getInt("max_pic_num", 5);
        }

        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            // The chosen images go back under "pic_trans_image_url" with RESULT_OK. An empty
            // selection does nothing and leaves the page open.
            case R.id.human_trans_upload_btn:
                if (null != chooseLayout) {
                    ArrayList<HumanTransImageData> choosedImgs = chooseLayout.getChoosedImgs();
                    if (CollectionUtils.isEmpty(choosedImgs)) {
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra("pic_trans_image_url", choosedImgs);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                break;
            case R.id.tv_album:
                String albumTitle = getString(R.string.human_trans_album);
                // With no albums loaded there is nothing to list, so the no-picture view is shown
                // and the tab hidden instead of opening an empty list.
                if (null == albumList || albumList.isEmpty()) {
                    showNoPicture();
                    setAlbumTitle(albumTitle, false);
                    return;
                }
                // The grid and the album list take turns on screen: the grid is hidden and the
                // album list slides in from the left with the loaded albums.
                hideFailedView();
                chooseLayout.setVisibility(View.GONE);
                albumListView.setVisibility(View.VISIBLE);
                Animation leftIn = AnimationUtils.loadAnimation(albumListView.getContext(), R.anim.in_from_left);
                albumListView.startAnimation(leftIn);
                albumListView.setData(albumList);
                setAlbumTitle(albumTitle, false);
        }
    }

    /**
     * Only request 1201 is handled. A cancelled result or one without data closes the page, and a
     * URI that resolves to no file path shows an error toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1201) {
            if (data != null && resultCode == Activity.RESULT_OK) {
                Uri uri = data.getData();
                String filePath = ImageUtil.getRealPathFromUri(getActivity(), uri);
                if (TextUtils.isEmpty(filePath)) {
                    ToastUtils.show(R.string.get_photo_error, 0);
                }
            } else {
                finish();
            }
        }
    }

    /**
     * Request code 9234 is the one HumanTransPicFragment's onActivityResult checks when it reads
     * the picked images.
     */
    public static void launch(Activity activity, int maxPicNum) {
        Bundle args = new Bundle();
        args.putInt("max_pic_num", maxPicNum);
        args.putInt("activity_status_color", -872415232);
        IOCFragmentActivity.startPageForResult(activity, AlbumSelectFragment.class, args, 9234);
    }

    /**
     * A true showTab shows the album tab, which is used to get back to the list from inside one
     * album; false hides it.
     */
    private void setAlbumTitle(String title, boolean showTab) {
        if (null == albumTitleText || null == albumTab) {
            return;
        }
        albumTitleText.setText(title);
        if (showTab) {
            albumTab.setVisibility(View.VISIBLE);
        } else {
            albumTab.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the list even when it is empty so the album tab can check it later. A non-empty list
     * fills the grid with at most maxPicNum selectable images.
     */
    @Override
    public final void onLoaded(List<HumanTransImageBatch> albumList) {
        this.albumList = albumList;
        if (null == albumList || albumList.isEmpty()) {
            showNoPicture();
            return;
        }
        chooseLayout.setImages(albumList, maxPicNum);
    }

    /**
     * Hides both the grid and the album list so only the failed view with the no-picture message
     * remains visible.
     */
    private void showNoPicture() {
        chooseLayout.setVisibility(View.GONE);
        albumListView.setVisibility(View.GONE);
        showFailedView(R.string.human_trans_no_pic, 0, null);
    }

    /**
     * position indexes albumList directly; this matches because the tab handler gave the album
     * list view this same list. The chosen batch goes into the grid with the same limit, the grid
     * slides in from the right, and the title becomes the batch name with the tab shown.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HumanTransImageBatch batch = albumList.get(position);
        chooseLayout.addImage(batch, maxPicNum);

        hideFailedView();
        chooseLayout.setVisibility(View.VISIBLE);
        Animation rightIn = AnimationUtils.loadAnimation(chooseLayout.getContext(), R.anim.in_from_right);
        chooseLayout.startAnimation(rightIn);
        albumListView.setVisibility(View.GONE);

        setAlbumTitle(batch.batchName, true);
    }

    /**
     * Frees the album list view's resources and the grid's images. Each is null-checked because
     * onCreateView may not have run.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != albumListView) {
            albumListView.recycle();
        }
        if (null != chooseLayout) {
            chooseLayout.clearImages();
        }
    }
}
