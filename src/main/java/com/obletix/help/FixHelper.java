/*
 * Detects certain device models and, on a match, shifts the action bar home area sideways by a
 * pixel offset. adjustGalaxyS4S5 checks the manufacturer and model through isGalaxyS4S5 and shows
 * a long toast with the result. Only on a match does it call shiftHomeView, which walks up from
 * the android.R.id.home view to move its container and inner layout.
 */
package com.obletix.help;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

public class FixHelper {

    private static final String SAMSUNG = "SAMSUNG";

    /**
     * Compared as substrings of the upper-cased Build.MODEL, so an entry like SM-G900 also matches
     * any longer model string that contains it.
     */
    private static final String[] S4_S5_MODELS = {"GT-I9506", "GT-I9505G", "SGH-I337", "SGH-M919", "SCH-I545", "SPH-L720",
            "SCH-R970", "GT-I9508", "SCH-I959", "GT-I9502", "SGH-N045",
            "SGH-I337M", "SGH-M919V", "SCH-R970X", "SCH-R970C",
            "SM-G900",};


    /**
     * Returns the detection result whether or not the shift ran; x is the offset applied in
     * shiftHomeView.
     */
    public static boolean adjustGalaxyS4S5(Activity activity, int x) {
        boolean isGalaxyS4S5 = isGalaxyS4S5(activity);
        Toast.makeText(activity, "is galaxy S4/S5: " + isGalaxyS4S5, Toast.LENGTH_LONG).show();
        if (isGalaxyS4S5) {
            shiftHomeView(activity, x);
        }
        return isGalaxyS4S5;
    }

    /**
     * Both Build values are upper-cased before comparing, so case differences in the reported
     * strings don't matter; the first matching entry ends the search.
     */
    private static boolean isGalaxyS4S5(Activity context) {
        boolean isGalaxyS4S5 = false;
        String manufacturer = Build.MANUFACTURER.toUpperCase();
        String model = Build.MODEL.toUpperCase();

        if (SAMSUNG.equals(manufacturer)) {
            if (!TextUtils.isEmpty(model)) {
                for (String s : S4_S5_MODELS) {
                    if (model.contains(s)) {
                        isGalaxyS4S5 = true;
                        break;
                    }
                }
            }
        }

        return isGalaxyS4S5;
    }

    /*
    Moves the action bar home container left by x and its first child right by x;
    a shown custom view is moved left by x as well.
     */
    private static void shiftHomeView(Activity activity, float x){
        // The lookups assume a fixed view nesting. If any lookup or cast throws, the exception is
        // swallowed and the remaining moves are skipped, while any setX already applied stays in
        // effect.
        try {
            View view = activity.findViewById(android.R.id.home);
            View prentView = (View) ((View) view.getParent()).getParent();

            ViewGroup viewGroup = (ViewGroup) prentView;
            View containt = viewGroup.getChildAt(0);
            View linearView = ((ViewGroup) containt).getChildAt(0);

            // Opposite shifts keep the inner layout in place on screen. For example, x = 20 moves
            // the container from 0 to -20 and the child from 0 to 20 relative to it, leaving the
            // child at screen position 0.
            float newViewPos = prentView.getX() - x;
            prentView.setX(newViewPos);

            float newLinearPos = linearView.getX() + x;
            linearView.setX(newLinearPos);

            if ((activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_SHOW_CUSTOM) != 0) {
                activity.getActionBar().getCustomView().setX(activity.getActionBar().getCustomView().getX() - x);
            }

        }catch (Exception ex){
        }
    }

}
