package com.torvidex;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import com.torvidex.ble.CanteenGateBLEService;
import com.hb.coffee.model.CardSubscription;
import com.hb.coffee.model.CategoryShiftType;
import com.hb.coffee.model.PaymentMethod;
import com.hb.coffee.model.PickUpTime;
import com.hb.coffee.model.Product;
import com.hb.coffee.model.ProductOption;
import com.hb.coffee.model.ProductOptionDB;
import com.hb.coffee.server.TorviDexServer;
import com.hb.coffee.utils.CommonUtil;
import com.hb.coffee.utils.Log;
import com.hb.lib.coffee.BaseSlidingFragmentActivity;
import com.hb.lib.coffee.Coffee;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This activity uses a sliding menu, is its own click listener, and drives the canteen gate flow.
 * That flow checks the server, asks for confirmation, signals the beacon connection, and offers
 * payment for the staff restaurant ticket.
 */
public class HomeActivity extends BaseSlidingFragmentActivity implements
		View.OnClickListener {
	private static final String TAG;

	/**
	 * This dialog is static, so it is shared across activity instances. While it is non-null,
	 * later checks only re-show it. Both buttons set it back to null, so the next check builds it
	 * anew, with this activity as its context.
	 */
	private static Dialog beaconNotificationAlertDialog = null;
	private Handler canteenGateBleServiceHandle;
	private Runnable canteenGateBleServiceRunnable;
	private boolean isProductDepartmentPaymentMethodAllowed = false;
	private boolean isProductCreditCardPaymentMethodAllowed = false;
	private Coffee coffee;
	private SharedPreferences.Editor editor;
	/**
	 * Holds the order_product_id from the last successful gate check. The field is overwritten
	 * even when the new id is empty.
	 */
	private String latestPickupOrderId;
	private CardSubscription selectedCardSubscription;
	private PaymentMethod selectedPaymentMethod;
	private List<Product> staffRestaurantProductList;
	/**
	 * The delay in milliseconds used when the service is restarted after the "order a product"
	 * alert. It starts at 0.
	 */
	private long canteenGateBleServiceDelay = 0L;

	/**
	 * This runs checkCanteenGateOpen on a worker thread because it is a blocking server call, then
	 * handles the reply on the UI thread. The reply is a JSON array whose first object carries
	 * "success". A value of 1 means gate access, confirmed through the dialog when an order id is
	 * present. A value of 2 means the reply describes a product to pay for. Any other value, or an
	 * empty or null reply, does nothing.
	 */
	private void showBeaconNotificationDialog() {
		// This try only guards creating and starting the thread. Failures inside run() are not
		// caught here.
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					Log.e(TAG, "showBeaconNotificationDialog checkCanteenGateOpen");
					CommonUtil.appendLog(TAG + " checkCanteenGateOpen");
					final String result = TorviDexServer
							.checkCanteenGateOpen(HomeActivity.this.coffee);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								if (!TextUtils.isEmpty(result)) {
									JSONArray json_array = new JSONArray(result);
									if (json_array.getJSONObject(0).getInt(
											"success") == 1) {
										latestPickupOrderId = json_array
												.getJSONObject(0).optString(
														"order_product_id");
                                        Log.e(TAG,
                                                "showBeaconNotificationDialog checkCanteenGateOpen result: "
                                                        + latestPickupOrderId);
                                        CommonUtil.appendLog(TAG + " checkCanteenGateOpen result: " + latestPickupOrderId);
                                        if (!TextUtils.isEmpty(latestPickupOrderId)) {
											if (beaconNotificationAlertDialog == null) {
												beaconNotificationAlertDialog = new Dialog(
														HomeActivity.this,
														R.style.DialogueBox);
												// The dialog cannot be cancelled by a touch outside
												// or by Back. The Yes and No buttons are the only
												// way out, which guarantees the static reference is
												// cleared.
												beaconNotificationAlertDialog
														.setCanceledOnTouchOutside(
																false);
                                                beaconNotificationAlertDialog
                                                        .setCancelable(false);
												beaconNotificationAlertDialog
														.requestWindowFeature(Window.FEATURE_NO_TITLE);
												beaconNotificationAlertDialog
														.setContentView(R.layout.inflate_notification_expanded_dialog);
												beaconNotificationAlertDialog
														.getWindow()
														.setBackgroundDrawable(
																new ColorDrawable(
																		android.graphics.Color.TRANSPARENT));
												// These attributes are copied from the window and
												// then widened to full width and pinned to the top
												// left, so the dialog shows as a top banner.
												WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
												Window window = beaconNotificationAlertDialog
														.getWindow();
												lp.copyFrom(window
														.getAttributes());
												lp.width = WindowManager.LayoutParams.MATCH_PARENT;
												lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
												lp.gravity = Gravity.TOP
														| Gravity.LEFT;
												window.setAttributes(lp);
												TextView txtMessage = (TextView) beaconNotificationAlertDialog
														.findViewById(R.id.txtMessage);
												// Selecting the TextView lets a marquee-ellipsized
												// message scroll. This has no effect unless the
												// layout requests marquee ellipsizing.
												txtMessage.setSelected(true);
												TextView txtYes = (TextView) beaconNotificationAlertDialog
														.findViewById(R.id.txtYes);
												txtYes.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(
															View view) {
                                                        Log.e(TAG, "showBeaconNotificationDialog txtYesClick");
														beaconNotificationAlertDialog
																.dismiss();
														// commit() writes synchronously on the UI thread.
														// The editor field must already be set before either
														// button can be tapped.
														editor.putString(
																"LastBeaconNotificationResponse",
																"Yes").commit();
														beaconNotificationAlertDialog = null;
                                                        Log.e(TAG, "sending ConnectBeacon broadcast");
														// The action string "ConnectBeacon" must match the
														// one the receiving component registers for.
														sendBroadcast(new Intent(
																"ConnectBeacon"));
													}
												});
												TextView txtNo = (TextView) beaconNotificationAlertDialog
														.findViewById(R.id.txtNo);
												txtNo.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(
															View view) {
                                                        Log.e(TAG, "showBeaconNotificationDialog txtNoClick");
														beaconNotificationAlertDialog
																.dismiss();
														editor.putString(
																"LastBeaconNotificationResponse",
																"No").commit();
														beaconNotificationAlertDialog = null;

                                                        // Declining restarts CanteenGateBLEService after
                                                        // 1000 ms. The no-argument Handler binds to the
                                                        // looper of the click's thread, which is the main
                                                        // thread. Each tap replaces the stored handler and
                                                        // runnable.
                                                        canteenGateBleServiceHandle = new Handler();
                                                        canteenGateBleServiceRunnable = new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                Log.e(TAG, "checkCanteenGateOpen starting CanteenGateBLEService again after 1000ms delay");
                                                                CommonUtil.appendLog(TAG + " checkCanteenGateOpen starting CanteenGateBLEService again after 1000ms delay");
                                                                Intent canteenGateBLEServiceIntent = new Intent(HomeActivity.this, CanteenGateBLEService.class);
                                                                startService(canteenGateBLEServiceIntent);
                                                            }
                                                        };
                                                        canteenGateBleServiceHandle.postDelayed(canteenGateBleServiceRunnable, 1000);
													}
												});
												beaconNotificationAlertDialog
														.show();
											} else {
												if (!beaconNotificationAlertDialog
														.isShowing())
													beaconNotificationAlertDialog
															.show();
											}
										} else {
                                            // Success 1 with an empty order_product_id means the
                                            // user has no canteen order yet.
                                            Log.e(TAG, "checkCanteenGateOpen need to cart canteen product to access canteen");
                                            CommonUtil.appendLog(TAG + " checkCanteenGateOpen need to cart canteen product to access canteen");
                                            CommonUtil.showAlertDialog(getString(R.string.app_name), getString(R.string.you_need_to_order_a_product_to_get_access_to_the_canteen_), getString(R.string.ok), getResources().getColor(R.color.green_91_168_72), "", -1, false, HomeActivity.this, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // The restart delay comes from
                                                    // canteenGateBleServiceDelay, which starts at 0, not
                                                    // from a literal.
                                                    canteenGateBleServiceHandle = new Handler();
                                                    canteenGateBleServiceRunnable = new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            Log.e(TAG, "checkCanteenGateOpen starting CanteenGateBLEService again after 5000ms delay");
                                                            CommonUtil.appendLog(TAG + " checkCanteenGateOpen starting CanteenGateBLEService again after 5000ms delay");
                                                            Intent canteenGateBLEServiceIntent = new Intent(HomeActivity.this, CanteenGateBLEService.class);
                                                            startService(canteenGateBLEServiceIntent);
                                                        }
                                                    };
                                                    canteenGateBleServiceHandle.postDelayed(canteenGateBleServiceRunnable, canteenGateBleServiceDelay);
                                                    // After the alert is acknowledged, this jumps to the
                                                    // category area whose name matches
                                                    // R.string.kantinen.
                                                    clickCategoryAreaByName(getString(R.string.kantinen));
                                                }
                                            }, null);
                                        }
									} else if (json_array.getJSONObject(0).getInt(
											"success") == 2) {
                                        // The reply array doubles as the product payload for
                                        // parseProductList.
                                        placeOrderForCanteen(json_array);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * This resets both payment flags before the check below, because checkForProductPaymentMethod
     * only ever turns them on. Only the first product of the reply is considered.
     */
    private void placeOrderForCanteen(JSONArray json_array) {
        isProductDepartmentPaymentMethodAllowed = false;
        isProductCreditCardPaymentMethodAllowed = false;
        staffRestaurantProductList = parseProductList(json_array);
        if (staffRestaurantProductList != null && staffRestaurantProductList.size() > 0) {
            final Product itemSubcategory = staffRestaurantProductList.get(0);
            // The name must match "Employee Lunch  Ticket" exactly, apart from case, including the
            // two spaces between "Lunch" and "Ticket". trim() only strips the ends. Any other
            // first product shows no prompt and does nothing.
            if (itemSubcategory != null && itemSubcategory.getName().trim().equalsIgnoreCase("Employee Lunch  Ticket")) {
                // The format string receives the product name and its price string, in that order.
                CommonUtil.showAlertDialog("", String.format(getString(R.string.you_need_to_order_for_staff_restaurent), itemSubcategory.getName(), itemSubcategory.getPrice()), getString(R.string.ok), -1, getString(R.string.cancel), -1, true, HomeActivity.this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // check for payment allowed method
                        checkForProductPaymentMethod(itemSubcategory);
                        // If no payment method or card subscription was chosen earlier, this opens
                        // the menu with the payment selection. If both are set, the payment method
                        // takes precedence over the card.
                        if (selectedPaymentMethod == null && selectedCardSubscription == null) {
                            toggleMenu();
                            showPaymentMethodView();
                        } else if (selectedPaymentMethod != null) {
                            payWithPaymentMethod();
                        } else if (selectedCardSubscription != null) {
                            payWithCard();
                        }
                    }
                });
            }
        }
    }

    /**
     * Only the first element of the array is parsed, so the result holds at most one product. A
     * null or empty array gives an empty list. A JSONException anywhere, such as from getJSONArray
     * or getJSONObject on a wrongly typed value, skips the add below and also returns an empty
     * list.
     */
    private List<Product> parseProductList(JSONArray productsJSONArray) {
        List<Product> products = new ArrayList<Product>();

        if (productsJSONArray != null && productsJSONArray.length() > 0) {
            try {
                // only the first entry of the response is parsed
                Product productDB = new Product();
                JSONObject productToJSONObject = productsJSONArray.getJSONObject(0);
                if (productToJSONObject != null) {
                    if (productToJSONObject.has("iSeqNo")) {
                        productDB.setSeqNo(productToJSONObject.optString("iSeqNo"));
                    }
                    if (productToJSONObject.has("product_id")) {
                        productDB.setId(productToJSONObject.optString("product_id"));
                    }
                    if (productToJSONObject.has("product_name")) {
                        productDB.setName(productToJSONObject.optString("product_name"));
                    }
                    if (productToJSONObject.has("image_url")) {
                        productDB.setImageURL(productToJSONObject.optString("image_url"));
                    }
                    if (productToJSONObject.has("description")) {
                        productDB.setDescription(productToJSONObject.optString("description").trim());
                    }
                    if (productToJSONObject.has("product_tag")) {
                        productDB.setProductTag(productToJSONObject.optString("product_tag"));
                    }
                    if (productToJSONObject.has("price")) {
                        productDB.setPrice(productToJSONObject.optString("price"));
                    }
                    if (productToJSONObject.has("vSelectedOptions")) {
                        productDB.setSelectedOptions(productToJSONObject.optString("vSelectedOptions"));
                    }
                    if (productToJSONObject.has("area_id")) {
                        productDB.setAreaId(productToJSONObject.optString("area_id"));
                    }
                    if (productToJSONObject.has("dtDeliveryDate")) {
                        productDB.setDeliveryDate(productToJSONObject.optString("dtDeliveryDate"));
                    }
                    // delivery_time goes into the delivery date string field, while dtDeliveryTime
                    // goes into the delivery time.
                    if (productToJSONObject.has("delivery_time")) {
                        productDB.setDeliveryDateString(productToJSONObject.optString("delivery_time"));
                    }
                    if (productToJSONObject.has("dtDeliveryTime")) {
                        productDB.setDeliveryTime(productToJSONObject.optString("dtDeliveryTime"));
                    }
                    if (productToJSONObject.has("Is_Branded")) {
                        productDB.setIsBranded(productToJSONObject.optString("Is_Branded"));
                    }
                    if (productToJSONObject.has("dtDeliveryTime")) {
                        productDB.setDeliveryTime(productToJSONObject.optString("dtDeliveryTime"));
                    }
                    if (productToJSONObject.has("is_fav")) {
                        // Only "Yes", ignoring case, counts as true. Any other value, including
                        // "", gives false.
                        productDB.setFavorite(productToJSONObject.optString("is_fav").equalsIgnoreCase("Yes"));
                    }
                    if (productToJSONObject.has("is_deliverable")) {
                        productDB.setDeliverable(productToJSONObject.optString("is_deliverable").equalsIgnoreCase("Yes"));
                    }
                    if (productToJSONObject.has("product_label")) {
                        productDB.setProductLable(productToJSONObject.optString("product_label"));
                    }
                    if (productToJSONObject.has("products_category")) {
                        productDB.setCategoryId(productToJSONObject.optString("products_category"));
                    }
                    if (productToJSONObject.has("category_id")) {
                        // When both keys are present, category_id is read after products_category
                        // and replaces it as the category id.
                        productDB.setCategoryId(productToJSONObject.optString("category_id"));
                    }
                    if (productToJSONObject.has("category_name")) {
                        productDB.setCategoryName(productToJSONObject.optString("category_name"));
                    }
                    if (productToJSONObject.has("area_id")) {
                        productDB.setAreaId(productToJSONObject.optString("area_id"));
                    }
                    if (productToJSONObject.has("area_name")) {
                        productDB.setAreaName(productToJSONObject.optString("area_name"));
                    }

                    if (productToJSONObject.has("product_stock")) {
                        productDB.setStock(productToJSONObject.optString("product_stock"));
                    }
                    if (productToJSONObject.has("expire_date")) {
                        productDB.setExpireDateString(productToJSONObject.optString("expire_date"));
                    }
                    if (productToJSONObject.has("dtExpiryDate")) {
                        productDB.setExpireDateOnly(productToJSONObject.optString("dtExpiryDate"));
                    }
                    if (productToJSONObject.has("dtExpiryTime")) {
                        productDB.setExpireTimeOnly(productToJSONObject.optString("dtExpiryTime"));
                    }
                    if (productToJSONObject.has("is_expired")) {
                        productDB.setExpired(productToJSONObject.optString("is_expired").equalsIgnoreCase("Yes"));
                    }
                    if (productToJSONObject.has("is_deliverable")) {
                        productDB.setDeliverable(productToJSONObject.optString("is_deliverable").equalsIgnoreCase("Yes"));
                    }
                    if (productToJSONObject.has("fAreaVat")) {
                        productDB.setVatOnArea(productToJSONObject.optString("fAreaVat"));
                    }
                    if (productToJSONObject.has("vat_on_product")) {
                        productDB.setVatPercentage(productToJSONObject.optString("vat_on_product"));
                    }
                    if (productToJSONObject.has("iMaxProductsPerDay")) {
                        productDB.setMaxProductsPerDay(productToJSONObject.optString("iMaxProductsPerDay"));
                    }
                    if (productToJSONObject.has("freezed_products_per_day")) {
                        productDB.setFreezedProductsPerDay(productToJSONObject.optString("freezed_products_per_day"));
                    }
                    if (productToJSONObject.has("user_price")) {
                        productDB.setUserPrice(productToJSONObject.optString("user_price"));
                    }
                    if (productToJSONObject.has("fBasePrice")) {
                        productDB.setBasePrice(productToJSONObject.optString("fBasePrice"));
                    }
                    // Only the first category object is read, and it supplies the breakfast, lunch
                    // and takeaway flags.
                    if (productToJSONObject.has("categories")) {
                        JSONArray product_ategoryJSONArray = productToJSONObject
                                .optJSONArray("categories");
                        if (product_ategoryJSONArray != null
                                && product_ategoryJSONArray.length() > 0) {
                            JSONObject product_ategoryJSONObject = product_ategoryJSONArray
                                    .optJSONObject(0);
                            if (product_ategoryJSONObject != null) {
                                productDB.setIsBreakfastCategoryType(product_ategoryJSONObject
                                        .optString("is_breakfast"));
                                productDB.setIsLunchCategoryType(product_ategoryJSONObject
                                        .optString("is_lunch"));
                                productDB.setIsTakeAwayCategoryType(product_ategoryJSONObject
                                        .optString("is_takeaway"));
                            }
                        }
                    }
                    if (productToJSONObject.has("shift_time")) {
                        JSONArray product_ategoryShiftJSONArray = productToJSONObject
                                .optJSONArray("shift_time");
                        if (product_ategoryShiftJSONArray != null
                                && product_ategoryShiftJSONArray.length() > 0) {
                            List<CategoryShiftType> productCategoryShifts = new ArrayList<CategoryShiftType>();
                            // Here getJSONObject throws for a non-object element, which aborts the
                            // whole parse.
                            for (int j = 0; j < product_ategoryShiftJSONArray
                                    .length(); j++) {
                                CategoryShiftType productCategoryShift = new CategoryShiftType();
                                JSONObject product_categoryShiftTypeJSONObject = product_ategoryShiftJSONArray
                                        .getJSONObject(j);
                                if (product_categoryShiftTypeJSONObject != null) {
                                    productCategoryShift
                                            .setShiftType(product_categoryShiftTypeJSONObject
                                                    .optString("shift"));
                                    productCategoryShift
                                            .setShiftOpen(product_categoryShiftTypeJSONObject
                                                    .optString("shift_open"));
                                    productCategoryShift
                                            .setShiftClose(product_categoryShiftTypeJSONObject
                                                    .optString("shift_close"));
                                    productCategoryShifts.add(productCategoryShift);
                                }
                            }
                            productDB.setProductCategoryShifts(productCategoryShifts);
                        }
                    }
                    // These four setters always run, whether or not the keys exist, and the second
                    // pair overwrites the first. So the user_product_payment_* values win. If
                    // those keys are absent, optString yields "" and replaces whatever
                    // is_company_payment or is_card_payment supplied.
                    productDB.setDepartmentPaymentAllowed(productToJSONObject.optString("is_company_payment"));
                    productDB.setCreditCardPaymentAllowed(productToJSONObject.optString("is_card_payment"));
                    productDB.setDepartmentPaymentAllowed(productToJSONObject.optString("user_product_payment_eDepartmentPaymentAllow"));
                    productDB.setCreditCardPaymentAllowed(productToJSONObject.optString("user_product_payment_eCreditCard"));
                    productDB.now = productToJSONObject.optString("now");
                    productDB.syncTime = productToJSONObject.optString("sync_time");
                    if (productToJSONObject.has("pickuptime")) {
                        // getJSONArray, unlike the optJSONArray used for categories and
                        // shift_time, throws when pickuptime is not an array. That drops the whole
                        // product, not just its pickup times.
                        JSONArray pickupTimeArray = productToJSONObject.getJSONArray("pickuptime");
                        List<PickUpTime> pickUpTimes = new ArrayList<PickUpTime>();
                        if (pickupTimeArray != null && pickupTimeArray.length() > 0) {
                            for (int k = 0; k < pickupTimeArray.length(); k++) {
                                JSONObject pickupTimeObject = pickupTimeArray.getJSONObject(k);
                                PickUpTime pickUpTime = new PickUpTime();
                                if (pickupTimeObject != null) {
                                    if (pickupTimeObject.has("iDelay")) {
                                        pickUpTime.setDelay(pickupTimeObject.optString("iDelay"));
                                    }
                                    if (pickupTimeObject.has("iPickupTimingsId")) {
                                        pickUpTime.setPickupTimingsId(pickupTimeObject.optString("iPickupTimingsId"));
                                    }
                                    if (pickupTimeObject.has("iPickUpTimeId")) {
                                        pickUpTime.setPickUpTimeId(pickupTimeObject.optString("iPickUpTimeId"));
                                    }
                                    if (pickupTimeObject.has("tOpeningTime")) {
                                        pickUpTime.setOpeningTime(pickupTimeObject.optString("tOpeningTime"));
                                    }
                                    if (pickupTimeObject.has("tCloseTime")) {
                                        pickUpTime.setCloseTime(pickupTimeObject.optString("tCloseTime"));
                                    }
                                    if (pickupTimeObject.has("tSlot")) {
                                        pickUpTime.setSlot(pickupTimeObject.optString("tSlot"));
                                    }
                                    if (pickupTimeObject.has("iMaxOrder")) {
                                        pickUpTime.setMaxOrder(pickupTimeObject.optString("iMaxOrder"));
                                    }
                                    if (pickupTimeObject.has("days")) {
                                        pickUpTime.setDays(pickupTimeObject.optString("days"));
                                    }
                                    // Every object entry is added, even one lacking all the known
                                    // keys. Its fields are then left unset.
                                    pickUpTimes.add(pickUpTime);
                                }
                            }
                        }
                        productDB.setPickUpTimes(pickUpTimes);
                    }

                    if (productToJSONObject.has("product_options")) {
                        // This also uses getJSONArray, so a non-array product_options value drops
                        // the whole product. A present but empty array still sets an empty option
                        // list.
                        JSONArray productOptionsJSONArray = productToJSONObject
                                .getJSONArray("product_options");
                        List<ProductOption> productOptions = new ArrayList<ProductOption>();
                        if (productOptionsJSONArray != null
                                && productOptionsJSONArray.length() > 0) {
                            for (int k = 0; k < productOptionsJSONArray
                                    .length(); k++) {
                                JSONObject productOptionJSONObject = productOptionsJSONArray
                                        .getJSONObject(k);
                                ProductOption productOption = new ProductOption();
                                if (productOptionJSONObject != null) {
                                    if (productOptionJSONObject.has("option_id")) {
                                        productOption.setId(productOptionJSONObject.optString("option_id"));
                                    }
                                    if (productOptionJSONObject.has("option_name")) {
                                        productOption.setName(productOptionJSONObject.optString("option_name"));
                                    }
                                    if (productOptionJSONObject.has("price")) {
                                        productOption.setPrice(productOptionJSONObject.optString("price"));
                                    }
                                    if (productOptionJSONObject.has("eStatus")) {
                                        productOptionJSONObject.optString("eStatus");
                                        // A status of "Disable" or "Inactive", ignoring case,
                                        // marks the option inactive. Any other status marks it
                                        // active. Without eStatus, setActive is never called.
                                        if (productOptionJSONObject.optString("eStatus").equalsIgnoreCase("Disable") || productOptionJSONObject.optString("eStatus").equalsIgnoreCase("Inactive")) {
                                            productOption.setActive(false);
                                        } else {
                                            productOption.setActive(true);
                                        }
                                    }
                                    productOptions.add(productOption);
                                    ProductOptionDB productOptionDB = new ProductOptionDB();
                                    if (productOptionJSONObject.has("iProductOptionId")) {
                                        productOptionDB.setProductOptionId(productOptionJSONObject.optString("iProductOptionId"));
                                    }
                                    if (productOptionJSONObject.has("iAreaId")) {
                                        productOptionDB.setAreaId(productOptionJSONObject.optString("iAreaId"));
                                        // Every option that carries iAreaId overwrites the
                                        // product's area id. The last such option wins over the
                                        // area_id read earlier.
                                        productDB.setAreaId(productOptionJSONObject.optString("iAreaId"));
                                    }
                                    if (productOptionJSONObject.has("iOptionId")) {
                                        productOptionDB.setOptionId(productOptionJSONObject.optString("iOptionId"));
                                    }
                                    // When both keys are present, option_id is read after
                                    // iOptionId and overrides it.
                                    if (productOptionJSONObject.has("option_id")) {
                                        productOptionDB.setOptionId(productOptionJSONObject.optString("option_id"));
                                    }
                                    if (productOptionJSONObject.has("vName")) {
                                        productOptionDB.setName(productOptionJSONObject.optString("vName"));
                                    }
                                    if (productOptionJSONObject.has("iProductId")) {
                                        productOptionDB.setProductId(productOptionJSONObject.optString("iProductId"));
                                    }
                                    if (productOptionJSONObject.has("eStatus")) {
                                        productOptionDB.setStatus(productOptionJSONObject.optString("eStatus"));
                                    }
                                    if (productOptionJSONObject.has("dtProductoptionsModifiedDate")) {
                                        productOptionDB.setModifiedDate(productOptionJSONObject.optString("dtProductoptionsModifiedDate"));
                                    }
                                    if (productOptionJSONObject.has("option_name")) {
                                        productOptionDB.setOptionName(productOptionJSONObject.optString("option_name"));
                                    }
                                }
                            }
                        }
                        productDB.setProductOptions(productOptions);
                    }
                }
                products.add(productDB);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return products;
    }

    /**
     * Each flag can only go from false to true here, so callers must reset both flags first, as
     * placeOrderForCanteen does. Any value other than "No" (ignoring case) counts as allowed. For
     * example, "" stays "" and a null getter result becomes "null" through the + "" concatenation,
     * so both enable the method.
     */
    private void checkForProductPaymentMethod(Product product) {
		if (!isProductDepartmentPaymentMethodAllowed) {
			isProductDepartmentPaymentMethodAllowed = !(product
					.getDepartmentPaymentAllowed() + "")
					.equalsIgnoreCase("No");
		}
		if (!isProductCreditCardPaymentMethodAllowed) {
			isProductCreditCardPaymentMethodAllowed = !(product
					.getCreditCardPaymentAllowed() + "")
					.equalsIgnoreCase("No");
		}
	}

}
