/*
 * Robolectric tests that move favourites and preferences from one build of the app to another.
 * ExportActivity writes a backup under Memes/.Sync on external storage and answers RESULT_OK or
 * RESULT_CANCELED. The importing side, either the settings screen or the main screen's import
 * dialog, sends the export request to the free package and reacts to the answer. Both sides run in
 * one process: export() runs the exporter directly, installFreeApp() makes the free package look
 * installed, and answerImportRequest() feeds the answer back to the asking activity. The order
 * matters: export, then change local state, then import, so only a real restore can make the
 * assertions pass.
 */
package com.obletix.memegenerator2source;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static com.obletix.memegenerator2source.Host.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.GridView;

import com.obletix.help.DbVmesnik;
import com.obletix.help.SettingsHelper;
import com.obletix.help.SyncHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ExportImportTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Writes below use commit(), so the values are stored synchronously before export() reads
     * them.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /** ExportActivity as the import request of another build reaches it. */
    private int export() throws Exception {
        // The action is first resolved inside this package, which proves the manifest routes it to
        // ExportActivity, the entry another build's request would reach.
        Intent request = new Intent("com.obletix.exportmg").setPackage(app.getPackageName());
        assertEquals(ExportActivity.class.getName(), app.getPackageManager().resolveActivity(request, 0).activityInfo.name);
        Activity export = Robolectric.buildActivity(ExportActivity.class, request).setup().get();
        // The export finishes itself, possibly after background work, so the looper is advanced
        // until isFinishing() before the result code is read.
        waitUntil(export::isFinishing);
        return shadowOf(export).getResultCode();
    }

    private void installFreeApp() {
        // A bare PackageInfo under the free package's name is enough for the import's installed
        // check; without it the import shows mgFreeMissing, as the last test shows.
        PackageInfo free = new PackageInfo();
        free.packageName = "com.obletix.MemeGenerator";
        shadowOf(app.getPackageManager()).installPackage(free);
    }

    /** The import request the asker sent to the free app, answered by that app. */
    private void answerImportRequest(Activity asker, int answer) {
        // The request shows up on the application and on the asker's for-result list. Request code
        // 947 must be there, because receiveResult delivers the answer to the asker's pending
        // request started with that same intent.
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals("com.obletix.exportmg", request.getAction());
        assertEquals("com.obletix.MemeGenerator", request.getPackage());
        assertEquals(947, shadowOf(asker).getNextStartedActivityForResult().requestCode);
        shadowOf(asker).receiveResult(request, answer, new Intent());
    }

    private void favourite(int id, boolean on) {
        // Each call opens its own DbVmesnik on the application and closes it after the single add
        // or remove.
        DbVmesnik db = new DbVmesnik();
        db.open(app);
        if (on) db.addFavourite(id); else db.removeFavourite(id);
        db.close();
    }

    @Test
    public void exportedFavouritesAndSettingsComeBackThroughTheImport() throws Exception {
        favourite(12, true);
        favourite(3, true);
        prefs.edit().putString("memeDefaultCategory", "3").putBoolean("showGridCheckFav", true).commit();
        // The two favourites and non-default settings go into this export, and mg_favorites.data
        // is its visible output.
        assertEquals(RESULT_OK, export());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Memes/.Sync/mg_favorites.data").exists());

        // Local state is changed after the export, so the import must bring back favourite 12,
        // category "3" and the grid flag.
        favourite(12, false);
        prefs.edit().putString("memeDefaultCategory", "1").putBoolean("showGridCheckFav", false).commit();
        installFreeApp();
        SettingsMask settings = Robolectric.buildActivity(SettingsMask.class).setup().get();
        tapPreference(settings, "importFromFree");
        answerImportRequest(settings, RESULT_OK);
        assertEquals(app.getString(R.string.mgImportOK), message());
        // Confirming the success dialog restarts the app through SplashActivity.
        tapButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(SplashActivity.class.getName(), nextStarted().getComponent().getClassName());

        // the restarted main screen opens the favourites, as a grid, with both memes
        MainActivity main = openMain().get();
        assertEquals(3, main.getActionBar().getSelectedNavigationIndex());
        // The grid view appears only after the list loads asynchronously; an adapter count of 2
        // shows that favourite 12 came back beside 3.
        waitUntil(() -> main.findViewById(R.id.memeGridView) != null);
        assertEquals(2, ((GridView) main.findViewById(R.id.memeGridView)).getAdapter().getCount());
    }

    @Test
    public void importIntoTheMainScreenKeepsDefaultsTheExporterNeverChanged() throws Exception {
        // Exporting untouched preferences and importing them must leave the defaults as they were:
        // full screen and random check on, default category 1.
        assertEquals(RESULT_OK, export());
        installFreeApp();
        MainActivity main = openMain().get();
        // The main screen's import path first asks for confirmation; the request is sent only
        // after the positive button.
        SyncHelper.showImportDialog(main);
        tapButton(DialogInterface.BUTTON_POSITIVE);
        answerImportRequest(main, RESULT_OK);
        assertEquals(app.getString(R.string.mgImportOK), message());
        assertTrue(SettingsHelper.getFullScreenMode(app));
        assertTrue(SettingsHelper.getShowRandomCheck(app));
        assertEquals(1, SettingsHelper.getDefaultCategory(app));
    }

    @Test
    public void nothingIsImportedWhenTheExportFailsOrTheFreeAppIsMissing() throws Exception {
        // a file where the backup folder belongs: the export cannot write and says so
        File sync = new File(Environment.getExternalStorageDirectory(), "Memes/.Sync");
        sync.getParentFile().mkdirs();
        // A plain file named .Sync stops the export from making its folder, so export() must
        // return RESULT_CANCELED.
        sync.createNewFile();
        assertEquals(RESULT_CANCELED, export());

        SettingsMask settings = Robolectric.buildActivity(SettingsMask.class).setup().get();
        // The free package is not installed yet, so the tap shows mgFreeMissing and starts nothing
        // for a result.
        tapPreference(settings, "importFromFree");
        assertEquals(app.getString(R.string.mgFreeMissing), message());
        assertNull(shadowOf(settings).getNextStartedActivityForResult());

        installFreeApp();
        tapPreference(settings, "importFromFree");
        // A cancelled answer leads to mgImportFailed, and confirming that dialog starts no
        // activity, so the app is not restarted on failure.
        answerImportRequest(settings, RESULT_CANCELED);
        assertEquals(app.getString(R.string.mgImportFailed), message());
        tapButton(DialogInterface.BUTTON_POSITIVE);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
