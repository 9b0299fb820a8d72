/*
 * Shows a market-history dashboard of nine counts (purchased, ordered and listed items, with
 * in-transit, delivered, approved and rejected splits) above a sliding advert banner. It first
 * fills the counts from values cached in the "StoreResponse" preferences, then asks the server for
 * fresh counts and caches them again. Once the request ends, with success or failure, initAdvert
 * loads adverts saved under "history" in the local database into a ViewPager and starts a timer
 * that pages it. Three cards open MyMarketHistoryActivity, passing a type and a title that select
 * which history to list.
 */
package com.fenrilix.me4uchat.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.fenrilix.me4uchat.R;
import com.fenrilix.me4uchat.adapters.SlideImageAdapter;
import com.fenrilix.me4uchat.adapters.TabAdapter;
import com.fenrilix.me4uchat.helper.CodingMsg;
import com.fenrilix.me4uchat.helper.DatabaseHandler;
import com.fenrilix.me4uchat.helper.GlobalMethod;
import com.fenrilix.me4uchat.helper.GlobalVariable;
import com.fenrilix.me4uchat.helper.NoConnectivityException;
import com.fenrilix.me4uchat.model.Advert;
import com.fenrilix.me4uchat.model.MarketItem;
import com.fenrilix.me4uchat.response.StoreResponse;
import com.fenrilix.me4uchat.rest.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Card taps are handled by anonymous listeners set in init, so the interface method onClick at the
 * end of the class does nothing.
 */
