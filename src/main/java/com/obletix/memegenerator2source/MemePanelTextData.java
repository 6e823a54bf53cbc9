/*
 * Holds the position, size, style and text of one text block on the meme. calculateLeftAndRight
 * turns the width percentage and startX into horizontal pixel bounds. startY is an anchor whose
 * meaning depends on bottomToTop, so getTop, getBottom and drawFromTop read it together with
 * height to find the box's vertical edges. makeCopy builds a separate instance from the field
 * values of another.
 */
package com.obletix.memegenerator2source;

public class MemePanelTextData {
	public float left = 0;
	public float startX=0;
	public float startY=0;
	public float handleX=0;
	public float handleY=0;
	public float right = 0;
	/**
	 * When true, startY is the bottom edge and the block grows upward by height; when false,
	 * startY is the top edge and it grows downward.
	 */
	public boolean bottomToTop = false;
	public int fontType=0;
	public String text="";
	public int fontSize = 0;
	public int outlineSize = 0;
	public int colorIn = 0;
	public int colorOut = 0;
	public boolean userUperCase = true;
	/**
	 * Percentage of the screen width that calculateLeftAndRight gives the box; 100 spans the whole
	 * width.
	 */
	public float width =100.0f;
	public float height =0.0f;
	public boolean lockPosition=false;
	public int maxLines = 2;
	public int alignment = 1;
	
	public MemePanelTextData() {
		
	}
	
	/**
	 * Sizes the box as width percent of screenWidth, centred on startX. Example: screenWidth 1000,
	 * width 50, startX 600 gives halfWidth 250, diff 100, left 350, right 850.
	 */
	public void calculateLeftAndRight(int screenWidth)
	{
		float widthPercent = width / 100;
		float diff = startX - ((float)screenWidth/2);
		float halfWidth = ((screenWidth * widthPercent) / 2);
		float center = ((float)screenWidth/2);
		left = center - halfWidth + diff;
		right = center + halfWidth + diff;
	}

	@Override
	public String toString()
	{
		return "left: "+left
				+ " startY: " + startY
				+ " right: "  + right
				+ " bottomToTop: " + bottomToTop;
	}
	
	/**
	 * Starts from a new default instance and assigns the listed fields one at a time. Any field
	 * not assigned here keeps its constructor default in the copy.
	 */
	public static MemePanelTextData makeCopy(MemePanelTextData startData)
	{
		MemePanelTextData returnData = new MemePanelTextData();
		
		returnData.left  = startData.left;
		returnData.startX = startData.startX;
		returnData.startY = startData.startY;
		returnData.right = startData.right;
		returnData.bottomToTop = startData.bottomToTop;
		returnData.fontType = startData.fontType;
		returnData.text = startData.text;
		returnData.fontSize = startData.fontSize;
		returnData.outlineSize = startData.outlineSize;
		returnData.colorIn =  startData.colorIn;
		returnData.colorOut = startData.colorOut;
		returnData.userUperCase = startData.userUperCase;
		returnData.lockPosition = startData.lockPosition;
		
		returnData.width = startData.width;
		returnData.height = startData.height;
		
		returnData.alignment = startData.alignment;
		returnData.maxLines = startData.maxLines;
		
		return returnData;
	}
	
	/**
	 * Example: startY 500 and height 80 give a top of 420 when bottomToTop is set, and 500
	 * otherwise.
	 */
	public float getTop()
	{
		float retVal = startY;
		if (bottomToTop) {
			retVal = startY - height;
		}
		return retVal;
	}
	
	/**
	 * Anchored at the bottom, startY is the bottom edge. Otherwise the bottom is startY plus
	 * height, so startY 500 and height 80 give 580.
	 */
	public float getBottom()
	{
		float retVal = startY;
		if (bottomToTop) {
			retVal = startY;
		} else {
			retVal = startY + height;
		}
		
		return retVal;
	}
	
	/**
	 * Moves the anchor to the top edge without moving the box. getTop must be read before the flag
	 * is cleared, because its result depends on bottomToTop.
	 */
	public void drawFromTop()
	{
		if (bottomToTop) {
			float top = getTop();
			bottomToTop=false;
			startY = top;
		}
	}
}
