/*
 * Shows the receipt for one past order and lets the user share it as an image. Creating the view
 * inflates the layout and then runs its setup steps in a fixed order: the order is read from the
 * fragment arguments, view references and click handlers are bound, and the layout is filled 200
 * ms later. setUpLayout builds the product rows, the meeting-room, fee, VAT, total and
 * car-charging sections from the OrderHistory, the application's Coffee object and its current
 * product list. The send button checks the network, draws the receipt view into a JPEG and hands
 * it to a share chooser through a FileProvider URI.
 */
package com.torvidex;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.torvidex.customviews.CustomTextView;
import com.hb.coffee.model.OrderCarCharging;
import com.hb.coffee.model.OrderHistory;
import com.hb.coffee.model.OrderedProduct;
import com.hb.coffee.model.Product;
import com.hb.coffee.utils.CommonUtil;
import com.hb.coffee.utils.DateUtil;
import com.hb.lib.coffee.BaseFragment;
import com.hb.lib.coffee.Coffee;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Receipt screen. It needs its arguments to hold a Serializable OrderHistory under "orderHistory",
 * and its activity must be a HomeActivity, because the setup and click code cast to that type.
 */
public class OrderReceiptFragment extends BaseFragment implements View.OnClickListener{

	private View rootView;
	/**
	 * Stays null when the arguments or the cast fail; setUpLayout is then never run and the
	 * receipt stays unfilled.
	 */
	private OrderHistory orderHistory;
	/**
	 * The Application object cast to Coffee. It supplies the product list for the rows and the
	 * recipient address for sharing.
	 */
	private Coffee coffee;
	private LinearLayout lnrReceipt,lnrProducts;
	private LinearLayout lnrCarChargeOrder;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Any inflation or setup failure is only logged, so the returned rootView may be null or
		// only partly set up.
		try{
			rootView = inflater.inflate(R.layout.fragment_order_detail, container, false);
			initComponents();
		}catch(Exception e){
			e.printStackTrace();
		}
		return rootView;
	}

	/**
	 * The order matters: setReferences and setClickEvents read rootView, and setValues schedules
	 * work that needs orderHistory and the bound layouts.
	 */
	private void initComponents() {
		initialSetUp();
		getBundleData();
		setReferences();
		setClickEvents();
		setValues();

	}

	private void initialSetUp() {
		coffee = (Coffee) getActivity().getApplication();
		((HomeActivity) getActivity()).hideCart();
	}

	private void getBundleData() {
		Bundle bundle = getArguments();
		if(bundle != null){
			try{
				orderHistory = (OrderHistory)bundle.getSerializable("orderHistory");
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	private void setReferences() {
		lnrReceipt = (LinearLayout)rootView.findViewById(R.id.lnrReceipt);
		lnrProducts = (LinearLayout)rootView.findViewById(R.id.lnrProducts);
		lnrCarChargeOrder =(LinearLayout)rootView.findViewById(R.id.lnrCarCharger);

	}

	private void setClickEvents() {
		rootView.findViewById(R.id.imgMenu).setOnClickListener(this);
		rootView.findViewById(R.id.btnSend).setOnClickListener(this);
	}

	private void setValues() {
		try{
			// Delay the layout setup so the fragment is visible when it runs
			Handler mHandler = new Handler();
			// The posted runnable runs on the main thread after 200 ms. setUpLayout also checks
			// isVisible(), so if the fragment is not visible by then, nothing is filled in.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(orderHistory != null){
						setUpLayout();
					}
				}
			}, 200);

		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * This method implement onResume of fragment
	 */
	@Override
	public void onResume() {
		super.onResume();
		coffee.setSelectedFragment("");
	}



	/**
	 * Fills every receipt section from orderHistory. Row data comes from coffee's current product
	 * list, while VAT amounts and pickup times come from orderHistory's ordered products at the
	 * same index. The receipt container is revealed 200 ms after the fields are set.
	 */
	private void setUpLayout() {
		if(isVisible()){
			LinearLayout cartLayout = (LinearLayout)rootView.findViewById(R.id.lnrCart);

			((TextView)cartLayout.findViewById(R.id.txtTransactionId)).setText(orderHistory.getTransactionId());
			((TextView)cartLayout.findViewById(R.id.txtPaymentMethod)).setText(orderHistory.getPaymentMethod());

			// A fee of "-" is rewritten to "0" so that the Float.parseFloat of the fee further
			// down does not throw.
			if(orderHistory.getFee().equalsIgnoreCase("-")){
				orderHistory.setFee("0");
			}
			if (!TextUtils.isEmpty(orderHistory.getRoomName())) {
				rootView.findViewById(R.id.ll_meeting_room_services_detail).setVisibility(View.VISIBLE);
				((CustomTextView)rootView.findViewById(R.id.txtMeetingRoomNameValue)).setText(orderHistory.getRoomName() != null ? orderHistory.getRoomName(): "");
				((CustomTextView)rootView.findViewById(R.id.txtMeetingStartTimeValue)).setText(DateUtil.getKlFormattedDateTime(orderHistory.getStartTime()));
				((CustomTextView)rootView.findViewById(R.id.txtMeetingEndTimeValue)).setText(DateUtil.getKlFormattedDateTime(orderHistory.getEndTime()));
				((CustomTextView)rootView.findViewById(R.id.txtMeetingAttendiesNoValue)).setText(orderHistory.getNoOfAttendie() != null ? orderHistory.getNoOfAttendie(): "");
				((CustomTextView)rootView.findViewById(R.id.txtMeetingSeatingTypeValue)).setText(orderHistory.getSeatingType() != null ? orderHistory.getSeatingType(): "");
			}else {
				rootView.findViewById(R.id.ll_meeting_room_services_detail).setVisibility(View.GONE);
			}
			// Clears old rows first, so running this again does not stack duplicate product
			// entries.
			lnrProducts.removeAllViews();

			if(coffee.getCurrentAreaUniqOrderList() != null){
				for(int i=0; i<coffee.getCurrentAreaUniqOrderList().size(); i++){
					View view = getActivity().getLayoutInflater().inflate(R.layout.row_order_history_product, null);
					((TextView)view.findViewById(R.id.txtItem)).setText(coffee.getCurrentAreaUniqOrderList().get(i).getOrderCount() + " X "
							+coffee.getCurrentAreaUniqOrderList().get(i).getName());
					// For example, a total price of "1,250.00" formats to "1250.00" plus the
					// currency symbol, and the ".00" strip below turns it into "1250".
					String showPriceTotal = getTotalAmountString(coffee.getCurrentAreaUniqOrderList().get(i));
					if(!TextUtils.isEmpty(showPriceTotal) && showPriceTotal.contains(".00")){
						((TextView)view.findViewById(R.id.txtPrice)).setText(showPriceTotal.replace(".00", ""));
					}else{
						((TextView)view.findViewById(R.id.txtPrice)).setText(showPriceTotal);
					}
					final LinearLayout lnrProductInfo = (LinearLayout)view.findViewById(R.id.lnrProductInfo);
					final View vatInfoView = getActivity().getLayoutInflater().inflate(R.layout.row_vat_info, null);
					vatInfoView.setVisibility(View.GONE);
					final TextView txtVatInfo = (TextView)vatInfoView.findViewById(R.id.txtVatInfo);
					final TextView txtVatAmount = (TextView)vatInfoView.findViewById(R.id.txtVatValue);
					// The VAT row is attached only when the product has a VAT percentage.
					// Otherwise it is inflated but never added.
					if(coffee.getCurrentAreaUniqOrderList().get(i).getVatPercentage() != null){
						txtVatInfo.setText("VAT (" + coffee.getCurrentAreaUniqOrderList().get(i).getVatPercentage() + " %)");
						txtVatAmount.setText(orderHistory.getOrderedProducts().get(i).getVatAmount() + " " + getString(R.string.currency_symbol));
						lnrProductInfo.addView(vatInfoView);
					}

					// Option names arrive comma-separated. An option whose own text holds a comma
					// carries "#comma#" in its place, and that marker is turned back into ","
					// below.
					String[] options = coffee.getCurrentAreaUniqOrderList().get(i).getSelectedOptionNames().split(",");

					for(String itemText : options){

						View view2 = getActivity().getLayoutInflater().inflate(R.layout.row_product_info, null);
						final TextView txtInfo = (TextView)view2.findViewById(R.id.txtInfo);

						if(itemText.contains("#comma#")){
							int pos = itemText.indexOf("#comma#");
							itemText = itemText.replaceAll("#comma#", ",");
							txtInfo.setText("- "+itemText);
						}else{
							txtInfo.setText("- "+itemText);
						}

						// Blank options, such as those produced by an empty option string or a
						// trailing comma, get no row.
						if(!itemText.trim().equalsIgnoreCase("")){
							lnrProductInfo.addView(view2);
						}
					}
					if (getActivity() != null) {
						View view3 = getActivity().getLayoutInflater().inflate(R.layout.row_product_info, null);
						final TextView txtInfo3 = (TextView)view3.findViewById(R.id.txtInfo);
						String itemText = "- "+getResources().getString(R.string.pickup_) ;
						txtInfo3.setText(itemText);
						final TextView txtValue3 = (TextView)view3.findViewById(R.id.txtValue);
						txtValue3.setVisibility(View.VISIBLE);

						final OrderedProduct orderedProduct = orderHistory.getOrderedProducts().get(i);
						// A shift window is used when an opening time is present and is not the
						// all-zero placeholder. Otherwise the row falls back to the product's
						// second delivery time.
						if(!TextUtils.isEmpty(orderedProduct.getDtShiftOpeningTime()) &&  !orderedProduct.getDtShiftOpeningTime().equalsIgnoreCase("0000-00-00 00:00:00")){
							String openingTime = "";
							String closingTime = "";
							String closingDate = "";
							try {
								int index = orderedProduct.getDtShiftOpeningTime().indexOf(" ");
								// The time text between the first space and the last colon is
								// kept, so an "HH:mm:ss" part shows as "HH:mm". The closing date
								// is reformatted from yyyy-MM-dd to dd-MM-yy.
								openingTime = orderedProduct.getDtShiftOpeningTime().substring(index + 1, orderedProduct.getDtShiftOpeningTime().lastIndexOf(":"));
								index = orderedProduct.getDtShiftCloseTime().indexOf(" ");
								closingTime = orderedProduct.getDtShiftCloseTime().substring(index + 1, orderedProduct.getDtShiftCloseTime().lastIndexOf(":"));
								index = orderedProduct.getDtShiftCloseTime().indexOf(" ");
								closingDate = orderedProduct.getDtShiftCloseTime().substring(0, orderedProduct.getDtShiftOpeningTime().indexOf(" "));

								SimpleDateFormat inputFormat2 = new SimpleDateFormat("yyyy-MM-dd");
								Date parsedDate = inputFormat2.parse(closingDate);
								SimpleDateFormat outputFormat2 = new SimpleDateFormat("dd-MM-yy");
								closingDate = outputFormat2.format(parsedDate);
								txtValue3.setText("kl. "+openingTime + " - "+ closingTime +" | "+closingDate);
							} catch (Exception exp) {
								// If parsing fails, the pickup value text is left unset, but the
								// row is still added below.
								exp.printStackTrace();
							}
						}else{
							txtValue3.setText(orderedProduct.getDeliveryTime2());
						}
						lnrProductInfo.addView(view3);
					}

					lnrProducts.addView(view);

				}



			} 
			((TextView)rootView.findViewById(R.id.txtArea)).setText(orderHistory.getArea());
			if (getActivity() != null) {
				((TextView)rootView.findViewById(R.id.txtOrderNo)).setText(getResources().getString(R.string.order_no)+" " + orderHistory.getOrderCode());
			}
			// An empty fee or total counts as 0. Any other text that is not a number throws out of
			// this method.
			float serviceFee = TextUtils.isEmpty(orderHistory.getFee()) ? 0 : Float.parseFloat(orderHistory.getFee());
			float totalAmount = TextUtils.isEmpty(orderHistory.getTotalAmount()) ? 0 : Float.parseFloat(orderHistory.getTotalAmount());

			// getPriceInDecimalString returns "" for unparsable input. The ".00" check then fails
			// and the fee shows as the currency symbol alone.
			String showFee = getPriceInDecimalString(serviceFee + "");
			if(isVisible()){
				if(showFee.contains(".00")){
					((TextView)rootView.findViewById(R.id.txtFee)).setText(showFee.replace(".00", "") + " " +getResources().getString(R.string.currency_symbol));
				}else{
					((TextView)rootView.findViewById(R.id.txtFee)).setText(showFee + " " +getResources().getString(R.string.currency_symbol));
				}
			}
			double totalVat = 0.0f;
			// The order-level VAT is used when present. Otherwise the VAT is the sum of each
			// ordered product's non-empty VAT amount.
			if(TextUtils.isEmpty(orderHistory.getTotalVat())){
				if(orderHistory.getOrderedProducts() != null && orderHistory.getOrderedProducts().size() > 0){
					for(int i = 0; i < orderHistory.getOrderedProducts().size(); i++){
						OrderedProduct orderedProduct = orderHistory.getOrderedProducts().get(i);
						if(!TextUtils.isEmpty(orderedProduct.getVatAmount())){
							totalVat = totalVat + Double.parseDouble(orderedProduct.getVatAmount());
						}
					}
				}
			}else {
				totalVat = Double.parseDouble(orderHistory.getTotalVat());
			}
			// The grand total is total + fee + VAT. For example, 100 + 5 + 25 gives "130.00",
			// which is shown as "130" plus the symbol.
			String showAmount = getPriceInDecimalString(((double)(totalAmount + serviceFee) + totalVat) + "");
			if(showAmount.contains(".00")){
				((TextView)rootView.findViewById(R.id.txtTotal)).setText(showAmount.replace(".00", "") + " " +getResources().getString(R.string.currency_symbol));
			}else{
				((TextView)rootView.findViewById(R.id.txtTotal)).setText(showAmount + " " +getResources().getString(R.string.currency_symbol));

			}
			((TextView)rootView.findViewById(R.id.txtTransactionId)).setText(orderHistory.getTransactionId());
			((TextView)rootView.findViewById(R.id.txtPaymentMethod)).setText(orderHistory.getPaymentMethod());
			// The three payment methods are matched case-insensitively, one as a literal and two
			// as string resources. For these methods the fee and transaction rows are hidden.
			if(orderHistory.getPaymentMethod().equalsIgnoreCase("Pay With Salary") || 
					orderHistory.getPaymentMethod().equalsIgnoreCase(getString(R.string.payment_method_payroll_deduction))
					|| orderHistory.getPaymentMethod().equalsIgnoreCase(getString(R.string.payment_method_department))){
				rootView.findViewById(R.id.relFee).setVisibility(View.GONE);
				rootView.findViewById(R.id.relTransaction).setVisibility(View.GONE);
			}

			cartLayout.setVisibility(View.VISIBLE);
			((TextView)cartLayout.findViewById(R.id.txtOrderDate)).setText(orderHistory.getOrderDate());

			// The cost-center row is shown only when the order has a non-empty cost center.
			rootView.findViewById(R.id.relCostCenter).setVisibility(!TextUtils.isEmpty(orderHistory.getCostCenter())?View.VISIBLE:View.GONE);
			((CustomTextView)rootView.findViewById(R.id.txtCostCenter)).setText((orderHistory != null && orderHistory.getCostCenter() != null)?orderHistory.getCostCenter():"");

			OrderCarCharging orderCarChargingAvailable = orderHistory.getOrderCarCharging();
			// The charging section is shown only when the order carries car-charging data. It then
			// replaces the total label with the charging-price text.
			if (orderCarChargingAvailable != null) {
				lnrCarChargeOrder.setVisibility(View.VISIBLE);
				((TextView) rootView.findViewById(R.id.txtOrderTotal)).setText(getString(R.string.price_for_charging_));
				if (!TextUtils.isEmpty(orderCarChargingAvailable.getChargerName())) {
					((TextView)lnrCarChargeOrder.findViewById(R.id.txtCarChargerName)).setText("1 X "+orderCarChargingAvailable.getChargerName());
				}
				String showTotalAmount = orderCarChargingAvailable.getTotalPrice();
				if (!TextUtils.isEmpty(showTotalAmount)) {
					if(showTotalAmount.contains(".00")){
						((TextView)lnrCarChargeOrder.findViewById(R.id.txtChargePrice)).setText(showTotalAmount.replace(".00", "") + " " +getResources().getString(R.string.currency_symbol));
					}else{
						((TextView)lnrCarChargeOrder.findViewById(R.id.txtChargePrice)).setText(showTotalAmount + " " +getResources().getString(R.string.currency_symbol));
					}
				}
				String totalCharingTime = orderCarChargingAvailable.getChargingDuration();
				if (!TextUtils.isEmpty(totalCharingTime)) {
					double totalTime = Double.valueOf(totalCharingTime);
					// The duration is split by 60. For example, 125 gives min 2 and sec 5, shown
					// as "2:5m" with no zero padding, while 45 gives "45m". Fractions are dropped
					// by the int casts.
					double modTime = totalTime % 60.0;
					double devTime = (totalTime - modTime) / 60.0;
					int min = (int)devTime;
					int sec = (int) modTime;
					String showChargeTime = "";
					if (min > 0) {
						showChargeTime = min + ":" + sec + "m";
					} else {
						showChargeTime = sec + "m";
					}
					((TextView)lnrCarChargeOrder.findViewById(R.id.txtChargetime)).setText(showChargeTime);
				}
				String totalUsedKw = orderCarChargingAvailable.getUsedKW();
				if (!TextUtils.isEmpty(totalUsedKw)) {
					((TextView)lnrCarChargeOrder.findViewById(R.id.txtChargeWatt)).setText(totalUsedKw +" "+ "kw");
				}
			} else {
				lnrCarChargeOrder.setVisibility(View.GONE);
			}

			Handler mHandler = new Handler();
			// The second delay reveals the filled receipt and then asks HomeActivity to clear its
			// session. The null check covers the fragment having been detached during the wait.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					lnrReceipt.setVisibility(View.VISIBLE);
					if (getActivity() != null) {
						((HomeActivity) getActivity()).clearTheSession();
					}
				}
			}, 200);
		}

	}

	/**
	 * Commas are removed before parsing, so grouped values like "1,250.5" parse. Formatting with
	 * Locale.US always gives two decimals and a dot separator, which the callers' ".00" checks
	 * rely on.
	 */
	private String getTotalAmountString(Product product) {

		Float val = Float.parseFloat(product.getTotalPrice().replace(",", ""));
		return String.format(Locale.US, "%.02f", val) + " " +getResources().getString(R.string.currency_symbol);
	}

	/**
	 * Returns the value with exactly two decimals, or "" when the input is empty or cannot be
	 * parsed.
	 */
	private String getPriceInDecimalString(String priceToConvert) {
		if(!TextUtils.isEmpty(priceToConvert)){
			try{
				Float priceloc = Float.parseFloat(priceToConvert);
				return String.format(Locale.US, "%.02f", priceloc);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return "";
	}
	/**
	 * Takes the total price, subtracts the base price, then subtracts each option price while the
	 * running value is still above zero. For example, 130 - 100 = 30, and options "10,5" then give
	 * 15.00. The check happens before each subtraction, so the result can fall below zero: 30 with
	 * option "40" gives -10.00.
	 */
	private String getProductVatAmount(Product product) {
		double vatAmount = 0.0;

		if(product != null){
			if(!TextUtils.isEmpty(product.getTotalPrice())){
				vatAmount = Double.parseDouble(product.getTotalPrice());
				if(!TextUtils.isEmpty(product.getPrice())){
					vatAmount = vatAmount - Double.parseDouble(product.getPrice());
				}
				String sellingOptionPricesWithComas = product.getSelectedOptionsPrices();
				if(!TextUtils.isEmpty(sellingOptionPricesWithComas)){
					String[]sellingItems = sellingOptionPricesWithComas.split(",");
					if(sellingItems != null && sellingItems.length > 0){
						for(String sellingItem : sellingItems){
							if(!TextUtils.isEmpty(sellingItem)){
								double itemSellingPrice = Double.parseDouble(sellingItem);
								if(vatAmount > 0){
									vatAmount = vatAmount - itemSellingPrice;
								}
							}
						}
					}
				}
			}
		}


		return "" +String.format(Locale.US, "%.02f", vatAmount);
	}


	@Override
	public void update() {


	}

	/**
	 *  This method listen to click events of different views
	 */
	@Override
	public void onClick(View v) {
		// Only the menu icon and the send button are registered with this listener. The menu icon
		// opens HomeActivity's sliding menu.
		switch (v.getId()) {
		case R.id.imgMenu:
			((HomeActivity)getActivity()).getSlidingMenu().showMenu();
			break;
		case R.id.btnSend:
			onSendClick();
			break;
		default:
			break;
		}
	}
	/**
	 * When offline, a reflective handle to this method and this fragment are passed to the
	 * no-internet dialog. The method must therefore stay public and take no arguments, or
	 * getMethod throws NoSuchMethodException.
	 */
	public void onSendClick() {
		if(CommonUtil.isNetworkConnected(getActivity())){
			try{
				// Failures while sharing, including a view that has not been measured and so has
				// zero size (Bitmap.createBitmap then throws), end up here and show the generic
				// problem toast.
				exportEmailInCSV();
			}catch(Exception e){
				e.printStackTrace();
				Toast.makeText(getActivity(), getString(R.string.a_problem_has_occured), Toast.LENGTH_SHORT).show();
			}
		}else{
			try {
				CommonUtil.showNoInternetDialog(getClass().getMethod("onSendClick"), this, getActivity(), getString(R.string.a_problem_has_occured),getString(R.string.no_internet_connection_detected));
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}

	}

	public void exportEmailInCSV() throws IOException {

		sendScreenShot();
	}
	private void sendScreenShot() {
		// The image always goes to screenshot/screen.jpg under the app's external "images"
		// directory, so each send overwrites the previous one. getExternalFilesDir can return null
		// when external storage is unavailable.
		File folder = new File(rootView.getContext().getExternalFilesDir("images").getAbsolutePath(), "screenshot");
		if (!folder.exists()) {
			folder.mkdirs();
		}
		File imageFile = null;
		final View view = rootView.findViewById(R.id.relScreenShot);
		view.setDrawingCacheEnabled(true);
		// The bitmap uses the view's current measured width and height, so the receipt must
		// already be laid out on screen.
		Bitmap b = loadBitmapFromView(view,view.getWidth(),view.getHeight());
		view.setDrawingCacheEnabled(false); // clear drawing cache

		imageFile = new File(folder, "screen"+".jpg");


		OutputStream fOutputStream;

		try {
			// The JPEG is written at quality 90. An IOException is only logged, and the stream is
			// not closed on that path, after which the code still goes on to share the file.
			fOutputStream = new FileOutputStream(imageFile);
			b.compress(Bitmap.CompressFormat.JPEG, 90, fOutputStream);
			fOutputStream.flush();
			fOutputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The authority is the package name followed by ".provider". It must match a FileProvider
		// declared in the app manifest whose paths cover this folder.
		Uri uri = FileProvider.getUriForFile(view.getContext(), view.getContext().getApplicationContext().getPackageName() + ".provider", imageFile);


		Intent emailIntent = new Intent();
		emailIntent.setAction(Intent.ACTION_SEND);

		String recipientAddress = ((Coffee)getActivity().getApplication()).getEmail();
		// The read-URI grant lets the chosen app open the shared image through the content URI.
		emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		emailIntent.putExtra(Intent.EXTRA_SUBJECT,"Order Detail");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,new String[]{recipientAddress});
		emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
		emailIntent.setType("image/*");
		startActivity(Intent.createChooser(emailIntent, "Share image"));


	}
	/**
	 * Lays the view out at the origin with the given size, then draws it onto a new ARGB_8888
	 * bitmap of that size. The layout call moves the view's own bounds to start at (0, 0).
	 */
	public static Bitmap loadBitmapFromView(View v, int width, int height) {
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		v.layout(0, 0, width, height);
		v.draw(c);
		return b;
	}

}
