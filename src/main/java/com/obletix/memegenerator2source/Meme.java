/*
 * Reads the meme catalogue from a bundled XML asset with a pull parser and caches the result in
 * static lists. Each Meme element becomes one Meme holding its captions and text-layout settings.
 * getMemeSeznam is the entry point: it marks favourites from the database, filters entries, sorts
 * them by display name and, as a side effect, fills the "new" list. The popular, favourite and
 * random views are all built from that cache. Each instance lazily derives its display and search
 * names, checks where its image is stored, and can download the image on a background thread with
 * retries, reporting the result to a Handler.
 */
package com.obletix.memegenerator2source;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.obletix.help.DbVmesnik;
import com.obletix.help.FileHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Instances sort by upper-cased display name; this is the order Collections.sort gives memeList in
 * getMemeSeznam.
 */
public class Meme implements Comparable<Meme> {

    public static final String LOG_TAG = "MemeClass";
    /**
     * Element and attribute names expected in the catalogue XML; the Meme element carries its
     * numeric id in the id attribute.
     */
    private static final String XML_MEME = "Meme";

    /**
     * Attribute names read from textUp, textDown and multiText elements; any attribute left out
     * keeps the parser's current default.
     */
    private static final String XML_ALIGN = "align";
    private static final String XML_CAPTION = "caption";
    private static final String XML_CAPTION_LIST = "captionList";
    private static final String XML_COLOR_IN = "colorIn";
    private static final String XML_COLOR_OUT = "colorOut";
    private static final String XML_FONT_SIZE = "fontSize";
    private static final String XML_FONT_TYPE = "fontType";

    /**
     * Bundle key under which downloadImage sends its boolean result to the handler.
     */
    public static final String String_handler_msg = "mememsg";
    private static final String XML_ID = "id";

    private static final String XML_IME_SLIKE = "imeSlike";
    private static final String XML_IME_ZA_PRIKAZ = "imeZaPrikaz";
    private static final String XML_MAX_LINES = "maxLines";

    /**
     * Base URLs for the two download sources; downloadImage appends imeSlike to each and
     * alternates between them across attempts.
     */
    public static final String String_memes_amazon_url = "https://storage-a.example/memedata/memes/";
    private static final String FIREBASE_URL = "https://storage-b.example/memedata/memes/";

    /**
     * Relative folder used both inside the APK assets and under the app's internal files directory
     * for full-size images.
     */
    public static final String String_memes_new_assets = "memesInternal/";

    private static final String XML_MULTI_TEXT = "multiText";
    private static final String XML_OUTLINE = "outline";
    private static final String XML_SEARCH_TAGS = "searchTags";
    public static final String String_slash = "/";
    private static final String XML_TEXT = "text";
    private static final String XML_TEXT_DOWN = "textDown";
    private static final String XML_TEXT_UP = "textUp";
    private static final String XML_UPPER_CASE = "upperCase";
    /**
     * upperCase is switched on only when the attribute is exactly this value; any other value
     * leaves it false.
     */
    private static final String XML_UPPER_CASE_TRUE = "t";

    private static final String XML_WIDTH = "w";
    private static final String XML_X = "x";
    private static final String XML_Y = "y";


    /**
     * Asset paths for the catalogue XML and for the popularity file, which getPopuplarList reads
     * one line per entry.
     */
    private static final String lokacijaMemes = "xml/memeDataMulti.xml";
    private static final String lokacijaPopularMemesInt = "xml/popularint.csv";

    /**
     * Static caches shared by all callers, where null means not loaded; memeList is the sorted
     * catalogue and memePopularList is built lazily on first request.
     */
    private static ArrayList<Meme> memeList = null;
    private static ArrayList<Meme> memePopularList = null;

    /**
     * Filled only as a side effect of getMemeSeznam, in reverse of the order the censorship filter
     * returned.
     */
    private static ArrayList<Meme> memeListNew = null;

    /**
     * Held by reference; getMemeSeznam hands each meme its own freshly allocated list.
     */
    private ArrayList<MemeCaption> captionList = null;

    /**
     * Appended to the end of the popular list whenever it is non-null.
     */
    private static ArrayList<Meme> lessPopularList = null;
    /**
     * Meme ids that isMemeRemoved rejects while parsing.
     */
    private static final int[] removedMemes = {1109, 1143, 1150, 1499, 1534, 1610, 1672, 2032};

