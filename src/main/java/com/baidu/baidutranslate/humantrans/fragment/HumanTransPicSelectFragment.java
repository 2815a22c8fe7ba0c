/*
 * Lets the user pick images from the device albums, up to a limit, and returns the checked images
 * to the caller. On view creation an asynchronous album scan starts, and its callback onLoaded
 * stores the album list and fills the photo grid, or shows an empty state when nothing was found.
 * The photo grid and the album list share the screen. Tapping the album button swaps the grid for
 * the list, and picking an album hands it to the grid and swaps back, switching the title and the
 * album button's visibility each time. The upload click returns the checked images with RESULT_OK,
 * and cancel finishes with no result.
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
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.ioc.IOCFragment;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.util.CollectionUtils;
import com.baidu.baidutranslate.humantrans.data.HumanTransImageData;
import com.baidu.baidutranslate.humantrans.data.HumanTransImageBatch;
import com.baidu.baidutranslate.humantrans.widget.AlbumListView;
import com.baidu.baidutranslate.humantrans.widget.PhotoChooseLayout;
import com.baidu.baidutranslate.humantrans.widget.ImageBucketLoader;
import com.baidu.rp.lib.util.ImageUtil;
import com.baidu.rp.lib.widget.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 人工翻译选择图片页面
 *
 */
public class HumanTransPicSelectFragment extends IOCFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener,ImageBucketLoader.Callback{

    /** 相册按钮 */
    private View albumButton;
    /** 相册内图片选择view */
    private PhotoChooseLayout photoChooseLayout;
    /** 相册列表View */
    private AlbumListView albumListView;
    /** 最多选图数量 */
    private int maxPicNum;
    /**
     * Null until ImageBucketLoader reports back. onItemClick indexes it by list position.
     */
    private List<HumanTransImageBatch> albumList;
    private TextView albumTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both the activity and its window are checked because either can be null here, in which
        // case no window flags are changed.
        if (getActivity() != null && getActivity().getWindow() != null) {
            Window window = getActivity().getWindow();
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS exists only from API 21, hence the version guard.
            if (Build.VERSION.SDK_INT >= 21) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            // setSystemUiVisibility replaces the decor view's flags rather than adding to them, so
            // LAYOUT_STABLE becomes the only flag set.
            int uiFlag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.getDecorView().setSystemUiVisibility(uiFlag);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_human_trans_pic_select, container, false);

        albumButton = view.findViewById(R.id.tv_album);
        View closeBtn = view.findViewById(R.id.tv_cancel);
        photoChooseLayout = (PhotoChooseLayout) 					view.findViewById(R.id.human_trans_choose_layout);
        albumListView = (AlbumListView) 							view.findViewById(R.id.album_view);
        albumTitle = (TextView) view.findViewById(R.id.tv_album_title);

        albumButton.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        photoChooseLayout.setOnClickListener(this);
        albumListView.setOnItemClickListener(this);

        // The scan reports through onLoaded, which uses maxPicNum when filling the grid.
        new ImageBucketLoader(getContext()).load(this);

