/*
 * Builds a sign-up form at run time from field definitions and submits it, while keeping a
 * push-messaging token that is sent with each registration. Setup runs once from onCreate:
 * setReferences, then setValues, which checks the cached token or asks Firebase for one, then
 * loads field and location lists from the server on a worker thread (caching them in the local
 * database) or from that database when offline, and finally calls createLayout. A tap on the
 * register button goes to onClick, which runs isFormValid, turns every generated EditText into a
 * query string, and hands it to register on a background thread. The activity fields fields,
 * locations, selectedLocationId, regid and success are shared between these steps, and some are
 * written on worker threads and read on the UI thread.
 */
package com.torvidex;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.torvidex.customviews.CustomTextView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.firebase.messaging.FirebaseMessaging;
import com.hb.coffee.db.bulk.MyBulkSQLiteHelper;
import com.hb.coffee.model.ExchangeCompanyInfo;
import com.hb.coffee.model.Field;
import com.hb.coffee.model.Location;
import com.hb.coffee.server.TorviDexServer;
import com.hb.coffee.utils.CommonUtil;
import com.hb.lib.coffee.BaseActivity;
import com.hb.lib.coffee.Coffee;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, so the register button is handled in onClick. It overrides the
 * BaseActivity alert hooks onAlertOK and onAlertCancel, which fire after showAlert dialogs.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    static final String TAG = "RegisterActivity";
    private CustomTextView tvAgree;

    private LinearLayout lnrForm;
    private View loadingLayout;
    private Button btnRegister;
    private MyBulkSQLiteHelper mySQLiteHelper;
    /**
     * Field definitions that drive createLayout. They come from the server on a worker thread when
     * online, or from the local database when offline.
     */
    private List<Field> fields;
    private Typeface typeface;
    private Coffee coffee;

    /**
     * The preferences and a single editor are obtained once in initialSetUp. doLogin then reuses
     * that editor from both its worker thread and the UI thread.
     */
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    /**
     * Options for the location picker. A dialog item index is used directly as an index into this
     * list.
     */
    private List<Location> locations;

    /**
     * Set only by the location dialog and sent as the iLocationId parameter. It stays null until
     * the user picks a location.
     */
    private String selectedLocationId = null;
    private String selectedCompanyId = null;

    /**
     * userName, email and password are captured during onClick so that doLogin can later write
     * them to preferences.
     */
    private String userName;
    private String email;
    private String password;
    /**
     * Written on background threads by register and doLogin. It is read on the UI thread after
     * runOnUiThread and again in onAlertOK.
     */
    private boolean success = false;
    private String loginType = "";

    public static final String EXTRA_MESSAGE = "message";
    /**
     * Preference keys in the token file returned by getGcmPreferences. The token is stored
     * together with the app version code that was current when it was saved.
     */
    public static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";
    /**
     * Request code passed to the Play services error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Push token, taken from the token preferences or filled in asynchronously by
     * registerInBackground. onClick appends it as vToken.
     */
    String regid;
    AtomicInteger msgId = new AtomicInteger();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Any exception thrown during setup is only printed, and the activity stays on screen with
        // whatever parts were built.
        try {
            initialSetUp();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The order matters here. coffee must be set before setReferences calls
     * coffee.getMySQLiteHelper, and lnrForm must be found before setValues can lead to
     * createLayout.
     */
    private void initialSetUp() {
        coffee = (Coffee) getApplication();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sharedPreferences.edit();
        setReferences();
        setClickEvents();
        setValues();
        // Styles the two phrases inside the existing agreement text of tvAgree.
        setBoldAndColorSpannable(tvAgree, new String[]{"Terms & Conditions", "Privacy Policy"});

    }


    /**
     * For each phrase, it finds its first occurrence and spans it as bold, black and clickable,
     * where a click opens DocumentActivity with a URL and a title. For example, "Terms &
     * Conditions" found at index 10 is spanned from 10 to 28. If a phrase is absent, indexOf gives
     * -1, setSpan throws, and the catch skips only that phrase.
     */
    private void setBoldAndColorSpannable(TextView tv, String[] strSearch) {
        String strFullString = tv.getText().toString();
        SpannableString ss = new SpannableString(strFullString);
        for (String strString : strSearch) {
            int intStart = strFullString.indexOf(strString);
            int intEnd = intStart + strString.length();
            try {

                if (strString.equals("Terms & Conditions")) {
                    ss.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {

                            // The document base comes from the torvidex.docs.url system property,
                            // with a built-in default, and the file name is appended to it. The
                            // URL and title travel to DocumentActivity in a Bundle under
                            // DocumentFragment's keys.
                            String url = System.getProperty("torvidex.docs.url", "http://docs.example/docs/") + "TermsConditions.html";
                            Bundle b = new Bundle();
                            b.putString(DocumentFragment.PDF_URL, url);
                            b.putString(DocumentFragment.TITLE, getString(R.string.terms_conditions));
                            Intent i = new Intent(RegisterActivity.this, DocumentActivity.class);
                            i.putExtras(b);
                            startActivity(i);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            // Removes the default link underline, so the phrase shows only the
                            // bold and colour spans.
                            ds.setUnderlineText(false);
                        }
                    }, intStart, intEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                } else if (strString.equals("Privacy Policy")) {
                    ss.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            String url = System.getProperty("torvidex.docs.url", "http://docs.example/docs/") + "PrivacyPolicy.html";
                            Bundle b = new Bundle();
                            b.putString(DocumentFragment.PDF_URL, url);
                            b.putString(DocumentFragment.TITLE, getString(R.string.privacy_policy));
                            Intent i = new Intent(RegisterActivity.this, DocumentActivity.class);
                            i.putExtras(b);
                            startActivity(i);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setUnderlineText(false);
                        }

                    }, intStart, intEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
                // These spans apply to every phrase whatever branch ran above. A phrase that
                // matches neither name would be bold and black but not clickable.
                ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.black)), intStart, intEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), intStart, intEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                // ClickableSpan only receives taps when the TextView uses LinkMovementMethod. The
                // transparent highlight hides the press colour.
                tv.setMovementMethod(LinkMovementMethod.getInstance());
                tv.setHighlightColor(Color.TRANSPARENT);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The text is replaced once, after the loop, so all the spans appear together.
        tv.setText(ss);
    }

    private void setReferences() {
        lnrForm = (LinearLayout) findViewById(R.id.lnrForm);
        btnRegister = (Button) findViewById(R.id.btnRegister);
        // Font loaded from assets once and applied to each generated EditText in createLayout.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/futuraLT.ttf");
        mySQLiteHelper = coffee.getMySQLiteHelper(this);
        tvAgree = (CustomTextView) findViewById(R.id.tvAgree);
    }

    private void setClickEvents() {
        btnRegister.setOnClickListener(this);
    }

    private void setValues() {
        // A token is looked up only when Play services are available. An empty result means none
        // is stored or the app version changed, and a new token is then requested asynchronously
        // without blocking the form.
        if (checkPlayServices()) {
            regid = getRegistrationId(this);
            if (regid.isEmpty()) {
                registerInBackground();
            }
        }

        loadingLayout = findViewById(R.id.loadingLayout);

        // Online, both lists are fetched on a worker thread. The UI thread then stores them in the
        // database, which is the cache used by the offline branch, hides the loader and builds the
        // form. Offline, the cached lists are read synchronously on the UI thread.
        if (CommonUtil.isNetworkConnected(this)) {
            loadingLayout.setVisibility(View.VISIBLE);
            // do Server Call to Get Fields
            new Thread(new Runnable() {
                @Override
                public void run() {
                    fields = TorviDexServer
                            .getRegistrationFields(coffee);
                    locations = TorviDexServer.getLocations(coffee,
                            RegisterActivity.this);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // save these things into DB
                            mySQLiteHelper.insertFields(fields);
                            mySQLiteHelper.insertLocations(locations);
                            loadingLayout.setVisibility(View.GONE);
                            createLayout();
                        }
                    });
                }
            }).start();
        } else {
            // Offline path: createLayout runs from cached rows, so the form matches the last
            // successful online load.
            fields = mySQLiteHelper.fetchAllFields();
            locations = mySQLiteHelper.fetchAllLocations();
            createLayout();
        }
    }

    /**
     * Only mandatory fields become inputs. Each EditText is tagged with its Field so that
     * isFormValid and onClick can read its name. A separator follows every input, and the trailing
     * one is removed after the loop. With three inputs the children are E,L,E,L,E,L, index 5 is
     * removed, and five children remain.
     */
    private void createLayout() {
        try {
            // The form is cleared first so that a rebuild does not duplicate inputs.
            lnrForm.removeAllViews();
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = null;
            for (int i = 0; i < fields.size(); i++) {
                Field field = fields.get(i);
                // Non-mandatory fields get no view at all, so they are never validated or sent.
                if (field.isMandatory()) {
                    view = inflater.inflate(R.layout.layout_edittext, null);
                    // The Field tag is the only link from a view back to its definition. onClick
                    // and isFormValid cast it back.
                    view.setTag(field);
                    ((EditText) view).setSingleLine();
                    ((EditText) view).setTypeface(typeface);
                    ((EditText) view).setHintTextColor(Color.rgb(190, 190, 190));
                    ((EditText) view).setTextColor(Color.rgb(111, 111, 111));
                    // Full width, with a fixed height of 50 dp converted to pixels for the current
                    // screen density.
                    LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, CommonUtil.dpToPx(this,
                            50));
                    view.setBackgroundColor(Color.WHITE);
                    view.setLayoutParams(layoutParam);
                    // Both the keyboard type and the left icon are chosen by the server-side field
                    // name. Names not listed in those switches keep the layout defaults.
                    setKeyboardOptions(((EditText) view), field.getName());
                    setLeftDrawable(((EditText) view), field.getName());
                    ((EditText) view).setCompoundDrawablePadding(CommonUtil
                            .dpToPx(this, 10));
                    ((EditText) view).setHint(fields.get(i).getPlaceHolder());
                    lnrForm.addView(view);

                    // Separator view between inputs. It is not an EditText, so validation and
                    // submission skip it.
                    View line = new View(this);
                    line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    line.setBackgroundResource(R.drawable.line);
                    lnrForm.addView(line);

                }
            }
            // drop the separator after the last field
            lnrForm.removeViewAt(lnrForm.getChildCount() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnRegister
                && isFormValid()) {
            try {
                if (CommonUtil.isNetworkConnected(this)) {
                    String queryParams = "";
                    for (int i = 0; i < lnrForm.getChildCount(); i++) {
                        // Skips the separator views between inputs.
                        if (lnrForm.getChildAt(i) instanceof EditText) {
                            Field field = (Field) ((lnrForm.getChildAt(i)))
                                    .getTag();
                            queryParams += field.getName();
                            queryParams += "=";
                            if (field.getName()
                                    .equalsIgnoreCase("iLocationId")) {
                                // This is non-null at this point. The location field is mandatory,
                                // isFormValid rejects its empty text, and that text is only ever
                                // set by the dialog that also sets this id.
                                queryParams += URLEncoder.encode(
                                        selectedLocationId, "UTF-8");
                            } else if (field.getName().equalsIgnoreCase("vPassword")) {
                                // The trimmed plain password is kept for doLogin to store, while
                                // only its MD5 from CommonUtil is put into the request.
                                password = ((EditText) lnrForm.getChildAt(i)).getText().toString().trim();
                                queryParams += CommonUtil.getMD5(password);
                            } else {
                                queryParams += URLEncoder.encode(
                                        ((EditText) lnrForm.getChildAt(i))
                                                .getText().toString().trim(),
                                        "UTF-8");
                            }
                            queryParams += "&";
                            // Captured after the pair is appended, for later storage by doLogin.
                            if (field.getName().equalsIgnoreCase("vUserName")) {
                                userName = ((EditText) lnrForm.getChildAt(i))
                                        .getText().toString().trim();
                            }
                            if (field.getName().equalsIgnoreCase("vEmail")) {
                                email = ((EditText) lnrForm.getChildAt(i))
                                        .getText().toString().trim();
                            }
                        }
                    }
                    // The token pair comes last, after the trailing "&" of the last field,
                    // followed by the fixed device type.
                    queryParams += "vToken";
                    queryParams += "=";

                    queryParams += regid;
                    queryParams += "&device_type=Android";
                    register(queryParams);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the loader and calls the server off the UI thread, then returns to the UI thread. On
     * success, an alert's OK finishes this activity. On failure, the server message that
     * TorviDexServer left in coffee is shown and then cleared, so a later failure does not show a
     * stale message.
     */
    private void register(final String params) {
        loadingLayout.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                success = TorviDexServer.register(params, coffee);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingLayout.setVisibility(View.GONE);
                        if (success) {
                            CommonUtil.showAlertDialog(
                                    getResources().getString(R.string.app_name),
                                    getResources().getString(R.string.registration_complete),
                                    "OK",
                                    getResources().getColor(R.color.green_91_168_72),
                                    "", -1, false, RegisterActivity.this,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            finish();
                                        }
                                    });
                        } else {
                            loadingLayout.setVisibility(View.GONE);
                            showAlert(null, coffee.getMessage() + "", true);
                            coffee.setMessage("");
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Order on the worker thread: store the token, send the coordinates (index 0 as lat, index 1
     * as long), choose the base company, save the first-time flag, then sync. Back on the UI
     * thread it stores credentials and ids, broadcasts the "kill" intent, opens HomeActivity and
     * finishes.
     */
    private void doLogin() {
        loadingLayout.setVisibility(View.VISIBLE);
        final double[] gps = CommonUtil.getGPS(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                coffee.setToken(regid);
                TorviDexServer.preUserData("lat=" + gps[0] + "&long="
                        + gps[1], coffee);
                setUpBaseCompanyData();
                // commit writes synchronously on this worker thread before the sync call starts.
                editor.putBoolean(
                        "IsFirstTimeLogin", coffee.isFirstTimeLogin()).commit();
                String result = TorviDexServer.syncData((Coffee) getApplication(), RegisterActivity.this, true);
                success = checkSuccess(result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingLayout.setVisibility(View.GONE);
                        editor.putBoolean("isLoggedIn", true);
                        editor.putBoolean("isLoginLocal", true);
                        editor.putString("email", email);
                        editor.putString("userName", userName);
                        editor.putString("password", password);
                        editor.putString("user_id", coffee
                                .getUserId_2());
                        editor.putString("location_id", coffee
                                .getLocationId());
                        editor.commit();
                        Intent intent = new Intent("kill");
                        intent.setType("content://hb");
                        RegisterActivity.this.sendBroadcast(intent);
                        Intent i = new Intent(RegisterActivity.this,
                                HomeActivity.class);
                        i.putExtra("IS_FROM", "App");
                        startActivity(i);
                        finish();
                    }
                });
            }
        }).start();
    }


    /**
     * Marks the login as NORMAL and the app source as Other. It then copies the company list and
     * sets the base company id from the first entry whose non-empty name contains the fixed text
     * below. If no entry matches, or the list is null or empty, the base id is left as it was.
     */
    private void setUpBaseCompanyData() {
        loginType = "NORMAL";
        this.coffee.setAppFrom("Other");
        if (coffee.getExchangeCompanyInfoList() != null && coffee.getExchangeCompanyInfoList().size() > 0) {
            List<ExchangeCompanyInfo> listExchangeInfo = new ArrayList<ExchangeCompanyInfo>(coffee.getExchangeCompanyInfoList());
            for (int i = 0; i < listExchangeInfo.size(); i++) {
                ExchangeCompanyInfo exchangeCompanyInfo = listExchangeInfo.get(i);
                if (!TextUtils.isEmpty(exchangeCompanyInfo.getCompanyName()) && exchangeCompanyInfo.getCompanyName().contains("Copenhagen Towers")) {
                    coffee.setBaseCompanyId(exchangeCompanyInfo.getBaseCompanyId());
                    return;
                }
            }
        }
    }


    /**
     * Reads the first object of a JSON array. A non-zero success counts as success, and success 0
     * counts only when user_info is present. For example, [{"success":1}] gives true,
     * [{"success":0,"message":"x"}] gives false, and [{"success":0,"user_info":{}}] gives true.
     * Empty input, an empty array or a missing success key give false.
     */
    private boolean checkSuccess(String json) {
        boolean isSuccess = false;
        if (!TextUtils.isEmpty(json)) {

            JSONArray jsonArray;
            try {
                jsonArray = new JSONArray(json);
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                if (jsonObject.getInt("success") == 0) {
                    if (jsonObject.has("user_info")) {
                        isSuccess = true;
                    }
                    jsonObject.getString("message");
                } else {
                    isSuccess = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return isSuccess;
    }

    /**
     * Checks inputs in display order and stops at the first failure, showing a single alert for
     * it. Every EditText here comes from a mandatory field, so each one goes through the empty
     * check and then the rules for its name.
     */
    private boolean isFormValid() {
        int childCount = lnrForm.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (lnrForm.getChildAt(i) instanceof EditText) {
                Field field = (Field) ((EditText) lnrForm.getChildAt(i))
                        .getTag();
                if (field.isMandatory()
                        && ((EditText) lnrForm.getChildAt(i)).getText()
                        .toString().trim().equalsIgnoreCase("")) {
                    // The message is the "enter" string followed by the field placeholder.
                    showAlert(null, getString(R.string.enter) + " " + field.getPlaceHolder(), true);
                    return false;
                } else if (field.isMandatory()
                        && !((EditText) lnrForm.getChildAt(i)).getText()
                        .toString().trim().equalsIgnoreCase("")) {
                    if (field.getName().equalsIgnoreCase("vEmail")) {
                        if (!CommonUtil.isValidEmail(((EditText) lnrForm
                                .getChildAt(i)).getText().toString().trim())) {
                            showAlert(null, getString(R.string.please_enter_valid) + " " + field.getPlaceHolder(), true);
                            return false;
                        }
                    }
                    if (field.getName().equalsIgnoreCase("vPassword")) {
                        // Length is measured before trimming, so surrounding spaces count. For
                        // example, "12345" has 5 characters and is rejected.
                        if (((EditText) lnrForm.getChildAt(i)).getText().toString().length() < 6) {
                            showAlert(null, getString(R.string.password_should_contain_minimum_6character), true);
                            return false;
                        }
                    }
                    if (field.getName().equalsIgnoreCase("vMobile")) {
                        if (!CommonUtil.isValidPhone(((EditText) lnrForm
                                .getChildAt(i)).getText().toString().trim())) {
                            showAlert(null, getString(R.string.please_enter_valid) + " " + field.getPlaceHolder(), true);
                            return false;
                        }
                    }
                    // a user name must not look like an e-mail address
                    if (field.getName().equalsIgnoreCase("vUserName")) {
                        if (CommonUtil.isValidEmail(((EditText) lnrForm
                                .getChildAt(i)).getText().toString().trim())) {
                            showAlert(null, getString(R.string.please_enter_valid) + " " + field.getPlaceHolder(), true);
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Sets only the left compound drawable. Field names not listed here get no icon.
     */
    private void setLeftDrawable(EditText editText, String fieldName) {
        switch (fieldName) {
            case "vEmail":
                editText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_email, 0, 0, 0);
                break;
            case "vUserName":
                editText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_email_user, 0, 0, 0);
                break;
            case "vName":
                editText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_email_user, 0, 0, 0);
                break;
            case "vPassword":
                editText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_password, 0, 0, 0);
                break;
            case "vMobile":
                editText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_mobile, 0, 0, 0);
                break;
            case "iLocationId":
                editText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_location, 0, 0, 0);
                break;
            case "vCompany":
                editText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_number, 0, 0, 0);
                break;
            case "vSalaryNumber":
                editText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_number, 0, 0, 0);
                break;
            case "vDepartment":
                editText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_afdelings_nummer, 0, 0, 0);
                break;
        }
    }

    /**
     * Field names not listed here keep the input type from layout_edittext.
     */
    private void setKeyboardOptions(EditText editText, String fieldName) {
        switch (fieldName) {
            case "vEmail":
                editText.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                        | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                break;
            case "vMobile":
                editText.setInputType(InputType.TYPE_CLASS_PHONE
                        | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                break;
            case "vPassword":
                editText.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD
                        | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                break;
            case "iLocationId":
                // the location is picked from a dialog instead of typed
                editText.setCursorVisible(false);
                editText.setFocusable(false);
                editText.setFocusableInTouchMode(false);
                editText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLocationsDialog(v);
                    }
                });
                break;
        }
    }

    /**
     * Builds the item labels from locations through CommonUtil, and the dialog index which is then
     * used on that same list. Picking an item shows its full address in the tapped field and
     * stores its id for onClick.
     */
    private void showLocationsDialog(final View v) {
        String[] locationsArray = CommonUtil
                .convertLocationToStringArray(locations);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Pick a location");
        builder.setItems(locationsArray,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((EditText) v).setText(locations.get(which)
                                .getFullAddress());
                        selectedLocationId = locations.get(which).getId();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Goes to HomeActivity and closes this screen only when success is true. Otherwise the form
     * stays open.
     */
    @Override
    public void onAlertOK() {
        if (success) {
            Intent i = new Intent(RegisterActivity.this,
                    HomeActivity.class);
            i.putExtra("IS_FROM", "App");
            startActivity(i);
            finish();
        }
    }

    @Override
    public void onAlertCancel() {
    }

    @SuppressWarnings("unused")
    private void sendRegistrationIdToBackend() {
    }

    /**
     * A recoverable error shows the Play services dialog with request code 9000. An unrecoverable
     * one finishes the activity. Both cases return false, so setValues skips the token lookup.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Returns the stored token only if the version code saved with it equals the current one. A
     * missing version reads as Integer.MIN_VALUE, which does not match any real version code. For
     * example, a token saved at version 12 is ignored after an update to 13, and a new one is
     * requested.
     */
    private String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGcmPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
            return "";
        }
        // Check if app was updated; if so, ignore the stored registration ID.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION,
                Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            return "";
        }
        return registrationId;
    }

    /**
     * Asynchronous request to Firebase. The completion callback runs later, so regid can still be
     * empty when the form is first shown. On failure it logs, shows a toast and leaves regid
     * unchanged. On success it updates regid and saves the token with the current version.
     */
    private void registerInBackground() {
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                        Toast.makeText(this, "getInstanceId failed", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Get new FCM registration token
                    String token = task.getResult();
                    regid = token;
                    storeRegistrationId(this, token);
                });
    }

    /**
     * Uses the installed versionCode as the key that invalidates a saved token. A lookup failure
     * is rethrown as a RuntimeException.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Private preferences file named after SplashActivity's simple class name. Any code that opens
     * that same name reads and writes the same token entries.
     */
    private SharedPreferences getGcmPreferences(Context context) {
        return this.getSharedPreferences(
                SplashActivity.class.getSimpleName(), Context.MODE_PRIVATE);
    }

    /**
     * Saves the token together with the current version code so that getRegistrationId can discard
     * it after an update. commit writes synchronously.
     */
    private void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getGcmPreferences(context);
        int appVersion = getAppVersion(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.commit();
    }

}