    /**
     * Asset path of the small image, built as "smallmemes/<name>_s.jpg" at parse time and passed
     * to FileHelper by getThumbail.
     */
    private String imeThumbail = null;
    private String imeSlike = null;
    /**
     * Parsing passes 0; getMemeSeznam then overwrites it with the meme's position in the sorted
     * list.
     */
    public int originalIndex;

    /**
     * Numeric id from the Meme element's id attribute, or -1 if that attribute is missing or not a
     * number; it is the key for favourites, popularity lookup and removal.
     */
    public int favouriteIndex = -1;
    private boolean favourite = false;

    /**
     * Null until set from the XML or derived lazily by the getters.
     */
    private String imeZaPrikaz = null;
    private String imeZaSearch = null;

    /**
     * Blocks a second concurrent download of the same meme, and makes the image-location checks
     * report false while a download runs.
     */
    private boolean isDownloadInProgress = false;
    private Handler mHandler = null;

    private static int newMemesCount = 41;
    /**
     * Upper bound on how many memes getMemeRandom returns.
     */
    private static int randomMemesCount = 41;

    /**
     * The caption list is stored as given, not copied, so the caller must not go on filling it for
     * another meme.
     */
    public Meme(String imeSlike, ArrayList<MemeCaption> captionList, String imeThumbail, int originalIndex) {
        this.imeSlike = imeSlike;
        this.captionList = captionList;
        this.imeThumbail = imeThumbail;
        this.originalIndex = originalIndex;
    }

    /**
     * The next getMemeSeznam call re-parses the XML and re-reads favourites; lessPopularList and
     * already handed-out Meme objects are not touched.
     */
    public static void resetLoadedMemes(Context context) {
        memeList = null;
        memePopularList = null;
        memeListNew = null;
    }

