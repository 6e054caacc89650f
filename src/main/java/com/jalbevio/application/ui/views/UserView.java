/*
 * Shows a user's full name; tapping it opens UserDetailActivity with the user passed as an extra.
 * setData must run first, or the extra carries null.
 */
package com.jalbevio.application.ui.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalbevio.application.R;
import com.jalbevio.application.models.User;
import com.jalbevio.application.ui.activities.UserDetailActivity;

public class UserView extends LinearLayout implements OnClickListener {

	private TextView mName;

	private User mUser;
	
	public UserView(Context context) {
		super(context);
		
		inflateView(context);
	}
	
	public UserView(Context context, AttributeSet attrs) {
		super(context, attrs);

		inflateView(context);
	}
	
	public void inflateView(Context context) {
		
		LayoutInflater.from(context).inflate(R.layout.view_user, this, true);

		bindView();
	}
	
	private void bindView() {
		
		mName = (TextView) findViewById(R.id.name);
		mName.setOnClickListener(this);
	}
	
	public void setData(final User user) {
		
		mUser = user;
		
		// The format string receives the first name, then the last name.
		mName.setText(String.format(getContext().getString(R.string.info_name_full), mUser.getFirstname(), mUser.getLastname()));
	}
	
	@Override
	public void onClick(View v) {
		if (v == mName) {
			
			Intent i = new Intent(getContext(), UserDetailActivity.class);
			// The whole User object travels in the intent under the key UserDetailActivity reads.
			i.putExtra(UserDetailActivity.USER_TAG, mUser);
			getContext().startActivity(i);
		}
	}
}
