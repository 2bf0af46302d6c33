package com.torrevan.android.frag;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrevan.android.R;

/**
 * Page 2 of the course pager: four link buttons (rules, web site, Facebook, Twitter). Their
 * clicks go to CourseActivity.onClickHandler through android:onClick in the layout.
 */
public class RAFragment extends Fragment {

	public static final String TAG = RAFragment.class.getSimpleName();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_ra, container, false);
	}
}
