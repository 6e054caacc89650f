/*
 * Supplies the rows of a navigation drawer list from an array of item keys, each resolved in the
 * app's resources when it is displayed. An integer resource named "int_" plus the key picks the
 * row type, and a string resource named "string_" plus the key gives the title. getView reuses or
 * inflates a MenuDrawerItemView and passes it to bindView, which fills it as a checked or
 * unchecked row, or blanks it, according to that type. The checked position is kept in the adapter
 * and set from outside.
 */
package com.jalbevio.application.ui.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalbevio.application.R;
import com.jalbevio.application.ui.views.MenuDrawerItemView;

/**
 * Adapter used in the NavigationDrawer
 * */
public class MenuDrawerAdapter extends BaseAdapter {

    private static final String TAG = MenuDrawerAdapter.class.getName();

    private final LayoutInflater mInflater;
    private final Context mContext;
    private final String[] mMenuItems;

    public static final boolean DEBUG_MODE = false;

    /**
     * Row type values; they must match the integers stored under the "int_" resources, since
     * getItemViewType returns those integers directly.
     */
    public static final int ROW = 0;
    public static final int EMPTY = 1;

    /**
     * Starts at 0, so the first row is drawn checked until setPositionChecked is called; the list
     * has to be redrawn for a new value to show.
     */
    private int mPositionChecked;

    private final Resources mResources;

    private static final String TYPE_PREFIX = "int_";
    private static final String STRING_PREFIX = "string_";
    private static final String INT = "integer";
    private static final String STRING = "string";

    public MenuDrawerAdapter(final Context context, final String[] menuItems) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mMenuItems = menuItems;
        mResources = mContext.getResources();
    }

    @Override
    public int getCount() {
        return mMenuItems.length;
    }

    @Override
    public int getViewTypeCount() {
        // Two types, ROW and EMPTY, so the list keeps separate pools of recycled views for each.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions outside the array fall back to ROW rather than indexing it.
        if (position >= mMenuItems.length || position < 0) {
            return MenuDrawerAdapter.ROW;
        }

        // getIdentifier resolves the name at runtime; for a key "home" it looks up an integer
        // resource named int_home in this package.
        return mResources.getInteger(mResources.getIdentifier(TYPE_PREFIX
                + mMenuItems[position], INT, mContext.getPackageName()));
    }

    @Override
    public Object getItem(int position) {
        return position < mMenuItems.length && position >= 0 ? mMenuItems[position] : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        if (convertView == null) {
            v = newView(mContext, parent);
        } else {
            v = convertView;
        }

        bindView(v, mContext, position);

        return v;
    }

    public View newView(Context context, ViewGroup parent) {
        return mInflater.inflate(R.layout.view_item_drawer, parent, false);
    }

    public void bindView(View view, Context context, int position) {
        MenuDrawerItemView itemView = (MenuDrawerItemView)view;
        int type = getItemViewType(position);
        // The title is looked up even for EMPTY rows, so every key needs a matching "string_"
        // resource or this lookup fails.
        String title = mResources.getString(mResources.getIdentifier(STRING_PREFIX
                + mMenuItems[position], STRING, mContext.getPackageName()));

        switch (type) {
            case ROW:
                itemView.setRowData(title, position == mPositionChecked, type);
                break;
            case EMPTY:
                itemView.setEmpty();
                break;
            // A type other than ROW or EMPTY leaves a recycled view showing whatever it was last
            // bound to.
            default:
                break;
        }
    }

    public void setPositionChecked(int position) {
        mPositionChecked = position;
    }

    public int getPositionChecked() {
        return mPositionChecked;
    }
}
