/*
 * Binds one PunchReadingData item to an author header row, picking one of three layouts by the
 * item's type code. Type 201 shows the avatar, name, small date and an optional tag. Type 203
 * shows only the big date. Type 204 shows the name, the small date and a tag with a stretched
 * actor background, but no avatar. Null data, a missing required field or any other type code
 * hides the root as INVISIBLE. The last non-null item is kept so that hide() and showIfValid() can
 * later toggle visibility without rebinding.
 */
package com.baidu.baidutranslate.reading.dailyreading.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.baidutranslate.reading.R;
import com.baidu.baidutranslate.reading.dailyreading.data.model.PunchReadingData;
import com.baidu.baidutranslate.reading.dailyreading.player.PunchReadingHelper;
import com.baidu.rp.lib.util.DensityUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 作者view绑定类
 */

public final class PunchReadingAuthorHolder {
    // 日期显示
    private TextView bigDateView;
    // 作者名容器
    private View nameContainer;
    // 用户头像
    private ImageView avatarView;
    // 用户名
    private TextView nameView;
    // 用户对应日期显示
    private TextView smallDateView;
    // 标签展示
    private TextView tagView;
    // 根view
    private View rootView;
    // 数据参数
    private PunchReadingData data;
    // 显示参数
    private DisplayImageOptions displayOptions;

    /**
     * Any id missing from the layout leaves its field null, and a null rootView leaves every field
     * null. Every later use checks for null first.
     */
    public PunchReadingAuthorHolder(View rootView) {
        this.rootView = rootView;
        // 绑定view
        if (this.rootView != null) {
            this.bigDateView = (TextView) this.rootView.findViewById(R.id.tv_author_date_big);
            this.nameContainer = this.rootView.findViewById(R.id.linear_with_name);
            this.avatarView = (ImageView) this.rootView.findViewById(R.id.iv_author_icon);
            this.nameView = (TextView) this.rootView.findViewById(R.id.tv_author_name);
            this.smallDateView = (TextView) this.rootView.findViewById(R.id.tv_author_date_small);
            this.tagView = (TextView) this.rootView.findViewById(R.id.tv_tag);
        }
    }

    /**
     * 拼接显示数据
     */
    public final void bindData(PunchReadingData data) {
        // 判断数据合法性
        if (data == null) {
            hideRoot();
            return;
        }
        // 已经绑定的数据
        this.data = data;
        // 根据类型展示
        if (this.data.type == 201) {
            // 用户跟读模式
            if (this.data == null
                    || TextUtils.isEmpty(this.data.userPic)
                    || TextUtils.isEmpty(this.data.userName)) {
                hideRoot();
                return;
            }
            if (this.rootView != null) {
                this.rootView.setVisibility(View.VISIBLE);
            }
            // 名字不为空
            if (this.nameContainer != null) {
                this.nameContainer.setVisibility(View.VISIBLE);
            }
            // 大日期不显示
            if (this.bigDateView != null) {
                this.bigDateView.setVisibility(View.GONE);
            }
            // 标签
            if (this.tagView != null) {
                // An empty tag is hidden. A non-empty tag gets the fixed drawable background with
                // 3dp right padding, while type 204 uses 8dp and a scaled bitmap instead.
                if (TextUtils.isEmpty(this.data.tagText)) {
                    this.tagView.setVisibility(View.GONE);
                } else {
                    this.tagView.setVisibility(View.VISIBLE);
                    this.tagView.setBackgroundResource(R.drawable.punch_reading_author_bg);
                    int paddingValue = DensityUtil.dpToPx(3);
                    this.tagView.setPadding(
                            this.tagView.getPaddingLeft(),
                            this.tagView.getPaddingTop(),
                            paddingValue,
                            this.tagView.getPaddingBottom()
                    );
                    this.tagView.setText(this.data.tagText);
                }
            }
            // 用户头像
            if (null == displayOptions) {
                displayOptions = new DisplayImageOptions.Builder()
                        .resetViewBeforeLoading(false)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .showImageOnFail(R.drawable.settings_default_portrait)
                        .showImageOnLoading(R.drawable.settings_default_portrait)
                        .showImageForEmptyUri(R.drawable.settings_default_portrait)
                        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                        .build();
            }
            if (this.avatarView != null) {
                this.avatarView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(
                        this.data.userPic,
                        this.avatarView,
                        displayOptions
                );
            }
            // 用户名
            if (this.nameView != null) {
                this.nameView.setText(this.data.userName);
            }
            if (this.smallDateView != null) {
                // The small date and the type 203 big date both go through the same
                // PunchReadingHelper.formatPassageDate call on readTime.
                this.smallDateView.setText(PunchReadingHelper.formatPassageDate(this.data.readTime));
            }
        } else if (this.data.type == 203) {
            // 时间分隔模式
            if (this.data == null
                    || this.data.readTime == 0) {
                hideRoot();
                return;
            }
            if (this.rootView != null) {
                this.rootView.setVisibility(View.VISIBLE);
            }
            // 名字为空
            if (this.nameContainer != null) {
                this.nameContainer.setVisibility(View.GONE);
            }
            // 大日期展示
            if (this.bigDateView != null) {
                this.bigDateView.setVisibility(View.VISIBLE);
            }
            if (this.bigDateView != null) {
                this.bigDateView.setText(PunchReadingHelper.formatPassageDate(this.data.readTime));
            }
        } else if (this.data.type == 204) {
            // 演员模式
            if (this.data == null
                    || TextUtils.isEmpty(this.data.userName)) {
                hideRoot();
                return;
            }
            if (this.rootView != null) {
                this.rootView.setVisibility(View.VISIBLE);
            }
            // 名字不为空
            if (this.nameContainer != null) {
                this.nameContainer.setVisibility(View.VISIBLE);
            }
            // 大日期不显示
            if (this.bigDateView != null) {
                this.bigDateView.setVisibility(View.GONE);
            }
            // 不展示头像
            if (this.avatarView != null) {
                // Type 204 hides the avatar, since it shows no picture and only type 201 loads
                // one.
                this.avatarView.setVisibility(View.GONE);
            }
            // 演员标记
            if (this.tagView != null) {
                if (TextUtils.isEmpty(this.data.tagText)) {
                    this.tagView.setVisibility(View.GONE);
                } else {
                    this.tagView.setVisibility(View.VISIBLE);
                    this.tagView.setPadding(
                            this.tagView.getPaddingLeft(),
                            this.tagView.getPaddingTop(),
                            DensityUtil.dpToPx(8),
                            this.tagView.getPaddingBottom()
                    );
                    this.tagView.setText(this.data.tagText);
                    // The stretched background needs the tag's laid-out width and height. Posting
                    // defers applyActorBackground until the view's message queue runs, after the
                    // new text and padding have been measured.
                    this.tagView.post(this::applyActorBackground);
                }
            }
            // 用户名
            if (this.nameView != null) {
                this.nameView.setText(this.data.userName);
            }
            if (this.smallDateView != null) {
                this.smallDateView.setText(PunchReadingHelper.formatPassageDate(this.data.readTime));
            }
        } else {
            hideRoot();
            return;
        }
    }

