package com.obletix.memegenerator2source;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.obletix.dataprotection.ConsentDataActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;

/**
 * The start command (see README): runs the app in its host, Robolectric. It starts SplashActivity
 * from the launcher intent, lets the splash time pass, answers the consent screen, follows the
 * activities the app starts until MainActivity shows the "All" category, and writes a PNG of each
 * screen it passes to target/screens/. It does the host's part (the activity stack and its
 * lifecycle, the clock) and the user's two taps, no more.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    private final ArrayDeque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final File screens = new File("target/screens");
    private int shot = 0;

    @Test
    public void start() throws Exception {
        screens.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(launch);

        for (int step = 0; step < 600; step++) {
            passTime();
            Activity top = stack.peek().get();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                screenshot(top);
                open(next);
            } else if (top.isFinishing()) {
                stack.pop().pause().stop().destroy();
                stack.peek().restart().resume();
            } else if (top instanceof ConsentDataActivity) {
                screenshot(top);
                top.findViewById(R.id.buttonYes).performClick();
            } else if (top instanceof MainActivity && showsMemes(top)) {
                if (top.getActionBar().getSelectedNavigationIndex() == 0) {
                    screenshot(top);
                    System.out.println("MainActivity shows the All category; screens in " + screens.getAbsolutePath());
                    return;
                }
                screenshot(top);
                top.getActionBar().setSelectedNavigationItem(0);
            }
        }
        throw new AssertionError("MainActivity did not show the All category");
    }

    /** Starts an activity the way the system does: the one below is paused, and stopped unless finished. */
    private void open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> below = stack.peek();
        if (below != null) {
            below.pause();
        }
        stack.push(Robolectric.buildActivity(type, intent).setup());
        if (below != null) {
            below.stop();
            if (below.get().isFinishing()) {
                below.destroy();
                stack.remove(below);
            }
        }
    }

    /** Lets 100 ms of the app's clock pass, with its worker threads running meanwhile. */
    private void passTime() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static boolean showsMemes(Activity activity) {
        View list = activity.findViewById(android.R.id.list);
        return list instanceof ListView && ((ListView) list).getCount() > 0;
    }

    private void screenshot(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(screens, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
