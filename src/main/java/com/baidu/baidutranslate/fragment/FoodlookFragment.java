/*
 * Shows a food card: onCreate reads either a passed FoodlookPart or a bare id from the arguments,
 * binds the layout's views, hides the content and asks AppUtil for the detail with a
 * FoodlookDetailHandler that holds this fragment. The static showDetail and showLoadFailure take
 * the fragment as a parameter and either fill the card or reveal an error view. showDetail hands
 * the tag rows to showTagLabels and the ingredient text to showMaterials. The isEnglish flag,
 * fixed once in onCreate, decides which language fills each "first" and "second" view, and onClick
 * uses the same order to pick the TTS language when a name is tapped.
 */
package com.baidu.baidutranslate.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.annotation.TitleBar;
import com.baidu.baidutranslate.data.model.FoodlookDetail;
import com.baidu.baidutranslate.data.model.FoodlookPart;
import com.baidu.baidutranslate.util.AppUtil;
import com.baidu.baidutranslate.util.ArrayUtils;
import com.baidu.baidutranslate.util.TtsSpeaker;
import com.baidu.baidutranslate.widget.ErrorViewHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

/**
 * 美食卡片页
 */
@TitleBar(backText = R.string.back, title = R.string.food_detail_title)
public class FoodlookFragment extends IOCFragment implements View.OnClickListener {

    /**
     * 美食名称ID
     */
    private String foodId = "";
    
    /**
     * 传入的美食数据，可能为空
     */
    private FoodlookPart foodPart;
    
    /**
     * 美食内容视图
     */
    View contentView;
    
    /**
     * 美食错误视图
     */
    View errorView;

    /**
     * 美食插图
     */
    ImageView foodImage;

    /**
     * 美食类型标题
     */
    TextView typeText;

    /**
     * 美食名称第一语言
     */
    TextView nameFirstText;

    /**
     * 美食名称第二语言
     */
    TextView nameSecondText;

    /**
     * 美食标签，中文部分
     */
    private ViewGroup zhLabelsLayout;

    /**
     * 美食标签，英文部分
     */
    private ViewGroup enLabelsLayout;

    /**
     * 美食介绍布局
     */
    View introLayout;

    /**
     * 美食介绍，文字标题
     */
    TextView introTitleText;

    /**
     * 美食介绍，第一语言
     */
    TextView introFirstText;

    /**
     * 美食介绍，第二语言
     */
    TextView introSecondText;

    /**
     * 原料布局
     */
    private View materialLayout;

    /**
     * 原料标题文本
     */
    private TextView materialTitleText;

    /**
     * 第一语言
     */
    private TextView metaFirstText;

    /**
     * 第二语言
     */
    private TextView metaSecondText;

    /**
     * 是否以英文为第一语言显示
     */
    boolean isEnglish;

    /**
     * 图片显示设置的参数
     */
    DisplayImageOptions displayOptions;

    /**
     * 当前Fragment关联的TTS播放器
     */
    private TtsSpeaker speechPlayer;

