/*
 * Supplies the dashboard's logo page by inflating one fixed layout; it keeps no state and reads no
 * arguments.
 */
package com.torrevan.android.frag;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrevan.android.R;

/**
 * Page 0 of the dashboard pager: shows the logo.
 */
public class DashPagerLogoFragment extends Fragment {

	public static final String TAG = DashPagerLogoFragment.class.getSimpleName();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Passing container with false gives the view its layout params without attaching it,
		// since the fragment manager adds it.
		return inflater.inflate(R.layout.fragment_dash_logo, container, false);
	}
}
