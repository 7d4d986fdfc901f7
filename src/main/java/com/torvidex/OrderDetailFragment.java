/*
 * Shows the details of one past order, passed in as a serialized argument, and lets the user share
 * a screenshot of the receipt. onCreateView inflates the layout and runs a fixed setup chain: hide
 * the cart, read the argument, look up container views, wire the send button, then rewrite the
 * payment method and post the layout fill 100 ms later. setUpLayout picks one of four
 * presentations by the order's area text (subscription, "Automater", charging, or a product cart)
 * and fills in amounts, VAT and per-product rows. The send button checks connectivity, draws the
 * receipt view into a bitmap, writes it as a JPEG under the app's external files and passes a
 * FileProvider URI to a share chooser prefilled with the user's stored email.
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
import com.hb.coffee.model.OrderAutomater;
import com.hb.coffee.model.OrderCarCharging;
import com.hb.coffee.model.OrderHistory;
import com.hb.coffee.model.OrderSubscription;
import com.hb.coffee.model.OrderedProduct;
import com.hb.coffee.utils.CommonUtil;
import com.hb.coffee.utils.DateUtil;
import com.hb.lib.coffee.BaseFragment;
import com.hb.lib.coffee.Coffee;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Fragment that is also the click listener for its own send button; its state lives in the fields
 * below and is filled in during each onCreateView.
 */
