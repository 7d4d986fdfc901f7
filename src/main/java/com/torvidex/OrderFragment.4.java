package com.torvidex;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import com.torvidex.adapters.OrderAdapter;
import com.hb.coffee.model.Area;
import com.hb.coffee.model.CardSubscription;
import com.hb.coffee.model.PickUpTime;
import com.hb.coffee.model.Product;
import com.hb.coffee.model.TimeSlot;
import com.hb.lib.coffee.BaseFragment;
import com.hb.lib.coffee.Coffee;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Order screen for the current area: totals, merging of duplicate cart items, payment-method
 * flags, and pick-up day and slot selection.
 */
public class OrderFragment extends BaseFragment implements View.OnClickListener, OrderAdapter.onRowClicked {
    private List<Product> orderList = new ArrayList<>();
    private TextView textTotal;
    private Coffee coffee;
    private String maxOrder;
    private Button btnPickUpTime;
    private PickUpTime pickUpTime;
    private Date pickUpDate;
    private List<PickUpTime> newOrderPickUpTimes;
    private TextView txtSelectMethod;
    private CardSubscription selectedCardSubscription;
    private int waitingInDays = 0, calenderShowWaitingDays = 0;
    private Calendar calcyTime = null;
    private boolean isUserDepartmentPaymentMethodAllowed;
    private boolean isUserCreditCardPaymentMethodAllowed;
    private String ePayFee = "";
    private OrderAdapter adapter;
    private boolean isFromCanteenArea;

    /**
     * Per item, the user price plus comma-separated option prices, then VAT on that sum. Price 20,
     * options "5,2.5" and VAT "25" give 27.5 * 1.25 = 34.375. The option string must not be null.
     */
    private float getUserTotal() {
        float total = 0;
        for (int j = 0; j < coffee.getCurrentAreaOrderList().size(); j++) {
            Product pp = coffee.getCurrentAreaOrderList().get(j);
            float value = Float.parseFloat(pp.getUserPrice());
            if (!pp.getSelectedOptionsPrices().equalsIgnoreCase("")) {
                String[] optionsArray = pp.getSelectedOptionsPrices().split(",");
                for (int i = 0; i < optionsArray.length; i++) {
                    value = value + Float.parseFloat(optionsArray[i]);
                }
            }
            if (!TextUtils.isEmpty(pp.getVatPercentage())) {
                float vatPer = Float.parseFloat(pp.getVatPercentage());
                value = value + ((vatPer * value) / 100);
            }

            total += value;

        }
        return total;
    }

    private float getUserTotalWithoutVat() {
        float total = 0;
        for (int j = 0; j < coffee.getCurrentAreaOrderList().size(); j++) {
            Product pp = coffee.getCurrentAreaOrderList().get(j);
            float value = Float.parseFloat(pp.getUserPrice());
            if (!pp.getSelectedOptionsPrices().equalsIgnoreCase("")) {
                String[] optionsArray = pp.getSelectedOptionsPrices().split(",");
                for (int i = 0; i < optionsArray.length; i++) {
                    value = value + Float.parseFloat(optionsArray[i]);
                }
            }
            total += value;

        }
        return total;
    }

    /**
     * VAT amount alone, e.g. 27.5 at 25 percent adds 6.875.
     */
    private float getUserTotalVATPrice() {
        float total = 0;
        for (int j = 0; j < coffee.getCurrentAreaOrderList().size(); j++) {
            Product pp = coffee.getCurrentAreaOrderList().get(j);
            float value = Float.parseFloat(pp.getUserPrice());
            if (!pp.getSelectedOptionsPrices().equalsIgnoreCase("")) {
                String[] optionsArray = pp.getSelectedOptionsPrices().split(",");
                for (int i = 0; i < optionsArray.length; i++) {
                    value = value + Float.parseFloat(optionsArray[i]);
                }
            }
            if (!TextUtils.isEmpty(pp.getVatPercentage())) {
                float vatPer = Float.parseFloat(pp.getVatPercentage());
                value = value * vatPer / 100;
            }

            total += value;

        }
        return total;
    }