    /**
     * 显示获取数据失败的错误视图
     */
    static void showLoadFailure(FoodlookFragment fragment) {
        // The error view is built once and reused, so a later failure on the same instance only
        // makes it visible again.
        if (fragment.errorView == null) {
            // The message shown is the get_data_failure string resource.
            fragment.errorView = ErrorViewHelper.create(fragment.getActivity(),
                    fragment.getString(R.string.get_data_failure));
        }
        fragment.errorView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示美食卡片数据
     */
    static void showDetail(FoodlookFragment fragment, FoodlookDetail detail) {
        // The content was hidden in onCreate, so the card only becomes visible once detail data
        // has arrived.
        fragment.contentView.setVisibility(View.VISIBLE);

        // 没有美食图片时使用菜品图片
        String img = detail.getImg();
        // The image falls back to the dish image when the food image is empty. For example, img ""
        // with a dish image set loads the dish image; if both are empty, nothing is loaded.
        if (TextUtils.isEmpty(img)) {
            img = detail.getDishImg();
        }
        if (!TextUtils.isEmpty(img)) {
            // The displayOptions built in onCreate crop the bitmap to a circle, cache it in memory
            // and on disk, and clear the view before loading.
            ImageLoader.getInstance().displayImage(img, fragment.foodImage, fragment.displayOptions);
        }

        // 美食名称
        String nameZh = detail.getName_zh();
        String nameEn = detail.getName_en();
        // When isEnglish is set, the English name goes on top and the Chinese name below;
        // otherwise the order is reversed. An empty name hides its view instead of showing blank
        // text. onClick relies on this same order to choose the speech language.
        if (fragment.isEnglish) {
            if (TextUtils.isEmpty(nameEn)) {
                fragment.nameFirstText.setVisibility(View.GONE);
            } else {
                fragment.nameFirstText.setText(nameEn);
            }
            if (TextUtils.isEmpty(nameZh)) {
                fragment.nameSecondText.setVisibility(View.GONE);
            } else {
                fragment.nameSecondText.setText(nameZh);
            }
        } else {
            if (TextUtils.isEmpty(nameZh)) {
                fragment.nameFirstText.setVisibility(View.GONE);
            } else {
                fragment.nameFirstText.setText(nameZh);
            }
            if (TextUtils.isEmpty(nameEn)) {
                fragment.nameSecondText.setVisibility(View.GONE);
            } else {
                fragment.nameSecondText.setText(nameEn);
            }
        }

        // 美食类型，英文在前
        String[] typeZh = detail.getType_zh();
        String[] typeEn = detail.getType_en();
        // The type line ignores isEnglish and always puts the English type first. For example,
        // typeEn {"A","B"} and typeZh {"C"} give "A C"; entries after the first are dropped, and
        // the space is only added when both parts exist.
        StringBuilder typeBuilder = new StringBuilder();
        if (!ArrayUtils.isEmpty(typeEn)) {
            typeBuilder.append(typeEn[0]);
        }
        if (!ArrayUtils.isEmpty(typeZh)) {
            if (typeBuilder.length() > 0) {
                typeBuilder.append(" ");
            }
            typeBuilder.append(typeZh[0]);
        }
        // The type view is hidden when neither array supplies a first entry.
        if (typeBuilder.length() == 0) {
            fragment.typeText.setVisibility(View.GONE);
        } else {
            fragment.typeText.setText(typeBuilder);
        }

        // 显示标签
        fragment.showTagLabels(detail);

        // 美食介绍
        String introZh = detail.getIntr_zh();
        String introEn = detail.getIntr_en();
        // The intro block is hidden only when both languages are empty; otherwise its title and
        // text order follow isEnglish, just like the name views.
        if (TextUtils.isEmpty(introZh) && TextUtils.isEmpty(introEn)) {
            fragment.introLayout.setVisibility(View.GONE);
        } else if (fragment.isEnglish) {
            fragment.introTitleText.setText(R.string.food_intr_title_en);
            if (TextUtils.isEmpty(introEn)) {
                fragment.introFirstText.setVisibility(View.GONE);
            } else {
                fragment.introFirstText.setText(introEn);
            }
            if (TextUtils.isEmpty(introZh)) {
                fragment.introSecondText.setVisibility(View.GONE);
            } else {
                fragment.introSecondText.setText(introZh);
            }
        } else {
            fragment.introTitleText.setText(R.string.food_intr_title_zh);
            if (TextUtils.isEmpty(introZh)) {
                fragment.introFirstText.setVisibility(View.GONE);
            } else {
                fragment.introFirstText.setText(introZh);
            }
            if (TextUtils.isEmpty(introEn)) {
                fragment.introSecondText.setVisibility(View.GONE);
            } else {
                // Only this branch sets its view VISIBLE before filling it; the other name and
                // intro views are only ever hidden here.
                fragment.introSecondText.setVisibility(View.VISIBLE);
                fragment.introSecondText.setText(introEn);
            }
        }

        // 显示原料
        fragment.showMaterials(detail);
    }

    /**
     * setContentLayout must run before any findView call below, because those views come from this
     * layout.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.fragment_foodlook);

        // The arguments carry either a parcelable FoodlookPart under "key_foodlook" or just an id
        // string under "key_foodlook_id". A passed part supplies the id through its
        // transliteration field.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            this.foodPart = (FoodlookPart) bundle.getParcelable("key_foodlook");
            if ( null == this.foodPart ) {
                // Bundle.getString returns null when the key is absent, which replaces the ""
                // default of foodId.
                this.foodId = bundle.getString("key_foodlook_id");
            } else {
                this.foodId = this.foodPart.transliteration;
            }
            // English comes first only when a part was passed and its lang is exactly "en"; a
            // launch with only an id always shows Chinese first.
            this.isEnglish = ( null != this.foodPart ) && "en".equals( this.foodPart.lang );
            // The image options and the speaker are created only when arguments exist; without
            // arguments both fields stay null.
            this.displayOptions = new DisplayImageOptions.Builder().
                    resetViewBeforeLoading().
                    displayer( new CircleBitmapDisplayer() ).
                    cacheInMemory( true ).
                    cacheOnDisk( true ).
                    considerExifParams( true ).
                    build();
            this.speechPlayer = new TtsSpeaker( this.getActivity() );
        }

        this.contentView = findView(R.id.content);
        // The content stays hidden until showDetail reveals it.
        this.contentView.setVisibility( View.GONE );
        this.foodImage = (ImageView) findView( R.id.food_img );
        this.typeText = (TextView) findView( R.id.food_type_text );
        this.nameFirstText = (TextView) findView( R.id.food_name_first_text );
        this.nameSecondText = (TextView) findView( R.id.food_name_second_text );

        this.zhLabelsLayout = (ViewGroup) findView(R.id.food_zh_labels_layout);
        this.enLabelsLayout = (ViewGroup) findView(R.id.food_en_labels_layout);

        this.introLayout = findView( R.id.food_intr_layout );
        this.introTitleText = (TextView) findView( R.id.food_intr_title_text );
        this.introFirstText = (TextView) findView( R.id.food_intr_first_text );
        this.introSecondText = (TextView) findView( R.id.food_intr_second_text );

        this.materialLayout = findView(R.id.food_mate_layout);
        this.materialTitleText = (TextView) findView(R.id.food_mate_title_text);
        this.metaFirstText = (TextView) findView(R.id.food_meta_first_text);
        this.metaSecondText = (TextView) findView(R.id.food_meta_second_text);

        // Tapping either name view reads it aloud through onClick.
        this.nameFirstText.setOnClickListener(this);
        this.nameSecondText.setOnClickListener(this);
        
        // errorView is non-null only if showLoadFailure already ran on this instance; it is hidden
        // so the new request starts without the old error showing.
        if (this.errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        // 获取美食卡片数据
        AppUtil.getFoodlookDetail( this.getActivity(), this.foodId, new FoodlookDetailHandler( this ) );
    }

    @Override
    public void onResume() {
        // Only defers to the superclass; no extra work happens on resume.
        super.onResume();
    }

    /**
     * Fragment对应的View的交互回调，交互处理在这里实现
     */
    @Override
    public void onClick(View view) {
        // The language follows showDetail's layout. With isEnglish, the first view holds English,
        // so it speaks "en" and the second view speaks "zh"; otherwise the pairs swap. The text
        // spoken is whatever the view currently displays.
        switch (view.getId()) {
		case R.id.food_name_first_text:
			this.speechPlayer.speak( this.nameFirstText.getText().toString(), 
							this.isEnglish ? "en" : "zh" );
			break;
		case R.id.food_name_second_text:
			this.speechPlayer.speak( this.nameSecondText.getText().toString(), 
							this.isEnglish ? "zh" : "en" );
			break;
		default:
			break;
		}
    }

    /**
     * 显示美食的标签
     */
    private void showTagLabels(FoodlookDetail data) {
        // 显示标签
        int count = 0;
        // Builds the Chinese row and the English row separately from the technique, flavour and
        // effect fields. Each row allows at most six labels: technique and flavour take one each
        // when present, and effects fill the remaining slots. For example, technique and flavour
        // set plus 7 effects gives 2 + 4 = 6 labels, and the last 3 effects are dropped.
        String labelTech = data.getTech_zh();
        String labelTaste = data.getFlav_zh();
        String[] labelEffect = data.getEfec_zh();

        // 中文标签
        this.zhLabelsLayout.removeAllViews();
        if ( !TextUtils.isEmpty(labelTech) ) {
        	this.zhLabelsLayout.addView( createLabelView(labelTech) );
            count++;
        }
        if ( !TextUtils.isEmpty(labelTaste) ) {
        	this.zhLabelsLayout.addView( createLabelView(labelTaste) );
            count++;
        }
        int tagsLen = labelEffect==null ? 0 : labelEffect.length;
        for ( int i = 0; i<tagsLen; ++ i ) {
            // The cap is checked before each add, so no row ever exceeds six views.
            if ( count >= 6 ) {
                break;
            }
            this.zhLabelsLayout.addView( createLabelView( labelEffect[i] ) );
            count ++;
        }

        // 英文标签
        labelTech = data.getTech_en();
        labelTaste = data.getFlav_en();
        labelEffect = data.getEfec_en();
        
        // The counter is reset so the English row gets its own limit of six, independent of the
        // Chinese row.
        count = 0;
        this.enLabelsLayout.removeAllViews();
        if ( !TextUtils.isEmpty(labelTech)) {
        	this.enLabelsLayout.addView(createLabelView(labelTech));
            count ++;
        }
        if ( !TextUtils.isEmpty(labelTaste) ) {
        	this.enLabelsLayout.addView(createLabelView(labelTaste));
            count ++;
        }
        tagsLen = labelEffect==null ? 0 : labelEffect.length;
        for ( int i = 0; i<tagsLen; ++ i ) {
            if ( count >= 6 ) {
                break;
            }
            this.enLabelsLayout.addView( createLabelView( labelEffect[i] ) );
            count ++;
        }
    }

    /**
     * Joins materials and then accessories for each language into one comma-separated string. For
     * example, mate_en {"a","b"} with aces_en {"c"} gives "a, b, c". Each language's text then
     * goes to the first or second view according to isEnglish.
     */
    private void showMaterials( FoodlookDetail detail ) {
        String[] materialsZh = detail.getMate_zh();
        String[] materialsEn = detail.getMate_en();

        String[] acessZh = detail.getAces_zh();
        String[] acessEn = detail.getAces_en();

        // The section is hidden only when neither language has materials or accessories.
        if ( ArrayUtils.isEmpty( materialsZh ) && ArrayUtils.isEmpty( acessZh )
                && ArrayUtils.isEmpty( materialsEn ) && ArrayUtils.isEmpty( acessEn ) ) {
            this.materialLayout.setVisibility(View.GONE);
        } else {
            // The section title follows isEnglish, even when only the other language has content.
            if ( this.isEnglish ) {
                this.materialTitleText.setText(R.string.food_material_title_en);
            } else {
                this.materialTitleText.setText(R.string.food_material_title_zh);
            }
            StringBuilder materialBuilderZh = new StringBuilder();
            int len = materialsZh == null ? 0 : materialsZh.length;
            for ( int i = 0; i < len; ++ i ) {
                // The separator is added only once the builder has text, so there is never a
                // leading comma. An empty first entry adds nothing and does not trigger a
                // separator.
                if ( materialBuilderZh.length() > 0 ) {
                    materialBuilderZh.append( ", " );
                }
                materialBuilderZh.append( materialsZh[i] );
            }
            if ( acessZh != null ) {
                for ( int i = 0; i < acessZh.length; i++ ) {
                    if ( materialBuilderZh.length() > 0 ) {
                        materialBuilderZh.append( ", " );
                    }
                    materialBuilderZh.append( acessZh[i] );
                }
            }

            StringBuilder materialBuilderEn = new StringBuilder();
            len = materialsEn == null ? 0 : materialsEn.length;
            for ( int i = 0; i < len; ++ i ) {
                if ( materialBuilderEn.length() > 0 ) {
                    materialBuilderEn.append( ", " );
                }
                materialBuilderEn.append( materialsEn[i] );
            }
            if ( acessEn != null ) {
                for ( int i = 0; i < acessEn.length; ++ i ) {
                    if ( materialBuilderEn.length() > 0 ) {
                        materialBuilderEn.append( ", " );
                    }
                    materialBuilderEn.append( acessEn[i] );
                }
            }
            // Arrays with entries can still produce no text when every entry is an empty string,
            // so the section is hidden again in that case.
            if ( materialBuilderZh.length() == 0
                    && materialBuilderEn.length() == 0 ) {
                this.materialLayout.setVisibility( View.GONE );
            } else {
                // Both views are hidden first and then shown only when their text is non-empty.
                // For example, Chinese-first with only English materials shows just the second
                // view.
                this.metaFirstText.setVisibility( View.GONE );
                this.metaSecondText.setVisibility( View.GONE );
                if ( 0 < materialBuilderEn.length() ) {
                    if ( this.isEnglish ) {
                        this.metaFirstText.setVisibility( View.VISIBLE );
                        this.metaFirstText.setText( materialBuilderEn );
                    } else {
                        this.metaSecondText.setVisibility( View.VISIBLE );
                        this.metaSecondText.setText( materialBuilderEn );
                    }
                }
                if ( 0 < materialBuilderZh.length() ) {
                    if ( this.isEnglish ) {
                        this.metaSecondText.setVisibility( View.VISIBLE );
                        this.metaSecondText.setText( materialBuilderZh );
                    } else {
                        this.metaFirstText.setVisibility( View.VISIBLE );
                        this.metaFirstText.setText( materialBuilderZh );
                    }
                }
            }
        }
    }

    /**
     * Tag labels are built in code rather than inflated. setTextSize(float) takes sp units, so 15f
     * means 15sp.
     */
    private TextView createLabelView(String tag) {
        TextView tagView = new TextView(this.getActivity());
        tagView.setBackgroundResource(R.drawable.food_label_bg);
        tagView.setText(tag);
        tagView.setTextSize(15f);
        return tagView;
    }
}
