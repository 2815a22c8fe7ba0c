/*
 * Lets the user type a replacement for one replaceable span of a phrase sentence, then translates
 * the edited sentence online and hands the result to a SentenceAlternateDialog. The constructor
 * builds the view and raises the keyboard. onClick checks the input and splices the trimmed text
 * into the sentence's original at the alternate's start offset. It then checks the network and
 * calls TranslateHelper.translateOnline. The translation callback posts to the UI thread, where
 * the private show overload opens the next dialog and dismisses this one.
 */
package com.baidu.baidutranslate.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.data.model.TransResult;
import com.baidu.baidutranslate.data.model.AlternateSentence;
import com.baidu.baidutranslate.data.model.Sentence;
import com.baidu.baidutranslate.util.TranslateHelper;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.HandlerUtils;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.widget.ToastUtils;
import com.baidu.mobstat.StatService;

/**
 * 点击其它输入正确内容弹出的对话框
 *
 */
final class AlternateInputDialog extends Dialog implements OnClickListener {
    
    private Context context;
    private TextView quitBtn;
    private EditText inputEdit;
    private TextView confirmBtn;
    private Sentence sentence;
    private AlternateSentence alternate;
    /**
     * Filled only in show, once a translation has arrived; it stays null until then.
     */
    private String translatedText;
    private String language;

    /**
     * 构造函数
     * @param context
     * @param sentence   //原语句
     * @param alternate  //替换词语
     */
    AlternateInputDialog(Context context, Sentence sentence, AlternateSentence alternate) {
        super(context);
        this.context = context;
        this.sentence = sentence;
        this.alternate = alternate;
        // The sentence's language code is used only to label the analytics events sent from
        // onClick.
        language = sentence.getLanguage();

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View container = LayoutInflater.from(this.context).inflate(R.layout.sentence_alternate_input, null);
        quitBtn = (TextView) container.findViewById(R.id.quit_btn);
        inputEdit = (EditText) container.findViewById(R.id.input_edit);
        confirmBtn = (TextView) container.findViewById(R.id.confirm_btn);
        quitBtn.setOnClickListener(this);
        inputEdit.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        setContentView(container);
        // Asks DensityUtil to bring up the soft keyboard on the input field so the user can type
        // at once.
        DensityUtil.showSoftInput(inputEdit, 100L);
    }

    /**
     * 按钮点击事件
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm_btn:
                StatService.onEvent(context, "Phrasebooktypeconfirm",
                        "[Android4.1\u5b9e\u7528\u53e3\u8bed]\u70b9\u51fb\u5f39\u51fa\u6846\u7684\u5176\u4ed6\u4e2d\u786e\u5b9a\u7684\u6b21\u6570\uff08zh-"
                        + language + "\uff09");
                // The keyboard is hidden on every confirm, whether or not the input is then
                // accepted.
                DensityUtil.hideSoftInput(inputEdit);
                // An empty field, or one holding only spaces, is rejected.
                if (inputEdit.getText().toString().trim().equals("")) {
                    //edittext的text值为空时给出提示
                    ToastUtils.show(R.string.sentence_alternate_input_remind, Toast.LENGTH_SHORT);
                }else {
                    //获取替换输入框的内容inputText，替换原语句的对应部分并存储到fullText
                    final String inputText = inputEdit.getText().toString().trim();
                    StringBuilder original = new StringBuilder(this.sentence.getOriginal());
                    original.replace(alternate.getOriginalStart(), alternate.getOriginalStart()+alternate.getOriginalText().length(), inputText);
                    final String fullText = original.toString();
                    //判断网络是否可用，并调取在线翻译功能
                    if (NetworkUtil.isNetworkAvailable(context)) {
                        String from = sentence.getLangFrom();
                        String to = sentence.getLangTo();
                        TranslateHelper
                                .translateOnline(context, fullText, from, to, "sentence", (info, dict) -> {
                                    Logger.logInfo(info.getFanyi());
                                    HandlerUtils.runOnUiThread(() -> {
                                        // The qualified call goes to the three-argument show
                                        // below, not to Dialog.show(), which would only redisplay
                                        // this dialog.
                                        AlternateInputDialog.this.show(fullText, inputText, info);
                                    });
                                });
                    }else {
                        // Without a network nothing is translated, and this dialog stays open with
                        // its input kept.
                        ToastUtils.show(R.string.network_unavailable_check, Toast.LENGTH_SHORT);
                    }
                }
                break;
            case R.id.quit_btn:
                DensityUtil.hideSoftInput(inputEdit);
                // The keyboard is hidden before dismissal so it does not stay up over the screen
                // beneath.
                dismiss();
                break;
            default:
                break;
        }

    }

    /**
     * Opens the result dialog with the edited original, its translation and the typed replacement.
     * The empty last argument sits where AlternateListDialog passes the translated alternate,
     * which typed input does not have.
     */
    private void show(final String fullText, final String inputText, final TransResult info) {
        translatedText = info.getFanyi();
        //显示替换对话框
        SentenceAlternateDialog dialog = new SentenceAlternateDialog(context,
                sentence, fullText, translatedText, inputText, "");
        dialog.show();
        // This dialog closes only after a translation result has arrived and the next dialog is
        // shown.
        dismiss();
    }
}
