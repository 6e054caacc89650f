/*
 * Tile button whose title, icon, pressed icon and background colour come from XML attributes.
 * Attributes are read before inflation because setContent uses them; built from code, it has an
 * empty title, no icon and the app colour. Touch down switches to a pressed look and fires the
 * click at once; touch up or cancel restores the normal look. The outer view stays transparent
 * while an inner layout carries the tile colour.
 */
package com.jalbevio.application.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbevio.application.R;

public class HomeButton extends RelativeLayout implements OnTouchListener {

	private String mTitleText = "";

	private TextView mTitle;

	private ImageView mIcon;
	private Drawable mIconDrawableResource;
	private Drawable mIconDrawableResourceTouch;
	private int mBackgroundColor;
	private RelativeLayout mBackground;
	private View mShadowRight;
	private View mShadowBottom;

	private Context mContext;

	public HomeButton(Context context) {
		super(context);

		mContext = context;
		inflateView();
	}

	public HomeButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;
		// Must run before inflateView, since bindView calls setContent, which reads the fields set
		// here.
		setAttributes(attrs);
		inflateView();
	}

	private void setAttributes(AttributeSet attrs) {

		TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.HomeButton);

		// Indices into the HomeButton styleable: title, icon, touch icon, color
		try {
			mTitleText = a.getString(R.styleable.HomeButton_homeButtonTitle);

			mIconDrawableResource = a
					.getDrawable(R.styleable.HomeButton_homeButtonIcon);

			mIconDrawableResourceTouch = a
					.getDrawable(R.styleable.HomeButton_homeButtonTouchIcon);
			// Transparent doubles as the "no colour given" value, so an explicitly transparent
			// colour also falls back to the app colour.
			mBackgroundColor = a.getInt(R.styleable.HomeButton_homeButtonColor, Color.TRANSPARENT);
		} finally {
			// Recycled in finally so the TypedArray is released even if a read throws.
			a.recycle();
		}
	}

	private void inflateView() {

		LayoutInflater.from(mContext).inflate(R.layout.view_home_button, this,
				true);

		bindView();
	}

	private void bindView() {

		// The listener sits on the whole tile, so touches on the title or icon also change the
		// look.
		setOnTouchListener(this);

		mTitle = (TextView) findViewById(R.id.title);
		mIcon = (ImageView) findViewById(R.id.icon);
		mShadowRight = findViewById(R.id.shadow_right);
		mShadowBottom = findViewById(R.id.shadow_bottom);
		mBackground = (RelativeLayout) findViewById(R.id.background);

		setContent();
	}

	private void setContent() {

		mTitle.setText(mTitleText);
		// The outer view stays transparent; the colour is drawn by the inner background layout.
		this.setBackgroundColor(Color.TRANSPARENT);

		if (mIconDrawableResource != null)
			mIcon.setImageDrawable(mIconDrawableResource);

		if (mBackgroundColor != Color.TRANSPARENT){
			mBackground.setBackgroundColor(mBackgroundColor);
		}else{
			mBackground.setBackgroundColor(mContext.getResources().getColor(R.color.app_color));
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// DOWN applies the pressed look; UP, or a cancelled gesture, restores the normal look. Other
		// actions leave the look unchanged.
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:

			v.setBackgroundColor(mContext.getResources().getColor(
					R.color.app_color));
			mTitle.setTextColor(mContext.getResources()
					.getColor(R.color.app_color));
			mShadowBottom.setVisibility(GONE);
			mShadowRight.setVisibility(GONE);
			mBackground.setBackgroundColor(Color.WHITE);
			// The click fires on touch down, not on release.
			v.performClick();
			if (mIconDrawableResourceTouch != null)
				mIcon.setImageDrawable(mIconDrawableResourceTouch);
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:

			v.setBackgroundColor(Color.TRANSPARENT);
			mTitle.setTextColor(Color.WHITE);
			mShadowBottom.setVisibility(VISIBLE);
			mShadowRight.setVisibility(VISIBLE);
			// Same fallback as setContent: the attribute colour, or the app colour when none was
			// given.
			mBackground.setBackgroundColor(mBackgroundColor != Color.TRANSPARENT ? mBackgroundColor
					: mContext.getResources().getColor(R.color.app_color));
			if (mIconDrawableResource != null)
				mIcon.setImageDrawable(mIconDrawableResource);

			break;
		}
		// The touch-down, whose click has fired, is consumed, so the View's own touch handling
		// fires no second click on release; other events still reach it.
		return event.getAction() == MotionEvent.ACTION_DOWN;
	}

	@Override
	public boolean performClick() {

		// Runs any OnClickListener set on the tile; onTouch calls it on touch down.
		return super.performClick();
	}

}