public class MyMarketsActivity extends AppCompatActivity implements  View.OnClickListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabAdapter adapter;
    private DatabaseHandler dbHandler;

    private List<Integer> color;
    private List<String> colorName;

    private Toolbar toolbar;
    private LinearLayout form, form1;
    private LinearLayout lnCardBal,lnFinance ,lnLoadMarket, emptyViewFash;
    private CardView advCardview,advCardviewMarket,cvListedItem,cvLoadMarket,cvOrderList;
    private ImageView adImage;
    private TextView adtitle,adMessage,messageFash,txtPurchase,txtOrder
            , txtListed,txtTransit,txtReturn,txtlistedApp,txtlistedRej,txtintransitOrder,txtdeliveredOrder;
    private LinearLayout adLnRv;
    private ArrayList<MarketItem> itemList = new ArrayList<>();
    /**
     * Backs the advert slider; initAdvert may replace it with a new list object, so the adapter is
     * rebuilt after each load.
     */
    private ArrayList<Advert> advertList = new ArrayList<>();
    private ArrayList<Advert> advertCopy = new ArrayList<>();
    private LinearLayout lnBackImg;
    private SlideImageAdapter SlideImageAdapter;
    private TabLayout indicator;
    /**
     * The count fields hold text, not numbers, because the same values go straight to TextViews
     * and to string preferences.
     */
    private String purchased;
    private String order;
    private String listed;
    private String intransitPuchased;
    private String deliveredPuchased;
    private String intransitOrder;
    private String deliveredOrder;
    private String listedApp;
    private String listedRej;
    /**
     * Holds only the most recently scheduled paging timer, which onDestroy cancels.
     */
    private Timer swipeTimer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_market);

        dbHandler = new DatabaseHandler(this);
        getIntent().getExtras();
        init();
        // Must run after init, because toolbar is still null until init looks it up and
        // setSupportActionBar needs the real view to provide an action bar.
        initToolbar();
    }

    private void initToolbar(){
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Market History");
    }


    private void init(){
        toolbar = findViewById(R.id.toolbar);
        lnCardBal = findViewById(R.id.lnCardBal);
        lnFinance = findViewById(R.id.lnFinance);
        advCardview = findViewById(R.id.advCardview);
        cvListedItem = findViewById(R.id.cvListedItem);
        cvLoadMarket = findViewById(R.id.cvLoadMarket);
        cvOrderList = findViewById(R.id.cvOrderList);
        lnLoadMarket = findViewById(R.id.lnLoadMarket);
        txtPurchase = findViewById(R.id.txtPurchase);
        txtOrder = findViewById(R.id.txtOrder);
        txtListed = findViewById(R.id.txtListed);
        txtTransit = findViewById(R.id.txtTransit);
        txtReturn = findViewById(R.id.txtReturn);
        txtlistedApp = findViewById(R.id.txtlistedApp);
        txtlistedRej = findViewById(R.id.txtlistedRej);
        txtintransitOrder = findViewById(R.id.txtintransitOrder);
        txtdeliveredOrder = findViewById(R.id.txtdeliveredOrder);
        // The finance section is always hidden on this screen.
        lnFinance.setVisibility(View.GONE);
        form = findViewById(R.id.form);
        advCardview = findViewById(R.id.advCardview);
        advCardviewMarket = findViewById(R.id.advCardviewMarket);

        adImage = findViewById(R.id.adImage);
        adLnRv = findViewById(R.id.adLnRv);
        adtitle = findViewById(R.id.adtitle);
        adMessage = findViewById(R.id.adMessage);

        viewPager = findViewById(R.id.viewPager);

        // Starts the slider on the still-empty list so the pager has an adapter before any adverts
        // load.
        SlideImageAdapter = new SlideImageAdapter(MyMarketsActivity.this, advertList);
        viewPager.setAdapter(SlideImageAdapter);
        // Cached counts from the last successful fetch are read here so the screen shows numbers
        // before the network call returns.
        purchased = GlobalMethod.getFromPreferences(MyMarketsActivity.this, "purchased","StoreResponse");
        order = GlobalMethod.getFromPreferences(MyMarketsActivity.this, "order","StoreResponse");
        listed = GlobalMethod.getFromPreferences(MyMarketsActivity.this, "listed","StoreResponse");
        listedApp = GlobalMethod.getFromPreferences(MyMarketsActivity.this, "listedApp","StoreResponse");
        listedRej = GlobalMethod.getFromPreferences(MyMarketsActivity.this, "listedRej","StoreResponse");
        intransitPuchased = GlobalMethod.getFromPreferences(MyMarketsActivity.this, "intransitPuchased","StoreResponse");
        deliveredPuchased = GlobalMethod.getFromPreferences(MyMarketsActivity.this, "deliveredPuchased","StoreResponse");
        intransitOrder = GlobalMethod.getFromPreferences(MyMarketsActivity.this, "intransitOrder","StoreResponse");
        deliveredOrder = GlobalMethod.getFromPreferences(MyMarketsActivity.this, "deliveredOrder","StoreResponse");

        // Premium members do not see the market advert card; any other membership value shows it.
        if (GlobalVariable.getCurrentUser().getMembership().contentEquals("premium")){

            advCardviewMarket.setVisibility(View.GONE);
        }else {
            advCardviewMarket.setVisibility(View.VISIBLE);
        }

        initTextView();



        // Each card opens the same history screen; only the "type" value (order, purchased,
        // listed) and the title differ.
        cvOrderList.setOnClickListener(new View.OnClickListener() {
                                                  @Override
                                                  public void onClick(View view) {
                                                      HashMap<String,String> data = new HashMap<>();
                                                      data.put("type","order");
                                                      data.put("title","Order History");
                                                      GlobalMethod.goToActivity(MyMarketsActivity.this,MyMarketHistoryActivity.class,data);
                                                  }
                                              });
        cvLoadMarket.setOnClickListener(new View.OnClickListener() {
                                                 @Override
                                                 public void onClick(View view) {
                                                     HashMap<String,String> data = new HashMap<>();
                                                     data.put("type","purchased");
                                                     data.put("title","Purchased History");
                                                     GlobalMethod.goToActivity(MyMarketsActivity.this,MyMarketHistoryActivity.class,data);
                                                 }
                                             });
        cvListedItem.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    HashMap<String,String> data = new HashMap<>();
                                                    data.put("type","listed");
                                                    data.put("title","My Listed Items");
                                                    GlobalMethod.goToActivity(MyMarketsActivity.this,MyMarketHistoryActivity.class,data);
                                                }
                                            });

        // Called last so the cached counts are already on screen while the request runs.
        getMarkets();
    }

    /**
     * Copies the nine count fields into their TextViews; it is called once with cached values and
     * again after a server reply.
     */
    private void initTextView() {
        txtPurchase.setText(purchased);
        txtOrder.setText(order);
        txtListed.setText(listed);
        txtTransit.setText(intransitPuchased);
        txtReturn.setText(deliveredPuchased);
        txtlistedApp.setText(listedApp);
        txtlistedRej.setText(listedRej);
        txtintransitOrder.setText(intransitOrder);
        txtdeliveredOrder.setText(deliveredOrder);
    }


    /**
     * Fetches the counts for the current user, identified by the formatted phone number, and
     * always ends by calling initAdvert, whatever the outcome.
     */
    public void getMarkets(){
        GlobalMethod.showloader(MyMarketsActivity.this,"loading data, please wait...",false);
        HashMap<String,String> post = new HashMap<>();
        post.put("id", GlobalVariable.getCurrentUser().getFormatedPhone());
        post.put("type","markets");
        Call<StoreResponse> call = ApiClient.getApi(MyMarketsActivity.this).getMarketsCount(post);

        call.enqueue(new Callback<StoreResponse>() {
            @Override
            public void onResponse(Call<StoreResponse> call, Response<StoreResponse> response) {
                // The loader is closed first so it is dismissed on every response, including an
                // empty body or an exception below.
                GlobalMethod.stoploader(MyMarketsActivity.this);
                advertList.clear();
                try {

                    StoreResponse sResponse = response.body();
                    if (sResponse != null){
                        if (sResponse.getStatus().contentEquals("success")) {

                            // String.valueOf turns each count into text, for example a purchased
                            // count of 5 becomes "5" for both the label and the preference.
                            purchased = String.valueOf(sResponse.getPurchased());
                            order = String.valueOf(sResponse.getOrder());
                            listed = String.valueOf(sResponse.getListed());
                            listedApp = String.valueOf(sResponse.getListedApp());
                            listedRej = String.valueOf(sResponse.getListedRej());
                            intransitPuchased = String.valueOf(sResponse.getIntransitPuchased());
                            deliveredPuchased = String.valueOf(sResponse.getDeliveredPuchased());
                            intransitOrder = String.valueOf(sResponse.getIntransitOrder());
                            deliveredOrder = String.valueOf(sResponse.getDeliveredOrder());

                            // Saving under the same keys that init reads is what lets the next
                            // launch show these counts before its own request finishes.
                            GlobalMethod.saveToPreference(MyMarketsActivity.this, "purchased", purchased, "StoreResponse");
                            GlobalMethod.saveToPreference(MyMarketsActivity.this, "order", order, "StoreResponse");
                            GlobalMethod.saveToPreference(MyMarketsActivity.this, "listed", listed, "StoreResponse");
                            GlobalMethod.saveToPreference(MyMarketsActivity.this, "listedApp", listedApp, "StoreResponse");
                            GlobalMethod.saveToPreference(MyMarketsActivity.this, "listedRej", listedRej, "StoreResponse");
                            GlobalMethod.saveToPreference(MyMarketsActivity.this, "intransitPuchased", intransitPuchased, "StoreResponse");
                            GlobalMethod.saveToPreference(MyMarketsActivity.this, "deliveredPuchased", deliveredPuchased, "StoreResponse");
                            GlobalMethod.saveToPreference(MyMarketsActivity.this, "intransitOrder", intransitOrder, "StoreResponse");
                            GlobalMethod.saveToPreference(MyMarketsActivity.this, "deliveredOrder", deliveredOrder, "StoreResponse");

                        }else {
                            // On a non-success status the fields keep their cached values and only
                            // the server message is shown.
                            GlobalMethod.showCustomAlert(MyMarketsActivity.this,"Alert",sResponse.getMessage());
                        }
                        // Runs on both the success and alert branches, so the labels always match
                        // the fields; a null body skips it and leaves the cached text.
                        initTextView();
                    }
                } catch (Exception ex){
                    // Any exception while reading the reply is only logged; initAdvert below still
                    // runs.
                    CodingMsg.l("exception:  "+ex.getMessage());
                }
                initAdvert();
            }

            @Override
            public void onFailure(Call<StoreResponse> call, Throwable t) {
                GlobalMethod.stoploader(MyMarketsActivity.this);
                // On a network failure the cached counts stay on screen and adverts still load
                // from the local database.
                initAdvert();
                if (t instanceof NoConnectivityException) {
                    CodingMsg.l("exception error internet:  "+t.getMessage());
                }else {
                    CodingMsg.l("exception error throw:  "+t.getMessage());
                }
            }
        });
    }


