/*
 * Builds, once per process, a combined list of named typefaces for font pickers: three fixed base
 * fonts followed by a larger set loaded from assets and font resources, with only that larger set
 * sorted. loadFontData fills the shared static allFonts list, and the list accessors and
 * getSortedFontIndex call it first, so they may be used in any order. getOriginalFontIndex does
 * not call it. Each entry keeps the position it had before sorting, and getSortedFontIndex and
 * getOriginalFontIndex convert between that original position and the position in the returned
 * arrays. Open Sans is also cached on its own for direct use.
 */
package com.obletix.memegenerator2source;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

import com.obletix.data.NamedFont;

import java.util.ArrayList;
import java.util.Collections;

public class FontHelper {
    /**
     * Prefix joined to every asset file name below, so each font is read from the fonts folder of
     * the app's assets.
     */
    private static final String fontsSubFolder = "fonts/";
    /**
     * Asset file names for the sortable set. getSortableTypefaces loads them in numeric order, and
     * that order decides which name from listFontsString02 each one is paired with and its
     * originalIndex: fontPath01 gets index 3.
     */
    private static final String fontPath01 = "amatic-bold_01.ttf";
    private static final String fontPath02 = "armalite_rifle_01.ttf";
    private static final String fontPath03 = "black_jack_01.ttf";
    private static final String fontPath04 = "capture_it_01.ttf";
    private static final String fontPath05 = "eraserregular_01.ttf";
    private static final String fontPath06 = "grandhotel-regular_01.otf";
    private static final String fontPath07 = "kaushanscript-regular_01.otf";
    private static final String fontPath08 = "lobster-regular_01.ttf";
    private static final String fontPath09 = "lobstertwo-bold_01.otf";
    private static final String fontPath10 = "pacifico_01.ttf";
    private static final String fontPath11 = "quick_end_jerk_01.ttf";
    private static final String fontPath12 = "top_secret_01.ttf";
    private static final String fontPath13 = "trashhand_01.ttf";
    private static final String fontPath14 = "troika_01.otf";
    private static final String fontPath15 = "killigrewthuglife_01.ttf";
    private static final String fontPath16 = "pricedown_bl_01.otf";
    private static final String fontPath17 = "roboto_01.ttf";
    private static final String fontPath18 = "terminator_01.ttf";
    private static final String fontPath19 = "supermario256_01.ttf";
    private static final String fontPath20 = "ucu charles script_01.ttf";
    private static final String fontPath21 = "arcon_01.otf";
    private static final String fontPath22 = "liberation sans_01.ttf";
    private static final String fontPath23 = "downcome_01.ttf";
    private static final String fontPath24 = "aileron-black_01.otf";
    private static final String fontPath25 = "aileron-bold_01.otf";
    private static final String fontPath26 = "aileron-light_01.otf";
    private static final String fontPath27 = "aileron-regular_01.otf";
    private static final String fontPath28 = "collegeb_01.ttf";
    private static final String fontPath29 = "freshman_01.ttf";
    private static final String fontPath30 = "harry-p_01.ttf";
    private static final String fontPath31 = "karate_01.ttf";
    private static final String fontPath32 = "liberationmono-regular_01.ttf";
    private static final String fontPath33 = "liberationserif-regular_01.ttf";
    private static final String fontPath34 = "spider-man_01.ttf";
    private static final String fontPath35 = "sprayme_01.ttf";
    private static final String fontPath36 = "westmeath_01.otf";
    private static final String fontPath37 = "roboto-light_01.ttf";
    private static final String fontPath38 = "roboto-thin_01.ttf";
    private static final String fontPath39 = "opensans-light_01.ttf";
    private static final String fontPath40 = "halogenbypixelsurplus-regular_01.otf";
    private static final String fontPath41 = "starjedi_02.ttf";
    private static final String fontPath42 = "thegodfather-v2_01.ttf";
    private static final String fontPath43 = "code bold_01.otf";
    private static final String fontPath44 = "roboto-italic_01.ttf";
    private static final String fontPath45 = "bebas-neue_01.otf";
    private static final String fontPath46 = "daniel_01.ttf";
    private static final String fontPath47 = "aurachheavy_01.ttf";
    private static final String fontPath48 = "carbonblock_01.ttf";
    private static final String fontPath49 = "comicrelief_01.ttf";
    private static final String fontPath50 = "dosisbook_01.ttf";

