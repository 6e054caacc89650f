/*
 * Checks smaller rules under the screens: when a failed drawer download sends the user to login,
 * depending on the error count; a home tile's colour under touch; civility names; the date format
 * in the account fragment; the drawer adapter's item types; and the locate confirmation text.
 * setErrors empties and refills the download manager's error counter, so each failing entry starts
 * from a known count.
 */
package com.jalbevio.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;

import com.jalbevio.application.download.taks.DownloadManager;
import com.jalbevio.application.models.Customer;
import com.jalbevio.application.ui.activities.HomeActivity;
import com.jalbevio.application.ui.activities.LoginActivity;
import com.jalbevio.application.ui.activities.MenuActivity;
import com.jalbevio.application.ui.adapters.MenuDrawerAdapter;
import com.jalbevio.application.ui.fragments.MyAccountFragment;
import com.jalbevio.application.ui.views.FloatingLabelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The rules under the screens: redirects, civility, dates, drawer rows, locate's confirmation. */
public class UiRulesTest extends JobTestCase {

    /**
     * Resets the counter, then adds one error per round; a count of 0 leaves it reset.
     */
    private static void setErrors(DownloadManager manager, int count) {
        manager.resetNbError();
        for (int i = 0; i < count; i++) {
            manager.addError();
        }
    }

    @Test
    public void drawerFragmentsSendToLoginOnlyWhileTheErrorCountIsThreeOrLess() {
        MenuActivity menu = openMenu(EMAIL, PASSWORD, 0);
        DownloadManager manager = downloadManager();
        // An unknown token makes every download for the drawer entries fail.
        manager.setToken("expired");
        // Each pair: the first entry fails at count 3 and sends to login, the second at 4 and stays.
        String[][] pairs = { { "drawer_address", "drawer_user" }, { "drawer_emergency", "drawer_data" },
                { "drawer_user", "drawer_address" }, { "drawer_data", "drawer_emergency" } };
        for (String[] pair : pairs) {
            setErrors(manager, 2);
            selectEntry(menu, pair[0]);
            Intent login = shadowOf(menu).getNextStartedActivity();
            assertEquals(pair[0], LoginActivity.class.getName(), login.getComponent().getClassName());
            // Only the emergency entry sends the user to login at view type 1; the other entries
            // use 0.
            assertEquals(pair[0].equals("drawer_emergency") ? 1 : 0, login.getIntExtra(LoginActivity.TYPE_VIEW, -1));

            setErrors(manager, 3);
            selectEntry(menu, pair[1]);
            assertNull(pair[1], shadowOf(menu).getNextStartedActivity());
            // Each failed download adds one error, so three becomes four.
            assertEquals(4, manager.getNbError());
        }
    }

    /**
     * The cast requires a plain colour drawable as the background; any other drawable would throw.
     */
    private static int color(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /** The emergency tile is styled red: its colour comes back after a tap. */
    @Test
    public void aHomeTileKeepsItsOwnColourAfterATouch() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View tile = home.findViewById(R.id.emergency);
        View background = tile.findViewById(R.id.background);
        // Before any touch the background holds the tile's own colour. A down turns it white, and
        // an up restores that colour rather than a shared default.
        assertEquals(0xFFC0392B, color(background));

        tile.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(Color.WHITE, color(background));
        tile.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(0xFFC0392B, color(background));
    }

    @Test
    public void civilityNamesOnlyOneToThree() {
        // The index is the civility value passed in: 0 and 4 have no name, while 1 to 3 are named.
        String[] names = { null, "Monsieur", "Madame", "Mademoiselle", null };
        for (int civility = 0; civility < names.length; civility++) {
            // Only the civility argument changes between rounds.
            Customer customer = new Customer("1", "", "", false, false, false, false, 0, "", "", "", "", "", civility, "", null);
            assertEquals(names[civility], customer.getCivilityString());
        }
    }

    @Test
    public void pickedDatesAreWrittenYearMonthDayWithTwoDigits() {
        MenuActivity menu = openMenu(EMAIL, PASSWORD, 0);
        MyAccountFragment account = (MyAccountFragment) menu.getSupportFragmentManager().findFragmentByTag(MyAccountFragment.TAG);
        FloatingLabelView birthday = (FloatingLabelView) menu.findViewById(R.id.birthday);

        // The picker's month is zero-based, so month 8 is written as 09, and day 9 is padded to
        // 09.
        account.onDateSet(null, 2001, 8, 9);
        assertEquals("2001-09-09", birthday.getTextString());
        account.onDateSet(null, 1999, 9, 10);
        assertEquals("1999-10-10", birthday.getTextString());
        // Month 11 becomes 12, the last month, with no rollover into the next year.
        account.onDateSet(null, 1960, 11, 31);
        assertEquals("1960-12-31", birthday.getTextString());
    }

    @Test
    public void drawerRowsAndSeparatorsHaveTheirTypes() {
        MenuActivity menu = openMenu(EMAIL, PASSWORD, 0);
        // The adapter is built over the same nav_items array the drawer uses, so positions match
        // the drawer's rows.
        MenuDrawerAdapter adapter = new MenuDrawerAdapter(menu, menu.getResources().getStringArray(R.array.nav_items));

        assertEquals(MenuDrawerAdapter.ROW, adapter.getItemViewType(0));
        // Positions 6 and 9 are separators.
        assertEquals(MenuDrawerAdapter.EMPTY, adapter.getItemViewType(6));
        assertEquals(MenuDrawerAdapter.EMPTY, adapter.getItemViewType(9));
        // Positions out of range, both the count itself and -1, report ROW, and getItem past the
        // end returns null instead of throwing.
        assertEquals(MenuDrawerAdapter.ROW, adapter.getItemViewType(adapter.getCount()));
        assertEquals(MenuDrawerAdapter.ROW, adapter.getItemViewType(-1));
        assertNull(adapter.getItem(adapter.getCount()));
        // A separator row hides its title, while the row right after it shows one.
        assertEquals(View.GONE, adapter.getView(6, null, null).findViewById(R.id.title).getVisibility());
        assertEquals(View.VISIBLE, adapter.getView(7, null, null).findViewById(R.id.title).getVisibility());
    }

    @Test
    public void locateConfirmationNamesTheCreditsLeft() {
        MenuActivity menu = openMenu(EMAIL, PASSWORD, 1);
        EmergencyJobsTest.card(menu, "Léa Dupré").findViewById(R.id.locate).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();

        // With credits left, the confirmation states how many requests remain, here 3.
        assertTrue(shadowOf(confirm).getMessage().toString().contains("Il vous reste un crédit de 3 demandes dans votre forfait."));
        // The negative button only closes the dialog.
        click(confirm, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(!confirm.isShowing());
    }
}
