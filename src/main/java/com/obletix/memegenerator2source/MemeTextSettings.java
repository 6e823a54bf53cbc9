/*
 * Holds the text style that the edit and color dialogs read and then write back through these
 * public fields.
 */
package com.obletix.memegenerator2source;

import android.graphics.Color;

public class MemeTextSettings {

	public int outLineSize = 2;
	public int fontSize = 2;
	public int fontType = 0;
	public boolean uperCase = true;
	public boolean lockPosition=false;
	public int color = Color.WHITE;
	public int colorOut = Color.WHITE;
	public float textWidth = 100.0f;
	
	public int alignment = 1;
	public int maxLines = 2;
	
	public MemeTextSettings() {
		
	}
}
