/*
 * Shows one food item's detail screen. onCreate reads either a FoodlookPart or a bare id from the
 * launching intent, binds the views with the content hidden, and asks AppUtil for the detail,
 * passing a FoodlookDetailCallback that wraps this activity. fillDetail then makes the content
 * visible and fills in the image, names, type, labels, introduction and materials, while
 * showFailure builds a failure view on first use and shows it. The english flag, fixed in
 * onCreate, decides which language goes first in every paired text view, and onClick reads it
 * again to choose the speech language for each name. startWithPart and startWithId build the two
 * intent forms that onCreate reads.
 */
package com.baidu.baidutranslate.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.data.model.FoodlookDetail;
import com.baidu.baidutranslate.data.model.FoodlookPart;
import com.baidu.baidutranslate.util.AppUtil;
import com.baidu.baidutranslate.util.ArrayUtils;
import com.baidu.baidutranslate.util.TtsSpeaker;
import com.baidu.baidutranslate.widget.FailureViewFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

/**
 * 看吃货详情页
 */
public class FoodlookActivity extends TintFragmentActivity implements OnClickListener {

    /**
     * Shared by every image load in fillDetail and built once in onCreate, so fillDetail must not
     * run before onCreate.
     */
    DisplayImageOptions displayOptions;
    
    // ================================ UI ===================================
    
    View contentView;
    
    ImageView foodImage;
    
    TextView typeText;
    
    TextView nameFirstText;
    
    TextView nameSecondText;
    
    private ViewGroup zhLabelsLayout;
    
    private ViewGroup enLabelsLayout;
    
    View introLayout;
    
    TextView introTitleText;
    
    TextView introFirstText;
    
    TextView introSecondText;
    
    private View materialLayout;
    
    private TextView materialTitleText;
    
    private TextView metaFirstText;
    
    private TextView metaSecondText;
    
    View failureView;
    
    // ================================ UI ===================================

    private FoodlookPart part;
    
    /**
     * Id sent with the detail request: the part's transliteration when a part was passed,
     * otherwise the key_foodlook_id extra, which is null if the intent lacks it.
     */
    private String foodlookId = "";
    
    private TtsSpeaker speaker;
    
    /**
     * True only when a part was passed and its lang equals the English string resource or "en".
     * When the screen is started by id it stays false, so Chinese text comes first.
     */
    boolean english;
    
    /**
     * 显示数据获取失败视图
     */
    static void showFailure(FoodlookActivity activity) {
        // Created once and kept in the field, so later failures reuse the same view instead of
        // building another.
        if (activity.failureView == null) {
            activity.failureView = FailureViewFactory.create(activity, activity.getString(R.string.get_data_failure));
        }
        activity.failureView.setVisibility(View.VISIBLE);
    }
    
