/*
 * Runs the checkout screen for the shared cart. It works out the totals from category two-for-one
 * offers, coupons and the delivery fee, and keeps the customer's choices in static fields that
 * other screens also read: delivery or takeaway, address or branch, immediate or scheduled,
 * payment method and the extra flags. A cash order, or a card-on-delivery order, goes straight to
 * uploadOrder. An online card order first registers a temporary order through uploadOrderTemp and
 * fetches a signature. It then submits a hidden card form in a WebView and reads the resulting
 * page through a JavaScript bridge, which calls uploadOrder once on success. Totals and flags live
 * in static fields, so onCreate resets the coupon state and a successful order resets the order
 * state.
 */
package me.evvivex.matuae;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.braintreepayments.cardform.OnCardFormSubmitListener;
import com.braintreepayments.cardform.utils.CardType;
import com.braintreepayments.cardform.view.CardEditText;
import com.braintreepayments.cardform.view.CardForm;
import com.braintreepayments.cardform.view.SupportedCardTypesView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.evvivex.matuae.adapters.CartAdapter;
import me.evvivex.matuae.models.Address;
import me.evvivex.matuae.models.Addresses;
import me.evvivex.matuae.models.Branch;
import me.evvivex.matuae.models.Branches;
import me.evvivex.matuae.models.Category;
import me.evvivex.matuae.models.Customization;
import me.evvivex.matuae.models.Product;
import me.evvivex.matuae.models.User;
import me.evvivex.matuae.utility.RSAUtility;
import me.evvivex.matuae.utility.ServiceHandler;
import me.evvivex.matuae.utility.ServiceUtility;

import okhttp3.ResponseBody;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Most state here is static, so it outlives one instance of the screen and can be read or written
 * from other classes and adapters. That is why onCreate and the success paths reset the coupon,
 * address and flag fields on their own instead of relying on a fresh object. The instance fields
 * hold views, drawables and per-visit values such as the fetched user and the payment WebView.
 */
