/*
 * Lists charging posts near the device's location, fetched from a server each time the fragment
 * resumes, and opens a detail fragment when a post is tapped. onResume schedules fetchRunnable
 * after 300 ms and onPause cancels it; the runnable calls getDataFromServer, which runs the GPS
 * lookup and requests on a background thread and then updates the list on the UI thread. On
 * success the ticket code and start time held by the Coffee application object are saved to
 * default shared preferences, and a tap saves the chosen post's title and code before adding the
 * detail fragment.
 */
package com.torvidex.carcharging;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.torvidex.HomeActivity;
import com.torvidex.R;
import com.torvidex.adapters.ChargingStationAdapter;
import com.hb.coffee.model.CarChargingPosts;
import com.hb.coffee.serverutils.CarChargerRequest;
import com.hb.coffee.utils.CommonUtil;
import com.hb.coffee.utils.FragmentUtils;
import com.hb.lib.coffee.BaseFragment;
import com.hb.lib.coffee.Coffee;

import java.lang.reflect.Method;
import java.util.List;

public class ChargingStationFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	private View rootView;
	private ImageView imgMenu;
	private ListView listView;
	private View loadingLayout;

	private Coffee coffee;
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	public boolean shouldRefresh = false;
	//-----List Data
	private ChargingStationAdapter adapter;
	private List<CarChargingPosts> carChargingPostsList;
	// The list the adapter currently shows; only touched on the UI thread.
	private List<CarChargingPosts> displayedPostsList;
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the fragment, so
	 * fetchRunnable runs on that thread.
	 */
	private final Handler handler = new Handler();
	private final Runnable fetchRunnable = new Runnable() {
		@Override
		public void run() {
			getDataFromServer();
		}
	};

	@Override
	public void update() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {

			rootView = inflater.inflate(R.layout.fragment_charging_stations, container, false);
			initComponent(rootView);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rootView;
	}

	/**
	 * setRefrences must run before setClickEvents, which dereferences imgMenu and listView.
	 */
	private void initComponent(View rootView) {

		initialSetUp();
		setRefrences(rootView);
		setClickEvents();

	}

	private void initialSetUp() {

		((HomeActivity) getActivity()).hideCart();
		coffee = (Coffee) getActivity().getApplication();
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		editor = this.sharedPreferences.edit();

	}

	private void setRefrences(View rootView) {

		imgMenu = (ImageView) rootView.findViewById(R.id.imgMenu);
		listView = (ListView) rootView.findViewById(R.id.listView1);
		loadingLayout = rootView.findViewById(R.id.loadingLayout);
	}

	private void setClickEvents() {
		rootView.findViewById(R.id.imgMenu).setOnClickListener(this);
		imgMenu.setOnClickListener(this);

		listView.setOnItemClickListener(this);
	}

	/**
	 * Must be called on the UI thread because it touches loadingLayout before starting the worker.
	 * It is also looked up by name and re-invoked by the no-internet dialog, so renaming it or
	 * adding parameters breaks that lookup.
	 */
	private void getDataFromServer() {
		loadingLayout.setVisibility(View.VISIBLE);

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				double[] gpsLocation = null;

				// The fragment may be detached by the time the thread runs, so getActivity is
				// checked here and again before each UI post.
				if (getActivity() != null && CommonUtil.isNetworkConnected(getActivity())) {

					gpsLocation = CommonUtil.getGPS(getActivity());

					float latitude = (float) gpsLocation[0];
					float longitude = (float) gpsLocation[1];

					// The same fetched list is handed to the adapter and to displayedPostsList,
					// while the field copy is read by setSocketStatus on this thread.
					final List<CarChargingPosts> fetchedPosts = CarChargerRequest.loginCarChargingUserTicket(coffee, latitude, longitude);
					carChargingPostsList = fetchedPosts;

					// A non-null charging object stands for a valid ticket; only then are socket
					// statuses fetched, one blocking request per post, so five posts mean five
					// sequential calls before the UI updates.
					if (coffee.getCarChargingObject() != null) {
						setSocketStatus();
					}

					//--------Handling UI thread
					if (getActivity() != null) {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {

								if (coffee.getCarChargingObject() != null) {
									//---------Saving login tickets
									editor.putString("LoginTicketCode", coffee.getCarChargingObject().getTicketCode());
									editor.putString("LoginTicketSessionStartTime", coffee.getCarChargingObject().getTicketStartTime());
									editor.commit();

									displayedPostsList = fetchedPosts;
									adapter = new ChargingStationAdapter(ChargingStationFragment.this, coffee, fetchedPosts);
									listView.setAdapter(adapter);

									loadingLayout.setVisibility(View.GONE);
								} else {
									loadingLayout.setVisibility(View.GONE);
									CommonUtil.showAteaDialog(coffee.getMessage(), -1, getActivity(), true);
								}
							}
						});
					}
				} else if (getActivity() != null) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							loadingLayout.setVisibility(View.GONE);
							try {
								// getDeclaredMethod is needed because the method is private, and
								// setAccessible lets CommonUtil invoke it as a retry.
								Method m = ChargingStationFragment.class.getDeclaredMethod("getDataFromServer");
								m.setAccessible(true);
								CommonUtil.showNoInternetDialog(m, ChargingStationFragment.this, getActivity(), getString(R.string.a_problem_has_occured), getString(R.string.no_internet_connection_detected));
							} catch (NoSuchMethodException e) {
								e.printStackTrace();
							}
						}
					});
				}

			}
		});
		thread.start();
	}


	private void setSocketStatus() {
		// A null or empty list makes no status requests.
		if (carChargingPostsList != null && carChargingPostsList.size() > 0) {

			for (int index = 0; index < carChargingPostsList.size(); index++) {

				CarChargerRequest.getSocketChargeStatus(coffee, coffee.getCarChargingObject().getTicketCode(), carChargingPostsList.get(index).getSocketList());

			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		ChargingPointsFragment chargingPointsFragment = new ChargingPointsFragment();
		Bundle bundle = new Bundle();
		// The position indexes displayedPostsList directly, because the adapter is built from
		// this same list.
		bundle.putSerializable("ChargingPosts", displayedPostsList.get(position));
		// commit writes these keys synchronously, so they are stored before the detail fragment is
		// created.
		editor.putString("SelectedChargingPostTitle", displayedPostsList.get(position).getPostTitle());
		editor.putString("SelectedChargingPostCode", displayedPostsList.get(position).getPostCode());
		editor.commit();
		chargingPointsFragment.setArguments(bundle);
		// add keeps this list under the new fragment, and the back stack entry lets Back pop to
		// it; the four animations are enter, exit, pop enter and pop exit.
		getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left,
				R.anim.exit_to_right).add(R.id.container, chargingPointsFragment).addToBackStack(ChargingStationFragment.class.getSimpleName()).commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imgMenu:
				((HomeActivity) getActivity()).showMenu();
				break;
			default:
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		coffee.setSelectedFragment("ChargingStations");

		// Removing before posting leaves at most one pending fetch however often the fragment
		// resumes.
		handler.removeCallbacks(fetchRunnable);
		handler.postDelayed(fetchRunnable, 300);

	}

	@Override
	public void onPause() {
		super.onPause();
		// This cancels only a fetch not yet started; a running worker thread continues.
		handler.removeCallbacks(fetchRunnable);
	}

	@Override
	public void onStop() {
		super.onStop();

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

		// When the static flag is set, a zero-duration animation makes the transition instant.
		if (FragmentUtils.sDisableFragmentAnimations) {
			// Create a no-op animation that will execute instantly.
			Animation a = new Animation() {
			};
			a.setDuration(0);
			return a;
		}

		return super.onCreateAnimation(transit, enter, nextAnim);
	}

}
