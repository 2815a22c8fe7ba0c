/*
 * Extends EditText with adjustable line spacing and a caret of chosen color, width and height. The
 * constructor sets 20dp of extra line spacing and a 2dp by 20dp caret in the theme's colorAccent.
 * It then installs that caret by writing CursorDrawable instances into the framework editor
 * through reflection. A TextWatcher re-applies the stored spacing on every edit, so spacing
 * changes must go through the setters to survive typing; the cursor setters rebuild the drawables
 * and redraw.
 */
package com.baidu.baidutranslate.pic.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.rp.lib.util.DisplayUtil;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * EditText支持自定义行间距
 * 
 */
public class LineHeightEditText extends EditText {
	 /**
	  * Extra pixels and multiplier handed to setLineSpacing; the TextWatcher re-reads both fields
	  * on each edit, so these are the values that last.
	  */
	 private float spacingMult = 1.0f;  
	    private float spacingAdd = 0.0f;  
	      
	    /**
	     * Defaults only: the three-argument constructor overwrites color, width and height before
	     * the caret is first built.
	     */
	    private int cursorColor = Color.RED;  
	    private int cursorWidth = 6;  
	    private int cursorHeight = 60;  
	   
	      
	    public LineHeightEditText(Context context, AttributeSet attrs) {  
	        this(context, attrs, android.R.attr.editTextStyle);  
	    }  
	   
	    public LineHeightEditText(Context context, AttributeSet attrs, int defStyle) {  
	        super(context, attrs, defStyle);  
	          
	        TypedValue typedValue = new TypedValue();  
	        // With resolveRefs set to true, data holds the resolved accent color, which becomes
	        // the caret color.
	        context.getTheme().resolveAttribute(android.R.attr.colorAccent, typedValue, true);  
	        cursorColor = typedValue.data;  
	  
	        cursorHeight = DisplayUtil.dpToPx(20);  
	        cursorWidth = DisplayUtil.dpToPx(2);  
	          
	        spacingAdd = DisplayUtil.dpToPx(20);  
	        spacingMult = 1.0f;  
	        this.setLineSpacing(spacingAdd, spacingMult);  
	          
	        // Must run after the size and color fields are set, because each drawable copies them
	        // when it is created.
	        reapplyCursorDrawable();  
	          
	        this.addTextChangedListener(new TextWatcher() {  
	              
	            @Override
	            public void onTextChanged(CharSequence s, int start, int before,  
	                    int count) {  
	                // 先重置再恢复行间距，触发重新布局以刷新光标高度  
	                LineHeightEditText.this.setLineSpacing(0, 1);  
	                LineHeightEditText.this.setLineSpacing(LineHeightEditText.this.spacingAdd, LineHeightEditText.this.spacingMult);  
	            }  
	              
	            @Override
	            public void beforeTextChanged(CharSequence s, int start, int count,  
	                    int after) {  
	                  
	            }  
	              
	            @Override
	            public void afterTextChanged(Editable s) {  
	                  
	            }  
	        });  
	    }  
	      
	    private void reapplyCursorDrawable() {  
	        try {  
	              
	            // Makes TextView create its editor, so mEditor is non-null when it is read below.
	            Method method = TextView.class.getDeclaredMethod("createEditorIfNeeded");  
	            method.setAccessible(true);  
	            method.invoke(this);  
	  
	            Field fieldEditor = TextView.class.getDeclaredField("mEditor");  
	            Field fieldCursorDrawable = Class.forName("android.widget.Editor").getDeclaredField("mCursorDrawable");  
	            fieldEditor.setAccessible(true);  
	            fieldCursorDrawable.setAccessible(true);  
	              
	            Object editor = fieldEditor.get(this);  
	            Object drawables = fieldCursorDrawable.get(editor);  
	            // Each of the two slots in the editor's caret drawable array gets its own drawable
	            // built from the current fields. A failed lookup, or an array shorter than two,
	            // throws into the catch, which prints the trace and leaves the earlier caret in
	            // place.
	            Array.set(drawables, 0, new CursorDrawable(this.getCursorColor(), this.getCursorWidth(), this.getCursorHeight()));  
	            Array.set(drawables, 1, new CursorDrawable(this.getCursorColor(), this.getCursorWidth(), this.getCursorHeight()));  
	        } catch (Exception e) {  
	            e.printStackTrace();  
	        }  
	    }  
	      
	    /**
	     * Solid shape whose width comes from its intrinsic width and whose height is fixed,
	     * whatever bounds the editor passes in.
	     */
	    public final class CursorDrawable extends ShapeDrawable {  
	          
	        private int extraHeight;  
	          
	        public CursorDrawable(int color, int width, int extraHeight) {  
	            this.extraHeight = extraHeight;  
	            this.setDither(false);// 设置不抖动  
	            this.getPaint().setColor(color);  
	            setIntrinsicWidth(width);  
	        }  
	          
	        @Override  
	        public final void setBounds(int left, int top, int right, int bottom) {  
	            // Keeps the left, top and right edges but pins the height. With extraHeight 60,
	            // bounds (0, 10, 4, 90) become (0, 10, 4, 70).
	            super.setBounds(left, top, right, top + this.extraHeight);  
	        }  
	          
	    }  
	  
	    /**
	     * Stores the value before applying it, so the TextWatcher restores this value and not the
	     * old one after the next edit.
	     */
	    public void setSpacingAdd(float spacingAdd) {  
	        this.spacingAdd = spacingAdd;  
	        setLineSpacing(spacingAdd, spacingMult);  
	    }  
	      
	    public float getSpacingAdd() {  
	        return spacingAdd;  
	    }  
	      
	    /**
	     * Like setSpacingAdd, saves the multiplier first so the TextWatcher keeps it across edits.
	     */
	    public void setmSpacingMult(float spacingMult) {  
	        this.spacingMult = spacingMult;  
	        setLineSpacing(spacingAdd, spacingMult);  
	    }  
	      
	    public float getSpacingMult() {  
	        return spacingMult;  
	    }  
	      
	    public int getCursorColor() {  
	        return cursorColor;  
	    }  
	  
	    /**
	     * Each cursor setter rebuilds both caret drawables from the fields, then invalidates so
	     * the caret is redrawn with the new value.
	     */
	    public void setCursorColor(int cursorColor) {  
	        this.cursorColor = cursorColor;  
	        reapplyCursorDrawable();  
	        invalidate();  
	    }  
	  
	      
	    public int getCursorHeight() {  
	        return cursorHeight;  
	    }  
	  
	    public void setCursorHeight(int cursorHeight) {  
	        this.cursorHeight = cursorHeight;  
	        reapplyCursorDrawable();  
	        invalidate();  
	    }  
	  
	    public int getCursorWidth() {  
	        return cursorWidth;  
	    }  
	  
	    public void setCursorWidth(int cursorWidth) {  
	        this.cursorWidth = cursorWidth;  
	        reapplyCursorDrawable();  
	        invalidate();  
	    } 
}
