/*
 * Shows an editable share screen for Weibo. show() packs a ShareContent and an entry name into an
 * Intent, and onCreate or onNewIntent reads them back through loadShareContent into the text box
 * and image view. Edits in the text box are written back into that ShareContent by
 * afterTextChanged, which also updates the remaining-character counter. A ShareHandler created for
 * SharePlatform.WEIBO receives activity results. An intent carrying the Weibo SDK request action
 * is returned to the caller and closes the page before any content is loaded.
 */
package com.baidu.baidutranslate.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.baidutranslate.App;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.activity.BaseObserveActivity;
import com.baidu.qapm.agent.instrument.QapmBitmapInstrument;
import com.baidu.rp.lib.util.BitmapUtil;
import com.baidu.rp.lib.util.LogUtil;
import com.baidu.rp.lib.widget.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 微博分享页面
 */
public class WeiboShareActivity extends BaseObserveActivity implements TextWatcher, View.OnClickListener,
        ShareResultListener {

    /**
     * 支持的最大微博文字个数
     */
    private static final int MAX_WORDS = 140;

    /**
     * Text box whose contents are copied into shareContent.text on every change.
     */
    private EditText inputEdit;
    /**
     * 分享图片区域
     */
    private ImageView shareImage;

    /**
     * 剩余字数显示
     */
    private TextView leftWordsView;

    /**
     * Holds only bitmaps this activity decodes itself (the default icon or a local file). Images
     * loaded through ImageLoader are not stored here, so onDestroy does not recycle those.
     */
    private Bitmap shareBitmap;

    /**
     * 分享内容
     */
    private ShareContent shareContent;
    /**
     * 分享页面入口
     */
    private String shareFrom;

    /**
     * Created in onCreate after the layout is set. It is still null while the first intent is
     * checked, so handleIntent's forwarding is skipped on that first call.
     */
    private ShareHandler shareHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK action check runs before setContentView. A page opened only to hand back an SDK
        // result therefore never inflates views or loads content.
        if (handleIntent(getIntent())) {
            return;
        }
        setContentView(R.layout.activity_weibo_share);
        initViews();
        shareHandler = ShareHandler.createHandler(this, SharePlatform.WEIBO);
        loadShareContent(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a bitmap that is still live is recycled, and clearing the field prevents a second
        // recycle.
        if (shareBitmap != null && !shareBitmap.isRecycled()) {
            shareBitmap.recycle();
            shareBitmap = null;
        }
    }

    private void initViews() {
        inputEdit = (EditText) findViewById(R.id.input_edit);
        shareImage = (ImageView) findViewById(R.id.share_image);
        leftWordsView = (TextView) findViewById(R.id.share_left_words);

        // The watcher is registered before loadShareContent runs, so the initial setText already
        // updates the counter and shareContent.
        inputEdit.addTextChangedListener(this);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
        findViewById(R.id.publish_btn).setOnClickListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (handleIntent(intent)) {
            return;
        }
        loadShareContent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d("onActivityResult: resultCode:" + resultCode + " intent:" + data);
        // Null when handleIntent finished the page from onCreate before the handler was created,
        // hence the check.
        if (shareHandler != null) {
            shareHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Returns true when the intent is the Weibo SDK request, after finishing the page with
     * RESULT_OK and that intent as the result; callers must then stop. Once the handler exists,
     * every intent is also passed to it as a RESULT_OK result with request code 0.
     */
    private boolean handleIntent(Intent intent) {
        if (shareHandler != null) {
            shareHandler.onActivityResult(0, RESULT_OK, intent);
        }
        // 微博SDK回调的请求，返回结果并关闭页面
        if ("com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY".equals(intent.getAction())) {
            setResult(RESULT_OK, intent);
            finish();
            return true;
        } else {
            return false;
        }
    }

    /**
     * 加载分享内容
     *
     * @param intent
     */
    private void loadShareContent(Intent intent) {
        shareContent = intent.getParcelableExtra("share_content");
        shareFrom = intent.getStringExtra("share_from");
        if (shareContent != null) {
            String shareText = shareContent.text;
            // description is appended on a new line only for the trans and conversation entries;
            // other entries share text alone.
            if (!TextUtils.isEmpty(shareContent.description)
                    && ("trans".equals(shareFrom)
                    || "conversation".equals(shareFrom))) {
                shareText = shareText + "\n" + shareContent.description;
            }
            // setText fires afterTextChanged, which clears shareContent.description and stores the
            // joined string as text.
            inputEdit.setText(shareText);
            // Image choice: a non-zero type without a URL gets the bundled icon, and any URL gets
            // loaded. Type 0 with no URL shows no image.
            if (shareContent.type != 0 && TextUtils.isEmpty(shareContent.imageUrl)) {
                // 没有图片时使用默认分享图标
                shareBitmap = QapmBitmapInstrument.decodeResource(App.getAppContext().getResources(), R.drawable.share_icon);
                shareImage.setImageBitmap(shareBitmap);

            } else if (!TextUtils.isEmpty(shareContent.imageUrl)) {
                // 本地图片直接解码，其余交给ImageLoader加载
                if (ShareHandler.isLocalFile(shareContent.imageUrl)) {
                    shareBitmap = BitmapUtil.decodeFile(shareContent.imageUrl);
                    shareImage.setImageBitmap(shareBitmap);
                } else {
                    ImageLoader.getInstance().displayImage(shareContent.imageUrl, shareImage);
                }
            }
        }
    }

    /**
     * Starts this page; the extra keys match the ones loadShareContent reads.
     */
    public static void show(Context context, ShareContent content, String shareFrom) {
        Intent intent = new Intent(context, WeiboShareActivity.class);
        intent.putExtra("share_content", content);
        intent.putExtra("share_from", shareFrom);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                finish();
                break;

            case R.id.publish_btn:
                ToastUtil.show(R.string.share_no_weibo_client);

                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (shareContent != null) {
            // The edited text becomes the share text; description is dropped so it is not appended a
            // second time.
            shareContent.description = null;
            shareContent.text = s.toString();
        }
        // The counter can go negative: 150 characters gives 140 - 150 = -10.
        int leftWords = MAX_WORDS - s.length();
        leftWordsView.setText(getString(R.string.share_left_words, leftWords));
    }

    @Override
    public void onShareResult(int resultCode, Bundle data) {
        // Only result code 0 closes the page; any other code leaves the editor open.
        if (resultCode == 0) {
            finish();
        }
    }
}
