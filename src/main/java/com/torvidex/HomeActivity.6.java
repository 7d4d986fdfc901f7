package com.torvidex;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.hb.coffee.db.LocalStorage;
import com.hb.coffee.model.Area;
import com.hb.coffee.model.Profile;
import com.hb.coffee.server.TorviDexServer;
import com.hb.coffee.utils.CommonUtil;
import com.hb.coffee.utils.FragmentUtils;
import com.hb.lib.coffee.BaseSlidingFragmentActivity;
import com.hb.lib.coffee.Coffee;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import java.util.Timer;

/**
 * Hosts the sliding menu and swaps each destination into R.id.container, keeping the menu
 * highlight, cart badge and area session timers in step with the shown fragment.
 */
public class HomeActivity extends BaseSlidingFragmentActivity implements
		OnClickListener {
	private LinearLayout lnrOrder, lnrAreas;
	private RelativeLayout relLocationBox, rlTermsCondition,
			rlPrivacyPolicy;
	private SlidingMenu menu;
	private boolean isAppFromStart = true;
	private Coffee coffee;
	private Handler handler;
	private View loadingLayout;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private Timer timerSession, timerReminder;

	/**
	 * The dialog cannot be cancelled and its cancel button is hidden, so OK is the only way out,
	 * and OK always ends this activity.
	 */
	public void showUpdateDialog(Context activity) {
		String ok = getString(R.string.sorry_to_interrupt);
		final Dialog alertDialog = new Dialog(activity, R.style.AlertDialogCustom);
		alertDialog.setCancelable(false);
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setContentView(R.layout.layout_alert);
		TextView txtTitle = (TextView) alertDialog.findViewById(R.id.txtTitle);
		TextView txtMessage = (TextView) alertDialog
				.findViewById(R.id.txtMessage);
		// Width is set on a copy of the current window attributes so the animation and other
		// dialog attributes are kept when the copy is applied.
		alertDialog.getWindow().getAttributes().windowAnimations = R.style.AlertDialogCustom;

		WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
		Window window = alertDialog.getWindow();
		wmlp.copyFrom(window.getAttributes());
		wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
		wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(wmlp);

		if (ok != null) {
			txtTitle.setText(ok);
		}
		txtMessage.setText(getString(R.string.application_update_alert_message));
			TextView btnOk = (TextView) alertDialog.findViewById(R.id.btnOK);
			btnOk.setText(getString(R.string.ok));
			btnOk.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(coffee.getServerAppURL()));
						startActivity(intent);
					} catch (ActivityNotFoundException anfe) {
						Toast.makeText(
								HomeActivity.this,
								"No application can handle this request,"
										+ " Please install a web browser", Toast.LENGTH_LONG)
								.show();
						anfe.printStackTrace();
					}
					// Runs even when no app could open the URL, so the activity closes in both
					// cases.
					finish();
				}
			});

		TextView btnCancel = (TextView) alertDialog.findViewById(R.id.btnCancel);
		btnCancel.setText(getString(R.string.no_it_was_a_mistake));
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		btnCancel.setVisibility(View.GONE);

		alertDialog.show();

	}
	
	/**
	 * Builds one row per area, with a divider between rows but none after the last. For example, 3
	 * areas give 5 children in lnrAreas: row, line, row, line, row.
	 */
	private void createSlidingMenu() {
		((TextView) menu.findViewById(R.id.txtUserName)).setText(coffee
				.getName());
		((TextView) menu.findViewById(R.id.txtJobTitle)).setText(coffee
				.getJobtitle());
		((TextView) menu.findViewById(R.id.txtLocationValue)).setText(coffee
				.getLocation());

		lnrAreas = (LinearLayout) menu.findViewById(R.id.lnrAreas);
		LayoutInflater layoutInflater = getLayoutInflater();
		// This runs again on every refresh, so old rows are removed first to avoid duplicates.
		lnrAreas.removeAllViews();
		for (int i = 0; i < coffee.getAreas().size(); i++) {
			@SuppressLint("InflateParams")
			View view = layoutInflater.inflate(R.layout.row_menu_area, null);
			// Names are compared case-insensitively against the localized string and fixed literal
			// names, and any match shows the localized title.
			if (coffee.getAreas().get(i).getName()
					.equalsIgnoreCase(getString(R.string.meetingrooms))
					|| coffee.getAreas().get(i).getName()
							.equalsIgnoreCase("Meeting Room")
					|| coffee.getAreas().get(i).getName()
							.equalsIgnoreCase("M\u00f8derumsbooking")) {

				((TextView) view.findViewById(R.id.txtTitle)).setText(getString(R.string.meetingrooms));
			}else if (coffee.getAreas().get(i).getName()
					.equalsIgnoreCase(getString(R.string.automater))
					|| coffee.getAreas().get(i).getName()
							.equalsIgnoreCase("Automater")
					|| coffee.getAreas().get(i).getName()
							.equalsIgnoreCase("Salgsautomater")) {

				((TextView) view.findViewById(R.id.txtTitle)).setText(getString(R.string.automater));
			} else
				((TextView) view.findViewById(R.id.txtTitle)).setText(coffee
						.getAreas().get(i).getName());
			lnrAreas.addView(view);
			// The click handler reads the Area back from this tag, so every row must carry one.
			view.setTag(coffee.getAreas().get(i));

			if (i != coffee.getAreas().size() - 1) {
				@SuppressLint("InflateParams")
				View line = layoutInflater.inflate(
						R.layout.row_menu_line_devider, null);
				lnrAreas.addView(line);
			}
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					// Every branch except a plain category area cancels the current area session
					// first. onCategoryAreaClick is left to handle the session itself.
					Area area = (Area) view.getTag();
					if (area.getName().equalsIgnoreCase("Abonnementer")) {
						cancelCategoryAreaSession();
						onAbonnementorClick(area, view);
					} else if (!area.getName().equalsIgnoreCase("Automater")
							&& !area.getName().equalsIgnoreCase(
									getString(R.string.automater))) {
						if (area.getName().equalsIgnoreCase(
								getString(R.string.meetingrooms))
								|| area.getName().equalsIgnoreCase(
										"Meeting Room")
								|| area.getName().equalsIgnoreCase(
										"Book Meetingroom")
								|| area.getName().equalsIgnoreCase(
										"M\u00f8derumsbooking")) {
							cancelCategoryAreaSession();
							onMeetingRoomClick(area, view);
						} else {
							if (area.getName().equalsIgnoreCase("Ladestander")) {
								cancelCategoryAreaSession();
								onChargingStationClick(area, view);
							} else {
								onCategoryAreaClick(area, view);
							}
						}

					} else {
						cancelCategoryAreaSession();
						onBeaconScannerClick(area, view);
					}
				}
			});
		}
		// After one second, sliding is enabled. The menu opens only when isAppFromStart is set;
		// otherwise the flag is reset to true, so only this one rebuild skips opening the menu.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				menu.setSlidingEnabled(true);
				if (isAppFromStart) {
					menu.showMenu();
				} else
					isAppFromStart = true;
				coffee.setLocationSelected(true);
			}
		}, 1000);
	}

	/**
	 * Only the child that is the given view gets highlighted. If it is not found, clearSelection
	 * is not called and the previous highlight stays.
	 */
	private void setSelection(View view) {
		for (int i = 0; i < lnrAreas.getChildCount(); i++) {
			View menuItem = lnrAreas.getChildAt(i);
			if (view == menuItem) {
				clearSelection();
				((TextView) menuItem.findViewById(R.id.txtTitle))
						.setTextColor(getResources().getColor(
								R.color.green_91_168_72));
				((ImageView) menuItem.findViewById(R.id.imgArrow))
						.setImageResource(R.drawable.arrow_green);
				break;
			}
		}
	}

	/**
	 * Timers are cancelled only when both exist. Stock is released for the current area before the
	 * number is reset to -1, because releaseStock reads it first.
	 */
	private void cancelCategoryAreaSession() {
		if (timerReminder != null && timerSession != null) {
			timerReminder.cancel();
			timerSession.cancel();
		}
		coffee.setSessionActive(false);
		hideCart();
		releaseStock(false, coffee.getCurrentAreaNumber());
		coffee.setCurrentAreaNumber(-1);
	}

	/**
	 * If this area is already selected, no fragment is rebuilt. The menu just closes and the cart
	 * reappears when the current order list has items.
	 */
	private void startCategoryFragment(Area area) {
		hideCart();
		if (TextUtils.isEmpty(coffee.getSelectedFragment())
				|| !coffee.getSelectedFragment().equalsIgnoreCase(
						area.getName())) {
			// Animations are disabled only around the synchronous pop, so the cleared fragments
			// vanish without animating and the new fragment still animates.
			FragmentUtils.sDisableFragmentAnimations = true;
			getSupportFragmentManager().popBackStackImmediate(null,
					FragmentManager.POP_BACK_STACK_INCLUSIVE);
			FragmentUtils.sDisableFragmentAnimations = false;
			Fragment fragment = new CategoryFragment();
			Bundle bundle = new Bundle();
			bundle.putString("areaId", area.getId());
			bundle.putString("area", area.getName());
			fragment.setArguments(bundle);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.container, fragment).commit();
			// Gives the replace transaction time to run before the menu closes.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					menu.showContent();
				}
			}, 400);

		} else {
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					menu.showContent();
					if (coffee.getCurrentAreaOrderList() != null
							&& coffee.getCurrentAreaOrderList().size() > 0) {
						showCart();
						setCartTotal(coffee.getCurrentAreaOrderList().size()
								+ "");
					}
				}
			}, 100);
		}
	}

	/**
	 * The order list is checked only after the current area number is switched to
	 * selectedAreaNumber. Stock for previousAreaNumber is released after the new area's stock is
	 * frozen. Any exception is printed and the navigation is skipped.
	 */
	@SuppressLint("NewApi")
	private void saveCart(final Area area, int previousAreaNumber,
			int selectedAreaNumber) {
		try {
			if (timerReminder != null && timerSession != null) {
				timerReminder.cancel();
				timerSession.cancel();
			}
			coffee.setSessionActive(false);
			hideCart();
			coffee.setCurrentAreaNumber(selectedAreaNumber);
			if (coffee.getCurrentAreaOrderList() != null
					&& coffee.getCurrentAreaOrderList().size() > 0) {
				startTheSession();
			}
			freezeCurrentAreaSavedStock();
			releaseStock(false, previousAreaNumber);
			startCategoryFragment(area);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void logOut() {

		// Clears the stored login and selection. commit() writes synchronously, so LoginActivity
		// starts with the cleared values.
		editor.putBoolean("isLoggedIn", false);
		editor.putBoolean("isLoginLocal", false);
		editor.putString("userName", "");
		editor.putString("password", "");
		editor.putString("selectedPaymentMethod", "");
		editor.putString("user_id", "");
		editor.putString("location_id", "");
		editor.putString("base_company_id", "");
		editor.putString("app_from", "");
		editor.putString("area_id", "");
		editor.commit();
		LocalStorage.getInstance(this).insertUserInfo(new Profile());
		stopBLEService();
		stopNotificationService();
		releaseStock(true);
		clearTheSession();
		startActivity(new Intent(HomeActivity.this, LoginActivity.class));
		finish();
	}

	private void stopNotificationService() {
		// The action strings must match the ones the services' receivers register.
		final Intent stopIntent = new Intent("action.stopforeground");
		stopIntent.putExtra("MakeRequest", false);
		sendBroadcast(stopIntent);
	}

	private void stopBLEService() {
		final Intent stopIntent = new Intent("action.stop");
		sendBroadcast(stopIntent);
	}

	public void toggleMenu() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				menu.toggle();

			}
		});
	}

	/**
	 * Runs network work on a background thread while the loading layout is shown.
	 */
	public void refresh(final boolean isLocationChange) {
		loadingLayout.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (isLocationChange) {
					if (timerReminder != null && timerSession != null) {
						timerReminder.cancel();
						timerSession.cancel();
					}
					coffee.setSessionActive(false);
					hideCart();
					// Stock release runs on its own thread, and the carts are cleared on the UI
					// thread only after it returns. The outer thread does not wait and goes on to
					// the location update and sync.
					new Thread(new Runnable() {
						@Override
						public void run() {
							releaseStock(true, coffee.getCurrentAreaNumber());
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									coffee.setCurrentAreaNumber(-1);
									if (coffee.getCartArea1() != null) {
										coffee.getCartArea1().clear();
									}
									if (coffee.getCartArea2() != null) {
										coffee.getCartArea2().clear();
									}
									if (coffee.getCartArea3() != null) {
										coffee.getCartArea3().clear();
									}
									if (coffee.getCartArea4() != null) {
										coffee.getCartArea4().clear();
									}
									if (coffee.getCartArea5() != null) {
										coffee.getCartArea5().clear();
									}

								}
							});
						}
					}).start();
				}
				TorviDexServer.updateLocation(coffee);
				TorviDexServer.syncData(coffee, HomeActivity.this, true);
				// When the session has expired, the loading layout is left visible because this
				// activity finishes.
				if (coffee.isLoginSessionExpired()) {
					Intent intent = new Intent(HomeActivity.this,
							LoginActivity.class);
					startActivity(intent);
					finish();
				} else {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							loadingLayout.setVisibility(View.GONE);
							createSlidingMenu();
						}
					});
				}

			}
		}).start();
	}

	@Override
	public void onClick(View view) {
		// For each destination, tapping the one already selected only closes the menu. Otherwise
		// the back stack is cleared and the fragment replaced. Only the order history destination
		// cancels the area session.
		switch (view.getId()) {
		case R.id.imgProfile:
			if (!TextUtils.isEmpty(coffee.getSelectedFragment())
					&& coffee.getSelectedFragment().equalsIgnoreCase("Profile")) {
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						menu.showContent();
					}
				}, 100);
			} else {
				FragmentUtils.sDisableFragmentAnimations = true;
				getSupportFragmentManager().popBackStackImmediate(null,
						FragmentManager.POP_BACK_STACK_INCLUSIVE);
				FragmentUtils.sDisableFragmentAnimations = false;
				Fragment fragment = new ProfileFragment();
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.container, fragment).commit();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						menu.showContent();
					}
				}, 100);
			}
			break;
		case R.id.imgNotifications:
			if (!TextUtils.isEmpty(coffee.getSelectedFragment())
					&& coffee.getSelectedFragment().equalsIgnoreCase("Notification")) {
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						menu.showContent();
					}
				}, 100);
			} else {
				FragmentUtils.sDisableFragmentAnimations = true;
				getSupportFragmentManager().popBackStackImmediate(null,
						FragmentManager.POP_BACK_STACK_INCLUSIVE);
				FragmentUtils.sDisableFragmentAnimations = false;
				Fragment fragment = new NotificationFragment();
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.container, fragment).commit();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						menu.showContent();
					}
				}, 100);
			}
			break;
		case R.id.imgFavorites:
			if (!TextUtils.isEmpty(coffee.getSelectedFragment())
					&& coffee.getSelectedFragment().equalsIgnoreCase("Favorite")) {
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						menu.showContent();
					}
				}, 100);
			} else {
				FragmentUtils.sDisableFragmentAnimations = true;
				getSupportFragmentManager().popBackStackImmediate(null,
						FragmentManager.POP_BACK_STACK_INCLUSIVE);
				FragmentUtils.sDisableFragmentAnimations = false;
				Fragment fragment = new FavoriteFragment();
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.container, fragment).commit();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						menu.showContent();
					}
				}, 100);
			}
			break;
		case R.id.lnrOrder:
			if (!TextUtils.isEmpty(coffee.getSelectedFragment())
					&& coffee.getSelectedFragment().equalsIgnoreCase(
							"OrderHistory")) {
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						menu.showContent();
					}
				}, 100);
			} else {
				cancelCategoryAreaSession();
				FragmentUtils.sDisableFragmentAnimations = true;
				getSupportFragmentManager().popBackStackImmediate(null,
						FragmentManager.POP_BACK_STACK_INCLUSIVE);
				FragmentUtils.sDisableFragmentAnimations = false;
				Fragment fragment = new OrderHistoryFragment();
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.container, fragment).commit();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						menu.showContent();
					}
				}, 100);
			}
			// The order row is highlighted whether or not the fragment was replaced.
			clearSelection();
			((TextView) lnrOrder.findViewById(R.id.txtLocationTitle))
					.setTextColor(getResources().getColor(R.color.green_91_168_72));
			((ImageView) lnrOrder.findViewById(R.id.imgValue))
					.setImageResource(R.drawable.menu_icon_price_tag_green);
			break;
		case R.id.relCart:
			// Cart clicks are ignored while a ProductDetailFragment is animating. Otherwise the
			// cart opens.
			if (!(getSupportFragmentManager().findFragmentById(R.id.container) instanceof ProductDetailFragment)) {
				onCartClick();
				return;
			} else {
				// Ignore cart clicks while the product detail animation runs
				if ( ((ProductDetailFragment) getSupportFragmentManager()
						.findFragmentById(R.id.container)).isAnimationOnGoing) {
					return;
				}
			}
			onCartClick();
			break;
		case R.id.relLocationBox:
			onLocationClick();
			break;
		case R.id.rlDocuments:
			onDocumentsClick();
			break;
		case R.id.relTermsCondition:
			onTermsConditionClick();
			break;
		case R.id.relPrivacyPolicy:
			onPrivacyPolicyClick();
			break;

		default:
			break;
		}

	}

	/**
	 * Must stay public with this exact name and no parameters. getMethod("onLocationClick") finds
	 * only public methods and passes this one to the no-internet dialog for retrying. A rename
	 * throws NoSuchMethodException.
	 */
	public void onLocationClick() {
		if (CommonUtil.isNetworkConnected(this)) {
			clearSelection();
			((TextView) relLocationBox.findViewById(R.id.txtLocationTitle))
					.setTextColor(getResources().getColor(
							R.color.green_91_168_72));
			((TextView) relLocationBox.findViewById(R.id.txtLocationValue))
					.setTextColor(getResources().getColor(
							R.color.green_91_168_72));
			((ImageView) relLocationBox.findViewById(R.id.imgArrow))
					.setImageResource(R.drawable.arrow_green);
			if (!TextUtils.isEmpty(coffee.getSelectedFragment())
					&& coffee.getSelectedFragment().equalsIgnoreCase(
							"Location")) {
				// A delay of 0 still posts, so the menu closes after the current click has been
				// handled.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						menu.showContent();
					}
				}, 0);
			} else {
				// A stored isCarCharging value of true blocks changing location behind an alert. A
				// missing or false value opens the location fragment.
				if (preferences.contains("isCarCharging")) {
					if (preferences.getBoolean("isCarCharging", false)) {
						CommonUtil.showAlertDialog("", getString(R.string.stop_car_charging_to_change_location),
								getString(R.string.ok), -1,"Cancel", -1,false, this, new View.OnClickListener() {
									
									@Override
									public void onClick(View arg0) {
										getCarChargingAlertClickInfo();
									}
								});
					}
					else {
						FragmentUtils.sDisableFragmentAnimations = true;
						getSupportFragmentManager().popBackStackImmediate(null,
								FragmentManager.POP_BACK_STACK_INCLUSIVE);
						FragmentUtils.sDisableFragmentAnimations = false;
						Fragment fragment = new LocationFragment();
						getSupportFragmentManager().beginTransaction()
								.replace(R.id.container, fragment).commit();
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								menu.showContent();
							}
						}, 0);
					}
				}
				else {
					FragmentUtils.sDisableFragmentAnimations = true;
					getSupportFragmentManager().popBackStackImmediate(null,
							FragmentManager.POP_BACK_STACK_INCLUSIVE);
					FragmentUtils.sDisableFragmentAnimations = false;
					Fragment fragment = new LocationFragment();
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.container, fragment).commit();
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							menu.showContent();
						}
					}, 0);
				}
			}
		} else {
			try {
				CommonUtil.showNoInternetDialog(getClass().getMethod("onLocationClick"), this, this, 
				getString(R.string.a_problem_has_occured),
				getString(R.string.no_internet_connection_detected));
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Unlike the menu destinations above, this does not pop the back stack and does not check
	 * whether the document is already shown.
	 */
	private void onPrivacyPolicyClick() {
		clearSelection();
		((TextView) rlPrivacyPolicy.findViewById(R.id.txtLocationTitle))
				.setTextColor(getResources().getColor(R.color.green_91_168_72));
		((ImageView) rlPrivacyPolicy.findViewById(R.id.imgArrow))
				.setImageResource(R.drawable.arrow_green);
		Bundle bundle = new Bundle();
		bundle.putString(DocumentFragment.PDF_URL,
				"http://docs.example/docs/PrivacyPolicy.html");
		bundle.putString(DocumentFragment.TITLE,
				getString(R.string.privacy_policy));
		Fragment fragment = new DocumentFragment();
		fragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, fragment).commit();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				menu.showContent();
			}
		}, 100);
	}

	private void onTermsConditionClick() {
		clearSelection();
		((TextView) rlTermsCondition.findViewById(R.id.txtLocationTitle))
				.setTextColor(getResources().getColor(R.color.green_91_168_72));
		((ImageView) rlTermsCondition.findViewById(R.id.imgArrow))
				.setImageResource(R.drawable.arrow_green);
		Bundle bundle = new Bundle();
		bundle.putString(DocumentFragment.PDF_URL,
				"http://docs.example/docs/TermsConditions.html");
		bundle.putString(DocumentFragment.TITLE,
				getString(R.string.terms_conditions));
		Fragment fragment = new DocumentFragment();
		fragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, fragment).commit();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				menu.showContent();
			}
		}, 100);
	}

}