    /**
     * 填充详情数据
     */
    static void fillDetail(FoodlookActivity activity, FoodlookDetail detail) {
        // Content was hidden in onCreate and becomes visible here before any field is checked, so
        // it shows even when every field of the detail is empty.
        activity.contentView.setVisibility(View.VISIBLE);
        
        // 图片，优先使用img，没有则使用菜品图
        String img = detail.getImg();
        // Falls back to the dish image only when img is null or empty. If both are empty, no load
        // starts and the image view is left as it was.
        if (TextUtils.isEmpty(img)) {
            img = detail.getDishImg();
        }
        if (!TextUtils.isEmpty(img)) {
            ImageLoader.getInstance().displayImage(img, activity.foodImage, activity.displayOptions);
        }
        
        // 名称，英文时英文在前
        String name_zh = detail.getName_zh();
        String name_en = detail.getName_en();
        // The name views are only ever hidden here and never set visible again, so an empty name
        // leaves its view GONE from then on.
        if (activity.english) {
            if (TextUtils.isEmpty(name_en)) {
                activity.nameFirstText.setVisibility(View.GONE);
            } else {
                activity.nameFirstText.setText(name_en);
            }
            if (TextUtils.isEmpty(name_zh)) {
                activity.nameSecondText.setVisibility(View.GONE);
            } else {
                activity.nameSecondText.setText(name_zh);
            }
        } else {
            if (TextUtils.isEmpty(name_zh)) {
                activity.nameFirstText.setVisibility(View.GONE);
            } else {
                activity.nameFirstText.setText(name_zh);
            }
            if (TextUtils.isEmpty(name_en)) {
                activity.nameSecondText.setVisibility(View.GONE);
            } else {
                activity.nameSecondText.setText(name_en);
            }
        }
        
        // 类型
        String[] type_zh = detail.getType_zh();
        String[] type_en = detail.getType_en();
        // Only the first element of each type array is used, English before Chinese with one space
        // between: type_en {"Soup", "Stew"} and type_zh {"X"} give "Soup X". If both arrays are
        // empty, the type view is hidden.
        StringBuilder typeBuilder = new StringBuilder();
        if (!ArrayUtils.isEmpty(type_en)) {
            typeBuilder.append(type_en[0]);
        }
        if (!ArrayUtils.isEmpty(type_zh)) {
            if (typeBuilder.length() > 0) {
                typeBuilder.append(" ");
            }
            typeBuilder.append(type_zh[0]);
        }
        if (typeBuilder.length() == 0) {
            activity.typeText.setVisibility(View.GONE);
        } else {
            activity.typeText.setText(typeBuilder);
        }
        
        activity.fillLabels(detail);
        
        // 介绍
        String intr_zh = detail.getIntr_zh();
        String intr_en = detail.getIntr_en();
        // The whole introduction block is hidden only when both texts are empty. Otherwise the
        // title follows the english flag, and the text in the flag's language goes in the first
        // view.
        if (TextUtils.isEmpty(intr_zh) && TextUtils.isEmpty(intr_en)) {
            activity.introLayout.setVisibility(View.GONE);
        } else if (activity.english) {
            activity.introTitleText.setText(R.string.food_intr_title_en);
            if (TextUtils.isEmpty(intr_en)) {
                activity.introFirstText.setVisibility(View.GONE);
            } else {
                activity.introFirstText.setText(intr_en);
            }
            if (TextUtils.isEmpty(intr_zh)) {
                activity.introSecondText.setVisibility(View.GONE);
            } else {
                activity.introSecondText.setText(intr_zh);
            }
        } else {
            activity.introTitleText.setText(R.string.food_intr_title_zh);
            if (TextUtils.isEmpty(intr_zh)) {
                activity.introFirstText.setVisibility(View.GONE);
            } else {
                activity.introFirstText.setText(intr_zh);
            }
            if (TextUtils.isEmpty(intr_en)) {
                activity.introSecondText.setVisibility(View.GONE);
            } else {
                activity.introSecondText.setVisibility(View.VISIBLE);
                activity.introSecondText.setText(intr_en);
            }
        }
        
        activity.fillMaterials(detail);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foodlook);

        Intent intent = getIntent();
        // A part takes precedence over an id: when key_foodlook is present, the id extra is not
        // read.
        part = (FoodlookPart) intent.getParcelableExtra("key_foodlook");
        if (part == null) {
            foodlookId = intent.getStringExtra("key_foodlook_id");
        } else {
            foodlookId = part.transliteration;
        }

        english = part != null && (getString(R.string.lang_en).equals(part.lang) || "en".equals(part.lang));

        // Images are drawn as circles, cached in memory and on disk, and rotated according to
        // their EXIF data, and the target view is cleared before each load starts.
        displayOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading()
                .displayer(new CircleBitmapDisplayer())
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        speaker = new TtsSpeaker(this);
        
