package com.jalbevio.application;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;

import com.jalbevio.application.download.taks.DownloadManager;
import com.jalbevio.application.ui.activities.LoginActivity;
import com.jalbevio.application.ui.activities.MenuActivity;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Jobs run from the launcher under Robolectric against the stand-in server of stubs/ (README).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestCase {

    protected static final String EMAIL = "helene.dupre@example.fr";
    protected static final String PASSWORD = "Cle-1234";
    protected static final String OTHER_EMAIL = "paul.lefevre@example.fr";
    protected static final String OTHER_PASSWORD = "Mot-5678";

    @Before
    public void newDownloadManager() throws Exception {
        // The singleton outlives Robolectric's application between tests.
        Field field = DownloadManager.class.getDeclaredField("sDownloadManager");
        field.setAccessible(true);
        field.set(null, null);
    }

    protected static DownloadManager downloadManager() {
        return DownloadManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Idles the main looper while the download tasks' threads work, until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitForVersionCheck() {
        waitUntil(() -> PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .contains(DownloadManager.BASE_URL_KEY));
    }

    protected static Intent waitForNextActivity(Activity activity) {
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Starts the app from its launcher and logs in from the form; returns what opens next. */
    protected static Intent logIn(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitForVersionCheck();
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        return waitForNextActivity(login);
    }

    /**
     * Runs the action with the download tasks held back until the screen has laid out, as a real
     * network is slower than a frame; then lets every download and its callbacks finish.
     */
    protected static void laidOutThenDownloaded(Runnable action) {
        CountDownLatch laidOut = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                laidOut.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        action.run();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        laidOut.countDown();
        waitForDownloads();
    }

    /** Waits until the queued download tasks, and those their callbacks start, have all ended. */
    protected static void waitForDownloads() {
        for (int round = 0; round < 4; round++) {
            CountDownLatch done = new CountDownLatch(1);
            AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
            waitUntil(() -> done.getCount() == 0);
        }
    }

    /** Logs in, then opens the drawer screen at the given TYPE_VIEW, as the home tiles do. */
    protected static MenuActivity openMenu(String email, String password, int typeView) {
        logIn(email, password);
        return startMenu(new Intent().putExtra(LoginActivity.TYPE_VIEW, typeView));
    }

    protected static MenuActivity startMenu(Intent intent) {
        MenuActivity[] menu = new MenuActivity[1];
        laidOutThenDownloaded(() -> menu[0] = Robolectric.buildActivity(MenuActivity.class, intent).setup().get());
        return menu[0];
    }

    /** Taps the drawer entry of nav_items named key, and lets its downloads finish. */
    protected static void selectEntry(MenuActivity menu, String key) {
        laidOutThenDownloaded(() -> tapEntry(menu, key));
    }

    protected static void tapEntry(MenuActivity menu, String key) {
        ListView drawer = (ListView) menu.findViewById(R.id.left_drawer);
        int position = Arrays.asList(menu.getResources().getStringArray(R.array.nav_items)).indexOf(key);
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a dialog's button; the dialog hands the click on through the main looper. */
    protected static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
