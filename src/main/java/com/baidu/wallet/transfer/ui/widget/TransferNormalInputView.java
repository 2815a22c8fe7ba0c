/*
 * Labelled input row that shows one of three edit fields (plain, card number or phone), chosen by
 * the texttype XML attribute, with a shared clear button and a bottom line. The constructor reads
 * the title, hint, type, maximum length and delete-icon name from attributes, inflates the layout,
 * and wires the chosen field to the amount text watcher, the focus listener and the clear-button
 * listener. State saving is redirected: each instance saves its children into its own SparseArray
 * inside SavedState rather than the window's shared container. This keeps several instances, whose
 * children share the same ids, from overwriting each other on restore.
 */
package com.baidu.wallet.transfer.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.apollon.utils.ResUtils;
import com.baidu.qapm.agent.instrument.Instrumented;
import com.baidu.qapm.agent.instrument.QapmTraceInstrument;
import com.baidu.wallet.base.widget.DivisionEditText;
import com.baidu.wallet.base.widget.PluginEditText;
import com.baidu.wallet.transfer.R;
import com.baidu.wallet.transfer.listener.AmountFocusChangeListener;
import com.baidu.wallet.transfer.listener.ClearButtonClickListener;
import com.baidu.wallet.transfer.listener.AmountTextWatcher;

@Instrumented
public class TransferNormalInputView extends RelativeLayout {
    public View mBtLine;
    public TextView mTitle;
    public PluginEditText mText;
    public DivisionEditText mCardText;
    public DivisionEditText mPhoneText;
    public ImageView mDelete;
    
    /**
     * Only an attribute-based constructor exists, so the view is built from XML or with an
     * AttributeSet. Defaults are texttype 1, maxlen 0 (no limit) and null for the strings.
     */
    public TransferNormalInputView(Context pContext, AttributeSet pAS) {
        super(pContext, pAS);
        String title = null;
        String textHint = null;
        String imageSrc = null;
        int textype = 0;
        int len = 0;
        TypedArray attributes = pContext.obtainStyledAttributes(pAS, R.styleable.transfer_normal_input);
        try {
            title = attributes.getString(R.styleable.transfer_normal_input_title);
            textHint = attributes.getString(R.styleable.transfer_normal_input_texthint);
            textype = attributes.getInt(R.styleable.transfer_normal_input_texttype, 1);
            len = attributes.getInt(R.styleable.transfer_normal_input_maxlen, 0);
            imageSrc = attributes.getString(R.styleable.transfer_normal_input_imageSrcStr);
        } finally {
            attributes.recycle();
        }

        initViews(title, textHint, textype, len,imageSrc);

    }

    /**
     * All three edit fields are looked up, but only the one picked by textype is made visible and
     * gets listeners.
     */
    private void initViews(String title, String textHint, int textype, int maxlen,String deleteimage) {
        LayoutInflater.from(getContext()).inflate(
                ResUtils.layout(getContext(), "wallet_transfer_normal_input"), this);
        mBtLine = findViewById(ResUtils.id(getContext(), "normal_input_line"));
        mTitle = (TextView) findViewById(ResUtils.id(getContext(), "normal_input_title"));
        mText = (PluginEditText) findViewById(ResUtils.id(getContext(), "normal_input_edit"));
        mCardText = (DivisionEditText) findViewById(ResUtils.id(getContext(), "card_input_edit"));
        mPhoneText = (DivisionEditText) findViewById(ResUtils.id(getContext(), "phone_input_edit"));
        mPhoneText.setFormatEnable(false);
        mDelete = (ImageView) findViewById(ResUtils.id(getContext(), "ormal_input_delete"));
        // 卡号输入格式
        mCardText.setViewType(24);
        // An empty title leaves the layout's own title text.
        if (!TextUtils.isEmpty(title)) {
            mTitle.setText(title);
        }
        if (!TextUtils.isEmpty(deleteimage)) {
            // A name that resolves to no drawable (res not above zero) keeps the layout's default
            // delete icon.
            int res = ResUtils.drawable(getContext(), deleteimage);
            if(res > 0){
            	mDelete.setImageResource(res);
            }
        }

        // 1 selects the plain field, 2 the card field and 3 the phone field. Any other value wires
        // no field, so no edit field is made visible or listened to.
        switch (textype) {
        case 1:
            setInpoutViewAndListenr(mText, textHint, maxlen,deleteimage);
            break;
        case 2:
            setInpoutViewAndListenr(mCardText, textHint, maxlen,deleteimage);
            break;
        case 3:
            setInpoutViewAndListenr(mPhoneText, textHint, maxlen,deleteimage);
        default:
            break;
        }
    }
    
