/*
 * Lists the source-language alternates for one replaceable span of a phrase sentence and turns a
 * choice into a rewritten sentence pair. Tapping a row splices the chosen source alternate into
 * the original, and the translated alternate at the same index into the result. It then swaps this
 * dialog for a SentenceAlternateDialog. The "other" button instead swaps it for
 * AlternateInputDialog, where the user types a replacement to be translated online. The inner
 * adapter reads the enclosing dialog's originalAlternates directly, so the rows shown and the
 * positions used on click match.
 */
package com.baidu.baidutranslate.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.data.model.AlternateSentence;
import com.baidu.baidutranslate.data.model.Sentence;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.Logger;

import java.util.List;

/**
 * 现显示在列表中的点击选择替换词语列表弹出对话框
 *
 */
public final class AlternateListDialog extends Dialog implements OnClickListener, OnItemClickListener {

    private Context context;
    private ListView alternateList;
    private TextView quitBtn;
    private TextView otherBtn;
    /**
     * originalAlternates and resultAlternates are read in parallel, because onItemClick uses the
     * same position in both. resultAlternates therefore needs at least as many entries as there
     * are rows shown.
     */
    private List<String> originalAlternates;
    private List<String> resultAlternates;
    private AlternateSentence alternate;
    private Sentence sentence;
    private String language;

    /**
     * 构造函数
     * @param context
     * @param alternate  //翻译结果(该结果封装了一个句子中可替换的词汇和短语)
     * @param sentence   //实用详情对象
     */
    public AlternateListDialog(Context context, AlternateSentence alternate, Sentence sentence) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.context = context;
        this.alternate = alternate;
        this.sentence = sentence;
        this.originalAlternates = this.alternate.getOriginalAlternate();    //原语言可替换词语
        this.resultAlternates = this.alternate.getResultAlternate();        //翻译后的可替换词语
        this.language = this.sentence.getLanguage();
        Logger.logInfo("language:" + language);
        //导入布局
        View container = LayoutInflater.from(context).inflate(R.layout.sentence_alternate_list, null);
        alternateList = (ListView) container.findViewById(R.id.alternate_list);
        quitBtn = (TextView) container.findViewById(R.id.quit_btn);
        quitBtn.setOnClickListener(this);
        otherBtn = (TextView)container.findViewById(R.id.alternate_translation_other);
        otherBtn.setOnClickListener(this);
        // The adapter builds its rows from originalAlternates only; a null list gives an empty
        // list view.
        AlternateAdapter adapter = new AlternateAdapter(context);
        alternateList.setAdapter(adapter);
        alternateList.setOnItemClickListener(this);
        setContentView(container);
    }

    /**
     * 每个可替换词汇的点击事件，点击后会调用替换对话框进行完整句子替换相关操作
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        StatService.onEvent(context, "Phrasebookalternattrans",
                "[Android4.1\u5b9e\u7528\u53e3\u8bed]\u70b9\u51fb\u66ff\u6362\u8bcd\u5f39\u51fa\u6846\u4e2d\u8bcd\u8bed\u7684\u6b21\u6570\uff08zh-"
                + language + "\uff09");
        final int originalStart = this.alternate.getOriginalStart();
        final int resultStart = this.alternate.getResultStart();
        final String originalText = this.alternate.getOriginalText();
        final String resultText = this.alternate.getResultText();
        //将替换词汇替换到原句或译文中
        StringBuilder original = new StringBuilder(this.sentence.getOriginal());
        StringBuilder result = new StringBuilder(this.sentence.getResult());
        original.replace(originalStart, originalStart+originalText.length(), this.originalAlternates.get(position));
        result.replace(resultStart, resultStart+resultText.length(), this.resultAlternates.get(position));
        final String originalSen = original.toString();
        final String resultSen = result.toString();
        //显示替换对话框
        dismiss();
        SentenceAlternateDialog dialog = new SentenceAlternateDialog(context, this.sentence,
                originalSen, resultSen, originalAlternates.get(position), resultAlternates.get(position));
        dialog.show();
    }

    /**
     * 继承baseAdapter，用于显示可替换词的列表
     */
    private final class AlternateAdapter extends BaseAdapter {
        private Context context;

        AlternateAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, so no row views are built and no item can be
            // clicked.
            return originalAlternates == null ? 0 : originalAlternates.size();
        }

        @Override
        public Object getItem(int position) {
            return originalAlternates == null ? null : originalAlternates.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a view is inflated only when the list has none to reuse, and its
            // text is then reset for the new position.
            if (convertView == null) {
                // The parent supplies layout params, but false leaves attaching the row to the
                // ListView itself.
                convertView = LayoutInflater.from(this.context)
                        .inflate(R.layout.item_sentence_alternate_list, parent, false);
            }
            TextView text = (TextView) convertView.findViewById(R.id.alternate_translation_item);
            text.setText(originalAlternates.get(position));
            return convertView;
        }
    }

    /**
     * 按钮点击事件
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.quit_btn:
                dismiss();
                break;
            // The "other" entry closes the list and opens typed input for the same sentence and
            // span.
            case R.id.alternate_translation_other:
                dismiss();
                AlternateInputDialog dialog = new AlternateInputDialog(context, sentence, alternate);
                dialog.show();
                break;
        }
    }
}