    /**
     * From here on the numbering no longer matches list position, because four Open Sans resource
     * fonts are inserted after fontPath50. For fontPath51 to fontPath65, fontPathN is list entry N
     * + 3 and original index N + 6, so fontPath51 is entry 54 with original index 57.
     */
    private static final String fontPath51 = "montserrat-medium_01.otf";
    private static final String fontPath52 = "montserrat-regular_01.otf";
    private static final String fontPath53 = "helvetica_now_display_black_01.otf";
    private static final String fontPath54 = "pixelminers_01.otf";
    private static final String fontPath55 = "cinzel-regular_01.ttf";
    private static final String fontPath56 = "cookie-regular_01.ttf";
    private static final String fontPath57 = "courgette-regular_01.ttf";
    private static final String fontPath58 = "indieflower-regular_01.ttf";
    private static final String fontPath59 = "lato-regular_01.ttf";
    private static final String fontPath60 = "permanentmarker-regular_01.ttf";
    private static final String fontPath61 = "turretroad-bold_01.ttf";
    private static final String fontPath62 = "turretroad-regular_01.ttf";
    private static final String fontPath63 = "underdog-regular_01.ttf";
    private static final String fontPath64 = "waltograph_01.ttf";
    private static final String fontPath65 = "arimo_01.ttf";
    private static final String fontPath66 = "vcr_osd_mono_01.ttf";
    private static final String fontPath67 = "crimsontext_01.ttf";
    private static final String fontPath68 = "spongeboy_01.otf";
    private static final String fontPath69 = "montserrat_bold.ttf";
    private static final String fontPath70 = "montserrat_bold_italic.ttf";
    private static final String fontPath71 = "bruno-ace.ttf";
    private static final String fontPath72 = "bruno-ace-sc.ttf";
    private static final String fontPath73 = "castoro-titling-regular.ttf";
    private static final String fontPath74 = "dancing-script.ttf";
    private static final String fontPath75 = "ibm-plex-mono-light.ttf";
    private static final String fontPath76 = "ibm-plex-mono-regular.ttf";
    private static final String fontPath77 = "kanit.ttf";
    private static final String fontPath78 = "lora-regular.ttf";
    private static final String fontPath79 = "nunito-semibold.ttf";
    private static final String fontPath80 = "playfair-display.ttf";
    private static final String fontPath81 = "satisfy.ttf";
    private static final String fontPath82 = "shadows-into-light.ttf";
    private static final String fontPath83 = "sigmar.ttf";
    private static final String fontPath84 = "vina-sans.ttf";


    /**
     * Anton and Comic Sans are not part of the sortable set; loadFontData places them at original
     * and sorted positions 0 and 1.
     */
    private static final String fontAntonPath = "anton_01.ttf";
    private static final String fontComicSansPath = "ldfcomicsans_01.ttf";
    /**
     * Lazily filled cache for the Open Sans font family resource, shared by getOpenSansTypeFace
     * and getCodeBoldFontTypeFace.
     */
    private static Typeface fontOpenSans;

    private static Typeface fontCodeBold, fontCodeLight;

    /**
     * Delegates to getOpenSansTypeFace, so both return the same cached Typeface instance.
     */
    public static Typeface getCodeBoldFontTypeFace(Context context) {
        return getOpenSansTypeFace(context);
    }

    public static Typeface getOpenSansTypeFace(Context context) {
        // Fetched only while the cache is null. Once it is set, later calls return it without
        // using context, and a null result would be fetched again on the next call.
        if (fontOpenSans == null) {
            fontOpenSans = ResourcesCompat.getFont(context, R.font.opensans_font_family);
        }

        return fontOpenSans;
    }



    /**
     * Combined font list built once by loadFontData. Entries 0 to 2 are the base fonts in fixed
     * order and the rest are the sortable fonts in sorted order. Positions in this list are the
     * sorted indices used by every accessor.
     */
    private static ArrayList<NamedFont> allFonts;

    /**
     * Returns the typefaces in allFonts order, so index i here matches index i of
     * getFontNamesArray and getFontNamesList. A fresh array is built on every call.
     */
    public static Typeface[] getFontsArray(Context context) {
        loadFontData(context);

        Typeface[] fontsArray = new Typeface[allFonts.size()];

        for (int i = 0; i < allFonts.size(); i++) {
            fontsArray[i] = allFonts.get(i).typeface;
        }
        return fontsArray;
    }

    /**
     * Names parallel to getFontsArray, taken from the string arrays listFontsString01 and
     * listFontsString02 as paired by position in loadFontData.
     */
    public static String[] getFontNamesArray(Context context) {
        loadFontData(context);

        String[] fontNamesArray = new String[allFonts.size()];

        for (int i = 0; i < allFonts.size(); i++) {
            fontNamesArray[i] = allFonts.get(i).name;
        }
        return fontNamesArray;
    }


    /**
     * Same names as getFontNamesArray, in the same sorted order, returned as a new ArrayList for
     * callers that need a list.
     */
    public static ArrayList<String> getFontNamesList(Context context) {
        loadFontData(context);
        int fontListSize = allFonts.size();
        ArrayList<String> namesArrayList = new ArrayList<>();

        for (int i = 0; i < allFonts.size(); i++) {
           namesArrayList.add(allFonts.get(i).name);
        }
        return namesArrayList;
    }


    /**
     * Builds allFonts on the first call and does nothing afterwards. It is synchronized, so a
     * second concurrent first call waits and then finds the list already set. Because allFonts is
     * assigned only after both parts are complete, an exception from a missing asset leaves it
     * null and the next call starts over.
     */
    public static synchronized void loadFontData(Context context){
        if(allFonts == null) {
            ////LOAD BASE FONTS
            String[] baseFontNames = context.getResources().getStringArray(R.array.listFontsString01);
            ArrayList<NamedFont> baseFontsList = new ArrayList<>();
            Typeface tf;

            tf = Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontAntonPath);
            // Base entries get fixed original indices 0, 1 and 2, equal to their list positions.
            baseFontsList.add(new NamedFont(baseFontNames[0], tf, 0));
            tf = Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontComicSansPath);
            baseFontsList.add(new NamedFont(baseFontNames[1], tf, 1));
            // The third base entry uses the platform default typeface instead of a file.
            tf = Typeface.DEFAULT;
            baseFontsList.add(new NamedFont(baseFontNames[2], tf, 2));


