/*
 * Holds one caption's position, width, colors, outline, font and text, normalising some of these
 * values as it is built.
 */
package com.obletix.memegenerator2source;

public class MemeCaptionText {

	public int outLine = 2;
	public int colorIn = 0;
	public int colorOut = 0;
	public int fontSize = 2;
	public boolean uperCase = true;
	public String text = null;
	public int fontType = 0;
	public boolean lockPosition = false;
	public int x,y,w;
	public int alignment = 1;
	public int maxLines = 2;
	
	public MemeCaptionText(int x, int y, int w, int outLine, int colorIn,
			int colorOut, int fontSize, int fontType, boolean uperCase, String text, int alignment, int maxLines) {
		super();
		this.x = x;
		this.y = y;
		this.w = w;
		
		// An outline outside 0-4 is ignored and the default of 2 stays.
		if(outLine>=0 && outLine <=4)
			this.outLine = outLine;
		
		this.colorIn = colorIn;
		this.colorOut = colorOut;
		
		// For example, size 5 becomes 4 and then 2, and 9 becomes 8 and then 4; any size outside
		// 1-9 keeps the default of 2.
		int finalSize = fontSize-1;
		if(finalSize>=0 && finalSize <=8)
			this.fontSize = finalSize/2; //maps 1-9 range to 0-4 range
		
		this.fontType = fontType;
		this.uperCase = uperCase;
		
		// When uperCase is set, a null text throws NullPointerException.
		if(uperCase){
            this.text = text.toUpperCase();

        } else{
            this.text = text;
        }

		this.alignment = alignment;
		this.maxLines = maxLines;
	}
	
}
