/*
 * Edits a free-text message with help from a tappable list of entries read from an asset JSON, and
 * returns the final text to the caller as an activity result. onCreateView prefills the editor
 * from the arguments and flattens the asset into title entries (index 1) and list entries (index
 * 2). It then shows the list folded before the second title until the unfold view is tapped.
 * Selecting an entry appends its text to the editor through onSelect. The top-bar commit returns
 * the text under the same extra key used for the arguments and finishes the page.
 */
package com.baidu.baidutranslate.humantrans.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.humantrans.data.ImageItem;
import com.baidu.baidutranslate.humantrans.widget.HumanTransMessageItemView;
import com.baidu.baidutranslate.humantrans.widget.HumanTransMessageView;
import com.baidu.baidutranslate.util.OfflineResourceUtil;
import com.baidu.rp.lib.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@ViewOptions(enabled = true, minWidth =
        R.string.remark,
        minHeight = R.string.complete)
public class HumanTransMessageFragment extends PageFragment
        implements HumanTransMessageItemView.OnMessageSelectListener {

    @BindView(R.id.message_view)
    public HumanTransMessageView mMessageView;
    @BindView(R.id.et_message)
    public EditText mEtMessage;
    @BindView(R.id.frame_unfold)
    public View mUnfoldView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null && getActivity().getWindow() != null) {
            // Asks for the soft keyboard to be shown when the page opens.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_human_trans_message, container, false);
        ButterKnife.bind(this, view);

        if (mMessageView != null) {
            mMessageView.setOnClickListener(this);
        }

        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey(EXTRA_MESSAGE) && mEtMessage != null) {
            String message = bundle.getString(EXTRA_MESSAGE);
            // Only non-empty text is trimmed, and the cursor then goes to its end. For example, "
            // hi " becomes "hi" with the cursor at 2. A null or empty message gives position 0.
            message = TextUtils.isEmpty(message) ? message : message.trim();
            int index = TextUtils.isEmpty(message) ? 0 : message.length();
            mEtMessage.setText(message);
            mEtMessage.setSelection(index);
        }

        //读取json文件
        List<ImageItem> imageItems = new ArrayList<>();
        try {
            Context context = getContext();
            String fileName = "human_trans/human_trans_message_map.json";
            String info = OfflineResourceUtil.readAssetText(context, fileName);

            // Any read or parse failure is caught below. imageItems then keeps whatever was added
            // before the failure, possibly nothing.
            JSONArray mainArray = new JSONArray(info);
            int mainCount = mainArray.length();
            for (int i = 0; i < mainCount; i++) {
                JSONObject mainObj = mainArray.getJSONObject(i);
                if (mainObj == null) {
                    continue;
                }
                //title，类型1
                String title = mainObj.optString("title");
                // A group with no title is skipped together with its whole list, so list entries
                // never appear without a preceding title.
                if (TextUtils.isEmpty(title)) {
                    continue;
                }
                imageItems.add(new ImageItem(1, title));

                //list，类型2
                JSONArray itemArray = mainObj.optJSONArray("list");
                // A missing or non-array list yields zero entries for that title.
                int itemCount = itemArray == null ? 0 : itemArray.length();
                for (int j = 0; j < itemCount; j++) {
                    String url = itemArray.getString(j);
                    if (TextUtils.isEmpty(url)) {
                        continue;
                    }
                    imageItems.add(new ImageItem(2, url));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //折叠数量：跳过第一项，取第二个标题的位置
        int count = 0, index = 0;
        if (!imageItems.isEmpty()) {
            // Starting at 1 skips the first title at position 0, so the loop finds the second
            // title. An empty list leaves index 0 and the loop never runs.
            index = 1;
        }
        // Count becomes the position of the second title. For example, [T, a, b, T, c] gives 3.
        // With only one title, count stays 0.
        for (int i=index;i<imageItems.size();i++) {
            if (imageItems.get(i).index == 1) {
                count = i;
                break;
            }
        }

        if (mMessageView != null) {
            mMessageView.setData(imageItems);
            mMessageView.showCount(count);
        }

        return view;
    }

    @OnClick(R.id.frame_unfold)
    void unFoldClick() {
        if (mMessageView != null) {
            mMessageView.showAll();
        }
        if (mUnfoldView != null) {
            mUnfoldView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTopbarCommitClick() {
        super.onTopbarCommitClick();
        if (mEtMessage == null) {
            return;
        }
        // The text is returned exactly as typed, without trimming. A missing editor ends the click
        // before any result is set.
        String message = mEtMessage.getText().toString();
        Intent intent = new Intent();
        intent.putExtra(EXTRA_MESSAGE, message);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public final void onSelect(ImageItem item) {
        if (mEtMessage == null) {
            return;
        }

        String message = mEtMessage.getText().toString();
        boolean empty = TextUtils.isEmpty(message);
        if (item.index == 1) {
            message += empty ? item.path : "\n" + item.path;
        } else if (item.index == 2) {
            message += " " + item.path;
        }
        message = TextUtils.isEmpty(message) ? message : message.trim();

        mEtMessage.setText(message);
        mEtMessage.setSelection(message.length());
    }


    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard whenever the page loses focus.
        DensityUtil.hideSoftInput(mEtMessage);
    }

    /**
     * Shared by the incoming arguments and the returned result intent.
     */
    private static final String EXTRA_MESSAGE = "extra_message";

    public static void start(Activity activity, String message) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_MESSAGE, message);
        // The caller receives the result under this request code.
        int requestCode = 2002;
        IOCFragmentActivity.startPageForResult(activity, HumanTransMessageFragment.class, bundle, requestCode);
    }
}
