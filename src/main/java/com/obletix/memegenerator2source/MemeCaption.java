/*
 * Holds a meme's top and bottom caption strings with a font type, alignment and line limit for
 * each position, plus an optional list of freely positioned MemeCaptionText entries.
 */
package com.obletix.memegenerator2source;

import java.util.ArrayList;

public class MemeCaption 
{
	public String textUp = null;
	public String textDown = null;
	private int fontTypeTop=0,fontTypeBottom=0,alignTop = 1,
			alignBottom = 1,
			maxLinesTop = 2, maxLinesBottom = 2;
	/**
	 * Stays null until the first addCaption call creates it, so readers must check for null.
	 */
	public ArrayList<MemeCaptionText> captionTextList = null;
	
	public MemeCaption(){
		
	}
	
	/**
	 * Both strings are uppercased on entry, so passing null for either throws
	 * NullPointerException. Alignment and line limits keep their defaults of 1 and 2.
	 */
	public MemeCaption(String textUp, String textDown){
		this.textDown = textDown.toUpperCase();
		this.textUp = textUp.toUpperCase();	
		fontTypeTop = 0;
		fontTypeBottom = 0;
	}
	
	public void addCaption(MemeCaptionText captionText){
		if(captionTextList==null){
			captionTextList = new ArrayList<MemeCaptionText>();
		}
		captionTextList.add(captionText);
	
	}
	
	public int getFontTypeTop() {
		return fontTypeTop;
	}
	public void setFontTypeTop(int fontTypeTop) {
		this.fontTypeTop = fontTypeTop;
	}
	public int getFontTypeBottom() {
		return fontTypeBottom;
	}
	public void setFontTypeBottom(int fontTypeBottom) {
		this.fontTypeBottom = fontTypeBottom;
	}

	public int getAlignTop() {
		return alignTop;
	}

	public void setAlignTop(int alignTop) {
		this.alignTop = alignTop;
	}

	public int getAlignBottom() {
		return alignBottom;
	}

	public void setAlignBottom(int alignBottom) {
		this.alignBottom = alignBottom;
	}

	public int getMaxLinesTop() {
		return maxLinesTop;
	}

	public void setMaxLinesTop(int maxLinesTop) {
		this.maxLinesTop = maxLinesTop;
	}

	public int getMaxLinesBottom() {
		return maxLinesBottom;
	}

	public void setMaxLinesBottom(int maxLinesBottom) {
		this.maxLinesBottom = maxLinesBottom;
	}

}
