/*
 * Runs a voucher payment against a vending machine while showing a progress wheel, then routes the
 * user to a receipt or to an error dialog. onCreateView runs the setup steps in a fixed order,
 * starts a wheel animation thread and submits the voucher on a background thread. A successful
 * submit saves a PENDING order record and starts a second thread that polls the machine status
 * about once a second. When polling ends, the UI thread fills the wheel and picks the receipt or
 * the error dialog. The preference flag "BeaconScanningEnabled" is switched off while this screen
 * is active and back on in onStop and in the error dialog. The file also holds SOAP helpers for
 * the card payment gateway (capture, delete, card fee lookup) and converters between decimal
 * amounts and minor units.
 */
package com.torvidex;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.torvidex.customviews.ProgressWheel;
import com.hb.coffee.model.OrderHistory;
import com.hb.coffee.server.TorviDexServer;
import com.hb.coffee.serverutils.EpayRequest;
import com.hb.coffee.serverutils.XMLParser;
import com.hb.coffee.utils.CommonUtil;
import com.hb.coffee.utils.Log;
import com.hb.lib.coffee.BaseFragment;
import com.hb.lib.coffee.Coffee;

import java.io.IOException;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ProgressViewFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * getBundleData overwrites these from the fragment arguments, so the defaults of
	 * paymentMethod, transactionId and fee do not survive it; a missing key leaves null.
	 * paymentType is not read from the arguments and keeps "Automat".
	 */
	private  String amount, imei, tenant, userName, password, baseURL, model,
			spotLocation, paymentMethod = "L%F9ntr%F1k", paymentType = "Automat",
			transactionId = "", fee = "", status, ePayOrderId, cardNo, cardSubscription;
	private Coffee coffee;
	private View rootView;
	private OrderHistory orderHistory;
	/**
	 * Static, so it is shared by every instance; initialSetUp and the polling thread both write
	 * it.
	 */
	public static String statusMessage = "";
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	/**
	 * Placeholder screen size in pixels; initialSetUp replaces it with the real display metrics
	 * before setReferences sizes the wheel.
	 */
	private int height = 1280;
	private int width = 720;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		rootView = inflater.inflate(
				R.layout.fragment_progress_view, container, false);
		// A failure in any setup step is only printed, and the view is still returned even if it
		// is partly set up.
		try {
			initComponent();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rootView;
	}

	/**
	 * Order matters. initialSetUp sets coffee, width and editor, which later steps use.
	 * getBundleData must run before setValues because submitVoucher sends those fields.
	 * setReferences must run before setValues because the animation thread drives progressWheel.
	 */
	private void initComponent() {
		initialSetUp();
		getBundleData();
		setReferences();
		setClickEvents();
		setValues();
	}

	private void initialSetUp() {
		((HomeActivity) getActivity()).hideCart();
		coffee = (Coffee) getActivity().getApplication();

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(displaymetrics);
		height = displaymetrics.heightPixels;
		width = displaymetrics.widthPixels;

		// Default wheel message; the polling thread swaps it once the machine reports EXECUTING.
		statusMessage = getString(R.string.transfer_money_to_the_machine);

		// Pause beacon scanning during the payment
		if(getActivity()!=null) {
			preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
			editor = preferences.edit();
			// Scanning is turned off for the whole payment; onStop and showErrorDialog set the
			// flag back to true.
			editor.putBoolean("BeaconScanningEnabled", false).commit();

		}
	}

	/**
	 * Assumes arguments were set; a null bundle throws here and the catch in onCreateView swallows
	 * it.
	 */
	private void getBundleData() {
		Bundle bundle = getArguments();
		amount = bundle.getString("amount");
		imei = bundle.getString("imei");
		tenant = bundle.getString("tenant");
		userName = bundle.getString("userName");
		password = bundle.getString("password");
		baseURL = bundle.getString("baseURL");
		paymentMethod = bundle.getString("paymentMethod");
		model = bundle.getString("model");
		spotLocation = bundle.getString("spotLocation");
		transactionId = bundle.getString("transactionId");
		fee = bundle.getString("fee");
		ePayOrderId =  bundle.getString("ePayOrderId");
		cardNo =  bundle.getString("cardNo");
		cardSubscription =  bundle.getString("cardSubscription");
	}

	private void setReferences() {
		mProgressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
		progressWheel = (ProgressWheel) rootView.findViewById(R.id.progressBar);
		// The wheel is a square whose side is the screen width less 20dp. For example, a 720 px
		// width at density 2 gives 720 − 40 = 680 px.
		RelativeLayout.LayoutParams mParam = new RelativeLayout.LayoutParams(width-CommonUtil.dpToPx(getActivity(), 20),width-CommonUtil.dpToPx(getActivity(), 20));
		progressWheel.setLayoutParams(mParam);
	}


	ProgressWheel progressWheel;
	/**
	 * Wheel position in units of 0–360. The animation thread advances it, and the finish step sets
	 * it to 360.
	 */
	int progress = 0;
	/**
	 * isFailed and paymentCaptured are written by the polling thread and read on the UI thread and
	 * in onResume; together they decide between the receipt and the error dialog.
	 */
	boolean isFailed = false;
	boolean paymentCaptured = false;

	/**
	 * Volatile so the polling thread sees the write made by onDestroy on the main thread and
	 * leaves its loop.
	 */
	private volatile boolean fragmentDestroyed = false;
	private void setValues() {
		Runnable runnable  = new Runnable() {
					@Override
					public void run() {
						running = true;
						// Steps the wheel to 358 units, sleeping 10 ms per step, which takes about
						// 3.6 s. The label is progress / 3.6 truncated: 180 shows 50%, and the
						// last step, 357, shows 99%. Only the finish step shows 100%.
						while (progress < 360-2) {
							progressWheel.incrementProgress();
							progressWheel.setText((int)((double)progress / 3.6) +"%");
							progress++;
							try {
								Thread.sleep(10);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						running = false;
					}
				};
		// The animation runs on its own thread so it does not wait for the network call that
		// submitVoucher starts right after.
		new Thread(runnable).start();

		submitVoucher();
	}

	@Override
	public void onClick(View v) {
		// Only the menu image is handled; it opens the activity's sliding menu.
		switch (v.getId()) {
		case R.id.imgMenu:
			((HomeActivity) getActivity()).getSlidingMenu().showMenu();
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Disables scanning again, because onStop re-enabled it if the user left and came back
		// mid-payment.
		editor.putBoolean("BeaconScanningEnabled", false).commit();
		coffee.setSelectedFragment("");
		// Shows the receipt on return if polling already ended SUCCESSFUL with a saved record
		// whose success flag is "1". The check is repeated here because the finish step may have
		// run while the fragment was stopped.
		if(!isFailed ) {
			if(paymentCaptured)
				if(orderHistory!=null && !TextUtils.isEmpty(orderHistory.getSuccess())
						&&orderHistory.getSuccess().equalsIgnoreCase("1")){
					AutomaterOrderReceiptFragment fragment  = new AutomaterOrderReceiptFragment();
					Bundle data = new Bundle();
					data.putSerializable("orderHistory", orderHistory);
					fragment.setArguments(data);
					getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
				}
		}

	}

	private void setClickEvents() {
	}



	@Override
	public void update() {
	}

	private void submitVoucher() {
		if (getActivity() != null) {
			// Without a network connection nothing is submitted and no dialog is shown; the wheel
			// simply animates.
			if (CommonUtil.isNetworkConnected(getActivity())) {
				new Thread(new Runnable() {
					@SuppressWarnings("static-access")
					@Override
					public void run() {
						// A non-empty operation id means the machine accepted the voucher; an
						// empty or null id leads straight to the error dialog.
						String operationId = TorviDexServer
								.submitVoucher(baseURL, imei, amount,
										tenant, userName, password);
						if (!TextUtils.isEmpty(operationId)) {
							// The PENDING record is saved before polling starts; its success flag
							// later gates the receipt together with the poll result.
							orderHistory = TorviDexServer.saveAutomateEPay(coffee, spotLocation, model, "PENDING",
									amount, paymentMethod, paymentType,
									transactionId, fee, cardSubscription,operationId,ePayOrderId);
							checkForStatus(operationId);
						} else if (getActivity() != null) {
							showMachineDialogWrapper();
						}

					}
				}).start();
			}
		}
	}

	private void checkForStatus(final String operationId) {
		try {
			if (getActivity() != null) {
				// Hops to the UI thread only to start the polling thread, so the network loop
				// never blocks the main thread.
				getActivity().runOnUiThread(new Runnable() {
					@SuppressWarnings("static-access")
					public void run() {
						new Thread(new Runnable() {
							@SuppressWarnings("static-access")
							@Override
							public void run() {
								try {
									String status = "PENDING";
									// Poll the machine until the operation ends or the fragment goes away
									while (!fragmentDestroyed) {
										// Each pass blocks on one status request. Any status other
										// than the four named below, such as PENDING, just waits
										// one second and asks again.
										status = TorviDexServer
												.getStatus(baseURL, operationId,
														tenant, userName,
														password);
										if (status
												.equalsIgnoreCase("FAILED")
												||
													   status.equalsIgnoreCase("ERROR")) {
											// isFailed is set only while the fragment is still
											// attached; the loop ends either way.
											if(getActivity()!=null){
												isFailed = true;
												break;

											}
											break;

										}
										else if (status.equalsIgnoreCase("EXECUTING")
												) {
											statusMessage = getString(R.string.make_your_choice_on_the_machine);
											// Asks spinHandler to redraw the wheel 100 ms later on
											// the main thread, so the new message appears.
											spinHandler.sendEmptyMessageDelayed(0,100);

										}
										else if (status.equalsIgnoreCase("SUCCESSFUL")){
											paymentCaptured = true;
											isFailed = false;
											break;

										}
										Thread.sleep(1000);
									}
									// The final status is kept in the field because saveAutomate
									// sends it. If an exception ends the loop, the catch skips
									// this assignment, but the finish step below still runs.
									ProgressViewFragment.this.status = status;

								} catch (Exception e) {
									e.printStackTrace();
								}
								if(getActivity() != null){
									getActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											try {
												// Completes the wheel at 360 units, which 360 / 3.6
												// shows as 100%, whatever the outcome.
												progress = 360;
												progressWheel.setProgress(360);
												progressWheel.setText((int)((double)progress / 3.6)+"%" );
												mProgressBar.setVisibility(View.INVISIBLE);
												// The receipt needs a poll that ended SUCCESSFUL
												// and the success flag of the record saved as
												// PENDING before polling. Every other outcome shows
												// the error dialog.
												if(orderHistory!=null && !TextUtils.isEmpty(orderHistory.getSuccess())){
													// Shows the receipt only when polling ended
													// SUCCESSFUL without a failure and the saved
													// record's success flag is "1". FAILED, ERROR, an
													// exception or an unsaved record all reach the error
													// dialog.
													if(!isFailed && paymentCaptured && orderHistory.getSuccess().equalsIgnoreCase("1")){
														AutomaterOrderReceiptFragment fragment  = new AutomaterOrderReceiptFragment();
														Bundle data = new Bundle();
														data.putSerializable("orderHistory", orderHistory);
														fragment.setArguments(data);
														FragmentManager manager = getActivity().getSupportFragmentManager();
														// Clearing the back stack keeps Back from returning
														// to this finished payment screen.
														CommonUtil.clearBackstack(manager);

														manager.beginTransaction()
																.setCustomAnimations(R.anim.enter_from_left,R.anim.exit_to_right)
																.replace(R.id.container, fragment).commit();
													}
													else{
														showMachineDialogWrapper();
													}
												}
												else{
													showMachineDialogWrapper();
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									});
								}
							}
						}).start();
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the fragment, so
	 * invalidate runs on the UI thread even when the polling thread sends the message.
	 */
	private Handler spinHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			progressWheel.invalidate();
		}
	};

	@Override
	public void onStop() {
		super.onStop();
		// Re-enables scanning whenever the screen stops, including when the user leaves
		// mid-payment.
		editor.putBoolean("BeaconScanningEnabled", true).commit();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Ends polling after the current request and sleep finish; the thread is not interrupted.
		fragmentDestroyed = true;
		super.onDestroy();
	}

	/**
	 * Posts to the UI thread because callers run on background threads; getActivity must be
	 * non-null here.
	 */
	private void showMachineDialogWrapper() {
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				showErrorDialog();
			}
		});
	}

	private void showPaymentCaptureFailDialog() {
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				showErrorDialog();
			}
		});
	}

	boolean running;

	/**
	 * Re-enables scanning, then shows a non-cancellable, full-width alert with only the OK button.
	 * OK dismisses the alert and leaves for the scanner screen.
	 */
	public void showErrorDialog() {

		editor.putBoolean("BeaconScanningEnabled", true).commit();
		final Dialog alertDialog = new Dialog(getActivity(), R.style.AlertDialogCustom);
		alertDialog.setCancelable(false);
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setContentView(R.layout.layout_alert);
		TextView txtTitle = (TextView) alertDialog.findViewById(R.id.txtTitle);
		TextView txtMessage = (TextView) alertDialog.findViewById(R.id.txtMessage);
		alertDialog.getWindow().getAttributes().windowAnimations = R.style.AlertDialogCustom;
		WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();

		wmlp.copyFrom(alertDialog.getWindow().getAttributes());
		wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
		wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		alertDialog.getWindow().setAttributes(wmlp);

		txtTitle.setText("Oooops");
		txtMessage.setText(getString(R.string.something_ent_sadly_wrong_and_your_purchase_has_canceled));
		TextView txtDone = (TextView) alertDialog.findViewById(R.id.btnOK);
		txtDone.setText("OK");
		txtDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				showQRCode();
			}
		});
		TextView txtCancel = (TextView) alertDialog.findViewById(R.id.btnCancel);

		txtCancel.setVisibility(View.GONE);
		alertDialog.show();
	}

	private void showQRCode(){

		// The 300 ms delay lets the dismissed dialog close before the fragment swap. The null
		// check skips the swap if the fragment was detached in the meantime.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (getActivity() != null) {
					BeaconScannerFragment fragment = new BeaconScannerFragment();
					FragmentManager manager = getActivity().getSupportFragmentManager();
					CommonUtil.clearBackstack(manager);
					manager.beginTransaction().replace(R.id.container, fragment)
							.commit();
				}
			}
		},300);
	}

	private boolean ePayCapture(String ePayTransactionId){
		// The captured amount is the order total plus the fee, with an empty value counting as 0.
		// For example, "45.00" + "2.50" = 47.5, which convertLocalAmountToEpay turns into "4750".
		double amountNetOfGst = (TextUtils.isEmpty(orderHistory.getTotalAmount())?0:Double.parseDouble(orderHistory.getTotalAmount())) +
				(TextUtils.isEmpty(orderHistory.getFee())?0:Double.parseDouble(orderHistory.getFee()));
		String amount = convertLocalAmountToEpay(""+amountNetOfGst);
		// The gateway base address can be overridden with the system property torvidex.epay.url;
		// the other gateway calls in this file read the same property.
		String url = System.getProperty("torvidex.epay.url", "https://ssl.ditonlinebetalingssystem.dk/remote/") + "payment.asmx?WSDL";
		String xmlStr = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
				+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\""
				+ " xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body>"
				+ "<capture xmlns=\"https://ssl.ditonlinebetalingssystem.dk/remote/payment\">\n"
				+ "<merchantnumber>%s</merchantnumber>\n"
				+ "<transactionid>%s</transactionid>\n"
				+ "<amount>%s</amount>\n"
				+ "<pwd>%s</pwd>\n"
				+ "</capture>"
				+ "</soap:Body>"
				+ "</soap:Envelope>";
		// The %s placeholders are filled in order: merchant number, transaction id, amount in
		// minor units, password.
		xmlStr = String.format(xmlStr,coffee.getMerchantId(),transactionId,amount,password);
		String result="";
		String soapAction = "https://ssl.ditonlinebetalingssystem.dk/remote/payment/capture";
		result = CallWebService(url, soapAction, xmlStr);
		Log.e("Result",result);
		XMLParser parser = new XMLParser();
		Document doc = parser.getDomElement(result); // getting DOM

		// Takes the first captureResponse element; the result is true only when captureResult
		// equals "true", ignoring case.
		NodeList nl = doc.getElementsByTagName("captureResponse");
		Element e = (Element) nl.item(0);
		String captureResult = parser.getValue(e, "captureResult");
		String pbsResponse = parser.getValue(e, "pbsResponse"); //Response from the PBS payment system
		String epayResponse = parser.getValue(e, "epayresponse");

		Log.e("Capture Result",captureResult);
		Log.e("pbsResponse",pbsResponse);
		Log.e("ePayResponse",epayResponse);
		return captureResult.equalsIgnoreCase("true");
	}

	private boolean ePayDelete(){
		String url = System.getProperty("torvidex.epay.url", "https://ssl.ditonlinebetalingssystem.dk/remote/") + "payment.asmx?WSDL";
		String xmlStr = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
				+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\""
				+ " xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body>"
				+ "<delete xmlns=\"https://ssl.ditonlinebetalingssystem.dk/remote/payment\">\n"
				+ "<merchantnumber>%s</merchantnumber>\n"
				+ "<transactionid>%s</transactionid>\n"
				+ "<pwd>%s</pwd>\n"
				+ "</delete>"
				+ "</soap:Body>"
				+ "</soap:Envelope>";
		// Same scheme as capture but with three placeholders (merchant number, transaction id,
		// password) and no amount.
		xmlStr = String.format(xmlStr,coffee.getMerchantId(),transactionId,password);
		String result="";
		String soapAction = "https://ssl.ditonlinebetalingssystem.dk/remote/payment/delete";
		result = CallWebService(url, soapAction, xmlStr);
		Log.e("Result",result);
		XMLParser parser = new XMLParser();
		Document doc = parser.getDomElement(result); // getting DOM

		// Reads the first deleteResponse element; success means deleteResult equals "true",
		// ignoring case.
		NodeList nl = doc.getElementsByTagName("deleteResponse");
		Element e = (Element) nl.item(0);
		String deleteResult = parser.getValue(e, "deleteResult");
		String epayResponse = parser.getValue(e, "epayresponse");

		Log.e("deleteResult",deleteResult);
		Log.e("ePayResponse",epayResponse);
		return deleteResult.equalsIgnoreCase("true");
	}

	/**
	 * Posts a prebuilt SOAP envelope and returns the raw response body. Any exception, including a
	 * timeout, is logged and yields an empty string.
	 */
	String CallWebService(String url, String soapAction, String envelope) {
		final DefaultHttpClient httpClient = new DefaultHttpClient();

		// request parameters
		HttpParams params = httpClient.getParams();
		// 10 s to connect and 15 s of read inactivity before the request fails into the catch
		// below.
		HttpConnectionParams.setConnectionTimeout(params, 10000);
		HttpConnectionParams.setSoTimeout(params, 15000);

		// set parameter
		HttpProtocolParams.setUseExpectContinue(httpClient.getParams(), true);

		// POST the envelope
		HttpPost httppost = new HttpPost(url);
		// add headers
		httppost.setHeader("soapaction", soapAction);
		// SOAP 1.1 requires a text/xml body plus the soapaction header set just above.
		httppost.setHeader("Content-Type", "text/xml; charset=utf-8");

		String responseString = "";
		try {
			// the entity holds the request
			HttpEntity entity = new StringEntity(envelope);
			httppost.setEntity(entity);

			// Response handler
			ResponseHandler<String> rh = new ResponseHandler<String>() {
				// invoked when client receives response
				public String handleResponse(HttpResponse response)
						throws ClientProtocolException, IOException {
					// get response entity
					HttpEntity entity = response.getEntity();

					// read the response as byte array
					StringBuffer out = new StringBuffer();
					byte[] b = EntityUtils.toByteArray(entity);

					// write the response byte array to a string buffer
					out.append(new String(b, 0, b.length));
					return out.toString();
				}
			};

			// The shutdown after the try runs on success and on failure, so the client's
			// connections are released either way.
			responseString = httpClient.execute(httppost, rh).toString();

		} catch (Exception e) {
			Log.v("exception", e.toString());
		}
		// close the connection
		httpClient.getConnectionManager().shutdown();
		return responseString;
	}


	/**
	 * Converts minor units to a decimal string with two places. For example, "4750" becomes 47.5,
	 * formatted as "47.50". Locale.US fixes the separator as a dot, and empty input returns "".
	 */
	private String convertEpayAmountToLocal(String amount){
		if (!TextUtils.isEmpty(amount)) {

			final Float orignal = Float.parseFloat(amount);
			float order = orignal / 100;
			Log.e("New Amount",  String.format(Locale.US, "%.02f", order));
			return  String.format(Locale.US, "%.02f", order);
		}
		return "";
	}

	/**
	 * Converts a decimal amount to whole minor units. For example, "47.5" × 100 = 4750.0,
	 * formatted as "4750.00", and cut at the dot to "4750". Locale.US ensures the dot exists, so
	 * indexOf never returns -1.
	 */
	private String convertLocalAmountToEpay(String amount){
		if (!TextUtils.isEmpty(amount)) {
			final float orignal = Float.parseFloat(amount);
			float order = orignal * 100;
			String orderString = String.format(Locale.US, "%.02f", order);
			// keep only the integer part
			return  orderString.substring(0,orderString.indexOf("."));
		}
		return "";
	}

	private String getCardInfo(){

		String merchantNumber = coffee.getMerchantId();
		String pwd = coffee.getSecretKey();
		// The card prefix is the first six characters of the card number. A non-empty number
		// shorter than six characters throws here.
		String cardBinCode = TextUtils.isEmpty(cardNo)?"":cardNo.substring(0,6);
		// "0" is returned when no prefix is available, after the user is shown a payment problem
		// alert on the UI thread.
		String result="0";
		if(!TextUtils.isEmpty(cardBinCode)) {

			result = getFeeForAmount(merchantNumber,convertLocalAmountToEpay(amount),cardBinCode,pwd);
		}
		else{
			if (getActivity() != null) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CommonUtil.showAlertDialog("",getResources().getString(R.string.there_is_prob_in_payment_try_again), "OK", -1,
								"", -1, false, getActivity(), null);
					}
				});
			}
		}

		return result;
	}

	/**
	 * Asks the gateway's getcardinfo operation for the fee on an amount in minor units, using a
	 * card prefix. It returns the fee string when getcardinfoResult is "true" and the fragment is
	 * attached, and "0" otherwise; any exception is printed and also gives "0".
	 */
	private String getFeeForAmount(String merchantNumber,String epayAmount,String cardBinCode,String pwd){
		String result = "0";
		String NAMESPACE  = "https://ssl.ditonlinebetalingssystem.dk/remote/payment";
		String method = "getcardinfo";
		SoapSerializationEnvelope env = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		env.encodingStyle = "http://www.w3.org/2001/XMLSchema";
		SoapObject request = new SoapObject(NAMESPACE, method);
		request.addProperty("merchantnumber", merchantNumber);
		request.addProperty("cardno_prefix", cardBinCode);
		request.addProperty("amount", epayAmount);
		request.addProperty("currency", getString(R.string.currency_dkk));
		request.addProperty("pwd", pwd);
		request.addProperty("acquirer", "24");

		// dotNet makes ksoap2 serialize the request in the form a .NET SOAP service expects.
		env.dotNet = true;
		env.setOutputSoapObject(request);

		AndroidHttpTransport androidHttpTransport = new AndroidHttpTransport(System.getProperty("torvidex.epay.url", "https://ssl.ditonlinebetalingssystem.dk/remote/") + "payment.asmx");
		androidHttpTransport.debug = true;

		try {
			String SOAP_ACTION = "https://ssl.ditonlinebetalingssystem.dk/remote/payment/getcardinfo";
			androidHttpTransport.call(SOAP_ACTION,env);
			// getResponse is used only as a presence check; the values are read from bodyIn as a
			// SoapObject.
			if (env.getResponse()!=null) {
				SoapObject response = (SoapObject)env.bodyIn;
				Log.v("Response",response+"");
				String getcardinfoResult = response.getProperty("getcardinfoResult").toString();
				if (getActivity()!=null) {
					if (getcardinfoResult.equalsIgnoreCase("true"))
						result = response.getProperty("fee").toString();
					else {
						// On a gateway refusal, the error text for the returned epayresponse code
						// is fetched and logged before falling back to "0".
						Log.e("EPAY ERROR RESPONSE", ""+EpayRequest.getEPayErrorInfo(System.getProperty("torvidex.epay.url", "https://ssl.ditonlinebetalingssystem.dk/remote/") + "payment",merchantNumber,response.getProperty("epayresponse").toString()));
						result = "0";
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Success alert with the OK button only. OK dismisses it and opens OrderReceiptFragment when
	 * the saved record's success flag is "1"; otherwise the user stays on this screen.
	 */
	public void showDialog(View view, Context context) {
		final Dialog alertDialog = new Dialog(context,
				R.style.AlertDialogCustom);
		alertDialog.setCancelable(false);
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setContentView(R.layout.layout_alert);
		TextView txtTitle = (TextView) alertDialog.findViewById(R.id.txtTitle);
		TextView txtMessage = (TextView) alertDialog
				.findViewById(R.id.txtMessage);
		alertDialog.getWindow().getAttributes().windowAnimations = R.style.AlertDialogCustom;
		WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();

		wmlp.copyFrom(alertDialog.getWindow().getAttributes());
		wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
		wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		alertDialog.getWindow().setAttributes(wmlp);

		txtTitle.setText("Yeah det lykkedes!");
		txtMessage.setText("Din ordre er nu gennemført.");
		TextView txtDone = (TextView) alertDialog
				.findViewById(R.id.btnOK);

		txtDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				if(orderHistory!=null && !TextUtils.isEmpty(orderHistory.getSuccess())
						&& orderHistory.getSuccess().equalsIgnoreCase("1")) {

					FragmentManager manager = getActivity()
							.getSupportFragmentManager();
					Bundle data = new Bundle();
					OrderReceiptFragment fragment = new OrderReceiptFragment();
					data.putSerializable("orderHistory", orderHistory);
					fragment.setArguments(data);
					manager.beginTransaction()
							.setCustomAnimations(R.anim.enter_from_left,R.anim.exit_to_right)
							.replace(R.id.container, fragment).commit();
				}
			}
		});
		TextView txtCancel = (TextView) alertDialog
				.findViewById(R.id.btnCancel);

		txtCancel.setVisibility(View.GONE);
		alertDialog.show();
	}

	private void saveAutomate() {
		new Thread(new Runnable() {
			@SuppressWarnings("static-access")
			@Override
			public void run() {
				// Saves the order with the final polled status and an empty last argument, then
				// shows the receipt on the UI thread only when the returned record's success flag
				// is "1".
				final OrderHistory orderHistory = TorviDexServer
						.saveAutomate(coffee, spotLocation, model, status,
								amount, paymentMethod, paymentType,
								transactionId, fee, "");
				if(getActivity() != null){
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (orderHistory.getSuccess()
									.equalsIgnoreCase("1")) {
								FragmentManager manager = getActivity()
										.getSupportFragmentManager();
								CommonUtil.clearBackstack(manager);
								Bundle data = new Bundle();
								AutomaterOrderReceiptFragment fragment  = new AutomaterOrderReceiptFragment();
								data.putSerializable("orderHistory", orderHistory);
								fragment.setArguments(data);
								getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();

							}

						}
					});
				}
			}
		}).start();
	}

	/**
	 * Spinner shown during payment; the finish step hides it once polling ends.
	 */
	private ProgressBar mProgressBar;
}
