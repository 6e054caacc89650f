/*
 * Robolectric tests of the my account entry of MenuActivity, built on JobTestCase helpers such as
 * openMenu, startMenu, click and waitForDownloads. One test checks that a logged-in customer's
 * fields show the expected values in a read-only state. The other goes through edit, decline, edit
 * again, date picking and validation, then reopens the screen in the same session to check the
 * stored values.
 */
package com.jalbevio.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

import com.jalbevio.application.ui.activities.MenuActivity;
import com.jalbevio.application.ui.views.FloatingLabelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 6 and 7: see and edit my account. */
public class AccountJobsTest extends JobTestCase {

    /**
     * Reads the current text of a FloatingLabelView found by id.
     */
    private static String text(MenuActivity menu, int id) {
        return ((FloatingLabelView) menu.findViewById(id)).getTextString();
    }

    /** A finger's tap on the field's text. */
    private static void tap(FloatingLabelView field) {
        // Child 1 is the EditText, which is added after the label. The touch is sent to the field
        // so that its own click handling runs as it would under a finger.
        View text = field.getChildAt(1);
        float x = text.getLeft() + text.getWidth() / 2f;
        float y = text.getTop() + text.getHeight() / 2f;
        // The down and up events land at the text's centre, 10 ms apart. Idling the main looper
        // afterwards lets any posted click work run before the assertions.
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void myAccountShowsTheDecryptedCustomer() {
        // Entry 0 opens my account.
        MenuActivity menu = openMenu(EMAIL, PASSWORD, 0);

        assertEquals("Hélène", text(menu, R.id.first_name));
        assertEquals("Dupré", text(menu, R.id.last_name));
        assertEquals("0601020304", text(menu, R.id.phone1));
        assertEquals("0105060708", text(menu, R.id.phone2));
        assertEquals("1975-03-14", text(menu, R.id.birthday));
        assertEquals("Madame", ((Spinner) menu.findViewById(R.id.civility)).getSelectedItem());
        // The civility spinner stays disabled until edit is pressed.
        assertFalse(menu.findViewById(R.id.civility).isEnabled());
    }

    @Test
    public void editedAccountIsStoredAndDeclineBringsBackTheDownloadedValues() {
        MenuActivity menu = openMenu(OTHER_EMAIL, OTHER_PASSWORD, 0);
        FloatingLabelView firstName = (FloatingLabelView) menu.findViewById(R.id.first_name);
        FloatingLabelView birthday = (FloatingLabelView) menu.findViewById(R.id.birthday);

        // Before edit, a tap on the birthday field opens no picker.
        tap(birthday);
        assertNull(ShadowDialog.getLatestDialog());
        menu.findViewById(R.id.edit).performClick();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.valid_modif).getVisibility());
        firstName.setText("Zoé");
        // Decline brings back the downloaded first name, Paul, and shows the edit button again.
        menu.findViewById(R.id.decline_modif).performClick();
        assertEquals("Paul", firstName.getTextString());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.edit).getVisibility());

        menu.findViewById(R.id.edit).performClick();
        firstName.setText("Amélie");
        ((FloatingLabelView) menu.findViewById(R.id.phone2)).setText("0987654321");
        ((Spinner) menu.findViewById(R.id.civility)).setSelection(2);
        tap(birthday);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker opens on the current birthday. Month 10 reads as November because DatePicker
        // months count from 0.
        assertEquals(1980, date.getDatePicker().getYear());
        assertEquals(10, date.getDatePicker().getMonth());
        assertEquals(2, date.getDatePicker().getDayOfMonth());
        // Month index 0 appears as 01 and day 5 as 05 in the field's text.
        date.updateDate(1981, 0, 5);
        click(date, AlertDialog.BUTTON_POSITIVE);
        assertEquals("1981-01-05", birthday.getTextString());

        // Validate sends the change, and waitForDownloads lets the save finish before the buttons
        // are checked and the screen is reopened.
        menu.findViewById(R.id.valid_modif).performClick();
        waitForDownloads();
        assertEquals(View.GONE, menu.findViewById(R.id.valid_modif).getVisibility());

        // An empty intent reuses the session, so these values must come from what was saved, not
        // from the earlier form.
        MenuActivity again = startMenu(new Intent());
        assertEquals("Amélie", text(again, R.id.first_name));
        assertEquals("0987654321", text(again, R.id.phone2));
        assertEquals("1981-01-05", text(again, R.id.birthday));
        // Selection 2 in the civility list is Mademoiselle.
        assertEquals("Mademoiselle", ((Spinner) again.findViewById(R.id.civility)).getSelectedItem());
        assertTrue(again.findViewById(R.id.edit).isClickable());
    }
}