public class OrderDetailFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Application object cast to Coffee; it is set in initialSetUp and used in onResume, so
     * onResume relies on onCreateView having run first.
     */
    private Coffee coffee;
    /**
     * Inflated layout; every view lookup in this class goes through it.
     */
    private View rootView;
    /**
     * Order being shown, read from the "OrderHistory" argument; setValues and setUpLayout
     * overwrite its payment method and fee in place, so the shown text can differ from the values
     * first passed in.
     */
    private OrderHistory orderHistory;
    /**
     * Containers looked up once in setReferences: the product rows list, the charging block and
     * the receipt wrapper that is revealed last.
     */
    private LinearLayout lnrProducts,lnrCarChargeOrder,lnrReceipt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Any exception from setup, including a missing order argument, is only logged, so the
        // fragment still returns the inflated view with whatever was filled in so far.
        try {
            /** inflate the layout */
            rootView = inflater.inflate(R.layout.fragment_order_detail1, container, false);

            /** initialize the components */
            initComponent();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // rootView is null only if inflation itself failed.
        return rootView;
    }

    /**
     * initializes the components
     */
    private void initComponent() {
        /** initial set up*/
        initialSetUp();

        /** get the bundles data */
        getBundleData();

        /** set the references of the views*/
        setReferences();

        /** set the click events of views*/
        setClickEvents();

        /** set values */
        setValues();
    }

    /**
     * initial set up
     */
    private void initialSetUp() {

        // hide the cart container
        ((HomeActivity) getActivity()).hideCart();
        // Both casts require the host to be HomeActivity and the application to be Coffee;
        // otherwise the ClassCastException goes to the catch in onCreateView.
        coffee = (Coffee) getActivity().getApplication();
    }

    /**
     * gets the bundle data
     */
    private void getBundleData(){
        // Without arguments orderHistory stays null, and setValues then throws; onCreateView
        // catches and logs that.
        Bundle bundle = getArguments();
        if(bundle != null){
            try {
                // If the stored value is not an OrderHistory, the cast exception is logged and the
                // field stays null.
                orderHistory = (OrderHistory)bundle.getSerializable("OrderHistory");
            }
            catch (Exception e){e.printStackTrace();}
        }
    }

    /**
     * set the references of the views
     */
    private void setReferences() {
        // Needs rootView from onCreateView; lnrCarChargeOrder maps to the view with id
        // lnrCarCharger.
        lnrReceipt = rootView.findViewById(R.id.lnrReceipt);
        lnrProducts = (LinearLayout) rootView.findViewById(R.id.lnrProducts);
        lnrCarChargeOrder = rootView.findViewById(R.id.lnrCarCharger);
    }

    /**
     * setting the click events of the views
     */
    private void setClickEvents() {
        // Only the send button gets a listener; onClick dispatches on its id.
        rootView.findViewById(R.id.btnSend).setOnClickListener(this);
    }

    /**
     * setting the values of the views
     */
    private void setValues() {

        // getPaymentMethod must be non-null here, or the call below throws before anything is
        // drawn.
        String paymnetmethod=orderHistory.getPaymentMethod();
        // One fixed stored payment-method value, compared ignoring case, is replaced by a readable
        // label; later checks and displays see the replaced text because it is written back on the
        // order.
        if(paymnetmethod.equalsIgnoreCase("L%F9ntr%F1k")){
            paymnetmethod="Lønnsfradrag";
        }

        // Written back even when unchanged, so setUpLayout reads the same value everywhere.
        orderHistory.setPaymentMethod(paymnetmethod);


        // wait for 100 milliseconds and then set the values in the layout, unless the user has left
        // the screen by then; errors are only logged, as onCreateView does for initComponent
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the fill if the fragment was detached during the 100 ms wait, since
                // setUpLayout calls getString and getActivity, which need an attached fragment.
                if (isAdded()) {
                    try {
                        // An exception inside the fill, such as a number that fails to parse,
                        // stops the rest of the layout and is only logged.
                        setUpLayout();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 100);

    }

    /**
     * on resume method of fragment life cycle
     */
    @Override
    public void onResume() {
        // Each resume records "OrderDetail" as the selected screen on the application object;
        // coffee must already be set, which initialSetUp does during onCreateView.
        super.onResume();

        /** set the selected fragment */
        coffee.setSelectedFragment("OrderDetail");
    }

    /**
     * set up layout method
     */
    private void setUpLayout() {
        /** Handling the order set fee*/
        if (orderHistory.getFee().equalsIgnoreCase("-") || orderHistory.getFee().equalsIgnoreCase("")) {
            // A fee of "-" or "" becomes "0" on the order itself, so the fee text reads "0.00" and
            // the total check below always finds a non-empty fee.
            orderHistory.setFee("0");
        }

        /** set the area */
        ((TextView) rootView.findViewById(R.id.txtArea)).setText(orderHistory.getArea());

        /** set the order no value*/
        ((TextView) rootView.findViewById(R.id.txtOrderNo)).setText(getString(R.string.order_no) + " " + orderHistory.getOrderCode());

        /** set the order fee*/
        ((TextView) rootView.findViewById(R.id.txtFee)).setText(getPriceInDecimalString(orderHistory.getFee()) + " " + getResources().getString(R.string.currency_symbol));

        // The cost-center row is shown only for non-empty text; the text itself falls back to ""
        // when null.
        rootView.findViewById(R.id.relCostCenter).setVisibility(!TextUtils.isEmpty(orderHistory.getCostCenter()) ? View.VISIBLE : View.GONE);
        ((CustomTextView) rootView.findViewById(R.id.txtCostCenter)).setText((orderHistory != null && orderHistory.getCostCenter() != null)? orderHistory.getCostCenter() : "");

        /** set the order total value */

        double vatAmount = 0D;
        // check if order total vat amount
        if(TextUtils.isEmpty(orderHistory.getTotalVat())){
            // calculating vat from product vat amount if available
            if(orderHistory.getOrderedProducts() != null && orderHistory.getOrderedProducts().size() > 0){
                // Runs only when the order has no total VAT: each product's VAT amount is added
                // and empty ones are skipped, so products with "2.50", "" and "1.25" give 3.75.
                for (int i = 0; i < orderHistory.getOrderedProducts().size(); i++) {
                    OrderedProduct orderedProduct = orderHistory.getOrderedProducts().get(i);
                    if(!TextUtils.isEmpty(orderedProduct.getVatAmount())){
                        // Double.parseDouble throws on non-numeric text, which ends the whole
                        // layout fill through the catch in setValues.
                        vatAmount += Double.parseDouble(orderedProduct.getVatAmount());
                    }
                }
            }
        }
        else {
            // taking the order total vat amount
            vatAmount = Double.parseDouble(orderHistory.getTotalVat());
        }

        // The shown total is order amount + fee + VAT, formatted to two decimals with the currency
        // symbol; e.g. amount "100", fee "0" and VAT 25 give "125.00 <symbol>", which the ".00"
        // strip turns into "125 <symbol>".
        String totalAmount = "";
        if (!orderHistory.getFee().equalsIgnoreCase("")) {
            // Amount and fee are parsed as float and widened to double before VAT is added, so
            // float rounding can enter the sum before formatting.
            double totalInDouble = Float.parseFloat(orderHistory.getTotalAmount())  + Float.parseFloat(orderHistory.getFee());
            totalInDouble = totalInDouble + vatAmount;
            // totalInDouble + "" yields text like "125.0", which getPriceInDecimalString parses
            // again into "125.00".
            totalAmount = getPriceInDecimalString(totalInDouble + "") + " " + getResources().getString(R.string.currency_symbol);

            if (!TextUtils.isEmpty(totalAmount)){
                // Whole-number totals drop their decimals; replace removes every ".00" in the
                // string.
                if (totalAmount.contains(".00")) {
                    totalAmount = totalAmount.replace(".00", "");
                }
                ((TextView) rootView.findViewById(R.id.txtTotal)).setText(totalAmount);
            }
        } else {

            double totalInDouble = Float.parseFloat(orderHistory.getTotalAmount());
            totalInDouble = totalInDouble + vatAmount;
            totalAmount = getPriceInDecimalString(totalInDouble + " " + getResources().getString(R.string.currency_symbol)) ;

            if (!TextUtils.isEmpty(totalAmount)) {
                if (totalAmount.contains(".00")) {
                    totalAmount = totalAmount.replace(".00", "");
                }
                ((TextView) rootView.findViewById(R.id.txtTotal)).setText(totalAmount);
            }
        }

        // Hide the Fee for Lonnstrak and Afdelingskort

        if (orderHistory.getPaymentMethod().equalsIgnoreCase("Pay With Salary") ||
                orderHistory.getPaymentMethod().equalsIgnoreCase(getString(R.string.payment_method_department)) ||
                orderHistory.getPaymentMethod().equalsIgnoreCase(getString(R.string.payment_method_payroll_deduction))) {
            // For the salary, department and payroll-deduction payment methods the fee and
            // transaction rows are hidden; rootView.findViewById returns the first matching
            // relTransaction in the tree, and each branch below hides the one inside its own
            // container as well.
            rootView.findViewById(R.id.relFee).setVisibility(View.GONE);
            rootView.findViewById(R.id.relTransaction).setVisibility(View.GONE);
        }

        // set meeting room order detail values
        if (!TextUtils.isEmpty(orderHistory.getRoomName())){
            // Meeting-room details appear only when the order has a room name; start and end times
            // go through DateUtil.getKlFormattedDateTime.
            rootView.findViewById(R.id.ll_meeting_room_services_detail).setVisibility(View.VISIBLE);
            ((CustomTextView) rootView.findViewById(R.id.txtMeetingRoomNameValue)).setText(orderHistory.getRoomName() != null ? orderHistory.getRoomName() : "");
            ((CustomTextView) rootView.findViewById(R.id.txtMeetingStartTimeValue)).setText(DateUtil.getKlFormattedDateTime(orderHistory.getStartTime()));
            ((CustomTextView) rootView.findViewById(R.id.txtMeetingEndTimeValue)).setText(DateUtil.getKlFormattedDateTime(orderHistory.getEndTime()));
            ((CustomTextView) rootView.findViewById(R.id.txtMeetingAttendiesNoValue)).setText(orderHistory.getNoOfAttendie() != null ? orderHistory.getNoOfAttendie() : "");
            ((CustomTextView) rootView.findViewById(R.id.txtMeetingSeatingTypeValue)).setText(orderHistory.getSeatingType() != null ? orderHistory.getSeatingType() : "");
        }

        // The three area containers; each branch below makes exactly one of lnrSubscription,
        // lnrCart and lnrAutomater visible.
        LinearLayout lnrSubscription = (LinearLayout) rootView.findViewById(R.id.lnrSubscription);
        LinearLayout lnrCart = (LinearLayout) rootView.findViewById(R.id.lnrCart);
        LinearLayout lnrAutomater = (LinearLayout) rootView.findViewById(R.id.lnrAutomater);

        // Area matching ignores case: "Abonnementer" selects the subscription block, "Automater"
        // or the automater string resource the automater block, "Ladestander" the charging block,
        // and any other value the product cart.
        if (orderHistory.getArea().equalsIgnoreCase("Abonnementer")) {

            lnrSubscription.setVisibility(View.VISIBLE);
            lnrCart.setVisibility(View.GONE);
            lnrAutomater.setVisibility(View.GONE);

            if (orderHistory.getPaymentMethod().equalsIgnoreCase("Pay With Salary") ||
                    orderHistory.getPaymentMethod().equalsIgnoreCase(getString(R.string.payment_method_department)) ||
                    orderHistory.getPaymentMethod().equalsIgnoreCase(getString(R.string.payment_method_payroll_deduction))) {
                lnrSubscription.findViewById(R.id.relTransaction).setVisibility(View.GONE);
            }


            ((TextView) lnrSubscription.findViewById(R.id.txtTransactionId)).setText(orderHistory.getTransactionId());
            ((TextView) lnrSubscription.findViewById(R.id.txtPaymentMethod)).setText(orderHistory.getPaymentMethod());
            // Start and end dates keep their layout text when the order has no subscription data.
            if (orderHistory.getOrderSubscription() != null){
                ((TextView) lnrSubscription.findViewById(R.id.txtStartDate)).setText(orderHistory.getOrderSubscription().getStartDate());
                ((TextView) lnrSubscription.findViewById(R.id.txtEndDate)).setText(orderHistory.getOrderSubscription().getEndDate());
            }
            ((TextView) lnrSubscription.findViewById(R.id.txtOrderDate)).setText(orderHistory.getOrderDate());

            // Rows are cleared before adding, so the list holds only this order's lines.
            lnrProducts.removeAllViews();

            // A subscription order shows a single row "1 X <subscription>" priced by
            // getTotalAmountStringForAbbonementer.
            if (orderHistory.getOrderSubscription() != null){
                // Inflating with a null parent means the root layout_ attributes from the row XML
                // are not applied; addView gives the row default layout parameters.
                View view = getActivity().getLayoutInflater().inflate(R.layout.row_order_history_product, null);
                ((TextView) view.findViewById(R.id.txtItem)).setText("1 X " + orderHistory.getOrderSubscription().getSubscription());
                ((TextView) view.findViewById(R.id.txtPrice)).setText(getTotalAmountStringForAbbonementer(orderHistory.getOrderSubscription()));
                lnrProducts.addView(view);
            }

        } else if (orderHistory.getArea().equalsIgnoreCase("Automater")||orderHistory.getArea().equalsIgnoreCase(getResources().getString(R.string.automater))) {
            lnrSubscription.setVisibility(View.GONE);
            lnrCart.setVisibility(View.GONE);
            lnrAutomater.setVisibility(View.VISIBLE);

            // The device name and the product row need automater data; payment method and order
            // date are set regardless.
            if(orderHistory.getOrderAutomater()!=null) {
                ((TextView) lnrAutomater.findViewById(R.id.txtAutomate)).setText(orderHistory.getOrderAutomater().getDeviceName());
            }
            ((TextView) lnrAutomater.findViewById(R.id.txtPaymentMethod)).setText(orderHistory.getPaymentMethod());
            ((TextView) lnrAutomater.findViewById(R.id.txtOrderDate)).setText(orderHistory.getOrderDate());

            if(orderHistory.getOrderAutomater()!=null) {
                lnrProducts.removeAllViews();
                // The single row has a fixed label and the automater price as formatted by
                // getTotalAmountString(OrderAutomater).
                View view = getActivity().getLayoutInflater().inflate(R.layout.row_order_history_product, null);
                ((TextView) view.findViewById(R.id.txtItem)).setText("1 X Overførelse a");
                ((TextView) view.findViewById(R.id.txtPrice)).setText(getTotalAmountString(orderHistory.getOrderAutomater()));
                lnrProducts.addView(view);
            }

        }else if (orderHistory.getArea().equalsIgnoreCase("Ladestander")) {
            // A charging order reuses the cart block for transaction, payment method and date, and
            // shows the charging block only when charge data exists; otherwise that block is
            // hidden and the cart fields keep their layout text.
            OrderCarCharging carCharging = orderHistory.getOrderCarCharging();
            lnrCart.setVisibility(View.VISIBLE);
            lnrSubscription.setVisibility(View.GONE);
            lnrAutomater.setVisibility(View.GONE);

            if (carCharging != null) {

                // The regular product list is emptied so that only the charging block describes
                // the order.
                lnrProducts.removeAllViews();
                lnrCarChargeOrder.setVisibility(View.VISIBLE);

                ((TextView) rootView.findViewById(R.id.txtOrderTotal)).setText(getString(R.string.price_for_charging_));

                if (!TextUtils.isEmpty(carCharging.getChargerName())) {
                    ((TextView) lnrCarChargeOrder.findViewById(R.id.txtCarChargerName)).setText("1 X " + carCharging.getChargerName());
                }

                String price = carCharging.getTotalPrice();
                if (!TextUtils.isEmpty(price)) {
                    // A price like "45.00" shows as "45 <symbol>"; any other text is shown as
                    // stored, without reformatting.
                    if (price.contains(".00")) {
                        ((TextView) lnrCarChargeOrder.findViewById(R.id.txtChargePrice)).setText(price.replace(".00", "") + " " + getResources().getString(R.string.currency_symbol));
                    } else {
                        ((TextView) lnrCarChargeOrder.findViewById(R.id.txtChargePrice)).setText(price + " " + getResources().getString(R.string.currency_symbol));
                    }
                }

                // An empty duration leaves the time field at its layout text; non-numeric text
                // throws from Double.valueOf and ends the layout fill.
                String closureRef = carCharging.getChargingDuration();
                if (!TextUtils.isEmpty(closureRef)) {

                    // duration split into hours and remaining minutes
                    double seconds = Double.valueOf(closureRef);
                    // The stored value is split on 60: the whole sixties become the first number
                    // and the remainder the second, with no zero padding, so "135" gives "2:15m",
                    // "125" gives "2:5m" and "45" gives "45m".
                    double rem = seconds % 60;
                    int hour = (int) ((seconds - rem) / 60);
                    // The int cast drops fractions, e.g. 75.9 gives rem 15.9, hour 1 and minute
                    // 15.
                    int minute = (int) rem;

                    String time = "";
                    if (hour > 0) {
                        time = hour + ":" + minute + "" + "m";
                    } else {
                        time  = minute + "" + "m";
                    }

                    ((TextView) lnrCarChargeOrder.findViewById(R.id.txtChargetime)).setText(time);
                }

                // Used energy is shown as the stored text followed by " kw".
                String usedKw = carCharging.getUsedKW();
                if (!TextUtils.isEmpty(usedKw)) {
                    ((TextView) lnrCarChargeOrder.findViewById(R.id.txtChargeWatt)).setText(usedKw + " kw");
                }

                // Same payment-method rule as above, applied to the cart block's own transaction
                // row.
                if (orderHistory.getPaymentMethod().equalsIgnoreCase("Pay With Salary") ||
                        orderHistory.getPaymentMethod().equalsIgnoreCase(getString(R.string.payment_method_department)) ||
                        orderHistory.getPaymentMethod().equalsIgnoreCase(getString(R.string.payment_method_payroll_deduction))) {
                    lnrCart.findViewById(R.id.relTransaction).setVisibility(View.GONE);
                }

                ((TextView) lnrCart.findViewById(R.id.txtTransactionId)).setText(orderHistory.getTransactionId());
                ((TextView) lnrCart.findViewById(R.id.txtPaymentMethod)).setText(orderHistory.getPaymentMethod());
                ((TextView) lnrCart.findViewById(R.id.txtOrderDate)).setText(orderHistory.getOrderDate());

                // hide delivery time
                lnrCart.findViewById(R.id.relStartDate).setVisibility(View.GONE);

            } else {
                // Without charge data the charging block is hidden and the product list keeps
                // whatever it held before.
                lnrCarChargeOrder.setVisibility(View.GONE);
            }
        } else {


            // A null product list leaves the previous rows in place; only the cart's payment block
            // is filled below.
            if (orderHistory.getOrderedProducts() != null) {


                lnrProducts.removeAllViews();


                // Each product gets a row with "quantity X name" and its price, then an optional
                // VAT line, one line per selected option and a pickup line, all added to that
                // row's lnrProductInfo.
                for (int i = 0; i < orderHistory.getOrderedProducts().size(); i++) {

                    View view = getActivity().getLayoutInflater().inflate(R.layout.row_order_history_product, null);

                    ((TextView) view.findViewById(R.id.txtItem)).setText(orderHistory.getOrderedProducts().get(i).getQuantity() + " X " + orderHistory.getOrderedProducts().get(i).getName());

                    // The line price is unit total times quantity; e.g. total "12.50" and quantity
                    // "2" give "25.00 <symbol>", shown as "25 <symbol>" after the ".00" strip.
                    String priceText = getTotalAmountString(orderHistory.getOrderedProducts().get(i));
                    if (!TextUtils.isEmpty(priceText)){
                        if (priceText.contains(".00")) {
                            priceText = priceText.replace(".00", "");
                        }
                        ((TextView) view.findViewById(R.id.txtPrice)).setText(priceText);
                    }



                    // The row is attached first; lnrProductInfo is the row's own container, so
                    // each product's extra lines stay under it.
                    lnrProducts.addView(view);
                    LinearLayout lnrProductInfo = (LinearLayout) view.findViewById(R.id.lnrProductInfo);

                    // add product vat info
                    View viewVat = getActivity().getLayoutInflater().inflate(R.layout.row_vat_info, null);
                    // The VAT view is inflated as GONE and added only when a VAT percentage
                    // exists; nothing in this class makes it visible again.
                    viewVat.setVisibility(View.GONE);

                    TextView txtVatInfo = (TextView)viewVat.findViewById(R.id.txtVatInfo);
                    TextView txtVatValue = (TextView)viewVat.findViewById(R.id.txtVatValue);

                    if(orderHistory.getOrderedProducts().get(i).getVatPercentage() != null){
                        // The label reads "VAT (<percentage> %)" and the value is the product's
                        // VAT amount text plus the currency symbol, without reformatting.
                        txtVatInfo.setText("VAT (" + orderHistory.getOrderedProducts().get(i).getVatPercentage() + " %)");
                        txtVatValue.setText(orderHistory.getOrderedProducts().get(i).getVatAmount() + " " +  getString(R.string.currency_symbol));

                        // add vat view to product info
                        lnrProductInfo.addView(viewVat);
                    }

                    // Option names are stored comma-separated, with a literal comma inside a name
                    // written as "#comma#"; e.g. "Milk,Sugar#comma#extra" gives the lines "- Milk"
                    // and "- Sugar,extra". getSelectedOptionsNames must not be null.
                    String[] optionArray = orderHistory.getOrderedProducts().get(i).getSelectedOptionsNames().split(",");

                    for (int j = 0; j < optionArray.length; j++) {

                        View viewOptions = getActivity().getLayoutInflater().inflate(R.layout.row_product_info, null);

                        TextView txtValue = (TextView) viewOptions.findViewById(R.id.txtInfo);

                        if (optionArray[j].contains("#comma#")) {
                            int index = optionArray[j].indexOf("#comma#");
                            // Names carrying the marker are shown untrimmed, unlike the branch
                            // below.
                            txtValue.setText( "- " + optionArray[j].replaceAll("#comma#", ","));
                        } else {
                            txtValue.setText("- " + optionArray[j].trim());
                        }

                        // Blank entries, such as the single entry that splitting an empty string
                        // yields, are inflated but not added.
                        if (!optionArray[j].trim().equalsIgnoreCase("")) {
                            lnrProductInfo.addView(viewOptions);
                        }
                    }


                    // Each product ends with a pickup line: the pickup label in txtInfo and the
                    // time in txtValue, which is made visible for this row.
                    View viewOption = getActivity().getLayoutInflater().inflate(R.layout.row_product_info, null);
                    TextView txtInfo = ((TextView) viewOption.findViewById(R.id.txtInfo));
                    txtInfo.setText("- " +  getActivity().getResources().getString(R.string.pickup_) + " ");

                    TextView txtValue = (TextView) viewOption.findViewById(R.id.txtValue);
                    txtValue.setVisibility(View.VISIBLE);

                    OrderedProduct orderProduct = orderHistory.getOrderedProducts().get(i);
                    // An empty shift opening time, or the all-zero timestamp shown here, falls
                    // back to getDeliveryTime2 as stored; otherwise "yyyy-MM-dd HH:mm:ss" shift
                    // times become "kl. HH:mm - HH:mm | dd-MM-yy".
                    if (!TextUtils.isEmpty(orderProduct.getDtShiftOpeningTime()) && !orderProduct.getDtShiftOpeningTime().equalsIgnoreCase("0000-00-00 00:00:00") ){

                        try {
                            // Hours and minutes are the text between the first space and the last
                            // colon, so a time part "08:30:00" gives "08:30"; the date is the text
                            // before the space.
                            String openingTime = orderProduct.getDtShiftOpeningTime().substring(orderProduct.getDtShiftOpeningTime().indexOf(" ") + 1, orderProduct.getDtShiftOpeningTime().lastIndexOf(":"));
                            String closingTime = orderProduct.getDtShiftCloseTime().substring(orderProduct.getDtShiftCloseTime().indexOf(" ") + 1, orderProduct.getDtShiftCloseTime().lastIndexOf(":"));
                            String date = orderProduct.getDtShiftCloseTime().substring(0, orderProduct.getDtShiftOpeningTime().indexOf(" "));

                            // set delivery
                            StringBuilder deliveryTime = new StringBuilder();
                            // The date part is parsed as yyyy-MM-dd and printed again as dd-MM-yy;
                            // any failure here is logged and leaves txtValue at its layout text.
                            DateFormat formater = new SimpleDateFormat("dd-MM-yy");
                            Date timeD = new SimpleDateFormat("yyyy-MM-dd").parse(date);

                            deliveryTime.append("kl. ");
                            deliveryTime.append(openingTime).append(" - ").append(closingTime);
                            deliveryTime.append(" | ").append(formater.format(timeD));
                            txtValue.setText(deliveryTime.toString());

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }else {
                        txtValue.setText(orderProduct.getDeliveryTime2());
                    }

                    // The pickup line is added in both cases, even when the time could not be
                    // built.
                    lnrProductInfo.addView(viewOption);

                }
            }

            // The cart block is shown after the product rows are built, whether or not the order
            // had products.
            lnrSubscription.setVisibility(View.GONE);
            lnrCart.setVisibility(View.VISIBLE);
            lnrAutomater.setVisibility(View.GONE);

            if (orderHistory.getPaymentMethod().equalsIgnoreCase("Pay With Salary") ||
                    orderHistory.getPaymentMethod().equalsIgnoreCase(getString(R.string.payment_method_department)) ||
                    orderHistory.getPaymentMethod().equalsIgnoreCase(getString(R.string.payment_method_payroll_deduction))) {
                // Same payment-method rule, hiding the cart block's transaction row.
                lnrCart.findViewById(R.id.relTransaction).setVisibility(View.GONE);
            }

            ((TextView) lnrCart.findViewById(R.id.txtTransactionId)).setText(orderHistory.getTransactionId());
            ((TextView) lnrCart.findViewById(R.id.txtPaymentMethod)).setText(orderHistory.getPaymentMethod());
            ((TextView) lnrCart.findViewById(R.id.txtOrderDate)).setText(orderHistory.getOrderDate());

            // hide delivery time
            lnrCart.findViewById(R.id.relStartDate).setVisibility(View.GONE);

        }

        /** wait for 200 milliseconds and make the receipt layout visible */
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The receipt wrapper is revealed only after its contents are filled; this post
                // adds 200 ms on top of the 100 ms in setValues.
                lnrReceipt.setVisibility(View.VISIBLE);
            }
        }, 200);
    }

    /**
     * get the price in the format with the decimals
     *
     * @param userPrice = given price
     * @return
     */
    private String getPriceInDecimalString(String userPrice) {
        // Returns "" when parsing fails, e.g. for null or text with letters; "12.5" gives "12.50",
        // and Locale.US keeps the decimal separator a period, which the ".00" checks elsewhere
        // depend on.
        String data = "";
        try {
            Float price = Float.parseFloat(userPrice);
            data = String.format(Locale.US, "%.02f", price);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * get the total amount string of the ordered product
     *
     * @param orderAutomato = selected product
     * @return
     */
    private String getTotalAmountString(OrderedProduct orderAutomato) {

        // Both values must parse as numbers; a null or non-numeric total or quantity throws,
        // ending the layout fill through the catch in setValues.
        Float price = Float.parseFloat(orderAutomato.getTotal());
        Float quantity = Float.parseFloat(orderAutomato.getQuantity());
        Float total = price*quantity;
        String data = String.format(Locale.US, "%.02f", total);
        data += " " + getResources().getString(R.string.currency_symbol);
        return data;
    }

    /**
     * get the total amount of automater
     *
     * @param automato = Automato
     * @return
     */
    private String getTotalAmountString(OrderAutomater automato) {
        // Only prices containing a period are reformatted to two decimals; "20" gives "20
        // <symbol>" and "20.5" gives "20.50 <symbol>".
        String data = automato.getPrice();
        if (data != null && data.contains(".")) {
            Float price = Float.parseFloat(automato.getPrice());
            data = String.format(Locale.US, "%.02f", price);
            data += " " + getResources().getString(R.string.currency_symbol);
        } else {
            data += " " + getResources().getString(R.string.currency_symbol);
        }
        return data;
    }

    /**
     * get the total amount of the subscription
     *
     * @param subscription = subscription
     * @return
     */
    private String getTotalAmountStringForAbbonementer(OrderSubscription subscription) {
        // Same rule as the automater version: "99.9" becomes "99.90 <symbol>", while "99" stays
        // "99 <symbol>".
        String data = subscription.getPrice();
        if (data != null && data.contains(".")) {
            Float price = Float.parseFloat(subscription.getPrice());
            data = String.format(Locale.US, "%.02f", price);
            data += " " + getResources().getString(R.string.currency_symbol);
        } else {
            data += " " + getResources().getString(R.string.currency_symbol);
        }
        return data;
    }


    /**
     * Gets the product vat amount according the order price,
     * selected option prices & product's total
     * @param product to calculate the vat
     * @return the vat amount
     */
    private String getProductVatAmount(OrderedProduct product){
        // VAT is derived as product total minus order price minus each option price, formatted to
        // two decimals; e.g. total "125", order price "90" and options "10,5" give 35, then 25,
        // then 20, returning "20.00".
        double vatAmount = 0D;

        if(product != null){
            String productTotal = product.getTotal();
            if (!TextUtils.isEmpty(productTotal)){
                vatAmount = Double.parseDouble(productTotal);

                String totalAmount = product.getOrderPrice();
                if(!TextUtils.isEmpty(totalAmount)){
                    // sub order price
                    vatAmount = vatAmount - Double.parseDouble(totalAmount);
                }

                String optionsPrice = product.getSelectedOptionsPrices();
                if(!TextUtils.isEmpty(optionsPrice)){
                    String[] selectedOptPrices = optionsPrice.split(",");
                    if(selectedOptPrices != null && selectedOptPrices.length > 0){
                        for (String price : selectedOptPrices) {
                            if(!TextUtils.isEmpty(price)){

                                // sub option price
                                double optionPrice = Double.parseDouble(price);
                                // The check runs before each subtraction, so one option can still
                                // take the result below zero: 8 minus an option of 10 gives
                                // "-2.00".
                                if(vatAmount > 0){
                                    vatAmount = vatAmount - optionPrice;
                                }
                            }
                        }
                    }
                }
            }
        }
        return String.format(Locale.US, "%.02f", vatAmount);
    }

    /**
     * click events of the views
     *
     * @param v = view
     */
    @Override
    public void onClick(View v) {
        // Only the send button is registered, so other ids do nothing.
        if (v.getId() == R.id.btnSend) {
            onSendClick();
        }
    }

    /**
     * Click event of send button, also used for retry
     */
    public void onSendClick() {
        // Without a connection nothing is written; a no-internet dialog is shown instead.
        if (CommonUtil.isNetworkConnected(getActivity())) {
            try {
                // Any failure while capturing or sharing, e.g. a zero-width view that
                // Bitmap.createBitmap rejects, ends in a generic problem toast.
                exportEmailInCSV();    /** create the receipt screenshot and share it */
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), getString(R.string.a_problem_has_occured), Toast.LENGTH_SHORT).show();
            }

        } else {
            try {
                // The dialog receives this fragment and its public onSendClick method looked up by
                // reflection; getMethod finds only public methods, so renaming this method or
                // making it non-public makes the lookup throw NoSuchMethodException and no dialog
                // is shown.
                CommonUtil.showNoInternetDialog(getClass().getMethod("onSendClick"), OrderDetailFragment.this, getActivity(), getString(R.string.a_problem_has_occured), getString(R.string.no_internet_connection_detected));
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * create the receipt screenshot and share it
     */
    public void exportEmailInCSV() throws IOException {
        sendScreenShot();
    }

    /**
     * send the screen shot
     */
    private void sendScreenShot() {
        // The image goes to images/screenshot/screen.jpg under the app-specific external files
        // directory and is overwritten on every send; getExternalFilesDir returns null when that
        // storage is unavailable, which throws here and ends in onSendClick's toast.
        File imagePath = new File(rootView.getContext().getExternalFilesDir("images").getAbsolutePath(), "screenshot");
        if (!imagePath.exists())
            imagePath.mkdirs();

        View linearLayout = rootView.findViewById(R.id.relScreenShot);
        linearLayout.setDrawingCacheEnabled(true);
        // The bitmap uses the view's current width and height, so the receipt must already be laid
        // out; loadBitmapFromView redraws it into a fresh bitmap.
        Bitmap bitmap = loadBitmapFromView(linearLayout, linearLayout.getWidth(), linearLayout.getHeight());
        linearLayout.setDrawingCacheEnabled(false);

        File file = new File(imagePath, "screen.jpg");
        OutputStream fout = null;
        try {
            fout = new FileOutputStream(file);
            // JPEG at quality 90. A write failure is only logged, and nothing is shared then.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fout);
            fout.flush();
            fout.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // The authority is the package name plus ".provider", which must match the FileProvider
        // declared in the manifest, and the file must lie in a path that provider covers, or
        // getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(
                linearLayout.getContext(),
                linearLayout.getContext().getApplicationContext().getPackageName() + ".provider",
                file);

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        String mEmail = ((Coffee) getActivity().getApplication()).getEmail();    // get user email
        // Read permission on the URI lets the chosen app open the JPEG; the recipient is prefilled
        // with the email stored on the application object.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Order Detail");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] {mEmail});
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("image/*");
        // The chooser offers any app that accepts images, not only email clients.
        startActivity(Intent.createChooser(intent, "Share image"));
    }

    /**
     * load the bit map
     *
     * @param v      = view
     * @param width  = width
     * @param height = height
     * @return
     */
    public static Bitmap loadBitmapFromView(View v, int width, int height) {
        // Draws v into a new ARGB_8888 bitmap of the given size after calling layout at 0,0 with
        // that size, which also moves the view within its parent until the next layout pass; a
        // width or height of zero makes createBitmap throw.
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.layout(0, 0, width, height);
        v.draw(c);
        return b;
    }

    /**
     * update the data
     */
    @Override
    public void update() {

    }
}
