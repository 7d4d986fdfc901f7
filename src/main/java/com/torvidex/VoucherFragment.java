/*
 * Runs a voucher payment screen: the user types an amount on an on-screen keypad, picks a payment
 * method or a stored card from a slide-in panel, and pays. A new card is paid through the ePay web
 * payment window and saved as a card subscription. A stored card is charged through a SOAP
 * authorize call. Payroll and department methods skip payment entirely. Every successful path ends
 * in submitVoucher, which hands the order data to ProgressViewFragment. The chosen method or card
 * is kept in default SharedPreferences. The Coffee application object holds the merchant id, the
 * secret key and the card list, which the payment calls read.
 */
package com.torvidex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.torvidex.utils.Constants;
import com.hb.coffee.model.CardSubscription;
import com.hb.coffee.model.PaymentMethod;
import com.hb.coffee.server.TorviDexServer;
import com.hb.coffee.serverutils.EpayRequest;
import com.hb.coffee.utils.CommonUtil;
import com.hb.coffee.utils.Log;
import com.hb.lib.coffee.BaseFragment;
import com.hb.lib.coffee.Coffee;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import eu.epay.library.EpayWebView;
import eu.epay.library.PaymentResultListener;

import java.io.IOException;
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
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;

/**
 * Handles clicks for the views registered with it; setClickEvents registers only relCard.
 */
public class VoucherFragment extends BaseFragment implements OnClickListener{

	/**
	 * Machine model from the fragment arguments; shown on screen and forwarded in the voucher
	 * bundle.
	 */
	private String model;
	private String spotLocation;
	private EditText edtAmount;
	private LinearLayout lnrKeyPad;
	/**
	 * tenant, userName, password and baseURL come from the arguments and are passed on unchanged
	 * by submitVoucher.
	 */
	private String tenant;
	private String baseURL;
	private String userName;
	private String password;
	/**
	 * Label sent as "paymentMethod" to ProgressViewFragment; each payment path sets it just before
	 * calling submitVoucher.
	 */
	private String paymentMethod;
	private Coffee coffee;
	/**
	 * Payment methods read from the local SQLite helper; replaced by setValues and again by
	 * setPaymentLayout.
	 */
	private List<PaymentMethod> methods;
	private LinearLayout lnrMethods;
	private LinearLayout loadingLayout;
	private WebView webView;
	private TextView txtSelectMethod;
	private ImageView imgCard;
	private View paymentMethodView;
	/**
	 * The click handlers null both selections before setting one, so a user pick leaves at most
	 * one of these two non-null.
	 */
	private PaymentMethod selectedPaymentMethod;
	private CardSubscription selectedCardSubscription;
	private RelativeLayout relCard;
	/**
	 * Starts empty in initialSetUp and is then replaced by the application's list in setValues;
	 * row tags and delete indices refer to this list.
	 */
	List<CardSubscription> cardSubscriptionsList;
	private LinearLayout lnrHistory;
	private TextView  textHistoryTitle;
	private SharedPreferences sharedPreferences;
	/**
	 * One editor is reused for every selection change, and each change ends with commit().
	 */
	private SharedPreferences.Editor editor;
	private String imei;
	private String orderId;
	/**
	 * Order id sent to ProgressViewFragment, as the current epoch milliseconds in decimal;
	 * payWithCard sets a fresh one per attempt, and submitVoucher fills it only when it is empty.
	 */
	private String ePayOrderId;
	/**
	 * Transaction id returned by authorize; an empty string means the authorization did not
	 * succeed.
	 */
	private String transactionId = "";
	/**
	 * Fee text forwarded as "fee"; payWithCard resets it to "0" before authorizing.
	 */
	private String ePayFee = "";
	private TextView txtSelectMethodFee;
	/**
	 * Set when a second or later digit triggers a fee lookup, and cleared when the field empties;
	 * the delayed first-digit lookup runs only while this is still false.
	 */
	private boolean isAlreadyCalculatingFee = false;
	/**
	 * Text captured in beforeTextChanged, so onTextChanged can ignore events that leave the amount
	 * unchanged.
	 */
	private String beforeAmountChange = "";

	//animation
	private ObjectAnimator mOpenMenuAnimator;
	private ObjectAnimator mCloseMenuAnimator;
	private int animationWidth;

