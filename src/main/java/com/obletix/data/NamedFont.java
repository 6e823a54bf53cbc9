/*
 * Pairs a font's display name and Typeface with its original index, ordering instances by name
 * alone.
 */
package com.obletix.data;

import android.graphics.Typeface;

public class NamedFont implements Comparable<NamedFont> {

    public String name;
    public Typeface typeface;
    public int originalIndex;

    public NamedFont(String name, Typeface typeface, int originalIndex) {
        this.name = name;
        this.typeface = typeface;
        this.originalIndex = originalIndex;
    }

    @Override
    public int compareTo(NamedFont font) {
        // A null name on either side makes the two fonts compare as equal.
        if (this.name != null) {
            if (font.name != null) {
                return this.name.compareTo(font.name);
            }
        }
        return 0;
    }

}
