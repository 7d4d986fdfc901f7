/*
 * Confirms the charge for the chosen socket and starts it through a chain of three requests. The
 * post and socket arrive in the arguments built by ChargingPointsFragment, and setRefrences builds
 * the description and starts the clock as soon as the view is created. Tapping start runs
 * getPermission on a background thread: the start permission request, then the status update, then
 * the local start call, each run only after the previous one succeeded. On full success
 * goToChargingStopFragment clears the back stack and shows ChargingStopFragment; any failure hides
 * the overlay and shows a dialog.
 */
package com.torvidex.carcharging;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvidex.HomeActivity;
import com.torvidex.R;
import com.torvidex.customviews.AnalogChronometer;
import com.hb.coffee.model.CarChargingPostSocket;
import com.hb.coffee.model.CarChargingPosts;
import com.hb.coffee.serverutils.CarChargerRequest;
import com.hb.coffee.utils.CommonUtil;
import com.hb.coffee.utils.FragmentUtils;
import com.hb.lib.coffee.BaseFragment;
import com.hb.lib.coffee.Coffee;

public class ChargingStartFragment extends BaseFragment implements View.OnClickListener {

	private Button btnStart;
	private Coffee coffee;
	private View rootView;
	private CarChargingPostSocket socket;
	private CarChargingPosts post;
	private LinearLayout loadingLayout;

	private AnalogChronometer customClock;

	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	int progress = 0;
	private TextView txtDescription;
	/**
	 * Written by the request thread and read in the UI runnable posted after the last write, so
	 * that runnable sees the final result of the chain.
	 */
	private boolean success = false;
	boolean running;
	boolean isFailed = false;
	boolean paymentCaptured = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {
			rootView = inflater.inflate(R.layout.fragment_charging_start,
					container, false);
			initComponent();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return rootView;
	}

	private void initComponent() {
		// setRefrences needs post and socket from getBundleData, and setClickEvents needs btnStart
		// from setRefrences.
		initialSetUp();
		getBundleData();
		setRefrences();
		setClickEvents();

	}

	private void initialSetUp() {
		((HomeActivity) getActivity()).hideCart();
		coffee = (Coffee) getActivity().getApplication();
		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		editor = sharedPreferences.edit();
	}

	private void getBundleData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			socket = (CarChargingPostSocket) bundle
					.getSerializable("SocketDetail");
			post = (CarChargingPosts) bundle.getSerializable("PostData");
		}
	}

	private void setRefrences() {

		txtDescription = (TextView) rootView.findViewById(R.id.txtDescription);
		// Requires both post and socket. If either argument was missing, the NullPointerException
		// is caught in onCreateView, and the view comes back without the button, clock, overlay or
		// click listener set up.
		String description = "Du er i ferd med å starte en kostnad på ladestasjonen <b>\""
				+ post.getPostTitle()
				+ "\"</b> Husk at du må bruke <b>\"lading "
				+ socket.getSocketNumber() + "\"</b>";
		txtDescription.setText(Html.fromHtml(description));

		btnStart = (Button) rootView.findViewById(R.id.btnStart);
		customClock = (AnalogChronometer) rootView
				.findViewById(R.id.chronometer);

		customClock.start();

		loadingLayout = (LinearLayout) rootView
				.findViewById(R.id.loadingLayout);

	}

	private void setClickEvents() {
		btnStart.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnStart:
			getPermission();
			break;
		case R.id.imgMenu:
			((HomeActivity) getActivity()).getSlidingMenu().showMenu();
			break;

		default:
			break;
		}
	}

	private void getPermission() {
		loadingLayout.setVisibility(View.VISIBLE);
		// The activity is captured on the UI thread so the worker can still post results after
		// getActivity() returns null. Each posted runnable hides the overlay first, then returns
		// early when the fragment is detached.
		final Activity activity = getActivity();
		new Thread(new Runnable() {

			@Override
			public void run() {

				success = CarChargerRequest.getSocketChargeStartPermission(
						coffee,
						coffee.getCarChargingObject().getTicketCode(), socket
								.getSocketCode());

				if (success) {
					// This second call is passed success, which is always true at this point.
					success = CarChargerRequest
							.updateSocketChargeStartPermissionStatus(
									coffee,
									coffee.getCarChargingObject()
											.getTicketCode(),
									socket.getSocketCode(), success);
					if (success) {
						// Unlike the two earlier failures, a failure here shows the text from
						// coffee.getMessage() instead of the fixed no-response message.
						success = CarChargerRequest.callStartCarChargingLocalWS(
								socket, post, coffee, activity);
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								loadingLayout.setVisibility(View.GONE);
								if (getActivity() == null) {
									return;
								}
								if (success) {
									goToChargingStopFragment();
								} else {
									CommonUtil.showAteaDialog(
											coffee.getMessage(), -1,
											getActivity(), true);
								}
							}
						});
					} else {
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								loadingLayout.setVisibility(View.GONE);
								if (getActivity() == null) {
									return;
								}
								CommonUtil.showAteaDialog(
										"Received no response from the car charger module.",
										-1, getActivity(), true);

							}
						});
					}
				} else {
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							loadingLayout.setVisibility(View.GONE);
							if (getActivity() == null) {
								return;
							}
							CommonUtil.showAteaDialog("Received no response from the car charger module.",
									-1, getActivity(), true);

						}
					});
				}
			}
		}).start();
	}

	/**
	 * Receives the same "PostData" and "SocketDetail" keys this fragment read. The static flag is
	 * set first so that the pops and this replace run with zero-length animations in both
	 * fragments shown here. The replace is not added to the back stack, so back navigation cannot
	 * return to the points or start screens.
	 */
	private void goToChargingStopFragment() {
		ChargingStopFragment fragment = new ChargingStopFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("PostData", post);
		bundle.putSerializable("SocketDetail", socket);
		fragment.setArguments(bundle);
		FragmentUtils.sDisableFragmentAnimations = true;
		// 1 = POP_BACK_STACK_INCLUSIVE: clears the whole back stack
		getActivity().getSupportFragmentManager()
				.popBackStackImmediate(null, 1);
		getActivity()
				.getSupportFragmentManager()
				.beginTransaction()
				.setCustomAnimations(R.anim.enter_from_right,
						R.anim.exit_to_left, R.anim.enter_from_left,
						R.anim.exit_to_right)
				.replace(R.id.container, fragment).commit();

	}

	@Override
	public void update() {

	}

	@Override
	public void onResume() {
		super.onResume();
		// Records this screen's name in the application object, just as ChargingPointsFragment
		// records its own.
		coffee.setSelectedFragment("ChargingStart");

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

		// While the shared flag is set, this fragment also returns a zero-length animation, so it
		// leaves instantly when goToChargingStopFragment pops it.
		if (FragmentUtils.sDisableFragmentAnimations) {
			Animation a = new Animation() {
			};
			a.setDuration(0);
			return a;
		}

		return super.onCreateAnimation(transit, enter, nextAnim);
	}
}
