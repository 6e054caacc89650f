/*
 * Covers the way into the app: the version check run when LoginActivity starts, logging in with
 * right and wrong credentials, the return to the same drawer view after a failed download, keeping
 * the form after disconnection, and the home tiles. Version tests change the package's versionCode
 * through the shadow package manager before building the activity, then wait for the stored base
 * URL that marks the check as done. Login results are read from the download manager, which every
 * screen shares.
 */
package com.jalbevio.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.jalbevio.application.download.taks.DownloadManager;
import com.jalbevio.application.ui.activities.HomeActivity;
import com.jalbevio.application.ui.activities.LoginActivity;
import com.jalbevio.application.ui.activities.MenuActivity;
import com.jalbevio.application.ui.activities.PresentationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 to 4: version check, log in, return after a failed download, home. */
public class LoginJobsTest extends JobTestCase {

    /**
     * The code has to be written into the shadowed package info before the activity is created, so
     * the package manager already reports it when the check runs.
     */
    private static LoginActivity startWithVersionCode(int versionCode) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = versionCode;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitForVersionCheck();
        return login;
    }

    @Test
    public void versionCheckStoresBaseUrlAndWarnsAnOldVersion() {
        // Code 3 stores the base URL and raises no dialog.
        LoginActivity login = startWithVersionCode(3);
        assertEquals("https://localhost/api_0_1/", downloadManager().getBaseUrl());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        login = startWithVersionCode(2);
        // The warning can appear after the preference is written, so the test waits for it on its
        // own.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Une nouvelle version de l'application est disponible.", shadowOf(dialog).getMessage());
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertFalse(login.isFinishing());
        assertTrue(login.findViewById(R.id.login).isEnabled());
    }

    @Test
    public void deprecatedVersionShowsItsMessageAndClosesLogin() {
        // Code 1 blocks the app: the login button is disabled, and dismissing the dialog finishes
        // the activity.
        LoginActivity login = startWithVersionCode(1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Cette version de l'application n'est plus prise en charge : veuillez la mettre à jour.",
                shadowOf(dialog).getMessage());
        assertFalse(login.findViewById(R.id.login).isEnabled());
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertTrue(login.isFinishing());
    }

    @Test
    public void logInStoresTheSessionAndOpensHome() {
        // One error is recorded before logging in; after a form login the count reads 0.
        downloadManager().addError();
        Intent next = logIn(EMAIL, PASSWORD);

        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        DownloadManager manager = downloadManager();
        assertTrue(manager.isIsConnected());
        assertEquals(0, manager.getNbError());
        assertEquals(EMAIL, manager.getEmail());
        assertEquals(PASSWORD, manager.getPassword());
        // The tokens must be 24 and 12 letters or digits long.
        assertTrue(manager.getToken().matches("[A-Za-z0-9]{24}"));
        assertTrue(manager.getPrivateToken().matches("[A-Za-z0-9]{12}"));
    }

    @Test
    public void wrongPasswordShowsTheServerMessageAndStays() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitForVersionCheck();
        ((android.widget.EditText) login.findViewById(R.id.email)).setText(EMAIL);
        ((android.widget.EditText) login.findViewById(R.id.password)).setText("faux");
        login.findViewById(R.id.login).performClick();
        // Waits for any toast at all, because the server's reply arrives on a background task.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Adresse e-mail ou mot de passe incorrect.", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(downloadManager().isIsConnected());
    }

    @Test
    public void failedDownloadLogsInAgainAndReturnsToTheSameEntry() {
        logIn(EMAIL, PASSWORD);
        // An unknown token makes the menu's first download fail, which sends the user to login.
        downloadManager().setToken("expired");
        MenuActivity menu = startMenu(new Intent().putExtra(LoginActivity.TYPE_VIEW, 1));

        Intent toLogin = shadowOf(menu).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        // The login intent keeps TYPE_VIEW 1, so the user comes back to the emergency view.
        assertEquals(1, toLogin.getIntExtra(LoginActivity.TYPE_VIEW, -1));
        assertTrue(menu.isFinishing());

        // Built from that intent, login logs in again without the form, gets a new token and
        // starts the menu at the same view. The error count of 1 survives, unlike after a form
        // login.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        Intent back = waitForNextActivity(login);
        assertEquals(MenuActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(1, back.getIntExtra(LoginActivity.TYPE_VIEW, -1));
        assertFalse("expired".equals(downloadManager().getToken()));
        assertEquals(1, downloadManager().getNbError());
    }

    @Test
    public void afterDisconnectionLoginWaitsForTheForm() throws InterruptedException {
        logIn(EMAIL, PASSWORD);
        // With the flag cleared, login must wait for the form even though the credentials are
        // still stored.
        downloadManager().setIsConnected(false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitForVersionCheck();
        // The pause gives an automatic login time to start; waitUntil with a true condition then
        // just idles the main looper once.
        Thread.sleep(300);
        waitUntil(() -> true);

        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(EMAIL, ((android.widget.EditText) login.findViewById(R.id.email)).getText().toString());
    }

    /**
     * Sends a down then an up at the same point, as one tap, then idles so the tile's handler can
     * start its screen.
     */
    private static Intent touch(HomeActivity home, int id) {
        View tile = home.findViewById(id);
        tile.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        tile.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(home).getNextStartedActivity();
        // Reading the next intent again must find nothing, so each tap starts exactly one
        // activity.
        assertNull("a tap opens one screen", shadowOf(home).getNextStartedActivity());
        return opened;
    }

    @Test
    public void homeTilesOpenTheirScreens() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        Intent emergency = touch(home, R.id.emergency);
        assertEquals(MenuActivity.class.getName(), emergency.getComponent().getClassName());
        // The emergency tile opens the menu at view type 1, and the account tile at 0.
        assertEquals(1, emergency.getIntExtra(LoginActivity.TYPE_VIEW, -1));

        Intent account = touch(home, R.id.my_account);
        assertEquals(MenuActivity.class.getName(), account.getComponent().getClassName());
        assertEquals(0, account.getIntExtra(LoginActivity.TYPE_VIEW, -1));

        assertEquals(PresentationActivity.class.getName(), touch(home, R.id.presentation).getComponent().getClassName());
    }
}