public class OrderActivity extends AppCompatActivity implements OnCardFormSubmitListener,
       CardEditText.OnCardTypeChangedListener {

    Intent mainIntent;
    ZWZService service;
    /**
     * The names do not match what they show: subtotalIV receives the final total after offers,
     * coupons and delivery fee, deliveryIV receives the pre-discount subtotal, and deliveryToIV
     * receives the combined discount, all written by updateTotal.
     */
    public static TextView subtotalIV, deliveryIV, deliveryToIV;
    static TextView lblAddressTitle, lblAddressFull, lblAddressPhone;
    public static TextView lblNew, lblUse;
    TextView lblDate, lblVat;
    public TextView cartSize;
    TextView btnChangeAddress, lblDelivery, lblTakeaway, lblImmediate, lblScheduled;
    /**
     * Both totals are rebuilt from zero on every updateTotal call. total is also what is sent with
     * the order and what the payment steps scale to minor units, for example 42.5 becomes 4250
     * where it is multiplied by 100.
     */
    public static double total, subtotal;
    /**
     * A value of 0 means no branch is chosen. Checkout refuses a takeaway order while it is still
     * 0, and the spinner's placeholder entry maps back to 0.
     */
    static Integer branchId;
    /**
     * The id of the chosen delivery address, or 0 for none. Checkout accepts a delivery order only
     * when this or addressRid is non-zero, or when GPS coordinates are set.
     */
    public static Integer addressId;
    static String branchName = "", addressName = "";
    private Tracker mTracker;
    LinearLayout branchesView, deliveryView, btnDelivery, btnTakeaway, btnImmediate, btnScheduled;
    IconTextView radioDelivery, radioTakeaway, radioImmediate, radioScheduled;
    public static IconTextView radioUse, radioNew;
    ProgressDialog progress;
    public static ListView listView;
    /**
     * A four-character reference that uploadOrderTemp creates. The saved-card POST, the hosted
     * card form, cancelOperation and the final addOrder call all read it, and a successful order
     * clears it back to empty.
     */
    public static String ORDER_ID = "";
    String encVal;
    public CardForm mCardForm;
    TextView deliverFeeIV;
    Spinner branchesTV;
    public EditText voucherET;
    Drawable  immediate_on,scheduled_on,immediate_off,scheduled_off;
    public static LinearLayout saveView, useView;
    public String productString = "";
    /**
     * The fulfilment mode string. This screen sets "delivery" or "takeaway", and the code also
     * branches on "gps", which uploadOrder rewrites to "delivery" before sending.
     */
    static String method = "";
    /**
     * now and scheduled are kept opposite: every handler that sets one to 1 sets the other to 0,
     * and both are sent with the order. addressRid follows addressId and is zeroed whenever the
     * address is reset.
     */
    static Integer now = 1, scheduled = 0, addressRid = 0;
    /**
     * date holds "year-month-day" with the month already one-based, time holds "hour:minute:00",
     * and timeDate joins them for the on-screen label. None of them is zero-padded.
     */
    static String date = "", time = "", timeDate = "";
    /**
     * Each flag is 0 or 1 and is sent as-is with the order. thecash starts at 1 because cash is
     * the preselected method. The success and error paths set all of them back to these defaults.
     */
    static int thecall, thecutl, thecash = 1, thecredit, thechange, thebell, thewireless, changeval;

    /**
     * Filled by getAddress from the server. updateAddress searches it for the entry whose id
     * equals addressId.
     */
    public static ArrayList<Address> addressArrayList;
    /**
     * branchesArrayList and names stay parallel after getBranches: names.get(i) is the display
     * name of branchesArrayList.get(i) in the current language, with the placeholder at index 0.
     */
    ArrayList<Branch> branchesArrayList = new ArrayList<Branch>();
    ArrayList<String> names = new ArrayList<String>();

    public static ScrollView scroll;

    /**
     * Set to 1 only when online card payment is chosen. Checkout uses it to pick uploadOrderTemp,
     * the card flow, over uploadOrder, and it is also sent with the order.
     */
    static int card;
    /**
     * Holds the index, as a string, of the last pattern in listOfPattern that matched the card
     * number, for example "0" for the first pattern.
     */
    String cardtype = "";
    /**
     * The order must match listOfPattern: the pattern at index a picks the drawable at
     * imageArray[a] for the card number field.
     */
    Integer[] imageArray = {R.drawable.visa, R.drawable.master, R.drawable.disnet, R.drawable.ae};
    EditText txtCVV, txtCardNumber, txtCardName, txtExpiry, txtSavedCVV;
    TextView btnPayCard, btnSavedPayCard, txtSavedPrice, txtPrice;
    public static TextView txtcard;
    RelativeLayout webLayout, savedLayout;
    public WebView webView;
    ImageView btnClosePay, btnSavedClosePay;
    Drawable cashOn, cashOff, creditOn, creditOff, creditcOn, creditcOff,bellOn,bellOf,changeOn,changeOff,useOn,useOff, saveOn,saveOff,deliveryOn, deliveryOff, takeAwayOn, takeAwayOff;

    User user;
    Switch toggleSave;
    int mDay, mYear, mMonth, mHour, mMinute;
    /**
     * The coupon part of the discount, set inside updateTotal. It is reset to 0 on each call and
     * added to any offer discount for the discount label.
     */
    double discountVal = 0;
    /**
     * Sent with the order to name the applied promotion. It is null when none applies,
     * "DefaultOffer" when getDefaultDiscount applied the automatic percentage, or the trimmed text
     * the customer typed.
     */
    public static String voucherCode;

    /**
     * 1 after a "2for1" voucher is accepted. It makes updateTotal also apply the half-free rule to
     * categories whose offercoupon value is 1.
     */
    public static int offer_flag;

    /**
     * One of "", "value", "percent", "provalue", "propercent" or "delivery". updateTotal subtracts
     * MainActivity.couponVal as a fixed amount or a percentage for the first four, and drops the
     * delivery fee for "delivery".
     */
    public static String couponType = "";
    /**
     * Product ids, as strings, that a product-level voucher applies to. They are parsed from the
     * fourth comma field of the reply, split on ';'.
     */
    public static String[] pro_id;

    /**
     * The previous lengths of the card number and expiry texts. The watchers compare them with the
     * new length to tell typing from deleting at a delimiter position.
     */
    int prevCount = 0;
    int prevCountDate = 0;

    public static final String REDIRECT_URL = "http://apps.vendor.example/apps/beta/checkout/newfinish.php";
    public static final String CANCEL_URL = "http://apps.vendor.example/apps/beta/checkout/newfinish.php";
    public static final String AMOUNT = "amount";
    public static final String ENC_VAL = "enc_val";
    public static final String ACCESS_CODE = "YOUR_ACCESS_CODE";
    public static final String MERCHANT_ID = "YOUR_MERCHANT_ID";
    public static final String COMMAND = "command";
    public static final String CURRENCY = "AED";
    public static final String RSA_KEY_URL = "http://apps.vendor.example/apps/beta/checkout/getrsa.php";
    /**
     * Stops uploadOrder from running more than once for one card payment, since the result page
     * can be reported by several page loads.
     */
    int flag = 0;

    private SharedPreferences loginPreferences;
    private SharedPreferences.Editor loginPrefsEditor;
    private Boolean saveLogin;
    private SupportedCardTypesView mSupportedCardTypesView;
    private static final CardType[] SUPPORTED_CARD_TYPES = {CardType.VISA, CardType.MASTERCARD,
            CardType.DISCOVER, CardType.AMEX, CardType.DINERS_CLUB, CardType.JCB, CardType.MAESTRO,
            CardType.UNIONPAY};

    private GoogleApiClient client;

    /**
     * Filled from the "sdk_token" field of the reply that getSdkToken fetches.
     */
    public static String sdkToken = "";
    String html;
    /**
     * The form signature returned by getSignature in uploadOrderTemp. payCard puts it into the
     * hidden form, so it must arrive before the pay button is used.
     */
    static String mysig = "";
    /**
     * The application context, kept in a static so code without an activity reference can use it.
     */
    public static Context con;

    /**
     * Fetches a token on a background thread and stores it in sdkToken on the main thread. A
     * literal "error" reply shows an alert instead.
     */
    private class getSdkToken extends AsyncTask<String, Void, String> {
        protected void onPreExecute() {
        }

        protected String doInBackground(String... arg0) {
            StringBuffer stringBuf = new StringBuffer();
            try {
                URL url = new URL("https://www.shop.example/api/index.php?option=com_helloworld&view=zwz&format=raw&layout=test&lang=en&devid="
                        + "");
                URLConnection conn = url.openConnection();
                // Turning on output makes the connection send a POST. The empty body is written
                // and flushed before getInputStream, because reading the input is what sends the
                // request and waits for the reply.
                conn.setDoOutput(true);
                OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream());
                writer.write("");
                writer.flush();
                String line;
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        conn.getInputStream()));
                while ((line = reader.readLine()) != null) {
                    stringBuf.append(line);
                }
                writer.close();
                reader.close();
                return stringBuf.toString();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return stringBuf.toString();
        }

        protected void onProgressUpdate(Void... values) {
        }

        protected void onPostExecute(String result) {
            // Only the exact text "error" counts as a server error. Any other reply is parsed as
            // JSON below.
            if (result.equals("error")) {
                AlertDialog alertDialog = new AlertDialog.Builder(OrderActivity.this).create();
                alertDialog.setTitle(MainActivity.appName);
                alertDialog.setMessage("Unknown Error.");
                alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();

                            }
                        });
                alertDialog.show();
            } else {
                JSONObject tokenObj;
                try {
                    // An empty or non-JSON reply makes the JSONObject constructor throw, which is
                    // logged. sdkToken then keeps its earlier value.
                    tokenObj = new JSONObject(result);
                    sdkToken = tokenObj.optString("sdk_token");
                } catch (Exception e) {
                    Log.e("TOKEN", e.toString());
                }

            }

        }

    }

    /**
     * The base for every Retrofit client built here, and the prefix of the saved-card payment URL.
     */
    private static final String BASE_URL = "https://www.shop.example/api/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        // The application context, not the activity, so the static reference does not hold on to
        // this screen.
        con = getApplicationContext();
        // Delivery is the preselected mode, matching the radio states set further down. The coupon
        // and fee logic in updateTotal reads this before any button is pressed.
        method = "delivery";
        lblVat = (TextView) findViewById(R.id.lblVat);
        txtPrice = (TextView) findViewById(R.id.txtPayPrice);
        txtPrice.setTextColor(Color.parseColor(MainActivity.mainColor));
        txtCardNumber = (EditText) findViewById(R.id.txtCardNumber);
        txtCardNumber.setTextColor(Color.parseColor(MainActivity.blackColor));
        txtCardName = (EditText) findViewById(R.id.txtCardName);
        txtCardName.setTextColor(Color.parseColor(MainActivity.blackColor));
        txtExpiry = (EditText) findViewById(R.id.txtExpiry);
        txtExpiry.setTextColor(Color.parseColor(MainActivity.blackColor));
        txtCVV = (EditText) findViewById(R.id.txtCVV);
        txtCVV.setTextColor(Color.parseColor(MainActivity.blackColor));
        btnPayCard = (TextView) findViewById(R.id.btnPayCard);
        btnClosePay = (ImageView) findViewById(R.id.btnClosePay);
        toggleSave = (Switch) findViewById(R.id.toggleSave);
        toggleSave.setHighlightColor(Color.parseColor(MainActivity.mainColor));
        btnPayCard.setTextColor(Color.parseColor(MainActivity.buttonsTextColor));
        btnPayCard.setBackgroundColor(Color.parseColor(MainActivity.buttonsBgColor));
        savedLayout = (RelativeLayout) findViewById(R.id.savedLayout);
        savedLayout.setBackgroundColor(Color.parseColor(MainActivity.mainColor));

        txtSavedPrice = (TextView) findViewById(R.id.txtSavedPayPrice);
        txtSavedPrice.setTextColor(Color.parseColor(MainActivity.mainColor));
        txtSavedCVV = (EditText) findViewById(R.id.txtSavedCVV);
        txtSavedCVV.setTextColor(Color.parseColor(MainActivity.blackColor));
        btnSavedPayCard = (TextView) findViewById(R.id.btnSavedPayCard);
        btnSavedClosePay = (ImageView) findViewById(R.id.btnSavedClosePay);
        btnSavedPayCard.setTextColor(Color.parseColor(MainActivity.buttonsTextColor));
        btnSavedPayCard.setBackgroundColor(Color.parseColor(MainActivity.buttonsBgColor));

        RelativeLayout header = (RelativeLayout) findViewById(R.id.header);
        header.setBackgroundColor(Color.parseColor(MainActivity.mainColor));

        TextView lblheadertitle = (TextView) findViewById(R.id.lblheadertitle);
        lblheadertitle.setTextColor(Color.parseColor(MainActivity.headerTitleColor));

        // Formats the card number as it is typed and shows the card brand icon. appendOrStrip
        // calls setText from inside afterTextChanged, which runs this watcher again for the new
        // text before the outer call continues.
        txtCardNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String myCard_Number = s.toString();
                // Needs at least two characters. The two-character prefix is tested against every
                // pattern, and when four characters exist the four-character prefix is tested too,
                // because the third pattern is written for four digits. A later matching pattern
                // overrides an earlier one.
                if (myCard_Number.length() >= 2) {
                    for (int a = 0; a < listOfPattern().size(); a++) {
                        if (myCard_Number.substring(0, 2).matches(listOfPattern().get(a))
                                || myCard_Number.length() >= 4 && myCard_Number.substring(0, 4).matches(listOfPattern().get(a))) {
                            txtCardNumber.setCompoundDrawablesWithIntrinsicBounds(0, 0, imageArray[a], 0);
                            cardtype = String.valueOf(a);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text_card_number = s.toString();
                int action = text_card_number.length();

                // For example, typing the fourth digit gives length 4 with prevCount 3, so a space
                // is appended and the text becomes "1234 ". Deleting that space gives length 4
                // with prevCount 5, so the digit before it is removed too and the text becomes
                // "123".
                if (shouldIncrementOrDecrement(action, true)) {
                    appendOrStrip(text_card_number, true);
                } else if (shouldIncrementOrDecrement(action, false)) {
                    appendOrStrip(text_card_number, false);
                }
                // Read back from the field rather than from s, because appendOrStrip may have
                // changed the text. Otherwise the next call would compare against a stale length.
                prevCount = txtCardNumber.getText().toString().length();


                // Sixteen digits plus the three spaces inserted at positions 4, 9 and 14 give 19
                // characters, at which point focus moves on to the name field.
                if (txtCardNumber.getText().toString().length() == 19) {
                    txtCardName.requestFocus();
                }


                // Here the whole text is matched, so the anchored patterns hit only when the field
                // holds exactly a two-digit prefix, or exactly four digits for the third pattern.
                // The icon set in onTextChanged stays otherwise.
                if (!txtCardNumber.getText().toString().equalsIgnoreCase("")) {
                    for (int a = 0; a < listOfPattern().size(); a++) {
                        if (txtCardNumber.getText().toString().matches(listOfPattern().get(a))) {
                            txtCardNumber.setCompoundDrawablesWithIntrinsicBounds(0, 0, imageArray[a], 0);
                            cardtype = String.valueOf(a);
                        }
                    }
                } else {
                    // Clearing the field puts back the empty icon, so no brand stays shown for a
                    // blank number.
                    txtCardNumber.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.empty, 0);
                }
            }
        });

        // Builds the expiry as MM/YY by adding the slash after the second character. At five
        // characters, for example "12/25", focus moves to the CVV field.
        txtExpiry.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String Date_s = s.toString();
                int action = Date_s.length();

                // Typing the second character, for example "12" with prevCountDate 1, appends a
                // slash and gives "12/". Deleting the slash gives length 2 with prevCountDate 3,
                // so the second digit is removed as well and "1" remains.
                if (shouldIncrementOrDecrementDate(action, true)) {
                    appendOrStripDate(Date_s, true);
                } else if (shouldIncrementOrDecrementDate(action, false)) {
                    appendOrStripDate(Date_s, false);
                }
                prevCountDate = txtExpiry.getText().toString().length();

                if (txtExpiry.getText().toString().length() == 5) {
                    txtCVV.requestFocus();
                }
            }
        });

        btnChangeAddress = (TextView) findViewById(R.id.btnChangeAddress);
        btnChangeAddress.setTextColor(Color.parseColor(MainActivity.blackColor));

        final LinearLayout cashBtn = (LinearLayout) findViewById(R.id.cash_btn);
        final LinearLayout creditBtn = (LinearLayout) findViewById(R.id.credit_btn);
        final LinearLayout creditcBtn = (LinearLayout) findViewById(R.id.creditc_btn);
        final IconTextView radioCash = (IconTextView) findViewById(R.id.radioCash);
        final IconTextView radioCredit = (IconTextView) findViewById(R.id.radioCredit);
        final IconTextView radioCreditDelivery = (IconTextView) findViewById(R.id.radioCreditDelivery);

        final TextView lblCash = (TextView) findViewById(R.id.lblCash);
        final TextView lblCredit = (TextView) findViewById(R.id.lblCredit);
        final TextView lblCreditDelivery = (TextView) findViewById(R.id.lblCreditDelivery);

        ImageView saveImage = (ImageView) findViewById(R.id.save_btn);
        saveView = (LinearLayout) findViewById(R.id.saveView);
        useView = (LinearLayout) findViewById(R.id.useView);
        LinearLayout useBtn = (LinearLayout) findViewById(R.id.use_btn);
        LinearLayout deleteBtn = (LinearLayout) findViewById(R.id.delete_btn);
        LinearLayout newBtn = (LinearLayout) findViewById(R.id.new_btn);
        txtcard = (TextView) findViewById(R.id.txtcard);
        deliveryIV = (TextView) findViewById(R.id.delivery_tv);
        deliveryToIV = (TextView) findViewById(R.id.delivery_to_tv);
        LinearLayout bellBtn = (LinearLayout) findViewById(R.id.bell_btn);
        LinearLayout changeBtn = (LinearLayout) findViewById(R.id.change_btn);
        LinearLayout cutlBtn = (LinearLayout) findViewById(R.id.cutl_btn);
        LinearLayout callBtn = (LinearLayout) findViewById(R.id.call_btn);
        LinearLayout wirelessBtn = (LinearLayout) findViewById(R.id.wireless_btn);

        final IconTextView radioChange = (IconTextView) findViewById(R.id.radioChange);
        final IconTextView radioCutl = (IconTextView) findViewById(R.id.radioCutl);
        final IconTextView radioCall = (IconTextView) findViewById(R.id.radioCall);
        final IconTextView radioBell = (IconTextView) findViewById(R.id.radioBell);
        final IconTextView radioWireless = (IconTextView) findViewById(R.id.radioWireless);

        final TextView lblBell = (TextView) findViewById(R.id.lblBell);
        final TextView lblChange = (TextView) findViewById(R.id.lblChange);
        final TextView lblCutl = (TextView) findViewById(R.id.lblCutl);
        final TextView lblCall = (TextView) findViewById(R.id.lblCall);
        final TextView lblWireless = (TextView) findViewById(R.id.lblWireless);

        radioUse = (IconTextView) findViewById(R.id.radioUse);
        radioNew = (IconTextView) findViewById(R.id.radioNew);
        lblUse = (TextView) findViewById(R.id.lblUse);
        lblNew = (TextView) findViewById(R.id.lblNew);

        lblAddressFull = (TextView) findViewById(R.id.lblAddressFull);
        lblAddressTitle = (TextView) findViewById(R.id.lblAddressTitle);
        lblAddressPhone = (TextView) findViewById(R.id.lblAddressPhone);
        // getAddress must run before getBranches. It assigns the service field synchronously
        // before queuing its call, and getBranches uses that field straight away.
        getAddress();
        getBranches();

        btnDelivery = (LinearLayout) findViewById(R.id.btnDelivery);
        btnTakeaway = (LinearLayout) findViewById(R.id.btnTakeaway);
        radioDelivery = (IconTextView) findViewById(R.id.radioDelivery);
        radioTakeaway = (IconTextView) findViewById(R.id.radioTakeaway);

        lblDelivery = (TextView) findViewById(R.id.lblDelivery);
        lblTakeaway = (TextView) findViewById(R.id.lblTakeaway);
        deliveryView = (LinearLayout) findViewById(R.id.deliveryView);
        branchesView = (LinearLayout) findViewById(R.id.branchesView);

        branchesTV = (Spinner) findViewById(R.id.branches_locations2);

        voucherET = (EditText) findViewById(R.id.voucher_et);
        final IconTextView codeBtn = (IconTextView) findViewById(R.id.code_btn);
        codeBtn.setTextColor(Color.parseColor(MainActivity.mainColor));
        lblDate = (TextView) findViewById(R.id.lblDate);

        lblAddressTitle.setTextColor(Color.parseColor(MainActivity.orderAddressColor));
        lblAddressFull.setTextColor(Color.parseColor(MainActivity.orderAddressFullColor));
        lblAddressPhone.setTextColor(Color.parseColor(MainActivity.orderAddressFullColor));
        voucherET.setTextColor(Color.parseColor(MainActivity.blackColor));
        lblDate.setTextColor(Color.parseColor(MainActivity.orderDateColor));
        lblVat.setTextColor(Color.parseColor(MainActivity.orderVatColor));

        // These are static, so a coupon or offer left from an earlier visit would still change the
        // totals. Clearing them here makes every visit start without a discount until
        // getDefaultDiscount or a voucher sets one.
        MainActivity.couponVal = 0d;
        discountVal = 0d;
        couponType = "";
        offer_flag = 0;
        voucherCode = null;
        codeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recomputes the totals before asking the server, so the labels reflect the
                // current coupon state while the request is in flight.
                discountVal = 0d;
                updateTotal();
                isKeyBoardShow(OrderActivity.this);
                final String voucherString = voucherET.getText().toString().trim();

                Retrofit retrofit1 = new Retrofit.Builder()
                        .baseUrl(BASE_URL)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();

                ZWZService service = retrofit1.create(ZWZService.class);
                // Checks the trimmed voucher text for the current user and language. The reply is
                // a plain string whose shape chooses the branch below.
                Call<ResponseBody> call = service.checkVoucher(voucherString, MainActivity.userId.toString(), MainActivity.mylang);

                //asynchronous call
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                        try {
                            String reply = response.body().string();
                            // A blank reply is treated as an invalid code and shows the generic
                            // message from MainActivity.poplang.
                            if (reply.equals("") || reply.isEmpty()) {
                                Toast.makeText(getApplicationContext(), MainActivity.poplang[39], Toast.LENGTH_LONG).show();
                            } else {
                                // Any non-blank reply first clears the two-for-one coupon. It is
                                // set again only if this reply is another "2for1" reply.
                                OrderActivity.offer_flag = 0;

                                if (reply.trim().equals("used")) {
                                    if(MainActivity.mylang.equals("ar")){
                                        Toast.makeText(getApplicationContext(), "الرمز ساري على طلبك الأول فقط", Toast.LENGTH_LONG).show();
                                    }else {
                                        Toast.makeText(getApplicationContext(), "This voucher is only valid on your first order!", Toast.LENGTH_LONG).show();
                                    }
                                }

                                // The expected shape is "2for1,message": the text after the first
                                // comma is shown, and offer_flag makes updateTotal apply the
                                // coupon categories. A reply without a comma skips this branch.
                                if (reply.trim().contains("2for1") && reply.contains(","))
                                {
                                    String[] parts = reply.split(",");
                                    String message = parts[1];

                                    offer_flag = 1;
                                    voucherCode = voucherET.getText().toString().trim();

                                    updateTotal();
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                                }
                                else if (reply.trim().contains("used"))
                                {
                                    Toast.makeText(getApplicationContext(), MainActivity.poplang[17], Toast.LENGTH_LONG).show();
                                }
                                else if (reply.trim().contains("delivery") && reply.contains(","))
                                {
                                    // The expected shape is "delivery,message". couponType
                                    // "delivery" makes updateTotal show a zero fee and leave the
                                    // delivery charge out of the total.
                                    String[] parts = reply.split(",");
                                    String message = parts[1];

                                    couponType = "delivery";

                                    voucherCode = voucherET.getText().toString().trim();

                                    updateTotal();
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                                } else if (reply.trim().contains("propercent") || reply.trim().contains("provalue")) {

                                    // Product vouchers use the shape "value,message,type,ids", for
                                    // example "15,Enjoy,propercent,12;34", which gives couponValue
                                    // 15, type "propercent" and pro_id ["12","34"]. A reply
                                    // without a comma must be a bare integer, otherwise the
                                    // invalid-code message is shown.
                                    int couponValue = 0;
                                    String couponMessage="", newCouponType = couponType;
                                    if (reply.contains(",")&&reply.length()>2)
                                    {
                                        String[] parts = reply.split(",");
                                        couponValue = Integer.parseInt(parts[0]);
                                        couponMessage = parts[1];
                                        newCouponType = parts[2];
                                        pro_id = parts[3].split(";");
                                    } else {
                                        try {
                                            couponValue = Integer.parseInt(reply);
                                        } catch (Exception e) {
                                            Toast.makeText(getApplicationContext(), MainActivity.poplang[39], Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                    }
                                    // A zero value with no message is rejected as invalid, so a
                                    // reply such as "0" changes nothing.
                                    if(couponValue==0&&couponMessage.equals(""))
                                    {
                                        Toast.makeText(getApplicationContext(), MainActivity.poplang[39], Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                    Log.e("COUPON_DIFF", couponValue + "     " + MainActivity.couponVal);
                                    // A new coupon is accepted only if its value is at least the
                                    // current couponVal. So a default 10 percent offer can be
                                    // replaced by a 15 voucher but not by a 5 one, and the
                                    // "another promotion" message is shown instead.
                                    if (couponValue >= MainActivity.couponVal)
                                    {
                                        // The voucher applies only if at least one cart product id
                                        // appears in pro_id. The inner break stops scanning the
                                        // ids once a product matches, and the outer loop keeps
                                        // checking the remaining products.
                                        boolean inCart = false;
                                        for (Product pr : MainActivity.cart.getCart()) {
                                            int pro_id = pr.getId();
                                            for(int nn=0;nn<OrderActivity.pro_id.length;nn++){
                                                if(Integer.parseInt(OrderActivity.pro_id[nn])==pro_id){
                                                    inCart = true;
                                                    break;
                                                }
                                            }
                                        }
                                        if(inCart){
                                            couponType = newCouponType;
                                            MainActivity.couponVal = couponValue;
                                            updateTotal();
                                            voucherCode = voucherET.getText().toString().trim();
                                            Toast.makeText(getApplicationContext(), couponMessage, Toast.LENGTH_LONG).show();
                                        }else{
                                            if(MainActivity.mylang.equals("ar")){
                                                Toast.makeText(getApplicationContext(), "الخصم غير ساري على الطلبية الحالية", Toast.LENGTH_LONG).show();
                                            }else{
                                                Toast.makeText(getApplicationContext(), "The promo is not valid on the items in your cart", Toast.LENGTH_LONG).show();
                                            }
                                        }

                                    } else {
                                        if(MainActivity.mylang.equals("ar")){
                                            Toast.makeText(getApplicationContext(), "لا يمكنك استخدام الرمز الآن، عرض آخر ساري على طلبك", Toast.LENGTH_LONG).show();
                                        }else{
                                            Toast.makeText(getApplicationContext(),"Another promotion is currently running; You can not use your coupon code at this time.", Toast.LENGTH_LONG).show();
                                        }
                                    }

                                } else {
                                    // Any other reply is read as a plain coupon of the form
                                    // "value,message,type", for example "20,Saved,value", or as a
                                    // bare integer. A bare integer keeps the current couponType.
                                    int couponValue = 0;
                                    String couponMessage="", newCouponType = couponType;
                                    if (reply.contains(",")&&reply.length()>2)
                                    {
                                        String[] parts = reply.split(",");
                                        couponValue = Integer.parseInt(parts[0]);
                                        couponMessage = parts[1];
                                        newCouponType = parts[2];
                                    } else {
                                        try {
                                            couponValue = Integer.parseInt(reply);
                                        } catch (Exception e) {
                                            Toast.makeText(getApplicationContext(), MainActivity.poplang[39], Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                    }
                                    if(couponValue==0&&couponMessage.equals(""))
                                    {
                                        Toast.makeText(getApplicationContext(), MainActivity.poplang[39], Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                    Log.e("COUPON_DIFF", couponValue + "     " + MainActivity.couponVal);
                                    // The same rule as for product vouchers: the incoming value
                                    // must be at least MainActivity.couponVal before couponType,
                                    // the value and voucherCode are replaced and the totals
                                    // recomputed.
                                    if (couponValue >= MainActivity.couponVal)
                                    {
                                        couponType = newCouponType;
                                        MainActivity.couponVal = couponValue;
                                        updateTotal();
                                        voucherCode = voucherET.getText().toString().trim();
                                        Toast.makeText(getApplicationContext(), couponMessage, Toast.LENGTH_LONG).show();
                                    } else {
                                        if(MainActivity.mylang.equals("ar")){
                                            Toast.makeText(getApplicationContext(), "لا يمكنك استخدام الرمز الآن، عرض آخر ساري على طلبك", Toast.LENGTH_LONG).show();
                                        }else{
                                            Toast.makeText(getApplicationContext(),"Another promotion is currently running; You can not use your coupon code at this time.", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                            }


                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // A failed request is only logged. The coupon state stays as cleared at
                        // the start of the click.
                        Log.e("LOGIN", t.toString());
                    }
                });
            }
        });

        btnImmediate = (LinearLayout) findViewById(R.id.btnImmediate);
        btnScheduled = (LinearLayout) findViewById(R.id.btnScheduled);
        radioImmediate = (IconTextView) findViewById(R.id.radioImmediate);
        radioScheduled = (IconTextView) findViewById(R.id.radioScheduled);
        lblImmediate = (TextView) findViewById(R.id.lblImmediate);
        lblScheduled = (TextView) findViewById(R.id.lblScheduled);

        // Immediate starts selected: the first glyph is the one every handler here gives the
        // selected option, and the second is the one it gives the unselected option.
        radioImmediate.setText("\uf058");
        radioScheduled.setText("\uf111");

        radioImmediate.setTextColor(Color.parseColor(MainActivity.radioOnColor));
        lblImmediate.setTextColor(Color.parseColor(MainActivity.blackColor));
        radioScheduled.setTextColor(Color.parseColor(MainActivity.greyColor));
        lblScheduled.setTextColor(Color.parseColor(MainActivity.greyColor));

        // The discount label starts at zero until updateTotal or a coupon reply writes the real
        // discount.
        deliveryToIV.setText("0 AED");

        // Any language other than "en" loads the Arabic drawable set, so the choice is two-way and
        // not a lookup per language.
        if (MainActivity.mylang.equals("en"))
        {
             immediate_off = ResourcesCompat.getDrawable(getResources(), R.drawable.immediate_off, null);
             immediate_on = ResourcesCompat.getDrawable(getResources(), R.drawable.immediate_on, null);
             scheduled_off = ResourcesCompat.getDrawable(getResources(), R.drawable.scheduled_off, null);
             scheduled_on = ResourcesCompat.getDrawable(getResources(), R.drawable.scheduled_on, null);

            cashOn = ResourcesCompat.getDrawable(getResources(), R.drawable.btn_cash_on_en, null);
            cashOff = ResourcesCompat.getDrawable(getResources(), R.drawable.btn_cash_off_en, null);
            creditOn = ResourcesCompat.getDrawable(getResources(), R.drawable.btn_credit_on_en, null);
            creditOff = ResourcesCompat.getDrawable(getResources(), R.drawable.btn_credit_off_en, null);
            creditcOn = ResourcesCompat.getDrawable(getResources(), R.drawable.btn_creditc_on_en, null);
            creditcOff = ResourcesCompat.getDrawable(getResources(), R.drawable.btn_creditc_off_en, null);
            bellOn = ResourcesCompat.getDrawable(getResources(), R.drawable.btn_bell_on, null);
            bellOf = ResourcesCompat.getDrawable(getResources(), R.drawable.btn_bell_off, null);
            changeOn = ResourcesCompat.getDrawable(getResources(), R.drawable.btn_change_on_en, null);
            changeOff = ResourcesCompat.getDrawable(getResources(), R.drawable.btn_change_off_en, null);

            saveOn = ResourcesCompat.getDrawable(getResources(), R.drawable.savecardon, null);
            saveOff = ResourcesCompat.getDrawable(getResources(), R.drawable.savecardoff, null);
            useOn = ResourcesCompat.getDrawable(getResources(), R.drawable.usecardon, null);
            useOff = ResourcesCompat.getDrawable(getResources(), R.drawable.usecardoff, null);

            deliveryOn = ResourcesCompat.getDrawable(getResources(), R.drawable.delivery_on, null);
            deliveryOff = ResourcesCompat.getDrawable(getResources(), R.drawable.delivery_off, null);
            takeAwayOn = ResourcesCompat.getDrawable(getResources(), R.drawable.takeaway_on, null);
            takeAwayOff = ResourcesCompat.getDrawable(getResources(), R.drawable.takeaway_off, null);
        }
        else
        {
             immediate_off = ResourcesCompat.getDrawable(getResources(), R.drawable.immediate_off_ar, null);
             immediate_on = ResourcesCompat.getDrawable(getResources(), R.drawable.immediate_on_ar, null);
             scheduled_off = ResourcesCompat.getDrawable(getResources(), R.drawable.scheduled_off_ar, null);
             scheduled_on = ResourcesCompat.getDrawable(getResources(), R.drawable.scheduled_on_ar, null);

            cashOn = ResourcesCompat.getDrawable(getResources(), R.drawable.btn_cash_on_ar, null);
            cashOff = ResourcesCompat.getDrawable(getResources(), R.drawable.btn_cash_off_ar, null);
            creditOn = ResourcesCompat.getDrawable(getResources(), R.drawable.btn_credit_on_ar, null);
            creditOff = ResourcesCompat.getDrawable(getResources(), R.drawable.btn_credit_off_ar, null);
            creditcOn = ResourcesCompat.getDrawable(getResources(), R.drawable.btn_creditc_on_ar, null);
            creditcOff = ResourcesCompat.getDrawable(getResources(), R.drawable.btn_creditc_off_ar, null);
            bellOn = ResourcesCompat.getDrawable(getResources(), R.drawable.btn_bell_on_ar, null);
            bellOf = ResourcesCompat.getDrawable(getResources(), R.drawable.btn_bell_off_ar, null);
            changeOn = ResourcesCompat.getDrawable(getResources(), R.drawable.btn_change_on_ar, null);
            changeOff = ResourcesCompat.getDrawable(getResources(), R.drawable.btn_change_off_ar, null);

            saveOn = ResourcesCompat.getDrawable(getResources(), R.drawable.savecardonar, null);
            saveOff = ResourcesCompat.getDrawable(getResources(), R.drawable.savecardoffar, null);
            useOn = ResourcesCompat.getDrawable(getResources(), R.drawable.usecardonar, null);
            useOff = ResourcesCompat.getDrawable(getResources(), R.drawable.usecardoffar, null);

            deliveryOn = ResourcesCompat.getDrawable(getResources(), R.drawable.delivery_on_ar, null);
            deliveryOff = ResourcesCompat.getDrawable(getResources(), R.drawable.delivery_off_ar, null);
            takeAwayOn = ResourcesCompat.getDrawable(getResources(), R.drawable.takeaway_on_ar, null);
            takeAwayOff = ResourcesCompat.getDrawable(getResources(), R.drawable.takeaway_off_ar, null);
        }


        btnScheduled.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The screen switches to scheduled before any date is picked. Every cancel path
                // below switches back to immediate, so a dismissed picker never leaves scheduled
                // set without a time.
                now = 0;
                scheduled = 1;
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);
                 radioScheduled.setText("\uf058");
                 radioImmediate.setText("\uf111");
                 radioScheduled.setTextColor(Color.parseColor(MainActivity.radioOnColor));
                 lblScheduled.setTextColor(Color.parseColor(MainActivity.blackColor));
                 radioImmediate.setTextColor(Color.parseColor(MainActivity.greyColor));
                 lblImmediate.setTextColor(Color.parseColor(MainActivity.greyColor));

                DatePickerDialog datePickerDialog = new DatePickerDialog(OrderActivity.this, R.style.DialogTheme,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, final int year,
                                                  final int monthOfYear, final int dayOfMonth) {
                                // monthOfYear from the picker is zero-based, hence the +1: year Y,
                                // month index 2 and day 7 give "Y-3-7".
                                timeDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                                date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;

                                // The time picker opens at the hour and minute of the Calendar
                                // captured when the button was pressed.
                                mHour = c.get(Calendar.HOUR_OF_DAY);
                                mMinute = c.get(Calendar.MINUTE);


                                Date currentTime = new Date();

                                TimePickerDialog timePickerDialog = new TimePickerDialog(OrderActivity.this, R.style.DialogTheme, new TimePickerDialog.OnTimeSetListener() {
                                    @Override
                                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                                        // A time on the same day as the button press must be at
                                        // least one hour later in whole hours. With the button
                                        // pressed at 14:50, choosing 15:10 gives a difference of 1
                                        // and is accepted, while 14:59 gives 0 and is rejected.
                                        if (year == mYear && monthOfYear == mMonth && dayOfMonth == mDay) {
                                            int diff = (hourOfDay - c.get(Calendar.HOUR_OF_DAY));
                                            if (diff >= 1) {
                                                // timeDate already holds the date from onDateSet, so
                                                // the time is appended once per pick. Choosing 18:05
                                                // gives "Y-3-7 18:5:00", because the parts are not
                                                // zero-padded.
                                                timeDate = timeDate + " " + hourOfDay + ":" + minute + ":00";
                                                time = hourOfDay + ":" + minute + ":00";
                                                lblDate.setText(timeDate);
                                            } else {
                                                // A rejected time clears the label, shows the
                                                // warning from poplang and restores the immediate
                                                // selection, so an order never goes out with a
                                                // too-early time.
                                                lblDate.setText("");
                                                Toast.makeText(OrderActivity.this, MainActivity.poplang[16], Toast.LENGTH_SHORT).show();
                                                now = 1;
                                                scheduled = 0;
                                                lblDate.setText("");
                                                 radioImmediate.setText("\uf058");
                                                 radioScheduled.setText("\uf111");
                                                 radioImmediate.setTextColor(Color.parseColor(MainActivity.radioOnColor));
                                                 lblImmediate.setTextColor(Color.parseColor(MainActivity.blackColor));
                                                 radioScheduled.setTextColor(Color.parseColor(MainActivity.greyColor));
                                                 lblScheduled.setTextColor(Color.parseColor(MainActivity.greyColor));
                                            }

                                        } else {
                                            timeDate = timeDate + " " + hourOfDay + ":" + minute + ":00";
                                            time = hourOfDay + ":" + minute + ":00";
                                            lblDate.setText(timeDate);
                                        }
                                    }
                                }, mHour, mMinute, false);

                                timePickerDialog.setTitle("Select Time");

                                // Setting a negative button replaces the picker's default cancel
                                // action. The handler does the same revert to immediate as a
                                // rejected time.
                                timePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.dialogcancel),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (which == DialogInterface.BUTTON_NEGATIVE) {
                                                    lblDate.setText("");
                                                    Toast.makeText(OrderActivity.this, MainActivity.poplang[16], Toast.LENGTH_SHORT).show();
                                                    now = 1;
                                                    scheduled = 0;
                                                    lblDate.setText("");
                                                    radioImmediate.setText("\uf058");
                                                    radioScheduled.setText("\uf111");
                                                    radioImmediate.setTextColor(Color.parseColor(MainActivity.radioOnColor));
                                                    lblImmediate.setTextColor(Color.parseColor(MainActivity.blackColor));
                                                    radioScheduled.setTextColor(Color.parseColor(MainActivity.greyColor));
                                                    lblScheduled.setTextColor(Color.parseColor(MainActivity.greyColor));
                                                }
                                            }
                                        });

                                // Covers dismissal by back press or a tap outside, which does not
                                // go through the negative button, so the screen also returns to
                                // immediate then.
                                timePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {

                                        lblDate.setText("");
                                        now = 1;
                                        scheduled = 0;
                                        lblDate.setText("");
                                        radioImmediate.setText("\uf058");
                                        radioScheduled.setText("\uf111");
                                        radioImmediate.setTextColor(Color.parseColor(MainActivity.radioOnColor));
                                        lblImmediate.setTextColor(Color.parseColor(MainActivity.blackColor));
                                        radioScheduled.setTextColor(Color.parseColor(MainActivity.greyColor));
                                        lblScheduled.setTextColor(Color.parseColor(MainActivity.greyColor));
                                    }
                                });

                                timePickerDialog.show();

                            }


                        }, mYear, mMonth, mDay);

                // The lower bound is one hour before now. Earlier days are blocked, while today
                // remains selectable.
                final Calendar cNow = Calendar.getInstance();
                cNow.add(Calendar.HOUR, -1);
                datePickerDialog.getDatePicker().setMinDate(cNow.getTimeInMillis());

                datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.dialogcancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_NEGATIVE) {
                                    lblDate.setText("");
                                    Toast.makeText(OrderActivity.this, MainActivity.poplang[16], Toast.LENGTH_SHORT).show();
                                    now = 1;
                                    scheduled = 0;
                                    lblDate.setText("");
                                    radioImmediate.setText("\uf058");
                                    radioScheduled.setText("\uf111");
                                    radioImmediate.setTextColor(Color.parseColor(MainActivity.radioOnColor));
                                    lblImmediate.setTextColor(Color.parseColor(MainActivity.blackColor));
                                    radioScheduled.setTextColor(Color.parseColor(MainActivity.greyColor));
                                    lblScheduled.setTextColor(Color.parseColor(MainActivity.greyColor));
                                }
                            }
                        });

                // The date dialog needs its own cancel handling as well, because when no date is
                // set no time picker ever opens to revert the selection.
                datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        lblDate.setText("");
                        now = 1;
                        scheduled = 0;
                        lblDate.setText("");
                        radioImmediate.setText("\uf058");
                        radioScheduled.setText("\uf111");
                        radioImmediate.setTextColor(Color.parseColor(MainActivity.radioOnColor));
                        lblImmediate.setTextColor(Color.parseColor(MainActivity.blackColor));
                        radioScheduled.setTextColor(Color.parseColor(MainActivity.greyColor));
                        lblScheduled.setTextColor(Color.parseColor(MainActivity.greyColor));
                    }
                });
                datePickerDialog.show();
            }
        });

        btnImmediate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                now = 1;
                scheduled = 0;
                lblDate.setText("");
                 radioImmediate.setText("\uf058");
                 radioScheduled.setText("\uf111");
                 radioImmediate.setTextColor(Color.parseColor(MainActivity.radioOnColor));
                 lblImmediate.setTextColor(Color.parseColor(MainActivity.blackColor));
                 radioScheduled.setTextColor(Color.parseColor(MainActivity.greyColor));
                 lblScheduled.setTextColor(Color.parseColor(MainActivity.greyColor));
            }
        });
        // Cash is the default payment method. The radio colours and the flags set just below must
        // agree, or the screen would show one method while another is sent.
        radioCash.setTextColor(Color.parseColor(MainActivity.radioOnColor));
        radioCredit.setTextColor(Color.parseColor(MainActivity.radioOffColor));
        radioCreditDelivery.setTextColor(Color.parseColor(MainActivity.radioOffColor));
        lblCash.setTextColor(Color.parseColor(MainActivity.blackColor));
        lblCredit.setTextColor(Color.parseColor(MainActivity.greyColor));
        lblCreditDelivery.setTextColor(Color.parseColor(MainActivity.greyColor));

        thecash = 1;
        thecredit = 0;
        card = 0;
        now = 1;
        scheduled = 0;
        // All optional extras start off for each visit, because their static values would
        // otherwise carry over from a previous order.
        thebell = thecutl = thewireless = thecall = thechange = changeval = 0;
        cashBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioCash.setTextColor(Color.parseColor(MainActivity.radioOnColor));
                radioCredit.setTextColor(Color.parseColor(MainActivity.radioOffColor));
                radioCreditDelivery.setTextColor(Color.parseColor(MainActivity.radioOffColor));
                lblCash.setTextColor(Color.parseColor(MainActivity.blackColor));
                lblCredit.setTextColor(Color.parseColor(MainActivity.greyColor));
                lblCreditDelivery.setTextColor(Color.parseColor(MainActivity.greyColor));

                // Choosing cash clears card, so checkout goes straight to uploadOrder. The
                // saved-card views are hidden because they belong only to online card payment.
                thecash = 1;
                thecredit = 0;
                card = 0;
                saveView.setVisibility(View.GONE);
                useView.setVisibility(View.GONE);
            }
        });

        creditBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioCash.setTextColor(Color.parseColor(MainActivity.radioOffColor));
                radioCredit.setTextColor(Color.parseColor(MainActivity.radioOnColor));
                radioCreditDelivery.setTextColor(Color.parseColor(MainActivity.radioOffColor));
                lblCash.setTextColor(Color.parseColor(MainActivity.greyColor));
                lblCredit.setTextColor(Color.parseColor(MainActivity.blackColor));
                lblCreditDelivery.setTextColor(Color.parseColor(MainActivity.greyColor));

                thecash = 0;
                thecredit = 0;
                // card 1 sends checkout through uploadOrderTemp and the card flow.
                // getCardOperation then asks the server for a saved card and shows the use-saved
                // option if one exists.
                card = 1;
                useView.setVisibility(View.GONE);
                new getCardOperation().execute();
            }
        });

        final ImageView saveBtn = saveImage;
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips MainActivity.saveCard between 0 and 1 and swaps the button image to match.
                if (MainActivity.saveCard == 1) {
                    saveBtn.setImageDrawable(saveOff);
                    MainActivity.saveCard = 0;
                } else {
                    saveBtn.setImageDrawable(saveOn);
                    MainActivity.saveCard = 1;
                }
            }
        });

        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting runs on a background task, and its completion refreshes the saved-card
                // views through getCardOperation.
                new deleteOperation().execute();
            }
        });

        useBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "use" and "new" buttons run the same toggle, so tapping either one switches
                // between the saved card and a new card, and MainActivity.useCard records the
                // result.
                if (MainActivity.useCard == 1) {
                    lblUse.setTextColor(Color.parseColor(MainActivity.greyColor));
                    radioUse.setTextColor(Color.parseColor(MainActivity.radioOffColor));
                    radioUse.setText("\uf111");
                    lblNew.setTextColor(Color.parseColor(MainActivity.blackColor));
                    radioNew.setTextColor(Color.parseColor(MainActivity.radioOnColor));
                    radioNew.setText("\uf058");
                    MainActivity.useCard = 0;
                } else {
                    lblUse.setTextColor(Color.parseColor(MainActivity.blackColor));
                    radioUse.setTextColor(Color.parseColor(MainActivity.radioOnColor));
                    radioUse.setText("\uf058");
                    lblNew.setTextColor(Color.parseColor(MainActivity.greyColor));
                    radioNew.setTextColor(Color.parseColor(MainActivity.radioOffColor));
                    radioNew.setText("\uf111");
                    MainActivity.useCard = 1;
                }
            }
        });
        newBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MainActivity.useCard == 1) {
                    lblUse.setTextColor(Color.parseColor(MainActivity.greyColor));
                    radioUse.setTextColor(Color.parseColor(MainActivity.radioOffColor));
                    radioUse.setText("\uf111");
                    lblNew.setTextColor(Color.parseColor(MainActivity.blackColor));
                    radioNew.setTextColor(Color.parseColor(MainActivity.radioOnColor));
                    radioNew.setText("\uf058");
                    MainActivity.useCard = 0;
                } else {
                    lblUse.setTextColor(Color.parseColor(MainActivity.blackColor));
                    radioUse.setTextColor(Color.parseColor(MainActivity.radioOnColor));
                    radioUse.setText("\uf058");
                    lblNew.setTextColor(Color.parseColor(MainActivity.greyColor));
                    radioNew.setTextColor(Color.parseColor(MainActivity.radioOffColor));
                    radioNew.setText("\uf111");
                    MainActivity.useCard = 1;
                }
            }
        });

        bellBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each extra toggles its own 0/1 flag and the matching colours. The flag value is
                // what addOrder receives.
                if (thebell == 1) {
                    radioBell.setTextColor(Color.parseColor(MainActivity.greyColor));
                    lblBell.setTextColor(Color.parseColor(MainActivity.greyColor));
                    thebell = 0;
                } else {
                    radioBell.setTextColor(Color.parseColor(MainActivity.radioOnColor));
                    lblBell.setTextColor(Color.parseColor(MainActivity.blackColor));
                    thebell = 1;
                }
            }
        });

        wirelessBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (thewireless == 1) {
                    radioWireless.setTextColor(Color.parseColor(MainActivity.greyColor));
                    lblWireless.setTextColor(Color.parseColor(MainActivity.greyColor));
                    thewireless = 0;
                } else {
                    radioWireless.setTextColor(Color.parseColor(MainActivity.radioOnColor));
                    lblWireless.setTextColor(Color.parseColor(MainActivity.blackColor));
                    thewireless = 1;
                }
            }
        });
        cutlBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (thecutl == 1) {
                    radioCutl.setTextColor(Color.parseColor(MainActivity.greyColor));
                    lblCutl.setTextColor(Color.parseColor(MainActivity.greyColor));
                    thecutl = 0;
                } else {
                    radioCutl.setTextColor(Color.parseColor(MainActivity.radioOnColor));
                    lblCutl.setTextColor(Color.parseColor(MainActivity.blackColor));
                    thecutl = 1;
                }
            }
        });
        callBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (thecall == 1) {
                    radioCall.setTextColor(Color.parseColor(MainActivity.greyColor));
                    lblCall.setTextColor(Color.parseColor(MainActivity.greyColor));
                    thecall = 0;
                } else {
                    radioCall.setTextColor(Color.parseColor(MainActivity.radioOnColor));
                    lblCall.setTextColor(Color.parseColor(MainActivity.blackColor));
                    thecall = 1;
                }
            }
        });
        changeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other extras this only switches on: thechange is set to 1 and
                // ChangeAmountActivity is opened. Nothing on this screen switches it off again
                // except the reset after an order or an error.
                thechange = 1;
                radioChange.setTextColor(Color.parseColor(MainActivity.radioOnColor));
                lblChange.setTextColor(Color.parseColor(MainActivity.blackColor));
                Intent i = new Intent(OrderActivity.this, ChangeAmountActivity.class);
                startActivity(i);
            }
        });


        creditcBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioCash.setTextColor(Color.parseColor(MainActivity.radioOffColor));
                radioCredit.setTextColor(Color.parseColor(MainActivity.radioOffColor));
                radioCreditDelivery.setTextColor(Color.parseColor(MainActivity.radioOnColor));
                lblCash.setTextColor(Color.parseColor(MainActivity.greyColor));
                lblCredit.setTextColor(Color.parseColor(MainActivity.greyColor));
                lblCreditDelivery.setTextColor(Color.parseColor(MainActivity.blackColor));

                // Card on delivery sets thecredit but leaves card at 0, so checkout treats it like
                // cash and calls uploadOrder directly.
                thecash = 0;
                thecredit = 1;
                card = 0;
                saveView.setVisibility(View.GONE);
                useView.setVisibility(View.GONE);
            }
        });
        btnChangeAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(OrderActivity.this, AddressesActivity.class);
                startActivity(i);
            }
        });

        // Closing the card page hides the WebView layout and asks the server to cancel the
        // temporary order named by ORDER_ID. The keyboard call is wrapped because there may be no
        // focused view to hide it from.
        btnClosePay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    OrderActivity.hideKeyboardwithoutPopulate(OrderActivity.this);
                } catch (Exception e) {

                }
                webLayout.setVisibility(View.GONE);
                new cancelOperation().execute();
            }
        });

        btnSavedClosePay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    OrderActivity.hideKeyboardwithoutPopulate(OrderActivity.this);
                } catch (Exception e) {

                }
                savedLayout.setVisibility(View.GONE);
                new cancelOperation().execute();
            }
        });
        radioDelivery.setText("\uf058");
        radioTakeaway.setText("\uf111");
        radioDelivery.setTextColor(Color.parseColor(MainActivity.radioOnColor));
        lblDelivery.setTextColor(Color.parseColor(MainActivity.blackColor));
        radioTakeaway.setTextColor(Color.parseColor(MainActivity.greyColor));
        lblTakeaway.setTextColor(Color.parseColor(MainActivity.greyColor));

        btnDelivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching to delivery clears every address and branch id and reloads the address
                // list. getAddress then selects the first address when its reply arrives, and
                // updateTotal adds the delivery fee back.
                radioDelivery.setText("\uf058");
                radioTakeaway.setText("\uf111");
                radioDelivery.setTextColor(Color.parseColor(MainActivity.radioOnColor));
                lblDelivery.setTextColor(Color.parseColor(MainActivity.blackColor));
                radioTakeaway.setTextColor(Color.parseColor(MainActivity.greyColor));
                lblTakeaway.setTextColor(Color.parseColor(MainActivity.greyColor));
                branchesView.setVisibility(View.GONE);
                deliveryView.setVisibility(View.VISIBLE);
                addressId = 0;
                addressRid = 0;
                branchId = 0;
                getAddress();
                method = "delivery";
                updateTotal();
            }
        });


        btnTakeaway.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching to takeaway clears the ids and reloads the branches. The spinner then
                // starts on the placeholder with id 0, so a real branch must be picked before
                // checkout passes. No delivery fee is added for takeaway.
                radioDelivery.setText("\uf111");
                radioTakeaway.setText("\uf058");
                radioDelivery.setTextColor(Color.parseColor(MainActivity.greyColor));
                lblDelivery.setTextColor(Color.parseColor(MainActivity.greyColor));
                radioTakeaway.setTextColor(Color.parseColor(MainActivity.radioOnColor));
                lblTakeaway.setTextColor(Color.parseColor(MainActivity.blackColor));
                branchesView.setVisibility(View.VISIBLE);
                deliveryView.setVisibility(View.GONE);
                addressId = 0;
                addressRid = 0;
                branchId = 0;
                getBranches();
                method = "takeaway";
                updateTotal();
            }
        });

        branchesTV.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The selected position is matched by name rather than by index, comparing with
                // getNameAr or getName by language. The loop does not break, so if two branches
                // share a name the last one wins.
                for (Branch b : branchesArrayList) {
                    if ((MainActivity.mylang.equals("ar"))) {
                        if (b.getNameAr().equals(names.get(position))) {
                            branchId = b.getId();
                            addressId = 0;
                            addressRid = 0;
                            branchName = b.getNameAr();
                        }
                    } else {
                        if (b.getName().equals(names.get(position))) {
                            branchId = b.getId();
                            addressId = 0;
                            addressRid = 0;
                            branchName = b.getName();
                        }
                    }

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Both run in parallel with the rest of setup. vatOperation shows its own progress dialog
        // until the tax text arrives.
        new getSdkToken().execute();

        new vatOperation().execute();

        //***********************Google Analytics**************************//
        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("OrderAcvitity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        //***********************WEBVIEW**************************//
        webLayout = (RelativeLayout) findViewById(R.id.webLayout);
        webLayout.setBackgroundColor(Color.parseColor(MainActivity.mainColor));

        mainIntent = getIntent();
        Log.e("UserId", MainActivity.userId + "");
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        service = retrofit.create(ZWZService.class);
        // Fetches the user to fill MainActivity.userPhone and userEmail. payCard and
        // uploadOrderTemp split userEmail later, so the card flow relies on this reply having
        // arrived.
        Call<User> call = service.getUsers(MainActivity.userId);
        call.enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                Log.e("Response body:", response.body().toString());
                Log.e("here", "here");
                user = response.body();
                MainActivity.userPhone = user.getMobile();
                MainActivity.userEmail = user.getEmail();
                lblAddressPhone.setText(MainActivity.userPhone);
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                Log.e("ERROR:", "" + t.getMessage());
            }
        });

        Retrofit retrofit1 = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        cartSize = (TextView) findViewById(R.id.cart_size);
        // The badge shows the total quantity across all lines, for example two products with
        // quantities 2 and 3 show "5", and a blank for an empty cart.
        if (cartSize != null) {
            if (MainActivity.cart.getCart().size() == 0) {
                cartSize.setText(" ");
            } else {
                Integer cartTotal = 0;
                for (Product p : MainActivity.cart.getCart()) {
                    cartTotal = cartTotal + p.getQuantity();
                }
                cartSize.setText(cartTotal.toString());
            }
        }

        total = 0;
        // Replaces the service created for getAddress with an equivalent client. Both point at
        // BASE_URL with the same converter.
        service = retrofit1.create(ZWZService.class);
        listView = (ListView) findViewById(R.id.cartListView);
        TextView checkoutIV = (TextView) findViewById(R.id.checkout_IV);
        checkoutIV.setTextColor(Color.parseColor(MainActivity.buttonsTextColor));
        checkoutIV.setBackgroundColor(Color.parseColor(MainActivity.buttonsBgColor));

        deliverFeeIV = (TextView) findViewById(R.id.delivery_fees_tv);
        subtotalIV = (TextView) findViewById(R.id.subtotal_tv);
        TextView deliverFeeLbl = (TextView) findViewById(R.id.delivery_fees_lbl);
        deliverFeeLbl.setTextColor(Color.parseColor(MainActivity.orderLblColor));
        subtotalIV.setTextColor(Color.parseColor(MainActivity.orderLblColor));
        deliverFeeIV.setTextColor(Color.parseColor(MainActivity.orderLblColor));

        final CartAdapter adapter = new CartAdapter(MainActivity.cart.getCart(), this, 1);
        listView.setAdapter(adapter);

        loginPreferences = getSharedPreferences("loginPrefs", MODE_PRIVATE);
        loginPrefsEditor = loginPreferences.edit();
        saveLogin = loginPreferences.getBoolean("saveLogin", false);
        // When login is remembered, the stored "uid" preference overrides MainActivity.userId.
        // parseInt expects a numeric string here.
        if (saveLogin == true) {
            String userfromlogin = loginPreferences.getString("uid", "");
            MainActivity.userId = Integer.parseInt(userfromlogin);
        }

        // Computes the totals from the cart before the labels below are written. It can also drop
        // zero-priced cart lines, as described in updateTotal.
        updateTotal();

        // method was set to "delivery" at the start of onCreate, so the first branch applies here
        // and shows the plain delivery charge.
        if (method.equals("delivery")) {
            deliverFeeIV.setText(MainActivity.deliveryCharge + " AED");
        } else if (method.equals("gps")) {
            deliverFeeIV.setText(MainActivity.deliveryCharge + "0 AED");
        } else {
            deliverFeeIV.setText("0 AED");
        }

        subtotalIV.setText(nFormate(total) + " AED");

        IconTextView backIV = (IconTextView) findViewById(R.id.back);
        backIV.setTextColor(Color.parseColor(MainActivity.iconsColor));
        backIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        checkoutIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("Card: ", card + "");

                // A versionFlag of "1" blocks checkout and offers to open MainActivity.updateLink
                // instead. If no app can handle that link, the store page built from the package
                // name opens.
                if (MainActivity.versionFlag.equals("1")) {
                    AlertDialog.Builder builder;
                    builder = new AlertDialog.Builder(OrderActivity.this);

                    if (MainActivity.mylang.equals("en")) {
                        builder.setMessage("To ensure an exceptional experience while using our app, please update the app.");
                    } else {
                        builder.setMessage("لضمان تجربة استثنائية أثناء استخدام التطبيق لدينا، يرجى تحديث التطبيق.");
                    }

                    builder.setCancelable(true);
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MainActivity.updateLink)));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                            }
                            dialog.cancel();
                        }
                    });


                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    // uploadOrder and uploadOrderTemp strip the last character of the product
                    // string, so the cart must not be empty when they are reached. This check
                    // guarantees that.
                    if (MainActivity.cart.getCart().size() == 0) {
                        if (MainActivity.mylang.equals("ar")) {
                            Toast.makeText(OrderActivity.this, "سلتك فارغة", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(OrderActivity.this, "Your Cart is Empty!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Takeaway needs a real branch, and delivery needs either a stored address
                        // or both GPS coordinates. Each failure shows its message from poplang and
                        // stops.
                        if (method.equals("takeaway")) {
                            if (branchId == 0) {
                                Toast.makeText(OrderActivity.this, MainActivity.poplang[15], Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else {
                            if ((addressId == 0 && addressRid == 0) && ((DeliverToGPSActivity.lat == null) || (DeliverToGPSActivity.lng == null))) {
                                Toast.makeText(OrderActivity.this, MainActivity.poplang[14], Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        // Online card goes through the temporary order and the payment page. Every
                        // other method posts the final order at once, with the card layout hidden.
                        if (card == 1 && !MainActivity.versionFlag.equals("1")) {
                            uploadOrderTemp();
                        } else if (!MainActivity.versionFlag.equals("1")) {
                            webLayout.setVisibility(View.GONE);
                            uploadOrder();
                        } else {
                            AlertDialog.Builder builder;
                            builder = new AlertDialog.Builder(OrderActivity.this);
                            if(MainActivity.mylang.equals("en")){
                                builder.setMessage("To ensure an exceptional experience while using our app, please update the app.");
                            }else {
                                builder.setMessage("لضمان تجربة استثنائية أثناء استخدام التطبيق لدينا، يرجى تحديث التطبيق.");
                            }
                            builder.setCancelable(true);

                            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                                    try {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.shop")));
                                    } catch (ActivityNotFoundException anfe) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                    }
                                    dialog.cancel();
                                }
                            });


                            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });

                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    }
                }
            }
        });

        btnPayCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payCard();
            }
        });

        btnSavedPayCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paySavedCard();

            }
        });

        //**********************************************************//
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

        deliveryToIV.setText("0 AED");

        // scroll must be assigned before justifyListViewHeightBasedOnChildren runs, because that
        // static method uses it after sizing the list.
        scroll = (ScrollView) findViewById(R.id.scrollAll);

        justifyListViewHeightBasedOnChildren(listView);

        // Called last, so it resets any coupon and then applies the server's default percentage
        // only once all the views updateTotal writes to exist.
        getDefaultDiscount();
    }

    /**
     * Clears any coupon and asks the server for a default discount. A positive integer reply
     * becomes a percentage coupon named "DefaultOffer", which later vouchers must match or exceed.
     * An empty reply leaves no discount.
     */
    void getDefaultDiscount() {

        MainActivity.couponVal = 0d;
        discountVal = 0d;
        updateTotal();

        Retrofit retrofit1 = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ZWZService service = retrofit1.create(ZWZService.class);
        Call<ResponseBody> call = service.getDefaultDiscount();

        //asynchronous call
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    String reply = response.body().string();
                    if (!reply.equals("") && !reply.isEmpty()) {

                        // The reply must be a bare integer such as "10". That sets couponVal to 10
                        // with type "percent", so a 200 total loses 20.
                        int couponValue = Integer.parseInt(reply);
                        if(couponValue>0)
                        {
                            MainActivity.couponVal = couponValue;
                            voucherCode = "DefaultOffer";
                            couponType = "percent";
                            updateTotal();
                        }


                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("LOGIN", t.toString());
            }
        });

    }

    @Override
    public void onCardTypeChanged(CardType cardType) {
        if (cardType == CardType.EMPTY) {
            mSupportedCardTypesView.setSupportedCardTypes(SUPPORTED_CARD_TYPES);
        } else {
            mSupportedCardTypesView.setSelected(cardType);
        }
    }

    @Override
    public void onCardFormSubmit() {
        if (mCardForm.isValid()) {
            payCard();
        } else {
            mCardForm.validate();
            Toast.makeText(this, "invalid", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Always reports the menu item as not handled after letting the superclass see it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        return false;
    }

    /**
     * Sizes the cart list to fit every row so it does not scroll inside the outer ScrollView. Each
     * row is built through the adapter and measured with unspecified specs, and the heights are
     * summed with one divider between each pair of rows.
     */
    public static void justifyListViewHeightBasedOnChildren(ListView listView) {

        CartAdapter adapter = (CartAdapter) listView.getAdapter();

        if (adapter == null) {
            return;
        }

        int totalHeight = 0;

        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Three rows of 80 px with 2 px dividers give 240 + 2 × 2 = 244. An empty list gives a
        // negative divider total, which the 100 px floor replaces.
        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        if (params.height > 100)
            listView.setLayoutParams(params);
        else {
            params.height = 100;
            listView.setLayoutParams(params);
        }
        listView.requestLayout();


        // Lets the ScrollView take focus before its children, which keeps focusable rows in the
        // list from grabbing focus when the layout changes.
        scroll.setFocusableInTouchMode(true);
        scroll.setDescendantFocusability(ScrollView.FOCUS_BEFORE_DESCENDANTS);

    }

    private Map<String, String> collectRequestMap(String code) {
        Map<String, String> map = new HashMap<>();
        map.put("command", "PURCHASE");
        map.put("customer_email", user.getEmail());
        map.put("currency", "AED");
        map.put("amount", String.valueOf((int) total * 100));
        map.put("language", "en");

        map.put("merchant_reference", randomString(4));
        map.put("sdk_token", code);
        if (MainActivity.useCard == 1) {
            map.put("token_name", MainActivity.tranid);
        }
        return map;
    }



    /**
     * Pays with the saved card by posting the order reference and the CVV to the saved-payment
     * page inside an invisible WebView. The page outcome comes back through the same JavaScript
     * bridge as payCard. It relies on ORDER_ID from uploadOrderTemp and on the token in
     * MainActivity.tranid.
     */
    void paySavedCard() {
        if (txtSavedCVV.getText().toString().isEmpty()) {
            Toast.makeText(this, "Please fill in all the Fields!", Toast.LENGTH_SHORT).show();
        } else {
            String cvv = txtSavedCVV.getText().toString();
            String cardname = MainActivity.tranid;
            Double grandTotal = total;
            progress = ProgressDialog.show(OrderActivity.this, MainActivity.appName, "", true, false);
            progress.setContentView(R.layout.progress_bar);
            webView = new WebView(this);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            webView.setLayoutParams(params);
            savedLayout.addView(webView);
            savedLayout.setVisibility(View.INVISIBLE);

            // The total is truncated to whole units with intValue, so 12.75 is sent as 12. The
            // email and the token go into the query string, while the CVV travels in the POST
            // body.
            String dataUrl = BASE_URL
                    + "mobile_pay/saved_payment.php?total="
                    + grandTotal.intValue() + "&oid=" + ORDER_ID + "&"
                    + "token_name=" + cardname + "&customer_email=" + MainActivity.userEmail;
            webView.getSettings().setJavaScriptEnabled(true);
            webView.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
            StringBuffer params2 = new StringBuffer();

            params2.append(ServiceUtility.addToPostParams("oid", ORDER_ID));
            params2.append(ServiceUtility.addToPostParams("card_security_code", cvv));
            // Drops the last character that the addToPostParams calls leave at the end of the
            // built string before it is encoded as the POST body.
            String postparam = params2.substring(0,
                    params2.length() - 1);
            webView.postUrl(dataUrl, EncodingUtils.getBytes(postparam, "UTF-8"));

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    Log.e("RETURL: ", url);
                    // A URL containing "final" ends the flow: the layout is hidden and the page
                    // HTML is handed to processHTML. URLs other than receive, save_token or
                    // saved_payment are shown to the customer to complete, and the rest are also
                    // read through processHTML.
                    if (url.contains("final")) {
                        if (!progress.isShowing()) {
                            progress.show();
                        }
                        savedLayout.setVisibility(View.GONE);
                        webView.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                    } else if (!url.contains("receive") && !url.contains("save_token") && !url.contains("saved_payment")) {
                        Log.e("secure3dsSimulator", "OPEN WEB VIEW");
                        if (progress.isShowing()) {
                            progress.dismiss();
                            Log.e("Dialog", "dimiss!");
                        }
                        savedLayout.setVisibility(View.VISIBLE);
                        webView.setVisibility(View.VISIBLE);
                    } else {
                        if (!progress.isShowing()) {
                            progress.show();
                        }
                        savedLayout.setVisibility(View.GONE);
                        webView.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");

                    }
                }
            });
        }
    }

    /**
     * Validates the card form, builds a hidden auto-submitting form for the hosted payment page,
     * and loads it into a new WebView. Redirects are then watched until a result page can be read
     * through processHTML. mysig and ORDER_ID must already be set by uploadOrderTemp.
     */
    void payCard() {
        if (txtExpiry.getText().toString().length() < 5 || txtCardName.getText().toString().isEmpty() || txtCardNumber.getText().toString().isEmpty() || txtCVV.getText().toString().isEmpty()) {
            Toast.makeText(this, "Please fill in all the Fields!", Toast.LENGTH_SHORT).show();
        } else {
            String expiry = "";
            String digits = txtExpiry.getText().toString();
            // Reorders the MM/YY text into year then month: "12/25" takes the last two characters
            // "25" and the first two "12", giving "2512".
            String s = digits.substring(Math.max(digits.length() - 2, 0));
            expiry = s + txtExpiry.getText().toString().substring(0, 2);

            String cvv = txtCVV.getText().toString();
            String cardName = txtCardName.getText().toString();
            String cardNumber = txtCardNumber.getText().toString().replace(" ", "");

            Double grandTotal = total;

            progress = ProgressDialog.show(OrderActivity.this, MainActivity.appName, "", true, false);
            progress.setContentView(R.layout.progress_bar);
            webView = new WebView(this);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            webView.setLayoutParams(params);
            webView.setBackgroundColor(Color.WHITE);
            webLayout.addView(webView);
            webLayout.setVisibility(View.INVISIBLE);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
            String txtEmail = MainActivity.userEmail;
            String[] parts1 = txtEmail.split("@");
            String username = parts1[0];
            String[] parts2 = parts1[1].split("\\.");
            String domain = parts2[0];
            // The amount is total in minor units, truncated after scaling, so 12.75 becomes 1275.
            String newurl = "https://www.shop.example/api/middle_pay/redirectresponse.php?from=phone&amount=" + (int) ((total) * 100d) + "&uid=" + MainActivity.userId + "&loc=" + username + "&domain=" + domain;

            // The two forms differ only in remember_me, which follows the save toggle. The card
            // values are HTML-escaped before insertion, while the signature, reference and return
            // URL go in as they are.
            if (toggleSave.isChecked()) {
                html = "<form id='myForm' action='https://checkout.payfort.com/FortAPI/paymentPage' method='post'>"
                        + "<input type='hidden' name='signature' value='" + mysig + "'/>"
                        + "<input type='hidden' name='merchant_identifier' value='YOUR_MERCHANT_IDENTIFIER'/>"
                        + "<input type='hidden' name='access_code' value='YOUR_PAYFORT_ACCESS_CODE'/>"
                        + "<input type='hidden' name='language' value='en'/>"
                        + "<input type='hidden' name='service_command' value='TOKENIZATION'/>"
                        + "<input type='hidden' name='merchant_reference' value='" + ORDER_ID + "'/>"
                        + "<input type='hidden' name='return_url' value='" + newurl + "'/>"
                        + "<input type='hidden' name='card_number' value='" + TextUtils.htmlEncode(cardNumber) + "'/>"
                        + "<input type='hidden' name='expiry_date' value='" + TextUtils.htmlEncode(expiry) + "'/>"
                        + "<input type='hidden' name='card_security_code' value='" + TextUtils.htmlEncode(cvv) + "'/>"
                        + "<input type='hidden' name='card_holder_name' value='" + TextUtils.htmlEncode(cardName) + "'/>"
                        + "<input type='hidden' name='remember_me' value='YES'/>"
                        + "</form>"
                        + "<script type='text/javascript'>document.getElementById('myForm').submit();" + "</script>";
            } else {
                html = "<form id='myForm' action='https://checkout.payfort.com/FortAPI/paymentPage' method='post'>"
                        + "<input type='hidden' name='signature' value='" + mysig + "'/>"
                        + "<input type='hidden' name='merchant_identifier' value='YOUR_MERCHANT_IDENTIFIER'/>"
                        + "<input type='hidden' name='access_code' value='YOUR_PAYFORT_ACCESS_CODE'/>"
                        + "<input type='hidden' name='language' value='en'/>"
                        + "<input type='hidden' name='service_command' value='TOKENIZATION'/>"
                        + "<input type='hidden' name='merchant_reference' value='" + ORDER_ID + "'/>"
                        + "<input type='hidden' name='return_url' value='" + newurl + "'/>"
                        + "<input type='hidden' name='card_number' value='" + TextUtils.htmlEncode(cardNumber) + "'/>"
                        + "<input type='hidden' name='expiry_date' value='" + TextUtils.htmlEncode(expiry) + "'/>"
                        + "<input type='hidden' name='card_security_code' value='" + TextUtils.htmlEncode(cvv) + "'/>"
                        + "<input type='hidden' name='card_holder_name' value='" + TextUtils.htmlEncode(cardName) + "'/>"
                        + "<input type='hidden' name='remember_me' value='NO'/>"
                        + "</form>"
                        + "<script type='text/javascript'>document.getElementById('myForm').submit();" + "</script>";
            }
            // The inline script submits the form as soon as the data page loads, so the card
            // details are posted without any further tap.
            webView.loadData(html, "text/html", "UTF-8");

            progress.show();
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {

                    Log.e("RETURL: ", url);
                    // Pages whose URL contains "final", "receive", "saved_payment", "tokenization"
                    // or "save_token" are read through the bridge with the layout hidden. Any
                    // other page, such as an authentication step, is shown to the customer and the
                    // progress dialog is dismissed.
                    if (url.contains("final")) {
                        Log.e("RETURL: ", "final");
                        try {
                            if (!progress.isShowing()) {
                                progress.show();
                            }
                        } catch (Exception e) {

                        }
                        webLayout.setVisibility(View.GONE);
                        webView.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                    } else if (url.contains("receive") || url.contains("saved_payment") || url.contains("tokenization") || url.contains("save_token")) {
                        Log.e("RETURL: ", "processing");
                        try {
                            if (!progress.isShowing()) {
                                progress.show();
                            }
                        } catch (Exception e) {

                        }
                        webLayout.setVisibility(View.GONE);
                        webView.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");

                    } else {
                        Log.e("secure3dsSimulator", "OPEN WEB VIEW");
                        webLayout.setVisibility(View.VISIBLE);
                        webView.setVisibility(View.VISIBLE);
                        try {
                            if (progress.isShowing()) {
                                progress.dismiss();
                            }
                        } catch (Exception e) {

                        }
                    }
                }
            });
        }
    }

    /**
     * Receives the text of a result page from the injected script and decides the outcome of the
     * card payment.
     */
    class MyJavaScriptInterface {

        @SuppressWarnings("unused")
        @JavascriptInterface
        public void processHTML(final String html) {
            // The bridge calls in on its own thread, so the views, dialogs and WebView are used on the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String result = Html.fromHtml(html).toString();
                    // Text containing "error" is checked first, so a page with both "error" and
                    // "success" is treated as a failure. A failure resets every order flag and the
                    // address state to defaults and closes the screen.
                    if (result.indexOf("error") != -1) {
                        progress.dismiss();
                        String msgError = "";
                        if (MainActivity.mylang.equals("en")) {
                            msgError = "Please check your card details";
                        } else {
                            msgError = "الرجاء التأكد من تفاصيل بطاقتك";
                        }
                        Toast.makeText(getApplicationContext(), msgError, Toast.LENGTH_SHORT).show();
                        changeval = 0;
                        thebell = 0;
                        thecutl = 0;
                        thecall = 0;
                        thecash = 1;
                        thecredit = 0;
                        thechange = 0;
                        card = 0;
                        scheduled = 0;
                        DeliverToGPSActivity.lng = null;
                        DeliverToGPSActivity.lat = null;
                        addressId = 0;
                        addressRid = 0;
                        method = "delivery";
                        finish();
                    } else if (result.toLowerCase().contains(",") && result.toLowerCase().contains("success")) {

                        // A success page carries "card,token" text. The first part is kept as
                        // MainActivity.card and the second as MainActivity.tranid, and the card is
                        // saved only when a token is present and the save toggle is on.
                        if (result.length() > 5 && result.toLowerCase().contains(",")) {
                            if (result.length() > 5) {

                                String[] parts = result.split(",");
                                MainActivity.card = parts[0];
                                MainActivity.tranid = parts[1];
                                if (MainActivity.tranid.trim().length() > 0) {
                                    if (toggleSave.isChecked()) {
                                        new saveOperation().execute();
                                    }
                                }
                            }
                        }
                        // flag makes sure the final order is posted once even if several page
                        // loads report success.
                        if (flag == 0) {
                            progress.dismiss();
                            uploadOrder();
                            flag = 1;
                        }
                        Toast.makeText(getApplicationContext(), "Transaction Successful!", Toast.LENGTH_SHORT).show();
                    } else {
                        // Any other text is treated as still in progress, so the dialog stays up
                        // until a later page decides the outcome.
                        progress.show();
                    }
                    webLayout.setVisibility(View.GONE);
                    savedLayout.setVisibility(View.GONE);
                    // The WebView is destroyed after each result page, so every payment attempt
                    // builds a fresh one in payCard or paySavedCard. The language block that
                    // follows reapplies MainActivity.mylang and stores it under "language" with a
                    // synchronous commit.
                    webView.destroy();
                    if (MainActivity.mylang.equals("en")) {
                        App myapp = new App();
                        myapp.changeLang("en", OrderActivity.this);
                        android.content.SharedPreferences.Editor myeditor = PreferenceManager
                                .getDefaultSharedPreferences(getApplicationContext()).edit();
                        myeditor.putString("language", "en");
                        myeditor.commit();
                    } else {
                        App myapp = new App();
                        myapp.changeLang("ar", OrderActivity.this);
                        android.content.SharedPreferences.Editor myeditor = PreferenceManager
                                .getDefaultSharedPreferences(getApplicationContext()).edit();
                        myeditor.putString("language", "ar");
                        myeditor.commit();
                    }
                }
            });
        }

    }

    /**
     * App indexing needs the client connected before the view action starts. onStop ends the
     * action before disconnecting, in the reverse order.
     */
    @Override
    public void onStart() {
        super.onStart();
        client.connect();
        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "Order Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.example.app/http/host/path")
        );
        AppIndex.AppIndexApi.start(client, viewAction);
    }

    @Override
    public void onStop() {
        super.onStop();

        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "Order Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.example.app/http/host/path")
        );
        AppIndex.AppIndexApi.end(client, viewAction);
        client.disconnect();
    }

    /**
     * Only reapplies and stores the current language when another activity returns a result. The
     * request and result codes are not examined.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (MainActivity.mylang.equals("en")) {
            App myapp = new App();
            myapp.changeLang("en", OrderActivity.this);
            android.content.SharedPreferences.Editor myeditor = PreferenceManager
                    .getDefaultSharedPreferences(getApplicationContext()).edit();
            myeditor.putString("language", "en");
            myeditor.commit();
        } else {
            App myapp = new App();
            myapp.changeLang("ar", OrderActivity.this);
            android.content.SharedPreferences.Editor myeditor = PreferenceManager
                    .getDefaultSharedPreferences(getApplicationContext()).edit();
            myeditor.putString("language", "ar");
            myeditor.commit();
        }
    }

    /**
     * Calls MainActivity.getDelivery, reapplies the saved language and then finishes, instead of
     * the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        MainActivity.getDelivery();

        if (MainActivity.mylang.equals("en")) {
            App myapp = new App();
            myapp.changeLang("en", OrderActivity.this);
            android.content.SharedPreferences.Editor myeditor = PreferenceManager
                    .getDefaultSharedPreferences(getApplicationContext()).edit();
            myeditor.putString("language", "en");
            myeditor.commit();
        } else {
            App myapp = new App();
            myapp.changeLang("ar", OrderActivity.this);
            android.content.SharedPreferences.Editor myeditor = PreferenceManager
                    .getDefaultSharedPreferences(getApplicationContext()).edit();
            myeditor.putString("language", "ar");
            myeditor.commit();
        }
        Log.e("MY_LANG_BACK", MainActivity.mylang);
        finish();
    }

    /**
     * Loads the user's addresses for MainActivity.rid and selects the first one, filling the
     * address labels and setting addressId, addressRid and branchId 0. An empty list shows a
     * message and clears the ids. A failed call leaves everything as it was.
     */
    void getAddress() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // Assigns the shared service field before queuing, which getBranches depends on when
        // called right after this.
        service = retrofit.create(ZWZService.class);
        Call<Addresses> call = service.getLocations(MainActivity.userId, MainActivity.rid);
        call.enqueue(new Callback<Addresses>() {
            @Override
            public void onResponse(Call<Addresses> call, Response<Addresses> response) {
                addressArrayList = response.body().getAddresses();
                if (addressArrayList.size() > 0) {
                    Address address = addressArrayList.get(0);
                    lblAddressFull.setText(address.getFull());
                    lblAddressTitle.setText(address.getName());
                    if (MainActivity.userPhone != null) {
                        lblAddressPhone.setText(MainActivity.userPhone);
                    }
                    addressId = address.getId();
                    addressRid = address.getRid();
                    branchId = 0;
                    addressName = address.getName();
                } else {
                    lblAddressTitle.setText("No addresses found.");
                    addressId = 0;
                    addressRid = 0;
                }
            }

            @Override
            public void onFailure(Call<Addresses> call, Throwable t) {

            }
        });


    }

    /**
     * Loads the branches into the spinner. When any branch exists, a placeholder with id 0 and a
     * "Select Branch" style name in the current language is put at index 0, so the spinner's
     * initial selection maps to branchId 0. An empty reply leaves the spinner with no entries.
     */
    void getBranches() {
        service.getBranches(MainActivity.userId, MainActivity.rid).enqueue(new Callback<Branches>() {
            @Override
            public void onResponse(Call<Branches> call, Response<Branches> response) {
                branchesArrayList = response.body().getBranches();
                names = new ArrayList<String>();

                if (branchesArrayList.size() != 0) {

                    if ((MainActivity.mylang.equals("ar"))) {
                        Branch b = new Branch();
                        b.setId(0);
                        b.setNameAr("إختر الفرع");
                        b.setName("");
                        b.setCity("");
                        branchesArrayList.add(0,b);
                        for(Branch br : branchesArrayList)
                        {
                            names.add(br.getNameAr());
                        }
                    } else {
                        Branch b = new Branch();
                        b.setId(0);
                        b.setCity("");
                        b.setName("Select Branch");
                        b.setNameAr("");
                        branchesArrayList.add(0,b);
                        for(Branch br : branchesArrayList)
                        {
                            names.add(br.getName());
                        }
                    }
                }
                ArrayAdapter adapter  = new ArrayAdapter(OrderActivity.this, R.layout.spinner_item_bran, names);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                branchesTV.setAdapter(adapter);

            }

            @Override
            public void onFailure(Call<Branches> call, Throwable t) {
                Log.e("Failed", "" + t.getMessage());
            }
        });

    }

    /**
     * Refreshes the address labels from addressArrayList after the chosen addressId changes, and
     * stops at the first entry with that id. For any method other than "delivery" it shows fixed
     * GPS labels instead, provided the label views exist.
     */
    public static void updateAddress() {
        if (method.equals("delivery")) {
            for (int i = 0; i < addressArrayList.size(); i++) {
                Address address = addressArrayList.get(i);
                if (address.getId() == addressId) {
                    lblAddressFull.setText(address.getFull());
                    lblAddressTitle.setText(address.getName());
                    if (MainActivity.userPhone != null) {
                        lblAddressPhone.setText(MainActivity.userPhone);
                    }
                    break;
                }
            }
        } else {
            if (lblAddressFull != null) {
                lblAddressFull.setText("My Location");
                lblAddressTitle.setText("Deliver to GPS");
                if (MainActivity.userPhone != null) {
                    lblAddressPhone.setText(MainActivity.userPhone);
                }
            }
        }
    }

    /**
     * Draws each character with SecureRandom from 62 letters and digits. Four characters give 62^4
     * = 14,776,336 possible values.
     */
    String randomString(int len) {
        SecureRandom rnd = new SecureRandom();
        String AB = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++)
            sb.append(AB.charAt(rnd.nextInt(AB.length())));
        return sb.toString();
    }

    private void sendDataToTracker(Map<String, String> dataMap) {
        AnalyticsApplication.eTracker.send(dataMap);
    }

    /**
     * Builds the product and customization strings from the cart and posts the final order with
     * every choice held in the static fields. On success it records analytics, resets the static
     * order state, empties the cart and returns to MainActivity.
     */
    public void uploadOrder() {
        // A local reference used only for the analytics transaction and item hits. The server
        // receives ORDER_ID instead.
        final String orderId = randomString(4);

        progress = ProgressDialog.show(this, MainActivity.appName, "", true);
        progress.setContentView(R.layout.progress_bar);
        productString = "";
        String lng = "";

        if (MainActivity.mylang.equals("ar")) {
            lng = "ar";
        } else {
            lng = "en";
        }

        String cust = "";
        for (Product p : MainActivity.cart.getCart()) {
            // Each cart line becomes "id,qty,,price,time|". For example product 12 with quantity 2
            // at "15.00" and time T gives "12,2,,15.00,T|", with an empty third field.
            productString += p.getId() + "," + p.getQuantity() + ",," + p.getPrice() + "," + p.getUnixTime() + "|";
            if (p.getCustomizationArrayList() != null) {
                for (Customization c : p.getCustomizationArrayList()) {

                    Log.e("ADDITIONAL_INSCRUTIONS",c.value);

                    // A customization named "Multicereal" always sends "Multicereal" as its value,
                    // whatever was stored.
                    if ((c.name != null) && (c.name.equals("Multicereal")) ) {
                        c.value = "Multicereal";
                    }

                    if (c.price != null) {
                        // Customization 500 with a non-empty selection sends its first two
                        // comma-separated choices joined as "a; b" and leaves out tmp_sub_cust. So
                        // a selection of "a,b" needs at least one comma.
                        if ((c.id == 500) && (c.selected.length() > 0)) {
                            String[] select = c.selected.split(",");
                            String selection = select[0] + "; " + select[1];
                            cust += c.id + "," + p.getId() + "," + c.name + "," + c.price + "," + p.getUnixTime() + "," + selection + "|";
                        } else {
                            cust += c.id + "," + p.getId() + "," + c.name + "," + c.price + "," + p.getUnixTime() + "," + c.value + "," + c.tmp_sub_cust + "|";
                        }
                    } else if (c.price == null) {
                        // A customization without a price is sent with id 0, an empty name and
                        // price 0, keeping only the product, time, value and sub-customization.
                        cust += "0" + "," + p.getId() + "," + "" + "," + "0" + "," + p.getUnixTime() + "," + c.value + "," + c.tmp_sub_cust + "|";
                    } else {
                        if ((c.id == 500) && (c.selected.length() > 0)) {
                            String[] select = c.selected.split(",");
                            String selection = select[0] + "; " + select[1];
                            cust += c.id + "," + p.getId() + "," + c.name + "," + c.price + "," + p.getUnixTime() + "," + selection + "|";
                        } else {
                            cust += c.id + "," + p.getId() + "," + c.name + "," + c.price + "," + p.getUnixTime() + "," + c.value + "," + c.tmp_sub_cust + "|";
                        }
                    }
                }
                Log.e("CUSTS", cust);
            }
        }

        Log.e("Products", productString);
        Log.e("Custs", cust);
        Log.e("address", addressId + "");
        // Removes the trailing '|'. The checkout checks keep the cart non-empty, so the string has
        // at least one entry here.
        productString = productString.substring(0, productString.length() - 1);

        Call<ResponseBody> call;

        // Non-GPS orders send five empty location fields. A "gps" order is sent with method
        // "delivery" plus the coordinates and the building, floor and apartment details from
        // DeliverToGPSActivity.
        if (!method.equals("gps")) {
            //empty gps
            call = service.addOrder(MainActivity.myToken, MainActivity.userId, productString, cust, method,
                    now, scheduled, date, time, addressId, branchId, total, String.valueOf(System.currentTimeMillis() / 1000L),
                    "android", thebell, thecash, thecredit, thechange, changeval, "", "", "", "", "", lng, card, MainActivity.couponVal, MainActivity.rid, thecutl, thecall, ORDER_ID, voucherCode, thewireless);
        } else {
            method = "delivery";
            call = service.addOrder(MainActivity.myToken, MainActivity.userId, productString, cust, method,
                    now, scheduled, date, time, addressId, branchId, total, String.valueOf(System.currentTimeMillis() / 1000L),
                    "android", thebell, thecash, thecredit, thechange, changeval, DeliverToGPSActivity.lng, DeliverToGPSActivity.lat,
                    DeliverToGPSActivity.bldg, DeliverToGPSActivity.flr, DeliverToGPSActivity.apart, lng, card, MainActivity.couponVal, MainActivity.rid, thecutl, thecall, ORDER_ID, voucherCode,thewireless);
        }
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String responseStr = response.body().string();
                    Log.e("ORDER_RESPONSE: ", responseStr);
                    // The replies "error", "closeddelivery" and "closedbranch" are matched exactly
                    // and each shows its message from poplang. "closedapp" is matched anywhere,
                    // and the rest of the text becomes the message, so "closedappBack soon" shows
                    // "Back soon".
                    if (responseStr.equals("error")) {

                        Toast.makeText(getApplicationContext(), MainActivity.poplang[26], Toast.LENGTH_LONG).show();
                        productString = "";
                        if (progress.isShowing()) {
                            progress.dismiss();
                        }

                    } else if (responseStr.equals("closeddelivery")) {
                        Toast.makeText(getApplicationContext(), MainActivity.poplang[42], Toast.LENGTH_LONG).show();

                        productString = "";
                        if (progress.isShowing()) {
                            progress.dismiss();
                        }
                    } else if (responseStr.equals("closedbranch")) {
                        Toast.makeText(getApplicationContext(), MainActivity.poplang[43], Toast.LENGTH_LONG).show();
                        productString = "";
                        if (progress.isShowing()) {
                            progress.dismiss();
                        }
                    } else if (responseStr.contains("closedapp")) {
                        String message = responseStr.replace("closedapp", "");
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                        productString = "";
                        if (progress.isShowing()) {
                            progress.dismiss();
                        }
                    } else {
                        MainActivity.logger.logPurchase(BigDecimal.valueOf(total), Currency.getInstance("AED"));

                        sendDataToTracker(new HitBuilders.TransactionBuilder()
                                .setTransactionId(orderId)
                                .setAffiliation(MainActivity.appName)
                                .setRevenue(total)
                                .setTax(0)
                                .setShipping(5)
                                .setCurrencyCode("AED")
                                .build());

                        // Sends one analytics item and one "Purchased" event per cart line. Each
                        // price string goes through parseDouble, so it must be numeric.
                        for (Product p : MainActivity.cart.getCart()) {
                            productString += p.getId() + "," + p.getQuantity() + ",," + p.getPrice() + "," + p.getUnixTime() + "|";

                            String productName = p.getName();
                            String productPrice=p.getPrice();
                            //++++PRODUCT++++++//
                            String productId = p.getId() + "";
                            sendDataToTracker(new HitBuilders.ItemBuilder()
                                    .setTransactionId(orderId)
                                    .setName(productName)
                                    .setSku("")
                                    .setCategory("")
                                    .setPrice(Double.parseDouble(productPrice))
                                    .setQuantity(p.getQuantity())
                                    .setCurrencyCode("AED")
                                    .build());

                            Bundle params = new Bundle();
                            params.putString("OrderId", orderId);
                            params.putString("ProductId", productId);
                            params.putString("ProductName", productName);
                            params.putString("Price", productPrice);
                            MainActivity.logger.logEvent("Purchased", params);
                        }


                        // Resets the static order state to the same defaults onCreate uses, so the
                        // next checkout does not inherit this order's extras, address or temporary
                        // reference.
                        changeval = 0;
                        thebell = 0;
                        thewireless=0;
                        thecutl = 0;
                        thecall = 0;
                        thecash = 1;
                        thecredit = 0;
                        thechange = 0;
                        card = 0;
                        scheduled = 0;
                        DeliverToGPSActivity.lng = null;
                        DeliverToGPSActivity.lat = null;

                        addressId = 0;
                        addressRid = 0;
                        method = "delivery";
                        ORDER_ID = "";

                        MainActivity.getDelivery();
                        Toast.makeText(getApplicationContext(), MainActivity.poplang[33], Toast.LENGTH_LONG).show();
                        if (progress.isShowing()) {
                            progress.dismiss();
                        }
                        productString = "";
                        if (MainActivity.mylang.equals("en")) {
                            App myapp = new App();
                            myapp.changeLang("en", OrderActivity.this);
                            android.content.SharedPreferences.Editor myeditor = PreferenceManager
                                    .getDefaultSharedPreferences(getApplicationContext()).edit();
                            myeditor.putString("language", "en");
                            myeditor.commit();
                        } else {
                            App myapp = new App();
                            myapp.changeLang("ar", OrderActivity.this);
                            android.content.SharedPreferences.Editor myeditor = PreferenceManager
                                    .getDefaultSharedPreferences(getApplicationContext()).edit();
                            myeditor.putString("language", "ar");
                            myeditor.commit();
                        }
                        Intent intent = new Intent(OrderActivity.this, MainActivity.class);
                        // Clearing the top returns to the existing MainActivity instead of
                        // stacking a new one. The cart is emptied before the start, so that screen
                        // sees no items.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        MainActivity.cart.setCart(new ArrayList<Product>());
                        startActivity(intent);
                    }
                } catch (IOException e) {
                    Toast.makeText(getApplicationContext(), MainActivity.poplang[26], Toast.LENGTH_LONG).show();
                    if (progress.isShowing()) {
                        progress.dismiss();
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Failed", "" + t.getMessage());
            }
        });
    }

    /**
     * Removes the user's saved card on the server and then re-checks for a card with
     * getCardOperation, hiding both saved-card views in between.
     */
    private class deleteOperation extends AsyncTask<String, Void, String> {


        protected void onPreExecute() {
            progress = ProgressDialog.show(OrderActivity.this, MainActivity.appName, "", true);
            progress.setContentView(R.layout.progress_bar);
        }

        protected String doInBackground(String... arg0) {
            String Content = "";
            String postBody = "";
            try {
                URL url = new URL("https://www.shop.example/api/index.php?option=com_helloworld&view=zwz&format=raw&layout=deletecard" + "&uid=" + MainActivity.userId);
                URLConnection conn = url.openConnection();
                conn.setDoOutput(true);
                OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream());
                writer.write(postBody);
                writer.flush();
                String line;
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        conn.getInputStream()));
                while ((line = reader.readLine()) != null) {
                    Content += line;
                }
                Log.e("App", "Line: " + Content);
                writer.close();
                reader.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return Content;
        }

        protected void onProgressUpdate(Void... values) {

        }

        protected void onPostExecute(String result) {
            progress.dismiss();
            // Only the literal "error" reply counts as a failure. Any other reply, including the
            // empty string returned when the request itself fails, takes the success branch.
            if (result.equals("error")) {
                AlertDialog alertDialog = new AlertDialog.Builder(OrderActivity.this).create();
                alertDialog.setTitle(MainActivity.appName);
                alertDialog.setMessage("Unknown Error.");
                alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();

                            }
                        });
                alertDialog.show();

            } else {
                MainActivity.useCard = 0;
                MainActivity.saveCard = 0;
                useView.setVisibility(View.GONE);
                saveView.setVisibility(View.GONE);
                new getCardOperation().execute();
            }

        }

    }

    /**
     * Cancels the temporary order named by ORDER_ID when a payment layout is closed. It is static
     * because it only needs the static ORDER_ID, and its reply is logged and otherwise ignored.
     */
    private static class cancelOperation extends AsyncTask<String, Void, String> {


        protected void onPreExecute() {
        }

        protected String doInBackground(String... arg0) {
            String Content = "";
            String postBody = "";
            try {
                URL url = new URL("https://www.shop.example/api/index.php?option=com_helloworld&view=zwz&format=raw&layout=mcancelorder" + "&tempid=" + ORDER_ID);
                URLConnection conn = url.openConnection();
                conn.setDoOutput(true);
                OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream());
                writer.write(postBody);
                writer.flush();
                String line;
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        conn.getInputStream()));
                while ((line = reader.readLine()) != null) {
                    Content += line;
                }
                Log.e("App", "Line: " + Content);
                writer.close();
                reader.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return Content;
        }

        protected void onProgressUpdate(Void... values) {

        }

        protected void onPostExecute(String result) {
        }

    }

    /**
     * Builds the same product and customization strings as uploadOrder and registers a temporary
     * order under a new random ORDER_ID. It then opens either the saved-card CVV layout or, after
     * fetching a form signature, the new-card layout.
     */
    public void uploadOrderTemp() {
        productString = "";
        String lng = "";

        if (MainActivity.mylang.equals("ar")) {
            lng = "ar";
        } else {
            lng = "en";
        }
        String cust = "";
        for (Product p : MainActivity.cart.getCart()) {
            productString += p.getId() + "," + p.getQuantity() + ",," + p.getPrice() + "," + p.getUnixTime() + "|";
            if (p.getCustomizationArrayList() != null) {
                for (Customization c : p.getCustomizationArrayList()) {
                    if (c.price != null) {
                        if ((c.id == 500) && (c.selected.length() > 0)) {
                            String[] select = c.selected.split(",");
                            String selection = select[0] + "; " + select[1];
                            cust += c.id + "," + p.getId() + "," + c.name + "," + c.price + "," + p.getUnixTime() + "," + selection + "|";
                        } else {
                            cust += c.id + "," + p.getId() + "," + c.name + "," + c.price + "," + p.getUnixTime() + "," + c.value + "," + c.tmp_sub_cust + "|";
                        }
                    } else if (c.price == null) {
                        cust += "0" + "," + p.getId() + "," + "" + "," + "0" + "," + p.getUnixTime() + "," + c.value + "," + c.tmp_sub_cust + "|";
                    } else {
                        if ((c.id == 500) && (c.selected.length() > 0)) {
                            String[] select = c.selected.split(",");
                            String selection = select[0] + "; " + select[1];
                            cust += c.id + "," + p.getId() + "," + c.name + "," + c.price + "," + p.getUnixTime() + "," + selection + "|";
                        } else {
                            cust += c.id + "," + p.getId() + "," + c.name + "," + c.price + "," + p.getUnixTime() + "," + c.value + "," + c.tmp_sub_cust + "|";
                        }
                    }
                }
            }
        }

        progress = ProgressDialog.show(this, MainActivity.appName, "", true, false);
        progress.setContentView(R.layout.progress_bar);

        Log.e("Products", productString);
        // Removes the trailing '|'. The checkout checks ensure the cart has at least one line
        // before this runs.
        productString = productString.substring(0, productString.length() - 1);
        // A fresh reference for each attempt. The saved-card POST, the card form, cancelOperation
        // and the final uploadOrder all read it from the static field.
        ORDER_ID = randomString(4);
        Log.e("ORDER_ID", ORDER_ID);

        Call<ResponseBody> call;

        // Here the GPS decision reads OrderAddressActivity.method, and that field is rewritten to
        // "delivery" once used. The rid argument is fixed at "0" for the temporary order.
        if (!OrderAddressActivity.method.equals("gps")) {
            //empty gps
            call = service.addOrderTemp(MainActivity.myToken, MainActivity.userId, productString, cust, method,
                    now, scheduled, date, time, addressId, branchId, total, String.valueOf(System.currentTimeMillis() / 1000L),
                    "android", thebell, thecash, thecredit, thechange, changeval, "", "", "", "", "", lng, card, MainActivity.couponVal, "0", thecutl, thecall, ORDER_ID, voucherCode, thewireless);

        } else {
            OrderAddressActivity.method = "delivery";
            call = service.addOrderTemp(MainActivity.myToken, MainActivity.userId, productString, cust, method,
                    now, scheduled, date, time, addressId, branchId, total, String.valueOf(System.currentTimeMillis() / 1000L),
                    "android", thebell, thecash, thecredit, thechange, changeval, DeliverToGPSActivity.lng, DeliverToGPSActivity.lat,
                    DeliverToGPSActivity.bldg, DeliverToGPSActivity.flr, DeliverToGPSActivity.apart, lng, card, MainActivity.couponVal, "0", thecutl, thecall, ORDER_ID, voucherCode, thewireless);
        }
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {

                    String responseStr = response.body().string();
                    Log.e("MyResponse: ", responseStr);

                    if (responseStr.equals("error")) {

                        Toast.makeText(getApplicationContext(), MainActivity.poplang[26], Toast.LENGTH_LONG).show();
                        productString = "";
                        if (progress.isShowing()) {
                            progress.dismiss();
                        }
                    } else if (responseStr.equals("closeddelivery")) {
                        Toast.makeText(getApplicationContext(), MainActivity.poplang[42], Toast.LENGTH_LONG).show();

                        productString = "";
                        if (progress.isShowing()) {
                            progress.dismiss();
                        }
                    } else if (responseStr.equals("closedbranch")) {
                        Toast.makeText(getApplicationContext(), MainActivity.poplang[43], Toast.LENGTH_LONG).show();
                        productString = "";
                        if (progress.isShowing()) {
                            progress.dismiss();
                        }
                    } else if (responseStr.contains("closedapp")) {
                        String message = responseStr.replace("closedapp", "");

                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                        productString = "";
                        if (progress.isShowing()) {
                            progress.dismiss();
                        }
                    } else {
                        if (progress.isShowing()) {
                            progress.dismiss();
                        }

                        // With a saved card selected, only the CVV is needed, so the saved layout
                        // opens showing the formatted total. Otherwise a signature is requested
                        // for the new-card form.
                        if (MainActivity.useCard == 1) {
                            txtSavedPrice.setText(nFormate(total) + " AED");
                            savedLayout.setVisibility(View.VISIBLE);
                        } else {
                            String txtEmail = MainActivity.userEmail;
                            String[] parts1 = txtEmail.split("@");
                            String username = parts1[0];
                            String[] parts2 = parts1[1].split("\\.");
                            String domain = parts2[0];
                            Retrofit retrofit1 = new Retrofit.Builder()
                                    .baseUrl(BASE_URL)
                                    .addConverterFactory(GsonConverterFactory.create())
                                    .build();

                            service = retrofit1.create(ZWZService.class);
                            // The signature is requested for the amount in minor units, truncated
                            // after scaling, so 12.75 becomes 1275. This matches the scaling
                            // payCard uses in its return URL.
                            int amountsignature = (int) (total * 100d);
                            Log.e("GET_SIGN", amountsignature + " " + MainActivity.userId + " " + ORDER_ID + " " + username + " " + domain);
                            service.getSignature(amountsignature + "", MainActivity.userId + "", ORDER_ID, username, domain).enqueue(new Callback<ResponseBody>() {
                                @Override
                                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                    // The trimmed reply becomes mysig, and only then is the card
                                    // layout shown. So the form built in payCard carries the
                                    // signature fetched for this ORDER_ID.
                                    mysig = "";
                                    try {
                                        mysig = response.body().string().trim();
                                        Log.e("Response_Signature", mysig);
                                        txtPrice.setText(nFormate(total) + " AED");
                                        webLayout.setVisibility(View.VISIBLE);

                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(Call<ResponseBody> call, Throwable t) {
                                }
                            });
                        }
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
                productString = "";
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Failed", "" + t.getMessage());
            }
        });
    }

    /**
     * Asks the server whether the user has a saved card and fills MainActivity.card and tranid
     * from a "card,token" reply. The use-saved option is shown and preselected when a card exists.
     */
    private class getCardOperation extends AsyncTask<String, Void, String> {


        protected void onPreExecute() {
            progress = ProgressDialog.show(OrderActivity.this, MainActivity.appName, "", true);
            progress.setContentView(R.layout.progress_bar);
        }

        protected String doInBackground(String... arg0) {

            String Content = "";
            String postBody = "";
            try {
                URL url = new URL("https://www.shop.example/api/index.php?option=com_helloworld&view=zwz&format=raw&layout=getcard" + "&uid=" + MainActivity.userId);
                URLConnection conn = url.openConnection();
                conn.setDoOutput(true);
                OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream());
                writer.write(postBody);
                writer.flush();
                String line;
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        conn.getInputStream()));
                while ((line = reader.readLine()) != null) {
                    Content += line;
                }
                writer.close();
                reader.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return Content;
        }

        protected void onProgressUpdate(Void... values) {

        }

        protected void onPostExecute(String result) {
            progress.dismiss();
            if (result.equals("error")) {
                AlertDialog alertDialog = new AlertDialog.Builder(OrderActivity.this).create();
                alertDialog.setTitle(MainActivity.appName);
                alertDialog.setMessage("Unknown Error.");
                alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();

                            }
                        });
                alertDialog.show();
            } else {
                // Replies of five characters or fewer mean there is no saved card. Otherwise the
                // first comma field is the card text, and its last six characters label the
                // option, so "abcdefgh,t1" shows "cdefgh".
                if (result.length() > 5) {
                    String[] parts = result.split(",");
                    MainActivity.tranid = parts[1];

                    MainActivity.card = parts[0];

                    if (MainActivity.mylang.equals("ar")) {
                        lblUse.setText("استخدم البطاقة المحفوظة  " + MainActivity.card.substring(MainActivity.card.length() - 6, MainActivity.card.length()));
                    } else {
                        lblUse.setText("Use Saved Card  " + MainActivity.card.substring(MainActivity.card.length() - 6, MainActivity.card.length()));
                    }

                    useView.setVisibility(View.VISIBLE);

                    lblUse.setTextColor(Color.parseColor(MainActivity.blackColor));
                    radioUse.setTextColor(Color.parseColor(MainActivity.radioOnColor));
                    radioUse.setText("\uf058");
                    lblNew.setTextColor(Color.parseColor(MainActivity.greyColor));
                    radioNew.setTextColor(Color.parseColor(MainActivity.radioOffColor));
                    radioNew.setText("\uf111");
                    // A found card is preselected for use, and saving is turned off because the
                    // card is already stored.
                    MainActivity.useCard = 1;
                    MainActivity.saveCard = 0;
                } else {
                    MainActivity.saveCard = 0;
                    MainActivity.useCard = 0;
                }
            }

        }

    }

    /**
     * Stores the token and card text from the latest payment on the server for this user. On any
     * reply other than "error" both card choice flags are reset to 0.
     */
    private class saveOperation extends AsyncTask<String, Void, String> {


        protected void onPreExecute() {
        }

        protected String doInBackground(String... arg0) {
            String Content = "";
            String postBody = "";
            try {
                URL url = new URL("https://www.shop.example/api/index.php?option=com_helloworld&view=zwz&format=raw&layout=savecard" + "&uid=" + MainActivity.userId + "&num=" + MainActivity.tranid + "&recid=" + MainActivity.card);
                URLConnection conn = url.openConnection();
                conn.setDoOutput(true);
                OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream());
                writer.write(postBody);
                writer.flush();
                String line;
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        conn.getInputStream()));
                while ((line = reader.readLine()) != null) {
                    Content += line;
                }
                Log.e("App", "Line: " + Content);
                writer.close();
                reader.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return Content;
        }

        protected void onProgressUpdate(Void... values) {

        }

        protected void onPostExecute(String result) {
            if (result.equals("error")) {
                AlertDialog alertDialog = new AlertDialog.Builder(OrderActivity.this).create();
                alertDialog.setTitle(MainActivity.appName);
                alertDialog.setMessage("Unknown Error.");
                alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();

                            }
                        });
                alertDialog.show();
            } else {
                MainActivity.useCard = 0;
                MainActivity.saveCard = 0;
            }

        }

    }

    /**
     * Fetches the tax note shown under the totals. A reply of more than five characters is split
     * on commas, with the first part used for English and the second for Arabic.
     */
    private class vatOperation extends AsyncTask<String, Void, String> {

        protected void onPreExecute() {
            progress = ProgressDialog.show(OrderActivity.this, MainActivity.appName, "", true);
            progress.setContentView(R.layout.progress_bar);
        }

        protected String doInBackground(String... arg0) {
            String Content = "";
            String postBody = "";
            try {
                URL url = new URL("https://www.shop.example/api/index.php?option=com_helloworld&view=zwz&format=raw&layout=mgetvat");
                URLConnection conn = url.openConnection();
                conn.setDoOutput(true);
                OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream());
                writer.write(postBody);
                writer.flush();
                String line;
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        conn.getInputStream()));
                while ((line = reader.readLine()) != null) {
                    Content += line;
                }
                Log.e("App", "Line: " + Content);
                writer.close();
                reader.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return Content;
        }

        protected void onProgressUpdate(Void... values) {

        }

        protected void onPostExecute(String result) {
            progress.dismiss();
            if (result.equals("error")) {
                AlertDialog alertDialog = new AlertDialog.Builder(OrderActivity.this).create();
                alertDialog.setTitle(MainActivity.appName);
                alertDialog.setMessage("Unknown Error.");
                alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();

                            }
                        });
                alertDialog.show();
            } else {
                if (result.length() > 5) {
                    String[] parts = result.split(",");
                    if (MainActivity.mylang.equals("ar")) {
                        lblVat.setText(parts[1]);
                    } else {
                        lblVat.setText(parts[0]);
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the totals from the cart in four steps: the half-free amount from offer categories,
     * the same for voucher categories when offer_flag is 1, the raw subtotal, and then coupon and
     * delivery adjustments. It writes the fee, subtotal, total and discount labels, and can remove
     * zero-priced lines from the cart.
     */
    public void updateTotal() {
        total = 0;
        subtotal = 0;
        discountVal = 0;
        double offerDiscount=0;
        if (MainActivity.cart.getCart().size() != 0) {
            ArrayList<Product> freeItems = new ArrayList<Product>();
            for( int m =0;m<MainActivity.catsList.size();m++)
            {
                ArrayList<Product> offerItems = new ArrayList<Product>();
                for (Product p : MainActivity.cart.getCart())
                {
                    int cateId = Integer.parseInt(p.getCid());
                    Category s =  MainActivity.catsList.get(m);
                    // A product takes part when its category id matches and that category's offer
                    // value is 1. Each unit is added separately, so a product with quantity 3
                    // appears three times, as the same object, with its unit price plus any
                    // customization prices.
                    if (s.getCatId() == cateId && Integer.parseInt(s.getOffer()) == 1) {
                        Log.e("PRO_CAT",p.getName()+" "+p.getCid());
                        for(int t=0;t<p.getQuantity();t++)
                        {
                            double priceExtra = Double.parseDouble(p.getPrice());
                            if (p.getCustomizationArrayList() != null) {
                                for (Customization c : p.getCustomizationArrayList()) {
                                    if (c.price != null) {
                                        priceExtra +=Double.parseDouble(c.price);
                                    }
                                }
                            }
                            p.setMyprice(priceExtra);
                            offerItems.add(p);
                        }

                    }
                }
                // The comparator sorts by descending unit price, and the reverse then makes the
                // list ascending. For unit prices 40, 10, 30 and 20 the result is 10, 20, 30, 40,
                // so the first half is 10 + 20 = 30 off.
                Collections.sort(offerItems, new Comparator<Product>() {
                    @Override
                    public int compare(final Product object1, final Product object2) {
                        return Double.compare(object2.getMyprice(),object1.getMyprice());
                    }
                });

                Collections.reverse(offerItems);

                // the cheaper half of the offer items is free
                if(offerItems.size()>1)
                {
                    // Integer division leaves an odd unit paid: three units of 10, 20 and 30 free
                    // only the 10. A single unit frees nothing.
                    int toRemove = (offerItems.size()/2);
                    Log.e("REST_TO_REMOVE",toRemove+"");
                    for(int z=0;z<toRemove;z++)
                    {
                        freeItems.add(offerItems.get(z));
                    }
                }

                Log.e("TEMPS_SIZE",offerItems.size()+"");
                }

                // Free units from every category are summed once, after all categories have been
                // grouped.
                for (int b = 0; b < freeItems.size(); b++) {
                    Product pr = freeItems.get(b);
                    offerDiscount = offerDiscount + pr.getMyprice();
                    Log.e("Product",pr.getName()+" "+pr.getPrice());
                }

            ArrayList<Product> couponFreeItems = new ArrayList<Product>();
            if(offer_flag==1)
            {
                for( int n =0;n<MainActivity.catsList.size();n++) {

                    ArrayList<Product> couponOfferItems = new ArrayList<Product>();
                    for (Product p : MainActivity.cart.getCart()) {
                        int cateId = Integer.parseInt(p.getCid());
                        Category s = MainActivity.catsList.get(n);
                        // The voucher-based offer works like the category offer but selects
                        // categories whose offercoupon value is 1. Its free units are added to the
                        // same offerDiscount.
                        if (s.getCatId() == cateId && Integer.parseInt(s.getOffercoupon()) == 1) {
                            Log.e("PRO_CAT", p.getName() + " " + p.getCid());
                            for (int t = 0; t < p.getQuantity(); t++) {
                                double priceExtra = Double.parseDouble(p.getPrice());
                                if (p.getCustomizationArrayList() != null) {
                                    for (Customization c : p.getCustomizationArrayList()) {
                                        if (c.price != null) {
                                            priceExtra += Double.parseDouble(c.price);
                                        }
                                    }
                                }
                                p.setMyprice(priceExtra);
                                couponOfferItems.add(p);
                            }

                        }
                    }
                    Collections.sort(couponOfferItems, new Comparator<Product>() {
                        @Override
                        public int compare(final Product object1, final Product object2) {
                            return Double.compare(object2.getMyprice(), object1.getMyprice());
                        }
                    });

                    Collections.reverse(couponOfferItems);

                    if (couponOfferItems.size() > 1) {
                        int toRemove = (couponOfferItems.size() / 2);
                        Log.e("REST_TO_REMOVE", toRemove + "");
                        for (int z = 0; z < toRemove; z++) {
                            couponFreeItems.add(couponOfferItems.get(z));
                        }
                    }
                    Log.e("TEMPS_SIZE", couponOfferItems.size() + "");
                }

                for (int c = 0; c < couponFreeItems.size(); c++) {

                    Product pr1 = couponFreeItems.get(c);
                    offerDiscount = offerDiscount + pr1.getMyprice();
                    Log.e("Product",pr1.getName()+" "+pr1.getPrice());
                }

            }


            for (int i = 0; i < MainActivity.cart.getCart().size(); i++) {
                Product pr = MainActivity.cart.getCart().get(i);
                double price = Double.parseDouble(pr.getPrice());
                // The subtotal counts each line as unit price times quantity, plus each priced
                // customization times quantity. A line at 15 with one 2.5 extra and quantity 2
                // adds 35.
                subtotal += Double.parseDouble(pr.getPrice()) * pr.getQuantity();
                total += Double.parseDouble(pr.getPrice()) * pr.getQuantity();
                if (pr.getCustomizationArrayList() != null) {
                    for (Customization c : pr.getCustomizationArrayList()) {
                        if (c.price != null) {
                            subtotal += (Double.parseDouble(c.price) * pr.getQuantity());
                            total += (Double.parseDouble(c.price) * pr.getQuantity());
                            price = price + Double.parseDouble(c.price);
                        }
                    }
                }
                // A line whose unit price plus extras is zero is removed from the cart unless its
                // category id is "100". The index steps back so the element that moves into this
                // slot is not skipped.
                if(price == 0 && !pr.getCid().equals("100"))
                {
                    ArrayList<Product> n = MainActivity.cart.getCart();
                    n.remove(i);
                    MainActivity.cart.setCart(n);
                    i--;
                }
            }
            // The offer discount comes off before coupons, so a percentage coupon applies to the
            // already reduced total.
            total = total - offerDiscount;
        }
        if (method.equals("delivery")) {
            deliverFeeIV.setText(MainActivity.deliveryCharge + " AED");
        } else if (method.equals("gps")) {
            deliverFeeIV.setText(MainActivity.deliveryCharge + " AED");
        } else {
            deliverFeeIV.setText("0 AED");
        }
        deliveryIV.setText(nFormate(subtotal) + " AED");


        // Coupon types are exclusive because couponType holds one string. With total 200 after
        // offers, a "percent" or "propercent" value of 10 gives discountVal 20 and total 180,
        // while a "value" or "provalue" of 10 gives total 190.
        if (couponType.equals("value")) {
            discountVal = MainActivity.couponVal;
            total = total - discountVal;
        } else if (couponType.equals("percent")) {
            discountVal = ((total * MainActivity.couponVal) / 100);
            total = total - discountVal;
        }

        if (couponType.equals("provalue")) {
            discountVal = MainActivity.couponVal;
            total = total - discountVal;
        } else if (couponType.equals("propercent")) {
            discountVal = ((total * MainActivity.couponVal) / 100);
            total = total - discountVal;
        }

        // A delivery coupon shows a zero fee and adds nothing. Otherwise delivery and GPS orders
        // add MainActivity.deliveryCharge after the discount, so 180 with a charge of 10 becomes
        // 190.
        if (couponType.equals("delivery")) {
            deliverFeeIV.setText("0 AED");
        } else if (method.equals("gps") || method.equals("delivery")) {
            total = total + MainActivity.deliveryCharge;
        }

        subtotalIV.setText(nFormate(total) + " AED");

        // The discount label shows the coupon discount plus any half-free amount, for example 20 +
        // 30 = 50.
        if(offerDiscount > 0)
        {
            deliveryToIV.setText(nFormate(discountVal+offerDiscount) + " AED");
        }
        else
        {
            deliveryToIV.setText(nFormate(discountVal) + " AED");
        }


    }

    private boolean isAtSpaceDelimiter(int position) {
        return position == 4 || position == 9 || position == 14;
    }

    private boolean isAtSpaceDelimiterDate(int position) {
        return position == 2;
    }

    /**
     * Returns true only when the new length is a delimiter position and the text grew or stayed
     * the same (isText) or shrank (!isText). Lengths 4, 9 and 14 are where the grouped number
     * "1234 5678 9012 3456" needs a space.
     */
    private boolean shouldIncrementOrDecrement(int action, boolean isText) {
        boolean b = false;

        if (isText) {
            if (prevCount <= action) {
                if (isAtSpaceDelimiter(action))
                    b = true;
            }
        } else {
            if (prevCount > action) {
                if (isAtSpaceDelimiter(action))
                    b = true;
            }
        }

        return b;
    }

    /**
     * Appends a space when growing, or drops the last character when shrinking, then moves the
     * cursor to the end. setText causes the watcher to run again for the new text.
     */
    private void appendOrStrip(String cardNumber, boolean isText) {
        StringBuilder sb = new StringBuilder(cardNumber);
        if (isText) {
            sb.append(" ");
        } else {
            sb.setLength(sb.length() - 1);
        }

        txtCardNumber.setText(sb.toString());
        txtCardNumber.setSelection(sb.length());
    }

    /**
     * The same rule as for the card number, with the single delimiter position 2 for the slash in
     * MM/YY.
     */
    private boolean shouldIncrementOrDecrementDate(int action, boolean isText) {
        boolean b = false;

        if (isText) {
            if (prevCountDate <= action) {
                if (isAtSpaceDelimiterDate(action))
                    b = true;
            }
        } else {
            if (prevCountDate > action) {
                if (isAtSpaceDelimiterDate(action))
                    b = true;
            }
        }

        return b;
    }

    private void appendOrStripDate(String text, boolean isText) {
        StringBuilder sb = new StringBuilder(text);
        if (isText) {
            sb.append("/");
        } else {
            sb.setLength(sb.length() - 1);
        }

        txtExpiry.setText(sb.toString());
        txtExpiry.setSelection(sb.length());
    }

    /**
     * Formats with English digits, grouping and at most two decimals, so 1234.567 becomes
     * "1,234.57" and 5.0 becomes "5".
     */
    public static String nFormate(double price) {
        NumberFormat numberFormat = NumberFormat.getInstance(Locale.ENGLISH);
        numberFormat.setMaximumFractionDigits(2);
        return numberFormat.format(price);
    }

    /**
     * Index order must match imageArray. All but the third pattern are written for a two-character
     * prefix, and the third for four characters. Each call builds a new list, and the watcher
     * calls it on every pass of its loop.
     */
    public static ArrayList<String> listOfPattern() {
        ArrayList<String> strings = new ArrayList<String>();

        strings.add("^4[0-9]$");

        strings.add("^5[1-5]$");

        strings.add("^6(?:011|5[0-9]{2})$");

        strings.add("^3[47]$");


        return strings;
    }

    /**
     * getCurrentFocus returns null when no view has focus, so callers wrap this in a try/catch.
     */
    public static void hideKeyboardwithoutPopulate(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Repeats the badge logic from onCreate: it shows the total quantity, or a blank when the cart
     * is empty.
     */
    public void updateCart() {
        if (cartSize != null) {
            if (MainActivity.cart.getCart().size() == 0) {
                cartSize.setText(" ");
            } else {
                Integer cartTotal = 0;
                for (Product p : MainActivity.cart.getCart()) {
                    cartTotal = cartTotal + p.getQuantity();
                }
                cartSize.setText(cartTotal.toString());
            }
        }
    }

    /**
     * Adjusts total by one unit's base price only, without customizations, offers or coupons. It
     * shows the raw double without nFormate, so the next updateTotal call overwrites it.
     */
    public void addQuantity(Product pr) {
        double totalAdd = total + Double.parseDouble(pr.getPrice());
        total = totalAdd;
        subtotalIV.setText(totalAdd + " AED");
    }

    public void minusQuantity(Product pr) {
        double totalMinus = total - Double.parseDouble(pr.getPrice());
        total = totalMinus;
        subtotalIV.setText(totalMinus + " AED");
    }

    /**
     * If the input method manager reports an active input, the keyboard is toggled with a forced
     * show. Otherwise it toggles with hide-implicit-only. Each call flips the keyboard's state
     * rather than setting a fixed one.
     */
    public void isKeyBoardShow(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        } else {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    private class RenderView extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            progress = ProgressDialog.show(OrderActivity.this, MainActivity.appName, "", true, false);
            progress.setContentView(R.layout.progress_bar);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            ServiceHandler sh = new ServiceHandler();
            List<NameValuePair> postData = new ArrayList<NameValuePair>();
            postData.add(new BasicNameValuePair("access_code", ACCESS_CODE));
            postData.add(new BasicNameValuePair("order_id", ORDER_ID));
            String vResponse = sh.makeServiceCall(RSA_KEY_URL, 2, postData);
            System.out.println(vResponse);

            if (!ServiceUtility.chkNull(vResponse).equals("")
                    && ServiceUtility.chkNull(vResponse).indexOf("ERROR") ==
                    -1) {
                StringBuffer vEncVal = new StringBuffer("");
                vEncVal.append(ServiceUtility.addToPostParams(AMOUNT, "" + total));
                vEncVal.append(ServiceUtility.addToPostParams("currency", CURRENCY));
                encVal = RSAUtility.encrypt(vEncVal.substring(0, vEncVal.length()
                        - 1), vResponse);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progress.dismiss();
            Log.e("ENC", encVal + "");
        }
    }
}
