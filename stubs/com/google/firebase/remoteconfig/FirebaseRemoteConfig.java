// Stand-in for Firebase Remote Config's FirebaseRemoteConfig: a process-wide key/value store
// without a server. Defaults come from an XML resource, fetched values from the file named by the
// system property "remoteconfig.file"; both use the format
// <defaultsMap><entry><key>k</key><value>v</value></entry>...</defaultsMap>.
// As getInstance() has no Context, the application is found by reflection through the hidden
// ActivityThread.currentApplication(). Every Task returned is already complete.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Xml;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    static final String FILE_PROPERTY = "remoteconfig.file";

    private static FirebaseRemoteConfig instance;

    private Map<String, String> defaults = new HashMap<>();
    private Map<String, String> active = new HashMap<>();
    /** Values from the last fetch that brought any, or null when there is nothing to activate. */
    private Map<String, String> fetched;

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /** The settings hold only a minimum fetch interval, and fetch(long) is given its own. */
    public synchronized Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    /** Replaces the defaults with the entries of the XML resource. */
    public synchronized Task<Void> setDefaultsAsync(int xmlResId) {
        XmlResourceParser parser = currentApplication().getResources().getXml(xmlResId);
        try {
            defaults = readEntries(parser);
            return Tasks.forResult(null);
        } catch (XmlPullParserException | IOException e) {
            return Tasks.forException(e);
        } finally {
            parser.close();
        }
    }

    /**
     * Reads the file named by the "remoteconfig.file" system property as the fetched values. The
     * interval is not applied: every call reads the file again. Without the property the fetch
     * succeeds with nothing new; an unreadable or malformed file fails the task.
     */
    public synchronized Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        String path = System.getProperty(FILE_PROPERTY);
        if (path == null || path.isEmpty()) {
            return Tasks.forResult(null);
        }
        try (InputStream in = new FileInputStream(path)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            fetched = readEntries(parser);
            return Tasks.forResult(null);
        } catch (XmlPullParserException | IOException e) {
            return Tasks.forException(e);
        }
    }

    /** Makes the fetched values the active ones; the result tells whether there were any to activate. */
    public synchronized Task<Boolean> activate() {
        if (fetched == null) {
            return Tasks.forResult(false);
        }
        active = fetched;
        fetched = null;
        return Tasks.forResult(true);
    }

    public synchronized String getString(String key) {
        String value = active.get(key);
        if (value == null) {
            value = defaults.get(key);
        }
        return value != null ? value : "";
    }

    /** Collects the key and value of every entry element; an entry without a key is skipped. */
    private static Map<String, String> readEntries(XmlPullParser parser)
            throws XmlPullParserException, IOException {
        Map<String, String> entries = new HashMap<>();
        String key = null;
        String value = null;
        String element = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                element = parser.getName();
                if ("entry".equals(element)) {
                    key = null;
                    value = null;
                } else if ("key".equals(element)) {
                    key = "";
                } else if ("value".equals(element)) {
                    value = "";
                }
            } else if (event == XmlPullParser.TEXT) {
                if ("key".equals(element)) {
                    key += parser.getText();
                } else if ("value".equals(element)) {
                    value += parser.getText();
                }
            } else if (event == XmlPullParser.END_TAG) {
                if ("entry".equals(parser.getName()) && key != null) {
                    entries.put(key, value != null ? value : "");
                }
                element = null;
            }
        }
        return entries;
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
