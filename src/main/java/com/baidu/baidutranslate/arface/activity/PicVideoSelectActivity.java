/*
 * Shows a grid of videos from the device's albums and returns the one the user picks. Each
 * onResume asks for storage permission; once it is granted, AlbumLoader loads albums and calls
 * back onAlbumsLoaded. An adapter is created only for pick type 2, which is the type start()
 * passes and the only type whose clicks are handled. Scroll callbacks switch the adapter between
 * idle and busy and cancel thumbnail loads outside the visible rows. A valid click returns the
 * video in a one-element list under key_result_medias with RESULT_OK; the close button finishes
 * with no result data.
 */
package com.baidu.baidutranslate.arface.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.baidutranslate.arface.R;
import com.baidu.baidutranslate.arface.adapter.BitmapAdapter;
import com.baidu.baidutranslate.arface.adapter.FunnyVideoAdapter;
import com.baidu.baidutranslate.arface.video.VideoFileUtil;
import com.baidu.baidutranslate.common.base.BaseObserveActivity;
import com.baidu.baidutranslate.common.data.model.Album;
import com.baidu.baidutranslate.common.data.model.MediaData;
import com.baidu.baidutranslate.common.util.AlbumLoader;
import com.baidu.baidutranslate.common.util.permission.PermissionCodes;
import com.baidu.baidutranslate.common.util.permission.PermissionDialogs;
import com.baidu.baidutranslate.common.util.permission.PermissionRequest2;
import com.baidu.rp.lib.widget.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class PicVideoSelectActivity extends BaseObserveActivity implements View.OnClickListener,
        AbsListView.OnScrollListener, GridView.OnItemClickListener, AlbumLoader.AlbumLoadListener{

    private ImageView closeButton;
    private TextView categoryView;
    private GridView gridView;
    private View errorView;
    /**
     * Stays null for any pick type other than 2.
     */
    private BitmapAdapter adapter;
    // 选择类型
    private int pickType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_video_select);

        closeButton = (ImageView)findViewById(R.id.iv_close);
        categoryView = (TextView) findViewById(R.id.tv_select_category);
        gridView = (GridView)findViewById(R.id.gridview_pic_video);
        errorView = findViewById(R.id.linear_error);

        gridView.setOnScrollListener(this);
        gridView.setOnItemClickListener(this);
        closeButton.setOnClickListener(this);

        Intent intent = getIntent();
        if (intent != null) {
            // Falls back to 0 when the extra is absent, which leaves the adapter unset.
            pickType = intent.getIntExtra("key_type", 0);
        }
        // Only this type gets an adapter; the category label also loses its compound drawables
        // here.
        if (pickType == 2) {
            adapter = new FunnyVideoAdapter(this);
            if (categoryView != null) {
                categoryView.setCompoundDrawables(null, null, null, null);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so albums reload each time the screen returns, such as after the
        // user visits system settings.
        String rationaleMsg = getString(R.string.permission_pre_hint_desc_storage_read);
        String title = getString(R.string.permission_pre_hint_title_storage_read);
        // onPublished runs once the permission is held, starting the album load.
        requestPermissionsWithRationale(this::onPublished, title, rationaleMsg,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    void onPublished() {
        // A fresh loader per call; results arrive asynchronously in onAlbumsLoaded.
        AlbumLoader loader = new AlbumLoader(PicVideoSelectActivity.this);
        loader.loadAlbums(pickType, PicVideoSelectActivity.this);
    }

    @Override
    public final void notifyPermissionRationale(PermissionRequest2 request, String[] behindActions) {
        super.notifyPermissionRationale(request, behindActions);
        String[] expectedPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Reacts only when the callback concerns exactly this permission set; other requests
        // handled by the base class are ignored here.
        if (!PermissionCodes.isSameRequest(behindActions, expectedPermissions)) {
            return;
        }
        // After the rationale, the same permission request is asked again.
        request.retry();
    }

    @Override
    public final void notifyPermissionDenied(String[] doNotAskAgainActions) {
        super.notifyPermissionDenied(doNotAskAgainActions);
        String[] expectedPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!PermissionCodes.isSameRequest(doNotAskAgainActions, expectedPermissions)) {
            return;
        }
        // Shows a toast only; the screen stays open.
        ToastUtils.show(R.string.permission_never_ask_storage_message);
    }

    @Override
    public final void notifyPermissionGranted(String[] settingActions) {
        super.notifyPermissionGranted(settingActions);
        String[] expectedPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!PermissionCodes.isSameRequest(settingActions, expectedPermissions)) {
            return;
        }
        // This path shows the settings dialog, and both of its buttons close the screen.
        PermissionDialogs.showSettingsDialog(this, new PermissionDialogs.DialogCallback(){

            @Override
            public void onConfirm() {
                ToastUtils.show(R.string.permission_never_ask_storage_message);
                finish();
            }

            @Override
            public void onCancel() {
                finish();
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public final void onAlbumsLoaded(List<Album> albums) {
        // Non-empty albums are merged by FunnyVideoAdapter into one list; an empty or null list
        // swaps the grid for the error view.
        if (albums != null && !albums.isEmpty()) {
            if (adapter instanceof FunnyVideoAdapter) {
                ((FunnyVideoAdapter)adapter).setAlbums(albums);
            }
            gridView.setAdapter(adapter);
        } else {
            //无图片或视频
            if (gridView != null) {
                gridView.setVisibility(View.GONE);
            }
            if (errorView != null) {
                errorView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onScrollStateChanged(final AbsListView absListView, final int i) {
        // Returning to idle makes the adapter redraw, so rows drawn with placeholders during
        // scrolling start their thumbnail loads.
        if (i == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            adapter.setIdle(true);
        } else {
            adapter.setIdle(false);
        }
    }

    @Override
    public void onScroll(final AbsListView absListView, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
        if (adapter == null) {
            return;
        }
        // 取消不在当前屏幕的图片读取任务
        adapter.cancelTasks(0, firstVisibleItem);
        adapter.cancelTasks(firstVisibleItem + visibleItemCount, totalItemCount);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (pickType != 2) {
            //目前仅支持趣味视频选择
            return;
        }
        //单选
        Object obj = adapter.getItem(position);
        if (!(obj instanceof MediaData)) {
            return;
        }
        MediaData data = (MediaData) obj;
        // 验证
        int result = VideoFileUtil.validateVideo(data);
        if (result == 1) {
            ToastUtils.show(R.string.funny_video_size_out_150m);
            return;
        }
        if (result == 2) {
            ToastUtils.show(R.string.funny_video_duration_out_60s);
            return;
        }
        if (result == 3) {
            ToastUtils.show(R.string.funny_video_type_out);
            return;
        }
        // A single-element list, matching the extra key that ARActivity reads back.
        ArrayList medias = new ArrayList();
        medias.add(data);
        //返回结果
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("key_result_medias", medias);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Does nothing for a non-Activity context, since a result is required; 61802 is the code
     * ARActivity checks for.
     */
    public static void start(Context context) {
        if (context instanceof Activity) {
            Intent intent = new Intent(context, PicVideoSelectActivity.class);
            intent.putExtra("key_type", 2);
            ((Activity) context).startActivityForResult(intent, 61802);
        }
    }

    @Override
    public void onClick(View v) {
        // Closing sets no result, so the caller receives no data.
        if (v.getId() == R.id.iv_close) {
            finish();
        }
    }
}
