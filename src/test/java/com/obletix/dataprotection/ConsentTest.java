/*
 * Robolectric tests that reopen the data-consent screen from the settings activity and check what
 * the stored answer does to the ad request. answerFromSettings taps the settings item, builds
 * ConsentDataActivity from the intent that was started and clicks one answer button. The first
 * test answers No and then Yes on the same settings activity, reading back the stored value and
 * the AdMob network extras each time. The second test checks the privacy item, then sets the
 * GoogleCpmShow flag and shows that the settings item behaves differently with it.
 */
package com.obletix.dataprotection;

import static com.obletix.memegenerator2source.Host.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.obletix.help.SettingsHelper;
import com.obletix.memegenerator2source.R;
import com.obletix.memegenerator2source.SettingsMask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The first-start consent screen is driven by AppStartTest; here it is opened again from settings. */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a fresh request on each call, so it reflects the consent stored at that moment; it
     * returns null when the request carries no AdMob extras.
     */
    private Bundle adExtras() {
        return AdmobRequestHelper.makeAdRequest(app).getNetworkExtrasBundle(AdMobAdapter.class);
    }

    /** Opens the consent screen from the settings' GDPR item and answers it. */
    private void answerFromSettings(SettingsMask settings, int button) throws Exception {
        tapPreference(settings, "gdprSet");
        Intent again = nextStarted();
        assertTrue(again.getBooleanExtra(ConsentDataActivity.EXTRA_FROM_SETTINGS, false));
        // The consent screen is built from the exact intent that settings started, so its extras
        // reach it.
        Activity consent = Robolectric.buildActivity(ConsentDataActivity.class, again).setup().get();
        consent.findViewById(button).performClick();
        assertTrue(consent.isFinishing()); // back to settings, no restart
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theConsentAnswerIsStoredAndShapesTheAdRequest() throws Exception {
        SettingsMask settings = Robolectric.buildActivity(SettingsMask.class).setup().get();
        answerFromSettings(settings, R.id.buttonNo);
        // No is stored as 2 and adds rdp = "1" to the extras; Yes is stored as 1 and leaves the
        // extras out entirely.
        assertEquals(2, SettingsHelper.getDataConsent(app));
        assertEquals("1", adExtras().getString("rdp"));

        answerFromSettings(settings, R.id.buttonYes);
        assertEquals(1, SettingsHelper.getDataConsent(app));
        assertNull(adExtras());
    }

    @Test
    public void settingsOpenThePolicyAndWithTheGoogleFlagTheGoogleForm() throws Exception {
        SettingsMask settings = Robolectric.buildActivity(SettingsMask.class).setup().get();
        tapPreference(settings, "privacyKey");
        Intent policy = nextStarted();
        // The policy opens in an outside viewer through ACTION_VIEW, with the policy's address as
        // data.
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals(Uri.parse("https://www.iubenda.com/privacy-policy/16434699"), policy.getData());

        // with the flag a declined consent no longer restricts the request: the Google form's answer applies
        SettingsHelper.setDataConsent(app, 2);
        SettingsHelper.setGoogleCpmShow(app, true);
        assertNull(adExtras());
        // With the flag set, the same item shows a waiting dialog instead of starting the consent
        // screen. The tap only opens the dialog, so the test waits for it to close before checking
        // that nothing was started.
        tapPreference(settings, "gdprSet");
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        waitUntil(() -> !wait.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(SettingsHelper.getGoogleCpmShow(app)); // the stand-in's UMP requires no form
    }
}
