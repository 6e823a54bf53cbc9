/*
 * Static file utilities that load XML and bitmaps from app assets, delete directory trees or stale
 * files, copy local files and shared images, and download a URL to disk. Importing an image runs
 * copyImage, then copyImageStream02. That step picks a name through getFileNameFromStream, which
 * takes the content resolver's display name and a path-derived name and lets getBetterName and
 * checkExtension choose. generateFileName then makes the name unique, and the content is streamed
 * into the custom images folder. The cleanup helpers share time24h as their age cutoff, and
 * createCameraImageFileProvider uses one of them to prune its folder before handing out a new
 * timestamped file.
 */
package com.obletix.help;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.ipaulpro.afilechooser.utils.FileUtils;
import com.obletix.memegenerator2source.FileSharer;
import com.obletix.memegenerator2source.WorkPaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class FileHelper {


    static boolean sendErrorMode = false;
    public final static String String_slash = "/";

    /**
     * True only for MEDIA_MOUNTED; a read-only mount and every other state both give false, so
     * callers cannot tell read-only from unavailable.
     */
    public static boolean isExternalStorageWriteable() {
        boolean mExternalStorageWriteable = false;
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            mExternalStorageWriteable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            mExternalStorageWriteable = false;
        } else {
            // Something else is wrong. It may be one of many other states, but all we need
            //  to know is we can neither read nor write
            mExternalStorageWriteable = false;
        }
        return mExternalStorageWriteable;

    }

    /**
     * Opens the named asset and parses it with a default DocumentBuilder. An IOException from
     * opening or reading gives null, while parser errors such as a SAXException on malformed XML
     * propagate through the throws clause.
     */
    public static Document getXmlFromFile(String xmlFileName, Context context) throws Exception {
        Document doc=null;
        try {
            AssetManager assetManager = context.getResources().getAssets();
            try (InputStream inputStream = assetManager.open(xmlFileName)) {
                DocumentBuilderFactory dbf=DocumentBuilderFactory.newInstance();
                DocumentBuilder db=dbf.newDocumentBuilder();
                doc=db.parse(inputStream);
            }

        } catch (IOException ex) {
            doc=null;
        }
        return doc;

    }

    /**
     * Returns null both when the asset cannot be opened and when BitmapFactory cannot decode its
     * bytes.
     */
    public static Bitmap getBitmap(Context context, String fileName) {
        Bitmap icon = null;
        try {
            AssetManager assetManager = context.getResources().getAssets();
            try (InputStream inputStream = assetManager.open(fileName)) {
                icon = BitmapFactory.decodeStream(inputStream);
            }
        } catch (IOException e) {
        }
        return icon;
    }

    /**
     * Children are removed first because File.delete fails on a non-empty directory. Only the
     * final delete of dir decides the result, so a child that could not be removed shows up as
     * false here. A plain file skips the loop and is deleted directly.
     */
    public static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                deleteDir(new File(dir, children[i]));
            }
        }

        // The directory is now empty so delete it
        return dir.delete();
    }

    /**
     * Deletes each direct child recursively through deleteDir but keeps dir itself. Paths are
     * recorded before deletion, whether or not it succeeds. With collectFileNames false the result
     * is null; with true it is a list, which is empty when dir is not a directory.
     */
    public static ArrayList<String> deleteDirContents(File dir, boolean collectFileNames){
        ArrayList<String> collectedFileNames = null;
        if (collectFileNames){
            collectedFileNames = new ArrayList<String>();
        }
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                File childFile = new File(dir, children[i]);
                if (collectFileNames){
                    collectedFileNames.add(childFile.getAbsolutePath());
                }
                deleteDir(childFile);
            }
        }

        return collectedFileNames;
    }

    /**
     * Depth-first removal of everything under dir, keeping dir. Subdirectories are emptied before
     * their own delete, and success is ANDed across all levels, so one failure makes the result
     * false without stopping the rest. A null from listFiles (not a directory, or an I/O error)
     * deletes nothing and returns true.
     */
    public static boolean deleteContents(File dir) {
        Log.e("deleteContents", "delete: " + dir.getAbsolutePath());
        File[] files = dir.listFiles();
        boolean success = true;
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    success &= deleteContents(file);
                }
                if (!file.delete()) {
                    Log.e("deleteContents", "Failed to delete " + file);
                    success = false;
                }
            }
        }
        return success;
    }

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day; the int product fits before it is widened to
     * long.
     */
    public static final long time24h = 24*60*60*1000; //milisekund
    /**
     * Deletes direct children last modified more than a day ago, without recursing. A subdirectory
     * goes only if it is already empty, since File.delete removes no contents. Because the test is
     * strictly greater, a file exactly 24 h old is kept. An exception on one child is logged and
     * the loop moves on.
     */
    public static void deleteOldFilesInDir(File dir){
        long now = System.currentTimeMillis();

        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                try {
                    File childFile = new File(dir, children[i]);

                    long fileLastModified = childFile.lastModified();
                    if ((now- fileLastModified)>time24h){
                        childFile.delete();
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Same age rule as deleteOldFilesInDir, limited to children whose name contains the given
     * text; the match is case-sensitive.
     */
    public static void deleteOldFilesInDirContainName(File dir, String containsFileName){
        long now = System.currentTimeMillis();

        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                try {
                    if (children[i].contains(containsFileName)) {
                        File childFile = new File(dir, children[i]);

                        long fileLastModified = childFile.lastModified();
                        if ((now - fileLastModified) > time24h) {
                            childFile.delete();
                        }
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns a File under the FileSharer provider path named Camera_yyyyMMdd_HHmmss.jpg, after
     * pruning day-old files there so captures don't pile up. Only the folder is created, not the
     * file. Two calls within the same second produce the same name.
     */
    public static File createCameraImageFileProvider(Context context) throws IOException {
        String providerPath = FileSharer.getFileProviderPath(context);

        try {
            File dir = new File(providerPath);
            deleteOldFilesInDir(dir);
        }catch (Exception ex){
            ex.printStackTrace();
        }

        File providerFolder = new File(providerPath);
        providerFolder.mkdirs();

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "Camera_" + timeStamp + ".jpg";

        return new File(providerPath, imageFileName);
    }

    /**
     * The resolved local path is only logged; the copy itself reads the Uri through the content
     * resolver in copyImageStream02.
     */
    public static void copyImage(Uri imageUri, Activity context) throws Exception {

        Log.i("copyImageFile", "start");
        String sourcePath = IntentHelper.getLocalPath2(imageUri, context);
        Log.i("copyImageFile", "path: " + sourcePath);


        try {
            File fileSource = new File(sourcePath);
            fileSource.exists();
        }catch (Exception ex){}

        copyImageStream02(imageUri, context);

    }

    /**
     * Copies the Uri's content into the internal custom images folder. If the chosen name is
     * taken, generateFileName supplies a numbered variant so existing images are not overwritten.
     */
    private static void copyImageStream02(Uri imageUri, Activity context) throws Exception {
        String filename = getFileNameFromStream(imageUri, context);
        File outputFolder = WorkPaths.getInternalCustomMemesImagesDir(context);
        File outputFile = new File(outputFolder,filename);
        if (outputFile.exists()){
            //need to generate unique name
            filename = generateFileName(outputFolder, filename);
            outputFile = new File(outputFolder,filename);
        }

        // Both streams close automatically, and a failure to open the Uri or to write is passed up
        // to the caller.
        try (InputStream inputStream = context.getContentResolver().openInputStream(imageUri);
             OutputStream outputStream = new FileOutputStream(outputFile)) {
            byte[] buffer = new byte[1024];
            int read;
            // Copies 1 KB at a time until read returns -1 at end of stream.
            while((read = inputStream.read(buffer)) > 0){
                outputStream.write(buffer,0,read);
            }
            outputStream.flush();
        }

    }

    /**
     * Returns name unchanged if that file does not exist. Otherwise it tries name(1).ext through
     * name(99).ext; for example, with photo.jpg and photo(1).jpg taken the result is photo(2).jpg.
     * If all 99 exist, it falls back to zombo plus a millisecond timestamp with the same
     * extension.
     */
    public static final String generateFileName(File path, String name) {
        String[] nameParts;
        File f = new File(path, name);
        if (f.exists()) {

            nameParts = parseFileExtension(name);
            String nameStart = nameParts[0];
            String nameEnd = nameParts[1];

            name = null;

            for (int i = 1; i < 100; i++) {
                name = nameStart + "(" + i + ")." + nameEnd;
                f = new File(path, name);
                if (!f.exists()) {
                    break;
                }

            }
            if (f.exists()) {
                String timeStamp = TextHelper.makeTimeStampMilis();
                name = "zombo" + timeStamp + "." + nameEnd;
            }

        }
        return name;
    }

    /**
     * Splits at the last dot, so archive.tar.gz gives [archive.tar, gz]; a name with no dot
     * returns null rather than an array.
     */
    public static final String[] parseFileExtension(String name) {
        int indexOf = name.lastIndexOf(".");
        String partStart = null;
        String partEnd = null;
        if (indexOf > -1) {
            partStart = name.substring(0, indexOf);
            partEnd = name.substring(indexOf + 1);
        } else {
            return null;
        }

        String[] nameParts = new String[2];
        nameParts[0] = partStart;
        nameParts[1] = partEnd;

        return nameParts;

    }


    /**
     * First tries the DISPLAY_NAME column from a content-resolver query, cut to its last path
     * segment; a failed query is only logged and leaves that candidate null. It then derives a
     * second candidate from the FileUtils-resolved path and lets getBetterName choose between the
     * two or fall back.
     */
    private static String getFileNameFromStream(Uri imageUri, Activity context) {
        String realName = null;
        Cursor cursor = context.getContentResolver().query(imageUri, null, null, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                int nameIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
                realName = parseFileName(cursor.getString(nameIndex));
                Log.i("getFileNameFromStream", "realName1: " + realName);
            }
        }catch (Exception ex){
            Log.i("getFileNameFromStream", "real name failed with etContentResolver().query()");
        } finally {
            // Closing in finally releases the cursor even when reading the name throws.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

            //check for some other name
            String fileName2 = null;
            String path = getPath(context, imageUri);
            fileName2 = parseFileName(path);

            realName = getBetterName(realName, fileName2);

        return realName;

    }

    /**
     * Keeps realName unless it lacks an accepted image extension and fileName2 exists. A null
     * realName falls back to fileName2, then to a timestamped name, and anything still lacking an
     * accepted extension gets .jpg appended. For example, IMG_01 with fileName2 null becomes
     * IMG_01.jpg, while IMG_01 with fileName2 pic.png becomes pic.png.
     */
    private static String getBetterName(String realName, String fileName2) {
        if (realName!=null){
            if (fileName2 !=null){
                if (!checkExtension(realName)){
                    realName = fileName2;
                }
            }
        }else{
            realName = fileName2;
        }

        if (realName == null) {
            realName = TextHelper.makeTimeStampFileName();
        }

        if (!checkExtension(realName)){
            realName = realName + ".jpg";
        }
        return realName;
    }

    /**
     * Suffixes accepted as image types; checkExtension also accepts their all-uppercase forms.
     */
    private static final String[] confirmedExtension = new String[]{"jpg", "jpeg", "png", "gif"};

    /**
     * Matches only all-lowercase or all-uppercase suffixes, so photo.JPG passes but photo.Jpg does
     * not. No dot is required, so a name ending in xjpg also passes, and null returns false.
     */
    private static boolean checkExtension(String fileName) {
        if (fileName!=null) {
            for (String ext : confirmedExtension) {
                String upperExt = ext.toUpperCase();
                if (fileName.endsWith(ext)) {
                    return true;
                } else if (fileName.endsWith(upperExt)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A missing extras bundle, or an EXTRA_STREAM value that is not a Uri, ends in a caught
     * exception and a null result.
     */
    private static Uri getExtrasUri(Intent intent) {
        Uri returnedUri = null;
        try {
            Bundle extras = intent.getExtras();
            returnedUri = (Uri) extras.get(Intent.EXTRA_STREAM);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return returnedUri;
    }


    /**
     * Overwrites dest with all of source through file channels; FileOutputStream truncates an
     * existing dest anyway. It returns true or throws, never false, and both channels are closed
     * in finally.
     */
    public static boolean copyFile(File source, File dest) throws IOException {
        if (!dest.exists()) {
            dest.createNewFile();
        }
        FileChannel src = null;
        FileChannel dst = null;
        try {
            src = new FileInputStream(source).getChannel();
            dst = new FileOutputStream(dest).getChannel();
            dst.transferFrom(src, 0, src.size());
            return true;
        }finally {
            if (src!=null){
                src.close();
            }
            if (dst!=null){
                dst.close();
            }
        }
    }


    /**
     * Downloads remoteFile to destinationFolder/destinationFileName, creating the folder and
     * deleting any previous file first. Any failure returns false instead of throwing: a bad URL,
     * a timeout (10 s connect, 30 s read), a non-200 response or an I/O error. On a non-200
     * response the old file is already gone and no new one is opened.
     */
    public static boolean saveRemoteFile(String remoteFile, String destinationFolder, String destinationFileName) {
        boolean success = true;
        InputStream input = null;
        FileOutputStream output = null;
        try {

            File folderFile = new File(destinationFolder);
            if (!folderFile.exists()){
                folderFile.mkdirs();
            }

            File file = new File(folderFile, destinationFileName);
            if (file.exists()) {
                file.delete();
                file = new File(folderFile, destinationFileName);
            }
            URL url = new URL(remoteFile);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            connection.connect();
            // expect HTTP 200 OK, so we don't mistakenly save error report
            // instead of the file
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // Throwing here sends the non-200 case through the same catch that sets success to
                // false.
                throw new Exception("HTTP resonse code " + connection.getResponseCode()) {
                };
            }

            // download the file
            input = connection.getInputStream();
            output = new FileOutputStream(file);

            byte data[] = new byte[1024];
            int count;
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        } finally {
            // Output is flushed and closed before input; a failure while closing is only logged
            // and leaves success unchanged.
            try {
                if (output != null) {
                    output.flush();
                    output.close();
                }
                if (input != null)
                    input.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return success;

    }

    /**
     * Returns the text after the last slash, so /sdcard/DCIM/pic.jpg gives pic.jpg. With no slash,
     * lastIndexOf is -1 and the whole string comes back; null stays null.
     */
    public static String parseFileName(String str) {
        String name = null;
        if (str != null) {
            name = str.substring(str.lastIndexOf(String_slash) + 1, str.length());
        }
        Log.i("parseFileName", "name: " + name);
        return name;
    }

    /**
     * Turns any exception from FileUtils.getPath into a logged null, which getFileNameFromStream
     * treats as having no path-derived name.
     */
    public static String getPath(Context context, Uri uri) {
        String path = null;
        try {
            path = FileUtils.getPath(context, uri);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return path;

    }

    /**
     * The mkdirs result is ignored, so the returned File may not exist if creation failed.
     */
    public static File createFolder(String path) {
        File dir = new File(path);
        dir.mkdirs();
        return dir;
    }

}
