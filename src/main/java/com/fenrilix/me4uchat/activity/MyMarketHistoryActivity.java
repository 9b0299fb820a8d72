/*
 * Lists the current user's market items of one kind, chosen by the "type" extra: "order",
 * "purchased", or listed items for anything else. onCreate reads the cached rows from the local
 * database through initRV and shows them. onResume then asks the server for the same type through
 * getMarkets. A successful answer replaces the cached rows for that kind, and initRV rebuilds the
 * adapter from the refreshed cache. loadingComplete runs after every server answer or failure and
 * swaps the loading text for either the list or an empty-list message.
 */
package com.fenrilix.me4uchat.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.fenrilix.me4uchat.R;
import com.fenrilix.me4uchat.adapters.MyMarketListAdapter;
import com.fenrilix.me4uchat.helper.CodingMsg;
import com.fenrilix.me4uchat.helper.DatabaseHandler;
import com.fenrilix.me4uchat.helper.GlobalMethod;
import com.fenrilix.me4uchat.helper.GlobalVariable;
import com.fenrilix.me4uchat.helper.NoConnectivityException;
import com.fenrilix.me4uchat.model.MarketItem;
import com.fenrilix.me4uchat.response.MarketResponse;
import com.fenrilix.me4uchat.rest.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyMarketHistoryActivity extends AppCompatActivity implements
        View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private Toolbar toolBar;
    private RecyclerView transactionRV;
    private SwipeRefreshLayout swipeHistoryRv;
    private TextView message;
    private MyMarketListAdapter MyMarketListAdapter;
    private DatabaseHandler dbHandler;
    /**
     * itemList is the list handed to the adapter. initRV may replace it with the list returned by
     * the database handler, and it builds a new adapter from whatever itemList references at that
     * point.
     */
    private ArrayList<MarketItem> itemList = new ArrayList<>();
    private final ArrayList<MarketItem> itemListCopy = new ArrayList<>();
    LinearLayoutManager mLayoutManager;
    private Parcelable recyclerViewState;
    private  String type="";
    private Call<MarketResponse> call;
    private  final String id = "";
    private String title="";
    private DatabaseReference mDatabase, mDatabase1;
    private Query userQuery, userQueryMain;
    private ImageView splash;
    private ArrayList<MarketItem> itemListCopyCopy = new ArrayList<>();
    /**
     * restore starts false, so init shows the loading text and splash; loadingComplete sets it to
     * true.
     */
    private Boolean restore=false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalMethod.checkifLogin(MyMarketHistoryActivity.this);
        setContentView(R.layout.activity_marketlist);
        dbHandler=GlobalMethod.getInstance().getDBHandler();

        Bundle extras = getIntent().getExtras();
        // title and type stay empty if no extras arrive. An empty type falls into the listed
        // branch of initRV, while getMarkets stores the server answer as order rows.
        if(extras!=null){
            title=extras.getString("title");
            type=extras.getString("type");
        }

        init();
        initToolbar();
        initRV();
    }

    /**
     * Rebuilds the list from the local cache only, with no network call. getMarkets calls it again
     * after refreshing the cache.
     */
    public void initRV(){
        try {
            itemList.clear();
            itemListCopyCopy.clear();

            // Each branch picks the cache query for the type. itemList takes the database's list
            // only when that list is non-null and non-empty; otherwise it stays the cleared list.
            if(type.contentEquals("order")){
                itemListCopyCopy = dbHandler.getAllOrderItems("order");
                if(itemListCopyCopy!=null && itemListCopyCopy.size()!=0) {
                    itemList = itemListCopyCopy;
                }
            }else if(type.contentEquals("purchased")){
                itemListCopyCopy = dbHandler.getAllOrderItems("purchased");
                if (itemListCopyCopy != null && itemListCopyCopy.size() != 0) {
                    itemList = itemListCopyCopy;
                }
            }else{

                itemListCopyCopy = dbHandler.getAllMarketItems("", "listed");
                if (itemListCopyCopy != null && itemListCopyCopy.size() != 0) {
                    itemList = itemListCopyCopy;
                }
            }

            if (itemList.size() > 0) {
                loadingComplete();
            }

        } catch (Exception e) {
            CodingMsg.l("mainChatsList error:  " + e.getMessage());
        }

        transactionRV.setHasFixedSize(true);
        // A new adapter is created on every call, so after a refresh the view shows the list read
        // just above.
        MyMarketListAdapter = new MyMarketListAdapter(MyMarketHistoryActivity.this, itemList,type);
        mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setStackFromEnd(true);
        // Reverse layout draws position 0 at the bottom and places later rows above it.
        mLayoutManager.setReverseLayout(true);
        transactionRV.setLayoutManager(mLayoutManager);
        transactionRV.setAdapter(MyMarketListAdapter);

        recyclerViewState = transactionRV.getLayoutManager().onSaveInstanceState();
        transactionRV.getLayoutManager().onRestoreInstanceState(recyclerViewState);
    }

    private void init(){
        toolBar= findViewById(R.id.toolBar);
        message= findViewById(R.id.message);
        transactionRV= findViewById(R.id.transactionRV);
        splash= findViewById(R.id.splash);

        if(!restore){
            message.setVisibility(View.VISIBLE);
            splash.setVisibility(View.VISIBLE);
            message.setText(getString(R.string.msg_loading_2));
        }
    }

    /**
     * Called both from initRV and after each server answer. The adapter's item count decides
     * between hiding the message and splash or showing the empty-list text.
     */
    private void loadingComplete(){
        restore=true;
        MyMarketListAdapter.notifyDataSetChanged();
        MyMarketListAdapter.notifyItemInserted(itemList.size());
        if (MyMarketListAdapter.getItemCount() == 0) {
            message.setVisibility(View.VISIBLE);
            splash.setVisibility(View.VISIBLE);
            message.setText(getString(R.string.mymarket_empty_list));
        } else {
            message.setVisibility(View.GONE);
            splash.setVisibility(View.GONE);
        }
    }

    public  void getMarkets(){
        // Fetches this user's history for the type. All three branches send the same two keys: id
        // as the formatted phone, and type unchanged.
        GlobalMethod.showloader(MyMarketHistoryActivity.this, "loading data more, please wait...",false);

        HashMap<String, String> map = new HashMap<>();
        if (type.contentEquals("order")) {
            map.put("id", GlobalVariable.getCurrentUser().getFormatedPhone());
            map.put("type", type);
        }else if (type.contentEquals("purchased")) {
            map.put("id", GlobalVariable.getCurrentUser().getFormatedPhone());
            map.put("type", type);
        }else{
            map.put("id", GlobalVariable.getCurrentUser().getFormatedPhone());
            map.put("type", type);
        }

        Call<MarketResponse> call = ApiClient.getApi(MyMarketHistoryActivity.this).getMarketHistory(map);
        call.enqueue(new Callback<MarketResponse>() {
            @Override
            public void onResponse(Call<MarketResponse> call, Response<MarketResponse> response) {
                GlobalMethod.stoploader(MyMarketHistoryActivity.this);

                try {
                    MarketResponse res = response.body();
                    if (res != null) {
                        if (res.getStatus().contentEquals("success")) {
                            // Only a success clears the lists; any other answer keeps the rows shown.
                            itemList.clear();
                            itemListCopyCopy.clear();

                            if(type.contentEquals("listed")){
                                // The matching cached rows are deleted before the new ones are
                                // added, so rows the server no longer returns disappear from the
                                // cache. The cache is re-read after each insert, so
                                // itemListCopyCopy ends up holding the full table; with an empty
                                // data list it stays cleared.
                                dbHandler.emptyTableOrderItems("markets", "viewlist", "listed");
                                for(MarketItem item : res.getData()) {
                                    dbHandler.AddMarket(item, "listed");
                                    itemListCopyCopy = dbHandler.getAllMarketItems("", "listed");
                                }

                            }else if(type.contentEquals("purchased")){
                                dbHandler.emptyTableOrderItems("orders", "type", "purchased");
                                for(MarketItem item : res.getData()) {
                                    dbHandler.AddOrder(item, "purchased");
                                    itemListCopyCopy = dbHandler.getAllOrderItems("purchased");
                                }
                            }else{
                                // Any type other than listed or purchased is stored as order rows.
                                dbHandler.emptyTableOrderItems("orders", "type", "order");
                                for(MarketItem item : res.getData()) {
                                    dbHandler.AddOrder(item, "order");
                                    itemListCopyCopy = dbHandler.getAllOrderItems("order");
                                }
                            }

                            // initRV re-reads the cache itself, so the list shown comes from the
                            // database rather than directly from res.getData().
                            initRV();

                        }else{
                            GlobalMethod.showCustomAlert(MyMarketHistoryActivity.this, "Alert", res.getMessage());
                        }
                    }
                } catch (Exception e) {
                    CodingMsg.l("exception:  "+ e.getMessage());
                }

                // Runs after every answer, including a null body or a caught exception, so the
                // loading text is replaced either way.
                loadingComplete();
            }

            @Override
            public void onFailure(Call<MarketResponse> call, Throwable t) {
                GlobalMethod.stoploader(MyMarketHistoryActivity.this);
                // The loading state is cleared on failure too. The toast text tells a connectivity
                // failure apart from any other failure.
                loadingComplete();
                if (t instanceof NoConnectivityException) {
                    CodingMsg.t(MyMarketHistoryActivity.this, "Market Load Failed, Internet Network issue");
                } else {
                    CodingMsg.t(MyMarketHistoryActivity.this, "Market Load Failed, System error, contact support to assist you");
                }
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the foreground, including right after onCreate, so the cached
        // list shown first is followed by a fresh fetch each time.
        getMarkets();
    }


    private void initToolbar(){
        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow enabled in initToolbar closes the screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onRefresh() {

    }
}
