/*
 * Navigation drawer row built from an XML layout: its child views are looked up in
 * onFinishInflate, so it must be inflated from a layout that contains them. setRowData sets the
 * title and colours the row light when checked, white otherwise. setEmpty turns the row into a
 * grey spacer with a hidden title.
 */
package com.jalbevio.application.ui.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbevio.application.R;

public class MenuDrawerItemView extends RelativeLayout implements Checkable {

	private RelativeLayout mBackground;
	private TextView mTitle;
	protected Resources mResources;
	protected boolean mChecked = false;

	protected Context mContext;

	public MenuDrawerItemView(Context context) {
		super(context);

		mContext = context;
		mResources = mContext.getResources();
	}

	public MenuDrawerItemView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;
		mResources = mContext.getResources();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		mBackground = (RelativeLayout) findViewById(R.id.drawer_item_background);
		mTitle = (TextView) findViewById(R.id.title);
	}

	public void setRowData(String title, boolean isChecked, int type) {

		mTitle.setText(title);
		// Font and text colour are reset to fixed values on each call; the highlight comes from
		// mChecked right after setChecked stores isChecked.
		mTitle.setTypeface(Typeface.DEFAULT);
		mTitle.setTextColor(mResources.getColor(R.color.dark_gray));
		setChecked(isChecked);
		setBackgroundColor(mChecked ? mResources
				.getColor(R.color.app_color_light) : mResources
				.getColor(android.R.color.white));
	}
	
	public void setEmpty() {
		
		mTitle.setVisibility(View.GONE);
		mBackground.setBackgroundColor(mResources
				.getColor(R.color.light_gray));
		
		// Only the existing layout params' height is changed; layout params measure heights in
		// pixels.
		mBackground.getLayoutParams().height = 50;
	}

	@Override
	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public void setChecked(boolean checked) {
		mChecked = checked;

	}

	@Override
	public void toggle() {

	}

}