            ArrayList<Typeface> fontsArrayList02 = getSortableTypefaces(context);
            ArrayList<NamedFont> fontsList02 = new ArrayList<>();
            String[] fontNames02 = context.getResources().getStringArray(R.array.listFontsString02);
            // Names and typefaces are paired by position, and the loop runs over the names. If
            // there are fewer names than the 89 loaded typefaces, the extras go unused; if there
            // are more names, get throws IndexOutOfBoundsException. The original index is i + 3 so
            // that it continues after the three base fonts: the first name gets index 3 and the
            // amatic-bold asset.
            for (int i = 0; i < fontNames02.length; i++) {
                tf = fontsArrayList02.get(i);
                fontsList02.add(new NamedFont(fontNames02[i], tf, (i+3)));
            }

            // Sorts with NamedFont's own ordering. Only this list is sorted, so the base fonts
            // keep sorted positions 0 to 2, and each entry still carries its pre-sort
            // originalIndex.
            Collections.sort(fontsList02);

            allFonts = new ArrayList<>();
            // Base fonts go in before the sorted ones, so their sorted positions equal their
            // original indices.
            allFonts.addAll(baseFontsList);
            allFonts.addAll(fontsList02);
        }
    }

    /**
     * Returns 89 typefaces in a fixed load order: fontPath01 to fontPath50, four Open Sans
     * resource fonts, fontPath51 to fontPath65, Open Sans semi bold, then fontPath66 to
     * fontPath84. Inserting or removing an entry shifts the paired name and the originalIndex of
     * every later entry, so listFontsString02 must be changed in step.
     */
    private static ArrayList<Typeface> getSortableTypefaces(Context context) {
        ArrayList<Typeface> fontsList = new ArrayList<>();


        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath01));
        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath02));
        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath03));
        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath04));
        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath05));
        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath06));
        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath07));
        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath08));
        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath09));
        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath10));
        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath11));
        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath12));
        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath13));
        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath14));
        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath15));
        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath16));
        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath17));
        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath18));
        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath19));
        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath20));
        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath21));
        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath22));
        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath23));
        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath24));
        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath25));
        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath26));
        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath27));
        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath28));
        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath29));
        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath30));
        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath31));
        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath32));
        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath33));
        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath34));
        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath35));
        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath36));
        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath37));
        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath38));
        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath39));
        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath40));
        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath41));
        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath42));
        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath43));
        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath44));
        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath45));
        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath46));
        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath47));
        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath48));
        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath49));
        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath50));
        // These Open Sans weights come from font resources rather than assets. They take list
        // entries 50 to 53, which are original indices 53 to 56.
        fontsList.add(ResourcesCompat.getFont(context, R.font.opensans_regular));
        fontsList.add(ResourcesCompat.getFont(context, R.font.opensans_bold));
        fontsList.add(ResourcesCompat.getFont(context, R.font.opensans_italic));
        fontsList.add(ResourcesCompat.getFont(context, R.font.opensans_extra_bold));

        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath51));
        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath52));
        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath53));
        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath54));
        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath55));
        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath56));
        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath57));
        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath58));
        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath59));
        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath60));
        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath61));
        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath62));
        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath63));
        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath64));

        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath65));
        // Open Sans semi bold sits between fontPath65 and fontPath66 as entry 69, original index
        // 72. From fontPath66 on, fontPathN is entry N + 4 and original index N + 7.
        fontsList.add(ResourcesCompat.getFont(context, R.font.opensans_semi_bold));

        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath66));
        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath67));
        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath68));
        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath69));
        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath70));
        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath71));
        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath72));
        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath73));
        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath74));
        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath75));
        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath76));
        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath77));
        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath78));
        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath79));
        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath80));
        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath81));
        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath82));
        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath83));
        fontsList.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath84));

        return fontsList;
    }

    /**
     * Maps an original index to its position in allFonts by linear search, and the base fonts 0 to
     * 2 map to themselves. An index that matches no entry, such as a negative one or one past the
     * last, returns 0, which is the Anton entry.
     */
    public static int getSortedFontIndex(Context context, int originalFontIndex) {
        loadFontData(context);
        for (int i = 0; i < allFonts.size(); i++) {
            if(allFonts.get(i).originalIndex == originalFontIndex ) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Reverse of getSortedFontIndex, but it does not call loadFontData. One of the other list
     * accessors must have run first, or allFonts is null, and sortedFontIndex must lie between 0
     * and size - 1.
     */
    public static int getOriginalFontIndex(int sortedFontIndex) {
        return allFonts.get(sortedFontIndex).originalIndex;
    }
}
