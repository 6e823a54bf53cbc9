/*
 * Shows each font name in the spinner in its own typeface. After the base ArrayAdapter inflates or
 * reuses a row, setFont sets that row's text view to the typeface at the same position in the
 * array FontHelper returns. The closed spinner view and the drop-down rows both go through
 * setFont, so the names list and the typeface array must match in order and length.
 */
package com.obletix.memegenerator2source;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Font spinner adapter: row i shows font name i in its own typeface (FontHelper's sorted order).
 */
public class TextFontAdapter extends ArrayAdapter<String> {

	private final Typeface[] fonts;
	private final int textViewResourceId;

	public TextFontAdapter(Context context, int layoutResourceId, int textViewResourceId, List<String> fontNames) {
		super(context, layoutResourceId, textViewResourceId, fontNames);
		this.textViewResourceId = textViewResourceId;
		fonts = FontHelper.getFontsArray(context);
	}

	private View setFont(View v, int position) {
		TextView tv = (TextView) v.findViewById(textViewResourceId);
		// A position past the end of the typeface array throws ArrayIndexOutOfBoundsException, so
		// every name needs a typeface.
		tv.setTypeface(fonts[position]);
		return v;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return setFont(super.getView(position, convertView, parent), position);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return setFont(super.getDropDownView(position, convertView, parent), position);
	}
}
