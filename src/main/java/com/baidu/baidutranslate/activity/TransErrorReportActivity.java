/*
 * Shows a dialog-like screen where the user reports a wrong translation by toggling one or more
 * error categories and optionally editing the translated text, then sends the report through
 * TranslateApi.countActivity. The launch method packs the query, result and language pair into
 * Intent extras, which onCreate reads back and uses to prefill the edit field. A shared counter,
 * selectedTagCount, is kept in step with the Boolean tags on the category views; on submit it
 * sizes the array of category codes that become the comma-joined type string. A successful server
 * reply (error code 0) records analytics events and shows a toast, while the screen closes as soon
 * as the request is sent.
 */
package com.baidu.baidutranslate.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.mobstat.StatService;
import com.baidu.qapm.agent.instrument.Instrumented;
import com.baidu.qapm.agent.instrument.QapmTraceInstrument;
import com.baidu.rp.lib.http.HttpCallback;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.widget.ToastUtil;
import com.baidu.sapi2.base.utils.NetworkUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 翻译结果错误报告
 */
@Instrumented
public class TransErrorReportActivity extends BaseObserveActivity implements View.OnClickListener{
	
	/**
	 * Each category view keeps its state twice, as its selected flag and as a Boolean tag; onClick
	 * uses the tag to decide which way to toggle and the flag to build the report.
	 */
	private TextView badQualityView;
	private TextView badWordView;
	private TextView badGrammarView;
	private TextView otherView;

	private View maskView; // 蒙版
	private View submitView;
	private View cancelView;
	EditText inputEditText;
	
	private View bottomContainer;
	
	private String originResult; // 翻译原结果
	private String editedResult; // 编辑后的译文
	private String query;
	private String langFrom;
	private String langTo;
	/**
	 * Filled on submit with codes 0 (other), 1 (quality), 2 (word), 3 (grammar) in that fixed
	 * order; unfilled slots stay -1.
	 */
	private int[] selectedTypes;
    /**
     * Kept as a field because the success callback reads it after onClick has returned.
     */
    String typeStr = "";
	
