/*
 * Plays a full-screen effect over a translation result, and the data's title picks which. Title
 * "1" downloads one image from the label URL on an AsyncTask and drops 25 copies of it from above
 * the screen. Title "2" scrolls each item's word right to left in its own horizontal band, as a
 * barrage. Failure (no bitmap, no items) hides and detaches the given container, and barrage mode
 * also does so after data.getCount() milliseconds. The constructor starts the effect, and
 * getView() returns the inflated root.
 */
package com.baidu.baidutranslate.trans.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.trans.model.DictGroup;
import com.baidu.baidutranslate.trans.model.DictItem;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.ViewUtils;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 翻译结果双列夹层——翻译动效
 */

public final class TransResultAnimation {

    /**
     * Created on the constructing thread, so that thread needs a Looper; the timed barrage hide is
     * posted through it.
     */
    private Handler handler = new Handler();
    private LinearLayout barrageLayout;// 弹幕容器
    private FrameLayout fallingLayout; // 从天而降漫画容器
    private Context context;
    private View rootView;
    private DictGroup data;
    private ViewGroup container;

    public TransResultAnimation(Context context, DictGroup data, ViewGroup container) {
        this.context = context;
        this.data = data;
        this.container = container;
        // Inflated with no parent; container is used here only by hide().
        rootView = LayoutInflater.from(this.context).inflate(R.layout.widget_trans_result_animation, null);
        barrageLayout = (LinearLayout) rootView.findViewById(R.id.barrage_layout);
        fallingLayout = (FrameLayout) rootView.findViewById(R.id.falling_anim_layout);
        rootView.setOnClickListener(TransResultAnimation::onRootClick);
        // Any title other than "1" or "2" leaves both layouts as the layout file sets them and
        // starts nothing.
        String title = this.data.getTitle();
        // 操作类型：“1”从天而降，“2”逐字弹幕
        if ("1".equals(title)) {
            fallingLayout.setVisibility(View.VISIBLE);
            barrageLayout.setVisibility(View.GONE);
            // getLabel() is the image URL; the decoded bitmap comes back in onPostExecute on the
            // main thread.
            new BitmapLoadTask().execute(this.data.getLabel());
        } else if ("2".equals(title)) {
            barrageLayout.setVisibility(View.VISIBLE);
            fallingLayout.setVisibility(View.GONE);
            showBarrage();
        }
    }

    private static void onRootClick(View view) {

    }

    /**
     * Blocking download for the background thread; any exception (bad URL, I/O, undecodable data)
     * is printed and yields null, which onPostExecute turns into hide().
     */
    private static Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            URL server_url = new URL(url);
            URLConnection server_urlc = server_url.openConnection();
            server_urlc.connect();
            in = server_urlc.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(in);
            bitmap = BitmapFactory.decodeStream(bis);
            bis.close();
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 展示弹幕效果
     */
    private void showBarrage() {
        List<DictItem> dictItems = data.getItems();
        // With no items there is nothing to scroll, so the overlay is removed at once.
        if (dictItems == null || dictItems.size() == 0) {
            hide();
            return;
        }
        int phaseCount = dictItems.size();
        // Each item gets an equal band; e.g. a 1920 px screen with 4 items gives 480 px per row.
        int phaseHeight = DensityUtil.getScreenHeight() / phaseCount;
        com.nineoldandroids.animation.AnimatorSet animatorSet = new com.nineoldandroids.animation.AnimatorSet();
        List<com.nineoldandroids.animation.Animator> animators = new ArrayList<>();
        for (int i = 0; i < phaseCount; i++) {
            DictItem item = dictItems.get(i);
            int fontSize;
            // Font size is the item's own size (sizeToPx of getType()) capped at band height minus
            // 2 dp; e.g. an 80 px size in a 70 px band at density 3 becomes 70 - 6 = 64 px.
            if (phaseHeight - DensityUtil.dpToPx(2) > DensityUtil.sizeToPx(item.getType())) {
                fontSize = DensityUtil.sizeToPx(item.getType());
            } else {
                fontSize = phaseHeight - DensityUtil.dpToPx(2);
            }

            // 高度、背景色、起始位置、文字、大小
            TextView textView = new TextView(context);
            textView.setText(item.getWord());
            try {
                // getPron() is parsed as a colour string such as "#FF3300"; anything parseColor
                // rejects falls back to black.
                textView.setTextColor(Color.parseColor(item.getPron()));
            } catch (Exception e) {
                e.printStackTrace();
                textView.setTextColor(Color.BLACK);
            }
            textView.setTextSize(DensityUtil.pxToSp(fontSize));
            // 1代表重点，0代表非重点
            if ("1".equals(item.getExample())) {
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                textView.setTypeface(Typeface.DEFAULT);
            }
            textView.setHeight(phaseHeight);
            textView.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            barrageLayout.addView(textView);
            TextPaint textPaint = new TextPaint();
            // Converts back to px with the same helpers so the measured width matches the drawn
            // text; that width sets how far left the row must travel.
            textPaint.setTextSize(DensityUtil.spToPx(context, DensityUtil.pxToSp(fontSize)));
            float textWidth = textPaint.measureText(item.getWord());
            com.nineoldandroids.animation.Animator animator = ObjectAnimator.ofFloat(textView, "translationX",
                    new float[]{DensityUtil.getScreenWidth(), -textWidth});
            // getFrequency() is this row's scroll time in ms, so rows with different values move
            // at different speeds.
            animator.setDuration(item.getFrequency());
            animators.add(animator);
        }
        animatorSet.playTogether(animators);
        animatorSet.start();

        // 到时间后，消失弹幕浮层
        handler.postDelayed(this::hide, data.getCount());
    }