	/**
	 * Fee watcher for card payments. For the first digit the lookup waits 2000 ms and is skipped
	 * if a later digit has already started one. Later digits start a lookup at once on a new
	 * thread. The amount is parsed with Long.parseLong, which expects digits only.
	 */
	TextWatcher edtAmountWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(final CharSequence s, int start, int before, int count) {
			
			if(s.length() > 0){
				
				// Returns early when the text is identical to before the edit, for example after
				// setText with the same value, so no fee lookup starts.
				if(beforeAmountChange.equalsIgnoreCase(s + "")) {
					return;
				}

				final long amount = Long.parseLong(s + "");
				
				if(selectedCardSubscription != null){

						if(s.length() == 1){

							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {

									if(!isAlreadyCalculatingFee) {
										new Thread(new Runnable() {
											@Override
											public void run() {

												ePayFee = getFeeForCard();

											}
										}).start();
									}

								}
							}, 2000);

						} else {

							isAlreadyCalculatingFee = true;
							new Thread(new Runnable() {
								@Override
								public void run() {

									ePayFee = getFeeForCard();

								}
							}).start();
						}

				}
			}
			else {
				// An emptied field resets the lookup guard and shows a zero fee for the selected
				// card.
				isAlreadyCalculatingFee = false;
				if(selectedCardSubscription != null){
					txtSelectMethod.setText(selectedCardSubscription.getName());
					txtSelectMethodFee.setText(" ("+getResources().getString(R.string.card_fee)+" 0.00 "+getResources().getString(R.string.currency_symbol)+")");
				}
			}
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			beforeAmountChange = "" + s;
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
			
		}
	};

	/**
	 * Variant that caps the amount at 50. Any value above 50 raises the limit alert once, and no
	 * fee lookup starts. Otherwise it follows the same delayed-first-digit pattern, keyed on
	 * selectedPaymentMethod.
	 */
	TextWatcher edtAmountWatcher50 = new TextWatcher() {

		@Override
		public void onTextChanged(final CharSequence s, int start, int before, int count) {

			if(s.length() > 0){

				final long amount = Long.parseLong(s + "");

				// Strictly greater than 50, so "50" is accepted and "51" triggers the alert.
				if(amount > 50){

					if(!isExtraAmountAlertShown) {

						showExtraAmountAlert();
					}

				} else {

					if(selectedPaymentMethod != null){


						if(s.length() == 1){

							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {

									if(!isAlreadyCalculatingFee) {

										if (amount > 50 && !isExtraAmountAlertShown) {

											showExtraAmountAlert();

										} else {

											new Thread(new Runnable() {
												@Override
												public void run() {

													ePayFee = getFeeForCard();
												}
											}).start();
										}
									}

								}
							}, 2000);

						} else {

							isAlreadyCalculatingFee = true;

							if (amount > 50 && !isExtraAmountAlertShown) {

								showExtraAmountAlert();

							} else {

								new Thread(new Runnable() {
									@Override
									public void run() {

										ePayFee = getFeeForCard();
									}
								}).start();
							}
						}

					}

				}

			}
			else {

				isAlreadyCalculatingFee = false;

				if(selectedCardSubscription != null){
					txtSelectMethod.setText(selectedCardSubscription.getName());
					txtSelectMethodFee.setText(" ("+getResources().getString(R.string.card_fee)+" 0.00 "+getResources().getString(R.string.currency_symbol)+")");
				}
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {


		}
	};
	
	/**
	 * Elapsed-realtime timestamp of the last accepted payment callback; starts at 0.
	 */
	private long resultCallbackTimeOut = 0;
	/**
	 * Callbacks from the EpayWebView created in startePay; they drive the loading overlay and, on
	 * acceptance, the voucher submission.
	 */
	PaymentResultListener resultListener = new PaymentResultListener() {
		
		@Override
		public void PaymentWindowLoading() {
		}
		
		@Override
		public void PaymentWindowLoaded() {
			// Hides the overlay that startePay made visible.
			loadingLayout.setVisibility(View.GONE);
		}
		
		@Override
		public void PaymentWindowCancelled() {
			// On cancel, the payment window is stopped and hidden, and the user is told the card
			// was not saved.
			if (webView != null) {
				webView.stopLoading();
				webView.setVisibility(View.GONE);
				if(getActivity() != null) {

					CommonUtil.showAlertDialog("", getResources().getString(R.string.your_card_was_not_saved_try_again), "OK",
							-1, "", -1, false, getActivity(), null);

				}
			}
		}
		
		@Override
		public void PaymentLoadingAcceptPage() {
		}
		
		@SuppressWarnings("unused")
		@Override
		public void PaymentAccepted(final Map<String, String> paymentInformationMap) {
			
			// Drops an accept callback that arrives within 5000 ms of the previous one, so one
			// payment is submitted once. Example: callbacks at 100000 and 102000 ms differ by
			// 2000, so the second returns here.
			if (SystemClock.elapsedRealtime() - resultCallbackTimeOut < 5000) {
	            return;
	        }
			
			resultCallbackTimeOut = SystemClock.elapsedRealtime();
			
			if(webView != null && getActivity() != null) {

				// View changes are posted to the UI thread: the web view is hidden, the method
				// panel is slid out and the fragment marker is cleared.
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						webView.stopLoading();
						webView.setVisibility(View.GONE);

						if(paymentMethodView.getVisibility() == View.VISIBLE){
							btnCloseListRowByClicked((RelativeLayout) paymentMethodView, Constants.SCREEN_WIDTH, null);
						}

						coffee.setSelectedFragment("");

					}
				});
			}


			paymentMethod = CommonUtil.getCardName( paymentInformationMap.get("paymenttype") );

						
			transactionId = paymentInformationMap.get("txnid");
			String orderId = paymentInformationMap.get("orderid");
			String paymentAmount = convertEpayAmountToLocal(paymentInformationMap.get("amount"));
			
			String subscriptionId = paymentInformationMap.get("subscriptionid");
			String cardNo = paymentInformationMap.get("cardno");
			String paymentType = paymentInformationMap.get("paymenttype"); 
			String card = CommonUtil.getCardName(paymentType);
			
			// The new card becomes the current selection, and clearing the method keeps the two
			// selections exclusive.
			selectedPaymentMethod = null; 
			selectedCardSubscription = new CardSubscription();
			selectedCardSubscription.setId(subscriptionId);
			selectedCardSubscription.setCardNo(cardNo);
			selectedCardSubscription.setName(card);
			selectedCardSubscription.setPaymentType(paymentType);
			
			cardSubscriptionsList.add(selectedCardSubscription);
			// The application gets a new ArrayList copy containing the added card.
			coffee.setCardSubscriptions(new ArrayList<CardSubscription>(cardSubscriptionsList));
			
			if(getActivity() != null)
			getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					txtSelectMethod.setText(selectedCardSubscription.getName());
				}
			});


			
			// Saving the id and clearing the method key lets setValues restore this card the next
			// time the screen opens.
			editor.putString("selectedCardSubscription", selectedCardSubscription.getId());
			editor.putString("selectedPaymentMethod", "");
			editor.commit();
			
			
			 paymentMethod = selectedCardSubscription.getName();

			// Submits with the window's txnid; submitVoucher reads the amount still shown in
			// edtAmount.
			submitVoucher(paymentInformationMap.get("txnid"));

		}
		
		@Override
		public void ErrorOccurred(int i, String s, String s1) {
			// Errors only hide the overlay; the payment window stays in its current state.
			loadingLayout.setVisibility(View.GONE);
		}

		@Override
		public void Debug(String s) {
		}
	};
	/**
	 * Handler bound to the looper of the thread that constructed the fragment; the receiver posts
	 * its view work through it.
	 */
	private Handler mhHandler = new Handler();
	/**
	 * Handles the "OnVoucherFragmentBackpressed" broadcast while the fragment is resumed. It
	 * closes the method panel and the payment window if they are showing, and clears the
	 * selected-fragment marker.
	 */
	private BroadcastReceiver onbackclicked = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			mhHandler.post(new Runnable() {

				@Override
				public void run() {

					if(paymentMethodView.getVisibility() == View.VISIBLE){
						btnCloseListRowByClicked((RelativeLayout) paymentMethodView, Constants.SCREEN_WIDTH, null);
					}

					if(webView.getVisibility() == View.VISIBLE){
						webView.stopLoading();
						webView.setVisibility(View.GONE);
					}

					coffee.setSelectedFragment("");

				}
			});
		}
	};
	private boolean relMainVisible = true;



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		
		View view = inflater.inflate( R.layout.fragment_voucher, container, false);
		
		// Setup failures, such as missing arguments or a host that is not HomeActivity, are
		// printed and swallowed, so the inflated view is still returned.
		try {
			initComponent(view);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return view;
	}
	
	/**
	 * Order matters. initialSetUp creates coffee and editor, which later steps use. getBundleData
	 * must run before setReferences, which writes model into the views. setReferences must run
	 * before setClickEvents and setValues, which use the found views.
	 */
	private void initComponent(View view){
		initialSetUp();
		getBundleData();
		setReferences(view);
		setClickEvents(view);
		setValues();
	}
	
	/**
	 * The host activity is cast to HomeActivity; any other host throws ClassCastException, which
	 * onCreateView catches.
	 */
	private void initialSetUp(){
		coffee = (Coffee) getActivity().getApplication();
		coffee.setSelectedFragment("");
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		editor = sharedPreferences.edit();
		cardSubscriptionsList = new ArrayList<>();
		((HomeActivity) getActivity()).hideCart();
	}
	
	private void getBundleData(){
		// Keys absent from the arguments leave the matching fields null; a missing bundle throws,
		// and onCreateView catches it.
		Bundle bundle = getArguments();
		model = bundle.getString("model");
		spotLocation = bundle.getString("spotLocation");
		imei = bundle.getString("imei");
		tenant = bundle.getString("tenant");
		userName = bundle.getString("userName");
		password = bundle.getString("password");
		baseURL = bundle.getString("baseURL");
	}
	
	private void setReferences(View view){

		paymentMethodView = view.findViewById(R.id.paymentMethodView);
		webView = (WebView)view.findViewById(R.id.webViewEpay);
		loadingLayout =(LinearLayout) view.findViewById(R.id.loadingLayoutVoucher);
		edtAmount = (EditText) view.findViewById(R.id.edtAmount);
		lnrKeyPad = (LinearLayout) view.findViewById(R.id.lnrKeyPad);
		txtSelectMethod = (TextView) view.findViewById(R.id.txtCardName);
		txtSelectMethodFee = (TextView) view.findViewById(R.id.txtSelectMethodFee);
		imgCard = (ImageView) view.findViewById(R.id.imgCard);
		relCard = (RelativeLayout) view.findViewById(R.id.relCard);
		lnrMethods = (LinearLayout) view.findViewById(R.id.lnrMethods);
		lnrHistory = (LinearLayout) view.findViewById(R.id.lnrHistory);
		textHistoryTitle = (TextView) view.findViewById(R.id.textHistoryTitle);
		((TextView)view.findViewById(R.id.txtModel)).setText(model);
		((TextView)view.findViewById(R.id.txtLocation)).setText(spotLocation);
		((TextView)view.findViewById(R.id.txtMachineText)).setText(((TextView)view.findViewById(R.id.txtMachineText)).getText().toString() + " " + model );

		
	}

	private void setClickEvents(View view){

		relCard.setOnClickListener(this);
		view.findViewById(R.id.imgClear).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				edtAmount.setText("");
			}
		});
	}
	
	/**
	 * Restores the last choice from preferences. A method is matched by title, ignoring case,
	 * against the SQLite list. A card is matched by id against the application's list. If both
	 * keys were set, the keypad's pay key prefers the method.
	 */
	private void setValues(){
		txtSelectMethodFee.setVisibility(View.GONE);
		imgCard.setVisibility(View.GONE);
		setupKeyboardLayout();
		
		// to prevent key board from coming up
		edtAmount.setInputType(InputType.TYPE_NULL);
        if (Build.VERSION.SDK_INT >= 11) {
        	edtAmount.setRawInputType(InputType.TYPE_CLASS_TEXT);
        }
        edtAmount.requestFocus();


        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String selectedPaymentMethod = sp.getString("selectedPaymentMethod","");
        
        // An empty saved title means no method was chosen, so the database is not read.
        if(!selectedPaymentMethod.equalsIgnoreCase("")){
        	methods = coffee.getMySQLiteHelper(getActivity()).fetchPaymentMethods();
        	for (PaymentMethod paymentMethod : methods) {
        		if(paymentMethod != null && paymentMethod.getTitle().equalsIgnoreCase(selectedPaymentMethod)){
        			this.selectedPaymentMethod = paymentMethod;

        			// ePay titles and company or payroll titles are shown with the localized
        			// labels used in setlayout; other titles are shown as stored.
        			if(paymentMethod.getTitle().equalsIgnoreCase("ePay") || paymentMethod.getTitle().equalsIgnoreCase(getString(R.string.epay))){

        				txtSelectMethod.setText(getString(R.string.epay));

					} else if(paymentMethod.getTitle().equalsIgnoreCase(getString(R.string.payment_method_company_payment))
							        || paymentMethod.getTitle().equalsIgnoreCase(getString(R.string.payment_method_payroll_deduction))){

						txtSelectMethod.setText(getString(R.string.payment_method_company_payment));

					} else {
						txtSelectMethod.setText(selectedPaymentMethod);
					}

        			break;
        		}
			}
        }
        
        
        // From here cardSubscriptionsList refers to whatever list the application returns,
        // replacing the empty list from initialSetUp.
        cardSubscriptionsList = coffee.getCardSubscriptions();
        
        String selectCardSubscription = sp.getString("selectedCardSubscription","");
        
        // A card is restored only if an id was saved and the list is non-empty; this is the only
        // place the fee text and card icon hidden above are shown again.
        if(TextUtils.isEmpty(selectCardSubscription) == false && this.cardSubscriptionsList !=null && this.cardSubscriptionsList.size() > 0){
        	
        	for (CardSubscription subscription : cardSubscriptionsList) {
				if(subscription.getId().equalsIgnoreCase(selectCardSubscription)){
					txtSelectMethodFee.setVisibility(View.VISIBLE);
					imgCard.setVisibility(View.VISIBLE);
					selectedCardSubscription = subscription;
					
					txtSelectMethod.setText(selectedCardSubscription.getName());
					
					break;
				}
			}  
        }
        
	}
	
	/**
	 * Walks each LinearLayout row of the keypad. Button children append their label to the amount.
	 * Other TextView children act as the pay key. Because Button is a subclass of TextView, the
	 * Button test has to come first.
	 */
	private void setupKeyboardLayout(){	
		
		for (int i = 0; i < lnrKeyPad.getChildCount(); i++) {
			if(lnrKeyPad.getChildAt(i) instanceof LinearLayout){
				LinearLayout lnr = (LinearLayout) lnrKeyPad.getChildAt(i);
				
				for (int j = 0; j < lnr.getChildCount(); j++) {
					if(lnr.getChildAt(j) instanceof Button)
						((Button)lnr.getChildAt(j)).setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View view) {
								// Appends the pressed digit, then moves the cursor to the end; for
								// example "2" then "5" gives "25" with the cursor after 5.
								edtAmount.setText(edtAmount.getText().toString() + (((Button)view).getText().toString()));
								edtAmount.setSelection(edtAmount.getText().toString().length());
							}
						});
					else if(lnr.getChildAt(j) instanceof TextView){
						((TextView)lnr.getChildAt(j)).setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View view) {

								// An empty amount shows the "enter amount" dialog. Otherwise a
								// selected method takes priority over a selected card.
								if(!edtAmount.getText().toString().equalsIgnoreCase("")) {

									if(selectedPaymentMethod != null) {

										payWithPaymentMethod(selectedPaymentMethod);

									}
									else if(selectedCardSubscription != null){
										payWithCard(selectedCardSubscription);


									} else {

										// With nothing selected, the alert's OK button opens the
										// payment method panel.
										CommonUtil.showAlertDialog(getString(R.string.please_note),
												getString(R.string.you_must_first_select_payment_method), "OK", getActivity().getResources().getColor(R.color.green_91_168_72), "", -1,false,  getActivity(), new OnClickListener() {

													@Override
													public void onClick(View v) {

														showPaymentMethodView();

													}
												});
									}

								} else
									CommonUtil.showAteaDialog(getString(R.string.please_note), getString(R.string.enter_amount), -1, getActivity(), true);
							}
						});
					}
				}
			}
		}
	}
	
	@Override
	public void update() {
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the sliding menu of HomeActivity.
		case R.id.imgMenu:
			((HomeActivity) getActivity()).getSlidingMenu().showMenu();
			break;
			
		case R.id.relCard:
			// Opens the method panel and starts loading payment methods.
			showPaymentMethodView();
			break;

		default:
			break;
		}
		
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Registration mirrors onPause, so the receiver is only active while the fragment is
		// resumed.
		if(getActivity() != null)
			getActivity().registerReceiver(onbackclicked, new IntentFilter("OnVoucherFragmentBackpressed"));		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Unregisters the receiver registered in onResume.
		if(getActivity() != null)
			getActivity().unregisterReceiver(onbackclicked);
	}
	
	/**
	 * Packs the order into arguments for ProgressViewFragment. It then pops the back stack down to
	 * and including its first entry and shows the progress screen in R.id.container.
	 * getBackStackEntryAt(0) needs at least one back-stack entry. commitAllowingStateLoss lets the
	 * switch happen even from callbacks that run after the activity has saved its state.
	 */
	private void submitVoucher(String txnId){

		ProgressViewFragment progressViewFragment = new ProgressViewFragment();

		Bundle bundle = new Bundle();

		bundle.putString("imei", imei);
		bundle.putString("tenant", tenant);
		bundle.putString("userName", userName);
		bundle.putString("password", password);
		bundle.putString("baseURL", baseURL);
		bundle.putString("amount", edtAmount.getText().toString());
		bundle.putString("model", model);
		bundle.putString("paymentMethod", paymentMethod);
		bundle.putString("spotLocation", spotLocation);
		bundle.putString("transactionId", txnId);
		bundle.putString("fee", ePayFee);

		// Keeps an order id set by payWithCard; only the web-window and direct-submit paths get a
		// fresh one here.
		if(TextUtils.isEmpty(ePayOrderId)) {
			String orderId = Calendar.getInstance().getTime().getTime() + "";
			ePayOrderId = orderId;
		}
		bundle.putString("ePayOrderId", ePayOrderId);


		if(selectedCardSubscription != null && !TextUtils.isEmpty(selectedCardSubscription.getCardNo())){

			bundle.putString("cardNo", selectedCardSubscription.getCardNo());

			// Card packed as "id|name|cardNo|paymentType", the same layout the delete request
			// uses.
			String cardInfo = selectedCardSubscription.getId() + "|" + selectedCardSubscription.getName() + "|" + selectedCardSubscription.getCardNo() + "|" + selectedCardSubscription.getPaymentType();
			bundle.putString("cardSubscription", cardInfo);

		} else {
			// Non-card payments send empty card fields rather than leaving the keys out.
			bundle.putString("cardNo", "");
			bundle.putString("cardSubscription", "");
		}

		progressViewFragment.setArguments(bundle);
		
		if(getActivity() != null){
			FragmentManager fm = getActivity().getSupportFragmentManager();
			fm.popBackStack(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
			
			fm.beginTransaction().replace(R.id.container, progressViewFragment).commitAllowingStateLoss();	
		}	
	}
	
	/**
	 * Marks the fragment as "VoucherFragment" and empties both row lists. It then fetches methods
	 * from the server on a worker thread. If the fetch fails, an alert is posted to the UI thread,
	 * and the activity is checked again there because it may have detached in the meantime.
	 */
	private void showPaymentMethodView(){
		
		coffee.setSelectedFragment("VoucherFragment");
		lnrMethods.removeAllViews();
		lnrHistory.removeAllViews();
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				try {
					methods = TorviDexServer.getPaymentMethods(coffee.getLocationId(), coffee, getActivity(), coffee.getUserId_2());
					setPaymentLayout();
				} catch (Exception e) {
					e.printStackTrace();
					if(getActivity() != null)
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(getActivity() == null)
									return;
								CommonUtil.showAlertDialog("", getResources().getString(R.string.there_is_prob_in_payment_try_again), getResources().getString(R.string.ok), -1, "", -1, false, getActivity(), null);
							}
						});
				}
				
			}
		}).start();		
	}

	/**
	 * Runs on the worker thread. It rereads methods from the local SQLite helper, replacing the
	 * server call's result. The first method's merchant id and secret key are copied into the
	 * application, and startePay and authorize read them from there.
	 */
	private void setPaymentLayout() {

		methods = coffee.getMySQLiteHelper(getActivity()).fetchPaymentMethods();

		if(methods != null && methods.size() > 0){
			// Empty values are not copied, so an earlier merchant id stays in place.
			if(TextUtils.isEmpty(methods.get(0).getMerchantId()) == false)
				coffee.setMerchantId(methods.get(0).getMerchantId());


			if(TextUtils.isEmpty(methods.get(0).getSecretKey()) == false)
				coffee.setSecretKey(methods.get(0).getSecretKey());
		}


		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// Slides the panel in only if it is not already showing.
				if(paymentMethodView.getVisibility() != View.VISIBLE){

					btnOpenListRowByClicked((RelativeLayout)paymentMethodView, Constants.SCREEN_WIDTH, null);
				}

				coffee.setSelectedFragment("VoucherFragment");

				setlayout();
			}
		});

	}

	/**
	 * Rebuilds the panel: first one row per non-null method, then one row per stored card with a
	 * delete icon. Both containers are emptied first, so repeated calls do not duplicate rows.
	 */
	private void setlayout(){
		
		LayoutInflater lf = getActivity().getLayoutInflater();
		
		lnrMethods.removeAllViews();
		if(this.methods != null && this.methods.size() > 0){
			
			for (int i = 0; i < methods.size(); i++) {
				
				final PaymentMethod paymentMethod = methods.get(i);
				
				if(paymentMethod != null){	
					
					View view = lf.inflate(R.layout.row_payment_method, null);
					
					if(paymentMethod.getTitle().equalsIgnoreCase(getString(R.string.payment_method_company_payment))
							|| paymentMethod.getTitle().equalsIgnoreCase(getString(R.string.payment_method_payroll_deduction))){
						((TextView)view.findViewById(R.id.txtTitle)).setText(getString(R.string.payment_method_company_payment));
					} else {
						((TextView)view.findViewById(R.id.txtTitle)).setText(paymentMethod.getTitle());
					}

					((ImageView)view.findViewById(R.id.imgCard)).setVisibility(View.GONE);
					
					view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));					
					// The tag carries the method to the shared click handler.
					view.setTag(paymentMethod);
					
					
					view.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(final View v) {
                           
							// Clears both selections before setting the method, keeping them
							// exclusive.
							selectedPaymentMethod = null;
							selectedCardSubscription = null;
							final PaymentMethod p = (PaymentMethod) v.getTag();
							
							 selectedPaymentMethod = p;
							
							if(selectedPaymentMethod.getTitle().equalsIgnoreCase("ePay") || selectedPaymentMethod.getTitle().equalsIgnoreCase(getString(R.string.epay))){

								txtSelectMethod.setText(getString(R.string.epay));

							} else if(selectedPaymentMethod.getTitle().equalsIgnoreCase(getString(R.string.payment_method_company_payment))
									|| selectedPaymentMethod.getTitle().equalsIgnoreCase(getString(R.string.payment_method_payroll_deduction))){

								txtSelectMethod.setText(getString(R.string.payment_method_company_payment));

							} else {
								txtSelectMethod.setText(p.getTitle());
							}
							
							// Method payments have no card fee, so the fee text and card icon are
							// hidden.
							txtSelectMethodFee.setText("");
							txtSelectMethodFee.setVisibility(View.GONE);
							imgCard.setVisibility(View.GONE);
							btnCloseListRowByClicked((RelativeLayout)paymentMethodView, Constants.SCREEN_WIDTH, null);
							coffee.setSelectedFragment("");
							// Saves the method title and clears the card key; setValues reads
							// these on the next open.
							editor.putString("selectedPaymentMethod", p.getTitle());
							editor.putString("selectedCardSubscription", "");
							editor.commit();

						}
					});
					lnrMethods.addView(view);
				}
			}
		}
		
		lnrHistory.removeAllViews();
		// The stored-card section and its title are shown only when there is at least one card.
		if(cardSubscriptionsList != null && cardSubscriptionsList.size() > 0){

			lnrHistory.setVisibility(View.VISIBLE);
			textHistoryTitle.setVisibility(View.VISIBLE);
			for (int i = 0; i <cardSubscriptionsList.size() ; i++) {
				final CardSubscription cardSubscription = cardSubscriptionsList.get(i);
				View view = lf.inflate(R.layout.row_stored_card, null);
				((TextView)view.findViewById(R.id.txtTitle)).setText(cardSubscription.getName() + "\n" + cardSubscription.getCardNo());
				ImageView imageView = ((ImageView)view.findViewById(R.id.imgCard));
				imageView.setVisibility(View.VISIBLE);
				imageView.setImageResource(R.drawable.btn_delete);
				
				// The tag holds the row's position in cardSubscriptionsList; setlayout runs again
				// after every delete, so the positions stay in step with the list.
				imageView.setTag(i);
				imageView.setOnClickListener(new OnClickListener() {
						
					@Override
					public void onClick(View v) {
						
						 int index = (Integer) v.getTag();
						
						CardSubscription cardSubscription = cardSubscriptionsList.get(index);

						final CardSubscription finalCardSubscription = cardSubscription;
						// Built in the same "id|name|cardNo|paymentType" format as submitVoucher,
						// then URL-encoded as UTF-8 before sending, so each "|" becomes "%7C".
						final String cardInfo = cardSubscription.getId() + "|" + cardSubscription.getName() + "|" + cardSubscription.getCardNo() + "|" + cardSubscription.getPaymentType();
						
						CommonUtil.showAlertDialog("", getString(R.string.are_you_sure_you_want_to_delete_the_card), getString(R.string.yes_please),
								getActivity().getResources().getColor(R.color.green_91_168_72), getString(R.string.no_thank_you),
								getActivity().getResources().getColor(R.color.pink_207_0_114), true, getActivity(), new OnClickListener() {

									@Override
									public void onClick(View v) {

										new Thread(new Runnable() {

											@Override
											public void run() {

												try {

													if(getActivity() != null)
														getActivity().runOnUiThread(new Runnable() {
															@Override
															public void run() {
																loadingLayout.setVisibility(View.VISIBLE);
															}
														});


													// Runs on the worker thread. On success the card is
													// removed from this list and from the application's
													// list.
													boolean isSuccesss = TorviDexServer.deleteCreditCard(coffee, URLEncoder.encode(cardInfo, "UTF-8"));

													if (isSuccesss) {

														cardSubscriptionsList.remove(finalCardSubscription);

														coffee.getCardSubscriptions().remove(finalCardSubscription);


														getActivity().runOnUiThread(new Runnable() {

															@Override
															public void run() {


																// Clears the selection when no cards remain or when
																// the deleted card was the selected one, matching
																// ids ignoring case.
																if (cardSubscriptionsList.size() == 0 || (selectedCardSubscription != null && TextUtils.isEmpty(selectedCardSubscription.getId()) == false && finalCardSubscription.getId()
																		.equalsIgnoreCase(selectedCardSubscription.getId()))) {

																	selectedCardSubscription = null;

																	editor.putString("selectedCardSubscription", "");
																	editor.commit();

																	txtSelectMethod.setText(getActivity().getString(R.string.select_payment_method));
																	txtSelectMethodFee.setVisibility(View.GONE);
																	imgCard.setVisibility(View.GONE);
																	txtSelectMethodFee.setText("");
																}

																// Rebuilds the rows so the delete tags match the
																// shortened list.
																setlayout();
															}
														});


													}

													// The overlay is hidden whether the delete succeeded
													// or not.
													if(getActivity() != null)
														getActivity().runOnUiThread(new Runnable() {

															@Override
															public void run() {
																loadingLayout.setVisibility(View.GONE);
															}
														});

												} catch (UnsupportedEncodingException e) {
													// UTF-8 is a standard Java charset, so this encoding
													// exception is not expected here.
													e.printStackTrace();
												}

											}
										}).start();

									}
								});


						
					}
				});
				
				
				view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));					
				view.setTag(cardSubscription);
				
				
				view.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(final View v) {
                       
						// Selecting a card clears the method and saves the card id with an empty
						// method key.
						selectedPaymentMethod = null;
						selectedCardSubscription = null;
						final CardSubscription p = (CardSubscription) v.getTag();
						
						selectedCardSubscription = p;
						txtSelectMethod.setText(selectedCardSubscription.getName());
						coffee.setSelectedFragment("");					
						btnCloseListRowByClicked((RelativeLayout)paymentMethodView, Constants.SCREEN_WIDTH, null);
						editor.putString("selectedPaymentMethod", "");
						editor.putString("selectedCardSubscription", selectedCardSubscription.getId());
						editor.commit();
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
	 * Payroll-deduction and department titles are submitted at once with "-" as the transaction
	 * id; any other title opens the ePay web window.
	 */
	private void payWithPaymentMethod(PaymentMethod paymentMethod){
		
		if(paymentMethod.getTitle().equalsIgnoreCase(getString(R.string.payment_method_payroll_deduction)) 
				|| paymentMethod.getTitle().equalsIgnoreCase(getString(R.string.payment_method_department))){
		
			this.paymentMethod = paymentMethod.getTitle(); 
			submitVoucher("-");
			
		} else {
			startePay();
		}

	}
	
	@SuppressWarnings("unused")
	private void setFeeForSelectedCard() {


		if (selectedCardSubscription != null && TextUtils.isEmpty(selectedCardSubscription.getCardNo()) == false) {

			txtSelectMethodFee.setText("");
			txtSelectMethodFee.setVisibility(View.VISIBLE);

			if(selectedCardSubscription.getName().contains("Master")){
				imgCard.setImageResource(R.drawable.card_master);
			} else {
				imgCard.setImageResource(R.drawable.card_visa);
			}

			imgCard.setVisibility(View.VISIBLE);



			new Thread(new Runnable() {
				@Override
				public void run() {

					ePayFee = "0";
					ePayFee = getFeeForCard();

				}
			}).start();



		}
	}
	
	/**
	 * Opens the ePay payment window. Amounts are sent in minor units from getTotalForEpay.
	 * subscription "1" asks for the card to be stored, which is why PaymentAccepted receives a
	 * subscription id. The hash is the MD5 of a JSON object built from the merchant number,
	 * currency and amount.
	 */
	private void startePay(){
		
		String hash = md5(getJsonStringHash());
		
		Map<String, String> paymentInfo = new HashMap<String, String>();
		
		paymentInfo.put("merchantnumber",coffee.getMerchantId());
		
		paymentInfo.put("currency", "DKK");
		paymentInfo.put("amount", getTotalForEpay());
		paymentInfo.put("windowid", "1");
		paymentInfo.put("windowstate", "2");
		paymentInfo.put("paymentcollection", "1");
		paymentInfo.put("lockpaymentcollection", "0");
		paymentInfo.put("language", "0");
		paymentInfo.put("encoding", "UTF-8");
		paymentInfo.put("instantcapture", "0");
		paymentInfo.put("instantcallback", "1");
		paymentInfo.put("ordertext", "Order Text");
		paymentInfo.put("description", "Android0" + coffee.getUserId_2());
		paymentInfo.put("hash", hash);
		paymentInfo.put("subscription", "1");
		paymentInfo.put("subscriptionname", coffee.getUserName());
		paymentInfo.put("mailreceipt", "");
		paymentInfo.put("backgroundcolor", "A7A7A7");
		paymentInfo.put("declinetext", "decline text");
		paymentInfo.put("mobile", "1");

		// The library returns the web view to use from now on. The overlay shown below stays up
		// until PaymentWindowLoaded or ErrorOccurred hides it.
		EpayWebView epayWebview =  new EpayWebView(resultListener, webView, Boolean.valueOf(true), coffee.getSecretKey());
		webView = epayWebview.LoadPaymentWindow(paymentInfo);

		webView.setVisibility(View.VISIBLE);
		coffee.setSelectedFragment("VoucherFragment");
		loadingLayout.setVisibility(View.VISIBLE);
		
	}
	
	/**
	 * Returns the MD5 digest as lowercase hex, two characters per byte, 32 in all. Masking with
	 * 0xFF keeps a byte such as -1 as "ff" instead of a sign-extended value. getBytes uses the
	 * platform default charset. An empty string is returned if MD5 is unavailable.
	 */
	public String md5(String s) {
	    try {
	        // Create MD5 Hash
	        MessageDigest digest = java.security.MessageDigest
	                .getInstance("MD5");
	        digest.update(s.getBytes());
	        byte messageDigest[] = digest.digest();
	        
	        // Create Hex String
	        StringBuffer hexString = new StringBuffer();
	        for (int i = 0; i < messageDigest.length; i++)
	        	hexString.append(String.format("%02x", 0xFF & messageDigest[i]));
	        return hexString.toString();
	        
	    } catch (NoSuchAlgorithmException e) {
	        e.printStackTrace();
	    }
	    return "";
	}
	
	private String getJsonStringHash(){
		JSONObject json = new JSONObject();
		try {
			json.put("merchantnumber", coffee.getMerchantId());
			json.put("currency", "DKK");
			json.put("amount", getTotalForEpay());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String jsonString = json.toString();
		
		Log.e("json", jsonString);
		return jsonString;
	}
	
	/**
	 * Converts the typed amount to minor units. Locale.US fixes "." as the separator that is then
	 * removed, so "25" becomes 25.0, then "25.00", then "2500". An empty field makes parseFloat
	 * throw, and the keypad's pay key checks for that before calling.
	 */
	private String getTotalForEpay(){
		
		float amount  = Float.parseFloat(edtAmount.getText().toString());
		return String.format(Locale.US, "%.02f", amount).replace(".", "");
	}
	/**
	 * Converts minor units back: "2500" becomes "25.00". A null or empty input returns "".
	 */
	private String convertEpayAmountToLocal(String amount){
		
		String newAmount = "";
		
		if(TextUtils.isEmpty(amount) == false){
			Float tempAmount = Float.valueOf(Float.parseFloat(amount) / 100);
			Log.e("New Amount", String.format(Locale.US, "%.02f", tempAmount));
			newAmount = String.format(Locale.US, "%.02f", tempAmount);
		}
		return newAmount;
	}
	
	/**
	 * Multiplies by 100 and keeps the digits before the decimal point, truncating rather than
	 * rounding: "25" becomes 2500.0, then "2500.00", then "2500". An empty input returns "".
	 */
	private String convertLocalAmountToEpay(String amount){
		
		String newAmount = "";
		
		if(TextUtils.isEmpty(amount) == false){

			Float tempAmount = Float.valueOf(Float.parseFloat(amount) * 100);

			String temp = String.format(Locale.US, "%.02f", tempAmount);
			int endingIndex  = temp.indexOf(".");
			
			newAmount = temp.substring(0, endingIndex);
		}
		return newAmount;
	}
	
	/**
	 * Charges a stored card. Without an attached activity and a network connection nothing
	 * happens. Otherwise the overlay is shown, and a worker thread authorizes the amount in minor
	 * units with a fresh order id.
	 */
	private void payWithCard(final CardSubscription cardSubscription){

		if(getActivity() != null && CommonUtil.isNetworkConnected(getActivity())) {

			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					loadingLayout.setVisibility(View.VISIBLE);
				}
			});

			new Thread(new Runnable() {
				@Override
				public void run() {

					String amount = edtAmount.getText().toString();
					long totalAmount = 0;
					if (TextUtils.isEmpty(amount) == false) {
						amount = convertLocalAmountToEpay(amount);
						totalAmount = Long.parseLong(amount);
					}

					ePayFee = "0";

					Log.e("Amount: ", "Fee: " + ePayFee + " TotalAmount: " + totalAmount);


					// Each attempt uses a new epoch-millisecond order id, which submitVoucher then
					// forwards.
					ePayOrderId = Calendar.getInstance().getTime().getTime() + "";

					if (TextUtils.isEmpty(ePayFee) == false) {

						// Authorizes against the card's subscription id with an empty email; this
						// call blocks on the network, which is why it runs on the worker thread.
						transactionId = authorize(coffee.getMerchantId(), cardSubscription.getId(), coffee.getSecretKey(), totalAmount + "", ePayOrderId, "");

						if (getActivity() != null) {

							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {

									getActivity().runOnUiThread(new Runnable() {

										@Override
										public void run() {
											loadingLayout.setVisibility(View.GONE);
										}
									});

									// The card name becomes the method label that is sent with the
									// voucher.
									paymentMethod = cardSubscription.getName();

									// A non-empty transaction id submits the voucher; an empty one
									// shows the payment problem alert instead.
									if (TextUtils.isEmpty(transactionId) == false)
										submitVoucher(transactionId);
									else if (getActivity() != null)
										CommonUtil.showAlertDialog("", getResources().getString(R.string.there_is_prob_in_payment_try_again), getResources().getString(R.string.ok), -1, "", -1, false, getActivity(), null);
								}
							});
						}
					}
				}
			}).start();

		}


	}
	
	/**
	 * Sends a SOAP 1.1 authorize request, where envelope version 110 is ksoap2's constant for SOAP
	 * 1.1. The request carries the subscription id, the amount in minor units and instantcapture
	 * "0", so the amount is authorized but not captured. The response's transactionid is returned
	 * only when authorizeResult is "true". Any other response or any exception returns "".
	 */
	private String authorize(String merchantNo, String cardSubscriptionId, String secretKey, String amount, String orderId, String email) {

		String authorizeResult = "";
		final String URL = "https://ssl.ditonlinebetalingssystem.dk/remote/subscription";
		// The WSDL base can be overridden with the system property "torvidex.epay.url".
		final String URLWSDL = System.getProperty("torvidex.epay.url", "https://ssl.ditonlinebetalingssystem.dk/remote/") + "subscription.asmx";
		final String SOAP_ACTION = URL + "/authorize";
		final String method = "authorize";


		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
				110);

		soapEnvelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";

		SoapObject request = new SoapObject(URL, method);

		request.addProperty("merchantnumber", merchantNo);
		request.addProperty("subscriptionid", cardSubscriptionId);
		request.addProperty("pwd", secretKey);
		request.addProperty("amount", amount);
		request.addProperty("currency", getString(R.string.currency_dkk));
		request.addProperty("instantcapture", "0"); // 0 => authorize 
		request.addProperty("orderid", orderId);
		request.addProperty("email", email);

		// Keeps the order id of the last authorize request in the field.
		this.orderId = orderId;

		soapEnvelope.dotNet = true;
		soapEnvelope.setOutputSoapObject(request);

		AndroidHttpTransport androidHttpTransport = new AndroidHttpTransport(URLWSDL);
		androidHttpTransport.debug = true;

		try {

			androidHttpTransport.call(SOAP_ACTION, soapEnvelope);

			if (soapEnvelope.getResponse() != null) {

				SoapObject response = (SoapObject) soapEnvelope.bodyIn;

				Log.v("Response", response + "");

				String result = response.getProperty(method + "Result")
						.toString();

				if (result.equalsIgnoreCase("true")) {
					authorizeResult = response.getProperty("transactionid").toString();
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();

		}

		return authorizeResult;
	}



	/**
	 * Slides the panel's x from width to 0 over 400 ms and makes it visible at once; imgView is
	 * optional and gets a fade-in at the start.
	 */
	private void btnOpenListRowByClicked(RelativeLayout rLayout, int width, ImageView imgView){

		relMainVisible = false;
		mOpenMenuAnimator  = ObjectAnimator.ofFloat(rLayout, "x", width, 0);
		mOpenMenuAnimator.setDuration(400);

		AnimatorSet animatorSetOpen = new AnimatorSet();
		animatorSetOpen.play(mOpenMenuAnimator);

		mOpenMenuAnimator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {

				Animation animation1 = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.fade_in);
				if(imgView != null)
					imgView.startAnimation(animation1);
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {

			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});

		animatorSetOpen.start();
		rLayout.setVisibility(View.VISIBLE);

	}

	/**
	 * Slides the panel from 0 to width over 400 ms. It stays visible during the slide and becomes
	 * GONE only when the animation ends.
	 */
	private void btnCloseListRowByClicked(final RelativeLayout rLayout, int width, final ImageView imgView){

		relMainVisible = true;
		mCloseMenuAnimator = ObjectAnimator.ofFloat(rLayout, "x", 0, width);
		mCloseMenuAnimator.setDuration(400);

		AnimatorSet animatorSetClose = new AnimatorSet();
		animatorSetClose.play(mCloseMenuAnimator);

		mCloseMenuAnimator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {

				Animation animation2 = AnimationUtils.loadAnimation(getActivity().getApplicationContext(),  R.anim.fade_out);
				if(imgView != null)
					imgView.startAnimation(animation2);
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				rLayout.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});

		animatorSetClose.start();
		rLayout.setVisibility(View.VISIBLE);

	}

	/**
	 * Prepares the fee inputs. An amount without "." gets "00" appended, so "25" becomes "2500".
	 * The prefix is the first six characters of the stored card number. If no prefix can be
	 * formed, an alert is posted. The method returns the current ePayFee unchanged.
	 */
	private String getFeeForCard(){

		String merchantNo = coffee.getMerchantId();
		String amount = edtAmount.getText().toString();


		if(TextUtils.isEmpty(amount) == false && amount.contains(".") == false){

			amount = edtAmount.getText().toString().concat("00");
		}

		String secretKey = coffee.getSecretKey();

		String prefix = "";
		if(selectedCardSubscription != null && TextUtils.isEmpty(selectedCardSubscription.getCardNo()) == false){

			// substring(0, 6) needs a card number at least six characters long.
			prefix = selectedCardSubscription.getCardNo().substring(0, 6);
		}

		if(TextUtils.isEmpty(amount) == false){
			// Throws NumberFormatException for non-numeric text or values beyond the int range,
			// for example "25000000" with "00" appended.
			Integer.valueOf(amount);
		}

		if (TextUtils.isEmpty(prefix)) {

			if(getActivity() != null)
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {

						String resString = getResources().getString(R.string.there_is_prob_in_payment_try_again);

						CommonUtil.showAlertDialog("",resString,getResources().getString(R.string.ok), -1, "", -1, false, getActivity(), null);
					}
				});
		}

		return ePayFee;
	}

	private String getFeeForAmount(String merchantNo, String amount, String cardNoPrefix, String secretKey) {

		String feeResult = "0";
		final String URL = System.getProperty("torvidex.epay.url", "https://ssl.ditonlinebetalingssystem.dk/remote/") + "payment";
		final String URLWSDL = System.getProperty("torvidex.epay.url", "https://ssl.ditonlinebetalingssystem.dk/remote/") + "payment.asmx";
		final String SOAP_ACTIONT = URL + "/getcardinfo";
		final String method = "getcardinfo";

		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(110);

		soapEnvelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";

		SoapObject request = new SoapObject(URL, method);



		request.addProperty("merchantnumber", merchantNo);
		request.addProperty("cardno_prefix", cardNoPrefix);
		request.addProperty("amount", amount);
		request.addProperty("currency", getString(R.string.currency_dkk));
		request.addProperty("pwd", secretKey);
		request.addProperty("acquirer", "24");

		soapEnvelope.dotNet = true;
		soapEnvelope.setOutputSoapObject(request);

		final AndroidHttpTransport androidHttpTransport = new AndroidHttpTransport(URLWSDL);
		androidHttpTransport.debug = true;

		try {

			androidHttpTransport.call(SOAP_ACTIONT, soapEnvelope);

			if (soapEnvelope.getResponse() != null) {

				SoapObject response = (SoapObject) soapEnvelope.bodyIn;

				Log.v("Response", response + "");

				String result = response.getProperty(method + "Result")
						.toString();

				if(getActivity() != null)
					if (result.equalsIgnoreCase("true")) {
						feeResult = response.getProperty("fee").toString();
					} else {

						String errorMessage = response.getProperty("epayresponse").toString();

						Log.e("EPAY ERROR RESPONSE", "" + EpayRequest.getEPayErrorInfo(URL, merchantNo, errorMessage));
					}
			}
		} catch (final Exception exception) {
			exception.printStackTrace();
		}



		return feeResult;
	}
	/**
	 * Posts a raw SOAP envelope with a soapaction header, using a 10 s connect timeout and a 15 s
	 * read timeout. It returns the response body decoded with the default charset, or "" on any
	 * failure, and always shuts the connection manager down.
	 */
	String CallWebService(String url, String soapAction, String envelope) {
		final DefaultHttpClient httpClient = new DefaultHttpClient();
		// request parameters
		HttpParams params = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(params, 10000);
		HttpConnectionParams.setSoTimeout(params, 15000);
		// set parameter
		HttpProtocolParams.setUseExpectContinue(httpClient.getParams(), true);

		// POST the envelope
		HttpPost httppost = new HttpPost(url);

		httppost.setHeader("soapaction", soapAction);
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

		responseString = httpClient.execute(httppost, rh).toString();

		} catch (final Exception ex) {
		}

			if(httpClient != null)
		httpClient.getConnectionManager().shutdown();

		return responseString;
	}

	/**
	 * Set while the 50-limit alert is open, so it is not stacked twice.
	 */
	boolean isExtraAmountAlertShown = false;

	/**
	 * Shows the 50-limit alert. On OK the last digit is removed, and if the amount is still above
	 * 50 the alert is shown again. For example, "5050" becomes "505", which still exceeds 50, so a
	 * second OK leaves "50".
	 */
	private void showExtraAmountAlert(){

		isExtraAmountAlertShown = true;

		CommonUtil.showAlertDialog("", getResources().getString(R.string.you_can_transfer_max_50_dkk), getResources().getString(R.string.ok), -1, "", -1, false, getActivity(), new OnClickListener() {
			@Override
			public void onClick(View v) {

				isExtraAmountAlertShown = false;

				String enterAmount = edtAmount.getText().toString();

				if(isAmountIsGreater50OrNot()){

					edtAmount.setText(enterAmount.substring(0, enterAmount.length() - 1));

					if(isAmountIsGreater50OrNot()){

						if(!isExtraAmountAlertShown) {

							showExtraAmountAlert();
						}
					}
				}

			}
		});
	}

	/**
	 * Parses the whole field; an empty field counts as not above 50, and exactly 50 is allowed.
	 */
	private boolean isAmountIsGreater50OrNot(){

		boolean isAmountGreater50 = false;
		String enterAmount = edtAmount.getText().toString();
		if(TextUtils.isEmpty(enterAmount) == false){

			Long amount  = Long.valueOf(Long.parseLong(enterAmount));
			isAmountGreater50 = amount > 50 ? true : false;

		}

		return isAmountGreater50;
	}
}
