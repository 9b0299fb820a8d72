/*
 * Shows the user's virtual prepaid card and its transactions, and runs card actions against the
 * server: apply, view, balance, fund, withdraw, block or unblock, and close. Each server action
 * starts in showPinDialogue, which stores the PIN (and, for funding or withdrawal, the amount) and
 * calls getKey with an action name. getKey posts a map built from shared fields, then parses the
 * card JSON it gets back, updates cardID and status, saves a masked copy to preferences and
 * redraws through getCardDetails and initRV. onResume opens the PIN dialog for "carddetails", so
 * card data appears only after a PIN is entered. Many string fields carry state from one call to a
 * later getKey.
 */
package com.fenrilix.me4uchat.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrilix.me4uchat.R;
import com.fenrilix.me4uchat.adapters.PrepaidTransactionsAdapter;
import com.fenrilix.me4uchat.helper.CodingMsg;
import com.fenrilix.me4uchat.helper.DatabaseHandler;
import com.fenrilix.me4uchat.helper.GlobalMethod;
import com.fenrilix.me4uchat.helper.GlobalVariable;
import com.fenrilix.me4uchat.helper.NoConnectivityException;
import com.fenrilix.me4uchat.model.Transaction;
import com.fenrilix.me4uchat.response.UserResponse;
import com.fenrilix.me4uchat.rest.ApiClient;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Card screen and its own click handler: every button and card tile registered in init comes back
 * to onClick, which tells them apart by comparing the view reference.
 */
