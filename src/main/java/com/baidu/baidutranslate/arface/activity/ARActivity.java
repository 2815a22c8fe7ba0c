/*
 * Hosts the AR face fragment for the topic passed in the "tid" extra and routes the results of the
 * video picker and of request 61803. onCreate injects topicId and adds an ARFragment only when the
 * topic is non-empty. A video picked under request 61802 opens VideoPreviewActivity with the first
 * chosen item. An OK result for request 61803 releases the fragment and passes RESULT_OK back to
 * this activity's caller.
 */
package com.baidu.baidutranslate.arface.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.baidu.baidutranslate.arface.R;
import com.baidu.baidutranslate.arface.fragment.ARFragment;
import com.baidu.baidutranslate.common.base.BaseObserveActivity;
import com.baidu.baidutranslate.common.data.model.MediaData;

import java.util.ArrayList;

@Route(path = "/arface/mainpage")
public class ARActivity extends BaseObserveActivity {
    private ARFragment arFragment;
    @Autowired
    String topicId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.alibaba.android.arouter.launcher.ARouter.getInstance();
        // Must run before topicId is read below, since this is what fills it from the "tid" extra.
        com.alibaba.android.arouter.launcher.ARouter.getInstance().inject(this);
        setContentView(R.layout.activity_ar);
        //处理参数
        if (getIntent() == null) {
            return;
        }
        // Without a topic no fragment is added, so arFragment stays null and back presses fall
        // straight through to the default behaviour.
        if (TextUtils.isEmpty(topicId)) {
            return;
        }
        // 填充AR Container
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("ar_file", "");
        bundle.putInt("ar_type", 10);
        bundle.putString("topic_id", topicId);
        bundle.putBoolean("show_face_menu", true);
        arFragment = ARFragment.newInstance(bundle);
        transaction.add(R.id.frame_ar_container, arFragment).commit();
    }

    @Override
    public void onBackPressed() {
        // The activity handles back only when there is no fragment or release returns
        // true.
        if (arFragment == null || arFragment.release()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 61802 is the request code PicVideoSelectActivity.start uses; the picker attaches data
        // only when it returns a selection, so a null check stands in for a resultCode check.
        if (requestCode == 61802 && data != null) {
            ArrayList<MediaData> medias = data.getParcelableArrayListExtra("key_result_medias");
            if (medias == null || medias.isEmpty()) {
                return;
            }
            //跳转视频预览activity
            MediaData mediaData = medias.get(0);
            // Only the first item is used; the picker returns a one-element list.
            if (mediaData == null || TextUtils.isEmpty(mediaData.path)) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("key_topic", topicId);
            bundle.putString("key_video_path", mediaData.path);
            bundle.putInt("key_video_duration", (int) mediaData.duration);
            bundle.putInt("key_video_from_record", 0);
            VideoPreviewActivity.start(this, bundle);
        } else if (requestCode == 61803) {
            if (resultCode == RESULT_OK) {
                if (arFragment != null) {
                    arFragment.release();
                }
                // Releases the fragment before finishing and hands RESULT_OK to this activity's
                // own caller.
                setResult(RESULT_OK);
                finish();
            }
        }
    }
}
