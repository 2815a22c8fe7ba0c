/*
 * Shows a promotional layer over a translation result, driven by fields of a DictInfo.
 * getPartOfSpeech() picks a static image ("1"), a GIF ("2") or a web page ("3") as background.
 * getHeadword() "2" places that background at a rectangle given as screen fractions. Image and GIF
 * modes also set up a close button and an optional click area, whose taps go through onClick() to
 * handleJump(). A failed load, bad field or script error calls hide(), which sets the container
 * GONE and detaches it, while a finished background load makes the container visible.
 */
package com.baidu.baidutranslate.trans.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.fragment.CommonWebFragment;
import com.baidu.baidutranslate.trans.model.DictInfo;
import com.baidu.baidutranslate.util.ActivityJumper;
import com.baidu.baidutranslate.util.JSBridge;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.widget.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 翻译结果双列夹层——运营内容
 */

public final class TransResultOperation implements View.OnClickListener {

    /**
     * Inflated root returned by getView(); container is the outer view that hide() removes and
     * that a loaded background reveals.
     */
    private View rootView;
    private ViewGroup container;
    private WebView backgroundWeb;
    private ImageView backgroundImage, clickImage, closeButton;
    private GifImageView backgroundGif, clickGif;
    private Context context;
    private DictInfo info;
    private JSBridge jsBridge;

    public TransResultOperation(Context context, DictInfo info, ViewGroup container) {
        this.context = context;
        this.info = info;
        this.container = container;
        rootView = LayoutInflater.from(this.context).inflate(R.layout.widget_trans_result_operation, null);
        backgroundImage = (ImageView) rootView.findViewById(R.id.background_image_view);
        backgroundGif = (GifImageView) rootView.findViewById(R.id.background_gif_view);
        backgroundWeb = (WebView) rootView.findViewById(R.id.background_web_view);
        clickImage = (ImageView) rootView.findViewById(R.id.click_image_btn);
        clickGif = (GifImageView) rootView.findViewById(R.id.click_gif_btn);
        closeButton = (ImageView) rootView.findViewById(R.id.close_btn);
        clickImage.setOnClickListener(this);
        clickGif.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        backgroundImage.setOnClickListener(this);
        backgroundGif.setOnClickListener(this);
        // Root taps match no case in onClick, so they are consumed and do nothing.
        rootView.setOnClickListener(this);
        String position = this.info.getHeadword();
        String type = this.info.getPartOfSpeech();// 1静态图, 2动态图, 3H5页面
        // Both fields are needed before any view is set up; without them the layer is removed and
        // no load starts.
        if (TextUtils.isEmpty(position) || TextUtils.isEmpty(type)) {
            hide();
            return;
        }
        switch (type) {
            case "1":
                backgroundImage.setVisibility(View.VISIBLE);
                backgroundGif.setVisibility(View.GONE);
                backgroundWeb.setVisibility(View.GONE);
                // Headword "2" means an explicit rectangle in getTranslation(); parseRect signals
                // bad input with a one-element array, hence the length < 4 test. Other headwords
                // keep the layout-file size and position.
                if ("2".equals(this.info.getHeadword())) {
                    float[] rect = parseRect(this.info.getTranslation());
                    if (rect.length < 4) {
                        hide();
                    } else {
                        ViewGroup.LayoutParams layoutParams = backgroundImage.getLayoutParams();
                        layoutParams.width = (int) rect[2];
                        layoutParams.height = (int) rect[3];
                        backgroundImage.setLayoutParams(layoutParams);
                        backgroundImage.setX(rect[0]);
                        backgroundImage.setY(rect[1]);
                        // getDefinition() is the background URL in both placement modes.
                        loadImage(backgroundImage, this.info.getDefinition());
                    }
                } else {
                    loadImage(backgroundImage, this.info.getDefinition());
                }
                // Close button and click area are set up only for image and GIF backgrounds.
                setupButtons();
                break;

            case "2":
                backgroundGif.setVisibility(View.VISIBLE);
                backgroundImage.setVisibility(View.GONE);
                backgroundWeb.setVisibility(View.GONE);
                if ("2".equals(this.info.getHeadword())) {
                    float[] rect = parseRect(this.info.getTranslation());
                    if (rect.length < 4) {
                        hide();
                    } else {
                        ViewGroup.LayoutParams layoutParams = backgroundGif.getLayoutParams();
                        layoutParams.width = (int) rect[2];
                        layoutParams.height = (int) rect[3];
                        backgroundGif.setLayoutParams(layoutParams);
                        backgroundGif.setX(rect[0]);
                        backgroundGif.setY(rect[1]);
                        // Same placement rules as the static case; loadGif decodes the animation
                        // after download.
                        loadGif(backgroundGif, this.info.getDefinition());
                    }
                } else {
                    loadGif(backgroundGif, this.info.getDefinition());
                }
                setupButtons();
                break;

            case "3":
                jsBridge = new JSBridge();
                // shouldOverrideUrlLoading below delegates to this same bridge instance.
                jsBridge.invoke(backgroundWeb);
                WebSettings webSettings = backgroundWeb.getSettings();
                webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                webSettings.setJavaScriptEnabled(true); // 支持JS脚本
                webSettings.setDomStorageEnabled(true); // 允许webSite使用HTML5本地DOM存储
                webSettings.setUseWideViewPort(true);// 将图片调整到适合webView的大小
                webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
                webSettings.setUseWideViewPort(true);
                backgroundWeb.setBackgroundColor(Color.TRANSPARENT); // 背景色
                // 设置缓存模式
                backgroundWeb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                backgroundWeb.clearCache(true);
                backgroundWeb.setWebViewClient(new WebViewClient() {
                    @Override
                    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return jsBridge.shouldOverrideUrlLoading(url);
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        // This overload fires for failed subresource requests as well as the main
                        // page, and each one removes the layer.
                        hide();
                    }
                });
                backgroundWeb.setWebChromeClient(new WebChromeClient() {

                    @Override
                    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                        if (consoleMessage != null && !TextUtils.isEmpty(consoleMessage.message())) {
                            // Treats uncaught script errors as a failed page: "Uncaught TypeError:
                            // x is not a function" matches, a plain log line does not.
                            Pattern pattern = Pattern.compile(".*Uncaught .*Error.*"); // eg, "TypeError,ReferenceError"...
                            Matcher matcher = pattern.matcher(consoleMessage.message());
                            if (matcher.find()) { // 页面加载出错
                                hide();
                            }
                        }
                        return super.onConsoleMessage(consoleMessage);
                    }
                });

