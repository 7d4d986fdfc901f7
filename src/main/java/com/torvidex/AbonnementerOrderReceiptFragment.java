/*
 * Displays the receipt for a subscription purchase, passed in as the "orderReceipt" argument, and
 * lets the user share a JPEG snapshot of it. onCreateView inflates the layout and runs
 * initComponent. initComponent hides the cart, reads the arguments, looks up views, wires the two
 * buttons, and schedules a delayed fill. The fill formats amounts to two decimals with the
 * currency symbol, adds the fee to the order total, and hides the fee and transaction rows for
 * salary, payroll or department payments. It shows subscription dates only for the "Abonnementer"
 * area. The send button checks the network, renders relScreenShot to a bitmap file, and shares it
 * through a FileProvider URI with the stored email as recipient.
 */
package com.torvidex;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.hb.coffee.model.OrderReceipt;
import com.hb.coffee.model.OrderedProduct;
import com.hb.coffee.model.Product;
import com.hb.coffee.utils.CommonUtil;
import com.hb.lib.coffee.BaseFragment;
import com.hb.lib.coffee.Coffee;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class AbonnementerOrderReceiptFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Application object, set in initialSetUp; onResume uses it, so it must be assigned during
     * view creation.
     */
    private Coffee coffee;
    /**
     * Stays null if inflation throws, and onCreateView then returns null.
     */
    private View rootView;
    /**
     * Stays null when there are no arguments or the stored value is not an OrderReceipt, and then
     * the delayed fill does nothing.
     */
    private OrderReceipt orderReceipt;
    /**
     * lnrReceipt is the container shown once filling is done; lnrProducts receives the single
     * subscription row.
     */
    private LinearLayout lnrReceipt, lnrProducts;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Any exception here is only logged, so a partly set-up view can still be returned.
        try {
            rootView = inflater.inflate(R.layout.fragment_order_receipt_abonnementer, container, false);
            initComponent(rootView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the selected-fragment marker on the application each time this screen resumes.
        coffee.setSelectedFragment("");
    }

    /**
     * Order matters: coffee, orderReceipt and the view fields must exist before setValues
     * schedules the fill that reads them.
     */
    private void initComponent(View view) {
        initialSetUp();
        getBundleData();
        setReferences(view);
        setClickEvents();
        setValues();
    }

    private void initialSetUp() {
        ((HomeActivity) getActivity()).hideCart();
        coffee = ((Coffee) getActivity().getApplication());
    }

    private void getBundleData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            try {
                // A wrongly typed value throws ClassCastException here; it is logged and
                // orderReceipt stays null.
                orderReceipt = (OrderReceipt) bundle.getSerializable("orderReceipt");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Searches rootView rather than the parameter; from initComponent both are the same inflated
     * view.
     */
    private void setReferences(View view) {
        lnrReceipt = rootView.findViewById(R.id.lnrReceipt);
        lnrProducts = rootView.findViewById(R.id.lnrProducts);
    }

    private void setClickEvents() {
        rootView.findViewById(R.id.imgMenu).setOnClickListener(this);
        rootView.findViewById(R.id.btnSend).setOnClickListener(this);
    }

    private void setValues() {
        // The layout is filled 400 ms after view creation, unless the user has left the screen by
        // then. lnrReceipt is made visible only from setUpLayout, so a null orderReceipt leaves it
        // at its layout default.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (orderReceipt != null && isAdded()) {
                    setUpLayout();
                }
            }
        }, 400);
    }

    private void setUpLayout() {
        LinearLayout lnrSubscription = (LinearLayout) rootView.findViewById(R.id.lnrSubscription);
        if (orderReceipt != null) {
            // A fee of "-" is rewritten to "0" in the model itself, so the fee text and the
            // Float.parseFloat sum below both work.
            if (orderReceipt.getOrderHistory().getFee().equalsIgnoreCase("-")) {
                orderReceipt.getOrderHistory().setFee("0");
            }

            // Cleared first so that refilling never stacks duplicate rows.
            lnrProducts.removeAllViews();
            // The quantity is always shown as 1, followed by the subscription name.
            View row = getActivity().getLayoutInflater().inflate(R.layout.row_order_history_product, null);
            ((TextView) row.findViewById(R.id.txtItem)).setText("1 x "
                    + orderReceipt.getBuySubscriptionData().getSubscription());
            // An unparsable price gives an empty number, leaving only the space and symbol.
            // Example: price "12" becomes "12.00 <symbol>", which the check below shortens to "12
            // <symbol>"; "12.50" is left unchanged.
            String price = getPriceInDecimalString(orderReceipt.getBuySubscriptionData()
                    .getPrice()) + " " + getResources().getString(R.string.currency_symbol);
            // Whole amounts are shown without decimals
            if (price.contains(".00")) {
                ((TextView) row.findViewById(R.id.txtPrice)).setText(price.replace(".00", ""));
            } else {
                ((TextView) row.findViewById(R.id.txtPrice)).setText(price);
            }
            // Unlike the row price and the total, the fee text keeps its ".00".
            lnrProducts.addView(row);

            ((TextView) rootView.findViewById(R.id.txtArea)).setText(orderReceipt.getOrderHistory().getArea());

            ((TextView) rootView.findViewById(R.id.txtOrderNo)).setText(getString(R.string.order_number)
                    + orderReceipt.getOrderHistory().getOrderCode());

            ((TextView) rootView.findViewById(R.id.txtFee)).setText(getPriceInDecimalString(orderReceipt
                    .getOrderHistory().getFee()) + " " + getResources().getString(R.string.currency_symbol));

            // Total = total amount + fee as floats, turned into a string, then reformatted.
            // Example: "45.5" + "4.5" gives 50.0, then "50.00 <symbol>", which is shown as "50
            // <symbol>". A non-numeric amount throws NumberFormatException from Float.parseFloat.
            price = getPriceInDecimalString("" + (Float.parseFloat(orderReceipt.getOrderHistory().getTotalAmount())
                    + Float.parseFloat(orderReceipt.getOrderHistory().getFee()))) + " "
                    + getResources().getString(R.string.currency_symbol);
            if (price.contains(".00")) {
                ((TextView) rootView.findViewById(R.id.txtTotal)).setText(price.replace(".00", ""));
            } else {
                ((TextView) rootView.findViewById(R.id.txtTotal)).setText(price);
            }

            // Compares case-insensitively against one literal and two string resources; on any
            // match the fee and transaction rows are hidden.
            if (orderReceipt.getOrderHistory().getPaymentMethod().equalsIgnoreCase("Pay With Salary") ||
                    orderReceipt.getOrderHistory().getPaymentMethod()
                            .equalsIgnoreCase(getString(R.string.payment_method_payroll_deduction)) ||
                    orderReceipt.getOrderHistory().getPaymentMethod()
                            .equalsIgnoreCase(getString(R.string.payment_method_department))) {
                rootView.findViewById(R.id.relFee).setVisibility(View.GONE);
                rootView.findViewById(R.id.relTransaction).setVisibility(View.GONE);
            }
            // Subscription details are filled and shown only for this area, ignoring case;
            // otherwise lnrSubscription keeps its layout visibility.
            if (orderReceipt.getOrderHistory().getArea().equalsIgnoreCase("Abonnementer")) {
                lnrSubscription.setVisibility(View.VISIBLE);
                ((TextView) lnrSubscription.findViewById(R.id.txtTransactionId))
                        .setText(orderReceipt.getOrderHistory().getTransactionId());
                ((TextView) lnrSubscription.findViewById(R.id.txtPaymentMethod))
                        .setText(orderReceipt.getOrderHistory().getPaymentMethod());
                ((TextView) lnrSubscription.findViewById(R.id.txtStartDate))
                        .setText(orderReceipt.getOrderHistory().getOrderSubscription().getStartDate());
                ((TextView) lnrSubscription.findViewById(R.id.txtEndDate))
                        .setText(orderReceipt.getOrderHistory().getOrderSubscription().getEndDate());
                ((TextView) lnrSubscription.findViewById(R.id.txtOrderDate))
                        .setText(orderReceipt.getOrderHistory().getOrderDate());
            }
        }
        // Reveals the receipt 200 ms after filling, again on the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                lnrReceipt.setVisibility(View.VISIBLE);
            }
        }, 200);
    }

    /**
     * Unit price times order count, formatted with Locale.US so the decimal separator is always a
     * dot. Example: "2.5" × 3 gives "7.50 <symbol>".
     */
    private String getTotalAmountString(Product product) {
        Float total = Float.parseFloat(product.getTotalPrice()) * product.getOrderCount();
        return String.format(Locale.US, "%.02f", total)
                + " " + getResources().getString(R.string.currency_symbol);
    }

    /**
     * Both total and quantity are parsed from strings. Example: "1.2" × "2" gives "2.40 <symbol>".
     */
    private String getTotalAmountString(OrderedProduct product) {
        Float total = Float.parseFloat(product.getTotal()) * Float.parseFloat(product.getQuantity());
        return String.format(Locale.US, "%.02f", total)
                + " " + getResources().getString(R.string.currency_symbol);
    }

    /**
     * Returns any parsable number with two decimals and a dot, such as "7" → "7.00". On failure it
     * logs and returns "", so "-" → "".
     */
    private String getPriceInDecimalString(String str) {
        String temp = "";
        try {
            temp = String.format(Locale.US, "%.02f", Float.parseFloat(str));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * Overrides the base-class hook with no action.
     */
    @Override
    public void update() {

    }

    @Override
    public void onClick(View v) {
        // Only the menu icon and the send button are registered to this listener.
        switch (v.getId()) {
            case R.id.imgMenu:
                ((HomeActivity) getActivity()).getSlidingMenu().showMenu();
                break;
            case R.id.btnSend:
                onSendClick();
                break;
        }
    }

    /**
     * Public because showNoInternetDialog receives it through getClass().getMethod, which finds
     * only public methods.
     */
    public void onSendClick() {
        // When connected, any exception while sharing shows a short error toast instead of
        // propagating.
        if (CommonUtil.isNetworkConnected(getActivity())) {
            try {
                exportEmailInCSV();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), getString(R.string.a_problem_has_occured), Toast.LENGTH_SHORT).show();
            }
        } else {
            try {
                // The Method object, this fragment and both messages are handed over together; a
                // NoSuchMethodException is only logged.
                CommonUtil.showNoInternetDialog(getClass().getMethod("onSendClick"), this,
                        getActivity(), getString(R.string.a_problem_has_occured),
                        getString(R.string.no_internet_connection_detected));
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Delegates to sendScreenShot; any runtime exception from it reaches onSendClick's handler.
     */
    public void exportEmailInCSV() throws IOException {
        sendScreenShot();
    }

    // Renders the receipt to a JPEG and offers it through a share chooser
    private void sendScreenShot() {
        // Uses a "screenshot" folder under the app-specific "images" external directory. If
        // getExternalFilesDir returns null, the NullPointerException ends in onSendClick's toast.
        File mediaStorageDir = null;
        mediaStorageDir = new File(rootView.getContext().getExternalFilesDir("images").getAbsolutePath(), "screenshot");
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }
        // The captured area is relScreenShot at its current size. A view that has not been laid
        // out has zero width, and Bitmap.createBitmap then throws IllegalArgumentException.
        View v1 = rootView.findViewById(R.id.relScreenShot);
        v1.setDrawingCacheEnabled(true);
        Bitmap bitmap = loadBitmapFromView(v1, v1.getWidth(), v1.getHeight());
        v1.setDrawingCacheEnabled(false);
        // The file name is fixed, so each share overwrites the previous image.
        File mypath = new File(mediaStorageDir, "screen.jpg");

        FileOutputStream fos = null;
        try {
            // Write errors are only logged, and nothing is shared then.
            fos = new FileOutputStream(mypath);
            // JPEG at quality 90.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // The authority is the package name plus ".provider". It must match the app's FileProvider
        // declaration covering this directory, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(v1.getContext(),
                v1.getContext().getApplicationContext().getPackageName() + ".provider", mypath);

        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        String email = ((Coffee) getActivity().getApplication()).getEmail();
        // Lets the receiving app read the content URI.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.putExtra(Intent.EXTRA_SUBJECT, "Order Detail");
        // Pre-fills the recipient with the email stored on the application object.
        share.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.setType("image/*");
        startActivity(Intent.createChooser(share, "Share image"));
    }

    /**
     * Draws the view onto a new ARGB_8888 bitmap of 4 bytes per pixel, so 1080×1920 takes about
     * 8.3 MB. Calling layout on the live view moves it to its parent's top-left until the next
     * layout pass.
     */
    public static Bitmap loadBitmapFromView(View v, int width, int height) {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.layout(0, 0, width, height);
        v.draw(c);
        return b;
    }
}
