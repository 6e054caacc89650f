/*
 * Robolectric tests of the address entry. Each test opens MenuActivity, selects drawer_address and
 * works on the AddressView cards in address_list, found by their title text. They cover showing
 * cards and toggling details, and adding, editing and deleting through dialogs. Each change is
 * checked again after the screen is reopened in the same session, once waitForDownloads has let
 * the calls finish. One test recreates the activity while the add dialog is open.
 */
package com.jalbevio.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalbevio.application.ui.activities.MenuActivity;
import com.jalbevio.application.ui.views.AddressView;
import com.jalbevio.application.ui.views.FloatingLabelView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 8 to 11: see, add, edit and delete addresses. */
public class AddressJobsTest extends JobTestCase {

    /**
     * Opens entry 0 first, then chooses the address entry by its drawer name.
     */
    private static MenuActivity openAddresses(String email, String password) {
        MenuActivity menu = openMenu(email, password, 0);
        selectEntry(menu, "drawer_address");
        return menu;
    }

    /** The drawer screen opened again in the same session, on the addresses. */
    private static MenuActivity reopenAddresses() {
        // The empty intent has no TYPE_VIEW and relies on the session kept from the earlier login.
        MenuActivity menu = startMenu(new Intent());
        selectEntry(menu, "drawer_address");
        return menu;
    }

    /** The shown card of that title, or null. */
    private static AddressView card(MenuActivity menu, String title) {
        // Hidden cards are skipped, so a deleted card that stays in the list as GONE reads as
        // absent.
        ViewGroup list = (ViewGroup) menu.findViewById(R.id.address_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            AddressView card = (AddressView) list.getChildAt(i);
            if (card.getVisibility() == View.VISIBLE
                    && ((TextView) card.findViewById(R.id.title)).getText().toString().equals(title)) {
                return card;
            }
        }
        // Returns null when no visible card has that title; the delete test relies on this.
        return null;
    }

    private static String line(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /**
     * Fills a field of the newest dialog, which must be the open add or edit form.
     */
    private static void fill(int id, String text) {
        ((FloatingLabelView) ShadowDialog.getLatestDialog().findViewById(id)).setText(text);
    }

    @Test
    public void addressesShowOneCardEachAndTitlesOpenTheirDetails() {
        MenuActivity menu = openAddresses(EMAIL, PASSWORD);

        // The first customer has two cards.
        assertEquals(2, ((ViewGroup) menu.findViewById(R.id.address_list)).getChildCount());
        AddressView home = card(menu, "Domicile");
        assertEquals("Adresse : 12 rue des Érables", line(home, R.id.address));
        assertEquals("Complément : Bâtiment B", line(home, R.id.address_more));
        assertEquals("Ville : Lyon", line(card(menu, "Travail"), R.id.city));

        // Details start hidden. A first title click shows them, and a second hides them only after
        // a delay, so the looper is moved on 500 ms before the last check.
        View details = home.findViewById(R.id.address_info);
        assertEquals(View.GONE, details.getVisibility());
        home.findViewById(R.id.title).performClick();
        assertEquals(View.VISIBLE, details.getVisibility());
        home.findViewById(R.id.title).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, details.getVisibility());
    }

    @Test
    public void addedAddressGetsACardAndIsStored() {
        MenuActivity menu = openAddresses(OTHER_EMAIL, OTHER_PASSWORD);
        // Idling lets the add dialog show before its fields are filled.
        menu.findViewById(R.id.add_address).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        fill(R.id.e_title, "Atelier");
        fill(R.id.e_name, "Paul Lefèvre");
        fill(R.id.e_address, "5 impasse des Tonneliers");
        fill(R.id.e_zipcode, "33300");
        fill(R.id.e_city, "Bordeaux");
        fill(R.id.e_country, "France");
        // The card appears right after OK, before the upload finishes.
        click((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("Ville : Bordeaux", line(card(menu, "Atelier"), R.id.city));
        waitForDownloads();

        MenuActivity again = reopenAddresses();
        assertEquals("Adresse : 5 impasse des Tonneliers", line(card(again, "Atelier"), R.id.address));
        assertEquals("Nom : Paul Lefèvre", line(card(again, "Atelier"), R.id.name));
    }

    @Test
    public void anAddDialogRestoredAfterRecreationStillSaves() {
        logIn(OTHER_EMAIL, OTHER_PASSWORD);
        // The activity is built by hand so that the same controller can recreate it, and each
        // lifecycle step runs through laidOutThenDownloaded.
        ActivityController<MenuActivity> controller = Robolectric.buildActivity(MenuActivity.class, new Intent());
        laidOutThenDownloaded(controller::setup);
        selectEntry(controller.get(), "drawer_address");
        controller.get().findViewById(R.id.add_address).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The activity is recreated while the add dialog shows. The fields are then filled in the
        // dialog present after recreation, and saving must still reach the new activity's list.
        laidOutThenDownloaded(controller::recreate);
        fill(R.id.e_title, "Garage");
        fill(R.id.e_city, "Bordeaux");
        click((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("Ville : Bordeaux", line(card(controller.get(), "Garage"), R.id.city));
        waitForDownloads();
        assertEquals("Ville : Bordeaux", line(card(reopenAddresses(), "Garage"), R.id.city));
    }

    @Test
    public void editedAddressShowsAndIsStored() {
        MenuActivity menu = openAddresses(OTHER_EMAIL, OTHER_PASSWORD);
        // The edit dialog opens prefilled with the card's values, which is checked on the city.
        card(menu, "Maison").findViewById(R.id.edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FloatingLabelView city = (FloatingLabelView) ShadowDialog.getLatestDialog().findViewById(R.id.e_city);
        assertEquals("Bordeaux", city.getTextString());
        city.setText("Talence");
        fill(R.id.e_address_more, "Appartement 4");
        click((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("Ville : Talence", line(card(menu, "Maison"), R.id.city));
        waitForDownloads();

        MenuActivity again = reopenAddresses();
        assertEquals("Ville : Talence", line(card(again, "Maison"), R.id.city));
        assertEquals("Complément : Appartement 4", line(card(again, "Maison"), R.id.address_more));
        // The untouched zipcode keeps its stored value after the edit.
        assertEquals("Code postal : 33000", line(card(again, "Maison"), R.id.zipcode));
    }

    @Test
    public void deletedAddressIsHiddenAndGoneFromTheServerOnlyOnYes() {
        MenuActivity menu = openAddresses(OTHER_EMAIL, OTHER_PASSWORD);
        AddressView holidays = card(menu, "Vacances");

        holidays.findViewById(R.id.delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("\u00eates-vous s\u00fbr de vouloir supprimer cette adresse ?", shadowOf(confirm).getMessage());
        // No keeps the card visible; Yes, below, hides it at once, before the deletion upload
        // finishes.
        click(confirm, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(View.VISIBLE, holidays.getVisibility());

        holidays.findViewById(R.id.delete).performClick();
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(View.GONE, holidays.getVisibility());
        waitForDownloads();

        MenuActivity again = reopenAddresses();
        // After reopening, the deleted card is absent while another card of the same customer
        // remains.
        assertNull(card(again, "Vacances"));
        assertTrue(card(again, "Maison") != null);
    }
}