                // 翻译结果双列夹层H5容器
                backgroundWeb.setVisibility(View.VISIBLE);
                backgroundImage.setVisibility(View.GONE);
                backgroundGif.setVisibility(View.GONE);
                // Web mode shows neither click view; closeButton keeps its layout-file state.
                clickGif.setVisibility(View.GONE);
                clickImage.setVisibility(View.GONE);
                if ("2".equals(this.info.getHeadword())) {
                    // The web rectangle comes from getNotes() instead of getTranslation(), and a
                    // bad one stops setup before any URL loads.
                    float[] rect = parseRect(this.info.getNotes());
                    if (rect.length < 4) {
                        hide();
                        return;
                    }
                    ViewGroup.LayoutParams layoutParams = backgroundWeb.getLayoutParams();
                    layoutParams.width = (int) rect[2];
                    layoutParams.height = (int) rect[3];
                    backgroundWeb.setLayoutParams(layoutParams);
                    backgroundWeb.setX(rect[0]);
                    backgroundWeb.setY(rect[1]);
                }
                // getTense() is the page URL; an empty one removes the layer.
                if (!TextUtils.isEmpty(this.info.getTense())) {
                    backgroundWeb.loadUrl(this.info.getTense());
                } else {
                    hide();
                }
                break;

            // Unknown type values remove the layer.
            default:
                hide();
                break;
        }
    }

    /**
     * The close button takes its image from getAntonyms() and its rectangle from getUsage(). The
     * click area takes its rectangle from getThumbUrl() and its resource from getAudioUrl(), with
     * getPhonetic() choosing image "1" or GIF "2". Any other value leaves both click views as the
     * layout file sets them.
     */
    private void setupButtons() {
        String closePosition = info.getAntonyms();
        loadImage(closeButton, closePosition);
        applyLayout(closeButton, info.getUsage());

        // 加载可点击区域
        String actionType = info.getPhonetic(); // 1静态图, 2动态图
        if ("1".equals(actionType)) {
            applyLayout(clickImage, info.getThumbUrl());
            clickGif.setVisibility(View.GONE);
            clickImage.setVisibility(View.VISIBLE);
            loadImage(clickImage, info.getAudioUrl()); // 这里的图片定义用在按钮上的真实资源,注意区分主底图definition
        } else if ("2".equals(actionType)) {
            applyLayout(clickGif, info.getThumbUrl());
            clickImage.setVisibility(View.GONE);
            clickGif.setVisibility(View.VISIBLE);
            loadGif(clickGif, info.getAudioUrl());
        }
    }

    /**
     * Loads through the shared ImageLoader with memory and disk caching; failure of any image,
     * close and click buttons included, removes the whole layer.
     */
    private void loadImage(final ImageView view, String url) {
        // 优先从缓存获取
        // 使用DisplayImageOptions.Builder()创建DisplayImageOptions
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false)  // 设置图片在下载前是否重置，复位
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2) // 设置图片以如何的编码方式显示
                .build();
        ImageLoader.getInstance().displayImage(url, view, options, new ImageLoadingListener() {
            @Override
            public final void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                hide();
            }

            @Override
            public final void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                // Only the background's own load reveals the container; buttons finishing first do
                // not.
                if (view.getId() == R.id.background_image_view && container != null) {
                    container.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public final void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    /**
     * ImageLoader fetches the GIF as an ordinary bitmap; on completion the cached file is decoded
     * again as an animated GifDrawable.
     */
    private void loadGif(final GifImageView gifImageView, String gifPath) {
        // 使用DisplayImageOptions.Builder()创建DisplayImageOptions
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false)  // 设置图片在下载前是否重置，复位
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2) // 设置图片以如何的编码方式显示
                .build();
        final ImageLoader loader = ImageLoader.getInstance();
        loader.displayImage(gifPath, gifImageView, options, new ImageLoadingListener() {
            @Override
            public final void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                hide();
            }

            @Override
            public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                try {
                    // Depends on cacheOnDisk(true) above so the downloaded file is in the disk
                    // cache under the same URI.
                    File gifFile = loader.getDiskCache().get(imageUri);
                    GifDrawable gifDrawable = new GifDrawable(gifFile);
                    gifImageView.setImageDrawable(gifDrawable);
                } catch (Exception e) {
                    // If decoding fails, the static bitmap ImageLoader already displayed stays,
                    // and the container is still revealed below.
                    e.printStackTrace();
                }
                if (view.getId() == R.id.background_gif_view && container != null) {
                    container.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public final void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    /**
     * Applies a fractional rectangle to any view; on bad input it removes the layer and leaves the
     * view's layout untouched.
     */
    private void applyLayout(View view, String position) {
        // 获取文件和位置信息，进行自适应布局
        float[] rect = parseRect(position);
        if (rect.length < 4) {
            hide();
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = (int) rect[2];
        layoutParams.height = (int) rect[3];
        view.setLayoutParams(layoutParams);
        view.setX(rect[0]);
        view.setY(rect[1]);
    }

    /**
     * Parses "x&y&w&h" screen fractions into pixels; e.g. "0.2&0.2&0.7&0.7" on a 1080×1920 screen
     * gives x 216, y 384, width 756, height 1344.
     */
    private static float[] parseRect(String position) {
        int width = DensityUtil.getScreenWidth();
        int height = DensityUtil.getScreenHeight();
        // 接口返回的类型：[0.2 & 0.2 & 0.7 & 0.7]
        try {
            // Null input, fewer than four parts or a non-number all throw into the catch; with
            // more than four parts the extra slots stay 0.
            String[] params = position.split("&");
            float[] rect = new float[params.length];
            rect[0] = Float.valueOf(params[0]) * width;
            rect[1] = Float.valueOf(params[1]) * height;
            rect[2] = Float.valueOf(params[2]) * width;
            rect[3] = Float.valueOf(params[3]) * height;
            return rect;
        } catch (Exception e) {
            e.printStackTrace();
            // Callers test this one-element result with rect.length < 4.
            return new float[]{0F};
        }
    }

    /**
     * Sets the container GONE and detaches it; repeat calls only set GONE again, since the parent
     * is then null.
     */
    private void hide() {
        if (container != null) {
            container.setVisibility(View.GONE);
            ViewParent viewParent = container.getParent();
            if (viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView(container);
            }
        }
    }

    private void handleJump(String url) {
        // 跳转逻辑
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtils.show(R.string.network_unavailable_check, Toast.LENGTH_SHORT);
            return;
        }

        // The layer is removed before navigating, whichever target follows.
        hide();
        // Category "common" opens url as a web page, passing getSource() along. Otherwise getTag()
        // must parse as a long id and url goes unused; a non-numeric tag is printed and ignored.
        if ("common".equals(info.getCategory())) {
            CommonWebFragment.startWithTitledPage(context, url, info.getSource(), "from");
        } else if (!TextUtils.isEmpty(info.getTag())) {
            try {
                long bookId = Long.valueOf(info.getTag());
                ActivityJumper.jump(context, bookId, info.getCategory());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.background_image_view:
            case R.id.background_gif_view:
                // getSynonyms() decides which element links out: "1" the background (target
                // getExample()), "2" the click area (target getCoverUrl()); taps on the other
                // element do nothing.
                if ("1".equals(info.getSynonyms())) { // 是否绑定可点击背景跳转页面
                    StatService.onEvent(context, "operating_pop_link", "[运营活动]点击背景跳转链接的次数");
                    handleJump(info.getExample());
                }
                break;

            case R.id.click_image_btn:
            case R.id.click_gif_btn:
                if ("2".equals(info.getSynonyms())) { // 是否绑定可点击区域跳转页面
                    StatService.onEvent(context, "operating_pop_link", "[运营活动]点击可点击区域跳转链接的次数");
                    handleJump(info.getCoverUrl());
                }
                break;

            case R.id.close_btn:
                // The close tap is counted in statistics before the layer is removed.
                StatService.onEvent(context, "operating_pop_exit", "[运营活动]点击图片类浮层关闭按钮的次数");
                hide();
                break;

        }
    }

    public final View getView() {
        return rootView;
    }
}