    /**
     * An empty user price counts as 0; here a null option string is also allowed.
     */
    private float getUserTotalPrice(Product pp) {
        float total = 0;
        if (!TextUtils.isEmpty(pp.getUserPrice())) {
            float value = Float.parseFloat(pp.getUserPrice());
            if (!TextUtils.isEmpty(pp.getSelectedOptionsPrices())) {
                String[] optionsArray = pp.getSelectedOptionsPrices().split(",");
                for (int i = 0; i < optionsArray.length; i++) {
                    value = value + Float.parseFloat(optionsArray[i]);
                }
            }
            if (!TextUtils.isEmpty(pp.getVatPercentage())) {
                float vatPer = Float.parseFloat(pp.getVatPercentage());
                value = value + ((vatPer * value) / 100);
            }
            total += value;
        }
        return total;
    }

    private String getUserTotalForEPay() {
        float total = 0;
        for (int j = 0; j < coffee.getCurrentAreaOrderList().size(); j++) {
            Product pp = coffee.getCurrentAreaOrderList().get(j);
            float value = Float.parseFloat(pp.getUserPrice());
            if (!pp.getSelectedOptionsPrices().equalsIgnoreCase("")) {
                String[] optionsArray = pp.getSelectedOptionsPrices().split(",");
                for (int i = 0; i < optionsArray.length; i++) {
                    value = value + Float.parseFloat(optionsArray[i]);
                }
            }
            if (!TextUtils.isEmpty(pp.getVatPercentage())) {
                float vatPer = Float.parseFloat(pp.getVatPercentage());
                value = value + ((vatPer * value) / 100);
            }

            total += value;
        }
        // Gives the amount in minor units with no separator, e.g. 12.5 becomes "12.50" and then
        // "1250".
        return String.format(Locale.US, "%.02f", total).replace(".", "");
    }

    private String getTotalWithoutVat(Coffee coffee) {
        float total = 0;
        for (int j = 0; j < coffee.getCurrentAreaOrderList().size(); j++) {
            Product pp = coffee.getCurrentAreaOrderList().get(j);
            // Uses getPrice rather than the user price, and no VAT.
            float value = Float.parseFloat(pp.getPrice());
            if (!pp.getSelectedOptionsPrices().equalsIgnoreCase("")) {
                String[] optionsArray = pp.getSelectedOptionsPrices().split(",");
                for (int i = 0; i < optionsArray.length; i++) {
                    value = value + Float.parseFloat(optionsArray[i]);
                }
            }
            total += value;
        }
        return String.format(Locale.US, "%.02f", total);
    }

    private String getTotalForProductsWithoutVat(List<Product> productList) {
        float total = 0;
        if (productList != null && productList.size() > 0) {
            for (int g = 0; g < productList.size(); g++) {
                Product pp = productList.get(g);
                float value = Float.parseFloat(pp.getPrice());
                if (!pp.getSelectedOptionsPrices().equalsIgnoreCase("")) {
                    String[] optionsArray = pp.getSelectedOptionsPrices().split(",");
                    for (int i = 0; i < optionsArray.length; i++) {
                        value = value + Float.parseFloat(optionsArray[i]);
                    }
                }
                // A count of 0 or less leaves the item counted once.
                if (pp.getOrderCount() > 0) {
                    value = value * pp.getOrderCount();
                }
                total += value;
            }
        }
        return String.format(Locale.US, "%.02f", total);
    }

    private String getUserTotalForOfflineUniqProductsWithoutVat(List<Product> productList) {
        float total = 0;
        if (productList != null && productList.size() > 0) {
            for (int g = 0; g < productList.size(); g++) {
                Product pp = productList.get(g);
                float value = 0;
                // A null user price counts as 0 before the options are added.
                if (pp.getUserPrice() != null) {
                    value = Float.parseFloat(pp.getUserPrice());
                }
                if (!pp.getSelectedOptionsPrices().equalsIgnoreCase("")) {
                    String[] optionsArray = pp.getSelectedOptionsPrices().split(",");
                    for (int i = 0; i < optionsArray.length; i++) {
                        value = value + Float.parseFloat(optionsArray[i]);
                    }
                }
                // Multiplies by the offline cart count, not the order count.
                if (pp.getOfflineCartCount() > 0) {
                    value = value * pp.getOfflineCartCount();
                }
                total += value;
            }
        }
        return String.format(Locale.US, "%.02f", total);
    }

