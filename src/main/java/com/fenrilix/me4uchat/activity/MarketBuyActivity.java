/*
 * Lets a user place an order for one marketplace listing, or move an existing order on to its next
 * status. onCreate reads the listing, and in edit mode the order, from the intent extras, and the
 * "edit" action picks which panel is shown. In buy mode, currencyConvert fetches the rate from the
 * item currency to the user's currency. totalCost then combines price, quantity and shipping and
 * applies that rate, addItem validates the form, orderNow asks for confirmation and sendOrder
 * posts the order. In edit mode, the seller check (itemSellerID against the current user's
 * formatted phone) and orderStatus decide which next status each button requests. State passes
 * between these steps through shared fields such as ship, qty, buyerTotalcost, buypaidAmount,
 * convertedCurrency, buyOrderStatus and orderStatus.
 */
package com.fenrilix.me4uchat.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.textfield.TextInputLayout;
import com.fenrilix.me4uchat.R;
import com.fenrilix.me4uchat.helper.CodingMsg;
import com.fenrilix.me4uchat.helper.GlobalMethod;
import com.fenrilix.me4uchat.helper.GlobalVariable;
import com.fenrilix.me4uchat.helper.NoConnectivityException;
import com.fenrilix.me4uchat.model.MarketItem;
import com.fenrilix.me4uchat.response.TransactionResponse;
import com.fenrilix.me4uchat.response.UserResponse;
import com.fenrilix.me4uchat.rest.ApiClient;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements View.OnClickListener only so that itemImg clicks reach onClick and then viewImage.
 * Every button has its own anonymous listener, set in initButton.
 */
