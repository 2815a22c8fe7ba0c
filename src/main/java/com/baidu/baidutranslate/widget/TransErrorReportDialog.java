/*
 * Bottom full-width dialog for reporting a bad translation: the user picks error-type tags, may
 * edit the translated text, and submits. setData must run first; it shows the original result in
 * grey and preselects the quality tag, matching the initial selectedTagCount of 1. On submit, the
 * selected tags become a comma-separated code string sent through TranslateApi.countActivity. The
 * dialog dismisses at once, and the callback records analytics and shows a toast only when the
 * response's error field is 0.
 */
package com.baidu.baidutranslate.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.widget.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 翻译报错反馈对话框
 */

public final class TransErrorReportDialog extends FullWidthDialog implements View.OnClickListener {
	/**
	 * Code string of the last submit, read again by the asynchronous callback for analytics.
	 */
	String typeStr = "";
	Context context;
	private TextView qualityTag;
	private TextView wordTag;
	private TextView grammarTag;
	private TextView otherTag;
	private View submitButton;
	private View cancelButton;
	private EditText inputEdit;
	private View bottomContainer;
	private String newResult;
	private String originalResult;
	private String query;
	private String langFrom;
	private String langTo;
	/**
	 * Starts at 1 because setData preselects the quality tag; each tag click adds or subtracts
	 * one.
	 */
	private int selectedTagCount = 1;
	/**
	 * One slot per selected tag, with unfilled slots left at -1.
	 */
	private int[] typeCodes;

	public TransErrorReportDialog(Context context) {
		super(context, R.style.dialog_soft_input_without_auto_visible);
		this.context = context;
		View contentView = LayoutInflater.from(this.context).inflate(R.layout.widget_trans_error_report_dialog, null);

		qualityTag = (TextView) contentView.findViewById(R.id.tv_trans_err_report_bad_quality);
		wordTag = (TextView) contentView.findViewById(R.id.tv_trans_err_report_bad_word);
		grammarTag = (TextView) contentView.findViewById(R.id.tv_trans_err_report_bad_grammer);
		otherTag = (TextView) contentView.findViewById(R.id.tv_trans_err_report_other);
		submitButton = contentView.findViewById(R.id.tv_submit);
		cancelButton = contentView.findViewById(R.id.tv_cancel);
		inputEdit = (EditText) contentView.findViewById(R.id.et_input);
		bottomContainer = contentView.findViewById(R.id.linear_bottom_container);

		qualityTag.setOnClickListener(this);
		wordTag.setOnClickListener(this);
		grammarTag.setOnClickListener(this);
		otherTag.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		bottomContainer.setOnClickListener(this);
		inputEdit.setCursorVisible(false);

		inputEdit.setOnTouchListener(this::onInputTouch);

		setContentView(contentView);
	}

	public final void setData(String query, String originalResult, String langFrom, String langTo) {
		this.originalResult = originalResult;
		this.query = query;
		this.langFrom = langFrom;
		this.langTo = langTo;
		if (!TextUtils.isEmpty(this.originalResult)) {
			inputEdit.setText(this.originalResult);
			inputEdit.setTextColor(context.getResources().getColor(R.color.gray_cc));
		}
		qualityTag.setSelected(true);
		// The Boolean tag mirrors the selected state and is what onClick reads to toggle it.
		qualityTag.setTag(true);
	}

