package com.torvidex;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.androidquery.util.AQUtility;
import com.torvidex.utils.Constants;
import com.torvidex.utils.StaticUtils;
import com.hb.coffee.model.Appointments;
import com.hb.coffee.model.Area;
import com.hb.coffee.model.Product;
import com.hb.coffee.model.ProductOption;
import com.hb.lib.coffee.BaseSlidingFragmentActivity;
import com.hb.lib.coffee.Coffee;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class HomeActivity extends BaseSlidingFragmentActivity implements
		  View.OnClickListener {

	private SlidingMenu menu;

	private RelativeLayout relLocationBox;
	private RelativeLayout rlPrivacyPolicy, rlDocs, rlTermsCondition,
			relLogOut;
	private LinearLayout lnrOrder, lnrAreas;
	private View paymentMethodView;
	private WebView webView;
	private Coffee coffee;
	private SharedPreferences.Editor editor;
	private Dialog mProgressDialog;

	/**
	 * Stores the booked room from the "BookedRoom" extra, then opens the area whose name matches
	 * R.string.modeforplejning.
	 */
	BroadcastReceiver meetingServiceReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			currentBookedMeetingRoom = (Appointments) intent
					.getSerializableExtra("BookedRoom");
			startMeetingServices();

		}
	};

	/**
	 * Disables each option id listed by the first product for the selected product in SQLite. It
	 * then strips that option from every cart line, rebuilds the id, price and name lists and
	 * recomputes the line total. Example: price "10", option prices "2,3", the option with price 3
	 * removed, VAT "25" gives (10 + 2) * 1.25 = "15.00".
	 */
	private void doOptionNotAvailableIssue(
			Product productOptionNotAvailable, Product currentSelectedProduct) {

		String optionAvailableId = productOptionNotAvailable
				.getOptionNotAvailableIds();

		if (!TextUtils.isEmpty(optionAvailableId)) {
			String[] opan = optionAvailableId.split(",");
			if (opan != null && opan.length > 0) {
				for (int j = 0; j < opan.length; j++) {

					String optionId = opan[j];
					coffee.getMySQLiteHelper(HomeActivity.this)
							.updateProductOptionStatus(
									currentSelectedProduct.getId(), optionId,
									"Disable");
					if (coffee.getCurrentAreaOrderList() != null
							&& coffee.getCurrentAreaOrderList().size() > 0) {
						for (int k = 0; k < coffee.getCurrentAreaOrderList()
								.size(); k++) {
							Product cartProduct = coffee
									.getCurrentAreaOrderList().get(k);

							String selected_option_ids = cartProduct
									.getSelectedOptions();
							String selected_option_prices = cartProduct
									.getSelectedOptionsPrices();
							String selected_option_names = cartProduct
									.getSelectedOptionNames();

							String[] sel_option_ids_arr = null;
							String[] selected_option_prices_arr = null;
							String selected_option_names_arr[] = null;
							HashSet<String> selectedOptionsSet = null;
							if (!TextUtils.isEmpty(selected_option_ids)) {
								sel_option_ids_arr = selected_option_ids
										.split(",");
								if (selected_option_prices != null) {
									selected_option_prices_arr = selected_option_prices
											.split(",");
								}

								if (selected_option_names != null) {
									selected_option_names_arr = selected_option_names
											.split(",");
								}

								selectedOptionsSet = (HashSet<String>) cartProduct
										.getSelectedOptionsSet();

								if (sel_option_ids_arr != null
										&& sel_option_ids_arr.length > 0) {
									Double sel_opt_price = 0.0;
									String options = "";
									String options_price = "";
									String options_name = "";
									// The price and name lists are matched to the id list by
									// position, so a price or name is kept only when its array is
									// long enough to have an entry at index l.
									for (int l = 0; l < sel_option_ids_arr.length; l++) {
										String id = sel_option_ids_arr[l];
										// Ids are compared ignoring case. Every kept id gets a
										// trailing comma, which is cut off further down.
										if (!id.equalsIgnoreCase(optionId)) {
											options = options
													+ sel_option_ids_arr[l]
													+ ",";
											if (selected_option_prices_arr != null
													&& l < selected_option_prices_arr.length) {
												String sopPrice = selected_option_prices_arr[l];
												if (!TextUtils
														.isEmpty(sopPrice)) {
													sel_opt_price += Double
															.parseDouble(sopPrice);
												}
												options_price = options_price
														+ selected_option_prices_arr[l]
														+ ",";
											}
											if (selected_option_names_arr != null
													&& l < selected_option_names_arr.length) {
												String op_name = selected_option_names_arr[l];
												options_name = options_name
														+ selected_option_names_arr[l]
														+ ",";
											}

										} else {
											if (selectedOptionsSet != null
													&& selectedOptionsSet
															.contains(optionId)) {
												selectedOptionsSet
														.remove(optionId);
											}
										}
									}

									Double productTotalPrice = Double
											.parseDouble(cartProduct.getPrice());
									// The base price and the remaining option prices are added
									// before VAT, so VAT is charged on the options too.
									productTotalPrice = sel_opt_price
											+ productTotalPrice;

									// if product have vat then added it to
									// product price
									double vat_per = 0.0;
									if (!TextUtils.isEmpty(cartProduct
											.getVatPercentage())) {
										vat_per = Double
												.parseDouble(cartProduct
														.getVatPercentage());
										double vat_amt = (productTotalPrice * vat_per) / 100;
										productTotalPrice = productTotalPrice + vat_amt;
									}

									// Locale.US keeps a decimal point in the stored total, because
									// other locales may write a comma, which would clash with the
									// comma-separated option lists and would not parse back with
									// Double.parseDouble.
									String total_price = String.format(
											Locale.US, "%.2f",
											productTotalPrice);

									cartProduct.setTotalPrice(total_price);

									// The trailing separator is removed. When every option was
									// removed, the list ends up as an empty string.
									if (options != null
											&& options.trim().endsWith(",")) {
										options = options.substring(0,
												options.length() - 1);
									}
									if (options_price != null
											&& options_price.trim()
													.endsWith(",")) {
										options_price = options_price
												.substring(
														0,
														options_price
																.length() - 1);
									}

									if (options_name != null
											&& options_name.trim()
													.endsWith(",")) {
										options_name = options_name
												.substring(
														0,
														options_name
																.length() - 1);
									}

									cartProduct
											.setSelectedOptions(options);

									cartProduct
											.setSelectedOptionsPrices(options_price);

									cartProduct
											.setSelectedOptionNames(options_name);

									if (selectedOptionsSet != null) {
										cartProduct
										.setSelectedOptionsSet(selectedOptionsSet);
									}

									// --if product is equals with cart product.
									if (cartProduct
											.getId()
											.toString()
											.equalsIgnoreCase(
													currentSelectedProduct
															.getId()
															.toString())) {
										currentSelectedProduct
												.setTotalPrice(total_price);
										
										currentSelectedProduct
												.setSelectedOptions(options);
										currentSelectedProduct
												.setSelectedOptionsPrices(options_price);
										currentSelectedProduct
												.setSelectedOptionNames(options_name);
										if(selectedOptionsSet != null){
											currentSelectedProduct.
												setSelectedOptionsSet(selectedOptionsSet);
										}
									}

								}
							}

							// --For checked options and also for cart.
							List<ProductOption> cartProductOptionList = cartProduct
									.getProductOptions();
							if (cartProductOptionList != null
									&& cartProductOptionList.size() > 0) {
								for (int l = 0; l < cartProductOptionList
										.size(); l++) {
									ProductOption productOption = cartProductOptionList
											.get(l);
									if (productOption != null
											&& productOption.getId() != null) {
										if (productOption.getId()
												.equalsIgnoreCase(optionId)) {
											cartProductOptionList
													.remove(productOption);
										}

									}

								}

								cartProduct
										.setProductOptions(cartProductOptionList);
								if (cartProduct.equals(currentSelectedProduct)) {
									currentSelectedProduct
											.setProductOptions(cartProductOptionList);
								}
							}

						}

					}
				}
			}
		}

	}

	/**
	 * Copies VAT percentage and amount onto the selected product, onto its distinct cart entry and
	 * onto every order line with the same id. Nothing in the cart changes unless the distinct list
	 * contains the product.
	 */
	private void doVatChangesIssue(Product productWithVatIssue,
			Product currentSelectedProduct) {
		String vatPer = productWithVatIssue.getVatPercentage();
		String vatAmount = productWithVatIssue.getVatAmount();

		currentSelectedProduct.setVatPercentage(vatPer);
		currentSelectedProduct.setVatAmount(vatAmount);

		// for cart
		
		if (coffee.getCurrentAreaUniqOrderList() != null
				&& coffee.getCurrentAreaUniqOrderList().contains(currentSelectedProduct)) {
			int index = coffee.getCurrentAreaUniqOrderList().indexOf(currentSelectedProduct);

			coffee.getCurrentAreaUniqOrderList().get(index)
					.setVatPercentage(vatPer);
			coffee.getCurrentAreaUniqOrderList().get(index)
					.setVatAmount(vatAmount);
			
			if (coffee.getCurrentAreaOrderList() != null
					&& coffee.getCurrentAreaOrderList().contains(currentSelectedProduct)) {
				
				for (int j = 0; j < coffee.getCurrentAreaOrderList().size(); j++) {
					if (coffee.getCurrentAreaOrderList().get(j).getId()
							.equalsIgnoreCase(
									currentSelectedProduct
											.getId())) {
						coffee.getCurrentAreaOrderList().get(j)
							.setVatPercentage(vatPer);
						
						coffee.getCurrentAreaOrderList().get(j)
							.setVatAmount(vatAmount);
					}

				}
			}
		}
	}

	private void createOfflineCarts(List<Product> cart_list) {
		if (cart_list != null && cart_list.size() > 0) {
			for (int j = 0; j < cart_list.size(); j++) {
				cart_list.get(j).setOnlineCart(false);
			}
		}

	}

	/**
	 * Online lines reset their offline count to 0, which checkCurrentAreaUniqOrderList then counts
	 * up from.
	 */
	private void createOnlineCarts(List<Product> cart_list) {
		if (cart_list != null && cart_list.size() > 0) {
			for (int j = 0; j < cart_list.size(); j++) {
				cart_list.get(j).setOnlineCart(true);
				cart_list.get(j).setOfflineCartCount(0);
			}
		}

	}

	/**
	 * Rebuilds the distinct list from the order list, using Product.equals to spot duplicates. The
	 * first instance of each product is kept and carries the counts. Example: A offline, A online,
	 * A offline gives one entry with orderCount 3 and offlineCartCount 2, marked offline.
	 */
	public void checkCurrentAreaUniqOrderList() {
		List<Product> uniqProList = new ArrayList<Product>();

		// The distinct list is reset first, so it is empty even when the order list is null or
		// empty.
		coffee.setCurrentAreaUniqOrderList(new ArrayList<Product>());

		if (coffee.getCurrentAreaOrderList() != null
				&& coffee.getCurrentAreaOrderList().size() > 0) {

			// Counts restart at 1 on every line, because the kept instances are the same objects
			// as in the order list and get incremented below.
			for (int i = 0; i < coffee.getCurrentAreaOrderList().size(); i++) {
				coffee.getCurrentAreaOrderList().get(i).setOrderCount(1);
			}

			for (int i = 0; i < coffee.getCurrentAreaOrderList().size(); i++) {
				Product product = coffee.getCurrentAreaOrderList().get(i);
				product.setOpened(false);
				// distnct product for offline cart
				if (uniqProList.contains(product)) {

					int idx = uniqProList.indexOf(product);

					// Any offline duplicate marks the whole distinct entry offline, even when its
					// first instance was online.
					if (!product.isOnlineCart()) {
						// A negative offline count is raised to 0 before the increment.
						if (uniqProList.get(idx).getOfflineCartCount() < 0) {
							uniqProList.get(idx).setOfflineCartCount(0);
						}
						uniqProList.get(idx).setOfflineCartCount(
								uniqProList.get(idx).getOfflineCartCount() + 1);
						uniqProList.get(idx).setOnlineCart(false);

					}
					uniqProList.get(idx).setOrderCount(
							uniqProList.get(idx).getOrderCount() + 1);

				} else {

					if (!product.isOnlineCart()) {
						product.setOfflineCartCount(1);
						product.setOnlineCart(false);
					}

					uniqProList.add(product);
				}

			}

			coffee.setCurrentAreaUniqOrderList(uniqProList);

		}
	}

	/**
	 * Lists are cleared in place, so anything else holding these list objects sees them empty.
	 */
	public void clearCurrentCart() {

		if (coffee.getCurrentAreaOrderList() != null) {
			coffee.getCurrentAreaOrderList().clear();
		}

		if (coffee.getCurrentAreaUniqOrderList() != null
				&& coffee.getCurrentAreaUniqOrderList().size() > 0) {
			coffee.getCurrentAreaUniqOrderList().clear();
		}

	}

	/**
	 * A negative area number skips the per-area clear, but the distinct list is always cleared.
	 */
	public void clearCart(int area_no) {

		if (area_no >= 0) {
			if (coffee.getAreaOrderListByNumber(area_no) != null) {
				coffee.getAreaOrderListByNumber(area_no).clear();
			}
		}

		if (coffee.getCurrentAreaUniqOrderList() != null
				&& coffee.getCurrentAreaUniqOrderList().size() > 0) {
			coffee.getCurrentAreaUniqOrderList().clear();
		}

	}

	private void setUpBackStackListener() {

		getSupportFragmentManager().addOnBackStackChangedListener(
				new FragmentManager.OnBackStackChangedListener() {

					@Override
					public void onBackStackChanged() {

					}
				});

	}

	private void setSelected(int position) {
		/* clear Selection */
		clearSelection();

		if (position == 0) {
			TextView txtLocationTitle = (TextView) relLocationBox
					.findViewById(R.id.txtLocationTitle);
			txtLocationTitle.setTextColor(getResources().getColor(
					R.color.green_91_168_72));
			TextView txtLocationValue = (TextView) relLocationBox
					.findViewById(R.id.txtLocationValue);
			txtLocationValue.setTextColor(getResources().getColor(
					R.color.green_91_168_72));
		} else {
			// Only rows that have a txtCount view are counted. The first counted row gets index 0,
			// so position p highlights the (p+1)th counted row.
			if (position > 0 && position <= coffee.getAreas().size()) {

				int seq_id = -1;
				for (int k = 0; k < lnrAreas.getChildCount(); k++) {
					View row = lnrAreas.getChildAt(k);
					TextView txtCount = (TextView) row
							.findViewById(R.id.txtCount);
					if (txtCount != null) {
						seq_id++;
						if (position == seq_id) {
							TextView txtTitle = (TextView) row
									.findViewById(R.id.txtTitle);
							txtTitle.setTextColor(getResources().getColor(
									R.color.green_91_168_72));
							ImageView imgArrow = (ImageView) row
									.findViewById(R.id.imgArrow);
							imgArrow.setImageResource(R.drawable.arrow_green);

							break;
						}
					}
				}

			} else {
				// The position right after the last area is the order entry. Any other position
				// only clears the selection.
				if (position == coffee.getAreas().size() + 1) {
					// order

					TextView txtLocationTitle = (TextView) lnrOrder
							.findViewById(R.id.txtLocationTitle);
					txtLocationTitle.setTextColor(getResources().getColor(
							R.color.green_91_168_72));
				}
			}
		}

	}

	/**
	 * Resets every menu row to white text and its default icon. setSelected calls this before
	 * highlighting.
	 */
	private void clearSelection() {
		TextView txtLocationTitle = (TextView) relLocationBox
				.findViewById(R.id.txtLocationTitle);
		txtLocationTitle.setTextColor(Color.WHITE);

		TextView txtLocationValue = (TextView) relLocationBox
				.findViewById(R.id.txtLocationValue);
		txtLocationValue.setTextColor(Color.WHITE);

		ImageView imgArrow = (ImageView) relLocationBox
				.findViewById(R.id.imgArrow);
		imgArrow.setImageResource(R.drawable.menu_icon_arrow);

		for (int k = 0; k < lnrAreas.getChildCount(); k++) {
			View row = lnrAreas.getChildAt(k);
			TextView txtCount = (TextView) row.findViewById(R.id.txtCount);
			if (txtCount != null) {

				TextView txtTitle = (TextView) row.findViewById(R.id.txtTitle);
				txtTitle.setTextColor(Color.WHITE);
				imgArrow = (ImageView) row.findViewById(R.id.imgArrow);
				imgArrow.setImageResource(R.drawable.menu_icon_arrow);
			}
		}

		// order

		txtLocationTitle = (TextView) lnrOrder
				.findViewById(R.id.txtLocationTitle);
		txtLocationTitle.setTextColor(Color.WHITE);

		ImageView imgValue = (ImageView) lnrOrder.findViewById(R.id.imgValue);
		imgValue.setImageResource(R.drawable.menu_icon_price_tag);

		// docs
		txtLocationTitle = (TextView) rlDocs
				.findViewById(R.id.txtLocationTitle);
		txtLocationTitle.setTextColor(Color.WHITE);

		imgArrow = (ImageView) rlDocs.findViewById(R.id.imgArrow);
		imgArrow.setImageResource(R.drawable.menu_icon_arrow);

		// privary
		txtLocationTitle = (TextView) rlPrivacyPolicy
				.findViewById(R.id.txtLocationTitle);
		txtLocationTitle.setTextColor(Color.WHITE);

		imgArrow = (ImageView) rlPrivacyPolicy.findViewById(R.id.imgArrow);
		imgArrow.setImageResource(R.drawable.menu_icon_arrow);

		// term and cond
		txtLocationTitle = (TextView) rlTermsCondition
				.findViewById(R.id.txtLocationTitle);
		txtLocationTitle.setTextColor(Color.WHITE);

		imgArrow = (ImageView) rlTermsCondition.findViewById(R.id.imgArrow);
		imgArrow.setImageResource(R.drawable.menu_icon_arrow);

		// logout
		txtLocationTitle = (TextView) relLogOut
				.findViewById(R.id.txtLocationTitle);
		txtLocationTitle.setTextColor(Color.WHITE);

		imgValue = (ImageView) relLogOut.findViewById(R.id.imgValue);
		imgValue.setImageResource(R.drawable.menu_icon_log_out);
	}

	/**
	 * An empty count shows as 0, and 0 or less hides the badge. A non-numeric count throws inside
	 * the try, so the badge stays as it was.
	 */
	public void updateNotificationBadge(String count) {
		try {
			if (TextUtils.isEmpty(count)) {
				count = "0";
			}
			TextView txtNotificationBadge = (TextView) menu
					.findViewById(R.id.txtNotificationBadge);
			if (Integer.parseInt(count) > 0) {
				txtNotificationBadge.setText(count);
				txtNotificationBadge.setVisibility(View.VISIBLE);
			} else {
				txtNotificationBadge.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void sendMessage() {
		// Sent through LocalBroadcastManager, so only receivers registered there receive it.
		Intent intent = new Intent("received_notification");
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	@Override
	public void onAlertOK() {

	}

	@Override
	public void onAlertCancel() {

	}

	@Override
	public void onBackPressed() {
		// An open web view or payment panel takes priority over fragment handling. Closing the web
		// view turns beacon scanning back on with a synchronous commit.
		if (webView != null && webView.getVisibility() == View.VISIBLE) {
			webView.stopLoading();
			webView.setVisibility(View.GONE);
			editor.putBoolean("BeaconScanningEnabled", true).commit();
		} else if (paymentMethodView != null
				&& paymentMethodView.getVisibility() == View.VISIBLE) {
			StaticUtils.btnCloseListRowByClicked(HomeActivity.this,
					(RelativeLayout) paymentMethodView,
					Constants.SCREEN_WIDTH, null);
		} else {
			// With an empty back stack the menu count is refreshed before deciding whether to open
			// the menu.
			int count = getSupportFragmentManager().getBackStackEntryCount();

			if (count == 0) {
				
				if (coffee.getCurrentAreaOrderList() != null
						&& coffee.getCurrentAreaOrderList().size() > 0) {
					
					setMenuCount(coffee.getCurrentAreaOrderList().size(), coffee.getCurrentAreaNumber());
				} else {
					hideMenuCount(coffee.getCurrentAreaNumber());
				}
				if (!TextUtils.isEmpty(coffee.getSelectedFragment())
						&& coffee.getSelectedFragment().equalsIgnoreCase(
								"ProfileFragment")) {
					sendBroadcast(new Intent("OnProfileFragmentBackpressed"));
					
				} else if(coffee.getSelectedFragment().equalsIgnoreCase("Location")){
					if(coffee.isLocationSelected()){
						showMenu();
					}
					
				}else {
					showMenu();
				}
			} else {
				/* Process Backpress when one fragmnet is rendered. */
				if (!TextUtils.isEmpty(coffee.getSelectedFragment())
						&& coffee.getSelectedFragment().equalsIgnoreCase(
								"VoucherFragment")) {
					// BackPress handled when VoucherFragment is rendered.
					sendBroadcast(new Intent(
							"OnVoucherFragmentBackpressed"));
				} else if (!TextUtils.isEmpty(coffee.getSelectedFragment())
						&& coffee.getSelectedFragment().equalsIgnoreCase(
								"OrderFragment")) {
					// BackPress handled when OrderFragment is rendered
					sendBroadcast(new Intent(
							"OnOrderFragmentBackpressed"));
				} else if (!TextUtils.isEmpty(coffee.getSelectedFragment())
						&& coffee.getSelectedFragment().equalsIgnoreCase(
								"OrderHistory")) {
					// BackPress handled when OrderHistory is rendered
					sendBroadcast(new Intent(
							"OnOrderHistoryBackpressed"));
				} else if (!TextUtils.isEmpty(coffee.getSelectedFragment())
						&& coffee.getSelectedFragment().equalsIgnoreCase(
								"MeetingFixFragment")) {
					sendBroadcast(new Intent(
							"OnMeetingFixBackPressed"));
				}  else if (!TextUtils.isEmpty(coffee.getSelectedFragment())
						&& coffee.getSelectedFragment().equalsIgnoreCase(
								"ProductDetailFragment")) {
					// The fragment is popped first, then the cart page is told through a local
					// broadcast to reload.
					super.onBackPressed();
					//intent filter for refrash the data on cart page.
					Intent intent = new Intent("update_data");
					LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
				}else if (!TextUtils.isEmpty(coffee.getSelectedFragment())
						&& coffee.getSelectedFragment().equalsIgnoreCase(
								"OrderAdapter")) {
					super.onBackPressed();
					//intent filter for refrash the data on cart page.
					Intent intent = new Intent("update_data");
					LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
				} else {
					super.onBackPressed();
				}
			}
		}
	}

	public void callBroadcastForMeetingRoomList() {
		sendBroadcast(new Intent("OnSuccessFullyMeetingFix"));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AQUtility.cleanCacheAsync(this);
		// Throws IllegalArgumentException if meetingServiceReceiver was never registered with this
		// context.
		unregisterReceiver(meetingServiceReceiver);

	}

	private void startMeetingServices() {
		if (lnrAreas != null && lnrAreas.getChildCount() > 0) {
			for (int j = 0; j < lnrAreas.getChildCount(); j++) {
				View v = lnrAreas.getChildAt(j);
				// Only RelativeLayout rows are read, and their tag is expected to be an Area.
				// Every row whose name matches is clicked.
				if (v instanceof RelativeLayout) {
					Area area = (Area) v.getTag();
					if (area.getName().toString().equalsIgnoreCase(getString(R.string.modeforplejning))) {
						onCategoryAreaClick(area, v);
					}
				}
			}
		}
	}

	/**
	 * This method is used to show loading dialog
	 */
	public void showLoadingDialog() {
		try {
			// Any dialog already showing is dismissed first, so only one loading dialog is on
			// screen.
			if (!(mProgressDialog == null)) {
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			}
			mProgressDialog = new Dialog(this, R.style.DialogTheme);
			mProgressDialog.setContentView(R.layout.loading_dialog);
			// The user cannot dismiss it. hideLoadingDialog must be called.
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This method is used to hide loading dialog
	 */
	public void hideLoadingDialog() {
		if (!(mProgressDialog == null)) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}
	}

	/**
	 * Sums price plus option prices per distinct product, times its offline count when that is
	 * above 0, otherwise once. VAT is not added. Example: price 10, options "2,3", offline count 2
	 * gives "30.00". An empty option list adds nothing.
	 */
	private String getTotalForOfflineUniqProductsWithoutVat(
			List<Product> products) {
		float price = 0;

		if (products != null && products.size() > 0) {
			for (int i = 0; i < products.size(); i++) {
				Product prod = products.get(i);
				float totalProdPrice = Float.parseFloat(prod.getPrice());
					
				if (!prod.getSelectedOptionsPrices().equalsIgnoreCase("")) {
					String[] options = prod.getSelectedOptionsPrices().split(
							",");

					for (int j = 0; j < options.length; j++) {

						totalProdPrice = totalProdPrice
								+ Float.parseFloat(options[j]);

					}
				}

				if (prod.getOfflineCartCount() > 0) {
					totalProdPrice = totalProdPrice
							* prod.getOfflineCartCount();
				}
				price = price + totalProdPrice;
			}

		}
		String strOrderTotal = String.format(Locale.US, "%.02f", (price));
		return strOrderTotal;
	}

	private void getBundleData() {

	}

}