public class MarketBuyActivity extends AppCompatActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private TextView itemTitles, itemPrices, itemQuantity, totalBuyCost, courierUse, deliveryMethod, itemLstQuantity, txtTotalBuyCost, txtTotalCost, txtVerifyAccount, itemTotalCost, itemShpCost, itemDescription;
    private TextInputLayout tilitemQuantity, tilItemQuantity, tilItemPrice;
    private LinearLayout lnBuyerAmt, btnLN, lnBuyOrder, lnEditOrder;
    private ImageView itemImg;
    private Button btnContinue, btnCancel;
    private Spinner spinnerOption, spinnerStatus;
    private EditText shippingAddress, shippingCourier, shippingTracking, shippingStatus, etxtFname, etxtLname, etxtEmail, etxtAddress, etxtCity, etxtState, etxtZipcode, etxtCountry, etxtphone;
    /**
     * valueQty and valueQty2 are filled by addItem from the listing stock and the typed quantity.
     * They are compared so an order cannot ask for more than is listed. A parse failure leaves
     * them at their earlier value, which is null on the first attempt.
     */
    private Float value1, value1a, valueQty, valueQty2;
    /**
     * Two-decimal pattern with English symbols, so the paid amount always uses a dot separator
     * whatever the device locale. For example, 12.5 becomes "12.50". The formatted string is what
     * sendOrder sends as totalBuyerPaid.
     */
    DecimalFormat precision = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ENGLISH));

    /**
     * Several fields start as "" but are overwritten by Bundle.getString in onCreate, which
     * returns null for a missing key. So null and "" can both reach later checks. ship is the
     * working shipping cost that totalCost parses, kept apart from shipcost, which is sent to the
     * server. convertedCurrency holds the rate string from currencyConvert.
     */
    private String id = "", fname = "", lname = "", phone = "", email = "", action = "", address = "", state = "", city = "", country = "", zipcode = "", countrycode = "", itemQuanty = "", itemID, itemDate, itemTitle, itemPrice, itemQuant, itemLocation, itemDec, itemImage1, itemImage2, itemImage3, itemImage4, itemImage5, itemSellerID, itemSellerUserNM, itemSellerImg, type, qty, totalprice,
            orderID, me4uAgentlist, me4uAgent, shipMethod, ship, shipAddress, trackingNo, shipCost, convertedCurrency, itemType, orderStatus, courier, totalCost,
            buyerID, buyerUsername, buyerEmail, buyerTotalcost, buypaidAmount, typecategory = "", typedelivery = "", typecourier = "", makerbrand = "", modelseries = "", sku = "", weight = "", salesprice = "", tax = "", salebegin = "", saleend = "", shipcost = "", size = "", currency = "", buyOrderStatus, color = "", itemCountry = "", itemState = "", itemCity = "", fromUserEmail = "", status = "", marketUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras must be read before init and the other setup calls, because initToolbar,
        // initEditText and myEditOrder branch on action and show the values read here.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_item);
        Bundle bd = getIntent().getExtras();
        if (bd != null) {
            try {
                itemID = bd.getString("itemID");
                itemDate = bd.getString("itemDate");
                itemTitle = bd.getString("itemTitle");
                itemPrice = bd.getString("itemPrice");
                itemQuant = bd.getString("itemQuant");
                itemLocation = bd.getString("itemLocation");
                itemDec = bd.getString("itemDec");
                itemImage1 = bd.getString("itemImage1");
                itemImage2 = bd.getString("itemImage2");
                itemImage3 = bd.getString("itemImage3");
                itemImage4 = bd.getString("itemImage4");
                itemImage5 = bd.getString("itemImage5");
                itemSellerID = bd.getString("itemSellerID");
                itemSellerUserNM = bd.getString("itemSellerUserNM");
                itemSellerImg = bd.getString("itemSellerImg");
                itemType = bd.getString("type");
                action = bd.getString("action");
                typecategory = bd.getString("category");
                typedelivery = bd.getString("deliveryMethod");
                typecourier = bd.getString("courierUse");
                makerbrand = bd.getString("maker");
                modelseries = bd.getString("model");
                sku = bd.getString("itemSKU");
                weight = bd.getString("itemWeight");
                salesprice = bd.getString("salePrice");
                tax = bd.getString("taxRate");
                salebegin = bd.getString("saleBDate");
                saleend = bd.getString("saleEDate");
                shipcost = bd.getString("shippingRate");
                size = bd.getString("itemSize");
                currency = bd.getString("itemCurrency");
                itemState = bd.getString("itemState");
                itemCity = bd.getString("itemCity");
                itemCountry = bd.getString("itemCountry");
                fromUserEmail = bd.getString("fromUserEmail");
                color = bd.getString("Colour");
                status = bd.getString("status");
                marketUrl = bd.getString("marketUrl");
                // A missing or empty shipping rate becomes "0" in both shipcost and ship, so
                // totalCost can always parse ship. Otherwise ship copies the listing rate as text.
                // Words like "Free" are turned into zero later, in totalCost.
                if (shipcost == null || shipcost.contentEquals("")) {
                    shipcost = "0";
                    ship = "0";
                } else {
                    ship = shipcost;
                }
                // Reads order-only extras. The order's own shipCost then replaces the listing rate
                // in ship, and an empty order shipping cost becomes "0" the same way as above.
                // itemQuanty reads the same "itemQuant" key as itemQuant and is what edit mode
                // shows as the listed quantity.
                if (action.contentEquals("edit")) {
                    id = bd.getString("orderID");
                    buyerTotalcost = bd.getString("totalBuyerPaid");
                    itemQuanty = bd.getString("itemQuant");
                    shipMethod = bd.getString("shipMethod");
                    shipCost = bd.getString("shipCost");
                    courier = bd.getString("courier");
                    trackingNo = bd.getString("trackingNo");
                    orderStatus = bd.getString("orderStatus");
                    totalCost = bd.getString("totalCost");
                    shipAddress = bd.getString("shipAddress");
                    buyerID = bd.getString("buyerID");
                    buyerUsername = bd.getString("buyerUsername");
                    buyerEmail = bd.getString("buyerEmail");
                    if (shipCost == null || shipCost.contentEquals("")) {
                        ship = "0";
                        shipCost = "0";
                    } else {
                        ship = shipCost;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                CodingMsg.l("bundle error: " + e);
            }
        }
        // Country code from stored preferences. In buy mode initEditText uses it to prefill the
        // shipping country field.
        countrycode = GlobalMethod.getPref("countrycode");

        // Fixed agent pickup fee and location text that shipOption uses. The check there is
        // itemLocation.contains(me4uAgentlist), so the listing location must contain this whole
        // list string, not just one of its names.
        me4uAgent = "200";
        me4uAgentlist = "Kenya, Nigeria";
        // init must run first, because initToolbar, initImageView, initEditText and initButton all
        // use the view fields it looks up.
        init();
        initToolbar();
        initImageView();
        initEditText();
        initButton();

        // Recomputes the totals on every quantity edit. onTextChanged and afterTextChanged both
        // call totalCost, so one keystroke runs it twice. The second run gives the same figures
        // because totalCost reads only the current text and fields.
        itemQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the field restores the hint. afterTextChanged still runs totalCost,
                // which treats an empty quantity as 1.
                if (s.length() == 0) {
                    tilItemQuantity.setHint(getText(R.string.buy_quantity));
                } else {
                    totalCost();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                totalCost();
            }
        });

        // Edit mode fills the order panel straight from the extras with no network call. Buy mode
        // first requests the exchange rate, and the converted amount appears only after that
        // response arrives.
        if (action.contentEquals("edit")) {
            myEditOrder();
            lnEditOrder.setVisibility(View.VISIBLE);
            lnBuyOrder.setVisibility(View.GONE);
        } else {
            currencyConvert();
            lnEditOrder.setVisibility(View.GONE);
            lnBuyOrder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the toolbar as the action bar with an up arrow, which onOptionsItemSelected turns into
     * finish. The title depends on action, so the extras must already be read.
     */
    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (action.contentEquals("edit")) {
            setTitle("Edit Order");
        } else {
            setTitle("Place Order");
        }
    }

    /**
     * Looks up every view used elsewhere in the activity. tilItemQuantity is made visible here,
     * and myEditOrder hides it again in edit mode.
     */
    private void init() {
        itemTitles = findViewById(R.id.itemTitles);
        itemPrices = findViewById(R.id.itemPrices);
        itemQuantity = findViewById(R.id.itemQuantity);
        totalBuyCost = findViewById(R.id.totalBuyCost);
        courierUse = findViewById(R.id.courierUse);
        deliveryMethod = findViewById(R.id.deliveryMethod);
        itemLstQuantity = findViewById(R.id.itemLstQuantity);
        txtTotalBuyCost = findViewById(R.id.txtTotalBuyCost);
        txtTotalCost = findViewById(R.id.txtTotalCost);
        tilitemQuantity = findViewById(R.id.tilitemQuantity);
        lnBuyerAmt = findViewById(R.id.lnBuyerAmt);
        itemImg = findViewById(R.id.itemImg);
        btnContinue = findViewById(R.id.btnContinue);
        btnCancel = findViewById(R.id.btnCancel);
        spinnerOption = findViewById(R.id.spinnerOption);
        spinnerStatus = findViewById(R.id.spinnerStatus);
        tilItemQuantity = findViewById(R.id.tilItemQuantity);
        tilItemQuantity.setVisibility(View.VISIBLE);
        tilItemPrice = findViewById(R.id.tilItemPrice);
        lnBuyOrder = findViewById(R.id.lnBuyOrder);
        lnEditOrder = findViewById(R.id.lnEditOrder);
        txtVerifyAccount = findViewById(R.id.txtVerifyAccount);
        btnLN = findViewById(R.id.btnLN);
        itemTotalCost = findViewById(R.id.itemTotalCost);
        itemShpCost = findViewById(R.id.itemShpCost);
        shippingAddress = findViewById(R.id.shippingAddress);
        shippingCourier = findViewById(R.id.shippingCourier);
        shippingTracking = findViewById(R.id.shippingTracking);
        shippingStatus = findViewById(R.id.shippingStatus);
        etxtFname = findViewById(R.id.etxtFname);
        etxtLname = findViewById(R.id.etxtLname);
        etxtEmail = findViewById(R.id.etxtEmail);
        etxtphone = findViewById(R.id.etxtphone);
        etxtAddress = findViewById(R.id.etxtAddress);
        etxtCity = findViewById(R.id.etxtCity);
        etxtState = findViewById(R.id.etxtState);
        etxtZipcode = findViewById(R.id.etxtZipcode);
        etxtCountry = findViewById(R.id.etxtCountry);
    }

    /**
     * Shows an existing order read-only: quantity, delivery, totals and shipping fields are filled
     * from the extras and disabled. Only the tracking and courier fields may be re-enabled below,
     * for the seller on a processed order. The Continue label and prompt then depend on role and
     * orderStatus, matching the transitions that initButton allows.
     */
    private void myEditOrder() {
        tilItemQuantity.setVisibility(View.GONE);
        txtTotalCost.setText(getString(R.string.totalcost) + " (" + currency + ")");
        lnBuyerAmt.setVisibility(View.GONE);
        itemTitles.setText(itemTitle);
        itemPrices.setText(currency + " " + itemPrice);
        totalBuyCost.setText(buyerTotalcost);
        itemLstQuantity.setText(itemQuanty);
        itemLstQuantity.setEnabled(false);
        deliveryMethod.setText(typedelivery);
        courierUse.setText(courier);
        itemQuantity.setEnabled(false);
        itemTotalCost.setText(totalCost);
        itemShpCost.setText(shipCost);
        shippingAddress.setText(shipAddress);
        shippingCourier.setText(courier);
        shippingStatus.setText(orderStatus);
        shippingStatus.setEnabled(false);
        shippingAddress.setEnabled(false);
        shippingCourier.setEnabled(false);
        spinnerOption.setEnabled(false);

        // The current user is treated as the seller when the listing's itemSellerID equals their
        // formatted phone. Every other user is handled as the buyer in the else branch.
        if (itemSellerID.contentEquals(GlobalVariable.getCurrentUser().getFormatedPhone())) {
            btnContinue.setText(getString(R.string.buttonAccept));
            txtVerifyAccount.setText(getString(R.string.orderSellerMsg));
            if (orderStatus != null) {
                // Seller labels per status. For processed, courier and tracking become editable
                // because the Continue handler requires both before moving the order to shipped.
                // Shipped and finished orders keep them locked.
                if (orderStatus.contentEquals("processed")) {
                    shippingTracking.setEnabled(true);
                    shippingCourier.setEnabled(true);
                    btnContinue.setText(getString(R.string.buttonShip));
                } else if (orderStatus.contentEquals("shipped")) {
                    shippingTracking.setEnabled(false);
                    shippingCourier.setEnabled(false);
                    btnContinue.setText(getString(R.string.butonTrack));
                } else if (orderStatus.contentEquals("delivered") || orderStatus.contentEquals("cancelled")) {
                    shippingTracking.setEnabled(false);
                    shippingCourier.setEnabled(false);
                    btnContinue.setText(getString(R.string.buttonDeliver));
                } else {
                    shippingTracking.setEnabled(false);
                    shippingCourier.setEnabled(false);
                }
            }
        } else {
            // The buyer's button reads Track until the order is shipped. At that point it becomes
            // a confirm button, because the Continue handler lets the buyer move a shipped order
            // to delivered.
            btnContinue.setText(getString(R.string.butonTrack));
            txtVerifyAccount.setText(getString(R.string.orderBuyerMsg));
            if (orderStatus != null) {
                shippingTracking.setEnabled(false);
                shippingStatus.setEnabled(false);
                if (orderStatus.contentEquals("shipped")) {
                    btnContinue.setText(getString(R.string.confirm));
                }
            }
        }

        // Finished orders (delivered or cancelled) hide the button row and replace the prompt with
        // the status in upper case, for example "Order Has been CANCELLED". This check is outside
        // the null guards above.
        if (orderStatus.contentEquals("delivered") || orderStatus.contentEquals("cancelled")) {
            txtVerifyAccount.setText("Order Has been " + orderStatus.toUpperCase());
            txtVerifyAccount.setTypeface(Typeface.DEFAULT_BOLD);
            txtVerifyAccount.setTextSize(20);
            btnLN.setVisibility(View.GONE);
        }
    }

    /**
     * Computes the order total in the item currency and the amount the buyer pays in their own
     * currency. For example, price "$10.00" becomes "10.00", qty "3" and ship "5" give 10×3+5 =
     * 35.0. A rate of "2" then gives 70.0, which is formatted as "70.00". If convertedCurrency is
     * still null, parsing it throws and the exception is caught. itemTotalCost is then updated,
     * but buypaidAmount stays unset, which addItem checks for.
     */
    private void totalCost() {
        String list;
        String list3;
        // The sale price, when present, replaces the list price. Every character except digits and
        // dots is stripped, so "1,200.50" parses as 1200.50.
        if (salesprice == null || salesprice.contentEquals("")) {
            list = itemPrice.replaceAll("[^\\d.]", "");
        } else {
            list = salesprice.replaceAll("[^\\d.]", "");
        }

        qty = itemQuantity.getText().toString();
        // An empty or "0" quantity is costed as 1, so the totals never show zero units. addItem
        // still rejects these values when the order is submitted.
        if (qty.length() <= 0 || qty.contentEquals("0")) {
            qty = "1";
        }
        // These are the text values that shipOption writes to itemShpCost. Here they are checked
        // against ship, which comes from the extras. The label shipOption updates is never read by
        // this calculation.
        if (ship.contentEquals("Free") || ship.contentEquals("NA") || ship.contentEquals("Not Available")) {
            ship = "0";
        }

        CodingMsg.l("price: " + list);
        CodingMsg.l("ship: " + ship);
        CodingMsg.l("qty1: " + qty);
        try {
            try {
                double d = Double.parseDouble(list);
                double s = Double.parseDouble(ship);
                double q = Double.parseDouble(qty);
                double total = (d * q) + s;
                list = String.valueOf(total);

                itemTotalCost.setText(GlobalMethod.currencyFormat(list));

                buyerTotalcost = list;

                // Multiplies the item-currency total by the rate for one unit from
                // currencyConvert. The result is the figure shown and sent as what the buyer pays.
                String totalCost2 = String.valueOf(Double.parseDouble(convertedCurrency) * (Double.parseDouble(buyerTotalcost)));

                list3 = totalCost2;
                totalBuyCost.setText(GlobalMethod.currencyFormat(precision.format(Double.parseDouble(list3))));
                buypaidAmount = precision.format(Double.parseDouble(list3));

                // initTextView rewrites the title, price, stock, delivery, courier and
                // shipping-cost labels from the fields on every recompute. Those labels therefore
                // always show the extras, including itemShpCost, which is reset to shipcost.
                initTextView();

                CodingMsg.l("buyerTotalcost: " + buyerTotalcost);
                CodingMsg.l("buypaidAmount: " + buypaidAmount);

            } catch (Exception e) {
                CodingMsg.l("conversion Error: " + e.getMessage());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to convert an amount of 1 from the item currency to the current user's
     * currency. The response message is stored as the rate string that totalCost multiplies by. A
     * loader covers the screen until either callback stops it.
     */
    public void currencyConvert() {
        GlobalMethod.showloader(this, "Loading datas...", true);
        final HashMap<String, String> infos = new HashMap<>();
        infos.put("fromCurrency", currency);
        infos.put("toCurrency", GlobalVariable.getCurrentUser().getCurrency());
        infos.put("amount", "1");

        Call<TransactionResponse> call = ApiClient.getApi(this).currencyConvert(infos);
        call.enqueue(new Callback<TransactionResponse>() {
            @Override
            public void onResponse(Call<TransactionResponse> call, Response<TransactionResponse> response) {
                GlobalMethod.stoploader(MarketBuyActivity.this);
                TransactionResponse currencyResponse = response.body();
                // A null body, for example from a non-success HTTP response, only stops the
                // loader. No rate is stored and no alert is shown.
                if (currencyResponse != null) {
                    try {
                        // On success the rate is stored and the labels are filled. Totals are
                        // recomputed only if a quantity is already typed, because otherwise the
                        // text watcher does that later.
                        if (currencyResponse.getStatus().contentEquals("success")) {
                            convertedCurrency = currencyResponse.getMessage();
                            initTextView();
                            if (itemQuantity.getText().toString().length() > 0) {
                                totalCost();
                            }
                        } else {
                            String message = currencyResponse.getMessage();
                            GlobalMethod.showCustomAlert(MarketBuyActivity.this, "Alert", message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        String content = "convert currency" + e.getMessage();
                        CodingMsg.l(content.toString());
                    }
                }
            }

            @Override
            public void onFailure(Call<TransactionResponse> call, Throwable t) {
                GlobalMethod.stoploader(MarketBuyActivity.this);
                CodingMsg.t(MarketBuyActivity.this, "Unhandled request, Contact Support to assist you");
                // Every failure shows the generic toast. A NoConnectivityException also shows a
                // second toast about the connection.
                if (t instanceof NoConnectivityException) {
                    CodingMsg.t(MarketBuyActivity.this, "Internet Issue, Check your Internet setting");
                }
            }
        });
    }

    /**
     * Maps the chosen shipping option to the shipping label, then recomputes. Option 2 is free
     * when itemLocation equals the user's country code and otherwise "Not Available". Option 3
     * charges the agent fee when the location contains the agent list. Option 4 is a flat "50",
     * and option 1 shows "NA", which addItem rejects.
     */
    private void shipOption() {
        type = spinnerOption.getSelectedItem().toString();
        CodingMsg.l("type selected: " + type);
        if (type.contentEquals(getString(R.string.shipping_2))) {
            if (itemLocation.contentEquals(GlobalVariable.getCurrentUser().getCountryCode())) {
                itemShpCost.setText("Free");
                totalCost();
            } else {
                itemShpCost.setText("Not Available");
                totalCost();
            }
        }
        if (type.contentEquals(getString(R.string.shipping_3))) {
            if (itemLocation.contains(me4uAgentlist)) {
                itemShpCost.setText(me4uAgent);
                totalCost();
            } else {
                itemShpCost.setText("Not Available");
                totalCost();
            }
        }
        if (type.contentEquals(getString(R.string.shipping_4))) {
            itemShpCost.setText("50");
            totalCost();
        }
        if (type.contentEquals(getString(R.string.shipping_1))) {
            itemShpCost.setText("NA");
            totalCost();
        }
    }

    /**
     * Fills the shipping spinner in a fixed order: shipping_1 to shipping_4 at positions 0 to 3.
     * The edit-mode preselection below depends on that order, mapping the stored shipMethod text
     * to positions 1, 2 and 3.
     */
    private void setUpSpinnerOption() {
        ArrayAdapter<String> countryCode_Adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, android.R.id.text1);
        countryCode_Adapter.setDropDownViewResource(android
                .R.layout.simple_spinner_dropdown_item);
        spinnerOption.setAdapter(countryCode_Adapter);
        countryCode_Adapter.add(getString(R.string.shipping_1));
        countryCode_Adapter.add(getString(R.string.shipping_2));
        countryCode_Adapter.add(getString(R.string.shipping_3));
        countryCode_Adapter.add(getString(R.string.shipping_4));

        spinnerOption.setSelection(0);
        countryCode_Adapter.notifyDataSetChanged();

        if (action.contentEquals("edit")) {
            if (shipMethod != null) {
                if (shipMethod.contentEquals("Pick from Seller")) {
                    spinnerOption.setSelection(1);
                }
                if (shipMethod.contentEquals("Pick from Me4U Agent")) {
                    spinnerOption.setSelection(2);
                }
                if (shipMethod.contentEquals("Courier")) {
                    spinnerOption.setSelection(3);
                }
            }
        }

        // In edit mode a selection is only logged, so reopening an order never changes its
        // shipping label. In buy mode each selection runs shipOption.
        spinnerOption.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {
                if (action.contentEquals("edit")) {
                    CodingMsg.l("no spinner action needed");
                } else {
                    shipOption();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    /**
     * Fills the listing labels from the fields and headers naming both currencies. The sale price
     * is shown instead of the list price when it is set. This is also the only place itemImg gets
     * its click listener, so the image opens only after initTextView has run at least once.
     */
    private void initTextView() {
        String product = itemTitle;
        itemTitles.setText(product);
        tilItemPrice.setHint(getString(R.string.label_item_price_placeholder) + " (" + currency + ")");
        if (salesprice != null && !salesprice.contentEquals("")) {
            itemPrices.setText(GlobalMethod.currencyFormat(salesprice));
        } else {
            itemPrices.setText(GlobalMethod.currencyFormat(itemPrice));
        }
        itemLstQuantity.setText(itemQuant);
        deliveryMethod.setText(typedelivery);
        courierUse.setText(typecourier);
        itemShpCost.setText(shipcost);
        txtTotalCost.setText(getString(R.string.totalcost) + " (" + currency + ")");
        txtTotalBuyCost.setText(getString(R.string.pay_in) + " (" + GlobalVariable.getCurrentUser().getCurrency() + ")");
        itemImg.setOnClickListener(this);
    }

    /**
     * Each touch listener makes its field focusable and then returns false, so the field's normal
     * touch handling (cursor, keyboard) still runs on that same touch.
     */
    private void initEditText() {

        itemQuantity.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });

        etxtphone.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });

        etxtFname.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });

        etxtLname.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });

        etxtEmail.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });

        etxtAddress.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });

        etxtCity.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });

        etxtState.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });

        etxtZipcode.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });

        shippingCourier.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });

        shippingTracking.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });

        shippingStatus.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });

        // In edit mode tracking and courier are prefilled here. myEditOrder runs later in onCreate
        // and sets shippingCourier again from the order's courier, so that later value is the one
        // shown.
        if (action.contentEquals("edit")) {
            shippingTracking.setText(trackingNo);
            shippingCourier.setText(typecourier);
        } else {
            // Buy mode prefills the shipping form from the current user's profile, skipping empty
            // values. If any getter throws, the catch stops the remaining prefills, and fields
            // already set keep their text.
            try {
                etxtCountry.setText(countrycode);
                if (!GlobalVariable.getCurrentUser().getFormatedPhone().contentEquals("")) {
                    etxtphone.setText("+" + GlobalVariable.getCurrentUser().getFormatedPhone());
                }
                if (!GlobalVariable.getCurrentUser().getFname().contentEquals("")) {
                    etxtFname.setText("" + GlobalVariable.getCurrentUser().getFname());
                }
                if (!GlobalVariable.getCurrentUser().getLname().contentEquals("")) {
                    etxtLname.setText("" + GlobalVariable.getCurrentUser().getLname());
                }
                if (!GlobalVariable.getCurrentUser().getAddress().contentEquals("")) {
                    etxtAddress.setText("" + GlobalVariable.getCurrentUser().getAddress());
                }
                if (!GlobalVariable.getCurrentUser().getCity().contentEquals("")) {
                    etxtCity.setText("" + GlobalVariable.getCurrentUser().getCity());
                }
                if (!GlobalVariable.getCurrentUser().getState().contentEquals("")) {
                    etxtState.setText("" + GlobalVariable.getCurrentUser().getState());
                }
                if (!GlobalVariable.getCurrentUser().getZipcode().contentEquals("")) {
                    etxtZipcode.setText("" + GlobalVariable.getCurrentUser().getZipcode());
                }
                if (!GlobalVariable.getCurrentUser().getEmail().contentEquals("")) {
                    etxtEmail.setText("" + GlobalVariable.getCurrentUser().getEmail());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the listing's first image. A full https value is loaded as given, and itemImage1 is
     * cut down to its file name, which sendOrder sends as itemImage. Any other value is treated as
     * a relative name and joined to the market base and marketUrl. A 50×50 thumbnail request shows
     * while the full image loads. A null itemImage1 loads nothing.
     */
    private void initImageView() {
        String sImd1 = null;
        if (itemImage1 != null) {
            try {
                if (itemImage1.startsWith("https://")) {
                    sImd1 = "" + itemImage1;
                    URL url = new URL(itemImage1);
                    File file = new File(url.getFile());
                    itemImage1 = file.getName();
                } else {
                    sImd1 = "https://market.example/" + marketUrl + itemImage1;
                }
            } catch (MalformedURLException e) {
                CodingMsg.l("url: " + e.getMessage());
            }
            String BASE_URL = sImd1;
            Glide.with(this)
                    .load(BASE_URL)
                    .thumbnail(Glide.with(this)
                            .load(BASE_URL)
                            .apply(new RequestOptions().override(50, 50)
                                    .placeholder(R.drawable.cart_1).error(R.drawable.cart_1)))
                    .placeholder(R.drawable.cart_1)
                    .error(R.drawable.cart_1)
                    .into(itemImg);
        }
    }

    /**
     * Continue advances the order one step at a time. The seller moves submitted to processed,
     * then processed to shipped once courier and tracking are filled. The buyer moves shipped to
     * delivered. Other states only toast, and a null orderStatus does nothing. Each allowed step
     * sets buyOrderStatus and opens the orderNow confirmation. Buy mode validates and submits
     * through addItem.
     */
    private void initButton() {
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GlobalMethod.isOnline(MarketBuyActivity.this)) {
                    if (action.contentEquals("edit")) {
                        buyOrderStatus = "submitted";
                        if (itemSellerID.contentEquals(GlobalVariable.getCurrentUser().getFormatedPhone())) {
                            if (orderStatus != null) {
                                if (orderStatus.contentEquals("submitted")) {
                                    buyOrderStatus = "processed";
                                    orderNow();
                                } else if (orderStatus.contentEquals("processed")) {
                                    if (shippingCourier.getText().toString().trim().length() == 0) {
                                        shippingCourier.setError("Please enter Courier Used, FedEx, DHL, UPS");
                                    } else if (shippingTracking.getText().toString().trim().length() == 0) {
                                        shippingTracking.setError("Please enter tracking number for the shipment");
                                    } else {
                                        buyOrderStatus = "shipped";
                                        orderNow();
                                    }
                                } else if (orderStatus.contentEquals("shipped")) {
                                    Toast toast = Toast.makeText(MarketBuyActivity.this, "Wait for the item to Deliver", Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                } else {
                                    Toast toast = Toast.makeText(MarketBuyActivity.this, "Item Already Delivered", Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                }
                            }
                        } else {
                            if (orderStatus != null) {
                                if (orderStatus.contentEquals("submitted") || orderStatus.contentEquals("processed")) {
                                    Toast toast = Toast.makeText(MarketBuyActivity.this, "Shipping in Progress, wait for tracking number", Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                } else if (orderStatus.contentEquals("shipped")) {
                                    buyOrderStatus = "delivered";
                                    orderNow();
                                } else {
                                    Toast toast = Toast.makeText(MarketBuyActivity.this, "Item Already Delivered", Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                }
                            }
                        }
                    } else {
                        buyOrderStatus = "submitted";
                        addItem();
                    }
                } else {
                    Toast toast = Toast.makeText(MarketBuyActivity.this, "Please check your internet connection.", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });

        // Cancel is allowed in edit mode only while the order is submitted or processed. It sets
        // buyOrderStatus to "cancel", which orderNow uses to choose its message and the local
        // cancelled status. In buy mode the button just closes the screen.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (action.contentEquals("edit")) {
                    if (GlobalMethod.isOnline(MarketBuyActivity.this)) {
                        buyOrderStatus = "cancel";
                        if (orderStatus.contentEquals("submitted") || orderStatus.contentEquals("processed")) {
                            buyOrderStatus = "cancel";
                            orderNow();
                        } else {
                            Toast toast = Toast.makeText(MarketBuyActivity.this, "Item Can Not be Cancel Again", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    } else {
                        Toast toast = Toast.makeText(MarketBuyActivity.this, "Please check your internet connection.", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                } else {
                    MarketBuyActivity.this.finish();
                }
            }
        });
    }

    /**
     * Checks the order form in a fixed order and stops at the first failure, showing a field error
     * or toast. Title, price and delivery type are read back from the views, so itemPrice becomes
     * the formatted price label that sendOrder later sends. Only when every check passes does it
     * open the confirmation dialog.
     */
    private void addItem() {
        if (isOnline(MarketBuyActivity.this)) {
            itemTitle = itemTitles.getText().toString();
            itemPrice = itemPrices.getText().toString();
            type = deliveryMethod.getText().toString();
            qty = itemQuantity.getText().toString();

            try {
                // Parses the listing stock and requested quantity for the stock check below. For
                // example, stock "5" and qty "7" make Float.compare return a negative number,
                // which triggers the "Reduce the quantity" toast.
                valueQty = Float.parseFloat(String.valueOf(itemQuant));
                CodingMsg.l("valueQty: " + valueQty);
                valueQty2 = Float.parseFloat(qty);
                CodingMsg.l("valueQty2: " + valueQty2);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                String content = "NumberFormatException: " + e;
                CodingMsg.l(content.toString());
            }

            phone = etxtphone.getText().toString();
            fname = etxtFname.getText().toString();
            lname = etxtLname.getText().toString();
            address = etxtAddress.getText().toString();
            city = etxtCity.getText().toString();
            state = etxtState.getText().toString();
            zipcode = etxtZipcode.getText().toString();
            country = etxtCountry.getText().toString();
            email = etxtEmail.getText().toString();

            if (itemTitle.trim().length() == 0) {
                itemTitles.setError("Title can not be empty");
            } else if (itemPrice.trim().length() == 0) {
                itemPrices.setError("Please set price");
            } else if (itemQuantity.getText().toString().trim().length() == 0 || itemQuantity.getText().toString().contentEquals("0")) {
                itemQuantity.setError("Please enter quantity");
            } else if (ship.contentEquals("") || ship.contentEquals("null")) {
                Toast toast = Toast.makeText(MarketBuyActivity.this, "Please choose shipping method.", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else if (itemTotalCost.getText().toString().trim().length() == 0 || itemTotalCost.getText().toString().isEmpty()) {
                itemTotalCost.setError("total cost can not be Zero or empty");
            } else if (buypaidAmount == null) {
                if (convertedCurrency == null) {
                    currencyConvert();
                }
                Toast toast = Toast.makeText(MarketBuyActivity.this, "Currency conversion is not ready, please try again.", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else if (itemQuant.contentEquals("0") || itemQuant.contentEquals("")) {
                Toast toast = Toast.makeText(MarketBuyActivity.this, "This items is out of Stock, go back to select another item.", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else if (phone.trim().length() == 0) {
                etxtphone.setError("Please enter phone number");
            } else if (fname.trim().length() == 0) {
                etxtFname.setError("Please enter first name");
            } else if (lname.trim().length() == 0) {
                etxtLname.setError("Please enter last name");
            } else if (address.trim().length() == 0) {
                etxtAddress.setError("Please enter shipping address");
            } else if (city.trim().length() == 0) {
                etxtCity.setError("Please enter shipping city");
            } else if (state.trim().length() == 0) {
                etxtState.setError("Please enter shipping state");
            } else if (zipcode.trim().length() == 0) {
                etxtZipcode.setError("Please enter shipping zipcode or postal code");
            } else if (country.trim().length() == 0) {
                etxtCountry.setError("Please enter shipping country");
            } else if (email.trim().length() == 0) {
                etxtEmail.setError("Please enter valid email address");
            } else if (itemImage1 == null || itemImage1.contentEquals("")) {
                Toast toast = Toast.makeText(MarketBuyActivity.this, "Image can not be empty.", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else if (type.contentEquals("Select")) {
                Toast toast = Toast.makeText(MarketBuyActivity.this, "Select shipping method", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else if (itemShpCost.getText().toString().contentEquals("NA")) {
                totalCost();
                Toast toast = Toast.makeText(MarketBuyActivity.this, "Select shipping method.", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else if (itemShpCost.getText().toString().contentEquals("Not Available")) {
                totalCost();
                Toast toast = Toast.makeText(MarketBuyActivity.this, "Choose another Shipping method, Me4U Agent Not Available.", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else if (Float.compare(valueQty, valueQty2) < 0) {
                totalCost();
                Toast toast = Toast.makeText(MarketBuyActivity.this, "Reduce the quantity to continue.", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else if (!isOnline(MarketBuyActivity.this)) {
                Toast toast = Toast.makeText(MarketBuyActivity.this, "Please check your internet connection.", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else if (fromUserEmail == null || fromUserEmail.contentEquals("")) {
                Toast toast = Toast.makeText(MarketBuyActivity.this, "You can not purchase this other, it has invalid details.", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else if (GlobalVariable.getCurrentUser().getEmail() == null || GlobalVariable.getCurrentUser().getEmail().contentEquals("") || GlobalVariable.getCurrentUser().getUsername() == null || GlobalVariable.getCurrentUser().getUsername().contentEquals("")) {
                Toast toast = Toast.makeText(MarketBuyActivity.this, "Please update your email or username to continue.", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                Deactivate();
            } else {
                // Listings marked "Local Only" can be ordered only when itemCountry equals the
                // buyer's country code. Any other delivery type goes straight to confirmation.
                if (typedelivery.contentEquals("Local Only")) {
                    if (itemCountry.contentEquals(GlobalVariable.getCurrentUser().getCountryCode())) {
                        orderNow();
                    } else {
                        String text = "Seller only deliver item locally. Seller country is" + itemLocation;
                        GlobalMethod.showCustomAlert(MarketBuyActivity.this, "Order Alert", text);

                    }
                } else {
                    orderNow();
                }
            }
        } else {
            Toast toast = Toast.makeText(MarketBuyActivity.this, "Please check your internet connection.", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * Posts the order. In edit mode only the id, the new status from buyOrderStatus, the tracking
     * number and the current time in milliseconds are sent. In buy mode the full item, price and
     * buyer details are sent, plus itemRemain, the stock minus the quantity: for example 5 − 2 =
     * 3. Both parts must parse as whole numbers. orderType is "neworder" in both modes.
     */
    private void sendOrder() {
        GlobalMethod.showloader(this, "Please wait, we are processing you order..", true);
        final HashMap<String, String> infos = new HashMap<>();
        if (action.contentEquals("edit")) {
            infos.put("id", id);
            infos.put("orderStatus", buyOrderStatus);
            infos.put("trackingNo", trackingNo);
            infos.put("shippingDate", String.valueOf(System.currentTimeMillis()));

        } else {
            int itemRemaning = Integer.parseInt(itemQuant) - Integer.parseInt(qty);

            infos.put("itemID", itemID);
            infos.put("fromUserEmail", fromUserEmail);
            infos.put("fromUserID", itemSellerID);
            infos.put("fromUserUsername", itemSellerUserNM);
            infos.put("totalPrice", buyerTotalcost);
            infos.put("buyerCurrency", GlobalVariable.getCurrentUser().getCurrency());
            infos.put("totalBuyerPaid", buypaidAmount);
            infos.put("shippingMethod", typedelivery);
            infos.put("itemImage", itemImage1);
            infos.put("itemPrice", itemPrice);
            infos.put("itemQuantity", qty);
            infos.put("itemCurrency", currency);
            infos.put("itemTitle", itemTitle);
            infos.put("courier", typecourier);
            infos.put("shippingCost", shipcost);
            // The shipping address is sent as one comma-separated string built from the form
            // fields, with the phone number appended after the country.
            infos.put("shippingAddress", fname + " " + lname + ", " + address + ", "
                    + city + ", " + state + ", " + zipcode + ", " + country + " " + phone);
            infos.put("itemRemain", String.valueOf(itemRemaning));
            infos.put("itemWeight", weight);
            infos.put("itemSKU", sku);
            infos.put("itemSize", size);
            infos.put("maker", makerbrand);
            infos.put("model", modelseries);
            infos.put("color", color);
            infos.put("salePrice", salesprice);
            infos.put("taxRate", tax);
            infos.put("itemType", itemType);
            infos.put("orderStatus", buyOrderStatus);
            infos.put("fromBuyerID", GlobalVariable.getCurrentUser().getFormatedPhone());
            infos.put("fromBuyerEmail", GlobalVariable.getCurrentUser().getEmail());
            infos.put("fromBuyerUsername", GlobalVariable.getCurrentUser().getUsername());
        }

        infos.put("orderType", "neworder");
        Call<UserResponse> call = ApiClient.getApi(MarketBuyActivity.this).orderItem(infos);
        call.enqueue(new Callback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                GlobalMethod.stoploader(MarketBuyActivity.this);
                UserResponse orderResponse = response.body();
                if (orderResponse != null) {
                    try {
                        CodingMsg.l("order action submit : " + action);
                        // On success, edit mode keeps the id it already had. A new order takes its
                        // id from the first entry of getDataorder. Any exception inside, such as
                        // an empty list, shows the generic alert instead of the success dialog.
                        if (orderResponse.getStatus().contentEquals("success")) {
                            if (action.contentEquals("edit")) {
                                id = id;
                                CodingMsg.l("Oder ID from edit: " + id);
                                orderSuccessful();
                            } else {
                                MarketItem item = orderResponse.getDataorder().get(0);
                                id = item.getOrderID();
                                orderSuccessful();
                            }
                        } else {
                            String message = orderResponse.getMessage();
                            GlobalMethod.showCustomAlert(MarketBuyActivity.this, "Order Failed", message);
                        }
                    } catch (Exception e) {
                        GlobalMethod.showCustomAlert(MarketBuyActivity.this, "Alert", "Unhandled request, Contact Support to assist you");
                    }
                }
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                GlobalMethod.stoploader(MarketBuyActivity.this);
                CodingMsg.l("Order erorr: " + t.getMessage());
                CodingMsg.t(MarketBuyActivity.this, "Unhandled request, Contact Support to assist you");
                if (t instanceof NoConnectivityException) {
                    CodingMsg.t(MarketBuyActivity.this, "Internet Issue, Check your Internet setting");
                }
            }
        });
    }

    /**
     * Shows a confirmation dialog that cannot be dismissed with the back button. Its message
     * depends on the request: a cancel, a buyer confirming delivery of a shipped order, another
     * status change, or in buy mode both the item-currency total and the amount paid in the user's
     * currency. Only Submit triggers sendOrder.
     */
    private void orderNow() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogue_layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        TextView txtMessage = dialog.findViewById(R.id.txtMessage);
        TextView txtOk = dialog.findViewById(R.id.txtOk);
        TextView txtCancel = dialog.findViewById(R.id.txtCancel);
        txtCancel.setVisibility(View.VISIBLE);

        txtTitle.setText("Confirm Order");
        if (action.contentEquals("edit")) {
            if (buyOrderStatus.contentEquals("cancel")) {
                String message = getString(R.string.orderCancel) + " " + id + "?";
                txtMessage.setText(message);
            } else if (orderStatus.contentEquals("shipped")) {
                String message = getString(R.string.orderDelivery) + " " + id + "?";
                txtMessage.setText(message);
            } else {
                String message = getString(R.string.orderConfirmEdit) + " " + id + "?";
                txtMessage.setText(message);
            }
        } else {
            String message = getString(R.string.orderConfirm) + " " + currency + " " + GlobalMethod.currencyFormat(buyerTotalcost)
                    + "?, " + getString(R.string.orderConfirm2) + " " + GlobalVariable.getCurrentUser().getCurrency() + " " + GlobalMethod.currencyFormat(buypaidAmount);
            txtMessage.setText(message);
        }

        txtOk.setBackgroundResource(R.color.blue);
        txtCancel.setBackgroundResource(R.color.red);
        txtOk.setTextColor(getResources().getColor(R.color.white));
        txtCancel.setTextColor(getResources().getColor(R.color.white));

        txtOk.setText(getString(R.string.submit));
        txtCancel.setText(getString(R.string.option_cancel));
        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode, orderStatus is moved locally to the next status before sending,
                // mirroring the step chosen in initButton. The request itself carries
                // buyOrderStatus. Cancelling sets cancelled for either role.
                if (action.contentEquals("edit")) {
                    dialog.dismiss();
                    if (buyOrderStatus.contentEquals("cancel")) {
                        if (itemSellerID.contentEquals(GlobalVariable.getCurrentUser().getFormatedPhone())) {
                            orderStatus = "cancelled";
                            sendOrder();
                        } else {
                            orderStatus = "cancelled";
                            sendOrder();
                        }
                    } else {
                        if (itemSellerID.contentEquals(GlobalVariable.getCurrentUser().getFormatedPhone())) {
                            if (orderStatus != null) {
                                if (orderStatus.contentEquals("submitted")) {
                                    orderStatus = "processed";
                                    sendOrder();

                                } else if (orderStatus.contentEquals("processed")) {
                                    orderStatus = "shipped";
                                    // The tracking number is read from the field when the order is
                                    // confirmed, which is the value sendOrder sends for the
                                    // shipped step.
                                    trackingNo = shippingTracking.getText().toString();
                                    sendOrder();
                                }
                            }
                        } else {
                            if (orderStatus != null) {
                                if (orderStatus.contentEquals("shipped")) {
                                    orderStatus = "delivered";
                                    sendOrder();
                                }
                            }
                        }
                    }

                } else {
                    dialog.dismiss();
                    sendOrder();
                }
            }
        });
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Confirms a successful request with the order id and item-currency total. Its only button
     * leaves the screen: edit mode finishes back to the caller, and buy mode opens MainActivity.
     * GlobalVariable.action is set to "order_item" before either exit.
     */
    private void orderSuccessful() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogue_layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        TextView txtMessage = dialog.findViewById(R.id.txtMessage);
        TextView txtOk = dialog.findViewById(R.id.txtOk);

        txtTitle.setText("Order Successful");
        txtMessage.setText(Html.fromHtml("Your Order " + id + " with the amount total "
                + currency + " " + GlobalMethod.currencyFormat(buyerTotalcost) + " submitted successfully"));
        txtOk.setBackgroundResource(R.color.green);
        txtOk.setTextColor(getResources().getColor(R.color.white));

        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalVariable.action = "order_item";
                if (action.contentEquals("edit")) {
                    MarketBuyActivity.this.finish();
                } else {
                    GlobalMethod.goToActivity(MarketBuyActivity.this, MainActivity.class);
                }
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Reports whether an active network is connected or connecting. addItem checks this again even
     * though the Continue handler has already checked GlobalMethod.isOnline.
     */
    private boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfos = cm.getActiveNetworkInfo();
        return netInfos != null && netInfos.isConnectedOrConnecting();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            MarketBuyActivity.this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only itemImg is routed here, because initTextView registers this activity only on that view.
     */
    @Override
    public void onClick(View view) {
        if (view == itemImg) {
            viewImage();
        }
    }

    /**
     * Opens ChatImagePreviewActivity with the "marketimage" action. It passes marketUrl, the item
     * title and the image name under the chat-style keys that activity reads.
     */
    private void viewImage() {
        HashMap<String, String> infos = new HashMap<>();
        infos.put("chatWithId", marketUrl);
        infos.put("chatWithUsername", itemTitle);
        infos.put("chatWithImg", itemImage1);
        infos.put("action", "marketimage");
        GlobalMethod.goToActivity(MarketBuyActivity.this, ChatImagePreviewActivity.class, infos);
    }

    /**
     * Shows a dialog offering profile editing when the username is missing, or when a username
     * exists but the email is missing. If both are present nothing is shown. Yes opens
     * ProfileEditingActivity with the user's formatted phone, and No or tapping outside just
     * closes the dialog.
     */
    private void Deactivate() {
        if (GlobalVariable.getCurrentUser().getUsername() != null && !GlobalVariable.getCurrentUser().getUsername().contentEquals("")) {
            if (GlobalVariable.getCurrentUser().getEmail() != null && !GlobalVariable.getCurrentUser().getEmail().contentEquals("")) {

            } else {
                final Dialog dialog = new Dialog(MarketBuyActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialogue_layout);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                TextView txtTitle = dialog.findViewById(R.id.txtTitle);
                TextView txtMessage = dialog.findViewById(R.id.txtMessage);
                TextView txtOk = dialog.findViewById(R.id.txtOk);
                TextView txtCancel = dialog.findViewById(R.id.txtCancel);
                txtCancel.setVisibility(View.VISIBLE);

                txtTitle.setText(getString(R.string.profile_imageurl));
                txtMessage.setText(getString(R.string.profile_imageurl_msg));

                txtOk.setText(getString(R.string.option_yes));
                txtCancel.setText(getString(R.string.option_no));
                txtOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        try {
                            HashMap<String, String> infos = new HashMap<>();
                            infos.put("phone", GlobalVariable.getCurrentUser().getFormatedPhone());
                            GlobalMethod.goToActivity(MarketBuyActivity.this, ProfileEditingActivity.class, infos);
                        } catch (Exception e) {
                            String content = " profile setting error: " + e.getMessage();
                            CodingMsg.l(content.toString());
                        }
                    }
                });
                txtCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setCancelable(true);
                dialog.show();
            }
        } else {
            final Dialog dialog = new Dialog(MarketBuyActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialogue_layout);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView txtTitle = dialog.findViewById(R.id.txtTitle);
            TextView txtMessage = dialog.findViewById(R.id.txtMessage);
            TextView txtOk = dialog.findViewById(R.id.txtOk);
            TextView txtCancel = dialog.findViewById(R.id.txtCancel);
            txtCancel.setVisibility(View.VISIBLE);

            txtTitle.setText(getString(R.string.profile_imageurl));
            txtMessage.setText(getString(R.string.profile_imageurl_msg));

            txtOk.setText(getString(R.string.option_yes));
            txtCancel.setText(getString(R.string.option_no));
            txtOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    try {
                        HashMap<String, String> infos = new HashMap<>();
                        infos.put("phone", GlobalVariable.getCurrentUser().getFormatedPhone());
                        GlobalMethod.goToActivity(MarketBuyActivity.this, ProfileEditingActivity.class, infos);
                    } catch (Exception e) {
                        String content = " profile setting error: " + e.getMessage();
                        CodingMsg.l(content.toString());
                    }
                }
            });
            txtCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setCancelable(true);
            dialog.show();
        }
    }
}
