/*
 * Shows a fixed course layout and, once the activity exists, gives its description text view a
 * light font loaded from the app's assets.
 */
package com.torrevan.android.frag;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrevan.android.R;

public class CourseFragment extends Fragment {
	public static final String TAG = CourseFragment.class.getSimpleName();
	private Typeface descFont;
	
	/** {@inheritDoc} */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		Log.d(TAG, "in onActivityCreated");

		// This runs in onActivityCreated because the text view is found through the activity,
		// which holds it only after onCreateView has inflated the layout.
		descFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
		TextView descTV = (TextView) getActivity().findViewById(R.id.frag_course_desc_tv);
		descTV.setTypeface(descFont);
	}
	
	/** {@inheritDoc} */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_course, null);
	}
	
	/** {@inheritDoc} */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		setUserVisibleHint(true);
		//DO NOT CALL super.onSaveInstanceState(outState);
	}
}
