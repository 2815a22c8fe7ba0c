/*
 * Shows the after-sale state of one order and lets the user file an after-sale request for it.
 * onCreateView binds the views, wires the text and click listeners, then reads the order id from
 * the arguments and calls loadOrder. loadOrder fetches the after-sale info, parses it into the
 * shared order field and picks one of three panels by its result code. The three text fields gate
 * the commit button through afterTextChanged. A commit posts the trimmed inputs, clears the fields
 * and calls loadOrder again to refresh the panels. The contact button reads the same order field
 * and does nothing until a load has parsed successfully.
 */
package com.baidu.baidutranslate.humantrans.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.humantrans.adapter.AfterServiceAdapter;
import com.baidu.baidutranslate.humantrans.data.AnswerDetail;
import com.baidu.baidutranslate.humantrans.parse.ComplaintParser;
import com.baidu.baidutranslate.humantrans.widget.ContactServiceDialog;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.net.JsonCallback;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.widget.ToastUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 售后页面
 */
@ViewOptions(enabled = true, minWidth = R.string.contact_after_sales)
public class AfterServiceFragment extends PageFragment implements TextWatcher, View.OnClickListener {
    /**
     * Set only from the arguments. While it is null or empty, commit clicks are ignored.
     */
    private String orderId;
    /**
     * Last parsed after-sale info, replaced on every successful load. While it is null, the
     * contact button does nothing.
     */
    private AnswerDetail order;

    private View serviceOverdueLayout;
    private View inputLayout;
    EditText yourNameEdit;
    EditText phoneEdit;
    EditText problemEdit;
    private TextView commitBtn;

