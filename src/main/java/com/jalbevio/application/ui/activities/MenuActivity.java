/*
 * Hosts the signed-in area of the app: a navigation drawer whose entries come from the nav_items
 * string array, each mapped to a view id by prefixing "id_" and looking the name up as an id
 * resource. Picking an entry at or above the sponsor entry swaps a fragment into drawer_content
 * through displayFragment, and a later entry starts another activity through openActivityFromId.
 * onCreate must set mType and mResources before building the action bar and drawer, because
 * initMenuDrawer picks the first entry from mType. The shown fragment is kept in
 * mDisplayedFragment so the drawer toggle can hide its options menu while the drawer is open.
 */
package com.jalbevio.application.ui.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbevio.application.R;
import com.jalbevio.application.download.taks.DownloadManager;
import com.jalbevio.application.ui.adapters.MenuDrawerAdapter;
import com.jalbevio.application.ui.fragments.AddressFragment;
import com.jalbevio.application.ui.fragments.EmergencyFragment;
import com.jalbevio.application.ui.fragments.MyAccountFragment;
import com.jalbevio.application.ui.fragments.RecallFragment;
import com.jalbevio.application.ui.fragments.SponsorFragment;
import com.jalbevio.application.ui.fragments.UserFragment;
import com.jalbevio.application.ui.views.MenuDrawerItemView;

