/*
 * Builds meme folder paths: a public Pictures subfolder for saved memes and an app-private folder
 * for custom meme images.
 */
package com.obletix.memegenerator2source;

import android.content.Context;
import android.os.Environment;

import com.obletix.help.FileHelper;

import java.io.File;

public class WorkPaths {

    private static final String memesFolderMG = "MemesClassic";

    public static String getSavedMemesDefault(Context context) {
        File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return picturesDir.getAbsolutePath() + "/"+ memesFolderMG +"/";
    }

    /**
     * Creation of the folder is left to FileHelper.createFolder, whose return value is passed
     * straight back.
     */
    public static File getInternalCustomMemesImagesDir(Context context) {
        String memesPath = context.getFilesDir().getAbsolutePath() + "/customMemeImages";
        return FileHelper.createFolder(memesPath);

    }

}
