/*
 * Prepares WebViews that load an ad script, and exposes ad settings: an interval value, an app
 * wall URL and a section id chosen by screen density. newAdWebView inflates a WebView and
 * configures it through setJsToWebView. If that throws, ads are switched off through
 * SettingsHelper.setAds with 0, and the view is still returned unconfigured.
 */
package com.obletix.help;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.obletix.memegenerator2source.R;

public class LeadBoltHelper {
	private static int adRefreshRemoveInterval = 30000;
	private static String appWallUrl = "http://ad.leadboltads.net/show_app_wall?section_id=YOUR_APP_WALL_SECTION_ID";	
	private static String adUrl = "http://ad.leadboltads.net/show_app_ad.js?section_id=YOUR_AD_SECTION_ID";
	private static final String sectionIdXtraHighDPI = "YOUR_XHDPI_SECTION_ID";	
	private static final String sectionIdHighDPI = "YOUR_HDPI_SECTION_ID";	
	private static final String sectionIdLowDPI = "YOUR_LDPI_SECTION_ID";	
	
	@SuppressLint("SetJavaScriptEnabled")
	public static void setJsToWebView(WebView wv){
		// LOAD_NO_CACHE makes each load fetch the script again, and JavaScript must be enabled for
		// the script tag to run at all.
		wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.setBackgroundColor(Color.WHITE);
	    wv.setDrawingCacheBackgroundColor(Color.WHITE);
		wv.getSettings().setRenderPriority(WebSettings.RenderPriority.LOW);
		// The zero margin and padding let the script's output fill the WebView edge to edge.
		String data = "<html><body style='margin:0;padding:0;'><script type='text/javascript' src='" + adUrl + "'></script></body></html>";
		wv.loadData(data, "text/html", "utf-8");
	}
	
	public static WebView newAdWebView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		WebView view = (WebView) inflater.inflate(R.layout.simplewebview, null);
		try {
			setJsToWebView(view);
		}
		catch (Exception e) {
			SettingsHelper.setAds(context.getApplicationContext(), 0);
		}
		return view;
	}
	
	public static int getAdRefreshRemoveInterval(){
		return adRefreshRemoveInterval;
	}
	
	public static String getSectionId(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		
		// For example, density 2.0 or higher picks the extra-high id, 1.5 up to just below 2 picks
		// the high id, and anything lower, such as 1.0, picks the low id.
		if (density >= 2) {
			return sectionIdXtraHighDPI;
		} else if (density >= 1.5) {
			return sectionIdHighDPI;
		}
		else {
			return sectionIdLowDPI;
		}
	}
	
	
	public static String getAppWallUrl(){
		return appWallUrl;
	}
}
