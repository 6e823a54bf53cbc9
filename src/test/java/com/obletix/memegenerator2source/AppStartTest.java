/*
 * Follows the launcher path from start to finish. The splash starts the consent screen, the Yes
 * answer is given, and the splash then leads to MainActivity, which lists the memes. The splash is
 * paused and stopped while the consent screen is on top, then restarted and resumed before the
 * next started intent is read. Selecting navigation item 0 and idling the main looper loads the
 * list, and each row is rebuilt through the adapter to read its name.
 */
package com.obletix.memegenerator2source;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.obletix.dataprotection.ConsentDataActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void launcherGoesThroughConsentToTheMemeList() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).setup();

        Intent consent = Host.nextStarted();
        assertEquals(ConsentDataActivity.class.getName(), consent.getComponent().getClassName());
        Activity consentScreen = Robolectric.buildActivity(ConsentDataActivity.class, consent).setup().get();
        splash.pause().stop();
        consentScreen.findViewById(R.id.buttonYes).performClick();
        splash.restart().resume();

        Intent main = Host.nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        mainActivity.getActionBar().setSelectedNavigationItem(0);
        // Idling runs the list loading that was posted to the main looper before the ListView is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = mainActivity.findViewById(android.R.id.list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // getView with a null convert view inflates a fresh row for each index, so every item
            // is read, not only those the ListView has laid out.
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.text_ime)).getText().toString());
        }
        // All, in name order; Happy Iguana is hidden by the shipped xml/hiddenidsV2.data
        assertEquals(Arrays.asList("Angry Cat", "Bored Owl", "Crazy Dog", "Dancing Fox", "Excited Frog",
                "Funny Goat", "Grumpy Horse", "Lazy Jaguar"), names);
    }
}
