/*
 * Tests how a user's own image reaches the meme editor: picked from a gallery, shot with a camera,
 * tapped in the Custom list, or shared from another app. Gallery is a content provider registered
 * under the authority gallery; it serves files from the cache dir, so picks and shares read real
 * JPEGs written by image(). Each path ends in assertEditorOpened, which checks that the next
 * started activity is GeneratorActivity with the custom flag, and that the bitmap handed over
 * through DataTransferHelper has the expected width. Copies land in files/customMemeImages, and
 * chooseQuality answers the size dialog shown for the large images.
 */
package com.obletix.memegenerator2source;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;


import com.obletix.help.ActivityHelper;
import com.obletix.help.DataTransferHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomImageTest {

    /** The gallery app's side: content://gallery/<name> serves cacheDir/<name> with its display name. */
    public static class Gallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            c.addRow(new Object[]{uri.getLastPathSegment()});
            return c;
        }
        /**
         * Read-only access; the file must already exist in the cache dir, or open throws
         * FileNotFoundException.
         */
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            return ParcelFileDescriptor.open(new File(getContext().getCacheDir(), uri.getLastPathSegment()),
                    ParcelFileDescriptor.MODE_READ_ONLY);
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private Application app;
    private File customDir;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        // Loads the meme list and sets the loaded flag before each test, so the activities built
        // directly here start with the meme data in place.
        Meme.getMemeSeznam(app);
        ActivityHelper.setAppDataLoaded(true);
        // The directory the app copies custom images into; later assertions look for copies there
        // by file name.
        customDir = new File(app.getFilesDir(), "customMemeImages");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }


    /** Writes a width x height JPEG. */
    private static File image(File file, int width, int height) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Only the dimensions matter to these tests, since the quality choices and thumbnail
            // sizes are checked against the width.
            Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        return file;
    }

    private Uri galleryImage(String name, int width, int height) throws Exception {
        image(new File(app.getCacheDir(), name), width, height);
        return Uri.parse("content://gallery/" + name);
    }

    /** The main screen on the Custom category, its list loaded. */
    private ActivityController<MainActivity> mainOnCustom() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // Item 4 is the Custom category. The wait passes once the latest dialog is not a progress
        // dialog, or that progress dialog has closed, meaning the list load has finished.
        c.get().getActionBar().setSelectedNavigationItem(4);
        idle();
        Host.waitUntil(() -> !(Host.dialog() instanceof ProgressDialog)
                || !Host.dialog().isShowing());
        return c;
    }

    private static String[] names(Activity a) {
        ListView list = a.findViewById(android.R.id.list);
        String[] names = new String[list.getCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.text_ime)).getText().toString();
        }
        // Sorted because the Custom list's row order is not asserted, so tests compare names in a
        // fixed order.
        Arrays.sort(names);
        return names;
    }

    /** Waits for the quality dialog and picks 0 low or 1 high. */
    private void chooseQuality(int item) throws InterruptedException {
        String title = app.getString(R.string.SelectPicQuality);
        // Matches on the title because another dialog, such as the source menu, can be the latest
        // dialog until the quality dialog appears.
        Host.waitUntil(() -> Host.dialog() != null && title.equals(String.valueOf(shadowOf(Host.dialog()).getTitle())));
        shadowOf(Host.dialog()).clickOnItem(item);
    }

    /** The editor is the next screen started, with the image of that width handed over. */
    private static void assertEditorOpened(Activity a, int width) throws InterruptedException {
        Intent[] next = new Intent[1];
        // A one-element array holds the intent because the lambda can only capture effectively
        // final locals; polling lets the editor start some time after the call.
        Host.waitUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(GeneratorActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(next[0].getBooleanExtra("custom", false));
        // The width is the original for the high choice and half of it for the low one, e.g. 1200
        // or 600.
        assertEquals(width, DataTransferHelper.getBitmapTransfer().getWidth());
    }

    @Test
    public void galleryPickIsCopiedOffersQualityAndOpensEditorThenListsInCustom() throws Exception {
        ActivityController<MainActivity> c = mainOnCustom();
        MainActivity main = c.get();
        assertEquals(0, names(main).length);

        shadowOf(main).clickMenuItem(R.id.menu_custom_image);
        // Item 0 of the source dialog is the gallery.
        shadowOf(Host.dialog()).clickOnItem(0);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).getNextStartedActivity(); // the same start, in the plain list
        // Request code 1 is the gallery pick; shoot() checks 2 for the camera.
        assertEquals(1, pick.requestCode);
        // The started intent wraps the actual GET_CONTENT request in EXTRA_INTENT.
        Intent get = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        assertEquals("image/*", get.getType());

        // 1200 wide fits 2048 whole and 1024 halved: two sizes to choose from
        Uri picked = galleryImage("cat.jpg", 1200, 50);
        // The result is delivered while the activity is stopped, as when another app's picker
        // covers it, and only then is it resumed.
        c.pause().stop().restart();
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        c.resume();
        // Item 1 is the high quality, so the full 1200-pixel width reaches the editor.
        chooseQuality(1);

        assertEditorOpened(main, 1200);
        assertTrue(new File(customDir, "cat.jpg").isFile());

        // back from the editor the Custom list has reloaded
        c.pause().stop().restart().resume();
        Host.waitUntil(() -> names(main).length == 1);
        assertEquals("cat", names(main)[0]);
    }

    private void installCamera() throws Exception {
        Host.forgetFileProviderPaths();
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "Camera";
        // Registers an activity for ACTION_IMAGE_CAPTURE so that a camera resolves; without it the
        // Camera choice only shows the noCameraApp toast, as the next test checks.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    private static void chooseCamera(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.menu_custom_image);
        shadowOf(Host.dialog()).clickOnItem(1);
    }

    /** Menu, dialog's Camera choice: the capture intent the app started for request 2. */
    private Uri shoot(MainActivity main) {
        chooseCamera(main);
        ShadowActivity.IntentForResult shot = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).getNextStartedActivity();
        assertEquals(2, shot.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // The app passes its own output uri in EXTRA_OUTPUT, and the photo is later written
        // through that uri.
        return shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    }

    @Test
    public void cameraShotIsCopiedAndOpensEditor() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        installCamera();
        Uri output = shoot(main);
        // The output uri comes from the app's FileProvider.
        assertEquals("com.obletix.memegeneratorclassic.fileprovider", output.getAuthority());

        // the camera app writes its photo through the uri it was given
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        c.pause().stop().restart();
        // A capture result carries no data, hence null; the app takes the photo from the uri it
        // handed out.
        shadowOf(main).receiveResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), Activity.RESULT_OK, null);
        c.resume();

        assertEditorOpened(main, 40);
        // The copy keeps the uri's last path segment as its file name.
        assertTrue(new File(customDir, output.getLastPathSegment()).isFile());
    }

    @Test
    public void cameraMissingOrCancelledTellsSoAndDropsTheEmptyShot() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        chooseCamera(main);
        // Without a registered camera, only a toast appears and nothing is started.
        assertEquals(app.getString(R.string.noCameraApp), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        installCamera();
        Uri output = shoot(main);
        // Opening and closing the stream leaves an empty file, as a cancelled camera would.
        app.getContentResolver().openOutputStream(output).close();
        // The raw shot lies under files/memeimages, apart from the customMemeImages copies.
        File shot = new File(app.getFilesDir(), "memeimages/" + output.getLastPathSegment());
        assertTrue(shot.exists());
        c.pause().stop().restart();
        shadowOf(main).receiveResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), Activity.RESULT_CANCELED, null);
        c.resume();
        assertEquals(app.getString(R.string.customMemeNotAdded), shadowOf(Host.dialog()).getMessage());
        // On cancel the app says the meme was not added and deletes the empty shot.
        assertFalse(shot.exists());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void customListShowsThumbnailsDeletesCheckedAndOpensTappedAfterQualityChoice() throws Exception {
        image(new File(customDir, "big.jpg"), 1200, 50);
        image(new File(customDir, "small.jpg"), 40, 30);
        MainActivity main = mainOnCustom().get();
        ListView list = main.findViewById(android.R.id.list);
        assertArrayEquals(new String[]{"big", "small"}, names(main));

        // thumbnails are decoded in the background, shown, and from then on bound from the cache
        int big = "big".equals(((TextView) list.getChildAt(0).findViewById(R.id.text_ime)).getText().toString()) ? 0 : 1;
        ImageView icon = list.getChildAt(big).findViewById(R.id.icon_meme);
        Host.waitUntil(() -> icon.getDrawable() != null);
        // Thumbnails are decoded at one eighth of the width: 1200 / 8 = 150.
        assertEquals(1200 / 8, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
        // A row rebuilt with no convert view shows the 150-wide bitmap at once, so it is bound
        // from the cache rather than decoded again.
        ImageView rebound = list.getAdapter().getView(big, null, list).findViewById(R.id.icon_meme);
        assertEquals(1200 / 8, ((BitmapDrawable) rebound.getDrawable()).getBitmap().getWidth());

        // Here favButton marks the small row for deletion; it is removed once the dialog's
        // positive button is pressed.
        list.getChildAt(1 - big).findViewById(R.id.favButton).performClick();
        main.findViewById(R.id.buttonDeleteSaved).performClick();
        Host.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertArrayEquals(new String[]{"big"}, names(main));
        // Deletion removes the file from disk, not only the list entry.
        assertFalse(new File(customDir, "small.jpg").exists());

        list.performItemClick(list.getChildAt(0), 0, 0);
        chooseQuality(0);
        // Low quality (item 0) halves the width: 1200 / 2 = 600.
        assertEditorOpened(main, 1200 / 2);
    }

    @Test
    public void sharedImageAsksStoragePermissionIsCopiedAndOpensEditor() throws Exception {
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, galleryImage("dog.jpg", 40, 30));
        ShareToMemeGen share = Robolectric.buildActivity(ShareToMemeGen.class, send).setup().get();
        // Sharing asks for the storage write permission before the stream is read.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(share).getLastRequestedPermission().requestedPermissions);
        shadowOf(share).getNextStartedActivity(); // the system's permission screen

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A grant under request code 1 lets the import go on; this 40-wide image gets no quality
        // dialog, unlike the 1200-wide ones.
        share.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEditorOpened(share, 40);
        assertTrue(new File(customDir, "dog.jpg").isFile());
        // The share activity finishes after handing over to the editor.
        assertTrue(share.isFinishing());
    }

    @Test
    public void sharedSeveralImagesOpensTheFirstAfterQualityChoice() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ArrayList<Uri> images = new ArrayList<>(Arrays.asList(galleryImage("a.jpg", 1200, 50), galleryImage("b.jpg", 40, 30)));
        Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, images);
        ShareToMemeGen share = Robolectric.buildActivity(ShareToMemeGen.class, send).setup().get();
        chooseQuality(1);
        assertEditorOpened(share, 1200);
        // Only the first shared image is copied; b.jpg is never written.
        assertArrayEquals(new String[]{"a.jpg"}, customDir.list());
    }

    @Test
    public void shareDeniedPermissionOrWithoutImageExplainsAndLeaves() throws Exception {
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        ShareToMemeGen share = Robolectric.buildActivity(ShareToMemeGen.class, new Intent(Intent.ACTION_SEND)).setup().get();
        // A denial brings up an explanation dialog, and its negative button finishes the activity.
        share.onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_DENIED});
        Host.waitUntil(() -> Host.dialog() != null);
        assertEquals(app.getString(R.string.storagePermissionImport), shadowOf(Host.dialog()).getMessage());
        Host.dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(share.isFinishing());

        shadowOf(app).grantPermissions(storage);
        ShareToMemeGen empty = Robolectric.buildActivity(ShareToMemeGen.class, new Intent(Intent.ACTION_SEND)).setup().get();
        // An ACTION_SEND without EXTRA_STREAM cannot be read, so the error dialog appears, and its
        // positive button finishes the activity.
        Host.waitUntil(() -> "Error reading shared image!".equals(String.valueOf(shadowOf(Host.dialog()).getMessage())));
        Host.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(empty.isFinishing());
    }
}
