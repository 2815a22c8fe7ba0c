/*
 * A quick-lookup screen: as the user types, a background SearchTask pages local dictionary matches
 * into a list, and a confirmed search (button, Enter key or list tap) shows either a local
 * dictionary entry or a network translation in one of two result panels. Each text change runs
 * afterTextChanged, which cancels any running SearchTask and starts a new one at offset 0.
 * Scrolling to the end of the list starts another at the adapter's current count, and its rows are
 * appended. search() prefers a local entry with a non-empty value and otherwise calls
 * requestTranslation, whose answer comes back through onTransResult. An intent with mode 1 skips
 * all of this and hands over to the voice screen in MainActivity.
 */
package com.baidu.baidutranslate.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.BaseObserveActivity;
import com.baidu.baidutranslate.common.callback.TransResultListener;
import com.baidu.baidutranslate.common.data.Dictionary;
import com.baidu.baidutranslate.common.data.DictionaryDaoExtend;
import com.baidu.baidutranslate.common.data.model.TransResult;
import com.baidu.baidutranslate.data.EntityUtil;
import com.baidu.baidutranslate.favorite.adapter.DictionarySearchAdapter;
import com.baidu.baidutranslate.service.FloatWindowService;
import com.baidu.baidutranslate.util.TranslateHelper;
import com.baidu.baidutranslate.widget.QuickSearchHelper;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.TextUtil;
import com.baidu.rp.lib.widget.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuickSearchActivity extends BaseObserveActivity implements TextWatcher, View.OnClickListener,
        View.OnKeyListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, TransResultListener {
    private EditText inputEdit;
    private View searchBtn;
    private View searchBtnLeftDivider;
    private View clearBtn;
    private View speakerBtn;
    private ListView listView;
    private DictionarySearchAdapter adapter;
    private SearchTask searchTask;
    /**
     * Set by onScroll when the last visible row is at or one short of the final row, and read when
     * scrolling goes idle to decide whether to load the next page.
     */
    private boolean reachedEnd;
    /**
     * When false, the next afterTextChanged call only updates the buttons and skips the dictionary
     * query, then resets this to true, so one suppression covers exactly one text change.
     */
    private boolean searchEnabled = true;
    private QuickSearchHelper resultPanel;
    private View dictLayout;
    private View transLayout;
    /**
     * A value of 1, set by createVoiceIntent, means voice entry; any other value (0 when the extra
     * is missing) means text entry. search() also reads it to choose its statistics label.
     */
    private int mode;
    private View rootView;
    /**
     * Source tag from the intent; only page_from_widget and page_from_notification lead to
     * statistics events.
     */
    private String page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_search);

        resultPanel = new QuickSearchHelper(this);

        rootView = findViewById(R.id.root_view);
        listView = (ListView) findViewById(R.id.list_view);
        inputEdit = (EditText) findViewById(R.id.input_edit);
        searchBtn = findViewById(R.id.quick_search_btn);
        searchBtnLeftDivider = findViewById(R.id.quick_search_btn_left_divider);
        clearBtn = findViewById(R.id.quick_search_clear_btn);
        speakerBtn = findViewById(R.id.quick_search_speaker_btn);
        dictLayout = findViewById(R.id.float_window_dict_layout);
        transLayout = findViewById(R.id.float_window_trans_layout);
        clearBtn.setVisibility(View.GONE);
        dictLayout.setVisibility(View.GONE);
        transLayout.setVisibility(View.GONE);

        inputEdit.addTextChangedListener(this);
        inputEdit.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        findViewById(R.id.result_container).setOnClickListener(this);
        clearBtn.setOnClickListener(this);
        speakerBtn.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        inputEdit.setOnKeyListener(this);

        // onNewIntent uses the same routine, because the single-top flags set in the intent
        // builders deliver new intents to a running instance.
        handleIntent(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        stopService(new Intent(this, FloatWindowService.class)); // 若显示的有查词浮窗，打开查词框时则删除
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void finish() {
        DensityUtil.hideSoftInput(inputEdit);
        super.finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Logger.logInfo("onWindowFocusChanged");
    }

    @Override
    protected void onPause() {
        DensityUtil.hideSoftInput(inputEdit);
        super.onPause();
    }

    private void handleIntent(Intent intent) {
        mode = intent.getIntExtra("mode", 0);
        page = intent.getStringExtra("page");

        if (mode == 1) {
            // In voice mode the input box is never used: onPublished opens the voice screen and
            // finishes this activity.
            onPublished();

            if ("page_from_widget".equals(page)) {
                //百度统计 桌面插件 点击次数 语音
                StatService.onEvent(this, "desk_unit_click", "[插件]点击桌面插件的次数 语音");
                Logger.logInfo("[插件]点击桌面插件的次数 语音");

            } else if ("page_from_notification".equals(page)) {
                Logger.logInfo("[通知栏]点击通知栏查词框的次数 语音");
                //百度统计 点击通知栏查词框的次数 语音
                StatService.onEvent(this, "quicksearch_voice_click", "[通知栏]点击通知栏查词框的次数 语音");
            }

        } else {
            String query = intent.getStringExtra("query");
            if (!TextUtils.isEmpty(query)) {
                // The cursor goes after the prefilled query. setText also fires afterTextChanged,
                // which starts a dictionary suggestion search for it.
                inputEdit.setText(query);
                inputEdit.setSelection(query.length());
            }
            DensityUtil.showSoftInputDelayed(inputEdit, 500L);

            if ("page_from_widget".equals(page)) {
                Logger.logInfo("[插件]点击桌面插件的次数 文本");
                //百度统计 桌面插件 点击次数 文本
                StatService.onEvent(this, "desk_unit_click", "[插件]点击桌面插件的次数 文本");

            } else if ("page_from_notification".equals(page)) {
                Logger.logInfo("[通知栏]点击通知栏查词框的次数 文本");
                //百度统计 点击通知栏查词框的次数 文本
                StatService.onEvent(this, "quicksearch_voice_click", "[通知栏]点击通知栏查词框的次数 文本");
            }

        }
    }

    public static Intent createIntent(Context context, String page) {
        Intent intent = new Intent(context, QuickSearchActivity.class);
        // CLEAR_TOP together with SINGLE_TOP reuses an instance already on top, so the intent
        // arrives through onNewIntent instead of a new onCreate.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!TextUtils.isEmpty(page)) {
            intent.putExtra("page", page);
        }
        return intent;
    }

    /**
     * Same as createIntent but with mode 1, so handleIntent forwards straight to the voice screen.
     */
    public static Intent createVoiceIntent(Context context, String page) {
        Intent intent = new Intent(context, QuickSearchActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("mode", 1);
        if (!TextUtils.isEmpty(page)) {
            intent.putExtra("page", page);
        }
        return intent;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.input_edit:
            inputEdit.setCursorVisible(true);
            break;
        case R.id.quick_search_btn: {
            search();
            break;
        }
        case R.id.result_container: {
            // A tap outside the box closes the screen only when the box is empty or holds only
            // whitespace; when there is text, the tap is ignored.
            if (TextUtils.isEmpty(inputEdit.getText().toString().trim())) {
                finish();
            }
            break;
        }
        case R.id.quick_search_clear_btn:
            Logger.logInfo("");
            // Clearing fires afterTextChanged, which hides the search button and runs an empty
            // query; that query's onPostExecute hides the list.
            inputEdit.setText("");
            // 清空后显示键盘
            DensityUtil.showSoftInput(inputEdit);
            break;
        case R.id.quick_search_speaker_btn:
            //百度统计 通知栏 语音按钮单击次数
            StatService.onEvent(this, "quicksearch_voice_click", "通知栏语音按钮单击次数");
            onPublished();
            break;
        default:
            break;
        }
    }

    private void onPublished() {
        // Replaces this screen with the voice screen; the finish() override also hides the
        // keyboard.
        Intent intent = MainActivity.newVoiceIntent(QuickSearchActivity.this);
        startActivity(intent);
        finish();
    }

    private void requestTranslation() {
        //百度统计 通知栏查词的翻译次数
        StatService.onEvent(this, "quicksearch_fanyi", "通知栏查词的翻译次数");
        String text = inputEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(text)) {
            // Requests always use automatic source detection into zh with the quicksearch page
            // tag. This activity is the listener, so the result arrives in onTransResult.
            Map<String, String> extras = new HashMap<String, String>();
            extras.put("query", text);
            extras.put("from", "auto");
            extras.put("to", "zh");
            extras.put("page", "quicksearch");
            extras.put("inputMode", "0");
            TranslateHelper.translate(this, extras, this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Picking a suggestion writes its key into the box and looks it up at once. setText also
        // starts a new suggestion query, whose list stays hidden if a result panel is visible when
        // it finishes.
        Dictionary dict = adapter.getDictionary(position);
        listView.setVisibility(View.GONE);
        DensityUtil.hideSoftInput(inputEdit);
        inputEdit.setText(dict.getTermKey());
        search();
    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    public void afterTextChanged(Editable edit) {
        // Button visibility and background colour depend on whether the box holds any character.
        // Whitespace counts here, but not in updateClearButton, which trims.
        if (edit.length() > 0) {
            searchBtn.setVisibility(View.VISIBLE);
            searchBtnLeftDivider.setVisibility(View.VISIBLE);
            rootView.setBackgroundColor(0xd9000000);
        } else {
            searchBtn.setVisibility(View.GONE);
            searchBtnLeftDivider.setVisibility(View.GONE);
            rootView.setBackgroundColor(0x99000000);
        }
        updateClearButton();
        if ( !searchEnabled ) {
            searchEnabled = true;
            return;
        }
        // 查询
        String key = TextUtil.getString(inputEdit.getText());

        updateClearButton();
        // Typing hides any shown result so the suggestion list can appear again; onPostExecute
        // hides the list while either panel is visible.
        dictLayout.setVisibility(View.GONE);
        transLayout.setVisibility(View.GONE);
        // cancel(true) stops the older task's onPostExecute from running, so a slower, stale query
        // cannot overwrite the results of a newer one.
        if (searchTask != null) {
            searchTask.cancel(true);
        }
        // Offset 0 makes onPostExecute replace the adapter data instead of appending to it.
        searchTask = new SearchTask(key, 0);
        searchTask.execute();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: with 20 rows, first visible 12 and 7 visible, 19 >= 19, so the end counts as
        // reached one row early. An empty list never counts.
        reachedEnd = totalItemCount > 0 && (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            DensityUtil.hideSoftInput(inputEdit);
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // The next page uses the current row count as its offset, so with 20 rows loaded it
            // asks for rows from 20 on, and the result is appended.
            if (reachedEnd) {
                String key = TextUtil.getString(inputEdit.getText());
                if (searchTask != null) {
                    searchTask.cancel(true);
                }
                searchTask = new SearchTask(key, adapter.getCount());
                searchTask.execute();
            }
        }
    }

    private void search() {
        String text = inputEdit.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // A local entry is shown only when it has a non-empty value; otherwise the text goes to
        // the network translator. The statistics below are sent whatever the lookup outcome.
        Dictionary dict = DictionaryDaoExtend.getWord(this, text);
        if (dict != null && !TextUtils.isEmpty(dict.getTermValue())) {
            showDictionary(dict);
        } else {
            requestTranslation();
        }

        if (mode == 1) {

            if ("page_from_widget".equals(page)) {
                //百度统计 桌面插件 使用桌面插件进行翻译的次数
                StatService.onEvent(this, "desk_unit_trans", "[插件]使用桌面插件进行翻译的次数 语音 ");
            } else if ("page_from_notification".equals(page)) {
                //百度统计 使用通知栏查词进行翻译的次数
                StatService.onEvent(this, "quicksearch_fanyi", "[通知栏]使用通知栏查词进行翻译的次数 语音");
            }

        } else {

            if ("page_from_widget".equals(page)) {
                //百度统计 桌面插件 使用桌面插件进行翻译的次数
                StatService.onEvent(this, "desk_unit_trans", "[插件]使用桌面插件进行翻译的次数 文本");
            } else if ("page_from_notification".equals(page)) {
                //百度统计 使用通知栏查词进行翻译的次数
                StatService.onEvent(this, "quicksearch_fanyi", "[通知栏]使用通知栏查词进行翻译的次数 文本");
            }
        }
    }

    /**
     * Runs one paged dictionary query off the UI thread. Offset 0 means a fresh list; any other
     * offset appends to the list.
     */
    final class SearchTask extends AsyncTask<Object, Void, List<Dictionary>> {
        private final String query;
        private final int offset;

        private SearchTask(String query, int offset) {
            this.query = query;
            this.offset = offset;
        }

        @Override
        protected final List<Dictionary> doInBackground(Object... arg0) {
            List<Dictionary> dictList = null;
            // An empty query skips the database and returns null, which onPostExecute still passes
            // to the adapter.
            if (!TextUtils.isEmpty(query)) {
                dictList = DictionaryDaoExtend.getByKey(QuickSearchActivity.this, query, offset);
            }
            return dictList;
        }

        @Override
        protected final void onPostExecute(List<Dictionary> dictList) {
            // The list is hidden for an empty query and shown otherwise, but the later check hides
            // it again while a result panel is open.
            if (TextUtils.isEmpty(query)) {
                listView.setVisibility(View.GONE);
            } else {
                listView.setVisibility(View.VISIBLE);
            }

            // The adapter is created on the first completed search and attached once; later tasks
            // reuse it.
            if (adapter == null) {
                adapter = new DictionarySearchAdapter();
            }

            if (listView.getAdapter() == null) {
                listView.setAdapter(adapter);
            }

            if (offset == 0) {
                adapter.setData(dictList, query);
            } else {
                adapter.appendData(dictList);
            }

            // A result panel shown meanwhile, for example by showDictionary after a list tap,
            // takes precedence over the suggestions.
            if (dictLayout.getVisibility() == View.VISIBLE || transLayout.getVisibility() == View.VISIBLE) {
                listView.setVisibility(View.GONE);
            }

            adapter.notifyDataSetChanged();
        }
    }

    private void updateClearButton() {
        // The clear and speaker buttons share one slot, so only one is visible at a time. The
        // choice uses trimmed text, so whitespace-only input still shows the speaker button.
        if (TextUtils.isEmpty(inputEdit.getText().toString().trim())) {
            clearBtn.setVisibility(View.GONE);
            speakerBtn.setVisibility(View.VISIBLE);
        } else {
            clearBtn.setVisibility(View.VISIBLE);
            speakerBtn.setVisibility(View.GONE);
            rootView.setBackgroundColor(0xd9000000);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the release of Enter triggers a search, so one press searches once. Other keys and
        // the down event return false and are left to the field.
        if (v.getId() == R.id.input_edit && keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            search();
            return true;
        }
        return false;
    }

    @Override
    public void onTransResult(TransResult result, Dictionary dict) {
        // A Dictionary from the translator takes priority over the raw result. A result counts as
        // success only when its error is 0; anything else, including null, shows the
        // trans_no_goto_setting message.
        if (dict != null) {
            showDictionary(dict);
        } else if (result != null && result.getError() == 0) {
            rootView.setBackgroundColor(0xd9000000);
            listView.setVisibility(View.GONE);
            dictLayout.setVisibility(View.GONE);
            transLayout.setVisibility(View.VISIBLE);
            resultPanel.bindTransResult(transLayout, result);
            DensityUtil.hideSoftInput(inputEdit);
            // Successful translations are saved to history, as dictionary hits are in
            // showDictionary.
            EntityUtil.saveHistory(QuickSearchActivity.this, result, null);
        } else {
            ToastUtils.show(R.string.trans_no_goto_setting, Toast.LENGTH_SHORT);
        }
    }

    private void showDictionary(Dictionary dict) {
        // Shows the entry in the dictionary panel and hides the list and translation panel. It
        // then records the entry in history with its from/to language pair.
        rootView.setBackgroundColor(0xd9000000);
        listView.setVisibility(View.GONE);
        dictLayout.setVisibility(View.VISIBLE);
        transLayout.setVisibility(View.GONE);
        resultPanel.bindDictionary(dictLayout, dict);
        DensityUtil.hideSoftInput(inputEdit);
        EntityUtil.saveHistory(QuickSearchActivity.this, dict, dict.getLangFrom(),
                dict.getLangTo());
    }
}