        contentView = findViewById(R.id.content);
        // Stays hidden until fillDetail reveals it.
        contentView.setVisibility(View.GONE);
        foodImage = (ImageView) findViewById(R.id.food_img);
        typeText = (TextView) findViewById(R.id.food_type_text);
        nameFirstText = (TextView) findViewById(R.id.food_name_first_text);
        nameSecondText = (TextView) findViewById(R.id.food_name_second_text);
        zhLabelsLayout = (ViewGroup) findViewById(R.id.food_zh_labels_layout);
        enLabelsLayout = (ViewGroup) findViewById(R.id.food_en_labels_layout);
        introLayout = findViewById(R.id.food_intr_layout);
        introTitleText = (TextView) findViewById(R.id.food_intr_title_text);
        introFirstText = (TextView) findViewById(R.id.food_intr_first_text);
        introSecondText = (TextView) findViewById(R.id.food_intr_second_text);
        materialLayout = findViewById(R.id.food_mate_layout);
        materialTitleText = (TextView) findViewById(R.id.food_mate_title_text);
        metaFirstText = (TextView) findViewById(R.id.food_meta_first_text);
        metaSecondText = (TextView) findViewById(R.id.food_meta_second_text);
        
        // 设置监听
        nameFirstText.setOnClickListener(this);
        nameSecondText.setOnClickListener(this);
        findViewById(R.id.bt_back).setOnClickListener(this);
        
        if (failureView != null) {
            failureView.setVisibility(View.GONE);
        }

        // 请求数据
        AppUtil.requestFoodlookDetail(this, foodlookId, new FoodlookDetailCallback(this));
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Launching with a full part is the only way to get the English-first layout, which happens
     * when the part's lang is English.
     */
    public static void startWithPart(Context context, FoodlookPart part) {
        Intent intent = new Intent(context, FoodlookActivity.class);
        intent.putExtra("key_foodlook", part);
        context.startActivity(intent);
    }

    /**
     * Launching with only an id leaves english false, so Chinese always comes first.
     */
    public static void startWithId(Context context, String foodlookId) {
        Intent intent = new Intent(context, FoodlookActivity.class);
        intent.putExtra("key_foodlook_id", foodlookId);
        context.startActivity(intent);
    }
    
    /**
     * 填充标签视图
     * 
     * @param detail 看吃货详细实体类
     */
    private void fillLabels(FoodlookDetail detail) {
        // Builds one label row per language from the technique, flavour and effect fields. Each
        // row is cleared first, so calling this again replaces its labels instead of appending to
        // them.
        String tech_zh = detail.getTech_zh();
        String flav_zh = detail.getFlav_zh();
        String[] efec_zh = detail.getEfec_zh();
        
        // 填充中文关键词
        ViewGroup zhLayout = zhLabelsLayout;
        zhLayout.removeAllViews();
        
        int zhIdx = 0;
        
        if (!TextUtils.isEmpty(tech_zh)) {
            zhLayout.addView(createLabel(tech_zh));
            zhIdx++;
        } 
        
        if (!TextUtils.isEmpty(flav_zh)) {
            zhLayout.addView(createLabel(flav_zh));
            zhIdx++;
        }
        
        int efec_zh_length = (efec_zh == null ? 0 : efec_zh.length);
        // The cap of 6 applies only inside the effect loop, but it counts the technique and
        // flavour labels already added: with both present and five effects, 2 + 4 = 6 labels are
        // shown and the last effect is dropped.
        for (int i = 0; i < efec_zh_length && zhIdx < 6; i++, zhIdx++) {
            zhLayout.addView(createLabel(efec_zh[i]));
        }

        String tech_en = detail.getTech_en();
        String flav_en = detail.getFlav_en();
        String[] efec_en = detail.getEfec_en();

        // 填充英文关键词
        ViewGroup enLayout = enLabelsLayout;
        enLayout.removeAllViews();

        int enIdx = 0;

        if (!TextUtils.isEmpty(tech_en)) {
            enLayout.addView(createLabel(tech_en));
            enIdx++;
        }

        if (!TextUtils.isEmpty(flav_en)) {
            enLayout.addView(createLabel(flav_en));
            enIdx++;
        }

        int efec_en_length = (efec_en == null ? 0 : efec_en.length);
        // Same rule for the English row; its count is kept apart from the Chinese one.
        for (int i = 0; i < efec_en_length && enIdx < 6; i++, enIdx++) {
            enLayout.addView(createLabel(efec_en[i]));
        }
    }
    
