package com.hb.lib.coffee;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's screens. update() refreshes a screen from the session; screens override it.
 */
public class BaseFragment extends Fragment {

	public void update() {
	}
}
