/*
 * Tests the emergency side of the drawer menu: the users list and its read-only detail screen, the
 * locate request with its two dialogs, and choosing a past position to open the map. The card
 * helper finds an emergency card by the exact name it shows, and UiRulesTest reuses it. Screens
 * that download are built inside laidOutThenDownloaded, or followed by waitForDownloads, so their
 * data is on screen before the assertions run.
 */
package com.jalbevio.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.jalbevio.application.ui.activities.MapsActivity;
import com.jalbevio.application.ui.activities.MenuActivity;
import com.jalbevio.application.ui.activities.UserDetailActivity;
import com.jalbevio.application.ui.views.EmergencyBlocView;
import com.jalbevio.application.ui.views.FloatingLabelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 12 to 14: users and their details, locate a user, a past position on the map. */
public class EmergencyJobsTest extends JobTestCase {

    /** The emergency card shown for that user's full name. */
    protected static EmergencyBlocView card(MenuActivity menu, String name) {
        // Walks the list's children in order and returns the first whose name view text equals the
        // full name exactly.
        ViewGroup list = (ViewGroup) menu.findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            if (((TextView) card.findViewById(R.id.name)).getText().toString().equals(name)) {
                return (EmergencyBlocView) card;
            }
        }
        // Fails the calling test with the name in the message, so callers never receive null.
        throw new AssertionError("no card for " + name);
    }

    @Test
    public void usersAreListedAndADetailIsShownReadOnly() {
        MenuActivity menu = openMenu(EMAIL, PASSWORD, 0);
        // The users entry replaces the account fragment and downloads the list before the rows are
        // counted.
        selectEntry(menu, "drawer_user");
        ViewGroup users = (ViewGroup) menu.findViewById(R.id.user_list);
        assertEquals(2, users.getChildCount());
        assertEquals("Gérard Dupré", ((TextView) users.getChildAt(1).findViewById(R.id.name)).getText().toString());

        // Tapping the name in the first row starts UserDetailActivity, with the user carried in
        // the intent.
        users.getChildAt(0).findViewById(R.id.name).performClick();
        Intent details = shadowOf(menu).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), details.getComponent().getClassName());
        UserDetailActivity[] detail = new UserDetailActivity[1];
        // The detail screen loads its user from the server, so it is built while downloads are
        // held back and then released.
        laidOutThenDownloaded(() -> detail[0] = Robolectric.buildActivity(UserDetailActivity.class, details).setup().get());

        FloatingLabelView firstName = (FloatingLabelView) detail[0].findViewById(R.id.first_name);
        assertEquals("Léa", firstName.getTextString());
        assertEquals("142 cm", ((FloatingLabelView) detail[0].findViewById(R.id.size)).getTextString());
        assertEquals("grain de beauté sur la joue", ((FloatingLabelView) detail[0].findViewById(R.id.sign)).getTextString());
        assertEquals("3", ((FloatingLabelView) detail[0].findViewById(R.id.credits)).getTextString());
        assertTrue(((RadioButton) detail[0].findViewById(R.id.sex_female)).isChecked());
        assertTrue(((CheckBox) detail[0].findViewById(R.id.button)).isChecked());
        assertFalse(((CheckBox) detail[0].findViewById(R.id.choc)).isChecked());
        // The detail is read-only: the checkbox is disabled, and so is the second child of the
        // floating label that holds its text.
        assertFalse(detail[0].findViewById(R.id.button).isEnabled());
        assertFalse(firstName.getChildAt(1).isEnabled());
    }

    @Test
    public void locateAsksRecordsARequestAndFetchesTheHistoryAgain() {
        // View type 1 opens the emergency card list instead of the account fragment.
        MenuActivity menu = openMenu(OTHER_EMAIL, OTHER_PASSWORD, 1);
        EmergencyBlocView theo = card(menu, "Théo Lefèvre");

        theo.findViewById(R.id.history).performClick();
        // Before any locate request, history shows a toast rather than a dialog of positions.
        assertEquals("Aucune localisation disponible.", ShadowToast.getTextOfLatestToast());

        theo.findViewById(R.id.locate).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // For this account the confirmation says that no credit is left in the plan.
        assertTrue(shadowOf(confirm).getMessage().toString().contains("Il ne reste pas de crédit compris dans votre forfait."));
        click(confirm, AlertDialog.BUTTON_POSITIVE);
        // Confirming sends the request in a download task; waiting lets it and any task its
        // callback starts come to an end.
        waitForDownloads();

        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(result.isShowing());
        assertTrue(shadowOf(result).getMessage().toString().startsWith("Dés réception de votre demande"));
        click(result, AlertDialog.BUTTON_POSITIVE);

        // History is fetched again after the request and now lists one position, written with a "
        // (UTC)" suffix.
        theo.findViewById(R.id.history).performClick();
        RadioGroup positions = (RadioGroup) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.radioGroup);
        assertEquals(1, positions.getChildCount());
        assertTrue(((RadioButton) positions.getChildAt(0)).getText().toString().endsWith(" (UTC)"));
    }

    @Test
    public void aPickedPastPositionIsShownOnTheMap() {
        MenuActivity menu = openMenu(EMAIL, PASSWORD, 1);
        card(menu, "Léa Dupré").findViewById(R.id.history).performClick();
        AlertDialog history = ShadowAlertDialog.getLatestAlertDialog();
        RadioGroup positions = (RadioGroup) history.findViewById(R.id.radioGroup);
        assertEquals(2, positions.getChildCount());
        // The radio buttons are found by numeric id, and check(2) selects the same button, so the
        // dialog's ids are not child indexes.
        assertEquals("2014-09-19 08:05:42 (UTC)", ((RadioButton) positions.findViewById(2)).getText().toString());
        positions.check(2);
        click(history, AlertDialog.BUTTON_POSITIVE);

        // The map screen is built from the intent that the history dialog's positive button
        // started.
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        GoogleMap map = ((SupportMapFragment) maps.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        // A delta of 0 demands exact coordinates; the marker, the 50-metre circle and the camera
        // must all agree on one point.
        assertEquals(45.7480, map.markers.get(0).getPosition().latitude, 0);
        assertEquals(4.8467, map.markers.get(0).getPosition().longitude, 0);
        assertEquals("Léa Dupré - 2014-09-19 08:05:42", map.markers.get(0).getTitle());
        assertEquals(50, map.circles.get(0).getRadius(), 0);
        assertEquals(45.7480, map.circles.get(0).getCenter().latitude, 0);
        assertEquals(4.8467, map.camera.target.longitude, 0);
        // The action bar's custom view is a TextView that shows the user's full name.
        assertEquals("Léa Dupré", ((TextView) maps.getSupportActionBar().getCustomView()).getText().toString());
    }
}
