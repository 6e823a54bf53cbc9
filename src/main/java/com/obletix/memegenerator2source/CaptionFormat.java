/*
 * Breaks a caption string into rows and picks a font size so the rows fit a pixel width, measuring
 * text with the supplied Paint. formatToFit either tries one up to a requested number of lines,
 * wrapping words with WordUtils and shrinking the font step by step from startFontSize, or, when
 * no count is given, greedily packs as many words per row as fit at one size. Results land in the
 * public rows and fontSize fields, the Paint's text size is changed as a side effect, and makeCopy
 * snapshots those two fields.
 */
package com.obletix.memegenerator2source;

import android.graphics.Paint;

import java.util.ArrayList;

import org.apache.commons.text.WordUtils;

public class CaptionFormat {

	public static final String String_newLine = "\n";
	public static final String String_space = " ";
	
	/**
	 * Font size step, one twentieth of the starting size, used both to offset startFontSize and as
	 * the amount shrunk per attempt.
	 */
	public float korak = 0;
	public float startFontSize = 0;
	public float fontSize = 0f;

	private int fontSizeMultiplier;
	
	public String originalCaption;
	public ArrayList<String> rows;
	
	private int captionWidth;
	
	private Paint paint;

	private static final int iterationsNormal = 3;
	private int iterationsForce = 0;
	
	private CaptionFormat() {
		rows = new ArrayList<String>();
	}

	public CaptionFormat(String originalCaption, float startingFontSize, int fontSizeMultiplier, int captionWidth, Paint paint) {
		
        this.korak = startingFontSize/20.0f;
        this.fontSizeMultiplier = fontSizeMultiplier;

		this.originalCaption = originalCaption;
		// With a starting size of 40 and a multiplier of 2, korak is 2 and startFontSize is 44; a
		// negative multiplier lowers it instead.
		this.startFontSize = startingFontSize + (fontSizeMultiplier * korak);
		
		this.captionWidth = captionWidth;

		this.paint = paint;
		
		// Forced attempt budget: with a multiplier of 2 this is 24, giving 23 shrink steps, while
		// the normal budget gives only 2.
		iterationsForce = 19 + fontSizeMultiplier + iterationsNormal;
		rows = new ArrayList<String>();
	}
	
	public void formatToFit(final int lines) {
		
		if (lines > 0) { 

			// Fewer lines are tried first with the small shrink budget and the first count that
			// fits stops the search; the requested count itself is reached only if none did, and
			// then uses the forced budget.
			for (int i = 1; i <= lines; i++) {			
				
				if (i == lines) { //last 
					
					formatToLines(i, true);
					
				} else {				
					if (formatToLines(i, false)) {					
						break;
					}				
				}

			}	
		
		} else {		
			formatToFillLines();
		}

	}
	
	private void formatToFillLines() {

		String[] words = originalCaption.split(String_space);
		// One step below the start size; this mode never shrinks further.
		fontSize = startFontSize - korak;
		paint.setTextSize(fontSize);
		
		int captionLength = words.length;
		
		ArrayList<String> tempRows = new ArrayList<String>();
		
		int startIndx = 0;
		
		int maxrounds = 100;
		int rounds = 0;
		
		// Each round takes the longest run of remaining words that fits, shortening it from the
		// end; the cap of 100 rounds bounds the number of rows.
		while (startIndx != captionLength && rounds < maxrounds) {
			int endIndx = captionLength;
			boolean isSentenceFound = false;

			while (!isSentenceFound) {
				String lineText = makeStringFromWords(words, startIndx, endIndx);
				
				boolean rowFits = false;
				
				// A single word is accepted even if wider than captionWidth, which guarantees the
				// inner loop ends.
				if (((endIndx - startIndx) == 1)) {
					rowFits = true;
				} else if (paint.measureText(lineText) <= captionWidth) {
					rowFits = true;
				}
		        
				if (rowFits) {
					tempRows.add(lineText);
					startIndx = endIndx;
					isSentenceFound = true;
				} else {
					endIndx--;
				}
			}
			
			rounds++;
		}	
		
		// Appended rather than assigned, so any rows already present stay in front.
		rows.addAll(tempRows);
	}
	
    private String makeStringFromWords(String[] words, int startIndx, int endIndx) {

    	if (words.length == 0) {
    		return "";
    	}
    	
    	if (startIndx >= endIndx) {
    		return "";
    	}

    	// Joins words from startIndx up to but not including endIndx, separated by single spaces.
    	StringBuilder sb = new StringBuilder();
    	for (int i = startIndx; i < endIndx; i++) {
    		sb.append(words[i]);
    		
    		if (i != endIndx - 1) {
    			sb.append(String_space);
    		}
    	}

    	return sb.toString();
    }
	
