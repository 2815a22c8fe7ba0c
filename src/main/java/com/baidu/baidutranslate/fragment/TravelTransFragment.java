/*
 * Runs a two-box travel translation screen. The upper box holds text in fromLang and the lower box
 * holds text in toLang, and either box can be the input: inputSource 0 or 1 picks which box's text
 * is sent and in which direction. onCreate binds the views, routes every click and touch to this
 * fragment, resets to the home look and then loads any query passed in arguments. translateInput
 * sends the trimmed text through requestTranslate to TranslateHelper with a TranslateCallback.
 * onTranslateResult then either fills the opposite box and saves history, or shows a clickable
 * unsupported-pair message through showUnsupported. fromLang, toLang, inputSource, inputMode and
 * lastResult are shared by all the handlers, and updateLanguages keeps the labels, hints and
 * buttons in line with the language fields.
 */
package com.baidu.baidutranslate.fragment;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.data.HistoryDaoExtend;
import com.baidu.baidutranslate.common.data.model.TransResult;
import com.baidu.baidutranslate.data.model.TravelTranslate;
import com.baidu.baidutranslate.util.LangManager;
import com.baidu.baidutranslate.common.util.TranslatePlayer;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.util.TranslateHelper;
import com.baidu.baidutranslate.widget.LanguagePicker;
import com.baidu.baidutranslate.widget.ResizeLayout;
import com.baidu.baidutranslate.widget.ResizeListener;
import com.baidu.baidutranslate.widget.UnsupportedSpan;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.base.BaseFragment;
import com.baidu.rp.lib.util.KeyboardUtil;
import com.baidu.rp.lib.util.LogUtil;
import com.baidu.rp.lib.util.NetworkUtil;

/**
 * 旅游翻译首页
 */