    private View detailLayout;
    private ListView detailListView;
    private TextView yourNameText;
    private TextView phoneText;
    private TextView problemDescText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_after_service, container, false);
        serviceOverdueLayout = view.findViewById(R.id.service_overdue_layout);
        View contactButton = view.findViewById(R.id.contact_customer_service_btn);
        inputLayout = view.findViewById(R.id.service_input_layout);
        yourNameEdit = (EditText) view.findViewById(R.id.your_name_edit);
        phoneEdit = (EditText) view.findViewById(R.id.phone_edit);
        problemEdit = (EditText) view.findViewById(R.id.problem_edit);
        commitBtn = (TextView) view.findViewById(R.id.commit_btn);

        detailLayout = view.findViewById(R.id.service_detail_layout);
        detailListView = (ListView) view.findViewById(R.id.service_detail_listview);
        yourNameText = (TextView) view.findViewById(R.id.your_name_text);
        phoneText = (TextView) view.findViewById(R.id.phone_text);
        problemDescText = (TextView) view.findViewById(R.id.problem_desc_text);

        yourNameEdit.addTextChangedListener(this);
        phoneEdit.addTextChangedListener(this);
        problemEdit.addTextChangedListener(this);
        commitBtn.setOnClickListener(this);
        // Starts disabled because all three fields are empty. afterTextChanged enables it once
        // each field has non-blank text.
        commitBtn.setEnabled(false);
        contactButton.setOnClickListener(this);

        //读取数据
        showProgressBar();
        // Without arguments, orderId stays null and no load request is made.
        Bundle bundle = getArguments();
        if (bundle != null) {
            orderId = bundle.getString("order_id");
            loadOrder();
        }
        return view;
    }

    /**
     * Requests the after-sale info for orderId. It runs once from onCreateView and again after
     * each successful commit, each time overwriting order with the newly parsed result.
     */
    final void loadOrder() {
        TranslateApi.fetchAfterSaleInfo(getContext(), orderId, new JsonCallback() {
            @Override
            protected final void onSuccess(Object jsonObject) {
                JSONObject json = (JSONObject) jsonObject;
                super.onSuccess(json);
                hideProgressBar();

                ComplaintParser parser = new ComplaintParser();
                // The JSON is reparsed from its string form. The shared order is overwritten even
                // when the parser returns null, which also disables the contact button.
                order = (AnswerDetail) parser.parse(String.valueOf(json));

                // A null parse leaves all three panels as they were, although the spinner has
                // already been hidden.
                if (order == null) {
                    return;
                }

                // The value read through getScore serves as the result code. Any code other than
                // the three handled leaves every panel's visibility unchanged.
                int code = order.getScore();
                if(code == 83007) {     //满足提交申请的条件
                    serviceOverdueLayout.setVisibility(View.GONE);
                    inputLayout.setVisibility(View.VISIBLE);
                    detailLayout.setVisibility(View.GONE);
                }else if(code == 83008) {   //提交时间已过
                    serviceOverdueLayout.setVisibility(View.VISIBLE);
                    inputLayout.setVisibility(View.GONE);
                    detailLayout.setVisibility(View.GONE);
                }else if(code == 0) {   //已提交申请，显示详情
                    serviceOverdueLayout.setVisibility(View.GONE);
                    inputLayout.setVisibility(View.GONE);
                    detailLayout.setVisibility(View.VISIBLE);

                    // In the submitted state, the name, phone and description texts are filled
                    // from getContent, getTranslatorName and getAvatar respectively.
                    yourNameText.setText(order.getContent());
                    phoneText.setText(order.getTranslatorName());
                    problemDescText.setText(order.getAvatar());

                    String time = order.getCreateTime();
                    List<AnswerDetail.AnswerItem> items = order.getItems();
                    AfterServiceAdapter adapter = new AfterServiceAdapter(getContext());
                    // The adapter receives the create-time value together with the answer items.
                    adapter.setData(time, items);
                    detailListView.setAdapter(adapter);
                }
            }

            @Override
            protected final void onFailure(final Throwable e) {
                super.onFailure(e);
                // A failure also clears the spinner, so the page is not left loading. The panels
                // keep their previous state.
                hideProgressBar();
                ToastUtils.show(R.string.network_instability);
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // One watcher is shared by all three fields, so every edit rechecks all of them. For
        // example, name "A", phone " " and problem "x" keeps the button disabled, because the
        // phone trims to empty.
        if (!TextUtils.isEmpty(yourNameEdit.getText().toString().trim()) &&
                !TextUtils.isEmpty(phoneEdit.getText().toString().trim()) &&
                !TextUtils.isEmpty(problemEdit.getText().toString().trim())) {
            commitBtn.setEnabled(true);
            Logger.logInfo("commit btn enable");
        } else {
            commitBtn.setEnabled(false);
            Logger.logInfo("commit btn unable");
        }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.commit_btn:   //提交
                // The inputs are guarded again here, independent of the button's enabled state. A
                // missing order id or any field that trims to empty makes the click a no-op.
                if(TextUtils.isEmpty(orderId)) break;
                String yourName = String.valueOf(yourNameEdit.getText()).trim();
                String phone = String.valueOf(phoneEdit.getText()).trim();
                String message = String.valueOf(problemEdit.getText()).trim();
                // Only fully filled, trimmed values are sent with the order id.
                if (TextUtils.isEmpty(yourName) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(message)) {
                    break;
                }
                //提交数据
                TranslateApi.applyAfterSale(getContext(), orderId, yourName, phone, message, new JsonCallback() {
                    @Override
                    protected final void onSuccess(Object jsonObject) {
                        JSONObject json = (JSONObject) jsonObject;
                        super.onSuccess(json);
                        // Clearing the fields fires afterTextChanged, which disables the commit
                        // button again before the reload.
                        yourNameEdit.setText("");
                        phoneEdit.setText("");
                        problemEdit.setText("");
                        ToastUtils.show(R.string.after_service_apply_success);
                        // The reload replaces order and switches the panels to whatever state the
                        // server now reports.
                        loadOrder();    //重新加载订单数据

                        StatService.onEvent(getContext(), "tuwen_servicesuc","[人翻]成功提交售后的次数");
                    }

                    @Override
                    protected final void onFailure(final Throwable e) {
                        super.onFailure(e);
                        // On failure the inputs are kept, so the user can submit again without
                        // retyping.
                        ToastUtils.show(R.string.network_instability);
                    }
                });
                break;
            case R.id.contact_customer_service_btn:
                // The click needs a loaded order with a non-empty create-time value and an
                // attached context. Otherwise it is ignored.
                if (order == null || TextUtils.isEmpty(order.getCreateTime()) || getContext() == null) {
                    break;
                }
                String servicePhone = order.getCreateTime();
                ContactServiceDialog dialog = new ContactServiceDialog(getContext());
                dialog.setPhone(servicePhone);
                dialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Opens this page with the order id stored under the key that onCreateView reads. An empty id
     * still opens the page, but every commit is blocked.
     */
    public static void start(Context context, String orderId) {
        Bundle bundle = new Bundle();
        bundle.putString("order_id", orderId);
        IOCFragmentActivity.startPage(context, AfterServiceFragment.class, bundle);
    }
}
