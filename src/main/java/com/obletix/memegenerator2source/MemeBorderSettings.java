package com.obletix.memegenerator2source;

/**
 * Border sizes edited by MemeBorderDialogMaker, in percent per side (steps of 5): vertical is
 * top/bottom, horizontal is left/right.
 */
public class MemeBorderSettings {

	public int addBorderHorizontal = 0;
	public int addBorderVertical = 0;

}
