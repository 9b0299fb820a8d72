/*
 * Shows one marketplace listing that arrives as intent extras, and lets the viewer act on it.
 * onCreate copies the extras into fields. Then init binds the views, initImageView builds the
 * image strip and the main picture, initTextView fills and relabels the rows by item type, and
 * initButton sets the button labels by comparing the current user's formatted phone with the
 * seller ID. Those labels route clicks: the owner can edit or delete, and others can buy or send
 * an inquiry through the API. itemImage1 is shared state: loadDefaultImage and a broadcast
 * receiver registered while the screen is resumed rewrite it, and the preview and edit paths read
 * it.
 */
package com.fenrilix.me4uchat.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.fenrilix.me4uchat.R;
import com.fenrilix.me4uchat.adapters.SelectedImageAdapter;
import com.fenrilix.me4uchat.helper.CodingMsg;
import com.fenrilix.me4uchat.helper.GlobalMethod;
import com.fenrilix.me4uchat.helper.GlobalVariable;
import com.fenrilix.me4uchat.helper.NoConnectivityException;
import com.fenrilix.me4uchat.response.TransactionResponse;
import com.fenrilix.me4uchat.response.UserResponse;
import com.fenrilix.me4uchat.rest.ApiClient;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MarketItemViewActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * These item fields are copied in onCreate from extras with matching keys. itemImage1 is
     * rewritten later, first to a full URL by loadDefaultImage and, on Edit, back to a bare file
     * name.
     */
    private String itemTitle, itemPrice, itemQuant, itemLocation, itemDec, itemDate, action,itemImage1, itemImage2, itemImage3, itemImage4, itemImage5,token,message,email,phone,username;
    private TextView itemDates, itemlocation, itemTitles, itemPrices, itemQuantity,itemDescription,itemSize,itemOther,maker,model,courierUse,deliveryMethod,itemSKU,taxRate,weightTxt,colorTxt,
            itemWeight,shipMethodTxt,shippingTxt,category,taxTxt,salePrice;
    /**
     * itemSellerID is compared with the current user's formatted phone in initButton and sent as
     * the "phone" field of an inquiry, so ownership and contact both depend on it using that same
     * format.
     */
    private String itemID, itemSellerID, itemSellerUserNM, itemSellerImg;
    private CircleImageView profileImg;
    /**
     * Lets another component change the main picture. A broadcast carrying the market image view
     * action and an "imageUrl" extra is loaded into itemImg, which also makes it the URL that
     * viewImage previews. Intents without extras are ignored.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras() != null) {
                String imageUrl = intent.getExtras().getString("imageUrl");
                loadDefaultImage(imageUrl);
            }
        }
    };
    private ImageView itemImg;
    private LinearLayout lnBackImg,makerLay,modelLay,sizeLay,colourLay,shippingLay,courierLay,deliveryLay,categoryLay;
    private Toolbar toolbar;
    private Button btnBuyNow,itemViewAuthorProfile;
    /**
     * The "" defaults only hold until onCreate, where each getString replaces them with whatever
     * the extras contain, which is null for an absent key.
     */
    private String type,typecategory="",typedelivery="",typecourier="",makerbrand="",modelseries="",sku="",weight="",salesprice="",tax="",
            salebegin="",saleend="",shipcost="",size="",currency="",color="",itemType,itemState="",itemCity="",itemCountry="",fromUserEmail="",status="",
    marketUrl="",checker="";
    private RecyclerView selected_recycler_image;
    private LinearLayoutManager mLayoutManager;
    /**
     * Full image URLs for the horizontal strip. initImageView builds the list by inserting at
     * index 0, so the last image added comes first.
     */
    ArrayList<String> selectedImageList = new ArrayList<>();
    SelectedImageAdapter selectedImageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_view_item);
        // Every later setup step reads these fields, so the extras must be copied before init and
        // the rest run. The catch only logs, so any fields already read keep their values.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            try {
                itemID = b.getString("itemID");
                itemDate = b.getString("itemDate");
                itemTitle = b.getString("itemTitle");
                itemPrice = b.getString("itemPrice");
                itemQuant = b.getString("itemQuant");
                itemLocation = b.getString("itemLocation");
                itemDec = b.getString("itemDec");
                itemImage1 = b.getString("itemImage1");
                itemImage2 = b.getString("itemImage2");
                itemImage3 = b.getString("itemImage3");
                itemImage4 = b.getString("itemImage4");
                itemImage5 = b.getString("itemImage5");
                itemSellerID = b.getString("itemSellerID");
                itemSellerUserNM = b.getString("itemSellerUserNM");
                itemSellerImg = b.getString("itemSellerImg");
                itemType = b.getString("itemType");

                typecategory = b.getString("category");
                typedelivery = b.getString("deliveryMethod");

                typecourier = b.getString("courierUse");
                makerbrand = b.getString("maker");
                modelseries = b.getString("model");
                sku= b.getString("itemSKU");
                weight = b.getString("itemWeight");

                salesprice = b.getString("salePrice");
                tax = b.getString("taxRate");
                salebegin = b.getString("saleBDate");
                saleend = b.getString("saleEDate");
                shipcost = b.getString("shippingRate");
                size = b.getString("itemSize");

                currency = b.getString("itemCurrency");
                itemState = b.getString("itemState");
                itemCity = b.getString("itemCity");
                itemCountry = b.getString("itemCountry");
                fromUserEmail = b.getString("fromUserEmail");
                color = b.getString("Colour");
                status = b.getString("status");
                marketUrl = b.getString("marketUrl");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        CodingMsg.l("itemID: " + itemID);
        // init binds every view field. initToolbar, initImageView, initTextView and initButton all
        // use those views, so this call has to stay ahead of them.
        init();
        initToolbar();
        initImageView();
        initTextView();
        initButton();
        CodingMsg.l("type3: " + itemType);
    }

    private void initToolbar() {
        // The toolbar comes from init. The up arrow enabled here finishes the activity through
        // onOptionsItemSelected.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("View Item");
    }

    private void sendNotification(){
        GlobalVariable.firebaseDbRef.child("users").child(itemSellerID).child("token").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    token = dataSnapshot.getValue().toString();
                    HashMap<String, String> map = new HashMap<>();
                    map.put("title", "New Message List");
                    map.put("message", "Item Inquiry " + GlobalVariable.getCurrentUser().getUsername());
                    map.put("type", "single_chat");
                    map.put("chatWithId", GlobalVariable.getCurrentUser().getFormatedPhone());
                    map.put("chatWithUsername", GlobalVariable.getCurrentUser().getUsername());
                    map.put("chatWithImg", GlobalVariable.getCurrentUser().getImageUrl());
                    map.put("token", token);
                    GlobalMethod.sendNotifications(map);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }

        });

    }
    /**
     * Builds the inquiry confirmation dialog from the shared dialogue layout. The message is
     * composed once: for example title "Bike", currency "USD" and price "200" give "...your item
     * (Bike) with price USD 200. ...". Tapping the contact option sends that same string to
     * buyFromSeller.
     */
    private void contactItemSeller() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogue_layout);
        // requireNonNull fails at once if the dialog has no window, rather than later at a less
        // obvious point.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new
                ColorDrawable(Color.TRANSPARENT));
        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        TextView txtMessage = dialog.findViewById(R.id.txtMessage);
        TextView txtOk = dialog.findViewById(R.id.txtOk);
        TextView txtCancel = dialog.findViewById(R.id.txtCancel);
        txtCancel.setVisibility(View.VISIBLE);
        txtTitle.setText("Item Inquiry");
        final String message = "I want to make enquiry about your item (" + itemTitle  + ") with price "
                + currency + " " + itemPrice + ". If the item is still available reply me. Thanks ";
        txtMessage.setText(message);
        // 1 is TextView's inter-word justification mode, which stretches the spaces so that lines
        // fill the width.
        txtMessage.setJustificationMode(1);
        txtMessage.setTextSize(15);
        txtOk.setBackgroundResource(R.color.blue);
        txtCancel.setBackgroundResource(R.color.red);
        txtOk.setTextColor(getResources().getColor(R.color.white));
        txtCancel.setTextColor(getResources().getColor(R.color.white));
        txtOk.setText(getString(R.string.option_contactseller));
        txtCancel.setText(getString(R.string.option_cancel));
        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the request starts, so only the loader stays on
                // screen while it runs.
                dialog.dismiss();
                buyFromSeller(message);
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
     * Sends the inquiry to the saveEmail endpoint, not to chat. The map carries the seller ID as
     * "phone" and the sender's formatted phone as "phone1". The loader shown first is stopped in
     * both callbacks, so it never outlives the request.
     */
    private void buyFromSeller(String message) {
        GlobalMethod.showloader(this, "Sending Message..", true);
        email = GlobalVariable.getCurrentUser().getEmail();

        HashMap<String, String> map = new HashMap<>();
        // A user without an email still sends a placeholder value, so the request always contains
        // an "email" field.
        if (email != null)
            map.put("email", email);
        else map.put("email", "No Email Provided");
        map.put("phone", itemSellerID);
        map.put("phone1", GlobalVariable.getCurrentUser().getFormatedPhone());
        map.put("name", GlobalVariable.getCurrentUser().getUsername());
        map.put("message", message);
        map.put("subject", "Item Inquiry - " + itemTitle);
        map.put("type", "market");

        ApiClient.getApi(this).saveEmail(map).enqueue(new Callback<TransactionResponse>() {
            @Override
            public void onResponse(Call<TransactionResponse> call, Response<TransactionResponse> response) {
                GlobalMethod.stoploader(MarketItemViewActivity.this);
                TransactionResponse userResponse = response.body();
                // A null body, which Retrofit returns for a non-success HTTP response, stops the
                // loader and shows no message at all.
                if (userResponse != null) {
                    try {
                        // A response without a status makes contentEquals throw, and the catch
                        // below turns that into the generic support alert.
                        if (userResponse.getStatus().contentEquals("success")) {
                           GlobalMethod.showCustomAlert(MarketItemViewActivity.this, "Alert",
                                   "Message send successfully, Seller will contact you soon.");
                        } else {
                            GlobalMethod.showCustomAlert(MarketItemViewActivity.this, "Alert", userResponse.getMessage());
                        }
                    } catch (Exception e) {
                        GlobalMethod.showCustomAlert(MarketItemViewActivity.this, "Alert", "Unhandled request, Contact Support to assist you");
                    }
                }
            }

            @Override
            public void onFailure(Call<TransactionResponse> call, Throwable t) {
                GlobalMethod.stoploader(MarketItemViewActivity.this);
                // The generic toast appears for every failure. A NoConnectivityException adds a
                // second, more specific toast after it.
                CodingMsg.t(MarketItemViewActivity.this, "Unhandled request, Contact Support to assist you");
                if (t instanceof NoConnectivityException) {
                    CodingMsg.t(MarketItemViewActivity.this, "Internet Issue, Check your Internet setting");
                }
            }
        });
    }

    /**
     * Sets the labels once. If the current user's formatted phone equals the seller ID, the
     * listing is the user's own: the main button becomes Edit and the second button a visible pink
     * Delete. For other users with a "Contact Seller" delivery method, the main button is hidden
     * and the second button is shown instead. In all other cases the labels stay as the layout
     * gives them. The click handlers below branch on this text, so changing a label here changes
     * behaviour.
     */
    private void initButton() {
        type = itemType;
        CodingMsg.l("type: " + type);
        if (itemSellerID.contentEquals(GlobalVariable.getCurrentUser().getFormatedPhone())) {
            btnBuyNow.setText("Edit");
            itemViewAuthorProfile.setBackgroundResource(R.drawable.rounded_btn_pink);
            itemViewAuthorProfile.setVisibility(View.VISIBLE);
            itemViewAuthorProfile.setText("Delete");
        } else {
            if(typedelivery.contentEquals("Contact Seller")) {
                btnBuyNow.setText("Contact Seller");
                btnBuyNow.setVisibility(View.GONE);
                itemViewAuthorProfile.setVisibility(View.VISIBLE);
            }
        }
       btnBuyNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = itemType;
                // The keys match the extras read in onCreate, so the buy and edit screens receive
                // the listing in the same shape this screen consumed it. The map is built before
                // the label checks because the buy and edit branches both use it.
                final HashMap<String, String> map = new HashMap<>();
                map.put("itemID", itemID);
                map.put("itemTitle", itemTitle);
                map.put("itemPrice", itemPrice);
                map.put("itemQuant", itemQuant);
                map.put("itemLocation", itemLocation);
                map.put("itemDec", itemDec);
                map.put("itemImage1", itemImage1);
                map.put("itemImage2", itemImage2);
                map.put("itemImage3", itemImage3);
                map.put("itemImage4", itemImage4);
                map.put("itemImage5", itemImage5);
                map.put("itemSellerID", itemSellerID);
                map.put("itemSellerUserNM", itemSellerUserNM);
                map.put("fromUserEmail", fromUserEmail);
                map.put("itemSellerImg", itemSellerImg);
                map.put("type", type);
                map.put("category", typecategory);
                map.put("deliveryMethod", typedelivery);
                map.put("courierUse", typecourier);
                map.put("maker", makerbrand);
                map.put("model", modelseries);
                map.put("itemSKU",sku);
                map.put("itemWeight", weight);
                map.put("salePrice", salesprice);
                map.put("taxRate", tax);
                map.put("saleBDate", salebegin);
                map.put("saleEDate", saleend);
                map.put("shippingRate", shipcost);
                map.put("Colour", color);
                map.put("itemSize", size);
                map.put("itemCurrency", currency);
                map.put("itemCountry", itemCountry);
                map.put("status", status);
                map.put("marketUrl", marketUrl);

                // These are independent checks on substrings of the label. Exactly one fires only
                // while no label contains another's text, and a label matching none of them makes
                // the click do nothing.
                if (btnBuyNow.getText().toString().contains("Contact Seller")) {
                    contactItemSeller();
                }
                if (btnBuyNow.getText().toString().contains("Buy Now")) {
                    CodingMsg.l("itemImage1: " + itemImage1);
                    map.put("action", "buy");
                    GlobalMethod.goToActivity(MarketItemViewActivity.this, MarketBuyActivity.class, map);
                }

                if (btnBuyNow.getText().toString().contains("Edit")) {
                    // the editor expects the bare file name, not the full image URL
                    if(itemImage1 != null && itemImage1.startsWith("https://")){
                        try {
                            URL url = new URL(itemImage1);
                            File file = new File(url.getFile());
                           itemImage1  = file.getName();
                            map.put("itemImage1", itemImage1);
                        } catch (MalformedURLException ex) {
                            CodingMsg.l("url: " + ex.getMessage());
                        }
                    }
                    map.put("action", "edit");
                    GlobalMethod.goToActivity(MarketItemViewActivity.this, MarketNewItemActivity.class, map);
                }

            }
        });

        // The second button is either the owner's Delete or a buyer's contact entry point. Any
        // label other than one containing "Delete" opens the inquiry dialog.
        itemViewAuthorProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemViewAuthorProfile.getText().toString().contains("Delete")) {
                    deleteNow();
                } else {
                    contactItemSeller();
                }
            }
        });
    }



    /**
     * Asks for confirmation, with the item title appended to the delete prompt string. Only the OK
     * option calls the API delete, and Cancel or a tap outside the dialog leaves the item
     * untouched.
     */
    private void deleteNow(){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogue_layout);
        dialog.getWindow().setBackgroundDrawable(new
                ColorDrawable(Color.TRANSPARENT));
        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        TextView txtMessage = dialog.findViewById(R.id.txtMessage);
        TextView txtOk = dialog.findViewById(R.id.txtOk);
        TextView txtCancel = dialog.findViewById(R.id.txtCancel);
        txtCancel.setVisibility(View.VISIBLE);
        txtTitle.setText(getString(R.string.delete_item_title));
        txtMessage.setText(getString(R.string.delete_item) + itemTitle + "?");
        txtOk.setBackgroundResource(R.color.blue);
        txtCancel.setBackgroundResource(R.color.red);
        txtOk.setTextColor(getResources().getColor(R.color.white));
        txtCancel.setTextColor(getResources().getColor(R.color.white));
        txtOk.setText(getString(R.string.option_delete));
        txtCancel.setText(getString(R.string.option_cancel));
        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteItem();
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
     * Deletes by itemID alone. A "success" status finishes the activity and returns to the
     * previous screen; any other status shows the server's message. The try also catches a
     * response without a status, and a null body ends silently after the loader stops.
     */
    private void deleteItem() {
        GlobalMethod.showloader(this, "Deleting item..", true);
        final HashMap<String, String> map = new HashMap<>();
        map.put("id", itemID);
        ApiClient.getApi(this).deleteItem(map).enqueue(new Callback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                GlobalMethod.stoploader(MarketItemViewActivity.this);
                try {
                    UserResponse userResponse = response.body();
                    if (userResponse != null) {
                        if (userResponse.getStatus().contentEquals("success")) {
                            MarketItemViewActivity.this.finish();
                        } else {
                            GlobalMethod.showCustomAlert(MarketItemViewActivity.this, "Alert", userResponse.getMessage());
                        }
                    }
                } catch (Exception e) {
                    GlobalMethod.showCustomAlert(MarketItemViewActivity.this, "Alert", "Unhandled request, Contact Support to assist you");
                }
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                GlobalMethod.stoploader(MarketItemViewActivity.this);
                CodingMsg.t(MarketItemViewActivity.this, "Unhandled request, Contact Support to assist you");
                if (t instanceof NoConnectivityException) {
                    CodingMsg.t(MarketItemViewActivity.this, "Internet Issue, Check your Internet setting");
                }
            }
        });
    }

    /**
     * Fills the common rows, then for each item type shows or hides the optional layouts and
     * reuses the weight and tax rows under other labels. For example, for "Automobile" the weight
     * row is labelled "VIN" and the tax row "Colour", so the weight and tax values appear under
     * those headings.
     */
    private void initTextView() {
        if(!itemPrice.isEmpty() && !itemPrice.contentEquals(""))
            itemPrices.setText(currency + " " +  GlobalMethod.currencyFormat(itemPrice));
        itemDescription.setText(itemDec);
        itemlocation.setText(itemLocation);
        itemQuantity.setText(itemQuant);
        itemTitles.setText(itemTitle);
        itemDates.setText(itemDate);
        category.setText(typecategory);

        // The shipping label carries the currency, for example the shipping rate string followed
        // by " (USD)".
        shippingTxt.setText(getString(R.string.shipping_rate) + " (" + currency + ")");
        itemWeight.setText(weight);
        taxRate.setText(tax);

        // The sale price stays hidden unless it is non-null, non-empty and formats without
        // throwing. The price is made visible only after setText succeeds.
        salePrice.setVisibility(View.GONE);
        if(salesprice!=null && !salesprice.contentEquals("")){
            try {
                salePrice.setText(currency + " " +  GlobalMethod.currencyFormat(salesprice));
                salePrice.setVisibility(View.VISIBLE);
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        // Only the Automobile branch and the default branch write the maker, model, courier,
        // delivery and shipping texts. The other three named types hide those rows, and Automobile
        // also hides size and colour.
        if(itemType.contentEquals("Automobile")){
            makerLay.setVisibility(View.VISIBLE);
            modelLay.setVisibility(View.VISIBLE);
            sizeLay.setVisibility(View.GONE);
            colourLay.setVisibility(View.GONE);
            shippingLay.setVisibility(View.VISIBLE);
            courierLay.setVisibility(View.VISIBLE);
            deliveryLay.setVisibility(View.VISIBLE);
            weightTxt.setText("VIN");
            taxTxt.setText("Colour");
            // An empty or null maker or model leaves the layout's own text in place, not a blank
            // row.
            if(modelseries!=null && !modelseries.contentEquals("")) model.setText(modelseries);
            if(makerbrand!=null && !makerbrand.contentEquals("")) maker.setText(makerbrand);
            courierUse.setText(typecourier);
            deliveryMethod.setText(typedelivery);
            shipMethodTxt.setText(shipcost);
        }else if(itemType.contentEquals("Real Estate/Property")){
            makerLay.setVisibility(View.GONE);
            modelLay.setVisibility(View.GONE);
            sizeLay.setVisibility(View.GONE);
            colourLay.setVisibility(View.GONE);
            shippingLay.setVisibility(View.GONE);
            courierLay.setVisibility(View.GONE);
            deliveryLay.setVisibility(View.GONE);
            weightTxt.setText("Apartment/Flat/Plot");
            taxTxt.setText("Bedroom/Toilet");

        }else if(itemType.contentEquals("Hospitality/Travel")){
            makerLay.setVisibility(View.GONE);
            modelLay.setVisibility(View.GONE);
            sizeLay.setVisibility(View.GONE);
            colourLay.setVisibility(View.GONE);
            shippingLay.setVisibility(View.GONE);
            courierLay.setVisibility(View.GONE);
            deliveryLay.setVisibility(View.GONE);
            weightTxt.setText("Location/Country");
            taxTxt.setText("Package Type");

        }else if(itemType.contentEquals("Farm")){
            makerLay.setVisibility(View.GONE);
            modelLay.setVisibility(View.GONE);
            sizeLay.setVisibility(View.GONE);
            colourLay.setVisibility(View.GONE);
            shippingLay.setVisibility(View.GONE);
            courierLay.setVisibility(View.GONE);
            deliveryLay.setVisibility(View.GONE);
            weightTxt.setText(getString(R.string.item_weight));
            taxTxt.setText(getString(R.string.tax_rate));

        }else{
            makerLay.setVisibility(View.VISIBLE);
            modelLay.setVisibility(View.VISIBLE);
            sizeLay.setVisibility(View.VISIBLE);
            colourLay.setVisibility(View.VISIBLE);
            shippingLay.setVisibility(View.VISIBLE);
            courierLay.setVisibility(View.VISIBLE);
            deliveryLay.setVisibility(View.VISIBLE);
            weightTxt.setText(getString(R.string.item_weight));
            taxTxt.setText(getString(R.string.tax_rate));
            itemSize.setText(size);
            itemOther.setText(color);
            maker.setText(makerbrand);
            model.setText(modelseries);
            courierUse.setText(typecourier);
            deliveryMethod.setText(typedelivery);
            shipMethodTxt.setText(shipcost);
        }

        // The main image is the only view that uses this activity as its click listener, and a tap
        // opens the preview through onClick.
        itemImg.setOnClickListener(this);
    }

    /**
     * Each non-empty image name is appended to a fixed base URL plus marketUrl and inserted at
     * index 0, and duplicates are skipped. For example, names a and b give [base+b, base+a]. Only
     * itemImage1 goes into the main view here.
     */
    private void initImageView(){
        String mainpath = "https://market.example/" + marketUrl;
        if(itemImage1!=null && !itemImage1.contentEquals("") &&
                !selectedImageList.contains(mainpath + itemImage1)){
            selectedImageList.add(0, mainpath + itemImage1);
            loadDefaultImage(mainpath + itemImage1);
        }

        if(itemImage2!=null && !itemImage2.contentEquals("")&&
                !selectedImageList.contains(mainpath + itemImage2)){
            selectedImageList.add(0, mainpath + itemImage2);
        }
        if(itemImage3!=null && !itemImage3.contentEquals("")&&
                !selectedImageList.contains(mainpath + itemImage3)){
            selectedImageList.add(0, mainpath + itemImage3);
        }
        if(itemImage4!=null && !itemImage4.contentEquals("")&&
                !selectedImageList.contains(mainpath + itemImage4)){
            selectedImageList.add(0, mainpath + itemImage4);
        }
        if(itemImage5!=null && !itemImage5.contentEquals("")&&
                !selectedImageList.contains(mainpath + itemImage5)){
            selectedImageList.add(0, mainpath + itemImage5);
        }
        // The strip is built only when at least one image exists. checker is set first because the
        // adapter receives it at construction.
        if(selectedImageList.size()>0){
            checker = "imageMarketView";
            setImageList();
        }

    }

    /**
     * Creates a new adapter over the shared list on each call. The reversed horizontal layout,
     * stacked from the end, counters the index-0 inserts made in initImageView.
     */
    public void setImageList() {
        selectedImageAdapter = new SelectedImageAdapter(getApplicationContext(), selectedImageList, checker);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true);
        mLayoutManager.setStackFromEnd(true);
        selected_recycler_image.setLayoutManager(mLayoutManager);
        selected_recycler_image.setAdapter(selectedImageAdapter);
    }

    /**
     * Stores the URL in itemImage1 before loading, so viewImage previews the picture actually
     * shown. A 50×50 request for the same URL acts as a quick thumbnail, and the cart drawable
     * stands in while either one loads or if it fails.
     */
    public void loadDefaultImage(String imageUrl) {
        itemImage1 = imageUrl;
        Glide.with(this)
                .load(imageUrl)
                .thumbnail(
                        Glide.with(this)
                                .load(imageUrl)
                                .apply(new RequestOptions().override(50, 50).placeholder(R.drawable
                                        .cart_1).error(R.drawable.cart_1))
                )
                .placeholder(R.drawable.cart_1)
                .error(R.drawable.cart_1)
                .into(itemImg);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.fenrilix.me4uchat.marketimageview");
        // The receiver is registered only while the screen is resumed. Pairing this with the
        // unregister in onPause keeps it from being registered twice or left registered after the
        // screen leaves.
        registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
    }

    private void init() {
        toolbar = findViewById(R.id.toolbar);
        itemDates = findViewById(R.id.itemDates);
        itemlocation = findViewById(R.id.itemlocation);
        itemTitles = findViewById(R.id.itemTitles);
        itemPrices = findViewById(R.id.itemPrices);
        itemQuantity = findViewById(R.id.itemQuantity);
        itemDescription= findViewById(R.id.itemDescription);
        category= findViewById(R.id.category);

        shipMethodTxt= findViewById(R.id.shipMethodTxt);
        itemWeight= findViewById(R.id.itemWeight);
        itemSize= findViewById(R.id.itemSize);
        itemOther= findViewById(R.id.itemOther);
        salePrice= findViewById(R.id.salePrice);
        taxRate= findViewById(R.id.taxRate);
        maker= findViewById(R.id.maker);
        model= findViewById(R.id.model);
        itemSKU= findViewById(R.id.itemSKU);
        courierUse= findViewById(R.id.courierUse);
        deliveryMethod= findViewById(R.id.deliveryMethod);
        shippingTxt= findViewById(R.id.shippingTxt);
        taxTxt= findViewById(R.id.taxTxt);
        colorTxt= findViewById(R.id.colorTxt);
        weightTxt= findViewById(R.id.weightTxt);

        makerLay = findViewById(R.id.makerLay);
        modelLay = findViewById(R.id.modelLay);
        sizeLay = findViewById(R.id.sizeLay);
        colourLay = findViewById(R.id.colourLay);
        shippingLay = findViewById(R.id.shippingLay);
        courierLay = findViewById(R.id.courierLay);
        deliveryLay = findViewById(R.id.deliveryLay);
        categoryLay = findViewById(R.id.categoryLay);


        selected_recycler_image = findViewById(R.id.selected_recycler_image);

        itemImg = findViewById(R.id.itemImg);
        btnBuyNow = findViewById(R.id.btnBuyNow);
        itemViewAuthorProfile = findViewById(R.id.itemViewAuthorProfile);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen directly. Other menu items go to the default
        // handling.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        // Only itemImg is wired to this listener, in initTextView, so other views never reach
        // viewImage through here.
        if (view == itemImg) {
            viewImage();
        }

    }

    /**
     * Reuses the chat image preview screen with action "marketimage". marketUrl and the title go
     * in the chat fields, and the current main image URL goes as the image.
     */
    private void viewImage() {
        HashMap<String, String> map = new HashMap<>();
        map.put("chatWithId", marketUrl);
        map.put("chatWithUsername", itemTitle);
        map.put("action", "marketimage");
        map.put("chatWithImg", itemImage1);
        GlobalMethod.goToActivity(MarketItemViewActivity.this, ChatImagePreviewActivity.class, map);
    }
}
