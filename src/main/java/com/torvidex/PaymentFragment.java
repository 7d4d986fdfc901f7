/*
 * Lets the user pick a payment method and opens the ePay payment window for it. setValues fetches
 * the methods from TorviDexServer on a worker thread and stores them in the methods field. It then
 * hands back to the UI thread, where setlayout adds one clickable row per method. Tapping any row
 * except the salary-deduction one calls startePay, which builds the parameter map and loads the
 * payment window into the WebView through EpayWebView. resultListener receives the window's
 * callbacks, showing a progress dialog while the window loads and an alert on error.
 */
package com.torvidex;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hb.coffee.model.PaymentMethod;
import com.hb.coffee.model.Subscription;
import com.hb.coffee.server.TorviDexServer;
import com.hb.coffee.utils.CommonUtil;
import com.hb.lib.coffee.BaseFragment;
import com.hb.lib.coffee.Coffee;

import eu.epay.library.EpayWebView;
import eu.epay.library.PaymentResultListener;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentFragment extends BaseFragment implements
		View.OnClickListener {

	private View rootView;
	private LayoutInflater inflater;
	private ViewGroup container;
	private Subscription subscription;
	private Coffee coffee;
	private LinearLayout lnrMethods;
	/**
	 * The worker thread in setValues writes this list, and setlayout reads it only after the
	 * UI-thread post, so the list is complete before any rows are built.
	 */
	private List<PaymentMethod> methods;
    private WebView webView;
	private ProgressDialog dialog;
	private View loadingLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		try {
			rootView = inflater.inflate(R.layout.fragment_payment_method,
					container, false);
			initComponent(rootView);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		coffee.setSelectedFragment("");
	}

	/**
	 * setReferences must run before setValues, because the worker's UI callback hides
	 * loadingLayout.
	 */
	private void initComponent(View rootView) {
		initialSetUp();
		getBundleData();
		setReferences(rootView);
		setClickEvents();
		setValues();
	}

	private void initialSetUp() {
		((HomeActivity)getActivity()).hideCart();
		coffee = (Coffee) getActivity().getApplication();
	}

	private void getBundleData() {
		Bundle bundle = getArguments();
		// Nothing here checks for null. Arguments must be present, otherwise the exception is
		// caught in onCreateView and the remaining setup steps are skipped.
		subscription = (Subscription) bundle
				.getSerializable("subscription");
	}

	private void setReferences(View rootView) {
		webView = (WebView) rootView.findViewById(R.id.webView1);
		lnrMethods = (LinearLayout) rootView.findViewById(R.id.lnrMethods);
		loadingLayout = rootView.findViewById(R.id.loadingLayout);
		// The loading view stays visible until the payment-method request returns.
		loadingLayout.setVisibility(View.VISIBLE);
	}

	private void setClickEvents() {
		rootView.findViewById(R.id.imgMenu).setOnClickListener(this);
	}

	private void setValues() {
		// Fetches over the network off the main thread, then posts the view changes back to the UI
		// thread, unless the user has left the screen by then.
		new Thread(new Runnable() {
			@Override
			public void run() {
				methods = TorviDexServer.getPaymentMethods(
						coffee.getLocationId(), coffee, getActivity(),
						coffee.getUserId_2());
				if (getActivity() != null) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// loadingLayout is hidden before the isAdded check. Rows are built
							// only while the fragment is still attached, because setlayout calls
							// getActivity().
							loadingLayout.setVisibility(View.GONE);
							if (isAdded()) {
								setlayout();
							}
						}
					});
				}
			}
		}).start();
	}

	private void setlayout() {
		LayoutInflater inflater = getActivity().getLayoutInflater();
		
		// A null or empty list adds no rows.
		if (methods != null && methods.size() > 0) {
			for (int i = 0; i < methods.size(); i++) {
				PaymentMethod paymentMethod = methods.get(i);
				View paymentView = inflater.inflate(
						R.layout.row_payment_method, null);
				((TextView) paymentView.findViewById(R.id.txtTitle))
						.setText(paymentMethod.getTitle());

				paymentView.findViewById(R.id.imgCard).setVisibility(
						View.GONE);

				// Each row gets a fixed width of 680 raw pixels, since LayoutParams take pixels,
				// and wraps its content vertically.
				paymentView.setLayoutParams(new LinearLayout.LayoutParams(
						680, ViewGroup.LayoutParams.WRAP_CONTENT));

				// The method is stored as the row's tag so the click handler can read it back from
				// the clicked view.
				paymentView.setTag(paymentMethod);

				paymentView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PaymentMethod paymentMethod = (PaymentMethod) v.getTag();
						// Salary deduction needs no online payment
						if(!paymentMethod.getTitle().equalsIgnoreCase("Lønnsfradrag")){
							startePay();
						}
					}
				});

				lnrMethods.addView(paymentView);
			}
		}

	}
    
    private void startePay() {
		// The secret key from the application object is passed to EpayWebView along with the
		// result listener and the target WebView.
		String token = coffee.getSecretKey();
    	md5(getJsonStringHash());
		// Every parameter is passed as a string, including the numeric ones, and the map goes
		// unchanged to LoadPaymentWindow.
		Map<String, String> data = new HashMap<String, String>();
		data.put("merchantnumber", coffee.getMerchantId());
		data.put("currency", getResources().getString(R.string.currency_symbol));
		data.put("amount", "1000");
		data.put("orderid", "1234567890");
		data.put("paymentcollection", "1");
		data.put("lockpaymentcollection", "1");
		data.put("paymenttype", "1,3,4,6,7,8,9,11");
		data.put("instantcapture", "1");
		data.put("instantcallback", "1");
		data.put("ordertext", "Betaling");
		data.put("description", "description");
		data.put("subscription", "1");
		data.put("declinetext", "declinetext");

        EpayWebView epayment = new EpayWebView(resultListener, webView, false, token);
        //Load the payment window by sending the data map to the function LoadPaymentWindow
        webView = epayment.LoadPaymentWindow(data);
        // LoadPaymentWindow returns the WebView that holds the window. That WebView replaces the
        // field and is made visible here.
        webView.setVisibility(View.VISIBLE);
    }
    
    /**
     * PaymentWindowLoading creates the dialog that PaymentWindowLoaded or ErrorOccurred dismisses,
     * so dialog is null if Loaded arrives without Loading first.
     */
    PaymentResultListener resultListener = new PaymentResultListener() {

		@Override
		public void ErrorOccurred(int errorCode, String errorType,
				String errorMessage) {
			if (dialog != null) {
				dialog.dismiss();
			}
			// The alert appears after any loading dialog has been dismissed.
			CommonUtil.showAlertDialog("", getResources().getString(R.string.there_is_prob_in_payment_try_again), getResources().getString(R.string.ok), -1, "", -1, false, getActivity(), null);
		}

		@Override
		public void Debug(String debugString) {
		}

		@Override
		public void PaymentAccepted(Map<String, String> paymentData) {
		}

		@Override
		public void PaymentWindowLoaded() {
			dialog.dismiss();
		}

		@Override
		public void PaymentLoadingAcceptPage() {
		}

		@Override
		public void PaymentWindowLoading() {
			dialog = new ProgressDialog(getActivity());
			dialog.setMessage("Preparing paymentwindow...");
			dialog.show();
		}

        /**
         * Called when the payment window is cancelled.
         */
		@Override
		public void PaymentWindowCancelled() {
			
		}

    };
    
    /**
     * Hashes the text's bytes, encoded in the platform default charset, and returns the 16-byte
     * digest as 32 lowercase hex characters. If MD5 is unavailable, the exception is printed and
     * an empty string is returned.
     */
    public String md5(String s) {
		String MD5 = "MD5";
		try {
			// Create MD5 Hash
			MessageDigest digest = MessageDigest.getInstance(MD5);
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();

			// Create Hex String
			StringBuffer hexString = new StringBuffer();
			// Masking with 0xFF turns the signed byte into 0 to 255, so a negative byte does not
			// produce a sign-extended "ffffff" prefix; %02x keeps the leading zero of a byte below 0x10.
			for (int i = 0; i < messageDigest.length; i++)
				hexString.append(String.format("%02x", 0xFF & messageDigest[i]));
			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return"";
	}

	/**
	 * Builds a JSON object with the merchant number, currency and amount. A JSONException is only
	 * printed, and the object built so far is still returned as text.
	 */
	private String getJsonStringHash(){
		JSONObject jsonObj = new JSONObject();

		try {
			jsonObj.put("merchantnumber", coffee.getMerchantId());
			jsonObj.put("currency", getResources().getString(R.string.currency_symbol));
			jsonObj.put("amount", "1000");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObj.toString();
	}

	/**
	 * The fragment registers itself only for imgMenu, and clicks arriving here do nothing.
	 */
	@Override
	public void onClick(View v) {
	}

	@Override
	public void update() {

	}
}
