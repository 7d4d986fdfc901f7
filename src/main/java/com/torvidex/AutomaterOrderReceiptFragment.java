/*
 * Displays the receipt for an order passed in as the "orderHistory" argument, and shares a JPEG
 * snapshot of it through a chooser. onCreateView inflates the layout, and initComponent then hides
 * the cart, reads the argument, finds views and wires the buttons. It fills the receipt at once,
 * but only when the argument is present. A fee of "-" or "" is set to "0". Price, fee and total
 * are printed with two decimals, and the fee row is hidden for salary, payroll or department
 * payments. The order date is filled only for the automat area. After 200 ms the receipt is
 * revealed and HomeActivity is asked to clear its session.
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

import com.hb.coffee.model.OrderHistory;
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

public class AutomaterOrderReceiptFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Application object set in initialSetUp and used by onResume.
     */
    private Coffee coffee;
    private View rootView;
    private OrderReceipt orderReceipt;
    /**
     * Source of every displayed value; stays null without arguments, and then nothing is filled.
     */
    private OrderHistory orderHistory;
    private LinearLayout lnrReceipt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Exceptions from inflation or setup are logged, and whatever rootView holds is
            // returned.
            rootView = inflater.inflate(R.layout.fragment_automater_order_receipt, container, false);
            initComponent(rootView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the selected-fragment marker each time this screen resumes.
        coffee.setSelectedFragment("");
    }

    /**
     * getBundleData must run before setValues, which checks orderHistory.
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
          // A value that is not an OrderHistory throws ClassCastException into onCreateView's
          // catch, and setReferences, setClickEvents and setValues are then skipped.
          orderHistory = (OrderHistory) bundle.getSerializable("orderHistory");
        }
    }

    private void setReferences(View view) {
        lnrReceipt = (LinearLayout) rootView.findViewById(R.id.lnrReceipt);
    }

    private void setClickEvents() {
        rootView.findViewById(R.id.imgMenu).setOnClickListener(this);
        rootView.findViewById(R.id.btnSend).setOnClickListener(this);
    }

    /**
     * Runs synchronously during onCreateView, before the view is attached.
     */
    private void setValues() {
        if (orderHistory != null) {
            setUpLayout();
        }
    }

    private void setUpLayout() {
        LinearLayout lnrAutomat = (LinearLayout) rootView.findViewById(R.id.lnrAutomat);
        // Both "-" and "" are set to "0" in the model, so the Float.parseFloat sums below work.
        if (orderHistory.getFee().equalsIgnoreCase("-") || orderHistory.getFee().equalsIgnoreCase("")) {
            orderHistory.setFee("0");
        }
            ((TextView) rootView.findViewById(R.id.txtArea)).setText(orderHistory.getArea());

        ((TextView) rootView.findViewById(R.id.txtOrderNo)).setText(getString(R.string.order_number)
                + orderHistory.getOrderCode());

        ((TextView) rootView.findViewById(R.id.txtFee)).setText(getPriceInDecimalString(orderHistory
                .getFee()) + " " + getResources().getString(R.string.currency_symbol));

        ((TextView) rootView.findViewById(R.id.txtPrice))
                .setText(getPriceInDecimalString("" + (Float.parseFloat(orderHistory.getTotalAmount())))
                        + " " + getResources().getString(R.string.currency_symbol));

            // Adds fee and amount as floats with no trimming of ".00". Example: "30" + "2.5" shows
            // "32.50 <symbol>", and "30" + "0" shows "30.00 <symbol>".
            if (!orderHistory.getFee().equalsIgnoreCase("")) {
                ((TextView) rootView.findViewById(R.id.txtTotal)).setText(getPriceInDecimalString("" + (Float.parseFloat(orderHistory.getTotalAmount())
                        + Float.parseFloat(orderHistory.getFee()))) + " " + getResources().getString(R.string.currency_symbol));
            } else {
                ((TextView) rootView.findViewById(R.id.txtTotal)).setText(getPriceInDecimalString("" + (Float.parseFloat(orderHistory.getTotalAmount())))
                        + " " + getResources().getString(R.string.currency_symbol));
            }

        ((TextView) rootView.findViewById(R.id.txtPaymentMethod))
                .setText(orderHistory.getPaymentMethod());

        ((TextView) rootView.findViewById(R.id.txtAutomat))
                .setText(orderHistory.getComment());

        // Case-insensitive match against a literal and two string resources; only the fee row is
        // hidden.
        if (orderHistory.getPaymentMethod().equalsIgnoreCase("Pay With Salary") ||
                orderHistory.getPaymentMethod().equalsIgnoreCase(getString(R.string.payment_method_payroll_deduction)) ||
                orderHistory.getPaymentMethod().equalsIgnoreCase(getString(R.string.payment_method_department)))  {
            rootView.findViewById(R.id.relFee).setVisibility(View.GONE);
        }
        // Accepts either the literal "Automater" or the resource string, ignoring case.
        if (orderHistory.getArea().equalsIgnoreCase("Automater") || orderHistory.getArea().equalsIgnoreCase(getString(R.string.automater))) {
            ((TextView) lnrAutomat.findViewById(R.id.txtOrderDate))
                    .setText(orderHistory.getOrderDate());
                ((TextView) lnrAutomat.findViewById(R.id.txtOrderDate))
                        .setText(orderHistory.getOrderDate());
        }
        // After 200 ms, shows the receipt and, if an activity is still attached, has HomeActivity
        // clear its session; this happens once each time the view is filled.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                lnrReceipt.setVisibility(View.VISIBLE);
                if(getActivity() != null){
                    ((HomeActivity)getActivity()).clearTheSession();
                }
            }
        }, 200);
    }

    /**
     * Unit price × count, two decimals with a dot separator. Example: "2.5" × 3 gives "7.50
     * <symbol>".
     */
    private String getTotalAmountString(Product product) {
        Float total = Float.parseFloat(product.getTotalPrice()) * product.getOrderCount();
        return String.format(Locale.US, "%.02f", total)
                + " " + getResources().getString(R.string.currency_symbol);
    }

    /**
     * Parses both total and quantity; "1.2" × "2" gives "2.40 <symbol>".
     */
    private String getTotalAmountString(OrderedProduct product) {
        Float total = Float.parseFloat(product.getTotal()) * Float.parseFloat(product.getQuantity());
        return String.format(Locale.US, "%.02f", total)
                + " " + getResources().getString(R.string.currency_symbol);
    }

    /**
     * Two-decimal text for a parsable number ("7" → "7.00"); on a parse failure it logs and
     * returns "".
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
     * Public so that getClass().getMethod can find it for showNoInternetDialog.
     */
    public void onSendClick() {
        // When connected, failures while sharing show a short error toast.
        if (CommonUtil.isNetworkConnected(getActivity())) {
            try {
                exportEmailInCSV();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), getString(R.string.a_problem_has_occured), Toast.LENGTH_SHORT).show();
            }
        } else {
            try {
                CommonUtil.showNoInternetDialog(getClass().getMethod("onSendClick"), this, getActivity(), getString(R.string.a_problem_has_occured), getString(R.string.no_internet_connection_detected));
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Delegates to sendScreenShot.
     */
    public void exportEmailInCSV() throws IOException {
        sendScreenShot();
    }

    // Renders the receipt to a JPEG and offers it through a share chooser
    private void sendScreenShot(){
        // Folder under app-specific external storage; a null external directory throws, and
        // onSendClick reports it.
        File mediaStorageDir = null;
        mediaStorageDir = new File(rootView.getContext().getExternalFilesDir("images").getAbsolutePath(),"screenshot");
        if(!mediaStorageDir.exists()){
            mediaStorageDir.mkdirs();
        }
       // relScreenShot must have a non-zero laid-out size, or Bitmap.createBitmap throws.
       View v1 = rootView.findViewById(R.id.relScreenShot);
        v1.setDrawingCacheEnabled(true);
        Bitmap bitmap = loadBitmapFromView(v1,v1.getWidth(),v1.getHeight());
        v1.setDrawingCacheEnabled(false);
        // Fixed name, so each share replaces the last image.
        File mypath=new File(mediaStorageDir,"screen.jpg");

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);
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

        // The authority must match the app's FileProvider declaration for this directory.
        Uri uri = FileProvider.getUriForFile(v1.getContext(),
                v1.getContext().getApplicationContext().getPackageName() + ".provider", mypath);

        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        String email = ((Coffee) getActivity().getApplication()).getEmail();
        // Grants the receiving app read access to the shared URI.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.putExtra(Intent.EXTRA_SUBJECT, "Order Detail");
        share.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.setType("image/*");
        startActivity(Intent.createChooser(share, "Share image"));
    }

    /**
     * Renders the view at the given size into a new ARGB_8888 bitmap, moving the live view to its
     * parent's origin until the next layout pass.
     */
    public static Bitmap loadBitmapFromView(View v, int width, int height) {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.layout(0, 0, width, height);
        v.draw(c);
        return b;
    }
}
