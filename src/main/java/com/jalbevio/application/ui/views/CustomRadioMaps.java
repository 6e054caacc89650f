/*
 * A padded radio button for one past location; setData uses the request id as the view id, so a
 * RadioGroup's checked id maps back to the location, and labels it with the date plus a UTC
 * suffix.
 */
package com.jalbevio.application.ui.views;

import android.content.Context;
import android.widget.RadioButton;

public class CustomRadioMaps extends RadioButton {

	public CustomRadioMaps(Context context) {
		super(context);
	}

	public void setData(int idRequest, String date) {

		final float scale = getResources().getDisplayMetrics().density;
		// 8 dp converted to pixels; at density 2.0 this gives 16 px.
		int paddingPixel = (int) (scale * 8);

		setPadding(paddingPixel, paddingPixel, paddingPixel, paddingPixel);

		setId(idRequest);

		setText(date + " (UTC)");
	}
}