public class TravelTransFragment extends BaseFragment implements
		OnClickListener, OnTouchListener, ResizeListener {
	/** 源语言 */
	String fromLang = "zh";
	/** 目标语言 */
	String toLang = "en";
	/** 输入法的来源，0：源文输入，1：译文输入 */
	int inputSource;
	/** 首页的状态：0：首页，1：输入状态，2：显示翻译结果 */
	int inputMode;

	/** back键，显示在首页 */
	private View backBtn;
	/** 解决键盘弹出监听效果 */
	private ResizeLayout resizeLayout;
	/** 源文输入框布局 */
	View srcInputLayout;
	/** 源文输入框下面的in、声音、清除按钮的父容器 */
	View srcOperationLayout;
	/** 源文输入框默认显示时 */
	EditText srcInput;
	/** 声音按钮 */
	View soundSrcBtn;
	/** 清除输入内容按钮 */
	View clearSrcBtn;
	/** 麦克风按钮 */
	private View micSrcBtn;
	/** 摄像头按钮 */
	private View photoSrcBtn;
	/** 源文语言显示的父容器 */
	View langLayout;
	/** 源文语言 */
	private TextView fromText;
	/** 目标文语言 */
	private TextView toText;
	/** 语言切换的时候切换为向上的箭头 */
	ImageView fromArrow, toArrow;
	/** 交换源文、译文按钮 */
	private View exchangeBtn;
	/** 翻译、取消按钮父容器 */
	View commitLayout;
	/** 取消翻译按钮 */
	private View cancelBtn;
	/** 翻译按钮 */
	View commitBtn;
	/** 目标文输入框布局 */
	View resultLayout;
	/** 目标文输入框 */
	EditText dstInput;
	/** 输入框下面的in、声音、清除按钮的父容器 */
	View dstOperationLayout;
	/** 目标文下面的声音播放按钮 */
	View soundDstBtn;
	/** 麦克风按钮 */
	private View micDstBtn;
	/** 摄像头按钮 */
	private View photoDstBtn;
	/** 目标文清除按钮 */
	View clearDstBtn;

	/** 语音合成播放器 */
	private TranslatePlayer speechPlayer;
	/** 上次翻译结果 */
	TransResult lastResult;
	/** 语言列表控制 */
	private LangManager langManager;
	/** 语种选择栏 */
	private LangPopupWindow langPopup;
	/** 语音输入窗口 */
	private LanguagePicker langPicker;

	/**
	 * resetToHome must run before loadArguments: it clears both boxes and applies the default
	 * "zh"/"en" pair, so running it afterwards would wipe the loaded query and its translation.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment_travel_trans);

		// 语音合成初始化
		speechPlayer = new TranslatePlayer(getActivity());
		// 语言列表词典初始化
		langManager = LangManager.getInstance(getActivity());

		// The back button is looked up in the host activity's layout, not this fragment's view;
		// enterEditMode hides it and exitEditMode shows it again.
		backBtn = getActivity().findViewById(R.id.back_btn);
		resizeLayout = (ResizeLayout) findViewById(R.id.resize_layout);
		srcInputLayout = findViewById(R.id.trans_content_input_layout);
		srcOperationLayout = findViewById(R.id.opration_src_layout);
		srcInput = (EditText) findViewById(R.id.trans_content_input);
		micSrcBtn = findViewById(R.id.mic_src_btn);
		photoSrcBtn = findViewById(R.id.photo_src_btn);
		soundSrcBtn = findViewById(R.id.sound_src_btn);
		clearSrcBtn = findViewById(R.id.clear_src_btn);

		langLayout = findViewById(R.id.trans_lang_layout);
		fromText = (TextView) findViewById(R.id.trans_from_text);
		toText = (TextView) findViewById(R.id.trans_to_text);
		fromArrow = (ImageView) findViewById(R.id.trans_from_arrow);
		toArrow = (ImageView) findViewById(R.id.trans_to_arrow);
		exchangeBtn = findViewById(R.id.trans_exchange_btn);

		commitLayout = findViewById(R.id.trans_commit_layout);
		cancelBtn = findViewById(R.id.trans_cancel_btn);
		commitBtn = findViewById(R.id.trans_commit_btn);

		resultLayout = findViewById(R.id.trans_result_layout);
		dstInput = (EditText) findViewById(R.id.trans_result_input);

		dstOperationLayout = findViewById(R.id.opration_dst_layout);
		soundDstBtn = findViewById(R.id.sound_dst_btn);
		// The lower sound button starts disabled, and resetToHome disables both sound buttons
		// again.
		soundDstBtn.setEnabled(false);
		micDstBtn = findViewById(R.id.mic_dst_btn);
		photoDstBtn = findViewById(R.id.photo_dst_btn);
		clearDstBtn = findViewById(R.id.clear_dst_btn);

		// Touch listeners on the two boxes record which box the user is about to type in, so later
		// translate, commit and cancel actions know the active side.
		srcInput.setOnTouchListener(this);
		micSrcBtn.setOnClickListener(this);
		clearSrcBtn.setOnClickListener(this);
		photoSrcBtn.setOnClickListener(this);
		soundSrcBtn.setOnClickListener(this);
		exchangeBtn.setOnClickListener(this);
		fromText.setOnClickListener(this);
		toText.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		commitBtn.setOnClickListener(this);

		dstInput.setOnTouchListener(this);
		soundDstBtn.setOnClickListener(this);
		micDstBtn.setOnClickListener(this);
		photoDstBtn.setOnClickListener(this);
		photoDstBtn.setOnClickListener(this);
		clearDstBtn.setOnClickListener(this);

		resizeLayout.setOnResizeListener(this);
		srcInput.addTextChangedListener(new SrcTextWatcher(this));
		dstInput.addTextChangedListener(new DstTextWatcher(this));
		// Leaves the home layout in place and both boxes empty with inputMode 0.
		resetToHome();

		loadArguments(getArguments());
	}

	/**
	 * Does nothing when the bundle is null or "query" is empty; otherwise the query always goes
	 * into the upper box and is translated from "from" to "to".
	 */
	public final void loadArguments(Bundle arguments) {
		if (arguments != null) {
			String query = arguments.getString("query");
			if (!TextUtils.isEmpty(query)) {
				String from = arguments.getString("from");
				String to = arguments.getString("to");
				// The query goes into the upper box, so translateInput reads the upper box.
				inputSource = 0;
				srcInput.setText(query);
				fromLang = from;
				toLang = to;
				fromText.setText(TranslateHelper.getLongLangName(getActivity(), from));
				toText.setText(TranslateHelper.getLongLangName(getActivity(), to));
				// updateLanguages assigns the same values to fromLang and toLang again. It also
				// updates the mic and photo buttons, flags, arrows and hints for the new pair.
				updateLanguages(from, to);
				translateInput();
			}
		}
	}

	/**
	 * Any returned extras are handled like launch arguments, whatever the request or result code,
	 * so an intent carrying a "query" starts a new translation.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			loadArguments(data.getExtras());
		}
	}

	/** 如果可编辑文本不为空，翻译输入 **/
	final void translateInput() {
		// Without a network connection only a toast is shown and nothing is sent.
		if (!NetworkUtil.isConnected(getActivity())) {
			Toast.makeText(getActivity(), R.string.network_unavailable_check,
					Toast.LENGTH_SHORT).show();
			return;
		}
		// The active box picks the direction. With fromLang "zh", toLang "en" and inputSource 1,
		// typing "hello" in the lower box sends ("hello", "en", "zh"). Whitespace-only text sends
		// nothing and leaves the keyboard open.
		if (inputSource == 0) {
			if (!srcInput.getText().toString().trim().equals("")) {
				KeyboardUtil.hide(srcInput);
				requestTranslate(srcInput.getText().toString().trim(), fromLang,
						toLang);
			}
		} else {
			if (!dstInput.getText().toString().trim().equals("")) {
				KeyboardUtil.hide(dstInput);
				requestTranslate(dstInput.getText().toString().trim(), toLang,
						fromLang);
			}
		}
	}

	/**
	 * The fourth argument is passed as null, and the callback object gets both this fragment and
	 * the query that was sent.
	 */
	private void requestTranslate(String query, String from, String to) {
		TranslateHelper.translateOnline(getActivity(), query, from, to, null,
				new TranslateCallback(this, query));
	}

	/** 处理翻译结果：成功时显示译文并保存历史，否则提示不支持的语言对 **/
	void onTranslateResult(TransResult result, String query) {
		// lastResult is kept even when the request fails; speakText checks its error code, so a
		// failed result blocks speech until a later success.
		lastResult = result;
		// Success needs a non-null result, error 0 and a source language, as reported by the
		// result, that TranslateHelper supports. Any other case shows the unsupported message for
		// the original query.
		if (result != null && result.getError() == 0
				&& TranslateHelper.isSupportedFromLanguage(result.getFrom())) {
			// Result mode: the clear buttons give way to the sound buttons, cursors are hidden,
			// and the language bar and both operation bars come back.
			inputMode = 2;
			clearSrcBtn.setVisibility(View.GONE);
			clearDstBtn.setVisibility(View.GONE);
			soundSrcBtn.setVisibility(View.VISIBLE);
			soundDstBtn.setVisibility(View.VISIBLE);
			srcInput.setCursorVisible(false);
			dstInput.setCursorVisible(false);
			srcInputLayout.setBackgroundResource(R.drawable.travel_trans_input_up_bg);
			resultLayout
					.setBackgroundResource(R.drawable.travel_trans_input_down_bg_normal);
			langLayout.setVisibility(View.VISIBLE);
			commitLayout.setVisibility(View.GONE);
			srcOperationLayout.setVisibility(View.VISIBLE);
			dstOperationLayout.setVisibility(View.VISIBLE);
			// 保存翻译历史
			FragmentActivity activity = getActivity();
			// History uses the result's own query and getOldFrom/getOldTo values rather than the
			// fragment's language fields.
			TravelTranslate translate = new TravelTranslate();
			translate.setQueryKey(lastResult.getQuery());
			translate.setLangFrom(lastResult.getOldFrom());
			translate.setLangTo(lastResult.getOldTo());
			translate.setSimpleMean(lastResult.getFanyi());
			HistoryDaoExtend.saveHistory(activity, translate);
			// The translation is written into the box opposite the input. Gravity goes back to
			// LEFT because showUnsupported centers whichever box shows its message.
			if (inputSource == 0) {
				srcInput.setGravity(Gravity.LEFT);
				dstInput.setGravity(Gravity.LEFT);
				dstInput.setText(result.getFanyi());
			} else {
				srcInput.setGravity(Gravity.LEFT);
				dstInput.setGravity(Gravity.LEFT);
				srcInput.setText(result.getFanyi());
			}
		} else {
			showUnsupported(query);
		}
	}

	@Override
	public final boolean onBackPressed() {
		// An open language popup takes the first back press.
		if (langPopup != null && langPopup.isShowing()) {
			langPopup.dismiss();
			return true;
		}
		// If either box has text, one press clears both and consumes the event; only when both are
		// already empty does back go to the base fragment.
		if (TextUtils.isEmpty(srcInput.getText())
				&& TextUtils.isEmpty(dstInput.getText())) {
			return super.onBackPressed();
		} else {
			srcInput.setText("");
			dstInput.setText("");
			return true;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mic_src_btn:
			StatService.onEvent(getActivity(), "Travelvoiceclick",
					"[旅游翻译]旅游翻译点击语音按钮的次数(上)");
			showLanguagePicker(0);
			break;
		case R.id.photo_src_btn:
			StatService.onEvent(getActivity(), "Travelcameraclick",
					"[旅游翻译]旅游翻译点击摄像头按钮的次数(上)");
			openPhotoTranslate(0);
			break;
		// A null lower background happens only after showUnsupported ran with inputSource 0,
		// because setBackgroundResource(0) removes it. In that case the layout it changed is
		// restored.
		case R.id.clear_src_btn:
			srcInput.setText("");
			dstInput.setText("");
			if (resultLayout.getBackground() == null) {
				resetInputLayout();
			}
			break;
		case R.id.sound_src_btn:
			StatService.onEvent(getActivity(), "Travelttsclick",
					"[旅游翻译]旅游翻译点击发音按钮的次数(上)");
			speakText(0);
			break;
		case R.id.trans_from_text:
			showLangPopup(v, 0);
			break;
		// The languages are swapped first, so each moved text ends up under the language it was
		// written in.
		case R.id.trans_exchange_btn:
			StatService.onEvent(getActivity(), "tourismtransexchange",
					"[旅游翻译]旅游翻译中英切换点击翻译按钮的次数");
			// 切换语言
			updateLanguages(toLang, fromLang);
			// 切换输入
			String srcStr = srcInput.getText().toString().trim();
			String dstStr = dstInput.getText().toString().trim();
			// Both boxes filled: the texts swap and no request is sent. One box filled: the text
			// moves to the other box, which becomes the input. For example, from "zh" to "en" with
			// "你好" only in the upper box becomes from "en" to "zh" with "你好" in the lower box,
			// inputSource 1, and the request ("你好", "zh", "en").
			if (!TextUtils.isEmpty(srcStr) || !TextUtils.isEmpty(dstStr)) {
				if (!TextUtils.isEmpty(srcStr) && !TextUtils.isEmpty(dstStr)) {
					srcInput.setText(dstStr);
					dstInput.setText(srcStr);
				} else if (!TextUtils.isEmpty(srcStr)) {
					dstInput.setText(srcStr);
					srcInput.setText("");
					inputSource = 1;
					translateInput();
				} else if (!TextUtils.isEmpty(dstStr)) {
					dstInput.setText("");
					srcInput.setText(dstStr);
					inputSource = 0;
					translateInput();
				}
			}
			LogUtil.d("exchange--from:" + fromLang + ";to:" + toLang);
			break;
		case R.id.trans_to_text:
			showLangPopup(v, 1);
			break;
		case R.id.mic_dst_btn:
			StatService.onEvent(getActivity(), "Travelvoiceclick",
					"[旅游翻译]旅游翻译点击语音按钮的次数(下)");
			showLanguagePicker(1);
			break;
		case R.id.photo_dst_btn:
			LogUtil.d("dst photo click");
			StatService.onEvent(getActivity(), "Travelcameraclick",
					"[旅游翻译]旅游翻译点击摄像头按钮的次数(下)");
			openPhotoTranslate(1);
			break;
		case R.id.sound_dst_btn:
			speakText(1);
			StatService.onEvent(getActivity(), "Travelttsclick",
					"[旅游翻译]旅游翻译点击发音按钮的次数(下)");
			break;
		// Mirrors the upper clear button; a null upper background means showUnsupported last ran
		// with inputSource 1.
		case R.id.clear_dst_btn:
			LogUtil.d("dst clear click");
			dstInput.setText("");
			srcInput.setText("");
			if (srcInputLayout.getBackground() == null) {
				resetInputLayout();
			}
			break;
		case R.id.trans_cancel_btn:
			// A first tap while typing only hides the active box's keyboard. A tap with the
			// keyboard already hidden returns to home, which also empties both boxes.
			if (resizeLayout.isKeyboardVisable()) {
				// 取消翻译
				if (inputSource == 0) {
					KeyboardUtil.hide(srcInput);
				} else {
					KeyboardUtil.hide(dstInput);
				}
			} else {
				// 键盘已经收起的状态下
				resetToHome();
			}
			break;
		case R.id.trans_commit_btn:

			// Two events are sent. This one always names the pair as fromLang-toLang; the next one
			// names the direction actually requested, which is reversed when inputSource is 1.
			StatService.onEvent(
					getActivity(),
					"Traveltransclick",
					"[Android4.1旅游翻译]旅游翻译中点击翻译按钮的次数（"
							+ fromLang + "-" + toLang + ")");

			String query;// 翻译内容
			if (inputSource == 0) {
				query = srcInput.getText().toString().trim();
				StatService.onEvent(getActivity(), "Traveltransclick",
						"[旅游翻译]旅游翻译中点击翻译按钮的次数(" + fromLang + "_"
								+ toLang + ")");
			} else {
				query = dstInput.getText().toString().trim();
				StatService.onEvent(getActivity(), "Traveltransclick",
						"[旅游翻译]旅游翻译中点击翻译按钮的次数(" + toLang + "_"
								+ fromLang + ")");

			}
			// translateInput re-checks the network and reads the text again, so this check only
			// skips empty input early.
			if (!TextUtils.isEmpty(query)) {
				translateInput();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.trans_content_input:
			// Only ACTION_DOWN updates inputSource. Returning false lets the box still handle the
			// touch for focus, cursor and keyboard.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				StatService.onEvent(getActivity(), "Travelinput",
						"[旅游翻译] 旅游翻译点击上框输入的次数");
				inputSource = 0;
			}
			break;
		case R.id.trans_result_input:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				StatService.onEvent(getActivity(), "Traveldowninput",
						"[旅游翻译] 旅游翻译点击下框输入的次数");
				inputSource = 1;
			}
			break;
		default:
			break;
		}
		return false;
	}

	/** 打开语音输入 **/
	private void showLanguagePicker(int position) {
		// One picker is created lazily and reused. Each call sets its language to the chosen side,
		// points inputSource at that side and installs a new listener.
		if (langPicker == null) {
			langPicker = new LanguagePicker(getActivity());
		}
		if (position == 0) {
			langPicker.setLanguage(fromLang);
		} else {
			langPicker.setLanguage(toLang);
		}
		inputSource = position;
		// 回调处理
		langPicker.setListener(new LanguageSelectListener(this));
		langPicker.show();
	}

	/** 播放源文或译文的发音 **/
	private void speakText(int position) {
		// Speech needs a connection and a last result with error 0. It reads the box's current
		// untrimmed text in that box's language, even if the text changed after that result.
		if (!NetworkUtil.isConnected(getActivity())) {
			Toast.makeText(getActivity(), R.string.network_unavailable_check,
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (lastResult != null && lastResult.getError() == 0) {
			if (position == 0) {
				speechPlayer.speak(srcInput.getText().toString(), fromLang);
			} else {
				speechPlayer.speak(dstInput.getText().toString(), toLang);
			}
		}
	}

	/** 打开图片翻译界面 **/
	private void openPhotoTranslate(int position) {
		// The OCR source and target are stored in preferences before the picture screen opens. For
		// the lower button they are reversed, so the lower box's language becomes the OCR source.
		if (position == 0) {
			AppPreferences.getInstance(getActivity()).setOcrSmearFrom(fromLang);
			AppPreferences.getInstance(getActivity()).setOcrSmearTo(toLang);
			PictureModeFragment.launch(getActivity());
		} else {
			AppPreferences.getInstance(getActivity()).setOcrSmearFrom(toLang);
			AppPreferences.getInstance(getActivity()).setOcrSmearTo(fromLang);
			PictureModeFragment.launch(getActivity());
		}
	}

	/** 弹出语种选择栏 **/
	private void showLangPopup(View v, int position) {
		// The popup is created lazily with this fragment. The tapped side's arrow turns upward and
		// the popup is preselected with that side's current language.
		if (langPopup == null) {
			langPopup = new LangPopupWindow(this, getActivity());
		}
		if (position == 0) {
			fromArrow.setImageResource(R.drawable.travel_trans_arrow_up);
			langPopup.select(position, fromLang);
		} else {
			toArrow.setImageResource(R.drawable.travel_trans_arrow_up);
			langPopup.select(position, toLang);
		}
		langPopup.show(v);
	}

	/**
	 * Undoes the layout changes from showUnsupported: centered gravity, the hidden operation bar,
	 * the removed background and the hidden language bar.
	 */
	private void resetInputLayout() {
		// 恢复输入框
		srcInput.setGravity(Gravity.LEFT);
		dstInput.setGravity(Gravity.LEFT);
		srcOperationLayout.setVisibility(View.VISIBLE);
		dstOperationLayout.setVisibility(View.VISIBLE);
		srcInputLayout.setBackgroundResource(R.drawable.travel_trans_input_up_bg);
		resultLayout
				.setBackgroundResource(R.drawable.travel_trans_input_down_bg_normal);
		langLayout.setVisibility(View.VISIBLE);
	}

	private void resetToHome() {
		// Home state: inputMode 0, both boxes empty with no cursor, the commit bar hidden, and the
		// current pair re-applied before both sound buttons are disabled.
		inputMode = 0;
		srcInput.setText("");
		srcInput.setCursorVisible(false);
		srcInputLayout.setVisibility(View.VISIBLE);
		srcInputLayout.setBackgroundResource(R.drawable.travel_trans_input_up_bg);
		langLayout.setVisibility(View.VISIBLE);
		commitLayout.setVisibility(View.GONE);
		toText.setBackgroundResource(R.drawable.travel_trans_to_bg);
		resultLayout.setVisibility(View.VISIBLE);
		resultLayout
				.setBackgroundResource(R.drawable.travel_trans_input_down_bg_normal);
		dstInput.setText("");
		dstInput.setCursorVisible(false);
		srcOperationLayout.setVisibility(View.VISIBLE);
		dstOperationLayout.setVisibility(View.VISIBLE);
		updateLanguages(fromLang, toLang);
		soundSrcBtn.setEnabled(false);
		soundDstBtn.setEnabled(false);
	}

	/** 更新需要显示的页面语言元素 **/
	void updateLanguages(String fromLang, String toLang) {

		// The parameters shadow the fields, so everything here uses the new pair. The fields are
		// only assigned at the end of the method.
		if (TranslateHelper.getVoiceLanguages(getActivity()).contains(fromLang)) {
			micSrcBtn.setEnabled(true);
		} else {
			micSrcBtn.setEnabled(false);
		}
		if (TranslateHelper.getVoiceLanguages(getActivity()).contains(toLang)) {
			micDstBtn.setEnabled(true);
		} else {
			micDstBtn.setEnabled(false);
		}

		// A "zh" side gets no arrow and a disabled label, so only the other side can be changed
		// through the popup. With from "zh" and to "en", fromText is disabled and toText is
		// enabled.
		if ("zh".equals(fromLang)) {
			fromArrow.setVisibility(View.GONE);
			toArrow.setVisibility(View.VISIBLE);
			fromText.setEnabled(false);
			toText.setEnabled(true);
		} else {
			fromArrow.setVisibility(View.VISIBLE);
			toArrow.setVisibility(View.GONE);
			fromText.setEnabled(true);
			toText.setEnabled(false);
		}
		// Hints exist only for "zh", "en", "jp" and "kor"; any other code leaves the hint id at 0.
		int srchint = 0;
		if ("zh".equals(fromLang)) {
			srchint = R.string.travel_trans_input_zh;
		} else if ("en".equals(fromLang)) {
			srchint = R.string.travel_trans_input_en;
		} else if ("jp".equals(fromLang)) {
			srchint = R.string.travel_trans_input_jp;
		} else if ("kor".equals(fromLang)) {
			srchint = R.string.travel_trans_input_kor;
		}
		int dsthint = 0;
		if ("zh".equals(toLang)) {
			dsthint = R.string.travel_trans_input_zh;
		} else if ("en".equals(toLang)) {
			dsthint = R.string.travel_trans_input_en;
		} else if ("jp".equals(toLang)) {
			dsthint = R.string.travel_trans_input_jp;
		} else if ("kor".equals(toLang)) {
			dsthint = R.string.travel_trans_input_kor;
		}
		// The photo buttons are enabled only for languages that TranslateHelper accepts for
		// picture translation.
		if (TranslateHelper.isPictureTransLanguage(getActivity(), fromLang)) {
			photoSrcBtn.setEnabled(true);
		} else {
			photoSrcBtn.setEnabled(false);
		}
		if (TranslateHelper.isPictureTransLanguage(getActivity(), toLang)) {
			photoDstBtn.setEnabled(true);
		} else {
			photoDstBtn.setEnabled(false);
		}
		fromText.setText(TranslateHelper.getLongLangName(getActivity(), fromLang));
		fromText.setCompoundDrawablesWithIntrinsicBounds(
				TranslateHelper.getFlagResId(getActivity(), fromLang), 0, 0, 0);
		toText.setText(TranslateHelper.getLongLangName(getActivity(), toLang));
		toText.setCompoundDrawablesWithIntrinsicBounds(
				TranslateHelper.getFlagResId(getActivity(), toLang), 0, 0, 0);
		srcInput.setHint(srchint);
		dstInput.setHint(dsthint);
		// 保存语言选项
		this.fromLang = fromLang;
		this.toLang = toLang;
	}

	/** 提示不支持的语言对 **/
	void showUnsupported(String key) {
		// The message goes into the box opposite the input. That box's operation bar is hidden,
		// the input box is highlighted, and the background of the message box's layout is removed;
		// the clear handlers use that missing background to detect this state.
		if (inputSource == 0) {
			srcInputLayout
					.setBackgroundResource(R.drawable.travel_trans_input_up_select);
			langLayout.setVisibility(View.GONE);
			commitLayout.setVisibility(View.GONE);
			resultLayout.setBackgroundResource(0);
			String supportstr = getString(R.string.travel_translate_unsupport_home);
			String msg = getString(R.string.travel_translate_unsupport,
					supportstr);
			SpannableString msgSpan = new SpannableString(msg);
			UnsupportedSpan span = new UnsupportedSpan(getActivity(), key,
					fromLang, toLang);
			// The span covers the first place where the "home" string appears in the formatted
			// message. It gets the query and the current pair, and LinkMovementMethod makes it
			// respond to taps.
			msgSpan.setSpan(span, msg.indexOf(supportstr), msg.indexOf(supportstr)
					+ supportstr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			dstInput.setGravity(Gravity.CENTER_HORIZONTAL);
			dstInput.setText(msgSpan);
			dstInput.setMovementMethod(LinkMovementMethod.getInstance());
			dstOperationLayout.setVisibility(View.GONE);
		} else {
			resultLayout
					.setBackgroundResource(R.drawable.travel_trans_input_up_select);
			langLayout.setVisibility(View.GONE);
			commitLayout.setVisibility(View.GONE);
			srcInputLayout.setBackgroundResource(0);
			String supportstr = getString(R.string.travel_translate_unsupport_home);
			String msg = getString(R.string.travel_translate_unsupport,
					supportstr);
			SpannableString msgSpan = new SpannableString(msg);
			UnsupportedSpan span = new UnsupportedSpan(getActivity(), key,
					fromLang, toLang);
			msgSpan.setSpan(span, msg.indexOf(supportstr), msg.indexOf(supportstr)
					+ supportstr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			srcInput.setGravity(Gravity.CENTER_HORIZONTAL);
			srcInput.setText(msgSpan);
			srcInput.setMovementMethod(LinkMovementMethod.getInstance());
			srcOperationLayout.setVisibility(View.GONE);
		}
	}

	/** 启动编辑状态界面, inputSavedState: 需要准备的输入方, 0:源文, 1:译文 **/
	@Override
	public final void enterEditMode() {

		// The active side is saved here and written back at the end, so inputSource still names
		// the same box after the layout changes.
		int inputSavedState = inputSource;

		// Edit mode shows only the active box, its operation bar and the commit bar; the other box
		// and the language bar are hidden.
		inputMode = 1;
		backBtn.setVisibility(View.GONE);
		if (inputSource == 0) {
			srcInput.setCursorVisible(true);
			srcInput.setVisibility(View.VISIBLE);
			srcInputLayout
					.setBackgroundResource(R.drawable.travel_trans_input_up_select);
			langLayout.setVisibility(View.GONE);
			commitLayout.setVisibility(View.VISIBLE);
			resultLayout.setVisibility(View.GONE);
			KeyboardUtil.show(srcInput);// 打开源文输入框
			srcOperationLayout.setVisibility(View.VISIBLE);
			// A box with text shows the clear button; an empty box shows the sound button in its
			// place.
			if (!TextUtils.isEmpty(srcInput.getText())) {
				// 如果源文输入框内容不为空，显示清除按钮
				clearSrcBtn.setVisibility(View.VISIBLE);
				this.soundSrcBtn.setVisibility(View.GONE);
			} else {
				clearSrcBtn.setVisibility(View.GONE);
				this.soundSrcBtn.setVisibility(View.VISIBLE);
			}
		} else {
			// For the lower box, its layout takes the highlighted upper-style background and the
			// upper box is hidden completely.
			dstInput.setCursorVisible(true);
			resultLayout.setVisibility(View.VISIBLE);
			resultLayout
					.setBackgroundResource(R.drawable.travel_trans_input_up_select);
			langLayout.setVisibility(View.GONE);
			commitLayout.setVisibility(View.VISIBLE);
			srcInputLayout.setVisibility(View.GONE);
			KeyboardUtil.show(dstInput);// 打开译文输入框
			dstOperationLayout.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(dstInput.getText())) {
				// 如果译文输入内容不为空，显示清除按钮
				clearDstBtn.setVisibility(View.VISIBLE);
				soundDstBtn.setVisibility(View.GONE);
			} else {
				clearDstBtn.setVisibility(View.GONE);
				soundDstBtn.setVisibility(View.VISIBLE);
			}
		}
		inputSource = inputSavedState;
	}

	@Override
	public final void exitEditMode() {
		// Both boxes, the language bar and the back button return, and the commit bar is hidden;
		// inputMode is not changed here.
		backBtn.setVisibility(View.VISIBLE);
		srcInputLayout.setVisibility(View.VISIBLE);
		resultLayout.setVisibility(View.VISIBLE);
		langLayout.setVisibility(View.VISIBLE);
		commitLayout.setVisibility(View.GONE);
		srcInputLayout.setBackgroundResource(R.drawable.travel_trans_input_up_bg);
		resultLayout
				.setBackgroundResource(R.drawable.travel_trans_input_down_bg_normal);
		srcInput.setCursorVisible(false);
		dstInput.setCursorVisible(false);
		// If the active box is empty or whitespace-only, both boxes are cleared, which also drops
		// any text in the other box.
		if (inputSource == 0 && TextUtils.isEmpty(srcInput.getText().toString().trim())) {
			srcInput.setText("");
			dstInput.setText("");
		} else if (inputSource == 1 && TextUtils.isEmpty(dstInput.getText().toString().trim())) {
			srcInput.setText("");
			dstInput.setText("");
		}
	}
}
