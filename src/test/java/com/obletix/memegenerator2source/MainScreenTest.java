/*
 * Robolectric tests of MainActivity's menu, start-count prompts, emergency message and ads. Each
 * test seeds what the splash would leave and starts the main screen without making it visible. It
 * then fires options-menu items through the window, answers prompts through dialog buttons, and
 * imitates trips to the editor with viaEditor(). Counters kept by SettingsHelper carry state
 * between these steps and are what most assertions read: starts, the share/save count, use time
 * and the emergency show time. settle() and waitUntil-style loops give worker threads real time as
 * well as advancing the looper, so asynchronous ad and message handling can finish.
 */
package com.obletix.memegenerator2source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.Window;

import com.google.android.gms.ads.AdView;
import com.obletix.help.ActivityHelper;
import com.obletix.help.SettingsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** The main screen's menu, start-count prompts, emergency message and ads. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void dataLoaded() {
        // What the splash's loader leaves behind before it starts the main screen
        Meme.getMemeSeznam(app);
        Meme.getMemeSeznamPopular(app);
        ActivityHelper.setAppDataLoaded(true);
        // isBackToMain is static and a paused editor sets it, so it is cleared before each test.
        AdDataV3.isBackToMain = false;
    }

    /** Lets the main looper and the app's worker threads run for a while. */
    private static void settle() throws InterruptedException {
        // 50 rounds of 10 ms real sleep and 100 ms of looper time: about half a second of real
        // time and five seconds of app time.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Not made visible: drawing the meme list is slow and these tests don't look at it. */
    private ActivityController<MainActivity> startMain() throws InterruptedException {
        // The lifecycle runs without visible(), so no layout pass draws the list.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class)).create().start().postCreate(null).resume();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The user opens the editor from the main screen and comes back. */
    private void viaEditor(ActivityController<MainActivity> main) throws InterruptedException {
        // The order copies a user who leaves and comes back: main is paused and stopped, an editor
        // runs through pause and stop and so sets isBackToMain, then main restarts and resumes.
        main.pause().stop();
        Robolectric.buildActivity(GeneratorActivity.class,
                new Intent(app, GeneratorActivity.class).putExtra("zaporedni", 0)).setup().pause().stop();
        main.restart().resume();
        settle();
    }

    private static void clickButton(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog shownDialog() {
        // A dismissed dialog counts as none, so tests can assert that no prompt is up.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static String title(AlertDialog dialog) {
        return dialog == null ? null : shadowOf(dialog).getTitle().toString();
    }

    private String nextLink() {
        return shadowOf(app).getNextStartedActivity().getDataString();
    }

    /** Picks an item of the options menu the main screen inflates. */
    private static void clickMenu(MainActivity main, int item) {
        // The item goes through the window's options panel, so MainActivity handles it as it would
        // a real menu tap.
        main.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, item, 0);
    }

    @Test
    public void menuItemsOpenTheirDialogsAndLinks() throws Exception {
        MainActivity main = startMain().get();

        int[] socialButtons = {R.id.imageButtonFB, R.id.imageButtonTwitter, R.id.imageButtonInstagram};
        String[] social = {"https://www.facebook.com/ExamplePage", "twitter://user?screen_name=ExampleUser",
                "http://instagram.com/_u/exampleuser"};
        // The social dialog is reopened for each of the three buttons, and each click must start a
        // view intent with its matching link.
        for (int i = 0; i < 3; i++) {
            clickMenu(main, R.id.menu_social_network);
            shownDialog().findViewById(socialButtons[i]).performClick();
            assertEquals(social[i], nextLink());
        }

        clickMenu(main, R.id.menu_email);
        // The email item starts a chooser whose EXTRA_INTENT is the SEND intent, with the address
        // and a versioned subject.
        Intent email = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("contact@mail.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Meme Generator (old) v3.3909", email.getStringExtra(Intent.EXTRA_SUBJECT));

        clickMenu(main, R.id.menu_rate_app);
        assertEquals("market://details?id=com.obletix.MemeGeneratorClassic", nextLink());

        clickMenu(main, R.id.menu_more_apps);
        AlertDialog moreApps = shownDialog();
        int[] promos = {R.id.promoAppLayout01, R.id.promoAppLayout02, R.id.promoAppLayout04, R.id.promoAppLayout05};
        String[] ids = {"imagecombinerfree", "memefbmessenger", "videogifmemefreegplay", "MemeGeneratorFullGplay"};
        // All four promo rows are clicked in one open dialog; each starts a store link built from
        // its package suffix.
        for (int i = 0; i < promos.length; i++) {
            moreApps.findViewById(promos[i]).performClick();
            assertEquals("market://details?id=com.obletix." + ids[i], nextLink());
        }

        clickMenu(main, R.id.menu_about);
        assertEquals("Meme Generator Classic v3.3909", title(shownDialog()));
        shownDialog().findViewById(R.id.imageButtonGPlay).performClick();
        assertEquals("market://details?id=com.example.memegenerator.full", nextLink());

        clickMenu(main, R.id.menu_remove_ads);
        assertEquals(main.getString(R.string.adFreeVer), title(shownDialog()));
        // The remove-ads dialog's positive button leads to the same store page as the about
        // dialog's button.
        clickButton(shownDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.example.memegenerator.full", nextLink());
    }

    /** Starts the main screen again and answers the prompt it shows, if any, with "don't ask again". */
    private String promptAtNextStart() throws InterruptedException {
        // Each call builds a new MainActivity, which counts one more start. The negative button is
        // the "don't ask again" answer, so an answered prompt stays away until something resets
        // it.
        startMain();
        AlertDialog prompt = shownDialog();
        if (prompt == null) {
            return null;
        }
        clickButton(prompt, DialogInterface.BUTTON_NEGATIVE);
        return title(prompt);
    }

    @Test
    public void startCountPromptsUntilDontAskAgainAndTheSplashResets() throws Exception {
        String paid = app.getString(R.string.adFreeVer);
        String social = app.getString(R.string.wantStalk);
        String moreApps = app.getString(R.string.moreZomboApps);
        // 1 is the first start of this version, which only sets the count
        String[] expected = {null, null, paid, null, social, moreApps, null, null, null, null, null};
        for (int start = 1; start <= expected.length; start++) {
            assertEquals("start " + start, expected[start - 1], promptAtNextStart());
        }
        assertFalse(SettingsHelper.getPaidAlertStatus(app));

        // A splash's onCreate turns all three prompts back on, so start 12 shows the paid prompt
        // again.
        Robolectric.buildActivity(SplashActivity.class, new Intent(app, SplashActivity.class)).create();
        assertTrue(SettingsHelper.getPaidAlertStatus(app));
        assertTrue(SettingsHelper.getMoreAppsStatus(app));
        assertTrue(SettingsHelper.getFbAlertStatus(app));
        assertEquals(paid, promptAtNextStart());  // start 12

        // Each reset runs once: a later splash leaves a "don't ask again" in force
        Robolectric.buildActivity(SplashActivity.class, new Intent(app, SplashActivity.class)).create();
        assertFalse(SettingsHelper.getPaidAlertStatus(app));
    }

    @Test
    public void emergencyMessageShowsOnceBackOnTheMainScreen() throws Exception {
        EmergencyData message = new EmergencyData();
        message.title = "Notice";
        message.text = "Service is down";
        message.buttonText = "Read more";
        message.linkUrl = "status.example/now";
        EmergencyBroadcast.storeMessageToChache(app, message);

        ActivityController<MainActivity> main = startMain();
        // On the first start the message stays hidden; it is shown only after a return from the
        // editor.
        assertNull(shownDialog());
        viaEditor(main);
        AlertDialog dialog = shownDialog();
        assertEquals("Notice", title(dialog));
        // The negative button opens the message's link.
        clickButton(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("http://status.example/now", nextLink());

        // A second return shows nothing, so the message is shown only once.
        viaEditor(main);
        assertNull(shownDialog());
    }

    @Test
    public void emergencyMessageReturnsAfterEightHoursAndHoldsBackTheAd() throws Exception {
        EmergencyData message = new EmergencyData();
        message.text = "Service is down";
        EmergencyBroadcast.storeMessageToChache(app, message);
        // Last shown a minute less than the timeout ago, the message stays hidden and the ad is
        // shown, which resets the counter from 5 to 0.
        SettingsHelper.setEmerTimeShow(app, System.currentTimeMillis() - EmergencyBroadcast.emergencyShowTimeOut + 60000);
        SettingsHelper.setShareSaveCounter(5, app);

        ActivityController<MainActivity> main = startMain();
        viaEditor(main);
        assertNull(shownDialog());
        assertEquals(0, SettingsHelper.getShareSaveCounter(app));

        // A minute past the timeout, the message shows again and the counter stays at 5, so the
        // message holds back the ad.
        SettingsHelper.setEmerTimeShow(app, System.currentTimeMillis() - EmergencyBroadcast.emergencyShowTimeOut - 60000);
        SettingsHelper.setShareSaveCounter(5, app);
        viaEditor(main);
        assertEquals("Service is down", shadowOf(shownDialog()).getMessage().toString());
        assertEquals(5, SettingsHelper.getShareSaveCounter(app));
    }

    @Test
    public void bannerAndInterstitialAfterFiveSharesThenCountersRestart() throws Exception {
        ActivityController<MainActivity> main = startMain();
        ViewGroup adStrip = main.get().findViewById(R.id.reklamaLayoutMain);
        // The banner is added as the first child of the ad strip at start.
        assertTrue(adStrip.getChildAt(0) instanceof AdView);

        SettingsHelper.setShareSaveCounter(5, app);
        // A share count of 5 and 150 s of use lead to the interstitial on return, and both
        // counters are reset to 0.
        SettingsHelper.setUseTime(app, 150);
        viaEditor(main);
        assertEquals(0, SettingsHelper.getShareSaveCounter(app));
        assertEquals(0, SettingsHelper.getUseTime(app));

        // the shown ad is spent: the next return loads a new one, the one after shows it
        SettingsHelper.setShareSaveCounter(5, app);
        viaEditor(main);
        assertEquals(5, SettingsHelper.getShareSaveCounter(app));
        viaEditor(main);
        assertEquals(0, SettingsHelper.getShareSaveCounter(app));
    }

    @Test
    public void interstitialWaitsForFiveSharesOr200SecondsOfUse() throws Exception {
        ActivityController<MainActivity> main = startMain();
        // The use time counts seconds on the main screen and in the editor
        SettingsHelper.setShareSaveCounter(4, app);
        Thread.sleep(1100);
        viaEditor(main);
        assertEquals(4, SettingsHelper.getShareSaveCounter(app));

        // From 199, the 1.1 s of real sleep brings use time to at least 200, so the ad shows and
        // the share count resets.
        SettingsHelper.setUseTime(app, 199);
        Thread.sleep(1100);
        viaEditor(main);
        assertEquals(0, SettingsHelper.getShareSaveCounter(app));
    }
}