    /**
     * Returns the cached list if present; otherwise it parses the XML, filters, sorts, builds
     * memeListNew and caches. If an exception stops parsing midway, the memes collected so far
     * still go through censorship, sorting and caching.
     */
    public static ArrayList<Meme> getMemeSeznam(Context context) {
        if (memeList != null) {
            return memeList;
        }

        ArrayList<Meme> list = new ArrayList<Meme>();
        // Favourites are loaded before parsing so that each meme's id can be checked against them
        // when its end tag is reached.
        ArrayList<Integer> favouriteList = getFavouritesData(context);

        InputStream is = null;
        try {
            Log.i("MemeRead", "start");
            is = context.getResources().getAssets().open(lokacijaMemes);

            InputStreamReader inputStreamReader = new InputStreamReader(is);
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(inputStreamReader);
            // Throws if the parser is not at the document start; the catch below then leaves the
            // list empty.
            parser.require(XmlPullParser.START_DOCUMENT, null, null);

            // Collects the captions of the current Meme element; it is handed to that meme at its
            // end tag and then replaced.
            ArrayList<MemeCaption> memeCaptionList = new ArrayList<MemeCaption>();

            String imeSlike = null;
            String imeZaPrikaz = null;
            String imeZaSearch = null;
            String id = null;
            MemeCaption currentCaption = null;
            String multiTextTitle = null;

            // MemeCaptionText parameters
            int x = 0;
            // These multiText defaults are restored after every text element, so a text only
            // inherits attribute values from the multiText elements read since the previous text.
            int y = 0;
            int width = 100;
            int colorIn = Color.WHITE;
            int colorOut = Color.BLACK;
            int fontSize = 5;
            boolean upperCase = false;
            int fontType = 1;
            int align = 1;
            int maxLines = 2;
            int outline = 2;
            // Set when any text in the current caption has an outline of 5 or more; the caption is
            // then not added at its end tag.
            boolean outlineTooBig = false;

            // Top settings gathered from textUp wait until a textDown consumes and resets them;
            // bottom settings are reassigned at every textDown, so they need no initial value.
            int fontTypeTop = 1;
            int alignTop = 1;
            int maxLinesTop = 2;
            int fontTypeBottom;
            int alignBottom;
            int maxLinesBottom;
            // getName is null for text events, but it is only used inside the START_TAG and
            // END_TAG branches.
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String tagName = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (tagName.equals(XML_MEME)) {
                            // Kept as a string until the Meme end tag, where it is parsed.
                            id = parser.getAttributeValue(null, XML_ID);
                        } else if (tagName.equals(XML_IME_SLIKE)) {
                            // nextText leaves the parser on this element's end tag and the later
                            // next() moves past it, so these end tags never reach the END_TAG
                            // branch.
                            imeSlike = parser.nextText();
                        } else if (tagName.equals(XML_IME_ZA_PRIKAZ)) {
                            imeZaPrikaz = parser.nextText();
                        } else if (tagName.equals(XML_SEARCH_TAGS)) {
                            imeZaSearch = parser.nextText();
                        } else if (tagName.equals(XML_TEXT_UP)) {
                            String fontTypeTopS = parser.getAttributeValue(null, XML_FONT_TYPE);
                            if (fontTypeTopS != null) {
                                fontTypeTop = Integer.parseInt(fontTypeTopS);
                            }
                            String alignTopS = parser.getAttributeValue(null, XML_ALIGN);
                            if (alignTopS != null) {
                                alignTop = Integer.parseInt(alignTopS);
                            }
                            String maxLinesTopS = parser.getAttributeValue(null, XML_MAX_LINES);
                            if (maxLinesTopS != null) {
                                maxLinesTop = Integer.parseInt(maxLinesTopS);
                            }
                            // The top text is held here until the following textDown builds the
                            // caption from it.
                            multiTextTitle = parser.nextText();
                        } else if (tagName.equals(XML_TEXT_DOWN)) {
                            // Builds a two-line caption from the held top text and this bottom
                            // text; it joins memeCaptionList only if a caption end tag follows.
                            fontTypeBottom = 1;
                            String fontTypeBottomS = parser.getAttributeValue(null, XML_FONT_TYPE);
                            if (fontTypeBottomS != null) {
                                fontTypeBottom = Integer.parseInt(fontTypeBottomS);
                            }
                            alignBottom = 1;
                            String alignBottomS = parser.getAttributeValue(null, XML_ALIGN);
                            if (alignBottomS != null) {
                                alignBottom = Integer.parseInt(alignBottomS);
                            }
                            maxLinesBottom = 2;
                            String maxLinesBottomS = parser.getAttributeValue(null, XML_MAX_LINES);
                            if (maxLinesBottomS != null) {
                                maxLinesBottom = Integer.parseInt(maxLinesBottomS);
                            }
                            String multiTextBottom = parser.nextText();
                            currentCaption = new MemeCaption(multiTextTitle, multiTextBottom);

                            // fill fontType, align and maxLines to top from XML_TEXT_UP
                            int newFontTypeTop = FontHelper.getSortedFontIndex(context, fontTypeTop - 1);
                            // The XML numbers font types from 1, so 1 is subtracted before
                            // FontHelper maps the value to its sorted index; for example, fontType
                            // 3 is passed as 2.
                            int newFontTypeBottom = FontHelper.getSortedFontIndex(context, fontTypeBottom - 1);

                            currentCaption.setFontTypeTop(newFontTypeTop);
                            currentCaption.setFontTypeBottom(newFontTypeBottom);

                            currentCaption.setAlignTop(alignTop);
                            currentCaption.setAlignBottom(alignBottom);

                            currentCaption.setMaxLinesTop(maxLinesTop);
                            currentCaption.setMaxLinesBottom(maxLinesBottom);

                            // Resets the top values so that a later textUp without attributes
                            // starts again from 1, 1 and 2.
                            fontTypeTop = 1;
                            alignTop = 1;
                            maxLinesTop = 2;
                        } else if (tagName.equals(XML_CAPTION)) {
                            // Starts an empty caption that the following text elements fill; the
                            // outline flag starts clear for it.
                            currentCaption = new MemeCaption();
                            outlineTooBig = false;
                        } else if (tagName.equals(XML_MULTI_TEXT)) {
                            // Each attribute overrides its default only if present; a value that
                            // Integer.parseInt or Color.parseColor rejects throws and ends the
                            // whole parse.
                            String xS = parser.getAttributeValue(null, XML_X);
                            if (xS != null) {
                                x = Integer.parseInt(xS);
                            }
                            String yS = parser.getAttributeValue(null, XML_Y);
                            if (yS != null) {
                                y = Integer.parseInt(yS);
                            }
                            String widthS = parser.getAttributeValue(null, XML_WIDTH);
                            if (widthS != null) {
                                width = Integer.parseInt(widthS);
                            }
                            String fontSizeS = parser.getAttributeValue(null, XML_FONT_SIZE);
                            if (fontSizeS != null) {
                                fontSize = Integer.parseInt(fontSizeS);
                            }
                            String outlineS = parser.getAttributeValue(null, XML_OUTLINE);
                            if (outlineS != null) {
                                outline = Integer.parseInt(outlineS);
                            }
                            String colorInS = parser.getAttributeValue(null, XML_COLOR_IN);
                            if (colorInS != null) {
                                colorIn = Color.parseColor(colorInS);
                            }
                            String colorOutS = parser.getAttributeValue(null, XML_COLOR_OUT);
                            if (colorOutS != null) {
                                colorOut = Color.parseColor(colorOutS);
                            }
                            String upperCaseS = parser.getAttributeValue(null, XML_UPPER_CASE);
                            if (upperCaseS != null && upperCaseS.equals(XML_UPPER_CASE_TRUE)) {
                                upperCase = true;
                            }
                            String fontTypeS = parser.getAttributeValue(null, XML_FONT_TYPE);
                            if (fontTypeS != null) {
                                fontType = Integer.parseInt(fontTypeS);
                            }
                            String alignS = parser.getAttributeValue(null, XML_ALIGN);
                            if (alignS != null) {
                                align = Integer.parseInt(alignS);
                            }
                            String maxLinesS = parser.getAttributeValue(null, XML_MAX_LINES);
                            if (maxLinesS != null) {
                                maxLines = Integer.parseInt(maxLinesS);
                            }
                        } else if (tagName.equals(XML_TEXT)) {
                            // The text is added to currentCaption, so a text tag before any caption or
                            // textDown tag hits null and the NullPointerException ends parsing.
                            String memeText = parser.nextText();
                            // fill parameters
                            int newFontType = FontHelper.getSortedFontIndex(context, fontType - 1);
                            // Takes a snapshot of the current values, so the reset below does not
                            // change texts already built.
                            MemeCaptionText captionText = new MemeCaptionText(x, y, width, outline, colorIn, colorOut, fontSize, newFontType, upperCase, memeText, align, maxLines);
                            currentCaption.addCaption(captionText);
                            // captions with too thick an outline are skipped
                            if (outline >= 5) {
                                outlineTooBig = true;
                            }
                            // reset parameters
                            x = 0;
                            y = 0;
                            width = 100;
                            colorIn = Color.WHITE;
                            colorOut = Color.BLACK;
                            fontSize = 5;
                            upperCase = false;
                            fontType = 1;
                            align = 1;
                            maxLines = 2;
                            outline = 2;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (tagName.equals(XML_MEME)) {

                            // Derives the thumbnail path from the image name, for example
                            // "cat.jpg" gives "smallmemes/cat_s.jpg"; a name with no dot makes
                            // lastIndexOf return -1, substring throws and parsing ends.
                            String slikaPath = "smallmemes/" + imeSlike;
                            int dotJPG = slikaPath.lastIndexOf(".");
                            slikaPath = slikaPath.substring(0, dotJPG);
                            slikaPath += "_s.jpg";
                            Meme tmpMeme = new Meme(imeSlike, memeCaptionList, slikaPath, 0);
                            // The display name is consumed and cleared so that the next meme
                            // without one falls back to lazy derivation in getImeZaPrikaz.
                            if (imeZaPrikaz != null) {
                                tmpMeme.imeZaPrikaz = imeZaPrikaz;
                                imeZaPrikaz = null;
                            }
                            if (imeZaSearch != null) {
                                // Search text is the display name plus the tags; for example,
                                // display "Cat" with tags "kitten pet" gives "Cat kitten pet".
                                tmpMeme.imeZaSearch = tmpMeme.getImeZaPrikaz() + " " + imeZaSearch;
                                imeZaSearch = null;
                            }

                            try {
                                // A missing id makes parseInt throw the same
                                // NumberFormatException, so favouriteIndex stays -1, the meme is
                                // not a favourite and it is still kept.
                                tmpMeme.favouriteIndex = Integer.parseInt(id);
                                if (favouriteList.contains(tmpMeme.favouriteIndex)) {
                                    tmpMeme.favourite = true;
                                }
                            } catch (NumberFormatException nfe) {
                                Log.e("MemeGen", nfe.toString());
                            }

                            // A meme is kept only if no caption has more than 10 texts and its id
                            // is not in removedMemes.
                            if (isMemeCaptionCountOk(tmpMeme)) {
                                if (!isMemeRemoved(tmpMeme.favouriteIndex)) {
                                    list.add(tmpMeme);
                                }
                            }
                            // add new list for next meme
                            memeCaptionList = new ArrayList<MemeCaption>();

                        } else if (tagName.equals(XML_CAPTION)) {
                            // Adds the finished caption unless one of its texts had too thick an
                            // outline, then clears the flag for the next caption.
                            if (!outlineTooBig) {
                                memeCaptionList.add(currentCaption);
                            }
                            outlineTooBig = false;
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            Log.e("MemeRead", "_error_reading_xml_file");
            e.printStackTrace();
        } finally {
            // Closing the asset stream also releases the reader over it.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // remove censored memes
        ArrayList<Meme> newList = MemeCensorship.returnSafeMemeList(context, list);

        // A shallow clone holding the same Meme objects, so the originalIndex values set after
        // sorting are visible through memeListNew too.
        ArrayList<Meme> originalOrderList = (ArrayList<Meme>) newList.clone();

        // Collections.sort is stable, so memes with equal upper-cased display names keep their
        // order from the censored list.
        Collections.sort(newList);

        for (int i = 0, n = newList.size(); i < n; i++) {
            Meme meme = newList.get(i);
            // The third meme alphabetically gets originalIndex 2.
            meme.originalIndex = i;
        }

        // new memes
        memeListNew = new ArrayList<Meme>();
        // Walks the unsorted list backwards, so the last entry of the censored list comes first.
        for (int i = originalOrderList.size() - 1; i >= 0; i--) {
            Meme tmpMeme = originalOrderList.get(i);
            memeListNew.add(tmpMeme);
        }

        // The cache is assigned only after every step has finished.
        memeList = newList;

        return newList;
    }

    /**
     * Returns false once any caption holds more than 10 texts (11 fails, 10 passes); a caption
     * whose text list is null counts as acceptable.
     */
    private static boolean isMemeCaptionCountOk(Meme meme) {
        boolean maxCaptionCountOK = true;
        for (int i = 0; i < meme.captionList.size(); i++) {
            MemeCaption tmpMC = meme.captionList.get(i);
            if (tmpMC.captionTextList != null) {
                if (tmpMC.captionTextList.size() > 10) {
                    maxCaptionCountOK = false;
                    break;
                }
            }
        }
        return maxCaptionCountOK;

    }

    // test for duplicate ids
    private static void checkDuplicateIds(Context context) {
        // Requires memeList to be loaded; every repeat occurrence of an id is logged, so an id
        // seen three times logs twice.
        ArrayList<Integer> idList = new ArrayList<Integer>();
        for (int i = 0; i < memeList.size(); i++) {
            final int myID = memeList.get(i).getFavouriteIndex();

            if (idList.contains(myID)) {
                Log.i(LOG_TAG, "dupliateID: " + myID);
            }
            idList.add(myID);
        }

    }

    /**
     * Any exception is printed and the favourites gathered so far are returned, empty unless
     * getFavourites had already returned, so parsing continues without favourites.
     */
    public static ArrayList<Integer> getFavouritesData(Context context) {
        ArrayList<Integer> favouriteList = new ArrayList<Integer>();

        try {
            DbVmesnik db = new DbVmesnik();
            db.open(context);
            favouriteList = db.getFavourites(context);
            db.close();
        } catch (Exception ee) {
            ee.printStackTrace();
        }

        return favouriteList;
    }

    /**
     * Orders memes by the popularity file; ids that are unparsable or unknown are skipped, and
     * memes absent from the file are left out unless they are in lessPopularList. For example,
     * lines "12", "7", "12" give meme 12 then meme 7, because the repeat finds nothing the second
     * time.
     */
    public static ArrayList<Meme> getMemeSeznamPopular(Application app) {
        if (memePopularList != null) {
            return memePopularList;
        }

        memePopularList = new ArrayList<Meme>();

        ArrayList<Meme> allList = getMemeSeznam(app.getApplicationContext());
        ArrayList<String> popularList = getPopuplarList(app);
        // Works on a copy so that removing matched memes leaves the cached memeList intact, and
        // each meme can be picked at most once.
        ArrayList<Meme> tmpList = (ArrayList<Meme>) allList.clone();
        for (int i = 0; i < popularList.size(); i++) {
            try {

                int tmpInt = Integer.parseInt(popularList.get(i));
                int index = findMemeWithID(tmpInt, tmpList);
                if (index >= 0) {
                    Meme movingMeme = tmpList.get(index);
                    memePopularList.add(movingMeme);
                    tmpList.remove(index);
                }
            } catch (Exception ee) {
                // don't add
            }
        }
        if (lessPopularList != null) {
            memePopularList.addAll(lessPopularList);
        }

        return memePopularList;
    }

    /**
     * Returns the cached list as is; it is null before getMemeSeznam has run or after
     * resetLoadedMemes.
     */
    public static ArrayList<Meme> getNewMemeSeznam(Application app) {
        return memeListNew;
    }

    /**
     * Rebuilt on every call from each meme's favourite flag, so setFavourite changes show up
     * without a reload; the sorted order is kept.
     */
    public static ArrayList<Meme> getMemeSeznamFavourite(Application app) {
        ArrayList<Meme> favouriteList = new ArrayList<Meme>();

        ArrayList<Meme> allList = getMemeSeznam(app.getApplicationContext());

        for (int i = 0; i < allList.size(); i++) {
            Meme tmpMeme = allList.get(i);
            if (tmpMeme.isFavourite()) {
                favouriteList.add(tmpMeme);
            }
        }

        return favouriteList;
    }


    /**
     * Shuffles the indices and takes the first randomMemesCount; with 30 memes all 30 come back in
     * random order, with 100 memes 41 distinct ones do.
     */
    public static ArrayList<Meme> getMemeRandom(Application app) {
        ArrayList<Meme> randomList = new ArrayList<Meme>();

        ArrayList<Meme> allList = getMemeSeznam(app.getApplicationContext());

        int memeCount = allList.size();
        ArrayList<Integer> indexList = new ArrayList<Integer>();
        for (int i = 0; i < memeCount; i++) {
            indexList.add(i);
        }
        Collections.shuffle(indexList);
        for (int i = 0; i < randomMemesCount && i < memeCount; i++) {
            Meme tmpMeme = allList.get(indexList.get(i));
            randomList.add(tmpMeme);
        }

        return randomList;
    }

    /**
     * Linear search returning the first meme whose image name matches, or -1.
     */
    private static int findMemeWithName(String imeSlike, ArrayList<Meme> tmpList) {
        for (int i = 0; i < tmpList.size(); i++) {
            String tmpSlike = tmpList.get(i).imeSlike;
            if (tmpSlike.equals(imeSlike)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Linear search returning the first meme whose favouriteIndex equals id, or -1.
     */
    private static int findMemeWithID(int id, ArrayList<Meme> tmpList) {
        for (int i = 0; i < tmpList.size(); i++) {
            Meme tmpMeme = tmpList.get(i);
            int tmpID = tmpMeme.favouriteIndex;
            if (tmpID == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Case-insensitive substring match against each meme's search text, keeping input order; an
     * empty query matches every meme, because contains("") is true.
     */
    public static ArrayList<Meme> getMemeSeznamWithFilter(ArrayList<Meme> memeSearchList, String s) {
        ArrayList<Meme> filterList = new ArrayList<Meme>();
        String upperQuery = s.toUpperCase();
        for (Meme meme : memeSearchList) {
            String tmpS = meme.getImeZaSearch();
            tmpS = tmpS.toUpperCase();
            if (tmpS.contains(upperQuery)) {
                filterList.add(meme);
            }
        }
        return filterList;
    }

    /**
     * Each line is stored as a raw string; on a read error the lines read so far, possibly none,
     * are returned. The reader's buffer is 16384 chars.
     */
    private static ArrayList<String> getPopuplarList(Application app) {

        ArrayList<String> popularList = new ArrayList<String>();

        try {
            Context context = app.getApplicationContext();

            InputStream is = context.getResources().getAssets().open(
                    lokacijaPopularMemesInt);
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(is), 16384);
            String line;

            while ((line = bufferedReader.readLine()) != null) {
                popularList.add(line);
            }

            bufferedReader.close();
        } catch (Exception e) {

        }
        return popularList;
    }


    public String getImeSlike() {
        return imeSlike;
    }

    /**
     * Derives the name from the image file and caches it, for example "Bad_Luck_Brian.jpg" gives
     * "Bad Luck Brian"; only a ".jpg" suffix is cut, so other extensions stay in the name.
     */
    public String getImeZaPrikaz() {
        if (imeZaPrikaz == null) {
            imeZaPrikaz = imeSlike.replace("_", " ");

            int posOfSlice = imeZaPrikaz.indexOf(".jpg");
            if (posOfSlice != -1) {
                imeZaPrikaz = imeZaPrikaz.substring(0, posOfSlice);
            }
        }
        return imeZaPrikaz;
    }

    /**
     * Falls back to the display name and caches it in the field.
     */
    public String getImeZaSearch() {
        if (imeZaSearch == null) {
            imeZaSearch = getImeZaPrikaz();
        }
        return imeZaSearch;
    }

    public void setImeSlike(String imeSlike) {
        this.imeSlike = imeSlike;
    }

    /**
     * True only while the cache is unloaded, not when a loaded list has zero entries.
     */
    public static boolean isMemeListEmpty() {
        return memeList == null;
    }

    public void setImeZaSearch(String imeZaSearch) {
        this.imeZaSearch = imeZaSearch;
    }



    public Bitmap getThumbail(Context c) {
        return FileHelper.getBitmap(c, this.imeThumbail);
    }

    public ArrayList<MemeCaption> getCaptionList() {
        return captionList;
    }

    public void setCaptionList(ArrayList<MemeCaption> captionList) {

        this.captionList = captionList;
    }

    @Override
    public int compareTo(Meme other) {
        String imeL = this.getImeZaPrikaz().toUpperCase();
        String imeP = other.getImeZaPrikaz().toUpperCase();
        return imeL.compareTo(imeP);
    }

    public boolean isFavourite() {
        return favourite;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    public int getFavouriteIndex() {
        return favouriteIndex;
    }

    /**
     * The image counts as bundled if "memesInternal/<imeSlike>" opens from the assets; any
     * exception, including a missing file, gives false.
     */
    public boolean isImageInAssets(Context c) {
        if (isDownloadInProgress) {
            return false;
        }

        boolean result = true;
        InputStream is = null;
        try {
            String path = String_memes_new_assets + imeSlike;
            is = c.getAssets().open(path);
            is.close();
        } catch (Exception ex) {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            result = false;
        }

        return result;
    }

    /**
     * True only if the file exists under filesDir/memesInternal/ and its header decodes to
     * positive dimensions.
     */
    public boolean isImageInInternal(Context c) {
        if (isDownloadInProgress) {
            return false;
        }

        boolean result = false;
        try {
            String internalDir = c.getFilesDir().getAbsolutePath() + Meme.String_slash;
            String imagePath = internalDir + Meme.String_memes_new_assets;
            File imageFile = new File(imagePath, imeSlike);

            boolean isExists = imageFile.exists();
            if (isExists) {
                result = isImageNotCorupt(c);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * inJustDecodeBounds reads only the image header without allocating pixels; a missing or
     * undecodable file leaves the width or height non-positive, giving false.
     */
    public boolean isImageNotCorupt(Context c) {
        boolean result = false;
        try {
            String internalDir = c.getFilesDir().getAbsolutePath() + Meme.String_slash;
            String imagePath = internalDir + Meme.String_memes_new_assets;
            File imageFile = new File(imagePath, imeSlike);
            String imageAbsolutePath = imageFile.getAbsolutePath();
            BitmapFactory.Options dimensions = new BitmapFactory.Options();
            dimensions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imageAbsolutePath, dimensions);
            boolean isNotCorupt = dimensions.outWidth > 0 && dimensions.outHeight > 0;
            if (isNotCorupt) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Deletes the downloaded copy if present; a failure is only printed.
     */
    public void deleteInternalImage(Context c) {
        try {
            String internalDir = c.getFilesDir().getAbsolutePath() + Meme.String_slash;
            String imagePath = internalDir + Meme.String_memes_new_assets;
            File imageFile = new File(imagePath, imeSlike);

            boolean isExists = imageFile.exists();
            if (isExists) {
                imageFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets a new receiver take over while a download is running, since sendFinished reads the
     * field only when it finishes.
     */
    public void setmHandler(Handler mHandler) {
        Log.i(LOG_TAG, "setmHandler");
        this.mHandler = mHandler;
    }

    /**
     * The handler is stored even when a download is already running and the call returns early, so
     * the latest caller receives that download's result.
     */
    public void downloadImage(final Context c, final Handler mHandler) {
        this.mHandler = mHandler;
        if (!isDownloadInProgress) {
            isDownloadInProgress = true;
        } else {
            return;
        }

        String internalDir = c.getFilesDir().getAbsolutePath() + Meme.String_slash;
        // The target directory is worked out on the calling thread before the worker starts.
        final String internalAssetsDir = internalDir + Meme.String_memes_new_assets;

        new Thread(new Runnable() {
            public void run() {
                boolean res = false;
                boolean goAmazon;
                String amazonUrl = String_memes_amazon_url + imeSlike;
                String firebaseUrl = FIREBASE_URL + imeSlike;
                // Picks the first source at random with equal odds.
                if (Math.random() < 0.5) {
                    goAmazon = true;
                } else {
                    goAmazon = false;
                }

                // even attempts use firebase, odd ones amazon; the first provider is random
                int startIndex = goAmazon ? 1 : 0;
                // Six attempts alternate between the two sources, three each; for example,
                // startIndex 1 tries String_memes_amazon_url at i = 1, 3, 5 and FIREBASE_URL at i
                // = 2, 4, 6.
                int kolikokratProbaj = 6;
                for (int i = startIndex; i < startIndex + kolikokratProbaj; i++) {
                    Log.i(LOG_TAG, "downloadImage attempt: " + i);
                    String remoteURL = null;
                    String provider = null;
                    if (i % 2 == 0) {
                        provider = "firebase";
                        remoteURL = firebaseUrl;
                    } else if (i % 2 == 1) {
                        provider = "amazon";
                        remoteURL = amazonUrl;
                    }
                    res = FileHelper.saveRemoteFile(remoteURL, internalAssetsDir, imeSlike);

                    Log.i(LOG_TAG, "downloadImage sucsess: " + res + " provide: " + provider);
                    boolean isFileNotCorupt = false;
                    // A saved file that fails the decode check counts as a failed attempt; the
                    // next attempt saves over it.
                    if (res) {
                        isFileNotCorupt = isImageNotCorupt(c);
                        res = isFileNotCorupt;
                    }
                    Log.i(LOG_TAG, "downloadImage test isImageNotCorupt: " + isFileNotCorupt);
                    if (isFileNotCorupt) {
                        break;
                    }
                }

                // After every attempt has failed, any partial file is removed so that
                // isImageInInternal cannot report it.
                if (!res) {
                    try {
                        File f = new File(internalAssetsDir, imeSlike);
                        boolean isExists = f.exists();
                        if (isExists) {
                            f.delete();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The flag is cleared before the message goes out, so the handler already sees the
                // image checks working again.
                isDownloadInProgress = false;
                sendFinished(res);
            }

            // Puts the result in a Bundle under String_handler_msg; if no handler is set, the
            // result is dropped.
            private void sendFinished(boolean res) {
                Log.i(LOG_TAG, "sendFinished");
                Message msg = new Message();
                Bundle b = new Bundle();
                b.putBoolean(String_handler_msg, res);
                msg.setData(b);
                if (Meme.this.mHandler != null) {
                    Log.i(LOG_TAG, "sendFinished mHandler != null");
                    Meme.this.mHandler.sendMessage(msg);
                }

            }
        }).start();
    }

    /**
     * Linear membership test against removedMemes.
     */
    private static boolean isMemeRemoved(int favouriteIndex) {
        for (int i = 0; i < removedMemes.length; i++) {
            if (removedMemes[i] == favouriteIndex) {
                return true;
            }
        }

        return false;
    }
}