    /**
     * 填充原料信息
     */
    final void fillMaterials(FoodlookDetail detail) {
        // Whether the block shows at all depends first on the Chinese arrays only, so English
        // materials and accessories alone leave it hidden.
        String[] mate_zh = detail.getMate_zh();
        String[] mate_en = detail.getMate_en();
        String[] aces_zh = detail.getAces_zh();
        String[] aces_en = detail.getAces_en();
        // 没有中文原料时隐藏
        if (ArrayUtils.isEmpty(mate_zh) && ArrayUtils.isEmpty(aces_zh)) {
            materialLayout.setVisibility(View.GONE);
        } else {
            // 填充标题，根据是否是英文判断
            if (english) {
                materialTitleText.setText(R.string.food_material_title_en);    
            } else {
                materialTitleText.setText(R.string.food_material_title_zh);
            }

            // 拼接中文原料
            StringBuilder zhCache = new StringBuilder();
            // Materials and then accessories are joined with ", ", and the separator is skipped
            // while the builder is still empty: mate_zh {"a", "b"} and aces_zh {"c"} give "a, b,
            // c".
            int mate_zh_length = (mate_zh == null ? 0 : mate_zh.length);
            for (int i = 0; i < mate_zh_length; i++) {
                if (zhCache.length() > 0) {
                    zhCache.append(", ");
                }
                zhCache.append(mate_zh[i]);
            }
            if (aces_zh != null) {
                for (int i = 0; i < aces_zh.length; i++) {
                    if (zhCache.length() > 0) {
                        zhCache.append(", ");
                    }
                    zhCache.append(aces_zh[i]);
                }    
            }

            // 拼接英文原料
            StringBuilder enCache = new StringBuilder();
            int mate_en_length = (mate_en == null ? 0 : mate_en.length);
            for (int i = 0; i < mate_en_length; i++) {
                if (enCache.length() > 0) {
                    enCache.append(", ");
                }
                enCache.append(mate_en[i]);
            }
            if (aces_en != null) {
                for (int i = 0; i < aces_en.length; i++) {
                    if (enCache.length() > 0) {
                        enCache.append(", ");
                    }
                    enCache.append(aces_en[i]);
                }
            }

            // Even with non-empty Chinese arrays, this hides the block when every joined element
            // was an empty string and the English text is empty too.
            if (zhCache.length() == 0 && enCache.length() == 0) {
                materialLayout.setVisibility(View.GONE);
            } else {
                // Both views are hidden first so that only languages with text reappear. When
                // english is set, English text goes in the first view; otherwise Chinese does.
                metaFirstText.setVisibility(View.GONE);
                metaSecondText.setVisibility(View.GONE);
                if (enCache.length() > 0) {
                    if (english) {
                        metaFirstText.setVisibility(View.VISIBLE);
                        metaFirstText.setText(enCache);
                    } else {
                        metaSecondText.setVisibility(View.VISIBLE);
                        metaSecondText.setText(enCache);
                    }
                }
                if (zhCache.length() > 0) {
                    if (english) {
                        metaSecondText.setVisibility(View.VISIBLE);
                        metaSecondText.setText(zhCache);
                    } else {
                        metaFirstText.setVisibility(View.VISIBLE);
                        metaFirstText.setText(zhCache);
                    }
                }
            }
        }
    }
    
    private TextView createLabel(String label) {
        // Each label gets the shared food label background and 15sp text, since setTextSize with
        // one argument uses scaled pixels.
        TextView text = new TextView(this);
        text.setBackgroundResource(R.drawable.food_label_bg);
        text.setText(label);
        text.setTextSize(15);
        return text;
    }

    @Override
    public void onClick(View v) {
        // Each name is spoken in its own language. When english is set, the first name view holds
        // English, so it is spoken with "en" and the second with "zh"; otherwise the tags are
        // swapped.
        switch (v.getId()) {
            case R.id.bt_back:
                finish();
                break;
                
            case R.id.food_name_first_text:
                speaker.speak(nameFirstText.getText().toString(), english ? "en" : "zh");
                break;
                
            case R.id.food_name_second_text:
                speaker.speak(nameSecondText.getText().toString(), english ? "zh" : "en");
                break;
                
            default:
                break;
        }
    }
}