/**
 * Loads stored adverts and starts auto-paging; the outer catch handles only IllegalStateException,
 * while database errors are caught and logged separately.
 */
public void initAdvert(){

        try {
            try {
                advertList.clear();
                // Adverts come from the local database under the "history" key, not from the
                // network reply.
                advertCopy =  dbHandler.getAllAdvert("history");
                // When nothing is stored, advertList stays as the just-cleared empty list.
                if (advertCopy == null || advertCopy.size() == 0) {
                } else {
                    // advertList now refers to the list returned by the database, not a copy, so
                    // the two fields share one object.
                    advertList = advertCopy;
                }
            }catch (Exception ex){
                CodingMsg.l("slide mymarket error : "+ex.getMessage());
            }

            // A new adapter is built because advertList may now be a different object from the one
            // the old adapter was given.
            SlideImageAdapter = new SlideImageAdapter(MyMarketsActivity.this, advertList);
            viewPager.setAdapter(SlideImageAdapter);

        // auto-advance the advert slider, wrapping back to the first page
        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            public void run() {
                // Moves one page forward until the last page, then wraps: with 3 adverts, page 2
                // fails 2 < 2 and goes back to 0; with none, 0 < -1 fails and it stays at 0.
                if (viewPager.getCurrentItem() < advertList.size() - 1) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                } else  {
                    viewPager.setCurrentItem(0);
                }
            }
        };

        // Timer tasks run on a background thread, so each tick posts Update to the handler, which
        // belongs to the thread that called initAdvert, for the page change.
        swipeTimer = new Timer();
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 1000, 4000);
    }catch (IllegalStateException e) {
        CodingMsg.l("mainChatsList error:  "+e.getMessage());
    }

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // Stops the paging ticks once the activity is gone; swipeTimer is null if initAdvert never
        // ran.
        if (swipeTimer != null) {
            swipeTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen and returns to the previous one.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Empty because no view registers this activity itself as its click listener.
     */
    @Override
    public void onClick(View view) {

    }
}
