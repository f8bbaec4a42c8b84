package com.zendania.cm;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Placeholder page shown for disabled navigation items and for features without a page of their own.
 */
public class DefaultFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.default_fragment, container, false);
		((MainApplication) getActivity().getApplication()).setFonts(view);
		return view;
	}
}
