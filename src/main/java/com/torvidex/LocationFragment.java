/*
 * Shows a list of locations fetched from the server inside HomeActivity. onCreateView inflates the
 * layout, binds the views and the Coffee application object, shows the loading layout and
 * schedules a fetch 300 ms later. The fetch runs on a worker thread and hands its result to a new
 * LocationAdapter on the UI thread. Without a connection it offers a retry that calls the same
 * method reflectively. While the fragment is resumed, coffee records it as the selected fragment.
 */
package com.torvidex;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.torvidex.adapters.LocationAdapter;
import com.hb.coffee.model.Location;
import com.hb.coffee.server.TorviDexServer;
import com.hb.coffee.utils.CommonUtil;
import com.hb.lib.coffee.BaseFragment;
import com.hb.lib.coffee.Coffee;

import java.lang.reflect.Method;
import java.util.List;

public class LocationFragment extends BaseFragment implements View.OnClickListener {

	private View rootView;
	private ListView listView;
	private View loadingLayout;

	private Coffee coffee;
	private List<Location> locations;
	private LocationAdapter adapter;

	/**
	 * Set to true when the menu button is tapped and not reset in this class.
	 */
	private boolean isFromMenu = false;
	/**
	 * Public so that other code can request a refresh; onStop clears it unless the menu button was
	 * used.
	 */
	public boolean shouldRefresh = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Any failure during setup is printed, and rootView is returned even if inflation did not
		// complete.
		try {
			rootView = inflater.inflate(R.layout.fragment_location, container,
					false);

			initComponent(rootView);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rootView;

	}

	/**
	 * Order matters: coffee must exist before the fetch, and the views must be bound before
	 * setValues schedules the work that uses them.
	 */
	private void initComponent(View rootView) {
		initialSetUp();
		setReferences(rootView);
		setClickEvents();
		setValues();
	}

	private void initialSetUp() {
		((HomeActivity) getActivity()).hideCart();
		coffee = (Coffee) getActivity().getApplication();
	}

	private void setReferences(View rootView) {
		loadingLayout = rootView.findViewById(R.id.loadingLayout);
		// Uses the field rather than the parameter; onCreateView assigns the field before calling
		// initComponent, so both refer to the same view.
		listView = (ListView) this.rootView.findViewById(R.id.listView1);

		loadingLayout.setVisibility(View.VISIBLE);
	}

	private void setClickEvents() {
		this.rootView.findViewById(R.id.imgMenu).setOnClickListener(this);
	}

	private void setValues() {
		// The Handler is created on the thread that calls onCreateView, so the fetch starts on
		// that thread 300 ms later.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				getDataFromServer();
			}
		}, 300);
	}

	private void getDataFromServer() {
		// getActivity is checked because the delayed or retried call may fire after the fragment
		// is detached.
		if (getActivity() != null
				&& CommonUtil.isNetworkConnected(getActivity())) {
			loadingLayout.setVisibility(View.VISIBLE);
			new Thread(new Runnable() {

				@Override
				public void run() {
					// The blocking fetch runs off the UI thread, and the result is shown only if
					// the fragment is still attached when it returns.
					locations = TorviDexServer.getLocations(coffee,
							getActivity());

					if (getActivity() != null)
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								loadingLayout.setVisibility(View.GONE);
								// Each successful fetch builds a new adapter that replaces the
								// previous one.
								adapter = new LocationAdapter(
										LocationFragment.this, coffee,
										locations);
								listView.setAdapter(adapter);
							}
						});
				}
			}).start();
		} else {
			try {
				// getDeclaredMethod is needed because this method is private, and setAccessible
				// lets the dialog invoke it.
				Method retryMethod = LocationFragment.class
						.getDeclaredMethod("getDataFromServer");
				retryMethod.setAccessible(true);
				CommonUtil.showNoInternetDialog(
						retryMethod, this,
						getActivity(),
						getString(R.string.a_problem_has_occured),
						getString(R.string.no_internet_connection_detected));
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgMenu:
			isFromMenu = true;
			// The menu opens only once coffee reports that a location is selected.
			if (coffee.isLocationSelected()) {
				((HomeActivity) getActivity()).showMenu();
			}
			break;
		}
	}

	@Override
	public void update() {

	}

	@Override
	public void onStop() {
		super.onStop();
		if (!isFromMenu) {
			if (shouldRefresh) {
				shouldRefresh = false;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Marks this fragment as selected on the shared application object; onPause clears the
		// mark by setting the empty string.
		coffee.setSelectedFragment("Location");
	}

	@Override
	public void onPause() {
		super.onPause();
		coffee.setSelectedFragment("");
	}

}
