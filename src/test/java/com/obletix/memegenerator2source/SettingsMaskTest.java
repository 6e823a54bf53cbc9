package com.obletix.memegenerator2source;

import static com.obletix.memegenerator2source.Host.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsMaskTest {

    @Test
    public void settingsChosenFromTheMenuChangeTheMainScreen() throws Exception {
        ActivityController<MainActivity> main = openMain();
        MainActivity before = main.get();
        shadowOf(before).clickMenuItem(R.id.menu_main_settings);
        Intent open = nextStarted();
        main.pause().stop();
        ActivityController<SettingsMask> settings = Robolectric.buildActivity(SettingsMask.class, open).setup();
        SettingsMask screen = settings.get();

        tapPreference(screen, "memeDefaultCategory");
        pickEntry(2); // Popular
        tapPreference(screen, "showGridCheckPop");
        tapPreference(screen, "quickScrollSetting");
        pickEntry(1); // bar on the left
        tapPreference(screen, "showRandomCheck");
        tapPreference(screen, "fullScreenMode");
        screen.onBackPressed();
        settings.pause().stop().destroy();
        main.restart().resume();

        // the changed quick scroll makes MainActivity recreate itself, which opens the new default category
        waitUntil(() -> main.get() != before && main.get().findViewById(R.id.memeGridView) != null);
        MainActivity after = main.get();
        assertEquals(2, after.getActionBar().getSelectedNavigationIndex());
        assertEquals(6, after.getActionBar().getNavigationItemCount()); // no Random
        GridView grid = after.findViewById(R.id.memeGridView);
        assertEquals(View.SCROLLBAR_POSITION_LEFT, grid.getVerticalScrollbarPosition());
        assertEquals(0, after.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Test
    public void randomAsDefaultKeepsShowRandomOnAndTheRebuiltScreenStillChangesTheLanguage() throws Exception {
        SettingsMask screen = Robolectric.buildActivity(SettingsMask.class).setup().get();
        tapPreference(screen, "showRandomCheck"); // off
        tapPreference(screen, "memeDefaultCategory");
        pickEntry(6); // Random: turns "show random" back on
        assertTrue(((CheckBoxPreference) screen.findPreference("showRandomCheck")).isChecked());
        tapPreference(screen, "showRandomCheck"); // off again: the default falls back to All
        assertEquals("0", ((ListPreference) screen.findPreference("memeDefaultCategory")).getValue());

        tapPreference(screen, "memeLanguagePerf");
        shadowOf(dialog()).clickOnItem(10);
        assertEquals("Change the language to Czech?", message());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent restart = nextStarted();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        assertTrue(screen.isFinishing());

        MainActivity main = openMain().get();
        assertEquals("cs", main.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals(0, main.getActionBar().getSelectedNavigationIndex());
    }
}
