/*
 * Holds a request code, a result code and an Intent in static fields shared across callers.
 */
package com.obletix.memegenerator2source;

import android.content.Intent;

public class MainActHelper {
    public static int requestCodeStored;
    public static int resultcodeStored;

    public static Intent intentStored;
}
