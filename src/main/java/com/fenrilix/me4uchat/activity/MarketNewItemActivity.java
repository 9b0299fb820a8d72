/*
 * Lets a seller create a new market item or edit an existing one, then sends it to the server as
 * one multipart form with up to five images. The launching intent's extras, with "action" set to
 * "edit", supply the stored item. Those values fill the form, and the stored image names become
 * full URLs in selectedImageList. A cascade of spinners (item type, then category and delivery
 * method, then courier) rebuilds its lists and shows or hides form sections on each selection.
 * Images come from the system picker or from broadcasts sent while the screen is resumed. The
 * Continue button validates the form, maps the image list onto five numbered file slots and
 * uploads only when no picked file exceeds FILE_MAX_SIZE.
 */
package com.fenrilix.me4uchat.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.text.InputType;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.fenrilix.me4uchat.R;
import com.fenrilix.me4uchat.adapters.SelectedImageAdapter;
import com.fenrilix.me4uchat.helper.CodingMsg;
import com.fenrilix.me4uchat.helper.GlobalMethod;
import com.fenrilix.me4uchat.helper.GlobalVariable;
import com.fenrilix.me4uchat.helper.NoConnectivityException;
import com.fenrilix.me4uchat.model.ImageModel;
import com.fenrilix.me4uchat.response.UserResponse;
import com.fenrilix.me4uchat.rest.ApiClient;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Is its own click listener; init() registers it on btnContinue, btnCancel and imageAdd, and
 * onClick tells them apart by reference.
 */
