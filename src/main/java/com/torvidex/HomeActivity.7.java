package com.torvidex;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.torvidex.carcharging.ChargingStationFragment;
import com.torvidex.carcharging.ChargingStopFragment;
import com.torvidex.meetingroom.MeetingRoomFragment;
import com.hb.coffee.model.Area;
import com.hb.coffee.model.Product;
import com.hb.coffee.server.TorviDexServer;
import com.hb.coffee.utils.CommonUtil;
import com.hb.coffee.utils.FragmentUtils;
import com.hb.lib.coffee.BaseSlidingFragmentActivity;
import com.hb.lib.coffee.Coffee;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Main screen behind the sliding menu. Each menu entry replaces the fragment in R.id.container and
 * then slides the menu shut. The class also runs the order session timers for the cart of the
 * current area.
 */
public class HomeActivity extends BaseSlidingFragmentActivity implements View.OnClickListener
{
	private SlidingMenu menu;
	private Coffee coffee;
	private Handler handler;
	private LinearLayout lnrAreas;
	private Timer timerReminder, timerCancel, timerSession;
	private TimerTask sessionTask, reminderTask, cancelTask;
	private Dialog alertDialogReminder;
	private SharedPreferences.Editor editor;
	/**
	 * These static flags are shared by every instance. The session task sets
	 * cartClearedInBackGround when the cart is released while isActivityInForground is false.
	 */
	public static boolean cartClearedInBackGround = false;
	public static boolean isActivityInForground = false;
	private RelativeLayout rlDocs;

	/**
	 * Select the documents entry and show the documents.
	 */
	private void onDocumentsClick()
	{
		clearSelection();
		TextView txtTitle = (TextView) rlDocs.findViewById(R.id.txtLocationTitle);
		txtTitle.setTextColor(getResources().getColor(R.color.green_91_168_72));

		ImageView imgArrow = (ImageView) rlDocs.findViewById(R.id.imgArrow);
		imgArrow.setImageResource(R.drawable.arrow_green);

		DocumentFragment fr = new DocumentFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.container, fr).commit();

