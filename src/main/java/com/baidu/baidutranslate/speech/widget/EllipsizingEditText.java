/*
 * Shortens the text to fit the maximum line count, cutting at the start, end or middle according
 * to the ellipsize mode and marking the cut with an ellipsis. The untouched text is kept in
 * fullText. The fitting is done lazily in onDraw after any text or width change. The shortened
 * string is applied with setText while settingText is raised, so the resulting onTextChanged does
 * not overwrite fullText. Line counts come from StaticLayouts built at the content width with the
 * view's own line spacing, and the line limit is read from TextView's private fields by
 * reflection.
 */
package com.baidu.baidutranslate.speech.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * @类描述: 支持字体排列的EditText
 */
public class EllipsizingEditText extends EditText {
	private static String ELLIPSIS = "\u2026";

	/**
	 * True only while onDraw applies its shortened text, so onTextChanged can tell that change
	 * from user or caller edits.
	 */
	private boolean settingText;

	private String fullText;
	
	private boolean isEllipsized; 
	private final List<Object> listeners = new ArrayList<Object>();
	/**
	 * Starts true so the first draw fits whatever text is present.
	 */
	private boolean needsEllipsis = true;
	
	private float lineSpacingMultiplier = 1.0f;
	private float lineSpacingExtra = 0.0f;
	
	public EllipsizingEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public EllipsizingEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void setLineSpacing(float add, float mult) {
		// Stored so makeLayout measures lines with the same spacing the view draws with.
		this.lineSpacingExtra = add;
		this.lineSpacingMultiplier = mult;
		
		super.setLineSpacing(add, mult);
	}
	
	@Override
	protected void onTextChanged(CharSequence text, int start,
			int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		if (!settingText) {
			fullText = text.toString();
			needsEllipsis = true;
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Only width affects wrapping, so a change in height alone keeps the current result.
		if (w != oldw) {
			needsEllipsis = true;
		}
	}
    
	@Override
	protected void onDraw(Canvas canvas) {
		if (needsEllipsis) {
			int maxLines = getMaxLines();
			String text = fullText;
			boolean ellipsized = false;
			if (maxLines != -1) {
				Layout layout = makeLayout(text);
				int linesCount = layout.getLineCount();
				if (linesCount > maxLines) {
					if (getEllipsize() == TextUtils.TruncateAt.START) {
						// 省略开头
						text = fullText.substring(layout
								.getLineStart(linesCount
										- maxLines - 1)).trim();
						while (makeLayout(ELLIPSIS + text)
								.getLineCount() > maxLines) {
							// Each pass drops the leading word up to its space, or one character
							// when no space is left, until the ellipsis plus the text fits.
							int pos = text.indexOf(' ');
							if (pos == -1) {
								text = text.substring(1);
							} else {
								text = text.substring(pos + 1);
							}
						}
						text = ELLIPSIS + text;
					} else if (getEllipsize() == TextUtils.TruncateAt.END) {
						// 省略结尾
						text = fullText.substring(
								0,
								layout.getLineEnd(maxLines - 1)).trim();
						// END first cuts after line maxLines - 1, which keeps the first maxLines
						// lines. It then drops the last word, or the last character, until the
						// text plus the ellipsis fits.
						while (makeLayout(text + ELLIPSIS)
								.getLineCount() > maxLines) {
							int pos = text.lastIndexOf(' ');
							if (pos == -1) {
								text = text.substring(0, text.length() - 1);
							} else {
								text = text.substring(0, pos);
							}
						}
						text = text + ELLIPSIS;
					} else if (getEllipsize() == TextUtils.TruncateAt.MIDDLE) {
						// 省略中间
						int halfPos = layout.getLineEnd(maxLines / 2);
						// The head runs to the end of line maxLines / 2. The tail starts at
						// halfEnd, so it holds about halfPos - 1 characters and the two sides
						// start nearly equal.
						int halfEnd = layout.getLineEnd(linesCount - 1)
								- halfPos + 1;
						String tempStart = fullText.substring(0, halfPos)
								.trim();
						String tempEnd = fullText.substring(halfEnd)
								.trim();
						text = tempStart + ELLIPSIS + tempEnd;
						boolean start = false;
						while (makeLayout(text)
								.getLineCount() > maxLines) {
							// Passes alternate between trimming a word from the front of the tail
							// and one from the end of the head, so both sides shrink evenly.
							if (!start) {
								int pos1 = tempEnd.indexOf(' ');
								if (pos1 == -1) {
									tempEnd = tempEnd.substring(1);
								} else {
									tempEnd = tempEnd
											.substring(pos1 + 1);
								}
								start = true;
							} else {
								int pos1 = tempStart.lastIndexOf(' ');
								if (pos1 == -1) {
									tempStart = tempStart.substring(0,
											tempStart.length() - 1);
								} else {
									tempStart = tempStart.substring(0, pos1);
								}
								start = false;
							}
							text = tempStart + ELLIPSIS + tempEnd;
						}
						text = tempStart + ELLIPSIS + tempEnd;
					}
					// Set for every mode once the text exceeded maxLines; in any mode other than
					// the three handled, the text itself is left whole.
					ellipsized = true;
				}
			}
			if (!text.equals(getText().toString())) {
				// setText calls back into onTextChanged. Clearing the flag in finally keeps later
				// edits tracked even if setText throws.
				settingText = true;
				try {
					setText(text);
				} finally {
					settingText = false;
				}
			}
			needsEllipsis = false;

			if (ellipsized != isEllipsized) {
				isEllipsized = ellipsized;

				for (Object listener : listeners) {
				}
			}
		}
		super.onDraw(canvas);
	}
	
	/**
	 * @return 相应的maxLine的值
	 *          如果mMaxMode == LINES的情况下 返回mMaximum
	 *			否者返回-1
	 *			-1 的情况下显示全部字符
	 */
	@Override
	public int getMaxLines(){
		
		int mMaxMode;
		int mMaximum;
		int LINES;
		// The limit is returned only when mMaxMode equals TextView's LINES constant. Any
		// reflection failure also yields -1, so onDraw keeps the whole text.
		try {
			Field mMaxModeField = TextView.class.getDeclaredField("mMaxMode");
			mMaxModeField.setAccessible(true);
			mMaxMode = mMaxModeField.getInt(this);
			
			Field mMaximumField = TextView.class.getDeclaredField("mMaximum");
			mMaximumField.setAccessible(true);
			mMaximum = mMaximumField.getInt(this);
			
			Field LINESField = TextView.class.getDeclaredField("LINES");
			LINESField.setAccessible(true);
			LINES = LINESField.getInt(this);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			return -1;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			return -1;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return -1;
		}
		
		if(mMaxMode == LINES){
			return mMaximum;
		}else{
			return -1;
		}
	}
	
	/**
	 * 生成布局
	 * @param text 文本
	 * @return Layout
	 */
	private Layout makeLayout(String text) {
		// The width excludes padding to match the area where the view actually wraps its text.
		return new StaticLayout(text, getPaint(), getWidth()
				- getPaddingLeft() - getPaddingRight(), Layout.Alignment.ALIGN_NORMAL,
				lineSpacingMultiplier, lineSpacingExtra, false);
	}
}
