/*
 * Drives the drawer screen and the screens it opens. Each test logs in through the inherited
 * helpers, opens MenuActivity at a view type, taps drawer entries, and then checks one of two
 * things: which fragment fills drawer_content, or which activity the shadow recorded as started
 * next. The sponsor form, the presentation and demo web pages, the recall and emergency dial
 * intents, and the connectivity broadcast are exercised the same way. Entries that download go
 * through selectEntry or laidOutThenDownloaded, so server replies and their callbacks have ended
 * before anything is asserted.
 */
package com.jalbevio.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.jalbevio.application.ui.activities.DemoActivity;
import com.jalbevio.application.ui.activities.HomeActivity;
import com.jalbevio.application.ui.activities.LoginActivity;
import com.jalbevio.application.ui.activities.MenuActivity;
import com.jalbevio.application.ui.activities.PresentationActivity;
import com.jalbevio.application.ui.activities.WebViewActivity;
import com.jalbevio.application.ui.fragments.AddressFragment;
import com.jalbevio.application.ui.fragments.EmergencyFragment;
import com.jalbevio.application.ui.fragments.MyAccountFragment;
import com.jalbevio.application.ui.fragments.RecallFragment;
import com.jalbevio.application.ui.fragments.SponsorFragment;
import com.jalbevio.application.ui.fragments.UserFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 5 and 15 to 20: the drawer, sponsor, presentation, demo, recall, emergency call, network. */
public class DrawerJobsTest extends JobTestCase {