    /**
     * Can be called again for another field. Each call replaces the delete button's click
     * listener, so the clear button then acts on the most recent field, and calling it twice on
     * one field adds a second text watcher.
     */
    public void setInpoutViewAndListenr(EditText pEdit, String textHint, int maxlen,String deleteimage) {
        pEdit.setVisibility(View.VISIBLE);
        pEdit.setHint(textHint);
        if (maxlen > 0) {
            // Replaces any filters already on the field, so this LengthFilter becomes the only
            // one; maxlen of 0 or less leaves the filters unchanged.
            pEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxlen) });
        }
        // The overriding afterTextChanged only calls super, so the watcher behaves exactly as
        // AmountTextWatcher does.
        QapmTraceInstrument.addTextChangedListener(pEdit, new AmountTextWatcher(getContext(), pEdit, mDelete,deleteimage) {
            @Override
            public void afterTextChanged(Editable pEditable) {
                super.afterTextChanged(pEditable);
            }
        });
        pEdit.setOnFocusChangeListener(new AmountFocusChangeListener(getContext(), pEdit, mDelete,deleteimage, mBtLine));
        // onClear is empty, so clearing does only what ClearButtonClickListener itself does.
        mDelete.setOnClickListener(new ClearButtonClickListener(pEdit, mDelete) {

            @Override
            public void onClear(View pView) {

            }
        });

    };
    
    /**
     * Only changes the line colour; no input is disabled.
     */
    public void setBottomLineDisable() {
        mBtLine.setBackgroundColor(ResUtils.getColor(getContext(), "bd_wallet_bg_color_gray"));
    };
    
    public String getPluginEditText() {
        return "";
    };
    
    public void setTitle(Character pContent) {
        mTitle.setText(pContent);
    };
    
    public void setPluginEditText(Character pContent) {
        mText.setText(pContent);
    };
    
    public void setPluginEditHint(Character pContent) {
        mText.setHint(pContent);
    };
    
    @Override
    public Parcelable onSaveInstanceState() {
        // The children's states go into a fresh SparseArray keyed by their ids and travel inside
        // SavedState together with the parent's state.
        Parcelable superState = super.onSaveInstanceState();
        TransferNormalInputView.SavedState ss = new TransferNormalInputView.SavedState(superState);
        ss.viewStates = new SparseArray<Parcelable>();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).saveHierarchyState(ss.viewStates);
        }
        return ss;
    }
    
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Assumes state is the SavedState written by onSaveInstanceState; the cast throws for any
        // other Parcelable.
        TransferNormalInputView.SavedState ss = (TransferNormalInputView.SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).restoreHierarchyState(ss.viewStates);
        }
    }
    
    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> pContainer) {
        // Saves only this view's own state, so the framework's pass does not recurse into the
        // children; their states are saved in onSaveInstanceState.
        dispatchFreezeSelfOnly(pContainer);
    }
    
    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> pContainer) {
        // Mirror of dispatchSaveInstanceState: the children are restored from SavedState in
        // onRestoreInstanceState, not from the shared container.
        dispatchThawSelfOnly(pContainer);
    }
    
    
    /**
     * Carries the parent view state plus the children's SparseArray through a Parcel. The write
     * order in writeToParcel must match the read order in the Parcel constructor.
     */
    static class SavedState extends BaseSavedState {
        SavedState(Parcelable superState) {
            super(superState);
        }
        
        private SavedState(Parcel in, ClassLoader loader) {
            super(in);
            // The loader is used to rebuild the children's Parcelable states; the path without a
            // loader passes null here.
            viewStates = in.readSparseArray(loader);
        }
        
        SparseArray viewStates;
        
        @Override
        public void writeToParcel(Parcel pOut, int pFlags) {
            super.writeToParcel(pOut, pFlags);
            pOut.writeSparseArray(viewStates);
        }
        
        @SuppressWarnings("rawtypes")
        public static final Parcelable.ClassLoaderCreator<TransferNormalInputView.SavedState> CREATOR = new Parcelable.ClassLoaderCreator() {
            @Override
            public TransferNormalInputView.SavedState createFromParcel(Parcel source) {
                return fromParcel(source);
            }
            
            @Override
            public TransferNormalInputView.SavedState createFromParcel(Parcel source, ClassLoader loader) {
                return fromParcelWithLoader(source, loader);
            }
            
            public TransferNormalInputView.SavedState fromParcel(Parcel source) {
                return fromParcelWithLoader(source, null);
            }
            
            public TransferNormalInputView.SavedState fromParcelWithLoader(Parcel source, ClassLoader loader) {
                return new TransferNormalInputView.SavedState(source, loader);
            }
            
            @Override
            public TransferNormalInputView.SavedState[] newArray(int size) {
                return newSavedStateArray(size);
            }
            
            public TransferNormalInputView.SavedState[] newSavedStateArray(int size) {
                return new TransferNormalInputView.SavedState[size];
            }
        };
    }

}
