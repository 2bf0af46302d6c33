package com.torrevan.android.frag;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrevan.android.R;
import com.torrevan.android.viewpager.OpenViewPagerAdapter;
import com.viewpagerindicator.PageIndicator;
import com.viewpagerindicator.TitlePageIndicator;

/**
 * An 18-page pager of HoleDetailFragments, titled "Hole 1" to "Hole 18", that opens on the hole
 * it was created with. HoleDetailActivity is the controlling activity.
 */
public class HdrHoleDetailFragment extends Fragment {

	public static final String TAG = HdrHoleDetailFragment.class.getSimpleName();

	private static final String ARG_HOLE_IDX = "hole_idx";
	private static final int HOLE_COUNT = 18;

	public HdrHoleDetailFragment() {
		// Empty constructor required for fragment subclasses, need to be public
	}

	/**
	 * @param holeIdx zero-based index of the hole to open on. It is kept in the arguments, so it
	 *            survives re-creation through the empty constructor.
	 */
	public HdrHoleDetailFragment(int holeIdx) {
		Bundle args = new Bundle();
		args.putInt(ARG_HOLE_IDX, holeIdx);
		setArguments(args);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(TAG, "in onActivityCreated");

		int holeIdx = getArguments() != null ? getArguments().getInt(ARG_HOLE_IDX) : 0;

		OpenViewPagerAdapter adapter = new OpenViewPagerAdapter(getActivity().getSupportFragmentManager());
		for (int i = 0; i < HOLE_COUNT; i++) {
			adapter.addFragment(new HoleDetailFragment(i), "Hole " + (i + 1));
		}

		ViewPager pager = (ViewPager) getActivity().findViewById(R.id.frag_hdr_hole_detail_pager);
		pager.setAdapter(adapter);
		PageIndicator titleIndicator = (TitlePageIndicator) getActivity().findViewById(
				R.id.frag_hdr_hole_detail_indicator);
		titleIndicator.setViewPager(pager);

		titleIndicator.setCurrentItem(holeIdx);
		pager.setCurrentItem(holeIdx);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_hdr_hole_detail, null);
	}
}
