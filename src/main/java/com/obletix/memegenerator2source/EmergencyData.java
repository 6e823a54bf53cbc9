/*
 * Plain holder for one broadcast message's title, text, button label and link.
 */
package com.obletix.memegenerator2source;

public class EmergencyData {
	
	public String title = null;
	public String text = null;
	public String buttonText = null;
	public String linkUrl = null;
    public boolean saveEmergency = false;
	
}