        Bundle args = getArguments();
        // The limit defaults to 5 when there are no arguments or the key is absent;
        // launch(activity, 3) gives 3.
        if (args == null) {
            maxPicNum = 5;
        } else {
            maxPicNum = args.getInt("max_pic_num", 5);
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.human_trans_upload_btn:
                // Only a non-empty selection closes the page; with nothing checked the click is
                // ignored and the page stays open.
                if (photoChooseLayout != null) {
                    ArrayList<HumanTransImageData> checkedImages = photoChooseLayout.getChoosedImgs();
                    if (!CollectionUtils.isEmpty(checkedImages)) {
                        Intent intent = new Intent();
                        // The caller reads the selected images from this extra in its
                        // onActivityResult.
                        intent.putParcelableArrayListExtra("pic_trans_image_url", checkedImages);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }
                break;
            case R.id.tv_album://点击相册
                String albumName = getString(R.string.human_trans_album);
                // Covers both a scan that has not reported yet (null) and one that found nothing;
                // the empty-state view is shown and the album button hidden.
                if (albumList == null || albumList.isEmpty()) {
                    showNoPicView();
                    updateAlbumTitle(albumName,false);
                    return;
                }

                // Clears any empty-state view left from an earlier empty result before the list is
                // shown.
                hideFailedView();

                photoChooseLayout.setVisibility(View.GONE);

                albumListView.setVisibility(View.VISIBLE);
                albumListView.startAnimation(AnimationUtils.loadAnimation(albumListView.getContext(),
                        R.anim.in_from_left));
                albumListView.setData(albumList);

                // While the album list is open the title is the generic album label and the album
                // button is hidden; onItemClick shows it again.
                updateAlbumTitle(albumName,false);
                break;
            case R.id.tv_cancel:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 1201, a cancelled or data-less result closes the page; a successful one
        // resolves the returned Uri to a file path and shows an error toast when no path comes
        // back.
        if (requestCode == 1201) {
            if (data != null && resultCode == Activity.RESULT_OK) {
                Uri originUri = data.getData();
                String path = ImageUtil.getRealPathFromUri(getActivity(), originUri);
                if (TextUtils.isEmpty(path)) {
                    ToastUtil.show(R.string.get_photo_error, Toast.LENGTH_SHORT);
                }
            } else {
                finish();
            }
        }
    }

    public static void launch(Activity activity,int maxPicNum) {
        Bundle bundle = new Bundle();
        bundle.putInt("max_pic_num",maxPicNum);
        bundle.putInt("activity_status_color",0xcc000000);
        // The caller receives the upload result in its onActivityResult under request code 9234;
        // the status colour is black with alpha 0xcc.
        IOCFragmentActivity.startPageForResult(activity, HumanTransPicSelectFragment.class, bundle,9234);
    }

    /**
     * 更新标题
     * @param isShowAlbumBtn 是否显示相册按钮
     */
    private void updateAlbumTitle(String title,boolean isShowAlbumBtn) {
        // Does nothing before onCreateView has bound both views.
        if (albumTitle != null && albumButton != null) {
            albumTitle.setText(title);

            if (isShowAlbumBtn) {
                albumButton.setVisibility(View.VISIBLE);
            } else {
                albumButton.setVisibility(View.GONE);
            }
        }
    }

    private void showNoPicView(){
        photoChooseLayout.setVisibility(View.GONE);
        albumListView.setVisibility(View.GONE);
        // Both panels are hidden so only the failure view shows, with no button text and no retry
        // action.
        showFailedView(R.string.human_trans_no_pic, 0, null);
    }

    @Override
    public final void onLoaded(List<HumanTransImageBatch> list) {
        // Stored even when null or empty so the album button click can detect the empty case.
        albumList = list;
        if (list == null || list.isEmpty()) {
            showNoPicView();
        }else {
            photoChooseLayout.setImages(list,maxPicNum);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes albumList directly because the album list view was given the same
        // list in setData.
        HumanTransImageBatch listitem = albumList.get(position);

        photoChooseLayout.addImage(listitem, maxPicNum);

        hideFailedView();

        photoChooseLayout.setVisibility(View.VISIBLE);
        photoChooseLayout.startAnimation(AnimationUtils.loadAnimation(photoChooseLayout.getContext(),
                R.anim.in_from_right));

        albumListView.setVisibility(View.GONE);

        // The album's name becomes the title and the album button reappears as the way back to the
        // list.
        updateAlbumTitle(listitem.batchName, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Null checks cover an onDestroy that runs without onCreateView having bound the views.
        if (albumListView != null) {
            albumListView.recycle();
        }
        if (photoChooseLayout != null) {
            photoChooseLayout.clearImages();
        }
    }

}