    /**
     * Three random keyframes in [0, 1.6 × width) for the sideways sway; e.g. width 100 gives
     * offsets between 0 and 160 px.
     */
    private static float[] randomOffsets(int width) {
        float[] temp = new float[3];
        for (int i = 0; i < temp.length; i++) {
            temp[i] = new Random().nextFloat() * 1.6f * width;
        }
        return temp;
    }

    /**
     * Sets the container GONE and removes it from its parent; a repeat call finds no parent and
     * only sets GONE again.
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

    public final View getView() {
        return rootView;
    }

    final class BitmapLoadTask extends AsyncTask<String, Integer, Bitmap> {

        @Override
        protected final Bitmap doInBackground(String... params) {
            return downloadBitmap(params[0]);
        }

        @Override
        protected final void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // A failed download removes the overlay instead of leaving an empty layer.
            if (result == null) {
                hide();
                return;
            }
            Random random = new Random();
            for (int i = 0; i < 25; i++) {
                ImageView imageView = new ImageView(context);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                // The negative top margin parks the image fully above the visible area before it
                // falls.
                layoutParams.topMargin = -result.getHeight();
                // Random left edge that keeps the image on screen; Math.max(1, ...) keeps
                // nextInt's bound positive, e.g. 1080 px screen and 200 px bitmap gives 0..879, a
                // 1200 px bitmap gives 0.
                layoutParams.leftMargin = random.nextInt(Math.max(1, DensityUtil.getScreenWidth() - result.getWidth()));
                // i = 0, 5, 10, 15, 20: five of the 25 copies are drawn at two thirds of the
                // bitmap size.
                if (i % 5 == 0) {
                    layoutParams.height = result.getHeight() * 2 / 3;
                    layoutParams.width = result.getWidth() * 2 / 3;
                }
                imageView.setImageBitmap(result);
                imageView.setLayoutParams(layoutParams);
                fallingLayout.addView(imageView);
                int imgHeight = ViewUtils.getViewHeight(imageView);
                int imgWidth = ViewUtils.getViewWidth(imageView);
                // 下降
                com.nineoldandroids.animation.Animator animator = ObjectAnimator.ofFloat(imageView, "translationY",
                        new float[]{-imgHeight, DensityUtil.getScreenHeight() + imgHeight});

                // 拉开时间顺序，每个漫画随机下落时间
                Random itemRandom = new Random();
                float fraction = itemRandom.nextFloat();
                // Duration lies between count/3 and count ms; e.g. count 3000 and fraction 0.5
                // give 1000 + 1000 = 2000 ms, so copies land at different times.
                long duration = (long) (fraction * data.getCount() * 2f / 3f) + data.getCount() / 3;
                // 随机左右
                int direction = itemRandom.nextInt();
                // nextInt can be negative, but any nonzero remainder passes, so about two in three
                // copies also sway for the length of their fall.
                if (direction % 3 != 0) {
                    com.nineoldandroids.animation.Animator swayAnimator = ObjectAnimator.ofFloat(imageView, "translationX", randomOffsets(imgWidth));
                    swayAnimator.setDuration(duration);
                    swayAnimator.start();
                }

                animator.setDuration(duration);
                animator.start();
            }
        }
    }
}
