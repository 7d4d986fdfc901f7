/*
 * Binds a list of cart products to order rows and handles the row buttons that add, subtract or
 * delete units against server-side stock. getView fills each row with a pickup label, a
 * quantity-and-name line, option names, a VAT-inclusive total and two product images, then wires
 * the plus, minus and delete buttons with the row's Product as their tag. Plus runs freezeStock,
 * which reserves one unit on a worker thread and then, on the UI thread, either applies a
 * server-reported issue through a matching handler or appends the product once more to the Coffee
 * object's current-area order list. Minus and delete run the three-argument releaseStock, which
 * calls releaseOnlineCartedStock off the UI thread and then manageReleasedStock to restore stock
 * and remove entries. These paths share the Coffee object's order lists, its SQLite helper and the
 * adapter's own products list, and each success path ends with notifyDataSetChanged so the rows
 * redraw.
 */
package com.torvidex.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.callback.ImageOptions;
import com.torvidex.HomeActivity;
import com.torvidex.OrderFragment;
import com.torvidex.R;
import com.hb.coffee.customviews.RoundedImageView;
import com.hb.coffee.model.Product;
import com.hb.coffee.model.ProductOption;
import com.hb.coffee.server.TorviDexServer;
import com.hb.coffee.utils.CommonUtil;
import com.hb.lib.coffee.Coffee;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * The current-area order list in Coffee holds one entry per ordered unit, while each Product shown
 * here carries its own orderCount; adding appends one entry and raises orderCount by one, and
 * releasing removes entries and lowers it by the released count.
 */
public class OrderAdapter extends BaseAdapter {
	/**
	 * Hosting fragment; it supplies the activity, resources, strings, the loading overlay, and the
	 * setUpList and refreshTotal hooks that the stock paths call after changing data.
	 */
	OrderFragment context;
	/**
	 * Rows shown, kept as the same list object the constructor received; manageReleasedStock and
	 * the four-argument releaseStock remove a product from it once its orderCount reaches zero.
	 */
	List<Product> products;

	LayoutInflater mInflater;
	/**
	 * One AQuery bound to the activity, reused for every row's image loads.
	 */
	AQuery aQuery;
	/**
	 * When true, each row shows the add-to-basket icon, enabled or greyed by stock and expiry.
	 */
	boolean showAddToBasket;
	ImageOptions options;
	/**
	 * Shared session state read and written throughout: the user id, category opening and closing
	 * times, the current-area order lists, the success flag of the last server call and the SQLite
	 * helper.
	 */
	Coffee coffee;
	private int openPosition = -1;
	/**
	 * When true and a product has neither category pickup flags nor a delivery date, the pickup
	 * label is hidden instead of showing today's date.
	 */
	private boolean isPickUpTimeSetForArea = false;

	/** call back for callback row item click **/
	onRowClicked mRowClicked;

	/**
	 * Registers the listener that rowItemClick forwards row taps to; with null, row taps have no
	 * effect.
	 */
	public void setCallBackRowItem(onRowClicked rowClicked) {
		this.mRowClicked = rowClicked;
	}

	/**
	 * Formats used only on the UI thread inside getView: dd-MM-yy for pickup dates, HH:mm for the
	 * times shown, and HH:mm:ss to parse the category times held in Coffee.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yy");
	SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
	SimpleDateFormat timeWithSecondsFormat = new SimpleDateFormat("HH:mm:ss");

	/**
	 * Stores its arguments only when the fragment is attached to an activity, because both the
	 * inflater and AQuery need that activity; otherwise every field stays at its default.
	 */
	public OrderAdapter(OrderFragment context, List<Product> products, boolean showAddToBasket2,
			Coffee coffee, boolean isPickUpTimeSetForArea) {

		if (context.getActivity() != null) {

			this.context = context;
			this.products = products;
			this.mInflater = (LayoutInflater) context.getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.aQuery = new AQuery(context.getActivity());
			this.showAddToBasket = showAddToBasket2;

			// Options for file- and memory-cached square images 200 pixels wide.
			options = new ImageOptions();
			options.fileCache = true;
			options.memCache = true;
			options.ratio = 1.0f;
			options.anchor = 0.0f;
			options.targetWidth = 200;

			this.coffee = coffee;
			this.isPickUpTimeSetForArea = isPickUpTimeSetForArea;
		}

	}