public class PrepaidCardHistoryActivity extends AppCompatActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private Button btnX, btnApply, btnContinue, fashMore;
    private RecyclerView transactionRV, recycler_view_fash;
    private PrepaidTransactionsAdapter PrepaidTransactionsAdapter;
    private final ArrayList<Transaction> transactionListCopy = new ArrayList<>();
    /**
     * Rows parsed from the card's "card_transaction" array; getCardDetails clears and refills it
     * on each successful load, and initRV passes it to a fresh adapter.
     */
    private final ArrayList<Transaction> transationList = new ArrayList<>();
    private final ArrayList<Transaction> itemListCopy = new ArrayList<>();
    private DatabaseHandler dbHandler;
    private CharSequence[] options;
    /**
     * Shared request and response state. An empty string means "not set yet", and getKey only adds
     * card_id and the amount fields once they are non-empty. prepaidcard starts as the masked
     * preference copy and is replaced by the full card JSON from each successful response.
     * viewaction is a one-shot flag that getCardDetails clears after use.
     */
    private String sex = "", verififed = "", prepaidcard, lname = "", cardCurrency = "", cardBalance = "", address = "", state = "", city = "", country = "", amount = "",
            fname = "", zipcode = "", countrycode = "", currency = "", cardID = "", type = "", locktype = "", billing_address = "", id = "", amounttopay = "", name_on_card = "",
            cardpan = "", maskedpan = "", expiration = "", cvv = "", card_type = "", title = "", cardDetails = "", action = "", selectedcheckOption, walletbalance = "", pins = "", status = "", cardmessage = "", viewaction = "";
    private LinearLayout swipefashRv, emptyViewFash, fashRv, formRLT, buttons;
    private CardView fashCardview, cvLoadMoney, cvSendMoney, cvSettings;
    private TextView messageFash, txtBalance, txtToPay, fashTitle, txtNote, txtCvv, txtExpire, txtCardNO, txtname, txtMessage;
    private EditText etxtFname, etxtLname, etxtAddress, etxtCity, etxtState, etxtZipcode, etxtCountry, etxtAmount;
    private CheckBox chbPersonal, chbBusiness;
    private Dialog dialog;
    private LinearLayout txtRequired;
    private ImageView splashFash, imageName;
    private Parcelable recyclerViewState;
    private SwipeRefreshLayout swipeHistoryRv;
    /**
     * Replaced with a new instance on every initRV call.
     */
    LinearLayoutManager mLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before any layout or field is set up.
        GlobalMethod.checkifLogin(this);
        setContentView(R.layout.activity_my_prepaidcard);
        // Extras are optional; without them title, type and id keep their "" defaults.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            try {
                title = bundle.getString("title");
                type = bundle.getString("type");
                id = bundle.getString("id");
            } catch (Exception e) {
                CodingMsg.l("except:  " + e.getMessage());
            }
            CodingMsg.l("type:  " + type);
        }
        dbHandler = new DatabaseHandler(this);
        countrycode = GlobalMethod.getPref("countrycode");
        // Preference copy written by maskCardData on an earlier success, so its cardpan and cvv
        // are already masked; it is not drawn until getCardDetails runs after a response.
        prepaidcard = GlobalMethod.getPref("prepaidcard");
        // init must run before textWatcher, because textWatcher attaches to etxtAmount, which init
        // finds.
        initToolbar();
        init();
        textWatcher();
    }
    
    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Not null here, because setSupportActionBar has just installed the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Virtual Prepaid Card");
    }

    /**
     * Binds the form, card and list views, relabels the shared list section for transaction
     * history, registers click listeners, and sets the default currency choice.
     */
    private void init() {
        formRLT = findViewById(R.id.formRLT);
        chbPersonal = findViewById(R.id.chbPersonal);
        chbBusiness = findViewById(R.id.chbBusiness);
        btnApply = findViewById(R.id.btnApply);
        btnContinue = findViewById(R.id.btnContinue);
        buttons = findViewById(R.id.buttons);
        btnX = findViewById(R.id.btnX);
        etxtFname = findViewById(R.id.etxtFname);
        etxtLname = findViewById(R.id.etxtLname);
        etxtAddress = findViewById(R.id.etxtAddress);
        etxtCity = findViewById(R.id.etxtCity);
        etxtState = findViewById(R.id.etxtState);
        etxtZipcode = findViewById(R.id.etxtZipcode);
        etxtCountry = findViewById(R.id.etxtCountry);
        txtNote = findViewById(R.id.txtNote);
        txtExpire = findViewById(R.id.txtExpire);
        txtCvv = findViewById(R.id.txtCvv);
        txtname = findViewById(R.id.txtname);
        txtCardNO = findViewById(R.id.txtCardNO);
        etxtAmount = findViewById(R.id.etxtAmount);
        formRLT = findViewById(R.id.formRLT);
        swipefashRv = findViewById(R.id.swipefashRv);
        emptyViewFash = findViewById(R.id.emptyViewFash);
        fashRv = findViewById(R.id.fashRv);
        imageName = findViewById(R.id.imageName);
        splashFash = findViewById(R.id.splashFash);
        fashMore = findViewById(R.id.fashMore);
        fashTitle = findViewById(R.id.fashTitle);
        messageFash = findViewById(R.id.messageFash);
        recycler_view_fash = findViewById(R.id.recycler_view_fash);
        cvLoadMoney = findViewById(R.id.cvLoadMoney);
        cvSendMoney = findViewById(R.id.cvSendMoney);
        cvSettings = findViewById(R.id.cvSettings);
        fashCardview = findViewById(R.id.fashCardview);
        txtBalance = findViewById(R.id.txtBalance);
        txtToPay = findViewById(R.id.txtToPay);
        // The list block is a generic layout, so its title, button text, empty message and icon
        // are set here for this screen.
        fashTitle.setText("Transaction History");
        fashMore.setText("Balance");
        fashCardview.setVisibility(View.VISIBLE);
        messageFash.setText("No Transaction list");
        splashFash.setBackgroundResource(R.drawable.payment_bill);
        txtRequired = findViewById(R.id.txtRequired);
        txtRequired.setVisibility(View.VISIBLE);
        btnApply.setOnClickListener(this);
        btnContinue.setOnClickListener(this);
        fashMore.setOnClickListener(this);
        btnX.setOnClickListener(this);
        cvLoadMoney.setOnClickListener(this);
        cvSendMoney.setOnClickListener(this);
        cvSettings.setOnClickListener(this);
        // Wallet balance from the cached current user, shown as currency code plus formatted
        // amount; later responses do not change this text.
        txtBalance.setText(GlobalVariable.getCurrentUser().getCurrency() + " " + GlobalMethod.currencyFormat(GlobalVariable.getCurrentUser().getBalance()));
        // LayoutParams sizes are in pixels, so the icon is 90×90 px whatever the screen density.
        splashFash.setLayoutParams(new LinearLayout.LayoutParams(90, 90));
        // The two boxes behave like radio buttons. Checking Personal unchecks Business and selects
        // NGN with option "1". Unchecking does nothing, so if both end up unchecked, currency and
        // selectedcheckOption keep their last values.
        chbPersonal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    chbBusiness.setChecked(false);
                    currency = "NGN";
                    selectedcheckOption = "1";
                    CodingMsg.l("selectedcheckOption: " + selectedcheckOption);
                }
            }
        });
        // Mirror of the Personal listener: selects USD with option "2".
        chbBusiness.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    chbPersonal.setChecked(false);
                    currency = "USD";
                    selectedcheckOption = "2";
                    CodingMsg.l("selectedcheckOption: " + selectedcheckOption);
                }
            }
        });
        // Default choice before either box is touched. Because selectedcheckOption is set here,
        // validate_info's currency check passes even if the user never ticks a box.
        currency = "USD";
        selectedcheckOption = "2";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first. Each time, a new PIN dialog is built and
        // replaces the dialog field that getKey's callback later dismisses.
        showPinDialogue(false, "carddetails");
    }

    /**
     * Live price preview: as the card amount is typed, it is multiplied by the rate stored in
     * preference "amount1", and the result is kept in amounttopay and shown in txtToPay.
     */
    private void textWatcher() {
        etxtAmount.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the field only restores the hint; amounttopay and txtToPay keep the
                // last computed value.
                if (s.length() == 0) {
                    etxtAmount.setHint("Enter Amount");
                } else {
                    String updatedString = s.toString();
                    if (updatedString == null || updatedString.contentEquals("")) {
                        updatedString = "0";
                    }
                    String amountTo = GlobalMethod.getPref("amount1");
                    CodingMsg.l("s: " + updatedString + " amountTo: " + amountTo);
                    // Worked example: amount1 "1500" and typed "2" give 1500.0 × 2.0 = 3000.0,
                    // stored as "3000.0" and shown with the user's currency code. Text that
                    // parseDouble cannot read, such as ".", makes it throw.
                    amounttopay = String.valueOf(Double.parseDouble(amountTo) * Double.parseDouble(updatedString));
                    txtToPay.setText(GlobalVariable.getCurrentUser().getCurrency() + " " + GlobalMethod.currencyFormat(amounttopay));
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });
    }

    /////////////////////////////////CARD DETAILS ON API CALL////////////////////////////////////////////

    private void getKey(final String action) {
        // The loader is shown here, and every path in onResponse and onFailure stops it again.
        GlobalMethod.showloader(this, "loading details..", false);
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", GlobalVariable.getCurrentUser().getUserId());
        params.put("pin", pins);
        params.put("phone", GlobalVariable.getCurrentUser().getFormatedPhone());
        params.put("email", GlobalVariable.getCurrentUser().getEmail());
        params.put("action", action);
        // card_id is sent only once a card is known, either from a previous response or never for
        // a first-time applicant.
        if (cardID != null && !cardID.contentEquals("")) {
            params.put("card_id", cardID);
        }
        // amount is set by validate_info or by the fund/withdraw dialog and is never cleared. Once
        // set, every later request in this screen also carries cardamount, amounttopay and the
        // "amount1" rate.
        if (amount != null && !amount.contentEquals("")) {
            params.put("cardamount", amount);
            params.put("amounttopay", amounttopay);
            params.put("convertAmount", GlobalMethod.getPref("amount1"));

        }
        // When the user tapped "view", the server receives "showcarddetails" in place of the
        // passed action, while the local action ("carddetails") still drives the response handling
        // below.
        if (viewaction.contentEquals("showcarddetails")) {
            params.put("action", viewaction);
        }
        // New-card request: billing_name is the first and last name joined by validate_info, and
        // billing_country is always sent as "NG", whatever was typed in the country field.
        if (action.contentEquals("newcard")) {
            params.put("currency", currency);
            params.put("cardamount", amount);
            params.put("billing_name", fname);
            params.put("billing_address", address);
            params.put("billing_city", city);
            params.put("billing_state", state);
            params.put("billing_postal_code", zipcode);
            params.put("billing_country", "NG");
        }
        if (action.contentEquals("fundcard")) {
            params.put("card_id", cardID);
            params.put("cardamount", amount);
        }
        // locktype is "block" or "unblock", chosen from the settings menu according to the current
        // status.
        if (action.contentEquals("blockcard")) {
            params.put("locktype", locktype);
        }
        // Asynchronous request; Retrofit on Android delivers the callback on the main thread, so
        // the view updates below run on the UI thread.
        ApiClient.getApi(this).getCardDetail(params)
                .enqueue(new Callback<UserResponse>() {
                    @Override
                    public void onResponse(Call<UserResponse> call, Response<UserResponse> response1) {
                        try {
                            UserResponse userResponse = response1.body();
                            if (userResponse != null) {
                                // A non-success status shows the server message as an error and
                                // leaves the PIN dialog open, so the user can retry.
                                if (!userResponse.getStatus().contentEquals("success")) {
                                    GlobalMethod.stoploader(PrepaidCardHistoryActivity.this);
                                    CodingMsg.l("card detail error: " + userResponse.getMessage());
                                    GlobalMethod.showCustomAlert(PrepaidCardHistoryActivity.this, "Error Alert", userResponse.getMessage());
                                } else {
                                    // On success, message is itself JSON: a flat string-to-string
                                    // map holding "walletbalance" and "cardDetails", where
                                    // cardDetails is another JSON string describing the card.
                                    String message = userResponse.getMessage();
                                    if (message != null) {
                                        try {
                                            Type type = new TypeToken<HashMap<String, String>>() {
                                            }.getType();
                                            HashMap<String, String> map = new Gson().fromJson(message, type);
                                            // If either key is missing, get returns null and
                                            // toString throws. The inner catch then dismisses the
                                            // dialog and shows the generic alert.
                                            walletbalance = map.get("walletbalance").toString();
                                            cardDetails = map.get("cardDetails").toString();
                                            // An empty cardDetails means the user has no card.
                                            // Nothing about the card is updated, but the loader
                                            // and dialog are still closed below.
                                            if (cardDetails != null && !cardDetails.contentEquals("")) {
                                                JSONObject jsonObject = new JSONObject(cardDetails);
                                                cardID = jsonObject.getString("cardID");
                                                String user_id = jsonObject.getString("user_id");
                                                // The in-memory copy keeps the full card data, so
                                                // getCardDetails can show the real number on "view".
                                                // Only the masked copy is written to preferences.
                                                prepaidcard = cardDetails;
                                                status = jsonObject.getString("status");
                                                card_type = jsonObject.getString("card_type");
                                                GlobalMethod.savePref("prepaidcard", maskCardData(cardDetails));
                                                // After a successful application, the form is hidden
                                                // and the action buttons return. The transaction
                                                // list stays hidden because swipefashRv is set to
                                                // GONE.
                                                if (action.contentEquals("newcard")) {
                                                    formRLT.setVisibility(View.GONE);
                                                    swipefashRv.setVisibility(View.GONE);
                                                    buttons.setVisibility(View.VISIBLE);
                                                }
                                                // Status "0" or "" means the card is not issued, so
                                                // the button offers Apply. Any other status switches
                                                // it to "view", which onClick reads back, and picks
                                                // a logo: "visa" shows the Visa image and every
                                                // other card_type shows the Mastercard one.
                                                if (status.contentEquals("0") || status.contentEquals("")) {
                                                    btnApply.setText("Apply");
                                                } else {
                                                    btnApply.setText("view");
                                                    if (card_type.contentEquals("visa")) {
                                                        imageName.setImageResource(R.drawable.visa_logo_new);
                                                    } else {
                                                        imageName.setImageResource(R.drawable.master_card_logo_svg);
                                                    }
                                                }
                                                // Reads prepaidcard, which was just set above, so
                                                // the card text and transaction list come from this
                                                // response.
                                                getCardDetails();
                                                // Because && binds tighter than ||, the cardID test
                                                // only guards "cardbalance". newcard, fundcard,
                                                // withdraw, blockcard and closedcard always show
                                                // cardmessage, while "carddetails" shows no success
                                                // alert.
                                                if (cardID != null && !cardID.contentEquals("") && action.contentEquals("cardbalance") ||
                                                        action.contentEquals("newcard") || action.contentEquals("fundcard")
                                                        || action.contentEquals("withdraw") || action.contentEquals("blockcard") || action.contentEquals("closedcard")) {
                                                    cardmessage = jsonObject.getString("cardmessage");
                                                    GlobalMethod.showCustomAlert(PrepaidCardHistoryActivity.this, "Successful", cardmessage);
                                                }
                                            }
                                            // The PIN dialog closes only after a success, whether
                                            // or not a card was returned, or after a parse failure
                                            // in the catch below.
                                            GlobalMethod.stoploader(PrepaidCardHistoryActivity.this);
                                            dialog.dismiss();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            CodingMsg.l("prepaid card error: " + e.getMessage());
                                            GlobalMethod.stoploader(PrepaidCardHistoryActivity.this);
                                            dialog.dismiss();
                                            GlobalMethod.showCustomAlert(PrepaidCardHistoryActivity.this, "Alert", "Unhandled request, try again or contact support");
                                        }
                                    } else {
                                        GlobalMethod.stoploader(PrepaidCardHistoryActivity.this);
                                        GlobalMethod.showCustomAlert(PrepaidCardHistoryActivity.this, "Alert", "Unhandled request, try again or contact support");
                                    }
                                }
                            } else {
                                GlobalMethod.stoploader(PrepaidCardHistoryActivity.this);
                                GlobalMethod.showCustomAlert(PrepaidCardHistoryActivity.this, "Alert", "Unhandled request, try again or contact support");
                            }
                        } catch (Exception e) {
                            GlobalMethod.stoploader(PrepaidCardHistoryActivity.this);
                            CodingMsg.l("card detail exception:  " + e.getMessage());
                            GlobalMethod.showCustomAlert(PrepaidCardHistoryActivity.this, "Alert", "Unhandled request, try again or contact support");
                        }
                    }

                    @Override
                    public void onFailure(Call<UserResponse> call, Throwable error) {
                        GlobalMethod.stoploader(PrepaidCardHistoryActivity.this);
                        if (error instanceof NoConnectivityException) {
                            CodingMsg.l("exception error internet:  " + error.getMessage());
                            CodingMsg.t2(PrepaidCardHistoryActivity.this, "Error: unhandled request, check your internet connection and try again or contact support");
                            return;
                        }
                        CodingMsg.l("exception error throw:  " + error.getMessage());
                        CodingMsg.t2(PrepaidCardHistoryActivity.this, "Error: unhandled request, try again or contact support");
                    }
                });
    }

    /**
     * Produces the copy saved to preferences: cardpan is overwritten with the maskedpan value, or
     * "" if that key is absent, and cvv becomes "XXX". Example:
     * {"cardpan":"<full>","maskedpan":"<masked>","cvv":"<cvv>"} is saved with cardpan equal to the
     * masked value and cvv "XXX". Throws JSONException if cardJson is not an object.
     */
    private static String maskCardData(String cardJson) throws JSONException {
        JSONObject card = new JSONObject(cardJson);
        card.put("cardpan", card.optString("maskedpan"));
        card.put("cvv", "XXX");
        return card.toString();
    }

    /**
     * Fills the card fields and the transaction list from prepaidcard. Any missing key makes
     * getString throw, and the catch then skips the rest of the method, leaving the views and
     * adapter as they were. Because keys are read in order, a missing transaction key can leave
     * transationList partly filled but not shown.
     */
    private void getCardDetails() {
        //getting card details
        if (prepaidcard != null && !prepaidcard.contentEquals("")) {
            try {
                JSONObject card = new JSONObject(prepaidcard);
                name_on_card = card.getString("name_on_card");
                cardpan = card.getString("cardpan");
                maskedpan = card.getString("maskedpan");
                expiration = card.getString("expiration");
                cvv = card.getString("cvv");
                card_type = card.getString("card_type");
                currency = card.getString("currency");
                billing_address = card.getString("billing_address");
                // Same issued/not-issued rule as in getKey, using the status field that getKey set
                // before calling here.
                if (status.contentEquals("0") || status.contentEquals("")) {
                    btnApply.setText("Apply");
                } else {
                    // The full number and CVV are shown only for the request started from the
                    // "view" button, and only once: viewaction is reset here, so the next refresh
                    // shows the masked values.
                    if (viewaction.contentEquals("showcarddetails")) {
                        txtCardNO.setText(cardpan);
                        txtCvv.setText(cvv);
                        viewaction = "";
                    } else {
                        txtCardNO.setText(maskedpan);
                        txtCvv.setText("XXX");
                    }
                    txtExpire.setText(expiration);
                    txtname.setText(name_on_card);
                }
                // listing card transaction
                transationList.clear();
                // The transactions are read as a string and then parsed into an array, so the loop
                // below walks a JSONArray.
                String string = card.getString("card_transaction");
                JSONArray transactions = new JSONArray(string);
                for (int i = 0; i < transactions.length(); i++) {
                    JSONObject jsonObject = transactions.getJSONObject(i);
                    Transaction transaction = new Transaction();
                    transaction.setId(jsonObject.getString("id"));
                    transaction.setContent(jsonObject.getString("product"));
                    transaction.setCreatedTime(jsonObject.getString("created_at"));
                    transaction.setPaymentstatus(jsonObject.getString("status"));
                    // The amount and currency are carried in Transaction's name and email fields.
                    transaction.setName(jsonObject.getString("amount"));
                    transaction.setEmail(jsonObject.getString("currency"));
                    transationList.add(transaction);
                }
                initRV();
            } catch (Exception e) {
                CodingMsg.l("getCardDetails error : " + e.getMessage());
            }
        } else {
            CodingMsg.l("getCardDetails: prepaidcard not null key ");
        }
    }

    //initialize transaction recycler view
    public void initRV() {
        PrepaidTransactionsAdapter = new PrepaidTransactionsAdapter(this, transationList);
        recycler_view_fash.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        recycler_view_fash.setLayoutManager(mLayoutManager);
        recycler_view_fash.setAdapter(PrepaidTransactionsAdapter);
        // Save list state
        recyclerViewState = recycler_view_fash.getLayoutManager().onSaveInstanceState();
        // Restore state
        recycler_view_fash.getLayoutManager().onRestoreInstanceState(recyclerViewState);
        // The empty-list placeholder is shown only when no transactions were parsed.
        if (transationList.size() > 0) {
            emptyViewFash.setVisibility(View.GONE);
        } else {

            emptyViewFash.setVisibility(View.VISIBLE);
        }
    }

    ///////////////////form validation/////////////////

    private boolean validate_info() {
        if (etxtAmount.getText().toString().isEmpty() || etxtAmount.getText().toString().trim().length() < 1) {
            etxtAmount.setError("Enter amount");
            return false;
        }
        if (etxtFname.getText().toString().isEmpty() || etxtFname.getText().toString().trim().length() < 1) {
            etxtFname.setError("Enter name");
            return false;
        }
        if (etxtAddress.getText().toString().isEmpty() || etxtAddress.getText().toString().trim().length() < 1) {
            etxtAddress.setError("Enter address");
            return false;
        }
        if (etxtCity.getText().toString().isEmpty() || etxtCity.getText().toString().trim().length() < 1) {
            etxtCity.setError("Enter city");
            return false;
        }
        if (etxtState.getText().toString().isEmpty() || etxtState.getText().toString().trim().length() < 1) {
            etxtState.setError("Enter state");
            return false;
        }
        if (etxtZipcode.getText().toString().isEmpty() || etxtZipcode.getText().toString().trim().length() < 1) {
            etxtZipcode.setError("Enter zipcode/postcode");
            return false;
        }
        if (etxtCountry.getText().toString().isEmpty() || etxtCountry.getText().toString().trim().length() < 1) {
            etxtCountry.setError("Enter Country");
            return false;
        }
        if (selectedcheckOption == null || selectedcheckOption.contentEquals("")) {
            CodingMsg.t2(this, "Select Currency to continue");
            return false;
        }
        // Example: first "Ada" with an empty last name gives fname "Ada " with a trailing space.
        fname = etxtFname.getText().toString() + " " + etxtLname.getText().toString();
        address = etxtAddress.getText().toString();
        state = etxtState.getText().toString();
        city = etxtCity.getText().toString();
        zipcode = etxtZipcode.getText().toString();
        amount = etxtAmount.getText().toString();
        country = etxtCountry.getText().toString();

        return true;
    }

    @Override
    public void onClick(View v) {
        // The button's own text works as its state: "view" is set by getKey when the card status
        // is issued.
        if (v == btnApply) {
            if (btnApply.getText().toString().contentEquals("view")) {
                viewaction = "showcarddetails";
                // Re-prompts for the PIN; the "showcarddetails" flag makes the next response
                // reveal the full number once. Cancelling this dialog also finishes the activity,
                // because its action is "carddetails".
                showPinDialogue(false, "carddetails");
            } else {
                formRLT.setVisibility(View.VISIBLE);
                swipefashRv.setVisibility(View.GONE);
                buttons.setVisibility(View.GONE);

            }
            return;
        }
        // The "Balance" button does nothing until a card ID has been loaded.
        if (v == fashMore) {
            if (cardID == null || cardID.contentEquals("")) {
                return;
            } else {
                showPinDialogue(false, "cardbalance");
            }
            return;
        }
        if (v == btnX) {
            formRLT.setVisibility(View.GONE);
            swipefashRv.setVisibility(View.VISIBLE);
            buttons.setVisibility(View.VISIBLE);
            return;
        }
        if (v == btnContinue) {
            if (validate_info()) {
                // Recomputes the price from the validated amount rather than relying on the text
                // watcher's last value. walletbalance comes from the last successful response.
                amounttopay = String.valueOf(Double.parseDouble(GlobalMethod.getPref("amount1")) * Double.parseDouble(amount));
                action = "newcard";
                // Compares rounded-up values. Example: wallet "2500.4" gives 2501, and a price of
                // "2500.9" also gives 2501, so the request goes ahead.
                if ((int) Math.ceil(Double.parseDouble(walletbalance)) < (int) Math.ceil(Double.parseDouble(amounttopay)) && (action.contentEquals("newcard") || action.contentEquals("fundcard"))) {
                    CodingMsg.t2(this, "enter amount that is less than " + GlobalMethod.currencyFormat(walletbalance));
                    return;
                }
                getKey("newcard");
            }
            return;
        }
        // Funding, withdrawal and settings all need a loaded cardID; without one, the user is told
        // to apply first.
        if (v == cvLoadMoney) {
            if (cardID == null || cardID.contentEquals("")) {
                CodingMsg.t2(this, "You do not have Virtual Prepaid Card, Kindly Apply for one. ");
            } else {
                showPinDialogue(false, "fundcard");
            }
            return;
        }
        if (v == cvSendMoney) {
            if (cardID == null || cardID.contentEquals("")) {
                CodingMsg.t2(this, "You do not have Virtual Prepaid Card, Kindly Apply for one. ");
            } else {
                showPinDialogue(false, "withdraw");
            }
            return;
        }

        if (v == cvSettings) {
            if (cardID == null || cardID.contentEquals("")) {
                CodingMsg.t2(this, "You do not have Virtual Prepaid Card, Kindly Apply for one. ");
            } else {
                // Status "3" offers "UnBlock Card" in the second slot; any other status offers
                // "Block Card". Either way, the slot leads to the "blockcard" action with the
                // matching locktype.
                if (status.contentEquals("3")) {
                    options = new CharSequence[]{"Billing Address", "UnBlock Card", "Close Card"};
                } else {
                    options = new CharSequence[]{"Billing Address", "Block Card", "Close Card"};
                }
                // Creating and Building the Dialog
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.builder_option));
                builder.setItems(options, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Item indices follow the options array: 0 shows the billing address from
                        // the last load, 1 toggles the lock, and 2 closes the card. Both 1 and 2
                        // go through the PIN dialog.
                        if (which == 0) {
                            GlobalMethod.showCustomAlert(PrepaidCardHistoryActivity.this, "Billing Address", billing_address);
                        }
                        if (which == 1) {
                            if (status.contentEquals("3")) {
                                locktype = "unblock";
                            } else {
                                locktype = "block";
                            }
                            showPinDialogue(false, "blockcard");
                        }
                        if (which == 2) {
                            showPinDialogue(false, "closedcard");
                        }
                    }
                });
                builder.show();
            }
            return;
        }
    }

    /**
     * Builds a new PIN dialog for the given action and stores it in the shared dialog field, which
     * getKey's success path dismisses. Every call in this class passes false, so back-press and
     * outside taps cannot close it; only Cancel or a successful request can.
     */
    private void showPinDialogue(boolean cancelable, final String action) {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogue_pin_layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        TextView txtMessage = dialog.findViewById(R.id.txtMessage);
        final EditText etxtPinCode = dialog.findViewById(R.id.etxtPinCode);
        final EditText etxtConfirmPinCode = dialog.findViewById(R.id.etxtConfirmPinCode);
        EditText etxtOldPin = dialog.findViewById(R.id.etxtOldPin);
        final TextView btnDialogContinue = dialog.findViewById(R.id.btnContinue);
        TextView btnDialogDisable = dialog.findViewById(R.id.btnDisable);
        TextView txtPinForgot = dialog.findViewById(R.id.txtPinForgot);
        TextView txtPinReset = dialog.findViewById(R.id.txtPinReset);
        LinearLayout pinRestForgotLayout = dialog.findViewById(R.id.pinRestForgot);

        txtTitle.setVisibility(View.GONE);
        txtMessage.setVisibility(View.GONE);
        txtTitle.setText("Enter Password");
        etxtPinCode.setHint("Enter you PIN");
        etxtConfirmPinCode.setHint("Enter you PIN");
        InputFilter[] filterArray = new InputFilter[1];
        // The 15-character limit also applies to the confirm field when it is reused for the
        // amount.
        filterArray[0] = new InputFilter.LengthFilter(15);
        etxtPinCode.setFilters(filterArray);
        etxtConfirmPinCode.setFilters(filterArray);
        txtMessage.setVisibility(View.VISIBLE);
        txtMessage.setText(getString(R.string.enter_password_message));
        etxtConfirmPinCode.setVisibility(View.GONE);
        txtPinReset.setVisibility(View.GONE);
        txtPinForgot.setVisibility(View.GONE);
        btnDialogDisable.setText(getString(R.string.btncancel));
        CodingMsg.l("action : " + action);
        // For funding and withdrawal, the confirm-PIN field is repurposed as a numeric amount
        // input.
        if (action.contentEquals("fundcard")) {
            etxtPinCode.setVisibility(View.VISIBLE);
            etxtConfirmPinCode.setVisibility(View.VISIBLE);
            etxtConfirmPinCode.setHint("Enter Amount");
            etxtConfirmPinCode.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (action.contentEquals("withdraw")) {
            etxtPinCode.setVisibility(View.VISIBLE);
            etxtConfirmPinCode.setVisibility(View.VISIBLE);
            etxtConfirmPinCode.setHint("Enter Amount");
            etxtConfirmPinCode.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        btnDialogContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The PIN must be at least 4 characters; the 15-character filter sets the upper
                // bound.
                if (etxtPinCode.getText().toString().length() < 1) {
                    CodingMsg.t2(PrepaidCardHistoryActivity.this, "Enter your PIN");
                    return;
                }
                if (etxtPinCode.getText().toString().length() < 4) {
                    CodingMsg.t2(PrepaidCardHistoryActivity.this, "PIN can not be less than 4 number");
                    return;
                }
                if (etxtPinCode.getText().toString().isEmpty()) {
                    CodingMsg.t2(PrepaidCardHistoryActivity.this, "Enter your PIN");
                } else {
                    // For fund and withdraw, the typed amount replaces the shared amount field
                    // that getKey sends.
                    if (action.contentEquals("fundcard") || action.contentEquals("withdraw")) {
                        if (etxtConfirmPinCode.getText().toString().isEmpty() || etxtConfirmPinCode.getText().toString().trim().length() < 1) {
                            etxtConfirmPinCode.setError("Enter amount");
                            return;
                        } else {
                            etxtConfirmPinCode.setHint("Enter Amount");
                            amount = etxtConfirmPinCode.getText().toString();
                        }
                    }
                    // The PIN is kept in a field because getKey reads it from there. The inputs
                    // are cleared right after the request is queued, while the dialog stays open
                    // until a success dismisses it.
                    pins = etxtPinCode.getText().toString();
                    getKey(action);
                    etxtPinCode.getText().clear();
                    etxtConfirmPinCode.getText().clear();
                }
            }
        });
        btnDialogDisable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CodingMsg.l("close button clicked");
                dialog.dismiss();
                // Cancelling the "carddetails" prompt from onResume or from "view" closes the
                // whole screen; other actions just close the dialog.
                if (action.contentEquals("carddetails")) {
                    finish();
                }
            }
        });
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch (item.getItemId()) {
            // The toolbar's up arrow (android.R.id.home) closes the screen; other items go to the
            // default handling.
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
