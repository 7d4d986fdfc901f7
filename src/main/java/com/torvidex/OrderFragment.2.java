package com.torvidex;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.torvidex.adapters.OrderAdapter;
import com.torvidex.adapters.TimeSlotAdapter;
import com.torvidex.customviews.CustomTextView;
import com.hb.coffee.model.Appointments;
import com.hb.coffee.model.CardSubscription;
import com.hb.coffee.model.PaymentMethod;
import com.hb.coffee.model.PickUpTime;
import com.hb.coffee.model.Product;
import com.hb.coffee.server.TorviDexServer;
import com.hb.coffee.utils.CommonUtil;
import com.hb.lib.coffee.BaseFragment;
import com.hb.lib.coffee.Coffee;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Cart checkout screen for the current area. It handles payment method, pickup slot, meeting
 * booking and the stock checks run before payment.
 */
public class OrderFragment extends BaseFragment
        implements View.OnClickListener,
        OrderAdapter.onRowClicked {
    private ListView listViewTimeSlot;
    private Calendar calcyTime = null;
    private List<Integer> headerPositions;
    List<CardSubscription> cardSubscriptionsList;

    private Button btnPay, btnPickUpTime, btnMyAppointments;
    private ImageView imgTimeFilter;
    private RelativeLayout rlSelectMethod;
    private TextView txtSelectMethod;

    private Appointments selectedAppointment;
    private boolean isForMeetingBookingServices, isFromCanteenArea;

    private SharedPreferences sharedPreferences;

    private List<PaymentMethod> methods;
    private CardSubscription selectedCardSubscription;
    private PaymentMethod selectedPaymentMethod;

    private OrderAdapter adapter;
    private TimeSlotAdapter timeSlotAdapter;


    private CustomTextView txtCostCenter, txtAddCostCenter;
    private String appointmentStartTime;
    private Date appointmentDate;

    private Coffee coffee;
    private List<PickUpTime> newOrderPickUpTimes;
    private List<Product> orderList = new ArrayList<>();
    private ListView listView;
    private int selectedSlotPosition = 0;
    private String maxOrder;
    private Date pickUpDate;
    private View loadingLayout;
    private boolean showPickupTimeForBookedMeeting = false;
    boolean validatedProducts = true;
    Set<Product> toBeDeleted = new HashSet<>();
    Set<Product> updated = new HashSet<>();

    private void setValues() {
        // The index is checked against the area list before use, since getCurrentAreaNumber() can
        // be -1 or past the end.
        if (coffee.getCurrentAreaNumber() > -1 && coffee.getAreas() != null && coffee.getAreas().size() > coffee.getCurrentAreaNumber()) {
            // Area type comes from matching the area name against localized strings. These flags
            // are only ever set to true here.
            if (coffee.getAreas().get(coffee.getCurrentAreaNumber()).getName().equalsIgnoreCase(getString(R.string.modeforplejning)))
                isForMeetingBookingServices = true;
            else if (coffee.getAreas().get(coffee.getCurrentAreaNumber()).getName().equalsIgnoreCase(getString(R.string.kantinen))) {
                isFromCanteenArea = true;
            }
        }

        txtSelectMethod.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        refreshTotal();

        String paymentMethod = sharedPreferences.getString("selectedPaymentMethod", "");
        // The "" + prefix turns a null flag into "null", which is not "No", so a missing flag
        // counts as allowed.
        boolean isCompanyPaymentAllow = !(("" + coffee.getUserDepartmentPaymentMethodAllowed()).equalsIgnoreCase("No"));
        boolean isCreditCardPaymentAllow = !(("" + coffee.getUserCreditCardPaymentMethodAllowed()).equalsIgnoreCase("No"));

        // An empty stored title skips the lookup and leaves selectedPaymentMethod unset.
        if (!paymentMethod.equalsIgnoreCase("")) {
            methods = coffee.getMySQLiteHelper(getActivity()).fetchPaymentMethods();

            for (PaymentMethod paymentMethodObj : methods) {
                if (paymentMethodObj != null && paymentMethodObj.getTitle().equalsIgnoreCase(paymentMethod)) {
                    selectedPaymentMethod = paymentMethodObj;
                    // ePay may be stored under the literal title or the localized one. Either way
                    // it is blanked to the prompt when card payment is not allowed.
                    if (paymentMethodObj.getTitle().equalsIgnoreCase("ePay") || paymentMethodObj.getTitle().equalsIgnoreCase(getString(R.string.epay))) {
                        if (!isCreditCardPaymentAllow)
                            txtSelectMethod.setText(getActivity().getString(R.string.select_payment_method));
                        else
                            txtSelectMethod.setText(getString(R.string.epay));

                    } else if (paymentMethodObj.getTitle().equalsIgnoreCase(getString(R.string.payment_method_company_payment)) || paymentMethodObj.getTitle().equalsIgnoreCase(getString(R.string.payment_method_payroll_deduction))) {
                        if (!isCompanyPaymentAllow)
                            txtSelectMethod.setText(getActivity().getString(R.string.select_payment_method));
                        else
                            txtSelectMethod.setText(getString(R.string.payment_method_company_payment));
                    } else {
                        // Any other title is shown exactly as stored.
                        txtSelectMethod.setText(paymentMethod);
                    }
                    break;
                }
            }
        }


        cardSubscriptionsList = coffee.getCardSubscriptions();
        // A stored card subscription is applied after the payment method, so its name replaces the
        // label set above. Every non-matching entry met before a match sets the prompt text, so
        // the label ends on the prompt when nothing matches.
        String cardSubscriptionId = sharedPreferences.getString("selectedCardSubscription", "");
        if (!TextUtils.isEmpty(cardSubscriptionId)) {
            if (cardSubscriptionsList != null && cardSubscriptionsList.size() > 0) {
                for (CardSubscription subscription : cardSubscriptionsList) {
                    if (subscription.getId().equalsIgnoreCase(cardSubscriptionId) && isCreditCardPaymentAllow) {
                        selectedCardSubscription = subscription;
                        txtSelectMethod.setText(subscription.getName());
                        setFeeForSelectedCard();
                        break;
                    } else
                        txtSelectMethod.setText(getActivity().getString(R.string.select_payment_method));
                }
            }
        }

        // Posted with zero delay so the list and stock work run after setValues returns, on a
        // later pass of the main loop.
        new Handler().postDelayed(() -> {
            try {
                setUpList();

                List<Product> offlineOrderList = offlineStockCheck(coffee.getCurrentAreaUniqOrderList());
                if (offlineOrderList != null && offlineOrderList.size() > 0)
                    freezeOfflineStocks(offlineOrderList, false);
                setTheAdapter();
                getNewPickTimeData(false, false);

            } catch (Exception e) {
                e.getMessage();
                e.printStackTrace();
            }
        }, 0);


        if (isForMeetingBookingServices) {
            btnMyAppointments.setVisibility(View.VISIBLE);
            Appointments appointments = ((HomeActivity) getActivity()).currentBookedMeetingRoom;

            if (appointments != null) {
                showPickupTimeForBookedMeeting = true;
                selectedAppointment = appointments;
                selectedAppointment.isSelected = true;
                String name = appointments.name;
                String msg = ": " + appointments.start;
                SpannableString ss = new SpannableString(name);
                SpannableString ss2 = new SpannableString(msg);
                // msg starts with ": ", so indexOf(":") is 0 and the span covers everything after
                // the colon. Only the start time shrinks to 70%; the name keeps full size.
                ss2.setSpan(new RelativeSizeSpan(0.7f), msg.indexOf(":") + 1, msg.length(), 0);

                SpannableStringBuilder spanText = new SpannableStringBuilder(ss);
                spanText.append(ss2);
                btnMyAppointments.setText(spanText);

                appointmentStartTime = CommonUtil.getBookedMeetingStartTimeString(selectedAppointment.start);
                appointmentDate = CommonUtil.getBookedMeetingDate(selectedAppointment.start);

                String pickUpTime = appointments.start;
                // Drops the "kl." prefix, e.g. "kl. 10:00" becomes "10:00".
                pickUpTime = pickUpTime.replace("kl.", "").trim();
                btnPickUpTime.setText(getString(R.string.pickup_) + " " + pickUpTime);

                if (calcyTime == null) {
                    calcyTime = Calendar.getInstance();
                }
                calcyTime.setTime(appointmentDate);

                // The meeting date becomes the pickup date. setPickUpTimeText, run later from
                // getNewPickTimeData, can replace it.
                pickUpDate = appointmentDate;
            }
        }

        // The cost center check waits 500 ms after setup.
        new Handler().postDelayed(() -> checkForCostCenter(), 500);
    }

    private void setTheAdapter() {
        adapter = new OrderAdapter(this, orderList, false, coffee, isPickUpTimeSetForArea());
        adapter.setCallBackRowItem(OrderFragment.this);
        listView.setAdapter(adapter);
    }

    private void hideCircularMenu() {
        if (getActivity() != null) {
            Intent intent = new Intent("OnOrderFragmentEnter");
            getActivity().sendBroadcast(intent);
        }
    }

    private void getNewPickTimeData(boolean isCalledByPickUpButton, boolean isNeedToRefreshAdapter) {
        loadingLayout.setVisibility(View.VISIBLE);
        // The server call runs off the main thread. getActivity() is checked before and after it
        // because the fragment can be detached while the call runs.
        new Thread(() -> {
            if (getActivity() != null) {
                TorviDexServer.getPickUpTimes(coffee, getActivity());

                if (getActivity() != null)
                    getActivity().runOnUiThread(() -> {
                        if (shouldShowPickUpOption() && checkIsPickupTimeAvailableForArea()) {
                            listViewTimeSlot.setVisibility(View.VISIBLE);
                            setPickUpTime();
                            createTimeSlotList();
                            createDateWiseTimeSlots();
                            setPickUpTimeText();

                            // Refreshing the slot text above overwrites the button, so a booked
                            // meeting's start time is written back.
                            if (showPickupTimeForBookedMeeting) {
                                String pickUpTime = selectedAppointment.start;
                                pickUpTime = pickUpTime.replace("kl.", "");
                                pickUpTime = pickUpTime.trim();
                                btnPickUpTime.setText(getString(R.string.pickup_) + " " + pickUpTime);
                            }

                            // The slot list opens only when the user asked for it or a refresh was
                            // requested; the load in setValues opens nothing.
                            if (isCalledByPickUpButton || isNeedToRefreshAdapter) {
                                showTimeSlotVIew(isNeedToRefreshAdapter);
                            }
                        } else {
                            btnPickUpTime.setVisibility(View.GONE);
                        }

                        if (orderList == null || orderList.size() == 0) {
                            // An empty cart leaves the screen once pickup data has loaded.
                            getFragmentManager().popBackStackImmediate();
                        }

                        loadingLayout.setVisibility(View.GONE);
                    });
            }
        }).start();
    }

    private boolean checkIsPickupTimeAvailableForArea() {
        if (coffee.getAreas() != null && coffee.getAreas().size() > 0 && coffee.getCurrentAreaNumber() >= 0) {
            List<PickUpTime> pickUpTimes = coffee.getAreas().get(coffee.getCurrentAreaNumber()).getPickUpTimes();
            if (pickUpTimes != null && pickUpTimes.size() > 0) {
                for (PickUpTime pickUpTime : pickUpTimes) {
                    // An entry whose opening and close times are both "00:00:00" counts as closed.
                    // One open entry is enough.
                    if (pickUpTime != null && !(("" + pickUpTime.getOpeningTime()).equalsIgnoreCase("00:00:00") && ("" + pickUpTime.getCloseTime()).equalsIgnoreCase("00:00:00")))
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * Expects getCurrentAreaNumber() to index an existing area; no bounds check is made here.
     */
    private boolean isPickUpTimeSetForArea() {
        return !(coffee.getAreas().get(coffee.getCurrentAreaNumber()).getPickUpTimes() == null || coffee.getAreas().get(coffee.getCurrentAreaNumber()).getPickUpTimes().size() == 0);
    }

    private boolean shouldShowPickUpOption() {
        if (orderList != null && orderList.size() > 0) {
            for (int i = 0; i < orderList.size(); i++) {
                if (orderList.get(i) != null) {
                    // A product with no delivery date (null, empty or "00-00-00") needs a pickup
                    // slot. One such product makes the option show.
                    if (orderList.get(i).getDeliveryDateString() == null || orderList.get(i).getDeliveryDateString().equalsIgnoreCase("") || orderList.get(i).getDeliveryDateString().equalsIgnoreCase("00-00-00"))
                        return true;
                }
            }
            return false;
        } else return false;

    }

    private void setPickUpTimeText() {
        List<String> countTime = new ArrayList<>();

        for (int i = 0; i < newOrderPickUpTimes.size(); i++) {
            countTime.addAll(newOrderPickUpTimes.get(i).getSlots());
        }

        // selectedSlotPosition is a flat index over all dates' slots. It falls back to 0 when the
        // slot list has shrunk below it.
        if (selectedSlotPosition > (countTime.size() - 1))
            selectedSlotPosition = 0;

        // The adapter is built from the first date that has any slots.
        for (int i = 0; i < newOrderPickUpTimes.size(); i++) {
            List<String> strings = new ArrayList<>(newOrderPickUpTimes.get(i).getSlots());
            if (strings.size() > 0) {
                List<PickUpTime> newList = new ArrayList<>();
                newList.add(newOrderPickUpTimes.get(i));
                timeSlotAdapter = new TimeSlotAdapter(this, coffee, newList, selectedSlotPosition);
                break;
            }
        }

        // headerPositions holds the flat index where each date's slots begin. With headers [0, 5,
        // 9], slot 7 falls on date 1. The last date takes every index from its header on, and
        // newOrderPickUpTimes must line up with headerPositions.
        if (headerPositions != null) {
            for (int i = 0; i < headerPositions.size(); i++) {
                if (i == headerPositions.size() - 1) {
                    String date = newOrderPickUpTimes.get(i).getPickUpDateString();
                    maxOrder = newOrderPickUpTimes.get(i).getMaxOrder();
                    pickUpDate = getDateFromString(date);
                    break;
                } else if (selectedSlotPosition >= headerPositions.get(i) && selectedSlotPosition < headerPositions.get(i + 1)) {
                    String date = newOrderPickUpTimes.get(i).getPickUpDateString();
                    maxOrder = newOrderPickUpTimes.get(i).getMaxOrder();
                    pickUpDate = getDateFromString(date);
                    break;
                }
            }
        }

        if (countTime.size() > 0) {
            String slot = countTime.get(selectedSlotPosition);
            if (!TextUtils.isEmpty(slot)) {
                // Only the text before the first space is shown, e.g. "10:00 - 10:15" shows
                // "10:00".
                String pickUpArray[] = slot.split(" ");
                btnPickUpTime.setText(getString(R.string.pickup_) + " " + pickUpArray[0] + " | " + getDateString(pickUpDate));
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnMyAppointments:
                getAppointments();
                break;
            case R.id.btnPickUpTime:
                getNewPickTimeData(true, false);
                break;
            case R.id.imgTimeFilter:
                showWheelDateTimeDialog(0);
                break;
            case R.id.btnPay:
                if (getActivity() == null) return;
                // Without a network the tap does nothing and shows no message.
                if (!CommonUtil.isNetworkConnected(getActivity())) return;

                if (coffee.getCurrentAreaOrderList() == null || coffee.getCurrentAreaOrderList().size() == 0) {
                    if (getActivity() != null) {
                        CommonUtil.showAlertDialog("", getString(R.string.please_add_product_to_cart),
                                getString(R.string.ok), getActivity().getResources().getColor(R.color.green_91_168_72),
                                "", -1, false, getActivity(), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        getFragmentManager().popBackStackImmediate();
                                    }
                                });
                    }
                    return;
                }

                // Cart items not yet on the server must be frozen first. With payAfter true,
                // freezeOfflineStocks calls doPayment once they validate.
                List<Product> offlineOrderList = offlineStockCheck(coffee.getCurrentAreaUniqOrderList());
                if (offlineOrderList != null && offlineOrderList.size() > 0) {
                    freezeOfflineStocks(offlineOrderList, true);
                } else {
                    doPayment();
                }

                break;
            case R.id.rlSelectMethod:
                showPaymentMethodView();
                break;
            case R.id.txtCostCenter:
            case R.id.txtAddCostCenter:
                showCostCenterAlert();
                break;
        }

    }

    private void doPayment() {
        // A slot whose start has passed blocks payment. The dialog reloads slots and opens the
        // list.
        if (!isSlotStartTimeBeforeCurrentTime()) {
            if (selectedPaymentMethod == null && selectedCardSubscription == null) {
                CommonUtil.showAlertDialog(getString(R.string.please_note), getString(R.string.you_must_first_select_payment_method),
                        getString(R.string.ok), getActivity().getResources().getColor(R.color.green_91_168_72),
                        "", -1, false, getActivity(), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showPaymentMethodView();
                            }
                        });
            } else {
                checkForProductChanges();
            }
        } else {
            CommonUtil.showAlertDialog(getString(R.string.please_note), getString(R.string.your_pickup_time_is_no_longer_available_please_select_a_new_one),
                    getString(R.string.ok), getActivity().getResources().getColor(R.color.green_91_168_72),
                    "", -1, false, getActivity(), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getNewPickTimeData(true, false);
                        }
                    });
        }
    }

    private List<Product> offlineStockCheck(List<Product> uniqOrderList) {
        List<Product> offlineOrderList = new ArrayList<>();
        if (uniqOrderList != null && uniqOrderList.size() > 0) {
            for (int i = 0; i < uniqOrderList.size(); i++) {
                Product p = uniqOrderList.get(i);
                // Collects items still held only in the local cart.
                if (!p.isOnlineCart()) {
                    offlineOrderList.add(p);
                }
            }
        }
        return offlineOrderList;
    }

    private void freezeOfflineStocks(List<Product> offlineStocks, boolean payAfter) {
        if (getActivity() == null) return;
        if (!CommonUtil.isNetworkConnected(getActivity())) return;
        getActivity().runOnUiThread(() -> loadingLayout.setVisibility(View.VISIBLE));

        new Thread(() -> {
            List<Product> responseProducts = TorviDexServer.freezeOfflineStock(coffee, offlineStocks, getTotalForOfflineUniqProductsWithoutVat(offlineStocks));
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> {
                    loadingLayout.setVisibility(View.GONE);
                    // Reset before the loop; validateProductsBeforePayment can clear it for any
                    // product.
                    validatedProducts = true;
                    // A null or empty response leaves the cart unchanged and starts no payment.
                    if (responseProducts != null && responseProducts.size() > 0) {
                        for (int i = 0; i < responseProducts.size(); i++) {
                            Product p1 = responseProducts.get(i);
                            List<Product> uniqList = coffee.getCurrentAreaUniqOrderList();
                            if (uniqList != null && uniqList.size() > 0) {
                                for (int j = 0; j < uniqList.size(); j++) {
                                    Product p2 = uniqList.get(j);
                                    // Matched by equals, so every cart entry equal to a response
                                    // product is validated against it.
                                    if (p1.equals(p2)) {
                                        validateProductsBeforePayment(p1, p2);
                                    }
                                }
                            }
                        }
                        if (validatedProducts) {
                            // All area items are marked online with a zero offline count, so a
                            // later offlineStockCheck skips them.
                            createOnlineCarts(coffee.getCurrentAreaOrderList());
                            setUpList();
                            if (payAfter)
                                doPayment();
                        } else {
                            setUpList();
                            refreshTotal();
                        }
                        // The freeze can finish before the posted setup has built the adapter.
                        if (adapter == null) {
                            setTheAdapter();
                        }
                    }
                });
            }
        }).start();
    }

    private void createOnlineCarts(List<Product> currentAreaOrderList) {
        if (currentAreaOrderList != null && currentAreaOrderList.size() > 0) {
            for (int i = 0; i < currentAreaOrderList.size(); i++) {
                currentAreaOrderList.get(i).setOnlineCart(true);
                currentAreaOrderList.get(i).setOfflineCartCount(0);
            }
        }
    }

    private void checkForProductChanges() {
        List<Product> responseList = checkForPaymentMethodMismatch(false);
        // Stock is checked only when checkForPaymentMethodMismatch reports no products.
        if (responseList.size()==0){
            // Cleared before each check so results from an earlier attempt do not carry over.
            validatedProducts = true;
            toBeDeleted = new HashSet<>();
            updated = new HashSet<>();
            loadingLayout.setVisibility(View.VISIBLE);
            new Thread(() -> {
                // Locale.US keeps a dot as the decimal separator whatever the device locale, e.g.
                // 12.5 is sent as "12.50".
                List<Product> responseProducts = TorviDexServer.checkForChangesInOrderedProducts(coffee, orderList, String.format(Locale.US,"%.02f",getOrderTotalPriceWithoutVat()));
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        loadingLayout.setVisibility(View.GONE);
                        for (int i = 0; i < responseProducts.size(); i++) {
                            Product p1 = responseProducts.get(i);
                            // Response products are paired with orderList by position, so the
                            // server list is read in cart order.
                            Product p2 = orderList.get(i);
                            validateProductsBeforePayment(p1, p2);

                        }
                        if (validatedProducts) {
                            // A payment method takes precedence over a card subscription when both
                            // are set.
                            if (selectedPaymentMethod != null) {
                                setDeliveryDates();
                                payWithPaymentMethod(selectedPaymentMethod);
                            } else if (selectedCardSubscription != null) {
                                setDeliveryDates();
                                payWithCard(selectedCardSubscription);
                            }
                        } else {
                            // A failed check means the cart changed. The menu count, total and
                            // session are refreshed, or the session is cleared and the screen left
                            // when the cart is empty.
                            if (coffee.getCurrentAreaOrderList().size() > 0) {
                                ((HomeActivity) getActivity()).setMenuCount(coffee.getCurrentAreaOrderList().size(), coffee.getCurrentAreaNumber());
                                ((HomeActivity) getActivity()).setCartTotal("" + coffee.getCurrentAreaOrderList().size());
                                ((HomeActivity) getActivity()).startTheSession();
                                setUpList();
                                refreshTotal();
                            } else {
                                ((HomeActivity) getActivity()).clearTheSession();
                                ((HomeActivity) getActivity()).onBackPressed();
                            }
                        }
                    });
                }
            }).start();
        }

    }

}