	/**
	 * Binds one row: takes the view holder from a recycled row or builds one, then fills labels,
	 * price, images and buttons from the product at position.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A fresh row is inflated without a parent and its child views looked up once, then stored
		// in the row's tag; recycled rows read the holder back from that tag, so the lookups run
		// once per row view.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.row_order, null);

			holder = new ViewHolder();
			holder.llVatLayout = convertView.findViewById(R.id.llVat);
			holder.txtVatPercentage = convertView.findViewById(R.id.txtVatPercent);
			holder.txtProductName = convertView.findViewById(R.id.txtProductName);
			holder.txtOptions = (TextView) convertView.findViewById(R.id.txtOptions);
			holder.txtTotalPrice = (TextView) convertView.findViewById(R.id.txtTotalPrice);
			holder.txtPickUpTime = (TextView) convertView.findViewById(R.id.txtPickUpTime);
			holder.imgAdd = (ImageView) convertView.findViewById(R.id.imgAdd);
			holder.imgPlus = (ImageView) convertView.findViewById(R.id.imgPlus);
			holder.imgMinus = (ImageView) convertView.findViewById(R.id.imgMinus);
			holder.imgDelete = (ImageView) convertView.findViewById(R.id.imgDelete);
			holder.imgProduct = (RoundedImageView) convertView.findViewById(R.id.imgProduct); // product image
			holder.imgProduct2 = (RoundedImageView) convertView.findViewById(R.id.imgProduct2); // product
			holder.imgProductBG = (ImageView) convertView.findViewById(R.id.imgProductBG); // product
			holder.imgProductBG2 = (ImageView) convertView.findViewById(R.id.imgProductBG2); // product

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// getItem returns null on an empty list, in which case the row view is returned as it is.
		Product product = (Product) getItem(position);

		if (product != null) {

			// A new listener is attached on every bind so the captured position matches the
			// product now in this recycled row; the product also keeps a reference to its row
			// view.
			convertView.setOnClickListener(new rowItemClick(position, convertView));
			product.setView(convertView);

			// Today's date as dd-MM-yy, used by each pickup-label branch below.
			String DateToStr = dateFormat.format(new Date());
			// The category label applies only when all three category flags are present and at
			// least one equals Yes, case ignored; a missing flag sends the product to the
			// delivery-date branches instead.
			boolean isProductHasPickupLabel = (product.getIsBreakfastCategoryType() != null
					&& product.getIsLunchCategoryType() != null
					&& product.getIsTakeAwayCategoryType() != null && (product
					.getIsBreakfastCategoryType().equalsIgnoreCase("Yes")
					|| product.getIsLunchCategoryType().equalsIgnoreCase("Yes") || product
					.getIsTakeAwayCategoryType().equalsIgnoreCase("Yes")));
			if (isProductHasPickupLabel) {
				holder.txtPickUpTime.setVisibility(View.VISIBLE);
				String breakfast = (!TextUtils.isEmpty(product.getIsBreakfastCategoryType())) ? product
						.getIsBreakfastCategoryType() : "";
				String lunch = (!TextUtils.isEmpty(product.getIsLunchCategoryType())) ? product
						.getIsLunchCategoryType() : "";
				String takeaway = (!TextUtils.isEmpty(product.getIsTakeAwayCategoryType())) ? product
						.getIsTakeAwayCategoryType() : "";

				// The window opens at the first flagged category in the order breakfast, lunch,
				// takeaway, and closes at the last flagged one. For example, breakfast Yes and
				// takeaway Yes give the breakfast opening time and the takeaway closing time.
				String openingTime = "";
				String closingTime = "";

				if (breakfast.equalsIgnoreCase("Yes")) {
					openingTime = coffee.getCategoryBreakfastOpeningTime();
					closingTime = coffee.getCategoryBreakfastClosingTime();
				}

				if (lunch.equalsIgnoreCase("Yes")) {
					openingTime = (breakfast.equalsIgnoreCase("Yes")) ? coffee
							.getCategoryBreakfastOpeningTime() : coffee.getCategoryLunchOpeningTime();
					closingTime = coffee.getCategoryLunchClosingTime();
				}

				if (takeaway.equalsIgnoreCase("Yes")) {
					openingTime = (breakfast.equalsIgnoreCase("Yes")) ? coffee
							.getCategoryBreakfastOpeningTime() : (lunch.equalsIgnoreCase("Yes")) ? coffee.getCategoryLunchOpeningTime() : coffee.getCategoryTakeAwayOpeningTime();
					closingTime = coffee.getCategoryTakeAwayClosingTime();
				}

				// Seconds are zeroed on both calendars, so the comparison is per minute against
				// today's closing time. At or after closing, tomorrow's date is shown. A null or
				// unparsable time is caught and the label is hidden.
				try {
					Calendar currentTimeCal = Calendar.getInstance();
					currentTimeCal.set(Calendar.SECOND, 0);

					Calendar closeTimeCal = Calendar.getInstance();
					closeTimeCal.set(Calendar.SECOND, 0);

					// Only the hour and minute of the parsed closing time are copied onto today's
					// calendar, so a value of 14:30:00 becomes today at 14:30 and is shown as
					// 14:30.
					Date date = timeWithSecondsFormat.parse(closingTime);
					closeTimeCal.set(Calendar.HOUR_OF_DAY, date.getHours());
					closeTimeCal.set(Calendar.MINUTE, date.getMinutes());

					Date closeTime = closeTimeCal.getTime();
					String formattedClosingTime = timeFormat.format(closeTime);

					Date startingTimeDate = timeWithSecondsFormat.parse(openingTime);
					String formattedOpeningTime = timeFormat.format(startingTimeDate);

					if (currentTimeCal.getTime().before(closeTime)) {
						holder.txtPickUpTime.setText(context.getResources().getString(
								R.string.pickup_)
								+ " kl. "
								+ formattedOpeningTime
								+ " - "
								+ formattedClosingTime + " | " + DateToStr.trim());
					} else {
						currentTimeCal.add(Calendar.DAY_OF_YEAR, 1);
						holder.txtPickUpTime.setText(context.getResources().getString(
								R.string.pickup_)
								+ " kl. "
								+ formattedOpeningTime
								+ " - "
								+ formattedClosingTime + " | "
								+ dateFormat.format(currentTimeCal.getTime()));
					}
				} catch (Exception e) {
					e.printStackTrace();
					holder.txtPickUpTime.setVisibility(View.GONE);
				}

			} else if (!product.getDeliveryDateString().equalsIgnoreCase("")) {

				// Products with a delivery date show it after the pickup text;
				// getDeliveryDateString must not be null here, and any 00-00-00 inside it is
				// replaced with today's dd-MM-yy date.
				holder.txtPickUpTime.setVisibility(View.VISIBLE);
				if (product.getDeliveryDateString().contains("00-00-00")) {
					holder.txtPickUpTime.setText(context.getResources().getString(R.string.pickup_)
							+ " "
							+ product.getDeliveryDateString().replace("00-00-00", DateToStr.trim()));
				} else {
					holder.txtPickUpTime.setText(context.getResources().getString(R.string.pickup_)
							+ " " + product.getDeliveryDateString());
				}
			} else {
				// With no category flags and no delivery date, today's date is shown unless the
				// area has its own pickup time set.
				if (!isPickUpTimeSetForArea) {
					holder.txtPickUpTime.setVisibility(View.VISIBLE);
					holder.txtPickUpTime.setText(context.getResources().getString(R.string.pickup_)
							+ " " + DateToStr);
				} else {
					holder.txtPickUpTime.setVisibility(View.GONE);
				}
			}

			// The quantity comes from orderCount, so a product ordered twice reads 2 x followed by
			// its name.
			holder.txtProductName.setText(product.getOrderCount() + " x " + product.getName());

			// An empty option text shows a dash; the getter must not return null.
			String optionText = product.getSelectedOptionNameWithoutCommaText();
			if (optionText.equalsIgnoreCase("")) {
				holder.txtOptions.setText("-");
			} else {
				holder.txtOptions.setText(optionText);
			}

			// The add/remove panel shows only for a product marked opened; it is looked up on each
			// bind rather than held in the view holder.
			if (product.isOpened()) {
				convertView.findViewById(R.id.relAddRemove).setVisibility(View.VISIBLE);

			} else {
				convertView.findViewById(R.id.relAddRemove).setVisibility(View.GONE);
			}

			// The unit price is the base price plus each comma-separated option price, then VAT on
			// that sum. For example base 20, options 5,10 and VAT 25 give 35 plus 8.75, so 43.75;
			// with orderCount 2 the text is 87.50. Each price string must parse as a float, or
			// this throws.
			float calculatedOptionPricePlusPrice = Float.parseFloat(product.getPrice());

			if (!product.getSelectedOptionsPrices().equalsIgnoreCase("")) {
				String prices[] = product.getSelectedOptionsPrices().split(",");
				for (int payloop = 0; payloop < prices.length; payloop++) {
					calculatedOptionPricePlusPrice = calculatedOptionPricePlusPrice
							+ Float.parseFloat(prices[payloop]);
				}
			}

			String vatPercentage = product.getVatPercentage();
			if (!TextUtils.isEmpty(vatPercentage)) {
				holder.txtVatPercentage.setText(vatPercentage + " %");
				calculatedOptionPricePlusPrice += (Float.parseFloat(vatPercentage) * calculatedOptionPricePlusPrice) / 100;
			}

			// Locale.US keeps a dot as the decimal separator so the suffix checks below hold; a
			// whole amount drops its decimals, so base 40 at VAT 25 with orderCount 1 gives 50.00
			// and is shown as 50.
			String calculatedPriceAfterMultiply = String.format(Locale.US, "%.2f", calculatedOptionPricePlusPrice * product.getOrderCount());
			if (calculatedPriceAfterMultiply.endsWith(".00")) {
				calculatedPriceAfterMultiply = calculatedPriceAfterMultiply.replace(".00", "");
			}

			if (calculatedPriceAfterMultiply.endsWith(".0")) {
				calculatedPriceAfterMultiply = calculatedPriceAfterMultiply.replace(".0", "");
			}

			holder.txtTotalPrice.setText(calculatedPriceAfterMultiply + " "
					+ context.getResources().getString(R.string.currency_symbol));

			/**
			 * Product Image Start.....
			 */

			Drawable bgImage = context.getResources().getDrawable(R.drawable.rounded_image_box);
			int height = bgImage.getIntrinsicHeight();
			int width = bgImage.getIntrinsicWidth();

			// Both background frames are fixed at 80 dp square, converted to pixels for this
			// device.
			RelativeLayout.LayoutParams imglParams = new RelativeLayout.LayoutParams(
					CommonUtil.dpToPx(context.getActivity(), 80),
					CommonUtil.dpToPx(context.getActivity(), 80));
			holder.imgProductBG.setLayoutParams(imglParams);

			RelativeLayout.LayoutParams imgl2Params = new RelativeLayout.LayoutParams(
					CommonUtil.dpToPx(context.getActivity(), 80),
					CommonUtil.dpToPx(context.getActivity(), 80));
			holder.imgProductBG2.setLayoutParams(imgl2Params);

			((AQuery) aQuery.id(holder.imgProduct)).image(product.getImageURL(), false, true, CommonUtil.dpToPx(context.getActivity(), 80), 0,
					new BitmapAjaxCallback() {
						// The load above asks AQuery for the product URL with memory cache off and
						// file cache on, targeting 80 dp width with no fallback resource; this
						// callback forces the 80 dp size again and uses no_img_cover when the
						// bitmap is null or has zero width.
						@Override
						public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {

							iv.setLayoutParams(new RelativeLayout.LayoutParams(CommonUtil.dpToPx(context.getActivity(), 80),CommonUtil.dpToPx(context.getActivity(), 80)));

							if (bm == null) {
								iv.setImageResource(R.drawable.no_img_cover);

							} else if (bm.getWidth() > 0) {
								iv.setImageDrawable(new BitmapDrawable(bm));
							} else {
								iv.setImageResource(R.drawable.no_img_cover);
							}
						}
					});