	/**
	 * Starts at 1 to match the quality view that onCreate preselects; click toggles add or
	 * subtract one and the value sizes selectedTypes.
	 */
	private int selectedTagCount = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		QapmTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.fragment_trans_error_report);
		
		maskView = findViewById(R.id.mask);
        
        badQualityView = (TextView) findViewById(R.id.tv_trans_err_report_bad_quality);
        badWordView = (TextView) findViewById(R.id.tv_trans_err_report_bad_word);
        badGrammarView = (TextView) findViewById(R.id.tv_trans_err_report_bad_grammer);
        otherView = (TextView) findViewById(R.id.tv_trans_err_report_other);
		submitView = findViewById(R.id.tv_submit);
		cancelView = findViewById(R.id.tv_cancel);
        maskView = findViewById(R.id.mask);
		inputEditText = (EditText) findViewById(R.id.et_input);
		bottomContainer = findViewById(R.id.linear_bottom_container);
		
		badQualityView.setOnClickListener(this);
		badWordView.setOnClickListener(this);
		badGrammarView.setOnClickListener(this);
		otherView.setOnClickListener(this);
		submitView.setOnClickListener(this);
		cancelView.setOnClickListener(this);
		maskView.setOnClickListener(this);
		bottomContainer.setOnClickListener(this);
		
		// 初始隐藏光标，触摸输入框时再显示
		inputEditText.setCursorVisible(false);
        // Returning false lets the EditText still handle the touch itself, so focus and cursor
        // placement work as usual.
        inputEditText.setOnTouchListener(new View.OnTouchListener() {
        	
        	@Override
        	public boolean onTouch(View v, MotionEvent event) {
        		if (event.getAction() == MotionEvent.ACTION_DOWN) {
        			// 将原字体颜色和译文编辑区域字体颜色统一
        			inputEditText.setTextColor(getResources().getColor(R.color.black));
        			// 设置光标可见
                    inputEditText.setCursorVisible(true);
                }
                return false;
        	}
        	
        });
		
		// 获取bundle
		originResult = getIntent().getStringExtra("key_origin_result");
		langFrom = getIntent().getStringExtra("key_lang_from");
		langTo = getIntent().getStringExtra("key_lang_to");
		query = getIntent().getStringExtra("key_query");

		Logger.d("mOriginResult->"+originResult+",mLangFrom->"+langFrom+",mLangTo->"+langTo+",mQuery->"+query);

		// The prefilled text is shown gray until the first touch turns it black; with no result
		// the field starts empty.
		if (!TextUtils.isEmpty(originResult)) {
			inputEditText.setText(originResult);
			inputEditText.setTextColor(getResources().getColor(R.color.gray_cc));			
		}

        // 设置默认选中"质量不佳"
        badQualityView.setSelected(true);
        // The tag must be set together with the selected flag, or the first click on this view
        // would select it again and raise the counter instead of lowering it.
        badQualityView.setTag(Boolean.TRUE);
        QapmTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
	}

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closeActivity();
    }

    @Override
	public void onClick(View v) {
        // Every branch below calls exitViewOnClick before leaving, pairing this trace entry.
        QapmTraceInstrument.enterViewOnClick(this, v);
		// 提交按钮
        if (v.getId() == R.id.tv_submit) {
        	// 判断是否选中了错误类型
        	boolean isSelected = badQualityView.isSelected() || badWordView.isSelected() || badGrammarView.isSelected() || otherView.isSelected();
        	if(isSelected){ // 选中了错误类型
        		// 检查网络连通
        		boolean isNetworkAvaliable = NetworkUtil.isNetworkAvaliable(TransErrorReportActivity.this);
        		if (isNetworkAvaliable) { // 联网
        			// Stays empty unless the text was really changed, so an unedited report sends
        			// no new result.
        			String finalResult = "";
        			editedResult = inputEditText.getText().toString().trim(); //编辑后的译文
        			// 判断用户是否修改过译文
                    if (isResultEdited()) { // 译文被修改过
                        finalResult = editedResult;
                    }

                    // 按固定顺序将选中的类型写入selectedTypes
					Logger.d("mSelectedTagCount->" + selectedTagCount);
					if (selectedTagCount > 0) {
						// Rebuilt on every submit; slots left at -1 are skipped when typeStr is
						// built.
						selectedTypes = new int[selectedTagCount];
						// 初始化为-1，表示该位置未填充
						for (int i = 0; i < selectedTagCount; i++) {
							selectedTypes[i] = -1;
						}

						try {
							// place moves forward once per selected view; with quality and grammar
							// selected and a count of 2 the array becomes [1, 3].
							int place = 0;
							if (otherView.isSelected()) {
								selectedTypes[place] = 0;
								place++;
							}
							if (badQualityView.isSelected()) {
								selectedTypes[place] = 1;
								place++;
							}
							if (badWordView.isSelected()) {
								selectedTypes[place] = 2;
								place++;
							}
							if (badGrammarView.isSelected()) {
								selectedTypes[place] = 3;
								place++;
							}
						}catch (Exception e){
							e.printStackTrace();
						}
					}
                    // Cleared because the field survives from an earlier submit attempt.
                    typeStr = "";
                    for(int i = 0;i<selectedTagCount;i++){
                        if(selectedTypes[i]>=0&&i<selectedTypes.length){
                            typeStr += String.valueOf(selectedTypes[i])+",";
                        }
                    }
					// With no valid code collected the screen closes without sending anything.
					if(TextUtils.isEmpty(typeStr)){
						closeActivity();
                        QapmTraceInstrument.exitViewOnClick();
						return;
					}
                    // Drops the trailing comma, so "1,3," becomes "1,3".
                    typeStr = typeStr.substring(0,typeStr.length()-1);          //去掉最后一个","
                    Logger.d("mTypeStr->"+typeStr+",mLangFrom->"+langFrom+",mLangTo->"+langTo+",mOriginResult->"+originResult+",newResult->"+finalResult);

					// 提交报错
					TranslateApi.countActivity(TransErrorReportActivity.this, typeStr, langFrom, langTo, query, originResult, finalResult, new HttpCallback() {
						@Override
						protected void onSuccess(Object t) {
							String response = (String) t;
							super.onSuccess(response);
							Logger.d("response->"+ response);
							// Only a reply whose "error" field is 0 counts as success; any other
							// code, or unparseable text giving -1, shows no toast.
							int errorCode = parseErrorCode(response);

							if (errorCode == 0) {
								StatService.onEvent(TransErrorReportActivity.this, "trans_error_suc", "[\u62a5\u9519]\u6210\u529f\u63d0\u4ea4\u62a5\u9519\u7684\u6b21\u6570");

								if(!TextUtils.isEmpty(typeStr)){
									// Codes are single digits 0 to 3, so each contains check
									// matches exactly one category and logs one event per
									// submitted category.
									if (typeStr.contains("0")) {
										StatService.onEvent(TransErrorReportActivity.this, "trans_error_type", "[\u62a5\u9519]\u6210\u529f\u63d0\u4ea4\u5404\u62a5\u9519\u7c7b\u578b\u7684\u6b21\u6570 \u5176\u4ed6");
									}
									if (typeStr.contains("1")) {
										StatService.onEvent(TransErrorReportActivity.this, "trans_error_type", "[\u62a5\u9519]\u6210\u529f\u63d0\u4ea4\u5404\u62a5\u9519\u7c7b\u578b\u7684\u6b21\u6570 \u8d28\u91cf\u4e0d\u4f73");
									}
									if (typeStr.contains("2")) {
										StatService.onEvent(TransErrorReportActivity.this, "trans_error_type", "[\u62a5\u9519]\u6210\u529f\u63d0\u4ea4\u5404\u62a5\u9519\u7c7b\u578b\u7684\u6b21\u6570 \u7528\u8bcd\u4e0d\u5f53");
									}
									if (typeStr.contains("3")) {
										StatService.onEvent(TransErrorReportActivity.this, "trans_error_type", "[\u62a5\u9519]\u6210\u529f\u63d0\u4ea4\u5404\u62a5\u9519\u7c7b\u578b\u7684\u6b21\u6570 \u8bed\u6cd5\u6709\u8bef");
									}

									// Uses editedResult as captured at submit time, not the
									// field's current text.
									if (isResultEdited()) {
										StatService.onEvent(TransErrorReportActivity.this, "trans_error_edit", "[\u62a5\u9519]\u4fee\u6539\u62a5\u9519\u7684\u7ffb\u8bd1\u5185\u5bb9\u5e76\u6210\u529f\u63d0\u4ea4\u7684\u6b21\u6570");
									}
								}
								ToastUtil.show(R.string.trans_error_report_submit_success);
							}
						}

						@Override
						protected void onFailure(Throwable throwable) {
							super.onFailure(throwable);
						}
					});
                    closeActivity();
                    QapmTraceInstrument.exitViewOnClick();
			       }else { // 没有联网
					   // Without a network the screen stays open so the user can retry.
					   ToastUtil.show(R.string.trans_error_report_bad_network);
                       QapmTraceInstrument.exitViewOnClick();
				  }
			}else { // 未选中错误类型
				ToastUtil.show(R.string.trans_error_report_bad_selected_status);
                QapmTraceInstrument.exitViewOnClick();
			}	
		}else if (v.getId() == R.id.mask || v.getId() == R.id.tv_cancel) { // 关闭
			closeActivity();
            QapmTraceInstrument.exitViewOnClick();
		}else if (v.getId() == R.id.linear_bottom_container) { // 底部容器(不需要实现点击事件)
            QapmTraceInstrument.exitViewOnClick();
		}else { // tag区域
			Object tagObject = v.getTag();
			// A true Boolean tag means the view is selected now; a null or false tag means it is
			// not, so the click selects it.
			if (tagObject != null && tagObject instanceof Boolean && (boolean) tagObject) { // 该区域已选中，再次点击时则取消选中
				v.setTag(false);
				v.setSelected(false);
				selectedTagCount--;
                QapmTraceInstrument.exitViewOnClick();
			}else { // 还没有选择过，设置为选中
				v.setTag(true);
				v.setSelected(true);
				selectedTagCount++;
                QapmTraceInstrument.exitViewOnClick();
			}
		}
	}

	/**
     * 判断译文是否被修改过
     */
    final boolean isResultEdited() {
        // 当且编辑后译文不为空，切不等于翻译原文时
        if (!TextUtils.isEmpty(editedResult) && !editedResult.equals(originResult == null ? null : originResult.trim())) {
            // Both texts are compared trimmed, so leading or trailing spaces in the original do
            // not count as an edit.
            return true;
        }
        // An empty edit, or text equal to the trimmed original, counts as unedited.
        return false;
    }

    /**
     * 关闭本activity
     */
    private void closeActivity() {
        // Passing 0, 0 right after finish turns off the closing animation, matching the zero
        // transition used in launch.
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Entry point for other screens; the extra keys here must match the ones onCreate reads.
     */
    public static void launch(final Activity activity, String query, String result, String langFrom, String langTo) {
        Intent intent = new Intent(activity, TransErrorReportActivity.class);
        intent.putExtra("key_origin_result", result);
        intent.putExtra("key_query", query);
        intent.putExtra("key_lang_from", langFrom);
        intent.putExtra("key_lang_to", langTo);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

	/**
	 * 解析报错传回的错误码
	 */
	static int parseErrorCode(String json) {
		// Stays -1 when the text is not valid JSON or has no "error" field; {"error":0} gives 0.
		int result = -1;
		JSONObject object;
		try {
			object = new JSONObject(json);
			result = object.optInt("error", result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Only wraps the default behaviour with tracing calls.
        QapmTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        QapmTraceInstrument.exitOnWindowFocusChanged(this);
    }
}
