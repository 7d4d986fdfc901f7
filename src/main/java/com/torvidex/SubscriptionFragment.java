/*
 * Shows the subscriptions stored locally for the current location, then refreshes them from the
 * server in the background. onCreateView runs a fixed setup chain: hide the cart and fetch the
 * Coffee application, find the views, hook the menu button, and fill the list from SQLite. 600 ms
 * later loadData starts a worker thread that calls the server. When the server returns a non-empty
 * list, the UI thread hides the loading overlay and rebuilds the list from the database again.
 */
package com.torvidex;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ListView;
import android.widget.TextView;

import com.torvidex.adapters.SubscriptionAdapter;
import com.hb.coffee.model.Subscription;
import com.hb.coffee.server.TorviDexServer;
import com.hb.coffee.utils.CommonUtil;
import com.hb.coffee.utils.FragmentUtils;
import com.hb.lib.coffee.BaseFragment;
import com.hb.lib.coffee.Coffee;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SubscriptionFragment extends BaseFragment implements View.OnClickListener {
	private ListView listView;
	private View rootView;
	private Coffee coffee;

	private List<Subscription> subscriptions;
	private SubscriptionAdapter adapter;

	private TextView txtNoData;

	/**
	 * Only the network callbacks hide this overlay, so it keeps its layout visibility when the
	 * server returns an empty list or the call throws.
	 */
	public View loadingLayout = null;
	/**
	 * Written by the worker thread; only its size is read, and the displayed rows always come from
	 * the database.
	 */
	private List<Subscription> newSubscriptions;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Any failure is only printed, and rootView is returned as far as setup got; it is null if
		// inflation itself threw.
		try {
			rootView = inflater.inflate(R.layout.fragment_subscription, container, false);
			initComponent(rootView);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rootView;
	}

	/**
	 * Ignores its parameter and uses the rootView field set in onCreateView. The order matters:
	 * coffee must exist before setValues queries the database, and listView and txtNoData must be
	 * found before setDataFromDB uses them.
	 */
	private void initComponent(View rootView2) {
		initialSetUp();
		setReferences(rootView);
		setClickEvents();
		setValues();
	}

	/**
	 * The host must be a HomeActivity; otherwise the cast throws and onCreateView skips the rest
	 * of setup.
	 */
	private void initialSetUp() {
		((HomeActivity)getActivity()).hideCart();
		coffee = (Coffee) getActivity().getApplication();
	}

	private void setReferences(View rootView) {
		listView = (ListView) rootView.findViewById(R.id.listView1);
		txtNoData = (TextView) rootView.findViewById(R.id.txtNoData);

		loadingLayout = rootView.findViewById(R.id.loadingLayout);
	}

	private void setClickEvents() {
		rootView.findViewById(R.id.imgMenu).setOnClickListener(this);
	}

	private void setValues() {
		setDataFromDB();
		// The Handler posts back to the UI thread, so the cached list is drawn first and the
		// refresh starts 600 ms later.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					loadData();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 600);
	}

	private void setDataFromDB() {
		subscriptions = coffee.getMySQLiteHelper(getActivity()).fetchSubscriptions(coffee.getLocationId());

		if(subscriptions != null && subscriptions.size() > 0) {
			// Orders rows by the compareTo of getUserSubscribedStatus(); a null status throws out
			// of this method.
			Collections.sort(subscriptions, new Comparator<Subscription>() {
				@Override
				public int compare(Subscription news1, Subscription news2) {
					return news1.getUserSubscribedStatus().compareTo(news2.getUserSubscribedStatus());
					// for ascending order
				}});

			// Each call builds a new adapter, so every reload replaces the whole list.
			adapter = new SubscriptionAdapter(this, subscriptions, coffee);
			listView.setAdapter(adapter);
			txtNoData.setVisibility(View.GONE);
		} else {
			txtNoData.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		coffee.setSelectedFragment("Abonnementer");
	}

	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Does nothing when detached or offline. If the fragment detaches mid-request, getActivity()
	 * inside the thread returns null and the exception is only printed.
	 */
	public void loadData() {
		if(getActivity() != null) {
			if(CommonUtil.isNetworkConnected(getActivity())) {
				// Try to load the fresh data
				Thread thread = new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							// Get data from server if network is available
							newSubscriptions = TorviDexServer.getSubscriptions((Coffee)getActivity().getApplication(), getActivity());

							// Check response is ok & then reset adapter data list
							if(newSubscriptions.size() > 0) {
								// Back on the ui thread to update the adapter
								if(getActivity() != null) {
									// View changes must run on the main thread; the list is
									// reloaded from the database, not from newSubscriptions.
									getActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											try {
												loadingLayout.setVisibility(View.GONE);
												setDataFromDB();
											} catch (Exception e) {
												e.printStackTrace();
											}
										}});
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}});
				thread.start();
			}
		}
	}

	/**
	 * Same body as loadData.
	 */
	public void loadDataFirstTime() {
		if(getActivity() != null) {
			if(CommonUtil.isNetworkConnected(getActivity())) {
				// Try to load the fresh data
				Thread thread = new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							// Get data from server if network is available
							newSubscriptions = TorviDexServer.getSubscriptions((Coffee)getActivity().getApplication(), getActivity());

							// Check response is ok & then reset adapter data list
							if(newSubscriptions.size() > 0) {
								// Back on the ui thread to update the adapter
								if(getActivity() != null) {
									getActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											try {
												loadingLayout.setVisibility(View.GONE);
												setDataFromDB();
											} catch (Exception e) {
												e.printStackTrace();
											}
										}});
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}});
				thread.start();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgMenu:
			((HomeActivity)getActivity()).getSlidingMenu().showMenu();
			break;
		}
	}

	/**
	 * BaseFragment hook that redraws from the database without contacting the server.
	 */
	@Override
	public void update() {
		setDataFromDB();
	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		// When animations are disabled globally, an empty Animation with zero duration makes the
		// transition finish at once.
		if (FragmentUtils.sDisableFragmentAnimations) {
			Animation a = new Animation() {};
			a.setDuration(0);
			return a;
		}
		return super.onCreateAnimation(transit, enter, nextAnim);
	}
}
