/*
 * Shows a grid of market items for the category passed in the launching intent, first from the
 * local database cache and then refreshed from the server. onCreate reads the extras, sets up the
 * views and builds the adapter from cached rows. Each onResume then calls getMarkets, whose
 * callback writes the fetched items to the database and calls initRV so the grid is rebuilt from
 * the stored rows. loadingComplete runs after every callback and swaps the loading text for either
 * the grid or an empty-state message. The item lists, the adapter and the restore flag are shared
 * by these steps.
 */
package com.fenrilix.me4uchat.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.fenrilix.me4uchat.R;
import com.fenrilix.me4uchat.adapters.MarketsItemsAdapter;
import com.fenrilix.me4uchat.helper.CodingMsg;
import com.fenrilix.me4uchat.helper.DatabaseHandler;
import com.fenrilix.me4uchat.helper.GlobalMethod;
import com.fenrilix.me4uchat.helper.NoConnectivityException;
import com.fenrilix.me4uchat.model.MarketItem;
import com.fenrilix.me4uchat.response.MarketResponse;
import com.fenrilix.me4uchat.rest.ApiClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MarketListActivity extends AppCompatActivity {



    private TextView message;
    private ImageView splash;
    private MarketsItemsAdapter transactionAdapter;
    private RecyclerView transactionRV;
    private String currentDate;
    private DatabaseReference mDatabase;
    private Toolbar toolBar;

    private SwipeRefreshLayout swipeHistoryRv;

    /**
     * List handed to the adapter; initRV may swap in a new list object from the database, so the
     * adapter built there holds whatever list was assigned at that moment.
     */
    private ArrayList<MarketItem> itemList = new ArrayList<>();
    private ArrayList<MarketItem> itemListCopy = new ArrayList<>();
    private final TreeMap<Long, MarketItem> mainChatHashMap = new TreeMap<>(Collections.reverseOrder());
    private final TreeMap<String, MarketItem> mainChatHashMap2 = new TreeMap<>(Collections.reverseOrder());
    private Query userQuery;
    private DatabaseReference mDatabase1;
    private Query userQueryMain;
    /**
     * Category key from the intent; it filters the cached rows in initRV and is sent to the server
     * as the "id" parameter.
     */
    private String type = "";
    private String id = "";
    private String title = "";
    private DatabaseHandler dbHandler;

    private ArrayList<MarketItem> itemListCopyCopy = new ArrayList<>();
    private String countrycode;
    /**
     * Stays false until the first callback reaches loadingComplete, so init shows the loading text
     * only before any load has finished.
     */
    private Boolean restore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The login check runs before the layout is inflated or any data is read.
        GlobalMethod.checkifLogin(this);
        setContentView(R.layout.activity_marketlist);

        // Without extras, type, id and title keep their empty-string defaults, so the cache query
        // and the request both use an empty category.
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            title = extras.getString("title");
            type = extras.getString("type");
            id = extras.getString("id");

        }

        dbHandler = GlobalMethod.getInstance().getDBHandler();
        countrycode = GlobalMethod.getPref("countrycode");

        // init must run first, because initToolbar uses the toolBar it finds and initRV needs
        // transactionRV.
        init();
        initToolbar();
        initRV();


    }


    @Override
    protected void onResume() {


        super.onResume();
        // Fetches on every resume, not only the first start, so coming back to this screen reloads
        // the list from the server.
        getMarkets();

    }

    private void initToolbar() {
        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Market Item List");
    }

    private void init() {

        toolBar = findViewById(R.id.toolBar);
        message = findViewById(R.id.message);
        transactionRV = findViewById(R.id.transactionRV);
        splash = findViewById(R.id.splash);
        if (!restore){
            message.setVisibility(View.VISIBLE);
            splash.setVisibility(View.VISIBLE);
            message.setText(getString(R.string.msg_loading_2));
        }



    }

    public void initRV() {


        // Cleared first so a null or empty cache result leaves the grid empty instead of keeping
        // earlier rows.
        itemList.clear();
        itemListCopyCopy = dbHandler.getAllMarketItems(type,"market");
        if (itemListCopyCopy!= null  && itemListCopyCopy.size() != 0) {

            itemList = itemListCopyCopy;
            // Reversed in place, so the read order is flipped before display: rows read as A, B, C
            // show as C, B, A.
            Collections.reverse(itemList);
        }

        transactionAdapter = new MarketsItemsAdapter(this, itemList,"list");
        // The column count comes from a GlobalMethod helper rather than a fixed number.
        final GridLayoutManager mLayoutManager = new GridLayoutManager(this, GlobalMethod.getNumberOfColumns(getApplicationContext()));
        transactionRV.setLayoutManager(mLayoutManager);
        transactionRV.setHasFixedSize(true);
        transactionRV.setAdapter(transactionAdapter);
        transactionRV.setItemAnimator(new DefaultItemAnimator());



    }

    public void getMarkets() {

        // Request body: the category under "id" and the stored country code under "country".
        HashMap<String,String > mainData = new HashMap<>();
        mainData.put("id",type);
        mainData.put("country",countrycode);


        Call<MarketResponse> call=ApiClient.getApi(this).getMarkets(mainData);
        call.enqueue(new Callback<MarketResponse>() {
            @Override
            public void onResponse(Call<MarketResponse> call, Response<MarketResponse> response) {
                MarketResponse userData;
                try {
                    userData = response.body();
                    if (userData != null) {
                        // Any status other than success shows the server's message in an alert and
                        // leaves the grid as it was.
                        if (userData.getStatus().contentEquals("success")) {

                            itemListCopy = userData.getData();
                                // Runs before the AddMarket loop below, so whatever this call
                                // removes cannot take out the rows just fetched.
                                dbHandler.emptyTableOrderItems("markets","viewlist","market");
                                // newest posted first
                                TreeMap<Long, MarketItem> treeMap = new TreeMap<Long, MarketItem>(Collections.reverseOrder());
                                for (MarketItem item : itemListCopy) {
                                    // Keyed by posted date with a reverse comparator, so dates
                                    // 100, 300, 200 come out as 300, 200, 100; items with the same
                                    // date share one key and only the later one stays. A
                                    // non-numeric date throws here, the catch logs it and
                                    // loadingComplete still runs.
                                    treeMap.put(Long.valueOf(item.getPostedDate()), item);
                                }
                                for (Map.Entry<Long, MarketItem> entry : treeMap.entrySet()) {
                                    // Appends to whatever itemList already holds; initRV below
                                    // then clears it and refills it from the database.
                                    itemList.add(entry.getValue());
                                }


                            for (MarketItem item : userData.getData()){
                                    dbHandler.AddMarket(item,"market");
                                    // The cache is re-read after every insert, so itemListCopyCopy
                                    // matches the database once the loop ends.
                                    itemListCopyCopy = dbHandler.getAllMarketItems(type,"market");

                                }
                                // Rebuilds the adapter from the stored rows so the grid shows the
                                // saved copy of this response.
                                initRV();

                        } else{
                            GlobalMethod.showCustomAlert(MarketListActivity.this, "Alert", userData.getMessage());
                        }
                    }
                } catch (Exception e) {
                    CodingMsg.l("exception:  " + e.getMessage());
                }
                // Reached whether the body was null, the status failed or an exception was caught,
                // so the loading view is cleared in each of those cases.
                loadingComplete();

            }


            @Override
            public void onFailure(Call<MarketResponse> call, Throwable t) {
                // A failed call still ends the loading state, then shows a general toast and, for
                // a connectivity error, a second toast about the internet.
                loadingComplete();
                CodingMsg.t(MarketListActivity.this, "Market Load Failed, Contact Support to assist you");
                if (t instanceof NoConnectivityException) {
                    CodingMsg.t(MarketListActivity.this, "Internet Issue, Check your Internet setting");
                }
            }
        });

    }


    private void loadingComplete() {
        restore = true;
        try {
            transactionAdapter.notifyDataSetChanged();
            transactionAdapter.notifyItemInserted(itemList.size());

            // A zero count means neither the cache nor the server gave any items, so the splash
            // stays up with the empty-market text.
            if (transactionAdapter.getItemCount() == 0) {
                message.setVisibility(View.VISIBLE);
                splash.setVisibility(View.VISIBLE);
                message.setText(getString(R.string.market_list));

            } else {
                message.setVisibility(View.GONE);
                splash.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            CodingMsg.l("adaptor error" + e.getMessage());
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        int id = item.getItemId();

        switch (item.getItemId()) {

            case android.R.id.home:
                // Up closes this screen and returns to whatever sits below it in the back stack.
                finish();

                return true;

            default:
                return super.onOptionsItemSelected(item);

        }
    }



}