			((AQuery) aQuery.id(holder.imgProduct2)).image(product.getImageURL(), false, true, CommonUtil.dpToPx(context.getActivity(), 80), 0,
					new BitmapAjaxCallback() {
						// Same size and fallback handling for the second product image view, which
						// loads the same URL.
						@Override
						public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {

							iv.setLayoutParams(new RelativeLayout.LayoutParams(CommonUtil.dpToPx(context.getActivity(), 80),CommonUtil.dpToPx(context.getActivity(), 80)));
							if (bm == null) {
								iv.setImageResource(R.drawable.no_img_cover);

							} else if (bm.getWidth() > 0) {
								iv.setImageDrawable(new BitmapDrawable(bm));
							} else {
								iv.setImageResource(R.drawable.no_img_cover);
							}
						}
					});

			// The add icon is the enabled one only for an unexpired product with stock above zero;
			// getStock must hold a whole number, since parseLong throws otherwise.
			if (showAddToBasket) {
				holder.imgAdd.setVisibility(View.VISIBLE);
				long stockAmount = Long.parseLong(product.getStock());
				if (product.isExpired() == false && stockAmount > 0) {
					holder.imgAdd.setImageResource(R.drawable.add_to_basket);
				} else {
					holder.imgAdd.setImageResource(R.drawable.add_to_basket_disable);
				}
			} else {
				holder.imgAdd.setVisibility(View.GONE);
			}

			// Size match
			holder.imgProduct.setLayoutParams(holder.imgProductBG.getLayoutParams());
			holder.imgProduct2.setLayoutParams(holder.imgProductBG.getLayoutParams());

			/**
			 * Product Image End.....
			 */

			holder.imgPlus.setTag(product);
			// Each button carries the row's Product as its tag, which the shared listeners read
			// back, so one listener instance serves every row.
			holder.imgMinus.setTag(product);
			holder.imgDelete.setTag(product);
			long stockAmount = Long.parseLong(product.getStock());
			// Plus is enabled only for an unexpired, deliverable product with stock left;
			// otherwise it is dimmed to 40% opacity and its listener cleared so taps do nothing.
			if (product.isExpired() == false && stockAmount > 0 && product.isDeliverable()) {
				holder.imgPlus.setAlpha(1.0f);
				holder.imgPlus.setOnClickListener(plusOnClickListener);
			} else {
				holder.imgPlus.setAlpha(0.4f);
				holder.imgPlus.setOnClickListener(null);
			}

			// Minus and delete stay active whatever the stock, since they give units back.
			holder.imgMinus.setOnClickListener(minusOnClickListener);

