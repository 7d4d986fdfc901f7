package com.torvidex;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.torvidex.utils.Constants;
import com.torvidex.utils.StaticUtils;
import com.hb.coffee.model.CardSubscription;
import com.hb.coffee.model.OrderHistory;
import com.hb.coffee.model.PaymentMethod;
import com.hb.coffee.model.Product;
import com.hb.coffee.server.TorviDexServer;
import com.hb.coffee.utils.CommonUtil;
import com.hb.coffee.utils.Log;
import com.hb.lib.coffee.BaseSlidingFragmentActivity;
import com.hb.lib.coffee.Coffee;

import eu.epay.library.EpayWebView;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home screen that lists payment methods and stored cards, checks the choice against the staff
 * restaurant products, and then places the order or starts card or ePay payment.
 */
public class HomeActivity extends BaseSlidingFragmentActivity implements
		OnClickListener {
	
	private LinearLayout lnrMethods,lnrHistory;
	private TextView textMethodTitle,textHistoryTitle;
	private PaymentMethod selectedPaymentMethod;
	private List<PaymentMethod> methods;
	List<CardSubscription> cardSubscriptionsList;
	private CardSubscription selectedCardSubscription;
	private Coffee coffee;
	private OrderHistory orderHistory;
	
	private SharedPreferences.Editor editor;

	private View paymentMethodView,loadingLayout;
	private String ePayFee = "",orderId;

	private WebView webView;
	private String transactionId = null;
			
	/**
	 * Product-level flags that decide which method rows and stored cards setlayout shows.
	 */
	private boolean isProductDepartmentPaymentMethodAllowed,
			isProductCreditCardPaymentMethodAllowed;
	
	private List<Product> staffRestaurantProductList;

	private void staffRestaurantProductPlaceOrder(){
		loadingLayout.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs on a worker thread; the result is read on the UI thread below.
				orderHistory = TorviDexServer.canteenGateForcefulPlaceOrder(coffee,
						"-", "007|" + selectedPaymentMethod.getTitle(),
						selectedPaymentMethod.getTitle(), 
						"-", "0", "",
						getOrderListTotalPriceWithoutVat(staffRestaurantProductList), "0", "captured", staffRestaurantProductList);
				
				runOnUiThread(new Runnable() {
					@Override
					public void run() {

						loadingLayout
								.setVisibility(View.GONE);
						// Only a non-null result whose success value is "1" counts as placed.
						// Anything else shows the failure alert.
						if (orderHistory != null && orderHistory.getSuccess() != null
								&& orderHistory.getSuccess().equalsIgnoreCase("1")) {

							showOrderHistoryDialog();

						} else {

							CommonUtil.showAlertDialog(
									"",
									getString(R.string.ordren_ble_ikke_avsluttet_pr_v_igjen_senere),
									getString(R.string.ok), -1,
									"", -1, false, HomeActivity.this,
									new OnClickListener() {

										@Override
										public void onClick(View v) {
										}
									});

						}
						
						
					}
				});
			}
		}).start();

	}
	
	/**
	 * Both lists are emptied before the fetch. The server call runs off the UI thread, and
	 * setPaymentLayout posts its view work back to it.
	 */
	private void showPaymentMethodView() {
		lnrMethods.removeAllViews();
		lnrHistory.removeAllViews();
		
		new Thread(new Runnable() {
					public void run() {
						try {
							methods = TorviDexServer
									.getPaymentMethods(
											coffee.getLocationId(),
											coffee,
											HomeActivity.this,
											coffee.getUserId_2());
							setPaymentLayout();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();

	}
	
	
	private void setPaymentLayout() {
		// The rows come from the methods read back from the local database. Merchant id and secret
		// key are taken from the first entry only when non-empty; otherwise the earlier values
		// stay.
		methods = coffee.getMySQLiteHelper(this).fetchPaymentMethods();

		if (methods != null && methods.size() > 0) {
			if (!TextUtils.isEmpty(methods.get(0).getMerchantId())) {
				coffee.setMerchantId(methods.get(0).getMerchantId());
			}
			if (!TextUtils.isEmpty(methods.get(0).getSecretKey())) {
				coffee.setSecretKey(methods.get(0).getSecretKey());
			}
		}

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Opens the panel only when it is not already visible, so a reload does not
				// animate it again.
				if (paymentMethodView.getVisibility() != View.VISIBLE) {
					StaticUtils.btnOpenListRowByClicked(HomeActivity.this,
							(RelativeLayout) paymentMethodView,
							Constants.SCREEN_WIDTH, null);
				}

				setlayout();
			}
		});

	}
	
	private void setlayout() {
		LayoutInflater inflater = getLayoutInflater();

		lnrMethods.removeAllViews();
		View view;
		if (methods != null && methods.size() > 0) {
			textMethodTitle.setVisibility(View.VISIBLE);
			for (int i = 0; i < methods.size(); i++) {
				final PaymentMethod method = methods.get(i);

				view = inflater.inflate(R.layout.row_payment_method, null);

				// Company payment and payroll deduction share the company-payment label. Every
				// other title is treated as a card method. A row whose flag is off is inflated and
				// then dropped by continue.
				if (method.getTitle().equalsIgnoreCase(
						getString(R.string.payment_method_company_payment))
						|| method
								.getTitle()
								.equalsIgnoreCase(
										getString(R.string.payment_method_payroll_deduction))) {

					((TextView) view.findViewById(R.id.txtTitle))
							.setText(getString(R.string.payment_method_company_payment));
					if (!isProductDepartmentPaymentMethodAllowed) {
						continue;
					}
				} else {

					((TextView) view.findViewById(R.id.txtTitle)).setText(method.getTitle());

					if (!isProductCreditCardPaymentMethodAllowed) {
						continue;
					}

				}

				view.findViewById(R.id.imgCard).setVisibility(View.GONE);
				view.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT
						));
				view.setTag(method);
				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Choosing a method clears any card choice. The stored selection is saved
						// with the card key emptied, and then the mismatch check may start payment
						// at once.
						selectedPaymentMethod = null;
						selectedCardSubscription = null;

						PaymentMethod paymentMethod = (PaymentMethod) v
								.getTag();
						selectedPaymentMethod = paymentMethod;
						// The panel stays open for ePay, which shows its payment window next.
						if (!paymentMethod.getTitle()
								.equalsIgnoreCase("ePay")) {
							StaticUtils.btnCloseListRowByClicked(HomeActivity.this,
									(RelativeLayout) paymentMethodView,
									Constants.SCREEN_WIDTH, null);
						}

						editor.putString("selectedPaymentMethod",
								paymentMethod.getTitle());
						editor.putString("selectedCardSubscription", "");
						editor.commit();

						checkForPaymentMethodMismatch(true);
					}
				});

				lnrMethods.addView(view);
			}
		} else {
			textMethodTitle.setVisibility(View.GONE);
		}

		lnrHistory.removeAllViews();
		// When the stored list is non-null this is the same object coffee holds, so the removals
		// below act on one list. The second remove then finds nothing, unless the card appears
		// twice.
		cardSubscriptionsList = coffee.getCardSubscriptions();
		if (cardSubscriptionsList == null) {
			cardSubscriptionsList = new ArrayList<CardSubscription>();
		}
		// Stored cards are listed only when card payment is allowed for the product.
		if (cardSubscriptionsList != null && cardSubscriptionsList.size() > 0 && isProductCreditCardPaymentMethodAllowed) {
			lnrHistory.setVisibility(View.VISIBLE);
			textHistoryTitle.setVisibility(View.VISIBLE);
			for (int i = 0; i < cardSubscriptionsList.size(); i++) {
				final CardSubscription cardSubscription = cardSubscriptionsList
						.get(i);

				view = inflater.inflate(R.layout.row_stored_card, null);

				((TextView) view.findViewById(R.id.txtTitle))
						.setText(cardSubscription.getName() + "\n"
								+ cardSubscription.getCardNo());

				
				ImageView imgDelete = (ImageView) view.findViewById(R.id.imgCard);
				// The delete icon is hidden, but its click handler is still attached.
				imgDelete.setVisibility(View.GONE);
				imgDelete.setImageResource(R.drawable.btn_delete);
				// The tag holds the row index and is looked up at click time. setlayout rebuilds
				// every row after a deletion, so the indices match the list again.
				imgDelete.setTag(Integer.valueOf(i));
				imgDelete.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						final int tag = (Integer)v.getTag();
						final CardSubscription card = cardSubscriptionsList.get(tag);
						// This key is URL-encoded as UTF-8 for the server call. Later it is
						// compared case-insensitively with the selected card built the same way.
						final String subscription = card.getId()
								+ "|" + card.getName() + "|"
								+ card.getCardNo() + "|"
								+ card.getPaymentType();

						CommonUtil.showAlertDialog(
								"",
								getString(R.string.are_you_sure_you_want_to_delete_the_card),
								getString(R.string.yes_please),
								getResources().getColor(
										R.color.green_91_168_72),
								getString(R.string.no_thank_you),
								getResources().getColor(
										R.color.pink_207_0_114),
								true, HomeActivity.this,
								new OnClickListener() {
									@Override
									public void onClick(
											View v) {

										new Thread(
												new Runnable() {
													@Override
													public void run() {
														try {
															if (TorviDexServer.deleteCreditCard(coffee,
																	URLEncoder.encode(
																			subscription,
																			"UTF-8"))) {
															
																cardSubscriptionsList
																.remove(card);
																coffee.getCardSubscriptions().remove(card);

																runOnUiThread(new Runnable() {
																	@Override
																	public void run() {
																		// clear the stored
																		// selection if the
																		// deleted card was
																		// selected
																		String selected = "";
																		if(selectedCardSubscription!=null){
																			selected = selectedCardSubscription.getId()
																					+ "|"+selectedCardSubscription.getName()
																					+ "|"+selectedCardSubscription.getCardNo()
																					+ "|"+selectedCardSubscription.getPaymentType();
																		}
																		
																		// The stored selection is cleared when no cards
																		// remain or when the deleted card was the selected
																		// one.
																		if (cardSubscriptionsList
																				.size() == 0 || selected.equalsIgnoreCase(subscription)) {
																			selectedCardSubscription = null;
																			editor.putString("selectedCardSubscription", "");
																			editor.commit();
																		}

																		setlayout();
																	}
																}); 
																
															}
														} catch (UnsupportedEncodingException e) {
															e.printStackTrace();
														}
													}
												}).start();
									}
								});

					}
				});
				
				view.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				view.setTag(cardSubscription);
				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Choosing a card clears any method choice. Only the card id is saved, not
						// the full pipe-joined key.
						selectedPaymentMethod = null;
						selectedCardSubscription = null;
						CardSubscription cardSubscription = (CardSubscription) v
								.getTag();
						selectedCardSubscription = cardSubscription;
						setFeeForSelectedCard();

						StaticUtils.btnCloseListRowByClicked(HomeActivity.this,
								(RelativeLayout) paymentMethodView,
								Constants.SCREEN_WIDTH, null);

						editor.putString("selectedPaymentMethod", "");
						editor.putString(
								"selectedCardSubscription", "" +
										selectedCardSubscription.getId());
						editor.commit();
						
						checkForPaymentMethodMismatch(true);

					}
				});

				lnrHistory.addView(view);
			}
		} else {
			lnrHistory.setVisibility(View.GONE);
			textHistoryTitle.setVisibility(View.GONE);
		}

	}
	
	/**
	 * Any user or product flag other than "No" (case-insensitive), including a null that turns
	 * into "null", counts as allowed. Products are only checked when the user may use both card
	 * and department payment. If any product conflicts, a dialog is shown and nothing is paid.
	 * Otherwise payment starts for whichever of method or card is selected.
	 */
	private List<Product> checkForPaymentMethodMismatch(boolean progress){
		
		String paymentMethod = coffee.getUserDepartmentPaymentMethodAllowed() + "";
		// Om kantinen  tillader betaling vha. lnstmodtagerkontoen logger jeg ind ** Important
		final boolean isUserDepartmentPaymentMethodAllowed = paymentMethod.equalsIgnoreCase("No") ? false :  true;
		paymentMethod = coffee.getUserCreditCardPaymentMethodAllowed() + "";
		//  Om kantinen tillader betaling med kreditkort logger jeg ind
		final boolean isUserCreditCardPaymentMethodAllowed = paymentMethod.equalsIgnoreCase("No") ? false :  true;
		
		boolean isEPayPaymentSelected = false;
		boolean isUserDepartmentPaymentSelected = false;
		boolean isUserCreditCardSelected = false;
		if (selectedPaymentMethod != null) {
			if (selectedPaymentMethod.getTitle()
					.equalsIgnoreCase("ePay")
					|| selectedPaymentMethod
							.getTitle().equalsIgnoreCase(
									getString(R.string.epay))) {
				isEPayPaymentSelected = true;
			} else if (selectedPaymentMethod
					.getTitle()
					.equalsIgnoreCase(
							getString(R.string.payment_method_company_payment))
					|| selectedPaymentMethod
							.getTitle()
							.equalsIgnoreCase(
									getString(R.string.payment_method_payroll_deduction))) {
				isUserDepartmentPaymentSelected = true;
			}
		} else if (selectedCardSubscription != null) {
			isUserCreditCardSelected = true;
		}
		
		List<Product> mismatchList = new ArrayList<Product>();
		
		if (isUserCreditCardPaymentMethodAllowed && isUserDepartmentPaymentMethodAllowed && staffRestaurantProductList!= null && staffRestaurantProductList.size() > 0) {
			for (int i = 0 ; i < staffRestaurantProductList.size(); i++) {
				Product product = staffRestaurantProductList.get(i);

				boolean isProductDepartmentPaymentMethodAllowed = ("" + product
						.getDepartmentPaymentAllowed())
						.equalsIgnoreCase("No") ? false : true;
				boolean isProductCreditCardPaymentMethodAllowed = ("" + product
						.getCreditCardPaymentAllowed()).equalsIgnoreCase("No") ? false
						: true;
				
				
				// ePay counts as a credit card payment
				if ((isEPayPaymentSelected || isUserCreditCardSelected)
						&& !isProductCreditCardPaymentMethodAllowed) {
					mismatchList.add(product);
				} else if (isUserDepartmentPaymentSelected
						&& !isProductDepartmentPaymentMethodAllowed) {
					mismatchList.add(product);
				}
			}
		}
		
		if (mismatchList.size() > 0) {

			CommonUtil.showAlertDialog(
					getString(R.string.app_name),
					getString(R.string.your_payment_settings_set_by_your_company),
					getString(R.string.yes), getResources().getColor(
							R.color.green_91_168_72),
					getString(R.string.no), getResources().getColor(
							R.color.pink_207_0_114), false, HomeActivity.this, new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							 // Confirming clears both stored selections and reloads the method
							 // list so the user can choose again.
							 editor.putString("selectedPaymentMethod",
							 "");
							 editor.putString("selectedCardSubscription","");
							 editor.commit();
								
							 showPaymentMethodView();
						}
					}, new OnClickListener() {
						
						@Override
						public void onClick(View v) {
						}
					});
			return mismatchList;
		}
		if (selectedPaymentMethod != null) {
			payWithPaymentMethod();
		} else if (selectedCardSubscription != null) {
			payWithCard();
		}
		
		return mismatchList;
	}

	private void payWithPaymentMethod() {
		// Beacon scanning is switched off before any payment path starts.
		editor.putBoolean("BeaconScanningEnabled", false).commit();

		// Payroll, company and department titles place the order directly; every other method goes
		// to ePay.
		if (selectedPaymentMethod.getTitle().equalsIgnoreCase(
				getString(R.string.payment_method_payroll_deduction))
				|| selectedPaymentMethod
						.getTitle()
						.equalsIgnoreCase(
								getString(R.string.payment_method_company_payment))
				|| selectedPaymentMethod
						.getTitle()
						.equalsIgnoreCase(
								getString(R.string.payment_method_department))) {

			staffRestaurantProductPlaceOrder();

		} else {

			startePay();

		}

	}
	
	private void startePay() {

		// Hash Tag Generieren
		String hash = md5(getJsonStringHash());

		Map<String, String> hashMap = new HashMap<String, String>();

		hashMap.put("merchantnumber", coffee.getMerchantId());
		hashMap.put("currency", "DKK");
		hashMap.put("amount", getTotalForEPay());
		hashMap.put("windowid", "1");
		hashMap.put("windowstate", "2");
		hashMap.put("paymentcollection", "1");
		hashMap.put("lockpaymentcollection", "0");
		hashMap.put("language", "0");
		hashMap.put("encoding", "UTF-8");
		hashMap.put("instantcapture", "0");
		hashMap.put("instantcallback", "1");
		hashMap.put("ordertext", "Order Text");
		hashMap.put("description", "Android" + "0" + coffee.getUserId_2());
		hashMap.put("hash", hash);
		hashMap.put("subscription", "1");
		hashMap.put("subscriptionname", coffee.getUserName());
		hashMap.put("mailreceipt", "");
		hashMap.put("backgroundcolor", "A7A7A7");
		hashMap.put("declinetext", "decline text");
		hashMap.put("mobile", "1");

		// The payment window loads into the current webView, and the returned view replaces the
		// field.
		EpayWebView epayview = new EpayWebView(resultListener, webView,
				Boolean.TRUE, coffee.getSecretKey());

		webView = epayview.LoadPaymentWindow(hashMap);
		webView.setVisibility(View.VISIBLE);

		loadingLayout
				.setVisibility(View.VISIBLE);

	}

	private String md5(String s) {
		MessageDigest digest;
		try {
			// If MD5 is unavailable this returns an empty string, which is then sent as the hash.
			// getBytes uses the platform default charset.
			digest = MessageDigest.getInstance("MD5");
			digest.update(s.getBytes());
			byte[] messageDigest = digest.digest();

			// Create Hex String
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++)
				hexString
						.append(Integer
								.toHexString(0xFF & messageDigest[i]));
			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}

	private String getJsonStringHash() {
		JSONObject jsonobj = new JSONObject();
		try {
			jsonobj.put("merchantnumber", coffee.getMerchantId());
			jsonobj.put("currency", "DKK");
			jsonobj.put("amount", getTotalForEPay());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String data = jsonobj.toString();
		Log.e("json", data);

		return data;
	}
	
	private void payWithCard() {

		editor.putBoolean("BeaconScanningEnabled", false).commit();

		loadingLayout.setVisibility(View.VISIBLE);

		new Thread(new Runnable() {
			@Override
			public void run() {

				// The amount stays 0 when the total is empty. Long.parseLong throws on anything
				// other than a plain integer string, so the total must come back without a decimal
				// part.
				long amount = 0;
				String data = getTotalForEPay();
				if (!TextUtils.isEmpty(data)) {
					amount = Long.parseLong(data);
				}
				// The fee is fixed at "0.0" here, so the empty check below always passes and
				// authorization always runs.
				ePayFee = "0.0";
				Log.e("Amount: ", "Fee: " + ePayFee + " TotalAmount: " + amount);
				
				if (!TextUtils.isEmpty(ePayFee)) {

					transactionId = authorize(
							coffee.getMerchantId(),
							selectedCardSubscription
									.getId(),
							coffee.getSecretKey(),
							amount + "",
							Calendar.getInstance().getTime().getTime() + "", "");

					// An empty transaction id means authorization did not succeed, and no payment
					// process is started.
					if (!transactionId.equalsIgnoreCase("")) {

						// Builds the same id|name|cardNo|paymentType key as the delete path but
						// skips empty parts. For example, id "5", name "Visa", card number "1234"
						// and an empty type give "5|Visa|1234|". The cardNo variable receives the
						// card's name, not its number.
						String selection = "";
						String cardNo = "";
						if (selectedCardSubscription != null) {

							if (!TextUtils
									.isEmpty(selectedCardSubscription
											.getId())) {
								selection += selectedCardSubscription.getId()
										+ "|";
							}

							if (!TextUtils
									.isEmpty(selectedCardSubscription
											.getName())) {
								cardNo = selectedCardSubscription.getName();
								selection += selectedCardSubscription
										.getName() + "|";
							}

							if (!TextUtils
									.isEmpty(selectedCardSubscription
											.getCardNo())) {
								selection += selectedCardSubscription
										.getCardNo() + "|";
							}

							if (!TextUtils
									.isEmpty(selectedCardSubscription
											.getPaymentType())) {
								selection += selectedCardSubscription
										.getPaymentType();
							}

						}

						
						// Locale.US keeps the decimal separator a dot whatever the device locale;
						// 45.5 becomes "45.50".
						doEpayPaymentProcess(orderId,
								String.format(Locale.US,
										"%.02f", getOrderTotalPriceWithoutVat(staffRestaurantProductList)),
								ePayFee, selection, cardNo);
						
					}

				}
			}
		}).start();

	}
	
	
}
