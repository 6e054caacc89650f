package com.jalbevio.application.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Text field with its label, the hint that the layout gives it, shown above it.
 */
public class FloatingLabelView extends LinearLayout {

	private TextView mLabel;
	private EditText mEditText;

	public FloatingLabelView(Context context, AttributeSet attrs) {
		super(context, attrs);

		setOrientation(VERTICAL);

		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.hint });
		CharSequence hint = a.getText(0);
		a.recycle();

		mLabel = new TextView(context);
		mLabel.setText(hint);
		mEditText = new EditText(context);
		mEditText.setHint(hint);

		addView(mLabel);
		addView(mEditText);
	}

	public void setText(CharSequence text) {
		mEditText.setText(text);
	}

	public Editable getText() {
		return mEditText.getText();
	}

	public String getTextString() {
		return mEditText.getText().toString();
	}

	/**
	 * Not activated, the text can be neither edited nor focused, and a click goes to this view's
	 * own listener.
	 */
	public void setIsActivated(boolean isActivated) {
		mEditText.setEnabled(isActivated);
		mEditText.setFocusable(isActivated);
		mEditText.setFocusableInTouchMode(isActivated);
		mEditText.setClickable(isActivated);
		mEditText.setLongClickable(isActivated);
	}

	public void setHintTextColor(int color) {
		mLabel.setTextColor(color);
	}

	public void setTextColor(int color) {
		mEditText.setTextColor(color);
	}
}
