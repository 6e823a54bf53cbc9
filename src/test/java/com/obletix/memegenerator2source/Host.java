package com.obletix.memegenerator2source;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.widget.ListAdapter;

import androidx.core.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The host's and the user's part in the tests: the clock, the started activities, taps. */
public final class Host {

    /** Lets the app's clock run (and its worker threads a short real time) until done holds. */
    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            if (done.getAsBoolean()) return;
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        throw new AssertionError("the app did not get there");
    }

    public static Intent nextStarted() throws InterruptedException {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** MainActivity as the splash starts it, once it shows its category. */
    public static ActivityController<MainActivity> openMain() throws InterruptedException {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        waitUntil(() -> main.get().getActionBar().getSelectedNavigationIndex() >= 0);
        return main;
    }

    /** Taps the preference's row in the list of the screen that holds it. */
    public static void tapPreference(PreferenceActivity settings, String key) {
        Preference preference = settings.findPreference(key);
        PreferenceScreen screen = (PreferenceScreen) preference.getParent();
        ListAdapter rows = screen.getRootAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) == preference) {
                screen.onItemClick(null, null, i, 0);
                return;
            }
        }
        throw new AssertionError(key + " has no row");
    }

    /** FileProvider caches its paths statically, and every test has a new files folder. */
    public static void forgetFileProviderPaths() throws ReflectiveOperationException {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    public static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Picks an entry of an open ListPreference; the platform's dismiss that follows is posted to a window Robolectric never runs. */
    public static void pickEntry(int row) {
        AlertDialog list = dialog();
        shadowOf(list).clickOnItem(row);
        list.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a button of the open dialog; the dialog hands the tap on through the main looper. */
    public static void tapButton(int which) {
        dialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String message() {
        return shadowOf(dialog()).getMessage().toString();
    }
}
