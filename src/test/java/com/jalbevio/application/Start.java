/*
 * Starts LoginActivity under Robolectric, waits for its version check to store the base URL, then
 * prints the visible texts of its window and the message of any dialog still showing.
 */
package com.jalbevio.application;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalbevio.application.download.taks.DownloadManager;
import com.jalbevio.application.ui.activities.LoginActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The host's part of `bash run.sh start`: Robolectric creates the launcher activity as Android
 * would, lets its version check come back, and the texts that its screen shows are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws InterruptedException {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each round advances the main looper by 10 ms and sleeps 10 ms so background threads can
        // progress; after 1000 rounds the output is printed even without the key.
        for (int i = 0; i < 1000 && !PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .contains(DownloadManager.BASE_URL_KEY); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // Runs the tasks still queued so the screen reflects the version check's reply.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("---- " + activity.getClass().getSimpleName() + " ----");
        print(activity.getWindow().getDecorView());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("[dialog] " + shadowOf(dialog).getMessage());
        }
    }

    /**
     * Walks the view tree depth-first and skips a view that is not VISIBLE together with all its
     * children. A TextView with empty text prints its hint in brackets; buttons and fields are
     * TextViews, so they print too.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println(text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
