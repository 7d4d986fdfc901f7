/*
 * Scans a QR code with the scanner base class and uses its text to look up a machine on the
 * server, then opens VoucherFragment for it or shows a dialog. setValues registers the result
 * callback: each result stops the scan, then either starts the lookup or, without a network or an
 * activity, shows the no-internet dialog. getMachineInfo runs the server calls on a worker thread
 * and returns to the UI thread for the outcome. Each dialog restarts scanning when its OK button
 * is pressed.
 */
package com.torvidex;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.zxing.Result;
import com.hb.coffee.model.AuthenticationInfo;
import com.hb.coffee.server.TorviDexServer;
import com.hb.coffee.utils.CommonUtil;
import com.hb.lib.coffee.Coffee;
import com.dalleren.android.zxingfragmentlib.BarCodeScannerFragment;

/**
 * This Fragment is used to authenticate machine
 * 
 */
public class QRCodeScannerFragment extends BarCodeScannerFragment implements
		View.OnClickListener {

	/**
	 * Kept as a field because setClickEvents looks up views on it without a parameter.
	 */
	private View rootView;
	private View loadingLayout;
	/**
	 * Set in initialSetUp and read by the lookup thread and onResume.
	 */
	Coffee coffee;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_scanner, container, false);

		try {
			initComponent(rootView);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return rootView;
	}

	/**
	 * This function is used to set all components of xml layout
	 * 
	 * @param rootView
	 */
	private void initComponent(View rootView) {

		// initialSetUp hides the cart and must run first, since setValues and onResume use coffee.
		initialSetUp();
		setReferences(rootView);
		setClickEvents();
		setValues();
	}

	/**
	 * This function is used to initialize variables
	 */
	private void initialSetUp() {
		((HomeActivity) getActivity()).hideCart();
		coffee = (Coffee) getActivity().getApplication();
	}

	/**
	 * This function used to set references
	 */
	private void setReferences(View rootView) {
		loadingLayout = (View) rootView.findViewById(R.id.loadingLayout);
	}

	/**
	 * This function used to set click listener to the components
	 */
	private void setClickEvents() {
		rootView.findViewById(R.id.imgMenu).setOnClickListener(this);
	}

	/**
	 * This function used to set values to the components
	 */
	private void setValues() {
		// The scanner reports each decoded code through this callback.
		setmCallBack(new IResultCallback() {

			@Override
			public void result(final Result result) {
				// Scanning is stopped before the result is handled; each outcome dialog starts it
				// again.
				stopScan();

				if (getActivity() != null
						&& CommonUtil.isNetworkConnected(getActivity())) {
					// The decoded text of the QR code is used as the machine identifier.
					getMachineInfo(result.toString());

				} else {
					try

					{
						// The exception is caught so a failure while showing the dialog does not
						// escape the scanner callback.
						loadingLayout.setVisibility(View.GONE);
						showNoInternetDialog(getActivity());

					} catch (Exception e) {
						e.getMessage();
					}

				}
			}
		});
	}

	/**
	 * Restarts scanning and, if the fragment is attached, shows the menu as the error and offline
	 * dialogs do.
	 */
	public void startScanLocal() {

		startScan();

		if (getActivity() != null) {
			((HomeActivity) getActivity()).showMenu();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgMenu:
			((HomeActivity) getActivity()).getSlidingMenu().showMenu();
			break;
		}
	}

	/**
	 * Shows the loading view, then does both server calls off the main thread; the scanned text is
	 * passed on as "imei".
	 */
	private void getMachineInfo(final String imei) {

		loadingLayout.setVisibility(View.VISIBLE);

		new Thread(new Runnable() {

			@Override
			public void run() {

				final AuthenticationInfo aInfo = TorviDexServer
						.getAuthenticationInfo(coffee);
				final String url = TorviDexServer.getMachineInfoURL(
						aInfo.getBaseAPI(), aInfo.getTenant(),
						aInfo.getUserName(), aInfo.getPassword(), imei);
				// An empty URL means no lookup is possible and the invalid-code dialog is shown.
				if (!url.equalsIgnoreCase("")) {
					final String strs[] = TorviDexServer
							.getMachineInfo(url, aInfo.getTenant(),
									aInfo.getUserName(), aInfo.getPassword());

					// The server call may outlast the fragment, so results are dropped once it is
					// detached.
					if (getActivity() == null)
						return;

					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							loadingLayout.setVisibility(View.GONE);

							// The result array needs at least three entries: model, spot location,
							// and a status where "UNAVAILABLE" (any case) means the machine is
							// offline.
							if (strs[2].equalsIgnoreCase("UNAVAILABLE")) {
								showOfflineDialog();
							} else {

								VoucherFragment fragmentIntent = new VoucherFragment();
								Bundle bundle = new Bundle();
								bundle.putString("imei", imei);
								bundle.putString("tenant",
										aInfo.getTenant());
								bundle.putString("userName",
										aInfo.getUserName());
								bundle.putString("password",
										aInfo.getPassword());
								bundle.putString("baseURL",
										aInfo.getBaseAPI());
								bundle.putString("model",
										strs[0]);
								bundle.putString(
										"spotLocation", strs[1]);
								fragmentIntent.setArguments(bundle);
								// commitAllowingStateLoss lets the transaction go ahead even if
								// the activity state was saved while the server call ran.
								getActivity()
										.getSupportFragmentManager()
										.beginTransaction()
										.replace(R.id.container, fragmentIntent)
										.addToBackStack(
												QRCodeScannerFragment.class
														.getSimpleName())
										.commitAllowingStateLoss();
							}

						}
					});
				} else {
					if (getActivity() == null)
						return;

					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							loadingLayout.setVisibility(View.GONE);
							showErrorDialog();
						}
					});
				}
			}
		}).start();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Marks this screen as the selected fragment in the application object.
		coffee.setSelectedFragment("Automater");
	}

	/**
	 * Non-cancelable, so OK is the only way out; it dismisses the dialog, shows the menu and
	 * restarts scanning.
	 */
	public void showErrorDialog() {

		Dialog dialog = new Dialog(getActivity(), R.style.AlertDialogCustom);
		dialog.setCancelable(false);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_alert);

		final TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
		final TextView txtMessage = (TextView) dialog
				.findViewById(R.id.txtMessage);

		dialog.getWindow().getAttributes().windowAnimations = R.style.AlertDialogCustom;
		// Copies the window's attributes, then widens the dialog to the screen width while its
		// height follows its content.
		WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
		final Window window = dialog.getWindow();
		wmlp.copyFrom(window.getAttributes());
		wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
		wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(wmlp);
		final Dialog alertDialog = dialog;

		txtTitle.setText("Oooops");
		txtMessage.setText(getString(R.string.the_scanned_qqr_code_is_invalid));

		TextView btnYes = (TextView) dialog.findViewById(R.id.btnOK);
		btnYes.setText("OK");
		btnYes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				alertDialog.dismiss();

				((HomeActivity) getActivity()).showMenu();

				startScan();
			}
		});

		TextView btnNo = (TextView) dialog.findViewById(R.id.btnCancel);
		btnNo.setVisibility(View.GONE);

		dialog.show();
	}

	/**
	 * Same layout and OK behaviour as showErrorDialog, with the offline message and no title text
	 * set here.
	 */
	public void showOfflineDialog() {

		Dialog dialog = new Dialog(getActivity(), R.style.AlertDialogCustom);
		dialog.setCancelable(false);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_alert);

		final TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
		final TextView txtMessage = (TextView) dialog
				.findViewById(R.id.txtMessage);

		dialog.getWindow().getAttributes().windowAnimations = R.style.AlertDialogCustom;
		WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
		final Window window = dialog.getWindow();
		wmlp.copyFrom(window.getAttributes());
		wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
		wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(wmlp);
		final Dialog alertDialog = dialog;

		txtMessage.setText(getString(R.string.machine_is_offline));

		TextView btnYes = (TextView) dialog.findViewById(R.id.btnOK);
		btnYes.setText("OK");
		btnYes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				alertDialog.dismiss();

				((HomeActivity) getActivity()).showMenu();

				startScan();
			}
		});

		TextView btnNo = (TextView) dialog.findViewById(R.id.btnCancel);
		btnNo.setVisibility(View.GONE);

		dialog.show();
	}

	/**
	 * OK calls startScanLocal; the second button is labelled and given a listener but set to GONE,
	 * so OK is the only visible button.
	 */
	public void showNoInternetDialog(Context context) {

		String title = getString(R.string.we_are_sorry);
		Dialog dialog = new Dialog(context, R.style.AlertDialogCustom);
		dialog.setCancelable(false);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_alert);

		final TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
		final TextView txtMessage = (TextView) dialog
				.findViewById(R.id.txtMessage);

		dialog.getWindow().getAttributes().windowAnimations = R.style.AlertDialogCustom;
		WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
		final Window window = dialog.getWindow();
		wmlp.copyFrom(window.getAttributes());
		wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
		wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(wmlp);
		final Dialog alertDialog = dialog;

		if (title != null)
			txtTitle.setText(title);

		txtMessage.setText(getString(R.string.no_internet_connection_detected));

		TextView btnYes = (TextView) dialog.findViewById(R.id.btnOK);
		btnYes.setText("OK");
		btnYes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				alertDialog.dismiss();

				startScanLocal();
			}
		});

		TextView btnNo = (TextView) dialog.findViewById(R.id.btnCancel);
		btnNo.setText(getString(R.string.try_again));
		btnNo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});

		btnNo.setVisibility(View.GONE);

		dialog.show();
	}
}
