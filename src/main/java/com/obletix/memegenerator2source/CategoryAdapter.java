/*
 * Spinner adapter that applies an optional custom Typeface to each row's header and text views,
 * both in the closed spinner and in its dropdown. When TextHelper reports that the native font is
 * kept, the closed spinner's text is shown in upper case.
 */
package com.obletix.memegenerator2source;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obletix.help.TextHelper;

import java.util.ArrayList;

public class CategoryAdapter extends ArrayAdapter {

	private boolean keepNativeFont = false;

    public CategoryAdapter(Context context, int layoutResourceId, int textViewResourceId, ArrayList<String> valueList) {
        super(context, layoutResourceId, textViewResourceId, valueList);
        
        // Read once at construction, so later changes to that setting do not reach this adapter.
        keepNativeFont = TextHelper.doKeepNativeFont(context);
    }

	
    private Typeface customTypeface = null;

    public void setTypeFace(Typeface tf) {
    	customTypeface = tf;
    }

    public void changeFontForTextViews(View v) {
        TextView tv = (TextView) v.findViewById(R.id.spinner_list_item_selected_header);
        tv.setTypeface(customTypeface);
        
        // The text view lookup is guarded so that a layout where it fails keeps its typeface
        // unchanged, with the exception discarded.
        try {
            TextView tv2 = (TextView) v.findViewById(R.id.spinner_list_item_selected_text);
            tv2.setTypeface(customTypeface);
        } catch (Exception e) {}

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        if(customTypeface != null) {        	
        	changeFontForTextViews(v);
        }
        
        // Applied only here and not in getDropDownView, so the open list keeps the original case.
        if (keepNativeFont) {
            TextView tv2 = (TextView) v.findViewById(R.id.spinner_list_item_selected_text);
            String textUpper = ((String) tv2.getText()).toUpperCase();
            tv2.setText(textUpper);
        }
        return v;
    }

    @Override
    public View getDropDownView(int position, View convertView, final ViewGroup parent) {
        View v = super.getDropDownView(position, convertView, parent);
        if(customTypeface != null) {        	
        	changeFontForTextViews(v);
        }
        

        return v;
    }
    
}
