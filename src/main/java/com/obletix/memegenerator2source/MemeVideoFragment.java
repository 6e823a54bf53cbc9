/*
 * A fragment that shows an image and, when the image is tapped, calls PromoHelper.openPromoApp
 * with the stored activity and the value 3. onCreateView inflates the layout and keeps the
 * activity. onActivityCreated then runs initView, which finds the image in that view and registers
 * the fragment as its click listener.
 */
package com.obletix.memegenerator2source;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.obletix.help.PromoHelper;

public class MemeVideoFragment extends Fragment implements View.OnClickListener {
	
	private Activity activity;
	
	private ImageView imagePromoVgm;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = getActivity();
		return inflater.inflate(R.layout.fragment_vgm, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

        // getView already returns the layout inflated in onCreateView, so the image can be found
        // here.
        initView();
		
		super.onActivityCreated(savedInstanceState);
	}
	
	private void initView() {

        imagePromoVgm = (ImageView) getView().findViewById(R.id.imagePromoVgm);
        imagePromoVgm.setOnClickListener(this);
	}
	
	/*
	 * Click events
	 */
	@Override
	public void onClick(View button) {
		if (button.equals(imagePromoVgm)) {
            PromoHelper.openPromoApp(activity, 3);
		} 
	}
}