	/**
	 * The first touch turns the text black and shows the cursor; returning false lets the EditText
	 * handle the touch normally.
	 */
	private boolean onInputTouch(View v, MotionEvent motionEvent) {
		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            inputEdit.setTextColor(context.getResources().getColor(R.color.black));
            inputEdit.setCursorVisible(true);
        }
		return false;
	}

	@Override
	public final void onClick(View v) {
		if (v.getId() == R.id.tv_submit) {	//submit the data
			boolean isTagSelected = qualityTag.isSelected() || wordTag.isSelected() || grammarTag.isSelected() || otherTag.isSelected();
			if (isTagSelected) {
				if (NetworkUtil.isNetworkAvailable(context)) {
					newResult = inputEdit.getText().toString().trim();
					// An edit that is empty or unchanged after trimming is sent as an empty
					// string.
					String result = isResultModified() ? newResult : "";
					Logger.logInfo("mSelectedTagCount->" + selectedTagCount);
					if (selectedTagCount > 0) {
						typeCodes = new int[selectedTagCount];
						for (int i = 0; i < selectedTagCount; i++) {
							typeCodes[i] = -1;
						}

						try {
							int index = 0;
							// Codes follow a fixed order, not click order: other 0, quality 1,
							// word 2, grammar 3. For example, quality plus grammar gives [1, 3].
							if (otherTag.isSelected()) {
								typeCodes[index] = 0;
								index++;
							}
							if (qualityTag.isSelected()) {
								typeCodes[index] = 1;
								index++;
							}
							if (wordTag.isSelected()) {
								typeCodes[index] = 2;
								index++;
							}
							if (grammarTag.isSelected()) {
								typeCodes[index] = 3;
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					typeStr = "";
					// Each non-negative code is appended with a comma, and the trailing comma is
					// cut below, so [1, 3] becomes "1,3".
					for (int i = 0; i < selectedTagCount; i++) {
						if (typeCodes[i] >= 0) {
							typeStr = typeStr + typeCodes[i] + ",";
						}
					}

					// When no code was collected, nothing is sent and the dialog just closes.
					if (TextUtils.isEmpty(typeStr)) {
						dismiss();
						return;
					}
					typeStr = typeStr.substring(0, typeStr.length() - 1);
					Logger.logInfo("mTypeStr->" + typeStr + ",mLangFrom->" + langFrom
							+ ",mLangTo->" + langTo + ",mOriginResult->" + originalResult + ",newResult->" + result);
					TranslateApi.countActivity(context, typeStr, langFrom, langTo, query,
							originalResult, result, new SimpleCallback() {
						@Override
						protected void onSuccess(Object o) {
							String response = (String) o;
							super.onSuccess(response);
							Logger.logInfo("response->" + response);
							// parseErrorCode returns -1 for non-JSON text or a missing error
							// field, so only an explicit 0 counts as success.
							int state = parseErrorCode(response);
							if (state == 0) {
								StatService.onEvent(context, "trans_error_suc", "[报错]成功提交报错的次数");
								if (!TextUtils.isEmpty(typeStr)) {
									// Single-digit contains checks work because each code is one
									// of 0 to 3.
									if (typeStr.contains("0")) {
										StatService.onEvent(context, "trans_error_type", "[报错]成功提交各报错类型的次数 其他");
									}
									if (typeStr.contains("1")) {
										StatService.onEvent(context, "trans_error_type", "[报错]成功提交各报错类型的次数 质量不佳");
									}
									if (typeStr.contains("2")) {
										StatService.onEvent(context, "trans_error_type", "[报错]成功提交各报错类型的次数 用词不当");
									}
									if (typeStr.contains("3")) {
										StatService.onEvent(context, "trans_error_type", "[报错]成功提交各报错类型的次数 语法有误");
									}
									if (isResultModified()) {
										StatService.onEvent(context, "trans_error_edit", "[报错]修改报错的翻译内容并成功提交的次数");
									}
								}

								ToastUtils.show(R.string.trans_error_report_submit_success);
							}
						}

						@Override
						protected void onFailure(Throwable e) {
							super.onFailure(e);
						}
					});
					// The dialog closes right after the request is sent, without waiting for the
					// response.
					dismiss();
				} else {
					ToastUtils.show(R.string.trans_error_report_bad_network);
				}
			} else {
				ToastUtils.show(R.string.trans_error_report_bad_selected_status);
			}
		} else if (v.getId() == R.id.mask || v.getId() == R.id.tv_cancel) {	//close the dialog
			dismiss();
		} else if (v.getId() != R.id.linear_bottom_container) {	//select a tag or not
			Object o = v.getTag();
			if (o instanceof Boolean && (Boolean) o) {
				v.setTag(false);
				v.setSelected(false);
				selectedTagCount--;
			} else {
				v.setTag(true);
				v.setSelected(true);
				selectedTagCount++;
			}
		}
	}

	@Override
	public final void dismiss() {
		super.dismiss();
	}

	/**
	 * Returns the integer error field of a JSON response, or -1 when the field is absent or not
	 * numeric, or when the text is not JSON.
	 */
	static int parseErrorCode(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);

			return jsonObject.optInt("error", -1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * True only when the trimmed edit is non-empty and differs from the trimmed original result.
	 */
	final boolean isResultModified() {
		return !TextUtils.isEmpty(newResult) && !newResult.equals(originalResult == null ? null : originalResult.trim());
	}

}