			holder.imgDelete.setOnClickListener(deleteOnClickListener);
		}
		return convertView;
	}

	public int getOpenPosition() {
		return openPosition;
	}

	public void setOpenPosition(int openPosition) {
		this.openPosition = openPosition;
	}

	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public Object getItem(int position) {
		// Null for an empty or null list; a position past the end of a non-empty list still
		// throws.
		if (products != null && products.size() > 0) {
			return products.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the first index of an equal product, so two equal products at different
		// positions share the first one's id.
		return products.indexOf(getItem(position));
	}

	/**
	 * Reserves one more unit of the tapped product when the device is online; offline it only
	 * shows the no-connection alert.
	 */
	OnClickListener plusOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Product newProduct = (Product) v.getTag();
			if (CommonUtil.isNetworkConnected(context.getActivity())) {
				freezeStock(newProduct);
			} else {
				CommonUtil.showNoInternetAlert(context.getActivity(),
						context.getString(R.string.a_problem_has_occured),
						context.getString(R.string.no_internet_connection_detected));
			}
		}
	};

	/**
	 * Shows the loading overlay, asks the server on a worker thread to reserve one unit, then
	 * handles the reply on the UI thread. The reply is dropped when the fragment has lost its
	 * activity, and the overlay is hidden before anything else. Nothing else changes unless
	 * coffee.isSuccess() is true after the call and the returned list holds at least one product.
	 */
	private void freezeStock(final Product newProduct) {
		context.showLoadinglayout();
		new Thread(new Runnable() {

			@Override
			public void run() {
				final List<Product> products = TorviDexServer.freezeStock(
						coffee.getUserId_2(), coffee, newProduct, 1);

				if (context.getActivity() != null) {
					context.getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							context.hideLoadinglayout();
							if (coffee.isSuccess()) {
								if (products != null && products.size() > 0) {
									// Only the first returned product is read: its stock goes into
									// the local database row with the same id, and its issue
									// string picks the branch below. fetchProduct must find that
									// row and getIssue must not be null.
									Product product = products.get(0);

									boolean iSomeThingAboutToChange = false;

									Product existingProductInDatabase = coffee.getMySQLiteHelper(
											(HomeActivity) context.getActivity()).fetchProduct(
											product.getId());
									// Long.parseLong normalises the server stock, so 007 is stored
									// as 7, and throws if it is not a whole number.
									existingProductInDatabase.setStock(""
											+ Long.parseLong(product.getStock()));

									coffee.getMySQLiteHelper((HomeActivity) context.getActivity())
											.updateProduct(existingProductInDatabase);

									// Each recognised issue, matched with case ignored, first
									// applies its handler to the local lists and then shows an
									// explanation dialog; any of them also marks the list for a
									// rebuild through setUpList.
									if (product.getIssue().equalsIgnoreCase("payment_method")
											|| product.getIssue().equalsIgnoreCase(
													"user_product_payment_pref")) {
										
										iSomeThingAboutToChange = true;
										// A payment-method change drops the product from the cart
										// and frees its online units on the server.
										doPaymentMethodIssue(newProduct);
										CommonUtil.showDialog(
												context.getActivity().getResources()
														.getString(R.string.we_are_sorry),
												product.getName()
														+ " "
														+ context
																.getString(R.string.has_been_changed_by_administrator_click_ok_to_update),
												context.getString(R.string.ok), null, context.getActivity());

									} else if (product.getIssue().equalsIgnoreCase("expiry_date")) {
										
										iSomeThingAboutToChange = true;
										// An expired ordering deadline removes the product the
										// same way as a payment-method change.
										doExpiryDateIssue(newProduct);
										CommonUtil
												.showDialog(
														context.getActivity()
																.getResources()
																.getString(R.string.we_are_sorry),
														context.getString(R.string.the_deadline_for_ordering_this_product_has_expired),
														context.getString(R.string.ok), null,
														context.getActivity());
									} else if (product.getIssue().equalsIgnoreCase("delivery_time")) {
										
										iSomeThingAboutToChange = true;
										// The server's product carries the new delivery date and
										// time, which are copied onto the cart entries.
										doDeliveryTimeIssue(product, newProduct);
										CommonUtil
												.showDialog(
														context.getActivity()
																.getResources()
																.getString(R.string.we_are_sorry),
														context.getString(R.string.ordering_deadline_for_this_product_is_expired),
														context.getString(R.string.ok), null,
														context.getActivity());
									} else if (product.getIssue().equalsIgnoreCase("stock")) {
										
										iSomeThingAboutToChange = true;
										// The server's stock figure replaces the stock on the cart
										// entries for this id.
										doStockIssue(product, newProduct);

										CommonUtil.showDialog(
												context.getActivity().getResources()
														.getString(R.string.we_are_sorry),
												context.getString(R.string.the_product_is_out_of_stock),
												context.getString(R.string.ok), null, context.getActivity());

									} else if (product.getIssue().equalsIgnoreCase("price")) {
										
										iSomeThingAboutToChange = true;
										doPriceIssue(product, newProduct);
										CommonUtil.showDialog(
												context.getActivity().getResources()
														.getString(R.string.we_are_sorry),
												product.getName()
														+ " "
														+ context
																.getString(R.string.has_been_changed_by_administrator_click_ok_to_update),
												context.getString(R.string.ok), null, context.getActivity());

									} else if (product.getIssue().equalsIgnoreCase("product_name")) {
										
										iSomeThingAboutToChange = true;
										doProductNameIssue(product, newProduct);
										CommonUtil.showDialog(
												context.getActivity().getResources()
														.getString(R.string.we_are_sorry),
												product.getName()
														+ " "
														+ context
																.getString(R.string.has_been_changed_by_administrator_click_ok_to_update),
												context.getString(R.string.ok), null, context.getActivity());

									} else if (product.getIssue().equalsIgnoreCase(
											"product_option_values")) {
										
										iSomeThingAboutToChange = true;
										doProductOptionValuesIssues(product, newProduct);
										CommonUtil.showDialog(
												context.getActivity().getResources()
														.getString(R.string.we_are_sorry),
												product.getName()
														+ " "
														+ context
																.getString(R.string.has_been_changed_by_administrator_click_ok_to_update),
												context.getString(R.string.ok), null, context.getActivity());

									} else if (product.getIssue().equalsIgnoreCase(
											"option_not_available")) {
									
										iSomeThingAboutToChange = true;
										doOptionNotAvailableIssue(product, newProduct);
										CommonUtil.showDialog(
												context.getActivity().getResources()
														.getString(R.string.we_are_sorry),
												product.getName()
														+ " "
														+ context
																.getString(R.string.has_been_changed_by_administrator_click_ok_to_update),
												context.getString(R.string.ok), null, context.getActivity());

									} else if (product.getIssue().equalsIgnoreCase("vat_changed")) {
										
										iSomeThingAboutToChange = true;
										doVatChangesIssue(product, newProduct);
										CommonUtil.showDialog(
												context.getActivity().getResources()
														.getString(R.string.we_are_sorry),
												product.getName()
														+ " "
														+ context
																.getString(R.string.has_been_changed_by_administrator_click_ok_to_update),
												context.getString(R.string.ok), null, context.getActivity());

									} else if (product.getIssue().equalsIgnoreCase(
											"employee_lunch_ticket_already_ordered")) {
									
										iSomeThingAboutToChange = true;
										// For an already ordered lunch ticket only the dialog is
										// shown; no list is changed here, though setUpList still
										// runs.
										CommonUtil.showDialog(
												context.getActivity().getString(
														R.string.we_are_sorry),
												String.format(
														context.getActivity().getString(
																R.string.oops_has_already_ordered_for_today),
														newProduct.getName()),
												context.getActivity().getString(R.string.ok),
												null, context.getActivity());
									} else {

										// With no recognised issue the reservation stands: the
										// product is flagged online-cart when it has no
										// offline-carted units, appended once more to the
										// current-area order list and its count raised by one. For
										// example orderCount 2 and stock 5 become 3 and 4.
										if (newProduct.getOfflineCartCount() <= 0) {
											newProduct.setOnlineCart(true);
										} else {
											newProduct.setOnlineCart(false);
										}
										
										coffee.getCurrentAreaOrderList().add(newProduct); // current area
										newProduct.setOrderCount(newProduct.getOrderCount() + 1);

										// Stock is lowered locally only when present, so an empty
										// stock string stays empty.
										if (!TextUtils.isEmpty(newProduct.getStock())) {
											newProduct.setStock(""
													+ (Long.parseLong(newProduct.getStock()) - 1));
										}
									}

									// The cart badge and total show the number of current-area
									// order entries; an empty list hides the badge and clears the
									// session instead.
									if (coffee.getCurrentAreaOrderList().size() > 0) {
										((HomeActivity) context.getActivity())
												.setMenuCount(coffee.getCurrentAreaOrderList()
														.size(), coffee.getCurrentAreaNumber());
										((HomeActivity) context.getActivity()).startTheSession();
										((HomeActivity) context.getActivity())
												.setCartTotal(""
														+ coffee.getCurrentAreaOrderList().size());
									} else {
										((HomeActivity) context.getActivity())
												.hideMenuCount(coffee.getCurrentAreaNumber());
										((HomeActivity) context.getActivity()).clearTheSession();
									}

									// The fragment rebuilds its list only after an issue handler
									// changed data; the total and the rows are refreshed in every
									// success case.
									if (iSomeThingAboutToChange) {
										context.setUpList(); // Refresh adapter list
									}

									context.refreshTotal();
									notifyDataSetChanged();
								}
							}
						}

					});
				}
			}
		}).start();

	}

	/**
	 * Drops every entry equal to the product from both current-area lists, using removeAll with a
	 * singleton so repeated entries go too, then frees on the server only the units that were not
	 * offline-carted. For example orderCount 3 with one offline unit releases 2. Nothing happens
	 * if the unique list lacks the product, and the server result is not read.
	 */
	private void doPaymentMethodIssue(final Product newProduct) {
		if (coffee.getCurrentAreaUniqOrderList() != null
				&& coffee.getCurrentAreaUniqOrderList().contains(newProduct)) // current area
		{
			coffee.getCurrentAreaUniqOrderList().removeAll(Collections.singleton(newProduct)); // current area
			coffee.getCurrentAreaOrderList().removeAll(Collections.singleton(newProduct)); // current area
			new Thread(new Runnable() {

				@Override
				public void run() {
					TorviDexServer.releaseStock(coffee, newProduct, newProduct
							.getOrderCount() - newProduct.getOfflineCartCount());
				}
			}).start();
		}
	}

	/**
	 * Same removal and partial release as the payment-method case, applied when the ordering
	 * deadline has expired.
	 */
	private void doExpiryDateIssue(final Product newProduct) {
		if (coffee.getCurrentAreaUniqOrderList() != null
				&& coffee.getCurrentAreaUniqOrderList().contains(newProduct)) // current area
		{
			coffee.getCurrentAreaUniqOrderList().removeAll(Collections.singleton(newProduct)); // current area
			coffee.getCurrentAreaOrderList().removeAll(Collections.singleton(newProduct)); // current area
			new Thread(new Runnable() {

				@Override
				public void run() {
					TorviDexServer.releaseStock(coffee, newProduct, newProduct
							.getOrderCount() - newProduct.getOfflineCartCount());
				}
			}).start();
		}
	}

	/**
	 * Copies each non-null delivery field from the server product onto the tapped product, onto
	 * its unique-list entry found by equality, and onto every order-list entry whose id matches as
	 * a string, case ignored. Null fields keep the old values. Nothing changes unless the unique
	 * list holds the product.
	 */
	private void doDeliveryTimeIssue(Product product, Product newProduct) {
		if (coffee.getCurrentAreaUniqOrderList() != null
				&& coffee.getCurrentAreaUniqOrderList().contains(newProduct)) // current area
		{
			int uniqueIndex = coffee.getCurrentAreaUniqOrderList().indexOf(newProduct); // current area

			if (product.getDeliveryDateString() != null) {
				newProduct.setDeliveryDateString(product.getDeliveryDateString());
				coffee.getCurrentAreaUniqOrderList().get(uniqueIndex)
						.setDeliveryDateString(product.getDeliveryDateString()); // current area
			}

			if (product.getDeliveryDate() != null) {
				newProduct.setDeliveryDate(product.getDeliveryDate());
				coffee.getCurrentAreaUniqOrderList().get(uniqueIndex)
						.setDeliveryDate(product.getDeliveryDate()); // current area
			}

			if (product.getDeliveryTime() != null) {
				newProduct.setDeliveryTime(product.getDeliveryTime());
				coffee.getCurrentAreaUniqOrderList().get(uniqueIndex)
						.setDeliveryTime(product.getDeliveryTime()); // current area
			}

			for (int i = 0; i < coffee.getCurrentAreaOrderList().size(); i++) // current area
			{
				if (coffee.getCurrentAreaOrderList().get(i).getId().toString()
						.equalsIgnoreCase(newProduct.getId().toString())) // current area
				{
					if (product.getDeliveryDateString() != null) {
						coffee.getCurrentAreaOrderList().get(i)
								.setDeliveryDateString(product.getDeliveryDateString());
					}

					if (product.getDeliveryDate() != null) {
						coffee.getCurrentAreaOrderList().get(i)
								.setDeliveryDate(product.getDeliveryDate());
					}

					if (product.getDeliveryTime() != null) {
						coffee.getCurrentAreaOrderList().get(i)
								.setDeliveryTime(product.getDeliveryTime());
					}
				}
			}
		}
	}

	/**
	 * Sets the server stock on every order-list entry with the same id; a null server stock
	 * changes nothing. The tapped product is updated only when it is itself one of those entries.
	 */
	private void doStockIssue(Product product, Product newProduct) {
		for (int i = 0; i < coffee.getCurrentAreaOrderList().size(); i++) // current area
		{
			if (coffee.getCurrentAreaOrderList().get(i).getId().toString()
					.equalsIgnoreCase(newProduct.getId().toString()) && product.getStock() != null) // current area
			{
				coffee.getCurrentAreaOrderList().get(i).setStock(product.getStock()); // current area
			}
		}
	}

	/**
	 * Swaps the old unit price for the new one inside each matching entry's stored total, both
	 * taken with the entry's VAT. For example price 40 at VAT 25 is 50 and a new price of 48 is
	 * 60, so a total of 50.00 becomes 60.00. Empty strings count as zero. The entry keeps the new
	 * price without VAT and the total at two decimals.
	 */
	private void doPriceIssue(Product product, Product newProduct) {
		if (coffee.getCurrentAreaOrderList() != null) // current area
		{

			for (int i = 0; i < coffee.getCurrentAreaOrderList().size(); i++) // current area
			{
				if (coffee.getCurrentAreaOrderList().get(i).getId().toString()
						.equalsIgnoreCase(product.getId().toString()))
					{
					Product selectedProduct2 = coffee.getCurrentAreaOrderList().get(i); // current area
					String previousPrice = selectedProduct2.getPrice();
					String currentPriceFromUI = product.getPrice();
					String previousTotalPrice = selectedProduct2.getTotalPrice();
					Double previousPriceFloat = 0.0;
					Double newPrice = 0.0;
					Double previousTotalPriceFloat = 0.0;
					Double newTotalPrice = 0.0;
					if (!TextUtils.isEmpty(previousPrice)) {
						previousPriceFloat = Double.parseDouble(previousPrice);
						if (!TextUtils.isEmpty(selectedProduct2.getVatPercentage())) {
							double priceIncludingVat = Double.parseDouble(selectedProduct2
									.getVatPercentage());
							previousPriceFloat += (previousPriceFloat * priceIncludingVat) / 100;
						}
					}
					if (!TextUtils.isEmpty(currentPriceFromUI)) {
						newPrice = Double.parseDouble(currentPriceFromUI);

						if (!TextUtils.isEmpty(selectedProduct2.getVatPercentage())) {
							double priceIncludingVat = Double.parseDouble(selectedProduct2
									.getVatPercentage());
							newPrice += (newPrice * priceIncludingVat) / 100;
						}
					}
					if (!TextUtils.isEmpty(previousTotalPrice)) {
						previousTotalPriceFloat = Double.parseDouble(previousTotalPrice);
					}
					newTotalPrice = previousTotalPriceFloat - previousPriceFloat + newPrice;
					String calculatedPriceAfterMultiply = String.format(Locale.US, "%.2f",
							newTotalPrice);
					coffee.getCurrentAreaOrderList().get(i).setPrice(product.getPrice()); // current area
					coffee.getCurrentAreaOrderList().get(i).setTotalPrice(calculatedPriceAfterMultiply); // current area
				}
			}
		}
	}

	/**
	 * Same total adjustment as doPriceIssue, using the user price in place of the base price and
	 * storing the new user price.
	 */
	private void doUserPriceIssue(Product product, Product newProduct) {
		if (coffee.getCurrentAreaOrderList() != null) // current area
		{
			for (int i = 0; i < coffee.getCurrentAreaOrderList().size(); i++) // current area
			{
				if (coffee.getCurrentAreaOrderList().get(i).getId().toString()
						.equalsIgnoreCase(product.getId().toString())) { // current area

					Product selectedProduct2 = coffee.getCurrentAreaOrderList().get(i); // current area
					String previousPrice = selectedProduct2.getUserPrice();
					String currentPriceFromUI = product.getUserPrice();
					String previousTotalPrice = selectedProduct2.getTotalPrice();
					Double previousPriceFloat = 0.0;
					Double newPrice = 0.0;
					Double previousTotalPriceFloat = 0.0;
					Double newTotalPrice = 0.0;

					if (!TextUtils.isEmpty(previousPrice)) {
						previousPriceFloat = Double.parseDouble(previousPrice);

						if (!TextUtils.isEmpty(selectedProduct2.getVatPercentage())) {
							double priceIncludingVat = Double.parseDouble(selectedProduct2
									.getVatPercentage());
							previousPriceFloat += (previousPriceFloat * priceIncludingVat) / 100;
						}
					}
					if (!TextUtils.isEmpty(currentPriceFromUI)) {
						newPrice = Double.parseDouble(currentPriceFromUI);
						if (!TextUtils.isEmpty(selectedProduct2.getVatPercentage())) {
							double priceIncludingVat = Double.parseDouble(selectedProduct2
									.getVatPercentage());
							newPrice += (newPrice * priceIncludingVat) / 100;
						}
					}
					if (!TextUtils.isEmpty(previousTotalPrice)) {
						previousTotalPriceFloat = Double.parseDouble(previousTotalPrice);
					}
					newTotalPrice = previousTotalPriceFloat - previousPriceFloat + newPrice;
					String calculatedPriceAfterMultiply = String.format(Locale.US, "%.2f",
							newTotalPrice);

					coffee.getCurrentAreaOrderList().get(i).setUserPrice(product.getUserPrice()); // current area
					coffee.getCurrentAreaOrderList().get(i).setTotalPrice(calculatedPriceAfterMultiply); // current area

				}
			}
		}
	}

	/**
	 * Renames the tapped product, then, only if the order list contains it, every entry with the
	 * same id, case ignored.
	 */
	private void doProductNameIssue(Product product, Product newProduct) {
		newProduct.setName(product.getName());
		if (coffee.getCurrentAreaOrderList() != null
				&& coffee.getCurrentAreaOrderList().contains(newProduct)) // current area
		{
			for (int i = 0; i < coffee.getCurrentAreaOrderList().size(); i++) // current area
			{
				if (coffee.getCurrentAreaOrderList().get(i).getId().toString()
						.equalsIgnoreCase(newProduct.getId()))
					{
					coffee.getCurrentAreaOrderList().get(i).setName(product.getName()); // current area
				}
			}
		}
	}

	/**
	 * The server sends option ids, prices and names as parallel comma lists. Each position holding
	 * all three is stored in the database as Active and pushed into every order-list entry,
	 * whatever its product. For example ids 3,7 with prices 5 and names a,b process only option 3,
	 * because position 1 has no price.
	 */
	private void doProductOptionValuesIssues(Product product, Product newproduct) {
		String selectedOptions = product.getSelectedOptions();
		String selectedOptionsPrices = product.getSelectedOptionsPrices();
		String selectedOptionsNames = product.getSelectedOptionNames();

		if (!TextUtils.isEmpty(selectedOptions)) {
			String mainOptionIds[] = selectedOptions.split(",");
			String mainOptionIdPrices[] = null;
			String mainOptionNames[] = null;

			if (!TextUtils.isEmpty(selectedOptionsPrices)) {
				mainOptionIdPrices = selectedOptionsPrices.split(",");
			}

			if (!TextUtils.isEmpty(selectedOptionsNames)) {
				mainOptionNames = selectedOptionsNames.split(",");
			}

			if (mainOptionIds != null && mainOptionIds.length > 0) {
				for (int counter = 0; counter < mainOptionIds.length; counter++) {
					String optionId = mainOptionIds[counter];
					String optionPrice = null;
					String optionName = null;

					if (mainOptionIdPrices != null && counter < mainOptionIdPrices.length) {
						optionPrice = mainOptionIdPrices[counter];
					}

					if (mainOptionNames != null && counter < mainOptionNames.length) {
						optionName = mainOptionNames[counter];
					}

					if (optionId != null && optionPrice != null && optionName != null) {

						/** Update product options **/
						coffee.getMySQLiteHelper(context.getActivity()).updateOptionData(optionId,
								optionPrice, optionName, "Active");

						/** Update Current Area Product List **/
						if (coffee.getCurrentAreaOrderList() != null
								&& coffee.getCurrentAreaOrderList().size() > 0) {
							for (int i = 0; i < coffee.getCurrentAreaOrderList().size(); i++) {
								Product product_aOrder = coffee.getCurrentAreaOrderList().get(i);
								HashSet<String> aItemSetArrayOrder = (HashSet<String>) product_aOrder
										.getSelectedOptionsSet();
								List<ProductOption> abc = product_aOrder.getProductOptions();
								String currentAreaOptionIds = product_aOrder.getSelectedOptions();
								String currentAreaOptionIdsPrices = product_aOrder
										.getSelectedOptionsPrices();
								String currentAreaOptionIdsNames = product_aOrder
										.getSelectedOptionNames();

								// Within an entry, a position whose id matches takes the new price
								// and name; all positions are then rejoined with commas and the
								// trailing comma trimmed, while empty price slots add nothing to
								// the option sum.
								if (!TextUtils.isEmpty(currentAreaOptionIds)) {
									String currentAreaOptionIdArr[] = currentAreaOptionIds
											.split(",");
									String currentAreaOptionIdPricesArr[] = null;
									String currentAreaOptionNamesArr[] = null;

									if (currentAreaOptionIdsPrices != null) {
										currentAreaOptionIdPricesArr = currentAreaOptionIdsPrices
												.split(",");
									}
									if (selectedOptionsNames != null) {
										currentAreaOptionNamesArr = currentAreaOptionIdsNames
												.split(",");
									}

									if (currentAreaOptionIdArr != null
											&& currentAreaOptionIdArr.length > 0) {
										String updatedOptionIds = "";
										String updatedOptionIdsPricesArr = "";
										String updatedOptionNamesArr = "";
										Double mainPrice = 0.0;

										// Ids are copied unchanged; only the price and name at a
										// matching position can change.
										for (int j = 0; j < currentAreaOptionIdArr.length; j++) {
											updatedOptionIds += currentAreaOptionIdArr[j] + ",";

											String currentAreaOptionId = currentAreaOptionIdArr[j];
											if (currentAreaOptionId.equalsIgnoreCase(optionId)) {
												if (currentAreaOptionIdPricesArr != null
														&& currentAreaOptionIdPricesArr.length > j) {
													currentAreaOptionIdPricesArr[j] = optionPrice;
												}

												if (currentAreaOptionNamesArr != null
														&& currentAreaOptionNamesArr.length > j) {
													currentAreaOptionNamesArr[j] = optionName;
												}
											}
											if (currentAreaOptionIdPricesArr != null
													&& j < currentAreaOptionIdPricesArr.length
													&& !TextUtils.isEmpty(currentAreaOptionIdPricesArr[j])) {
												mainPrice += Double
														.parseDouble(currentAreaOptionIdPricesArr[j]);
											}

											if (currentAreaOptionIdPricesArr != null
													&& j < currentAreaOptionIdPricesArr.length) {
												updatedOptionIdsPricesArr += currentAreaOptionIdPricesArr[j]
														+ ",";
											}

											if (currentAreaOptionNamesArr != null
													&& j < currentAreaOptionNamesArr.length) {
												updatedOptionNamesArr += currentAreaOptionNamesArr[j]
														+ ",";
											}
										}

										if (updatedOptionIds != null
												&& updatedOptionIds.trim().endsWith(",")) {
											updatedOptionIds = updatedOptionIds.substring(0,
													updatedOptionIds.length() - 1);
										}

										if (updatedOptionIdsPricesArr != null
												&& updatedOptionIdsPricesArr.trim().endsWith(",")) {
											updatedOptionIdsPricesArr = updatedOptionIdsPricesArr
													.substring(0,
															updatedOptionIdsPricesArr.length() - 1);
										}

										if (updatedOptionNamesArr != null
												&& updatedOptionNamesArr.trim().endsWith(",")) {
											updatedOptionNamesArr = updatedOptionNamesArr
													.substring(0,
															updatedOptionNamesArr.length() - 1);
										}

										/** Update product after altering option ids **/

										product_aOrder.setSelectedOptions(updatedOptionIds);
										product_aOrder
												.setSelectedOptionsPrices(updatedOptionIdsPricesArr);
										product_aOrder.setSelectedOptionNames(updatedOptionNamesArr);

										/** Change Total **/
										Double total = 0.0;
										// The total is rebuilt from the entry's own base price plus
										// the summed option prices, without VAT. For example, ids
										// "3,7" and prices "5,10" with option 7 changed to 12 and
										// base 40 give "5,12" and 57.00.
										total = mainPrice + Double.parseDouble(product_aOrder.getPrice());

										product_aOrder.setTotalPrice(String.format(Locale.US, "%.2f", total));
									}
								}

								// Option objects with the same id, case ignored, take the new name
								// and price as well.
								if (abc != null && abc.size() > 0) {
									for (int i2 = 0; i2 < abc.size(); i2++) {
										ProductOption optionsAtI = abc.get(i2);
										if (optionsAtI != null && optionsAtI.getId() != null
												&& optionsAtI.getId().equalsIgnoreCase(optionId)) {
											optionsAtI.setName(optionName);
											optionsAtI.setPrice(optionPrice);
										}
									}
									product_aOrder.setProductOptions(abc);
								}

								if (aItemSetArrayOrder != null) {
									if (!aItemSetArrayOrder.contains(optionId)) {
										aItemSetArrayOrder.remove(optionId);

										coffee.getCurrentAreaOrderList().get(i)
												.setSelectedOptionsSet(aItemSetArrayOrder);
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * For each id in the server's comma list, marks that option Disable in the database for the
	 * server product, then strips it from every order-list entry: its id, price and name at the
	 * same position are dropped, the total is rebuilt from the base price plus the remaining
	 * option prices, and the id leaves the selected set and the option list.
	 */
	private void doOptionNotAvailableIssue(Product product, Product newProduct) {

		String optionNotAvailableIds = product.getOptionNotAvailableIds();
		if (!TextUtils.isEmpty(optionNotAvailableIds)) {
			String optionIds[] = optionNotAvailableIds.split(",");
			if (optionIds != null && optionIds.length > 0) {
				for (int counter = 0; counter < optionIds.length; counter++) {
					String optionId = optionIds[counter];
					coffee.getMySQLiteHelper(context.getActivity()).updateProductOptionStatus(
							product.getId(), optionId, "Disable");

					/** Update Current Area Product List **/
					if (coffee.getCurrentAreaOrderList() != null
							&& coffee.getCurrentAreaOrderList().size() > 0) {
						for (int i = 0; i < coffee.getCurrentAreaOrderList().size(); i++) {
							String currentAreaOptionIds = coffee.getCurrentAreaOrderList().get(i)
									.getSelectedOptions();
							String currentAreaOptionIdsPrices = coffee.getCurrentAreaOrderList()
									.get(i).getSelectedOptionsPrices();
							String currentAreaOptionIdsNames = coffee.getCurrentAreaOrderList()
									.get(i).getSelectedOptionNames();
							String currentAreaOptionIdArr[] = null;
							String currentAreaOptionIdPricesArr[] = null;
							String currentAreaOptionNamesArr[] = null;

							if (!TextUtils.isEmpty(currentAreaOptionIds)) {
								currentAreaOptionIdArr = currentAreaOptionIds.split(",");

								if (currentAreaOptionIdsPrices != null) {
									currentAreaOptionIdPricesArr = currentAreaOptionIdsPrices
											.split(",");
								}

								if (currentAreaOptionIdsNames != null) {
									currentAreaOptionNamesArr = currentAreaOptionIdsNames
											.split(",");
								}

								HashSet<String> setValuefetched = (HashSet<String>) coffee.getCurrentAreaOrderList()
										.get(i).getSelectedOptionsSet();

								if (currentAreaOptionIdArr != null
										&& currentAreaOptionIdArr.length > 0) {
									String updatedOptionIds = "";
									String updatedOptionIdsPrices = "";
									String updatedOptionIdsNames = "";
									Double mainPrice = 0.0;

									// Example: ids 3,7,9 with prices 5,10,2 and base price 40,
									// with option 7 removed, give ids 3,9, prices 5,2 and a total
									// of 47.00.
									for (int j = 0; j < currentAreaOptionIdArr.length; j++) {
										if (!currentAreaOptionIdArr[j].equalsIgnoreCase(optionId)) {
											String currentAreaOptionId = currentAreaOptionIdArr[j];
											updatedOptionIds += currentAreaOptionIdArr[j] + ",";

											if (currentAreaOptionIdPricesArr != null
													&& j < currentAreaOptionIdPricesArr.length) {
												String currentAreaOptionIdPrices = currentAreaOptionIdPricesArr[j];
												if (!TextUtils
														.isEmpty(currentAreaOptionIdPricesArr[j])) {
													mainPrice += Double
															.parseDouble(currentAreaOptionIdPricesArr[j]);
												}

												updatedOptionIdsPrices += currentAreaOptionIdPricesArr[j]
														+ ",";
											}

											if (currentAreaOptionNamesArr != null
													&& j < currentAreaOptionNamesArr.length) {
												String currentAreaOptionIdNames = currentAreaOptionNamesArr[j];
												updatedOptionIdsNames += currentAreaOptionNamesArr[j]
														+ ",";
											}

										} else if (setValuefetched != null) {
											if (setValuefetched.contains(optionId)) {
												setValuefetched.remove(optionId);
											}
										}

									}

									// The rebuilt total leaves out VAT and is set before the
									// trailing commas are trimmed; the entry's price must parse as
									// a double.
									Double total = 0.0;
									total = mainPrice
											+ Double.parseDouble(coffee.getCurrentAreaOrderList()
													.get(i).getPrice());

									String formatedTotal = String.format(Locale.US, "%.2f", total);
									coffee.getCurrentAreaOrderList().get(i)
											.setTotalPrice(formatedTotal);

									if (updatedOptionIds != null
											&& updatedOptionIds.trim().endsWith(",")) {
										updatedOptionIds = updatedOptionIds.substring(0,
												updatedOptionIds.length() - 1);
									}

									if (updatedOptionIdsPrices != null
											&& updatedOptionIdsPrices.trim().endsWith(",")) {
										updatedOptionIdsPrices = updatedOptionIdsPrices.substring(0,
												updatedOptionIdsPrices.length() - 1);
									}

									if (updatedOptionIdsNames != null
											&& updatedOptionIdsNames.trim().endsWith(",")) {
										updatedOptionIdsNames = updatedOptionIdsNames.substring(0,
												updatedOptionIdsNames.length() - 1);
									}

									coffee.getCurrentAreaOrderList().get(i)
											.setSelectedOptions(updatedOptionIds);
									coffee.getCurrentAreaOrderList().get(i)
											.setSelectedOptionsPrices(updatedOptionIdsPrices);
									coffee.getCurrentAreaOrderList().get(i)
											.setSelectedOptionNames(updatedOptionIdsNames);

									if (setValuefetched != null) {
										coffee.getCurrentAreaOrderList().get(i)
												.setSelectedOptionsSet(setValuefetched);
									}
								}
							}

							List<ProductOption> productOptions = coffee.getCurrentAreaOrderList()
									.get(i).getProductOptions();

							if (productOptions != null && productOptions.size() > 0) {
								for (int i2 = 0; i2 < productOptions.size(); i2++) {
									ProductOption options = productOptions.get(i2);
									if (options != null
											&& options.getId() != null
											&& options.getId().equalsIgnoreCase(optionId)) {
										productOptions.remove(options);
									}
								}

								coffee.getCurrentAreaOrderList().get(i)
										.setProductOptions(productOptions);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Copies the new VAT percentage and amount to the tapped product, its unique-list entry and
	 * every order-list entry with the same id. The order list is touched only when both lists hold
	 * the product.
	 */
	private void doVatChangesIssue(Product product, Product newProduct) {
		newProduct.setVatPercentage(product.getVatPercentage());
		newProduct.setVatAmount(product.getVatAmount());

		if (coffee.getCurrentAreaUniqOrderList() != null
				&& coffee.getCurrentAreaUniqOrderList().contains(newProduct)) {
			int indexInRecentOrder = coffee.getCurrentAreaUniqOrderList().indexOf(newProduct);
			coffee.getCurrentAreaUniqOrderList().get(indexInRecentOrder)
					.setVatPercentage(product.getVatPercentage());
			coffee.getCurrentAreaUniqOrderList().get(indexInRecentOrder)
					.setVatAmount(product.getVatAmount());

			if (coffee.getCurrentAreaOrderList() != null
					&& coffee.getCurrentAreaOrderList().contains(newProduct)) // current area
			{
				for (int i = 0; i < coffee.getCurrentAreaOrderList().size(); i++) // current area
				{
					if (coffee.getCurrentAreaOrderList().get(i).getId()
							.equalsIgnoreCase(newProduct.getId()))
						{
						coffee.getCurrentAreaOrderList().get(i)
								.setVatPercentage(product.getVatPercentage()); // current area
						coffee.getCurrentAreaOrderList().get(i).setVatAmount(product.getVatAmount()); // current area
					}
				}
			}
		}
	}

	/**
	 * Same removal and partial server release as the payment-method case, with an extra guard
	 * against a null product.
	 */
	private void doEmployeeLunchAlreayOrderedForTodayIssue(final Product newProduct) {
		if (newProduct != null && coffee.getCurrentAreaUniqOrderList() != null
				&& coffee.getCurrentAreaUniqOrderList().contains(newProduct)) // current area
		{
			coffee.getCurrentAreaUniqOrderList().removeAll(Collections.singleton(newProduct)); // current area
			coffee.getCurrentAreaOrderList().removeAll(Collections.singleton(newProduct)); // current area

			new Thread(new Runnable() {

				@Override
				public void run() {
					TorviDexServer.releaseStock(coffee, newProduct, newProduct
							.getOrderCount() - newProduct.getOfflineCartCount());
				}
			}).start();
		}
	}

	/**
	 * Gives back one unit through the three-argument releaseStock without deleting the whole row;
	 * offline it only shows the alert.
	 */
	OnClickListener minusOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Product newProduct = (Product) v.getTag();
			if (CommonUtil.isNetworkConnected(context.getActivity())) {
				releaseStock(newProduct, 1, false);
			} else {
				CommonUtil.showNoInternetAlert(context.getActivity(),
						context.getString(R.string.a_problem_has_occured),
						context.getString(R.string.no_internet_connection_detected));
			}
		}
	};

	/**
	 * Asks for confirmation first; only the positive button releases the product's whole
	 * orderCount with isDeleteAll set, and the network check happens when that button is pressed.
	 */
	OnClickListener deleteOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			final Product product = (Product) v.getTag();
			CommonUtil
					.showAlertDialog("",
							context.getString(R.string.delete_product_from_cart),
							context.getString(R.string.yes_i_am_well_aware),
							context.getResources().getColor(R.color.green_91_168_72),
							context.getString(R.string.no_it_was_a_mistake),
							context.getResources().getColor(R.color.pink_207_0_114), true,
							(HomeActivity) context.getActivity(), new OnClickListener() {

								@Override
								public void onClick(View v) {

									if (CommonUtil.isNetworkConnected(context.getActivity())) {
										releaseStock(product, product.getOrderCount(), true);
									} else {
										CommonUtil.showNoInternetAlert(context.getActivity(),
												context.getString(R.string.a_problem_has_occured),
												context.getString(R.string.no_internet_connection_detected));
									}
								}
							});
		}

	};

	/**
	 * Releases count units on the server off the UI thread; on success it restarts the session and
	 * adds one to the stored stock. When doSomething is set it also removes order entries
	 * (orderCount of them with delete, otherwise one), lowers orderCount by count and, when the
	 * order list empties, resets the badge, broadcasts update_data, clears the session and pops
	 * the fragment.
	 */
	private void releaseStock(final Product product, final int count, final boolean delete,
			final boolean doSomething) {
		context.showLoadinglayout();
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Only the server's result decides whether anything local changes.
				final boolean success = TorviDexServer.releaseStock(coffee, product, count);
				if (context.getActivity() != null) {
					context.getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							context.hideLoadinglayout();
							if (success) {

								((HomeActivity) context.getActivity()).startTheSession();

								Product existingProductInDatabase = coffee.getMySQLiteHelper(
										(HomeActivity) context.getActivity()).fetchProduct(
										product.getId());
								existingProductInDatabase.setStock(""
										+ (Long.parseLong(existingProductInDatabase.getStock()) + 1));

								coffee.getMySQLiteHelper((HomeActivity) context.getActivity())
										.updateProduct(existingProductInDatabase);

								if (doSomething) {
									if (delete) {
										// remove(Object) drops the first equal entry per call, so
										// the loop runs once per ordered unit; orderCount is
										// lowered only after it.
										for (int i = 0; i < product.getOrderCount(); i++) {
											coffee.getCurrentAreaOrderList().remove(product); // current area
										}
									} else {
										coffee.getCurrentAreaOrderList().remove(product); // current area
									}

									product.setOrderCount(product.getOrderCount() - count);

									if (product.getOrderCount() == 0) {
										products.remove(product);
									}

									if (coffee.getCurrentAreaOrderList().size() == 0) // current area
									{
										((HomeActivity) context.getActivity())
												.setMenuCount(
														coffee.getCurrentAreaOrderList().size(),
														coffee.getCurrentAreaNumber());
										((HomeActivity) context.getActivity())
												.setCartTotal(""
														+ coffee.getCurrentAreaOrderList().size());

										// The update_data broadcast reaches receivers registered
										// with LocalBroadcastManager before this screen is popped.
										Intent intent = new Intent("update_data");
										LocalBroadcastManager.getInstance(
												(HomeActivity) context.getActivity())
												.sendBroadcast(intent);

										((HomeActivity) context.getActivity()).clearTheSession();
										context.getFragmentManager().popBackStackImmediate();

									}

									context.refreshTotal();
									notifyDataSetChanged();
								}
							}
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Minus and delete path: the release runs on a worker thread, then, if the activity is still
	 * attached, the overlay is hidden and manageReleasedStock runs only when the release
	 * succeeded.
	 */
	private void releaseStock(final Product product, final int count, final boolean isDeleteAll) {
		context.showLoadinglayout();
		new Thread(new Runnable() {

			@Override
			public void run() {
				final boolean success = releaseOnlineCartedStock(product, count);
				if (context.getActivity() != null) {
					context.getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							context.hideLoadinglayout();
							if (success) {
								manageReleasedStock(product, count, isDeleteAll);

							}
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Units covered by the product's offline cart count need no server call. Offline count 2 with
	 * count 1 returns true at once; offline 1 with count 3 asks the server to release 2; offline 0
	 * releases all count units. Otherwise the result is the server's success flag.
	 */
	private boolean releaseOnlineCartedStock(Product product, int count) {
		int offlineCartProductCount = product.getOfflineCartCount();

		if (offlineCartProductCount > 0) {
			if (offlineCartProductCount >= count) {
				return true;

			} else if (offlineCartProductCount < count) {
				/** Release Only UnOffline cart products **/
				int stocksToReleaseFromService = 0;
				stocksToReleaseFromService = (count - offlineCartProductCount);
				return TorviDexServer.releaseStock(coffee, product,
						stocksToReleaseFromService);

			}
		} else {
			return TorviDexServer.releaseStock(coffee, product, count);
		}

		return false;
	}

	/**
	 * Applies a successful release locally: adds count to the database stock, removes count units
	 * from the current-area order list, lowers orderCount and raises the product's stock by count,
	 * and drops the row when nothing is left.
	 */
	private void manageReleasedStock(final Product updatedProductFromResponse, int count,
			final boolean isDeleteAll) {

		Product existingProductInDatabase = coffee.getMySQLiteHelper(
				(HomeActivity) context.getActivity()).fetchProduct(updatedProductFromResponse.getId());
		existingProductInDatabase.setStock(""
				+ (Long.parseLong(existingProductInDatabase.getStock()) + count));

		coffee.getMySQLiteHelper((HomeActivity) context.getActivity()).updateProduct(existingProductInDatabase);

		if (coffee.getCurrentAreaOrderList() != null
				&& coffee.getCurrentAreaOrderList().size() > 0) {
			// A full delete removes count equal entries, the first match on each call.
			if (isDeleteAll) {
				for (int i = 0; i < count; i++) {
					coffee.getCurrentAreaOrderList().remove(updatedProductFromResponse);
				}
			} else {
				int offlineCartProductCount = updatedProductFromResponse.getOfflineCartCount();
				if (offlineCartProductCount > 0) {
					if (offlineCartProductCount >= count) {

						int removed = 0;
						// remove(i--) steps back after a removal so the entry that slid into slot
						// i is checked next.
						for (int i = 0; i < coffee.getCurrentAreaOrderList().size() && removed < count; i++) {
							// When every offline-carted unit is covered, entries flagged as online
							// cart and other products' entries are skipped until count matching
							// entries have been removed.
							if (coffee.getCurrentAreaOrderList().get(i).isOnlineCart()) {
								continue;
							}

							if (coffee.getCurrentAreaOrderList().get(i)
									.equals(updatedProductFromResponse)) {
								coffee.getCurrentAreaOrderList().remove(i--);
								removed++;
							}
						}

					} else if (offlineCartProductCount < count) {
						/** Remove Only Unlocked Product **/
						for (int i = 0; i < offlineCartProductCount; i++) {
							if (coffee.getCurrentAreaOrderList().get(i).isOnlineCart()) {
								continue;
							}

							if (coffee.getCurrentAreaOrderList().get(i)
									.equals(updatedProductFromResponse)) {
								coffee.getCurrentAreaOrderList().remove(
										updatedProductFromResponse);
							}
						}

						/** Remove Normally **/
						int remainingItemsAfterSubtract = (count - offlineCartProductCount);
						// Units beyond the offline count are removed by plain equality; count 3
						// with one offline unit removes 2 here.
						for (int i = 0; i < remainingItemsAfterSubtract; i++) {
							coffee.getCurrentAreaOrderList().remove(updatedProductFromResponse);
						}

					}
				} else {
					// With no offline units, count equal entries are removed.
					for (int i = 0; i < count; i++) {
						coffee.getCurrentAreaOrderList().remove(updatedProductFromResponse);
					}
				}
			}
		}

		// For example orderCount 3 and stock 4 with count 1 become 2 and 5.
		updatedProductFromResponse.setOrderCount(updatedProductFromResponse.getOrderCount()
				- count);

		if (!TextUtils.isEmpty(updatedProductFromResponse.getStock())) {
			updatedProductFromResponse.setStock("" + (Long.parseLong(updatedProductFromResponse.getStock()) + count));
		}
		
		// A product with nothing left leaves this adapter's list, so its row disappears after
		// notifyDataSetChanged.
		if (updatedProductFromResponse.getOrderCount() == 0) {
			products.remove(updatedProductFromResponse);
		}

		// An emptied cart resets the badge and total to zero, broadcasts update_data, clears the
		// session and pops this screen; otherwise only the fragment's total is refreshed.
		if (coffee.getCurrentAreaOrderList().size() == 0) // current area
		{
			((HomeActivity) context.getActivity()).startTheSession();
			((HomeActivity) context.getActivity()).setMenuCount(coffee.getCurrentAreaOrderList()
					.size(), coffee.getCurrentAreaNumber());
			((HomeActivity) context.getActivity())
					.setCartTotal("" + coffee.getCurrentAreaOrderList().size());

			Intent intent = new Intent("update_data");
			LocalBroadcastManager.getInstance((HomeActivity) context.getActivity()).sendBroadcast(
					intent);

			((HomeActivity) context.getActivity()).clearTheSession();
			context.getFragmentManager().popBackStackImmediate();

		} else {
			context.refreshTotal();
		}
		notifyDataSetChanged();
	}

	/**
	 * Holds one row's child views, stored in the row's tag, so recycled rows skip the findViewById
	 * lookups.
	 */
	private class ViewHolder {

		RoundedImageView imgProduct, imgProduct2;
		ImageView imgPlus, imgMinus, imgAdd, imgDelete, imgProductBG, imgProductBG2;
		TextView txtProductName, txtOptions, txtTotalPrice, txtPickUpTime;
		TextView txtVatPercentage;
		LinearLayout llVatLayout;

	}

	/**
	 * Captures the position and row view at bind time and forwards a tap to the registered
	 * onRowClicked listener, if any.
	 */
	public class rowItemClick implements OnClickListener {
		private int pos;
		private View mView;

		public rowItemClick(int position, View convertView) {
			pos = position;
			mView = convertView;
		}

		@Override
		public void onClick(View v) {
			if (mRowClicked != null) {
				mRowClicked.onRowItemClicked(pos, mView);
			}
		}
	}

	/**
	 * Callback for row item clicks
	 */
	public interface onRowClicked {
		/**
		 * Receives the position bound at the time of the tap and that row's view.
		 */
		public void onRowItemClicked(int position, View v);
	}

}
