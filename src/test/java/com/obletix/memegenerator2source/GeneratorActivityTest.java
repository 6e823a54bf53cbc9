/*
 * Robolectric tests of the meme editor, GeneratorActivity, with native graphics so that rendered
 * frames hold real pixel values. setUp() rebuilds what the splash leaves behind, the loaded meme
 * list and the loaded flags, and clears FileProvider's cached paths. Tests open the editor with
 * open() or openMeme() and drive it through options-menu items, dialogs and touch events. They
 * then render the MemePanel into a bitmap with frame() to compare pixels, or read its text
 * locations. Most pixel coordinates rely on the panel being 320x322 and the Angry_Cat template
 * being 400x300, so bitmap pixels are drawn at 0.8 scale.
 */
package com.obletix.memegenerator2source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.Spinner;


import afzkl.development.colorpickerview.dialog.ColorPickerDialog;

import com.obletix.help.ActivityHelper;
import com.obletix.help.DataTransferHelper;
import com.obletix.help.SettingsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GeneratorActivityTest {

    private Application app;
    /**
     * The controller is kept so that a test can step the editor's lifecycle later, as the pause in
     * the last test does.
     */
    private ActivityController<GeneratorActivity> controller;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Without this, share URIs would resolve against paths cached from an earlier test's files
        // folder.
        Host.forgetFileProviderPaths();
        // as the splash does
        Meme.getMemeSeznam(app);
        // Data loaded and share-to not loaded marks a normal start from the splash; the
        // custom-image case flips both flags.
        ActivityHelper.setAppDataLoaded(true);
        ActivityHelper.setShareToLoaded(false);
    }

    private static Meme meme(String imeSlike) {
        // A linear search by image file name over the shared meme list; an unknown name fails the
        // test with that name instead of returning null.
        for (Meme m : Meme.getMemeSeznam(RuntimeEnvironment.getApplication())) {
            if (m.getImeSlike().equals(imeSlike)) {
                return m;
            }
        }
        throw new AssertionError(imeSlike);
    }

    private GeneratorActivity open(Intent intent) {
        // setup() runs create through resume, and idle() drains the messages posted during
        // startup, so callers get a populated editor.
        controller = Robolectric.buildActivity(GeneratorActivity.class, intent).setup();
        idle();
        return controller.get();
    }

    private GeneratorActivity openMeme(String imeSlike) {
        // The editor takes the meme by its originalIndex under the extra "zaporedni", not by its
        // name.
        return open(new Intent(app, GeneratorActivity.class).putExtra("zaporedni", meme(imeSlike).originalIndex));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MemePanel panel(Activity a) {
        return (MemePanel) a.findViewById(R.id.memePanel);
    }

    /** One frame of the panel (320x322 here), drawn as the view system draws it. */
    private static Bitmap frame(Activity a) {
        MemePanel p = panel(a);
        // The panel is drawn synchronously at its laid-out size. Tests also call this just to make
        // the panel draw before they read its text locations.
        Bitmap b = Bitmap.createBitmap(p.getWidth(), p.getHeight(), Bitmap.Config.ARGB_8888);
        p.draw(new Canvas(b));
        return b;
    }

    private static void menu(Activity a, int id) {
        // The click goes through the shadow rather than the menu UI; idle() lets the dialogs or
        // redraws that the item posts take effect.
        shadowOf(a).clickMenuItem(id);
        idle();
    }

    private static void type(Activity a, int fieldId, String text) {
        ((EditText) a.findViewById(fieldId)).setText(text);
    }

    /** Picks the caption in the chooser the text and colour items open first. */
    private static void chooseCaption(Activity a, int itemId, int position) {
        menu(a, itemId);
        // position indexes the captions in the chooser, so 0 edits getTextLocations()[0] and 1
        // edits [1], as the assertions below confirm.
        shadowOf(Host.dialog()).clickOnItem(position);
        idle();
    }

    /**
     * Counts the pixels that differ between two same-size bitmaps across the full width, from row
     * top up to but not including row bottom. Rows 0 to 60 of a 320-wide frame, for example,
     * compare 19200 pixels.
     */
    private static int differingPixels(Bitmap x, Bitmap y, int top, int bottom) {
        int n = 0;
        for (int j = top; j < bottom; j++) {
            for (int i = 0; i < x.getWidth(); i++) {
                if (x.getPixel(i, j) != y.getPixel(i, j)) {
                    n++;
                }
            }
        }
        return n;
    }

    /**
     * Counts near-white pixels, with every channel above 230, in rows 0 to bottom. It detects
     * white caption text added to the saved image.
     */
    private static int whitePixels(Bitmap b, int bottom) {
        int n = 0;
        for (int j = 0; j < bottom; j++) {
            for (int i = 0; i < b.getWidth(); i++) {
                int c = b.getPixel(i, j);
                if (Color.red(c) > 230 && Color.green(c) > 230 && Color.blue(c) > 230) {
                    n++;
                }
            }
        }
        return n;
    }

    private static void drag(MemePanel p, float dy) {
        float x = 160;
        // Turns the first caption's startY from bitmap rows into view rows: the +5 lands inside
        // the text, and dividing by 1.25 undoes the 400-to-320 scale. For example, startY 10 gives
        // y 12.
        float y = (p.getTextLocations()[0].startY + 5) / 1.25f;
        long t = SystemClock.uptimeMillis();
        // Down, move and up share one timestamp and x 160, the panel's horizontal centre, so only
        // the vertical offset dy matters.
        p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    @Test
    public void opensTemplateFromAssetsOrInternalFolderAfterFailedDownloadOrCustomBitmap() throws Exception {
        // asset template 400x300, drawn 320x240 at the top of the panel
        GeneratorActivity a = openMeme("Angry_Cat.jpg");
        // This template is in the assets, so the panel does not flag it as loaded from the
        // internal folder.
        assertFalse(panel(a).isBitmapFromInternal());
        Bitmap f = frame(a);
        // Row 230 is inside the 240-high drawn image and row 250 is below it, where only the panel
        // background shows.
        assertEquals(255, Color.alpha(f.getPixel(160, 230)));
        assertEquals(0xFF2C2D2B, f.getPixel(160, 250)); // the panel's own background

        // not in the assets and not downloadable here: the alert's Retry finds it in memesInternal
        File internal = new File(app.getFilesDir(), "memesInternal/Lazy_Jaguar.jpg");
        // Removing any earlier copy makes the first load fail, so the failure alert replaces the
        // progress dialog.
        internal.delete();
        a = openMeme("Lazy_Jaguar.jpg");
        Host.waitUntil(() -> !(Host.dialog() instanceof ProgressDialog));
        internal.getParentFile().mkdirs();
        Bitmap jaguar = Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888);
        jaguar.eraseColor(Color.GREEN);
        // The file is written only after the alert is up, so it is the Retry tap, the alert's
        // negative button, that finds it.
        try (FileOutputStream out = new FileOutputStream(internal)) {
            jaguar.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Host.tapButton(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(panel(a).isBitmapFromInternal());
        // The 200x400 green image fills the panel height, so its centre is green. JPEG compression
        // is why the check is green above 200 rather than exact equality.
        assertTrue(Color.green(frame(a).getPixel(160, 200)) > 200);

        // custom image from share-to, which skips the splash
        ActivityHelper.setAppDataLoaded(false);
        // With share-to marked as loaded and app data not loaded, the editor must accept a bitmap
        // from DataTransferHelper without the splash's data and not finish.
        ActivityHelper.setShareToLoaded(true);
        Bitmap custom = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        custom.eraseColor(Color.RED);
        DataTransferHelper.setBitmapTransfer(custom);
        a = open(new Intent(app, GeneratorActivity.class).putExtra("custom", true));
        assertFalse(a.isFinishing());
        assertEquals(Color.RED, frame(a).getPixel(160, 80));
    }

    @Test
    public void typedTopAndBottomTextRenderLive() {
        GeneratorActivity a = openMeme("Angry_Cat.jpg");
        Bitmap before = frame(a);
        type(a, R.id.editTextTop, "hello top");
        Bitmap top = frame(a);
        // Rows 0 to 60 hold the top caption and rows 180 to 240 the bottom of the 240-high drawn
        // image. Top text must change more than 100 pixels above and none below; bottom text then
        // changes the lower band.
        assertTrue(differingPixels(before, top, 0, 60) > 100);
        assertEquals(0, differingPixels(before, top, 180, 240));
        type(a, R.id.editTextBottom, "hello bottom");
        assertTrue(differingPixels(top, frame(a), 180, 240) > 100);
    }

    @Test
    public void examplesShowBothCaptionKindsOneAfterAnother() {
        Meme fox = meme("Dancing_Fox.jpg");
        ArrayList<MemeCaption> foxCaptions = fox.getCaptionList();
        // Dancing_Fox's captions are extended with Angry_Cat's, so the example item steps from
        // multi-text examples into classic top and bottom ones. The shared meme list is restored
        // in finally.
        ArrayList<MemeCaption> both = new ArrayList<>(foxCaptions);
        both.addAll(meme("Angry_Cat.jpg").getCaptionList());
        fox.setCaptionList(both);
        try {
            GeneratorActivity a = openMeme("Dancing_Fox.jpg");
            frame(a);
            MemePanel p = panel(a);
            EditText top = a.findViewById(R.id.editTextTop);

            // Each press moves to the next caption in the combined list, and the top field shows
            // its text.
            menu(a, R.id.menu_example);
            frame(a);
            assertEquals("WHEN THE SONG STARTS", top.getText().toString());
            // the multi-text places and colours survive the render
            assertEquals(10f, p.getTextLocations()[0].startY, 0f);
            assertEquals(200f, p.getTextLocations()[1].startY, 0f);
            assertEquals(Color.YELLOW, p.getTextLocations()[1].colorIn);

            menu(a, R.id.menu_example);
            frame(a);
            assertEquals("WHEN THE FOOD BOWL", top.getText().toString());
            // The classic caption's second text is flagged bottomToTop and lies low in the
            // 300-high image.
            assertTrue(p.getTextLocations()[1].bottomToTop);
            assertTrue(p.getTextLocations()[1].startY > 250);

            menu(a, R.id.menu_example);
            frame(a);
            assertEquals("MONDAY AGAIN", top.getText().toString());
            // The third example's alignment and maxLines are checked, so the layout of each
            // example is applied rather than carried over.
            assertEquals(0, p.getTextLocations()[0].alignment);
            assertEquals(1, p.getTextLocations()[1].maxLines);
        } finally {
            fox.setCaptionList(foxCaptions);
        }
    }

    @Test
    public void textSettingsAndColoursApplyOnOkAndCancelKeepsTheOldLook() {
        GeneratorActivity a = openMeme("Angry_Cat.jpg");
        type(a, R.id.editTextTop, "top");
        type(a, R.id.editTextBottom, "bottom");
        frame(a);
        MemePanel p = panel(a);

        // The size button is pressed and then cancelled, so caption 1 still has font size 2.
        chooseCaption(a, R.id.menu_text_settings, 1);
        Host.dialog().findViewById(R.id.buttonSize05).performClick();
        Host.tapButton(AlertDialog.BUTTON_NEGATIVE);
        frame(a);
        assertEquals(2, p.getTextLocations()[1].fontSize);

        chooseCaption(a, R.id.menu_text_settings, 1);
        Host.dialog().findViewById(R.id.buttonSize05).performClick();
        // The same button confirmed with OK sets caption 1 to size 4 while caption 0 stays at 2,
        // so text settings belong to one caption.
        Host.tapButton(AlertDialog.BUTTON_POSITIVE);
        frame(a);
        assertEquals(4, p.getTextLocations()[1].fontSize);
        assertEquals(2, p.getTextLocations()[0].fontSize);

        // On caption 0 the outline red is confirmed and the fill blue is cancelled, so colorOut
        // becomes red and colorIn stays white.
        chooseCaption(a, R.id.menu_outline_color, 0);
        ((ColorPickerDialog) Host.dialog()).setColor(Color.RED);
        Host.tapButton(AlertDialog.BUTTON_POSITIVE);
        chooseCaption(a, R.id.menu_text_color, 0);
        ((ColorPickerDialog) Host.dialog()).setColor(Color.BLUE);
        Host.tapButton(AlertDialog.BUTTON_NEGATIVE);
        frame(a);
        assertEquals(Color.RED, p.getTextLocations()[0].colorOut);
        assertEquals(Color.WHITE, p.getTextLocations()[0].colorIn);
        // the recent colours are kept on disk
        MemeTextColorDialogMaker.recentColors[3] = Color.GREEN;
        MemeTextColorDialogMaker.loadRecentColors(a);
        assertEquals(Color.RED, MemeTextColorDialogMaker.recentColors[3]);
    }

    @Test
    public void bordersApplyOnOkOnly() {
        GeneratorActivity a = openMeme("Angry_Cat.jpg");
        frame(a);
        menu(a, R.id.menu_border);
        ((Spinner) Host.dialog().findViewById(R.id.spinnerTopBottom)).setSelection(4);
        Host.tapButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(0xFF2C2D2B, frame(a).getPixel(160, 250));

        // 20 % top and bottom: 400x420, drawn 305x322 with black bands
        menu(a, R.id.menu_border);
        ((Spinner) Host.dialog().findViewById(R.id.spinnerTopBottom)).setSelection(4);
        Host.tapButton(AlertDialog.BUTTON_POSITIVE);
        Bitmap f = frame(a);
        // Rows 10 and 310 lie inside the bands: 60 bitmap rows each, about 46 view rows at the
        // 322/420 scale.
        assertEquals(Color.BLACK, f.getPixel(160, 10));
        assertEquals(Color.BLACK, f.getPixel(160, 310));
    }

    @Test
    public void movesTextDoneOrCancelledAndRotatesTheImage() {
        GeneratorActivity a = openMeme("Angry_Cat.jpg");
        type(a, R.id.editTextTop, "move me");
        frame(a);
        MemePanel p = panel(a);
        float startY = p.getTextLocations()[0].startY;

        // In move mode, touches move the caption; Done leaves move mode and keeps the new
        // position.
        menu(a, R.id.menu_move_text);
        drag(p, 100);
        menu(a, R.id.menu_move_done);
        frame(a);
        assertFalse(p.isTextMovingMode());
        // 100 view pixels are 125 bitmap pixels (400 px drawn in 320)
        assertEquals(startY + 125, p.getTextLocations()[0].startY, 1f);

        menu(a, R.id.menu_move_text);
        drag(p, 50);
        // Cancel throws away the 50-pixel drag, so startY is still the value after the first move.
        menu(a, R.id.menu_move_cancel);
        frame(a);
        assertEquals(startY + 125, p.getTextLocations()[0].startY, 1f);

        // 300x400 after the turn: drawn 241x322 in the middle
        assertEquals(255, Color.alpha(frame(a).getPixel(10, 100)));
        menu(a, R.id.menu_rotate);
        Bitmap f = frame(a);
        assertEquals(0xFF2C2D2B, f.getPixel(10, 100));
        assertEquals(255, Color.alpha(f.getPixel(160, 310)));
    }

    @Test
    public void savesToTheGalleryFolderAndSharesThroughTheChooser() throws Exception {
        GeneratorActivity a = openMeme("Angry_Cat.jpg");
        type(a, R.id.editTextTop, "saved meme");
        frame(a);
        // The counter is read first so that each successful save or share can be checked as adding
        // 1.
        int counter = SettingsHelper.getShareSaveCounter(a);

        ShadowToast.reset();
        menu(a, R.id.menu_save_meme);
        frame(a);
        // The save finishes asynchronously, and a toast marks its end.
        Host.waitUntil(() -> ShadowToast.getLatestToast() != null);
        File saved = panel(a).getLastFile();
        assertEquals(new File(WorkPaths.getSavedMemesDefault(a)), saved.getParentFile());
        Bitmap image = BitmapFactory.decodeStream(new FileInputStream(saved));
        // The saved file keeps the template's 400x300 size. Its top 60 rows hold over 300 more
        // near-white pixels than the template's, which is the drawn caption.
        assertEquals(400, image.getWidth());
        assertEquals(300, image.getHeight());
        Bitmap template = BitmapFactory.decodeStream(a.getAssets().open("memesInternal/Angry_Cat.jpg"));
        assertTrue(whitePixels(image, 60) > whitePixels(template, 60) + 300);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("MemesClassic"));
        assertEquals(counter + 1, SettingsHelper.getShareSaveCounter(a));

        menu(a, R.id.menu_share_meme);
        frame(a);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        // Sharing opens a chooser around a SEND intent. Its stream URI comes from the app's
        // FileProvider authority and reads back as the full-size image.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.obletix.memegeneratorclassic.fileprovider", uri.getAuthority());
        try (InputStream in = a.getContentResolver().openInputStream(uri)) {
            assertEquals(400, BitmapFactory.decodeStream(in).getWidth());
        }
        assertEquals(counter + 2, SettingsHelper.getShareSaveCounter(a));

        // a file stands where the gallery folder goes: the save says it failed and counts nothing
        File folder = new File(WorkPaths.getSavedMemesDefault(a));
        // A plain file where the gallery folder goes makes the save fail: the toast says
        // somethingWrong and the counter stays at counter + 2.
        saved.delete();
        folder.delete();
        assertTrue(folder.createNewFile());
        ShadowToast.reset();
        menu(a, R.id.menu_save_meme);
        frame(a);
        Host.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(a.getString(R.string.somethingWrong), ShadowToast.getTextOfLatestToast());
        assertEquals(counter + 2, SettingsHelper.getShareSaveCounter(a));
    }

    @Test
    public void pickerReturnsTheMemeToMainActivitysCaller() throws Exception {
        // MainActivity as the splash starts it for a PICK or GET_CONTENT caller
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("isPicker", true)).setup().get();
        // The list fragment is added asynchronously, so the test waits for it before using it.
        Host.waitUntil(() -> !main.getSupportFragmentManager().getFragments().isEmpty());
        MemeListFragment list = (MemeListFragment) main.getSupportFragmentManager().getFragments().get(0);
        int position = 0;
        while (!((Meme) list.getListAdapter().getItem(position)).getImeSlike().equals("Crazy_Dog.jpg")) {
            position++;
        }
        shadowOf(list.getListView()).performItemClick(position);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // In picker mode the list starts the editor for a result with request code 811.
        assertEquals(811, started.requestCode);

        GeneratorActivity a = open(started.intent);
        // In this mode the share item is titled Attach.
        Menu menu = new RoboMenu(a);
        a.onCreateOptionsMenu(menu);
        assertEquals(a.getString(R.string.Attach), menu.findItem(R.id.menu_share_meme).getTitle().toString());
        type(a, R.id.editTextBottom, "picked");
        frame(a);
        menu(a, R.id.menu_share_meme);
        frame(a);
        // Sharing in picker mode finishes the editor with a result.
        assertTrue(a.isFinishing());

        // The editor's result goes back to MainActivity, which finishes with RESULT_OK, a read-URI
        // grant and a data URI whose image is the 300-high meme.
        shadowOf(main).receiveResult(started.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        assertTrue(main.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
        Intent result = shadowOf(main).getResultIntent();
        assertNotEquals(0, result.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try (InputStream in = main.getContentResolver().openInputStream(result.getData())) {
            assertEquals(300, BitmapFactory.decodeStream(in).getHeight());
        }

        // the splash a PICK caller starts hands on the main screen's answer, a cancel as a cancel
        SettingsHelper.setDataConsent(app, 1);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_PICK)).setup().get();
        ShadowActivity.IntentForResult[] toMain = new ShadowActivity.IntentForResult[1];
        Host.waitUntil(() -> (toMain[0] = shadowOf(splash).getNextStartedActivityForResult()) != null);
        assertEquals(811, toMain[0].requestCode);
        // A cancelled main screen makes the splash finish with RESULT_CANCELED as well.
        shadowOf(splash).receiveResult(toMain[0].intent, Activity.RESULT_CANCELED, null);
        assertTrue(splash.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(splash).getResultCode());
    }

    @Test
    public void leavingTheEditorMarksTheWayBackToMain() {
        openMeme("Angry_Cat.jpg");
        assertFalse(AdDataV3.isBackToMain);
        // Pausing the editor sets the static AdDataV3.isBackToMain flag, which MainScreenTest
        // clears before each of its tests.
        controller.pause();
        assertTrue(AdDataV3.isBackToMain);
    }
}
