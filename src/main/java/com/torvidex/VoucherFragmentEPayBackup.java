/*
 * Lets the user type an amount on an on-screen keypad, pick a payment method or a stored card, and
 * pay, after which it hands the result to a progress screen. A saved card is charged in two SOAP
 * steps: getFeeForCard asks for the card fee, then authorize charges amount plus fee against the
 * card's subscription id and returns a transaction id. A method that is not payroll or department
 * opens the ePay web payment window; its accepted callback turns the result into a new stored card
 * and pays with it. selectedPaymentMethod and selectedCardSubscription are kept so that a
 * selection sets one and clears the other, and both are saved in SharedPreferences so the choice
 * survives a restart. Each path ends in submitVoucher, which replaces this fragment with
 * ProgressViewFragmentEpayBackup.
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
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvidex.utils.Constants;
import com.hb.coffee.model.CardSubscription;
import com.hb.coffee.model.PaymentMethod;
import com.hb.coffee.server.TorviDexServer;
import com.hb.coffee.serverutils.EpayRequest;
import com.hb.coffee.utils.CommonUtil;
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
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;

public class VoucherFragmentEPayBackup extends BaseFragment implements View.OnClickListener
{
    /**
     * ePayFee is written by several background threads as well as the UI thread. After the fee
     * lookup it holds the raw fee as returned by getFeeForAmount; after the card and web-window
     * payment paths it holds the two-decimal local form. submitVoucher passes it on as "fee".
     */
    private String imei, tenant, baseURL, userName, password, model, spotLocation, paymentMethod, transactionId = "", orderId, ePayFee = "";
    private ImageView imgCard;
    private View paymentMethodView;
    private TextView txtSelectMethod, textHistoryTitle, txtSelectMethodFee;
    private WebView webView;
    private Coffee coffee;
    private LinearLayout loadingLayout;
    private EditText edtAmount;
    private LinearLayout lnrKeyPad, lnrMethods, lnrHistory;
    private RelativeLayout relCard;
    /**
     * At most one of these two is set by the selection handlers, which null both before assigning
     * one. The pay key checks selectedPaymentMethod first.
     */
    private PaymentMethod selectedPaymentMethod;
    private CardSubscription selectedCardSubscription;
    List<CardSubscription> cardSubscriptionsList;
    private List<PaymentMethod> methods;
    private ObjectAnimator mOpenMenuAnimator, mCloseMenuAnimator;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Set once a second digit starts an immediate fee lookup, and cleared when the field is
     * emptied. The 2-second delayed lookup for a first digit checks it so it doesn't run a second
     * request.
     */
    private boolean isAlreadyCalculatingFee = false;
    /**
     * Snapshot taken in beforeTextChanged, so onTextChanged can ignore a change that leaves the
     * text as it was.
     */
    private String beforeAmountChange = "";

    /**
     * Starts a card fee lookup whenever the amount text really changes while a stored card is
     * selected. Clearing the field instead resets the shown fee to zero.
     */
    TextWatcher edtAmountWatcher = new TextWatcher()
    {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            if (s.length() > 0)
            {
                // Equal before and after, compared without case, means nothing to price, so no
                // network call is made.
                if (beforeAmountChange.equalsIgnoreCase("" + s))
                    return;
                // The result is discarded. Text that is not a whole number fitting in a long
                // throws NumberFormatException here, so no lookup starts for it.
                Long.parseLong("" + s);
                if (selectedCardSubscription != null)
                {
                    // Example: typing "2" schedules a lookup 2000 ms later. Typing "5" within that
                    // time makes "25", sets the flag and looks up at once, so the delayed run sees
                    // the flag and does nothing.
                    if (s.length() == 1)
                    {
                        // onTextChanged runs on the UI thread, so this Handler posts back to the
                        // main looper after the delay.
                        new Handler().postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (!isAlreadyCalculatingFee)
                                    new Thread(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            // getFeeForCard makes a blocking SOAP call and posts
                                            // its own label update, so it runs on a fresh thread
                                            // rather than the UI thread.
                                            ePayFee = getFeeForCard();
                                        }
                                    }).start();
                            }
                        }, 2000);
                    }
                    else
                    {
                        isAlreadyCalculatingFee = true;
                        new Thread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                ePayFee = getFeeForCard();
                            }
                        }).start();
                    }
                }
            }
            else
            {
                // Resetting the flag makes the next first digit take the delayed path again.
                isAlreadyCalculatingFee = false;
                if (selectedCardSubscription != null)
                {
                    txtSelectMethod.setText(selectedCardSubscription.getName());
                    txtSelectMethodFee.setText(" (" + getResources().getString(R.string.card_fee) + " " + "0.00" + " " + getResources().getString(R.string.currency_symbol) + ")");
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
            beforeAmountChange = "" + s;
        }

        @Override
        public void afterTextChanged(Editable s)
        {

        }
    };
    TextWatcher edtAmountWatcher50 = new TextWatcher()
    {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            if (s.length() > 0)
            {
                final long amount = Long.parseLong("" + s);
                if (amount > 50)
                {
                    if (!isExtraAmountAlertShown)
                        showExtraAmountAlert();
                }
                else
                {
                    if (selectedPaymentMethod != null)
                    {
                        if (s.length() == 1)
                        {
                            new Handler().postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    if (!isAlreadyCalculatingFee)
                                    {
                                        if (amount > 50 && !isExtraAmountAlertShown)
                                        {
                                            showExtraAmountAlert();
                                        }
                                        else
                                        {
                                            new Thread(new Runnable()
                                            {
                                                @Override
                                                public void run()
                                                {
                                                    ePayFee = getFeeForCard();
                                                }
                                            }).start();
                                        }
                                    }
                                }
                            }, 2000);
                        }
                        else
                        {
                            isAlreadyCalculatingFee = true;
                            if (amount > 50 && !isExtraAmountAlertShown)
                            {
                                showExtraAmountAlert();
                            }
                            else
                            {
                                new Thread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        ePayFee = getFeeForCard();
                                    }
                                }).start();
                            }
                        }
                    }
                }
            }
            else
            {
                isAlreadyCalculatingFee = false;
                if (selectedCardSubscription != null)
                {
                    txtSelectMethod.setText(selectedCardSubscription.getName());
                    txtSelectMethodFee.setText(" (" + getResources().getString(R.string.card_fee) + " " + "0.00" + " " + getResources().getString(R.string.currency_symbol) + ")");
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s)
        {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }
    };

    /**
     * An exception anywhere in initComponent is only printed, and the inflated view is still
     * returned, so the screen can show up only partly wired.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootLayout = inflater.inflate(R.layout.fragment_voucher, container, false);
        try
        {
            initComponent(rootLayout);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return rootLayout;
    }

    /**
     * The order matters. initialSetUp gets coffee and the preferences that setValues reads.
     * getBundleData must run before setReferences, which shows model and spotLocation. The views
     * must be found before click handlers and values are applied to them.
     */
    private void initComponent(View rootLayout)
    {
        initialSetUp();
        getBundleData();
        setReferences(rootLayout);
        setClickEvents(rootLayout);
        setValues();
    }

    private void initialSetUp()
    {
        // Casts the application to Coffee. A different application class throws
        // ClassCastException, which onCreateView catches.
        coffee = (Coffee) getActivity().getApplication();
        // selectedFragment is set to "VoucherFragment" while the method panel or web window is
        // open, and back to "" when it closes.
        coffee.setSelectedFragment("");
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // A single editor is kept and reused by every selection handler, each of which ends with
        // commit().
        editor = sharedPreferences.edit();
        cardSubscriptionsList = new ArrayList<>();
        ((HomeActivity) getActivity()).hideCart();
    }

    private void getBundleData()
    {
        // Missing arguments make the getString calls throw NullPointerException, which
        // onCreateView catches.
        Bundle data = getArguments();
        model = data.getString("model");
        spotLocation = data.getString("spotLocation");
        imei = data.getString("imei");
        tenant = data.getString("tenant");
        userName = data.getString("userName");
        password = data.getString("password");
        baseURL = data.getString("baseURL");
    }

    private void setReferences(View rootLayout)
    {
        paymentMethodView = rootLayout.findViewById(R.id.paymentMethodView);
        webView = (WebView) rootLayout.findViewById(R.id.webViewEpay);
        loadingLayout = (LinearLayout) rootLayout.findViewById(R.id.loadingLayoutVoucher);
        edtAmount = (EditText) rootLayout.findViewById(R.id.edtAmount);
        lnrKeyPad = (LinearLayout) rootLayout.findViewById(R.id.lnrKeyPad);
        txtSelectMethod = (TextView) rootLayout.findViewById(R.id.txtCardName);
        txtSelectMethodFee = (TextView) rootLayout.findViewById(R.id.txtSelectMethodFee);
        imgCard = (ImageView) rootLayout.findViewById(R.id.imgCard);
        relCard = (RelativeLayout) rootLayout.findViewById(R.id.relCard);
        lnrMethods = (LinearLayout) rootLayout.findViewById(R.id.lnrMethods);
        lnrHistory = (LinearLayout) rootLayout.findViewById(R.id.lnrHistory);
        textHistoryTitle = (TextView) rootLayout.findViewById(R.id.textHistoryTitle);

        ((TextView) rootLayout.findViewById(R.id.txtModel)).setText(model);
        ((TextView) rootLayout.findViewById(R.id.txtLocation)).setText(spotLocation);
        ((TextView) rootLayout.findViewById(R.id.txtMachineText)).setText(((TextView) rootLayout.findViewById(R.id.txtMachineText)).getText().toString() + " " + model);
    }

    private void setClickEvents(View rootLayout)
    {
        // Tapping the card area opens the method picker through onClick.
        relCard.setOnClickListener(this);
        rootLayout.findViewById(R.id.imgClear).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clearing the text fires edtAmountWatcher with empty text, which resets the fee
                // label to zero for a selected card.
                edtAmount.setText("");
            }
        });

        edtAmount.addTextChangedListener(edtAmountWatcher);
    }

    private void setValues()
    {
        // Fee text and card icon start hidden and are shown only when a stored card is restored or
        // picked.
        txtSelectMethodFee.setVisibility(View.GONE);
        imgCard.setVisibility(View.GONE);

        setupKeyboardLayout();
        // TYPE_NULL keeps the system soft keyboard away, since digits come only from the keypad
        // wired in setupKeyboardLayout.
        edtAmount.setInputType(InputType.TYPE_NULL);
        if (Build.VERSION.SDK_INT >= 11)
            edtAmount.setRawInputType(InputType.TYPE_CLASS_TEXT);
        edtAmount.requestFocus();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Restores a saved method by title, matched without case against the local database list.
        // The first match wins. With no match the title is still shown, but selectedPaymentMethod
        // stays null.
        String selectedPaymentMethod = sharedPreferences.getString("selectedPaymentMethod", "");
        if (!selectedPaymentMethod.equalsIgnoreCase(""))
        {
            methods = coffee.getMySQLiteHelper(getActivity()).fetchPaymentMethods();
            txtSelectMethod.setText(selectedPaymentMethod);
            for (PaymentMethod paymentMethod : methods)
            {
                if (paymentMethod.getTitle().equalsIgnoreCase(selectedPaymentMethod))
                {
                    this.selectedPaymentMethod = paymentMethod;
                    break;
                }
            }
        }
        // Restores a saved card by id. The selection handlers always blank the other preference
        // key, so normally only one of the two restores finds anything.
        cardSubscriptionsList = coffee.getCardSubscriptions();
        String currCardSubscription = sharedPreferences.getString("selectedCardSubscription", "");
        if (!TextUtils.isEmpty(currCardSubscription))
        {
            if (cardSubscriptionsList != null && cardSubscriptionsList.size() > 0)
            {
                for (CardSubscription cardSubscription : cardSubscriptionsList)
                {
                    if (cardSubscription.getId().equalsIgnoreCase(currCardSubscription))
                    {
                        txtSelectMethodFee.setVisibility(View.VISIBLE);
                        imgCard.setVisibility(View.VISIBLE);
                        selectedCardSubscription = cardSubscription;
                        txtSelectMethod.setText(cardSubscription.getName());
                        // Shows the icon and starts a background fee lookup for the restored card.
                        setFeeForSelectedCard();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Expects every child of lnrKeyPad to be a LinearLayout row, else the cast throws. Buttons in
     * a row append their label as digits, and any other TextView acts as the pay key.
     */
    @SuppressWarnings("deprecation")
    private void setupKeyboardLayout()
    {
        for (int i = 0; i < lnrKeyPad.getChildCount(); i++)
        {
            LinearLayout child = (LinearLayout) lnrKeyPad.getChildAt(i);
            for (int j = 0; j < child.getChildCount(); j++)
            {
                // Button is a subclass of TextView, so it has to be tested first, or digit keys
                // would become pay keys.
                if (child.getChildAt(j) instanceof Button)
                {
                    ((Button) child.getChildAt(j)).setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // Appends the key's label and moves the cursor to the end. setText
                            // fires the amount watcher, so each key press can start a fee lookup.
                            edtAmount.setText(edtAmount.getText().toString() + ((Button) v).getText().toString());
                            edtAmount.setSelection(edtAmount.getText().toString().length());
                        }
                    });
                }
                else if (child.getChildAt(j) instanceof TextView)
                {
                    ((TextView) child.getChildAt(j)).setOnClickListener(new View.OnClickListener()
                    {

                        @Override
                        public void onClick(View v)
                        {
                            // An empty amount shows a notice. Otherwise a selected method is tried
                            // before a selected card, and with neither the alert's button opens
                            // the picker.
                            if (!edtAmount.getText().toString().equalsIgnoreCase(""))
                            {
                                if (selectedPaymentMethod != null)
                                    payWithPaymentMethod(selectedPaymentMethod);
                                else if (selectedCardSubscription != null)
                                    payWithCard(selectedCardSubscription);
                                else
                                {
                                    CommonUtil.showAlertDialog(getString(R.string.please_note), getString(R.string.you_must_first_select_payment_method), "OK", getActivity().getResources().getColor(R.color.green_91_168_72), "", -1, false, getActivity(), new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View v)
                                        {
                                            showPaymentMethodView();
                                        }
                                    });
                                }
                            }
                            else
                            {
                                CommonUtil.showAteaDialog(getString(R.string.please_note), "Tast inn bel\u00f8pet", -1, getActivity(), true);
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        // Only relCard is registered here, so a tap on it opens the picker.
        switch (v.getId())
        {
            case R.id.imgMenu:
                ((HomeActivity) getActivity()).getSlidingMenu().showMenu();
                break;
            case R.id.relCard:
                showPaymentMethodView();
                break;
            default:
                break;
        }

    }

    @Override
    public void onResume()
    {
        // Registration in onResume and removal in onPause are paired. unregisterReceiver throws
        // IllegalArgumentException for a receiver that isn't registered.
        super.onResume();
        if (getActivity() != null)
            getActivity().registerReceiver(onbackclicked, new IntentFilter("OnVoucherFragmentBackpressed"));
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (getActivity() != null)
            getActivity().unregisterReceiver(onbackclicked);
    }

    @Override
    public void update()
    {

    }

    /**
     * Bundles the connection data, the raw amount text (whole local units as typed), the method
     * name, the transaction id and the fee for the progress screen. A card payment also carries
     * the card as id|name|cardNo|paymentType, the same key format used for deletion.
     */
    private void submitVoucher(String transactionId)
    {
        ProgressViewFragmentEpayBackup progressViewFragment = new ProgressViewFragmentEpayBackup();
        Bundle data = new Bundle();
        data.putString("imei", imei);
        data.putString("tenant", tenant);
        data.putString("userName", userName);
        data.putString("password", password);
        data.putString("baseURL", baseURL);
        data.putString("amount", edtAmount.getText().toString());
        data.putString("model", model);
        data.putString("paymentMethod", paymentMethod);
        data.putString("spotLocation", spotLocation);
        data.putString("transactionId", transactionId);
        data.putString("fee", ePayFee);
        // Payroll and department payments have no card, so empty strings are sent in place of the
        // card fields.
        if (selectedCardSubscription != null && !TextUtils.isEmpty(selectedCardSubscription.getCardNo()))
        {
            data.putString("cardNo", selectedCardSubscription.getCardNo());
            data.putString("cardSubscription", selectedCardSubscription.getId() + "|" + selectedCardSubscription.getName() + "|" + selectedCardSubscription.getCardNo() + "|" + selectedCardSubscription.getPaymentType());
        }
        else
        {
            data.putString("cardNo", "");
            data.putString("cardSubscription", "");
        }
        progressViewFragment.setArguments(data);
        // commitAllowingStateLoss lets this run from late callbacks after the activity saved its
        // state, where commit() would throw IllegalStateException.
        if (getActivity() != null)
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, progressViewFragment).commitAllowingStateLoss();
    }

    /**
     * Marks the picker as open, empties both lists, then fetches payment methods on a background
     * thread because the server call blocks. An exception is printed and the panel stays closed.
     */
    private void showPaymentMethodView()
    {
        coffee.setSelectedFragment("VoucherFragment");
        lnrMethods.removeAllViews();
        lnrHistory.removeAllViews();
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // The list assigned here is replaced right away by setPaymentLayout, which
                    // reads the methods back from the local database.
                    methods = TorviDexServer.getPaymentMethods(coffee.getLocationId(), coffee, getActivity(), coffee.getUserId_2());
                    setPaymentLayout();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void setPaymentLayout()
    {
        // The first method's merchant id and secret key are copied into coffee. Fee lookup,
        // authorize and the payment window all read them from there. Empty values leave earlier
        // ones in place.
        List<PaymentMethod> methods = coffee.getMySQLiteHelper(getActivity()).fetchPaymentMethods();
        this.methods = methods;
        if (methods != null && methods.size() > 0)
        {
            if (!TextUtils.isEmpty(this.methods.get(0).getMerchantId()))
                coffee.setMerchantId(this.methods.get(0).getMerchantId());
            if (!TextUtils.isEmpty(this.methods.get(0).getSecretKey()))
                coffee.setSecretKey(this.methods.get(0).getSecretKey());
        }
        // View work must go to the UI thread, since this runs on the fetch thread. The panel
        // slides in only if it isn't already visible.
        getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (paymentMethodView.getVisibility() != View.VISIBLE)
                    btnOpenListRowByClicked((RelativeLayout) paymentMethodView, Constants.SCREEN_WIDTH, null);
                coffee.setSelectedFragment("VoucherFragment");
                setlayout();
            }
        });
    }

    /**
     * Rebuilds both lists from methods and cardSubscriptionsList, so it must run on the UI thread.
     * It is called again after each card deletion to refresh row indices.
     */
    private void setlayout()
    {
        LayoutInflater inflater = getActivity().getLayoutInflater();

        lnrMethods.removeAllViews();
        if (methods != null && methods.size() > 0)
        {
            for (int i = 0; i < methods.size(); i++)
            {
                PaymentMethod method = methods.get(i);
                View customView = inflater.inflate(R.layout.row_payment_method, null);

                ((TextView) customView.findViewById(R.id.txtTitle)).setText(method.getTitle());
                customView.findViewById(R.id.imgCard).setVisibility(View.GONE);
                customView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                // The row's tag carries its method, so the shared click handler reads the choice
                // back from the view.
                customView.setTag(method);
                customView.setOnClickListener(new View.OnClickListener()
                {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onClick(View v)
                    {
                        // Picking a method clears any card, hides the fee and icon, closes the
                        // panel, and saves the title while blanking the saved card id.
                        selectedPaymentMethod = null;
                        selectedCardSubscription = null;
                        PaymentMethod method = (PaymentMethod) v.getTag();
                        selectedPaymentMethod = method;
                        txtSelectMethod.setText(method.getTitle());
                        txtSelectMethodFee.setText("");
                        txtSelectMethodFee.setVisibility(View.GONE);
                        imgCard.setVisibility(View.GONE);
                        btnCloseListRowByClicked((RelativeLayout) paymentMethodView, Constants.SCREEN_WIDTH, null);
                        coffee.setSelectedFragment("");
                        editor.putString("selectedPaymentMethod", method.getTitle());
                        editor.putString("selectedCardSubscription", "");
                        editor.commit();
                    }
                });

                lnrMethods.addView(customView);
            }
        }

        lnrHistory.removeAllViews();
        // Stored cards are listed under a history title. Both the list and the title are hidden
        // when there are no cards.
        if (cardSubscriptionsList != null && cardSubscriptionsList.size() > 0)
        {
            lnrHistory.setVisibility(View.VISIBLE);
            textHistoryTitle.setVisibility(View.VISIBLE);
            for (int i = 0; i < cardSubscriptionsList.size(); i++)
            {
                final CardSubscription cardSubscription = cardSubscriptionsList.get(i);
                View customView = inflater.inflate(R.layout.row_stored_card, null);

                ((TextView) customView.findViewById(R.id.txtTitle)).setText(cardSubscription.getName() + "\n" + cardSubscription.getCardNo());
                ImageView imgDelete = (ImageView) customView.findViewById(R.id.imgCard);
                imgDelete.setVisibility(View.VISIBLE);
                imgDelete.setImageResource(R.drawable.btn_delete);
                // The delete icon is tagged with the card's index, which stays valid because the
                // list is rebuilt after every successful deletion.
                imgDelete.setTag(i);
                imgDelete.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        int position = (Integer) v.getTag();
                        final CardSubscription cardSubscription = cardSubscriptionsList.get(position);
                        // Same id|name|cardNo|paymentType format as submitVoucher. It is
                        // URL-encoded as UTF-8 below, so for example '|' becomes %7C.
                        final String subscriptionKey = cardSubscription.getId() + "|" + cardSubscription.getName() + "|" + cardSubscription.getCardNo() + "|" + cardSubscription.getPaymentType();
                        CommonUtil.showAlertDialog("", getString(R.string.are_you_sure_you_want_to_delete_the_card), getString(R.string.yes_please), getActivity().getResources().getColor(R.color.green_91_168_72), getString(R.string.no_thank_you), getActivity().getResources().getColor(R.color.pink_207_0_114), true, getActivity(), new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                new Thread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        try
                                        {
                                            if (getActivity() != null)
                                                getActivity().runOnUiThread(new Runnable()
                                                {
                                                    @Override
                                                    public void run()
                                                    {
                                                        loadingLayout.setVisibility(View.VISIBLE);
                                                    }
                                                });
                                            // The blocking delete call runs on this worker thread.
                                            // On failure nothing is removed, and only the spinner
                                            // is hidden.
                                            if (TorviDexServer.deleteCreditCard(coffee, URLEncoder.encode(subscriptionKey, "UTF-8")))
                                            {
                                                // Removing from both lists keeps them in step
                                                // whether or not they are the same object. remove of
                                                // an element that is absent just returns false.
                                                cardSubscriptionsList.remove(cardSubscription);
                                                coffee.getCardSubscriptions().remove(cardSubscription);
                                                getActivity().runOnUiThread(new Runnable()
                                                {
                                                    @Override
                                                    public void run()
                                                    {
                                                        // Compares by reference. The selection is cleared
                                                        // when no cards remain or when the deleted card was
                                                        // the one selected.
                                                        if (cardSubscriptionsList.size() == 0 || cardSubscription == selectedCardSubscription)
                                                        {
                                                            selectedCardSubscription = null;
                                                            editor.putString("selectedCardSubscription", "");
                                                            editor.commit();
                                                            txtSelectMethod.setText(getActivity().getString(R.string.select_payment_method));
                                                            txtSelectMethodFee.setVisibility(View.GONE);
                                                            imgCard.setVisibility(View.GONE);
                                                            txtSelectMethodFee.setText("");
                                                        }
                                                        setlayout();
                                                    }
                                                });
                                            }
                                            // The spinner is hidden after both outcomes.
                                            if (getActivity() != null)
                                                getActivity().runOnUiThread(new Runnable()
                                                {
                                                    @Override
                                                    public void run()
                                                    {
                                                        loadingLayout.setVisibility(View.GONE);
                                                    }
                                                });
                                        }
                                        catch (UnsupportedEncodingException e)
                                        {
                                            e.printStackTrace();
                                        }
                                    }
                                }).start();
                            }
                        });
                    }
                });

                customView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                // The row's tag carries its card, so the click handler reads the choice back from
                // the view.
                customView.setTag(cardSubscription);
                customView.setOnClickListener(new View.OnClickListener()
                {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onClick(View v)
                    {
                        // Picking a card clears any method, shows its fee, closes the panel, and
                        // saves the card id while blanking the saved method title.
                        selectedPaymentMethod = null;
                        selectedCardSubscription = null;
                        CardSubscription cardSubscription = (CardSubscription) v.getTag();
                        selectedCardSubscription = cardSubscription;
                        txtSelectMethod.setText(selectedCardSubscription.getName());
                        setFeeForSelectedCard();
                        coffee.setSelectedFragment("");
                        btnCloseListRowByClicked((RelativeLayout) paymentMethodView, Constants.SCREEN_WIDTH, null);
                        editor.putString("selectedPaymentMethod", "");
                        editor.putString("selectedCardSubscription", selectedCardSubscription.getId());
                        editor.commit();
                    }
                });

                lnrHistory.addView(customView);
            }
        }
        else
        {
            lnrHistory.setVisibility(View.GONE);
            textHistoryTitle.setVisibility(View.GONE);
        }

    }

    /**
     * Titles are compared with the localized payroll and department strings. Those two submit at
     * once with an empty transaction id. Every other method opens the payment window, where a new
     * card is entered.
     */
    private void payWithPaymentMethod(PaymentMethod method)
    {
        if (method.getTitle().equalsIgnoreCase(getString(R.string.payment_method_payroll_deduction)) || method.getTitle().equalsIgnoreCase(getString(R.string.payment_method_department)))
        {
            paymentMethod = method.getTitle();
            submitVoucher("");
        }
        else
        {
            startePay();
        }
    }

    /**
     * Does nothing unless the selected card has a card number. The icon is the Master image when
     * the name contains "Master" and the Visa image otherwise.
     */
    private void setFeeForSelectedCard()
    {
        if (selectedCardSubscription != null && !TextUtils.isEmpty(selectedCardSubscription.getCardNo()))
        {
            txtSelectMethodFee.setText("");
            txtSelectMethodFee.setVisibility(View.VISIBLE);
            if (selectedCardSubscription.getName().contains("Master"))
                imgCard.setImageResource(R.drawable.card_master);
            else
                imgCard.setImageResource(R.drawable.card_visa);
            imgCard.setVisibility(View.VISIBLE);
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    // getFeeForCard posts its own label text. This later post replaces it with the
                    // same fee converted to local form.
                    ePayFee = getFeeForCard();
                    if (getActivity() != null)
                    {
                        getActivity().runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                String fee = "(" + getString(R.string.card_fee) + " " + convertEpayAmountToLocal(ePayFee) + " " + getResources().getString(R.string.currency_symbol) + ")";
                                txtSelectMethodFee.setText(fee);
                                txtSelectMethodFee.setSelected(true);
                            }
                        });
                    }
                }
            }).start();
        }
    }

    /**
     * Builds the payment window parameters with the amount in minor units, for example "25"
     * becomes "2500". PaymentAccepted later reads the subscription id, card number and payment
     * type from the result.
     */
    private void startePay()
    {
        // MD5 hex of the JSON holding merchant, currency and amount. getTotalForEpay is used for
        // both the hash and the amount field, so they agree.
        String hash = md5(getJsonStringHash());
        Map<String, String> paymentValueHashMap = new HashMap<String, String>();
        paymentValueHashMap.put("merchantnumber", coffee.getMerchantId());
        paymentValueHashMap.put("currency", "DKK");
        paymentValueHashMap.put("amount", getTotalForEpay());		// Payment Amount in double format ex: 199.00 is 19900
        paymentValueHashMap.put("windowid", "1");
        paymentValueHashMap.put("windowstate", "2");
        paymentValueHashMap.put("paymentcollection", "1");
        paymentValueHashMap.put("lockpaymentcollection", "0");
        paymentValueHashMap.put("language", "0");
        paymentValueHashMap.put("encoding", "UTF-8");
        paymentValueHashMap.put("instantcapture", "0");
        paymentValueHashMap.put("instantcallback", "1");
        paymentValueHashMap.put("ordertext", "Order Text");
        paymentValueHashMap.put("description", "Order Description");
        paymentValueHashMap.put("hash", hash);
        paymentValueHashMap.put("subscription", "1");
        paymentValueHashMap.put("subscriptionname", coffee.getUserName());
        paymentValueHashMap.put("mailreceipt", "");
        paymentValueHashMap.put("backgroundcolor", "A7A7A7");
        paymentValueHashMap.put("declinetext", "decline text");
        paymentValueHashMap.put("mobile", "1");

        // EpayWebView gets the listener, the view and coffee's secret key. The view it returns
        // replaces the webView field, which later callbacks hide.
        EpayWebView epayWebView = new EpayWebView(resultListener, webView, true, coffee.getSecretKey());
        webView = epayWebView.LoadPaymentWindow(paymentValueHashMap);
        webView.setVisibility(View.VISIBLE);
        coffee.setSelectedFragment("VoucherFragment");
        // The spinner stays until PaymentWindowLoaded or ErrorOccurred hides it.
        loadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Time of the last accepted callback, from SystemClock.elapsedRealtime. It starts at 0, so the
     * first acceptance passes the 5000 ms check.
     */
    private long resultCallbackTimeOut = 0;

    PaymentResultListener resultListener = new PaymentResultListener()
    {

        @Override
        public void PaymentAccepted(Map<String, String> values)
        {
            // A repeat callback within 5 s is dropped. Example: a second call 1200 ms after the
            // first returns here, so one payment submits one voucher.
            if (SystemClock.elapsedRealtime() - resultCallbackTimeOut < 5000)
                return;
            resultCallbackTimeOut = SystemClock.elapsedRealtime();

            // Hides the window and the picker on the UI thread, because the listener can be called
            // off it.
            if (webView != null && getActivity() != null)
                getActivity().runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        webView.stopLoading();
                        webView.setVisibility(View.GONE);
                        if (paymentMethodView.getVisibility() == View.VISIBLE)
                            btnCloseListRowByClicked((RelativeLayout) paymentMethodView, Constants.SCREEN_WIDTH, null);
                        coffee.setSelectedFragment("");
                    }
                });
            paymentMethod = CommonUtil.getCardName(values.get("paymenttype"));
            transactionId = values.get("txnid");
            String orderID = values.get("orderid");
            // txnfee arrives in minor units. Example: "250" becomes "2.50".
            ePayFee = convertEpayAmountToLocal(values.get("txnfee"));
            convertEpayAmountToLocal(values.get("amount"));
            String subscriptionId = values.get("subscriptionid");
            String cardNo = values.get("cardno");
            String paymentType = values.get("paymenttype");
            String paymentTitle = CommonUtil.getCardName(paymentType);

            // The accepted payment becomes a new stored card built from the callback's
            // subscription id, card number and payment type, and it is made the current selection.
            selectedPaymentMethod = null;
            selectedCardSubscription = new CardSubscription();
            selectedCardSubscription.setId(subscriptionId);
            selectedCardSubscription.setCardNo(cardNo);
            selectedCardSubscription.setName(paymentTitle);
            selectedCardSubscription.setPaymentType(paymentType);

            cardSubscriptionsList.add(selectedCardSubscription);
            // coffee receives a copy, so later additions to the fragment's list don't reach it.
            // The delete handler updates both lists separately.
            coffee.setCardSubscriptions(new ArrayList<CardSubscription>(cardSubscriptionsList));

            getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    txtSelectMethod.setText(selectedCardSubscription.getName());
                    // Starts a new background fee lookup for the new card, which writes ePayFee
                    // again when it finishes.
                    setFeeForSelectedCard();
                }
            });
            // Saves the new card as the selection and blanks the saved method, as the picker does.
            editor.putString("selectedCardSubscription", selectedCardSubscription.getId());
            editor.putString("selectedPaymentMethod", "");
            editor.commit();

            paymentMethod = selectedCardSubscription.getName();
            // Submits with the callback's transaction id and the fee converted above.
            submitVoucher(values.get("txnid"));
        }

        @Override
        public void PaymentLoadingAcceptPage()
        {

        }

        @Override
        public void PaymentWindowLoading()
        {

        }

        @Override
        public void PaymentWindowLoaded()
        {
            // Ends the spinner that startePay showed.
            loadingLayout.setVisibility(View.GONE);
        }

        @Override
        public void PaymentWindowCancelled()
        {
            // Cancelling hides the window and says the card was not saved. The current selection
            // is left unchanged.
            if (webView != null)
            {
                webView.stopLoading();
                webView.setVisibility(View.GONE);
                if (getActivity() != null)
                    CommonUtil.showAlertDialog("", getResources().getString(R.string.your_card_was_not_saved_try_again), "OK", -1, "", -1, false, getActivity(), null);
            }
        }

        @Override
        public void Debug(String information)
        {

        }

        @Override
        public void ErrorOccurred(int code, String description, String arcticle)
        {
            // Only the spinner is hidden, and the window stays as it is.
            loadingLayout.setVisibility(View.GONE);

        }
    };

    /**
     * Each digest byte becomes two lowercase hex digits. Masking with 0xFF turns a negative byte
     * such as -1 into 255, giving "ff" instead of a sign-extended value. Returns "" if MD5 is
     * unavailable. s.getBytes uses the platform default charset.
     */
    public String md5(String s)
    {
        try
        {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++)
                hexString.append(String.format(Locale.US, "%02x", 0xFF & messageDigest[i]));
            return hexString.toString();

        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * JSON holding the same merchant number, currency and amount that startePay sends, used as the
     * hash input.
     */
    private String getJsonStringHash()
    {
        JSONObject values = new JSONObject();

        try
        {
            values.put("merchantnumber", coffee.getMerchantId());
            values.put("currency", "DKK");
            values.put("amount", getTotalForEpay());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return values.toString();
    }

    /**
     * Text to minor units. Example: "25" becomes 25.0, then "25.00", then "2500". Locale.US fixes
     * the '.' that is stripped. Text that is not a number throws NumberFormatException.
     */
    private String getTotalForEpay()
    {
        float Amt = Float.parseFloat(edtAmount.getText().toString());
        return String.format(Locale.US, "%.02f", Amt).replace(".", "");
    }

    /**
     * Minor units to two-decimal text. Example: "250" becomes 2.5, then "2.50". Null or empty
     * gives "", and text that is not a number throws NumberFormatException.
     */
    private String convertEpayAmountToLocal(String amount)
    {
        if (!TextUtils.isEmpty(amount))
        {
            Float value = Float.parseFloat(amount);
            value = value / 100;
            return String.format(Locale.US, "%.02f", value);
        }
        return "";
    }

    /**
     * Local amount to whole minor units, cut at the '.' and not rounded. Example: "12.345" becomes
     * 1234.5, then "1234.50", then "1234". Null or empty gives "".
     */
    private String convertLocalAmountToEpay(String amount)
    {
        if (!TextUtils.isEmpty(amount))
        {
            Float value = Float.parseFloat(amount);
            value = value * 100;
            String amountStr = String.format(Locale.US, "%.02f", value);
            amountStr = amountStr.substring(0, amountStr.indexOf("."));
            return amountStr;
        }
        return "";
    }

    /**
     * Does nothing without a network connection. Otherwise it shows the spinner, then on a worker
     * thread prices the card, charges amount plus fee, and submits.
     */
    private void payWithCard(final CardSubscription cardSubscription)
    {
        if (getActivity() != null && CommonUtil.isNetworkConnected(getActivity()))
        {
            getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            });
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    String amount = edtAmount.getText().toString();
                    long amountInt = 0;
                    // Example: amount "25" is 2500 minor units. A fee of "250" makes 2750, which
                    // is then authorized.
                    if (!TextUtils.isEmpty(amount))
                        amountInt = Long.parseLong(convertLocalAmountToEpay(amount));
                    // An empty fee means the lookup threw, and it is treated as a failure below. A
                    // "0" fee, which getFeeForAmount also returns for a non-true result, goes
                    // ahead with the bare amount.
                    String fee = getFeeForCard();
                    if (!TextUtils.isEmpty(fee))
                    {
                        amountInt += Long.parseLong(fee);
                        fee = convertEpayAmountToLocal(fee);
                    }
                    // Final copy so the UI runnable can assign it to ePayFee.
                    final String localFee = fee;
                    if (!TextUtils.isEmpty(localFee))
                    {
                        // The order id is the current time in milliseconds as text. An empty
                        // result means the authorization was refused or failed.
                        transactionId = authorize(coffee.getMerchantId(), cardSubscription.getId(), coffee.getSecretKey(), "" + amountInt, "" + Calendar.getInstance().getTime().getTime(), "");
                        if (getActivity() != null)
                        {
                            getActivity().runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    getActivity().runOnUiThread(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            loadingLayout.setVisibility(View.GONE);
                                        }
                                    });
                                    // An empty transaction id shows a retry message and stays on
                                    // this screen. Otherwise the fee and card name are stored
                                    // before submitting.
                                    if (TextUtils.isEmpty(transactionId))
                                    {
                                        CommonUtil.showAlertDialog("", getResources().getString(R.string.there_is_prob_in_payment_try_again), getResources().getString(R.string.ok), -1, "", -1, false, getActivity(), null);
                                        return;
                                    }
                                    ePayFee = localFee;
                                    paymentMethod = cardSubscription.getName();
                                    submitVoucher(transactionId);
                                }
                            });
                        }
                    }
                    else if (getActivity() != null)
                    {
                        getActivity().runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                loadingLayout.setVisibility(View.GONE);
                                CommonUtil.showAlertDialog("", getResources().getString(R.string.there_is_prob_in_payment_try_again), getResources().getString(R.string.ok), -1, "", -1, false, getActivity(), null);
                            }
                        });
                    }
                }
            }).start();
        }
    }

    /**
     * Sends a SOAP 1.1 authorize call for the subscription and returns its transaction id. It
     * returns "" when the result is not "true", when the response is empty, or when any exception
     * is thrown. The endpoint base can be overridden by the torvidex.epay.url system property.
     */
    private String authorize(String merchantNumber, String subscriptionId, String secretKey, String amount, String orderId, String email)
    {
        String transactionId = "";
        String soapResult = "";
        String SOAP_ACTION = "https://ssl.ditonlinebetalingssystem.dk/remote/subscription/authorize";
        String METHOD_NAME = "authorize";
        String NAMESPACE = "https://ssl.ditonlinebetalingssystem.dk/remote/subscription";
        String URL = System.getProperty("torvidex.epay.url", "https://ssl.ditonlinebetalingssystem.dk/remote/") + "subscription.asmx";

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.encodingStyle = SoapSerializationEnvelope.XSD;
        SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
        Request.addProperty("merchantnumber", merchantNumber);
        Request.addProperty("subscriptionid", subscriptionId);
        Request.addProperty("pwd", secretKey);
        Request.addProperty("amount", amount);
        // getString needs the fragment to be attached. On a detached fragment it throws
        // IllegalStateException on this worker thread.
        Request.addProperty("currency", getString(R.string.currency_dkk));
        Request.addProperty("instantcapture", "0");
        Request.addProperty("orderid", orderId);
        Request.addProperty("email", email);
        // Keeps the order id sent with this request in the orderId field.
        this.orderId = orderId;
        // dotNet makes ksoap2 write parameters in the namespace-qualified form that .asmx services
        // read.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(Request);

        AndroidHttpTransport aht = new AndroidHttpTransport(URL);
        aht.debug = true;
        try
        {
            aht.call(SOAP_ACTION, envelope);
            if (envelope.getResponse() != null)
            {
                SoapObject sobj = (SoapObject) envelope.bodyIn;
                // The service reports success as authorizeResult, compared as text without case,
                // and the id follows in transactionid.
                soapResult = sobj.getProperty(METHOD_NAME + "Result").toString();
                if (soapResult.equalsIgnoreCase("true"))
                    transactionId = sobj.getProperty("transactionid").toString();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return transactionId;
    }

    /**
     * Opens the List with slide animation
     */
    private void btnOpenListRowByClicked(final RelativeLayout rLayout, int screenWidth, final ImageView imgView)
    {
        relMainVisible = false;
        // Slides the panel's x from the screen's right edge to 0 over 400 ms. It is made visible
        // right after the start so it shows during the slide.
        mOpenMenuAnimator = ObjectAnimator.ofFloat(rLayout, "x", screenWidth, 0);
        mOpenMenuAnimator.setDuration(400);

        AnimatorSet mAnimationSet = new AnimatorSet();
        mAnimationSet.play(mOpenMenuAnimator);

        mOpenMenuAnimator.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator arg0)
            {
                // imgView fades in together with the slide when one is given.
                Animation fadeIn = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.fade_in);
                if (imgView != null)
                    imgView.startAnimation(fadeIn);
            }

            @Override
            public void onAnimationRepeat(Animator arg0)
            {

            }

            @Override
            public void onAnimationEnd(Animator arg0)
            {

            }

            @Override
            public void onAnimationCancel(Animator arg0)
            {

            }
        });
        mAnimationSet.start();
        rLayout.setVisibility(View.VISIBLE);
    }

    private boolean relMainVisible = true;

    /**
     * Closes the List with slide animation
     */
    private void btnCloseListRowByClicked(final RelativeLayout rLayout, int screenWidth, final ImageView imgView)
    {
        relMainVisible = true;
        // Slides x from 0 to the screen width. Visibility becomes GONE only in onAnimationEnd, so
        // the panel stays visible while it moves out.
        mCloseMenuAnimator = ObjectAnimator.ofFloat(rLayout, "x", 0, screenWidth);
        mCloseMenuAnimator.setDuration(400);

        AnimatorSet mAnimationSet = new AnimatorSet();
        mAnimationSet.play(mCloseMenuAnimator);

        mCloseMenuAnimator.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator arg0)
            {
                Animation fadeOut = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.fade_out);
                if (imgView != null)
                    imgView.startAnimation(fadeOut);

            }

            @Override
            public void onAnimationRepeat(Animator arg0)
            {

            }

            @Override
            public void onAnimationEnd(Animator arg0)
            {
                // Setting GONE here is what the visibility checks in setPaymentLayout,
                // PaymentAccepted and the back receiver rely on to know the panel is closed.
                rLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator arg0)
            {
            }
        });
        mAnimationSet.start();
        rLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Turns the typed amount into minor units, asks for the fee of the selected card, and writes
     * the label on the UI thread. The raw fee is stored in ePayFee and also returned. Without a
     * usable card it shows an error and returns the old ePayFee.
     */
    private String getFeeForCard()
    {
        String merchantNumber = coffee.getMerchantId();
        String amount = "0";
        String cardNoPrefix = "";
        String secretKey = coffee.getSecretKey();

        amount = edtAmount.getText().toString();
        // Whole amounts become minor units by appending "00", so "25" becomes "2500". Text with a
        // '.' is left as it is.
        if (!TextUtils.isEmpty(amount) && !amount.contains("."))
            amount = edtAmount.getText().toString().concat("00");
        if (selectedCardSubscription != null && !TextUtils.isEmpty(selectedCardSubscription.getCardNo()))
            cardNoPrefix = selectedCardSubscription.getCardNo().substring(0, 6);
        // Integer.valueOf throws NumberFormatException for text it can't read as an int. After
        // "00" is added, that covers amounts above 21474836 and any amount containing a '.'.
        int amountValue = TextUtils.isEmpty(amount) ? 0 : Integer.valueOf(amount);
        if (!TextUtils.isEmpty(cardNoPrefix))
        {
            // Writes ePayFee directly. Callers that assign the return value write the same string
            // again.
            ePayFee = getFeeForAmount(merchantNumber, amountValue + "", cardNoPrefix, secretKey);
            if (ePayFee != null && selectedCardSubscription != null)
            {
                if (getActivity() != null)
                {
                    getActivity().runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            txtSelectMethodFee.setText(" (" + getResources().getString(R.string.card_fee) + " "
                                                               + convertEpayAmountToLocal(ePayFee) + " "
                                                               + getResources().getString(R.string.currency_symbol)
                                                               + ")");
                        }
                    });
                }
            }
        }
        else
        {
            if (getActivity() != null)
            {
                getActivity().runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        CommonUtil.showAlertDialog("", getResources().getString(R.string.there_is_prob_in_payment_try_again), getResources().getString(R.string.ok), -1, "", -1, false, getActivity(), null);
                    }
                });
            }
        }

        return ePayFee;
    }

    /**
     * Asks the getcardinfo SOAP service for the fee on this amount and card prefix. It returns the
     * fee text when the result is "true", "0" when the result isn't "true" or the response is
     * empty, and "" when an exception is thrown. Callers rely on "" alone to mean failure.
     */
    private String getFeeForAmount(String merchantNumber, String amount, String cardNoPrefix, String secretKey)
    {
        String soapResult = "";
        String feeForPayment = "0";
        String SOAP_ACTION = "https://ssl.ditonlinebetalingssystem.dk/remote/payment/getcardinfo";
        String METHOD_NAME = "getcardinfo";
        String NAMESPACE = System.getProperty("torvidex.epay.url", "https://ssl.ditonlinebetalingssystem.dk/remote/") + "payment";
        String URL = System.getProperty("torvidex.epay.url", "https://ssl.ditonlinebetalingssystem.dk/remote/") + "payment.asmx";

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.encodingStyle = SoapSerializationEnvelope.XSD;
        SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
        Request.addProperty("merchantnumber", merchantNumber);
        Request.addProperty("cardno_prefix", cardNoPrefix);
        Request.addProperty("amount", amount);
        Request.addProperty("currency", getString(R.string.currency_dkk));
        Request.addProperty("pwd", secretKey);
        Request.addProperty("acquirer", "24");
        envelope.dotNet = true;
        envelope.setOutputSoapObject(Request);

        AndroidHttpTransport aht = new AndroidHttpTransport(URL);
        aht.debug = true;
        try
        {
            aht.call(SOAP_ACTION, envelope);
            if (envelope.getResponse() != null)
            {
                SoapObject sobj = (SoapObject) envelope.bodyIn;
                soapResult = sobj.getProperty(METHOD_NAME + "Result").toString();
                // The result is read only while the fragment is attached. A detached fragment
                // leaves feeForPayment at "0".
                if (getActivity() != null)
                {
                    if (soapResult.equalsIgnoreCase("true"))
                    {
                        feeForPayment = sobj.getProperty("fee").toString();
                    }
                    else
                    {
                        // On a non-true result, the service's epayresponse value and the merchant
                        // number go to EpayRequest.getEPayErrorInfo.
                        String errorResponse = sobj.getProperty("epayresponse").toString();
                        EpayRequest.getEPayErrorInfo(NAMESPACE, merchantNumber, errorResponse);
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            feeForPayment = "";
        }
        return feeForPayment;
    }

    /**
     * POSTs a raw SOAP envelope with a 10 s connect timeout and a 15 s read timeout. It returns
     * the response body as text, or "" when any exception is thrown. The client is shut down
     * either way.
     */
    String CallWebService(String URL, String SOAPAction, String envelope)
    {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        // request parameters
        HttpParams params = httpClient.getParams();
        HttpConnectionParams.setConnectionTimeout(params, 10000);
        HttpConnectionParams.setSoTimeout(params, 15000);
        // set parameter
        HttpProtocolParams.setUseExpectContinue(httpClient.getParams(), true);

        // POST the envelope
        HttpPost httppost = new HttpPost(URL);
        // add headers
        httppost.setHeader("soapaction", SOAPAction);
        httppost.setHeader("Content-Type", "text/xml; charset=utf-8");

        String responseString = "";
        try
        {
            // the entity holds the request
            HttpEntity entity = new StringEntity(envelope);
            httppost.setEntity(entity);

            // Response handler
            ResponseHandler<String> rh = new ResponseHandler<String>()
            {
                // invoked when client receives response
                public String handleResponse(HttpResponse response) throws ClientProtocolException, IOException
                {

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

            // Try to make call
            responseString = httpClient.execute(httppost, rh).toString();

        }
        catch (Exception e)
        {
        }

        // close connections
        httpClient.getConnectionManager().shutdown();
        return responseString;

    }

    /**
     * Handles the "OnVoucherFragmentBackpressed" broadcast registered in onResume. It closes the
     * picker and the payment window if either is open and marks the screen as no longer in a
     * sub-view.
     */
    private BroadcastReceiver onbackclicked = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The view changes are posted through mhHandler, which was created when the fragment
            // was constructed.
            mhHandler.post(new Runnable()
            {

                @Override
                public void run()
                {
                    if (paymentMethodView.getVisibility() == View.VISIBLE)
                    {
                        btnCloseListRowByClicked((RelativeLayout) paymentMethodView, Constants.SCREEN_WIDTH, null);
                    }
                    // Stops loading before hiding, so a hidden payment window does not keep
                    // loading in the background.
                    if (webView.getVisibility() == View.VISIBLE)
                    {
                        webView.stopLoading();
                        webView.setVisibility(View.GONE);
                    }
                    coffee.setSelectedFragment("");

                }
            });
        }
    };

    private Handler mhHandler = new Handler();
    /**
     * Guards against stacking limit alerts. It is set when the alert opens and cleared when its
     * button is pressed.
     */
    boolean isExtraAmountAlertShown = false;

    /**
     * Shows the 50 DKK limit alert. Its button drops the last digit while the amount is still
     * above 50, and shows the alert again if one digit was not enough. Example: "5123" becomes
     * "512", which is still above 50, so the alert returns. Pressing again gives "51", then "5".
     */
    private void showExtraAmountAlert()
    {
        isExtraAmountAlertShown = true;
        CommonUtil.showAlertDialog("", getResources().getString(R.string.you_can_transfer_max_50_dkk), getResources().getString(R.string.ok), -1, "", -1, false, getActivity(), new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                isExtraAmountAlertShown = false;
                String currAmt = edtAmount.getText().toString();
                if (isAmountIsGreater50OrNot()) {
					edtAmount.setText(currAmt.substring(0, currAmt.length() - 1));
					if(isAmountIsGreater50OrNot()&&!isExtraAmountAlertShown)
						showExtraAmountAlert();
				}
            }
        });
    }

	/**
	 * True only for non-empty text whose whole-number value is above 50. Example: "51" gives true,
	 * while "50" and "" give false. Text that is not a whole number throws NumberFormatException.
	 */
	private boolean isAmountIsGreater50OrNot() {
		String amount = edtAmount.getText().toString();
		if (!TextUtils.isEmpty(amount) && Long.valueOf(Long.parseLong(amount)) > 50)
			return true;
		return false;
	}
}
