/*
 * Shows the details of one finished order and lets the user e-mail them as a CSV attachment.
 * onCreateView inflates the layout and runs initComponent, which caches the application object,
 * reads an OrderReceipt and an OrderHistory from the arguments, finds the views, wires the send
 * button and fills the screen. When an OrderReceipt is present it drives the subscription-style
 * screen; otherwise the order history and the application's current-area product list fill it.
 * onSendClick checks connectivity, then exportEmailInCSV writes the same order to a file and opens
 * an e-mail chooser with that file attached.
 */
package com.torvidex;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hb.coffee.model.OrderHistory;
import com.hb.coffee.model.OrderReceipt;
import com.hb.coffee.model.OrderedProduct;
import com.hb.coffee.model.Product;
import com.hb.coffee.utils.CommonUtil;
import com.hb.lib.coffee.BaseFragment;
import com.hb.lib.coffee.Coffee;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;

/**
 * Both data sources arrive as Serializable arguments. orderReceipt takes precedence over
 * orderHistory in both the screen and the CSV export, but orderHistory must be present for the
 * screen to be filled at all.
 */
public class OrderReceiptFragment1 extends BaseFragment implements
		View.OnClickListener {

	private OrderHistory orderHistory;
	private OrderReceipt orderReceipt;
	private View rootView;

	private LinearLayout lnrReceipt;
	private LinearLayout lnrProducts;

	/**
	 * Application object cast to Coffee. It supplies the current-area product list and the
	 * selected-fragment value, and initialSetUp must set it before onResume or setUpLayout read
	 * it.
	 */
	private Coffee coffee;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Any exception from inflating or initialising is only printed. The fragment can then
		// return a partly filled view, or null if inflation itself failed.
		try {
			rootView = inflater.inflate(R.layout.fragment_order_detail,
					container, false);
			initComponent(rootView);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rootView;
	}

	@Override
	public void update() {

	}

	@Override
	public void onResume() {
		super.onResume();
		coffee.setSelectedFragment("");
	}

	/**
	 * The order matters. coffee must exist before anything reads it, both arguments must be read
	 * before setValues, and lnrReceipt and lnrProducts must be found before setUpLayout fills and
	 * later reveals them.
	 */
	private void initComponent(View rootView) {
		initialSetUp();
		getBundleData();
		setReferences(rootView);
		setClickEvents();
		setValues();
	}

	private void initialSetUp() {
		((HomeActivity) getActivity()).hideCart();
		coffee = (Coffee) getActivity().getApplication();
	}

	private void getBundleData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Each argument is read in its own try. A missing or mismatched value for one key
			// leaves only that field null and does not stop the other key from loading.
			try {
				orderReceipt = (OrderReceipt) bundle
						.getSerializable("orderReceipt");
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				orderHistory = (OrderHistory) bundle
						.getSerializable("orderHistory");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void setReferences(View rootView) {
		lnrReceipt = (LinearLayout) rootView.findViewById(R.id.lnrReceipt);
		lnrProducts = (LinearLayout) rootView.findViewById(R.id.lnrProducts);
	}

	private void setClickEvents() {
		rootView.findViewById(R.id.btnSend).setOnClickListener(this);
	}

	private void setValues() {
		// Without an order history nothing is filled, even when an order receipt was passed.
		if (orderHistory != null) {
			setUpLayout();
		}
	}

	private void setUpLayout() {
		LinearLayout lnrSubscription = (LinearLayout) rootView
				.findViewById(R.id.lnrSubscription);
		LinearLayout lnrCart = (LinearLayout) rootView.findViewById(R.id.lnrCart);
		LinearLayout lnrAutomater = (LinearLayout) rootView
				.findViewById(R.id.lnrAutomater);

		// In the receipt branch, the one subscription purchase is shown as a single product row
		// with quantity 1.
		if (orderReceipt != null) {

			((TextView) lnrCart.findViewById(R.id.txtTransactionId))
					.setText(orderReceipt.getOrderHistory().getTransactionId());

			((TextView) lnrCart.findViewById(R.id.txtPaymentMethod))
					.setText(orderReceipt.getOrderHistory().getPaymentMethod());

			// A fee of "-" is rewritten to "0" on the model itself so the later Float.parseFloat
			// for the total does not throw. For example, total "100" with fee "-" becomes 100.0 +
			// 0.0, shown as "100.00".
			if (orderReceipt.getOrderHistory().getFee().equalsIgnoreCase("-")) {
				orderReceipt.getOrderHistory().setFee("0");
			}

			// The list is cleared first so that rebuilding the screen does not stack duplicate
			// product rows.
			lnrProducts.removeAllViews();

			View productView = getActivity().getLayoutInflater().inflate(
					R.layout.row_order_history_product, null);
			((TextView) productView.findViewById(R.id.txtItem))
					.setText(1
							+ " x "
							+ orderReceipt.getBuySubscriptionData()
									.getSubscription());

			((TextView) productView.findViewById(R.id.txtPrice)).setText(
					getPriceInDecimalString(orderReceipt.getBuySubscriptionData().getPrice())
							+ " " + getResources().getString(R.string.currency_symbol));
			lnrProducts.addView(productView);

			((TextView) rootView.findViewById(R.id.txtArea))
					.setText(orderReceipt.getOrderHistory().getArea());

			((TextView) rootView.findViewById(R.id.txtOrderNo))
			.setText(getString(R.string.order_no) + " " + 
					orderReceipt.getOrderHistory().getOrderCode());

			((TextView) rootView.findViewById(R.id.txtFee))
					.setText(getPriceInDecimalString(orderReceipt.getOrderHistory().getFee()));
			((TextView) rootView.findViewById(R.id.txtTotal)).setText(
					getPriceInDecimalString(
							(Float
							.parseFloat(
									orderReceipt.getOrderHistory()
												.getTotalAmount())
									+ Float.parseFloat(orderReceipt.getOrderHistory()
											.getFee()))+""));
			// Either salary-deduction label hides the fee and transaction rows. The comparison
			// ignores case but not wording.
			if (orderReceipt.getOrderHistory().getPaymentMethod()
					.equalsIgnoreCase("Pay With Salary")
					|| orderReceipt.getOrderHistory().getPaymentMethod()
							.equalsIgnoreCase("Lønnsfradrag")) {
				rootView.findViewById(R.id.relFee).setVisibility(View.GONE);
				rootView.findViewById(R.id.relTransaction).setVisibility(
						View.GONE);
			}
			// Only this area shows the subscription section with its start and end dates. An area
			// matching neither this nor the automater check leaves the three sections at the
			// visibility the layout declares.
			if (orderReceipt.getOrderHistory().getArea()
					.equalsIgnoreCase("Abonnementer")) {

				lnrSubscription.setVisibility(View.VISIBLE);
				lnrCart.setVisibility(View.GONE);
				lnrAutomater.setVisibility(View.GONE);

				((TextView) lnrSubscription.findViewById(R.id.txtTransactionId))
						.setText(orderReceipt.getOrderHistory()
								.getTransactionId());

				((TextView) lnrSubscription.findViewById(R.id.txtPaymentMethod))
						.setText(orderReceipt.getOrderHistory()
								.getPaymentMethod());

				((TextView) lnrSubscription.findViewById(R.id.txtStartDate))
						.setText(orderReceipt.getBuySubscriptionData().getStartDate());

				((TextView) lnrSubscription.findViewById(R.id.txtEndDate))
						.setText(orderReceipt.getBuySubscriptionData().getEndDate());

				((TextView) lnrSubscription.findViewById(R.id.txtOrderDate))
				.setText(orderReceipt.getOrderHistory()
						.getOrderDate());

			} else if (orderReceipt.getOrderHistory().getArea()
					.equalsIgnoreCase("Automater")|| orderReceipt.getOrderHistory().getArea()
							.equalsIgnoreCase(getString(R.string.automater))) {

				// The automater area is recognised by the literal text or by the localised string
				// resource, so either spelling selects this section.
				lnrSubscription.setVisibility(View.GONE);
				lnrCart.setVisibility(View.GONE);
				lnrAutomater.setVisibility(View.VISIBLE);

				((TextView) lnrAutomater.findViewById(R.id.txtTransactionId))
						.setText(orderReceipt.getOrderHistory()
								.getTransactionId());

				((TextView) lnrAutomater.findViewById(R.id.txtPaymentMethod))
						.setText(orderReceipt.getOrderHistory()
								.getPaymentMethod());

				((TextView) lnrAutomater.findViewById(R.id.txtOrderDate))
						.setText(orderReceipt.getOrderHistory()
								.getOrderDate());

			}

		} else {

			((TextView) lnrCart.findViewById(R.id.txtTransactionId))
					.setText(orderHistory.getTransactionId());

			((TextView) lnrCart.findViewById(R.id.txtPaymentMethod))
					.setText(orderHistory.getPaymentMethod());

			((TextView) lnrSubscription.findViewById(R.id.txtTransactionId))
					.setText(orderHistory.getTransactionId());

			((TextView) lnrSubscription.findViewById(R.id.txtPaymentMethod))
					.setText(orderHistory.getPaymentMethod());

			((TextView) lnrAutomater.findViewById(R.id.txtTransactionId))
					.setText(orderHistory.getTransactionId());

			((TextView) lnrAutomater.findViewById(R.id.txtPaymentMethod))
					.setText(orderHistory.getPaymentMethod());

			// This is the same "-" to "0" rewrite as in the receipt branch, and it is needed
			// before the total is parsed below.
			if (orderHistory.getFee().equalsIgnoreCase("-")) {
				orderHistory.setFee("0");
			}

			lnrProducts.removeAllViews();

			// This branch lists products from the application's current-area list, not from
			// orderHistory.getOrderedProducts(), which the CSV export uses. A null list leaves the
			// product section empty.
			if (coffee.getCurrentAreaUniqOrderList() != null) {
				for (int i = 0; i < coffee.getCurrentAreaUniqOrderList()
						.size(); i++) {
					// Each row reads, for example, "3 X Latte" for an order count of 3, with its
					// price from getTotalAmountString(Product).
					View productView = getActivity().getLayoutInflater()
							.inflate(R.layout.row_order_history_product, null);
					((TextView) productView.findViewById(R.id.txtItem))
							.setText(coffee.getCurrentAreaUniqOrderList()
									.get(i).getOrderCount()
									+ " X "
									+ coffee.getCurrentAreaUniqOrderList()
											.get(i).getName());
					((TextView) productView.findViewById(R.id.txtPrice))
							.setText(getTotalAmountString(coffee
									.getCurrentAreaUniqOrderList().get(i)));
					lnrProducts.addView(productView);
				}
			}

			((TextView) rootView.findViewById(R.id.txtArea))
					.setText(orderHistory.getArea());

			((TextView) rootView.findViewById(R.id.txtOrderNo))
			.setText(getString(R.string.order_number) + orderHistory.getOrderCode());

			((TextView) rootView.findViewById(R.id.txtFee))
					.setText(getPriceInDecimalString(orderHistory.getFee())+" " + getResources().getString(R.string.currency_symbol));
			((TextView) rootView.findViewById(R.id.txtTotal)).setText(
					getPriceInDecimalString(
							(Float.parseFloat(orderHistory.getTotalAmount()) + Float.parseFloat(orderHistory.getFee()))+"")
							+" " + getResources().getString(R.string.currency_symbol));
			((TextView) rootView.findViewById(R.id.txtTransactionId))
					.setText(orderHistory.getTransactionId());
			((TextView) rootView.findViewById(R.id.txtPaymentMethod))
					.setText(orderHistory.getPaymentMethod());

			if (orderHistory.getPaymentMethod()
					.equalsIgnoreCase("Pay With Salary")
					|| orderHistory.getPaymentMethod()
							.equalsIgnoreCase("Lønnsfradrag")) {
				rootView.findViewById(R.id.relFee).setVisibility(View.GONE);
				rootView.findViewById(R.id.relTransaction).setVisibility(
						View.GONE);
			}

			// Any area other than automater, including the subscription area, falls to the cart
			// section in this branch.
			if (orderHistory.getArea().equalsIgnoreCase("Automater") || orderHistory.getArea()
							.equalsIgnoreCase(getResources().getString(R.string.automater))) {

				lnrSubscription.setVisibility(View.GONE);
				lnrCart.setVisibility(View.GONE);
				lnrAutomater.setVisibility(View.VISIBLE);

				((TextView) lnrAutomater.findViewById(R.id.txtOrderDate))
				.setText(orderHistory.getOrderDate());

			} else {

				// The pick-up date line calls getOrderedProducts().get(0), so this path needs at
				// least one ordered product. The first product's second delivery time is shown as
				// the pick-up date.
				lnrSubscription.setVisibility(View.GONE);
				lnrCart.setVisibility(View.VISIBLE);
				lnrAutomater.setVisibility(View.GONE);
				((TextView) lnrCart.findViewById(R.id.txtOrderDate))
				.setText(orderHistory.getOrderDate());
				
				((TextView) lnrCart.findViewById(R.id.txtPickUpDate))
				.setText(orderHistory.getOrderedProducts().get(0).getDeliveryTime2());
				
			}

		}

		// Show the receipt shortly after layout and clear the session
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The getActivity null check skips clearing the session when the fragment was
				// detached during the 200 ms delay, because the cast would otherwise dereference
				// null.
				lnrReceipt.setVisibility(View.VISIBLE);
				
				if(getActivity()!=null){
					((HomeActivity) getActivity()).clearTheSession();
				}
				
			}
		}, 200);

	}

	/**
	 * Computes the price of one cart row as unit price times count, formatted to two decimals.
	 * Locale.US keeps the separator a dot. For example, "12.5" times 3 gives 37.5, shown as
	 * "37.50" plus the currency symbol. A non-numeric price throws NumberFormatException to the
	 * caller.
	 */
	private String getTotalAmountString(Product product) {
		Float float1 = Float.parseFloat(product.getTotalPrice())
				* product.getOrderCount();
		return String.format(Locale.US, "%.02f", float1)+" "+getResources().getString(R.string.currency_symbol);
	}

	/**
	 * Applies the same formatting to an ordered product whose total and quantity are both strings.
	 * For example, "4" times "2" gives "8.00" plus the currency symbol. It feeds the Total column
	 * of the CSV, where the dot separator keeps the number free of commas.
	 */
	private String getTotalAmountString(OrderedProduct product) {
		Float float1 = Float.parseFloat(product.getTotal())
				* Float.parseFloat(product.getQuantity());
		return String.format(Locale.US, "%.02f", float1)+" "+getResources().getString(R.string.currency_symbol);
	}

	/**
	 * Formats a numeric string to two decimals, so "7.5" becomes "7.50". Null or non-numeric text
	 * is caught and yields an empty string, which leaves the view blank instead of crashing.
	 */
	private String getPriceInDecimalString(String price) {
		String viewText = "";
		try {
			Float porductPrice = Float.parseFloat(price);
			viewText = String.format(Locale.US, "%.02f", porductPrice);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return viewText;
	}

	/**
	 * Quotes a value only when it holds a comma, quote or line break, and doubles any inner
	 * quotes. So a,b becomes "a,b" and say "hi" becomes "say ""hi""". A null value is written as
	 * the text null via String.valueOf.
	 */
	private static String csvField(Object value) {
		String s = String.valueOf(value);
		if (s.contains(",") || s.contains("\"") || s.contains("\n") || s.contains("\r")) {
			return "\"" + s.replace("\"", "\"\"") + "\"";
		}
		return s;
	}

	@Override
	public void onClick(View v) {

		// btnSend is the only view given this listener; any other id falls through and does
		// nothing.
		switch (v.getId()) {

		case R.id.btnSend:
			onSendClick();
			break;
		}

	}

	public void onSendClick() {
		// A failed export, including an IOException while writing the file, is caught here and
		// reported with a short toast.
		if (CommonUtil.isNetworkConnected(getActivity())) {
			try {
				exportEmailInCSV();
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getActivity(), getString(R.string.a_problem_has_occured),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			try {
				// getMethod finds only public methods, so onSendClick must stay public and keep
				// this name to be handed to the no-internet dialog. A NoSuchMethodException is
				// only printed, and then no dialog appears.
				CommonUtil.showNoInternetDialog(getClass().getMethod(
						"onSendClick"), this, getActivity(),
						getString(R.string.a_problem_has_occured),
						getString(R.string.no_internet_connection_detected));
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Writes the order details to a CSV file and shares it by e-mail.
	 * 
	 * @throws IOException
	 *             the exception
	 */
	public void exportEmailInCSV() throws IOException {

		// The file goes to a fixed folder on external storage. mkdir is attempted only when the
		// folder is missing, and its result is only printed.
		File dir = new File(Environment.getExternalStorageDirectory() + "/"
				+ "Folder");
		boolean m = false;
		if (!dir.exists()) {
			m = dir.mkdir();
		}
		System.out.println("" + m);
		String filepath = dir.toString() + "/" + "subscription.csv";
		// FileWriter truncates any earlier subscription.csv, so each export replaces the previous
		// one.
		FileWriter fileWriter = new FileWriter(filepath);
		// The finally block closes the writer even when an append throws, and the IOException then
		// propagates to onSendClick.
		try {
		// Nine columns. Every row below must supply nine values in this order. Text values
		// containing a comma, quote or line break are quoted.
		fileWriter
				.append("Location,Area,Comment,ProductName,Quantity,SelectedOptionsNames,CategoryName,Total,OrderId");
		fileWriter.append('\n');

		// A receipt produces one row with quantity 1 and "-" in the options and category columns.
		// Otherwise each ordered product of the history produces its own row.
		if (orderReceipt != null) {

			fileWriter.append(csvField(orderReceipt.getOrderHistory().getLocation())
					+ ","
					+ csvField(orderReceipt.getOrderHistory().getArea())
					+ ","
					+ csvField(orderReceipt.getOrderHistory().getComment())
					+ ","
					+ csvField(orderReceipt.getBuySubscriptionData().getSubscription())
					+ ","
					+ 1
					+ ","
					+ "-"
					+ ","
					+ "-"
					+ ","
					+ orderReceipt.getOrderHistory().getTotalAmount()
					+ ","
					+ orderReceipt.getOrderHistory().getOrderId());
			fileWriter.append('\n');

		} else {

			// These rows come from orderHistory.getOrderedProducts(); an empty list writes only
			// the header line.
			for (int i = 0; i < orderHistory.getOrderedProducts().size(); i++) {
				fileWriter.append(csvField(orderHistory.getLocation())
						+ ","
						+ csvField(orderHistory.getArea())
						+ ","
						+ csvField(orderHistory.getComment())
						+ ","
						+ csvField(orderHistory.getOrderedProducts().get(i).getName())
						+ ","
						+ orderHistory.getOrderedProducts().get(i)
								.getQuantity()
						+ ","
						+ orderHistory.getOrderedProducts().get(i)
								.getSelectedOptionsWithoutCommaText()
						+ ","
						+ orderHistory.getOrderedProducts().get(i)
								.getCategoryName()
						+ ","
						+ getTotalAmountString(orderHistory
								.getOrderedProducts().get(i))
						+ ","
						+ orderHistory.getOrderedProducts().get(i).getOrderId());
				fileWriter.append('\n');

			}
		}

		} finally {
			fileWriter.close();
		}

		Intent sendEmailIntent = new Intent(Intent.ACTION_SEND);
		sendEmailIntent.setType("text/plain");

		sendEmailIntent.putExtra(Intent.EXTRA_EMAIL,
				new String[] { "" });
		// This setType replaces the earlier text/plain type, so the intent carries only this
		// e-mail MIME type.
		sendEmailIntent.setType("vnd.android.cursor.dir/email");
		sendEmailIntent.putExtra(Intent.EXTRA_SUBJECT, "Order Detail" + " CSV");
		sendEmailIntent.putExtra(Intent.EXTRA_TEXT, "Sent from my Android");
		File fileIn = new File(filepath);
		// The attachment is checked after the writer is closed. A file that is missing or
		// unreadable stops the share with a toast instead of sending mail without it.
		if (fileIn.exists() && fileIn.canRead()) {
			sendEmailIntent.putExtra(Intent.EXTRA_STREAM,
					Uri.fromFile(fileIn));
		} else {

			Toast.makeText(getActivity(), "Attachment Error", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// The chooser lets the user pick the sending app, with the file passed as a file Uri built
		// by Uri.fromFile.
		startActivity(Intent.createChooser(sendEmailIntent, "Send email..."));

	}
}