    /**
     * Decodes the actor background and scales it with a Matrix to exactly the tag's current size.
     * For example, a 100x40 bitmap on a 150x20 tag gets scales 1.5 and 0.5, giving 150x20. If
     * decoding returns null, the background is left unchanged.
     */
    private void applyActorBackground() {
        if (this.tagView == null) {
            return;
        }
        try {
            int viewWidth = this.tagView.getWidth();
            int viewHeight = this.tagView.getHeight();
            Bitmap scaleBitmap = BitmapFactory.decodeResource(
                    this.tagView.getResources(),
                    R.drawable.punch_reading_author_actor_bg);
            if (scaleBitmap != null) {
                int bitmapWidth = scaleBitmap.getWidth();
                int bitmapHeight = scaleBitmap.getHeight();
                Matrix matrix = new Matrix();
                float widthScale = viewWidth * 1.0f / bitmapWidth;
                float heightScale = viewHeight * 1.0f / bitmapHeight;
                matrix.postScale(widthScale, heightScale);
                Bitmap newSizeBitmap = Bitmap.createBitmap(
                        scaleBitmap,
                        0, 0, bitmapWidth, bitmapHeight,
                        matrix, true);
                BitmapDrawable newBitmapDrawable = new BitmapDrawable(newSizeBitmap);
                this.tagView.setBackground(newBitmapDrawable);
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.tagView.setBackgroundResource(R.drawable.punch_reading_author_actor_bg);
        }
    }

    /**
     * INVISIBLE rather than GONE, so the hidden header still takes up its layout space.
     */
    private void hideRoot() {
        if (this.rootView != null) {
            this.rootView.setVisibility(View.INVISIBLE);
        }
    }

    public final void hide() {
        hideRoot();
    }

    /**
     * Re-checks the stored item with the same per-type rules as bindData and only ever sets the
     * root VISIBLE. It never hides the row or rebinds views, so it relies on bindData having
     * already filled them. It does nothing until non-null data has been bound. For a type code
     * other than 201, 203 or 204, no branch returns, so the root is shown.
     */
    public final void showIfValid() {
        if (this.data == null) {
            return;
        }
        // 根据类型展示
        if (this.data.type == 201) {
            // 用户跟读模式
            if (TextUtils.isEmpty(this.data.userPic)
                    || TextUtils.isEmpty(this.data.userName)) {
                return;
            }
        } else if (this.data.type == 203) {
            // 时间分隔模式
            if (this.data.readTime == 0) {
                return;
            }
        } else if (this.data.type == 204) {
            // 演员模式
            if (TextUtils.isEmpty(this.data.userName)) {
                return;
            }
        }
        if (this.rootView != null) {
            this.rootView.setVisibility(View.VISIBLE);
        }
    }
}
