/*
 * Adapts the given user list to rows, and each position also serves as the item id. Every row is
 * an EmergencyBlocView filled from the user at that position.
 */
package com.jalbevio.application.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalbevio.application.models.User;
import com.jalbevio.application.ui.views.EmergencyBlocView;

import java.util.ArrayList;

/**
 * One EmergencyBlocView per user of the customer.
 */
public class EmergencyListAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * The list is kept by reference, so changes to it show after notifyDataSetChanged.
     */
    private final ArrayList<User> mUsers;

    public EmergencyListAdapter(final Context context, final ArrayList<User> users) {
        mContext = context;
        mUsers = users;
    }

    @Override
    public int getCount() {
        return mUsers.size();
    }

    @Override
    public Object getItem(int position) {
        return mUsers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused and refilled, so setData must overwrite every field it shows.
        // The cast expects only EmergencyBlocView rows in this list.
        EmergencyBlocView view = convertView != null ? (EmergencyBlocView) convertView : new EmergencyBlocView(mContext);
        view.setData(mUsers.get(position));
        return view;
    }
}
