/*
 * Tests the download of meme images missing from the assets. The settings item opens
 * DownloadActivity, which checks a probe file on the primary host and then on the mirror, enqueues
 * a zip with the system DownloadManager, and after the completion broadcast unpacks it into
 * files/memesInternal for the editor. MemeServer serves directories whose host-named folders hold
 * the files, and the tests play the DownloadManager service's part by setting request statuses and
 * writing the file themselves. The download id kept in SettingsHelper links the steps: enqueued()
 * waits for it, cancel and completion reset it to -1, and the splash reopens a recorded download
 * that is still running.
 */
package com.obletix.memegenerator2source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.Preference;
import android.widget.ListView;
import android.widget.TextView;

import com.obletix.help.ActivityHelper;
import com.obletix.help.SettingsHelper;

import memeserver.MemeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** Downloads of missing meme images from the stand-in server (stubs/server) the named hosts lead to. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadTest {

    /**
     * The path below each host where both the probe file and the zip are looked up.
     */
    private static final String PROBE_PATH = "/memedata/5e7ztjatoz5mgayyj5ae/";
    private final Application app = RuntimeEnvironment.getApplication();
    private final DownloadManager downloadManager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
    private MemeServer server;

    @Rule
    public TemporaryFolder www = new TemporaryFolder();

    /**
     * enqueued() waits for a stored id above 0, so if the first id were 0 it would never return.
     */
    @Before
    public void downloadIdsStartAtOne() {
        // as the system's DownloadManager numbers them (row ids); Robolectric's starts at 0
        downloadManager.remove(downloadManager.enqueue(new DownloadManager.Request(Uri.parse("https://x.example/"))));
    }

    @After
    public void stopServer() {
        // Only some tests start a server; each one is stopped here before the next test begins.
        if (server != null) {
            server.stop();
        }
    }


    private static String text(DownloadActivity a) {
        return ((TextView) a.findViewById(R.id.textDownloadStatus)).getText().toString();
    }

    /** Settings, "Download missing memes", and Yes in DownloadActivity's start dialog. */
    private DownloadActivity openDownloadFromSettings() {
        SettingsMask settings = Robolectric.buildActivity(SettingsMask.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Preference item = settings.findPreference("downloadMemes");
        ListView list = settings.getListView();
        // Preference clicks go through the settings' ListView, so the row holding the item is
        // found by identity and clicked.
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) == item) {
                list.performItemClick(null, i, 0);
            }
        }
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), intent.getComponent().getClassName());
        DownloadActivity a = Robolectric.buildActivity(DownloadActivity.class, intent).setup().get();
        // DownloadActivity asks first with a dialog, and Yes starts the check.
        assertEquals(app.getString(R.string.donwloadMemesAbout), shadowOf(Host.dialog()).getMessage());
        Host.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return a;
    }

    /** The download the app enqueued, as the DownloadManager service holds it. */
    private ShadowDownloadManager.ShadowRequest enqueued() throws InterruptedException {
        // The id is stored only once the app has enqueued, which can happen after the probe check
        // finishes.
        Host.waitUntil(() -> SettingsHelper.getMemeDownloadId(app) > 0);
        return shadowOf(shadowOf(downloadManager).getRequest(SettingsHelper.getMemeDownloadId(app)));
    }

    /** The editor on Lazy Jaguar, whose image the assets lack, opened as the meme list opens it. */
    private GeneratorActivity openJaguar() {
        Meme jaguar = null;
        for (Meme m : Meme.getMemeSeznam(app)) {
            if (m.getImeSlike().equals("Lazy_Jaguar.jpg")) {
                jaguar = m;
            }
        }
        ActivityHelper.setAppDataLoaded(true);
        // The meme list opens the editor with the meme's originalIndex in the zaporedni extra.
        Intent intent = new Intent(app, GeneratorActivity.class).putExtra("zaporedni", jaguar.originalIndex);
        return Robolectric.buildActivity(GeneratorActivity.class, intent).setup().get();
    }

    private static void assertShowsServedJaguar(GeneratorActivity a) {
        MemePanel panel = a.findViewById(R.id.memePanel);
        assertTrue(panel.isBitmapFromInternal());
        Bitmap frame = Bitmap.createBitmap(panel.getWidth(), panel.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the panel into a bitmap and samples its center pixel; the ranges rather than an
        // exact color let JPEG and scaling shifts still pass.
        panel.draw(new Canvas(frame));
        // stubs/server/www's placeholder is plain blue #1E40C8
        int c = frame.getPixel(panel.getWidth() / 2, panel.getHeight() / 2);
        assertTrue(Color.blue(c) > 180 && Color.red(c) < 60);
    }

    @Test
    public void settingsDownloadFetchesTheZipAndUnpacksItForTheEditor() throws Exception {
        server = new MemeServer(new File("stubs/server/www"));
        DownloadActivity a = openDownloadFromSettings();
        ShadowDownloadManager.ShadowRequest request = enqueued();
        // The request targets the primary host when its probe passes, and it saves into the app's
        // external Downloads directory.
        assertEquals("https://primary-host.example" + PROBE_PATH + "missingmemes11.zip", request.getUri().toString());
        File zip = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "missingmemes11.zip");
        assertEquals(zip, new File(request.getDestination().getPath()));
        // While a download is recorded, the button offers to cancel it.
        assertEquals(app.getString(R.string.cancelDownload), ((TextView) a.findViewById(R.id.buttonDownloadMemes)).getText());

        // the DownloadManager service's part: fetch the file into the destination, report it running, then complete
        byte[] data;
        // The test fetches the zip from MemeServer itself and writes it where the request points,
        // as the service would.
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            data = in.readAllBytes();
        }
        request.setStatus(DownloadManager.STATUS_RUNNING);
        // the poll shows the progress (0 here: Robolectric's cursor gives the sizes to getLong only)
        Host.waitUntil(() -> (app.getString(R.string.downloadStatus) + " 0%").equals(text(a)));
        Files.write(zip.toPath(), data);
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The completion broadcast carries the request id to identify which download finished.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, request.getId()));

        // getMemeFisnishUzip turns true once unpacking is done; the dialog that follows says the
        // memes are already there.
        Host.waitUntil(() -> SettingsHelper.getMemeFisnishUzip(app));
        Host.waitUntil(() -> app.getString(R.string.memesAlreadyDownloaded).equals(shadowOf(Host.dialog()).getMessage()));
        assertTrue(new File(app.getFilesDir(), "memesInternal/Lazy_Jaguar.jpg").isFile());
        // After unpacking, the zip is deleted and the stored id is reset to -1, so no download is
        // recorded any more.
        assertFalse(zip.exists());
        assertEquals(-1, SettingsHelper.getMemeDownloadId(app));

        // the editor finds the unpacked image; no server needed any more
        server.stop();
        server = null;
        assertShowsServedJaguar(openJaguar());
    }

    @Test
    public void probeFallsBackToTheMirrorCancelStopsAndAFailedProbeShowsTheError() throws Exception {
        File primaryProbe = new File(www.getRoot(), "primary-host.example" + PROBE_PATH + "missingmemestestfile.txt");
        File mirrorProbe = new File(www.getRoot(), "mirror-host.example" + PROBE_PATH + "missingmemestestfile.txt");
        primaryProbe.getParentFile().mkdirs();
        mirrorProbe.getParentFile().mkdirs();
        // The primary's probe file has content other than the mirror's, so the check rejects the
        // primary and falls back to the mirror.
        Files.writeString(primaryProbe.toPath(), "no marker here\n");
        Files.writeString(mirrorProbe.toPath(), "54fr84gr\n");
        server = new MemeServer(www.getRoot());

        DownloadActivity a = openDownloadFromSettings();
        TextView button = a.findViewById(R.id.buttonDownloadMemes);
        shadowOf(Looper.getMainLooper()).runOneTask(); // the Yes reaches the activity: the check starts
        assertFalse(button.isEnabled()); // no second check while this one runs
        // enqueued() returns once the mirror's zip is enqueued, and by then the button is enabled
        // again so the download can be cancelled.
        assertEquals("https://mirror-host.example" + PROBE_PATH + "missingmemes11.zip", enqueued().getUri().toString());

        assertTrue(button.isEnabled());
        // A click while a download is recorded cancels it: the request leaves DownloadManager and
        // the id is reset.
        button.performClick();
        assertEquals(0, shadowOf(downloadManager).getRequestCount());
        assertEquals(-1, SettingsHelper.getMemeDownloadId(app));
        assertEquals(app.getString(R.string.downloadCanceled), text(a));

        // With no probe file on either host the check fails, nothing is enqueued, and the button
        // stays usable for another try.
        mirrorProbe.delete();
        button.performClick();
        Host.waitUntil(() -> app.getString(R.string.downloadFailed).equals(text(a)));
        assertEquals(0, shadowOf(downloadManager).getRequestCount());
        assertTrue(button.isEnabled());
    }

    @Test
    public void splashOpensARecordedDownloadStillRunningFirst() {
        long id = downloadManager.enqueue(new DownloadManager.Request(Uri.parse("https://primary-host.example/x.zip")));
        // The running status matters here: the splash sends the user to DownloadActivity for a
        // recorded download still in progress, and finishes itself.
        shadowOf(shadowOf(downloadManager).getRequest(id)).setStatus(DownloadManager.STATUS_RUNNING);
        SettingsHelper.setMemeDownloadId(app, id);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        assertEquals(DownloadActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        assertTrue(DownloadActivity.goToSplash);
    }

    @Test
    public void aRecordedDownloadTheManagerNoLongerHoldsIsForgottenAndANewStartOffered() {
        // DownloadManager holds no request with id 99, so DownloadActivity resets the id to -1 and
        // shows its opening dialog again.
        SettingsHelper.setMemeDownloadId(app, 99);
        Robolectric.buildActivity(DownloadActivity.class).setup();
        assertEquals(app.getString(R.string.donwloadMemesAbout), shadowOf(Host.dialog()).getMessage());
        assertEquals(-1, SettingsHelper.getMemeDownloadId(app));
    }

    @Test
    public void editorShowsRetryWhileTheImageServerIsDownAndFetchesTheImageOnRetry() throws Exception {
        GeneratorActivity a = openJaguar();
        // No server runs yet, so the editor's fetch of the jaguar image fails; waiting until the
        // progress dialog is gone reaches the failure dialog.
        Host.waitUntil(() -> !(Host.dialog() instanceof ProgressDialog));
        assertEquals(app.getString(R.string.genDownloadFailed), shadowOf(Host.dialog()).getMessage());

        // The server starts before the negative button is pressed, so the retry that button
        // triggers can reach it.
        server = new MemeServer(new File("stubs/server/www"));
        Host.dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        MemePanel panel = a.findViewById(R.id.memePanel);
        // Polls until the panel reports its image as loaded from internal storage, meaning the
        // retry stored it.
        Host.waitUntil(panel::isBitmapFromInternal);
        assertShowsServedJaguar(a);
    }
}