public class MenuActivity extends GenericActivity implements AdapterView.OnItemClickListener,
        MenuItemCompat.OnActionExpandListener {

    // Debug
    private static final String TAG = MenuActivity.class.getName();
    public static final boolean DEBUG_MODE = false;

    /**
     * Bundle key under which onSaveInstanceState stores the drawer position and onCreate reads it
     * back.
     */
    public static final String MENU_DRAWER_POSITION = "com.jalbevio.application.ui.activities.menu_drawer_position";
    public static final int ID_API_SEARCH_TAG = 1404081426;
    private static final String ID_PREFIX = "id_";
    private static final String ID = "id";

    // Menu Drawer
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    /**
     * Entry names from R.array.nav_items, in drawer order; an index is a drawer position, and
     * "id_" plus the name gives the entry's view id.
     */
    private String[] mMenuItem;
    private ActionBarDrawerToggle mDrawerToggle;
    private LinearLayout mDrawerBackground;

    private MenuDrawerAdapter mMenuDrawerAdapter;

    // Display
    public static final float TITLE_SIZE_360 = 0.4f;
    public static final float TITLE_SIZE_GENERIC = 0.8f;
    /**
     * Fragment last chosen by displayFragment, or null when its id matched no fragment case; the
     * drawer callbacks toggle its options menu.
     */
    private Fragment mDisplayedFragment;

    // Component
    private Resources mResources;
    /**
     * Read from the LoginActivity.TYPE_VIEW extra; 1 opens on the emergency entry, and any other
     * value, including the default 0 when the extra is missing, opens on the data entry.
     */
    private int mType = 0;
    private DownloadManager mDownloadManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        if (getIntent() != null && getIntent().getExtras() != null) {
            // Must be read before initMenuDrawer below, which chooses the first entry from it.
            mType = getIntent().getExtras().getInt(LoginActivity.TYPE_VIEW, 0);
        }
        // Cached before the init calls, since both initCustomActionBar and initMenuDrawer read
        // mResources.
        mResources = getResources();

        // Init component
        initCustomActionBar();

        // Menu Drawer
        initMenuDrawer();

        // Used by openActivityFromId, which clears the connected flag for the disconnection entry.
        mDownloadManager = DownloadManager.getInstance(this);

        // initMenuDrawer has already shown the default entry; this re-selects the saved one, so a
        // second replace transaction follows. The first runs now: run together, it would drop the
        // restored fragment that the second shows again.
        if (savedInstanceState != null) {
            getSupportFragmentManager().executePendingTransactions();
            mDrawerList.setItemChecked(savedInstanceState.getInt(MENU_DRAWER_POSITION), true);
            selectItem(mDrawerList.getCheckedItemPosition());
        }

    }

    /**
     * Replaces the action bar title with an inflated, centered TextView showing the app name in
     * the app colour; DISPLAY_SHOW_CUSTOM is what makes that view appear.
     */
    private void initCustomActionBar() {
        // *****************************************************
        // Load Action bar
        // *****************************************************

        initActionBar();

        // *****************************************************
        // Custom view
        // *****************************************************
        TextView titleTextView = (TextView) getLayoutInflater().inflate(
                R.layout.view_custom_action_bar_title, (ViewGroup) getSupportActionBar().getCustomView());

        // Set title
        titleTextView.setText(mResources.getString(R.string.app_name));
        titleTextView.setTextColor(mResources.getColor(R.color.app_color));

        titleTextView.setGravity(Gravity.CENTER);

        getSupportActionBar().setCustomView(titleTextView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME);
    }

    /**
     * Builds the drawer, then shows the starting entry. It loads the entry names, attaches the
     * adapter, and sets this activity as the click listener. It also installs a toggle that hides
     * the displayed fragment's menu while the drawer is open. mMenuItem must be filled first,
     * because the adapter and getDrawerPositionFromId both read it.
     */
    private void initMenuDrawer() {
        // *****************************************************
        // Set Menu Drawer
        // *****************************************************

        mMenuItem = mResources.getStringArray(R.array.nav_items);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
                Gravity.END);

        mDrawerList = (ListView) findViewById(R.id.left_drawer);
        mDrawerBackground = (LinearLayout) findViewById(R.id.drawer_background);

        mMenuDrawerAdapter = new MenuDrawerAdapter(this, mMenuItem);
        mDrawerList.setAdapter(mMenuDrawerAdapter);

        // Set the list's click listener
        mDrawerList.setOnItemClickListener(this);

        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                R.drawable.ic_navigation_drawer, R.string.drawer_open, R.string.drawer_close) {

            /**
             * Called when a drawer has settled in a completely closed state.
             */
            @Override
            public void onDrawerClosed(View view) {
                // Closing restores the menu items that onDrawerOpened hid, so the action bar again
                // shows the fragment's actions.
                if (mDisplayedFragment != null) {
                    mDisplayedFragment.setHasOptionsMenu(true);
                }
            }

            /**
             * Called when a drawer has settled in a completely open state.
             */
            @Override
            public void onDrawerOpened(View drawerView) {
                if (mDisplayedFragment != null) {
                    mDisplayedFragment.setHasOptionsMenu(false);
                }
            }
        };

        // Without this the open and close callbacks above would never fire.
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // The starting entry is found by id, not by a fixed index, so it does not depend on where
        // the entry sits in nav_items.
        if (mType == 1) {
            selectItem(getDrawerPositionFromId(R.id.id_drawer_emergency));
        } else {
            selectItem(getDrawerPositionFromId(R.id.id_drawer_data));
        }
    }

    @Override
    public void onBackPressed() {
        // Back always leads to HomeActivity: this activity is finished and a new HomeActivity
        // started, whichever screen launched this one.
        finish();
        startActivity(new Intent(this, HomeActivity.class));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Synced after onCreate's restore so the drawer indicator matches whether the drawer came
        // back open or closed.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Turns a drawer position into its view id and acts on it; the empty entry does nothing.
     * Entries up to and including the sponsor entry show a fragment, close the drawer and record
     * the position in both the adapter and the list. Later entries start an activity and only
     * check the list row, so the adapter keeps the position of the fragment still on screen.
     * Example: with "drawer_data" at 0 and "drawer_sponsor" at 5, position 0 resolves to
     * R.id.id_drawer_data; since 0 <= 5, MyAccountFragment is shown.
     */
    private void selectItem(int position) {
        int positionId = getResources().getIdentifier(ID_PREFIX + mMenuItem[position],
                ID, getPackageName());

        if (positionId != R.id.id_drawer_empty) {
            if (getDrawerPositionFromId(positionId) <= getDrawerPositionFromId(R.id.id_drawer_sponsor)) {
                displayFragment(positionId);
                // Close the drawer
                mDrawerLayout.closeDrawer(mDrawerBackground);

                // Highlight the selected item
                mMenuDrawerAdapter.setPositionChecked(position);
                mDrawerList.setItemChecked(position, true);
            } else {
                openActivityFromId(positionId);
                mDrawerList.setItemChecked(position, true);
            }
        }
    }

    /**
     * Handles entries past the sponsor entry. Presentation and demo are started on top of this
     * activity, which stays behind them, while home and disconnection finish it. Disconnection
     * first clears the download manager's connected flag, then goes to LoginActivity. An id with
     * no case starts nothing.
     */
    private void openActivityFromId(int positionId) {
        Intent intent = null;
        switch (positionId) {
            case R.id.id_drawer_presentation:
                intent = new Intent(this, PresentationActivity.class);
                break;

            case R.id.id_drawer_demo:
                intent = new Intent(this, DemoActivity.class);
                break;

            case R.id.id_drawer_home:
                startActivity(new Intent(this, HomeActivity.class));
                finish();
                break;

            case R.id.id_drawer_disconnection:
                mDownloadManager.setIsConnected(false);
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;
        }

        // intent stays null for home, disconnection and unknown ids, which start their activity
        // inline or not at all.
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Linear search that maps a view id back to its drawer index by resolving each entry name the
     * same way selectItem does; returns -1 when no entry matches.
     */
    private int getDrawerPositionFromId(int positionId) {
        for (int i = 0; i < mMenuItem.length; i++) {
            int resourceId = getResources().getIdentifier(ID_PREFIX + mMenuItem[i], ID,
                    getPackageName());
            if (resourceId == positionId) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The entry whose fragment is shown, not a screen entry opened since: restoring that one
        // would open its screen again.
        outState.putInt(MENU_DRAWER_POSITION, mMenuDrawerAdapter.getPositionChecked());
    }

    /**
     * Shows the fragment for a fragment entry id. An instance the fragment manager already holds
     * under the entry's tag is reused, or else a new one is created. It then replaces whatever is
     * in drawer_content under that tag. For an id outside the six cases, mDisplayedFragment ends
     * null and no transaction is committed.
     */
    public void displayFragment(int id) {
        String tag = null;
        // Cleared first so an unmatched id leaves no stale fragment for the drawer callbacks.
        mDisplayedFragment = null;

        setRefreshingState(false);

        switch (id) {

            case R.id.id_drawer_data:
                tag = MyAccountFragment.TAG;
                // Search In Fragment Manager
                mDisplayedFragment = getSupportFragmentManager().findFragmentByTag(tag);
                // if fragment does not exist
                if (mDisplayedFragment == null) {
                    mDisplayedFragment = MyAccountFragment.newInstance();
                }
                break;

            case R.id.id_drawer_address:
                tag = AddressFragment.TAG;

                // Search In Fragment Manager
                mDisplayedFragment = getSupportFragmentManager().findFragmentByTag(tag);

                // if fragment does not exist
                if (mDisplayedFragment == null) {
                    mDisplayedFragment = AddressFragment.newInstance();
                }
                break;

            case R.id.id_drawer_user:
                tag = UserFragment.TAG;

                // Search In Fragment Manager
                mDisplayedFragment = getSupportFragmentManager().findFragmentByTag(tag);

                // if fragment does not exist
                if (mDisplayedFragment == null) {
                    mDisplayedFragment = UserFragment.newInstance();
                }
                break;

            case R.id.id_drawer_emergency:
                tag = EmergencyFragment.TAG;
                // Search In Fragment Manager
                mDisplayedFragment = getSupportFragmentManager().findFragmentByTag(tag);
                // if fragment does not exist
                if (mDisplayedFragment == null) {
                    mDisplayedFragment = EmergencyFragment.newInstance();
                }
                break;

            case R.id.id_drawer_recall:
                tag = RecallFragment.TAG;
                // Search In Fragment Manager
                mDisplayedFragment = getSupportFragmentManager().findFragmentByTag(tag);
                // if fragment does not exist
                if (mDisplayedFragment == null) {
                    mDisplayedFragment = RecallFragment.newInstance();
                }
                break;

            case R.id.id_drawer_sponsor:
                tag = SponsorFragment.TAG;
                // Search In Fragment Manager
                mDisplayedFragment = getSupportFragmentManager().findFragmentByTag(tag);
                // if fragment does not exist
                if (mDisplayedFragment == null) {
                    mDisplayedFragment = SponsorFragment.newInstance();
                }
                break;

            default:
                mDisplayedFragment = null;
                tag = null;
                break;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        if (mDisplayedFragment != null && !TextUtils.isEmpty(tag)) {
            // The tag lets the next displayFragment call for the same entry find and reuse this
            // instance.
            fragmentManager.beginTransaction().replace(R.id.drawer_content, mDisplayedFragment, tag).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_general_activity, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toggle consumes taps on the home icon to open or close the drawer, so they go no
        // further.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        // Handle your other action bar items...
        boolean isClickHandled;
        switch (item.getItemId()) {
            // Handled here and not passed to super.
            case R.id.menu_emergency_call:
                // Emergency call
                emergencyCallDialog();
                isClickHandled = true;
                break;

            default:
                isClickHandled = super.onOptionsItemSelected(item);
                break;
        }

        return isClickHandled;
    }

    /**
     * Called on a drawer row tap. The tapped view is cast to MenuDrawerItemView and unchecked.
     * selectItem then marks the chosen position again through the adapter and the list. The cast
     * needs the adapter to supply that view type for every row.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((MenuDrawerItemView) view).setChecked(false);


        selectItem(position);
    }

    /**
     * On collapse, any MyAccountFragment held under its tag is removed, then a fresh instance
     * replaces drawer_content under the same tag. The two commits run in that order, and returning
     * true lets the item collapse.
     */
    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {

        FragmentManager fragmentManager = getSupportFragmentManager();

        Fragment fragment = fragmentManager.findFragmentByTag(MyAccountFragment.TAG);

        // remove Fragment, when one is shown
        if (fragment != null) {
            fragmentManager.beginTransaction().remove(fragment).commit();
        }

        fragmentManager.beginTransaction().replace(R.id.drawer_content, MyAccountFragment.newInstance(), MyAccountFragment.TAG)
                .commit();

        return true;
    }

    /**
     * On expand, the drawer is closed and a new MyAccountFragment replaces drawer_content;
     * returning true lets the action view expand. Neither this handler nor the collapse one
     * updates mDisplayedFragment.
     */
    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {

        FragmentManager fragmentManager = getSupportFragmentManager();

        // Close drawer layout
        mDrawerLayout.closeDrawer(mDrawerBackground);

        fragmentManager.beginTransaction().replace(R.id.drawer_content, MyAccountFragment.newInstance(), MyAccountFragment.TAG)
                .commit();

        return true;
    }
}