public class MarketNewItemActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Rebuilt on every setImageList() call. checkImage() calls notifyDataSetChanged() on it, so
     * setImageList() must have run before the first picked image arrives.
     */
    SelectedImageAdapter selectedImageAdapter;

    private Button btnContinue, btnCancel;

    private TextView itemlocation, txtInfo;

    private EditText itemTitle, itemPrice, itemQuantity, maker, model, itemSKU, itemWeight, itemSize,
            itemOther, salePrice, taxRate, salesBegin, saleEnd, shippingRate;

    private EmojiconEditText itemDescription;

    /**
     * These fields hold the stored item's values in edit mode. Keys read with getString() and no
     * default become null when absent, which is why later code checks location, status,
     * typecategory, typedelivery and typecourier for null. image1..image5 default to "" and later
     * hold either the server file names or the names generated for new uploads.
     */
    private String title = "", price = "", quantity = "", location = "", description = "", typecategory = "",
            typedelivery = "", typecourier = "", makerbrand = "", modelseries = "", sku = "", marketUrl = "",
            weight = "", salesprice = "", tax = "", salebegin = "", id = "", itemType = "", saleend = "",
            shipcost = "", checker = "", size = "", currency = "", color = "", status = "", action = "",
            image1 = "", image2 = "", image3 = "", image4 = "", image5 = "", marketSlot;

    /**
     * Number of server images shown when edit mode opened. sendItemToServer compares it with the
     * current list size to tell the server whether deleted images were left unreplaced.
     */
    private int editedimagescount = 0;

    private LinearLayout pricLay, qualityLay, sizeLay, frameLay1, categoryLay, makersLay, modelsLay, salesLay,
            saleDateLay, deliveryLay, courierLay, couriLay;

    /**
     * Request code for the picker. onActivityResult only handles results that carry it.
     */
    public final static int PICK_IMAGES = 2;

    private Spinner spinnerOption, spinnerCategory, spinnerMethod, spinnerCourier;

    private RecyclerView selected_recycler_image;

    private TextInputLayout tilItemPrice, tilItemTitle, tilItemSKU, tilItemQuantity, tilItemWeight, tilItemSize, tilItemother, salePriceTil,
            taxRateTil, salesBeTil, saleEndTil, makerTil, modelTil;

    private ImageView imageAdd, itemImg;

    private TextView category, shipMethodTxt;

    private Toolbar toolbar;

    private ProgressBar progressBar;

    private LinearLayoutManager mLayoutManager;

    private String actionCategory;

    private RelativeLayout loadingScreen;

    String[] projection;

    /**
     * Slot N is non-null only when a local image was assigned to it in onClick. sendItemToServer
     * attaches a file part only for non-null slots.
     */
    private File file1, file2, file3, file4, file5;

    /**
     * Byte sizes of the files in the matching slots. An unused slot stays 0, so it always passes
     * the size check before upload.
     */
    private Long image1File = 0L, image2File = 0L, image3File = 0L, image4File = 0L, image5File = 0L;

    /**
     * Server images removed during editing, each with its file name and the form field it
     * occupied. The list is sent as JSON under "deletedImage".
     */
    ArrayList<ImageModel> deletedImageList = new ArrayList<>();

    /**
     * Mixes full server URLs (edit mode) with local file paths from the picker. checkImage caps it
     * at 5 and inserts new picks at index 0, so the oldest entry sits at the end.
     */
    ArrayList<String> selectedImageList = new ArrayList<>();

    /**
     * 4 * 1024 * 1024 = 4,194,304 bytes. A picked file larger than this blocks the upload.
     */
    public final static int FILE_MAX_SIZE = 4 * 1024 * 1024;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_market_new_item);

        // Extras are only read when present. The try block stops at the first exception, so later
        // fields keep their earlier values.
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            try {
                action = extra.getString("action");

                id = extra.getString("itemID");
                title = extra.getString("itemTitle");
                price = extra.getString("itemPrice");
                quantity = extra.getString("itemQuant");
                itemType = extra.getString("type");
                location = extra.getString("itemLocation");
                description = extra.getString("itemDec");
                // These five keys use "" as the default because onClick and resetImageID call
                // contentEquals on image1..image5 without a null check.
                image1 = extra.getString("itemImage1", "");
                image2 = extra.getString("itemImage2", "");
                image3 = extra.getString("itemImage3", "");
                image4 = extra.getString("itemImage4", "");
                image5 = extra.getString("itemImage5", "");
                typecategory = extra.getString("category");
                typedelivery = extra.getString("deliveryMethod");
                typecourier = extra.getString("courierUse");
                makerbrand = extra.getString("maker");
                modelseries = extra.getString("model");
                sku = extra.getString("itemSKU");
                weight = extra.getString("itemWeight");
                salesprice = extra.getString("salePrice");
                tax = extra.getString("taxRate");
                salebegin = extra.getString("saleBDate");
                saleend = extra.getString("saleEDate");
                shipcost = extra.getString("shippingRate");
                size = extra.getString("itemSize");
                currency = extra.getString("itemCurrency");
                color = extra.getString("Colour");
                status = extra.getString("status");
                marketUrl = extra.getString("marketUrl");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Debug logging of the edit identity and the five stored image names.
            CodingMsg.l("edit id: " + id);
            CodingMsg.l("edit itemImage1: " + image1);
            CodingMsg.l("edit itemImage2: " + image2);
            CodingMsg.l("edit itemImage3: " + image3);
            CodingMsg.l("edit itemImage4: " + image4);
            CodingMsg.l("edit itemImage5: " + image5);

        }

        // The user's market slot count as a string. onClick treats "0" as no slot left, and
        // sendItemToServer parses it and sends one less.
        marketSlot = GlobalVariable.getCurrentUser().getMarketslot();

        // Order matters: init() must find the views before anything writes to them. initEditText()
        // fills a generated SKU that initActionEdit() then overwrites in edit mode.
        // setUpSpinnerOption() needs action to choose the stored type.
        initToolbar();
        init();
        initToolbar();
        initEditText();
        setUpSpinnerOption();
        initActionEdit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The up arrow enabled here is handled by onOptionsItemSelected, which finishes the activity.
     */
    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // toolbar custom title
        setTitle("Add New Item");
    }

    /**
     * Looks up every view the rest of the class uses, wires the three click targets, and puts the
     * user's currency into the price hints.
     */
    private void init() {

        itemImg = findViewById(R.id.itemImg);
        imageAdd = findViewById(R.id.imageAdd);
        itemTitle = findViewById(R.id.itemTitle);
        itemPrice = findViewById(R.id.itemPrice);
        itemQuantity = findViewById(R.id.itemQuantity);
        itemDescription = findViewById(R.id.itemDescription);
        itemlocation = findViewById(R.id.itemlocation);

        /******* Spinner Option ***********/

        spinnerOption = findViewById(R.id.spinnerOption);

        progressBar = findViewById(R.id.progressBar);
        frameLay1 = findViewById(R.id.frameLay1);

        btnCancel = findViewById(R.id.btnCancel);
        btnContinue = findViewById(R.id.btnContinue);
        tilItemPrice = findViewById(R.id.tilItemPrice);
        category = findViewById(R.id.category);
        txtInfo = findViewById(R.id.txtInfo);
        maker = findViewById(R.id.maker);
        model = findViewById(R.id.model);
        itemSKU = findViewById(R.id.itemSKU);
        itemWeight = findViewById(R.id.itemWeight);
        itemSize = findViewById(R.id.itemSize);
        itemOther = findViewById(R.id.itemOther);
        salePrice = findViewById(R.id.salePrice);
        taxRate = findViewById(R.id.taxRate);
        salesBegin = findViewById(R.id.salesBegin);
        saleEnd = findViewById(R.id.saleEnd);
        shippingRate = findViewById(R.id.shippingRate);
        shipMethodTxt = findViewById(R.id.shipMethodTxt);

        /******* Spinner Category ***********/

        spinnerCategory = findViewById(R.id.spinnerCategory);

        /******* Spinner Shipping Method ***********/

        spinnerMethod = findViewById(R.id.spinnerMethod);

        /******* Spinner Shipping Courier ***********/

        spinnerCourier = findViewById(R.id.spinnerCourier);

        /******* Linear Layout ***********/

        categoryLay = findViewById(R.id.categoryLay);
        makersLay = findViewById(R.id.makersLay);
        modelsLay = findViewById(R.id.modelsLay);
        pricLay = findViewById(R.id.pricLay);
        qualityLay = findViewById(R.id.qualityLay);
        sizeLay = findViewById(R.id.sizeLay);
        salesLay = findViewById(R.id.salesLay);
        saleDateLay = findViewById(R.id.saleDateLay);
        deliveryLay = findViewById(R.id.deliveryLay);
        courierLay = findViewById(R.id.courierLay);
        couriLay = findViewById(R.id.couriLay);

        /******* TextInputLayout ***********/

        tilItemTitle = findViewById(R.id.tilItemTitle);
        tilItemSKU = findViewById(R.id.tilItemSKU);
        tilItemQuantity = findViewById(R.id.tilItemQuantity);
        tilItemWeight = findViewById(R.id.tilItemWeight);
        tilItemSize = findViewById(R.id.tilItemSize);
        tilItemother = findViewById(R.id.tilItemother);
        salePriceTil = findViewById(R.id.salePriceTil);
        taxRateTil = findViewById(R.id.taxRateTil);
        salesBeTil = findViewById(R.id.salesBeTil);
        saleEndTil = findViewById(R.id.saleEndTil);
        selected_recycler_image = findViewById(R.id.selected_recycler_image);


        // All three buttons go through the same onClick, which compares v against each field.
        btnCancel.setOnClickListener(this);
        btnContinue.setOnClickListener(this);
        imageAdd.setOnClickListener(this);

        // Appends the current user's currency code in parentheses to the price, sale price and
        // shipping rate labels.
        tilItemPrice.setHint(getString(R.string.label_item_price_placeholder) + " (" + GlobalVariable.getCurrentUser().getCurrency() + ")");
        salePriceTil.setHint(getString(R.string.sales_price) + " (" + GlobalVariable.getCurrentUser().getCurrency() + ")");
        shipMethodTxt.setText(getString(R.string.shipping_rate) + " (" + GlobalVariable.getCurrentUser().getCurrency() + ")");
        // Default location for a new item. In edit mode initActionEdit replaces it with the stored
        // location when there is one.
        itemlocation.setText(GlobalVariable.getCurrentUser().getMylocation());

    }


    /**
     * Only acts in edit mode. It copies the stored values into the form and turns the stored image
     * names into URLs for the image strip and preview.
     */
    private void initActionEdit() {

        if (action.contentEquals("edit")) {

            itemTitle.setText(title);
            // Every character but digits and the point is dropped, so a stored "1,500" shows as "1500".
            itemPrice.setText(price.replaceAll("[^\\d.]", ""));
            itemQuantity.setText(quantity);
            // A missing or empty stored location falls back to the user's own location, so
            // isValid's location check can still pass.
            if (location == null || location.contentEquals("")) {
                itemlocation.setText(GlobalVariable.getCurrentUser().getMylocation());
            } else {
                itemlocation.setText(location);
            }

            itemDescription.setText(description);
            maker.setText(makerbrand);
            model.setText(modelseries);
            itemSKU.setText(sku);
            itemWeight.setText(weight);
            salePrice.setText(salesprice);
            taxRate.setText(tax);
            salesBegin.setText(salebegin);
            saleEnd.setText(saleend);
            shippingRate.setText(shipcost);
            itemSize.setText(size);
            itemOther.setText(color);

            // An approved item keeps its type and category: both spinners are disabled. Any other
            // non-empty status leaves them editable, and a null or empty status changes nothing.
            if (status != null && !status.contentEquals("")) {
                if (status.contentEquals("approved")) {
                    spinnerOption.setEnabled(false);
                    spinnerCategory.setEnabled(false);
                } else {
                    spinnerOption.setEnabled(true);
                    spinnerCategory.setEnabled(true);
                }
            }

            // Each stored name is appended to this base plus marketUrl to build the URL that Glide
            // loads and that resetImageID later parses back into a file name.
            String link = "https://me4u.example/" + marketUrl;

            // Each present image is prepended, so the list ends up in reverse: with images 1, 2
            // and 3 stored, it becomes [3, 2, 1]. The contains check stops duplicates if this runs
            // again.
            if (image1 != null && !image1.contentEquals("")) {
                if (!selectedImageList.contains(link + image1)) {
                    selectedImageList.add(0, link + image1);
                }
            }

            if (image2 != null && !image2.contentEquals("")) {
                if (!selectedImageList.contains(link + image2)) {
                    selectedImageList.add(0, link + image2);
                }
            }

            if (image3 != null && !image3.contentEquals("")) {
                if (!selectedImageList.contains(link + image3)) {
                    selectedImageList.add(0, link + image3);
                }
            }

            if (image4 != null && !image4.contentEquals("")) {
                if (!selectedImageList.contains(link + image4)) {
                    selectedImageList.add(0, link + image4);
                }
            }

            if (image5 != null && !image5.contentEquals("")) {
                if (!selectedImageList.contains(link + image5)) {
                    selectedImageList.add(0, link + image5);
                }
            }

            // Skipped when no image was stored, leaving the placeholder preview and no adapter
            // yet.
            if (selectedImageList.size() > 0) {
                CodingMsg.l("edit selectedImageList size: " + selectedImageList.size());
                // The last entry is image1 when it was stored (for [3, 2, 1] the preview is image
                // 1), matching how checkImage previews the oldest pick.
                loadDefaultImage(selectedImageList.get(selectedImageList.size() - 1));
                checker = "imageMarket";
                // For example, four stored images give 4. If the user deletes one and adds none,
                // the list holds 3, and sendItemToServer sends "imagedeletednoreplace".
                editedimagescount = selectedImageList.size();
                // Creates the adapter over the filled list. Without it the strip stays empty and a
                // later checkImage has no adapter to notify.
                setImageList();
            }
        }
    }


    /**
     * Shows image in the large preview. A 50x50 request of the same source serves as the thumbnail
     * while the full image loads, and cart_1 covers both loading and failure.
     */
    public void loadDefaultImage(String image) {
        CodingMsg.l("loadDefaultImage image: " + image);

        Glide.with(this)
                .load(image)
                .thumbnail(Glide.with(this).load(image).apply(new RequestOptions().override(50, 50).placeholder(R.drawable.cart_1).error(R.drawable.cart_1)))
                .placeholder(R.drawable.cart_1)
                .error(R.drawable.cart_1)
                .into(itemImg);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on each resume with RECEIVER_NOT_EXPORTED, so only broadcasts from this app
        // reach it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.fenrilix.me4uchat.marketimage");
        ContextCompat.registerReceiver(this, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume. unregisterReceiver throws for a receiver that
        // is not registered, so the two must stay in these two callbacks.
        unregisterReceiver(receiver);
    }

    /**
     * Receives this app's broadcasts on "com.fenrilix.me4uchat.marketimage". "imageUrl"
     * changes the preview. "post" is a 1-based position in selectedImageList whose entry becomes
     * the preview. "deletedimageUrl" names a server image to record for deletion in edit mode.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Broadcasts without extras are ignored.
            if (intent.getExtras() != null) {

                // A non-empty URL or path goes straight to the preview, whether or not it is in
                // selectedImageList.
                String image = intent.getExtras().getString("imageUrl");
                if (image != null && !image.contentEquals("")) {
                    loadDefaultImage(image);
                }

                String position = intent.getExtras().getString("post");
                String removealimage = intent.getExtras().getString("deletedimageUrl");
                if (position != null) {
                    // Integer.parseInt throws NumberFormatException for a non-numeric value.
                    // Nothing here catches it.
                    int pos = Integer.parseInt(position);
                    // The bound check keeps get() inside the list: with three entries, "3"
                    // previews index 2, while "0" or "4" leave the preview unchanged.
                    if (pos > 0 && pos <= selectedImageList.size()) {
                        loadDefaultImage(selectedImageList.get(pos - 1));
                    }

                    // Runs for any "post" value, even out of range, so an emptied list always
                    // falls back to the placeholder image.
                    emptySelectImage();
                    // Deletion is recorded only when editing and only when "post" came with the
                    // broadcast. The receiver itself never removes entries from selectedImageList.
                    if (action.contentEquals("edit")) {
                        if (removealimage != null && !removealimage.contentEquals("")) {
                            resetImageID(removealimage);
                        }
                    }
                }
            }
        }
    };


    private void initEditText() {

        // A new item gets the user id followed by GlobalMethod.rand() as its SKU. In edit mode
        // initActionEdit replaces it with the stored SKU.
        itemSKU.setText(GlobalVariable.getCurrentUser().getUserId() + GlobalMethod.rand());

        // Each of these listeners makes the field focusable again when touched, then returns false
        // so the EditText still handles the touch (cursor, keyboard) itself.
        maker.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                view.setFocusable(true);
                view.setFocusableInTouchMode(true);

                return false;
            }
        });

        model.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                view.setFocusable(true);
                view.setFocusableInTouchMode(true);

                return false;
            }
        });

        itemTitle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                view.setFocusable(true);
                view.setFocusableInTouchMode(true);

                return false;
            }
        });

        itemPrice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                view.setFocusable(true);
                view.setFocusableInTouchMode(true);

                return false;
            }
        });

        itemQuantity.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                view.setFocusable(true);
                view.setFocusableInTouchMode(true);

                return false;
            }
        });

        // The description also sits inside a scrolling parent. The extra logic decides which of
        // the two gets the gesture.
        itemDescription.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                view.setFocusable(true);
                view.setFocusableInTouchMode(true);

                // While the description has focus, the parent is asked not to intercept the
                // gesture, so dragging scrolls the text instead of the page. An ACTION_SCROLL
                // event hands interception back to the parent and is consumed.
                if (itemDescription.hasFocus()) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_SCROLL:
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                            return true;
                    }
                }

                return false;
            }
        });

        // Unlike the other fields, a touch turns focus off here, so tapping the SKU does not start
        // editing the generated value.
        itemSKU.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                view.setFocusable(false);
                view.setFocusableInTouchMode(false);

                return false;
            }
        });

        itemWeight.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                view.setFocusable(true);
                view.setFocusableInTouchMode(true);

                return false;
            }
        });

        itemSize.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                view.setFocusable(true);
                view.setFocusableInTouchMode(true);

                return false;
            }
        });

        itemOther.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                view.setFocusable(true);
                view.setFocusableInTouchMode(true);

                return false;
            }
        });

        salePrice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                view.setFocusable(true);
                view.setFocusableInTouchMode(true);

                return false;
            }
        });

        taxRate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                view.setFocusable(true);
                view.setFocusableInTouchMode(true);

                return false;
            }
        });

        salesBegin.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                view.setFocusable(true);
                view.setFocusableInTouchMode(true);

                return false;
            }
        });

        saleEnd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                view.setFocusable(true);
                view.setFocusableInTouchMode(true);

                return false;
            }
        });

        shippingRate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                view.setFocusable(true);
                view.setFocusableInTouchMode(true);

                return false;
            }
        });
    }

    private void setUpSpinnerOption() {

        // A fresh adapter on every call, so the list never gains duplicate entries.
        final ArrayAdapter<String> adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, android.R.id.text1);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerOption.setAdapter(adapter);

        // Position matters: the edit mapping below and the "Select" check in isValid assume this
        // order, and the listener compares the selected text with English literals, so the string
        // resources must read exactly as those literals.
        adapter.add(getString(R.string.item_1));
        adapter.add(getString(R.string.item_2));
        adapter.add(getString(R.string.item_3));
        adapter.add(getString(R.string.item_4));
        adapter.add(getString(R.string.item_5));
        adapter.add(getString(R.string.item_6));
        adapter.add(getString(R.string.item_7));
        adapter.add(getString(R.string.item_8));

        // Turns the stored type text into its position, for example "Farm" selects 3. A stored
        // type matching none of these leaves position 0 selected.
        if (action.contentEquals("edit")) {

            if (itemType != null) {
                if (itemType.contentEquals("Fashion")) {
                    spinnerOption.setSelection(1);
                }

                if (itemType.contentEquals("Electronics")) {
                    spinnerOption.setSelection(2);
                }

                if (itemType.contentEquals("Farm")) {
                    spinnerOption.setSelection(3);
                }

                if (itemType.contentEquals("Hospitality/Travel")) {
                    spinnerOption.setSelection(4);
                }

                if (itemType.contentEquals("Automobile")) {
                    spinnerOption.setSelection(5);
                }

                if (itemType.contentEquals("Real Estate/Property")) {
                    spinnerOption.setSelection(6);
                }


                if (itemType.contentEquals("Others")) {
                    spinnerOption.setSelection(7);
                }
            }
        } else {
            // A new item starts on the first entry, which isValid rejects until the user picks a
            // real type.
            spinnerOption.setSelection(0);
        }

        adapter.notifyDataSetChanged();

        // Spinner also reports its initial selection to this listener, so the category, method and
        // courier spinners get built without a tap. Every later type change rebuilds them with
        // lists for the new type.
        spinnerOption.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                // Fashion and Electronics keep the numeric meanings of weight and tax. Decimal
                // input is allowed for weight and whole numbers for tax.
                if (spinnerOption.getSelectedItem().toString().contentEquals("Fashion")) {

                    categoryLay.setVisibility(View.VISIBLE);
                    sizeLay.setVisibility(View.VISIBLE);

                    tilItemWeight.setHint(getString(R.string.item_weight));
                    taxRateTil.setHint(getString(R.string.tax_rate));

                    itemWeight.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
                    taxRate.setInputType(InputType.TYPE_CLASS_NUMBER);

                    setUpspinnerCategory();
                    setUpspinnerMethod();

                } else if (spinnerOption.getSelectedItem().toString().contentEquals("Electronics")) {

                    categoryLay.setVisibility(View.VISIBLE);
                    sizeLay.setVisibility(View.VISIBLE);

                    tilItemWeight.setHint(getString(R.string.item_weight));
                    taxRateTil.setHint(getString(R.string.tax_rate));

                    itemWeight.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
                    taxRate.setInputType(InputType.TYPE_CLASS_NUMBER);

                    setUpspinnerCategory();
                    setUpspinnerMethod();

                } else if (spinnerOption.getSelectedItem().toString().contentEquals("Automobile")) {

                    // For Automobile the weight and tax fields are reused for VIN and colour.
                    // Their values still go to the server as itemWeight and taxRate.
                    categoryLay.setVisibility(View.VISIBLE);
                    sizeLay.setVisibility(View.GONE);

                    // Only the hint changes. The field, its id and its validation stay those of
                    // itemWeight.
                    tilItemWeight.setHint("VIN");
                    taxRateTil.setHint("Colour");

                    itemWeight.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                    taxRate.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

                    setUpspinnerCategory();
                    setUpspinnerMethod();

                } else if (spinnerOption.getSelectedItem().toString().contentEquals("Real Estate/Property")) {

                    categoryLay.setVisibility(View.VISIBLE);
                    sizeLay.setVisibility(View.GONE);

                    // Real Estate/Property reuses the same two fields for the property kind and
                    // the room counts.
                    tilItemWeight.setHint("Apartment/Flat/Plot");
                    taxRateTil.setHint("Bedroom/Toilet");

                    itemWeight.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                    taxRate.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

                    setUpspinnerCategory();
                    setUpspinnerMethod();

                } else if (spinnerOption.getSelectedItem().toString().contentEquals("Hospitality/Travel")) {

                    // Hospitality/Travel, Farm and Others hide maker and model here, and the
                    // category listener keeps them hidden for these types.
                    categoryLay.setVisibility(View.VISIBLE);
                    makersLay.setVisibility(View.GONE);
                    modelsLay.setVisibility(View.GONE);
                    sizeLay.setVisibility(View.GONE);

                    tilItemWeight.setHint("Location/Country");
                    taxRateTil.setHint("Package Type");

                    itemWeight.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                    taxRate.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

                    setUpspinnerCategory();
                    setUpspinnerMethod();

                } else if (spinnerOption.getSelectedItem().toString().contentEquals("Farm")) {

                    categoryLay.setVisibility(View.VISIBLE);
                    makersLay.setVisibility(View.GONE);
                    modelsLay.setVisibility(View.GONE);
                    sizeLay.setVisibility(View.GONE);

                    tilItemWeight.setHint(getString(R.string.item_weight));
                    taxRateTil.setHint(getString(R.string.tax_rate));

                    itemWeight.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
                    taxRate.setInputType(InputType.TYPE_CLASS_NUMBER);

                    setUpspinnerCategory();
                    setUpspinnerMethod();


                } else if (spinnerOption.getSelectedItem().toString().contentEquals("Others")) {

                    categoryLay.setVisibility(View.VISIBLE);
                    makersLay.setVisibility(View.GONE);
                    modelsLay.setVisibility(View.GONE);
                    sizeLay.setVisibility(View.GONE);

                    tilItemWeight.setHint(getString(R.string.item_weight));
                    taxRateTil.setHint(getString(R.string.tax_rate));

                    itemWeight.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
                    taxRate.setInputType(InputType.TYPE_CLASS_NUMBER);

                    setUpspinnerCategory();
                    setUpspinnerMethod();

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Builds the category list for the currently selected type. It runs from the type listener
     * each time the type changes.
     */
    private void setUpspinnerCategory() {

        // The selected type text picks the branch below, so it must equal the literal strings
        // tested there.
        actionCategory = spinnerOption.getSelectedItem().toString();

        final ArrayAdapter<String> adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, android.R.id.text1);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCategory.setAdapter(adapter);

        // Every list starts with category1 at position 0, which is why the stored categories below
        // map to positions starting at 1.
        adapter.add(getString(R.string.category1));

        if (actionCategory.contentEquals("Fashion")) {

            adapter.add(getString(R.string.category2));
            adapter.add(getString(R.string.category3));
            adapter.add(getString(R.string.category4));
            adapter.add(getString(R.string.category5));
            adapter.add(getString(R.string.category6));
            adapter.add(getString(R.string.category7));

            // In edit mode the stored category text picks its position. For example "Women Shoes"
            // selects 4, because category1 sits at 0 ahead of category2..category7.
            if (action.contentEquals("edit")) {

                if (typecategory != null) {

                    if (typecategory.contentEquals("Men Clothes")) {
                        spinnerCategory.setSelection(1);
                    }

                    if (typecategory.contentEquals("Women Clothes")) {
                        spinnerCategory.setSelection(2);
                    }

                    if (typecategory.contentEquals("Men Shoes")) {
                        spinnerCategory.setSelection(3);
                    }

                    if (typecategory.contentEquals("Women Shoes")) {
                        spinnerCategory.setSelection(4);
                    }

                    if (typecategory.contentEquals("Men Accessories")) {
                        spinnerCategory.setSelection(5);
                    }

                    if (typecategory.contentEquals("Women Accessories")) {
                        spinnerCategory.setSelection(6);
                    }

                }
            }
        } else if (actionCategory.contentEquals("Electronics")) {

            // Electronics has 14 categories after the first entry, mapped to positions 1 to 14
            // below.
            adapter.add(getString(R.string.category8));
            adapter.add(getString(R.string.category9));
            adapter.add(getString(R.string.category10));
            adapter.add(getString(R.string.category11));
            adapter.add(getString(R.string.category12));
            adapter.add(getString(R.string.category13));
            adapter.add(getString(R.string.category14));
            adapter.add(getString(R.string.category15));
            adapter.add(getString(R.string.category16));
            adapter.add(getString(R.string.category17));
            adapter.add(getString(R.string.category18));
            adapter.add(getString(R.string.category19));
            adapter.add(getString(R.string.category20));
            adapter.add(getString(R.string.category21));

            if (action.contentEquals("edit")) {

                if (typecategory != null) {

                    if (typecategory.contentEquals("Mobile Phones")) {
                        spinnerCategory.setSelection(1);
                    }

                    if (typecategory.contentEquals("Laptops")) {
                        spinnerCategory.setSelection(2);
                    }

                    if (typecategory.contentEquals("Computer System")) {
                        spinnerCategory.setSelection(3);
                    }

                    if (typecategory.contentEquals("Tablets")) {
                        spinnerCategory.setSelection(4);
                    }

                    if (typecategory.contentEquals("Television")) {
                        spinnerCategory.setSelection(5);
                    }

                    if (typecategory.contentEquals("Audio System")) {
                        spinnerCategory.setSelection(6);
                    }

                    if (typecategory.contentEquals("Video System")) {
                        spinnerCategory.setSelection(7);
                    }

                    if (typecategory.contentEquals("Household Appliances")) {
                        spinnerCategory.setSelection(8);
                    }

                    if (typecategory.contentEquals("Phone Accessories")) {
                        spinnerCategory.setSelection(9);
                    }

                    if (typecategory.contentEquals("Laptop Accessories")) {
                        spinnerCategory.setSelection(10);
                    }

                    if (typecategory.contentEquals("Computer Accessories")) {
                        spinnerCategory.setSelection(11);
                    }

                    if (typecategory.contentEquals("Audio Accessories")) {
                        spinnerCategory.setSelection(12);
                    }

                    if (typecategory.contentEquals("Video Accessories")) {
                        spinnerCategory.setSelection(13);
                    }

                    if (typecategory.contentEquals("TV Accessories")) {
                        spinnerCategory.setSelection(14);
                    }

                }
            }
        } else if (actionCategory.contentEquals("Automobile")) {

            // Automobile categories take positions 1 to 3 after the first entry.
            adapter.add(getString(R.string.category26));
            adapter.add(getString(R.string.category27));
            adapter.add(getString(R.string.category28));

            if (action.contentEquals("edit")) {

                if (typecategory != null) {

                    if (typecategory.contentEquals("Car/SUV/Truck")) {
                        spinnerCategory.setSelection(1);
                    }

                    if (typecategory.contentEquals("Parts and Accessories")) {
                        spinnerCategory.setSelection(2);
                    }

                    if (typecategory.contentEquals("Tools and Equipment")) {
                        spinnerCategory.setSelection(3);
                    }

                }
            }
        } else if (actionCategory.contentEquals("Real Estate/Property")) {

            // Real Estate/Property categories take positions 1 to 4 after the first entry.
            adapter.add(getString(R.string.category22));
            adapter.add(getString(R.string.category23));
            adapter.add(getString(R.string.category24));
            adapter.add(getString(R.string.category25));


            if (action.contentEquals("edit")) {

                if (typecategory != null) {

                    if (typecategory.contentEquals("Land ForSale")) {
                        spinnerCategory.setSelection(1);
                    }

                    if (typecategory.contentEquals("Land ForRent")) {
                        spinnerCategory.setSelection(2);
                    }

                    if (typecategory.contentEquals("Property ForSale")) {
                        spinnerCategory.setSelection(3);
                    }

                    if (typecategory.contentEquals("Property ForRent")) {
                        spinnerCategory.setSelection(4);
                    }

                }
            }
        } else {

            // Hospitality/Travel, Farm, Others and the unselected type all land here with a single
            // category29 entry after the first one.
            adapter.add(getString(R.string.category29));

            if (action.contentEquals("edit")) {

                if (typecategory != null) {
                    if (typecategory.contentEquals("Other Category")) {
                        spinnerCategory.setSelection(1);
                    }
                }
            } else {
                spinnerCategory.setSelection(0);
            }

        }

        adapter.notifyDataSetChanged();

        // The choice between showing and hiding maker and model follows the item type, not the
        // chosen category. Any category change re-applies it.
        spinnerCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                if (spinnerOption.getSelectedItem().toString().contentEquals("Fashion")) {

                    makersLay.setVisibility(View.VISIBLE);
                    modelsLay.setVisibility(View.VISIBLE);

                } else if (spinnerOption.getSelectedItem().toString().contentEquals("Electronics")) {

                    makersLay.setVisibility(View.VISIBLE);
                    modelsLay.setVisibility(View.VISIBLE);

                } else if (spinnerOption.getSelectedItem().toString().contentEquals("Automobile")) {

                    makersLay.setVisibility(View.VISIBLE);
                    modelsLay.setVisibility(View.VISIBLE);

                } else {
                    makersLay.setVisibility(View.GONE);
                    modelsLay.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Rebuilds the delivery method list for the current type. Its listener then builds the courier
     * list, so courier choices always follow the method.
     */
    private void setUpspinnerMethod() {

        final ArrayAdapter<String> adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, android.R.id.text1);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerMethod.setAdapter(adapter);

        adapter.add(getString(R.string.deliveryMethod1));

        // Types that are not shipped get one extra method entry at position 1, selected and
        // locked.
        if (spinnerOption.getSelectedItem().toString().contentEquals("Automobile") || spinnerOption.getSelectedItem().toString().contentEquals("Hospitality/Travel")
                || spinnerOption.getSelectedItem().toString().contentEquals("Real Estate/Property") || spinnerOption.getSelectedItem().toString().contentEquals("Farm") ||
                spinnerOption.getSelectedItem().toString().contentEquals("Others")) {
            adapter.add(getString(R.string.deliveryMethod6));
            spinnerMethod.setSelection(1);
            spinnerMethod.setEnabled(false);
            shippingRate.setEnabled(false);
            // Forcing "0.00" into the disabled shipping rate keeps isValid's non-empty shipping
            // check satisfied for types the user cannot ship.
            shippingRate.setText("0.00");
        } else {
            // Shippable types re-enable both controls, which a previous non-shipping type may have
            // disabled.
            spinnerMethod.setEnabled(true);
            shippingRate.setEnabled(true);

            adapter.add(getString(R.string.deliveryMethod2));
            adapter.add(getString(R.string.deliveryMethod3));
            adapter.add(getString(R.string.deliveryMethod4));
            adapter.add(getString(R.string.deliveryMethod5));

            spinnerMethod.setSelection(0);
        }


        // Stored methods map to positions 1 to 4 in the shippable list. A stored method matching
        // none of them leaves the selection set above.
        if (action.contentEquals("edit")) {

            if (typedelivery != null) {

                if (typedelivery.contentEquals("Local Only")) {
                    spinnerMethod.setSelection(1);
                }

                if (typedelivery.contentEquals("International Only")) {
                    spinnerMethod.setSelection(2);
                }

                if (typedelivery.contentEquals("Local and International")) {
                    spinnerMethod.setSelection(3);
                }

                if (typedelivery.contentEquals("item Pick-Up")) {
                    spinnerMethod.setSelection(4);
                }
            }
        }

        adapter.notifyDataSetChanged();

        // Each method change rebuilds the courier list, and that also resets the courier
        // selection.
        spinnerMethod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                setUpspinnerCourier();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * The courier list depends on the item type and the chosen method. Non-shipping types get one
     * locked entry at index 1. In edit mode the stored courier is selected where the list holds it.
     */
    private void setUpspinnerCourier() {

        final ArrayAdapter<String> adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, android.R.id.text1);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCourier.setAdapter(adapter);

        // courierUse1 always occupies position 0, ahead of the entries added below.
        adapter.add(getString(R.string.courierUse1));

        if (spinnerOption.getSelectedItem().toString().contentEquals("Automobile") || spinnerOption.getSelectedItem().toString().contentEquals("Hospitality/Travel")
                || spinnerOption.getSelectedItem().toString().contentEquals("Real Estate/Property") || spinnerOption.getSelectedItem().toString().contentEquals("Farm") ||
                spinnerOption.getSelectedItem().toString().contentEquals("Others")) {
            adapter.add(getString(R.string.courierUse7));
            spinnerCourier.setSelection(1);
            spinnerCourier.setEnabled(false);
        } else {
            spinnerCourier.setEnabled(true);
            spinnerCourier.setSelection(0);
            // Which couriers are offered depends on the selected method text: "Local Only" gives
            // courierUse5 and courierUse6, "International Only" gives courierUse2 to courierUse5,
            // "Local and International" gives courierUse2 to courierUse6.
            if (spinnerMethod.getSelectedItem().toString().contentEquals("Local Only")) {

                adapter.add(getString(R.string.courierUse5));
                adapter.add(getString(R.string.courierUse6));

            } else if (spinnerMethod.getSelectedItem().toString().contentEquals("International Only")) {

                adapter.add(getString(R.string.courierUse2));
                adapter.add(getString(R.string.courierUse3));
                adapter.add(getString(R.string.courierUse4));
                adapter.add(getString(R.string.courierUse5));

            } else if (spinnerMethod.getSelectedItem().toString().contentEquals("Local and International")) {

                adapter.add(getString(R.string.courierUse2));
                adapter.add(getString(R.string.courierUse3));
                adapter.add(getString(R.string.courierUse4));
                adapter.add(getString(R.string.courierUse5));
                adapter.add(getString(R.string.courierUse6));

            } else {

                // Any other method, including the first entry and "item Pick-Up", gets courierUse6
                // alone.
                adapter.add(getString(R.string.courierUse6));

            }
        }

        if (action.contentEquals("edit")) {

            // getPosition returns -1 when the stored courier is not in the current list. Requiring
            // a value above 0 also keeps the first entry from being re-selected.
            if (typecourier != null && adapter.getPosition(typecourier) > 0) {
                spinnerCourier.setSelection(adapter.getPosition(typecourier));
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Checks the form top to bottom and stops at the first failure. Field errors go on the
     * EditText, and toasts report the rest. It also copies price and sale price into fields as a
     * side effect.
     */
    private boolean isValid() {

        // The trimmed title must be at least 5 characters. For example "  shoe " trims to 4 and
        // fails.
        if (itemTitle.getText().toString().isEmpty() || itemTitle.getText().toString().trim().length() < 5) {
            itemTitle.setError("Title can not be empty");
            return false;
        }

        if (itemPrice.getText().toString().isEmpty() || itemPrice.getText().toString().trim().length() < 1) {
            itemPrice.setError("Please set price");
            return false;
        }

        if (itemQuantity.getText().toString().isEmpty() || itemQuantity.getText().toString().trim().length() < 1) {
            itemQuantity.setError("Please enter available quantity");
            return false;
        }

        // The location must be non-empty and must not read "null".
        if (itemlocation.getText().toString().isEmpty() || itemlocation.getText().toString().contentEquals("null") || itemlocation.getText().toString().length() < 1) {
            Toast toast = Toast.makeText(this, "Item location need to be set. Kindly On ur GPS", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return false;
        }

        // The description needs at least 10 characters, counted untrimmed.
        if (itemDescription.getText().toString().isEmpty() || itemDescription.getText().toString().length() < 10) {
            itemDescription.setError("Please give description for the item");
            return false;
        }

        // The SKU needs at least 3 characters. The generated user id plus random value normally
        // meets this.
        if (itemSKU.getText().toString().isEmpty() || itemSKU.getText().toString().length() < 3) {
            itemSKU.setError("Please set SKU for the item");
            return false;
        }

        if (itemWeight.getText().toString().isEmpty() || itemWeight.getText().toString().length() < 1) {
            itemWeight.setError("Please enter weight of the item");
            return false;
        }

        if (shippingRate.getText().toString().isEmpty() || shippingRate.getText().toString().length() < 1) {
            shippingRate.setError("Please enter shipping cost");
            return false;
        }

        if (taxRate.getText().toString().isEmpty() || taxRate.getText().toString().length() < 1) {
            taxRate.setError("Please enter tax class or enter 0");
            return false;
        }

        // Rejects the form if any of the four spinners still shows the literal "Select".
        if (spinnerOption.getSelectedItem().toString().contentEquals("Select") || spinnerCategory.getSelectedItem().toString().contentEquals("Select") ||
                spinnerCourier.getSelectedItem().toString().contentEquals("Select") || spinnerMethod.getSelectedItem().toString().contentEquals("Select")) {
            Toast toast = Toast.makeText(this, "Your option can not be SELECT, choose another option", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return false;
        }

        // Maker and model are required only for the three types that show those fields, matching
        // what sendItemToServer sends.
        if (spinnerOption.getSelectedItem().toString().contentEquals("Fashion") || spinnerOption.getSelectedItem().toString().contentEquals("Electronics")
                || spinnerOption.getSelectedItem().toString().contentEquals("Automobile")) {

            if (maker.getText().toString().isEmpty() || maker.getText().toString().length() < 1) {
                maker.setError("Please enter Maker Name");
                return false;
            }

            if (model.getText().toString().isEmpty() || model.getText().toString().length() < 1) {
                model.setError("Please enter Model or Series");
                return false;
            }
        }

        // Size is required only for Fashion and Electronics, the two types whose size section
        // stays visible.
        if (spinnerOption.getSelectedItem().toString().contentEquals("Fashion") || spinnerOption.getSelectedItem().toString().contentEquals("Electronics")) {
            if (itemSize.getText().toString().isEmpty() || itemSize.getText().toString().length() < 1) {
                itemSize.setError("Please enter Size or enter 0 if no size");
                return false;
            }
        }

        // The sale price is optional. When it is given it must not round up above the rounded-up
        // item price.
        if (!salePrice.getText().toString().isEmpty()) {

            price = itemPrice.getText().toString();
            salesprice = salePrice.getText().toString();

            // Both values are rounded up before comparing: price 10.2 and sale 10.9 both become 11
            // and pass, while sale 11.5 becomes 12 and fails. A non-numeric value makes
            // parseDouble throw, which the try block in onClick catches.
            if ((int) Math.ceil(Double.parseDouble(price)) < (int) Math.ceil(Double.parseDouble(salesprice))) {
                salePrice.setError("Sale price must be less than item price");
                return false;
            }

        }

        // At least three images, counting server URLs and local picks together.
        if (selectedImageList.size() < 3) {
            CodingMsg.t2l(this, "add atleast three (3) images");
            return false;
        }

        // Without an email or username the profile dialog in Deactivate() is offered and
        // submission stops.
        if (GlobalVariable.getCurrentUser().getEmail() == null || GlobalVariable.getCurrentUser().getEmail().contentEquals("") ||
                GlobalVariable.getCurrentUser().getUsername() == null || GlobalVariable.getCurrentUser().getUsername().contentEquals("")) {
            CodingMsg.t2l(this, "Please update your email or username to continue.");
            Deactivate();
            return false;
        }

        return true;
    }

    /**
     * Builds the multipart request from the form and the current user, attaches only the image
     * slots that onClick filled, and posts it asynchronously. It must run after onClick has
     * assigned file1..file5 and image1..image5.
     */
    private void sendItemToServer() {

        // Shows a blocking loader. Both Retrofit callbacks stop it, and so does onClick's catch
        // block.
        GlobalMethod.showloader(this, "processing item and uploading the images, please wait...", false);

        // Integer.parseInt throws for a non-numeric slot. For "3" this gives 2, which is sent for
        // new items and saved to preferences after success.
        final int slot = Integer.parseInt(marketSlot) - 1;

        // FORM type makes the body multipart/form-data, so the text fields and file parts share
        // one request.
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("category", spinnerCategory.getSelectedItem().toString());
        builder.addFormDataPart("colour", itemOther.getText().toString());

        builder.addFormDataPart("courierUse", spinnerCourier.getSelectedItem().toString());
        builder.addFormDataPart("deliveryMethod", spinnerMethod.getSelectedItem().toString());

        // Sender details come from the current user, not the form. fromUserID carries the
        // formatted phone number.
        builder.addFormDataPart("fromUserEmail", GlobalVariable.getCurrentUser().getEmail());
        builder.addFormDataPart("fromUserID", GlobalVariable.getCurrentUser().getFormatedPhone());

        builder.addFormDataPart("fromUserPhotoUrl", GlobalVariable.getCurrentUser().getImageUrl());
        builder.addFormDataPart("fromUserUsername", GlobalVariable.getCurrentUser().getUsername());

        builder.addFormDataPart("itemCity", GlobalVariable.getCurrentUser().getCity());
        builder.addFormDataPart("itemCountry", GlobalVariable.getCurrentUser().getCountryCode());

        builder.addFormDataPart("itemDescription", itemDescription.getText().toString());
        builder.addFormDataPart("itemLocation", itemlocation.getText().toString());
        builder.addFormDataPart("itemPrice", itemPrice.getText().toString());

        builder.addFormDataPart("itemQuantity", itemQuantity.getText().toString());
        builder.addFormDataPart("itemSKU", itemSKU.getText().toString());
        builder.addFormDataPart("itemState", GlobalVariable.getCurrentUser().getState());

        builder.addFormDataPart("itemTitle", itemTitle.getText().toString());
        builder.addFormDataPart("itemType", spinnerOption.getSelectedItem().toString());
        builder.addFormDataPart("itemWeight", itemWeight.getText().toString());

        // Maker and model are sent only for the types that require them in isValid, and size only
        // for Fashion and Electronics.
        if (spinnerOption.getSelectedItem().toString().contentEquals("Fashion") || spinnerOption.getSelectedItem().toString().contentEquals("Electronics")
                || spinnerOption.getSelectedItem().toString().contentEquals("Automobile")) {

            builder.addFormDataPart("maker", maker.getText().toString());
            builder.addFormDataPart("model", model.getText().toString());

            if (spinnerOption.getSelectedItem().toString().contentEquals("Fashion") || spinnerOption.getSelectedItem().toString().contentEquals("Electronics")) {
                builder.addFormDataPart("itemSize", itemSize.getText().toString());
            }
        }

        builder.addFormDataPart("salePrice", salePrice.getText().toString());
        builder.addFormDataPart("shippingRate", shippingRate.getText().toString());

        builder.addFormDataPart("taxRate", taxRate.getText().toString());

        // Sale dates are sent only as a pair. If either field is blank, neither is sent.
        if (!salesBegin.getText().toString().isEmpty() && !saleEnd.getText().toString().isEmpty()) {
            builder.addFormDataPart("saleBDate", salesBegin.getText().toString());
            builder.addFormDataPart("saleEDate", saleEnd.getText().toString());
        }

        // An edit keeps the stored id, status and currency. A new item is sent as "submitted" with
        // the user's current currency and the decremented slot count.
        if (action.contentEquals("edit")) {

            builder.addFormDataPart("id", id);
            builder.addFormDataPart("status", status);
            builder.addFormDataPart("itemCurrency", currency);

        } else {

            builder.addFormDataPart("status", "submitted");
            builder.addFormDataPart("itemCurrency", GlobalVariable.getCurrentUser().getCurrency());
            builder.addFormDataPart("marketslot", String.valueOf(slot));
        }


        // Each filled slot sends two parts: a name field and the file itself, with the generated
        // name as its filename. The name fields are shifted by one against the file parts: file1
        // pairs with "itemImage" and file5 with "itemImage4", the same titles resetImageID
        // records.
        if (file1 != null) {
            builder.addFormDataPart("itemImage", image1);
            RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file1);
            builder.addFormDataPart("file1", image1, fileBody);
            CodingMsg.l("edit toserver itemImage1A: " + image1 + " /file1: " + file1);
        }

        if (file2 != null) {
            builder.addFormDataPart("itemImage1", image2);
            RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file2);
            builder.addFormDataPart("file2", image2, fileBody);
            CodingMsg.l("edit toserver itemImage2A: " + image2 + " /file2: " + file2);
        }

        if (file3 != null) {
            builder.addFormDataPart("itemImage2", image3);
            RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file3);
            builder.addFormDataPart("file3", image3, fileBody);
            CodingMsg.l("edit toserver itemImage3A: " + image3 + " /file3: " + file3);
        }

        if (file4 != null) {
            builder.addFormDataPart("itemImage3", image4);
            RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file4);
            builder.addFormDataPart("file4", image4, fileBody);
            CodingMsg.l("edit toserver itemImage4A: " + image4 + " /file4: " + file4);
        }

        if (file5 != null) {
            builder.addFormDataPart("itemImage4", image5);
            RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file5);
            builder.addFormDataPart("file5", image5, fileBody);
            CodingMsg.l("edit toserver itemImage5A: " + image5 + " /file5: " + file5);
        }

        // Deleted server images travel as a Gson JSON array of ImageModel objects.
        if (deletedImageList.size() > 0) {
            Gson gson = new Gson();
            builder.addFormDataPart("deletedImage", gson.toJson(deletedImageList));

            // Flags that the list shrank since edit mode opened, meaning at least one deleted
            // image was not replaced by a new pick.
            if (editedimagescount > selectedImageList.size()) {
                builder.addFormDataPart("imagedeletednoreplace", "yes");
            }
        }

        MultipartBody requestBody = builder.build();
        // enqueue runs the call off the main thread and delivers onResponse or onFailure on the
        // main thread, where the dialogs and toasts are shown.
        Call<UserResponse> call = ApiClient.getApi(this).addMarketItem(requestBody);
        call.enqueue(new Callback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {

                // Stopped first so that every outcome below, including a null body, leaves the
                // loader closed.
                GlobalMethod.stoploader(MarketNewItemActivity.this);

                UserResponse respond = response.body();
                CodingMsg.l("respond body: " + respond);
                // Retrofit gives a null body for non-2xx responses. In that case only the loader
                // closes and the user sees no message.
                if (respond != null) {
                    try {
                        if (respond.getStatus().contentEquals("success")) {
                            // The saved count is the decremented slot computed before the call,
                            // for edits as well as new items.
                            GlobalMethod.savePref("marketslot", String.valueOf(slot));
                            // Clearing the list on success means the same images cannot be picked
                            // up by another Continue press.
                            selectedImageList.clear();
                            orderSuccessful();
                        } else {
                            GlobalMethod.showCustomAlert(MarketNewItemActivity.this, "Alert", respond.getMessage());
                        }
                    } catch (Exception e) {
                        // Reached when getStatus() or getMessage() throws, for example when the
                        // response has no status.
                        GlobalMethod.showCustomAlert(MarketNewItemActivity.this, "Alert", "Unhandled request, Contact Support to assist you");
                    }
                }
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                GlobalMethod.stoploader(MarketNewItemActivity.this);

                CodingMsg.l("Error Add item: " + t.getMessage());
                CodingMsg.t(MarketNewItemActivity.this, "Error Alert, Error add the item, Contact Support to assist you");

                // The general error toast is always shown. A NoConnectivityException adds a second
                // toast about the connection.
                if (t instanceof NoConnectivityException) {
                    CodingMsg.t(MarketNewItemActivity.this, "Internet Issue, Check your Internet setting");
                }
            }
        });
    }

    /**
     * Success dialog. Its only exit is the OK action, because it cannot be cancelled.
     */
    private void orderSuccessful() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogue_layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        TextView txtMessage = dialog.findViewById(R.id.txtMessage);
        TextView txtOk = dialog.findViewById(R.id.txtOk);

        txtTitle.setText("Item Added");
        txtMessage.setText(Html.fromHtml(getString(R.string.market_added)));

        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Set before leaving so that code reading GlobalVariable.action after this screen
                // sees "order_item".
                GlobalVariable.action = "order_item";

                // An edit returns to the previous screen. A new item opens the main activity.
                if (action.contentEquals("edit")) {
                    finish();
                } else {
                    GlobalMethod.goToActivity(MarketNewItemActivity.this, MainActivity.class);
                }
            }
        });

        dialog.setCancelable(false);
        dialog.show();
    }


    /**
     * Shown when marketSlot is "0". Yes opens BillPaymentActivity and closes this screen, while No
     * only dismisses the dialog.
     */
    private void marketID() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogue_layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        TextView txtMessage = dialog.findViewById(R.id.txtMessage);
        TextView txtOk = dialog.findViewById(R.id.txtOk);
        TextView txtCancel = dialog.findViewById(R.id.txtCancel);

        txtCancel.setVisibility(View.VISIBLE);

        txtTitle.setText(getString(R.string.market_alert));
        txtMessage.setText(getString(R.string.market_message));

        txtOk.setText(getString(R.string.option_yes));
        txtCancel.setText(getString(R.string.option_no));

        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.goToActivity(MarketNewItemActivity.this, BillPaymentActivity.class);

                finish();
                dialog.dismiss();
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

    /**
     * Returns true while a network is connected or still connecting. It returns false when there
     * is no active network.
     */
    private boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Handles the toolbar up arrow enabled in initToolbar by finishing.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home: {
                finish();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Continue runs this chain: connectivity check, then validation, then slot check, then mapping
     * the image list onto file slots, then upload. Cancel finishes, and the add button opens the
     * picker.
     */
    @Override
    public void onClick(View v) {

        if (v == btnContinue) {

            // if marketslot is 0 take them to payment page
            if (isOnline(this)) {
                // Catches exceptions thrown by isValid (such as a non-numeric price) and by the
                // slot loop. They are logged and the user sees no message.
                try {
                    if (isValid()) {

                        // A null or empty slot value gets the market_error toast in the else
                        // branch below.
                        if (marketSlot != null && !marketSlot.contentEquals("")) {
                            // With no slot left, the payment dialog replaces the upload.
                            if (marketSlot.contentEquals("0")) {
                                marketID();
                            } else {

                                // isValid already demands three images, so this is always true
                                // here.
                                if (selectedImageList.size() > 0) {

                                    int count = 0;
                                    // checkImage puts the newest pick at index 0, so reversing in
                                    // place puts the earliest pick first before the entries are
                                    // mapped to slots 1 to 5.
                                    Collections.reverse(selectedImageList); // reverse the selected images
                                    // A new item starts from empty slots each time. In edit mode
                                    // slots keep their state, because server images stay in their
                                    // stored slots.
                                    if (!action.contentEquals("edit")) {
                                        file1 = null; file2 = null; file3 = null; file4 = null; file5 = null;
                                        image1File = 0L; image2File = 0L; image3File = 0L; image4File = 0L; image5File = 0L;
                                    }
                                    // Every entry bumps count, and each local image claims a slot.
                                    // The upload check at the bottom of the loop only passes on
                                    // the last iteration.
                                    for (int i = 0; i < selectedImageList.size(); i++) {
                                        count++;


                                        if (action.contentEquals("edit")) {

                                            // The helper's result is compared with the slot's
                                            // current name. For a server URL this is presumably
                                            // its file name, but the startsWith("http") test is
                                            // what actually excludes server entries from slot
                                            // filling.
                                            String filename = GlobalMethod.getfilenameURLimage(selectedImageList.get(i));

                                            // A local image takes the first slot whose name is
                                            // empty. For example, with image1 and image2 on the
                                            // server and image3 empty, a new pick goes into file3
                                            // and gets the name "MU3" + user id + random number +
                                            // ".jpg". A slot emptied by resetImageID is reused the
                                            // same way.
                                            if (!filename.contentEquals(image1) && !selectedImageList.get(i).startsWith("http") && image1.contentEquals("")) {
                                                file1 = new File(selectedImageList.get(i));
                                                image1File = file1.length();
                                                image1 = "MU1" + GlobalVariable.getCurrentUser().getUserId() + GlobalMethod.randomNumber() + ".jpg";

                                                // Integer division gives whole megabytes: a
                                                // 5,500,000-byte file reports 5. The toast only
                                                // warns; the size check below is what stops the
                                                // upload.
                                                if (image1File > FILE_MAX_SIZE) {
                                                    Toast.makeText(this, "file size is " + (image1File / (1024 * 1024)) + "MB reduce your image one to maximum of 2MB.", Toast.LENGTH_LONG).show();
                                                }

                                            } else if (!filename.contentEquals(image2) && !selectedImageList.get(i).startsWith("http") && image2.contentEquals("")) {
                                                file2 = new File(selectedImageList.get(i));
                                                image2File = file2.length();
                                                image2 = "MU2" + GlobalVariable.getCurrentUser().getUserId() + GlobalMethod.randomNumber() + ".jpg";

                                                if (image2File > FILE_MAX_SIZE) {
                                                    Toast.makeText(this, "file size is " + (image2File / (1024 * 1024)) + "MB reduce your image two to maximum of 2MB.", Toast.LENGTH_LONG).show();
                                                }

                                            } else if (!filename.contentEquals(image3) && !selectedImageList.get(i).startsWith("http") && image3.contentEquals("")) {

                                                file3 = new File(selectedImageList.get(i));
                                                image3File = file3.length();
                                                image3 = "MU3" + GlobalVariable.getCurrentUser().getUserId() + GlobalMethod.randomNumber() + ".jpg";

                                                if (image3File > FILE_MAX_SIZE) {
                                                    Toast.makeText(this, "file size is " + (image3File / (1024 * 1024)) + "MB reduce your image three to maximum of 2MB.", Toast.LENGTH_LONG).show();
                                                }

                                            } else if (!filename.contentEquals(image4) && !selectedImageList.get(i).startsWith("http") && image4.contentEquals("")) {

                                                file4 = new File(selectedImageList.get(i));
                                                image4File = file4.length();
                                                image4 = "MU4" + GlobalVariable.getCurrentUser().getUserId() + GlobalMethod.randomNumber() + ".jpg";

                                                if (image4File > FILE_MAX_SIZE) {
                                                    Toast.makeText(this, "file size is " + (image4File / (1024 * 1024)) + "MB reduce your image four to maximum of 2MB.", Toast.LENGTH_LONG).show();
                                                }

                                            } else if (!filename.contentEquals(image5) && !selectedImageList.get(i).startsWith("http") && image5.contentEquals("")) {

                                                file5 = new File(selectedImageList.get(i));
                                                image5File = file5.length();
                                                image5 = "MU5" + GlobalVariable.getCurrentUser().getUserId() + GlobalMethod.randomNumber() + ".jpg";

                                                if (image5File > FILE_MAX_SIZE) {
                                                    Toast.makeText(this, "file size is " + (image5File / (1024 * 1024)) + "MB reduce your image five to maximum of 2MB.", Toast.LENGTH_LONG).show();
                                                }
                                            }
                                        } else {

                                            // A new item fills slots in list order: index 0
                                            // becomes file1 and index 4 becomes file5.
                                            // checkImage's cap of five keeps the index from going
                                            // higher.
                                            if (i == 0) {
                                                file1 = new File(selectedImageList.get(i));
                                                image1File = file1.length();
                                                image1 = "MU1" + GlobalVariable.getCurrentUser().getUserId() + GlobalMethod.randomNumber() + ".jpg";

                                                if (image1File > FILE_MAX_SIZE) {
                                                    Toast.makeText(this, "file size is " + (image1File / (1024 * 1024)) + "MB reduce your image one to maximum of 2MB.", Toast.LENGTH_LONG).show();
                                                }

                                            } else if (i == 1) {
                                                file2 = new File(selectedImageList.get(i));
                                                image2File = file2.length();
                                                image2 = "MU2" + GlobalVariable.getCurrentUser().getUserId() + GlobalMethod.randomNumber() + ".jpg";

                                                if (image2File > FILE_MAX_SIZE) {
                                                    Toast.makeText(this, "file size is " + (image2File / (1024 * 1024)) + "MB reduce your image two to maximum of 2MB.", Toast.LENGTH_LONG).show();
                                                }
                                            } else if (i == 2) {

                                                file3 = new File(selectedImageList.get(i));
                                                image3File = file3.length();
                                                image3 = "MU3" + GlobalVariable.getCurrentUser().getUserId() + GlobalMethod.randomNumber() + ".jpg";

                                                if (image3File > FILE_MAX_SIZE) {
                                                    Toast.makeText(this, "file size is " + (image3File / (1024 * 1024)) + "MB reduce your image three to maximum of 2MB.", Toast.LENGTH_LONG).show();
                                                }

                                            } else if (i == 3) {

                                                file4 = new File(selectedImageList.get(i));
                                                image4File = file4.length();
                                                image4 = "MU4" + GlobalVariable.getCurrentUser().getUserId() + GlobalMethod.randomNumber() + ".jpg";

                                                if (image4File > FILE_MAX_SIZE) {
                                                    Toast.makeText(this, "file size is " + (image4File / (1024 * 1024)) + "MB reduce your image four to maximum of 2MB.", Toast.LENGTH_LONG).show();
                                                }

                                            } else if (i == 4) {

                                                file5 = new File(selectedImageList.get(i));
                                                image5File = file5.length();
                                                image5 = "MU5" + GlobalVariable.getCurrentUser().getUserId() + GlobalMethod.randomNumber() + ".jpg";

                                                if (image5File > FILE_MAX_SIZE) {
                                                    Toast.makeText(this, "file size is " + (image5File / (1024 * 1024)) + "MB reduce your image five to maximum of 2MB.", Toast.LENGTH_LONG).show();
                                                }
                                            }
                                        }

                                        // send to server once all images are processed and none is too large
                                        try {
                                            // Only true on the last pass, so the request is built
                                            // once, after every slot has been assigned.
                                            if (selectedImageList.size() == count) {
                                                // Any slot over 4,194,304 bytes stops the upload
                                                // silently, after the warning toast shown for that
                                                // slot.
                                                if (image1File <= FILE_MAX_SIZE && image2File <= FILE_MAX_SIZE && image3File <= FILE_MAX_SIZE && image4File <= FILE_MAX_SIZE && image5File <= FILE_MAX_SIZE) {
                                                    sendItemToServer();
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            CodingMsg.l("add item: " + e.getMessage());
                                            GlobalMethod.stoploader(this);
                                            CodingMsg.t(this, "Error add the item, please try again.");
                                        }
                                    }

                                }
                            }
                        } else {
                            // Shown when the slot value is null or empty.
                            Toast toast = Toast.makeText(this, getString(R.string.market_error), Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CodingMsg.l("isOnline add item: " + e.getMessage());
                }
            } else {
                Toast toast = Toast.makeText(this, "Please check your internet connection.", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }


        }

        // Leaves without saving anything.
        if (v == btnCancel) {
            finish();
        }

        if (v == imageAdd) {
            // Sets the mode so that getPickImageIntent opens the image picker.
            checker = "imageMarket";
            getPickImageIntent();
        }

    }

    /**
     * Starts the picker and builds the strip adapter right away. The picker result arrives later
     * in onActivityResult, and by then selectedImageAdapter already exists for checkImage to
     * notify.
     */
    public void getPickImageIntent() {

        if (checker.contentEquals("imageMarket")) {
            // EXTRA_ALLOW_MULTIPLE lets the picker return several images through ClipData, which
            // onActivityResult handles.
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            startActivityForResult(Intent.createChooser(intent, "Select Multiple Image"), PICK_IMAGES);
        } else if (checker.contentEquals("video")) {
            checker = "video";
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("video/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            startActivityForResult(Intent.createChooser(intent, "Select Multiple Video"), PICK_IMAGES);
        }

        // Runs before the picker returns any result, because startActivityForResult does not
        // block.
        setImageList();
    }

    /**
     * Builds a new adapter over the same selectedImageList each time it is called.
     */
    public void setImageList() {

        selectedImageAdapter = new SelectedImageAdapter(getApplicationContext(), selectedImageList, checker);

        // A reversed horizontal layout with stackFromEnd controls which end of the strip index 0,
        // the newest pick, is drawn at.
        mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, true);
        mLayoutManager.setStackFromEnd(true);
        selected_recycler_image.setLayoutManager(mLayoutManager);
        selected_recycler_image.setAdapter(selectedImageAdapter);
    }

    /**
     * projection is never assigned, so the query returns every column. Each row's DATA path is
     * used when present, otherwise a cached copy of the content.
     */
    public void getImageFilePath(Uri data) {

        // Each returned row is handled separately. The cursor stays open after the loop.
        Cursor cursor = getContentResolver().query(data, projection, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                String image_path = cursor.getString(columnIndex);

                // Uses the row's file path when the provider gives one. Otherwise the content is
                // copied into the cache and that path is used, so selectedImageList always
                // receives a path string.
                if (image_path != null) {
                    checkImage(image_path);
                } else {
                    checkImage(copyUriToCache(data));
                }
            }
        }
    }

    /**
     * Copies the picked content into the app cache and returns the copy's absolute path. On
     * failure it returns the URI string instead.
     */
    private String copyUriToCache(Uri uri) {
        // The name is derived from the URI's hash, so picking the same URI again overwrites the
        // same cache file rather than adding another one.
        File out = new File(getCacheDir(), "pick_" + Math.abs(uri.toString().hashCode()) + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri);
             FileOutputStream os = new FileOutputStream(out)) {
            // openInputStream can return null. The URI string then stands in for a path.
            if (in == null) {
                return String.valueOf(uri);
            }
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                os.write(buf, 0, n);
            }
            // A real file path that File.length() in onClick can measure.
            return out.getAbsolutePath();
        } catch (IOException e) {
            CodingMsg.l("copy image: " + e.getMessage());
            // On an IOException the URI string is returned, which onClick would later treat as a
            // local path.
            return String.valueOf(uri);
        }
    }

    /**
     * Adds a picked path to the front of the list unless it is already there or the list is full,
     * then refreshes the preview.
     */
    public void checkImage(String selectImage) {

        // An identical path is ignored, so picking the same image twice does not use a second
        // slot.
        if (!selectedImageList.contains(selectImage)) {

            // The fifth image is the last one accepted. A sixth pick shows an alert and leaves the
            // list unchanged.
            if (selectedImageList.size() < 5) {
                selectedImageList.add(0, selectImage);
                selectedImageAdapter.notifyDataSetChanged();
                CodingMsg.l("selectedImageList name: " + new File(selectImage).getName() + "/ size: " + selectedImageList.size());
            } else {
                GlobalMethod.showCustomAlert(this, "Image Error", "You can not upload more than 5 items, delete some of the image to continue.");
            }
        }

        // The preview shows the oldest entry: after picking A then B the list is [B, A] and A is
        // shown.
        if (selectedImageList.size() > 0) {
            loadDefaultImage(selectedImageList.get(selectedImageList.size() - 1));
        }
    }

    /**
     * Records a removed server image for deletion and empties its slot name, so that onClick can
     * put a new local pick into that slot.
     */
    public void resetImageID(String image) {

        if (image != null && !image.contentEquals("")) {

            try {
                CodingMsg.l("deletedImageUrl: " + image);

                // Only the URL path is used. The last path segment is taken as the file name to
                // compare with image1..image5.
                URL link = new URL(image);
                File imageFile = new File(link.getFile());
                ImageModel imageModel = new ImageModel();
                imageModel.setImage(imageFile.getName());

                // For example, a name equal to image2 clears image2 and records title
                // "itemImage1", the same form field name sendItemToServer uses for file2.
                if (imageFile.getName().contentEquals(image1)) {
                    image1 = "";
                    imageModel.setTitle("itemImage");
                } else if (imageFile.getName().contentEquals(image2)) {
                    image2 = "";
                    imageModel.setTitle("itemImage1");
                } else if (imageFile.getName().contentEquals(image3)) {
                    image3 = "";
                    imageModel.setTitle("itemImage2");
                } else if (imageFile.getName().contentEquals(image4)) {
                    image4 = "";
                    imageModel.setTitle("itemImage3");
                } else if (imageFile.getName().contentEquals(image5)) {
                    image5 = "";
                    imageModel.setTitle("itemImage4");
                }

                // Added even when no slot matched. That entry then has a name but no title.
                deletedImageList.add(imageModel);

            } catch (MalformedURLException e) {
                CodingMsg.l("edit imageurl: " + e.getMessage());
            }
        }
    }


    /**
     * Resets the preview to the placeholder once the list is empty.
     */
    public void emptySelectImage() {

        if (selectedImageList.size() > 0) {
            CodingMsg.l("selectedImageList size: " + selectedImageList.size());
        } else {
            itemImg.setImageResource(R.drawable.cart_1);
        }
    }

    /**
     * Handles only picker results with RESULT_OK. Any exception while reading the URIs is logged,
     * and any images added before it stay in the list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == PICK_IMAGES) {

            try {

                // A multi-select result arrives as ClipData, and each item's URI is resolved to a
                // path separately.
                if (data.getClipData() != null) {
                    ClipData mClipData = data.getClipData();

                    for (int i = 0; i < mClipData.getItemCount(); i++) {
                        ClipData.Item item = mClipData.getItemAt(i);
                        Uri uri = item.getUri();
                        getImageFilePath(uri);
                    }

                } else if (data.getData() != null) {
                    // A single-select result arrives as the intent's data URI.
                    getImageFilePath(data.getData());
                }
            } catch (Exception e) {
                e.printStackTrace();
                CodingMsg.l("onActivity result Exception: " + e);
            }
        }
    }

    public void onSelectImageClick() {
        CropImage.activity()
                .setGuidelines(CropImageView.Guidelines.ON)
                .setRequestedSize(500, 500)
                .setMultiTouchEnabled(true)
                .start(this);
    }

    private String getRealPathFromURI(Uri contentURI) {
        String result;
        Cursor cursor = getContentResolver().query(contentURI, null, null, null, null);
        if (cursor == null) {
            result = contentURI.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            result = cursor.getString(idx);
            cursor.close();
        }
        return result;
    }

    /**
     * Offers to open profile editing when the user lacks a username or email. isValid calls it
     * after finding one missing.
     */
    private void Deactivate() {

        // Repeats the check from isValid, so calling this method on its own does nothing for a
        // complete profile.
        if (GlobalVariable.getCurrentUser().getUsername() == null || GlobalVariable.getCurrentUser().getUsername().contentEquals("") ||
                GlobalVariable.getCurrentUser().getEmail() == null || GlobalVariable.getCurrentUser().getEmail().contentEquals("")) {

            final Dialog dialog = new Dialog(this);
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

                        // ProfileEditingActivity receives the user's formatted phone number under
                        // "phone".
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("phone", GlobalVariable.getCurrentUser().getFormatedPhone());
                        GlobalMethod.goToActivity(MarketNewItemActivity.this, ProfileEditingActivity.class, params);

                    } catch (Exception e) {
                        CodingMsg.l(" profile setting error: " + e.getMessage());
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
