/*
 * Holds one saved meme's id, display name, path, selection state and modification time, plus
 * static lists of saved and custom memes. parseName and isImageFile test for the same image
 * extensions in the same fixed order. compareTo sorts by name, ignoring case, in ascending order.
 * SavedMemeDateModifiedComparator sorts newest first.
 */
package com.obletix.memegenerator2source;

import java.util.ArrayList;
import java.util.Comparator;

public class SavedMeme implements Comparable<SavedMeme> {

	public static final String String_gif = ".gif";
	public static final String String_jpg = ".jpg";
	public static final String String_jpeg = ".jpeg";
	public static final String String_jpgL = ".JPG";
	public static final String String_jpegL = ".JPEG";
	public static final String String_png = ".png";
	public static final String String_pngL = ".PNG";
	public static final String String_webp = ".webp";
	public static final String String_slash = "/";
	
	public int id = -1;
	public String name = "Saved Meme";
	public String path = null;

	public boolean isChecked = false;

	public long dateModified = 0;


	public static ArrayList<SavedMeme> lastSavedMemeList = null;
	public static ArrayList<SavedMeme> lastCustomMemeList = null;

	/**
	 * Requires path to be non-null. The first extension found in the listed order sets the end of
	 * the name, using its last occurrence. Example: "/a/b/cat.png" has its slash at 4 and ".png"
	 * at 8, giving "cat". If the extension or the last slash is at index 0 or missing, name keeps
	 * its current value.
	 */
	public String parseName(){
		int extractionIndex = path.lastIndexOf(String_jpg);
		if (extractionIndex == -1){
			extractionIndex = path.lastIndexOf(String_jpgL);
		}
		if (extractionIndex == -1){
			extractionIndex = path.lastIndexOf(String_jpeg);
		}
		if (extractionIndex == -1){
			extractionIndex = path.lastIndexOf(String_jpegL);
		}
		if (extractionIndex == -1){
			extractionIndex = path.lastIndexOf(String_pngL);
		}
		if (extractionIndex == -1){
			extractionIndex = path.lastIndexOf(String_png);
		}
		if (extractionIndex == -1){
			extractionIndex = path.lastIndexOf(String_gif);
		}
		if (extractionIndex == -1){
			extractionIndex = path.lastIndexOf(String_gif.toUpperCase());
		}
		if (extractionIndex == -1){
			extractionIndex = path.lastIndexOf(String_webp);
		}
		if (extractionIndex == -1){
			extractionIndex = path.lastIndexOf(String_webp.toUpperCase());
		}

		if (extractionIndex > 0){
			int slashIndex = path.lastIndexOf(String_slash);
			if (slashIndex > 0){
				name = path.substring(slashIndex+1, extractionIndex);
			}
		}

		return name;
	}

	@Override
	public int compareTo(SavedMeme compare) {
		// Both names are upper-cased, so "cat" and "Cat" compare as equal.
		String compareName=compare.name.toUpperCase();
		//ascending order
		return this.name.toUpperCase().compareTo(compareName);
	}

	/**
	 * Sorts in descending order, newest first. It compares explicitly because subtracting two
	 * longs and casting to int could overflow.
	 */
	public static Comparator<SavedMeme> SavedMemeDateModifiedComparator = new Comparator<SavedMeme>() {

		public int compare(SavedMeme meme1, SavedMeme meme2) {
		   long dateModified1 = meme1.dateModified;
		   long dateModified2 = meme2.dateModified;

		   //descending order
		   if (dateModified1 < dateModified2){
			   return 1;
		   } else if (dateModified1 > dateModified2){
			   return -1;
		   } else {
			   return 0;
		   }
		}
	};

	/**
	 * Returns true when any listed extension appears at an index above 0 anywhere in the name, not
	 * only at the end. "cat.png" gives true, while ".png" gives false because its index is 0.
	 */
	public static boolean isImageFile(String name) {

		int index = name.lastIndexOf(String_jpg);
		if (index == -1){
			index = name.lastIndexOf(String_jpgL);
		}
		if (index == -1){
			index = name.lastIndexOf(String_jpeg);
		}
		if (index == -1){
			index = name.lastIndexOf(String_jpegL);
		}
		if (index == -1){
			index = name.lastIndexOf(String_pngL);
		}
		if (index == -1){
			index = name.lastIndexOf(String_png);
		}
		if (index == -1){
			index = name.lastIndexOf(String_gif);
		}
		if (index == -1){
			index = name.lastIndexOf(String_gif.toUpperCase());
		}
		if (index == -1){
			index = name.lastIndexOf(String_webp);
		}
		if (index == -1){
			index = name.lastIndexOf(String_webp.toUpperCase());
		}

		return (index > 0);

	}
	
}
