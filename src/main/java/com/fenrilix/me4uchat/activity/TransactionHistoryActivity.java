/*
 * Lists the transactions of one owner. Rows cached in the local database for the current type
 * appear at once, then a server request replaces them. id and type come from the extras. When no
 * id arrives, the stored userId is used with type "users". initRV reads the cached rows for that
 * type and installs a fresh adapter. getTransactions sends type and id. On success it deletes the
 * cached rows of that type, stores each returned record and calls initRV again. A swipe refresh
 * repeats the request.
 */
package com.fenrilix.me4uchat.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fenrilix.me4uchat.R;
import com.fenrilix.me4uchat.adapters.TransactionsAdapter;
import com.fenrilix.me4uchat.helper.CodingMsg;
import com.fenrilix.me4uchat.helper.DatabaseHandler;
import com.fenrilix.me4uchat.helper.GlobalMethod;
import com.fenrilix.me4uchat.helper.NoConnectivityException;
import com.fenrilix.me4uchat.model.Transaction;
import com.fenrilix.me4uchat.response.TransactionResponse;
import com.fenrilix.me4uchat.rest.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TransactionHistoryActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    private Toolbar toolBar;
    private TextView txtMessage;
    private RecyclerView transactionRV;
    private SwipeRefreshLayout swipeHistoryRv;
    private ArrayList<Transaction> transationList = new ArrayList<>();
    private TransactionsAdapter transactionAdapter;
    private DatabaseHandler dbHandler;
    private String type = "";
    private String id = "";
    private String title = "";
    private ArrayList<Transaction> itemListCopy = new ArrayList<>();
    private Parcelable recyclerViewState;
    LinearLayoutManager mLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        GlobalMethod.checkifLogin();
        dbHandler = new DatabaseHandler(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
        try{
            // getString returns null for an absent key, so id may be null here; the check below
            // covers that as well as an empty id.
            title = extras.getString("title");
            type = extras.getString("type");
            id = extras.getString("id");
        }catch (Exception ex){
            CodingMsg.l("except:  "+ex.getMessage());
        }

        }
        // On fallback, type is forced to "users" even if a type extra was given, so the cache
        // query and the request both use the userId with that type.
        if(id == null || id.contentEquals("")) {
            id = GlobalMethod.getFromPreferences(this, "userId", "user");
            type = "users";
        }


        // dbHandler is already set and type and id are resolved, so init's call to initRV can show
        // cached rows before the network reply arrives.
        init(); initToolbar(); getTransactions();
    }

    private void initToolbar() {
        setSupportActionBar(toolBar);
        ActionBar actionBar = getSupportActionBar();
        Objects.requireNonNull(actionBar);
        actionBar.setDisplayHomeAsUpEnabled(true);
        setTitle("Transaction History");
    }

    private void init() {
        toolBar = findViewById(R.id.toolBar);
        txtMessage = findViewById(R.id.txtMessage);
        transactionRV = findViewById(R.id.transactionRV);
        initRV();
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    public void initRV() {

        try {
            // If the database returns a non-empty list, transationList becomes that same list
            // object; otherwise it stays the cleared list, and the empty-state message is shown.
            transationList.clear();
            itemListCopy = dbHandler.getAllTransaction(type);
            if (itemListCopy != null && itemListCopy.size() != 0) {
                transationList = itemListCopy;
            }

        } catch (Exception ex) {
            CodingMsg.l("transationList error:  " + ex.getMessage());
        }
        // Every call builds a new adapter and a new LinearLayoutManager, so the list is redrawn
        // from the current transationList.
        transactionAdapter = new TransactionsAdapter(this, transationList);
        transactionRV.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        transactionRV.setLayoutManager(mLayoutManager);
        transactionRV.setAdapter(transactionAdapter);
        recyclerViewState = transactionRV.getLayoutManager().onSaveInstanceState();
        transactionRV.getLayoutManager().onRestoreInstanceState(recyclerViewState);
        // txtMessage is the empty-state text: it is hidden when at least one transaction is
        // listed.
        if (transationList.size() > 0) {
            txtMessage.setVisibility(View.GONE);
        } else {
            txtMessage.setVisibility(View.VISIBLE);
        }
    }

    public void getTransactions() {


        // Both onResponse and onFailure stop this loader first, so it closes whichever way the
        // call ends.
        GlobalMethod.showloader(this, "fetching History..", true);
        HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("id", id);


        ApiClient.getApi(this).getTransactions(map).enqueue(new Callback<TransactionResponse>() {
            @Override
            public void onResponse(Call<TransactionResponse> call, Response<TransactionResponse> response) {
                GlobalMethod.stoploader(TransactionHistoryActivity.this);
                try {
                    TransactionResponse details = response.body();

                    if (details != null) {

                        // A null status throws here and lands in the catch below, which shows
                        // "Unhandled request".
                        if (details.getStatus().contentEquals("success")) {
                            transationList.clear();
                            // Only cached rows whose type column equals the current type are
                            // deleted before the new ones are inserted, so a repeated refresh does
                            // not double the list.
                            dbHandler.emptyTableOrderItems("transactions", "type", type);
                            for (Transaction transaction : details.getData()) {
                                // Each record is tagged with the current type before it is stored,
                                // and AddTransact also receives that type.
                                transaction.setType(type);
                                dbHandler.AddTransact(transaction, type);
                            }


                            itemListCopy = dbHandler.getAllTransaction(type);
                            // initRV reads the table again and installs a new adapter, so the two
                            // notify calls that follow act on that new adapter.
                            initRV();
                            transactionAdapter.notifyDataSetChanged();
                            transactionAdapter.notifyItemInserted(itemListCopy.size());

                        } else {
                            // A reply with a non-success status shows the server's own message
                            // instead of touching the cache.
                            GlobalMethod.showCustomAlert(TransactionHistoryActivity.this, "Alert", details.getMessage());

                        }
                    }
                } catch (Exception ex) {
                    CodingMsg.l("exception:  " + ex.getMessage());
                    GlobalMethod.showCustomAlert(TransactionHistoryActivity.this, "Alert", "Unhandled request");

                }
            }

            @Override
            public void onFailure(Call<TransactionResponse> call, Throwable t) {

                GlobalMethod.stoploader(TransactionHistoryActivity.this);
                // Connectivity failures get a toast with the exception's message; any other
                // failure gets a generic alert.
                if (t instanceof NoConnectivityException) {
                    // show No Connectivity message to user
                    CodingMsg.t(TransactionHistoryActivity.this, t.getMessage());
                } else {
                    GlobalMethod.showCustomAlert(TransactionHistoryActivity.this, "Error", "Contact support");
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        // Called by the swipe-to-refresh gesture; it repeats the request with the same type and id
        // resolved in onCreate.
        getTransactions();
    }
}
