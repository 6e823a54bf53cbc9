/*
 * Robolectric tests of browsing memes in MainActivity: the categories of the action bar's
 * navigation, list and grid views with the jump buttons, search, favourites, the promo, and the
 * remote list of hidden memes. Each test starts MainActivity through start(), which first clears
 * the statics a new process would not have, then drives it by selecting navigation items, tapping
 * rows and idling the main looper. A tapped meme is checked through the intent of the next started
 * activity, whose "zaporedni" extra is the meme's index in ALL. Preferences are committed before
 * start(), so MainActivity reads them as it builds its views.
 */
package com.obletix.memegenerator2source;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.obletix.firebase.FireRemoteConfig;
import com.obletix.help.ActivityHelper;
import com.obletix.help.SettingsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MemeBrowsingTest {

    /**
     * The test memes in their loaded order, so a name's index here is the "zaporedni" index the
     * editor gets; navigation item 0 lists them in this order.
     */
    private static final List<String> ALL = asList("Angry Cat", "Bored Owl", "Crazy Dog", "Dancing Fox",
            "Excited Frog", "Funny Goat", "Grumpy Horse", "Lazy Jaguar");

    private final Application app = RuntimeEnvironment.getApplication();

    /** What a new process starts without; Robolectric keeps Java statics between tests. */
    @Before
    public void freshProcess() {
        Meme.resetLoadedMemes(app);
        // Clears the static flag that an earlier test's load left set.
        ActivityHelper.setAppDataLoaded(false);
        // Zeroes FireRemoteConfig's static lastRefreshCalled by reflection, as a new process would
        // have it.
        ReflectionHelpers.setStaticField(FireRemoteConfig.class, "lastRefreshCalled", 0L);
    }

    @After
    public void cleanUp() {
        // The same reset runs after each test too, so no static outlives it.
        freshProcess();
        // Keeps the config path of remoteConfig() to the test that set it.
        System.clearProperty("remoteconfig.file");
    }

    /** Starts MainActivity as the splash does, in a new process, and waits for its meme list. */
    private ActivityController<MainActivity> start() throws Exception {
        // A test may call start() more than once to act as a restart, so it resets the statics
        // itself.
        freshProcess();
        Intent main = new Intent(app, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, main).setup();
        // Loading can finish after setup(), so this polls until the container view exists.
        Host.waitUntil(() -> controller.get().findViewById(R.id.container) != null);
        // Runs any work still queued on the main looper before the test reads the list.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private void select(MainActivity activity, int category) {
        activity.getActionBar().setSelectedNavigationItem(category);
        // Lets what the selection queued run before the new category's view is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> names(MainActivity activity) {
        ListView list = activity.findViewById(android.R.id.list);
        List<String> names = new ArrayList<>();
        // Each row comes from a fresh adapter view per position, so rows off the screen count too,
        // unlike the ListView's children.
        for (int i = 0; i < list.getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.text_ime)).getText().toString());
        }
        return names;
    }

    /** The meme index given to the next started activity, which must be the editor. */
    private int editorIndex() {
        // Each call takes the next intent off Robolectric's queue; if nothing was started, editor
        // is null and the next line throws.
        Intent editor = shadowOf(app).getNextStartedActivity();
        assertEquals(GeneratorActivity.class.getName(), editor.getComponent().getClassName());
        // -1 stands for a missing extra, which matches no index of ALL.
        return editor.getIntExtra("zaporedni", -1);
    }

    private int tapRow(MainActivity activity, int position) {
        shadowOf((ListView) activity.findViewById(android.R.id.list)).performItemClick(position);
        return editorIndex();
    }

    private SearchView openSearch(MainActivity activity) {
        // The search action expands into a SearchView, which is then found by the same id.
        activity.getWindow().getDecorView().findViewById(R.id.menu_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (SearchView) activity.getWindow().getDecorView().findViewById(R.id.menu_search);
    }

    /** Taps the action bar's collapse button of the expanded search. */
    private void closeSearch(MainActivity activity) {
        ArrayList<View> found = new ArrayList<>();
        // The collapse button has no id to look up here, so it is found by its content
        // description.
        activity.getWindow().getDecorView().findViewsWithText(found, "Collapse", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The settings screen's preferences. */
    private SharedPreferences.Editor settings() {
        // Default shared preferences; callers commit() before start() or a resume so MainActivity
        // reads the new values.
        return PreferenceManager.getDefaultSharedPreferences(app).edit();
    }

    @Test
    public void categoriesListTheirMemesAndOpenTheEditorWithTheMemesIndex() throws Exception {
        MainActivity main = start().get();

        // New is the default category: the XML's order reversed
        assertEquals(asList("Funny Goat", "Crazy Dog", "Excited Frog", "Lazy Jaguar", "Bored Owl", "Dancing Fox",
                "Angry Cat", "Grumpy Horse"), names(main));
        // Row 0 of New is Funny Goat, index 5 in ALL: the editor gets the meme's index, not the
        // row.
        assertEquals(ALL.indexOf("Funny Goat"), tapRow(main, 0));

        select(main, 0);
        assertEquals(ALL, names(main));
        // In All the row and the index agree: row 7 is Lazy Jaguar, index 7.
        assertEquals(7, tapRow(main, 7));

        select(main, 2);
        assertEquals(asList("Dancing Fox", "Angry Cat", "Excited Frog", "Funny Goat"), names(main));
        // Row 2 of category 2 is Excited Frog, so the editor gets 4.
        assertEquals(ALL.indexOf("Excited Frog"), tapRow(main, 2));

        // Seven items while Random is shown, with Random as item 6.
        assertEquals(7, main.getActionBar().getNavigationItemCount());
        select(main, 6);
        List<String> random = names(main);
        // Random holds every meme in some order, so only the sets are compared and the tapped
        // row's index is looked up by name.
        assertEquals(new HashSet<>(ALL), new HashSet<>(random));
        assertEquals(ALL.indexOf(random.get(3)), tapRow(main, 3));
    }

    @Test
    public void randomIsOfferedOnlyWithItsSetting() throws Exception {
        settings().putBoolean(SettingsHelper.showRandomCheck, false).commit();
        MainActivity main = start().get();
        // Hiding Random leaves six items, one fewer than the first test's seven.
        assertEquals(6, main.getActionBar().getNavigationItemCount());
    }

    @Test
    public void categoriesShowAListOrAGridByTheirSettingWithQuickScroll() throws Exception {
        settings().putBoolean(SettingsHelper.showGridCheckAll, true).putString(SettingsHelper.quickScrollSetting, "1").commit();
        MainActivity main = start().get();

        ListView list = main.findViewById(android.R.id.list);
        // New stays a list, as only the grid setting of All is set.
        assertEquals(View.SCROLLBAR_POSITION_LEFT, list.getVerticalScrollbarPosition());
        // 8 rows are too few for the jump buttons, which still jump when clicked
        View top = main.findViewById(R.id.buttonToTop);
        View bottom = main.findViewById(R.id.buttonToBottom);
        assertEquals(View.INVISIBLE, top.getVisibility());
        assertEquals(View.INVISIBLE, bottom.getVisibility());
        bottom.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // 7 is the eighth and last row, so the bottom button scrolled to the end.
        assertEquals(7, list.getLastVisiblePosition());
        top.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getFirstVisiblePosition());

        select(main, 0);
        // With the grid, All's view has no list, so the lookup gives null.
        assertNull(main.findViewById(android.R.id.list));
        GridView grid = main.findViewById(R.id.memeGridView);
        assertEquals(8, grid.getCount());
        assertEquals(View.SCROLLBAR_POSITION_LEFT, grid.getVerticalScrollbarPosition());
        // a cell's image carries its position as its id
        grid.getChildAt(3).findViewById(3).performClick();
        // In All, index 3 is Dancing Fox.
        assertEquals(3, editorIndex());
    }

    @Test
    public void aGridSettingChangedMeanwhileAppliesOnReturn() throws Exception {
        ActivityController<MainActivity> controller = start();
        // Written while MainActivity is shown, so only the restart cycle can pick it up.
        settings().putBoolean(SettingsHelper.showGridCheckNew, true).commit();
        controller.pause().stop().restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // New is the default category, so a grid of 8 shows the setting took effect on resume
        // without a new start.
        assertEquals(8, ((GridView) controller.get().findViewById(R.id.memeGridView)).getCount());
    }

    @Test
    public void searchFiltersMemesOrCustomImagesAndClosingBringsBackTheCategory() throws Exception {
        File custom = WorkPaths.getInternalCustomMemesImagesDir(app);
        // Empty files are enough: the list shows only the names, without the extension.
        assertTrue(new File(custom, "party cat.jpg").createNewFile());
        assertTrue(new File(custom, "my dog.png").createNewFile());
        MainActivity main = start().get();

        // "party" is one of Dancing Fox's tags
        openSearch(main).setQuery("party", true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asList("Dancing Fox"), names(main));
        closeSearch(main);
        // Closing the search brings back all eight memes of New.
        assertEquals(8, names(main).size());

        select(main, 4);
        // Category 4 lists the two custom images, which may arrive later, hence the wait.
        Host.waitUntil(() -> names(main).size() == 2);
        openSearch(main).setQuery("party", true);
        String searchAll = main.getString(R.string.searchAllMemes);
        // In the custom category the search adds a last row that offers the search over all memes.
        Host.waitUntil(() -> names(main).contains(searchAll));
        assertEquals(asList("party cat", searchAll), names(main));
        shadowOf((ListView) main.findViewById(android.R.id.list)).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping that row switches to All (item 0) and runs the same query there.
        assertEquals(0, main.getActionBar().getSelectedNavigationIndex());
        assertEquals(asList("Dancing Fox"), names(main));
        closeSearch(main);
        // Closing that search shows All in full, not the custom category the search began in.
        assertEquals(ALL, names(main));
    }

    @Test
    public void starredMemesAreTheFavouritesAlsoAfterARestartUntilUnstarred() throws Exception {
        // Popular (item 2) becomes a grid, so its star is favButtonGrid, while All's rows use
        // favButton.
        settings().putBoolean(SettingsHelper.showGridCheckPopular, true).commit();
        MainActivity main = start().get();
        select(main, 0);
        ((ListView) main.findViewById(android.R.id.list)).getChildAt(1).findViewById(R.id.favButton).performClick();
        select(main, 2);
        ((GridView) main.findViewById(R.id.memeGridView)).getChildAt(0).findViewById(R.id.favButtonGrid).performClick();
        select(main, 3);
        // Favourites (item 3) hold the meme starred in All's row 1 and the one starred in
        // Popular's cell 0.
        assertEquals(asList("Bored Owl", "Dancing Fox"), names(main));

        // start() resets the statics, so the stars seen now come from stored data, not from
        // memory.
        main = start().get();
        select(main, 3);
        assertEquals(asList("Bored Owl", "Dancing Fox"), names(main));
        ((ListView) main.findViewById(android.R.id.list)).getChildAt(0).findViewById(R.id.favButton).performClick();
        // Unstarring removes Bored Owl from the shown list at once, without selecting the category
        // again.
        assertEquals(asList("Dancing Fox"), names(main));

        main = start().get();
        select(main, 3);
        // The unstar lasts across the next start as well.
        assertEquals(asList("Dancing Fox"), names(main));
    }

    @Test
    public void videoAndGifShowsThePromoThatOpensItsStorePage() throws Exception {
        MainActivity main = start().get();
        select(main, 5);
        main.findViewById(R.id.imagePromoVgm).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // A market: URI, which opens the store page of that package.
        assertEquals("market://details?id=com.obletix.videogifmemefreegplay", store.getDataString());
    }

    /** Remote values as the Firebase stand-in's fetch reads them. */
    private void remoteConfig(String hiddenIds) throws Exception {
        File config = new File(app.getCacheDir(), "remoteconfig.xml");
        // The value 2 of censoredMemesVersion is what the test later waits for in
        // getCensorVersionLoaded.
        Files.write(config.toPath(), ("<defaultsMap><entry><key>censoredMemesVersion</key><value>2</value></entry>"
                + "<entry><key>censoredMemes</key><value>" + hiddenIds + "</value></entry></defaultsMap>").getBytes(UTF_8));
        // The path reaches the fetch through a system property, cleared in cleanUp().
        System.setProperty("remoteconfig.file", config.getPath());
    }

    @Test
    public void remoteConfigHidesItsMemesFromTheNextLoad() throws Exception {
        remoteConfig("12-40-7");
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        // Registers the Play services package with the shadow package manager, so AppVersion finds
        // it.
        shadowOf(app.getPackageManager()).installPackage(playServices);

        // the first resume fetches, the next one stores the fetched ids
        ActivityController<MainActivity> controller = start();
        controller.pause().stop().restart().resume();
        // Waits until the stored version of the hidden list reaches the 2 of the XML.
        Host.waitUntil(() -> SettingsHelper.getCensorVersionLoaded(app) == 2);

        // started again from the launcher in the same process (consent given before)
        SettingsHelper.setDataConsent(app, 1);
        // The launcher intent starts SplashActivity, which starts MainActivity; Host.nextStarted()
        // returns that intent.
        Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Host.nextStarted()).setup().get();
        // All now lacks Crazy Dog, Dancing Fox and Excited Frog and shows Happy Iguana.
        select(main, 0);
        // the remote list replaces the shipped one, which hid Happy Iguana
        assertEquals(asList("Angry Cat", "Bored Owl", "Funny Goat", "Grumpy Horse", "Happy Iguana", "Lazy Jaguar"),
                names(main));
    }

    @Test
    public void withoutPlayServicesRemoteConfigIsNotRead() throws Exception {
        remoteConfig("12-40-7");
        start();
        // With no Play services package no fetch time is stored, so 0 means Remote Config was not
        // read.
        assertEquals(0, SettingsHelper.getFireRemoteConfigTime(app));
    }
}