    public void refreshTotal() {
        String total = String.format(Locale.US, "%.02f", getOrderTotalPrice());
        total += " " + getResources().getString(R.string.currency_symbol);
        // Whole amounts drop their decimals, e.g. "25.00" is shown as "25".
        if (total.contains(".00")) {
            total = total.replace(".00", "");
        }
        textTotal.setText(total);
        setFeeForSelectedCard();
    }

    private void setFeeForSelectedCard() {
        if (selectedCardSubscription != null && !TextUtils.isEmpty(selectedCardSubscription.getCardNo())) {
            // Any card name containing "Master" gets the Mastercard icon; every other card gets
            // the Visa icon.
            if (selectedCardSubscription.getName().contains("Master")) {
                txtSelectMethod.setCompoundDrawablesWithIntrinsicBounds(R.drawable.card_master, 0, 0, 0);
            } else {
                txtSelectMethod.setCompoundDrawablesWithIntrinsicBounds(R.drawable.card_visa, 0, 0, 0);
            }
            // The fee is fetched off the UI thread, so ePayFee keeps its previous value until that
            // thread finishes.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    ePayFee = getFeeForCard();
                }
            });
            thread.start();

        }
    }

    public void setUpList() {
        // The flags are reset because checkForProductPaymentMethod only ever turns them on.
        isUserDepartmentPaymentMethodAllowed = false;
        isUserCreditCardPaymentMethodAllowed = false;
        if (null == orderList)
            orderList = new ArrayList<>();
        else
            orderList.clear();
        coffee.setCurrentAreaUniqOrderList(new ArrayList<Product>());
        if (null != coffee.getCurrentAreaOrderList() && coffee.getCurrentAreaOrderList().size() > 0) {

            // Counts are reset to 1 first, so after merging each kept product's order count equals
            // its number of occurrences.
            for (int f = 0; f < coffee.getCurrentAreaOrderList().size(); f++) {
                Product currp1 = coffee.getCurrentAreaOrderList().get(f);
                currp1.setOrderCount(1);
            }
            for (int i = 0; i < coffee.getCurrentAreaOrderList().size(); i++) {
                Product currp = coffee.getCurrentAreaOrderList().get(i);
                currp.setOpened(false);

                checkForProductPaymentMethod(currp);

                // Duplicates are found by Product equality; the first instance stays in the list
                // and takes the counts.
                if (orderList.contains(currp)) {
                    int index = orderList.indexOf(currp);
                    if (!currp.isOnlineCart()) {
                        // A negative offline count is clamped to 0 before this occurrence is
                        // added.
                        if (orderList.get(index).getOfflineCartCount() < 0) {
                            orderList.get(index).setOfflineCartCount(0);
                        }
                        orderList.get(index).setOfflineCartCount(orderList.get(index).getOfflineCartCount() + 1);
                        orderList.get(index).setOnlineCart(false);
                    }
                    orderList.get(index).setOrderCount(orderList.get(index).getOrderCount() + 1);
                } else {

                    if (!currp.isOnlineCart()) {
                        currp.setOfflineCartCount(1);
                    }

                    orderList.add(currp);

                }

            }
            coffee.setCurrentAreaUniqOrderList(orderList);
        }

        if (null != adapter && null != orderList)
            adapter.notifyDataSetChanged();

        if (isFromCanteenArea) {
            if (null != orderList && orderList.size() > 0) {
                boolean isCanteenOrder = false;
                for (int i = 0; i < orderList.size(); i++) {
                    Product p = orderList.get(i);
                    // A product counts as canteen only if all three category fields are non-null
                    // and at least one is "Yes"; the first other product ends the scan. An empty
                    // list leaves the button as it is.
                    if (null != p.getIsBreakfastCategoryType()
                            && null != p.getIsLunchCategoryType()
                            && null != p.getIsTakeAwayCategoryType() &&
                            (p.getIsBreakfastCategoryType().equalsIgnoreCase("Yes")
                                    || p.getIsLunchCategoryType().equalsIgnoreCase("Yes")
                                    || p.getIsTakeAwayCategoryType().equalsIgnoreCase("Yes"))) {
                        isCanteenOrder = true;
                    } else {
                        isCanteenOrder = false;
                        break;
                    }
                }
                // pick-up time button is shown only when some product is not a canteen category product
                if (isCanteenOrder)
                    btnPickUpTime.setVisibility(View.GONE);
                else btnPickUpTime.setVisibility(View.VISIBLE);
            }
        }
    }

    private void checkForProductPaymentMethod(Product currp) {
        //check for user payment method
        if (!isUserDepartmentPaymentMethodAllowed) {
            // A null field becomes "null", which is not "No", so it allows the method. One
            // allowing product is enough, and the flag never goes back to false here.
            isUserDepartmentPaymentMethodAllowed = !("" + currp.getDepartmentPaymentAllowed()).equalsIgnoreCase("No");
        }
        if (!isUserCreditCardPaymentMethodAllowed) {
            isUserCreditCardPaymentMethodAllowed = !("" + currp.getCreditCardPaymentAllowed()).equalsIgnoreCase("No");
        }
    }

    private void setPickUpTime() {
        pickUpTime = getPickUpTime();
        if (calcyTime == null)
            calcyTime = Calendar.getInstance();
        Date date = calcyTime.getTime();
        int hh = calcyTime.get(Calendar.HOUR);
        int min = calcyTime.get(Calendar.MINUTE);
        int day = calcyTime.get(Calendar.DATE);
        // Shifts forward to build the opening and closing dates and back again, so calcyTime
        // itself is left unchanged. Each getTime() call gives a separate Date, so setting the
        // hours on one does not touch the other.
        calcyTime.add(Calendar.DATE, waitingInDays);
        Date openingDate = calcyTime.getTime();
        Date closingDate = calcyTime.getTime();
        calcyTime.add(Calendar.DATE, (0 - waitingInDays));

        // Opening and closing times must be "HH:mm:ss"; fewer than three parts throws on the
        // index.
        String[] openTime = pickUpTime.getOpeningTime().split(":");
        String[] closeTime = pickUpTime.getCloseTime().split(":");
        openingDate.setHours(Integer.parseInt(openTime[0]));
        openingDate.setMinutes(Integer.parseInt(openTime[1]));
        openingDate.setSeconds(Integer.parseInt(openTime[2]));

        closingDate.setHours(Integer.parseInt(closeTime[0]));
        closingDate.setMinutes(Integer.parseInt(closeTime[1]));
        closingDate.setSeconds(Integer.parseInt(closeTime[2]));

        if (date.after(openingDate) && date.before(closingDate)) {
            btnPickUpTime.setText(getString(R.string.pickup_) + " " + String.format(Locale.US, "%02d", hh) + ":" +
                    String.format(Locale.US, "%02d", (min + Integer.parseInt(pickUpTime.getDelay()))) + " | " +
                    getDateString(date));
            pickUpDate = date;
        } else {
            if (date.before(openingDate)) {
                btnPickUpTime.setText(getString(R.string.pickup_) + " "
                        + openTime[0] + ":" + openTime[1] + " | " +
                        getDateString(openingDate));
                pickUpDate = openingDate;
            } else if (date.after(closingDate)) {
                btnPickUpTime.setText(getString(R.string.pickup_) + " "
                        + openTime[0] + ":" + openTime[1] + " | " +
                        getDateString(openingDate));
                pickUpDate = openingDate;
            }
        }
        maxOrder = pickUpTime.getMaxOrder();
    }

    private String getDateString(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        return sdf.format(date);
    }

    private Date getDateFromString(String dateString) {
        Date date = new Date();
        // On a parse failure the current date is returned.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");

        try {
            date = dateFormat.parse(dateString);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    private PickUpTime getPickUpTime() {
        PickUpTime pp = null;
        if (calcyTime == null) calcyTime = Calendar.getInstance();
        int day = calcyTime.get(Calendar.DAY_OF_WEEK);
        day = day - 1;
        // Walks at most seven days forward from calcyTime's weekday and stops at the first day
        // with hours set whose pick-up can still happen; waitingInDays ends as the number of days
        // ahead. If no day qualifies, the last day looked at (six days ahead) is returned.
        for (int i = 0; i < 7; i++) {
            day += 1;
            waitingInDays = i;
            if (day > 7) day = 1;
            // Calendar.DAY_OF_WEEK runs Sunday=1 to Saturday=7, while the area's list is
            // Monday-first: Monday(2) maps to index 0, Saturday(7) to 5, Sunday to 6. The list
            // must hold seven entries.
            if (day == 1) {
                pp = coffee.getAreas().get(coffee.getCurrentAreaNumber()).getPickUpTimes().get(6);
            } else
                pp = coffee.getAreas().get(coffee.getCurrentAreaNumber()).getPickUpTimes().get(day - 2);

            Date ct = calcyTime.getTime();

            long ctTimeInLong = ct.getTime();

            // Ready time is calcyTime plus the delay in minutes, e.g. delay "15" adds 900000 ms.
            // It is not shifted by i, while the start and end below are.
            Date enbtTime = new Date(ctTimeInLong + Long.parseLong(pp.getDelay()) * 60 * 1000);

            Date startTime = calcyTime.getTime();
            Date endTime = calcyTime.getTime();

            String[] openTime = pp.getOpeningTime().split(":");
            startTime.setDate(startTime.getDate() + i);
            startTime.setHours(Integer.parseInt(openTime[0]));
            startTime.setMinutes(Integer.parseInt(openTime[1]));
            startTime.setSeconds(Integer.parseInt(openTime[2]));

            String[] closeTime = pp.getCloseTime().split(":");
            endTime.setDate(endTime.getDate() + i);
            endTime.setHours(Integer.parseInt(closeTime[0]));
            endTime.setMinutes(Integer.parseInt(closeTime[1]));
            endTime.setSeconds(Integer.parseInt(closeTime[2]));

            // A day whose opening and closing times are both "00:00:00" is treated as closed and
            // skipped.
            if (!pp.getOpeningTime().equalsIgnoreCase("00:00:00") || !pp.getCloseTime().equalsIgnoreCase("00:00:00")) { // if something set for that day
                if (Calendar.getInstance().get(Calendar.DAY_OF_YEAR) < calcyTime.get(Calendar.DAY_OF_YEAR)) { // current day less than chosen
                    break;
                } else if (enbtTime.after(startTime) && enbtTime.before(endTime)) { // ready time within opening hours
                    break;
                } else if (enbtTime.before(startTime)) { // ready time before opening time
                    break;
                } else if (enbtTime.after(endTime)) {
                    enbtTime.getDate();
                }
            }


        }
        // calenderShowWaitingDays is kept from an earlier call when this search ends on the same
        // day.
        if (waitingInDays > 0) calenderShowWaitingDays = waitingInDays;
        return pp;
    }

    private void createDateWiseTimeSlots() {
        newOrderPickUpTimes = new ArrayList<>();
        // Rotates the weekly list so it starts at the chosen day, e.g. index 5 gives
        // 5,6,0,1,2,3,4. pickUpTime must be an element of this list, or indexOf returns -1 and
        // get(-1) throws.
        int index = coffee.getAreas().get(coffee.getCurrentAreaNumber()).getPickUpTimes().indexOf(pickUpTime);
        for (int i = 0; i < coffee.getAreas().get(coffee.getCurrentAreaNumber()).getPickUpTimes().size(); i++) {
            if (index > 6)
                index = index - 7;
            newOrderPickUpTimes.add(coffee.getAreas().get(coffee.getCurrentAreaNumber()).getPickUpTimes().get(index));
            index++;
        }
        Date date = new Date(pickUpDate.getYear(), pickUpDate.getMonth(), pickUpDate.getDate());
        // Starts one day early because the loop adds a day before each use, so the first entry
        // gets pickUpDate itself.
        Date nextDay = new Date(date.getTime() - (24 * 60 * 60 * 1000));
        for (int j = 0; j < newOrderPickUpTimes.size(); j++) {
            PickUpTime pp = newOrderPickUpTimes.get(j);
            List<String> slotList = new ArrayList<>();
            nextDay = new Date(nextDay.getTime() + (24 * 60 * 60 * 1000));
            String startStr = pp.getOpeningTime();
            String endStr = pp.getCloseTime();
            int slotGap = Integer.parseInt(pp.getSlot());
            int prepTime = Integer.parseInt(pp.getDelay());
            startStr = startStr.substring(0, 5);
            endStr = endStr.substring(0, 5);
            String[] startSplit = startStr.split(":");
            String[] endSplit = endStr.split(":");

            int hH = Integer.parseInt(startSplit[0]);
            int mM = Integer.parseInt(startSplit[1]);

            int cHH = Integer.parseInt(endSplit[0]);
            int cMM = Integer.parseInt(endSplit[1]);
            Calendar calendar = Calendar.getInstance();
            Date istStart = calendar.getTime();
            istStart.setYear(nextDay.getYear());
            istStart.setMonth(nextDay.getMonth());
            istStart.setDate(nextDay.getDate());
            istStart.setHours(hH);
            istStart.setMinutes(mM);

            Date istEnd = calendar.getTime();

            istEnd.setYear(nextDay.getYear());
            istEnd.setMonth(nextDay.getMonth());
            istEnd.setDate(nextDay.getDate());
            istEnd.setHours(cHH);
            istEnd.setMinutes(cMM);

            Date cu = istStart;
            // Cuts the day into slotGap-minute slots, clipping the last one at closing. Open
            // 08:00, close 09:10, slot "30" gives 08:00 - 08:30, 08:30 - 09:00 and 09:00 - 09:10.
            // The slot value must be above zero, or cu never advances.
            while (cu.before(istEnd)) {
                boolean isWithinAllowedTime = true;
                String hour = String.format(Locale.US, "%02d", cu.getHours());
                String min = String.format(Locale.US, "%02d", cu.getMinutes()) ;
                String time = hour + ":" + min;

                boolean isNotAvailSlot = isSlotInNotAvailableSlots(pp, time);
                if (isNotAvailSlot) {
                    isWithinAllowedTime = false;
                }
                time = time + " - ";
                cu = new Date(cu.getTime() + (slotGap * 60 * 1000)); // end time calculate
                if (cu.after(istEnd)) {
                    cu = istEnd;
                }
                hour = String.format(Locale.US, "%02d", cu.getHours());
                min = String.format(Locale.US, "%02d" , cu.getMinutes());

                time = time + hour + ":" + min;
                long l = cu.getTime() - calendar.getTime().getTime();
                // Drops a slot whose end is less than the preparation delay from now, so slots on
                // later days are normally kept.
                if (l < (prepTime * 60 * 1000)) {
                    isWithinAllowedTime = false;
                }
                if (isWithinAllowedTime)
                    slotList.add(time);
            }
            // This writes into the area's shared PickUpTime objects, so the slots stay on them
            // after this method.
            pp.setSlots(slotList);
            pp.setPickUpDateString(getDateString(nextDay));
        }
    }

    private boolean isSlotInNotAvailableSlots(PickUpTime pp, String time) {
        boolean isNotAvailableSlot = false;
        if (null != pp.getNotAvailableTimeSlots() && pp.getNotAvailableTimeSlots().size() > 0) {
            for (int j = 0; j < pp.getNotAvailableTimeSlots().size(); j++) {
                TimeSlot ts = pp.getNotAvailableTimeSlots().get(j);
                // Blocked slots match on their start time only, as an "HH:mm" string.
                if (ts.getStartTime().equalsIgnoreCase(time)) {
                    isNotAvailableSlot = true;
                    break;
                }
            }
        }
        return isNotAvailableSlot;
    }
}
