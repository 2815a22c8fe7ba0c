/*
 * Phrasebook screen that always starts with SentenceFirstFragment in the container. When the
 * launching intent carries titleId, it also opens a SentenceCategoryFragment for one subtitle of
 * that title on top of it, in the back stack. The subtitle comes from subTitleId when that extra
 * is present, else from the first subtitle stored for the title, else it is 1. System Back and the
 * back button both go through onPublished, which stops playback and then either delegates to the
 * current fragment or finishes with a downward exit animation.
 */
package com.baidu.baidutranslate.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTransaction;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.TintFragmentActivity;
import com.baidu.baidutranslate.common.util.TranslatePlayer;
import com.baidu.baidutranslate.data.SentenceDaoExtend;
import com.baidu.baidutranslate.data.model.SentenceSubTitle;
import com.baidu.baidutranslate.data.model.SentenceTitle;
import com.baidu.baidutranslate.fragment.SentenceCategoryFragment;
import com.baidu.baidutranslate.fragment.SentenceFirstFragment;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.base.BaseFragment;
import com.baidu.rp.lib.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 实用口语页面
 *
 */
public class SentenceActivity extends TintFragmentActivity implements View.OnClickListener {
	private LinearLayout backBtn;
	private ImageView closeBtn;
	private BaseFragment currentFragment;
	private AppPreferences helper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sentence);
		helper = AppPreferences.getInstance(SentenceActivity.this);

		backBtn = (LinearLayout) this.findViewById(R.id.back_btn);
		closeBtn = (ImageView) this.findViewById(R.id.close_btn);
		backBtn.setOnClickListener(this);
		closeBtn.setOnClickListener(this);

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (null != currentFragment) {
			transaction.setCustomAnimations(R.anim.in_from_left, R.anim.out_to_right);
			transaction.remove(currentFragment);
		}

		helper.getSentenceLanguage();

		currentFragment = new SentenceFirstFragment();
		transaction.add(R.id.container, currentFragment);
		transaction.show(currentFragment);
		transaction.commit();

		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null && bundle.containsKey("titleId")) {
				int titleId = bundle.getInt("titleId");
				// The default of 1 is kept only when there is no subTitleId extra and the title
				// has no stored subtitles.
				int subTitleId = 1;
				if (bundle.containsKey("subTitleId")) {
					subTitleId = bundle.getInt("subTitleId");
				} else {
					List<SentenceSubTitle> subTitleList = SentenceDaoExtend.getSubTitle(this, titleId);
					if (subTitleList != null && subTitleList.size() > 0) {
						subTitleId = subTitleList.get(0).getId().intValue();
					}
				}
				Logger.logInfo(titleId + "--" + subTitleId);
				openSubTitle(titleId, subTitleId);
			}
		}

	}

	/**
	 * 打开二级分类
	 *
	 * @param titleId
	 *            一级分类Id
	 * @param subTitleId
	 *            要显示的二级分类Id
	 */
	private void openSubTitle(final int titleId, final int subTitleId) {
		// Precondition: the title lookup must return at least one row, because the name of its
		// first entry is read. A blank name opens nothing.
		List<SentenceSubTitle> subTitleList = SentenceDaoExtend.getSubTitle(this, titleId);
		List<SentenceTitle> titleList = SentenceDaoExtend.getTitleById(this, titleId);
		if (!TextUtils.isEmpty(titleList.get(0).getName())) {
			if (subTitleList != null && subTitleList.size() > 0) {
				for (int i = 0; i < subTitleList.size(); i++) {
					// Ids are compared as longs. Each matching subtitle pushes one fragment, with
					// the whole subtitle list passed under list, and adds it to the back stack
					// above the first fragment.
					if (subTitleList.get(i).getId().longValue() == subTitleId) {
						Bundle bundle = new Bundle();
						bundle.putString("title", titleList.get(0).getName());
						bundle.putString("subTitle", subTitleList.get(i).getName());
						bundle.putParcelableArrayList("list", (ArrayList) subTitleList);
						currentFragment = new SentenceCategoryFragment();
						currentFragment.setArguments(bundle);
						FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
						transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
						transaction.add(R.id.container, currentFragment);
						transaction.addToBackStack(null);
						transaction.commit();
					}
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_btn:
			onPublished();
			break;

		case R.id.close_btn:
			//百度统计 点击实用口语右上角x的次数
			StatService.onEvent(SentenceActivity.this,
					"chat_closephrasebook", "【会话】点击实用口语右上角×的次数");
			// A new TranslatePlayer is created only to call stopPlayback before closing.
			new TranslatePlayer(SentenceActivity.this).stopPlayback();
			finish();
			break;
		}
	}

	@Override
	public void finish() {
		super.finish();
		// The out_to_bottom exit animation is applied after finish, replacing the default
		// transition.
		overridePendingTransition(0, R.anim.out_to_bottom);
	}

	@Override
	public void onBackPressed() {
		// System Back follows the same path as the on-screen back button.
		onPublished();
	}

	private void onPublished() {
		new TranslatePlayer(SentenceActivity.this).stopPlayback();
		// Back button visibility decides the action: when it is visible, the current fragment
		// handles back; when it is hidden, the activity closes.
		if (backBtn.getVisibility() == View.VISIBLE) {
			Logger.logInfo("back to phrasebook");
			//百度统计 点击实用口语二级分类页左上角返回实用口语的次数
			StatService.onEvent(SentenceActivity.this,
					"chat_backphrasebook", "【会话】点击实用口语二级分类页左上角返回实用口语的次数");
			currentFragment.onBackPressed();
		} else {
			finish();
		}
	}

}