	private boolean formatToLines(int numOfLines, boolean allowTooLongWords) {

		float tempFontSize = startFontSize;

		String[] words = originalCaption.split(String_space);
		int wordsNum = words.length;
		
		// Too few words for the requested rows, so it retries with one row per word and the forced
		// budget; this call still returns false.
		if (wordsNum < numOfLines) {
			formatToLines(wordsNum, true);
			
		} else {

			int iterations = iterationsNormal;
			if (allowTooLongWords) {
				iterations = iterationsForce; 
			}
			
			boolean lineFits = false;
			String[] lines = splitStringToLines02(numOfLines);
			float[] linesLengths = new float[lines.length];
			
			// Starting at 1 gives iterations minus one attempts, the first already one korak below
			// startFontSize.
			for (int i = 1; i < iterations; i++) { //start with smaller font size
			
				tempFontSize = tempFontSize - korak;
	
				paint.setTextSize(tempFontSize);
				
				lineFits = true;
				for (int line = 0; line < lines.length; line++) {
					String lineString = lines[line];
					linesLengths[line] = paint.measureText(lineString);
					// One overlong row rejects this size, and the next pass retries one step
					// smaller.
					if (linesLengths[line] > captionWidth) {
						lineFits = false;
						break;
					}
					
				}
					
	        	if (lineFits) {
	                this.fontSize = tempFontSize;
	                rows = copyLinesToRows(lines);
	                return true;
	            }
	
			}
		}
	
        return false;
	}
	
	/**
	 * Builds a new list, so rows never shares the wrapped array.
	 */
	private ArrayList<String> copyLinesToRows(String[] lines) {
		
		ArrayList<String> returnedRows = new ArrayList<String>();
		
		for (int i = 0; i < lines.length; i++) {
			returnedRows.add(lines[i]);
		}
		
		return returnedRows;
	}
	
	private String[] splitStringToLines02(int lines) {
		
		final String[] words = originalCaption.split(String_space);
		int wordsCount = words.length;
		
		if (wordsCount <= 1) {
			String[] output = new String[1];
			output[0] = originalCaption;
			return output;
		}
		
		if (wordsCount < lines) {
			return splitStringToLines02(wordsCount);
		}
		
		String[] output = new String[lines];
		
		int longestWord = longestWordLenght(words);
		int captionLength = originalCaption.length();
		
		// Example: a 45-character caption in 3 lines gives an average of 15, a start width of 15
		// (or the longest word if longer) and a delta of 2.
		float averageLineLength = (float) captionLength / (float) lines;
		
		int averageLine = (int) Math.ceil(averageLineLength);

		int delta = (int) Math.ceil(averageLineLength / 10.0f);
		if (delta < 1) delta = 1;
		
		int count = Integer.MAX_VALUE;
		int width = averageLine;
		if (width < longestWord) width = longestWord;
		
		String fillingText = "";
		
		int maxCount = 50;
		int attempts = 0;
		
		// widen the wrap width until the text fits into the requested number of lines
		while (count > lines) {
			fillingText = WordUtils.wrap(originalCaption, width);
			output = fillingText.split(String_newLine);
			
			count = output.length;
			// Widening happens after wrapping, so the width that produced output is the one before
			// this step; after 51 attempts the last wrap is returned even if it still has more
			// lines than asked.
			width += delta;		
			
			attempts++;
			if (attempts > maxCount) break;
			
		}
		
		return output;
	}
	
	private int longestWordLenght(String[] words) {
		int longestLenght = 0;
		
		for (int i = 0; i < words.length; i++) {

			String word = words[i];
			if (word.length() > longestLenght) {
				longestLenght = word.length();
			}
		}
		
		return longestLenght;
	}
	
	private String[] splitStringToLines(int lines) {
		
		String[] words = originalCaption.split(" ");
		int wordsCount = words.length;
		
		if (wordsCount <= 1) {
			return new String[] { originalCaption };
		}
		
		if (wordsCount < lines) {
			return splitStringToLines(wordsCount);
		}
		
		String[] output = new String[lines];
		
		// Example: 7 words in 3 lines give division points 3 and 5, so rows of 3, 2 and 2 words;
		// any remainder pushes the extra word into the earlier rows.
		int[] divisionPoints = new int[lines - 1];
				
		for (int i = 0; i < lines - 1; i++) {
			
			int start = 0;
			if (i > 0) {
				start = divisionPoints[i - 1];
			}
			
			int lineNo = lines - i;
			int wordsInLine = (words.length - start) / lineNo;			
			
			divisionPoints[i] = start + wordsInLine;
			
			if ((words.length - start) % lineNo != 0) {
				divisionPoints[i] = divisionPoints[i] + 1;
			}
		}
		
		for (int i = 0; i < lines; i++) {
			
			int start = 0;
			if (i > 0) {
				start = divisionPoints[i - 1];
			}
			
			int end;
			if (i == lines - 1) {
				end = words.length;
			} else {			
				end = divisionPoints[i];
			}
			
			
			output[i] = "";
			for (int j = start; j < end; j++) {
				output[i] += words[j];
				output[i] += String_space;
			}
			
			output[i] = output[i].trim();
		}
		
		return output;
	}
	
	public CaptionFormat makeCopy() {
		
		// Only fontSize and rows are copied; the other fields keep their defaults.
		CaptionFormat copy = new CaptionFormat();
		copy.fontSize = fontSize;
		
		for (int i = 0; i < rows.size(); i++) {
			String line = rows.get(i);
			copy.rows.add(line);
		}

		return copy;
		
	}
	
}