    /**
     * Returns the fragment now placed in the drawer's content container, or null when none has
     * been added yet.
     */
    private static Fragment shown(MenuActivity menu) {
        return menu.getSupportFragmentManager().findFragmentById(R.id.drawer_content);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so a second call for the same start
     * yields null. Only the class name is kept, so assertions compare plain strings.
     */
    private static String nextScreen(MenuActivity menu) {
        Intent next = shadowOf(menu).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void drawerEntriesShowTheirFragmentOrOpenTheirScreen() {
        // View type 0 opens on the account fragment before any entry is tapped.
        MenuActivity menu = openMenu(EMAIL, PASSWORD, 0);
        assertTrue(shown(menu) instanceof MyAccountFragment);

        // Each row pairs a nav_items key with the fragment it must show. The data entry comes
        // last, so the account fragment is shown again for the checks that follow.
        Object[][] fragments = { { "drawer_address", AddressFragment.class }, { "drawer_user", UserFragment.class },
                { "drawer_emergency", EmergencyFragment.class }, { "drawer_recall", RecallFragment.class },
                { "drawer_sponsor", SponsorFragment.class }, { "drawer_data", MyAccountFragment.class } };
        for (Object[] entry : fragments) {
            selectEntry(menu, (String) entry[0]);
            // The key serves as the assertion message, so a failure names the entry that showed
            // the wrong fragment.
            assertEquals(entry[0].toString(), entry[1], shown(menu).getClass());
        }

        // A separator entry must neither replace the fragment nor start another screen.
        selectEntry(menu, "drawer_empty");
        assertTrue(shown(menu) instanceof MyAccountFragment);
        assertNull(nextScreen(menu));

        // Presentation and demo start their own activities but leave the menu open, unlike back
        // and home below.
        selectEntry(menu, "drawer_presentation");
        assertEquals(PresentationActivity.class.getName(), nextScreen(menu));
        selectEntry(menu, "drawer_demo");
        assertEquals(DemoActivity.class.getName(), nextScreen(menu));
        assertFalse(menu.isFinishing());

        menu.onBackPressed();
        assertEquals(HomeActivity.class.getName(), nextScreen(menu));
        assertTrue(menu.isFinishing());

        // A new menu is built because the previous one is finishing; the empty intent carries no
        // TYPE_VIEW.
        menu = startMenu(new Intent());
        selectEntry(menu, "drawer_home");
        assertEquals(HomeActivity.class.getName(), nextScreen(menu));
        assertTrue(menu.isFinishing());

        menu = startMenu(new Intent());
        selectEntry(menu, "drawer_disconnection");
        assertEquals(LoginActivity.class.getName(), nextScreen(menu));
        // Disconnection also clears the connected flag that the download manager keeps across
        // screens.
        assertFalse(downloadManager().isIsConnected());
    }

    @Test
    public void aDownloadEndingAfterItsEntryWasLeftChangesNothing() {
        logIn(EMAIL, PASSWORD);
        // A one-element array lets the lambda hand the activity out, since a captured local must
        // stay effectively final.
        MenuActivity[] menu = new MenuActivity[1];
        // Both taps run while downloads are held back, so the user entry's download ends after the
        // recall entry has replaced it. The late result must neither bring its fragment back nor
        // start a screen.
        laidOutThenDownloaded(() -> {
            menu[0] = Robolectric.buildActivity(MenuActivity.class, new Intent()).setup().get();
            tapEntry(menu[0], "drawer_user");
            tapEntry(menu[0], "drawer_recall");
        });

        assertTrue(shown(menu[0]) instanceof RecallFragment);
        assertNull(nextScreen(menu[0]));
    }

    @Test
    public void aScreenEntryIsNotOpenedAgainWhenTheDrawerIsRecreated() {
        logIn(EMAIL, PASSWORD);
        ActivityController<MenuActivity> controller = Robolectric.buildActivity(MenuActivity.class, new Intent());
        // The first layout and its downloads go through the same controller, so recreate below
        // acts on this activity.
        laidOutThenDownloaded(controller::setup);
        selectEntry(controller.get(), "drawer_address");
        selectEntry(controller.get(), "drawer_presentation");
        assertEquals(PresentationActivity.class.getName(), nextScreen(controller.get()));

        // After recreation the presentation entry, which was chosen last, must not start again,
        // and the fragment restored is the one shown before it.
        laidOutThenDownloaded(controller::recreate);
        assertNull(nextScreen(controller.get()));
        assertTrue(shown(controller.get()) instanceof AddressFragment);
    }

    @Test
    public void sponsorSendsTheAddressAndShowsTheServerMessage() {
        MenuActivity menu = openMenu(OTHER_EMAIL, OTHER_PASSWORD, 0);
        selectEntry(menu, "drawer_sponsor");
        EditText sponsor = (EditText) menu.findViewById(R.id.sponsor);
        Button send = (Button) menu.findViewById(R.id.send);

        // With the field empty, the error toast comes from a string resource and no request is
        // awaited.
        send.performClick();
        assertEquals(menu.getString(R.string.sponsor_error_empty_email), ShadowToast.getTextOfLatestToast());

        sponsor.setText("ami@example.org");
        send.performClick();
        // The reply arrives through a download task, so the test idles until a second toast has
        // been counted before it reads it.
        waitUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Votre invitation a bien été envoyée à ami@example.org.", ShadowToast.getTextOfLatestToast());

        // An address the server rejects gives its own message in the third toast.
        sponsor.setText("pas une adresse");
        send.performClick();
        waitUntil(() -> ShadowToast.shownToastCount() == 3);
        assertEquals("L'adresse e-mail de votre filleul n'est pas valide.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void presentationButtonsOpenTheirPages() {
        PresentationActivity presentation = Robolectric.buildActivity(PresentationActivity.class).setup().get();
        // The two arrays run in parallel: index i pairs a button with the path expected after the
        // base URL.
        int[] buttons = { R.id.how_work, R.id.kid, R.id.care, R.id.rescue };
        String[] pages = { "how-it-works/geolocation", "solutions/kids", "solutions/care", "solutions/rescue" };
        for (int i = 0; i < buttons.length; i++) {
            presentation.findViewById(buttons[i]).performClick();
            Intent page = shadowOf(presentation).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            // Building WebViewActivity from the captured intent checks the URL the web view
            // actually loaded, not only the extras.
            WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
            assertEquals("http://www.vendor.example/" + pages[i],
                    shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        }
    }

    @Test
    public void demoEntryShowsTheDemoPage() {
        MenuActivity menu = openMenu(EMAIL, PASSWORD, 0);
        selectEntry(menu, "drawer_demo");
        // The demo activity is created from the intent the menu started, so the URL it loads
        // depends on that intent.
        DemoActivity demo = Robolectric.buildActivity(DemoActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        assertEquals("http://www.vendor.example/demo", shadowOf((WebView) demo.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void recallShowsTheServiceNumberAndDialsIt() {
        MenuActivity menu = openMenu(EMAIL, PASSWORD, 0);
        selectEntry(menu, "drawer_recall");
        // ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
        menu.findViewById(R.id.recall_phone).performClick();

        Intent dial = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + menu.getString(R.string.recall_phone), dial.getDataString());
    }

    @Test
    public void emergencyCallAsksThenDials112() {
        MenuActivity menu = openMenu(EMAIL, PASSWORD, 0);
        // clickMenuItem returns true only when the activity handled the options item.
        assertTrue(shadowOf(menu).clickMenuItem(R.id.menu_emergency_call));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();

        // The negative button dismisses the confirmation without starting any intent.
        click(confirm, AlertDialog.BUTTON_NEGATIVE);
        assertNull(shadowOf(menu).getNextStartedActivity());

        shadowOf(menu).clickMenuItem(R.id.menu_emergency_call);
        // A second click on the menu item brings a new dialog; its positive button dials 112.
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        Intent dial = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:112", dial.getDataString());
    }

    @Test
    public void losingTheNetworkTellsTheUserWhileAScreenShows() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        Context app = RuntimeEnvironment.getApplication();
        // Setting the active network info to null makes the device look offline to anything that
        // reads it.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast is delivered through the main looper, so the looper is idled before the
        // toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.network_unavailable), ShadowToast.getTextOfLatestToast());

        // Once the screen is paused, the same broadcast must show no toast, so the count stays at
        // one.
        home.pause();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
