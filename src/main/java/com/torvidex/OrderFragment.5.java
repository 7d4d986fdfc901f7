package com.torvidex;

import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.torvidex.adapters.OrderAdapter;
import com.torvidex.customviews.CustomTextView;
import com.torvidex.utils.Constants;
import com.torvidex.utils.StaticUtils;
import com.hb.coffee.model.CardSubscription;
import com.hb.coffee.model.PaymentMethod;
import com.hb.coffee.model.PickUpTime;
import com.hb.coffee.model.Product;
import com.hb.coffee.server.TorviDexServer;
import com.hb.coffee.utils.CommonUtil;
import com.hb.lib.coffee.BaseFragment;
import com.hb.lib.coffee.Coffee;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class OrderFragment extends BaseFragment implements View.OnClickListener, OrderAdapter.onRowClicked {

    private TextView textMethodTitle;
    private PaymentMethod selectedPaymentMethod;
    private CardSubscription selectedCardSubscription;
    private View paymentMethodView;

    private TextView txtSelectMethod;
    private TextView txtSelectMethodFee, textNodata;
    private TextView textHistoryTitle;

    private Coffee coffee;
    private List<PaymentMethod> methods;
    List<CardSubscription> cardSubscriptionsList;

    private SharedPreferences.Editor editor;
    private int delay;
    private boolean isUserCreditCardPaymentMethodAllowed;
    private boolean isUserDepartmentPaymentMethodAllowed;
    private List<PickUpTime> newOrderPickUpTimes;
    private Date pickUpDate;
    private int selectedSlotPosition = 0;
    private Calendar calcyTime = null;

    private boolean isOnPauseCalled;
    private int calenderShowWaitingDays = 0;
    private RelativeLayout relCostCenter;
    private CustomTextView txtCostCenter;
    private ArrayList<String> slots = new ArrayList<>();


    private String maxOrder;
    private LinearLayout lnrHistory, lnrMethods;




    private PickUpTime pickUpTime;


    /*
     * Build "HH:mm - HH:mm" slots between opening and closing time of the pick-up time
     */
    private void createTimeSlotList() {
        String openingTime = pickUpTime.getOpeningTime();
        String closeTime = pickUpTime.getCloseTime();
        // Slot and delay must be whole-number strings; anything else throws NumberFormatException.
        int slotMinutes = Integer.parseInt(pickUpTime.getSlot());
        delay = Integer.parseInt(pickUpTime.getDelay());

        // Only the first five characters are read, so times must start with "HH:mm". For example,
        // "08:00:00" yields hour 08 and minute 00. Shorter strings throw.
        String[] openParts = openingTime.substring(0, 5).split(":");
        String[] closeParts = closeTime.substring(0, 5).split(":");

        int openHour = Integer.parseInt(openParts[0]);
        int openMinute = Integer.parseInt(openParts[1]);
        int closeHour = Integer.parseInt(closeParts[0]);
        int closeMinute = Integer.parseInt(closeParts[1]);

        if (calcyTime == null) {
            calcyTime = Calendar.getInstance();
        }

        // Calendar.getTime() returns a new Date on each call, so openDate and closeDate can be
        // changed independently. Both take the day of calcyTime and the local time zone.
        Date openDate = calcyTime.getTime();
        openDate.setHours(openHour);
        openDate.setMinutes(openMinute);

        Date closeDate = calcyTime.getTime();
        closeDate.setHours(closeHour);
        closeDate.setMinutes(closeMinute);

        Date slotStart = new Date(openDate.getTime());
        // Slots step forward by slotMinutes from the opening time. slotMinutes must be above zero,
        // or slotStart never moves and this loop does not end. If closing is not after opening, no
        // slot is added.
        while (slotStart.before(closeDate)) {
            String slot = String.format(Locale.US, "%02d", slotStart.getHours()) + ":"
                    + String.format(Locale.US, "%02d", slotStart.getMinutes()) + " - ";

            // Slot length is in minutes and is turned into milliseconds here. Example: open 08:00,
            // close 09:00, slot 25 gives "08:00 - 08:25", "08:25 - 08:50" and "08:50 - 09:00",
            // because the clamp below cuts the last slot short.
            slotStart = new Date(slotStart.getTime() + slotMinutes * 60 * 1000);
            // last slot ends at closing time
            if (slotStart.after(closeDate)) {
                slotStart = closeDate;
            }

            slot = slot + String.format(Locale.US, "%02d", slotStart.getHours()) + ":"
                    + String.format(Locale.US, "%02d", slotStart.getMinutes());
            // This appends to the field; nothing in this method empties slots first.
            slots.add(slot);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume restarts from the current day with no waiting days, so slots are built for
        // today.
        calcyTime = Calendar.getInstance();
        calenderShowWaitingDays = 0;
        coffee.setSelectedFragment("OrderAdapter");
        // This registration is paired with the unregister in onPause.
        if (getActivity() != null)
            getActivity().registerReceiver(onbackclicked,
                    new IntentFilter("OnOrderFragmentBackpressed"));

        // Pick-up data reloads only when coming back from a pause, not on the first resume.
        if (isOnPauseCalled) {
            getNewPickTimeData(false, false);
        }


        checkForAreaStatus();
        hideCircularMenu();
    }

    // Check area status after resuming app
    private void checkForAreaStatus() {
        // The server call runs off the UI thread. getActivity() is checked again afterwards
        // because the fragment may have been detached in the meantime.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null && CommonUtil.isNetworkConnected(getActivity())) {
                    // The current area index is checked against the list size before it is read.
                    if (!coffee.getAreas().isEmpty() && coffee.getAreas().size() > coffee.getCurrentAreaNumber()) {
                        final String statusAfterResume = TorviDexServer.getCategoriesResumeStatus(
                                coffee.getAreas().get(coffee.getCurrentAreaNumber()).getId(),
                                coffee,
                                getActivity());

                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The dialog is skipped while one is already open, so repeated
                                    // resumes do not stack it.
                                    if (!statusAfterResume.equalsIgnoreCase("Active") &&
                                            !coffee.isAreaInActiveDialogOpen() ) {
                                        StaticUtils.showAreaUnAvailableDialog(getActivity());
                                    }

                                }
                            });
                        }

                    }
                }
            }
        }).start();
    }


    public void refreshProducts(final Product product) {
        // Status handling matches checkForAreaStatus: a network call on a new thread, then the
        // dialog on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null && CommonUtil.isNetworkConnected(getActivity())) {
                    final String statusAfterResume = TorviDexServer.getRefreshedProduct(coffee,  product.getCategoryId(),
                            coffee.getAreas().get(coffee.getCurrentAreaNumber()).getId(),
                            "", getActivity());
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!statusAfterResume.equalsIgnoreCase("Active") && !coffee.isAreaInActiveDialogOpen()) {
                                    StaticUtils.showAreaUnAvailableDialog(getActivity());
                                }

                            }
                        });
                    }

                }
            }
        }).start();
    }


    @Override
    public void onPause() {
        // Set before anything else so the next onResume knows to reload pick-up times.
        isOnPauseCalled = true;
        super.onPause();
        if (getActivity() != null)
            getActivity().unregisterReceiver(onbackclicked);
    }

    @Override
    public void onStop() {
        super.onStop();
        // commit() writes synchronously, so beacon scanning is enabled again as soon as the
        // fragment stops.
        editor.putBoolean("BeaconScanningEnabled", true).commit();
    }

    @Override
    public void onDestroyView() {
        refreshCart();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Clears the selected fragment name set in onResume and by the payment views.
        coffee.setSelectedFragment("");
        super.onDestroy();

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void showTextNoData() {
        textNodata.setVisibility(View.VISIBLE);
    }

    /*
     * Set delivery dates on basis of default area and order cart data
     */
    private void setDeliveryDates() {
        // set pickup date and time for products
        for (int i = 0; i < coffee.getCurrentAreaUniqOrderList().size(); i++) {

            Product product = coffee.getCurrentAreaUniqOrderList().get(i);

            // Only products with neither a delivery date nor a delivery time get one. Null, empty
            // and the all-zero placeholders all count as unset.
            if ((product.getDeliveryDate() == null || product.getDeliveryDate().equalsIgnoreCase("00-00-00") || product.getDeliveryDate().equalsIgnoreCase("")) && (product.getDeliveryTime() == null || product.getDeliveryTime().equalsIgnoreCase("00:00:00") || product.getDeliveryTime().equalsIgnoreCase(""))) {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");


                Date pickUpDate2 = pickUpDate;
                List<PickUpTime> slots2 = newOrderPickUpTimes;


                if (pickUpDate2 != null && slots2 != null) {
                    String date = formatter.format(pickUpDate2);
                    List<String> timeSlots		=	new ArrayList<>();

                    for (int k = 0; k < slots2.size(); k++) {
                        timeSlots.addAll(slots2.get(k).getSlots());
                    }
                    // selectedSlotPosition indexes the slots of all pick-up times joined in order,
                    // so it must be below their total count.
                    String time = timeSlots.get(
                               selectedSlotPosition);
                    // Slot strings look like "08:25 - 08:50". Splitting on spaces puts the start
                    // at index 0 and the end at index 2, so the delivery date becomes the
                    // formatted day plus " 08:25:00".
                    String splitted[] = time.split(" ");

                    date = date + " " + splitted[0] + ":00";
                    product.setDeliveryDate(date);

                    product.setPickUpTimeDate(date);
                    product.setOpeningSlot(splitted[0]);
                    product.setClosingSlot(splitted[2]);
                    product.setMaxOrder(maxOrder);

                } else {

                    // Without both a pick-up day and pick-up times, the product gets today's date,
                    // no time and empty slot fields.
                    Date date = Calendar.getInstance().getTime();
                    String currentDate = formatter.format(date);

                    product.setDeliveryDate(currentDate);
                    product.setPickUpTimeDate(currentDate);
                    product.setOpeningSlot("");
                    product.setClosingSlot("");
                    product.setMaxOrder("");

                    // pickUpDate is set inside the loop, so later products in this same pass take
                    // the first branch if newOrderPickUpTimes is non-null.
                    this.pickUpDate = date;
                }
            }

        }
    }


    private void showPaymentMethodView() {
        // Rows are cleared at once, before the fetch, so old methods and cards do not show while
        // loading.
        lnrMethods.removeAllViews();
        lnrHistory.removeAllViews();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (getActivity() != null) {
                        methods = TorviDexServer.getPaymentMethods(
                                coffee.getLocationId(), coffee, getActivity(), coffee.getUserId_2());
                        setPaymentLayout();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }




    private void setPaymentLayout() {
        // The list assigned from the server call in showPaymentMethodView is replaced here with
        // what the local database holds.
        methods = coffee.getMySQLiteHelper(getActivity()).fetchPaymentMethods();

        // Merchant id and secret key come only from the first method and only when non-empty;
        // otherwise the earlier values stay.
        if(methods != null && methods.size() > 0){

            if(!TextUtils.isEmpty(methods.get(0).getMerchantId()))
                coffee.setMerchantId(methods.get(0).getMerchantId());

            if(!TextUtils.isEmpty(methods.get(0).getSecretKey()))
                coffee.setSecretKey(methods.get(0).getSecretKey());
        }

        // This method runs on the background thread started in showPaymentMethodView, so all view
        // work is posted to the UI thread.
        getActivity()
                .runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (paymentMethodView.getVisibility() != View.VISIBLE) {
                            btnOpenListRowByClicked(
                                    (RelativeLayout) paymentMethodView,
                                    Constants.SCREEN_WIDTH, null);
                        }
                        textMethodTitle.setVisibility(View.VISIBLE);
                        coffee.setSelectedFragment("OrderFragment");
                        setlayout();
                    }
                });


    }


    private void setlayout() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        lnrMethods.removeAllViews();

        if (methods != null && methods.size() > 0) {
            for (int i = 0; i < methods.size(); i++) {
                final PaymentMethod method = methods.get(i);

                View view = inflater.inflate(R.layout.row_payment_method, null);

                // Company payment and payroll deduction both show the company payment label and
                // both need the department permission. Every other method needs the credit card
                // permission.
                if (method.getTitle().equalsIgnoreCase(getString(R.string.payment_method_company_payment)) || method.getTitle().equalsIgnoreCase(getString(R.string.payment_method_payroll_deduction))) {
                    TextView txtTitle = (TextView) view
                            .findViewById(R.id.txtTitle);
                    txtTitle.setText(getString(R.string.payment_method_company_payment));

                    // A skipped row is inflated and titled but never added to the list.
                    if (!isUserDepartmentPaymentMethodAllowed) continue;
                } else {
                    TextView txtTitle = (TextView) view
                            .findViewById(R.id.txtTitle);
                    txtTitle.setText(method.getTitle());


                    if (!isUserCreditCardPaymentMethodAllowed) continue;
                }

                ImageView imgCard = (ImageView) view.findViewById(R.id.imgCard);
                imgCard.setVisibility(View.GONE);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                        android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(params);
                // The click handler reads the method back from this tag rather than from the loop
                // variable.
                view.setTag(method);
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        selectedPaymentMethod = null;
                        selectedCardSubscription = null;

                        PaymentMethod paymentMethod = (PaymentMethod) v.getTag();

                        selectedPaymentMethod = paymentMethod;

                        if(selectedPaymentMethod.getTitle().equalsIgnoreCase("ePay") || selectedPaymentMethod.getTitle().equalsIgnoreCase(getString(R.string.epay))){
                            txtSelectMethod.setText(getString(R.string.epay));
                        }else if (selectedPaymentMethod.getTitle().equalsIgnoreCase(getString(R.string.payment_method_company_payment)) || selectedPaymentMethod.getTitle().equalsIgnoreCase(getString(R.string.payment_method_payroll_deduction))) {
                            txtSelectMethod.setText(getString(R.string.payment_method_company_payment));
                        }else {
                            txtSelectMethod.setText(paymentMethod.getTitle());
                        }
                        txtSelectMethod.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                        txtSelectMethodFee.setText("");
                        txtSelectMethodFee.setVisibility(View.GONE);

                        coffee.setSelectedFragment("OrderAdapter");

                        btnCloseListRowByClicked(
                                (RelativeLayout) paymentMethodView,
                                Constants.SCREEN_WIDTH, null);

                        //set selected method of user; for future reference
                        editor.putString("selectedPaymentMethod", paymentMethod.getTitle());
                        // Choosing a method empties the stored card, keeping the two stored
                        // choices exclusive; the card click does the reverse.
                        editor.putString("selectedCardSubscription", "");
                        editor.commit();

                        checkForPaymentMethodMismatch(true);

                    }
                });

                lnrMethods.addView(view);
            }
        }


        // Stored cards are listed only when there is at least one and the user may pay by credit
        // card; otherwise the section and its title are hidden.
        lnrHistory.removeAllViews();
        //if user is allowed for credit card payment then show stored cards
        if (cardSubscriptionsList != null && cardSubscriptionsList.size() > 0 && isUserCreditCardPaymentMethodAllowed) {
            lnrHistory.setVisibility(View.VISIBLE);
            textHistoryTitle.setVisibility(View.VISIBLE);
            for (int i = 0; i < cardSubscriptionsList.size(); i++) {

                final CardSubscription subscription = cardSubscriptionsList
                        .get(i);

                View view = inflater.inflate(R.layout.row_stored_card, null);

                TextView txtTitle = (TextView) view
                        .findViewById(R.id.txtTitle);
                txtTitle.setText(subscription.getName() + "\n" + subscription.getCardNo());

                final ImageView imgCard = (ImageView) view.findViewById(R.id.imgCard);
                imgCard.setVisibility(View.VISIBLE);
                imgCard.setImageResource(R.drawable.btn_delete);
                // The tag holds the row's index at build time. setlayout rebuilds every row after
                // a delete, so the indices match the list again.
                imgCard.setTag(i);


                imgCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        final int id = (int) v.getTag();
                        final CardSubscription card = cardSubscriptionsList.get(id);
                        // The server identifies a card as "id|name|cardNo|paymentType", which is
                        // URL-encoded as UTF-8 before sending.
                        final String subscription = card.getId() + "|" + card.getName() + "|" + card.getCardNo() + "|" + card.getPaymentType();
                        CommonUtil.showAlertDialog("",
                                getString(R.string.are_you_sure_you_want_to_delete_the_card),
                                getString(R.string.yes_please),
                                getActivity().getResources().getColor(R.color.green_91_168_72),
                                getString(R.string.no_thank_you),
                                getActivity().getResources().getColor(R.color.pink_207_0_114),
                                true, getActivity(),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    showHideLoading(true);
                                                    if (TorviDexServer.deleteCreditCard(coffee, URLEncoder.encode(subscription, "UTF-8"))) {


                                                        // The lists change only after the server confirms
                                                        // the delete. A false result leaves everything as it
                                                        // was and only hides the loading state.
                                                        cardSubscriptionsList.remove(card);
                                                        coffee.getCardSubscriptions().remove(card);
                                                        getActivity().runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                String str = "";

                                                                if (selectedCardSubscription != null) {
                                                                    str = selectedCardSubscription.getId() + "|" + selectedCardSubscription.getName() + "|" + selectedCardSubscription.getCardNo() + "|" + selectedCardSubscription.getPaymentType();
                                                                }

                                                                // The selection is cleared when no cards remain or
                                                                // the deleted card is the selected one. The
                                                                // comparison uses the same composed string, ignoring
                                                                // case.
                                                                if(cardSubscriptionsList.size() == 0 ||  str.equalsIgnoreCase(subscription)){
                                                                    selectedCardSubscription = null;
                                                                    editor.putString("selectedCardSubscription", "");
                                                                    editor.commit();

                                                                    txtSelectMethod.setText(getActivity().getString(R.string.select_payment_method));
                                                                    txtSelectMethod.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                                                    txtSelectMethodFee.setVisibility(View.GONE);
                                                                    txtSelectMethodFee.setText("");
                                                                }
                                                                setlayout();
                                                            }
                                                        });
                                                    }
                                                    showHideLoading(false);
                                                } catch (UnsupportedEncodingException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }).start();
                                    }
                                });
                    }
                });



                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                        android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(params);
                view.setTag(subscription);
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        selectedPaymentMethod = null;
                        selectedCardSubscription = null;

                        CardSubscription cardSubscription = (CardSubscription) v.getTag();
                        selectedCardSubscription = cardSubscription;

                        txtSelectMethod.setText(selectedCardSubscription.getName());

                        setFeeForSelectedCard();


                        coffee.setSelectedFragment("OrderAdapter");

                        btnCloseListRowByClicked(
                                (RelativeLayout) paymentMethodView,
                                Constants.SCREEN_WIDTH, null);

                        //set selected method of user; for future reference
                        editor.putString("selectedPaymentMethod", "");
                        // Choosing a card stores its id and empties the stored method title.
                        editor.putString("selectedCardSubscription", "" + selectedCardSubscription.getId());
                        editor.commit();

                        // A card payment hides and empties the cost center.
                        relCostCenter.setVisibility(View.GONE);
                        txtCostCenter.setText("");



                        checkForPaymentMethodMismatch(true);

                    }
                });

                lnrHistory.addView(view);
            }
        }else {

            lnrHistory.setVisibility(View.GONE);
            textHistoryTitle.setVisibility(View.GONE);
        }
    }




}
