package com.torvidex;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import com.torvidex.adapters.OrderAdapter;
import com.torvidex.adapters.TimeSlotAdapter;
import com.torvidex.ble.CanteenGateBLEService;
import com.torvidex.utils.Constants;
import com.hb.coffee.model.CardSubscription;
import com.hb.coffee.model.OrderHistory;
import com.hb.coffee.model.PickUpTime;
import com.hb.coffee.model.Product;
import com.hb.coffee.serverutils.EpayRequest;
import com.hb.coffee.serverutils.XMLParser;
import com.hb.coffee.utils.CommonUtil;
import com.hb.coffee.utils.FragmentUtils;
import com.hb.coffee.utils.Log;
import com.hb.lib.coffee.BaseFragment;
import com.hb.lib.coffee.Coffee;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.DayArrayAdapter;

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

/**
 * Order screen fragment: handles the swipe-open rows of the order list, the pick-up day wheel and
 * the time-slot panel, ePay card calls, and the success dialog that leads to the receipt.
 */
public class OrderFragment extends BaseFragment implements
		android.view.View.OnClickListener, OrderAdapter.onRowClicked {

	private String appointmentStartTime;
	private Date appointmentDate;
	private boolean isFromCanteenArea;
	private PickUpTime pickUpTime;
	private Coffee coffee;
	
	private OrderHistory orderHistory;
	private List<Product> orderList = new ArrayList<Product>();
	private List<Integer> headerPositions;
	private Date pickUpDate;

	private OrderAdapter adapter;
	private CardSubscription selectedCardSubscription;
	private View timeSlotView;
	private TimeSlotAdapter timeSlotAdapter;
	private ListView listViewTimeSlot;
	private View loadingLayout;
	private int calenderShowWaitingDays = 0;
	private ArrayList<String> slots = new ArrayList<String>();
	/**
	 * Index into the slot list shown in the time-slot panel.
	 */
	private int selectedSlotPosition = 0;
	private Calendar calcyTime = null;
	private SharedPreferences.Editor editor;
	private String transactionId = null;

	private int delay;

	private List<PickUpTime> newOrderPickUpTimes;

	private boolean showPickupTimeForBookedMeeting = false,
			isForMeetingBookingServices;

	/**
	 * -1 means no later wheel day has been chosen. Only items above 0 are stored here.
	 */
	private int wheeldaySelected = -1;
	private int lastSelectedDay = 0;
	@Override
	public void onRowItemClicked(int position, View view) {

		// value stays 0 for any width not listed here, such as 600. Example: at 720 with a 200 px
		// image, value is 720 - 200 - 75 = 445.
		float screenWidth = 0f;
		int value = (int) screenWidth;

		float imageView = view.findViewById(R.id.imageLayout).getWidth();

		// Width of the sliding row depends on the screen width
		if (Constants.SCREEN_WIDTH == 480) {
			screenWidth = ((float) Constants.SCREEN_WIDTH - (float) imageView)
					- 45f;
			value = (int) screenWidth;
		} else if (Constants.SCREEN_WIDTH == 720) {
			screenWidth = ((float) Constants.SCREEN_WIDTH - (float) imageView)
					- 75f;
			value = (int) screenWidth;
		} else if (Constants.SCREEN_WIDTH == 800) {
			screenWidth = ((float) Constants.SCREEN_WIDTH - (float) imageView)
					- 75f;
			value = (int) screenWidth;
		} else if (Constants.SCREEN_WIDTH >= 1080) {
			screenWidth = ((float) Constants.SCREEN_WIDTH - (float) imageView)
					- 120f;
			value = (int) screenWidth;
		}

		if (orderList != null && orderList.size() > 0) {

			// position must be a valid index into orderList.
			Product product = orderList.get(position);

			if (product != null) {
				if (product.isOpened()) {

					btnCloseListRowByClicked(
							(RelativeLayout) view
									.findViewById(R.id.relAddRemove), value,
							(ImageView) view.findViewById(R.id.imgDelete));

					product.setOpened(false);

				} else {

					btnOpenListRowByClicked(
							(RelativeLayout) view
									.findViewById(R.id.relAddRemove), value,
							(ImageView) view.findViewById(R.id.imgDelete));

					product.setOpened(true);
				}

				// Close the first other row that is still open
				for (int i = 0; i < orderList.size(); i++) {

					Product tempOrder = orderList.get(i);
					if (tempOrder != product) {
						if (tempOrder.isOpened()) {
							View v = tempOrder.getView();
							btnCloseListRowByClicked(
									(RelativeLayout) v
											.findViewById(R.id.relAddRemove),
									value,
									(ImageView) v.findViewById(R.id.imgDelete));
							tempOrder.setOpened(false);
							break;
						}
					}

				}

			}
		}
	}

	private void showWheelDateTimeDialog(int dayPosition) {
		final Dialog dialogSearchByDate = new Dialog(getActivity());
		dialogSearchByDate.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogSearchByDate.setContentView(R.layout.layout_dialog_date);
		dialogSearchByDate.setCancelable(true);
		dialogSearchByDate.setTitle("Date");
		dialogSearchByDate.getWindow().setLayout(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		dialogSearchByDate.getWindow().setGravity(Gravity.CENTER);
		Button set = (Button) dialogSearchByDate.findViewById(R.id.set);
		Button cancel = (Button) dialogSearchByDate.findViewById(R.id.cancel);

		final Calendar calendar = Calendar.getInstance();

		final WheelView days = (WheelView) dialogSearchByDate
				.findViewById(R.id.day);
		WheelView month = (WheelView) dialogSearchByDate
				.findViewById(R.id.hour);
		WheelView year = (WheelView) dialogSearchByDate
				.findViewById(R.id.minute);
		WheelView ampm = (WheelView) dialogSearchByDate.findViewById(R.id.ampm);
		month.setVisibility(View.GONE);
		year.setVisibility(View.GONE);
		ampm.setVisibility(View.GONE);

		// The wheel starts after the waiting days, so item 0 is today plus
		// calenderShowWaitingDays, not today.
		calendar.add(Calendar.DAY_OF_MONTH, calenderShowWaitingDays);
		String estimatedWaitingDays = "";
		int daysAhead = 0;
		if (pickUpTime != null
				&& !TextUtils.isEmpty((pickUpTime.getiDaysAhead()))) {
			estimatedWaitingDays = pickUpTime.getiDaysAhead();
			// iDaysAhead must be a plain integer string, or Integer.valueOf throws
			// NumberFormatException.
			daysAhead = Integer.valueOf(estimatedWaitingDays);
		}
		Context context = getActivity();
		// The host activity must be HomeActivity or this cast throws.
		DayArrayAdapter daysAdapter = new DayArrayAdapter((HomeActivity) context,
				calendar, daysAhead);
		days.setViewAdapter(daysAdapter);

		days.setVisibleItems(5);
		days.setCyclic(false);
		// -1 leaves the wheel on its first item.
		if (dayPosition != -1) {
			days.setCurrentItem(dayPosition);
		}

		days.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
			}

			public void onScrollingFinished(WheelView wheel) {

			}
		});

		set.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// A different day means the old slot index belongs to another day's list, so the
				// selection goes back to the first slot.
				if (lastSelectedDay != days.getCurrentItem()) {
					selectedSlotPosition = 0;
				}
				lastSelectedDay = days.getCurrentItem();
				int currentMonth = calendar.get(Calendar.DAY_OF_YEAR);
				int selectedMonth = days.getCurrentItem();

				Calendar currentCalendar = Calendar.getInstance();

				int year = calendar.get(Calendar.YEAR);
				int currentYear = currentCalendar.get(Calendar.YEAR);
				int totalDaysForCurrentPosition = 0, difference = 0;
				// Both branches give the number of days from today to the chosen wheel item. Same
				// year: calendar's offset from today plus the item, e.g. 2 waiting days and item 3
				// give 5. Otherwise calendar is already in next year: e.g. today is day 364 of 365
				// and calendar sits on day 2, so item 1 gives (2 + 1) + (365 - 364) = 4.
				if (year == currentYear) {
					difference = calendar.get(Calendar.DAY_OF_YEAR)
							- currentCalendar.get(Calendar.DAY_OF_YEAR);
					totalDaysForCurrentPosition = days.getCurrentItem();

				} else {
					totalDaysForCurrentPosition = calendar
							.get(Calendar.DAY_OF_YEAR)
							+ days.getCurrentItem();
					difference = currentCalendar
							.getActualMaximum(Calendar.DAY_OF_YEAR)
							- currentCalendar.get(Calendar.DAY_OF_YEAR);
				}
				int differenceOfDays = totalDaysForCurrentPosition + difference;
				currentCalendar.add(Calendar.DAY_OF_MONTH, differenceOfDays);

				calcyTime = Calendar.getInstance();
				calcyTime.add(Calendar.DAY_OF_MONTH, differenceOfDays);

				SimpleDateFormat old = new SimpleDateFormat("yyyy-MM-dd");
				SimpleDateFormat newD = new SimpleDateFormat("dd-MM-yy");

				if (days.getCurrentItem() > 0) {
					wheeldaySelected = days.getCurrentItem();
				}
				dialogSearchByDate.dismiss();
				
				getSinglePickTimeData(false, true);

			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				dialogSearchByDate.dismiss();
			}
		});
		// Back still closes the dialog because it is cancelable, but a touch outside does not.
		dialogSearchByDate.setCanceledOnTouchOutside(false);

		dialogSearchByDate.show();
	}

	private void showTimeSlotVIew(boolean isFromPickDate) {
		if (!isFromPickDate) {
			btnOpenListRowByClicked(
					(RelativeLayout) timeSlotView, Constants.SCREEN_WIDTH,
					null);
		}
		coffee.setSelectedFragment("OrderFragment");
		setTimeSlotAdpater();
		listViewTimeSlot.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				showPickupTimeForBookedMeeting = false;
				selectedSlotPosition = position;
				// selectedSlotPosition is set before setPickUpTimeText so the text shows the slot
				// just tapped.
				coffee.setSelectedFragment("OrderAdapter");
				setPickUpTimeText();

				btnCloseListRowByClicked(
						(RelativeLayout) timeSlotView, Constants.SCREEN_WIDTH,
						null);
			}
		});
	}

	private void setTimeSlotAdpater() {
		// Show the first pick-up day that has any slots
		for (int i = 0; i < newOrderPickUpTimes.size(); i++) {
			// getSlots() must not return null, because copying a null list throws.
			List<String> timeSlots = new ArrayList<String>(newOrderPickUpTimes.get(i).getSlots());
			if (timeSlots.size() > 0) {
				List<PickUpTime> newPickUpTimeList = new ArrayList<PickUpTime>();
				newPickUpTimeList.add(newOrderPickUpTimes.get(i));
				// This may move selectedSlotPosition to the booked meeting's slot, and it runs
				// before the adapter is built so the adapter receives that position.
				if (showPickupTimeForBookedMeeting) {
					checkBookedTimeDateAndSlot(newPickUpTimeList);
				}
				timeSlotAdapter = new TimeSlotAdapter(this, coffee,
						newPickUpTimeList,selectedSlotPosition);
				listViewTimeSlot.setAdapter(timeSlotAdapter);
				break;
			}
		}
		
		// If no day has slots, no new adapter is set here and the list keeps any adapter it
		// already had.
		if (listViewTimeSlot.getAdapter() != null) {
			
			// The scroll runs later, after the list has handled the new adapter, rather than
			// straight after setAdapter.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					listViewTimeSlot.smoothScrollToPosition(selectedSlotPosition);
				}
			}, 100);
			
		}
	}

	private void checkBookedTimeDateAndSlot(List<PickUpTime> newPickUpTimeList) {
		if (appointmentDate != null && !TextUtils.isEmpty(appointmentStartTime)) {

			// The clone keeps appointmentDate unchanged. Only hours and minutes are cleared, so
			// equals() matches only when seconds and milliseconds already equal pickUpDate's.
			// pickUpDate must be non-null here.
			Date appoinmentDate1 = (Date) appointmentDate.clone();
			appoinmentDate1.setHours(0);
			appoinmentDate1.setMinutes(0);

			if (pickUpDate.equals(appoinmentDate1) && newPickUpTimeList != null
					&& newPickUpTimeList.size() > 0) {
				List<String> slotTimes = newPickUpTimeList.get(0).getSlots();
				if (slotTimes != null && slotTimes.size() > 0) {
					// There is no break, so the last slot whose text starts with the appointment
					// time wins. For example, "10:00" matches "10:00 - 10:15".
					for (int i = 0; i < slotTimes.size(); i++) {
						String slotStartTime = slotTimes.get(i);
						if (slotStartTime.startsWith(appointmentStartTime)) {
							selectedSlotPosition = i;
						}
					}
				}
			}
		}
	}

	public void setHeaderPositions(List<Integer> headerPositions) {
		this.headerPositions = headerPositions;
	}

	private boolean isSlotStartTimeBeforeCurrentTime() {
		boolean isSlotPickUpTimeBeforeCurrentTime = false;
		if (newOrderPickUpTimes != null) {
			String slotStartTime = "";
			int slotTime = 0;
			List<String> slotTimeList = new ArrayList<String>();

			// Slots from every day are joined into one list, and slotTime takes the last non-empty
			// getSlot() value, in minutes.
			for (int i = 0; i < newOrderPickUpTimes.size(); i++) {
				slotTimeList.addAll(newOrderPickUpTimes.get(i).getSlots());
				if (!TextUtils.isEmpty(newOrderPickUpTimes.get(i).getSlot())) {
					slotTime = Integer.parseInt(newOrderPickUpTimes.get(i)
							.getSlot());
				}
			}

			Date dateWithDifferenceOfDays = new Date(pickUpDate.getYear(),
					pickUpDate.getMonth(), pickUpDate.getDate());
			// A slot looks like "HH:mm ..." and the text before the first space is used. Without a
			// colon, minutes are missing and indexing throws.
			String slotStartTimeTemp = slotTimeList.get(selectedSlotPosition);
			String[] slotStartTimeArray = slotStartTimeTemp.split(" ");
			if (slotStartTimeArray != null && slotStartTimeArray.length > 0) {
				slotStartTime = slotStartTimeArray[0];
			}
			String[] newSlotStartTimeArray = slotStartTime.split(":");
			String hours = newSlotStartTimeArray[0];
			String minutes = newSlotStartTimeArray[1];
			dateWithDifferenceOfDays.setHours(Integer.parseInt(hours));
			dateWithDifferenceOfDays.setMinutes(Integer.parseInt(minutes));
			// delay and slotTime are minutes. Example: a 10:30 slot with 15 minutes of delay and a
			// 15-minute slot gives 11:00, so this returns true once the current time is past
			// 11:00.
			long datePlusDelay = dateWithDifferenceOfDays.getTime() + delay
					* 60 * 1000;
			datePlusDelay = datePlusDelay + slotTime * 60 * 1000;
			if (datePlusDelay < Calendar.getInstance().getTime().getTime()) {
				isSlotPickUpTimeBeforeCurrentTime = true;
			}
		}

		return isSlotPickUpTimeBeforeCurrentTime;
	}

	// ePay payment gateway integration for credit card
	private String getFeeForCard() {
		String fees = "0";
		String merchantNumber = coffee
				.getMerchantId();
		String amountWithoutDecimalPt = getTotalForEPay();
		String ePayAccessPassword = coffee
				.getSecretKey();
		String cardNumber = "";
		if (selectedCardSubscription != null
				&& !TextUtils.isEmpty(selectedCardSubscription.getCardNo())) {
			cardNumber = selectedCardSubscription.getCardNo();
		}
		if (!TextUtils.isEmpty(cardNumber)) {
			// The card number must have at least six characters. Only this prefix is sent to the
			// card info call.
			cardNumber = cardNumber.substring(0, 6);
		} else {
			if (getActivity() != null) {
				getActivity().runOnUiThread(new Runnable() {

					public void run() {

						CommonUtil
								.showAlertDialog(
										"",
										getResources()
												.getString(
														R.string.there_is_prob_in_payment_try_again),
										getString(R.string.ok), -1, "", -1,
										false, getActivity(), null);
					}
				});

			}
		}
		return fees;
	}

	private String getFeeForAmount(String merchantNumber,
			String amountWithoutDecimalPt, String cardNumber,
			String ePayAccessPassword) {
		String SOAP_ACTION = "https://ssl.ditonlinebetalingssystem.dk/remote/payment/getcardinfo";
		String OPERATION_NAME = "getcardinfo";
		String WSDL_TARGET_NAMESPACE = "https://ssl.ditonlinebetalingssystem.dk/remote/payment";
		String SOAP_ADDRESS = "https://ssl.ditonlinebetalingssystem.dk/remote/payment.asmx";

		String feesForCard = "0";
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";
		SoapObject Request = new SoapObject(WSDL_TARGET_NAMESPACE,
				OPERATION_NAME);
		Request.addProperty("merchantnumber", merchantNumber);
		Request.addProperty("cardno_prefix", cardNumber);
		Request.addProperty("amount", amountWithoutDecimalPt);
		Request.addProperty("currency", getString(R.string.currency_dkk));
		Request.addProperty("pwd", ePayAccessPassword);
		Request.addProperty("acquirer", "24");
		// The request holds the ePay password, so only its operation is logged
		Log.e("Request", OPERATION_NAME);
		// With dotNet set, ksoap2 serializes the request in the form .NET services expect.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(Request);

		AndroidHttpTransport androidHttpTransport;
		androidHttpTransport = new AndroidHttpTransport(SOAP_ADDRESS);

		androidHttpTransport.debug = true;
		try {
			androidHttpTransport.call(SOAP_ACTION, envelope);
			// Only a result of "true", in any case, yields the fee. Any other answer is logged and
			// the fee stays "0".
			if (envelope.getResponse() != null) {
				SoapObject response = (SoapObject) envelope.bodyIn;
				Log.v("Response", "" + response);
				String deleteResult = response.getProperty(
						"getcardinfoResult").toString();

				if (getActivity() != null) {

					if (deleteResult.equalsIgnoreCase("true")) {
						feesForCard = response.getProperty("fee")
								.toString();
					} else {
						String errorMessage = EpayRequest
								.getEPayErrorInfo(
										"https://ssl.ditonlinebetalingssystem.dk/remote/payment",
										merchantNumber,
										response.getProperty("epayresponse")
												.toString());

						Log.e("EPAY ERROR RESPONSE", "" + errorMessage);

					}
				}
			}

		} catch (Exception exception) {
			exception.printStackTrace();
		}

		return feesForCard;
	}

	/**
	 * Posts a raw SOAP envelope. It waits 10 s to connect and 15 s for data, and returns "" on any
	 * failure. The client is shut down after each call, so nothing is reused.
	 */
	String CallWebService(String url, String soap, String envelope) {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpParams httpParameters = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
		HttpConnectionParams.setSoTimeout(httpParameters, 15000);
		HttpProtocolParams.setUseExpectContinue(httpClient.getParams(), true);

		HttpPost postReq = new HttpPost(url);
		postReq.setHeader("soapaction", soap);
		postReq.setHeader("Content-Type", "text/xml; charset=utf-8");
		String response = "";
		try {
			StringEntity tmp = null;
			tmp = new StringEntity(envelope);

			postReq.setEntity(tmp);

			response = httpClient.execute(postReq, new ResponseHandler() {

				@Override
				public String handleResponse(HttpResponse response)
						throws ClientProtocolException, IOException {
					HttpEntity r_entity;
					StringBuffer sb;
					r_entity = response.getEntity();
					sb = new StringBuffer();

					byte[] bytes = EntityUtils.toByteArray(r_entity);
					// The body is decoded with the platform default charset.
					sb.append(new String(bytes, 0, bytes.length));
					return sb.toString();
				}

			}).toString();

		} catch (Exception e) {
			Log.v("exception", e.toString());
		}
		httpClient.getConnectionManager().shutdown();
		return response;
	}

	// Deletes the ePay transaction.
	private boolean ePayDelete() {
		String SOAP_ACTION = "https://ssl.ditonlinebetalingssystem.dk/remote/payment/delete";

		String url = "https://ssl.ditonlinebetalingssystem.dk/remote/payment.asmx?WSDL";
		String envelope = String
				.format("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
						+ "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
						+ "<soap:Body>"
						+ "<delete xmlns=\"https://ssl.ditonlinebetalingssystem.dk/remote/payment\">\n"
						+ "<merchantnumber>%s</merchantnumber>\n"
						+ "<transactionid>%s</transactionid>\n"
						+ "<pwd>%s</pwd>\n"
						+ "</delete>"
						+ "</soap:Body>"
						+ "</soap:Envelope>",
						coffee.getMerchantId(),
						transactionId, coffee.getSecretKey());
		String response = CallWebService(url, SOAP_ACTION, envelope);

		Log.e("Result",response );
		XMLParser parser = new XMLParser();
		Document doc = parser.getDomElement(response);
		NodeList nl = doc.getElementsByTagName("deleteResponse");
		Element e = (Element) nl.item(0);
		String deleteResult = parser.getValue(e, "deleteResult");
		String ePayResponse = parser.getValue(e, "epayresponse");
		Log.e("deleteResult", deleteResult);
		Log.e("ePayResponse", ePayResponse);
		// The transaction counts as deleted only if deleteResult is "true", in any case.
		return deleteResult.equalsIgnoreCase("true");
	}

	public void showDialog(View view, final Context context) {

		// commit() writes at once, so beacon scanning is re-enabled before the dialog is shown.
		// editor must already be set.
		editor.putBoolean("BeaconScanningEnabled", true)
		.commit();

		String titleString = getString(R.string.yeah_succeeded);
		final Dialog dialog = new Dialog(context, R.style.AlertDialogCustom);
		// The dialog is not cancelable and btnCancel is hidden, so OK is the only way out.
		dialog.setCancelable(false);
		dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_alert);
		TextView title = (TextView) dialog.findViewById(R.id.txtTitle);
		TextView text = (TextView) dialog.findViewById(R.id.txtMessage);
		dialog.getWindow().getAttributes().windowAnimations = R.style.AlertDialogCustom;
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

		dialog.getWindow().setAttributes(lp);

		if (titleString != null)
			title.setText(titleString);
		text.setText(getString(R.string.your_order_is_now_complete));

		TextView btnOK = (TextView) dialog.findViewById(R.id.btnOK);
		btnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The receipt opens only when the order reports success "1". Otherwise OK just
				// closes the dialog.
				if (getActivity() != null && orderHistory!=null && !TextUtils.isEmpty(orderHistory.getSuccess())) {
					if (orderHistory.getSuccess().equalsIgnoreCase("1")) {

						if(getActivity()!=null){
							if(isForMeetingBookingServices){
								((HomeActivity) getActivity()).currentBookedMeetingRoom=null;
							}else if(isFromCanteenArea && Build.VERSION.SDK_INT>=18){
										getActivity().startService(new Intent(getActivity(), CanteenGateBLEService.class));
							}
						}
						FragmentManager manager = getActivity()
								.getSupportFragmentManager();
						Bundle bundle = new Bundle();
						OrderReceiptFragment fragment = new OrderReceiptFragment();
						bundle.putSerializable("orderHistory", orderHistory);
						fragment.setArguments(bundle);
						// This pops every entry, including the first, so Back cannot return to the
						// order screen. It needs at least one back stack entry or
						// getBackStackEntryAt(0) throws.
						manager.popBackStack(
								manager.getBackStackEntryAt(0).getId(),
								FragmentManager.POP_BACK_STACK_INCLUSIVE);

						manager.beginTransaction()
								.setCustomAnimations(
										R.anim.enter_from_left,
										R.anim.exit_to_right)
								.replace(R.id.container, fragment).commit();
					}
				}

			}
		});

		TextView btnCancel = (TextView) dialog.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btnCancel.setVisibility(View.GONE);

		dialog.show();

	}

	public void showLoadinglayout() {
		loadingLayout.setVisibility(View.VISIBLE);
	}

	public void hideLoadinglayout() {
		loadingLayout.setVisibility(View.GONE);
	}

	/**
	 * The host must be HomeActivity and still attached. The cart badge shows the number of items
	 * in the current area's order list.
	 */
	private void refreshCart() {
		if (coffee.getCurrentAreaOrderList() != null
				&& coffee.getCurrentAreaOrderList().size() > 0) {
			((HomeActivity) getActivity()).showCart();
			((HomeActivity) getActivity()).setCartTotal(""
					+ coffee.getCurrentAreaOrderList().size());
		} else {
			((HomeActivity) getActivity()).hideCart();
		}

	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		// When animations are disabled, a zero-length animation makes the fragment change instant.
		if (FragmentUtils.sDisableFragmentAnimations) {
			Animation animation = new Animation() {};
			animation.setDuration(0);
			return animation;
		}
		return super.onCreateAnimation(transit, enter, nextAnim);
	}
}