		// The menu closes 100 ms after the commit is queued, not in the same step.
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				menu.showContent();
			}
		}, 100);
	}

	/**
	 * Open the charging station entry of the menu, if it is there.
	 */
	private void getCarChargingAlertClickInfo()
	{
		if (lnrAreas != null)
		{
			for (int i = 0; i < lnrAreas.getChildCount(); i++)
			{
				View v = lnrAreas.getChildAt(i);
				if (v != null && v instanceof RelativeLayout)
				{
					View viewAreas = ((RelativeLayout) v).getChildAt(0);
					// Only rows whose first child is a RelativeLayout with more than one child are
					// looked at. The Area is read from the tag of the outer row.
					if (viewAreas != null && viewAreas instanceof RelativeLayout
							&& ((RelativeLayout) viewAreas).getChildCount() > 1)
					{
						Area area = (Area) v.getTag();
						// The name match ignores case. Only the first matching row is opened, and
						// the loop stops there.
						if (area != null && area.getName().equalsIgnoreCase("Ladestander"))
						{
							onChargingStationClick(area, v);
							return;
						}
					}
				}
			}
		}
	}

	private void onAbonnementorClick(Area area, View view)
	{
		// If subscriptions are already shown, the menu only closes and the back stack is kept.
		if (!TextUtils.isEmpty(coffee.getSelectedFragment())
				&& coffee.getSelectedFragment().equalsIgnoreCase("Abonnementer"))
		{
			handler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					menu.showContent();
				}
			}, 100);
		}
		else
		{
			FragmentUtils.sDisableFragmentAnimations = true;
			// With a null name and flag 1 (POP_BACK_STACK_INCLUSIVE), this pops the whole back
			// stack. The animation flag is raised only while the pop runs and is lowered before
			// the replace.
			getSupportFragmentManager().popBackStackImmediate(null, 1);
			FragmentUtils.sDisableFragmentAnimations = false;
			SubscriptionFragment fr = new SubscriptionFragment();
			getSupportFragmentManager().beginTransaction().replace(R.id.container, fr).commit();

			handler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					menu.showContent();
				}
			}, 100);
		}
		// Selection is updated in both branches, after the navigation has been queued.
		clearSelection();
		setSelection(view);
	}

	public void onAutomaterClick(final Area area, final View v)
	{
		if (CommonUtil.isNetworkConnected(this))
		{
			// Views and the fragment manager are touched only on the main thread, whichever thread
			// calls this.
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					clearSelection();
					setSelection(v);
					if (!TextUtils.isEmpty(coffee.getSelectedFragment())
							&& coffee.getSelectedFragment().equalsIgnoreCase("Automater"))
					{
						handler.postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								menu.showContent();
							}
						}, 100);
					}
					else
					{
						FragmentUtils.sDisableFragmentAnimations = true;
						getSupportFragmentManager().popBackStackImmediate(null, 1);
						CommonUtil.clearStack(HomeActivity.this);
						FragmentUtils.sDisableFragmentAnimations = false;
						QRCodeScannerFragment fr = new QRCodeScannerFragment();
						getSupportFragmentManager().beginTransaction().replace(R.id.container, fr).commit();

						// A new fragment gets 400 ms before the menu closes. When the screen is
						// already shown, the wait is 100 ms.
						handler.postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								menu.showContent();
							}
						}, 400);
					}
				}
			});
		}
		else
		{
			try
			{
				CommonUtil.showNoInternetDialog(getClass().getMethod("onAutomaterClick"), this, this,
						getString(R.string.a_problem_has_occured), getString(R.string.no_internet_connection_detected));
			}
			catch (NoSuchMethodException e)
			{
				e.printStackTrace();
			}
		}
	}

	public void onBeaconScannerClick(final Area area, final View v)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				clearSelection();
				setSelection(v);
				FragmentUtils.sDisableFragmentAnimations = true;
				getSupportFragmentManager().popBackStackImmediate(null, 1);
				CommonUtil.clearStack(HomeActivity.this);
				FragmentUtils.sDisableFragmentAnimations = false;
				BeaconScannerFragment fr = new BeaconScannerFragment();
				getSupportFragmentManager().beginTransaction().replace(R.id.container, fr).commit();

				handler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						menu.showContent();
					}
				}, 400);
			}
		});
	}

	public void onMeetingRoomClick(final Area area, final View v)
	{
		if (CommonUtil.isNetworkConnected(this))
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					clearSelection();
					setSelection(v);
					if (!TextUtils.isEmpty(coffee.getSelectedFragment())
							&& coffee.getSelectedFragment().equalsIgnoreCase("MeetingRoom"))
					{
						handler.postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								menu.showContent();
							}
						}, 100);
					}
					else
					{
						FragmentUtils.sDisableFragmentAnimations = true;
						getSupportFragmentManager().popBackStackImmediate(null, 1);
						FragmentUtils.sDisableFragmentAnimations = false;
						MeetingRoomFragment fr = new MeetingRoomFragment();
						getSupportFragmentManager().beginTransaction().replace(R.id.container, fr).commit();

						handler.postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								menu.showContent();
							}
						}, 400);
					}
				}
			});
		}
		else
		{
			try
			{
				CommonUtil.showNoInternetDialog(getClass().getMethod("onMeetingRoomClick"), this, this,
						getString(R.string.a_problem_has_occured), getString(R.string.no_internet_connection_detected));
			}
			catch (NoSuchMethodException e)
			{
				e.printStackTrace();
			}
		}
	}

	public void onChargingStationClick(final Area area, final View v)
	{
		if (CommonUtil.isNetworkConnected(this))
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					clearSelection();
					setSelection(v);
					// Either charging screen counts as already shown, so the user is not moved
					// between start and stop.
					if ((!TextUtils.isEmpty(coffee.getSelectedFragment())
							&& coffee.getSelectedFragment().equalsIgnoreCase("ChargingStations"))
							|| (!TextUtils.isEmpty(coffee.getSelectedFragment())
									&& coffee.getSelectedFragment().equalsIgnoreCase("ChargingStop")))
					{
						handler.postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								menu.showContent();
							}
						}, 100);
					}
					else if (PreferenceManager.getDefaultSharedPreferences(HomeActivity.this)
							.getBoolean("isCarCharging", false))
					{
						// A charging is running, so show the screen to stop it
						FragmentUtils.sDisableFragmentAnimations = true;
						getSupportFragmentManager().popBackStackImmediate(null, 1);
						FragmentUtils.sDisableFragmentAnimations = false;
						ChargingStopFragment fr = new ChargingStopFragment();
						getSupportFragmentManager().beginTransaction().replace(R.id.container, fr).commit();

						handler.postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								menu.showContent();
							}
						}, 400);
					}
					else
					{
						FragmentUtils.sDisableFragmentAnimations = true;
						getSupportFragmentManager().popBackStackImmediate(null, 1);
						FragmentUtils.sDisableFragmentAnimations = false;
						ChargingStationFragment fr = new ChargingStationFragment();
						getSupportFragmentManager().beginTransaction().replace(R.id.container, fr).commit();

						handler.postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								menu.showContent();
							}
						}, 400);
					}
				}
			});
		}
		else
		{
			try
			{
				CommonUtil.showNoInternetDialog(getClass().getMethod("onChargingStationClick"), this, this,
						getString(R.string.a_problem_has_occured), getString(R.string.no_internet_connection_detected));
			}
			catch (NoSuchMethodException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Select the clicked category area and open it, asking first if the cart
	 * of another area is still open.
	 */
	private void onCategoryAreaClick(Area area, View view)
	{
		// The index starts at -1, so the first category row gets 0. Only rows with a txtCount view
		// are counted. Example: rows [header, category, other, category] with the last one clicked
		// give 1. If the clicked view is not among them, the index ends at the last category row.
		int areaNumber = -1;
		for (int i = 0; i < lnrAreas.getChildCount(); i++)
		{
			View v = lnrAreas.getChildAt(i);
			// only category areas have a count view
			if ((TextView) v.findViewById(R.id.txtCount) != null)
			{
				areaNumber++;
				if (view == v)
				{
					clearSelection();
					TextView txtTitle = (TextView) v.findViewById(R.id.txtTitle);
					txtTitle.setTextColor(getResources().getColor(R.color.green_91_168_72));

					ImageView imgArrow = (ImageView) v.findViewById(R.id.imgArrow);
					imgArrow.setImageResource(R.drawable.arrow_green);
					break;
				}
			}
		}

		// When the area changes, saveCart gets the old and the new number. Only the same-area
		// branch sets the current number here.
		if (coffee.getCurrentAreaNumber() != areaNumber)
		{
			saveCart(area, coffee.getCurrentAreaNumber(), areaNumber);
		}
		else
		{
			startCategoryFragment(area);
			coffee.setCurrentAreaNumber(areaNumber);
		}

		if (coffee.getAreas() != null && coffee.getAreas().size() > 0
				&& !TextUtils.isEmpty("" + coffee.getCurrentAreaNumber()))
		{
			// This saves the id of the area at the current number. In the changing branch that is
			// still the old area at this point.
			editor.putString("area_id", coffee.getAreas().get(coffee.getCurrentAreaNumber()).getId()).commit();
		}
	}

	/**
	 * Start fragment by category name.
	 *
	 * @param areaName
	 *            The category name
	 */
	private void clickCategoryAreaByName(String areaName)
	{
		// The selected fragment is reset first, so the area is opened again even if it is already
		// shown.
		coffee.setSelectedFragment("");
		if (lnrAreas != null && lnrAreas.getChildCount() > 0)
		{
			for (int i = 0; i < lnrAreas.getChildCount(); i++)
			{
				View v = lnrAreas.getChildAt(i);

				if (v instanceof RelativeLayout)
				{
					Area area = (Area) v.getTag();

					// There is no break, so every row with this name is opened.
					if (area.getName().toString().equalsIgnoreCase(areaName))
					{
						onCategoryAreaClick(area, v);
					}
				}
			}
		}
	}

	public void onCartClick()
	{
		if (CommonUtil.isNetworkConnected(this))
		{

			getSupportFragmentManager().beginTransaction().replace(R.id.container, new OrderFragment());

			// The order screen is added on top with a back stack entry, so Back returns to the
			// screen beneath. commitAllowingStateLoss also commits after the state has been saved.
			getSupportFragmentManager()
					.beginTransaction()
					.setCustomAnimations(R.anim.enter_from_right_1, R.anim.exit_to_left_1, R.anim.enter_from_left_1,
							R.anim.exit_to_right_1)
					.add(R.id.container, new OrderFragment())
					.addToBackStack(HomeActivity.class.getSimpleName())
					.commitAllowingStateLoss();

			handler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					menu.showContent();
				}
			}, 100);
		}
		else
		{
			CommonUtil.showNoInternetAlert(HomeActivity.this, getString(R.string.a_problem_has_occured),
					getString(R.string.no_internet_connection_detected));
		}
	}

	/*
	 *
	 * Call this method when user add any product in his order list. To store
	 * that he has made any new order.
	 */

	public void startTheSession()
	{
		if (timerSession != null || timerReminder != null)
		{
			timerReminder.cancel();
			timerSession.cancel();
		}
		// A cancelled java.util.Timer cannot schedule again, so both timers are always created
		// anew.
		timerSession = new Timer();
		timerReminder = new Timer();

		// Create Session timer Task it will clear the
		// session and cart if user has not given any order or complete his
		// order.
		sessionTask = new TimerTask()
		{
			@Override
			public void run()
			{
				// TimerTask runs on the Timer's own thread, so its UI work is posted to the main
				// thread.
				runOnUiThread(new Runnable()
				{

					@Override
					public void run()
					{
						coffee.setSessionActive(false);
						if (CommonUtil.isNetworkConnected(HomeActivity.this))
						{
							hideCart();
							hideMenuCount(coffee.getCurrentAreaNumber());
						}
						// Release Stock
						releaseStock(true);

						if (alertDialogReminder != null && alertDialogReminder.isShowing())
						{
							alertDialogReminder.dismiss();
						}
						if (!isActivityInForground)
						{
							cartClearedInBackGround = true;
						}

					}
				});
			}
		};
		// Create reminder timer Task it will remind the user to complete the order
		reminderTask = new TimerTask()
		{
			@Override
			public void run()
			{
				runOnUiThread(new Runnable()
				{

					@Override
					public void run()
					{
						// The area name comes from the current area number, so getAreas() must
						// hold that index when the reminder fires.
						showReminderDialog(getString(R.string.you_have_not_completed_your_order_in) + " "
								+ coffee.getAreas().get(coffee.getCurrentAreaNumber()).getName() + " "
								+ getString(R.string.within_5_min_for_further_5_min_to_complete_it));
					}
				});
			}
		};

		// It will start Timer After 50 Mins
		timerSession.schedule(sessionTask, 50 * 60 * 1000);
		// It will start Reminder Timer After 45 Mins
		timerReminder.schedule(reminderTask, 45 * 60 * 1000);

		coffee.setSessionActive(true);

	}

	public void clearTheSession()
	{
		hideCart();
		hideMenuCount(coffee.getCurrentAreaNumber());
		if (timerReminder != null)
		{
			timerReminder.cancel();
		}
		if (timerSession != null)
		{
			timerSession.cancel();
		}
		clearCurrentCart();
		coffee.setSessionActive(false);

	}

	/*
	 *
	 * Show alert dialog to complete the order, else clear the cart.
	 */
	public void showReminderDialog(final String message)
	{
		String strTitle = getString(R.string.please_note);

		alertDialogReminder = new Dialog(this, R.style.AlertDialogCustom);
		// Not cancelable, so the user must choose one of the two buttons.
		alertDialogReminder.setCancelable(false);

		// hide to default title for Dialog
		alertDialogReminder.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// inflate the layout layout_alert.xml and set it as contentView
		alertDialogReminder.setContentView(R.layout.layout_alert);
		TextView txtTitle = (TextView) alertDialogReminder.findViewById(R.id.txtTitle);
		TextView txtMessage = (TextView) alertDialogReminder.findViewById(R.id.txtMessage);

		WindowManager.LayoutParams wmlp = alertDialogReminder.getWindow().getAttributes();

		wmlp.windowAnimations = R.style.AlertDialogCustom;

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = alertDialogReminder.getWindow();
		// The current attributes are copied so that only the width and the height change.
		lp.copyFrom(window.getAttributes());
		// This makes the dialog take up the full width
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);

		if (strTitle != null)
		{
			txtTitle.setText((CharSequence) strTitle);
		}

		txtMessage.setText(message);

		TextView btnOk = (TextView) alertDialogReminder.findViewById(R.id.btnOK);
		btnOk.setText(getString(R.string.yes_please));
		btnOk.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				alertDialogReminder.dismiss();
				// Yes starts both timers again from zero: a new reminder after 45 minutes and
				// release after 50.
				startTheSession();
			}
		});
		TextView btnCancel = (TextView) alertDialogReminder.findViewById(R.id.btnCancel);
		btnCancel.setText(getString(R.string.no_thank_you));
		btnCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				/*
				 *
				 * Start timer for cancel the session of order when user press
				 * cancel button
				 */
				alertDialogReminder.dismiss();
				timerCancel = new Timer();
				cancelTask = new TimerTask()
				{
					@Override
					public void run()
					{
						// The 50-minute task is stopped so the stock is not released a second time
						// by the session task.
						timerSession.cancel();
						coffee.setSessionActive(false);
						if (CommonUtil.isNetworkConnected(HomeActivity.this))
						{
							hideCart();
							hideMenuCount(coffee.getCurrentAreaNumber());
						}
						alertDialogReminder.dismiss();
						releaseStock(true);
					}
				};

				// After No, the cart is released 100,000 ms (100 s) later.
				timerCancel.schedule(cancelTask, 100000);
			}
		});

		try
		{
			alertDialogReminder.show();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Show change area Dialog if user has not done his order.
	 */
	public void showChangeAreaDialog(final String message, final Area area, final int clearAreaNumber,
			final int newAreaNumber)
	{

		final Dialog alertDialog = new Dialog(this, R.style.AlertDialogCustom);
		alertDialog.setCancelable(false);

		// hide to default title for Dialog
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// inflate the layout layout_alert.xml and set it as contentView
		alertDialog.setContentView(R.layout.layout_alert);
		TextView txtTitle = (TextView) alertDialog.findViewById(R.id.txtTitle);
		TextView txtMessage = (TextView) alertDialog.findViewById(R.id.txtMessage);

		WindowManager.LayoutParams wmlp = alertDialog.getWindow().getAttributes();

		wmlp.windowAnimations = R.style.AlertDialogCustom;

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = alertDialog.getWindow();
		lp.copyFrom(window.getAttributes());
		// This makes the dialog take up the full width
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);

		txtMessage.setText(message);

		TextView btnOk = (TextView) alertDialog.findViewById(R.id.btnOK);
		btnOk.setText(getString(R.string.yes_please));
		btnOk.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				alertDialog.dismiss();
				timerReminder.cancel();
				timerSession.cancel();

				coffee.setSessionActive(false);
				hideCart();

				// The new area is set before the order list is read, so the list is the new
				// area's. A session runs again only if that area already has items.
				coffee.setCurrentAreaNumber(newAreaNumber);
				if (coffee.getCurrentAreaOrderList().size() > 0)
				{
					startTheSession();
				}
				// Yes keeps the old area's cart (false). No clears it (true).
				releaseStock(false, clearAreaNumber);
				startCategoryFragment(area);
			}
		});
		TextView btnCancel = (TextView) alertDialog.findViewById(R.id.btnCancel);
		btnCancel.setText(getString(R.string.no_thank_you));
		btnCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				alertDialog.dismiss();
				timerReminder.cancel();
				timerSession.cancel();

				coffee.setSessionActive(false);
				hideCart();
				hideMenuCount();

				coffee.setCurrentAreaNumber(newAreaNumber);
				if (coffee.getCurrentAreaOrderList().size() > 0)
				{
					startTheSession();
				}
				releaseStock(true, clearAreaNumber);
				startCategoryFragment(area);
			}
		});

		try
		{
			alertDialog.show();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void releaseStock(final boolean clearCart)
	{
		// With no network nothing happens at all: no stock is released and the cart is not
		// changed.
		if (CommonUtil.isNetworkConnected(HomeActivity.this))
		{
			// The server call runs off the main thread.
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					final List<Product> cartItems = coffee.getCurrentAreaOrderList();
					List<Product> cartItems1 = new ArrayList<Product>();
					if (cartItems != null && cartItems.size() > 0)
					{
						for (int i = 0; i < cartItems.size(); i++)
						{
							Product product = cartItems.get(i);
							// Only products held in an online cart are sent for release.
							if (product.isOnlineCart())
							{
								cartItems1.add(product);
							}
						}
					}
					// This starts true, so a cart with no online items is cleared or stored
					// offline without a server call.
					boolean isStockReleased = true;
					if (cartItems1.size() > 0)
					{
						isStockReleased = TorviDexServer.releaseStockList(coffee, cartItems1);
					}
					// If the server does not release the stock, the local cart is left unchanged.
					if (isStockReleased)
					{
						if (clearCart)
						{
							if (cartItems != null && cartItems.size() > 0)
							{
								for (int i = 0; i < cartItems.size(); i++)
								{
									// Each product is written back to the local database before
									// the cart is cleared.
									coffee.getMySQLiteHelper(HomeActivity.this).updateProduct(cartItems.get(i));
								}
							}

							clearCurrentCart();
						}
						else
						{
							// The list is read again after the release, and those products are
							// stored as offline carts.
							List<Product> lastAreaProducts = coffee.getCurrentAreaOrderList();
							createOfflineCarts(lastAreaProducts);
						}
					}
				}
			}).start();
		}
	}

}
